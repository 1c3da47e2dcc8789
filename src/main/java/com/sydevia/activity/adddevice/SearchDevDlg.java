/*
 * Shows a dialog that searches the local network for devices, lists them, and takes a tapped
 * device through being added to the app. Each time the dialog is shown, resetData registers this
 * object with FunSDK and starts a search. All replies come back asynchronously through
 * OnFunSDKResult, which dispatches on msg.what and, for JSON config replies, on msgContent.str.
 * mDevInfo, mTempUserName and mTempPwd carry the chosen device across those callbacks, so
 * onItemClick must run before any add-flow reply is handled. After a successful add the device
 * clock is synced and the app moves to MainActivity, sometimes by way of a Wi-Fi check.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.adapter.SearchDevAdapter;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.BaseDlg;
import com.sydevia.dialog.WifiConfigDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.device.RetrievePasswordManager;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 查询设备
 */
public class SearchDevDlg extends BaseDlg implements MyListView.IXListViewListener, AdapterView.OnItemClickListener,
        PwdErrorManager.OnRepeatSendMsgListener {
    /**
     * Handle returned by FunSDK.RegUser, replaced on every show; every request here passes it so
     * that its reply is routed back to OnFunSDKResult.
     */
    private int mUserId;
    private MyListView mListView;
    private Button mBtnCancel;
    private TextView mTvNoDevice;
    private SearchDevAdapter mAdapter;
    /**
     * Search results gathered across refreshes within one showing; resetData replaces it with an
     * empty list, and its indices match the adapter positions used in onItemClick.
     */
    private List<SDK_CONFIG_NET_COMMON_V2> mDataList;
    private Activity mActivity;
    private XTitleBar mTitle;
    private LoadingDialog mAddWaitingDlg;
    /**
     * Device chosen in onItemClick; nearly every reply branch reads its serial from st_0_Devmac.
     */
    private SDBDeviceInfo mDevInfo;

    /**
     * Single parser reused for each JSON reply; getObj returns whatever the latest getDataObj call
     * parsed.
     */
    private HandleConfigData<Object> mConfigData;
    private DeviceWifiManager mWifiManager;
    /**
     * Phone SSID captured once at construction and not refreshed on later shows, then compared
     * with the device's Wi-Fi SSID.
     */
    private String mWifiSsid;
    /**
     * Random credentials taken from the search item and possibly replaced by the GetRandomUser
     * reply; when both this and mTempPwd are non-empty, the flow goes through SystemInfo and
     * SetDevPsdActivity instead of adding directly.
     */
    private String mTempUserName;
    private String mTempPwd;
    /**
     * Host name of the chosen item, or its serial when the host name is empty; used as the device
     * name and for the "bullet_" prefix test after adding.
     */
    private String mSnName;

    /**
     * Order matters: initView creates mDlg and the views, initListener attaches handlers to them,
     * and initData sets the adapter on mListView.
     */
    public SearchDevDlg(Activity activity) {
        mActivity = activity;
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mDlg = new Dialog(mActivity, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View root = inflater.inflate(R.layout.dlg_search_dev, null);
        // Language strings are applied to the inflated tree before it becomes the dialog content.
        BaseActivity.initItemLaguage(GetRootLayout(root));
        mDlg.setContentView(root);

        // 适应全面屏
        initStatusBar((ViewGroup) root);

        mTitle = root.findViewById(R.id.search_dev_title);
        mListView = root.findViewById(R.id.search_dev_list);
        mBtnCancel = root.findViewById(R.id.search_dev_cancel);
        mTvNoDevice = root.findViewById(R.id.tv_no_device);

        mListView.setDivider(null);
        // Only pull-to-refresh is enabled; it calls onRefresh, which searches again.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                mDlg.dismiss();
            }
        });
        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                mDlg.dismiss();
            }
        });

        mBtnCancel.setOnClickListener(this);
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(this);

        // Searching starts on each show rather than at construction, so a dialog that is shown
        // again gets a new user id and an empty list.
        mDlg.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                resetData();
            }
        });

    }

    private void initData() {
        mAdapter = new SearchDevAdapter(mActivity);
        mListView.setAdapter(mAdapter);

        mWifiManager = DeviceWifiManager.getInstance(mActivity);
        mWifiSsid = XUtils.initSSID(mWifiManager.getSSID());

        mAddWaitingDlg = LoadingDialog.getNewInstance(mActivity);
    }

    private void resetData() {
        mConfigData = new HandleConfigData<Object>();
        mUserId = FunSDK.RegUser(this);
        mDataList = new ArrayList<SDK_CONFIG_NET_COMMON_V2>();
        // The refresh indicator is started here and stopped at the top of OnFunSDKResult when the
        // next reply arrives.
        mListView.startRefresh();
        searchDev();
    }

    private void searchDev() {
        // Results arrive in case 5126, which decodes them into mDataList.
        FunSDK.DevSearchDevice(mUserId, 0, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any reply, whatever its type, stops the refresh indicator.
        if (mListView != null) {
            if (mListView.isRefresh()) {
                mListView.stopRefresh();
            }
        }

        switch (msg.what) {
            case 5004:
                if (mAddWaitingDlg != null) {
                    mAddWaitingDlg.dismiss();
                }

                // Reads mDevInfo, so this branch depends on onItemClick having filled it.
                String snNumber = G.ToString(mDevInfo.st_0_Devmac);
                if (msg.arg1 < 0) {
                    // For these two codes a MessageEvent of type 1 carrying the serial is posted
                    // as well as the error shown below.
                    if (msg.arg1 == -604101 || msg.arg1 == -99992) {
                        EventBus.getDefault().post(new MessageEvent(1, snNumber));
                    }
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    break;
                }

                // 检查设备是否已经存在
                if (DataCenter.getInstance().haveDevInfo(snNumber)) {
                    XMPromptDlg.onShowErrorDlg(mActivity, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                    break;
                }

                Toast.makeText(mActivity, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                // The device is appended to the local list before time sync, the safety query and
                // the event post.
                DataCenter.getInstance().getDevList().add(mDevInfo);
                // 校准时间
                onTimeSyn(snNumber);
                //获取设备的加密级别
                RetrievePasswordManager.getInstance().getSafetyAbility(snNumber);
                EventBus.getDefault().post(new MessageEvent(5, snNumber,mDevInfo.st_7_nType));
                // The Wi-Fi check runs only for names starting with "bullet_", when NetWorkUseful
                // is non-zero and the phone is not on a device hotspot; otherwise the host
                // activity is replaced by MainActivity.
                if (DeviceWifiManager.isStartsWith(mSnName, "bullet_") && CheckNetWork.NetWorkUseful(mActivity) != 0 && !DeviceWifiManager.isXMDeviceWifi(mWifiSsid)) {
                    FunSDK.DevGetConfigByJson(mUserId, G.ToString(mDevInfo.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
                } else {
                    mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                    mActivity.finish();
                }
                break;
            case 5126:
                if (mAddWaitingDlg != null) {
                    mAddWaitingDlg.dismiss();
                }

                // arg2 is the entry count; that many structs are created first because BytesToObj
                // fills existing array elements from pData.
                int size = msg.arg2;
                if (size == 0) {
                    // With zero results only the empty label and toast appear; mDataList and the
                    // adapter keep whatever earlier refreshes found.
                    mTvNoDevice.setVisibility(View.VISIBLE);
                    Toast.makeText(mActivity, FunSDK.TS("No_device"), Toast.LENGTH_SHORT).show();
                } else {
                    mTvNoDevice.setVisibility(View.GONE);
                    SDK_CONFIG_NET_COMMON_V2[] array = new SDK_CONFIG_NET_COMMON_V2[size];
                    for (int i = 0; i < size; i++) {
                        SDK_CONFIG_NET_COMMON_V2 item = new SDK_CONFIG_NET_COMMON_V2();
                        array[i] = item;
                    }
                    G.BytesToObj(array, msgContent.pData);

                    for (int i = 0; i < size; i++) {
                        SDK_CONFIG_NET_COMMON_V2 item = array[i];
                        // Entries that contains reports as already listed are skipped, so repeated
                        // refreshes do not duplicate rows.
                        if (!mDataList.contains(item)) {
                            mDataList.add(item);
                        }
                    }

                    mAdapter.updateData(mDataList);
                }
                break;
            case 5128:
                // Config replies are distinguished by msgContent.str, which carries the same name
                // that was passed to DevGetConfigByJson.
                if ("NetWork.Wifi".equals(msgContent.str)) {
                    // These codes ask the user for the device password, and -11302 uses another
                    // title with mode 1; this object is passed as listener, and its onSendMsg
                    // repeats the NetWork.Wifi request.
                    if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                                DataCenter.getInstance().getDBDeviceInfo(G.ToString(mDevInfo.st_0_Devmac)),
                                msg.what, FunSDK.TS("input_device_psd"),
                                2, true, this, true);
                        break;
                    }else if (msg.arg1 == -11302){
                        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                                DataCenter.getInstance().getDBDeviceInfo(G.ToString(mDevInfo.st_0_Devmac)),
                                msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"),
                                1, true, this, true);
                        break;
                    }


                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                        break;
                    }

                    // A null payload, a failed parse, a null bean or a matching SSID all fall
                    // through to MainActivity.
                    if (msgContent.pData != null) {
                        String json = G.ToString(msgContent.pData);
                        if (mConfigData.getDataObj(json, NetWorkWiFiBean.class)) {
                            NetWorkWiFiBean config = (NetWorkWiFiBean) mConfigData.getObj();
                            if (config != null) {
                                DataCenter.getInstance().setNetWifiInfo(config);
                                Log.d("ccy", mWifiSsid + "///" + config.getSsid());
                                if (!mWifiSsid.equals(config.getSsid())) { // 如果手机当前的WiFi和设备的WiFi不一致则弹框询问
                                    // A mismatch shows WifiConfigDlg, and the break skips starting
                                    // MainActivity, so the host activity stays open.
                                    WifiConfigDlg wifiConfigDlg = new WifiConfigDlg(mActivity, mWifiManager, mWifiSsid, G.ToString(mDevInfo.st_0_Devmac));
                                    wifiConfigDlg.show();
                                    break;
                                }
                            }
                        }
                    }

                    mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                    mActivity.finish();
                } else if ("SystemFunction".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        String json = G.ToString(msgContent.pData);
                        if (mConfigData.getDataObj(json, SystemFunctionBean.class)) {
                            SystemFunctionBean config = (SystemFunctionBean) mConfigData.getObj();
                            if (config != null && config.OtherFunction.SupportAppBindFlag) {
                                // 获取通过App添加标志
                                FunSDK.DevGetConfigByJson(mUserId, G.ToString(mDevInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                                break;
                            }
                        }
                    }

                    // 支持可扫码设置密码后,走设置密码流程
                    if (!TextUtils.isEmpty(mTempUserName) && !TextUtils.isEmpty(mTempPwd)) {
                        FunSDK.DevGetConfigByJson(mUserId, G.ToString(mDevInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                    } else {
                        FunSDK.SysAddDevice(mUserId, G.ObjToBytes(mDevInfo), "", "", 0);
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    // Adding is the default; only when the flag parses and is not yet bound is it
                    // set, written back and all accounts unlinked, and then no add or SystemInfo
                    // request is sent from here.
                    boolean isNeedAddDevice = true;
                    if (msgContent.pData != null) {
                        String json = G.ToString(msgContent.pData);
                        if (mConfigData.getDataObj(json, DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean config = (DevAppBindFlagBean) mConfigData.getObj();
                            if (config != null && !config.isBeBinded()) {
                                isNeedAddDevice = false;
                                config.setBeBinded(true);
                                // The changed bean is serialized under the same config name, with
                                // "0x08" passed to getSendData.
                                FunSDK.DevSetConfigByJson(mUserId, G.ToString(mDevInfo.st_0_Devmac), "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", config), -1, 8000, 0);
                                MpsClient.UnlinkAllAccountsOfDev(mUserId, G.ToString(mDevInfo.st_0_Devmac), 0);
                            }
                        }
                    }


                    if (isNeedAddDevice) {
                        // 支持可扫码设置密码后,走设置密码流程
                        if (!TextUtils.isEmpty(mTempUserName) && !TextUtils.isEmpty(mTempPwd)) {
                            FunSDK.DevGetConfigByJson(mUserId, G.ToString(mDevInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            FunSDK.SysAddDevice(mUserId, G.ObjToBytes(mDevInfo), "", "", 0);
                        }
                    }
                } else if ("SystemInfo".equals(msgContent.str)) {
                    // Replies to SystemInfo close the waiting dialog before any error check, so a
                    // failure still hides it.
                    if (mAddWaitingDlg != null) {
                        mAddWaitingDlg.dismiss();
                    }

                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                        break;
                    }

                    if (msgContent.pData != null) {
                        String json = G.ToString(msgContent.pData);
                        if (mConfigData.getDataObj(json, SystemInfoBean.class)) {
                            SystemInfoBean config = (SystemInfoBean) mConfigData.getObj();

                            // Stored info is updated under the reported serial with arg2, and
                            // mDevInfo is added to DataCenter only if no entry exists for its SN.
                            DataCenter.getInstance().updateDeviceInfo(config.getSerialNo(), config, msg.arg2);
                            if (DataCenter.getInstance().getDBDeviceInfo(mDevInfo.getSN()) == null) {
                                DataCenter.getInstance().addDevInfo(mDevInfo);
                            }

                            // 保存硬软件版本信息
                            SPUtil.getInstance(mActivity).setSettingParam("device_hardware" + config.getSerialNo(), config.getHardWare());
                            SPUtil.getInstance(mActivity).setSettingParam("device_software" + config.getSerialNo(), config.getSoftWareVersion());

                            // 如果匹配到密码文件名, 显示登录用户名修改框
                            boolean isShowLoginNameEt = false;
                            // The flag tells SetDevPsdActivity whether to show the login-name
                            // field, and it is true only when both temporary credentials are
                            // non-empty.
                            if (!TextUtils.isEmpty(mTempUserName) && !TextUtils.isEmpty(mTempPwd)) {
                                isShowLoginNameEt = true;
                            }

                            Intent intent = new Intent(mActivity, SetDevPsdActivity.class);
                            intent.putExtra("isShowLoginNameEt", isShowLoginNameEt);
                            intent.putExtra("devId", G.ToString(mDevInfo.st_0_Devmac));
                            mActivity.startActivity(intent);
                        }
                    }
                }

                break;
            case 5150:
                // Reply to the GetRandomUser request sent in onItemClick.
                String info = G.ToString(msgContent.pData);
                if (!XUtils.isEmpty(info)) {
                    try {
                        JSONObject json = JSON.parseObject(info);
                        if (json != null) {
                            JSONObject obj = json.getJSONObject("GetRandomUser");
                            if (obj != null) {
                                String sn = obj.getString("Info");
                                // The Info string is decoded with the device serial into
                                // colon-separated fields; for example "a:abcdWXYZ:12345678" gives
                                // user "abcd" and password "123456" from fields 1 and 2.
                                sn = FunSDK.DecDevRandomUserInfo(mDevInfo.getSN(), sn);
                                if (!XUtils.isEmpty(sn)) {
                                    // 分割字符串内容
                                    String[] values = sn.split(":");
                                    if (values.length >= 3) {
                                        // A field shorter than 4 or 6 characters throws
                                        // StringIndexOutOfBoundsException, which the catch below
                                        // swallows, leaving the values taken from the search item.
                                        mTempUserName = values[1].substring(0, 4);
                                        mTempPwd = values[2].substring(0, 6);
                                    }

                                    if (!TextUtils.isEmpty(mTempUserName) && !TextUtils.isEmpty(mTempPwd)) {
                                        // The local password cache is updated so that later
                                        // requests to this serial use the decoded credentials.
                                        FunSDK.DevSetLocalPwd(mDevInfo.getSN(), mTempUserName, mTempPwd);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Without account login and without credentials the device is added directly;
                // every other case checks SystemFunction first, including account login with no
                // credentials.
                if (!DataCenter.getInstance().isLoginByAccount(mActivity) && (TextUtils.isEmpty(mTempUserName) || TextUtils.isEmpty(mTempPwd))) {
                    FunSDK.SysAddDevice(mUserId, G.ObjToBytes(mDevInfo), "", "", 0);
                } else {
                    FunSDK.DevGetConfigByJson(mUserId, mDevInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
                }

                break;
            case 6001:
                // Same choice as the SystemFunction branch, except that the direct add passes
                // "ma=true&delOth=true".
                if (!TextUtils.isEmpty(mTempUserName) && !TextUtils.isEmpty(mTempPwd)) {
                    FunSDK.DevGetConfigByJson(mUserId, G.ToString(mDevInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                } else {
                    FunSDK.SysAddDevice(mUserId, G.ObjToBytes(mDevInfo), "ma=true&delOth=true", "", 0);
                }
                break;
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_dev_cancel:
                mDlg.dismiss();
                break;
        }
    }

    /**
     * 将设备的系统时间 和时区 校准为app的时间
     *
     * @param sn
     */
    private void onTimeSyn(String sn) {
        // 设备的相对时区不变
        SDK_TimeZone timeZone = new SDK_TimeZone();
        timeZone.st_0_minuteswest = setTimeZone();
        // The time zone is sent before the clock, and both requests use a fresh RegUser handle
        // rather than mUserId.
        FunSDK.DevSetConfig(FunSDK.RegUser(this), sn, ECONFIG.CFG_TIME_ZONE, G.ObjToBytes(timeZone), -1, 8000, 0);

        // 获取本地时间
        Date date = Calendar.getInstance(Locale.getDefault()).getTime();
        SDK_SYSTEM_TIME time = new SDK_SYSTEM_TIME();
        time.st_0_year = date.getYear() + 1900;
        time.st_1_month = date.getMonth() + 1;
        time.st_2_day = date.getDate();
        time.st_3_wday = date.getDay();
        time.st_4_hour = date.getHours();
        time.st_5_minute = date.getMinutes();
        time.st_6_second = date.getSeconds();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), sn, ECONFIG.SYS_TIME, G.ObjToBytes(time), -1, 8000, 0);
    }

    /**
     * 将手机时区格式化成设备时区
     *
     * @return 设备时区(分钟)
     */
    private int setTimeZone() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw offset in milliseconds without daylight saving; for UTC+8,
        // 28800000 ms becomes 8 hours, then -480 minutes, so zones east of UTC give negative
        // values.
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        return -(zoneOffset / 60 / 60 / 1000) * 60;
    }

    public void dismiss() {
        mDlg.dismiss();
    }

    public void show() {
        mDlg.show();
    }

    @Override
    public void onRefresh() {
        mTvNoDevice.setVisibility(View.GONE);
        searchDev();
    }

    @Override
    public void onLoadMore() {
        // 无加载更多功能
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The waiting dialog appears before the list is checked; case 5004, 5126 or SystemInfo
        // replies hide it.
        if (mAddWaitingDlg != null) {
            mAddWaitingDlg.show(FunSDK.TS("Adding_device"));
        }

        if (!mDataList.isEmpty()) {
            // position is used directly as the index into mDataList.
            SDK_CONFIG_NET_COMMON_V2 item = mDataList.get(position);
            mSnName = G.ToString(item.st_00_HostName);

            mDevInfo = new SDBDeviceInfo();
            if (XUtils.isEmpty(mSnName)) {
                mSnName = G.ToString(item.st_14_sSn);
            }

            // 这个两个不为空,表示该设备可以匹配上app内的密码文件名
            mTempUserName = G.ToString(item.st_18_sRandomUser);
            mTempPwd = G.ToString(item.st_19_sRandomPwd);

            // The serial becomes the device key, with login "admin", an empty password and port
            // 34567, and the same credentials go into the local cache before any request.
            G.SetValue(mDevInfo.st_0_Devmac, item.st_14_sSn);
            G.SetValue(mDevInfo.st_1_Devname, mSnName);
            String sn = G.ToString(mDevInfo.st_0_Devmac);
            G.SetValue(mDevInfo.st_4_loginName, "admin");
            G.SetValue(mDevInfo.st_5_loginPsw, "");
            FunSDK.DevSetLocalPwd(sn, "admin", "");
            mDevInfo.st_6_nDMZTcpPort = 34567;
            mDevInfo.st_7_nType = item.st_15_DeviceType;
            mDevInfo.isOnline = true;

            // The reply is handled in case 5150 and may replace the random credentials read above.
            FunSDK.DevConfigJsonNotLogin(mUserId, mDevInfo.getSN(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);
        }
    }

    @Override
    public void onSendMsg(int type) {
        // Called back from the password prompt shown for NetWork.Wifi errors, and repeats that
        // request so the 5128 branch runs again with the new password.
        FunSDK.DevGetConfigByJson(mUserId, G.ToString(mDevInfo.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
    }
}
