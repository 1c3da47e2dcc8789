/*
 * Builds the settings screen for one WBS-type device and fills it in from device replies.
 * MyOnCreate binds the views, starts the firmware check and the login check, and queries
 * capabilities for the cloud-storage entry. A successful login starts the channel list and sends a
 * batch of config requests. OnFunSDKResult then handles each reply, and some replies send
 * follow-up requests: SystemInfo leads to MultiLanguage, which leads to the current language, and
 * SystemFunction can lead to BaseStationMode and the wireless-channel config. Clicks open
 * sub-pages or dialogs, and name changes and channel deletes go through the presenter, which
 * reports back through the view-contract callbacks.
 */
package com.sydevia.devset.wbs.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BaseStationMode;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseConfigActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.MoreClickManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevAdvancedSettingActivity;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.doorlock.DoorLockRepository;
import com.sydevia.devset.idr.contacts.ContactsRepository;
import com.sydevia.devset.wbs.RelayModeSwitchActivity;
import com.sydevia.devset.wbs.WbsChannelSettingActivity;
import com.sydevia.devset.wbs.adapter.ChannelListAdapter;
import com.sydevia.devset.wbs.contract.WbsDevSettingContract;
import com.sydevia.devset.wbs.presenter.WbsDevSettingPresenter;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.contract.WirelessChnManagerContract;
import com.sydevia.devset.wbs.wirelesschnmanager.presenter.WirelessChnManagerPresenter;
import com.sydevia.devset.wbs.wirelesschnmanager.view.WirelessChnManagerActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.devfirmware.DevFirmwareCheckManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.Define;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The activity is the listener for password-retry, firmware-check, login-check, channel-state and
 * channel-item events, as well as the contract view. Screen state is kept in the fields below and
 * is filled in piece by piece as device replies arrive.
 */
public class WbsDevSettingActivity extends BaseConfigActivity<WbsDevSettingPresenter> implements PwdErrorManager.OnRepeatSendMsgListener, DevFirmwareCheckManager.OnDevFirmwareCheckResultListener, CheckDevLoginManager.CheckDevLoginListener, DevChannelManager.OnChannelListener, ChannelListAdapter.OnChannelItemClickListener, WbsDevSettingContract.IWbsDevSettingView {
    private XTitleBar mTitle;//标题栏
    private ListSelectItem mListModifyName;//更改名字
    private ListSelectItem mListPsd;//密码管理
    private ListSelectItem mListTimeZone;//时区设置
    private ListSelectItem mListStorage;//存储
    private ListSelectItem mListAlertSet;//报警设置
    private ListSelectItem mListNetworkState;//网络状态
    private ListSelectItem mListCloudStorage;//云服务配置
    private ListSelectItem mListGeneral;//关于设备
    private ListSelectItem mLsiDevLanguage;//设备语言
    private TimeTextView mTtSyncTime;//同步时间
    private TextView mTvTimeZone;//时区
    private ListSelectItem mListWirelessChn; // 无线通道配置
    private RecyclerView mRvChnList;// 通道列表
    private ChannelListAdapter mChnListAdapter;//通道列表适配器
    private LocationBean mLocationBean;//时区部对象
    private SystemInfoBean mSystemInfo;//设置信息对象
    private SystemFunctionBean mSystemFunction;//设备能力集对象
    /**
     * One parser shared by most config replies: getDataObj parses the JSON and getObj returns
     * whatever was parsed last, so each result is read straight after its own parse.
     */
    private HandleConfigData mConfigData = new HandleConfigData();
    private DevFirmwareCheckManager mDevFirmwareManager;//设备固件版本更新管理类
    private CheckDevLoginManager mDevLoginManager;//登陆接口
    private WirelessChnManagerPresenter mWirelessChnManagerPresenter;

    //设备语言
    private String[] mDevLanguages;
    private ExtraSpinner<Integer> mExSpDevLanguage;
    /**
     * The full JSON of the General.Location.Language reply. It is edited in place and sent back
     * whole when the user picks a new language.
     */
    private JSONObject mDeviceLanguageObject;
    private ListSelectItem mLsiRelayModeSwitch;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_dev_set);

        initView();
        initData();
        initCapability();
    }

    @Override
    protected WbsDevSettingPresenter createPresenter() {
        return new WbsDevSettingPresenter(this);
    }

    private void initCapability() {
        // The callback may return null, and in that case the cloud entry is left as the layout
        // defines it.
        SysAbilityManager.getInstance().isSupports(this, GetCurDevId(), true, new OnSysAbilityResultLisener<Map<String, Object>>() {
            @Override
            public void onSupportResult(Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                dealWithCloudStroage(map);
            }
        }, "xmc.service");
    }

    /**
     * The cloud entry is shown only when the device reports xmc.service.support as true and the
     * user may view the cloud web page. A missing key counts as unsupported.
     */
    private void dealWithCloudStroage(Map<String, Object> sysMap) {
        boolean isSupportCloud = sysMap.containsKey("xmc.service.support") ? (Boolean) sysMap.get("xmc.service.support") : false;
        if (isSupportCloud && DataCenter.getInstance().hasPermissionViewCloudWeb(GetCurDevId())) {
            mListCloudStorage.setVisibility(View.VISIBLE);
        } else {
            mListCloudStorage.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // This loading dialog is dismissed on the first reply of any kind in OnFunSDKResult.
        LoadingDialog.getInstance(this).show();
        mDevFirmwareManager = DevFirmwareCheckManager.getInstance(this);
        // The firmware manager is a shared instance, so its results are filtered by device id in
        // onCheckDevFirmwareResult.
        mDevFirmwareManager.checkDevFirmware(GetCurDevId());
        mDevLoginManager = new CheckDevLoginManager(this);

        // 获取并显示设备名称
        mListModifyName.setRightText(presenter.getDevName());
        // The login result arrives in onDevLoginResult, and only a successful login starts the
        // config requests.
        mDevLoginManager.checkDevLogin(GetCurDevId(), true);

        // When the device has no record in DataCenter, the title and the about-entry label keep
        // their layout defaults.
        SDBDeviceInfo siteMsg = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
        if (siteMsg != null) {
            mTitle.setTitleText(FunSDK.TS("local_dev_set"));

            if (Define.isWBS(siteMsg.st_7_nType)) {
                mListGeneral.setTitle(FunSDK.TS("TR_About_Wbs"));
            } else {
                mListGeneral.setTitle(FunSDK.TS("About_Device"));
            }
        }
    }

    private void initView() {
        mTitle = findViewById(R.id.dev_set_title);
        // Back first closes an expanded language spinner; only a second press finishes the
        // activity.
        mTitle.setLeftClick(() -> {
            if (mLsiDevLanguage.isExtraViewShow()) {
                mLsiDevLanguage.toggleExtraView(true);
                return;
            }
            finish();
        });

        mListModifyName = findViewById(R.id.lsi_modify_dev_name);
        mListPsd = findViewById(R.id.psd_manage);
        mListTimeZone = findViewById(R.id.lsi_time_zone);
        mListStorage = findViewById(R.id.storage_manage);
        mListAlertSet = findViewById(R.id.lsi_alert_set);
        mListWirelessChn = findViewById(R.id.lsi_wireless_chn_manager);
        mListNetworkState = findViewById(R.id.lsi_network_state);
        mListCloudStorage = findViewById(R.id.storage_cloud);
        mListGeneral = findViewById(R.id.general);
        mLsiDevLanguage = findViewById(R.id.lsi_device_language);
        mLsiRelayModeSwitch = findViewById(R.id.lsi_relay_mode);


        mTtSyncTime = mListTimeZone.getRightExtraView().findViewById(R.id.tt_sync_time);
        mTvTimeZone = mListTimeZone.getRightExtraView().findViewById(R.id.tv_time_zone);

        mListTimeZone.setOnClickListener(this);
        mListPsd.setOnClickListener(this);
        mListModifyName.setOnClickListener(this);
        mListStorage.setOnClickListener(this);
        mListAlertSet.setOnClickListener(this);
        mListWirelessChn.setOnClickListener(this);

        mListNetworkState.setOnClickListener(this);
        mListCloudStorage.setOnClickListener(this);
        mListGeneral.setOnClickListener(this);
        mLsiRelayModeSwitch.setOnClickListener(this);

        // Alarm settings are offered only to account logins, and password management only to users
        // with modify-password permission.
        if (DataCenter.getInstance().isLoginByAccount(this)) {
            mListAlertSet.setVisibility(View.VISIBLE);
        } else {
            mListAlertSet.setVisibility(View.GONE);
        }

        if (DataCenter.getInstance().hasPermissionModifyPwd(GetCurDevId())){
            mListPsd.setVisibility(View.VISIBLE);
        }else {
            mListPsd.setVisibility(View.GONE);
        }

        initChannelListView();
    }

    /**
     * The channel RecyclerView sits inside an ItemSetLayout. If it is missing, mChnListAdapter
     * stays null, and every later use of it checks for null.
     */
    private void initChannelListView() {
        ItemSetLayout ilChnList = findViewById(R.id.il_chn_list);
        mRvChnList = ilChnList.getMainLayout().findViewById(R.id.rv_chn_list);
        if (mRvChnList != null) {
            mRvChnList.setLayoutManager(new LinearLayoutManager(this));
            mChnListAdapter = new ChannelListAdapter(mRvChnList);
            mChnListAdapter.setOnChannelItemClickListener(this);
            mRvChnList.setAdapter(mChnListAdapter);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mChnListAdapter != null) {
            mChnListAdapter.notifyDataSetChanged();
        }

        if (mListWirelessChn.getVisibility() == View.VISIBLE && mWirelessChnManagerPresenter != null) {
            mWirelessChnManagerPresenter.getConfig();
        }
        if (mLsiRelayModeSwitch.getVisibility() == View.VISIBLE) {
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "WIFINVR.BaseStationMode", 1024, -1, 8000, 0);
        }
    }

    @Override
    public void OnClicked(int viewId) {
        Intent intent = null;
        switch (viewId) {
            case R.id.lsi_modify_dev_name: {
                // MoreClickManager filters repeated taps on this entry, so only one rename dialog
                // opens.
                if (!MoreClickManager.getInstance().isMoreClick(viewId)) {
                    String modifyName = mListModifyName.getRightText();
                    XMPromptDlg.onShowEditDialog(this, FunSDK.TS("modify_dev_name"), FunSDK.TS("devname_null"), modifyName, 32, new EditTextDialog.EditResultListener() {
                        @Override
                        public void onResult(String result) {
                            // Null, empty and whitespace-only names are ignored. For example, the
                            // input "   " trims to empty, so no request is sent.
                            if (!StringUtils.isStringNULL(result) && !StringUtils.isStringNULL(result.trim())) {
                                //更新界面
                                showWaiting(true);
                                // The new name is shown before the device confirms it.
                                // modifyDevNameResult later only hides the waiting dialog and
                                // shows a toast.
                                mListModifyName.setRightText(result);

                                presenter.modifyDevName(result);
                            }
                        }
                    });
                }
                break;
            }
            case R.id.lsi_alert_set: {
                intent = new Intent(this, WbsSmartAlertSetActivity.class);
                break;
            }
            case R.id.dync_alarm: {//动检报警
                intent = new Intent(this, DevAlarmPushSetActivity.class);
                break;
            }
            case R.id.record_set: {
                intent = new Intent(this, DevRecordSettingActivity.class);
                break;
            }
            case R.id.psd_manage:
                intent = new Intent(this, DevPsdManageActivity.class);
                break;
            case R.id.lsi_time_zone: {//时区
                // After confirmation, the time zone is sent first and the time second. The
                // time-zone call receives mLocationBean, which is still null if the
                // General.Location reply has not been parsed.
                XMPromptDlg.onShow(this, FunSDK.TS("confirm_syn_time"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        syncDevTimeZone(GetId(), GetCurDevId(), mLocationBean);
                        syncDevTime(GetId(), GetCurDevId());
                    }
                }, null);
                break;
            }
            case R.id.storage_cloud: {
                // A return value of 0 from NetWorkUseful is treated as no network, and the cloud
                // page is not opened.
                if (CheckNetWork.NetWorkUseful(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }

                boolean picOrVid = SysAbilityManager.getInstance().isSupport(this, GetCurDevId(), "xmc.service.support", false, null);
                boolean onlyVid = SysAbilityManager.getInstance().isSupport(this, GetCurDevId(), "xmc.css.vid.support", false, null);
                // Users who are not the master account are stopped here when the device supports
                // cloud pictures or cloud video, and shown a tip instead.
                if (!ContactsRepository.isMasterAccount(this, GetCurDevId()) && (picOrVid || onlyVid)) {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }

                // A second capability query decides the target page. If
                // xmc.css.vid.enable.channels is a String, the per-channel list opens with expiry,
                // enable and max-channel extras; otherwise the cloud web page opens.
                SysAbilityManager.getInstance().isSupports(this, GetCurDevId(), false, new OnSysAbilityResultLisener<Map<String, Object>>() {
                    @Override
                    public void onSupportResult(Map<String, Object> map) {
                        if (map != null) {
                            try {
                                Intent intent;
                                if (map.containsKey("xmc.css.vid.enable.channels")
                                        && map.get("xmc.css.vid.enable.channels") instanceof String) {
                                    intent = new Intent(WbsDevSettingActivity.this, CloudServiceChannelListActivity.class);
                                    intent.putExtra("expiration_time", (String) map.get("xmc.css.pic.expirationtime.channels"));
                                    intent.putExtra("video_enable", (String) map.get("xmc.css.vid.enable.channels"));
                                    // A non-Integer value here throws ClassCastException. The
                                    // catch below swallows it, so no page opens.
                                    intent.putExtra("max_channel", (Integer) map.get("xmc.css.maxchannel"));
                                } else {
                                    intent = new Intent(WbsDevSettingActivity.this, CloudWebActivity.class);
                                }
                                intent.putExtra("is_activity_destroy_sleep_dev", true);
                                intent.putExtra("cloudType", 0);
                                intent.putExtra("devId", GetCurDevId());
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            }
            case R.id.general: {
                intent = new Intent(this, DevAboutSettingActivity.class);
                break;
            }
            case R.id.lsi_network_state:
                // This case returns instead of breaking because the page opens only from
                // permissionGranted once location permission is given.
                checkPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"});
                return;
            case R.id.advanced_set: {
                intent = new Intent(this, DevAdvancedSettingActivity.class);
                break;
            }
            case R.id.storage_manage: {
                intent = new Intent(this, DevStorageSettingActivity.class);
                break;
            }
            case R.id.lsi_wireless_chn_manager: { // 无线通道管理
                intent = new Intent(this, WirelessChnManagerActivity.class);
                break;
            }
            case R.id.lsi_relay_mode: { // 中继模式
                intent = new Intent(this, RelayModeSwitchActivity.class);
            }
        }

        // Cases that open a dialog or return early leave intent null, so nothing is started here.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any reply dismisses the shared loading dialog, even when other requests are still
        // pending.
        LoadingDialog.getInstance(this).dismiss();

        // Parse and cast failures in any branch, including a date ParseException, are caught at
        // the bottom and only printed. The method always returns 0.
        try {
            switch (msg.what) {
                case 5128: {
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true, this);
                    } else {
                        // The device ability is checked on every successful reply in this case,
                        // not only on a particular config.
                        if (FunSDK.GetDevAbility(GetCurDevId(), "NetServerFunction/WifiModeSwitch") > 0) {
                            findViewById(R.id.net_work_setting).setVisibility(View.VISIBLE);
                        }

                        if (msgContent.str.equals("SystemInfo")) {
                            if (msgContent.pData != null && mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                                mSystemInfo = (SystemInfoBean) mConfigData.getObj();
                                // The parsed system info is saved in DataCenter under the serial
                                // number the device reports, together with msg.arg2.
                                DataCenter.getInstance().updateDeviceInfo(mSystemInfo.getSerialNo(), mSystemInfo, msg.arg2);
                            }

                            // The language list is requested only after SystemInfo arrives, which
                            // starts the chain MultiLanguage → General.Location.Language handled
                            // further down.
                            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
                        }
                        //设备能力集
                        else if (msgContent.str.equals("SystemFunction")) {
                            if (msgContent.pData != null && mConfigData.getDataObj(G.ToString(msgContent.pData), SystemFunctionBean.class)) {
                                mSystemFunction = (SystemFunctionBean) mConfigData.getObj();

                                // Hotspot support shows the wireless-channel entry and creates its
                                // presenter. onRestart later refreshes through that presenter.
                                if (mSystemFunction.OtherFunction.SupportWifiHotSpot) {
                                    // 支持无线通道配置
                                    mListWirelessChn.setVisibility(View.VISIBLE);
                                    getWirelessChnManagerConfig();
                                } else {
                                    //无线通道管理入口
                                    mListWirelessChn.setVisibility(View.GONE);
                                }

                                if (mChnListAdapter != null) {
                                    mChnListAdapter.setSupportDeleteChn(mSystemFunction.OtherFunction.SupportAPPDeleteDigitalChannel);
                                    mChnListAdapter.setSupportPairIPC(mSystemFunction.OtherFunction.SupportAPPCtrlWifiNVRPairIPC);
                                }
                                // Relay-mode visibility is decided only when the BaseStationMode
                                // reply arrives, below.
                                if (mSystemFunction.OtherFunction.SupprotBaseStationModeChange) { // 中继模式
                                    FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "WIFINVR.BaseStationMode", 1024, -1, 8000, 0);
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "General.Location")) {
                            // 时区对象设置，用于判断日期是否开启夏令时
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData), LocationBean.class)) {
                                mLocationBean = (LocationBean) (mConfigData.getObj());
                            }
                        } else if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData), TimeZoneBean.class)) {
                                TimeZoneBean timeZoneBean = (TimeZoneBean) (mConfigData.getObj());
                                if (timeZoneBean != null) {
                                    mListTimeZone.setVisibility(View.VISIBLE);
                                    // The summer-time suffix is added only if the Location reply
                                    // was parsed before this one and its DST rule is "On". If this
                                    // reply comes first, the label has no suffix.
                                    if (mLocationBean != null && StringUtils.contrast(mLocationBean.getdSTRule(), "On")) {
                                        mTvTimeZone.setText(getTimeZone(timeZoneBean.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                    } else {
                                        mTvTimeZone.setText(getTimeZone(timeZoneBean.timeMin));
                                    }
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "General.Location.Language")) {
                            // The reply is matched against mDevLanguages. If the list has not
                            // arrived, or the device language is not in it, the spinner and label
                            // stay unchanged. For example, with the list {"English","French"} and
                            // the value "French", index 1 is selected.
                            if (msgContent.pData != null && msgContent.pData.length > 0) {
                                mDeviceLanguageObject = JSON.parseObject(G.ToString(msgContent.pData));
                                String devLanguage = mDeviceLanguageObject.getString("General.Location.Language");
                                if (mDevLanguages != null) {
                                    for (int i = 0; i < mDevLanguages.length; i++) {
                                        if (mDevLanguages[i].equals(devLanguage)) {
                                            mExSpDevLanguage.setValue(i);
                                            mLsiDevLanguage.setRightText(FunSDK.TS(devLanguage));
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (StringUtils.contrast("WIFINVR.BaseStationMode", msgContent.str)) {
                            HandleConfigData configData = new HandleConfigData();
                            if (configData.getDataObj(G.ToString(msgContent.pData), BaseStationMode.class)) {
                                BaseStationMode baseStationMode = (BaseStationMode) configData.getObj();
                                // Modes 1 and 2 show the relay entry and mode 3 hides it. Any
                                // other value leaves its visibility as it was.
                                if (baseStationMode.getBaseStaMode() == 1 || baseStationMode.getBaseStaMode() == 2) {
                                    mLsiRelayModeSwitch.setVisibility(View.VISIBLE);
                                } else if (baseStationMode.getBaseStaMode() == 3) {
                                    mLsiRelayModeSwitch.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                }
                case 5131: {
                    if (msg.arg1 >= 0) {
                        if (StringUtils.contrast(msgContent.str, "OPTimeQuery")) {
                            String jsonStr = G.ToString(msgContent.pData);
                            JSONObject jsObj = JSON.parseObject(jsonStr);
                            String timeStr = jsObj.getString("OPTimeQuery");
                            // The device time must match "yyyy-MM-dd HH:mm:ss". It seeds the
                            // running clock label, which then counts on from that moment.
                            if (timeStr != null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date d = sdf.parse(timeStr);
                                mTtSyncTime.setDevSysTime(d.getTime());
                                mTtSyncTime.onStartTimer();
                            }
                        } else if (StringUtils.contrast(msgContent.str, "MultiLanguage")) {
                            String jsonStr = G.ToString(msgContent.pData);
                            JSONObject jsObj = JSON.parseObject(jsonStr);
                            // A missing or empty array leaves the language entry hidden, and the
                            // current language is not requested.
                            JSONArray jsonArray = (JSONArray) jsObj.get("MultiLanguage");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                mDevLanguages = jsonArray.toArray(new String[jsonArray.size()]);
                                initDevLanguageSpinner();
                                mLsiDevLanguage.setVisibility(View.VISIBLE);

                                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "General.Location.Language", 1024, -1, 8000, 0);
                            }
                        }
                    } else {
                        // If the time query fails, the clock label falls back to the phone's time
                        // so it still runs. The error is shown as well.
                        if (StringUtils.contrast(msgContent.str, "OPTimeQuery")) {
                            mTtSyncTime.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                            mTtSyncTime.onStartTimer();
                        }

                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true, this);
                    }
                    break;
                }
                case 5129: {
                    if (msgContent.str.equals("OPTimeSetting")) {
                        if (msg.arg1 < 0) {
                            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true, this);
                        } else {
                            // After a successful sync, the device clock should match the phone, so
                            // the label restarts from phone time. The time zone is fetched again
                            // to refresh its text.
                            mTtSyncTime.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                            mTtSyncTime.onStartTimer();
                            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "System.TimeZone", 1024, -1, 8000, 0);
                            Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (StringUtils.contrast(msgContent.str, "General.Location.Language")) {
                        getLoadingDlg().dismiss();

                        if (msg.arg1 < 0) {
                            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                        } else {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
                }
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    //初始化设备语言下拉框
    private void initDevLanguageSpinner() {
        // Spinner values are the indices 0..n-1 and the labels are the translated codes. For
        // example, codes {"English","French"} give values {0,1}.
        String[] entities = new String[mDevLanguages.length];
        Integer[] values = new Integer[mDevLanguages.length];
        for (int i = 0; i < mDevLanguages.length; i++) {
            values[i] = i;
            entities[i] = FunSDK.TS(mDevLanguages[i]);
        }

        mExSpDevLanguage = mLsiDevLanguage.getExtraSpinner();
        mExSpDevLanguage.initData(entities, values);

        // Tapping the language entry toggles its spinner; the back button in initView closes it
        // when open.
        mLsiDevLanguage.setOnClickListener(v -> mLsiDevLanguage.toggleExtraView());
        mLsiDevLanguage.setOnExtraSpinnerItemListener((ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>) (position, name, value) -> {
            // The chosen index is mapped back to its code, written into the stored reply object,
            // and the whole object is sent. Nothing is sent before the current-language reply has
            // arrived, because mDeviceLanguageObject is null until then.
            if (mDeviceLanguageObject != null && mDevLanguages != null) {
                mDeviceLanguageObject.put("General.Location.Language", mDevLanguages[value]);
                getLoadingDlg().show();
                FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "General.Location.Language", mDeviceLanguageObject.toJSONString(), 0, 8000, 0);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isNeedKeepAlive() {
        //此界面不需要保持设备在线
        return false;
    }

    @Override
    protected boolean isNeedListenChnState() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DoorLockRepository.getInstance().onDestroy();

        if (mDevFirmwareManager != null) {
            mDevFirmwareManager.removeListener(this);
            mDevFirmwareManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSendMsg(int msg) {
        initData();
    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {
        turnToActivity(DevWiredNetWorkSettingActivity.class);
    }

    @Override
    protected void permissionResult(boolean isPermissionRequestShow, Permission permission) {

    }

    @Override
    public void onCheckDevFirmwareResult(String devId, DevFirmwareInfoBean updateInfoBean) {
        if (StringUtils.contrast(devId, GetCurDevId())) {
            mListGeneral.setRightText(updateInfoBean != null ? FunSDK.TS("new_version") : "");
        }
    }

    /**
     * IWbsDevSettingView
     */
    @Override
    public void showWaiting(boolean isShown) {
        if (isShown) {
            getLoadingDlg().show();
        } else {
            getLoadingDlg().dismiss();
        }
    }

    @Override
    public void onDevLoginResult(String devId, boolean isLogin, int errCode) {
        if (isLogin) {
            SetViewVisibility(R.id.il_chn_list, View.VISIBLE);
            if (mChnListAdapter != null) {
                SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
                if (info != null) {
                    mChnListAdapter.setData(info.getChnInfos());
                }
            }

            if (mDevChnManager != null) {
                mDevChnManager.getChnStateFromServer(GetCurDevId());
                mDevChnManager.startReceiveFromDev(this, GetCurDevId());
            }

            getAllConfig();
        }
    }

    /**
     * General.Location is requested before System.TimeZone so its DST rule is more likely to be
     * parsed first. The order of replies is still not guaranteed.
     */
    private void getAllConfig() {
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemFunction", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "General.Location", 1024, -1, 8000, 0);
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1452, "OPTimeQuery", -1, 8000, null, 0, 0);
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "System.TimeZone", 1024, -1, 8000, 0);
    }

    // 获取无线通道配置
    private void getWirelessChnManagerConfig() {
        // The callback reads the mode from the presenter even when isSuccess is false, and shows
        // auto or manual.
        mWirelessChnManagerPresenter = new WirelessChnManagerPresenter(new WirelessChnManagerContract.IWirelessChnManagerView() {
            @Override
            public void onGetConfigResult(boolean isSuccess) {
                if (mWirelessChnManagerPresenter.isAutoChnEnable()) {
                    mListWirelessChn.setRightText(FunSDK.TS("auto"));
                } else {
                    mListWirelessChn.setRightText(FunSDK.TS("TR_Manual"));
                }
            }

            @Override
            public void onSaveConfigResult(boolean isSuccess) {

            }
        });
        mWirelessChnManagerPresenter.setDevId(presenter.getDevId());
        mWirelessChnManagerPresenter.getConfig();
    }

    @Override
    public void onChannelState(String devId, int channel, int state, boolean enable) {
        // Channel events for other devices are dropped. A matching event updates that channel's
        // row and marks channel state as initialised for the base class.
        if (!StringUtils.contrast(presenter.getDevId(), devId)) {
            return;
        }
        if (mChnListAdapter != null) {
            mChnListAdapter.updateChnState(channel, state);
        }
        isChnStateInit = true;
    }

    @Override
    public void onDeleteChn(int chn) {
        XMPromptDlg.onShow(this, FunSDK.TS("TR_Is_Sure_To_Delete_Chn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaiting(true);
                presenter.removeChn(chn);
            }
        }, null);
    }

    @Override
    public void onTurnToChnSet(int chn) {
        // The channel is stored in both the presenter and DataCenter before navigation, so the
        // channel settings page starts with this channel as current.
        presenter.setChnId(chn);
        DataCenter.getInstance().setCurChnId(chn);
        turnToActivity(WbsChannelSettingActivity.class);
    }

    @Override
    public void onTurnToAddChn(int chn) {
        turnToActivity(WirelessPairingGuideActivity.class);
    }

    @Override
    public void modifyDevNameResult(boolean isSuccess) {
        showWaiting(false);

        if (isSuccess) {
            Toast.makeText(WbsDevSettingActivity.this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(WbsDevSettingActivity.this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void removeChnResult(boolean isSuccess) {
        // The result toast is shown and the waiting dialog from onDeleteChn is closed, whether the
        // removal succeeded or failed.
        Toast.makeText(WbsDevSettingActivity.this, FunSDK.TS(isSuccess ? "Delete_dev_s" : "delete_f"), Toast.LENGTH_LONG).show();
        showWaiting(false);
    }
}
