/*
 * Lists door lock messages for one device, keeping either notification events or alarm events
 * depending on the msgType extra. After the intent is read and the list is set up, initData checks
 * the device login through CheckDevLoginManager. On success, searchAlarmInfo asks
 * SysAbilityManager about "xmc.service.normal" and picks a search mode. In cloud mode it searches
 * the last SEARCH_DAYS days and keeps paging backward from the last record of each batch;
 * otherwise it searches today once. Replies arrive in OnFunSDKResult, where records are parsed,
 * filtered and appended to datas, the list shared with DoorLockMsgAdapter.
 */
package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.devset.doorlock.messagestatistics.DoorMsgStatisticsActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.widget.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 门锁报警消息/通知消息
 */

public class DoorLockMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Values of msgType: TYPE_NOTIFY keeps DoorLockNotify and DoorLockCall events, TYPE_ALARM
     * keeps DoorLockAlarm and PIRAlarm events, and the title bar text is picked from the same
     * value.
     */
    public static final int TYPE_NOTIFY = 0;
    public static final int TYPE_ALARM = 1;
    /**
     * devId is the serial used for the login check, the search and the picture viewer; doorlockId
     * is matched against each record's subSn when devType is not a door device.
     */
    private String devId;
    private String doorlockId;
    private int devType;
    private boolean fromPush;
    private int msgType;

    private CheckDevLoginManager checkDevLoginManager;
    /**
     * Set on each search from the ability reply: true means the time-range search with backward
     * paging, false means the single search of today, and OnFunSDKResult reads it to know which
     * mode a reply belongs to.
     */
    private boolean isSupportCloudStorage = false;
    private MyListView list;
    private DoorLockMsgAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and appended in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<AlarmInfo> datas = new ArrayList<>();
    /** 搜索报警信息天数 */
    private static final int SEARCH_DAYS = 7;

    /**
     * The extra keys written here must match those read in handleIntent. msgType should be
     * TYPE_NOTIFY or TYPE_ALARM, since any other value lets no record through the filter in
     * OnFunSDKResult.
     */
    public static void actionStart(Context context, String sn, String doorlockId, int devType, boolean fromPush, int msgType) {
        Intent intent = new Intent(context, DoorLockMsgActivity.class);
        intent.putExtra("sn_val", sn);
        intent.putExtra("subSn", doorlockId);
        intent.putExtra("devType", devType);
        intent.putExtra("push_notice", fromPush);
        intent.putExtra("msgType", msgType);
        context.startActivity(intent);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_msg_act);

        // handleIntent must run before initView, because the title text depends on msgType, and
        // before initData, which needs devId.
        handleIntent();
        initView();
        //初始化数据
        initData();
    }

    /**
     * 处理启动Activity时传递过来的数据
     */
    private void handleIntent() {
        Intent intent = getIntent();
        devId = intent.getStringExtra("sn_val");
        doorlockId = intent.getStringExtra("subSn");
        devType = intent.getIntExtra("devType", 0);
        fromPush = intent.getBooleanExtra("push_notice", false);
        msgType = intent.getIntExtra("msgType", TYPE_NOTIFY);

        // Closes the screen when there is no serial, the serial is not in DataCenter's device
        // list, or the user is not logged in by account; a missing msgType extra has already
        // fallen back to TYPE_NOTIFY.
        if (devId == null || !DataCenter.getInstance().isDevExist(devId) ||
                !DataCenter.getInstance().isLoginByAccount(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initView() {
        //标题栏
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        titleBar.setTitleText(FunSDK.TS(msgType == TYPE_NOTIFY ? "Notice_Message_2" : "Exception_Message"));
        //消息列表
        list = findViewById(R.id.dl_list);
        list.setEmptyView(findViewById(R.id.empty_iv));
        // Pull to refresh reruns the whole search; load more stays off because cloud mode fetches
        // older pages by itself, which is why onLoadMore is empty.
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(false);
        list.setXListViewListener(new MyListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //刷新则重新搜索
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter = new DoorLockMsgAdapter(datas);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    /**
     * 初始化数据：检查设备登录，登录成功后搜索报警消息
     */
    private void initData() {
        // A new manager is built on each call, including each pull to refresh and each
        // onNewIntent. Failure code -1 shows a prompt whose button closes the screen, -2 shows a
        // toast and closes it, and any other failure code leaves the screen open with no search
        // started.
        checkDevLoginManager = new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
            @Override
            public Context getContext() {
                return DoorLockMsgActivity.this;
            }

            @Override
            public void showWaiting(boolean isShow) {
                if (isShow) {
                    getLoadingDlg().show();
                } else {
                    getLoadingDlg().dismiss();
                }
            }

            @Override
            public void onDevLoginResult(String devId, boolean success, int errId) {
                if (success) {
                    searchAlarmInfo();
                } else if (errId == -1) {
                    XMPromptDlg.onShow(DoorLockMsgActivity.this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                } else if (errId == -2) {
                    Toast.makeText(DoorLockMsgActivity.this, FunSDK.TS("TR_First_to_login_tips") + "\n" +
                            FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
        checkDevLoginManager.checkDevLogin(devId);
    }

    private void searchAlarmInfo() {
        getLoadingDlg().show();
        // The ability is looked up for GetCurDevId(), not devId, and a null reply counts as
        // unsupported.
        SysAbilityManager.getInstance().isSupport(this, GetCurDevId(), "xmc.service.normal", false, new OnSysAbilityResultLisener<Boolean>() {
            @Override
            public void onSupportResult(Boolean isSupport) {
                if (isSupport == null) {
                    isSupportCloudStorage = false;
                } else {
                    isSupportCloudStorage = isSupport;
                }
                if (isSupportCloudStorage) {
                    // datas is emptied before either search so a refresh does not append new
                    // results after the old ones.
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    Calendar startCal = Calendar.getInstance();
                    // Start is SEARCH_DAYS - 1 days back at 00:00:00, so today plus six earlier
                    // days are covered: on the 10th at 15:20 the range runs from the 4th 00:00:00
                    // to the 10th 15:20.
                    startCal.add(Calendar.DAY_OF_MONTH, -(SEARCH_DAYS - 1));
                    startCal.set(Calendar.HOUR_OF_DAY, 0);
                    startCal.set(Calendar.MINUTE, 0);
                    startCal.set(Calendar.SECOND, 0);

                    Calendar endCal = Calendar.getInstance();
                    searchAlarmInfoByTime(startCal, endCal);
                } else {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    searchAlarmInfoAll();
                }
            }
        });
    }

    /**
     * Non-cloud search: one request for today from 00:00:00 to 23:59:59, with no follow-up request
     * after its reply. Calendar.MONTH is zero based, hence the +1 for the request month.
     */
    private void searchAlarmInfoAll() {
        XPMS_SEARCH_ALARMINFO_REQ st = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(st.st_00_Uuid, devId);
        Calendar calendar = Calendar.getInstance();
        st.st_02_StarTime.st_0_year = calendar.get(Calendar.YEAR);
        st.st_02_StarTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
        st.st_02_StarTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
        st.st_02_StarTime.st_4_hour = 0;
        st.st_02_StarTime.st_5_minute = 0;
        st.st_02_StarTime.st_6_second = 0;
        st.st_03_EndTime.st_0_year = calendar.get(Calendar.YEAR);
        st.st_03_EndTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
        st.st_03_EndTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
        st.st_03_EndTime.st_4_hour = 23;
        st.st_03_EndTime.st_5_minute = 59;
        st.st_03_EndTime.st_6_second = 59;
        st.st_04_Channel = 0;//报警消息固定为0
        st.st_06_Number = 0;// 查询所有报警个数
        // The reply is parsed in OnFunSDKResult.
        MpsClient.SearchAlarmInfo(GetId(), G.ObjToBytes(st), 0);
    }

    /**
     * Cloud search over an explicit range; every field down to seconds is copied from the two
     * calendars, so the one second step taken in the String overload reaches the request.
     */
    private void searchAlarmInfoByTime(Calendar beginCal, Calendar endCal) {
        XPMS_SEARCH_ALARMINFO_REQ st = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(st.st_00_Uuid, devId);
        st.st_02_StarTime.st_0_year = beginCal.get(Calendar.YEAR);
        st.st_02_StarTime.st_1_month = beginCal.get(Calendar.MONTH) + 1;
        st.st_02_StarTime.st_2_day = beginCal.get(Calendar.DAY_OF_MONTH);
        st.st_02_StarTime.st_4_hour = beginCal.get(Calendar.HOUR_OF_DAY);
        st.st_02_StarTime.st_5_minute = beginCal.get(Calendar.MINUTE);
        st.st_02_StarTime.st_6_second = beginCal.get(Calendar.SECOND);
        st.st_03_EndTime.st_0_year = endCal.get(Calendar.YEAR);
        st.st_03_EndTime.st_1_month = endCal.get(Calendar.MONTH) + 1;
        st.st_03_EndTime.st_2_day = endCal.get(Calendar.DAY_OF_MONTH);
        st.st_03_EndTime.st_4_hour = endCal.get(Calendar.HOUR_OF_DAY);
        st.st_03_EndTime.st_5_minute = endCal.get(Calendar.MINUTE);
        st.st_03_EndTime.st_6_second = endCal.get(Calendar.SECOND);
        st.st_04_Channel = 0;//报警消息固定为0
        st.st_06_Number = 0;// 查询所有报警个数
        MpsClient.SearchAlarmInfoByTime(GetId(), G.ObjToBytes(st), 0);
    }

    /**
     * Next page of the cloud search. str is the start time, in yyyy-MM-dd HH:mm:ss form, of the
     * last record of the previous batch; it becomes the new end time less one second, while the
     * start stays SEARCH_DAYS back. Example: a last record at 08:30:00 gives a new end of
     * 08:29:59.
     */
    private void searchAlarmInfoByTime(String str) {
        /* 日历信息 */
        Calendar beginCal = Calendar.getInstance();
        beginCal.add(Calendar.DAY_OF_MONTH, -(SEARCH_DAYS - 1));
        beginCal.set(Calendar.HOUR_OF_DAY, 0);
        beginCal.set(Calendar.MINUTE, 0);
        beginCal.set(Calendar.SECOND, 0);
        XPMS_SEARCH_ALARMINFO_REQ st = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(st.st_00_Uuid, devId);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // If parsing fails, paging stops and the rows collected so far stay shown.
        try {
            date = formatter.parse(str);
        } catch (ParseException e) {
            Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
            e.printStackTrace();
            return;
        }
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(date);
        //去掉最后一条数据
        endCal.add(Calendar.SECOND, -1);
		
        searchAlarmInfoByTime(beginCal, endCal);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //初始化数据
        initData();
    }

    /**
     * Maps a LinkCenterExt message type to row text. The grouped cases build a key by prefixing
     * DL_, so LowBattery looks up DL_LowBattery. Card, Passwd and FingerPrint put ext.getMsg()
     * before the translated Has_go_home text. An unlisted type yields an empty string.
     */
    public static String getTitleByInfo(AlarmInfo.LinkCenterExt ext) {
        String title = "";
        switch (ext.getMsgType()) {
            case "Key"://钥匙开锁成功
                title = FunSDK.TS("Unlock_by_key");
                break;
            case "DoorBell"://门铃被按下
                title = FunSDK.TS("DoorBell_pressed");
                break;
            case "LowBattery"://低电量
            case "CardError"://开门卡验证错误
            case "LockedCancel"://反锁状态取消
            case "HasBeenOpen"://有人撬锁
            case "FingerPrintError"://指纹验证错误
            case "DoorLockRestore"://门锁恢复出厂
            case "HasBeenClose"://有人闭锁
            case "UnKnowKey"://未知开锁
            case "ForceDelAlarm"://胁迫删除警告（卡、密、蓝牙）
            case "LowElectAlarm"://门锁低电量警告
            case "ForceFingerOpen"://胁迫指纹解锁报警
            case "PasswdError"://密码验证错误
            case "Trespassing"://有人非法闯入
            case "HasBeenLocked"://有人闭锁
                title = FunSDK.TS("DL_" + ext.getMsgType());
                break;
            case "UnlockFailed"://开锁失败
                title = FunSDK.TS("TR_UnlockFailed");
                break;
            case "Temporary"://临时密码开锁成功
                title = FunSDK.TS("Visitors_visit");
                break;
            case "Card"://卡片开锁成功->卡已回家
            case "Passwd"://密码开锁成功->密码已回家
            case "FingerPrint"://指纹开锁成功->指纹已回家
                title = ext.getMsg() + FunSDK.TS("Has_go_home");
                break;
            case "DoorLockOpenCount":
                title = FunSDK.TS("Message_Statistics");
                break;
        }

        return title;
    }

    /**
     * Title for records without a LinkCenterExt; only PIRAlarm has text, and any other event gives
     * an empty string.
     */
    public static String getTitleByInfo(String event) {
        String title = "";
        switch (event) {
            case "PIRAlarm":
                //人体徘徊报警
                title = FunSDK.TS("IDR_MSG_LOITERING");
                break;
        }

        return title;
    }

    /**
     * Icon for either a LinkCenterExt message type or a record event. An unlisted value returns 0,
     * which the adapter passes to setBackgroundResource, removing the background.
     */
    public static int getIconByInfo(String event) {
        int imgId = 0;
        switch (event) {
            case "PIRAlarm":
                imgId = R.drawable.dl_pir;
                break;
            case "DoorBell":
                imgId = R.drawable.dl_doorbell;
                break;
            case "Card":
                imgId = R.drawable.dl_card;
                break;
            case "FingerPrint":
                imgId = R.drawable.dl_fingerprint;
                break;
            case "Temporary":
                imgId = R.drawable.dl_temporary;
                break;
            case "Key":
                imgId = R.drawable.dl_key;
                break;
            case "HasBeenLocked":
                imgId = R.drawable.dl_hasbeenlocked;
                break;
            case "Passwd":
                imgId = R.drawable.dl_passwd;
                break;
            case "LowBattery":
                imgId = R.drawable.dl_lowbattery;
                break;
            case "LowElectAlarm":
                imgId = R.drawable.dl_lowelectalarm;
                break;
            case "FingerPrintError":
                imgId = R.drawable.dl_fingerprinterror;
                break;
            case "PasswdError":
                imgId = R.drawable.dl_passwderror;
                break;
            case "CardError":
                imgId = R.drawable.dl_carderror;
                break;
            case "Trespassing":
                imgId = R.drawable.dl_trespassing;
                break;
            case "UnKnowKey":
                imgId = R.drawable.dl_unknowkey;
                break;
            case "ForceDelAlarm":
                imgId = R.drawable.dl_forcedelalarm;
                break;
            case "HasBeenOpen":
                imgId = R.drawable.dl_hasbeenopen;
                break;
            case "DoorLockRestore":
                imgId = R.drawable.dl_doorlockrestore;
                break;
            case "HasBeenClose":
                imgId = R.drawable.dl_hasbeenclose;
                break;
            case "LockedCancel":
                imgId = R.drawable.dl_lockedcancel;
                break;
            case "ForceFingerOpen":
                imgId = R.drawable.dl_forcefingeropen;
                break;
            case "DoorLockOpenCount":
                imgId = R.drawable.dl_msg_statistics;
                break;
        }

        return imgId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records of type DoorLockOpenCount open the statistics screen with their open count bean;
        // other records open the picture viewer only when they have both a picture and an id,
        // otherwise a toast says there is no picture.
        AlarmInfo alarmInfo = datas.get(position);
        if (alarmInfo != null) {
            AlarmInfo.LinkCenterExt ext = alarmInfo.getLinkCenterExt();
            if (ext != null && StringUtils.contrast(ext.getMsgType(), "DoorLockOpenCount")) {
                Intent detailIntent = new Intent(this, DoorMsgStatisticsActivity.class);
                detailIntent.putExtra("doorLockOpenCountInfo", ext.getDlOpenCountBean());
                startActivity(detailIntent);
            } else {
                //有图片且有Id
                if (alarmInfo.isHavePic() && alarmInfo.getId() != null) {
                    Intent intent = new Intent(this, AlarmPicViewActivity.class);
                    intent.putExtra("alarm", alarmInfo);
                    intent.putExtra("devId", devId);
                    intent.putExtra("devType", devType);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnClicked(int i) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every reply, errors included, closes the loading dialog and ends a pull refresh.
        getLoadingDlg().dismiss();
        if (list.isRefresh()) {
            list.stopRefresh();
        }
        // -222400 is shown as the not-found toast instead of going through ErrorManager; in cloud
        // mode this also ends paging, since no further request is sent.
        if (msg.arg1 == -222400) {
            Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
            return 0;
        }

        // Any other negative code is shown by ErrorManager and also stops paging; rows already in
        // datas stay.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        // 解析报警消息
        if (msg.what == 6003) {
            // msgContent.arg3 is the record count of this batch. In cloud mode a count of zero or
            // less ends the chain; in the other mode such a count skips the loop and reaches the
            // empty-list toast below.
            if (msgContent.arg3 <= 0 && isSupportCloudStorage) {//未找到更多报警消息
                getLoadingDlg().dismiss();
                if (datas.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                }
                return 0;
            }

            AlarmInfo allAlarmInfo = null;
            int[] offset = new int[]{0};
            String alarmInfo = G.ToString(msgContent.pData);
            // Records sit one after another in pData; each ArrayToString call reads one starting
            // at startIndex and leaves in offset[0] the index where the next read starts.
            for (int i = 0, len = msgContent.arg3, startIndex = 0; i < len; i++) {
                alarmInfo = G.ArrayToString(msgContent.pData, startIndex, offset);
                startIndex = offset[0];
                AlarmInfo info = new AlarmInfo();
                // A record that fails to parse is retried with a leading "{" before it is
                // filtered, and it can still become the last record below.
                if (!info.onParse(alarmInfo)) {
                    info.onParse("{" + alarmInfo);
                }
                // For a door device type every record passes regardless of subSn; otherwise a
                // record needs a LinkCenterExt whose subSn matches doorlockId. Records are then
                // kept only if their event belongs to msgType.
                if (IdrDefine.isDoor(devType) || (info.getLinkCenterExt() != null &&
                        StringUtils.contrast(info.getLinkCenterExt().getSubSn(), doorlockId))) {
                    if (msgType == TYPE_NOTIFY
                            && (StringUtils.contrast(info.getEvent(), "DoorLockNotify")
                            || StringUtils.contrast(info.getEvent(), "DoorLockCall"))) {
                        datas.add(info);
                    } else if (msgType == TYPE_ALARM &&
                            (StringUtils.contrast(info.getEvent(), "DoorLockAlarm") || StringUtils.contrast(info.getEvent(), "PIRAlarm"))) {
                        datas.add(info);
                    }
                }
                // Set for each record, even filtered ones, so the next page starts from the last
                // record the server sent, not the last one kept.
                allAlarmInfo = info;
            }

            // Cloud mode keeps chaining requests, and the adapter is refreshed after each batch.
            if (isSupportCloudStorage) {
                adapter.notifyDataSetChanged();
                // Chained request for the next older page; its reply comes back here until a batch
                // with no records arrives.
                searchAlarmInfoByTime(allAlarmInfo.getStartTime());
            } else {
                getLoadingDlg().dismiss();
                if (datas.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return 0;
    }
}
