/*
 * Builds the bottom control area of a live-view screen as swipeable pages in a ViewPager and
 * passes user actions on to the host IMonitorView, to MonitorBottomPresenter and to the cloud and
 * preset presenters. The page list is rebuilt by updateData from the presenter's capability checks
 * plus the cloud flag. setCurSelDevId stores the device id in the presenter, then updateCloudData
 * queries the device's "xmc.service" abilities; the callback sets isSupportCloud and calls
 * updateData. updateData rebuilds the pages, the top tour and watch-point bar and the preset
 * keypad, and about a second later moves to the default page. MyOnCreate must run initView,
 * initListener and initData in that order, because listeners need the found views and initData
 * starts the first rebuild that uses all of them.
 */
package com.sydevia.activity.monitor.view;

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
import android.view.WindowManager;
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
import com.sydevia.activity.monitor.listener.MonitorBottomContract;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.presenter.CloudCalendarPresenter;
import com.sydevia.activity.monitor.presenter.MonitorBottomPresenter;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.devset.preset.listener.PresetContract;
import com.sydevia.devset.preset.presenter.PresetPresenter;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.LayoutMoveOutManager;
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

/**
 * One instance serves as the listener for view clicks, ButtonCheck clicks, PTZ direction events,
 * page changes, top-bar movement and IA state changes. The host view is passed in the constructor
 * and receives capture, zoom, PTZ and light-panel calls.
 */
public class MonitorBottomFragment extends BaseFragment implements MonitorBottomContract.IMonitorBottomView, View.OnClickListener, ButtonCheck.OnButtonClickListener, CloudCalendarContract.ICloudCalendarView, PtzView.OnPtzViewListener, ViewPager.OnPageChangeListener, LayoutMoveOutManager.OnLayoutMoveOutListener, IAManager.OnIAManagerListener {
    private static final String TAG = "ly=== ";
    /**
     * Host screen that receives snapshot, zoom, PTZ, SD-card and light-panel requests; only some
     * call sites check it for null.
     */
    private MonitorContract.IMonitorView iMonitorView;
    private RelativeLayout rlTopLayout;
    private FrameLayout flBottomContent;
    private MonitorBottomViewPager viewPager;
    private IndicatorView indicatorView;
    private RippleButton btnIntercom;
    /**
     * btnFile and btnCapture sit in the intercom page, btnCloudVideo and btnCloudPic in the cloud
     * page; none of them is in the fragment's own layout.
     */
    private ButtonCheck btnFile, btnCapture, btnCloudVideo, btnCloudPic;
    private PtzView ptzView;
    private BtnColorBK btnAddPreset;
    private View intercomLayout;
    /**
     * Kept so a listener handed in before the views exist can still be attached to btnIntercom
     * later in initListener.
     */
    private View.OnTouchListener intercomTouchListener;
    /**
     * Null whenever the device does not support tour; the add-preset click checks for this before
     * opening the keypad dialog.
     */
    private PresetViewHolder presetViewHolder;
    private CalendarDlg calendarDlg;
    private CloudCalendarPresenter cloudCalendarPresenter;
    private PresetContract.IPresetPresenter presetPresenter;
    // 录像/相册弹窗
    private FragmentMediaFileChoicePopup fragmentSportsFilChoicePopup;
    /**
     * Starts false and is written only by the updateCloudData callback; updateData reads it to
     * decide whether to add the cloud page, and the file popup reads it to decide whether to show
     * its cloud entry.
     */
    private boolean isSupportCloud;


    /**
     * Page index that turnToFirstPager moves to. Each rebuild resets it to 0 and sets it to the
     * PTZ page index only when the presenter asks for the PTZ tab to be selected.
     */
    private int showPtzViewPosition;
    private TourFragment tourFragment;
    /**
     * Container for the light settings page; the host fills it through getLightLayout, and its tag
     * is compared with lightLayoutTitle to recognise the light page.
     */
    private ViewGroup lightLayout;
    private View ptzLayout;
    private View cloudLayout;
    private ButtonCheck btnTour;
    private SimpleViewPagerAdapter pagerAdapter;
    private ButtonCheck btnWatchPoint;
    private MonitorBottomPresenter presenter;
    private ImageView btnZoomIn, btnZoomOut;
    /**
     * Title used to find the light page by comparing it with each page tag; setLightTitle keeps it
     * equal to the light page's tag.
     */
    private String lightLayoutTitle;
    /**
     * Slides rlTopLayout in and out; it also receives the bar's size once layout has measured it.
     */
    private LayoutMoveOutManager layoutMoveOutManager;
    private ListSelectItem lsiDetectTrackSwitch;

    /**
     * The presenter is created here rather than in onCreate, so setCurSelDevId and the capability
     * setters can be called before the view exists and their values are still kept.
     */
    public MonitorBottomFragment(MonitorContract.IMonitorView iMonitorView) {
        this.iMonitorView = iMonitorView;
        presenter = new MonitorBottomPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The three init steps must run in this order: initListener
        // uses views found by initView, and initData triggers updateData, which uses both.
        mLayout = inflater.inflate(R.layout.fragment_monitor_bottom, null);
        initView();
        initListener();
        initData();
        return mLayout;
    }

    private void initView() {
        viewPager = (MonitorBottomViewPager) mLayout.findViewById(R.id.media_view_pager);
        indicatorView = (IndicatorView) mLayout.findViewById(R.id.indicator_view);
        btnTour = (ButtonCheck) mLayout.findViewById(R.id.btn_tour);
        btnWatchPoint = (ButtonCheck) mLayout.findViewById(R.id.btn_detect_track);
        rlTopLayout = (RelativeLayout) mLayout.findViewById(R.id.rl_top_layout);
        flBottomContent = (FrameLayout) mLayout.findViewById(R.id.fragment_container);
        // The pages are inflated against the pager only for layout parameters and are not
        // attached, because SimpleViewPagerAdapter adds and removes them itself in instantiateItem
        // and destroyItem.
        intercomLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_intercom, viewPager, false);
        ptzLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_ptz, viewPager, false);
        lightLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_light, viewPager, false);
        cloudLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_cloud, viewPager, false);
        // The popup's item clicks come back to this fragment's onClick after initListener
        // registers it.
        fragmentSportsFilChoicePopup = new FragmentMediaFileChoicePopup(getActivity());
        initIntercomLayout();
        initPtzLayout();
        initCloudLayout();
    }

    private void initIntercomLayout() {
        btnIntercom = (RippleButton) intercomLayout.findViewById(R.id.monitor_talk);
        btnFile = (ButtonCheck) intercomLayout.findViewById(R.id.monitor_view);
        btnCapture = (ButtonCheck) intercomLayout.findViewById(R.id.monitor_snapshot);
    }

    private void initPtzLayout() {
        ptzView = (PtzView) ptzLayout.findViewById(R.id.btn_ptz);
        btnAddPreset = (BtnColorBK) ptzLayout.findViewById(R.id.btn_add_preset);
        lsiDetectTrackSwitch = (ListSelectItem) ptzLayout.findViewById(R.id.lis_detect_track);
        btnZoomIn = (ImageView) ptzLayout.findViewById(R.id.btn_zoom_in);
        btnZoomOut = (ImageView) ptzLayout.findViewById(R.id.btn_zoom_out);
        ((TextView) ptzLayout.findViewById(R.id.tv_zoom_in)).setText(FunSDK.TS("Zoom") + "+");
        ((TextView) ptzLayout.findViewById(R.id.tv_zoom_out)).setText(FunSDK.TS("Zoom") + "-");
    }

    private void initCloudLayout() {
        btnCloudVideo = (ButtonCheck) cloudLayout.findViewById(R.id.monitor_cloud_video);
        btnCloudPic = (ButtonCheck) cloudLayout.findViewById(R.id.monitor_cloud_pic);
    }

    /**
     * Runs on every updateData call. When tour is supported it creates a fresh keypad holder and
     * preset presenter each time; otherwise it hides the add-preset button and drops both.
     */
    private void initPresetLayout() {
        // A new preset presenter is created on every call, so the old one is released first;
        // otherwise each rebuild would leave one unreleased presenter behind.
        if (presetPresenter != null) {
            presetPresenter.release();
        }
        if (presenter.isSupportTour()) {
            btnAddPreset.setVisibility(View.VISIBLE);
            presetViewHolder = new PresetViewHolder();
            // Inflated without a parent because it is shown later inside a dialog opened by the
            // add-preset click.
            View presetLayoutRoot = LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null);
            presetViewHolder.initView(presetLayoutRoot);
            presetPresenter = new PresetPresenter(getContext(), new ISimplePresetView() {

                @Override
                public boolean onAddedPreset(PresetBean preset) {
                    // Both success callbacks show a long toast and return true.
                    Toast.makeText(getContext(), FunSDK.TS("TR_Set_Success"), Toast.LENGTH_LONG).show();
                    return true;
                }

                @Override
                public boolean onTurnPreset(boolean isSuccess) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Call_Success"), Toast.LENGTH_LONG).show();
                    return true;
                }

                @Override
                public void onFailed(String msg) {
                    // A null or empty message falls back to the generic failure text.
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(getContext(), FunSDK.TS("operator_failed"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public boolean isActive() {
                    // Preset callbacks are treated as live only while this fragment is still
                    // added to its activity.
                    return isAdded() && getContext() != null;
                }

            }, presenter.getCurSelDevId());
            // initPreset runs only after the presenter is fully built with the current device id.
            presetPresenter.initPreset();
        } else {
            btnAddPreset.setVisibility(View.GONE);
            // Any open keypad dialog is dismissed before the holder is dropped, so no dialog stays
            // on screen for a device without tour support.
            if (presetViewHolder != null && presetViewHolder.showPresetDlg != null) {
                presetViewHolder.showPresetDlg.dismiss();
            }
            presetViewHolder = null;
            presetPresenter = null;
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
        // The listener may have been stored earlier by setIntercomTouchListener, before
        // btnIntercom existed.
        if (intercomTouchListener != null)
            btnIntercom.setOnTouchListener(intercomTouchListener);
        // Pressing sends onZoomCtrl(9, false) and switches to the selected icon; releasing sends
        // onZoomCtrl(9, true) and restores the normal icon. Returning false leaves the event
        // unconsumed, so the view's own touch handling still runs.
        btnZoomIn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iMonitorView.onZoomCtrl(9, false);
                        btnZoomIn.setImageResource(R.drawable.ic_zoom_in_sel);
                        break;
                    // CANCEL is treated like UP so that a gesture taken over by a parent view
                    // still sends the release call and resets the icon.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        iMonitorView.onZoomCtrl(9, true);
                        btnZoomIn.setImageResource(R.drawable.ic_zoom_in_nor);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Same press and release pattern as zoom in, but with code 8 and the zoom-out icons.
        btnZoomOut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iMonitorView.onZoomCtrl(8, false);
                        btnZoomOut.setImageResource(R.drawable.ic_zoom_out_sel);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        iMonitorView.onZoomCtrl(8, true);
                        btnZoomOut.setImageResource(R.drawable.ic_zoom_out_nor);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Registers a one-shot layout listener that caps button heights once the indicator has
        // moved.
        adjustLayout();
    }

    private void initData() {
        // The tags double as page titles (getPageTitle returns the tag), and the light page tag is
        // also how onPageSelected and turnToLightPager recognise that page.
        intercomLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Intercom"));
        ptzLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        lightLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Light"));
        cloudLayout.setTag(FunSDK.TS("TR_Monitor_Cloud_Storage"));
        // Copied from the tag so later comparisons use exactly the same string; setLightTitle
        // changes both together.
        lightLayoutTitle = (String) lightLayout.getTag();
        BaseActivity.initItemLaguage((ViewGroup) cloudLayout);
        BaseActivity.initItemLaguage((ViewGroup) intercomLayout);
        BaseActivity.initItemLaguage((ViewGroup) ptzLayout);
        cloudCalendarPresenter = new CloudCalendarPresenter(this);
        layoutMoveOutManager = new LayoutMoveOutManager(rlTopLayout);
        layoutMoveOutManager.setOnLayoutMoveOutListener(this);
        viewPager.addOnPageChangeListener(this);
        // Registered here and removed in onDestroy, so IA state changes keep the detect-track
        // switch in sync for the fragment's lifetime.
        IAManager.getInstance().addIAManagerListener(this);
        // The first build runs with isSupportCloud still false. updateCloudData then answers
        // asynchronously and rebuilds the pages with the result.
        updateData();
        updateCloudData();
    }

    /**
     * Queries the current device's abilities under "xmc.service"; the result comes back in the
     * callback below, which reads the device id from the presenter again when it runs.
     */
    private void updateCloudData() {
        // Cloud is supported only when "xmc.css.vid.support" is true and the user has cloud video
        // permission. When "xmc.css.vid.normal" is false, cloud web permission is needed as well.
        // A missing key counts as false. A null map hides the cloud entry in the popup and clears
        // isSupportCloud.
        OnSysAbilityResultLisener onResultLisener = new OnSysAbilityResultLisener<Map<String, Object>>() {
            @Override
            public void onSupportResult(Map<String, Object> map) {
                // The answer is asynchronous and can arrive after the fragment has left its
                // activity; in that case nothing is updated.
                if (!isAdded()) {
                    return;
                }
                if (map == null) {
                    isSupportCloud = false;
                    fragmentSportsFilChoicePopup.setPopupCloudVisiable(false);
                    updateData();
                } else {
                    boolean hasPermission = DataCenter.getInstance().hasPermissionViewCloudWeb(presenter.getCurSelDevId());
                    boolean hasCloudVideoPer = DataCenter.getInstance().hasPermissionViewCloudVideo(presenter.getCurSelDevId());
                    // Worked case: support true, normal false, video permission true, web
                    // permission false gives isSupportCloud false; with normal true the same
                    // permissions give true.
                    boolean vidSupported = map.containsKey("xmc.css.vid.support") ? (Boolean) map.get("xmc.css.vid.support") : false;
                    boolean vidNornal = map.containsKey("xmc.css.vid.normal") ? (Boolean) map.get("xmc.css.vid.normal") : false;

                    if (vidSupported) {
                        if (vidNornal) {
                            if (hasCloudVideoPer) {
                                isSupportCloud = true;
                            } else {
                                isSupportCloud = false;
                            }
                        } else {
                            if (hasPermission && hasCloudVideoPer) {
                                isSupportCloud = true;
                            } else {
                                isSupportCloud = false;
                            }
                        }
                    } else {
                        isSupportCloud = false;
                    }
                    fragmentSportsFilChoicePopup.setPopupCloudVisiable(isSupportCloud);
                    // Pages are rebuilt here so the cloud page follows the current device.
                    updateData();
                }
            }
        };
        // The ability query starts here and returns without waiting; isSupportCloud changes only
        // when the callback fires.
        SysAbilityManager.getInstance().isSupports(getContext(), presenter.getCurSelDevId(),false, onResultLisener, "xmc.service");
    }

    /**
     * Rebuilds the pages in a fixed order: intercom always, then cloud, PTZ and light when each is
     * supported. For example, with cloud and PTZ supported and the PTZ tab requested, the list is
     * intercom, cloud, PTZ and showPtzViewPosition becomes 2.
     */
    private void updateData() {
        // If any step in the page build throws, the exception is printed and the preset, zoom and
        // timed page jump below still run.
        try {
            showPtzViewPosition = 0;
            List list = new ArrayList();
            list.add(intercomLayout);
            if (isSupportCloud) {
                list.add(cloudLayout);
                // The prompt flag is read and then cleared, so the indicator flashes at the cloud
                // page only the first time the cloud page is added. The flashing index is
                // list.size() - 1, which is 1 here because intercom is always first.
                boolean aBoolean = SPUtil.getInstance(getContext()).getSettingParam("is_need_prompt_for_cloud_function", true);
                if (aBoolean) {
                    indicatorView.initFlashing(list.size() - 1);
                }
                SPUtil.getInstance(getContext()).setSettingParam("is_need_prompt_for_cloud_function", false);
            }
            if (presenter.isSupportPtz()) {
                // The PTZ control's direction mode is set up before the page is added.
                checkPTZAbility();
                list.add(ptzLayout);
                if (presenter.isSupportCheckedPTZTab()) {
                    showPtzViewPosition = list.size() - 1;
                }
            }
            if (presenter.isSupportLight()) {
                list.add(lightLayout);
            }
            // A fresh adapter is built every time; setAdapter drops the old pages, and the
            // indicator is bound again to the new adapter.
            pagerAdapter = new SimpleViewPagerAdapter(list);
            viewPager.setAdapter(pagerAdapter);
            indicatorView.setupWithViewPager(viewPager);
            // With more than one page the host's light panel is hidden and the indicator is shown;
            // with only the intercom page the indicator is hidden.
            if (list.size() > 1) {
                iMonitorView.onShowLightSetView(null, false);
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setVisibility(View.GONE);
            }
            changeIntercomState();
            btnWatchPoint.setVisibility(presenter.isSupportDetectTrackWatchPoint() ? View.VISIBLE : View.INVISIBLE);
            btnTour.setVisibility(presenter.isSupportTour() ? View.VISIBLE : View.INVISIBLE);
            // Width and height are both zero before the first layout pass, so the size is handed
            // to the move manager only after the bar has been measured.
            if (rlTopLayout.getWidth() != 0 && rlTopLayout.getHeight() != 0)
                layoutMoveOutManager.setViewWidthHeight(rlTopLayout.getWidth(), rlTopLayout.getHeight());
            // The top bar is hidden when neither the watch-point nor the tour button is visible,
            // and shown again when either one is visible.
            if (btnWatchPoint.getVisibility() == View.INVISIBLE && btnTour.getVisibility() == View.INVISIBLE) {
                if (rlTopLayout.getVisibility() == View.VISIBLE)
                    changeTopLayoutVisible(View.GONE);
            } else {
                if (rlTopLayout.getVisibility() == View.GONE)
                    changeTopLayoutVisible(View.VISIBLE);
            }
            lsiDetectTrackSwitch.setVisibility(presenter.isSupportVRFollow() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try block, so the preset keypad is still rebuilt when the page build threw.
        initPresetLayout();
        boolean supportBallTelescopic = presenter.isSupportBallTelescopic();
        ptzLayout.findViewById(R.id.ll_zoom_out).setVisibility(supportBallTelescopic ? View.VISIBLE : View.GONE);
        ptzLayout.findViewById(R.id.ll_zoom_in).setVisibility(supportBallTelescopic ? View.VISIBLE : View.GONE);
        // Each call schedules its own jump one second later; turnToFirstPager reads the adapter
        // and position when it runs, so it uses the state left by the latest rebuild.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                turnToFirstPager();
            }
        }, 1000);
    }

    /**
     * The horizontal-only ability is checked first, so a device that reports both abilities gets
     * the horizontal setup. In each mode the four selected images reuse the two images of that
     * axis.
     */
    private void checkPTZAbility() {
        if (FunSDK.GetDevAbility(presenter.getCurSelDevId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {// 只具有左右ptz方向
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
        } else if (FunSDK.GetDevAbility(presenter.getCurSelDevId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {// 只具有上下ptz方向
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
        }
    }

    /**
     * Only VISIBLE and GONE have an effect; any other value is ignored.
     */
    private void changeTopLayoutVisible(int visible) {
        if (visible == View.VISIBLE) {
            if (layoutMoveOutManager != null) layoutMoveOutManager.showVertical();
        } else if (visible == View.GONE) {
            layoutMoveOutManager.hideVertical();
        }
    }

    /**
     * The label is two-way talk for an IDR device in talk mode; otherwise it is the intercom text
     * in single-window mode and the long-press broadcast text in multi-window mode. Without
     * intercom support the button becomes INVISIBLE and keeps its space.
     */
    public void changeIntercomState() {
        if (IdrDefine.isIDR(presenter.getCurSelDevType()) && IdrDefine.getTalkMode(getContext(), presenter.getCurSelDevId())) {
            btnIntercom.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        } else {
            if (iMonitorView.isSingleWnd()) {
                btnIntercom.setTabText(FunSDK.TS("monitor_intercom"));
            } else {
                btnIntercom.setTabText(FunSDK.TS("TR_Long_Press_Broadcast"));
            }
        }
        btnIntercom.setVisibility(presenter.isSupportIntercom() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Handles the fragment's own views and the file popup's items, since the popup's click
        // listener is this fragment.
        switch (v.getId()) {
            case R.id.btn_add_preset://预置点
                if (presetViewHolder != null) {
                    // The keypad dialog is 80% of mScreenWidth wide; for example, 1080 gives 864.
                    // The dialog is stored so the keypad's cancel button and initPresetLayout can
                    // dismiss it.
                    presetViewHolder.showPresetDlg = XMPromptDlg.onShow(getContext(), presetViewHolder.presetLayout, false, (int) (mScreenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT, null);
                }
                break;
            case R.id.lis_detect_track: // IA
                // The switch value is flipped between 0 and 1 first, and the new value is then
                // read: 0 stops IA, and 1 asks the host to show VR detect-track.
                lsiDetectTrackSwitch.setRightImage(lsiDetectTrackSwitch.getRightValue() == 1 ? 0 : 1);
                if (lsiDetectTrackSwitch.getRightValue() == 0) {
                    IAManager.getInstance().unInit();
                } else {
                    if (iMonitorView != null)
                        iMonitorView.onShowVRDetectTrack();
                }
                break;

            case R.id.popup_album:
                // When the SD-card check fails the method returns before dismissing, so the popup
                // stays open.
                if (!iMonitorView.checkSDCard()) {
                    return;
                }
                startActivity(new Intent(getContext(), DeviceMediaActivity.class));
                fragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_record:
                if (!iMonitorView.checkSDCard()) {
                    return;
                }
                Intent intent = new Intent(getContext(), PlayBackActivity.class);
                intent.putExtra("devId", presenter.getCurSelDevId());
                intent.putExtra("devType", presenter.getCurSelDevType());
                intent.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(intent);
                fragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_cloud:
                // File type 1 asks for cloud video; onShowCloudCalendar maps it to h264 files.
                cloudCalendarPresenter.checkSupportCloud(getContext(), presenter.getCurSelDevId(), 1, -1);
                fragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_cancel:
                fragmentSportsFilChoicePopup.onDissmiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean isChecked) {
        switch (btn.getId()) {
            case R.id.btn_tour:
                // Tour and watch point open only while video is playing; otherwise a toast
                // explains why.
                if (iMonitorView.isVideoPlaying()) {
                    toggleTourFragment(true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_detect_track:
                if (iMonitorView.isVideoPlaying()) {
                    toggleTourFragment(false);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.monitor_cloud_video:
                cloudCalendarPresenter.checkSupportCloud(getContext(), presenter.getCurSelDevId(), 1, -1);
                break;
            case R.id.monitor_cloud_pic:
                cloudCalendarPresenter.checkSupportCloud(getContext(), presenter.getCurSelDevId(), 2, -1);
                break;
            case R.id.monitor_snapshot:
                iMonitorView.captureVideo();
                break;
            case R.id.btn_zoom_in:
                iMonitorView.onPanoramaPTZEnd();
                break;
            case R.id.monitor_view:
                // Local storage permission is checked first, then a non-empty device id; either
                // failure stops before the popup opens.
                if (!DataCenter.getInstance().hasPermissionLocalStorage(presenter.getCurSelDevId())) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (StringUtils.isStringNULL(presenter.getCurSelDevId())) {
                    return false;
                }
                // The ability query is asynchronous while the popup opens at once below, so the
                // cloud entry can change after the popup is shown. It is visible only when the
                // ability is true, isSupportCloud is true and the user has cloud video permission.
                SysAbilityManager.getInstance().isSupport(getContext(), presenter.getCurSelDevId(), "xmc.css.vid.support", true, new OnSysAbilityResultLisener<Boolean>() {
                    @Override
                    public void onSupportResult(Boolean aBoolean) {
                        if (aBoolean != null) {
                            boolean hasCloudVideoPer = DataCenter.getInstance().hasPermissionViewCloudVideo(presenter.getCurSelDevId());
                            if (hasCloudVideoPer) {
                                fragmentSportsFilChoicePopup.setPopupCloudVisiable(aBoolean && isSupportCloud);
                            } else {
                                fragmentSportsFilChoicePopup.setPopupCloudVisiable(false);
                            }
                        } else {
                            fragmentSportsFilChoicePopup.setPopupCloudVisiable(false);
                        }
                    }
                });
                fragmentSportsFilChoicePopup.onShowPopup();
                break;
        }
        return false;
    }

    /**
     * File type 2 selects storage type 2 with jpg files; any other type keeps storage type 1 with
     * h264 files.
     */
    @Override
    public void onShowCloudCalendar(String devId, int fileType, boolean fileSystemEnable) {
        LoadingDialog.getInstance(getContext()).dismiss();
        int storageType = 1;
        String fileExt = "h264";
        if (fileType == 2) {
            storageType = 2;
            fileExt = "jpg";
        }
        calendarDlg = new CalendarDlg(getActivity(), Calendar.getInstance(), devId, fileExt, storageType, 0, true);
        calendarDlg.setOnCalendarListener(new CalendarDlg.OnCalendarListener() {
            @Override
            public boolean onDate(final int storageType, final Date date, final String devId, int dateType) {
                // Posted to the main looper so the activity start or the loading dialog runs on
                // the UI thread, whatever thread delivers the date.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (storageType == 1) {
                            Calendar cc = Calendar.getInstance();
                            cc.setTime(date);
                            Intent intent = new Intent(getContext(), CloudPlayBackActivity.class);
                            intent.putExtra("year", cc.get(Calendar.YEAR));
                            // Calendar.MONTH is zero-based, so a January date passes 0.
                            intent.putExtra("month", cc.get(Calendar.MONTH));
                            intent.putExtra("day", cc.get(Calendar.DAY_OF_MONTH));
                            intent.putExtra("devId", devId);
                            startActivity(intent);
                        }
                        // Picture dates show the loading dialog and start a search; turnToCloudPic
                        // dismisses the dialog when the result arrives.
                        if (storageType == 2) {
                            LoadingDialog.getInstance(getContext()).show();
                            presenter.searchCloudPic(date);
                        }
                    }
                });
                return false;
            }
        });
        calendarDlg.onShow();
    }

    @Override
    public void onTurnToCloudWeb(String resp, boolean haveCloudPay) {
        startActivity(new Intent(getContext(), CloudWebActivity.class));
    }

    /**
     * Holds the preset keypad's views and its dialog. As an inner class it uses the fragment's
     * presetPresenter and context, and a new holder is built on every rebuild with tour support.
     */
    class PresetViewHolder {
        /**
         * The array index equals the digit that button enters.
         */
        BtnColorBK btnNumbers[] = new BtnColorBK[10];
        BtnColorBK btnAddPreset, btnCtrlPreset, btnCancel;
        ImageView ivBack, ivClear;
        EditText etInput;
        View presetLayout;
        Dialog showPresetDlg;

        void initView(View presetLayoutRoot) {
            presetLayout = presetLayoutRoot;
            BaseActivity.initItemLaguage((ViewGroup) presetLayout);
            btnNumbers[0] = (BtnColorBK) presetLayout.findViewById(R.id.btn_keypad_0);
            btnNumbers[1] = (BtnColorBK) presetLayout.findViewById(R.id.btn_keypad_1);
            btnNumbers[2] = (BtnColorBK) presetLayout.findViewById(R.id.btn_keypad_2);
            btnNumbers[3] = (BtnColorBK) presetLayout.findViewById(R.id.btn_keypad_3);
            btnNumbers[4] = (BtnColorBK) presetLayout.findViewById(R.id.btn_keypad_4);
            btnNumbers[5] = (BtnColorBK) presetLayout.findViewById(R.id.btn_keypad_5);
            btnNumbers[6] = (BtnColorBK) presetLayout.findViewById(R.id.btn_keypad_6);
            btnNumbers[7] = (BtnColorBK) presetLayout.findViewById(R.id.btn_keypad_7);
            btnNumbers[8] = (BtnColorBK) presetLayout.findViewById(R.id.btn_keypad_8);
            btnNumbers[9] = (BtnColorBK) presetLayout.findViewById(R.id.btn_keypad_9);
            for (int i = 0; i < btnNumbers.length; i++) {
                btnNumbers[i].setOnClickListener(numberClickLs);
                // The digit is stored as the tag, and numberClickLs inserts the tag's text.
                // numberClickLs is a field initializer, so it is already set when this loop runs.
                btnNumbers[i].setTag(i);
            }

            btnAddPreset = (BtnColorBK) presetLayout.findViewById(R.id.btn_add_preset);
            btnCtrlPreset = (BtnColorBK) presetLayout.findViewById(R.id.btn_ctrl_preset);
            ivBack = (ImageView) presetLayout.findViewById(com.ui.libs.R.id.iv_back);
            ivClear = (ImageView) presetLayout.findViewById(R.id.iv_clear);
            btnCancel = (BtnColorBK) presetLayout.findViewById(R.id.btn_cancel);
            etInput = (EditText) presetLayout.findViewById(R.id.et_preset_input);
            // TYPE_NULL keeps the soft keyboard away, so text changes only through the keypad
            // buttons and the back and clear icons.
            etInput.setInputType(InputType.TYPE_NULL);//隐藏系统输入框
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s == null || StringUtils.isStringNULL(s.toString())) {
                        return;
                    }
                    int preset = Integer.parseInt(s.toString());
                    int etInputSelectionEnd = etInput.getSelectionEnd();
                    if (preset == 0 || preset > 255) {
                        etInput.getEditableText().delete(etInputSelectionEnd - 1, etInputSelectionEnd);
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts as backspace at the cursor; nothing happens when the field is empty or
                    // the cursor is at the start.
                    int etInputSelectionEnd = etInput.getSelectionEnd();
                    Editable etInputText = etInput.getEditableText();
                    if (etInputText.length() > 0 && etInputSelectionEnd > 0) {
                        etInputText.delete(etInputSelectionEnd - 1, etInputSelectionEnd);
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
                public void onClick(View v) {
                    if (showPresetDlg != null) {
                        showPresetDlg.dismiss();
                    }
                }
            });

            btnCtrlPreset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field shows a tip; otherwise the number, already limited to 1 to
                    // 255 by the watcher, is sent to the preset presenter.
                    String presetString = etInput.getText().toString();
                    if (!StringUtils.isStringNULL(presetString)) {
                        int preset = Integer.parseInt(presetString);
                        presetPresenter.turnPreset(preset);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                    }
                }
            });

            btnAddPreset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same empty check and parse as the call button, but the number is stored as a
                    // new preset.
                    String presetString = etInput.getText().toString();
                    if (!StringUtils.isStringNULL(presetString)) {
                        int preset = Integer.parseInt(presetString);
                        presetPresenter.addPreset(preset);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        /**
         * Inserts the pressed button's digit at the cursor, so digits can go into the middle of
         * the number and are then checked by the range watcher.
         */
        View.OnClickListener numberClickLs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable etInputText = etInput.getEditableText();
                int etInputSelectionEnd = etInput.getSelectionEnd();
                etInputText.insert(etInputSelectionEnd, String.valueOf(v.getTag()));
            }
        };
    }

    @Override
    public void setCurSelDevId(String devId) {
        presenter.setCurSelDevId(devId);
        if (isAdded()) {
            hideTourFragment();
            updateCloudData();
        }
    }

    @Override
    public void setIntercomTouchListener(View.OnTouchListener listener) {
        if (listener != null)
            this.intercomTouchListener = listener;
        if (btnIntercom != null)
            btnIntercom.setOnTouchListener(intercomTouchListener);
    }

    @Override
    public void onPtzDirection(int direction, boolean isStop) {
        if (presenter.isSupportVRFollow()) {
            IAManager.getInstance().unInit();
            lsiDetectTrackSwitch.setRightImage(0);
            iMonitorView.on180VRPTZCtrl(direction, isStop);
        } else {
            if (direction == 1) {
                int value = getPTZUp(presenter.getCurSelDevId()) ? 0 : 1;
                direction = value;
            } else if (direction == 0) {
                int value = getPTZUp(presenter.getCurSelDevId()) ? 1 : 0;
                direction = value;
            } else if (direction == 2) {
                int value = getPTZLeft(presenter.getCurSelDevId()) ? 3 : 2;
                direction = value;
            } else if (direction == 3) {
                int value = getPTZLeft(presenter.getCurSelDevId()) ? 2 : 3;
                direction = value;
            }
            presenter.ptzCtrl(direction, isStop);
        }
    }

    /**
     * The key is the fixed prefix followed by the device id, so each device keeps its own flag,
     * and the default is false.
     */
    private boolean getPTZLeft(String devID) {
        return SPUtil.getInstance(getContext()).getSettingParam("ptz_is_control_left" + devID, false);
    }

    private boolean getPTZUp(String devID) {
        return SPUtil.getInstance(getContext()).getSettingParam("ptz_is_control_up" + devID, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        View view = pagerAdapter.getView(position);
        if (view != null) {
            String pagerName = (String) view.getTag();
            if (StringUtils.contrast(pagerName, lightLayoutTitle)) {
                iMonitorView.onShowLightSetView((ViewGroup) view, true);
                if (btnWatchPoint.getVisibility() == View.VISIBLE || btnTour.getVisibility() == View.VISIBLE) {
                    if (rlTopLayout.getVisibility() == View.VISIBLE) {
                        changeTopLayoutVisible(View.GONE);
                    }
                }
            } else {
                iMonitorView.onShowLightSetView((ViewGroup) view, false);
                if (btnWatchPoint.getVisibility() == View.VISIBLE || btnTour.getVisibility() == View.VISIBLE) {
                    if (rlTopLayout.getVisibility() == View.GONE) {
                        changeTopLayoutVisible(View.VISIBLE);
                    }
                }
                if (lsiDetectTrackSwitch.getVisibility() == View.VISIBLE) {
                    lsiDetectTrackSwitch.setRightImage(IAManager.getInstance().isRunning() ? 1 : 0);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onEndMove(boolean isShowView) {
        // Until the intercom page has a height there is nothing to compare against. After that
        // each of the three buttons is capped at the page height, so none grows taller than its
        // page.
        if (intercomLayout.getHeight() == 0) return;
        if (btnIntercom.getHeight() >= intercomLayout.getHeight()) {
            btnIntercom.setMaxHeight(intercomLayout.getHeight());
        }
        if (btnCapture.getHeight() >= intercomLayout.getHeight()) {
            btnCapture.setMaxHeight(intercomLayout.getHeight());
        }
        if (btnFile.getHeight() >= intercomLayout.getHeight()) {
            btnFile.setMaxHeight(intercomLayout.getHeight());
        }
    }

    @Override
    public void onIAManagerState(IAManager.IA_MANAGER_STATE iaManagerState) {
        lsiDetectTrackSwitch.setRightImage(IAManager.getInstance().isRunning() ? 1 : 0);
    }

    @Override
    public void onPause() {
        // The cloud calendar is closed when the screen pauses, so it is not left open over another
        // screen.
        if (calendarDlg != null && calendarDlg.isShowing()) {
            calendarDlg.onDismiss();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Resets the intercom button's state whenever the fragment stops.
        btnIntercom.clearState();
        super.onStop();
    }

    @Override
    public void setIntercomEnable(boolean enable) {
        // Returns early when nothing changes; otherwise the new value is stored in the presenter
        // before the button is updated.
        if (enable == presenter.isSupportIntercom())
            return;
        presenter.setSupportIntercom(enable);
        if (btnIntercom != null)
            btnIntercom.setVisibility(enable && presenter.isSupportIntercom() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearIntercomState() {
        if (btnIntercom != null)
            btnIntercom.clearState();
    }

    @Override
    public void setIntercomUpEnable(boolean b) {
        if (btnIntercom != null) {
            btnIntercom.setUpGestureEnable(b);
        }
    }

    @Override
    public void setIntercomActionDown() {
        if (btnIntercom != null) {
            btnIntercom.actionDown();
        }
    }

    @Override
    public boolean isIntercomChecked() {
        // True only when the button exists and its value is 1.
        return btnIntercom != null && btnIntercom.getButtonValue() == 1;
    }

    @Override
    public void turnToFirstPager() {
        if (pagerAdapter == null) {
            return;
        }
        if (showPtzViewPosition < pagerAdapter.getCount())
            viewPager.setCurrentItem(showPtzViewPosition, true);
        else viewPager.setCurrentItem(0, true);
    }

    @Override
    public void turnToLightPager() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            String title = pagerAdapter.getPageTitle(i).toString();
            if (StringUtils.contrast(title, lightLayoutTitle)) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * Tag and title are changed together, so onPageSelected and turnToLightPager still recognise
     * the light page after a rename.
     */
    public void setLightTitle(String lightTitle) {
        if (lightLayout != null)
            lightLayout.setTag(lightTitle);
        this.lightLayoutTitle = lightTitle;
    }

    @Override
    public void setLightSetEnable(boolean enable) {
        if (enable == presenter.isSupportLight())
            return;
        presenter.setSupportLight(enable);
        //创建未初始化之前直接返回
        if (lightLayout != null)
            updateData();
    }

    @Override
    public boolean isLightSetEnable() {
        return presenter.isSupportLight();
    }

    @Override
    public boolean isSingleWnd() {
        return iMonitorView != null && iMonitorView.isSingleWnd();
    }

    @Override
    public void updatePtzSupport() {
        if (ptzLayout != null)
            updateData();
    }

    @Override
    public void adjustLayout() {
        if (indicatorView != null)
            indicatorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (top != oldTop) {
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
        if (lightLayout != null && lightLayout.getChildCount() > 0)
            lightLayout.removeAllViews();
        return lightLayout;
    }

    @Override
    public void turnToCloudPic(String startTime, boolean isMsgImg) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (startTime != null) {
            if (isMsgImg) {
                Intent intent = new Intent(getContext(), MessageNotificationActivity.class);
                intent.putExtra("time", startTime);
                intent.putExtra("devId", presenter.getCurSelDevId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), AlarmPicShowActivity.class);
                intent.putExtra("time", startTime);
                intent.putExtra("devId", presenter.getCurSelDevId());
                startActivity(intent);
            }
        } else {
            Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleTourFragment(boolean isTour) {
        // One TourFragment is created lazily and reused. Its mode flags and device id are set
        // first; it is added to fragment_container under its class name the first time and shown
        // or hidden on later calls. For example, pressing tour adds it in tour mode, and pressing
        // watch point next switches the flags and then hides it because it is showing.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
        if (tourFragment == null) {
            tourFragment = TourFragment.newInstance();
            tourFragment.showCancelView();
        }
        if (isTour) {
            tourFragment.setTourShow(true);
            tourFragment.setWatchPointShow(false);
        } else {
            tourFragment.setTourShow(false);
            tourFragment.setWatchPointShow(true);
        }
        tourFragment.setDevId(presenter.getCurSelDevId(), 0);
        if (fragmentManager.findFragmentByTag(TourFragment.class.getName()) == null) {//添加新Fragment
            transaction.add(R.id.fragment_container, tourFragment, TourFragment.class.getName()).commit();
        } else {
            if (tourFragment.isHidden()) {//已经存在就作状态切换
                transaction.show(tourFragment).commit();
            } else {
                transaction.hide(tourFragment).commit();
            }
        }
    }


    public void hideTourFragment() {
        // Acts only when the panel exists and is showing, and hides it with the same animations
        // the toggle uses.
        if (tourFragment != null && !tourFragment.isHidden()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
            transaction.hide(tourFragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initData and releases the last preset presenter built by
        // initPresetLayout.
        IAManager.getInstance().removeIAManagerListener(this);
        if (presetPresenter != null) {
            presetPresenter.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Clearing the light container on hide means the host must fill it again through
            // getLightLayout.
            lightLayout.removeAllViews();
        }
    }

    /**
     * ViewPager  适配器
     */
    public class SimpleViewPagerAdapter extends PagerAdapter {
        /**
         * The list passed in is stored as is; the same page views are reused by each new adapter
         * that updateData creates.
         */
        private List<View> views;

        public SimpleViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is the view itself, so plain identity matches them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The shared view is attached to the pager here and detached in destroyItem, so the
            // same view can be added again later.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the view's tag, which initData and setLightTitle set to the page's title
            // string.
            return (CharSequence) views.get(position).getTag();
        }

        public View getView(int position) {
            // Returns null for a position at or beyond the end, which onPageSelected checks before
            // using the view.
            if (views != null && position < views.size())
                return views.get(position);
            return null;
        }
    }
}
