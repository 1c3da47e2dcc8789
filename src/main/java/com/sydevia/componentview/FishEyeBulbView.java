/*
 * Builds a settings panel for a fisheye camera's light and keeps it in step with the device
 * through FunSDK. The panel has a three-way switch (open, close, timing), a brightness seek bar,
 * start and end schedule times and a day/night colour spinner. Showing the view before a load has
 * succeeded requests the Camera.FishEye config. Its reply fills the controls and then requests
 * Camera.Param, whose reply sets the colour spinner, closes the wait dialog and sets isSuccess.
 * User edits change the shared mFishEyeBean and sendData writes that whole bean back, so the light
 * handlers depend on the bean having been loaded first. A FishEyePlatform reply records the
 * device's LED ability in preferences and, when it is 1, starts the fisheye config request.
 */
package com.sydevia.componentview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;

/**
 * Fisheye camera bulb setting view
 */
public class FishEyeBulbView extends BaseView implements View.OnClickListener,
        ButtonCheck.OnButtonClickListener, AdapterView.OnItemSelectedListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Switch row whose right text holds the chosen label; onStopTrackingTouch compares that text
     * with the translated labels to decide whether a brightness change is sent.
     */
    private ListSelectItem mLsiSwitch;

    /**
     * Positions 0, 1 and 2 of this spinner mean open, close and timing, while the device work
     * modes for them are 1, 2 and 0, so every handler translates between the two.
     */
    private ExtraSpinner mSpSwitch;
    /**
     * Translated labels in position order; the same translations are matched again in
     * onStopTrackingTouch.
     */
    private String[] mSwitchArray;
    private TextView mOpenTime;
    private RelativeLayout mOpenTimeSettingLayout;
    private RelativeLayout mCloseTimeSettingLayout;
    private RelativeLayout mTimeSwitchLayout;
    private TextView mCloseTime;
    private ButtonCheck mTimingSwitch;
    /**
     * Brightness bar whose progress becomes the bean's duty, with progress 0 always sent as duty
     * 1.
     */
    private android.widget.SeekBar mChangeLight;
    /**
     * Row holding the brightness bar; it is shown for the open and timing modes and hidden for
     * close.
     */
    private RelativeLayout mShowControlLight;
    /**
     * Camera parameters
     */
    protected CameraParamBean mCameraParamBean;
    /**
     * Fisheye cameras control lights
     */
    protected CameraFishEyeBean mFishEyeBean;
    /**
     * Fisheye camera control
     */
    private FishEyePlatformBean mFishEyePlatform;

    /**
     * Builds the panel at once: the context is attached first, the device id is stored, and then
     * the layout is inflated without a parent container.
     */
    public FishEyeBulbView(Context context, String devId) {
        onAttach(context);
        this.devId = devId;
        onCreateView((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE),null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fish_eye_light,null);
        mLsiSwitch = (ListSelectItem) mView.findViewById(R.id.lsi_fish_eye_switch);
        mOpenTime = (TextView) mView.findViewById(R.id.open_setting_text);
        mOpenTimeSettingLayout = (RelativeLayout)mView.findViewById(R.id.setting_open_time_rl);
        mCloseTimeSettingLayout = (RelativeLayout)mView.findViewById(R.id.setting_close_time_rl);
        mTimeSwitchLayout = (RelativeLayout) mView.findViewById(R.id.timing_switch_rl);
        mOpenTimeSettingLayout.setOnClickListener(this);
        mCloseTimeSettingLayout.setOnClickListener(this);
        mCloseTime = (TextView) mView.findViewById(R.id.close_setting_text);
        mTimingSwitch = (ButtonCheck) mView.findViewById(R.id.timing_switch);
        mTimingSwitch.setOnButtonClick(this);
        mChangeLight = (android.widget.SeekBar)mView.findViewById(R.id.change_light);
        mShowControlLight = (RelativeLayout) mView.findViewById(R.id.show_control_light);
        Spinner mSpSettingColor = (Spinner) mView.findViewById(R.id.setting_expert_color);
        mSpSettingColor.setOnItemSelectedListener(this);
        // Touching the colour spinner arms isSpinnerIsTouched, so onItemSelected ignores
        // selections made in code, such as the initial layout selection or setSelection in the
        // Camera.Param reply.
        mView.findViewById(R.id.setting_expert_color).setOnTouchListener(FishEyeBulbView.this);
        // Positions 0, 1 and 2 of this spinner map to the DayNightColor strings "0x0", "0x1" and
        // "0x2" in onItemSelected.
        InitSpinnerText(R.id.setting_expert_color, new String[]{
                FunSDK.TS("Auto_Color"),
                FunSDK.TS("Setting_Color"),
                FunSDK.TS("Setting_White_Black")}, new int[]{0, 1, 2});
        mChangeLight.setOnSeekBarChangeListener(this);

        BaseActivity.initItemLaguage((ViewGroup)mView);
        // Must run after mLsiSwitch has been looked up, because it takes the extra spinner from
        // that row straight away.
        initWhiteLightSwitch();
        return mView;
    }

    //Initialize the light switch
    private void initWhiteLightSwitch(){
        // The order of these labels fixes the spinner positions that onItemClick and the result
        // handler use.
        mSwitchArray = new String[]{FunSDK.TS("open"), FunSDK.TS("close"), FunSDK.TS("timing")};
        //Set the prompt label
        mLsiSwitch.setTip(XUtils.getLightViewTips(mSwitchArray));
        //Gets the extension drop-down box
        mSpSwitch = mLsiSwitch.getExtraSpinner();
        //Set the drop-down box to be non-swipe
        mSpSwitch.setScrollEnable(false);

        // The values equal the positions, so setValue(2) in the result handler selects the timing
        // label.
        mSpSwitch.initData(mSwitchArray, new Integer[]{0,1,2});

        //Let the click event of the view display extensions
        mLsiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Show extensions
                mLsiSwitch.toggleExtraView(mView);
            }
        });

        //Set up the extension and drop-down box click event
        mSpSwitch.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener() {
            @Override
            public void onItemClick(int position, String key, Object value) {
                // Before a config has loaded the bean is null, so a pick only updates the label
                // and nothing is sent.
                if (null != mFishEyeBean){
                    switch (position){
                        case 0://On state
                            //When the light is on, the brightness can be adjusted
                            mFishEyeBean.setWorkMode(1);
                            // hideViewLayout then reads this progress back into duty, so a stored
                            // duty of 0 shows as 0 here but is sent as duty 1.
                            mChangeLight.setProgress(mFishEyeBean.getDuty());
                            mShowControlLight.setVisibility(View.VISIBLE);
                            hideViewLayout();
                            sendData();
                            break;
                        case 1://Closed
                            // Spinner position 1 (close) is sent as work mode 2.
                            mFishEyeBean.setWorkMode(2);
                            //When the light is closed, the brightness cannot be adjusted
                            mShowControlLight.setVisibility(View.GONE);
                            mLsiSwitch.removeViewVisible(mShowControlLight);
                            hideViewLayout();
                            sendData();
                            break;
                        // The schedule fields are read only when LightOnSec is present, as in the
                        // result handler.
                        case 2://timing
                            // When LightOnSec is null the schedule rows keep their old state, but
                            // work mode 0 is still sent below.
                            if (null != mFishEyeBean.LightOnSec) {
                                showViewLayout();
                                mTimingSwitch.setBtnValue(mFishEyeBean.LightOnSec.getEnable());
                                //Resolves the time in SDK format into a readable time format
                                String openTime = ParseTimeUtil.parseTime(mFishEyeBean.LightOnSec.getSHour(),
                                        mFishEyeBean.LightOnSec.getSMinute());
                                String closeTime = ParseTimeUtil.parseTime(mFishEyeBean.LightOnSec.getEHour(),
                                        mFishEyeBean.LightOnSec.getEMinute());
                                //assignment
                                mOpenTime.setText(openTime);
                                mCloseTime.setText(closeTime);
                            }
                            // Spinner position 2 (timing) is sent as work mode 0, together with
                            // whatever schedule and Enable flag the bean already holds.
                            mFishEyeBean.setWorkMode(0);
                            sendData();
                            break;
                    }
                }
                //Set the selected text
                mLsiSwitch.setRightText(key);
                //Close the expansion
                mLsiSwitch.toggleExtraView(true, mView);
            }
        });
    }


    /**
     * No state is cleared here; the panel's values live in mFishEyeBean and the views.
     */
    @Override
    protected void resetView() {

    }

    /**
     * Send control data
     */
    @Override
    protected void sendData() {
        // Each call writes the whole bean, so a brightness change also resends the current work
        // mode and schedule, and a schedule change resends the duty.
        super.sendData();
        //Set the fisheye camera function
        FunSDK.DevSetConfigByJson(mUserId, devId, "Camera.FishEye",
                HandleConfigData.getSendData("Camera.FishEye", "0x01", mFishEyeBean), -1, 8000, 0);
    }

    /**
     * Gets the fisheye camera switch parameter
     */
    private void getFishEyeParam(){
        //Get the fisheye camera function
        FunSDK.DevGetConfigByJson(mUserId, devId, "Camera.FishEye",
                1024, -1, 8000, 0);
    }

    @Override
    public void showView(ViewGroup container, ViewGroup.LayoutParams params) {
        super.showView(container, params);
        //Get function switch can data
        if (!isSuccess) {
            if (null != mStateChangeListener){
                mStateChangeListener.showWaitDialog();
            }
            // Starts the load chain. isSuccess is set only after a Camera.Param reply parses, so
            // until then every showView shows the dialog and fetches again.
            getFishEyeParam();
        }
    }

    /**
     * These lifecycle overrides only pass the call on to the base class.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    /**
     * time picker callback
     * @param hour Hour
     * @param minute minutes
     * @param isOpen Whether to open
     * @return true Set the scheduled time successfully
     */
    @Override
    public boolean setTime(int hour, int minute, boolean isOpen) {
        // Stores the picked time in both the text and the bean and sends it at once. mFishEyeBean
        // and its LightOnSec must already be loaded, because neither is checked here. The method
        // returns true in both branches.
        if (isOpen) {
            // onClick and onButtonClick read this text back by fixed offsets: the hour from
            // characters 0–1 and the minutes from index 3 on. For example, "07:30" gives hour 7
            // and minute 30.
            mOpenTime.setText(ParseTimeUtil.combineTime(hour) + ":" + ParseTimeUtil.combineTime(minute));
            mFishEyeBean.LightOnSec.setSHour(hour);
            mFishEyeBean.LightOnSec.setSMinute(minute);
            sendData();
        }else {
            // The close-time branch fills the end hour and minute of the same schedule.
            mCloseTime.setText(ParseTimeUtil.combineTime(hour) + ":" + ParseTimeUtil.combineTime(minute));
            mFishEyeBean.LightOnSec.setEHour(hour);
            mFishEyeBean.LightOnSec.setEMinute(minute);
            sendData();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_open_time_rl: {
                //Open the time picker with the current open time
                String time = mOpenTime.getText().toString().trim();
                // Hands the shown open time to the time picker listener; true marks it as the open
                // time, matching the isOpen flag that setTime receives.
                mTimeSettingListener.updateTime(Integer.parseInt(time.substring(0, 2)),
                        Integer.parseInt(time.substring(3)), true);
                break;
            }
            case R.id.setting_close_time_rl: {
                // Same for the close time, with false so that setTime writes the end fields.
                String time = mCloseTime.getText().toString().trim();
                mTimeSettingListener.updateTime(Integer.parseInt(time.substring(0, 2)),
                        Integer.parseInt(time.substring(3)), false);
            }
            default:
                break;
        }
    }

    /**
     * After switching the timing, the action of normalizing the time periods based on the on and off states
     * @param button button
     * @param checkState switch state
     * @return always true
     */
    @Override
    public boolean onButtonClick(ButtonCheck button, boolean checkState) {
        // Rebuilds the whole timing setup from what the screen shows rather than from the bean:
        // work mode 0, the start and end times parsed from the two texts, and the duty from the
        // bar.
        if (null != mFishEyeBean){
            mFishEyeBean.setWorkMode(0);
            //read open time and close time
            String openTime = ((TextView)mView.findViewById(R.id.open_setting_text)).getText().toString().trim();
            String closeTime = ((TextView)mView.findViewById(R.id.close_setting_text)).getText().toString().trim();
            //Set the time to the class
            mFishEyeBean.LightOnSec.setSHour(Integer.parseInt(openTime.substring(0, 2)));
            mFishEyeBean.LightOnSec.setSMinute(Integer.parseInt(openTime.substring(3)));
            mFishEyeBean.LightOnSec.setEHour(Integer.parseInt(closeTime.substring(0, 2)));
            mFishEyeBean.LightOnSec.setEMinute(Integer.parseInt(closeTime.substring(3)));
            // Duty 0 is raised to 1, as in every other place that copies the bar's value.
            mFishEyeBean.setDuty(mChangeLight.getProgress() == 0?1:mChangeLight.getProgress());
            //determine switch state
            if (mTimingSwitch.getBtnValue() == 0){
                mFishEyeBean.LightOnSec.setEnable(1);
                sendData();
            }else {
                mFishEyeBean.LightOnSec.setEnable(0);
                sendData();
            }
        }
        return true;
    }

    /**
     * Hide view
     */
    private void hideViewLayout(){
        // Also stores the bar's current brightness, so switching to open or close sends that
        // value, with 0 raised to 1.
        mFishEyeBean.setDuty(mChangeLight.getProgress() == 0?1:mChangeLight.getProgress());
        mOpenTimeSettingLayout.setVisibility(View.GONE);
        mCloseTimeSettingLayout.setVisibility(View.GONE);
        mTimeSwitchLayout.setVisibility(View.GONE);
        // Takes the three schedule rows out of the switch row's visible extras, so they stay
        // hidden while open or close is chosen.
        if (null != mLsiSwitch){
            mLsiSwitch.removeViewVisible(mOpenTimeSettingLayout);
            mLsiSwitch.removeViewVisible(mCloseTimeSettingLayout);
            mLsiSwitch.removeViewVisible(mTimeSwitchLayout);
        }
    }

    /**
     * show view
     */
    private void showViewLayout(){
        // Used for timing mode: it shows the brightness row at the stored duty and all three
        // schedule rows. Unlike hideViewLayout, it never calls removeViewVisible.
        mChangeLight.setProgress(mFishEyeBean.getDuty());
        mShowControlLight.setVisibility(View.VISIBLE);
        mOpenTimeSettingLayout.setVisibility(View.VISIBLE);
        mCloseTimeSettingLayout.setVisibility(View.VISIBLE);
        mTimeSwitchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the selected color mode to the device
     *
     * @param adapterView The AdapterView where the click occurred
     * @param view        The view within the AdapterView that was clicked (this
     *                    will be a view provided by the adapter)
     * @param i           The position of the view in the adapter
     * @param l           The row id of the item that is selected
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Selections made without a touch first, such as the layout's initial pick or the
        // setSelection call in the Camera.Param reply, are dropped here, so they are not sent back
        // to the device.
        if (!isSpinnerIsTouched){
            return;
        }

        switch (adapterView.getId()) {
            case R.id.setting_expert_color: { //Set normal color mode
                if (mCameraParamBean != null) {
                    mStateChangeListener.showWaitDialog();
                    // The position picks the hex string; for example, i = 2 stores "0x2".
                    String[] paramType = new String[]{"0x0", "0x1", "0x2"};
                    mCameraParamBean.DayNightColor = paramType[i];
                    // This write goes to the current channel from DataCenter, while the fisheye
                    // config uses -1 as its channel argument.
                    FunSDK.DevSetConfigByJson(mUserId, devId, "Camera.Param",
                            HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.Param", 0), "0x01", mCameraParamBean),
                            DataCenter.getInstance().getCurChnId(), 8000, 0);
                    // The flag is cleared only after a send, so the next selection needs a new
                    // touch. When the bean is null, the flag stays armed and only a toast is
                    // shown.
                    isSpinnerIsTouched = false;
                } else {
                    Toast.makeText(mContext.getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Trigger the spin control to prevent automatic selection when the page is created
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN arms the flag. Returning false in every case leaves the event
        // unconsumed, so the spinner still opens.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        switch (view.getId()) {
            case R.id.setting_expert_color:
                isSpinnerIsTouched = true;
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Handles the camera parameter, fisheye light and fisheye platform results
     */
    @Override
    public int OnFunSDKResult(Message msgId, MsgContent msgContent) {
        // The base class handles the message first, and then the message type picks the branch.
        super.OnFunSDKResult(msgId, msgContent);
        switch (msgId.what) {
            // For message 5128, the config name in msgContent.str selects which bean to parse.
            case 5128:
                if ("Camera.Param".equals(msgContent.str)) {
                    // An empty payload returns at once, without closing the wait dialog and
                    // without setting isSuccess.
                    if (msgContent.pData  == null || msgContent.pData.length <= 0) {
                        return 0;
                    }
                    String str = G.ToString(msgContent.pData);
                    if (true == mConfigData.getDataObj(str,
                            CameraParamBean.class)) {
                        mCameraParamBean = (CameraParamBean) mConfigData.getObj();
                        if (mCameraParamBean != null) {
                            // For DayNightColor "0x1", substring(2) gives "1", which parses as hex
                            // 1 and selects spinner position 1; for "0x2", it selects position 2.
                            int cExpictColor = Integer.parseInt(mCameraParamBean.DayNightColor.substring(2), 16);
                            ((Spinner) mView.findViewById(R.id.setting_expert_color)).setSelection(cExpictColor);
                            if (mStateChangeListener != null) {
                                mStateChangeListener.dismissDialog();
                            }
                            // Setting this stops showView from fetching again.
                            isSuccess = true;
                        }
                    }
                    //get fisheye camera parameter
                }else if ("Camera.FishEye".equals(msgContent.str)){
                    if (msgContent.pData  == null || msgContent.pData.length <= 0) {
                        return 0;
                    }
                    String str = G.ToString(msgContent.pData);
                    // Any reply that parses requests Camera.Param afterwards, whatever its work
                    // mode, which continues the load chain.
                    if (mConfigData.getDataObj(str, CameraFishEyeBean.class)){
                        mFishEyeBean = (CameraFishEyeBean) mConfigData.getObj();
                        //After getting the data, set the data to the seek bar progress
                        if (null != mFishEyeBean) {
                            // Maps the device work mode back to a spinner position: mode 0 to
                            // position 2, mode 1 to 0, and mode 2 to 1. Other modes leave the
                            // controls unchanged.
                            switch (mFishEyeBean.getWorkMode()) {
                                case 0://timing
                                    // Without a schedule, the timing state is not shown at all and
                                    // the switch label keeps its previous text.
                                    if (mFishEyeBean.LightOnSec == null){
                                        break;
                                    }
                                    mSpSwitch.setValue(2);
                                    // The right text is taken from the selected key, so the label
                                    // comparison in onStopTrackingTouch matches the device state.
                                    mLsiSwitch.setRightText((CharSequence) mSpSwitch.getSelectedKey());
                                    mTimingSwitch.setBtnValue(mFishEyeBean.LightOnSec.getEnable());
                                    //Resolves the time in SDK format into a readable time format
                                    String openTime = ParseTimeUtil.parseTime(mFishEyeBean.LightOnSec.getSHour(),
                                            mFishEyeBean.LightOnSec.getSMinute());
                                    String closeTime = ParseTimeUtil.parseTime(mFishEyeBean.LightOnSec.getEHour(),
                                            mFishEyeBean.LightOnSec.getEMinute());
                                    //assignment
                                    mOpenTime.setText(openTime);
                                    mCloseTime.setText(closeTime);
                                    showViewLayout();
                                    break;
                                case 1://open
                                    mSpSwitch.setValue(0);
                                    mLsiSwitch.setRightText((CharSequence) mSpSwitch.getSelectedKey());
                                    mShowControlLight.setVisibility(View.VISIBLE);
                                    // In open mode, the bar shows the stored duty but the schedule
                                    // rows are left as they were.
                                    mChangeLight.setProgress(mFishEyeBean.getDuty());
                                    break;
                                case 2://closure
                                    mSpSwitch.setValue(1);
                                    mLsiSwitch.setRightText((CharSequence) mSpSwitch.getSelectedKey());
                                    // In closed mode, only the brightness row is hidden.
                                    mShowControlLight.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        //Get the camera parameters
                        FunSDK.DevGetConfigByJson(mUserId, devId, "Camera.Param",
                                1024, 0, 8000, 0);
                    }
                }
                break;
            // Message 5129 only closes the wait dialog.
            case 5129:
                if (mStateChangeListener != null) {
                    mStateChangeListener.dismissDialog();
                }
                break;
            //get fishEye platform
            case 5131:
                // The platform reply is parsed with its own HandleConfigData rather than the
                // shared mConfigData.
                if ("FishEyePlatform".equals(msgContent.str)) {
                    // Only a null payload is rejected here; an empty array still goes to the
                    // parser.
                    if(msgContent.pData == null) {
                        return 0;
                    }
                    HandleConfigData<FishEyePlatformBean> result = new HandleConfigData<>();
                    if(result.getDataObj(G.ToString(msgContent.pData), FishEyePlatformBean.class)) {
                        mFishEyePlatform = result.getObj();
                        if (null != mFishEyePlatform){
                            //LedAbility 1 means light control is supported
                            if ( mFishEyePlatform.LedAbility == 1){
                                // The ability is stored per device under devId plus "_LedAbility",
                                // as 1 when supported.
                                SPUtil.getInstance(mContext.getApplicationContext())
                                        .setSettingParam(devId +"_LedAbility",1);
                                //Get the fisheye camera parameter
                                getFishEyeParam();
                            }else {
                                // Any LedAbility other than 1 stores -1, and no fisheye config is
                                // requested.
                                SPUtil.getInstance(mContext.getApplicationContext())
                                        .setSettingParam(devId +"_LedAbility",-1);
                            }
                        }
                    }
                }
                break;
        }
        // Returns 0 on every path.
        return 0;
    }

    /**
     * Change the progress of the allowing seek bar
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Called when the user starts dragging the seek bar.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Called when the user finishes dragging the seek bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Brightness is sent only when the drag ends, and only while the label is open or timing.
        // With close, the bean is left untouched. Progress 0 is again sent as duty 1.
        if (null != mFishEyeBean){
            String selectKey = mLsiSwitch.getRightText();
            if (StringUtils.contrast(selectKey,FunSDK.TS("open"))){
                mFishEyeBean.setDuty(mChangeLight.getProgress() == 0?1:mChangeLight.getProgress());
                sendData();
            }else if (StringUtils.contrast(selectKey,FunSDK.TS("timing"))){
                mFishEyeBean.setDuty(mChangeLight.getProgress() == 0?1:mChangeLight.getProgress());
                sendData();
            }
        }
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        //Lost the selected no action to do
    }
}
