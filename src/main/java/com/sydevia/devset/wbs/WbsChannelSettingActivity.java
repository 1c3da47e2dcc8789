/*
 * Shows the settings menu for one channel of a WBS device, with entries that open the basic, alarm
 * push, human detection, record and about screens. On create the screen shows a loading dialog and
 * waits for onChannelState to report the current channel with state 4. Only then does initData
 * run, and only once, guarded by the inherited isChnStateInit flag. initData registers with
 * DevAbilityManager, requests PIR support when the user is logged in by account, and sets the
 * about entry's visibility from a device ability; onDevAbilitySupport later reveals the human
 * detection entry. The record entry is always hidden, and the alarm entry is hidden when the user
 * is not logged in by account.
 */
package com.sydevia.devset.wbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseConfigActivity;
import com.mobile.base.presenter.BasePresenter;
import com.mobile.main.DataCenter;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.utils.Define;

/**
 * WBS通道设置
 */
public class WbsChannelSettingActivity extends BaseConfigActivity implements DevAbilityManager.OnDevAbilityListener {
    private XTitleBar mTitle;
    private ListSelectItem mListBasic;
    private ListSelectItem mListAlarm;
    private ListSelectItem mListPir;
    private ListSelectItem mListRecord;
    private ListSelectItem mListGeneral;

    /**
     * Set only in initData, so it stays null if the channel never reports state 4; onDestroy
     * checks for that case.
     */
    private DevAbilityManager mDevAbilityManager;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean isGranted, Permission permission) {

    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_channel_setting);

        initView();

        // Dismissed in onChannelState once the channel first reports state 4, and also by a
        // matching ability result.
        getLoadingDlg().show();
    }

    private void initData() {
        Intent intent = getIntent();

        if (intent == null) {
            finish();
        }
        mDevAbilityManager = DevAbilityManager.getInstance();

        // Uses the devId extra when it is present and non-empty, and otherwise falls back to the
        // current device id.
        String devId = intent.getStringExtra("devId");

        if (StringUtils.isStringNULL(devId)) {
            devId = GetCurDevId();
        }

        // Registered before the update request so that the support result can reach
        // onDevAbilitySupport.
        mDevAbilityManager.addListener(this);

        // PIR support is requested only for account login; otherwise the human detection entry
        // keeps its layout visibility.
        if (DataCenter.getInstance().isLoginByAccount(this)){
            mDevAbilityManager.updateDevAbilitySupport(devId, GetCurChnId(), "LowPowerCameraSupportPir", true);
        }

        // APP是否支持获取摄像头版本号
        int abilityCamupinfoSupport = FunSDK.GetDevAbility(devId, "OtherFunction/SupportAPPGetCameraVersion");
        // The about entry is shown only for a positive ability value; zero or a negative value
        // hides it.
        if (abilityCamupinfoSupport > 0) {
            mListGeneral.setVisibility(View.VISIBLE);
        } else {
            mListGeneral.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isNeedListenChnState() {
        // Returning true makes onChannelState get called, and that callback is what triggers
        // initData.
        return true;
    }

    private void initView() {

        mTitle = (XTitleBar) findViewById(R.id.dev_set_title);
        mTitle.setLeftClick(() -> finish());

        mListBasic = (ListSelectItem) findViewById(R.id.basic_set);
        mListAlarm = (ListSelectItem) findViewById(R.id.dync_alarm);
        mListPir = (ListSelectItem) findViewById(R.id.human_detection_set);
        mListRecord = (ListSelectItem) findViewById(R.id.record_set);
        mListGeneral = (ListSelectItem) findViewById(R.id.general);

        mListBasic.setOnClickListener(this);
        mListAlarm.setOnClickListener(this);
        mListPir.setOnClickListener(this);
        mListRecord.setOnClickListener(this);
        mListGeneral.setOnClickListener(this);

        //不显示录像设置
        mListRecord.setVisibility(View.GONE);
        // Alarm push settings are offered only when the user is logged in by account.
        if (!DataCenter.getInstance().isLoginByAccount(this)){
            mListAlarm.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnClicked(int id) {
        // Each entry id maps to one screen, and an unmapped id leaves intent null so nothing
        // starts. No extras are put on the intent.
        Intent intent = null;
        switch (id) {
            case R.id.basic_set:
                intent = new Intent(this, DevBasicSettingActivity.class);
                break;
            case R.id.dync_alarm:
                intent = new Intent(this, DevAlarmPushSetActivity.class);
                break;
            case R.id.general:
                intent = new Intent(this, DevAboutChannelSettingActivity.class);
                break;
            case R.id.human_detection_set:
                intent = new Intent(this, HumanDetectionActivity.class);
                break;
            case R.id.record_set:
                intent = new Intent(this, DevRecordSettingActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected boolean isNeedKeepAlive() {
        // With no stored device info, keep-alive defaults to true; otherwise it is true only for a
        // device type that Define.isWBS accepts.
        SDBDeviceInfo dbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
        if (dbDeviceInfo != null) {
            return Define.isWBS(dbDeviceInfo.st_7_nType);
        }
        return true;
    }

    @Override
    public boolean onDevAbilitySupport(String devId, int chnId, Object obj, boolean support) {
        // Results for other object types, devices or channels are ignored. The check uses
        // GetCurDevId, so a result for an intent devId that differs from it does not match.
        if (obj instanceof ChannelSystemFunction && GetCurDevId().equals(devId) && GetCurChnId() == chnId) {
            getLoadingDlg().dismiss();
            // A supported result only shows the entry; an unsupported result leaves it as the
            // layout set it.
            if (((ChannelSystemFunction) obj).isSupport("LowPowerCameraSupportPir", chnId)) {
                mListPir.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    @Override
    public void onChannelState(String devId, int channel, int state, boolean isEncryptDev) {
        System.out.println("chnState:" + state);
        // Reports for other devices are dropped before the channel is checked.
        if (!StringUtils.contrast(GetCurDevId(), devId)) {
            return;
        }
        if (channel == GetCurChnId()) {
            // The first state-4 report for the current channel runs initData. Later state-4
            // reports and every other state change nothing here.
            if (state == 4 && !isChnStateInit) {  // 在线
                initData();
                getLoadingDlg().dismiss();
                isChnStateInit = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDevAbilityManager != null) {
            // Unregisters so the shared manager stops calling back into this destroyed screen.
            mDevAbilityManager.removeListener(this);
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }
}
