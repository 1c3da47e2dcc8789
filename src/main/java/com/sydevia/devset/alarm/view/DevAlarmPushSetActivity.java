/*
 * Builds and runs the alarm and push settings screen for the current device and channel. initView
 * binds the rows, initListener wires each row to a toggle or dialog, and initData creates a
 * DevAlarmPushSetPresenter that loads the configuration. The presenter reports back through the
 * on* view callbacks, which redraw the switches from its state. Toggles flip a row's image and
 * pass the new value to the presenter, and the title bar's right button saves through it. For WBS
 * devices the screen also keeps alive and listens for channel state, and runs initData again on
 * the first state-4 report.
 */
package com.sydevia.devset.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.mobile.base.BaseConfigActivity;
import com.mobile.base.presenter.BasePresenter;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ItemTitleView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.xm.device.idr.utils.RingUtils;
import com.sydevia.devset.alarm.contract.DevAlarmPushSetConstract;
import com.sydevia.devset.alarm.presenter.DevAlarmPushSetPresenter;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.AlarmIntervalDlg;
import com.sydevia.dialog.AlarmPeriodDlg;
import com.sydevia.dialog.AlarmTypeDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.SelectXMNotifyRingFragment;
import com.sydevia.manager.ring.AlarmRingManager;
import com.sydevia.manager.ring.AlarmRingPlayManager;
import com.sydevia.utils.AppPermissionUtils;
import com.sydevia.utils.Define;

public class DevAlarmPushSetActivity
        extends BaseConfigActivity
        implements DevAlarmPushSetConstract.IDevAlarmPushSetView {

    private XTitleBar mXTitleBar;
    private ListSelectItem mLsiAlarmSwitch;
    private ListSelectItem mLsiHumanDetectSwitch;
    private ListSelectItem mLsiAlarmMsgSwitch;
    private ListSelectItem mLsiPushSwitch;
    private ListSelectItem mLsiAdvanced;
    private ListSelectItem mLsiAlarmMode;
    private ListSelectItem mLsiAlarmInterval;
    private ListSelectItem mLsiAlarmTime;
    private ListSelectItem mLsiAlarmSensitivity;
    private ListSelectItem mLsiAlarmTrack;
    private ListSelectItem mListRemoteCallAlarm;
    private ItemTitleView mItvAlarmSetTip;
    private ListSelectItem mLsiHumanDetectRule;
    private ListSelectItem mLsiWechatSwitch;
    private ListSelectItem mLsiLineSwitch;
    private ListSelectItem mLsiPushNotifySet;          // 推送铃声
    private ListSelectItem mLsiOldPushNotifySet;          // 旧推送铃声

    /**
     * Created in initData and replaced if initData runs again, so handlers must read this field at
     * click time rather than keep an old reference.
     */
    private DevAlarmPushSetPresenter mPresenter;
    private AlarmTypeDlg mAlarmTypeDlg;
    private AlarmIntervalDlg mAlarmIntervalDlg;
    private AlarmPeriodDlg mDlgPeriod;
    /**
     * Created on the first request to enable WeChat push and reused after that.
     */
    private AlarmGuideDialog mWeChatGuideDlg;
    /**
     * Spinner inside the sensitivity row; its labels map to the values 6, 3 and 1 set in
     * initExtraAlarmSensitivity.
     */
    private ExtraSpinner mSpAlarmSensitivity;

    /**
     * The order matters: views must be bound before listeners are attached. initData comes last,
     * and the spinner listener only reads mPresenter when clicked, by which time initData has set
     * it.
     */
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_alarm_push_set);
        initView();
        initListener();
        initData();
    }

    // 初始化控件
    private void initView() {
        mXTitleBar = (com.ui.controls.XTitleBar) this.findViewById(R.id.xb_dev_alarm_push_title);

        mLsiAlarmSwitch = findViewById(R.id.lsi_alarm_switch);
        mLsiHumanDetectSwitch = findViewById(R.id.lsi_detect_switch);
        mLsiAlarmMsgSwitch = findViewById(R.id.lsi_dev_push_switch);
        mLsiWechatSwitch = findViewById(R.id.lsi_push_wechat);
        mLsiLineSwitch = findViewById(R.id.lsi_push_line);
        mLsiPushSwitch = findViewById(R.id.lsi_push_switch);
        mLsiAdvanced = findViewById(R.id.lsi_advanced);
        mLsiAlarmMode = findViewById(R.id.lsi_alarm_mode);
        mLsiHumanDetectRule = findViewById(R.id.lsi_human_detection_rule);
        mLsiAlarmInterval = findViewById(R.id.lsi_alarm_interval);
        mLsiAlarmTime = findViewById(R.id.lsi_alarm_time);
        mLsiAlarmSensitivity = findViewById(R.id.lsi_alarm_sensitivity);
        mLsiAlarmTrack = findViewById(R.id.lsi_human_detection_track);
        mItvAlarmSetTip = findViewById(R.id.itv_alarm_set_tip);
        mListRemoteCallAlarm = findViewById(R.id.remote_call_alarm_set);
        mLsiPushNotifySet = findViewById(R.id.lsi_push_notify_set);
        mLsiOldPushNotifySet = findViewById(R.id.lsi_old_push_notify_set);

        initExtraAlarmSensitivity();
        initPushNotifySet();
    }

    /**
     * The three labels pair by position with 6, 3 and 1, so "High" sends 6 and "Low" sends 1.
     */
    private void initExtraAlarmSensitivity() {
        String[] arrays = new String[3];
        arrays[0] = FunSDK.TS("Intelligent_level_Height");
        arrays[1] = FunSDK.TS("Intelligent_level_Middle");
        arrays[2] = FunSDK.TS("Intelligent_level_Low");
        Integer[] values = {6, 3, 1};

        mSpAlarmSensitivity = mLsiAlarmSensitivity.getExtraSpinner();
        mSpAlarmSensitivity.initData(arrays, values);
        // Reads a per-device saved position, keyed by "turn_around_speed" plus the device id, with
        // 1 as the default. A stored 3 or more is treated as position 0, so a stored 5 shows
        // "High".
        int index = SPUtil.getInstance(getApplicationContext()).getSettingParam("turn_around_speed" + GetCurDevId(), 1);
        if (index >= 3)
            index = 0;
        mSpAlarmSensitivity.setValue(index);
        mLsiAlarmSensitivity.setRightText(arrays[index]);
        mLsiAlarmSensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLsiAlarmSensitivity.toggleExtraView();
            }
        });
        mSpAlarmSensitivity.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String label, Integer value) {
                getLoadingDlg().show();
                // Sends the level value rather than the list position, so picking the middle entry
                // sends 3. The label is updated at once without waiting for a reply.
                mPresenter.setAlarmSensitivityLevel(value);
                mLsiAlarmSensitivity.setRightText(label);
                mLsiAlarmSensitivity.toggleExtraView(true);
            }
        });
    }

    /**
     * Only push types 1 and 2 show a ringtone row, and only one of the two rows is shown.
     */
    private void initPushNotifySet() {
        int pushType = DataCenter.getInstance().getPushType();
        if (pushType == 1 || pushType == 2) {
            // From Android O the sound belongs to the notification channel, so this row links to
            // the system settings. Older versions get the in-app ringtone picker row instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mLsiPushNotifySet.setVisibility(View.VISIBLE);
            } else {
                mLsiOldPushNotifySet.setVisibility(View.VISIBLE);
                // A null name means no ringtone has been saved, so the row shows "follow system".
                String name = AlarmRingManager.getInstance(this).getCurSaveRingName(this);
                if (name != null) {
                    mLsiOldPushNotifySet.setRightText(name);
                } else {
                    mLsiOldPushNotifySet.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }
    }

    // 初始化监听
    private void initListener() {
        // Back on the title bar first closes an open sensitivity spinner, and only leaves the
        // screen when no spinner is open.
        mXTitleBar.setLeftClick(() -> {
            if (mLsiAlarmSensitivity.isExtraViewShow()) {
                mLsiAlarmSensitivity.toggleExtraView(true);
            } else {
                finish();
            }
        });
        // The loading dialog stays up until onSaveConfigResult dismisses it.
        mXTitleBar.setRightTvClick(() -> {
            getLoadingDlg().show();
            mPresenter.saveConfig();
        });
        mLsiAlarmSwitch.setOnClickListener(v -> changeAlarmSwitch());
        mLsiAdvanced.setOnClickListener(v -> changeAdvancedState());
        mLsiAlarmMsgSwitch.setOnClickListener(v -> changeAlarmMsgSwitch());
        mLsiAlarmMode.setOnClickListener(v -> showAlarmTypeDlg());
        mLsiPushSwitch.setOnClickListener(v -> changeAlarmPushSwitch());
        mLsiAlarmInterval.setOnClickListener(v -> showAlarmIntervalDlg());
        mLsiAlarmTime.setOnClickListener(v -> showAlarmTimeDlg());
        mListRemoteCallAlarm.setOnClickListener(v -> changeAlarmRemoteCall());
        mLsiHumanDetectSwitch.setOnClickListener(v -> changeHumanDetectSwitch());
        mLsiHumanDetectRule.setOnClickListener(v -> {//仅展示规则设置
            Intent intent = new Intent(DevAlarmPushSetActivity.this, IntelligentVigilanceActivity.class);
            intent.putExtra("is_only_show_rule", true);
            intent.putExtra("detection_title", FunSDK.TS("TR_Rule_Setting"));
            startActivity(intent);
        });
        mLsiAlarmTrack.setOnClickListener(v -> changeAlarmTrackSwitch());
        mLsiWechatSwitch.setOnClickListener(v -> changeWeChatPushSwitch());
        mLsiLineSwitch.setOnClickListener(v -> changeLinePushSwitch());
        mLsiPushNotifySet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ringtone rows do nothing except show this toast when the device has no
                // alarm-push permission.
                if (!DataCenter.getInstance().hasPermissionAlarmPush(GetCurDevId())) {
                    android.widget.Toast.makeText(DevAlarmPushSetActivity.this,
                            FunSDK.TS("TR_No_Push_Permission_Tip"), android.widget.Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Tries to open the "AlarmPush" channel settings, and falls back to the general
                // app settings page when that returns false.
                if (!XUtils.goToNotificationSettings("AlarmPush", getApplicationContext())) {
                    AppPermissionUtils.goToMobileSetting(getApplicationContext());
                }
            }
        });

        mLsiOldPushNotifySet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataCenter.getInstance().hasPermissionAlarmPush(GetCurDevId())) {
                    android.widget.Toast.makeText(DevAlarmPushSetActivity.this,
                            FunSDK.TS("TR_No_Push_Permission_Tip"), android.widget.Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Adds the picker over the whole content view and puts it on the back stack, so
                // Back removes it. onBackPressed then refreshes the ringtone name.
                SelectXMNotifyRingFragment f = new SelectXMNotifyRingFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, f).addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName()).commit();
            }
        });
    }

    // 初始化数据
    private void initData() {
        String devId = GetCurDevId();
        if (mPresenter != null) {
            // A second run, on a WBS channel's first state report, replaces the first presenter
            // and alarm type and interval dialogs.
            mPresenter.release();
            mAlarmTypeDlg.release();
            mAlarmIntervalDlg.release();
        }
        // The presenter must exist before the dialogs below, because AlarmTypeDlg is built with
        // the presenter's device id.
        mPresenter = new DevAlarmPushSetPresenter(this);
        mPresenter.setDevId(devId);
        mPresenter.setChannel(GetCurChnId());
        mPresenter.getConfig();

        String motionThink = FunSDK.TS("Video_Motion");
        mItvAlarmSetTip.setText(String.format(FunSDK.TS("TR_Alarm_Set"), motionThink));

        mAlarmTypeDlg = new AlarmTypeDlg(this, mPresenter.getDevId());
        mAlarmTypeDlg.setTypeLs(type -> dealWithAlarmTypeSelected(type));

        mAlarmIntervalDlg = new AlarmIntervalDlg(this);
        mAlarmIntervalDlg.setIntervalLs(value -> {
            mLsiAlarmInterval.setRightText(value);
        });

        mDlgPeriod = new AlarmPeriodDlg(this);

        boolean support = mPresenter.isSupportHumanDetect();
        mXTitleBar.setTitleText(FunSDK.TS(support ? "TR_Smart_Alarm" : "TR_Normal_Alarm"));
        // The advanced row starts in state 1, so the first tap through changeAdvancedState hides
        // ll_advanced.
        mLsiAdvanced.setRightImage(1);
        // onGetMotionDetectResult dismisses this dialog when the configuration arrives.
        getLoadingDlg().show();
    }

    /**
     * The row is not flipped here. onSetLineSwitchResult sets it from the reply and dismisses the
     * loading dialog.
     */
    private void changeLinePushSwitch() {
        getLoadingDlg().show();
        if (mLsiLineSwitch.getRightValue() == 1) {
            mPresenter.closeLinePush();
        } else {
            mPresenter.openLinePush();
        }
    }

    private void changeAlarmSwitch() {
        getLoadingDlg().show();
        // The whole sv_alarm_push panel is shown or hidden with the master switch. Any other value
        // leaves the row untouched.
        if (mLsiAlarmSwitch.getRightValue() == 1) {
            SetViewVisibility(R.id.sv_alarm_push, View.GONE);
            mLsiAlarmSwitch.setRightImage(0);
            mPresenter.setAlarmEnable(false);
        } else if (mLsiAlarmSwitch.getRightValue() == 0) {
            SetViewVisibility(R.id.sv_alarm_push, View.VISIBLE);
            mLsiAlarmSwitch.setRightImage(1);
            mPresenter.setAlarmEnable(true);
        }
    }

    /**
     * Puts the device level into one of three buckets: up to 2 is Low (1), 3 to 4 is Middle (3),
     * and 5 to 6 is High (6). A level of 5 selects 6, and the label is read back from the spinner.
     * A level above 6 leaves the selection as it was.
     */
    private void changeAlarmSensitivitySwitch() {
        int level = mPresenter.getAlarmSensitivityLevel();
        if (level <= 2) {
            mSpAlarmSensitivity.setValue(1);
        } else if (level <= 4) {
            mSpAlarmSensitivity.setValue(3);
        } else if (level <= 6) {
            mSpAlarmSensitivity.setValue(6);
        }
        mLsiAlarmSensitivity.setRightText((CharSequence) mSpAlarmSensitivity.getSelectedKey());
    }

    /**
     * Expanding the section hides this row's bottom line, and collapsing it shows the line again.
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
     * Each of these dialog rows acts as a toggle: a tap while the dialog is open closes it.
     */
    private void showAlarmTypeDlg() {
        if (!mAlarmTypeDlg.isShowing()) {
            // The dialog is given the presenter's current alarm info each time it opens, so it
            // shows the latest loaded values.
            mAlarmTypeDlg.show(mPresenter.getAlarmInfo());
        } else {
            mAlarmTypeDlg.dismiss();
        }
    }

    private void showAlarmIntervalDlg() {
        if (!mAlarmIntervalDlg.isShowing()) {
            mAlarmIntervalDlg.show();
        } else {
            mAlarmIntervalDlg.dismiss();
        }

    }

    private void showAlarmTimeDlg() {

        if (!mDlgPeriod.isShowing()) {
            mDlgPeriod.show(mPresenter.getAlarmInfo());
        } else {
            mDlgPeriod.dismiss();
        }

    }


    private void changeAlarmMsgSwitch() {
        if (mLsiAlarmMsgSwitch.getRightValue() == 1) {
            mLsiAlarmMsgSwitch.setRightImage(0);
            mPresenter.setAlarmMsgEnable(false);
        } else {
            mLsiAlarmMsgSwitch.setRightImage(1);
            mPresenter.setAlarmMsgEnable(true);
        }
    }

    /**
     * On this row, image 1 means push is off, the reverse of the other switches. Turning the row
     * off enables push straight away. Turning it on, which disables push, first asks for
     * confirmation, and cancelling (null listener) changes nothing.
     */
    private void changeAlarmPushSwitch() {
        if (!DataCenter.getInstance().hasPermissionAlarmPush(GetCurDevId())) {
            android.widget.Toast.makeText(this,
                    FunSDK.TS("TR_No_Push_Permission_Tip"), android.widget.Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (mLsiPushSwitch.getRightValue() == 1) {
            mLsiPushSwitch.setRightImage(0);
            mPresenter.setAlarmPushEnable(true);
        } else {
            XMPromptDlg.onShow(this, FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLsiPushSwitch.setRightImage(1);
                    mPresenter.setAlarmPushEnable(false);
                }
            }, null);
        }
    }

    private void changeHumanDetectSwitch() {
        if (mLsiHumanDetectSwitch.getRightValue() == 1) {
            mLsiHumanDetectSwitch.setRightImage(0);
            mPresenter.setHumanDetectEnable(false);
        } else {
            // Turning human detection on while track detection is enabled needs the user's
            // confirmation. Without track detection it is enabled directly.
            if (mPresenter.isDetectTrackEnable()) {
                // 需要弹窗提示用户
                XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Human_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLsiHumanDetectSwitch.setRightImage(1);
                        mPresenter.setHumanDetectEnable(true);
                    }
                }, null);
            } else {
                mLsiHumanDetectSwitch.setRightImage(1);
                mPresenter.setHumanDetectEnable(true);
            }

        }
    }

    private void changeAlarmTrackSwitch() {
        if (mLsiAlarmTrack.getRightValue() == 1) {
            mLsiAlarmTrack.setRightImage(0);
            mPresenter.setAlarmTrackEnable(false);
        } else {
            mLsiAlarmTrack.setRightImage(1);
            mPresenter.setAlarmTrackEnable(true);
        }
    }

    private void changeWeChatPushSwitch() {
        if (mLsiWechatSwitch.getRightValue() == 1) {
            getLoadingDlg().show();
            mPresenter.closeWeChatPush();
        } else {
            // Both the confirm and cancel buttons of the guide go on to enable WeChat push, so the
            // guide only informs. The isAdded check stops a second tap from adding the same
            // fragment twice.
            if (mWeChatGuideDlg == null) {
                mWeChatGuideDlg = new AlarmGuideDialog();
                mWeChatGuideDlg.setOperateListener(new AlarmGuideDialog.RespondResultListener() {
                    @Override
                    public void onConfirm() {
                        getLoadingDlg().show();
                        mPresenter.openWeChatPush();
                    }

                    @Override
                    public void onCancel() {
                        getLoadingDlg().show();
                        mPresenter.openWeChatPush();
                    }
                });
            }
            if (!mWeChatGuideDlg.isAdded()) {
                mWeChatGuideDlg.show(getSupportFragmentManager(), "guideDialog");
            }
        }
    }

    private void changeAlarmRemoteCall() {
        if (mListRemoteCallAlarm.getRightValue() == 1) {
            mListRemoteCallAlarm.setRightImage(0);
            mPresenter.setAlarmRemoteCallEnable(false);

        } else {
            mListRemoteCallAlarm.setRightImage(1);
            mPresenter.setAlarmRemoteCallEnable(true);
        }

    }

    /**
     * Enabled human detection shows the rule row, and the track row too if the device supports
     * tracking. The tip and titles then name human detection. When it is disabled, both rows are
     * hidden and the tip goes back to motion detection.
     */
    private void updateHumanDetectSwitch() {

        if (mPresenter.isHumanDetectEnable()) {
            mLsiHumanDetectSwitch.setRightImage(1);
            mLsiHumanDetectRule.setVisibility(View.VISIBLE);
            mLsiAlarmTrack.setVisibility(mPresenter.isTrackSupport() ? View.VISIBLE : View.GONE);

            mItvAlarmSetTip.setText(String.format(FunSDK.TS("TR_Alarm_Set"), FunSDK.TS("Human_Detection")));
            mLsiHumanDetectRule.setTitle(String.format("%s(%s)", FunSDK.TS("TR_Rule_Setting"), FunSDK.TS("Human_Detection")));
            mLsiAlarmTrack.setTitle(String.format("%s(%s)", FunSDK.TS("Show_traces"), FunSDK.TS("Human_Detection")));
        } else {
            mLsiHumanDetectSwitch.setRightImage(0);
            mLsiHumanDetectRule.setVisibility(View.GONE);
            mLsiAlarmTrack.setVisibility(View.GONE);

            String motionThink = FunSDK.TS("Video_Motion");
            mItvAlarmSetTip.setText(String.format(FunSDK.TS("TR_Alarm_Set"), motionThink));
        }


    }

    /**
     * The off branch only acts when the row already reads 0. Callers therefore set the row image
     * from the presenter before calling this.
     */
    private void updateAlarmSwitch() {
        if (mPresenter.isAlarmEnable()) {
            SetViewVisibility(R.id.sv_alarm_push, View.VISIBLE);
            mLsiAlarmSwitch.setRightImage(1);
        } else if (mLsiAlarmSwitch.getRightValue() == 0) {
            SetViewVisibility(R.id.sv_alarm_push, View.GONE);
            mLsiAlarmSwitch.setRightImage(0);
        }
    }

    private void updateAlarmMsgSwitch() {
        if (mPresenter.isAlarmMsgEnable()) {
            mLsiAlarmMsgSwitch.setRightImage(1);
        } else {
            mLsiAlarmMsgSwitch.setRightImage(0);
        }
    }

    /**
     * Uses the reverse mapping of this row: push enabled shows image 0.
     */
    private void updateAlarmPushSwitch() {
        if (mPresenter.isAlarmPushEnable()) {
            mLsiPushSwitch.setRightImage(0);
        } else {
            mLsiPushSwitch.setRightImage(1);
        }
    }

    private void updateAlarmTrackSwitch() {
        if (mPresenter.isAlarmTrackEnable()) {
            mLsiAlarmTrack.setRightImage(1);
        } else {
            mLsiAlarmTrack.setRightImage(0);
        }

    }

    private void updateAlarmRemoteCall() {

        if (mPresenter.isAlarmRemoteCallEnable()) {
            mListRemoteCallAlarm.setRightImage(1);
        } else {
            mListRemoteCallAlarm.setRightImage(0);
        }
    }

    @Override
    public void onGetMotionDetectResult(boolean hasData) {
        getLoadingDlg().dismiss();
        if (hasData) {
            // Sets the master row from the presenter first, so updateAlarmSwitch's off branch,
            // which checks the row's current value, can hide the panel.
            mLsiAlarmSwitch.setRightImage(mPresenter.isAlarmEnable() ? 1 : 0);
            mLsiAlarmMode.setRightText(mPresenter.getAlarmType());

            updateAlarmSwitch();
            changeAlarmSensitivitySwitch();
            updateAlarmPushSwitch();
            updateAlarmMsgSwitch();
        }

    }

    @Override
    public void onGetHumanDetectResult(boolean hasData) {
        if (hasData) {
            mLsiHumanDetectSwitch.setVisibility(View.VISIBLE);
            updateHumanDetectSwitch();
            updateAlarmTrackSwitch();
        } else {
            mLsiHumanDetectSwitch.setVisibility(View.GONE);
        }

    }

    @Override
    public void onGetAlarmRemoteCallResult(boolean hasData) {
        if (hasData) {
            mListRemoteCallAlarm.setVisibility(View.VISIBLE);
            updateAlarmRemoteCall();
        } else {
            mListRemoteCallAlarm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveConfigResult(boolean success) {
        getLoadingDlg().dismiss();
        android.widget.Toast.makeText(this, FunSDK.TS(success ? "Save_Success" : "Data_exception"), android.widget.Toast.LENGTH_LONG).show();
        if (mLsiHumanDetectSwitch.getVisibility() == View.VISIBLE) {
            updateHumanDetectSwitch();//更新智能报警布防的标题
            updateAlarmSwitch();
        }
    }

    @Override
    public void onGetConfigFailed() {
        android.widget.Toast.makeText(this, FunSDK.TS("Data_exception"), android.widget.Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onShowWeChat(boolean isShow) {
        mLsiWechatSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowLinePush(boolean isShow) {
        mLsiLineSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetWeChatSwitchResult(boolean isOpen) {
        mLsiWechatSwitch.setRightImage(isOpen ? 1 : 0);
    }

    @Override
    public void onSetWeChatSwitchResult(boolean success) {
        getLoadingDlg().dismiss();
        mLsiWechatSwitch.setRightImage(success ? 1 : 0);
        android.widget.Toast.makeText(this, FunSDK.TS("Save_Success"), android.widget.Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGetLineSwitchResult(boolean isOpen) {
        mLsiLineSwitch.setRightImage(isOpen ? 1 : 0);
    }

    /**
     * Opening LINE push when no account is linked leaves the switch on but shows a prompt to bind.
     */
    @Override
    public void onSetLineSwitchResult(boolean isLink, boolean isOpen) {
        getLoadingDlg().dismiss();
        mLsiLineSwitch.setRightImage(isOpen ? 1 : 0);
        if (isOpen && !isLink) {
            XMPromptDlg.onShow(this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), null);
        }
    }

    @Override
    public void onUpdatePushSwitch(boolean isOpen) {
        mLsiPushSwitch.setRightImage(isOpen ? 0 : 1);
    }

    private void dealWithAlarmTypeSelected(String type) {
        mLsiAlarmMode.setRightText(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three results are handled here: 100 returns the alarm voice type to the type dialog, 5
        // returns an edited time period, and 101 returns the alarm light time.
        if (requestCode == 100) { //返回报警声音类型
            if (resultCode == RESULT_OK && data != null) {
                int type = data.getIntExtra("voiceType", 0);
                mAlarmTypeDlg.setVoiceType(type);
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                TimeItem timeInfo = (TimeItem) data.getSerializableExtra("timeInfo");
                int mPosition = data.getIntExtra("mPosition", -1);
                // The edited item is applied to the period dialog, then written into the dialog's
                // alarm-info time sections at mPosition + 1. Position 0 therefore goes to section
                // 1.
                mDlgPeriod.update(mPosition, timeInfo);
                timeInfo.setTimeSection(mPosition + 1, mDlgPeriod.mAlarmInfo.EventHandler.TimeSection);
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            int time = data.getIntExtra("alarmLightTime", 0);
            mAlarmTypeDlg.setAlarmLightTime(time);
        }
    }

    /**
     * The ringtone may have changed in the picker fragment, so the saved ring index
     * ("XM_NOTIFY_RING", default -1) is turned into a URI and loaded into the play manager before
     * the label is refreshed. Any exception is only printed, and Back still goes ahead.
     */
    @Override
    public void onBackPressed() {
        // 可能修改了铃声
        if (mLsiOldPushNotifySet.getVisibility() == View.VISIBLE) {
            try {
                Uri uri = RingUtils.getRingtoneUri(DevAlarmPushSetActivity.this,
                        SPUtil.getInstance(DevAlarmPushSetActivity.this)
                                .getSettingParam("XM_NOTIFY_RING", -1));
                AlarmRingPlayManager.getInstance(DevAlarmPushSetActivity.this)
                        .createRingtone(uri);

                // 重新设置
                String name = AlarmRingManager.getInstance(DevAlarmPushSetActivity.this).getCurSaveRingName(DevAlarmPushSetActivity.this);
                if (name != null) {
                    mLsiOldPushNotifySet.setRightText(name);
                } else {
                    mLsiOldPushNotifySet.setRightText(FunSDK.TS("follow_system"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    /**
     * Requires initData to have run, since the presenter and both dialogs are used without null
     * checks.
     */
    @Override
    public void onDestroy() {
        mPresenter.release();
        mAlarmTypeDlg.release();
        mAlarmIntervalDlg.release();
        super.onDestroy();
    }

    /**
     * Keep-alive and channel-state listening are both turned on only for WBS device types.
     */
    @Override
    protected boolean isNeedKeepAlive() {
        return Define.isWBS(DataCenter.getInstance().getDeviceType(GetCurDevId()));
    }

    @Override
    protected boolean isNeedListenChnState() {
        return Define.isWBS(DataCenter.getInstance().getDeviceType(GetCurDevId()));
    }

    /**
     * Reports for other devices are ignored. The first state-4 report re-runs initData, which
     * releases and rebuilds the presenter and dialogs. isChnStateInit stops any later state-4
     * reports from doing it again.
     */
    @Override
    public void onChannelState(String devId, int chn, int state, boolean isOnline) {
        if (!StringUtils.contrast(GetCurDevId(), devId)) {
            return;
        }
        if (state == 4 && !isChnStateInit) {
            initData();
            getLoadingDlg().dismiss();
            isChnStateInit = true;
        }
    }

    @Override
    public void OnClicked(int viewId) {
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    /**
     * The base class gets no presenter; this screen keeps its own in mPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Lets the prompt dialogs in changeHumanDetectSwitch use this activity as their context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void permissionForbidden(Permission permission) {
    }

    @Override
    protected void permissionGranted(Permission permission) {
    }

    @Override
    protected void permissionResult(boolean granted, Permission permission) {
    }

}
