/*
 * Shows one device's alarm messages as a scrollable list of pictures and recorded clips, with an
 * embedded player and image view above the list. Setup is deferred: initData runs on the first
 * window focus, builds the adapter and presenter, then dealWithIntentData checks the device and
 * asks the presenter to log in. onDevLoginResult starts a search, and onUpdateSearchResult pushes
 * the filtered results into the adapter. Item clicks either download a picture or start a video
 * search, and the presenter's player callbacks drive the control bar, progress and orientation.
 * The list, filters, calendar and edit mode all work through the presenter's shared selection
 * state: device, channel, alarm type and searched days.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.alarm.adapter.AlarmPicVideoAdapter;
import com.sydevia.activity.alarm.contract.AlarmPicVideoShowContract;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.CloudImageManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.utils.Define;
import com.sydevia.widget.CustomPopWindow;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the contract view the presenter reports to, as the adapter's item listener, and as the
 * click handler for every ButtonCheck registered in initListener, which are dispatched by id in
 * onButtonClick.
 */
public class AlarmPicVideoShowActivity extends BaseActivity
        implements AlarmPicVideoShowContract.IAlarmPicVideoView, AlarmPicVideoShowContract.IAlarmPicVideoAdapter,
        ButtonCheck.OnButtonClickListener {

    private XTitleBar mTitleBar;

    /**
     * Second title bar shown only in landscape full screen; setFullScreen hands it to the
     * auto-hide manager so it slides in and out with the control bar.
     */
    private XTitleBar mTitleBarFull;

    private TextView mTvCalendarCancel, mTvCalendarOk;

    /**
     * Opens live preview; for NVR or multi-channel devices it goes through startWbsActivity,
     * otherwise straight to MonitorActivity.
     */
    private Button mBtnTurnToMonitor;

    /**
     * Opens cloud playback or the cloud purchase page, depending on mIsCloudNormal.
     */
    private Button mBtnTurnToCloud;

    /**
     * Pull-to-refresh wrapper around the list; it is disabled in edit mode, and onRefresh checks
     * isEnabled before reloading.
     */
    private SwipeRefreshLayout mPlPicVideo;

    private RecyclerView mRvPicVideo;

    private RelativeLayout mRlCalendarView;

    /**
     * Container the presenter's record player draws into; its height is kept at 16:9 of the screen
     * width outside full screen.
     */
    private FrameLayout mFlSurfaceView;

    /**
     * Shows downloaded alarm pictures, the low-battery background or the video error image, in
     * place of the video surface.
     */
    private ImageView mIvImageSurface;

    /**
     * Video control bar, registered with mAutoHideManager only while a video is showing.
     */
    private ViewGroup mPlayCtrlBar;

    private ProgressBar mPbShowWait;

    private BubbleSeekBar mSbVideoPlay;

    /**
     * Shown only for LowBatteryAlarm items whose extra info gives a battery level of zero or more.
     */
    private BatteryView mBatteryView;

    private TextView mTvPlayTime, mTvTotalTime;

    private ImageView mIvPlay;
    private ImageView mIvPreDate, mIvNextDate;
    private TextView mTvDate;

    private ButtonCheck mBtnPlay;
    private ButtonCheck mBtnVoice;
    private ButtonCheck mBtnDownload;
    private ButtonCheck mBtnFullWnd;

    private ButtonCheck mBtnAlarmType;
    private ButtonCheck mBtnAlarmChn;
    private ButtonCheck mBtnDeleteAll;
    private ButtonCheck mBtnCancel;
    private ButtonCheck mBtnSelectedAll;

    private LinearLayout mLlDate;


    /**
     * Set once after the first window focus so initData, which creates the presenter and adapter,
     * never runs twice.
     */
    private boolean mIsInit;
    /**
     * Tracks the layout state set by setFullScreen and quitFullScreen; fullScreen reads it to
     * decide which orientation to request.
     */
    private boolean mIsFullScreen;
    /**
     * True only after onShowBuyCloudServerUI reports that no cloud purchase is needed; the cloud
     * button then opens playback instead of the purchase page.
     */
    private boolean mIsCloudNormal;

    /**
     * Alarm time passed in the launch intent; when present, a successful login opens that alarm
     * instead of searching today's messages.
     */
    private String mAlarmTime;
    /**
     * Local path of the picture currently shown; cleared on every item click and set by the
     * download callback, it decides whether tapping the image opens the full-screen viewer.
     */
    private String mCurShowImagePath;

    /**
     * Time of the last accepted pull-to-refresh, compared against ALARM_LIST_REFRESH_TIME.
     */
    private long mRefreshLastTime;

    /**
     * Minimum gap in milliseconds between two accepted refreshes: a pull 1000 ms after the last
     * accepted one only shows a toast, a pull after 1600 ms reloads.
     */
    private static final int ALARM_LIST_REFRESH_TIME = 1500;

    /**
     * Inflated lazily from a ViewStub by initCalendarView; null until the calendar is first
     * needed.
     */
    private CalendarPickerView mCalendarView;
    private CalendarPickerView.FluentInitializer mCalendarFluent;

    /**
     * Created in initData and shows controls for 5 units of time via setShowTimes(5); views are
     * added to it when video plays or full screen starts.
     */
    private AutoHideManager mAutoHideManager;

    private ScreenOrientationManager mScreenOrientationManager;

    private AlarmPicVideoAdapter mAlarmPicVideoAdapter;

    private LinearLayoutManager mLlManager;

    /**
     * Channel and type popups are each built once, on first open, and then reused, so their
     * entries reflect the channel count and device type at that moment.
     */
    private CustomPopWindow mPwAlarmChn;

    private CustomPopWindow mPwAlarmType;


    /**
     * Created in initData, so it is null until the first window focus; dealWithIntentData checks
     * for that before using it.
     */
    private AlarmPicVideoShowPresenter mPresenter;

    /**
     * Item types passed to onItemAlarmPicVideoClick: TYPE_ITEM starts a video search, TYPE_FOOTER
     * downloads and shows a picture.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private static final int LOAD_STATE_LOADING = 0;
    private static final int LOAD_STATE_COMPLETE = 1;
    private static final int LOAD_STATE_END = 2;

    private int mLoadState;


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_video_show);
        // Keeps the screen on, shows over the lock screen, turns the screen on and dismisses the
        // keyguard, so the alarm view can be seen while the device is locked.
        getWindow().addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD));
        initView();
        initListener();
    }



    private void initView() {
        mTitleBar = (XTitleBar) findViewById(R.id.xb_alarm_pic_video_title);
        mTitleBarFull = findViewById(R.id.xb_alarm_pic_video_title_full);
        mBtnTurnToMonitor = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        mBtnTurnToCloud = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);

        mFlSurfaceView = findViewById(R.id.fl_alarm_pic_video_play_surface);
        mIvImageSurface = (ImageView) findViewById(R.id.iv_alarm_pic_video_image_surface);
        mPlPicVideo = findViewById(R.id.pl_alarm_msg_list);
        mRvPicVideo = findViewById(R.id.rv_alarm_pic_video);
        mPlayCtrlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        mPbShowWait = findViewById(R.id.pb_alarm_pic_video_show_wait);
        mSbVideoPlay = findViewById(R.id.sb_alarm_pic_video);
        mTvPlayTime = findViewById(R.id.tv_alarm_pic_video_progress_time);
        mTvTotalTime = findViewById(R.id.tv_alarm_pic_video_total_time);


        mTvDate = findViewById(R.id.date_select_tv);
        mIvPreDate = findViewById(R.id.pre_date_iv);
        mIvNextDate = findViewById(R.id.next_date_iv);
        mIvPlay = findViewById(R.id.iv_alarm_pic_video_video_play);
        mBtnPlay = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_play);
        mBtnVoice = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_voice);
        mBtnDownload = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_download);
        mBtnFullWnd = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_full_wnd);

        mBtnAlarmType = findViewById(R.id.btn_alarm_type_selector);
        mBtnAlarmChn = findViewById(R.id.btn_alarm_chn_selector);
        mBtnDeleteAll = findViewById(R.id.edit_delete);
        mBtnCancel = findViewById(R.id.edit_cancle);
        mBtnSelectedAll = findViewById(R.id.edit_select);

        mTvCalendarCancel = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        mTvCalendarOk = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        mRlCalendarView = findViewById(R.id.rl_alarm_pic_video_calendar);

        mLlDate = (LinearLayout) findViewById(R.id.show_calendar_ll);
        mLlManager = new LinearLayoutManager(this);
        mRvPicVideo.setLayoutManager(mLlManager);
        // 8 is the value of View.GONE, so the share button in the edit bar is always hidden.
        SetViewVisibility(R.id.edit_share, 8);

        mBatteryView = (BatteryView) findViewById(R.id.iv_alarm_pic_video_batteryView);
        mBatteryView.setShowPercent(true);
    }

    private void initCalendarView() {
        // The calendar is inflated from its ViewStub only once; later calls find mCalendarView
        // already set and do nothing.
        if (mCalendarView == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.vs_alarm_pic_video_calendar);
            vs.inflate();
            mCalendarView = findViewById(R.id.cv_alarm_pic_video_calendar);
            Calendar dateMin = Calendar.getInstance();
            // Selectable dates run from ten years before today to one year after it, and RANGE
            // mode lets the user pick a span of days.
            dateMin.add(Calendar.YEAR, -10);
            Calendar dateMax = Calendar.getInstance();
            dateMax.add(Calendar.YEAR, 1);
            mCalendarFluent = mCalendarView.init(dateMin.getTime(), dateMax.getTime());
            mCalendarFluent.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    private void initListener() {
        mTitleBar.setLeftClick(() -> {
            // The right button's value is 1 while edit mode is on, so back leaves edit mode and
            // shows the first item instead of closing the screen.
            if (mTitleBar.getRightBtnValue() == 1) {
                hidePicVideoEditView(true);
            } else {
                finish();
            }
        });

        mTitleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Reads the right button's value as it stands when the listener runs: 1 opens edit
                // mode, any other value closes it and shows the first item.
                if (mTitleBar.getRightBtnValue() == 1) {
                    showPicVideoEditView();
                } else {
                    hidePicVideoEditView(true);
                }
            }
        });
        mTitleBarFull.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Back in full screen only requests portrait; the layout itself switches back in
                // onConfigurationChanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mScreenOrientationManager.portraitScreen(AlarmPicVideoShowActivity.this, true);
                }
            }
        });

        mBtnTurnToMonitor.setOnClickListener(view -> {
            // Devices that IDRModel reports as unable to be woken get a toast and no preview.
            if (IDRModel.isUnWeakUp(mPresenter.getDevId())) {
                Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
            }else if (Define.isNVR(mPresenter.getDevType()) || Define.isMultiChn(AlarmPicVideoShowActivity.this, mPresenter.getDevId())) {
                // A selected channel of -1 (all channels) becomes 0; a selected list item then
                // overrides it with that alarm's own channel.
                int chnId = Math.max(mPresenter.getSelectedAlarmChnId(), 0);
                AlarmPicVideoInfo selInfo = mAlarmPicVideoAdapter.getCurSelPicVideoInfo();
                if (selInfo != null) {
                    chnId = selInfo.getAlarmInfo().getChannel();
                }
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(mPresenter.getDevId());
                if (deviceInfo != null) {
                    // When the stored device info already knows its channel count, preview opens
                    // at once; otherwise the login check below has to succeed first. With no
                    // stored device info the click does nothing.
                    if (deviceInfo.getChnCount() > 0) {
                        startWbsActivity(deviceInfo, chnId);
                        return;
                    }
                    // Channel count not known yet: log in to the device first
                    final int finalChnId = chnId;
                    CheckDevLoginManager mgr = new CheckDevLoginManager(
                            new CheckDevLoginManager.CheckDevLoginListener() {

                                @Override
                                public void showWaiting(boolean bShow) {
                                    if (bShow) {
                                        LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).show();
                                    } else {
                                        LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).dismiss();
                                    }
                                }

                                @Override
                                public void onDevLoginResult(final String devSn, boolean isLoginSuccess, int errorID) {
                                    if (isLoginSuccess) {
                                        // Uses the deviceInfo captured before the login, so a
                                        // failed login opens nothing and only the loading dialog
                                        // is shown and hidden.
                                        startWbsActivity(deviceInfo, finalChnId);
                                    }
                                }

                                @Override
                                public Context getContext() {
                                    return AlarmPicVideoShowActivity.this;
                                }
                            });
                    mgr.checkDevLogin(mPresenter.getDevId(), true);
                }
            } else {
                Intent intentMon = new Intent(AlarmPicVideoShowActivity.this, MonitorActivity.class);
                // MonitorActivity takes four-slot arrays; only the first slot is filled, with this
                // device and its type.
                intentMon.putExtra("devIds", new String[]{mPresenter.getDevId(), null, null, null});
                intentMon.putExtra("devTypes", new int[]{mPresenter.getDevType(), 0, 0, 0});
                startActivity(intentMon);
            }
        });

        mBtnTurnToCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cloud playback starts at the selected alarm's time and channel, or at the
                // current time and selected channel (at least 0) when nothing is selected.
                int chnId = Math.max(mPresenter.getSelectedAlarmChnId(), 0);
                Calendar calendar = Calendar.getInstance();
                AlarmPicVideoInfo selInfo = mAlarmPicVideoAdapter.getCurSelPicVideoInfo();
                if (selInfo != null) {
                    calendar = TimeUtils.getNormalFormatCalender(selInfo.getAlarmTime());
                    // set, not add: on a lenient Calendar the seconds field becomes -10 and rolls
                    // back into the previous minute, so 12:30:45 becomes 12:29:50.
                    calendar.set(Calendar.SECOND, -10);
                    chnId = selInfo.getAlarmInfo().getChannel();
                }
                // Depends on the last onShowBuyCloudServerUI call; before any call the field is
                // false and the purchase page opens.
                if (mIsCloudNormal) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, CloudPlayBackActivity.class);
                    intent.putExtra("year", calendar.get(Calendar.YEAR));
                    intent.putExtra("month", calendar.get(Calendar.MONTH));
                    intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", calendar.get(Calendar.MINUTE));
                    intent.putExtra("sec", calendar.get(Calendar.SECOND));
                    intent.putExtra("devId", mPresenter.getDevId());
                    if (mPresenter.isNVRCloud()) {
                        intent.putExtra("isNvr", true);
                    }
                    intent.putExtra("chnId", chnId);
                    startActivity(intent);
                } else {
                    // The purchase page gets the channel only for NVR cloud devices, while
                    // playback always gets it.
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, CloudWebActivity.class);
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", mPresenter.getDevId());
                    if (mPresenter.isNVRCloud()) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", chnId);
                    }
                    startActivity(intent);
                }
            }
        });
        mIvPlay.setOnClickListener(this);

        // dealWithPlayOrPause always returns false, so the button's displayed state is left to
        // onPlayState.
        mBtnPlay.setOnButtonClick((buttonCheck, checkState) -> {
            return dealWithPlayOrPause();
        });

        mBtnVoice.setOnButtonClick((buttonCheck, checkState) -> {
            // Asks for the opposite of the current check state; only when the presenter accepts
            // does the listener return true, otherwise a toast explains the action is not possible
            // now.
            if (mPresenter.setVoice(!checkState)) {
                return true;
            } else {
                Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
                return false;
            }
        });

        mBtnFullWnd.setOnButtonClick((buttonCheck, checkState) -> {
            fullScreen();
            return true;
        });
        // Both paths return false; the button's checked look is set later by
        // onUpdateDownloadResult and showVideoSurface.
        mBtnDownload.setOnButtonClick((buttonCheck, checkState) -> {
            if (mPresenter.isRecordFileDownload()) {
                Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
                return false;
            }
            mPresenter.downloadRecord();
            return false;
        });

        mIvImageSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MoreClickManager filters rapid repeated taps on the same view id.
                if (MoreClickManager.getInstance().isMoreClick(v.getId())) {
                    return;
                }
                // The path is only set after a picture download finishes, so tapping before that
                // or on a video does nothing.
                if (!StringUtils.isStringNULL(mCurShowImagePath)) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                    // The extra key "iamgePath" must match the key LocalImageShowActivity reads;
                    // the same key is used in onShowAlarmOriginalPic.
                    intent.putExtra("iamgePath", mCurShowImagePath);
                    startActivity(intent);
                }
            }
        });

        mRvPicVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll events during a pull-to-refresh are ignored so paging and thumbnail
                // loading do not start while the list is being replaced.
                if (mPlPicVideo.isRefreshing()) {
                    return;
                }
                // Skip thumbnail downloads while the list is flinging
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mAlarmPicVideoAdapter.setDoNotDownloadThumb(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When the list stops, downloads are allowed again and the list is rebound so
                    // rows skipped during the fling load their thumbnails.
                    mAlarmPicVideoAdapter.setDoNotDownloadThumb(false);
                    if (!mAlarmPicVideoAdapter.isDoNotDownloadThumb() && !mPlPicVideo.isRefreshing()) {
                        mAlarmPicVideoAdapter.notifyDataSetChanged();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mPlPicVideo.isRefreshing()) {
                    return;
                }
                // Despite the variable name, this is the first visible position; the presenter
                // uses it to decide whether to search for more alarm messages.
                int visibleItemCount = mLlManager.findFirstVisibleItemPosition();
                mPresenter.continueToSearchAlarmInfo(visibleItemCount);
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mPlPicVideo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In edit mode the layout is disabled; the spinner is stopped here so it does not
                // stay showing.
                if (mPlPicVideo.isEnabled()) {
                    if (System.currentTimeMillis() - mRefreshLastTime > ALARM_LIST_REFRESH_TIME) {
                        // Any running video is stopped before the reload; showWaiting(false),
                        // called when results arrive, also ends the refresh spinner.
                        showWaiting(true);
                        mPresenter.stopPlay();
                        mPresenter.updateAlarmInfo();
                        mRefreshLastTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        mPlPicVideo.setRefreshing(false);
                    }
                } else {
                    mPlPicVideo.setRefreshing(false);
                }
            }
        });

        mTvCalendarCancel.setOnClickListener(this);
        mTvCalendarOk.setOnClickListener(this);
        mIvPreDate.setOnClickListener(this);
        mIvNextDate.setOnClickListener(this);
        mLlDate.setOnClickListener(this);
        mBtnAlarmType.setOnButtonClick(this);
        mBtnAlarmChn.setOnButtonClick(this);
        mBtnDeleteAll.setOnButtonClick(this);
        mBtnSelectedAll.setOnButtonClick(this);
        mBtnCancel.setOnButtonClick(this);

    }

    final void startWbsActivity(SDBDeviceInfo deviceInfo, int chnId) {
        Intent intentMon;
        // More than one channel opens the channel grid; a single channel opens the plain preview
        // with the same four-slot arrays as the direct preview path.
        if (deviceInfo.getChnCount() > 1) {
            // Multi-channel device: open the channel grid
            String[] devId = new String[deviceInfo.getChnCount()];
            int[] devTyps = new int[deviceInfo.getChnCount()];
            int[] channelNos = new int[deviceInfo.getChnCount()];
            int[] channelStatus = new int[deviceInfo.getChnCount()];
            for (int i = 0; i < deviceInfo.getChnCount(); i++) {
                devId[i] = mPresenter.getDevId();
                devTyps[i] = mPresenter.getDevType();
                channelNos[i] = i;
                channelStatus[i] = DevChannelManager.getInstance().getChnState(mPresenter.getDevId(), i);
                // A channel state of 0 falls back to the value from getChnDssStateToInt.
                if (channelStatus[i] == 0) {
                    channelStatus[i] = DevChannelManager.getInstance().getChnDssStateToInt(mPresenter.getDevId(), i);
                }
            }
            intentMon = new Intent(this, WbsMonitorActivity.class);
            intentMon.putExtra("devIds", devId);
            intentMon.putExtra("devTypes", devTyps);
            intentMon.putExtra("devChnIds", channelNos);
            intentMon.putExtra("devChnStates", channelStatus);
            intentMon.putExtra("chnId", chnId);
        } else {
            intentMon = new Intent(this, MonitorActivity.class);
            intentMon.putExtra("devIds", new String[]{mPresenter.getDevId(), null, null, null});
            intentMon.putExtra("devTypes", new int[]{mPresenter.getDevType(), 0, 0, 0});
        }
        startActivity(intentMon);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent there is no device to show, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }
        mAutoHideManager = new AutoHideManager();
        mAutoHideManager.setShowTimes(5);
        mScreenOrientationManager = ScreenOrientationManager.getInstance();
        mAlarmPicVideoAdapter = new AlarmPicVideoAdapter(this, mRvPicVideo);
        mAlarmPicVideoAdapter.setOnItemAlarmPicVideoListener(this);
        mRvPicVideo.setAdapter(mAlarmPicVideoAdapter);

        mPresenter = new AlarmPicVideoShowPresenter(this);
        // The player must be attached to the surface container before any search or playback
        // request reaches the presenter.
        mPresenter.initRecordPlayer(this, mFlSurfaceView);
        RelativeLayout.LayoutParams fsLp = (RelativeLayout.LayoutParams) mFlSurfaceView.getLayoutParams();
        if (fsLp != null) {
            // Sets a 16:9 box from the screen width: a width of 1080 gives 1080 / 1.777… = 607.5,
            // cast to 607.
            fsLp.height = (int) (mScreenWidth / (16f / 9f));
            mFlSurfaceView.requestLayout();
            mAlarmPicVideoAdapter.notifyDataSetChanged();
        }
        mFlSurfaceView.setVisibility(View.VISIBLE);
        SetViewVisibility(R.id.layoutRoot, View.VISIBLE);

        dealWithIntentData(intent);
    }

    private void dealWithIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        String devId = intent.getStringExtra("devId");
        // The device id must look like a serial number, be in the device list, and the user must
        // be logged in by account; otherwise the screen shows a toast and closes.
        if (!(XUtils.isSn(devId) && DataCenter.getInstance().isDevExist(devId) && DataCenter.getInstance().isLoginByAccount(this))) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mAlarmTime = intent.getStringExtra("alarmTime");
        int devType = intent.getIntExtra("devType", 0);
        // The channel filter is offered only for NVR or multi-channel devices.
        if (Define.isNVR(devType) || Define.isMultiChn(this, devId)) {
            mBtnAlarmChn.setVisibility(View.VISIBLE);
        } else {
            mBtnAlarmChn.setVisibility(View.GONE);
        }
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (deviceInfo != null) {
            mTitleBar.setTitleText(G.ToString(deviceInfo.st_1_Devname));
            mTitleBarFull.setTitleText(G.ToString(deviceInfo.st_1_Devname));
            // The edit (delete) button in the title bar appears only if the stored device grants
            // permission to delete alarm info.
            if (deviceInfo.hasPermissionDeleteAlarmInfo()) {
                mTitleBar.setRightVisible(View.VISIBLE);
            } else {
                mTitleBar.setRightVisible(View.GONE);
            }
        }
        if (mPresenter != null) {
            // A new intent for the same device only stops playback and keeps the loaded list; a
            // different device replaces the presenter's device, resets the surface and clears the
            // adapter.
            boolean isSameDev = StringUtils.contrast(devId, mPresenter.getDevId());
            if (isSameDev) {
                mPresenter.stopPlay();
            } else {
                mPresenter.setDevId(devId);
                mPresenter.setDevType(devType);
                resetSurface();
            }
            if (mAlarmPicVideoAdapter != null) {
                if (!isSameDev) {
                    mAlarmPicVideoAdapter.release(true);
                }
                mAlarmPicVideoAdapter.setDevId(devId);

            }
            // Label shows the number of searched days, singular for exactly 1.
            if (mPresenter.getSelectedDayNum() == 1) {
                mTvDate.setText(mPresenter.getSelectedDayNum() + FunSDK.TS("day"));
            } else {
                mTvDate.setText(mPresenter.getSelectedDayNum() + FunSDK.TS("TR_Days"));
            }
            getLoadingDlg().show();
            // The search starts only after this login check reports back through onDevLoginResult.
            mPresenter.checkDevLogin();
        }
        // The progress bar stays disabled in every case, so seeking is not available from it.
        mSbVideoPlay.setEnabled(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealWithIntentData(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Returns 0 for every SDK message; the results this screen uses arrive through the
        // presenter's view-contract callbacks instead.
        return 0;
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.tv_alarm_pic_video_calendar_cancel:
                hideCalendarView();
                break;
            case R.id.tv_alarm_pic_video_calendar_ok:
                // At most 7 days can be searched at once
                List<Date> dateList = mCalendarView.getSelectedDates();
                // Selections longer than 7 days are refused with a toast and the calendar stays
                // open.
                if (dateList != null && dateList.size() > 7) {
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                showWaiting(true);
                resetSurface();
                hideCalendarView();
                SetViewVisibility(R.id.rl_alarm_pic_video_calendar, View.GONE);
                // The search starts at midnight of the last entry in the selection and covers
                // selectDays days; for three selected dates the start comes from index 2.
                int selectDays = dateList.size();
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(dateList.get(selectDays - 1));
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                mPresenter.searchAlarmInfo(startCalendar, selectDays);
                break;
            case R.id.iv_alarm_pic_video_video_play:
                dealWithPlayOrPause();
                break;
            case R.id.show_calendar_ll:
                showCalendarView();
                break;
            case R.id.pre_date_iv:
                // Paging the date while the list is still flinging is refused with a toast.
                if (mRvPicVideo.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    break;
                }
                getLoadingDlg().show();
                // A false return means the presenter would not move the date range, so the loading
                // dialog is closed at once and the minimum-limit tip is shown.
                if (!mPresenter.searchAlarmInfoReduceEndTime()) {
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.next_date_iv:
                if (mRvPicVideo.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    break;
                }
                getLoadingDlg().show();
                // Same as the previous-date case, but a false return shows the maximum-limit tip.
                if (!mPresenter.searchAlarmInfoPlusEndTime()) {
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the alarm-type filter from two parallel arrays: visible labels and the event names
     * passed to the presenter, with an empty value at position 0 meaning all types. The arrays
     * depend on whether the device type counts as IDR, door or neither.
     */
    private ExtraSpinner initAlarmTypeSpinner() {
        ExtraSpinner<String> extraSpinner = new ExtraSpinner<>(this);
        String[] textArray, dataArray;
        if (IdrDefine.isIDR(mPresenter.getDevType())) {
            textArray = new String[]{
                    FunSDK.TS("TR_All_Info"),
                    FunSDK.TS("IDR_MSG_LOITERING"),
                    FunSDK.TS("Alarm_Low_Battery")
            };
            dataArray = new String[]{
                    "",
                    "PIRAlarm",
                    "LowBatteryAlarm"
            };
        } else if (IdrDefine.isDoor(mPresenter.getDevType())) {
            textArray = new String[]{
                    FunSDK.TS("TR_All_Info"),
                    FunSDK.TS("IDR_MSG_MISS_CALL"),
                    FunSDK.TS("IDR_MSG_LOITERING"),
                    FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                    FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                    FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                    FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                    FunSDK.TS("Alarm_Low_Battery"),
                    FunSDK.TS("Notice_Message_2"),
                    FunSDK.TS("Exception_Message")
            };
            dataArray = new String[]{
                    "",
                    "LocalAlarm",
                    "PIRAlarm",
                    "TYPE_RECEIVED_CALL",
                    "IntervalWakeAlarm",
                    "ReserveWakeAlarm",
                    "ForceDismantleAlarm",
                    "LowBatteryAlarm",
                    "Door_Noice_Msg",
                    "Exception_Message"
            };
        }else {
            textArray = new String[]{
                    FunSDK.TS("TR_All_Info"),
                    FunSDK.TS("Video_Motion"),
                    FunSDK.TS("Human_Detection")
            };
            dataArray = new String[]{
                    "",
                    "VideoMotion",
                    "appEventHumanDetectAlarm"
            };
        }
        extraSpinner.initData(textArray, dataArray);
        extraSpinner.setOnExtraSpinnerItemListener((position, itemText, itemValue) -> {
            mBtnAlarmType.setLeftText(itemText);
            mPwAlarmType.dissmiss();
            mBtnAlarmType.setBtnValue(0);
            // Choosing a type only filters results already loaded: no new search is started, and
            // the first picture or video is marked to play.
            mPresenter.setNeedPlayFirstVideo(true);
            List<AlarmPicVideoInfo> alarmPicVideoInfos = mPresenter.getAlarmInfos(itemValue, mPresenter.getSelectedAlarmChnId());
            int showPos = mPresenter.getShowFirstPicOrVideoPos();
            boolean alarmInfoNoNull = mAlarmPicVideoAdapter.setData(alarmPicVideoInfos, showPos);
            // Passing true resets the video surface even when matching items exist.
            dealWithNoAlarmInfo(alarmInfoNoNull, true);
        });
        return extraSpinner;
    }

    private ExtraSpinner initAlarmChnSpinner() {
        // The stored channel count sizes the list: a count of 4 gives five entries, all channels
        // (-1), then channels labelled 1 to 4 with values 0 to 3.
        int index = SPUtil.getInstance(this).getSettingParam("device_chn_count" + mPresenter.getDevId(), 0);
        String[] chnTexts = new String[index + 1];
        Integer[] chnValues = new Integer[index + 1];
        // First entry is "all channels" (-1), then channels 0..index-1
        for (int i = 0; i <= index; i++) {
            if (i == 0) {
                chnTexts[i] = FunSDK.TS("TR_ALL_CHANNEL");
                chnValues[i] = -1;
            } else {
                chnTexts[i] = FunSDK.TS("TR_CHANNEL") + i;
                chnValues[i] = i - 1;
            }
        }
        ExtraSpinner<Integer> extraSpinner = new ExtraSpinner<>(this);
        extraSpinner.initData(chnTexts, chnValues);
        extraSpinner.setOnExtraSpinnerItemListener((position, itemText, itemValue) -> {
            mBtnAlarmChn.setLeftText(itemText);
            mPwAlarmChn.dissmiss();
            mBtnAlarmChn.setBtnValue(0);
            // Unlike the type filter, changing the channel starts a new search over the
            // presenter's current search date range.
            showWaiting(true);
            mPresenter.setSelectedAlarmChnId(itemValue);
            mPresenter.searchAlarmInfo(mPresenter.getSearchCalendar());
        });
        return extraSpinner;
    }

    private void dealWithNoAlarmInfo(boolean alarmInfoNoNull, boolean resetSurface) {
        // With no results and no search still running, the list is replaced by the empty tip,
        // cloud video is disabled, and the surface is reset whatever resetSurface says. If a
        // search is still running, nothing changes except the optional reset below.
        if (!alarmInfoNoNull) {
            if (!mPresenter.isSearching()) {
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                mIvPlay.setVisibility(View.GONE);
                SetViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                SetViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
                mBtnTurnToCloud.setEnabled(false);
                // The cloud button is hidden entirely when the account lacks permission to view
                // cloud video for this device.
                if (!DataCenter.getInstance().hasPermissionViewCloudVideo(mPresenter.getDevId())) {
                    mBtnTurnToCloud.setVisibility(View.GONE);
                }
                int chnId = mPresenter.getSelectedAlarmChnId();
                // Cloud state is checked for the selected channel, with all channels (-1) mapped
                // to 0.
                mPresenter.updateChnCloudState(Math.max(chnId, 0));
                resetSurface();
                return;
            }
        } else {
            SetViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            SetViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
            mBtnTurnToCloud.setEnabled(true);
            if (!DataCenter.getInstance().hasPermissionViewCloudVideo(mPresenter.getDevId())) {
                mBtnTurnToCloud.setVisibility(View.GONE);
            }
            mRvPicVideo.scrollToPosition(0);
            // With results, cloud state follows the channel of the first item, which matches the
            // list being scrolled back to the top.
            mPresenter.updateChnCloudState(mAlarmPicVideoAdapter.getAlarmChnId(0));
        }
        if (resetSurface) {
            resetSurface();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Setup waits for the window to have focus, so the surface and list sizes are known when
        // initData runs; mIsInit keeps it from repeating on later focus changes.
        if (hasFocus && !mIsInit) {
            initData();
            mIsInit = true;
        }
    }


    @Override
    public void onUpdateSearchResult(boolean isUpdateAll) {
        // Results are always filtered by the presenter's current type and channel selection before
        // being shown.
        List<AlarmPicVideoInfo> alarmInfos = mPresenter.getAlarmInfos(mPresenter.getSelectedAlarmType(), mPresenter.getSelectedAlarmChnId());
        int showPos = mPresenter.getShowFirstPicOrVideoPos();
        // A full update passes -1 as the show position and skips the empty-list handling and date
        // label, which the delete-all path relies on.
        boolean alarmInfoNoNull = mAlarmPicVideoAdapter.setData(alarmInfos, isUpdateAll ? -1 : showPos);
        if (!isUpdateAll) {
            dealWithNoAlarmInfo(alarmInfoNoNull, false);
            mPlPicVideo.requestLayout();
            if (mPresenter.getSelectedDayNum() > 1) {
                mTvDate.setText(mPresenter.getSelectedDayNum() + " " + FunSDK.TS("days"));
            } else {
                mTvDate.setText(mPresenter.getSelectedDayNum() + " " + FunSDK.TS("day"));
            }
        }
    }

    @Override
    public void onUpdateDeleteResult(boolean isDeleteAll) {
        getLoadingDlg().dismiss();
        // Edit mode is left without showing the first item; the list is reloaded from the
        // presenter only when isDeleteAll is true.
        hidePicVideoEditView(false);
        if (isDeleteAll) {
            onUpdateSearchResult(true);
            mAlarmPicVideoAdapter.notifyDataSetChanged();
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlayProgress(int progressOffset, int playTime, int totalTime) {
        mTvPlayTime.setText(TimeUtils.formatTimes(playTime));
        mTvTotalTime.setText(TimeUtils.formatTimes(totalTime));
        mSbVideoPlay.setProgress(progressOffset);
    }

    @Override
    public void onPlayState(int playState) {
        // Every state is printed to standard output before being handled.
        System.out.println("playState:" + playState);
        // State 0 sets the play button value to 1 and shows the video surface; 1, 4 and 15 set it
        // to 0; any negative state shows the error image.
        if (playState == 0) {
            mBtnPlay.setBtnValue(1);
            showVideoSurface();
        } else if (playState == 1 || playState == 15
                || playState == 4) {
            mBtnPlay.setBtnValue(0);
        } else if (playState < 0) {
            showPlayVideoError();
        }
        // Playback finished: jump progress to the end
        if (playState == 15 || playState == 4) {
            mTvPlayTime.setText(mTvTotalTime.getText().toString());
            mSbVideoPlay.setProgress(100);
            hideVideoSurface();
        }
        // States 9 and 10 set only the voice button, to 1 and 0.
        if (playState == 9) {
            mBtnVoice.setBtnValue(1);
        } else if (playState == 10) {
            mBtnVoice.setBtnValue(0);
        }
    }

    @Override
    public void onUpdateDownloadResult(int downloadState) {
        switch (downloadState) {
            // Download states 2 and 3 both mark the button as downloaded; every other state clears
            // it.
            case 2:
                mBtnDownload.setBtnValue(1);
                break;
            case 3:
                mBtnDownload.setBtnValue(1);
                break;
            default:
                mBtnDownload.setBtnValue(0);
                break;
        }
    }

    @Override
    public void onShowBuyCloudServerUI(boolean isNeedByCloud, boolean existCloudVideo) {
        // When a purchase is needed, the cloud button appears only if cloud video exists, and it
        // then takes the place of the preview button.
        if (isNeedByCloud) {
            mBtnTurnToCloud.setText(FunSDK.TS("TR_Please_Buy_Cloud_Server"));
            mIsCloudNormal = false;
            if (existCloudVideo) {
                mBtnTurnToCloud.setVisibility(View.VISIBLE);
                mBtnTurnToMonitor.setVisibility(View.GONE);
            } else {
                mBtnTurnToCloud.setVisibility(View.GONE);
                mBtnTurnToMonitor.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnTurnToMonitor.setVisibility(View.VISIBLE);
            mBtnTurnToCloud.setVisibility(View.VISIBLE);
            mBtnTurnToCloud.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            mIsCloudNormal = true;
        }
    }

    @Override
    public void onDevLoginResult(boolean isSuccess, int errorCode) {
        if (isSuccess) {
            // An alarm time from the intent opens that alarm directly; otherwise the search covers
            // today.
            if (mAlarmTime != null) {
                mPresenter.initPicOrVideoByAlarmTime(mAlarmTime);
            } else {
                mPresenter.searchAlarmInfo(Calendar.getInstance());
            }
        } else {
            getLoadingDlg().dismiss();
            // Error -1 shows a dialog that closes the screen when dismissed, -2 shows a toast and
            // closes at once, and any other error only dismisses the loading dialog.
            if (errorCode == -1) {
                XMPromptDlg.onShow(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
            } else if (errorCode == -2) {
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void showPlayCtrlBar() {
        // Toggles the control bar; does nothing before initData has created the manager.
        if (mAutoHideManager != null) {
            if (mAutoHideManager.isVisible()) {
                mAutoHideManager.hide();
            } else {
                mAutoHideManager.show();
            }
        }
    }

    @Override
    public void showWaiting(boolean visible) {
        if (visible) {
            getLoadingDlg().show();
        } else {
            getLoadingDlg().dismiss();
            // Hiding the wait state also stops the pull-to-refresh spinner, so every path that
            // ends a reload clears it through here.
            mPlPicVideo.setRefreshing(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen leaves the foreground; the presenter is null if the
        // window never got focus.
        if (mPresenter != null) {
            mPresenter.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adapter and presenter are released on destroy; both can be null if initData never ran.
        if (mAlarmPicVideoAdapter != null) {
            mAlarmPicVideoAdapter.release(true);
        }
        if (mPresenter != null) {
            mPresenter.release();
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onItemAlarmPicVideoClick(View v, int type, int pos) {
        int moreClick = 0;
        // Ignore repeated clicks on the same item
        if (v != null) {
            // Counts clicks on the same view and position; any count above 1 is treated as a
            // repeat and ignored, as is any click in edit mode.
            moreClick = MoreClickManager.getInstance().addClick(this, v.hashCode() + "_" + pos);
        }
        if (mAlarmPicVideoAdapter.isEditEnable() || moreClick > 1) {
            return;
        }
        // Cloud state follows the clicked item's channel, and any running video stops before the
        // new item is shown.
        mPresenter.updateChnCloudState(mAlarmPicVideoAdapter.getAlarmChnId(pos));
        mPresenter.stopPlay();
        mCurShowImagePath = null;
        AlarmPicVideoInfo alarmPicVideoInfo = mAlarmPicVideoAdapter.getCurSelPicVideoInfo();
        // Low-battery alarms show the battery view instead of a picture or video, whatever the
        // item type.
        if (StringUtils.contrast(alarmPicVideoInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            showImageSurface();
            showLowBatteryView(alarmPicVideoInfo);
        } else if (type == TYPE_FOOTER) {
            showImageSurface();
            mAlarmPicVideoAdapter.showPic(pos, new CloudImageManager.OnCloudImageListener() {
                @Override
                public void onDownloadResult(boolean isSuccess, String dirPath, Bitmap bmp, int msgSeq, int reqParam) {
                    mPbShowWait.setVisibility(View.GONE);
                    // The path is stored even when no bitmap arrives, so the image tap handler can
                    // still open it; a missing or recycled bitmap shows the default background.
                    mCurShowImagePath = dirPath;
                    if (bmp != null && !bmp.isRecycled()) {
                        mIvImageSurface.setImageBitmap(bmp);
                        mBatteryView.setVisibility(View.GONE);
                    } else {
                        mIvImageSurface.setImageResource(R.drawable.monitor_bg);
                    }
                }

                @Override
                public void onDeleteResult(boolean isSuccess, int reqParam) {
                }
            });
        } else if (type == TYPE_ITEM) {
            getLoadingDlg().show();
            mBatteryView.setVisibility(View.GONE);
            String alarmTime = mAlarmPicVideoAdapter.getAlarmTime(pos);
            // A false return means the video search could not start, and the error image is shown
            // at once; otherwise the result arrives through onPlayState.
            boolean openNormal = mPresenter.searchAlarmVideo(alarmTime, mAlarmPicVideoAdapter.getAlarmChnId(pos));
            if (!openNormal) {
                showPlayVideoError();
            }
        }
    }

    private void showLowBatteryView(AlarmPicVideoInfo alarmPicVideoInfo) {
        mPbShowWait.setVisibility(View.GONE);
        mIvImageSurface.setImageResource(R.drawable.low_power_bg);
        // The presenter reads the level from the alarm's extra info; a negative value hides the
        // battery view.
        int batteryLevel = mPresenter.getDevElectricity(alarmPicVideoInfo.getAlarmInfo().getExtInfo());
        if (batteryLevel >= 0) {
            mBatteryView.setShowPercent(true);
            mBatteryView.setPercent(batteryLevel);
            mBatteryView.setVisibility(View.VISIBLE);
            mPbShowWait.setVisibility(View.GONE);
        } else {
            mBatteryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemAlarmMsgDelete(View view, AlarmPicVideoInfo alarmInfo, int pos) {
        // Playback stops before the confirmation dialog; the result comes back through
        // onUpdateDeleteResult.
        mPresenter.stopPlay();
        XMPromptDlg.onShow(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaiting(true);
                mPresenter.deleteAlarmMsg(alarmInfo);
            }
        }, null);

    }

    @Override
    public void onChangeItemAllSelected(boolean isAllItemSelected) {
        mBtnSelectedAll.setBtnValue(isAllItemSelected ? 1 : 0);
    }

    @Override
    public void onChangeEditEnable(boolean isEnabale) {
        // Enters edit mode whatever the flag says.
        showPicVideoEditView();
    }

    @Override
    public void onShowAlarmOriginalPic(int position) {
        showWaiting(true);
        mAlarmPicVideoAdapter.showPic(position, new CloudImageManager.OnCloudImageListener() {
            @Override
            public void onDownloadResult(boolean isSuccess, String dirPath, Bitmap bmp, int msgSeq, int reqParam) {
                showWaiting(false);
                // Opens the viewer only when a bitmap was downloaded; otherwise a toast reports no
                // picture.
                if (bmp != null) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", dirPath);
                    startActivity(intent);
                } else {
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDeleteResult(boolean isSuccess, int reqParam) {
            }
        });
    }

    /**
     * Toggles play/pause of the current video
     */
    private boolean dealWithPlayOrPause() {
        // The presenter refuses when no video is ready; the toast then explains why, and the false
        // return keeps the play button unchanged.
        if (!mPresenter.playAndPause()) {
            Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }


    private void showCalendarView() {
        initCalendarView();
        mRlCalendarView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        mRlCalendarView.setAnimation(anim);
        // Preselects the presenter's current search dates so the calendar opens on the range being
        // shown.
        mCalendarFluent.withSelectedDates(mPresenter.getSelectedDates());
    }

    private void hideCalendarView() {
        // initCalendarView is called here too so mRlCalendarView's content exists before it is
        // animated out.
        initCalendarView();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        mRlCalendarView.setAnimation(anim);
        mRlCalendarView.setVisibility(View.GONE);
    }

    private void showImageSurface() {
        mIvImageSurface.setVisibility(View.VISIBLE);
        mPlayCtrlBar.setVisibility(View.GONE);
        mPbShowWait.setVisibility(View.VISIBLE);
        mIvPlay.setVisibility(View.GONE);
    }

    private void showVideoSurface() {
        getLoadingDlg().dismiss();
        mIvImageSurface.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);
        // The control bar is registered with auto-hide only while a video is showing; resetSurface
        // removes it again.
        mAutoHideManager.addView(mPlayCtrlBar, R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
        mAutoHideManager.show();
        mBtnDownload.setBtnValue(mPresenter.isRecordFileDownload() ? 1 : 0);
        // Rotation follows the sensor only while a video plays; hideVideoSurface locks the screen
        // back to portrait.
        mScreenOrientationManager.sensorScreen(this);
    }

    private void hideVideoSurface() {
        mPlayCtrlBar.setVisibility(View.GONE);
        mAutoHideManager.hide();
        // The overlay play icon appears only when the presenter says the play button is not shown.
        mIvPlay.setVisibility(mPresenter.isPlayBtnShow() ? View.GONE : View.VISIBLE);
        mScreenOrientationManager.portraitScreen(this, false);
    }

    private void resetSurface() {
        mIvImageSurface.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);
        mIvImageSurface.setImageBitmap(null);
        mAutoHideManager.removeView(mPlayCtrlBar);
        // Clears the picture and destroys the player, so the next item click starts from an empty
        // surface.
        mPresenter.destroyPlay();
    }

    private void fullScreen() {
        // Only requests an orientation; the layout switches when onConfigurationChanged sees the
        // new orientation.
        if (mIsFullScreen) {
            mScreenOrientationManager.portraitScreen(this, true);
        } else {
            mScreenOrientationManager.landscapeScreen(this, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape always means full-screen layout and portrait the normal layout; other
        // orientations leave the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void setFullScreen() {
        mTitleBar.setVisibility(View.GONE);
        mTitleBarFull.setVisibility(View.VISIBLE);
        SetViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        mAutoHideManager.addView(mTitleBarFull, R.anim.top_in, R.anim.top_out);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mFlSurfaceView.getLayoutParams();
        if (rl != null) {
            // The surface fills the whole window and the status bar is hidden while in landscape.
            rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mFlSurfaceView.requestLayout();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIsFullScreen = true;
    }

    private void quitFullScreen() {
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBarFull.setVisibility(View.GONE);
        SetViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        if (mAutoHideManager != null) {
            mAutoHideManager.removeView(mTitleBarFull);
        }
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mFlSurfaceView.getLayoutParams();
        if (rl != null) {
            // Restores the same 16:9 box from the screen width that initData set.
            rl.height = (int) (mScreenWidth / (16f / 9f));
            rl.width = mScreenWidth;
            mFlSurfaceView.requestLayout();
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the full-screen flag through the window attributes and drops layout-no-limits, so
        // the status bar and normal insets return.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mIsFullScreen = false;
    }

    private void showPlayVideoError() {
        getLoadingDlg().dismiss();
        mIvImageSurface.setVisibility(View.VISIBLE);
        mPlayCtrlBar.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);
        mIvImageSurface.setImageResource(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
    }

    private void showPicVideoEditView() {
        // Pull-to-refresh is disabled while editing so the list cannot be replaced under the
        // user's selection.
        mPlPicVideo.setEnabled(false);
        mPlPicVideo.setRefreshing(false);
        SetViewVisibility(R.id.rl_alarm_pic_video_function, View.GONE);
        SetViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        SetViewVisibility(R.id.media_edit_bottom, View.VISIBLE);
        // Value 1 on the right button marks edit mode; the title bar click handlers read it to
        // decide what back and the right button do.
        mTitleBar.setRightBtnValue(1);
        mAlarmPicVideoAdapter.setEditEnable(true);
        mPresenter.setEditEnable(true);
    }

    /**
     * Leaves edit mode
     *
     * @param showFirstPicOrVideo whether to show the first picture or video afterwards
     */
    private void hidePicVideoEditView(boolean showFirstPicOrVideo) {
        SetViewVisibility(R.id.rl_alarm_pic_video_function, View.VISIBLE);
        SetViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        SetViewVisibility(R.id.media_edit_bottom, View.GONE);
        mTitleBar.setRightBtnValue(0);
        mAlarmPicVideoAdapter.setEditEnable(false);
        mPresenter.setEditEnable(false);
        mRvPicVideo.scrollToPosition(0);
        // Re-enables pull-to-refresh, which onRefresh checks through isEnabled.
        mPlPicVideo.setEnabled(true);
        if (showFirstPicOrVideo) {
            mAlarmPicVideoAdapter.showFirstPicOrVideo(0);
        }
    }


    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean checkState) {
        switch (buttonCheck.getId()) {
            case R.id.btn_alarm_type_selector:
                if (mPwAlarmType == null) {
                    // Built on first open and reused; the dismiss listener resets the button value
                    // to 0, and showing it sets 1.
                    mPwAlarmType = new CustomPopWindow.PopupWindowBuilder(this).setView(initAlarmTypeSpinner())
                            .setOnDissmissListener(() -> mBtnAlarmType.setBtnValue(0)).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).create();
                }
                if (mPwAlarmType != null) {
                    mPwAlarmType.showAsDropDown(mBtnAlarmType, 0, 0);
                    mBtnAlarmType.setBtnValue(1);
                }
                break;
            case R.id.btn_alarm_chn_selector:
                // A stored channel count of 0 means it is not known yet, so the device is logged
                // in before the channel list is built.
                int chnCount = SPUtil.getInstance(this).getSettingParam("device_chn_count" + mPresenter.getDevId(), 0);
                if (chnCount == 0) {
                    // Channel count unknown: log in first, then reopen the selector
                    CheckDevLoginManager manage = new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
                        @Override
                        public void showWaiting(boolean bShow) {
                            if (bShow) {
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).show();
                            } else {
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).dismiss();
                            }
                        }

                        @Override
                        public void onDevLoginResult(String dev, boolean result, int errorId) {
                            if (result) {
                                // After a successful login the click is replayed, which enters
                                // this case again and reads the stored count afresh.
                                mBtnAlarmChn.performClick();
                            }
                        }

                        @Override
                        public Context getContext() {
                            return AlarmPicVideoShowActivity.this;
                        }
                    });
                    manage.checkDevLogin(mPresenter.getDevId(), true);
                } else {
                    if (mPwAlarmChn == null) {
                        mPwAlarmChn = new CustomPopWindow.PopupWindowBuilder(this).setView(initAlarmChnSpinner())
                                .setOnDissmissListener(() -> mBtnAlarmChn.setBtnValue(0)).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).create();
                    }
                    if (mPwAlarmChn != null) {
                        mPwAlarmChn.showAsDropDown(mBtnAlarmChn, 0, 0);
                        mBtnAlarmChn.setBtnValue(1);
                    }
                }
                break;
            case R.id.edit_cancle:
                hidePicVideoEditView(true);
                break;
            case R.id.edit_delete:
                // Deleting with nothing selected only shows a toast; otherwise the selected items
                // are deleted after confirmation.
                if (!mAlarmPicVideoAdapter.haveItemSelected()) {
                    Toast.makeText(this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                    break;
                }
                XMPromptDlg.onShow(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoadingDlg().show();
                        mPresenter.deleteAlarmMsgs(mAlarmPicVideoAdapter.getItemSelectedItems());
                    }
                }, null);
                break;
            case R.id.edit_select:
                mAlarmPicVideoAdapter.changeItemAllSelected();
                break;
            default:
                break;
        }
        // Returns false for every button, so none of these buttons has its state changed by this
        // return value.
        return false;
    }
}
