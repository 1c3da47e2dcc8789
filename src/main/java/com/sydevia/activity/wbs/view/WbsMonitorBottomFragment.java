/*
 * Drives the control strip under a live device view: it builds a swipeable set of pages (intercom,
 * cloud storage, PTZ, light) from the current device's capabilities, and forwards button, touch
 * and PTZ input to the host monitor view or to WbsMonitorBottomPresenter. updateData rebuilds the
 * page list whenever capabilities, channel or light state change. updateCloudData asynchronously
 * decides whether the cloud page and the popup's cloud entry appear, then calls updateData again.
 * The selected device and channel are held by the presenter, so every action reads them at the
 * moment it runs. A TourFragment panel is added lazily to the bottom container, and a preset
 * keypad dialog is wired through PresetPresenter when tour is supported.
 */
package com.sydevia.activity.wbs.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.ui.controls.RippleButton;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.monitor.listener.CloudCalendarContract;
import com.sydevia.activity.monitor.listener.ISimplePresetView;
import com.sydevia.activity.monitor.presenter.CloudCalendarPresenter;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.wbs.listener.WbsMonitorBottomContract;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.activity.wbs.presenter.WbsMonitorBottomPresenter;
import com.sydevia.devset.preset.listener.PresetContract;
import com.sydevia.devset.preset.presenter.PresetPresenter;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.LayoutMoveOutManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.ia.IAManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.popup.FragmentMediaFileChoicePopup;
import com.sydevia.widget.IndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WbsMonitorBottomFragment extends BaseFragment implements WbsMonitorBottomContract.IMonitorBottomView , View.OnClickListener , ButtonCheck.OnButtonClickListener , CloudCalendarContract.ICloudCalendarView , PtzView.OnPtzViewListener , ViewPager.OnPageChangeListener , LayoutMoveOutManager.OnLayoutMoveOutListener , IAManager.OnIAManagerListener {

    /**
     * Host monitor screen that receives zoom, capture, PTZ and light-page requests and answers
     * playback-state queries such as isVideoPlaying and isSingleWnd.
     */
    private WbsMonitorContract.IMonitorView iMonitorView;
    private ViewGroup lightLayout;
    private ButtonCheck btnTour , btnWatchPoint;
    /**
     * Kept so a listener supplied before the view exists can be attached in initListener once
     * btnIntercom has been found.
     */
    private View.OnTouchListener intercomTouchListener;
    private ListSelectItem lsiDetectTrackSwitch;
    private ImageView btnZoomIn , btnZoomOut;
    private WbsMonitorBottomPresenter presenter;
    private PresetContract.IPresetPresenter presetPresenter;
    private ButtonCheck btnFile, btnCapture, btnCloudVideo , btnCloudPic;
    private RippleButton btnIntercom;
    private PtzView ptzView;
    private RelativeLayout rlTopLayout;
    private FrameLayout flBottomContent;
    private ViewPager viewPager;
    private String lightLayoutTitle;
    private BtnColorBK btnAddPreset;
    private View intercomLayout , ptzLayout , cloudLayout;
    private TourFragment tourFragment;
    private SimpleViewPagerAdapter pagerAdapter;
    private IndicatorView indicatorView;
    private LayoutMoveOutManager layoutMoveOutManager;

    /**
     * Result of the last cloud capability check; false until updateCloudData's callback runs, so
     * the first page build never includes the cloud page.
     */
    private boolean isSupportCloud;
    /**
     * Pages currently shown, in the fixed order intercom, cloud, PTZ, light; cleared and refilled
     * by each updateData call.
     */
    private List<View> layoutList = new ArrayList<>();
    private PresetViewHolder presetViewHolder;
    /**
     * Index of the PTZ page when the presenter asks for the PTZ tab to be preselected, otherwise
     * 0; turnToFirstPager jumps here.
     */
    private int showPtzViewPosition;
    private CalendarDlg calendarDlg;
    private FragmentMediaFileChoicePopup fragmentSportsFilChoicePopup;
    private CloudCalendarPresenter cloudCalendarPresenter;

    /**
     * The presenter is created here, before any view exists, so view callbacks such as
     * setCurSelDevIdChnId can update the selection even before the fragment is attached.
     */
    public WbsMonitorBottomFragment(WbsMonitorContract.IMonitorView iMonitorView, DevAbilityManager devAbilityManager) {
        this.iMonitorView = iMonitorView;
        this.presenter = new WbsMonitorBottomPresenter(this);
        this.presenter.setDevAbilityManager(devAbilityManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initListener needs the views found by initView, and initData's
        // updateData needs both the views and the listeners in place.
        mLayout = inflater.inflate(R.layout.fragment_monitor_bottom , null);
        initView();
        initListener();
        initData();
        return mLayout;
    }

    private void initView() {
        viewPager = mLayout.findViewById(R.id.media_view_pager);
        indicatorView = mLayout.findViewById(R.id.indicator_view);
        btnTour = mLayout.findViewById(R.id.btn_tour);
        btnWatchPoint = mLayout.findViewById(R.id.btn_detect_track);
        rlTopLayout = mLayout.findViewById(R.id.rl_top_layout);
        flBottomContent = mLayout.findViewById(R.id.fragment_container);
        // Each page is inflated with viewPager as parent only to get its layout params; it is not
        // attached here, because SimpleViewPagerAdapter adds and removes the views itself.
        intercomLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_intercom , viewPager , false);
        ptzLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_ptz , viewPager , false);
        lightLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_light , viewPager , false);
        cloudLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_cloud , viewPager , false);
        fragmentSportsFilChoicePopup = new FragmentMediaFileChoicePopup(getActivity());
        initIntercomLayout();
        initPtzLayout();
        initCloudLayout();
    }

    private void initIntercomLayout(){
        btnIntercom = intercomLayout.findViewById(R.id.monitor_talk);
        btnFile = intercomLayout.findViewById(R.id.monitor_view);
        btnCapture = intercomLayout.findViewById(R.id.monitor_snapshot);
    }

    private void initPtzLayout() {
        ptzView = ptzLayout.findViewById(R.id.btn_ptz);
        btnAddPreset = ptzLayout.findViewById(R.id.btn_add_preset);
        lsiDetectTrackSwitch = ptzLayout.findViewById(R.id.lis_detect_track);
        btnZoomIn = ptzLayout.findViewById(R.id.btn_zoom_in);
        btnZoomOut = ptzLayout.findViewById(R.id.btn_zoom_out);
        ((TextView) ptzLayout.findViewById(R.id.tv_zoom_in)).setText(FunSDK.TS("Zoom") + "+");
        ((TextView) ptzLayout.findViewById(R.id.tv_zoom_out)).setText(FunSDK.TS("Zoom") + "-");
    }

    private void initCloudLayout(){
        btnCloudVideo = cloudLayout.findViewById(R.id.monitor_cloud_video);
        btnCloudPic = cloudLayout.findViewById(R.id.monitor_cloud_pic);
    }

    /**
     * Rebuilds the preset keypad for the current device: any previous PresetPresenter is released
     * first, so only one is live at a time. When the presenter reports no tour support, nothing
     * new is created and btnAddPreset keeps its current visibility.
     */
    private void initPresetLayout(){
        if (presetPresenter != null) {
            presetPresenter.release();
        }
        if (presenter.isSupportTour()){
            btnAddPreset.setVisibility(View.VISIBLE);
            presetViewHolder = new PresetViewHolder();
            presetViewHolder.initView(LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null));
            // The anonymous view only turns preset results into toasts; onFailed falls back to a
            // generic translated message when the SDK gives an empty text.
            presetPresenter = new PresetPresenter(getContext(), new ISimplePresetView() {
                @Override
                public boolean onAddedPreset(PresetBean presetBean) {
                    Toast.makeText(getContext() , FunSDK.TS("TR_Set_Success") , Toast.LENGTH_LONG).show();
                    return true;
                }

                @Override
                public boolean onTurnPreset(boolean bOk) {
                    Toast.makeText(getContext() , FunSDK.TS("TR_Call_Success") , Toast.LENGTH_LONG).show();
                    return true;
                }

                @Override
                public void onFailed(String msg) {
                    if (TextUtils.isEmpty(msg)){
                        Toast.makeText(getContext() , FunSDK.TS("operator_failed") , Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getContext() , msg , Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public boolean isActive() {
                    // Reports inactive once the fragment is no longer added to its activity.
                    return isAdded() && getContext() != null;
                }
            }, presenter.getCurSelDevId());
            // Loads the presets for the device id captured at construction; a later device change
            // takes effect only through another updateData run.
            presetPresenter.initPreset();
        }
    }

    private void initListener() {
        btnFile.setOnButtonClick(this);
        btnCapture.setOnButtonClick(this);
        btnTour.setOnButtonClick(this);
        btnWatchPoint.setOnButtonClick(this);
        btnCloudVideo.setOnButtonClick(this);
        btnCloudPic.setOnButtonClick(this);
        fragmentSportsFilChoicePopup.setOnClickListener(this);
        ptzView.setOnPtzViewListener(this);
        btnAddPreset.setOnClickListener(this);
        lsiDetectTrackSwitch.setOnClickListener(this);
        // The intercom listener is attached here only if it was set before the view existed; later
        // calls go through setIntercomTouchListener.
        if (intercomTouchListener != null){
            btnIntercom.setOnTouchListener(intercomTouchListener);
        }
        // Press-and-hold zoom: ACTION_DOWN sends onZoomCtrl with code 9 and false, ACTION_UP or
        // ACTION_CANCEL sends the same code with true, and the icon is swapped to match. Returning
        // false leaves the event to the view's normal handling.
        btnZoomIn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iMonitorView.onZoomCtrl(9, false);
                        btnZoomIn.setImageResource(R.drawable.ic_zoom_in_sel);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        iMonitorView.onZoomCtrl(9, true);
                        btnZoomIn.setImageResource(R.drawable.ic_zoom_in_nor);
                        break;
                }
                return false;
            }
        });
        // Same press-and-hold pattern as the zoom-in button, using code 8.
        btnZoomOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iMonitorView.onZoomCtrl(8, false);
                        btnZoomOut.setImageResource(R.drawable.ic_zoom_out_sel);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        iMonitorView.onZoomCtrl(8, true);
                        btnZoomOut.setImageResource(R.drawable.ic_zoom_out_nor);
                        break;
                }
                return false;
            }
        });
        // Registers a one-shot layout listener so the intercom buttons are height-capped after the
        // first move of the indicator.
        adjustLayout();
    }

    private void initData() {
        // The translated tags double as page titles in SimpleViewPagerAdapter and as the key that
        // onPageSelected and turnToLightPager compare against to find the light page.
        intercomLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Intercom"));
        ptzLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        lightLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Light"));
        cloudLayout.setTag(FunSDK.TS("TR_Monitor_Cloud_Storage"));
        lightLayoutTitle = (String) lightLayout.getTag();
        BaseActivity.initItemLaguage((ViewGroup) cloudLayout);
        BaseActivity.initItemLaguage((ViewGroup) intercomLayout);
        BaseActivity.initItemLaguage((ViewGroup) ptzLayout);
        cloudCalendarPresenter = new CloudCalendarPresenter(this);
        layoutMoveOutManager = new LayoutMoveOutManager(rlTopLayout);
        layoutMoveOutManager.setOnLayoutMoveOutListener(this);
        viewPager.addOnPageChangeListener(this);
        // Registered so the detect-track switch follows IAManager state; the matching removal is
        // in onDestroy.
        IAManager.getInstance().addIAManagerListener(this);
        // Builds the pages once with isSupportCloud still false, then starts the asynchronous
        // cloud check, which calls updateData again when it answers.
        updateData();
        updateCloudData();
    }

    /**
     * Queries the device's service capability map and sets isSupportCloud from it together with
     * the user's cloud web and cloud video permissions. A null map hides the popup's cloud entry
     * without rebuilding the pages.
     */
    private void updateCloudData(){
        SysAbilityManager.getInstance().isSupports(getContext(), presenter.getCurSelDevId(), true, new OnSysAbilityResultLisener<Map<String, Object>>() {
            @Override
            public void onSupportResult(Map<String, Object> result) {
                if (result != null){
                    boolean hasPermissiontoWeb = DataCenter.getInstance().hasPermissionViewCloudWeb(presenter.getCurSelDevId());
                    boolean hasPermissionviewCloud = DataCenter.getInstance().hasPermissionViewCloudVideo(presenter.getCurSelDevId());
                    // Reset before evaluation, so any path that sets nothing, including a parse
                    // failure, leaves cloud hidden.
                    isSupportCloud = false;
                    //基础能力集和云录像开关
                    boolean supportCloud = false;
                    if (result.containsKey("xmc.css.vid.support")){
                        supportCloud = (boolean) result.get("xmc.css.vid.support");
                    }
                    boolean normalCloud = false;
                    if (result.containsKey("xmc.css.vid.normal")){
                        normalCloud = (boolean) result.get("xmc.css.vid.normal");
                    }
                    // Per-channel flags and expiry times arrive as underscore-separated strings
                    // indexed by channel, for example "true_false" and "2000_0".
                    String[] enableSplit = null;
                    if (result.containsKey("xmc.css.vid.enable.channels") && result.get("xmc.css.vid.enable.channels") instanceof String){
                        String cloudEnableChannels = (String) result.get("xmc.css.vid.enable.channels");
                        if (cloudEnableChannels != null){
                            enableSplit = cloudEnableChannels.split("_");
                        }
                    }
                    String[] timeSplit = null;
                    if (result.containsKey("xmc.css.vid.expirationtime.channels") && result.get("xmc.css.vid.expirationtime.channels") instanceof String){
                        String cloudChannelTime = (String) result.get("xmc.css.vid.expirationtime.channels");
                        if (cloudChannelTime != null){
                            timeSplit = cloudChannelTime.split("_");
                        }
                    }
                    // -1 means no channel limit was reported; the limit test below then reduces to
                    // the permission check alone.
                    int maxChannel = -1;
                    if (result.containsKey("xmc.css.maxchannel") && result.get("xmc.css.maxchannel") instanceof Integer){
                        maxChannel = (int) result.get("xmc.css.maxchannel");
                    }
                    // Without usable per-channel lists, the decision uses only the overall flags.
                    // When support is set and the normal flag is true, cloud video permission
                    // alone suffices; otherwise web permission is also needed. When support is
                    // false, the result stays false.
                    if (!supportCloud||(enableSplit == null)||(timeSplit == null)||(enableSplit.length != timeSplit.length)){
                        if (supportCloud){
                            if (normalCloud){
                                if (hasPermissionviewCloud && supportCloud){
                                    isSupportCloud = true;
                                }else {
                                    isSupportCloud = false;
                                }
                            }else {
                                if (hasPermissiontoWeb && hasPermissionviewCloud && supportCloud){
                                    isSupportCloud = true;
                                }else {
                                    isSupportCloud = false;
                                }
                            }
                        }
                    }else {
                        // Only the entry at the current channel index is evaluated; if the index
                        // is beyond the list, nothing matches and the result stays false. A
                        // non-numeric time throws, is caught, and also leaves it false.
                        try {
                            for (int i = 0; i < timeSplit.length; i++) {
                                if (i == presenter.getCurSelChnId()){
                                    long time = Long.parseLong(timeSplit[i]);
                                    if ((time > 0) && "true".equals(enableSplit[i])) {//表示已经开通了
                                        // Times are compared in seconds. For example, a time of
                                        // 2000 against a clock of 1000 s means the service is
                                        // active, so cloud video permission alone decides.
                                        if (time > System.currentTimeMillis() / 1000) {
                                            if (hasPermissionviewCloud){
                                                isSupportCloud = true;
                                            }else {
                                                isSupportCloud = false;
                                            }
                                        }else {
                                            // Java groups this as (limit reached) OR (missing
                                            // permission). Example: maxChannel 1 with one other
                                            // channel still active gives 1 <= 1, so cloud stays
                                            // hidden even for a user with both permissions.
                                            if ((maxChannel >= 0) && (maxChannel <= getNormalUseCount(enableSplit,timeSplit))||!(hasPermissiontoWeb&&hasPermissionviewCloud)){
                                                isSupportCloud = false;
                                            }else {
                                                isSupportCloud = true;
                                            }
                                        }
                                    }else {//表示没有开通
                                        if ((maxChannel >= 0) && (maxChannel <= getNormalUseCount(enableSplit,timeSplit))||!(hasPermissiontoWeb&&hasPermissionviewCloud)){
                                            isSupportCloud = false;
                                        }else {
                                            isSupportCloud = true;
                                        }
                                    }
                                    break;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Runs after every evaluation, so the popup entry and the page list always
                    // reflect the final value.
                    fragmentSportsFilChoicePopup.setPopupCloudVisiable(isSupportCloud);
                    updateData();
                }else{
                    fragmentSportsFilChoicePopup.setPopupCloudVisiable(false);
                }
            }
        } , "xmc.service");
    }

    /**
     * Counts channels whose flag is the string "true" and whose expiry time is positive and later
     * than now in seconds. Example with enable {"true","true","false"}, times
     * {"500","2000","3000"} and now 1000: only index 1 counts, giving 1. Returns 0 for null or
     * unequal-length arrays, and on a parse error returns the count reached so far.
     */
    public int getNormalUseCount(String[] enabeSplit,String[] timeSplit){
        if ((timeSplit == null) || (enabeSplit == null)){
            return 0;
        }
        int count = 0;
        try {
            if (enabeSplit.length != timeSplit.length){
                return 0;
            }
            for (int i = 0; i < timeSplit.length; i++) {
                long time = Long.parseLong(timeSplit[i]);
                if ((time > 0) && "true".equals(enabeSplit[i])) {//表示已经开通了
                    if (time > System.currentTimeMillis() / 1000) {//表示开通并且没有过期
                        count++;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Rebuilds the pager from scratch from current capabilities. Example: with cloud and PTZ
     * supported and the PTZ tab preferred, the list is intercom, cloud, PTZ, so
     * showPtzViewPosition becomes 2.
     */
    private void updateData(){
        try {
            showPtzViewPosition = 0;
            layoutList.clear();
            layoutList.add(intercomLayout);
            if (isSupportCloud){
                layoutList.add(cloudLayout);
                // The cloud tab flashes only the first time it appears, because the stored flag is
                // cleared right after.
                if (SPUtil.getInstance(getContext()).getSettingParam("is_need_prompt_for_cloud_function" , true)){
                    indicatorView.initFlashing(layoutList.size() - 1);
                }
                SPUtil.getInstance(getContext()).setSettingParam("is_need_prompt_for_cloud_function" , false);
            }
            if (presenter.isSupportPtz()){
                layoutList.add(ptzLayout);
                if (presenter.isSupportCheckedPTZTab()){
                    showPtzViewPosition = layoutList.size() - 1;
                }
            }
            if (presenter.isSupportLight()){
                layoutList.add(lightLayout);
            }
            // A new adapter over a copy of the list is set each time, so the pager drops views
            // from the previous build.
            pagerAdapter = new WbsMonitorBottomFragment.SimpleViewPagerAdapter(layoutList);
            viewPager.setAdapter(pagerAdapter);
            indicatorView.setupWithViewPager(viewPager);
            if (layoutList.size() > 1){
                // With more than one page, any light settings view the host shows is closed, since
                // the pager now starts on another page.
                iMonitorView.onShowLightSetView(null , false);
                indicatorView.setVisibility(View.VISIBLE);
            }else {
                indicatorView.setVisibility(View.GONE);
            }
            changeIntercomState();
            btnWatchPoint.setVisibility(presenter.isSupportDetectTrackWatchPoint() ? View.VISIBLE : View.INVISIBLE);
            btnTour.setVisibility(presenter.isSupportTour() ? View.VISIBLE : View.INVISIBLE);
            // The size is passed only once layout has measured the view; before that both are 0.
            if (rlTopLayout.getWidth() != 0 && rlTopLayout.getHeight() != 0){
                layoutMoveOutManager.setViewWidthHeight(rlTopLayout.getWidth() , rlTopLayout.getHeight());
            }
            // The top row is hidden only when both tour and watch-point buttons are invisible, and
            // each switch happens only if the current visibility differs.
            if (btnWatchPoint.getVisibility() == View.INVISIBLE && btnTour.getVisibility() == View.INVISIBLE){
                if (rlTopLayout.getVisibility() == View.VISIBLE) changeTopLayoutVisible(View.GONE);
            }else {
                if (rlTopLayout.getVisibility() == View.GONE) changeTopLayoutVisible(View.VISIBLE);
            }
            lsiDetectTrackSwitch.setVisibility(presenter.isSupportVRFollow() ? View.VISIBLE : View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
        initPresetLayout();
        boolean supportZoom = presenter.isSupportBallTelescopic();
        ptzLayout.findViewById(R.id.ll_zoom_out).setVisibility(supportZoom ? View.VISIBLE : View.GONE);
        ptzLayout.findViewById(R.id.ll_zoom_in).setVisibility(supportZoom ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps VISIBLE and GONE onto the move-out manager's vertical show and hide; other values do
     * nothing.
     */
    private void changeTopLayoutVisible(int visiable){
        if (visiable == View.VISIBLE){
            if (layoutMoveOutManager == null) return;
            layoutMoveOutManager.showVertical();
        }else if (visiable == View.GONE){
            layoutMoveOutManager.hideVertical();
        }
    }

    public boolean isSupportIntercom(){
        if (presenter == null) return false;
        return presenter.isSupportIntercom();
    }

    /**
     * Chooses the talk button label from the device mode: two-way talk for IDR devices in talk
     * mode, otherwise single intercom in single-window layout or broadcast in multi-window layout.
     */
    public void changeIntercomState(){
        if (IdrDefine.isIDR(presenter.getCurSelDevType()) && IdrDefine.getTalkMode(getContext(), presenter.getCurSelDevId())){
            btnIntercom.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        }else {
            if (iMonitorView.isSingleWnd()){
                btnIntercom.setTabText(FunSDK.TS("monitor_intercom"));
                btnIntercom.setNormalSrc(R.drawable.talk);
                btnIntercom.setSelectedSrc(R.drawable.talk_pressed);
            }else{
                btnIntercom.setTabText(FunSDK.TS("TR_Long_Press_Broadcast"));
                btnIntercom.setNormalSrc(R.drawable.talk);
                btnIntercom.setSelectedSrc(R.drawable.talk_pressed);
            }
        }
        //说话功能根据对讲能力和权限显示与隐藏
        boolean bIntercomEnable = true;
        // Hidden when a single window is showing a device without intercom capability, or whenever
        // the user lacks intercom permission for the device.
        if ((iMonitorView.isSingleWnd() && !presenter.isSupportIntercom())
                || !DataCenter.getInstance().hasPermissionIntercom(presenter.getCurSelDevId())) {
            bIntercomEnable = false;
        }
        // 隐藏说话按钮用setVisible(INVISIBLE)达到占位的效果
        btnIntercom.setVisibility(bIntercomEnable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Opens the preset keypad as a dialog 80% of the screen width; the Dialog is stored so
            // the keypad's cancel button can dismiss it.
            case R.id.btn_add_preset:
                if (presetViewHolder != null){
                    presetViewHolder.showPresetDlg = XMPromptDlg.onShow(getContext(), presetViewHolder.presetLayout, false, (int)(mScreenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, null);
                }
                break;
            // Album and record entries both require a playable channel and an SD card, checked in
            // that order, before leaving the screen.
            case R.id.popup_album:
                //判断录像通道是否打开
                if (!iMonitorView.isCurCanPlay()) {
                    Toast.makeText(getContext() , FunSDK.TS("TR_Chn_Error_Can_Not_Operating") , Toast.LENGTH_LONG).show();
                    return;
                }
                //检查SDCard存在
                if (!iMonitorView.checkSDCard()) {
                    Toast.makeText(getContext() , FunSDK.TS("No_SDcard") , Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(getContext() , DeviceMediaActivity.class));
                fragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_cloud:
                // Type 1 asks for cloud video; the presenter answers through onShowCloudCalendar
                // or onTurnToCloudWeb.
                cloudCalendarPresenter.checkSupportCloud(getContext() , presenter.getCurSelDevId() , 1,presenter.getCurSelChnId());
                fragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_record:
                //判断录像通道是否打开
                if (!iMonitorView.isCurCanPlay()) {
                    Toast.makeText(getContext() , FunSDK.TS("TR_Chn_Error_Can_Not_Operating") , Toast.LENGTH_LONG).show();
                    return;
                }
                //检查SDCard存在
                if (!iMonitorView.checkSDCard()) {
                    Toast.makeText(getContext() , FunSDK.TS("No_SDcard") , Toast.LENGTH_LONG).show();
                    return;
                }
                // Passes the selected device, type and channel explicitly because PlayBackActivity
                // reads them from the intent.
                Intent intent = new Intent(getContext(), PlayBackActivity.class);
                intent.putExtra("devId" , presenter.getCurSelDevId());
                intent.putExtra("devType" , presenter.getCurSelDevType());
                intent.putExtra("chnId" , presenter.getCurSelChnId());
                intent.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(intent);
                fragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_cancel:
                fragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.lis_detect_track:
                // Flips the switch image between 0 and 1, then acts on the new value: 0 stops IA
                // tracking, 1 asks the host to start VR detect tracking.
                lsiDetectTrackSwitch.setRightImage(lsiDetectTrackSwitch.getRightValue() == 1 ? 0 : 1);
                if (lsiDetectTrackSwitch.getRightValue() == 0){
                    IAManager.getInstance().unInit();
                }else {
                    if (iMonitorView != null) iMonitorView.onShowVRDetectTrack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean ischeck) {
        switch (buttonCheck.getId()){
            case R.id.btn_tour:
                if (iMonitorView.isVideoPlaying()){
                    toggleTourFragment(true);
                }else {
                    Toast.makeText(getContext() , FunSDK.TS("TR_Need_Video_Play_Can_Operation") , Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_detect_track:
                if (iMonitorView.isVideoPlaying()){
                    toggleTourFragment(false);
                }else {
                    Toast.makeText(getContext() , FunSDK.TS("TR_Need_Video_Play_Can_Operation") , Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.monitor_view://显示popup
                if (!DataCenter.getInstance().hasPermissionLocalStorage(presenter.getCurSelDevId())) { // 没有本地存储权限
                    Toast.makeText(getContext() , FunSDK.TS("TR_No_Local_Storage_Permission_tip") , Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (StringUtils.isStringNULL(presenter.getCurSelDevId())){ // '设备id为空的情况下，不弹出回放渠道pop了'
                    return false;
                }
                // The capability answer arrives asynchronously while the popup is shown right
                // below, so the cloud entry may change after the popup opens. It is shown only
                // when the capability is true, the user may view cloud video, and isSupportCloud
                // is already true.
                SysAbilityManager.getInstance().isSupport(getContext() , presenter.getCurSelDevId() , "xmc.css.vid.support" , true , new OnSysAbilityResultLisener<Boolean>() {
                    @Override
                    public void onSupportResult(Boolean result) {
                        if (result != null && DataCenter.getInstance().hasPermissionViewCloudVideo(presenter.getCurSelDevId())){
                            fragmentSportsFilChoicePopup.setPopupCloudVisiable(result && isSupportCloud);
                        }else {
                            fragmentSportsFilChoicePopup.setPopupCloudVisiable(false);
                        }
                    }
                });
                fragmentSportsFilChoicePopup.onShowPopup();
                break;
            case R.id.monitor_snapshot: //抓图
                iMonitorView.captureVideo();
                break;
            case R.id.monitor_cloud_video://云录像
                cloudCalendarPresenter.checkSupportCloud(getContext() , presenter.getCurSelDevId() , 1,presenter.getCurSelChnId());
                break;
            case R.id.monitor_cloud_pic://云图片
                cloudCalendarPresenter.checkSupportCloud(getContext() , presenter.getCurSelDevId() , 2,presenter.getCurSelChnId());
                break;
            case R.id.btn_zoom_in:
                iMonitorView.onPanoramaPTZEnd();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onShowCloudCalendar(final String devId , int type , final boolean isNvr) {
        LoadingDialog.getInstance(getContext()).dismiss();
        String fileType = "h264";
        int storageType = 1;
        if (type == 2){
            fileType = "jpg";
            storageType = 2;
        }
        calendarDlg = new CalendarDlg(getActivity() , Calendar.getInstance() , devId ,
                fileType, storageType, 0, true);
        calendarDlg.setChnId(presenter.getCurSelChnId());
        calendarDlg.setOnCalendarListener(new CalendarDlg.OnCalendarListener() {

            @Override
            public boolean onDate(final int storageType, final Date selectedDate, final String devId, final int chnId) {
                // Posted to the main looper because the calendar callback may run on another
                // thread and the work below starts activities or shows dialogs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (storageType == 1) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(selectedDate);

                            Intent intent = new Intent(getContext(), CloudPlayBackActivity.class);
                            intent.putExtra("year", calendar.get(Calendar.YEAR));
                            // Calendar.MONTH is zero-based, so for example March is sent as 2; the
                            // receiver must read it that way.
                            intent.putExtra("month", calendar.get(Calendar.MONTH));
                            intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                            intent.putExtra("devId", devId);
                            intent.putExtra("chnId", chnId);
                            intent.putExtra("isNvr", isNvr);
                            startActivity(intent);

                        } else if (storageType == 2) {
                            LoadingDialog.getInstance(getContext()).show();
                            // The loading dialog stays up until the presenter's search result
                            // reaches turnToCloudPic, which dismisses it.
                            presenter.searchCloudPic(selectedDate, chnId);
                        }
                    }
                });
                return false;
            }
        });
        calendarDlg.onShow();
    }

    @Override
    public void onTurnToCloudWeb(String devId , boolean isNvr) {
        Intent intent = new Intent(getContext() , CloudWebActivity.class);
        if (isNvr){
            intent.putExtra("isNvr" , true);
            intent.putExtra("chnId" , presenter.getCurSelChnId());
        }
        startActivity(intent);
    }

    @Override
    public void setCurSelDevIdChnId(String devId , int chnId) {
        presenter.setCurSelDevId(devId);
        presenter.setCurSelChnId(chnId);
        if (isAdded()) {
            hideTourFragment();
            updateCloudData();
        }
    }

    @Override
    public void setIntercomTouchListener(View.OnTouchListener intercomTouchListener) {
        // A null argument keeps the previously stored listener but still reapplies it to the
        // button.
        if (intercomTouchListener != null) this.intercomTouchListener = intercomTouchListener;
        if (btnIntercom != null){
            btnIntercom.setOnTouchListener(this.intercomTouchListener);
        }
    }

    @Override
    public void setIntercomEnable(int chnId, boolean isEnable) {
        // Updates for channels other than the selected one are ignored.
        if (chnId != presenter.getCurSelChnId()) return;
        if (btnIntercom != null){
            btnIntercom.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onPtzDirection(int direction , boolean bstop) {
        // In VR follow mode, manual PTZ first stops IA tracking and clears the switch, then sends
        // the raw direction to the host's 180 VR control with no inversion.
        if (presenter.isSupportVRFollow()){
            IAManager.getInstance().unInit();
            lsiDetectTrackSwitch.setRightImage(0);
            iMonitorView.on180VRPTZCtrl(direction, bstop);
        }else {
            // Swap opposite directions when the device is configured as inverted
            if (direction == 1){
                if (getPTZUp(presenter.getCurSelDevId())) direction = 0;
            }else if (direction == 0){
                if (getPTZUp(presenter.getCurSelDevId())) direction = 1;
            }else if (direction == 2){
                if (getPTZLeft(presenter.getCurSelDevId())) direction = 3;
            }else if (direction == 3){
                if (getPTZLeft(presenter.getCurSelDevId())) direction = 2;
            }
            presenter.ptzCtrl(direction , bstop);
        }
    }

    private boolean getPTZLeft(String devId){
        // The key is the fixed prefix with the device id appended, so each device keeps its own
        // setting; the default is false.
        return SPUtil.getInstance(getContext()).getSettingParam("ptz_is_control_left" + devId, false);
    }

    private boolean getPTZUp(String devId){
        return SPUtil.getInstance(getContext()).getSettingParam("ptz_is_control_up" + devId, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        View v = pagerAdapter.getView(position);
        if (v != null){
            if (StringUtils.contrast((String) v.getTag() , lightLayoutTitle)){
                iMonitorView.onShowLightSetView((ViewGroup) v , true);
                if ((btnWatchPoint.getVisibility() == View.VISIBLE || btnTour.getVisibility() == View.VISIBLE)){
                    if (rlTopLayout.getVisibility() == View.VISIBLE) changeTopLayoutVisible(View.GONE);
                }
            }else {
                iMonitorView.onShowLightSetView((ViewGroup) v , false);
                if ((btnWatchPoint.getVisibility() == View.VISIBLE || btnTour.getVisibility() == View.VISIBLE)){
                    if (rlTopLayout.getVisibility() == View.GONE) changeTopLayoutVisible(View.VISIBLE);
                }
                if (lsiDetectTrackSwitch.getVisibility() == View.VISIBLE){
                    lsiDetectTrackSwitch.setRightImage(IAManager.getInstance().isRunning() ? 1 : 0);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onEndMove(boolean show) {
        if (intercomLayout.getHeight() == 0) return;
        if (btnIntercom.getHeight() >= intercomLayout.getHeight()){
            btnIntercom.setMaxHeight(intercomLayout.getHeight());
        }
        if (btnCapture.getHeight() >= intercomLayout.getHeight()){
            btnCapture.setMaxHeight(intercomLayout.getHeight());
        }
        if (btnFile.getHeight() >= intercomLayout.getHeight()){
            btnFile.setMaxHeight(intercomLayout.getHeight());
        }
    }

    @Override
    public void onIAManagerState(IAManager.IA_MANAGER_STATE iaManagerState) {
        lsiDetectTrackSwitch.setRightImage(IAManager.getInstance().isRunning() ? 1 : 0);
    }

    @Override
    public void onPause() {
        // The calendar dialog is closed before pausing, so it is not left showing while the
        // fragment is paused.
        if (calendarDlg != null && calendarDlg.isShowing()){
            calendarDlg.onDismiss();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the talk button's state on stop, so it does not stay pressed when the screen
        // returns.
        btnIntercom.clearState();
    }

    @Override
    public void clearIntercomState() {
        if (btnIntercom != null){
            btnIntercom.clearState();
        }
    }

    @Override
    public void setIntercomUpEnable(boolean enable) {
        if (btnIntercom != null) btnIntercom.setUpGestureEnable(enable);
    }

    @Override
    public void setIntercomActionDown() {
        if (btnIntercom != null) btnIntercom.actionDown();
    }

    @Override
    public boolean isIntercomChecked() {
        // Value 1 means the talk button is in its checked state.
        return btnIntercom != null && btnIntercom.getButtonValue() == 1;
    }

    @Override
    public void turnToFirstPager() {
        if (pagerAdapter == null) return;
        if (showPtzViewPosition < pagerAdapter.getCount()){
            viewPager.setCurrentItem(showPtzViewPosition , true);
        }else {
            viewPager.setCurrentItem(0 , true);
        }
    }

    @Override
    public void turnToLightPager() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (StringUtils.contrast(pagerAdapter.getPageTitle(i).toString() , lightLayoutTitle)){
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    public void setLightTitle(String value){
        // Tag and title are updated together because page lookups compare one against the other.
        lightLayout.setTag(value);
        lightLayoutTitle = value;
    }

    @Override
    public boolean isLightSetEnable() {
        return presenter.isSupportLight();
    }

    @Override
    public void setLightSetEnable(int chnId, boolean isEnable) {
        if (chnId != presenter.getCurSelChnId()) return;
        // Rebuilds only when the light page's presence in the list differs from the requested
        // state; repeated calls with the same value cause no rebuild.
        if (lightLayout != null && ((isEnable && !layoutList.contains(lightLayout)) || (!isEnable && layoutList.contains(lightLayout)))){
            updateData();
        }
    }

    @Override
    public boolean isSingleWnd() {
        return iMonitorView != null && iMonitorView.isSingleWnd();
    }

    @Override
    public void updatePtzSupport() {
        if (ptzLayout != null){
            updateData();
        }
    }

    @Override
    public void updateDevAbilityResult() {
        updateData();
    }

    @Override
    public void adjustLayout() {
        // One-shot listener: the first layout pass that moves the indicator's top schedules
        // onEndMove 200 ms later and then removes itself.
        indicatorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (top != oldTop){
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onEndMove(true);
                        }
                    }, 200);
                    indicatorView.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    @Override
    public ViewGroup getLightLayout() {
        // Children are removed before the layout is handed back, so the caller always fills an
        // empty container.
        if (lightLayout != null && lightLayout.getChildCount() > 0){
            lightLayout.removeAllViews();
        }
        return lightLayout;
    }

    @Override
    public WbsMonitorBottomContract.IMonitorBottomPresenter getMonitorBottomPresenter() {
        return presenter;
    }

    @Override
    public void turnToCloudPic(String date, boolean isNvr , int chnId) {
        LoadingDialog.getInstance(getContext()).dismiss();
        // A null date means no alarm picture was found. NVR devices open the message list for that
        // time; other devices open the picture view with the channel.
        if (date != null){
            if (isNvr){
                Intent intent = new Intent(getContext(), MessageNotificationActivity.class);
                intent.putExtra("time", date);
                intent.putExtra("devId", presenter.getCurSelDevId());
                startActivity(intent);
            }else {
                Intent intent = new Intent(getContext(), AlarmPicShowActivity.class);
                intent.putExtra("time", date);
                intent.putExtra("devId", presenter.getCurSelDevId());
                intent.putExtra("chnId", chnId);
                startActivity(intent);
            }
        }else {
            Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Creates the panel lazily, then on every call resets its mode flags and device. If no
     * fragment with this tag is in the manager it is added; otherwise a hidden panel is shown and
     * a visible one is hidden, whichever button was pressed.
     */
    private void toggleTourFragment(boolean isTour){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
        if (tourFragment == null){
            tourFragment = TourFragment.newInstance();
            tourFragment.setDevAbilityManager(presenter.getDevAbilityManager());
            tourFragment.showCancelView();
        }
        if (isTour){
            tourFragment.setTourShow(true);
            tourFragment.setWatchPointShow(false);
        }else {
            tourFragment.setTourShow(false);
            tourFragment.setWatchPointShow(true);
        }
        tourFragment.setDevId(presenter.getCurSelDevId(), presenter.getCurSelChnId());
        if (fm.findFragmentByTag(TourFragment.class.getName()) == null){
            ft.add(R.id.fragment_container, tourFragment, TourFragment.class.getName()).commit();
        }else {
            if (tourFragment.isHidden()){
                ft.show(tourFragment).commit();
            }else {
                ft.hide(tourFragment).commit();
            }
        }
    }

    /**
     * Hides the panel only if it exists and is visible; used when the device or channel changes.
     */
    public void hideTourFragment(){
        if (tourFragment != null){
            if (!tourFragment.isHidden()){
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
                ft.hide(tourFragment).commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from initData and releases both presenters.
        super.onDestroy();
        IAManager.getInstance().removeIAManagerListener(this);
        presenter.release();
        if (presetPresenter != null) {
            presetPresenter.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Drops the light controls when hidden; the host refills them through getLightLayout.
        if (hidden) lightLayout.removeAllViews();
    }

    /**
     * Numeric keypad dialog for preset numbers; the system keyboard is disabled, so input comes
     * only from the ten digit buttons and the back and clear icons.
     */
    class PresetViewHolder{
        View presetLayout;
        EditText etInput;
        BtnColorBK btnCtrlPreset , btnAddPreset , btnCancel;
        ImageView ivBack , ivClear;
        Dialog showPresetDlg;
        BtnColorBK[] btnNumbers = new BtnColorBK[10];
        /**
         * Inserts the pressed button's tag, which is its digit, at the cursor position.
         */
        View.OnClickListener numberClickLs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = etInput.getSelectionEnd();
                etInput.getEditableText().insert(index, v.getTag() + "");
            }
        };

        void initView(View root){
            presetLayout = root;
            BaseActivity.initItemLaguage((ViewGroup) root);
            btnNumbers[0] = presetLayout.findViewById(R.id.btn_keypad_0);
            btnNumbers[1] = presetLayout.findViewById(R.id.btn_keypad_1);
            btnNumbers[2] = presetLayout.findViewById(R.id.btn_keypad_2);
            btnNumbers[3] = presetLayout.findViewById(R.id.btn_keypad_3);
            btnNumbers[4] = presetLayout.findViewById(R.id.btn_keypad_4);
            btnNumbers[5] = presetLayout.findViewById(R.id.btn_keypad_5);
            btnNumbers[6] = presetLayout.findViewById(R.id.btn_keypad_6);
            btnNumbers[7] = presetLayout.findViewById(R.id.btn_keypad_7);
            btnNumbers[8] = presetLayout.findViewById(R.id.btn_keypad_8);
            btnNumbers[9] = presetLayout.findViewById(R.id.btn_keypad_9);
            // Index i is stored as the tag, so each button inserts its own digit.
            for (int i = 0; i < btnNumbers.length; i++) {
                btnNumbers[i].setOnClickListener(numberClickLs);
                btnNumbers[i].setTag(i);
            }
            btnAddPreset = presetLayout.findViewById(R.id.btn_add_preset);
            btnCtrlPreset = presetLayout.findViewById(R.id.btn_ctrl_preset);
            ivBack = presetLayout.findViewById(com.ui.libs.R.id.iv_back);
            ivClear = presetLayout.findViewById(R.id.iv_clear);
            btnCancel = presetLayout.findViewById(R.id.btn_cancel);
            etInput = presetLayout.findViewById(R.id.et_preset_input);
            // TYPE_NULL keeps the soft keyboard from opening while the field still shows a cursor.
            etInput.setInputType(InputType.TYPE_NULL);
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null && !StringUtils.isStringNULL(s.toString())){
                        int value = Integer.parseInt(s.toString());
                        int index = etInput.getSelectionEnd();
                        // Keeps the number in 1 to 255 by deleting the character just before the
                        // cursor. Example: "25" plus 6 gives 256, so the 6 is removed; a leading 0
                        // parses to 0 and is removed as well.
                        if (value == 0|| value > 255){
                            etInput.getEditableText().delete(index - 1, index);
                            Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //得到光标的index位置
                    int index = etInput.getSelectionEnd();
                    //获取输入框中的内容
                    Editable editable = etInput.getEditableText();
                    // Deletes one character before the cursor, and only when there is text and the
                    // cursor is not at the start.
                    if (editable.length() > 0 && index > 0){
                        editable.delete(index - 1, index);
                    }
                }
            });
            ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etInput.setText("");
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showPresetDlg != null){
                        showPresetDlg.dismiss();
                    }
                }
            });
            btnCtrlPreset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Turn and add share the rule that an empty field shows a tip instead of
                    // calling the presenter.
                    String value = etInput.getText().toString();
                    if (!StringUtils.isStringNULL(value)){
                        presetPresenter.turnPreset(Integer.parseInt(value));
                    }else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                    }
                }
            });
            btnAddPreset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String value = etInput.getText().toString();
                    if (!StringUtils.isStringNULL(value)){
                        presetPresenter.addPreset(Integer.parseInt(value));
                    }else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }


    /**
     * Pager over a fixed list of prebuilt views: each page object is the view itself, and its tag
     * serves as the title.
     */
    public class SimpleViewPagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<>();

        /**
         * Copies the given list, so later clearing of layoutList in updateData does not change
         * this adapter's pages.
         */
        public SimpleViewPagerAdapter(List<View> list) {
            if (list != null) {
                views.clear();
                views.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tags are the translated strings set in initData or setLightTitle, so the cast
            // holds for every page.
            return (CharSequence) views.get(position).getTag();
        }

        /**
         * Returns null for an index beyond the current pages instead of throwing.
         */
        public View getView(int position) {
            if (views == null) return null;
            if (position < views.size()){
                return views.get(position);
            }
            return null;
        }

    }
}
