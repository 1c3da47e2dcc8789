/*
 * Shows one device's alarm pictures and videos in a portrait screen: a vertical list of alarm
 * entries, a preview area that holds either a downloaded picture or a playing alarm video, and
 * controls for the date range, an alarm-type filter, edit-and-delete, fullscreen, and jumps to
 * live monitoring or cloud playback. Setup runs in two steps: MyOnCreate only binds views and
 * listeners, and initData, which builds the adapter, presenter and player, runs on the first
 * window focus. Most listeners use mPresenter and mAlarmPicVideoAdapter, so they assume that
 * second step has run. The intent's device is checked, then the presenter logs in and searches,
 * and results come back through the view-contract callbacks, which refill the list and drive the
 * preview.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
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
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.alarm.adapter.AlarmPicVideoAdapter;
import com.sydevia.activity.alarm.contract.AlarmPicVideoShowContract;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.adapter.CenterLayoutManager;
import com.sydevia.adapter.PlayBackHorizontalRvAdapter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.CloudImageManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.widget.CustomPopWindow;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the presenter's view (search, delete, download, login and playback callbacks), as the
 * list adapter's item listener, and as the click handler for the three edit-bar buttons through
 * onButtonClick.
 */
public class AlarmPicVideoShowPortraitActivity extends BaseActivity implements AlarmPicVideoShowContract.IAlarmPicVideoView, AlarmPicVideoShowContract.IAlarmPicVideoAdapter, ButtonCheck.OnButtonClickListener {

    //自定义条目布局
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private static final int LOAD_STATE_COMPLETE = 1;
    private static final int LOAD_STATE_END = 2;
    private static final int LOAD_STATE_LOADING = 0;

    /**
     * Minimum gap in milliseconds between two pull-to-refresh reloads. For example, a pull 1000 ms
     * after the previous reload is refused with a toast, and one 2000 ms after it goes through.
     */
    private static final int ALARM_LIST_REFRESH_TIME = 1500;

    private XTitleBar mTitleBar;
    private RecyclerView mRvPicVideo;
    private FrameLayout mFlSurfaceView;
    private LinearLayout mLlSelectInfo;
    private TextView mTvPlayTime;
    private TextView mTvTotalTime;
    private BubbleSeekBar mSbVideoPlay;
    private ImageView mIvImageSurface;
    private TextView mTvDate;
    private ImageView mIvPreDate;
    private ImageView mIvNextDate;
    private ViewGroup mPlayCtrlBar;
    private ImageView mIvPlay;
    private ButtonCheck mBtnPlay;
    private ButtonCheck mBtnDownload;
    private ButtonCheck mBtnFullWnd;
    private ButtonCheck mBtnAlarmType;
    private TextView mTvAlarmType;
    private LinearLayout mLlDate;
    private SwipeRefreshLayout mPlPicVideo;
    private ProgressBar mPbShowWait;
    private ButtonCheck mBtnDeleteAll;
    private ButtonCheck mBtnCancel;
    private ButtonCheck mBtnSelectedAll;
    private Button mBtnTurnToMonitor;
    private Button mBtnTurnToCloud;
    private RelativeLayout mRlCalendarView;
    private TextView mTvCalendarCancel;
    private TextView mTvCalendarOk;
    private CalendarPickerView.FluentInitializer mCalendarFluent;
    private CalendarPickerView mCalendarView;
    private ButtonCheck mBtnVoice;
    private CustomPopWindow mPopWindow;
    private AlarmPicVideoAdapter mAlarmPicVideoAdapter;
    private AlarmPicVideoShowPresenter mPresenter;
    private LinearLayoutManager mLlManager;
    /**
     * Set once initData has run from onWindowFocusChanged, so later focus changes do not build a
     * second presenter and adapter.
     */
    private boolean mIsInit;
    /**
     * Written by onShowBuyCloudServerUI. The cloud button opens cloud playback when this is true
     * and the purchase web page when it is false.
     */
    private boolean mIsCloudNormal;

    /**
     * Created in initData. It shows and hides the registered views (the play control bar, and the
     * horizontal file list in fullscreen) as a group.
     */
    private AutoHideManager mAutoHideManager;
    /**
     * Toggled only by setFullScreen and quitFullScreen; fullScreen reads it to choose between the
     * two.
     */
    private boolean mIsFullScreen;
    private BatteryView mBatteryView;

    private String mCurShowImagePath;//当前展示的图片路径
    private ScreenOrientationManager mScreenOrientationManager;//方向切换
    private ViewGroup.LayoutParams mFlSurfaceViewLayoutParams;//播放窗口
    /**
     * Starts at 0, so the first pull always passes the interval check, since the current time
     * minus 0 is far above 1500.
     */
    private long mRefreshLastTime;//记录刷新时间
    private RelativeLayout mRLFragmentInclude;
    private FrameLayout mFullPlayVideoLayout;//全屏后播放底层
    //初始化布局管理器
    private CenterLayoutManager mCenterLayoutManager;
    /**
     * Assigned only when a search result holds at least one video entry;
     * changHorizontalItemPlayState reads its selected position.
     */
    private PlayBackHorizontalRvAdapter mHorizontalAdapter;
    private RecyclerView mHorizontalRv;
    /**
     * Alarm time from the intent. When it is non-null after a successful login, the presenter
     * locates that alarm instead of searching from the current day.
     */
    private String mAlarmTime;
    private int mLoadState;//加载状态
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // Only views and listeners are set up here. Data, presenter and player wait for the first
        // window focus (see onWindowFocusChanged).
        setContentView(R.layout.activity_alarm_pic_video_show_portrait);
        // These flags let the window show over the lock screen, dismiss the keyguard, turn the
        // screen on and keep it on while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initView();
        initListener();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.xb_alarm_pic_video_title);
        mBtnTurnToMonitor = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        mBtnTurnToCloud = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        mFlSurfaceView = findViewById(R.id.fl_alarm_pic_video_play_surface);
        mFlSurfaceViewLayoutParams = mFlSurfaceView.getLayoutParams();
        // Gives the preview a 16:9 height from the screen width. For example, a width of 1080
        // gives 1080 / 1.777… = 607.5, which the int cast truncates to 607.
        mFlSurfaceViewLayoutParams.height = (int) (mScreenWidth / (16f / 9));
        mIvImageSurface = findViewById(R.id.iv_alarm_pic_video_image_surface);
        mPlPicVideo = findViewById(R.id.pl_alarm_msg_list);
        mRvPicVideo = findViewById(R.id.rv_alarm_pic_video);
        mPlayCtrlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        mPbShowWait = findViewById(R.id.pb_alarm_pic_video_show_wait);
        mLlSelectInfo = findViewById(R.id.ll_alarm_pic_video_select_info);
        mSbVideoPlay = findViewById(R.id.sb_alarm_pic_video);
        mTvPlayTime = findViewById(R.id.tv_alarm_pic_video_progress_time);
        mTvTotalTime = findViewById(R.id.tv_alarm_pic_video_total_time);
        mTvDate = findViewById(R.id.date_select_tv);
        mIvPreDate = findViewById(R.id.pre_date_iv);
        mIvNextDate = findViewById(R.id.next_date_iv);
        mIvPlay = findViewById(R.id.iv_alarm_pic_video_video_play);
        mBtnPlay = findViewById(R.id.btn_alarm_pic_video_play);
        mBtnVoice = findViewById(R.id.btn_alarm_pic_video_voice);
        mBtnDownload = findViewById(R.id.btn_alarm_pic_video_download);
        mBtnFullWnd = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        mBtnAlarmType = findViewById(R.id.btn_alarm_pic_video_select_info);
        mBtnDeleteAll = findViewById(R.id.edit_delete);
        mBtnCancel = findViewById(R.id.edit_cancle);
        mBtnSelectedAll = findViewById(R.id.edit_select);
        mTvAlarmType = findViewById(R.id.tv_alarm_pic_video_select_info);
        mTvCalendarCancel = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        mTvCalendarOk = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        mRlCalendarView = findViewById(R.id.rl_alarm_pic_video_calendar);
        mLlDate = findViewById(R.id.show_calendar_ll);
        //初始化线性布局
        mLlManager = new LinearLayoutManager(this);
        mRvPicVideo.setLayoutManager(mLlManager);
        // The shared edit bar has a share button that this screen does not offer.
        SetViewVisibility(R.id.edit_share, View.GONE);//隐藏分享
        mFullPlayVideoLayout = findViewById(R.id.fl_alarm_pic_video_play_surface_full);
        mRLFragmentInclude = findViewById(R.id.rl_rv_files_include);
        mHorizontalRv = findViewById(R.id.rv_files_include);

        mLlSelectInfo.setOnClickListener(this);
        mBatteryView = findViewById(R.id.iv_alarm_pic_video_batteryView);
        mBatteryView.setShowPercent(true);//显示电量百分比
    }

    /**
     * Inflates the calendar's ViewStub on first use only. The null check matters because a stub
     * can be inflated once; after that it is replaced in the hierarchy.
     */
    private void initCalendarView() {
        if (mCalendarView == null) {
            ViewStub viewStub = findViewById(R.id.vs_alarm_pic_video_calendar);
            viewStub.inflate();
            mCalendarView = findViewById(R.id.cv_alarm_pic_video_calendar);
            Calendar beforeYear = Calendar.getInstance();
            // Selectable dates run from ten years before now to one year after now.
            beforeYear.add(Calendar.YEAR, -10);
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.YEAR, 1);
            mCalendarFluent = mCalendarView.init(beforeYear.getTime(), nextYear.getTime());
            // RANGE mode lets the user pick a start day and an end day; the OK handler then
            // receives every day in between.
            mCalendarFluent.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    private void initListener() {

        // While the edit bar is open (right button value 1), back only leaves edit mode; otherwise
        // it closes the screen.
        mTitleBar.setLeftClick(() -> {
            if (mTitleBar.getRightBtnValue() == 1) {//编辑模式
                hidePicVideoEditView(true);
            } else {
                finish();
            }
        });
        // Branches on the right button's value. showPicVideoEditView sets that value to 1 and
        // hidePicVideoEditView sets it to 0.
        mTitleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (mTitleBar.getRightBtnValue() == 1) {//显示编辑界面
                    showPicVideoEditView();//开启编辑模式
                } else {//隐藏编辑界面
                    hidePicVideoEditView(true);//关闭编辑模式
                }
            }
        });


        // A device that cannot be woken is not opened live; otherwise the monitor screen gets
        // four-slot arrays with this device in slot 0 and the other slots empty.
        mBtnTurnToMonitor.setOnClickListener(view -> {
            //跳转到竖屏下的监视界面
            if (IDRModel.isUnWeakUp(mPresenter.getDevId())) {
                Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, DoorLockMonitorPortraitActivity.class);
                String devId = mPresenter.getDevId();
                intent.putExtra("devIds", new String[]{devId, null, null, null});
                intent.putExtra("devTypes", new int[]{mPresenter.getDevType(), 0, 0, 0});
                startActivity(intent);
            }
        });
        mBtnTurnToCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsCloudNormal) {//跳转到竖屏播放界面
                    //获取当前选中的告警时间
                    Calendar calendar = Calendar.getInstance();
                    // Uses the list's currently selected alarm. If nothing is selected, the
                    // calendar keeps the current time and playback starts from now.
                    AlarmPicVideoInfo alarmPicVideoInfo = mAlarmPicVideoAdapter.getCurSelPicVideoInfo();
                    if (alarmPicVideoInfo != null) {
                        //设置报警的时间，往前回退10秒
                        calendar = TimeUtils.getNormalFormatCalender(alarmPicVideoInfo.getAlarmTime());
                        // Starts playback ten seconds before the alarm. For example, 12:00:05
                        // becomes 11:59:55; Calendar.add carries the change across minute, hour
                        // and day boundaries.
                        calendar.add(Calendar.SECOND, -10);
                    }

                    //云录像回放-竖屏
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudPlayBackPortraitActivity.class);
                    //设置播放时间,从告警时间的前10秒开始播放
                    intent.putExtra("year", calendar.get(Calendar.YEAR));
                    // Calendar.MONTH is zero-based (January is 0) and is passed on unchanged.
                    intent.putExtra("month", calendar.get(Calendar.MONTH));
                    intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", calendar.get(Calendar.MINUTE));
                    intent.putExtra("sec", calendar.get(Calendar.SECOND));
                    intent.putExtra("devId", mPresenter.getDevId());
                    startActivity(intent);

                } else {//跳转到web界面购买
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudWebActivity.class);
                    // Product type string handed to the purchase page, together with the device
                    // id.
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", mPresenter.getDevId());
                    startActivity(intent);
                }
            }
        });
        mIvPlay.setOnClickListener(this);

        // dealWithPlayOrPause always returns false. The button's shown value is set later from
        // onPlayState, not by this click.
        mBtnPlay.setOnButtonClick((check, isChecked) -> dealWithPlayOrPause());

        mBtnVoice.setOnButtonClick((check, isChecked) -> {
            // Asks the presenter to set the opposite of the current check state. It returns true
            // only when the presenter accepts; on refusal it shows a toast and returns false.
            if (mPresenter.setVoice(!isChecked)) {//触发执行
                return true;
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
                return false;
            }
        });

        mBtnFullWnd.setOnButtonClick((check, isChecked) -> {
            fullScreen();
            return true;
        });

        // An already downloaded record only shows a toast. Otherwise the presenter starts or stops
        // the download, and onUpdateDownloadResult sets the button's value.
        mBtnDownload.setOnButtonClick((check, isChecked) -> {
            if (mPresenter.isRecordFileDownload()) {//已下载
                Toast.makeText(this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
            } else {//开始或停止下载
                mPresenter.downloadRecord();
            }

            return false;
        });

        mIvImageSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on the picture within MoreClickManager's window are dropped.
                if (MoreClickManager.getInstance().isMoreClick(v.getId())) {//连续点击无效
                    return;
                }
                //点击跳转到全屏界面
                if (!StringUtils.isStringNULL(mCurShowImagePath)) {//不是空白
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", mCurShowImagePath);
                    startActivity(intent);
                }
            }
        });
        mRvPicVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll events during a pull-to-refresh are ignored so thumbnail loading and
                // paging do not run against a list that is being replaced.
                if (mPlPicVideo.isRefreshing()) {//正在刷新时不响应
                    return;
                }
                // Thumbnail downloads pause while a fling is settling. When scrolling goes idle
                // they resume and the list is redrawn, so the visible rows request their
                // thumbnails.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {//停止下载
                    mAlarmPicVideoAdapter.setDoNotDownloadThumb(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {//立即可以下载
                    mAlarmPicVideoAdapter.setDoNotDownloadThumb(false);
                    if (!mAlarmPicVideoAdapter.isDoNotDownloadThumb() && !mPlPicVideo.isRefreshing()) {//允许下载且没有刷新时
                        //刷新列表
                        mAlarmPicVideoAdapter.notifyDataSetChanged();
                    }

                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mPlPicVideo.isRefreshing()) {//正在刷新时不响应
                    return;
                }
                // The first visible position is passed to the presenter on every scroll callback
                // so it can continue the search from that point in the list.
                int curVisPos = mLlManager.findFirstVisibleItemPosition();
                mPresenter.continueToSearchAlarmInfo(curVisPos);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //下拉刷新
        mPlPicVideo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Edit mode disables the refresh layout, so a swipe then only clears the spinner.
                if (mPlPicVideo.isEnabled()) {
                    // Reloads only when more than ALARM_LIST_REFRESH_TIME has passed since the
                    // last reload. Playback stops first so the player is not left on an entry that
                    // may vanish. showWaiting(false) later clears both the dialog and the spinner.
                    if ((System.currentTimeMillis() - mRefreshLastTime) > ALARM_LIST_REFRESH_TIME) {//当不会太频繁刷新时，可以执行
                        //显示等待框
                        showWaiting(true);
                        mPresenter.stopPlay();
                        //更新告警报警信息
                        mPresenter.updateAlarmInfo();
                        //设置刷新时间
                        mRefreshLastTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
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
        mLlSelectInfo.setOnClickListener(this);

        mBtnDeleteAll.setOnButtonClick(this);
        mBtnSelectedAll.setOnButtonClick(this);
        mBtnCancel.setOnButtonClick(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent there is no device to show, so the screen closes before any presenter or
        // adapter exists.
        if (intent == null) {
            finish();
            return;
        }
        mAutoHideManager = new AutoHideManager();
        // Passes 5 to the auto-hide manager as its show time for the controls.
        mAutoHideManager.setShowTimes(5);

        mScreenOrientationManager = ScreenOrientationManager.getInstance();
        mAlarmPicVideoAdapter = new AlarmPicVideoAdapter(this, mRvPicVideo);
        mAlarmPicVideoAdapter.setOnItemAlarmPicVideoListener(this);
        mRvPicVideo.setAdapter(mAlarmPicVideoAdapter);
        mPresenter = new AlarmPicVideoShowPresenter(this);
        // The player draws into the preview frame, so this must run after initView has bound
        // mFlSurfaceView.
        mPresenter.initRecordPlayer(this, mFlSurfaceView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFlSurfaceView.getLayoutParams();
        if (layoutParams != null) {
            // Reapplies the 16:9 height from initView through the RelativeLayout parameters the
            // parent uses, then asks for a new layout.
            layoutParams.height = (int) (mScreenWidth / (16f / 9));
            mFlSurfaceView.requestLayout();
            mAlarmPicVideoAdapter.notifyDataSetChanged();
        }
        mFlSurfaceView.setVisibility(View.VISIBLE);
        SetViewVisibility(R.id.layoutRoot, View.VISIBLE);

        //初始化布局管理器
        mCenterLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);

        mHorizontalRv.setLayoutManager(mCenterLayoutManager);
        //处理传递过来的参数
        dealWithIntentData(intent);
    }

    //处理传入的设备id、设备类型和告警时间
    private void dealWithIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        String devId = intent.getStringExtra("devId");
        // The device must have a serial-format id, exist in DataCenter and the user must be logged
        // in by account. Otherwise a toast is shown and the screen closes.
        if (XUtils.isSn(devId) && DataCenter.getInstance().isDevExist(devId) && DataCenter.getInstance().isLoginByAccount(this)) {
            mAlarmTime = intent.getStringExtra("alarmTime");
            int devType = intent.getIntExtra("devType", 0);
            SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
            if (sdbDeviceInfo != null) {
                mTitleBar.setTitleText(G.ToString(sdbDeviceInfo.st_1_Devname));
            }

            if (mPresenter != null) {
                // For the same device, only the current playback stops and the player is kept. For
                // a different device, the presenter takes the new id and type, and the preview is
                // torn down with resetSurface.
                boolean isSameDev = StringUtils.contrast(devId, mPresenter.getDevId());
                //是否选择了同一个设备
                if (isSameDev) {//选择的是当前设备
                    mPresenter.stopPlay();
                } else {//更改了设备，需初始化播放器
                    mPresenter.setDevId(devId);//设置mPresenter的devId属性
                    mPresenter.setDevType(devType);//设置mPresenter的devType属性
                    resetSurface();//仅仅告警视频预览恢复到终始状态
                }

                if (mAlarmPicVideoAdapter != null) {
                    if (!isSameDev) {//设备已发生变化,释放
                        // Only a device change drops the adapter's cached entries for the old
                        // device.
                        mAlarmPicVideoAdapter.release(true);
                    }
                    mAlarmPicVideoAdapter.setDevId(devId);//设置设备id
                }
                mTvDate.setText(mPresenter.getSelectedDayNum() + FunSDK.TS("day"));//设置告警天数
                mTvDate.setTextColor(getResources().getColor(R.color.default_normal_text_color));
                //进入界面刷新的时候显示等待框
                getLoadingDlg().show();
                //开始检测设备是否登录
                mPresenter.checkDevLogin();
            }
            // The seek bar only shows progress; dragging it is disabled.
            mSbVideoPlay.setEnabled(false);//不可以拖拽
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //当切换新开另一个界面时，刷新告警时间和设备id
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
        return 0;
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.iv_alarm_pic_video_video_play://播放暂停事件处理
                dealWithPlayOrPause();
                break;
            case R.id.ll_alarm_pic_video_select_info:
                // The popup and its options are built once, from the device type at the first
                // opening, and reused after that.
                if (mPopWindow == null) {
                    mPopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(initExtraSpinner()).setOnDissmissListener(() -> {
                        //下拉框消失时执行
                        mBtnAlarmType.setBtnValue(0);
                    }).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).create();
                }
                if (mPopWindow != null) {
                    mPopWindow.showAsDropDown(mLlSelectInfo, 0, 0);
                    // Value 1 marks the type button active while the popup is open; the dismiss
                    // listener above resets it to 0.
                    mBtnAlarmType.setBtnValue(1);
                }
                break;
            case R.id.next_date_iv://下一天
                // Day changes are refused while the list is still settling from a fling.
                if (mRvPicVideo.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {//如果RecyclerView是滑动状态，快速点击不响应
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    break;
                }
                getLoadingDlg().show();
                // The presenter returns false when the end time cannot move further. The dialog
                // shown above is then dismissed at once and a limit toast explains why.
                if (!mPresenter.searchAlarmInfoPlusEndTime()) {
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.pre_date_iv://前一天
                if (mRvPicVideo.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {//如果RecyclerView是滑动状态，快速点击不响应
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    break;
                }
                getLoadingDlg().show();
                if (!mPresenter.searchAlarmInfoReduceEndTime()) {
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.show_calendar_ll:
                showCalendarView();
                break;
            case R.id.tv_alarm_pic_video_calendar_cancel://取消
                hideCalendarView();
                break;
            case R.id.tv_alarm_pic_video_calendar_ok://确认
                // The calendar returns every day in the chosen range. More than seven days is
                // refused; for example, a range of ten days shows the limit toast and keeps the
                // calendar open.
                List<Date> selectedDates = mCalendarView.getSelectedDates();

                if (selectedDates != null && selectedDates.size() > 7) {
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                    break;
                }
                //没有选择日期时不查询
                if (selectedDates == null || selectedDates.isEmpty()) {
                    break;
                }
                showWaiting(true);
                resetSurface();//停止播放
                hideCalendarView();
                // hideCalendarView already set this to GONE.
                SetViewVisibility(R.id.rl_alarm_pic_video_calendar, View.GONE);//隐藏显示日期布局
                int size = selectedDates.size();
                Calendar calendar = Calendar.getInstance();
                // The last selected day is the end of the range, moved to 00:00:00, and the
                // presenter gets the number of days. For example, three days picked gives their
                // last day at midnight and 3. Milliseconds are not cleared.
                calendar.setTime(selectedDates.get(size - 1));
                //设置时分秒为0
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                mPresenter.searchAlarmInfo(calendar, size);
                break;
            default:
                break;


        }
    }

    /**
     * Each label array is paired by index with an event-code array. The empty code at index 0
     * stands for all alarm types.
     */
    private ExtraSpinner initExtraSpinner() {
        ExtraSpinner spinner = new ExtraSpinner(this);
        // The option set depends on the device type; the door-lock set has two more entries than
        // the doorbell set.
        if (IdrDefine.isIDR(mPresenter.getDevType())) {//门铃
            spinner.initData(new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("IDR_MSG_MISS_CALL"), FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS("IDR_MSG_RECEIVED_CALL"), FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"), FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("Alarm_Low_Battery")}, new String[]{"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm", "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm"});
        } else if (IdrDefine.isDoor(mPresenter.getDevType())) {//门锁
            spinner.initData(new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("IDR_MSG_MISS_CALL"), FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS("IDR_MSG_RECEIVED_CALL"), FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"), FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("Alarm_Low_Battery"), FunSDK.TS("Notice_Message_2"), FunSDK.TS("Exception_Message")}, new String[]{"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm", "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm", "Door_Noice_Msg", "Exception_Message"});
        } else {
            spinner.initData(new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("Video_Motion"), FunSDK.TS("Human_Detection")}, new String[]{"", "VideoMotion", "appEventHumanDetectAlarm"});
        }

        // Choosing a type filters the presenter's current results locally and does not search
        // again. The player is fully torn down first, and the need-play-first-video flag is set
        // before the list gets the filtered data.
        spinner.setOnExtraSpinnerItemListener((ExtraSpinnerAdapter.OnExtraSpinnerItemListener<String>) (position, itemInfo, itemCode) -> {
            mTvAlarmType.setText(itemInfo);
            mPopWindow.dissmiss();
            mBtnAlarmType.setBtnValue(0);//设置空闲状态，未选中
            //恢复播放器的初始状态
            resetSurface();//彻底关闭播放器
            mPresenter.setNeedPlayFirstVideo(true);
            List<AlarmPicVideoInfo> tmpInfos = mPresenter.getAlarmInfos(itemCode, 0);
            int showFirstPicOrVideoPos = mPresenter.getShowFirstPicOrVideoPos();
            // setData returns false when there is nothing to show. The empty-tip image always
            // replaces the list, but the toast and the hidden play button appear only when no
            // search is still running.
            if (!mAlarmPicVideoAdapter.setData(tmpInfos, showFirstPicOrVideoPos)) {//设置没有成功
                //设置显示刷新图片无告警信息图标和隐藏列表
                if (!mPresenter.isSearching()) {
                    Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                    mIvPlay.setVisibility(View.GONE);//不显示播放按钮
                }
                SetViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                SetViewVisibility(R.id.rv_alarm_pic_video, View.GONE);

            } else {//设置成功
                //隐藏刷新图片无告警信息图标和显示列表
                SetViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
                SetViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
                //将列表滑动到条目0
                mRvPicVideo.scrollToPosition(0);
            }

        });
        return spinner;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //获取到焦点并未初始化
        if (hasFocus && !mIsInit) {
            //初始化
            initData();
            mIsInit = true;
        }
    }


    @Override
    public void onUpdateSearchResult(boolean isSucceed) {
        AlarmPicVideoShowPresenter presenter = this.mPresenter;
        List<AlarmPicVideoInfo> tmpInfos = presenter.getAlarmInfos(this.mPresenter.getSelectedAlarmType(), 0);
        int showFirstPicOrVideoPos = this.mPresenter.getShowFirstPicOrVideoPos();
        if (!mAlarmPicVideoAdapter.setData(tmpInfos, showFirstPicOrVideoPos)) {//设置没有成功
            //设置显示刷新图片无告警信息图标和隐藏列表
            if (!mPresenter.isSearching()) {
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                SetViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                SetViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
                resetSurface();
            }
        } else {
            //隐藏刷新图片无告警信息图标和显示列表
            SetViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            SetViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
        }
        mPlPicVideo.requestLayout();

        mTvDate.setText(mPresenter.getSelectedDayNum() + FunSDK.TS("day"));//设置告警天数
        // The fullscreen strip gets a new adapter over the adapter's video entries only when there
        // are some; otherwise the previous strip adapter stays.
        List<AlarmPicVideoInfo> esTmpInfos = mAlarmPicVideoAdapter.getAlarmVideoList();
        if (esTmpInfos != null && esTmpInfos.size() > 0) {
            mHorizontalAdapter = new PlayBackHorizontalRvAdapter(this, esTmpInfos, mHorizontalRv);
            mHorizontalAdapter.setOnItemAlarmPicVideoListener(this);
            mHorizontalAdapter.setDevId(mPresenter.getDevId());
            mHorizontalRv.setAdapter(mHorizontalAdapter);
        }
    }

    @Override
    public void onUpdateDeleteResult(boolean isSucceed) {
        getLoadingDlg().dismiss();
        hidePicVideoEditView(false);
        if (isSucceed) {
            this.onUpdateSearchResult(true);
            mAlarmPicVideoAdapter.notifyDataSetChanged();
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlayProgress(int precent, int curSecond, int totalSecond) {
        mTvPlayTime.setText(TimeUtils.formatTimes(curSecond));
        mTvTotalTime.setText(TimeUtils.formatTimes(totalSecond));
        mSbVideoPlay.setProgress(precent);
    }

    @Override
    public void onPlayState(int playState) {
        System.out.println("playState:" + playState);
        if (playState == 0) {//播放中
            mBtnPlay.setBtnValue(1);
            changHorizontalItemPlayState(playState);//改变播放状态
            showVideoSurface();
        } else if (playState == 1
                || playState == 15
                || playState == 4) {//暂停或播放结束
            mBtnPlay.setBtnValue(0);
            changHorizontalItemPlayState(playState);//改变播放状态
        } else if (playState < 0) {
            showPlayVideoError();
        }

        // At 4 or 15 the button was already reset above. Here the time label is copied from the
        // total, the bar is set to 100, and the preview goes back to portrait with the play icon.
        if (playState == 15
                || playState == 4) {//播放结束
            mTvPlayTime.setText(mTvTotalTime.getText().toString());
            mSbVideoPlay.setProgress(100);
            hideVideoSurface();
        }
        if (playState == 9) {//声音打开
            mBtnVoice.setBtnValue(1);
        } else if (playState == 10) {//声音关闭
            mBtnVoice.setBtnValue(0);
        }
    }

    //根据播放状态值,改变当前条目的播放状态显示
    private void changHorizontalItemPlayState(int playState) {
        View v = mCenterLayoutManager.findViewByPosition(mHorizontalAdapter.getCurSelPosition());
        if(v == null){
            return;
        }
        ImageView playIv = v.findViewById(R.id.iv_play);

        if (playIv != null) {
            if (playState == 0) {//显示暂停图片
                playIv.setImageResource(R.drawable.horizontal_item_pause);
            } else if (playState == 1 || playState == 15
                    || playState == 4) {
                playIv.setImageResource(R.drawable.hori_item_play);
            }
        }
    }

    @Override
    public void onUpdateDownloadResult(int state) {
        switch (state) {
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
    public void onShowBuyCloudServerUI(boolean isShow, boolean isDevInList) {
        if (isShow) {
            mBtnTurnToMonitor.setVisibility(View.GONE);
            mBtnTurnToCloud.setText(FunSDK.TS("TR_Please_Buy_Cloud_Server"));
            mIsCloudNormal = false;
        } else {//不需要再购买云服务
            mBtnTurnToMonitor.setVisibility(View.VISIBLE);
            mBtnTurnToCloud.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            mIsCloudNormal = true;
        }
    }

    @Override
    public void onDevLoginResult(boolean isSuccess, int errorId) {
        if (isSuccess) {//登录成功，查询告警信息
            // A given alarm time takes priority, so the screen lands on that alarm however it was
            // opened. Without one, the search starts from the current day.
            if (mAlarmTime != null) {//无论通过什么方式进入当前界面，都会定位到之前传进来的告警文件
                mPresenter.initPicOrVideoByAlarmTime(mAlarmTime);
            } else {
                mPresenter.searchAlarmInfo(Calendar.getInstance());
            }
        } else {//设备登录错误，对话框提醒，并返回上一界面
            getLoadingDlg().dismiss();
            //错误id为-1是因为休眠：设备第一次登录需要先唤醒
            if (errorId == -1) {
                //提示对话框显示
                XMPromptDlg.onShow(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
            } else if (errorId == -2) {//设备不在设备列表中
                // Error -2 means the device is not in the list; the screen closes after the toast.
                // Any other error only dismisses the dialog and the screen stays open.
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void showPlayCtrlBar() {
        if (mAutoHideManager != null) {
            if (mAutoHideManager.isVisible()) {
                mAutoHideManager.hide();
            } else {
                mAutoHideManager.show();
            }
        }
    }

    @Override
    public void showWaiting(boolean show) {
        if (show) {
            getLoadingDlg().show();
        } else {
            getLoadingDlg().dismiss();
            mPlPicVideo.setRefreshing(false);
        }
    }

    //生命周期的调用
    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.stopPlay();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAlarmPicVideoAdapter != null) {
            mAlarmPicVideoAdapter.release(true);
        }
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void onItemAlarmPicVideoClick(View v, int type, int position) {
        int count = 0;
        if (v != null) {
            count = MoreClickManager.getInstance().addClick(this, (v.hashCode() + "_" + position));
        }

        if (!mAlarmPicVideoAdapter.isEditEnable() && count <= 1) {//普通图片显示界面
            //停止当前播放
            mPresenter.stopPlay();
            //获取AlarmPicOrVideoInfo对象对象以便拿到告警事件和本地的路径
            mCurShowImagePath = null;
            // The alarm is read from the adapter's current selection, not looked up by the
            // position argument.
            AlarmPicVideoInfo info = mAlarmPicVideoAdapter.getCurSelPicVideoInfo();

            // A low-battery event is checked before the type, so it shows the battery view even if
            // it is a picture or video entry.
            if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {//低电量事件
                //低电量告警事件
                showImageSurface();
                showLowBatteryView(info);
            } else if (type == 2) {//图片
                //设置控制控件后执行
                showImageSurface();
                // Type 2 is a picture. The progress bar shown by showImageSurface stays until this
                // callback hides it. A null or recycled bitmap shows the no-picture image instead
                // of failing.
                mAlarmPicVideoAdapter.showPic(position, new CloudImageManager.OnCloudImageListener() {
                    @Override
                    public void onDownloadResult(boolean isSucceed, String imagePath, Bitmap iconBmp, int position, int isAlarmPic) {
                        //图片请求返回，显示图片
                        mPbShowWait.setVisibility(View.GONE);
                        mCurShowImagePath = imagePath;
                        if (iconBmp != null && !iconBmp.isRecycled()) {
                            mIvImageSurface.setImageBitmap(iconBmp);
                            //图片显示成功
                            mBatteryView.setVisibility(View.GONE);
                        } else {
                            //如果iconBmp资源为空或已经被回收，显示无告警图片
                            mIvImageSurface.setImageResource(R.drawable.ic_alarm_no_pic);
                            mBatteryView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDeleteResult(boolean isSucceed, int position) {

                    }
                });

            } else if (type == 1) {//视频
                //搜索并播放告警视频
                getLoadingDlg().show();
                mBatteryView.setVisibility(View.GONE);
                String alarmTime = mAlarmPicVideoAdapter.getAlarmTime(position);
                // A false return means the search could not start, so the error image and toast
                // appear at once.
                if (!mPresenter.searchAlarmVideo(alarmTime, mAlarmPicVideoAdapter.getAlarmChnId(position))) {
                    showPlayVideoError();
                }
                //横向将最新的条目滑动到中间
                mCenterLayoutManager.smoothScrollToPosition(mHorizontalRv, new RecyclerView.State(), position);
            }

        }
    }

    //低电量界面的显示处理
    private void showLowBatteryView(AlarmPicVideoInfo info) {
        // The battery level comes from the alarm's extra info. A negative result is taken as
        // unknown and hides the battery view, leaving only the low-power background.
        mPbShowWait.setVisibility(View.GONE);
        mIvImageSurface.setImageResource(R.drawable.low_power_bg);
        int devElectricity = mPresenter.getDevElectricity(info.getAlarmInfo().getExtInfo());
        if (devElectricity >= 0) {
            mBatteryView.setShowPercent(true);
            mBatteryView.setPercent(devElectricity);
            mBatteryView.setVisibility(View.VISIBLE);
            mPbShowWait.setVisibility(View.GONE);
        } else {
            mBatteryView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemAlarmMsgDelete(View v, AlarmPicVideoInfo alarmInfo, int position) {
        // Playback stops before the confirmation dialog. The presenter deletes only after
        // confirmation, and onUpdateDeleteResult reports the outcome.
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
    public void onChangeItemAllSelected(boolean isAllSelected) {
        mBtnSelectedAll.setBtnValue(isAllSelected ? 1 : 0);
    }

    @Override
    public void onChangeEditEnable(boolean isEditEnable) {
        showPicVideoEditView();
    }

    //显示告警原图
    @Override
    public void onShowAlarmOriginalPic(int position) {
        // Any bitmap opens the fullscreen viewer with the returned path. A null bitmap only shows
        // a toast. Either way, showWaiting(false) clears the dialog first.
        showWaiting(true);//显示等待
        //调用Apadter下载图片
        mAlarmPicVideoAdapter.showPic(position, new CloudImageManager.OnCloudImageListener() {
            @Override
            public void onDownloadResult(boolean isSucceed, String imagePath, Bitmap iconBmp, int position, int isAlarmPic) {
                showWaiting(false);
                if (iconBmp != null) {
                    //成功执行，启动全屏显示图片的界面
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", imagePath);
                    startActivity(intent);
                } else {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDeleteResult(boolean isSucceed, int position) {
            }
        });

    }

    //处理播放和暂停事件
    private boolean dealWithPlayOrPause() {
        // The button's look is updated from onPlayState rather than here, so this always returns
        // false.
        if (!mPresenter.playAndPause()) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    //显示时间选择控件
    private void showCalendarView() {
        // Inflates the calendar on first use, then preselects the dates the presenter last
        // searched.
        initCalendarView();
        mRlCalendarView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        mRlCalendarView.setAnimation(animation);
        mCalendarFluent.withSelectedDates(mPresenter.getSelectedDates());
    }

    //隐藏时间选择控件
    private void hideCalendarView() {
        // Calls initCalendarView so the calendar exists even if hide runs before show.
        initCalendarView();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        mRlCalendarView.setAnimation(animation);
        mRlCalendarView.setVisibility(View.GONE);
    }

    //显示图片播放界面，隐藏视频播放界面
    private void showImageSurface() {
        // The progress bar is shown until a picture-download callback or the low-battery view
        // hides it.
        mIvImageSurface.setVisibility(View.VISIBLE);
        mPlayCtrlBar.setVisibility(View.GONE);
        mPbShowWait.setVisibility(View.VISIBLE);
        mIvPlay.setVisibility(View.GONE);
    }

    private void showVideoSurface() {
        // Called when playback starts. The control bar is registered for auto-hide, the download
        // button is synced, and the screen may then rotate with the device sensor.
        getLoadingDlg().dismiss();
        mIvImageSurface.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);
        mAutoHideManager.addView(mPlayCtrlBar, R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
        mAutoHideManager.show();
        mBtnDownload.setBtnValue(mPresenter.isRecordFileDownload() ? 1 : 0);
        //根据方向传感器切换屏幕方向
        mScreenOrientationManager.sensorScreen(this);

    }

    private void hideVideoSurface() {
        mPlayCtrlBar.setVisibility(View.GONE);
        // The play icon is shown when the presenter reports isPlayBtnShow as false, and hidden
        // otherwise.
        mIvPlay.setVisibility(mPresenter.isPlayBtnShow() ? View.GONE : View.VISIBLE);
        //恢复竖屏
        mScreenOrientationManager.portraitScreen(this, false);
    }

    private void resetSurface() {
        // Clears the preview, removes the control bar from auto-hide and destroys the player
        // entirely, unlike stopPlay, which other paths use to keep it.
        mIvImageSurface.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);
        mIvImageSurface.setImageBitmap(null);
        mAutoHideManager.removeView(mPlayCtrlBar);
        //不管是否在编辑，都不影响停止播放
        mPresenter.destroyPlay();
    }

    //全屏显示
    private void fullScreen() {
        if (mIsFullScreen) {//当前是全屏状态,退出全屏
            quitFullScreen();
        } else {//直接点击撑满全屏
            setFullScreen();
        }
    }

    /**
     * Only the preview frame grows to match its parent. The window's flags and orientation are not
     * changed here. The strip is registered with auto-hide turned off, so it stays visible.
     */
    private void setFullScreen() {
        //隐藏跳转按钮布局
        SetViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        mAutoHideManager.addView(mRLFragmentInclude, R.anim.show, com.ui.libs.R.anim.hide);
        mAutoHideManager.setAutoHide(false);
        mAutoHideManager.show();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFlSurfaceView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mFlSurfaceView.requestLayout();
        }
        mIsFullScreen = true;
        mRLFragmentInclude.setVisibility(View.VISIBLE);
        mTitleBar.setRightVisible(View.GONE);
    }

    /**
     * Restores the 16:9 preview and clears the fullscreen and no-limits window flags. Then it
     * hides the strip and removes it from auto-hide.
     */
    private void quitFullScreen() {
        SetViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        //取消布局的全屏
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFlSurfaceView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) (mScreenWidth / (16f / 9));
            layoutParams.width = mScreenWidth;
            mFlSurfaceView.requestLayout();
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //隐藏横向文件列表
        mRLFragmentInclude.setVisibility(View.GONE);
        mAutoHideManager.removeView(mRLFragmentInclude);

        mIsFullScreen = false;
        mTitleBar.setRightVisible(View.VISIBLE);
    }

    /**
     * Replaces the preview with the error image and hides the play controls, so no stale frame or
     * control bar stays on screen.
     */
    private void showPlayVideoError() {
        getLoadingDlg().dismiss();
        mIvImageSurface.setVisibility(View.VISIBLE);
        mPlayCtrlBar.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);
        mIvImageSurface.setImageResource(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
    }

    //刷新和播放控件布局设置成不可点击
    private void showPicVideoEditView() {
        // Disables pull-to-refresh while editing; onRefresh then only clears the spinner.
        mPlPicVideo.setEnabled(false);
        mPlPicVideo.setRefreshing(false);
        //隐藏功能布局，显示编辑底栏
        SetViewVisibility(R.id.rl_alarm_pic_video_function, View.GONE);
        SetViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        SetViewVisibility(R.id.media_edit_bottom, View.VISIBLE);
        mTitleBar.setRightBtnValue(1);//设置按钮选择
        mAlarmPicVideoAdapter.setEditEnable(true);
        mPresenter.setEditEnable(true);
    }

    //刷新和播放控件布局设置成可点击
    private void hidePicVideoEditView(boolean enableRefresh) {
        SetViewVisibility(R.id.rl_alarm_pic_video_function, View.VISIBLE);
        SetViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        SetViewVisibility(R.id.media_edit_bottom, View.GONE);
        mTitleBar.setRightBtnValue(0);//设置按钮选择
        mAlarmPicVideoAdapter.setEditEnable(false);
        mPresenter.setEditEnable(false);

        mRvPicVideo.scrollToPosition(0);//关闭编辑时回到顶部
        mPlPicVideo.setEnabled(true);

        if (enableRefresh) {
            mAlarmPicVideoAdapter.showFirstPicOrVideo(0);
        }
    }

    //处理编辑界面的点击事件
    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.edit_delete:
                // Delete needs at least one selected item. The presenter deletes the selected
                // items only after confirmation, and the result comes back in
                // onUpdateDeleteResult.
                if (!mAlarmPicVideoAdapter.haveItemSelected()) {//没有item被选中
                    Toast.makeText(this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                } else {//有item被选中
                    XMPromptDlg.onShow(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLoadingDlg().show();
                            mPresenter.deleteAlarmMsgs(mAlarmPicVideoAdapter.getItemSelectedItems());
                        }
                    }, null);
                }
                break;
            case R.id.edit_select://全选或全不选
                mAlarmPicVideoAdapter.changeItemAllSelected();
                break;
            case R.id.edit_cancle://直接退出编辑
                //退出编辑时恢复布局
                hidePicVideoEditView(true);
                break;
        }
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
