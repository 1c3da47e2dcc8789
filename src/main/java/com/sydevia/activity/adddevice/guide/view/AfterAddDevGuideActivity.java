/*
 * Runs the two-step guide shown after a device is added: a record-mode step, then an alarm-push
 * step, both placed in the same content container. initData reads the device id from the launching
 * intent and stores it as DataCenter's current device. It then opens the record step, or goes
 * straight to the alarm step when "isJustShowAlarmSet" is true. The one complete button saves
 * whichever step fragment is visible. The fragments answer through onNext, which moves to the
 * alarm step, and onFinish, which returns to MainActivity.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.contract.AfterAddDevGuideContract;
import com.sydevia.devset.IDRBaseActivity;
import com.sydevia.dialog.XMPromptDlg;

public class AfterAddDevGuideActivity extends IDRBaseActivity implements AfterAddDevGuideContract {

    private BtnColorBK btnComplete;
    private FragmentManager fragmentManager;
    private DevRecordSetGuideFragment devRecordSetGuideFragment;
    private DevAlarmSetGuideFragment devAlarmSetGuideFragment;
    private String devId;

    @Override
    protected void initActivity() {
        // The layout must be set before initView looks up views. initView must run before
        // initData, because showAlarmPushGuideFragment uses btnComplete and fragmentManager.
        setContentView(R.layout.activity_after_add_dev_guide);
        initView();
        initData();
    }

    @Override
    protected void createWeakResult(boolean bOK) {

    }

    private void initView() {
        btnComplete = findViewById(R.id.btn_guide_complete);
        btnComplete.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * The fragment is built once, and initData runs on it before it is committed, since its view
     * creation calls the presenter that initData creates. The class-name tag tells whether the
     * fragment is already attached: if not it is added, otherwise it is only shown again when
     * hidden.
     */
    private void showRecordSetGuideFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (devRecordSetGuideFragment == null) {
            devRecordSetGuideFragment = new DevRecordSetGuideFragment(this);
            devRecordSetGuideFragment.initData(devId);
        }
        if (fragmentManager.findFragmentByTag(DevRecordSetGuideFragment.class.getName()) == null) {
            ft.add(R.id.after_add_dev_guide_content, devRecordSetGuideFragment, DevRecordSetGuideFragment.class.getName()).commit();
        } else {
            if (devRecordSetGuideFragment.isHidden()) {
                ft.show(devRecordSetGuideFragment).commit();
            }
        }
    }

    private void showAlarmPushGuideFragment() {
        // The alarm step is the last one, so the button's label changes to "Complete".
        btnComplete.setText(FunSDK.TS("Complete"));
        // The record step is hidden rather than removed, so only the alarm step stays visible;
        // OnClicked picks which step to save by visibility.
        if (devRecordSetGuideFragment != null) {
            FragmentTransaction ft1 = fragmentManager.beginTransaction();
            ft1.setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out);
            ft1.hide(devRecordSetGuideFragment).commit();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out);
        if (devAlarmSetGuideFragment == null) {
            devAlarmSetGuideFragment = new DevAlarmSetGuideFragment(this);
            devAlarmSetGuideFragment.initData(devId);
        }
        if (fragmentManager.findFragmentByTag(DevAlarmSetGuideFragment.class.getName()) == null) {
            ft.add(R.id.after_add_dev_guide_content, devAlarmSetGuideFragment, DevAlarmSetGuideFragment.class.getName()).commit();
        } else {
            if (devAlarmSetGuideFragment.isHidden()) {
                ft.show(devAlarmSetGuideFragment).commit();
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent there is no device id, so the activity closes before any step is
        // shown.
        if (intent == null) {
            finish();
            return;
        }
        devId = intent.getStringExtra("devId");
        // The current device id is set before either step fragment is created.
        DataCenter.getInstance().setCurDevId(devId);
        if (intent.getBooleanExtra("isJustShowAlarmSet", false)) {
            showAlarmPushGuideFragment();
        } else {
            showRecordSetGuideFragment();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            // The record step is checked first. At most one step is visible after the fragment
            // switch, so only one save runs per tap.
            case R.id.btn_guide_complete:
                // 录像设置
                if (devRecordSetGuideFragment != null && devRecordSetGuideFragment.isVisible()) {
                    // storage state 2: storage error, 1: no SD card
                    if (devRecordSetGuideFragment.getStorageState() == 2) {
                        // With storage state 2 or 1, saving waits for the user to confirm in the
                        // prompt. Any other state saves at once.
                        XMPromptDlg.onShow(AfterAddDevGuideActivity.this, FunSDK.TS("TR_Storage_Error"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                devRecordSetGuideFragment.saveData();
                            }
                        });
                    } else if (devRecordSetGuideFragment.getStorageState() == 1) {
                        XMPromptDlg.onShow(AfterAddDevGuideActivity.this, FunSDK.TS("TR_Storage_NO_SD"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                devRecordSetGuideFragment.saveData();
                            }
                        });
                    } else {
                        devRecordSetGuideFragment.saveData();
                    }
                    // 报警设置
                } else if (devAlarmSetGuideFragment != null && devAlarmSetGuideFragment.isVisible()) {
                    // If push is off, the save runs only from the prompt's confirm listener, so
                    // the user is warned before finishing without push.
                    if (!devAlarmSetGuideFragment.isPushOpen()){
                        XMPromptDlg.onShow(this, FunSDK.TS("TR_No_Push_Tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                devAlarmSetGuideFragment.saveData();
                            }
                        }, null);
                    } else {
                        devAlarmSetGuideFragment.saveData();
                    }
                }
                break;
        }
    }

    @Override
    public void onNext() {
        // The record fragment calls this after a save, or when loading its settings fails, so that
        // step is skipped.
        showAlarmPushGuideFragment();
    }

    @Override
    public void onFinish() {
        // MainActivity is opened, then MyApplication is asked to return to it by its simple class
        // name.
        openActivity(MainActivity.class);
        MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
    }
}
