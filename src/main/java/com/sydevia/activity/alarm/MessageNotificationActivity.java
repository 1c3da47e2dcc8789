/*
 * Shows the alarm messages that DataCenter holds for one device in a swipeable list. From there
 * the user can open an alarm's picture, delete one message, clear all of them, or search the
 * device's recordings from an alarm's time to open playback. Deletions go out through
 * MpsClient.DeleteMediaFile, and their replies arrive in OnFunSDKResult under what 6012. A
 * clear-all sends one batch and then sends each queued batch from mAlarmIds in turn before
 * updating the list. A StorageInfo reply sets the adapter's store-card flag. The IDRModel
 * callbacks (ClickCallBack, DevStorage) check storage status before searchFile starts a
 * SearchRecordFile, whose outcome comes back through searchResult or searchError; password dialogs
 * retry through onSendMsg.
 */
package com.sydevia.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.IdrDevBatteryManager;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.adapter.MessageNotificationAdapter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.media.playback.SearchRecordFile;
import com.sydevia.utils.Define;
import com.sydevia.widget.DividerItemDecoration;
import com.sydevia.widget.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MessageNotificationActivity extends BaseActivity implements
        MessageNotificationAdapter.OnAlarmMsgOperationListener,
        SearchFile.OnSearchResultListener,PwdErrorManager.OnRepeatSendMsgListener {
    private SwipeMenuRecyclerView mListView;
    private XTitleBar mXTitleBar;
    private MessageNotificationAdapter mAdapter;
    /**
     * Rows shown by the adapter, taken from DataCenter in MyOnCreate; deletions remove entries
     * from this list directly.
     */
    private List<AlarmInfo> mAlarmInfos;
    private String mDevId;
    private int mDevType;
    private static final String TAG = "zyy-------";
    private LinearLayoutManager mLLManager;
    /**
     * Queue of semicolon-joined ID batches still to delete after the first batch of a clear-all;
     * OnFunSDKResult sends and removes them from the front.
     */
    private ArrayList<String> mAlarmIds;
    /**
     * Largest number of alarm IDs joined into one DeleteMediaFile call by deleteAllAlarmInfo.
     */
    private static final int DELETE_MSG_ALARMID_MAX_COUNT = 100;
    private DevStorage mDevStorage = new DevStorage();
    private ClickCallBack mClickCallBack = new ClickCallBack();
    private IDRModel mIDRModel;
    private Handler mHandler = new Handler();
    /**
     * Start-time fields parsed by searchFile (year, month, day, hour, minute, second) and read
     * again by searchResult to fill the playback intent.
     */
    private int[] times;
    private SearchRecordFile mSearch;
    /**
     * Search conditions built by searchFile and kept so onSendMsg can rerun the same search after
     * a password retry.
     */
    private H264_DVR_FINDINFO fileInfo;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_notification);
        mAlarmInfos = DataCenter.getInstance().getAlarmInfos();
        mLLManager = new LinearLayoutManager(this);
        mLLManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list is built in code rather than inflated, then put where the layout's alarm_mess
        // placeholder stood.
        mListView = new SwipeMenuRecyclerView(this);
        View listRoot = findViewById(R.id.alarm_mess);
        // The placeholder's layout params are read before it is removed below, so the new list
        // takes the same size.
        ViewGroup.LayoutParams layoutParams = listRoot.getLayoutParams();
        mListView.setLayoutParams(layoutParams);
        mListView.setLayoutManager(mLLManager);
        mListView.setOpenInterpolator(new BounceInterpolator());
        mListView.setCloseInterpolator(new BounceInterpolator());

        mListView.addItemDecoration(new DividerItemDecoration(this, mLLManager.getOrientation()));
        LinearLayout parent = (LinearLayout) findViewById(R.id.layoutRoot);
        // Index 1 puts the list right after the first child of layoutRoot, the slot the
        // placeholder held.
        parent.addView(mListView,1);
        mListView.setSwipeDirection(1);
        parent.removeView(findViewById(R.id.alarm_mess));
        // 标题栏
        mXTitleBar = (XTitleBar) findViewById(R.id.MessageNotification_title);
        mXTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mXTitleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Deleting everything needs a confirmation: only the positive button runs
                // deleteAllAlarmInfo, and the other button passes null, so it only closes the
                // dialog.
                XMPromptDlg.onShow(MessageNotificationActivity.this,
                        FunSDK.TS("clear_alarm_mess_tip"),
                        FunSDK.TS("click_later"),
                        FunSDK.TS("continue_clear"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAllAlarmInfo();
                            }
                        });
            }
        });
        // The adapter and this activity work on the same mAlarmInfos list, so later removals need
        // only notifyDataSetChanged.
        mAdapter = new MessageNotificationAdapter(mListView, mAlarmInfos, this);
        mAdapter.setOnAlarmMsgOperationListener(this);
        mListView.setAdapter(mAdapter);
        initData();
    }

    /**
     * Settles the device ID and type used by every later call, and shows the clear-all title text
     * when allowed.
     */
    private void initData(){
        Intent intent = getIntent();
        if (intent != null) {
            mDevId = intent.getStringExtra("devId");
        }
        // A missing or empty devId extra falls back to the current device.
        if (StringUtils.isStringNULL(mDevId)) {
            mDevId = GetCurDevId();
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(mDevId);
        if (devInfo != null) {
            // Without a database record the type falls back to 21, the same value searchResult
            // sends as devType.
            mDevType = devInfo.st_7_nType;
        } else {
            mDevType = 21;
        }

        // The right title text is set only when there is something to clear and DataCenter grants
        // delete permission for this device.
        if (mAlarmInfos != null && !mAlarmInfos.isEmpty()
                && DataCenter.getInstance().hasPermissionDeleteAlarmInfo(mDevId)) {
            mXTitleBar.setRightTitleText(FunSDK.TS("clear_alarm_mess"));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the alarm list kept in DataCenter when this screen goes away.
        DataCenter.getInstance().setAlarmInfos(null);
    }

    @Override
    public void OnClicked(int position) {
    }

    /**
     * 密码错误处理
     * @param type 1 密码错误  2 设备未登录或未初始化
     * @param message 错误消息
     */
    private void passError(int type,Message message){
        // Any type other than 1 or 2 leaves the title empty.
        String title = "";
        if(type == 2){
            title =  FunSDK.TS("input_device_psd");
        }else if(type == 1){
            title = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        XMPromptDlg.onShowPasswordErrorDialog(
                APP.CurActive(),DataCenter.getInstance().getDBDeviceInfo(mDevId),
                message.what,title, type, true,
                new PwdErrorManager.OnRepeatSendMsgListener() {
                    @Override
                    public void onSendMsg(int id) {
                        // Retrying recreates the device link with mCreateCallBack; the "Searching"
                        // loading dialog appears only when onCreate returns true.
                        if(mIDRModel.onCreate(mCreateCallBack)){
                            getLoadingDlg().show(FunSDK.TS("Searching"));
                        }
                    }
                }, true);
    }

    // 创建唤醒门铃设备回调
    private CallBack<Boolean> mCreateCallBack = new CallBack<Boolean>() {

        @Override
        public void onSuccess(Boolean msg) {
            // A false result leaves the screen unchanged.
            if (msg) {
                LoadingDialog.getInstance(MessageNotificationActivity.this).show();
            }
        }

        @Override
        public void onFail(int msgwhat) {

        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLoadingDlg().dismiss();
            // -11301 and -11318 map to passError type 2, and -11302 maps to type 1; any other code
            // gets a fixed retry toast.
            if (msg.arg1 == -11301 ||
                    msg.arg1 == -11318) {
                passError(2,msg);
            } else if (msg.arg1 == -11302) {
                passError(1,msg);
            } else {
                Toast.makeText(getApplicationContext(), "唤醒门铃失败，请重新唤醒门铃...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };



    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Negative results go to error handling, except for what 6012, which handles its own
        // failure in the switch below.
        if (msg.arg1 < 0 && msg.what != 6012) {
            if (msg.arg1 == -11301 ||
                    msg.arg1 == -11318) {
                // Passing this as listener sends the retry to onSendMsg with msg.what, so only
                // 5101 and 5128 lead to a new request.
                XMPromptDlg.onShowPasswordErrorDialog(
                        APP.CurActive(), DataCenter.getInstance().getDBDeviceInfo(mDevId),
                        msg.what, FunSDK.TS("input_device_psd"), 2, true,
                        this, true);
            } else if (msg.arg1 == -11302) {
                XMPromptDlg.onShowPasswordErrorDialog(
                        APP.CurActive(), DataCenter.getInstance().getDBDeviceInfo(mDevId),
                        msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true,
                        this, true);
            } else {
                // Other errors close the loading dialog and let ErrorManager show the message.
                LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            }
        } else {
            switch (msg.what) {
                case 6012:
                    APP.DismissWait();
                    // A failed delete drops any queued batches, so a clear-all stops at the first
                    // failing batch and the list is left unchanged.
                    if (msg.arg1 < 0) {
                        if (mAlarmIds != null) {
                            mAlarmIds.clear();
                        }
                        Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                    } else {
                        // While batches remain, each success sends the next one from the head of
                        // the queue. Example: 250 alarms give three batches; the last 50 IDs go
                        // first, and then the two batches of 100 follow one per reply.
                        if (mAlarmIds != null && !mAlarmIds.isEmpty()) {
                            MpsClient.DeleteMediaFile(GetId(), mDevId, "MSG", mAlarmIds.get(0).toString(), -1);
                            mAlarmIds.remove(0);
                        } else {
                            // Duration 1 equals Toast.LENGTH_LONG.
                            Toast.makeText(this, FunSDK.TS("Delete_S"), 1).show();
                            if (mAlarmInfos != null) {
                                // onDeleteMsg passes the row position as the last DeleteMediaFile
                                // argument and deleteAllAlarmInfo passes -1; here a non-negative
                                // seq removes that one row and a negative one empties the list.
                                if (msgContent.seq >= 0) {
                                    if (mAlarmInfos.size() > 0) {
                                        mAlarmInfos.remove(msgContent.seq);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (mAlarmInfos.size() > 0) {
                                        mAlarmInfos.clear();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Once nothing is left, the screen finishes and reports
                                // isDeleteAllMsg to its caller.
                                if (mAlarmInfos.isEmpty()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isDeleteAllMsg", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    }
                    break;
                case 5128:
                    LoadingDialog.getInstance(this).dismiss();
                    // Only replies named StorageInfo with a non-empty payload change the
                    // store-card flag.
                    if ("StorageInfo".equals(msgContent.str)) {
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            JSONObject json = JSON.parseObject(G.ToString(msgContent.pData));
                            // The array to read is found under the key stored in the reply's own
                            // Name field.
                            JSONArray JArray = json.getJSONArray(json.getString("Name"));
                            long space = 0L;

                            // Adds up TotalSpace over the first PartNumber partitions of each
                            // entry. For example, entries with PartNumber 1 and 2 add three
                            // values, and any total above zero counts as having a card.
                            for (int i = 0; i < JArray.size(); i++) {
                                int PartNumber = ((JSONObject) JArray.get(i)).getInteger("PartNumber");
                                for (int j = 0; j < PartNumber; j++) {
                                    space += G.getLongFromHex(((JSONObject) ((JSONObject) JArray.get(i)).getJSONArray("Partition").get(j)).getString("TotalSpace"));
                                }
                            }

                            Log.d(TAG, "space :" + space);

                            if(space > 0){
                                mAdapter.setHasStoreCard(true);
                            }else{
                                mAdapter.setHasStoreCard(false);
                            }
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                    break;
            }
        }
        return 0;
    }


    @Override
    public void onMsgClick(int position) {
        // The position indexes mAlarmInfos directly, so it must match the adapter's current rows.
        AlarmInfo alarmInfo = mAlarmInfos.get(position);

        // A null entry, an entry without a picture, or one without an ID gets a toast instead of
        // the picture screen.
        if (alarmInfo == null || !alarmInfo.isHavePic() || alarmInfo.getId() == null) {
            Toast.makeText(this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
        } else {
            Intent AlarmPicViewIntent = new Intent(MessageNotificationActivity.this, AlarmPicViewActivity.class);
            AlarmPicViewIntent.putExtra("alarm", alarmInfo);
            AlarmPicViewIntent.putExtra("devId", mDevId);
            AlarmPicViewIntent.putExtra("devType", mDevType);
            startActivity(AlarmPicViewIntent);
        }
    }

    @Override
    public void onSendMsg(int id) {
        // Ids come from msg.what handed to the password dialog: 5101 reruns the last record search
        // with the stored fileInfo and mSearch, which searchFile must have set, and 5128 asks the
        // device again for StorageInfo.
        switch (id){
            case 5101:
                LoadingDialog.getInstance(this).show();
                mSearch.searchFile(mDevId,fileInfo);
                break;
            case 5128:
                LoadingDialog.getInstance(this).show();
                // The reply comes back to OnFunSDKResult as case 5128, which closes the loading
                // dialog and updates the store-card flag.
                FunSDK.DevGetConfigByJson(GetId(), mDevId, "StorageInfo", 1024, -1, 8000, 0);
                break;
        }
    }

    @Override
    public void onDeleteMsg(int position) {
        AlarmInfo alarmInfo = mAlarmInfos.get(position);
        if (alarmInfo != null) {
            // 删除消息
            MpsClient.DeleteMediaFile(GetId(), mDevId,
                    "MSG", alarmInfo.getId(), position);
            APP.ShowWait();
        }
    }


    /**
     * Joins the IDs of all non-null alarms with ';' into batches of up to 100. Each full batch is
     * queued in mAlarmIds when the next index that is a multiple of 100 is reached. The trailing
     * batch is sent at once, and OnFunSDKResult sends the queued ones.
     */
    private void deleteAllAlarmInfo() {
        if (mAlarmInfos != null) {
            if (mAlarmIds == null) {
                mAlarmIds = new ArrayList<String>();
            }
            StringBuffer alarmId = new StringBuffer();
            for (int i = 0; i < mAlarmInfos.size(); i++) {
                AlarmInfo alarmInfo = mAlarmInfos.get(i);
                if (alarmInfo != null) {
                    if (i > 0 && i % DELETE_MSG_ALARMID_MAX_COUNT == 0) {
                        mAlarmIds.add(alarmId.toString());
                        alarmId = new StringBuffer();
                    }
                    alarmId.append(mAlarmInfos.get(i).getId()).append(";");
                }
            }
            // An empty or all-null list sends nothing and shows no wait dialog.
            if (alarmId.length() > 0) {
                // 删除消息
                MpsClient.DeleteMediaFile(GetId(), mDevId,
                        "MSG", alarmId.toString(), -1);
                APP.ShowWait();
            }
        }
    }

    /**
     * Receives storage status from IdrDevBatteryManager for the row kept in mClickPos; a negative
     * position marks the listener as stopped.
     */
    private class DevStorage implements IdrDevBatteryManager.OnBatteryLevelListener {
        private int mClickPos;

        public int getClickPos() {
            return mClickPos;
        }

        public void setClickPos(int pos) {
            mClickPos = pos;
        }

        @Override
        public void onBatteryLevel(int storageResult, int arg1, int arg2, int arg3) {
            // The timeout in ClickCallBack sets the position to -1, so a report arriving after it
            // is ignored.
            if (mClickPos < 0) {
                return;
            }
            // Status 1 cancels the pending timeout and starts the search. Statuses 0 and -1 close
            // the loading dialog and report no card. Any other value does nothing and leaves the
            // decision to the timeout.
            switch (storageResult) {
                case 1:
                    MessageNotificationActivity.this.mIDRModel.cancelBatteryInfo();
                    MessageNotificationActivity.this.mHandler.removeCallbacksAndMessages(null);
                    searchFile(mClickPos);
                    break;
                case -1:
                case 0:
                    LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
                    MessageNotificationActivity.this.mIDRModel.cancelBatteryInfo();
                    MessageNotificationActivity.this.mHandler.removeCallbacksAndMessages(null);
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("no_sd"), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Searches recordings from the alarm's start time to 23:59:59 of the same day on channel 0,
     * and reports through searchResult or searchError.
     */
    private void searchFile(int position) {
        LoadingDialog.getInstance(this).show();
        String mTime = mAlarmInfos.get(position).getStartTime().toString();
        // Turning spaces and dashes into colons splits a "year-month-day hour:minute:second" time
        // into six numeric fields for times.
        String[] strings = mTime.replace(" ", ":").replace("-", ":").split(":");
        // The array is sized only on the first call and reused afterwards, so every alarm time
        // must split into the same number of fields.
        if(times == null ){
            times = new int[strings.length];
        }
        for (int i = 0; i < strings.length; i++) {
            times[i] = Integer.parseInt(strings[i]);
        }

        fileInfo = new H264_DVR_FINDINFO();
        fileInfo.st_2_startTime.st_0_dwYear = times[0];
        fileInfo.st_2_startTime.st_1_dwMonth = times[1];
        fileInfo.st_2_startTime.st_2_dwDay = times[2];
        fileInfo.st_2_startTime.st_3_dwHour = times[3];
        fileInfo.st_2_startTime.st_4_dwMinute = times[4];
        fileInfo.st_2_startTime.st_5_dwSecond = times[5];

        fileInfo.st_3_endTime.st_0_dwYear = times[0];
        fileInfo.st_3_endTime.st_1_dwMonth = times[1];
        fileInfo.st_3_endTime.st_2_dwDay = times[2];
        fileInfo.st_3_endTime.st_3_dwHour = 23;
        fileInfo.st_3_endTime.st_4_dwMinute = 59;
        fileInfo.st_3_endTime.st_5_dwSecond = 59;

        fileInfo.st_0_nChannelN0 = 0;
        fileInfo.st_1_nFileType = 0;
        fileInfo.st_6_StreamType = 0;

        // A new SearchRecordFile is made on each call; onSendMsg reuses the latest one for
        // retries.
        mSearch = new SearchRecordFile();
        mSearch.setOnSearchResultListener(this);
        mSearch.searchFile(mDevId, fileInfo);
        Log.d(TAG, "position  " + position + "time   :" + mTime);
    }

    @Override
    public void searchResult(Object o, boolean b) {
        LoadingDialog.getInstance(this).dismiss();
        // A null result means nothing was found, so only a tip is shown.
        if (o == null) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent;
            // The orientation check and the devId extra use DataCenter's current device, not
            // mDevId.
            boolean flag = Define.isPortraitVideo(this,DataCenter.getInstance().getCurDevId());
            if (flag)
                intent = new Intent(this, PlayBackPortraitActivity.class);
            else
                intent = new Intent(this, PlayBackActivity.class);

            intent.putExtra("year", times[0]);
            // The month is sent one lower than parsed, so the playback screen receives a
            // zero-based month.
            intent.putExtra("month", times[1] - 1);
            intent.putExtra("day", times[2]);
            intent.putExtra("hour", times[3]);
            intent.putExtra("min", times[4]);
            intent.putExtra("sec", times[5]);
            intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
            intent.putExtra("devType", 21);
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    @Override
    public void searchError(Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(this).dismiss();
        // Password codes open the retry dialog with this as listener, and a retry comes back to
        // onSendMsg with 5101. -400010 gets a not-found toast.
        if (msg.arg1 == -11301 ||
                msg.arg1 == -11318) {
            XMPromptDlg.onShowPasswordErrorDialog(
                    APP.CurActive(), DataCenter.getInstance().getDBDeviceInfo(mDevId),
                    msg.what, FunSDK.TS("input_device_psd"), 2, true,
                    this, true);
        } else if (msg.arg1 == -11302) {
            // 密码错误
            XMPromptDlg.onShowPasswordErrorDialog(
                    APP.CurActive(), DataCenter.getInstance().getDBDeviceInfo(mDevId),
                    msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true,
                    this, true);
        } else if (msg.arg1 == -400010) {
            Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
        } else {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                    msgContent.str, false);
        }
    }

    /**
     * Handles the result of waking the device for row mClickPos and then checks its storage before
     * searching recordings.
     */
    private class ClickCallBack implements CallBack<Boolean> {
        private int mClickPos;

        public int getClickPos() {
            return mClickPos;
        }

        public void setClickPos(int pos) {
            mClickPos = pos;
        }

        @Override
        public void onSuccess(Boolean msg) {
            // On success, storage reports go to DevStorage while a 10-second timeout runs in
            // parallel. Whichever acts first cancels the other: DevStorage clears mHandler's
            // callbacks, and the timeout sets DevStorage's position to -1.
            if (msg) {
                LoadingDialog.getInstance(MessageNotificationActivity.this).show();
                mDevStorage.setClickPos(mClickPos);
                //获取设备存储状态
                mIDRModel.receiveBatteryInfo(mDevStorage);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDevStorage.setClickPos(-1);
                        mIDRModel.cancelBatteryInfo();
                        LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
                        // After the timeout, the last storage status decides the outcome: 1
                        // searches, 2 and -2 ask the user to wait for the card to load, and
                        // anything else reports no card.
                        switch (mIDRModel.getLastStorageStatus()) {
                            case -2:
                            case 2:
                                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                searchFile(mClickPos);
                                break;
                            default:
                                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, 10 * 1000);
            }
        }

        @Override
        public void onFail(int i) {

        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLoadingDlg().dismiss();
            // Uses the same code-to-type mapping as mCreateCallBack, so a password retry reopens
            // the device with mCreateCallBack rather than with this callback.
            if (msg.arg1 == -11301 ||
                    msg.arg1 == -11318) {
                passError(2,msg);
            } else if (msg.arg1 == -11302) {
                passError(1,msg);
            } else {
                Toast.makeText(getApplicationContext(), "唤醒门铃失败，请重新唤醒门铃...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    }
}
