/*
 * Shows the record-mode step of the guide, with three mutually exclusive mode buttons whose array
 * index is the mode value sent to and read from the presenter. initData must run before the view
 * is created, because initView and MyOnCreate both use the presenter. Creating the view shows a
 * loading dialog and requests the record settings. The result checks the matching button and shows
 * the storage status, or advances the host to the next step if loading failed. saveData sends the
 * checked index, and once saving returns the host is told to move on. The storage state is also
 * read by the host to decide on a prompt before saving.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.adddevice.guide.contract.AfterAddDevGuideContract;
import com.sydevia.activity.adddevice.guide.contract.DevRecordSetGuideContract;
import com.sydevia.activity.adddevice.guide.presenter.DevRecordSetGuidePresenter;

public class DevRecordSetGuideFragment extends BaseFragment implements ButtonCheck.OnButtonClickListener, DevRecordSetGuideContract.IDevRecordSetGuideView {

    private ButtonCheck btnRecordAlways;
    private ButtonCheck btnRecordClose;
    private ButtonCheck btnRecordAlarm;
    private LinearLayout llStorageState;
    private TextView tvStorageState;
    private ImageView ivStorageState;

    /**
     * The array order fixes the mode values: 0 always, 1 alarm, 2 close. getButtonCheckMode and
     * onGetRecordSetResult both depend on this order.
     */
    private ButtonCheck[] btnRecordModes;

    private AfterAddDevGuideContract afterAddDevGuideContract;
    private DevRecordSetGuidePresenter presenter;


    public DevRecordSetGuideFragment(AfterAddDevGuideContract afterAddDevGuideContract) {
        this.afterAddDevGuideContract = afterAddDevGuideContract;
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_after_add_dev_record_set_guide, null);
        initView();
        initListener();
        LoadingDialog.getInstance(getActivity()).show();
        presenter.getRecordSet();
        return mLayout;
    }

    private void initView(){
        btnRecordAlarm = mLayout.findViewById(R.id.btn_record_alarm);
        btnRecordAlways = mLayout.findViewById(R.id.btn_record_always);
        btnRecordClose = mLayout.findViewById(R.id.btn_record_close);
        llStorageState = mLayout.findViewById(R.id.ll_storage_state);
        tvStorageState = mLayout.findViewById(R.id.tv_storage_state);
        ivStorageState = mLayout.findViewById(R.id.iv_storage_error);

        btnRecordModes = new ButtonCheck[3];
        btnRecordModes[0] = btnRecordAlways;
        btnRecordModes[1] = btnRecordAlarm;
        btnRecordModes[2] = btnRecordClose;

        // IDR devices show "close" in place of "always". Both buttons stay in the array, so the
        // mode indexes do not change with visibility.
        if (presenter.isIdrDevice()){
            btnRecordClose.setVisibility(View.VISIBLE);
            btnRecordAlways.setVisibility(View.GONE);
        } else {
            btnRecordAlways.setVisibility(View.VISIBLE);
            btnRecordClose.setVisibility(View.GONE);
        }
    }

    private void initListener(){
        btnRecordAlways.setOnButtonClick(this);
        btnRecordClose.setOnButtonClick(this);
        btnRecordAlarm.setOnButtonClick(this);
    }

    public void initData(String devId) {
        presenter = new DevRecordSetGuidePresenter(this);
        presenter.setDevId(devId);
    }

    public void saveData() {
        LoadingDialog.getInstance(getActivity()).show();
        // The checked button's index is the mode saved; for example, with the alarm button
        // checked, 1 is sent.
        presenter.saveRecordSet(getButtonCheckMode());
    }

    /**
     * The tapped button is checked and all others are cleared, whatever its state before the tap.
     */
    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean isChecked) {
        checkButton(btn, true);
        return false;
    }

    /**
     * Gives the button passed in the value 1 (or 0 if isChecked is false) and sets every other
     * button to 0, so at most one mode is checked.
     */
    private void checkButton(ButtonCheck btnCheck, boolean isChecked) {
        for (ButtonCheck recordMode: btnRecordModes) {
            if (btnCheck == recordMode) {
                recordMode.setBtnValue(isChecked ? 1 : 0);
            } else {
                recordMode.setBtnValue(0);
            }
        }
    }

    /**
     * First checked index wins. If nothing is checked, 0 (always) is returned.
     */
    private int getButtonCheckMode() {
        for (int i = 0; i < btnRecordModes.length; i++) {
            if (btnRecordModes[i].getBtnValue() == 1) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onGetRecordSetResult(boolean isSuccess, int errorCode) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        if (isSuccess){
            // The presenter's record mode is used directly as an array index, so it is expected to
            // be 0, 1 or 2.
            checkButton(btnRecordModes[presenter.getRecordMode()], true);

            // storage state 1: no SD card, 2: storage error, 0: normal
            if (presenter.getStorageState() == 1) {
                // States 1 and 2 show the status row with the error icon. State 0 shows the row
                // without the icon, and any other value hides the row.
                llStorageState.setVisibility(View.VISIBLE);
                ivStorageState.setVisibility(View.VISIBLE);
                tvStorageState.setText(FunSDK.TS("No_SDcard"));

            } else if (presenter.getStorageState() == 2) {
                llStorageState.setVisibility(View.VISIBLE);
                ivStorageState.setVisibility(View.VISIBLE);
                tvStorageState.setText(FunSDK.TS("TR_SD_Abnormal"));

            } else if (presenter.getStorageState() == 0) {
                llStorageState.setVisibility(View.VISIBLE);
                ivStorageState.setVisibility(View.GONE);
                tvStorageState.setText(FunSDK.TS("TR_SD_CARD_EXIST"));

            } else {
                llStorageState.setVisibility(View.GONE);
            }
        } else {
            // If the settings cannot be loaded, this step is skipped and the host moves on to the
            // alarm step.
            if (afterAddDevGuideContract != null){
                afterAddDevGuideContract.onNext();
            }
        }
    }

    @Override
    public void onSaveRecordSetResult(boolean isSuccess, int errorCode) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // The host advances whatever isSuccess holds, so a failed save does not keep the user on
        // this step.
        if (afterAddDevGuideContract != null){
            afterAddDevGuideContract.onNext();
        }
    }

    @Override
    public int getStorageState() {
        // The host reads this when the complete button is tapped; values 2 and 1 make it prompt
        // before calling saveData.
        return presenter.getStorageState();
    }
}
