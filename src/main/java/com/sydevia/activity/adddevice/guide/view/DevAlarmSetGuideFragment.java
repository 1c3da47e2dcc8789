/*
 * Shows the alarm-push step of the guide and reports back to the host through
 * AfterAddDevGuideContract. The host must call initData before the view is created, because the
 * presenter it makes is used as soon as the view exists. Creating the view shows a loading dialog
 * and requests the current alarm settings, and the result sets the switch image from the
 * presenter. Each tap on the switch sends the new push state at once. saveData stores the
 * settings, and its result tells the host to finish.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.adddevice.guide.contract.AfterAddDevGuideContract;
import com.sydevia.activity.adddevice.guide.contract.DevAlarmSetGuideContract;
import com.sydevia.activity.adddevice.guide.presenter.DevAlarmSetGuidePresenter;
import com.sydevia.dialog.XMPromptDlg;

public class DevAlarmSetGuideFragment extends BaseFragment implements ButtonCheck.OnButtonClickListener, DevAlarmSetGuideContract.IDevAlarmSetGuideView {

    private ListSelectItem lsiAlarmPushSwitch;

    private AfterAddDevGuideContract afterAddDevGuideContract;
    private DevAlarmSetGuidePresenter presenter;

    /**
     * The host contract is kept only to call onFinish once saving completes.
     */
    public DevAlarmSetGuideFragment(AfterAddDevGuideContract afterAddDevGuideContract) {
        this.afterAddDevGuideContract = afterAddDevGuideContract;
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_after_add_dev_alarm_set_guide, null);
        initView();
        initListener();
        LoadingDialog.getInstance(getActivity()).show();
        presenter.getAlarmSet();
        return mLayout;
    }

    private void initView(){
        lsiAlarmPushSwitch = mLayout.findViewById(R.id.lsi_alarm_push_switch);
    }

    private void initListener(){
        // 推送开关
        lsiAlarmPushSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch: 0 becomes 1 and any other value becomes 0. For example, a
                // right value of 1 gives 0, so the image is set to 0 and push is requested off.
                int rightValue = lsiAlarmPushSwitch.getRightValue() == 0 ? 1 : 0;
                lsiAlarmPushSwitch.setRightImage(rightValue == 0 ? 0 : 1);
                presenter.setAlarmPush(rightValue == 0 ? false : true);
            }
        });
    }

    public void initData(String devId) {
        presenter = new DevAlarmSetGuidePresenter(this);
        presenter.setDevId(devId);
    }

    public void saveData() {
        LoadingDialog.getInstance(getActivity()).show();
        presenter.saveAlarmSet();
    }

    public boolean isPushOpen(){
        // Before initData there is no presenter, so push reads as off, and the host then shows its
        // no-push prompt.
        if (presenter != null){
            return presenter.isPushOpen();
        }
        return false;
    }

    @Override
    public void onGetAlarmSetResult(boolean isSuccess, int errorCode) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        lsiAlarmPushSwitch.setRightImage(presenter.isPushOpen() ? 1 : 0);
    }

    @Override
    public void onSaveAlarmSetResult(boolean isSuccess, int errorCode) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // The host finishes whatever isSuccess holds, so a failed save still leaves the guide.
        if (afterAddDevGuideContract != null){
            afterAddDevGuideContract.onFinish();
        }
    }

    @Override
    public void onSetAlarmPushResult(boolean isSuccess, int errorCode) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // Only error code -1 shows the message that push requires an account login; other results
        // just close the loading dialog.
        if (errorCode == -1) {
            XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Is_Not_Login_By_Accout_Can_Not_Push"), null);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean isChecked) {
        return true;
    }
}
