/*
 * Shows and edits one device's alarm settings. It covers motion detection, human detection, PIR
 * sensing, push and message switches, alarm interval and alarm periods. initData fires
 * asynchronous config requests, and OnFunSDKResult routes each reply by config name into a bean
 * field and the matching rows. The motion-detection bean mAlarmInfoBean is edited in place by the
 * switch, sensitivity and message handlers and resent whole through DevSetConfigByJson. PIR edits
 * go into mPirAlarmInfoBean and are sent by savePirAlarmConfig. Several rows appear or stay hidden
 * according to device abilities queried by name.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.TimeUtils;
import com.ui.controls.ItemTitleView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.activity.DetectionDurationSetActivity;
import com.sydevia.devset.WeekSelectActivity;
import com.sydevia.devset.alarm.eventbus.EBAlarmInfoResult;
import com.sydevia.dialog.AlarmIntervalDlg;
import com.sydevia.dialog.AlarmPeriodDlg;
import com.sydevia.dialog.IDRAlarmTypeDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.XMPushManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class IDRSmartAlarmActivity extends BaseActivity implements AlarmPeriodDlg.onDismissListener {
    public static final int BELL_SELECT_REQUEST = 200;
    public static final int DETECTION_DURATION_SET_REQUEST = 300;

    private XTitleBar mTitle;
    private ListSelectItem  mLsiAlarmInterval, mLsiAlarmTime, mLsiAlarmSensitivity, mLsiAlarmMode, mLsiAlarmSwitch,
                            mLsiAlarmMsgSwitch, mLsiPushSwitch, mLsiAdvanced, mLsiHumanDetectSwitch, mLsiPirAlarm;

    private ListSelectItem mLsiPirSensitive, mLsiPirAlarmType, mLsiPirDetectionSchedule;

    private ItemTitleView mItvAlarmSetTip;

    /**
     * Filled only from the Detect.MotionDetect reply and null until then; the setters that need it
     * show a Data_exception toast instead of sending when it is still null.
     */
    private AlarmInfoBean  mAlarmInfoBean;
    private AlarmInfoBean mPirAlarmInfoBean;
    private HumanDetectionBean mHumanDetectionBean;
    private IntelliAlertAlarmBean mIntelliAlertAlarmBean;
    /**
     * Filled from the NetWork.PMS reply; only its PushInterval is read, for the interval row.
     */
    private NetworkPmsBean mPmsInfo;
    private AlarmPeriodDlg mDlgPeriod;

    private AlarmIntervalDlg mAlarmIntervalDlg;
    private IDRAlarmTypeDlg mAlarmTypeDlg;

    private SDBDeviceInfo mDeviceInfo;
    private XMPushManager xmPushManager;
    private String mDevId;

    private ExtraSpinner<Integer> mSpPirSensitive;
    private ExtraSpinner mSpAlarmSensitivity;
    /**
     * Selectable PIR detection durations in seconds, 26 entries, so seek bar progress runs 0 to 25
     * and indexes this array directly; the first entry is the only fractional one, which is why
     * labels treat index 0 differently.
     */
    private float[] mDurations = {0.6f, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 40, 50, 60, 70, 80, 90, 100, 120, 140, 160, 180};
    private SeekBar sb_pir_duration_set;
    private TextView tv_pir_duration;

    private ExtraSpinner<Integer> mSpPirAlarmType;
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                if (msg.arg1 < 0) {
                    getLoadingDlg().dismiss();
                    ErrorManager.Instance().ShowError(msg.what,
                            msg.arg1, msgContent.str, true);
                } else {
                    getLoadingDlg().dismiss();
                    // Replies are matched by config name, so arrival order does not matter; each
                    // branch only refreshes the views tied to its own config.
                    if(StringUtils.contrast(msgContent.str, "Detect.MotionDetect")){
                        dealWithMotionDetect(G.ToString(msgContent.pData));
                    }else if(StringUtils.contrast(msgContent.str, "Alarm.PIR")){
                        HandleConfigData data = new HandleConfigData();
                        if(data.getDataObj(G.ToString(msgContent.pData), AlarmInfoBean.class)){
                            mPirAlarmInfoBean = (AlarmInfoBean) data.getObj();
                            dealWithPublicAlarmInfo();
                            // The Detect.HumanDetection request is chained here, so it is sent
                            // only after a successful Alarm.PIR reply, and only if the device
                            // reports the PEAInHumanPed ability. Without the PIR request there is
                            // no human detection row.
                            if (FunSDK.GetDevAbility(GetCurDevId(),"AlarmFunction/PEAInHumanPed")>0){
                                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Detect.HumanDetection", 4096, 0, 8000, 0);
                            }
                        }
                    }else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                        HandleConfigData data = new HandleConfigData();
                        if (data.getDataObj(G.ToString(msgContent.pData), HumanDetectionBean.class)) {
                            mHumanDetectionBean = (HumanDetectionBean) data.getObj();
                            mLsiHumanDetectSwitch.setVisibility(View.VISIBLE);
                            mLsiHumanDetectSwitch.setSwitchState(mHumanDetectionBean.isEnable() ? 1 : 0);
                            mLsiHumanDetectSwitch.setRightImage(mHumanDetectionBean.isEnable() ? 1 : 0);

                            // The tip names the active detection kind: Human_Detection when the
                            // bean is enabled, otherwise Video_Motion, the same text initView sets
                            // as the default.
                            mItvAlarmSetTip.setText(String.format(FunSDK.TS("TR_Alarm_Set"), mHumanDetectionBean.isEnable() ? FunSDK.TS("Human_Detection"): FunSDK.TS("Video_Motion")));
                        }
                    }else if(StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)){
                        HandleConfigData data = new HandleConfigData();
                        if(data.getDataObj(G.ToString(msgContent.pData), IntelliAlertAlarmBean.class)){
                            mIntelliAlertAlarmBean = (IntelliAlertAlarmBean)data.getObj();
                            // The mode text is rebuilt because getAlarmType adds the Beep entry
                            // only once this bean is known and enabled; whichever of this reply
                            // and the motion reply comes later gives the final text.
                            mLsiAlarmMode.setRightText(getAlarmType());
                        }
                    }
                }
                break;
            case 5129:
                if(msg.arg1 < 0){
                    getLoadingDlg().dismiss();
                    ErrorManager.Instance().ShowError(msg.what,
                            msg.arg1, msgContent.str, true);
                }else{
                    getLoadingDlg().dismiss();
                    // Saves of other configs dismiss the loading dialog but show no success toast.
                    if(StringUtils.contrast(msgContent.str, "Detect.HumanDetection") || StringUtils.contrast(msgContent.str, "Alarm.PIR")){
                        Toast.makeText(IDRSmartAlarmActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5131:
                // This branch ignores replies for other names and empty payloads, leaving the
                // interval row unchanged.
                if("NetWork.PMS".equals(msgContent.str) && msgContent.pData != null){
                    HandleConfigData data = new HandleConfigData();
                    if(data.getDataObj(G.ToString(msgContent.pData), NetworkPmsBean.class)){
                        mPmsInfo = (NetworkPmsBean) data.getObj();
                        updateAlarmInterval();
                    }
                }
                break;

            default:
                break;
        }
        return 0;
    }

    private void updateAlarmInterval(){
        if(mPmsInfo != null) {
            // The two 60 / 2 terms cancel in integer arithmetic (30 subtracted, 30 added), so
            // formatTimes receives PushInterval as is; for example, 300 stays 300.
            mLsiAlarmInterval.setRightText(TimeUtils.formatTimes(mPmsInfo.PushInterval - 60 / 2 + 60 / 2));
        }
    }

    /**
     * 更新PIR检测相关视图
     */
    private void dealWithPublicAlarmInfo(){
        // mPirAlarmInfoBean holds the Alarm.PIR reply, kept apart from the Detect.MotionDetect
        // config in mAlarmInfoBean.
        findViewById(R.id.ll_pir_function).setVisibility(View.VISIBLE);
        // The detail block under the PIR switch follows the device's Enable flag; OnClicked keeps
        // the same visibility rule when the user toggles it.
        findViewById(R.id.detection_alarm_ll).setVisibility(mPirAlarmInfoBean.Enable ? View.VISIBLE : View.GONE);
        mLsiPirAlarm.setSwitchState(mPirAlarmInfoBean.Enable ? 1 : 0);
        updatePirDuration(mPirAlarmInfoBean.PIRCheckTime); //时间间隔
        //是否支持隐藏PIR检测时间
        if(FunSDK.GetDevAbility(GetCurDevId(),"OtherFunction/SupportHidePirCheckTime") > 0){
            findViewById(R.id.pir_duration_line).setVisibility(View.GONE);
            findViewById(R.id.ll_pir_duration_set).setVisibility(View.GONE);
        }
        //是否支持微波报警
        if(FunSDK.GetDevAbility(GetCurDevId(),"OtherFunction/SupportPIRMicrowaveAlarm") > 0) {
            mLsiPirAlarmType.setVisibility(View.VISIBLE);
            // The spinner is set by the device's AlarmType value, and its selected name becomes
            // the row text.
            mSpPirAlarmType.setValue(mPirAlarmInfoBean.AlarmType);
            mLsiPirAlarmType.setRightText(mSpPirAlarmType.getSelectedName());
        }
        if(FunSDK.GetDevAbility(GetCurDevId(),"OtherFunction/SupportPirTimeSection") > 0){
            mLsiPirDetectionSchedule.setVisibility(View.VISIBLE);
            if(mPirAlarmInfoBean.PirTimeSection != null){
                // Only the first PIR time section is read and shown; when it is disabled the row
                // text is cleared instead of showing a stale range.
                AlarmInfoBean.PirTimeSections.PirTimeSection section = mPirAlarmInfoBean.PirTimeSection.PirTimeSectionOne;
                if(section != null){
                    String time = section.StartTime + "-" + section.EndTime;
                    if (section.Enable) {
                        mLsiPirDetectionSchedule.setRightText(time + "\n" + (WeekSelectActivity.getWeeks(section.WeekMask)));
                    }else{
                        mLsiPirDetectionSchedule.setRightText("");
                    }
                }
            }
        }
    }
    private void updatePirDuration(float pirDuration){
        // The bar is disabled in initView and first enabled here, so it cannot be dragged before a
        // PIR config has arrived.
        sb_pir_duration_set.setEnabled(true);
        sb_pir_duration_set.setMax(mDurations.length-1);
        // Each call installs a fresh listener. A drag changes only the label while moving; on
        // release, the chosen duration is written into mPirAlarmInfoBean and the whole PIR config
        // is sent.
        sb_pir_duration_set.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress == 0){
                    // Index 0 holds 0.6 and keeps its decimal; other entries are whole numbers
                    // cast to int so that 15.0 shows as 15.
                    tv_pir_duration.setText(mDurations[progress]+FunSDK.TS("s"));
                }else {
                    tv_pir_duration.setText((int)mDurations[progress] + FunSDK.TS("s"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(mPirAlarmInfoBean != null){
                    mPirAlarmInfoBean.PIRCheckTime = mDurations[seekBar.getProgress()];
                }
                savePirAlarmConfig();
            }
        });
        // The label is set here as well, because setProgress does not call onProgressChanged when
        // the progress is already at that value, as for index 0 on first load.
        int progress = getProgressByDuration(pirDuration);
        sb_pir_duration_set.setProgress(progress);
        if(progress == 0){
            tv_pir_duration.setText(mDurations[progress]+FunSDK.TS("s"));
        }else {
            tv_pir_duration.setText((int)mDurations[progress] + FunSDK.TS("s"));
        }
    }

    /**
     * Finds the first bucket whose range (previous entry, this entry] contains the duration. For
     * example, 2.5 falls in (2, 3] and gives index 3, and 0.6 falls in (0, 0.6] and gives index 0.
     * Zero, negative values and values above 180 match no bucket and fall back to index 0.
     */
    private int getProgressByDuration(float pirDuration){
        float curDuration = 0;

        for(int i = 0; i < mDurations.length; i++){
            if(pirDuration > curDuration && pirDuration <= mDurations[i]){
                return i;
            }
            curDuration = mDurations[i];
        }

        return 0;
    }
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_idr_smart_alarm);
        initView();
        initData();
    }

    /**
     * The loading dialog shown here is dismissed only when a config reply arrives. If the device
     * record is missing, the activity finishes before any request is sent.
     */
    private void initData() {
        getLoadingDlg().show();
        SDBDeviceInfo info =  DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
        if (info == null) {
            finish();
            return;
        }
        mDeviceInfo = info;
        mDevId = info.getSN();
        xmPushManager = new XMPushManager(this);

        // Motion detection is read for the current channel, while Alarm.PIR, Detect.HumanDetection
        // and Alarm.IntellAlertAlarm use channel 0 or -1.
        FunSDK.DevGetConfigByJson(GetId(), mDevId, "Detect.MotionDetect", 1024, GetCurChnId(), 8000, 0);
        FunSDK.DevCmdGeneral(GetId(), mDevId, 1042, "NetWork.PMS",
                -1, 8000, null, -1, 0);
        // Without config-modify permission, PIR is neither requested nor hidden, so the PIR block
        // keeps its layout visibility.
        if(DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId())){
            if(FunSDK.GetDevAbility(GetCurDevId(),"OtherFunction/SupportPirAlarm") > 0) {
                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Alarm.PIR", 1024, 0, 8000, 0);
            }else {
                findViewById(R.id.ll_pir_function).setVisibility(View.GONE);
            }
        }

        // The spinners and dialogs are built after the requests are issued; the reply handlers use
        // mSpPirAlarmType, mSpAlarmSensitivity and the list items set up in initView.
        initPirSensitive();

        mAlarmTypeDlg = new IDRAlarmTypeDlg(this,mDevId);
        mAlarmTypeDlg.setTypeLs(this::dealWithAlarmTypeSelected);

        mAlarmIntervalDlg = new AlarmIntervalDlg(this);
        mAlarmIntervalDlg.setIntervalLs(s -> mLsiAlarmInterval.setRightText(s));

        mDlgPeriod = new AlarmPeriodDlg(this);
        mDlgPeriod.setOnDismissListener(this);//设置关闭监听，时间段的展示方式-全天的话展示“全天”文字，如果是自定义的话展示“自定义”
        initExtraAlarmSensitivity();

        //是否支持智能告警设置
        if(FunSDK.GetDevAbility(GetCurDevId(), "AlarmFunction/IntellAlertAlarm")>0){
            FunSDK.DevGetConfigByJson(GetId(),GetCurDevId(),"Alarm.IntellAlertAlarm",1024,-1, 8000,0);
        }

    }

    /**
     * The sensitivity spinner offers three levels with device values 6, 3 and 1. The start value
     * comes from a per-device preference keyed "turn_around_speed" plus the device id, with 1 as
     * the default. That number is passed to setValue and also used as an index into
     * sensitiveNames.
     */
    private void initExtraAlarmSensitivity() {
        String[] sensitiveNames = new String[] {
                FunSDK.TS("Intelligent_level_Height"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Low")
        };
        Integer[] sensitiveValues = new Integer[] {
                6,
                3,
                1
        };
        mSpAlarmSensitivity = mLsiAlarmSensitivity.getExtraSpinner();
        mSpAlarmSensitivity.initData(sensitiveNames, sensitiveValues);
        int selectIndex = SPUtil.getInstance(getApplicationContext()).getSettingParam("turn_around_speed" + GetCurDevId(), 1);
        // Only 0 to 2 are valid indexes into the three names, so larger stored values are reset to
        // 0 before the lookup.
        if (selectIndex >= 3) {
            selectIndex = 0;
        }
        mSpAlarmSensitivity.setValue(selectIndex);
        mLsiAlarmSensitivity.setRightText(sensitiveNames[selectIndex]);

        mLsiAlarmSensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLsiAlarmSensitivity.toggleExtraView();
            }
        });

        // Picking a level sends it right away through setAlarmSensitivityLevel, which needs the
        // motion config to be loaded; the row text and the closed spinner update whether or not
        // the send happens.
        mSpAlarmSensitivity.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String item, Integer value) {
                getLoadingDlg().show();
                setAlarmSensitivityLevel(value);
                mLsiAlarmSensitivity.setRightText(item);
                mLsiAlarmSensitivity.toggleExtraView(true);
            }
        });
    }

    /**
     * Sensitivity is written into the shared motion bean, and the whole Detect.MotionDetect config
     * is resent.
     */
    private void setAlarmSensitivityLevel(int value) {
        if(null != mAlarmInfoBean){
            mAlarmInfoBean.Level = value;
            saveAlarmDetect();
        }else{
            Toast.makeText(this,FunSDK.TS("Data_exception"),1).show();
        }
    }

    private void dealWithAlarmTypeSelected(String typeName) {
        mLsiAlarmMode.setRightText(typeName);
    }

    // 初始化PIR灵敏度
    private void initPirSensitive(){

        mSpPirSensitive = mLsiPirSensitive.getExtraSpinner();
        mSpPirSensitive.initData(new String[]{FunSDK.TS("TR_PIR_lowest"),FunSDK.TS("TR_PIR_Lower")
                        ,FunSDK.TS("TR_PIR_Medium"),FunSDK.TS("TR_PIR_Higher"),FunSDK.TS("TR_PIR_Hightext")},
                new Integer[]{1,2,3,4,5});
        // The PIR sensitivity choice is only stored in mPirAlarmInfoBean; it reaches the device
        // with the next savePirAlarmConfig, for example after a switch toggle, a duration drag or
        // a schedule edit.
        mSpPirSensitive.setOnExtraSpinnerItemListener((position, item, value) -> {
            mLsiPirSensitive.setRightText(item);
            mLsiPirSensitive.toggleExtraView(true);
            if (null != mPirAlarmInfoBean) {
                mPirAlarmInfoBean.PirSensitive = value;
            }
        });

    }

    private void initView() {
        mTitle = findViewById(R.id.title_alarm_chn_set);
        mLsiAlarmSwitch = (ListSelectItem) findViewById(R.id.lsi_alarm_switch);
        mLsiHumanDetectSwitch = (ListSelectItem) findViewById(R.id.lsi_detect_switch);

        mLsiPirAlarm = (ListSelectItem) findViewById(R.id.detection_alarm);
        // The PIR switch and schedule rows use the activity as click listener, so their taps
        // arrive in OnClicked by view id.
        mLsiPirAlarm.setOnClickListener(this);
        mLsiPirSensitive = (ListSelectItem) findViewById(R.id.detection_sensitive);
        mLsiPirAlarmType = (ListSelectItem) findViewById(R.id.lsi_pir_alarm_type);
        mLsiPirDetectionSchedule = (ListSelectItem) findViewById(R.id.detection_schedule);
        mLsiPirDetectionSchedule.setOnClickListener(this);
        sb_pir_duration_set = (SeekBar) findViewById(R.id.sb_pir_duration_set);
        tv_pir_duration = findViewById(R.id.tv_pir_duration);
        sb_pir_duration_set.setEnabled(false);

        /**-------------------- 报警设置 -----------------**/
        mLsiAlarmMode = (ListSelectItem) findViewById(R.id.lsi_alarm_mode);
        mItvAlarmSetTip = (ItemTitleView) findViewById(R.id.itv_alarm_set_tip);
        mItvAlarmSetTip.setText(String.format(FunSDK.TS("TR_Alarm_Set"), FunSDK.TS("Video_Motion")));
        mLsiAlarmMsgSwitch = (ListSelectItem) findViewById(R.id.lsi_dev_push_switch);
        mLsiAlarmMsgSwitch.setOnClickListener(view -> changeAlarmMsgSwitch());
        /**-------------------- 高级设置 -----------------**/
        mLsiPushSwitch = (ListSelectItem) findViewById(R.id.lsi_push_switch);
        mLsiAdvanced = (ListSelectItem) findViewById(R.id.lsi_advanced);
        mLsiAlarmInterval = (ListSelectItem) findViewById(R.id.lsi_alarm_interval);
        mLsiAlarmTime = (ListSelectItem) findViewById(R.id.lsi_alarm_time);

        mLsiAlarmSensitivity = (ListSelectItem) findViewById(R.id.lsi_alarm_sensitivity);

        mLsiAdvanced.setRightImage(1);
        mLsiAdvanced.setOnClickListener(view -> changeAdvancedState());
        mLsiPushSwitch.setOnClickListener(view -> changeAlarmPushSwitch());
        // Back on the title bar first closes an open sensitivity spinner; only a second press
        // finishes the activity.
        mTitle.setLeftClick(() -> {
            if (mLsiAlarmSensitivity.isExtraViewShow()) {
                mLsiAlarmSensitivity.toggleExtraView(true);
                return;
            }

            finish();
        });
        mLsiAlarmMode.setOnClickListener(view -> showAlarmTypeDlg());
        mLsiAlarmSwitch.setOnClickListener(view -> changeAlarmSwitch());
        mLsiHumanDetectSwitch.setOnClickListener(view->changeHumanDetectSwitch());
        mLsiAlarmInterval.setOnClickListener(view -> showAlarmIntervalDlg());
        mLsiAlarmTime.setOnClickListener(view -> showAlarmTimeDlg());
    }

    private void showAlarmTimeDlg() {
        if (!mDlgPeriod.isShowing()) {
            mDlgPeriod.show(mAlarmInfoBean);
        } else {
            mDlgPeriod.dismiss();
        }
    }

    private void showAlarmIntervalDlg() {
        if (!mAlarmIntervalDlg.isShowing()) {
            mAlarmIntervalDlg.show();
        } else {
            mAlarmIntervalDlg.dismiss();
        }
    }

    /**
     * A right value of 1 means the advanced section is expanded, so a tap collapses it and shows
     * the bottom line; any other value leaves the section unchanged.
     */
    private void changeAdvancedState() {
        if (mLsiAdvanced.getRightValue() == 1) {

            SetViewVisibility(R.id.ll_advanced, View.GONE);
            mLsiAdvanced.setRightImage(0);
            mLsiAdvanced.setShowBottomLine(true);
        } else if (mLsiAdvanced.getRightValue() == 0) {
            SetViewVisibility(R.id.ll_advanced, View.VISIBLE);
            mLsiAdvanced.setRightImage(1);
            mLsiAdvanced.setShowBottomLine(false);
        }
    }

    /**
     * In this row the image value is inverted: 0 is shown while push is on. A tap on value 1 turns
     * push on at once. Turning push off first asks for confirmation, and the change happens only
     * in the dialog's confirm handler.
     */
    private void changeAlarmPushSwitch() {
        if (!DataCenter.getInstance().hasPermissionAlarmPush(GetCurDevId())) {
            Toast.makeText(IDRSmartAlarmActivity.this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (mLsiPushSwitch.getRightValue() == 1) {
            mLsiPushSwitch.setRightImage(0);
            setAlarmPushEnable(true);
        } else {
            XMPromptDlg.onShow(this, FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mLsiPushSwitch.setRightImage(1);
                            setAlarmPushEnable(false);
                        }
                    }
                    , null);
        }

    }

    /**
     * Links or unlinks alarm push through XMPushManager, then saves the choice under
     * "device_push_" plus the serial number. isAlarmPushEnable reads that key, defaulting to true.
     */
    private void setAlarmPushEnable(boolean enable){
        if(enable){
            xmPushManager.linkAlarm(mDevId, G.ToString(mDeviceInfo.st_1_Devname), 0);
        }else{
            xmPushManager.unLinkAlarm(mDevId, 0);
        }
        SPUtil.getInstance(this).setSettingParam("device_push_" + mDevId, enable);
    }

    /**
     * The push panel and switch image flip before the send. A right value other than 0 or 1 leaves
     * everything untouched while the loading dialog stays shown.
     */
    private void changeAlarmSwitch() {
        getLoadingDlg().show();
        if (mLsiAlarmSwitch.getRightValue() == 1) {

            SetViewVisibility(R.id.sv_alarm_push, View.GONE);
            mLsiAlarmSwitch.setRightImage(0);
            setAlarmEnable(false);
        } else if (mLsiAlarmSwitch.getRightValue() == 0) {

            SetViewVisibility(R.id.sv_alarm_push, View.VISIBLE);
            mLsiAlarmSwitch.setRightImage(1);
            setAlarmEnable(true);
        }

    }

    private void setAlarmEnable(boolean enable){
        if(null != mAlarmInfoBean){
            mAlarmInfoBean.Enable = enable;
            saveAlarmDetect();
        }else{
            Toast.makeText(this,FunSDK.TS("Data_exception"),1).show();
        }
    }
    /**
     * Sends the whole motion bean under the channel-qualified config name; the reply is handled
     * with the other saves in OnFunSDKResult.
     */
    private void saveAlarmDetect(){
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Detect.MotionDetect",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect",GetCurChnId()),"0x08", mAlarmInfoBean),
                GetCurChnId(), 8000, -1);

    }
    private void changeAlarmMsgSwitch() {

        if (mLsiAlarmMsgSwitch.getRightValue() == 1) {
            mLsiAlarmMsgSwitch.setRightImage(0);
            setAlarmMsgEnable(false);
        } else {
            mLsiAlarmMsgSwitch.setRightImage(1);
            setAlarmMsgEnable(true);
        }
    }

    private void setAlarmMsgEnable(boolean enable){
        if(null != mAlarmInfoBean){
            // The message flag is set inside the bean's EventHandler, and the whole motion config
            // is sent again, with no loading dialog shown for this save.
            mAlarmInfoBean.EventHandler.MessageEnable = enable;
            // 配置下发
            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Detect.MotionDetect",
                    HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", GetCurChnId()), "0x08", mAlarmInfoBean), GetCurChnId(), 8000, -1);
        }else{
            Toast.makeText(this,FunSDK.TS("Data_exception"),1).show();
        }

    }

    private void showAlarmTypeDlg() {
        if (!mAlarmTypeDlg.isShowing()) {
            mAlarmTypeDlg.show(mAlarmInfoBean);
        } else {
            mAlarmTypeDlg.dismiss();
        }
    }


    /**
     * The image flips even when the human detection config has not arrived yet; the config is then
     * sent with whatever mHumanDetectionBean holds.
     */
    private void changeHumanDetectSwitch(){
        if (mLsiHumanDetectSwitch.getRightValue() == 1) {
            if(mHumanDetectionBean != null){
                mHumanDetectionBean.setEnable(false);
            }
            mLsiHumanDetectSwitch.setRightImage(0);
        } else {
            if(mHumanDetectionBean != null){
                mHumanDetectionBean.setEnable(true);
            }
            mLsiHumanDetectSwitch.setRightImage(1);
        }

        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Detect.HumanDetection",
                HandleConfigData.getSendData(getFullName("Detect.HumanDetection", 0), "0x1", mHumanDetectionBean),
                0, 8000, 0);
    }

    @Override
    public void OnClicked(int viewID) {
        switch (viewID){
            case R.id.detection_alarm:
                if(mPirAlarmInfoBean != null){
                    // The switch state is flipped first and then read back, so isSwitch holds the
                    // new state that drives both the detail block and the bean's Enable flag.
                    mLsiPirAlarm.setSwitchState(mLsiPirAlarm.getSwitchState()==1 ? 0:1);

                    boolean isSwitch = mLsiPirAlarm.getSwitchState()==1 ? true: false;
                    if(isSwitch){
                        findViewById(R.id.detection_alarm_ll).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.detection_alarm_ll).setVisibility(View.GONE);
                    }
                    mPirAlarmInfoBean.Enable = isSwitch;
                }
                savePirAlarmConfig();
                break;
            case R.id.detection_schedule:
                turnToDetectionSchedule();
                break;
            default:
                break;
        }
    }

    /**
     * PIR检测开关、报警、持续检测
     */
    private void savePirAlarmConfig(){
        // Sends the whole PIR bean for channel 0, so every pending PIR field goes to the device
        // together, including duration, sensitivity, enable and schedule.
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Alarm.PIR",
                HandleConfigData.getSendData(getFullName("Alarm.PIR",0), "0x01", mPirAlarmInfoBean),
                0, 8000, 0);
    }

    /**
     * 布防时间
     */
    private void turnToDetectionSchedule(){
        // Converts the first PIR section's "HH:mm" strings into hour and minute pairs for the
        // schedule screen; for example, "08:30" becomes {8, 30}. If parsing fails, the values not
        // yet filled stay 0 and the screen still opens.
        if(mPirAlarmInfoBean != null && mPirAlarmInfoBean.PirTimeSection != null){
            AlarmInfoBean.PirTimeSections.PirTimeSection pirTimeSectionOne = mPirAlarmInfoBean.PirTimeSection.PirTimeSectionOne;
            if(pirTimeSectionOne != null){
                int[][] time = new int[2][2];
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                try {
                    Date date = sdf.parse(pirTimeSectionOne.StartTime);
                    if(date != null){
                        time[0][0] = date.getHours();
                        time[0][1] = date.getMinutes();
                    }
                    date = sdf.parse(pirTimeSectionOne.EndTime);
                    if(date != null){
                        time[1][0] = date.getHours();
                        time[1][1] = date.getMinutes();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DetectionDurationSetActivity.actionStart(this, pirTimeSectionOne.Enable,
                        time[0],time[1],pirTimeSectionOne.WeekMask,DETECTION_DURATION_SET_REQUEST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; request code 1 passes the chosen voice type to the
        // alarm type dialog.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                int ringType = data.getIntExtra("voiceType", 0);
                mAlarmTypeDlg.setVoiceType(ringType);
            }else if(requestCode == DETECTION_DURATION_SET_REQUEST){
                boolean enable = data.getBooleanExtra("enable", false);
                int[][] time = new int[2][2];
                time[0] = data.getIntArrayExtra("startTime");
                time[1] = data.getIntArrayExtra("endTime");
                int weekMaskOne = data.getIntExtra("weekMaskOne", 0x00);
                // The returned pairs are formatted with two digits each; for example, {8, 5} and
                // {18, 30} become "08:05-18:30". Splitting on "-" then yields the StartTime and
                // EndTime strings stored in the section.
                String strTime = String.format("%02d:%02d-%02d:%02d", time[0][0],time[0][1],time[1][0],time[1][1]);

                // The row text is updated before the bean, so it changes even when no PIR section
                // exists to receive the values.
                if(enable){//开启布防布防时间展示时间段与星期一到星期日的信息
                    mLsiPirDetectionSchedule.setRightText(strTime+"\n" + WeekSelectActivity.getWeeks(weekMaskOne));
                }else{
                    mLsiPirDetectionSchedule.setRightText("");
                }
                if(mPirAlarmInfoBean != null && mPirAlarmInfoBean.PirTimeSection != null){
                    AlarmInfoBean.PirTimeSections.PirTimeSection pirTimeSectionOne = mPirAlarmInfoBean.PirTimeSection.PirTimeSectionOne;
                    if(pirTimeSectionOne != null){
                        pirTimeSectionOne.Enable = enable;
                        pirTimeSectionOne.WeekMask = weekMaskOne;
                        String[] time_split = strTime.split("-");
                        if(time_split.length == 2){
                            pirTimeSectionOne.StartTime = time_split[0];
                            pirTimeSectionOne.EndTime = time_split[1];
                        }

                    }
                }
                // The PIR config is sent after every schedule result, including when no section
                // was updated.
                savePirAlarmConfig();
            }else if(requestCode == 5){
                //布防时间段编辑返回
                TimeItem info = (TimeItem) data.getSerializableExtra("timeInfo");
                int position = data.getIntExtra("mPosition", -1);
                // The edited period goes to the dialog's slot first; the same item is then written
                // into the dialog's time sections at position + 1.
                mDlgPeriod.update(position, info);//将获取到的时间设置到对应的时间段上
                info.setTimeSection(position + 1, mDlgPeriod.mAlarmInfo.EventHandler.TimeSection);
            }
        }
    }

    /**
     * Parses the motion config, shares it with other subscribers through EventBus as an
     * EBAlarmInfoResult, and then refreshes every row that depends on it.
     */
    private void dealWithMotionDetect(String msgContent){
        if(msgContent == null){
            return ;
        }
        HandleConfigData data = new HandleConfigData();
        if(data.getDataObj(msgContent, AlarmInfoBean.class)){
            mAlarmInfoBean = (AlarmInfoBean) data.getObj();
            if(mAlarmInfoBean == null){
                Toast.makeText(this, FunSDK.TS("Data_exception"), 1).show();
                return;
            }

            EventBus.getDefault().post(new EBAlarmInfoResult(GetCurDevId(), mAlarmInfoBean));

            // The switch image is set before updateAlarmSwitch, so its else branch sees 0 when
            // alarms are off and hides the push panel.
            mLsiAlarmSwitch.setRightImage(mAlarmInfoBean.Enable ? 1 : 0);
            mLsiAlarmMode.setRightText(getAlarmType());
            updateAlarmSwitch();

            changeAlarmSensitivitySwitch();
            updateAlarmPushSwitch();
            updateAlarmMsgSwitch();
            updateAlarmPeriod();
        }
    }

    private void updateAlarmPeriod(){
        mLsiAlarmTime.setRightText(FunSDK.TS(parseAllDay() ? "time_day" : "time_diy"));
    }

    /**
     * Counts a schedule as all day only when the first section of each of the seven days equals
     * the full-day string. It reads mAlarmInfoBean without a null check; its only caller here runs
     * after the bean has been checked.
     */
    public boolean parseAllDay(){
        for (int j = 0; j < 7; j++) {
            if(!StringUtils.contrast(mAlarmInfoBean.EventHandler.TimeSection[j][0], "1 00:00:00-24:00:00")){
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the device level onto the three spinner values: up to 2 gives 1, 3 to 4 gives 3, and 5
     * to 6 gives 6. For example, Level 4 selects 3. A missing bean counts as -1 and selects 1, and
     * levels above 6 leave the spinner as it was.
     */
    private void changeAlarmSensitivitySwitch() {
        int sensitivity = -1;
        if (mAlarmInfoBean != null) {
            sensitivity = mAlarmInfoBean.Level;
        }
        if (sensitivity <= 2) {
            mSpAlarmSensitivity.setValue(1);
        } else if (sensitivity <= 4) {
            mSpAlarmSensitivity.setValue(3);
        } else if (sensitivity <= 6) {
            mSpAlarmSensitivity.setValue(6);
        }
        mLsiAlarmSensitivity.setRightText((CharSequence) mSpAlarmSensitivity.getSelectedKey());
    }

    private void updateAlarmMsgSwitch(){
        boolean enable = isAlarmMsgEnable();
        if(enable){
            mLsiAlarmMsgSwitch.setRightImage(1);
        }else{
            mLsiAlarmMsgSwitch.setRightImage(0);
        }
    }

    private boolean isAlarmMsgEnable(){
        if(mAlarmInfoBean != null){
            return mAlarmInfoBean.EventHandler.MessageEnable;
        }
        return false;
    }

    /**
     * When alarms are off, the panel is hidden only if the switch image already reads 0.
     */
    private void updateAlarmSwitch() {
        boolean enable = isAlarmEnable();
        if (enable) {
            SetViewVisibility(R.id.sv_alarm_push, View.VISIBLE);
            mLsiAlarmSwitch.setRightImage(1);
        } else if (mLsiAlarmSwitch.getRightValue() == 0) {
            SetViewVisibility(R.id.sv_alarm_push, View.GONE);
            mLsiAlarmSwitch.setRightImage(0);
        }
    }

    private void updateAlarmPushSwitch() {
        boolean enable = isAlarmPushEnable();
        if (enable) {
            mLsiPushSwitch.setRightImage(0);
        } else {
            mLsiPushSwitch.setRightImage(1);
        }
    }

    //通过sp存的数据判断是否开启推送
    public boolean isAlarmPushEnable() {
        boolean isEnable = SPUtil.getInstance(this).getSettingParam("device_push_" + GetCurDevId(), true);
        if (isEnable && XMPushManager.isAlarmLinked(GetCurDevId())){
            xmPushManager.linkAlarm(GetCurDevId(), G.ToString(mDeviceInfo.st_1_Devname), -1);
            return true;
        }
        return false;
    }

    public boolean isAlarmEnable() {
        if(null != mAlarmInfoBean){
            return mAlarmInfoBean.Enable;
        }
        return false;
    }

    /**
     * Builds the mode text from enabled actions, each followed by a slash: snapshot, record, beep
     * and flashing light. The beep needs both the ability and an enabled IntellAlertAlarm bean,
     * and the light needs both the ability and AlarmOutEnable. A trailing slash is trimmed, so
     * snapshot plus record reads "img/video" in the translated words. Without a motion bean the
     * text is empty.
     */
    public String getAlarmType(){
        String type = "";
        if(null != mAlarmInfoBean){
            StringBuffer sb = new StringBuffer();
            if(isSnapEnable()){
                sb.append(FunSDK.TS("type_img")).append("/");
            }
            if(isRecordEnable()){
                sb.append(FunSDK.TS("type_video")).append("/");
            }
            if(FunSDK.GetDevAbility(GetCurDevId(),"AlarmFunction/IntellAlertAlarm")>0){
                if(mIntelliAlertAlarmBean != null && mIntelliAlertAlarmBean.Enable){
                    sb.append(FunSDK.TS("Beep")).append("/");
                }
            }
            if(FunSDK.GetDevAbility(GetCurDevId(),"OtherFunction/AlarmOutUsedAsLed") > 0 && mAlarmInfoBean.EventHandler.AlarmOutEnable){
                sb.append(FunSDK.TS("TR_Alarm_Flashing_Light"));
            }
            type = sb.toString();
            if(type.endsWith("/")){
                type = type.substring(0,type.length()-1);
            }
        }
        return type;
    }

    /**
     * 是否支持抓图
     */
    public boolean isSnapEnable(){
        // Snapshot counts only if both the flag is set and the hex channel mask parses to a
        // positive value.
        if(null != mAlarmInfoBean
                && mAlarmInfoBean.EventHandler.SnapEnable
                && (G.getIntFromHex(mAlarmInfoBean.EventHandler.SnapShotMask) > 0)){//通过值是否大于0 , 判断是通道是否打开, 开启才允许用户进行抓图
            return true;
        }
        return false;
    }

    public boolean isRecordEnable(){
        // Recording follows the same rule as snapshots, using RecordEnable and the hex RecordMask.
        if(null != mAlarmInfoBean
                && mAlarmInfoBean.EventHandler.RecordEnable
                && (G.getIntFromHex(mAlarmInfoBean.EventHandler.RecordMask) > 0)){
            return true;
        }
        return false;
    }

    /**
     * Checked position 0 in the period dialog means all day; any other position is shown as
     * custom, whatever isModify says.
     */
    @Override
    public void onDismiss(boolean isModify) {
        //关闭时间段的时候展示时间段展示方式-全天的话展示“全天”文字，如果是自定义的话展示“自定义”
        mLsiAlarmTime.setRightText(FunSDK.TS(mDlgPeriod.getCheckedPosition() == 0 ? "time_day" : "time_diy"));
    }
}
