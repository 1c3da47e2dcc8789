/*
 * Runs cloud-recording playback for one device channel in a portrait screen. On create it builds
 * the views, reads the day, time, device and channel from the intent, creates a CloudRecordPlayer
 * on the surface layout and searches that day's recordings. Search results reach searchResult,
 * which fills the time-bar fragment and two file-list fragments: the normal one and the one shown
 * in full screen. Those fragments send seeks back through onSeekToTime, while play-progress
 * callbacks in onPlayInfo move the lists, the time bar and both seek bars. The player, the
 * calendar mCalender and several one-shot flags are shared by all these callbacks. Portrait and
 * full-screen copies of each toolbar button are kept in step.
 */
package com.sydevia.activity.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.media.playback.CloudRecordPlayer;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.utils.BitmapUtils;
import com.sydevia.utils.Define;
import com.sydevia.utils.MyToast;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.PlayBackGuideHover;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnNetPlayBackListener;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.PermissionResultListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayEndListener;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements many listener interfaces so that the fragments, the player, the calendar dialog and
 * the auto-hide manager all call back into this one object. Each callback reads or updates the
 * shared fields declared below.
 */
public class CloudPlayBackPortraitActivity extends BasePermissionActivity implements SearchFile.OnSearchResultListener,
        OnNetPlayBackListener, OnPlayInfoListener, ButtonCheck.OnButtonClickListener,
        CompoundButton.OnCheckedChangeListener, OnPlayStateListener, VideoWndCtrl.OnViewSimpleGestureListener, CalendarDlg.OnCalendarListener, VideoBufferEndListener, SquareProgressBar.OnSpeedPlayBtnClickListener, VideoPlayEndListener, OnMediaFileOperationListener, AutoHideManager.OnAutoHideListener {

    /**
     * Values handed to the time fragment's changeInterval. The interval toggle passes MIN_UNIT
     * (10) when it sets isHrs to true and HRS_UNIT (60) when it clears it, and quitFullScreen
     * reapplies the same mapping.
     */
    private static final int MIN_UNIT = 10;
    private static final int HRS_UNIT = 60;

    /**
     * Created in initPlayer, after initData has set mDevId and mChnId. initFishLayout must run
     * after initPlayer because it hands this player to the fish-eye switch view.
     */
    public CloudRecordPlayer mRecordPlayer;// 播放控制

    /**
     * Controls of the full-screen control bar, bound in initView; mSbVideoPlay receives the same
     * progress percentage as mPlayBackSb.
     */
    private ButtonCheck mBtnPlay;
    private ButtonCheck mBtnFullWnd;
    private ButtonCheck mBtnVoice;
    private ButtonCheck mBtnDownload;
    private TextView mTvPlayTime;
    private TextView mTvTotalTime;
    private BubbleSeekBar mSbVideoPlay;

    private ImageView mIvRecordTypeLogo;
    /**
     * Portrait progress bar whose 0 to 100 range maps linearly onto the start-to-end span of the
     * file the list reports as current.
     */
    private SeekBar mPlayBackSb;

    /**
     * Both fragments come from the layout, so initView must run before any method that calls them.
     */
    private PlayBackByTimeFragment mTimeFragment;
    private PlayBackByFileFragment mFileFragment;
    private FragmentManager mFragmentManager;

    /**
     * Hosts the video window; its height is derived from the screen width divided by mWndScale
     * outside full screen.
     */
    private FrameLayout mWndLayout;
    private LinearLayout mToolbar;
    private TextView mNoticeMessage;// 截屏、录像弹出文字

    /**
     * Shows and hides control bars on taps; in full screen it also manages the full-screen bar,
     * the side controls and the included file list.
     */
    private AutoHideManager mViewHideManager;
    /**
     * Each portrait button has an _Scr twin in the full-screen layout; the click handlers copy
     * voice, stop and record state across each pair.
     */
    private ButtonCheck mBcAudio;
    private ButtonCheck mBcSnapshot;
    private ButtonCheck mBcStop;// 停止按钮
    private RingProgressView mBcMontage;
    private ButtonCheck mBcFull;
    private ButtonCheck mBcAudioScr;
    private ButtonCheck mBcSnapshotScr;
    private ButtonCheck mBcStopScr;// 停止按钮
    private RingProgressView mBcMontageScr;
    private ButtonCheck mBcFullScr;
    private LinearLayout mFullLayout;
    /**
     * The layout params object of mWndLayout itself, changed in place by setFullScreen and
     * quitFullScreen.
     */
    private ViewGroup.LayoutParams mWndLP;
    private XTitleBar mXtbTitle;
    /**
     * Together with mRecordAlarm, decides which search runs on a check change or date change;
     * onTouch keeps at least one of the two checked.
     */
    private CheckBox mRecordRegular;// 回放模式
    private CheckBox mRecordAlarm;// 回放模式
    private CheckBox mSmartPlaySwitch;// 智能回放开关
    private RelativeLayout mSurface;
    private boolean isHrs;// 小时、分钟标志

    /**
     * Holds the day being searched and, when the intent supplies a time, the time of day to seek
     * to after the search.
     */
    private Calendar mCalender;

    /**
     * Width-to-height ratio of the window outside full screen, e.g. a 1080-pixel-wide screen gives
     * a window height of 1080 / (4/3) = 810.
     */
    private float mWndScale = (float) 4 / 3;

    // 显示消息图片
    private ImageView mIvShowNoticeMessage;
    private LinearLayout mShowNoticeMessageLl;

    private SwitchFishEyeView mSwitchFishEyeView;

    /**
     * Snapshot of mCalender taken at the start of each search; year, month and day form the query.
     */
    private int mMonth;
    private int mDay;
    private int mYear;
    private int mHour;
    private int mMinute;
    private int mSecond;
    private String mDevId;
    /**
     * Starts from the intent's "chnId" (default 0) and is replaced by the period id picked in the
     * calendar dialog.
     */
    private int mChnId;

    /**
     * Path of the last saved snapshot or recording; flag is 1 after a snapshot and 2 after a
     * recording, and the notice-panel click shares according to it.
     */
    private String mSharePath;// 截屏，录像地址
    private int flag = 0;// 确定是截屏或录像

    private ImageView mIvInterval;

    private TextView mChangePlaySpeedTv;// 回放时显示倍速速度

    /**
     * Set by showCalendarDlg to whether the play state was 0 just before the dialog paused the
     * video.
     */
    public boolean isPlaying;

    private boolean isFullScreen = false;

    /**
     * Posts the delayed hide of the notice panel and the delayed restart after play end; onDestroy
     * removes all its callbacks.
     */
    public Handler mHandler = new Handler();

    /**
     * Position within the day last reported by onPlayInfo. After onStop has stopped the player,
     * onResume seeks back to it if the play state is not 1.
     */
    private int mCutPlayTimes = 0;

    /**
     * -1 when no recent end is recorded, otherwise the wall-clock millisecond time of the end that
     * last triggered a restart.
     */
    private long playEndTimeDelayPlay = -1;// 记录播放结束时间，控制播放自动结束自动播放

    private ScreenOrientationManager mScreenOrientationManager;// 设置横竖屏切换

    /**
     * True only when the intent carried "sec"; searchResult then seeks to mCalender's time of day.
     * onDate clears it.
     */
    private boolean mHasInitTimes = false;

    /**
     * isSeekToLastPlay returns true once while this is set and clears it, so only the first caller
     * gets true.
     */
    private boolean mIsSeekToLastPlay = true;
    /**
     * Returned as is by isSeekToFirstPlay; onDate and onDeleteFile set it, and only initData
     * clears it.
     */
    private boolean mIsSeekToFirstPlay = false;
    /**
     * Last progress from onProgressChanged, read in onStopTrackingTouch to compute the seek
     * target.
     */
    private int mFileSeekProgress;

    /**
     * Cleared when the calendar dialog opens and set by onDate, so the dismiss listener resumes
     * playback only when no date was picked.
     */
    private boolean mHasChangeDate = false;

    // fullscreen about file list

    /**
     * fullscreen
     */
    private RelativeLayout mLayoutFullCtrlBar;
    /**
     * Container and fragment of the file list shown beside the video in full screen; setFullScreen
     * shows it and quitFullScreen hides it.
     */
    private RelativeLayout mRLFragmentInclude;
    private PlayBackByFileFragment mFileIncludeFragment;

    /**
     * Left empty; the share path instead passes its own PermissionResultListener to
     * checkPermission in OnClicked.
     */
    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean allGranted, Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    /**
     * The call order matters: views and fragments first, then the intent data they need, then the
     * player built from mDevId, mChnId and mCalender. The fish-eye view is added next because it
     * needs the player, then listeners are attached, and last the first day search is started.
     */
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_playback_portrait);
        // Starts at the current moment; initData then overwrites each field that the intent
        // supplies.
        mCalender = Calendar.getInstance();
        initView();
        initData();
        initPlayer();
        initFishLayout();
        initListener();
        searchFile(0);
    }

    private void initView() {
        mViewHideManager = new AutoHideManager();
        mFragmentManager = getSupportFragmentManager();
        // Both lists are PlayBackByFileFragment. onSeekToTime tells file-list seeks apart from
        // time-bar seeks by comparing classes.
        mFileFragment = (PlayBackByFileFragment) mFragmentManager.findFragmentById(R.id.record_by_file_fragment);
        mTimeFragment = (PlayBackByTimeFragment) mFragmentManager.findFragmentById(R.id.record_by_time_fragment);


        mToolbar = (LinearLayout) findViewById(R.id.playback_controls_layout);
        mBcAudio = (ButtonCheck) findViewById(R.id.playback_voice);
        mNoticeMessage =  findViewById(R.id.tv_show_notice_message);
        // Alpha 76 out of 255 gives the notice text a black background at about 30 percent
        // opacity.
        mNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mShowNoticeMessageLl =  findViewById(R.id.ll_show_notice_message);
        mIvShowNoticeMessage = (ImageView) findViewById(R.id.iv_show_notice_message);
        mRecordRegular = (CheckBox) this.findViewById(R.id.record_regular);
        mRecordAlarm = (CheckBox) this.findViewById(R.id.record_alarm);
        mBcSnapshot = this.findViewById(R.id.playback_takephoto);
        mBcStop = this.findViewById(R.id.playback_stop);
        mBcMontage = (RingProgressView) findViewById(R.id.playback_montage);
        mBcFull = this.findViewById(R.id.playback_scr);
        mBcAudioScr = this.findViewById(R.id.playback_voice_scr);
        mBcSnapshotScr = this.findViewById(R.id.playback_takephoto_scr);
        mBcStopScr = this.findViewById(R.id.playback_stop_scr);
        mBcMontageScr = (RingProgressView) findViewById(R.id.playback_montage_scr);
        mBcFullScr = this.findViewById(R.id.playback_scr_scr);
        mFullLayout = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
        mXtbTitle = (XTitleBar) findViewById(R.id.playback_title);
        mIvInterval = (ImageView) findViewById(R.id.remoteplay_interval_iv);
        mWndLayout = (FrameLayout) this.findViewById(R.id.layout_wnd);
        // The params are kept so that full-screen toggles can change the same object; the height
        // here follows mScreenWidth from the base class divided by mWndScale.
        mWndLP = mWndLayout.getLayoutParams();
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mSurface = (RelativeLayout) this.findViewById(R.id.mywndviews);
        // Controls start hidden when landscape is requested or when the computed window height
        // already equals the display height.
        int currentOrientation = getRequestedOrientation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mWndLP.height == dm.heightPixels) {
            mViewHideManager.hide();
        }

        mSmartPlaySwitch = (CheckBox) findViewById(R.id.smart_play_switch);
        // Share is hidden in the edit menu; its handler only shows a not-supported toast.
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        mPlayBackSb = (SeekBar) findViewById(R.id.playback_progress_sb);
        mChangePlaySpeedTv = (TextView) findViewById(R.id.change_play_speed_tv);
        // The record layout inside the time fragment is turned off on this screen.
        mTimeFragment.setRecordLayoutVisable(false);

        mIvRecordTypeLogo = (ImageView) findViewById(R.id.iv_record_type);
        mIvRecordTypeLogo.setImageResource(R.drawable.ic_record_by_cloud);

        mLayoutFullCtrlBar = (RelativeLayout) findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        mBtnPlay = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_play);
        mBtnVoice = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_voice);
        mBtnDownload = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_download);
        mTvPlayTime = (TextView) findViewById(R.id.tv_alarm_pic_video_progress_time);
        mTvTotalTime = (TextView) findViewById(R.id.tv_alarm_pic_video_total_time);
        mSbVideoPlay = (BubbleSeekBar) findViewById(R.id.sb_alarm_pic_video);
        mBtnFullWnd = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_full_wnd);
        // Second file-list fragment that lives in the full-screen layout; most list operations
        // below are applied to both lists.
        mFileIncludeFragment = (PlayBackByFileFragment) mFragmentManager.findFragmentById(R.id.record_by_file_fragment_include);
        mRLFragmentInclude = (RelativeLayout) findViewById(R.id.rl_record_by_file_fragment_include);
    }


    /**
     * Adds the fish-eye switch at the bottom-start of the video window; setFullScreen moves it to
     * start-center and quitFullScreen moves it back.
     */
    private void initFishLayout() {
        FrameLayout.LayoutParams fishLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        // Needs mRecordPlayer, so this method must follow initPlayer.
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(), mRecordPlayer);
        mSwitchFishEyeView.setLayoutParams(fishLp);
        mWndLayout.addView(mSwitchFishEyeView);

    }


    /**
     * Returns the toolbar's x, y and height as one array for the first-use guide hover.
     */
    private float[] getToolBarLoc() {
        float[] location = {mToolbar.getX(), mToolbar.getY(), mToolbar.getHeight()};
        return location;
    }

    /**
     * Each intent extra falls back to the current calendar value. "month" uses Calendar's
     * zero-based months, and searchFile adds 1 when it builds the query.
     */
    private void initData() {
        int year = getIntent().getIntExtra("year", mCalender.get(Calendar.YEAR));
        int month = getIntent().getIntExtra("month", mCalender.get(Calendar.MONTH));
        int day = getIntent().getIntExtra("day", mCalender.get(Calendar.DAY_OF_MONTH));
        int hour = getIntent().getIntExtra("hour", mCalender.get(Calendar.HOUR_OF_DAY));
        int min = getIntent().getIntExtra("min", mCalender.get(Calendar.MINUTE));
        int sec = getIntent().getIntExtra("sec", mCalender.get(Calendar.SECOND));
        mCalender.set(Calendar.YEAR, year);
        mCalender.set(Calendar.MONTH, month);
        mCalender.set(Calendar.DAY_OF_MONTH, day);
        mCalender.set(Calendar.HOUR_OF_DAY, hour);
        mCalender.set(Calendar.MINUTE, min);
        mCalender.set(Calendar.SECOND, sec);

        // Only the presence of "sec" is checked. With it, searchResult seeks to the given time and
        // the last/first seek answers are both false; without it, the fragments' first
        // isSeekToLastPlay call returns true.
        if (getIntent().hasExtra("sec")){
            mHasInitTimes = true;
            mIsSeekToLastPlay = false;
            mIsSeekToFirstPlay = false;
        } else {
            mHasInitTimes = false;
            mIsSeekToLastPlay = true;
        }

        mDevId = getIntent().getStringExtra("devId");
        mChnId = getIntent().getIntExtra("chnId", 0);
        // Both lists get the same device and channel, but setDevId gets 1 here and 0 for the
        // full-screen list.
        mFileFragment.setDevId(mDevId, 1);
        mFileFragment.setChnId(mChnId);

        // 单独设置 设备 ID
        mFileIncludeFragment.setDevId(mDevId, 0);
        mFileIncludeFragment.setChnId(mChnId);

        // The title shows the device name, and devices that pass Define.isWBS also show a
        // one-based channel, e.g. mChnId 0 shows as 1.
        SDBDeviceInfo pDevice = DataCenter.getInstance().getDBDeviceInfo(mDevId);
        if (pDevice != null) {
            mXtbTitle.setTitleText(pDevice.getDevName());
            if (Define.isWBS(pDevice.st_7_nType)) {
                mXtbTitle.setTip(FunSDK.TS("TR_CHANNEL") + (mChnId + 1));
            }
        }

        // Released in onDestroy.
        mScreenOrientationManager = ScreenOrientationManager.getInstance();
        mScreenOrientationManager.portraitScreen(this,true);

        // 根据设备权限， 显示删除按钮
        if (DataCenter.getInstance().hasPermissionDeleteCloudVideo(mDevId)) {
            // The delete button is shown only when the data center grants cloud-video delete
            // permission for this device.
            SetViewVisibility(R.id.edit_delete, View.VISIBLE);
        }

    }

    /**
     * Wires every control to this activity; the portrait and full-screen variants route to the
     * same handlers.
     */
    private void initListener() {
        mXtbTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // In full screen, Back leaves full screen instead of closing the screen.
                if (isFullScreen) {
                    fullScreen();
                } else {
                    finish();
                }
            }
        });

        mXtbTitle.setRightIvClick(mDataPickClick);
        // Only the end of a time-bar drag acts: it hides the time thumbs in both file lists.
        mTimeFragment.setOnTimeSeekBarListener(new PlayBackByTimeFragment.OnTimeSeekBarListener() {
            @Override
            public void onChanged(int progress) {
            }

            @Override
            public void onStartChanged() {
            }

            @Override
            public void onStopChanged() {
                mFileFragment.hideThumbByTime();
                mFileIncludeFragment.hideThumbByTime();
            }
        });

        // The activity also listens to seek bars; the SeekBar overrides below forward progress to
        // the base class.
        mPlayBackSb.setOnSeekBarChangeListener(this);

        mBcFullScr.setOnButtonClick(this);
        mBcMontageScr.setOnClickListener(this);
        mBcStopScr.setOnButtonClick(this);
        mBcSnapshotScr.setOnButtonClick(this);
        mBcAudioScr.setOnButtonClick(this);
        mBcFull.setOnButtonClick(this);
        mBcMontage.setOnClickListener(this);
        mBcStop.setOnButtonClick(this);
        mBcSnapshot.setOnButtonClick(this);
        mShowNoticeMessageLl.setOnClickListener(this);
        mBcAudio.setOnButtonClick(this);

        /**
         *  事件绑定关系
         */
        mFileFragment.setOnPlayBackListener(this);
        // The same three listeners are set on both file lists, so either list can seek, change
        // speed or report delete results.
        mFileFragment.setOnSpeedPlayBtnClickListener(this);
        mFileFragment.setOnMediaFileOperationListener(this);

        // 全屏布局的事件绑定
        mFileIncludeFragment.setOnPlayBackListener(this);
        mFileIncludeFragment.setOnSpeedPlayBtnClickListener(this);
        mFileIncludeFragment.setOnMediaFileOperationListener(this);

        mTimeFragment.setOnPlayBackListener(this);
        // The type boxes get a touch listener, which can block a tap, and a change listener, which
        // starts a new search.
        mRecordAlarm.setOnTouchListener(this);
        mRecordAlarm.setOnCheckedChangeListener(this);
        mRecordRegular.setOnTouchListener(this);
        mRecordRegular.setOnCheckedChangeListener(this);

        mSmartPlaySwitch.setOnClickListener(this);

        mIvInterval.setOnClickListener(this);

        mViewHideManager.setOnAutoHideListener(this);

        /**
         * 云视频的录像的编辑工作
         */

        ((ButtonCheck)findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck)findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck)findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck)findViewById(R.id.edit_select)).setOnButtonClick(this);
        ((ButtonCheck)findViewById(R.id.edit_delete)).setOnButtonClick(this);

        // 全屏竖屏的绑定关系
        mBtnPlay.setOnButtonClick((check, isChecked) -> mRecordPlayer.pause());

        // Turns on voice only during playback and then sets the icon from the player's actual
        // voice state.
        mBtnVoice.setOnButtonClick((check, isChecked)->{
            if (changeAudio()) {
                mBtnVoice.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                return true;
            }
                return false;
        });

        mBtnFullWnd.setOnButtonClick((check, isChecked) -> {
            fullScreen();
            return true;
        });

        // Opens the edit menu and switches the full-screen list's mode in one tap.
        mBtnDownload.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck check, boolean isChecked) {
                showFileMenu();
                mFileIncludeFragment.changeMode();
                return true;
            }
        });
    }

    /**
     * Sets the menu visibility directly, unlike the no-argument showFileMenu, which flips it; both
     * pause the video.
     */
    public void showFileMenu(boolean isShow) {
        SetViewVisibility(R.id.playback_bottom_menu, isShow ? View.VISIBLE : View.GONE);
        mRecordPlayer.videoPause();
    }

    /**
     * The right-hand title icon opens the calendar dialog.
     */
    XTitleBar.OnRightClickListener mDataPickClick = new XTitleBar.OnRightClickListener() {

        @Override
        public void onRightClick() {
            showCalendarDlg();
        }
    };

    @Override
    protected void onResume() {
        // The surface is bound again for the device each time the screen resumes, before any
        // resume or seek below.
        mRecordPlayer.switchSurfaceView(mDevId);
        mSwitchFishEyeView.setFishShow(mDevId);
        mViewHideManager.show();
        // Play state 1 resumes in place. Otherwise the player was stopped in onStop, so a saved
        // position is sought again, e.g. mCutPlayTimes 0 skips the seek.
        if (mRecordPlayer.getPlayState() == 1) {
            resumePlayBack();
        } else if (mCutPlayTimes > 0) {
            seekToTime(mCutPlayTimes);
        }


        super.onResume();
    }

    /**
     * Pause only; the player is stopped in onStop and released in onDestroy.
     */
    @Override
    protected void onPause() {
        mRecordPlayer.videoPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mRecordPlayer.stop();
        super.onStop();
    }

    /**
     * Removing handler callbacks keeps the delayed notice hide and the delayed restart seek from
     * running after destroy.
     */
    @Override
    public void onDestroy() {
        mCutPlayTimes = 0;
        mRecordPlayer.destroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mScreenOrientationManager != null) {
            mScreenOrientationManager.release(this);
        }
        super.onDestroy();
    }

    private void initPlayer() {
        // The player gets the calendar day through CloudMediaFilesBean and reports search, info,
        // state, gesture, buffer, end and save events back here.
        mRecordPlayer = new CloudRecordPlayer(this, 1, mSurface, new CloudMediaFilesBean(mCalender), mDevId);
        mRecordPlayer.setOnSearchResultListener(this);
        mRecordPlayer.setOnPlayInfoListener(this);
        mRecordPlayer.setOnPlayStateListener(this);
        mRecordPlayer.setOnViewSimpleGestureListener(this);
        mRecordPlayer.setVideoBufferEndListener(this);
        mRecordPlayer.setPlayEndListener(this);
        mRecordPlayer.setMediaSaveListener(this);

        mRecordPlayer.setChnId(mChnId);
    }

    /**
     * The loading dialog shown here is dismissed by searchResult or searchError.
     */
    private void searchFile(int type) {
        getLoadingDlg().show(FunSDK.TS("Searching"));
        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mHour = mCalender.get(Calendar.HOUR);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);


        // The query holds only year, one-based month and day, e.g. Calendar month 4 becomes 5.
        int[] times = new int[]{mYear, mMonth + 1, mDay};
        mRecordPlayer.searchFileByTime(times);
    }

    /**
     * Shows the same loading dialog and queries the calendar day from mCalender, as searchFile
     * does.
     */
    private void searchFileByType(int eventType, int... types) {
        getLoadingDlg().show(FunSDK.TS("Searching"));

        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mHour = mCalender.get(Calendar.HOUR);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);

        int[] times = new int[]{mYear, mMonth + 1, mDay};
        mRecordPlayer.searchFileByTime(times);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * Receives ids of views clicked through setOnClickListener(this).
     */
    @Override
    public void OnClicked(int viewId) {

        switch (viewId) {
            //分享图片以及视频功能
            case R.id.ll_show_notice_message:
            // Sharing asks for external-storage write permission first; without it nothing is
            // shared.
            checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE")
                    , new PermissionResultListener() {
                @Override
                public void permissionResult(Permission permission) {
                    if (permission != null && permission.granted) {
                        // flag decides the share kind: 1 shares a picture, 2 shares a video, and
                        // any other value shares nothing.
                        if (flag == 1) {
                            ShareToPlatform.getInstance(CloudPlayBackPortraitActivity.this).sharePicture(mSharePath);
                        }
                        if (flag == 2) {
                            ShareToPlatform.getInstance(CloudPlayBackPortraitActivity.this).shareVideo(mSharePath);
                        }
                    }
                }
            }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:// 录像按钮
                montage();
                break;

            case R.id.remoteplay_interval_iv:

                // isHrs true means the minute icon and MIN_UNIT are active; each tap flips both
                // together.
                if (isHrs) {
                    isHrs = false;
                    mIvInterval.setBackgroundResource(R.drawable.remoteplay_hrs);
                    mTimeFragment.changeInterval(HRS_UNIT);
                } else {
                    isHrs = true;
                    mIvInterval.setBackgroundResource(R.drawable.remoteplay_min);
                    mTimeFragment.changeInterval(MIN_UNIT);
                }
                break;

        }
    }

    @Override
    public void searchResult(Object result, boolean isTimeRangeSearchFile) {
        // All three fragments are cleared first so results from an earlier day or channel never
        // stay on screen.
        mTimeFragment.clearData();
        mFileFragment.onClearData();
        // 同时 移除全屏界面的 数据
        mFileIncludeFragment.onClearData();

        // A null result means no recordings: the fish-eye overlays are hidden, the player is
        // destroyed and every view shows the no-record state.
        if (result == null) {
            // 隐藏鱼眼
            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();
            mRecordPlayer.destroy();
            mTimeFragment.setShow(true);
            mTimeFragment.setData(mCalender, mTimeFragment.getmModel().getDataNoRecord());
            mTimeFragment.resetTime();

            mFileFragment.onClearData();
            mFileFragment.setShow(true);
            mFileFragment.noRecordFile();

            mFileIncludeFragment.onClearData();
            mFileIncludeFragment.noRecordFile();

            MyToast.makeTextLong(this
                    , FunSDK.TS("Video_Not_Found"), true);
            getLoadingDlg().dismiss();
        } else {
            // A non-null result is the time bar's char[][] data; the file lists get the player's
            // cloud media list converted to file data.
            mTimeFragment.setData(mCalender, (char[][]) result);
            mTimeFragment.setShow(true);
            CloudMediaFilesBean mediaFilesBean = mRecordPlayer.getCloudMediaFiles();
            mFileFragment.setData(mediaFilesBean.cloudMediaInfoToH264FileData(), isTimeRangeSearchFile);
            mFileFragment.setShow(true);
            //全屏界面的数据文件展示
            mFileIncludeFragment.setData(mediaFilesBean.cloudMediaInfoToH264FileData(), isTimeRangeSearchFile);

            mSwitchFishEyeView.setFishShow(mDevId);
            getLoadingDlg().dismiss();
            // mHasInitTimes stays set until onDate clears it, so a new search after a delete also
            // seeks back to this time of day.
            if (mHasInitTimes) {
                seekToTime((int) TimeUtils.getLongTimes(mCalender.get(Calendar.HOUR_OF_DAY), mCalender.get(Calendar.MINUTE), mCalender.get(Calendar.SECOND)));
            }
        }
    }

    private void showFistUseHover() {
        PlayBackGuideHover mPlayBackGuideHover = new PlayBackGuideHover(this, getToolBarLoc());
        mPlayBackGuideHover.showHover();
    }

    @Override
    public void searchError(Message msg, MsgContent ex) {
        getLoadingDlg().dismiss();
        ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
    }

    /**
     * Resumes paused video; used by onResume and when the calendar dialog closes without a date
     * pick.
     */
    public void resumePlayBack() {
        mRecordPlayer.videoResume();
    }

    /**
     * times is an offset from the start of mCalender's day. The absolute time adds that offset to
     * FunSDK's value for midnight, e.g. offset 3600 gives midnight's value plus 3600.
     */
    private void seekToTime(int times) {
        // Scroll mode makes onPlayInfo update the fragments and bars again.
        mTimeFragment.setScroll(true);
        int absTimes = FunSDK.ToTimeType(new int[]{mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH) + 1, mCalender.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + times;
        mRecordPlayer.seekToTime(times, absTimes,null);
        mTimeFragment.setSecond(0);
    }

    /**
     * Called by the time bar or a file list after the user picks a position; after seeking, the
     * other views are moved to match.
     */
    @Override
    public void onSeekToTime(Class<?> clazz, int times) {
        seekToTime(times);
        // Both file lists share one class, so a seek from the full-screen list also resets the
        // portrait bar and moves the time bar.
        if (clazz == mFileFragment.getClass()) {
            mPlayBackSb.setProgress(0);
            mTimeFragment.updateTime(times);
        } else {
            mFileFragment.onUpdateTime(times);
        }
    }

    /**
     * One-shot: true only for the first call after initData found no "sec" extra.
     */
    @Override
    public boolean isSeekToLastPlay() {
        if (mIsSeekToLastPlay) {
            mIsSeekToLastPlay = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean isSeekToFirstPlay() {
        return mIsSeekToFirstPlay;
    }

    /**
     * Any playback speed other than 0 counts as unusual playback for the fragments.
     */
    @Override
    public boolean isUnNormalPlay() {// 是否为倍速回放
        return mRecordPlayer.getPlaySpeed() != 0;
    }

    @Override
    public void onPlayInfo(String[] devIDs, String[] param) {
        // Updates run only in scroll mode and only when param has at least three parts.
        if (mTimeFragment.isScroll() && param.length >= 3) {
            mTimeFragment.updateTime(param);
            mFileFragment.onUpdateTime(param);
            // 同时更新全屏界面
            mFileIncludeFragment.onUpdateTime(param);
            H264_DVR_FILE_DATA fileData = mFileFragment.getCurPlayFileData();
            if (fileData == null) {
                return;
            }

            // The third part is cut to its first two characters before the parts become a
            // time-of-day value.
            mCutPlayTimes = (int) TimeUtils.getLongTimes(param[0], param[1], param[2].substring(0, 2));
            long start = fileData.getLongStartTime();
            long end24Hr = fileData.getLongEndTime24Hours();

            // Labels show the file's span and the elapsed part of it, using the 24-hour end time.
            mTvTotalTime.setText(TimeUtils.formatTimes((int) (end24Hr - start)));
            mTvPlayTime.setText(TimeUtils.formatTimes((int) (mCutPlayTimes - start)));
            // The check avoids division by zero for an empty or reversed span. For example, start
            // 3600, end 7200 and position 4500 give 100 * 900 / 3600 = 25.
            if (end24Hr > start) {
                int progress = (int) (100 * (mCutPlayTimes - start) / (end24Hr - start));
                mPlayBackSb.setProgress(progress);
                // 横屏的进度条
                mSbVideoPlay.setProgress(progress);
            }
        }
    }

    /**
     * Returns true for a select-all tap and for a voice toggle that took effect, and false
     * otherwise.
     */
    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isNeedDelay) {
        switch (button.getId()) {
            // Cancel closes the edit menu, switches both lists back, clears their selections and
            // resets the select button.
            case R.id.edit_cancle:{
                // 关闭全屏文件界面的切换
                showFileMenu();
                mFileFragment.changeMode();
                mFileFragment.selectedAllFile(false);

                mFileIncludeFragment.changeMode();
                mFileIncludeFragment.selectedAllFile(false);

                ((ButtonCheck)findViewById(R.id.edit_select)).setBtnValue(0);

            } break;
            // Deletion runs on both lists so they stay the same; results arrive through
            // onDeleteFile.
            case R.id.edit_delete:{

                // 同时删除两个列表下面的 数据
                mFileIncludeFragment.deleteFiles();
                mFileFragment.deleteFiles();

            } break;
            case R.id.edit_share:{
                //不支持分享功能
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG ).show();

            } break;
            // Downloads the selection from the list visible in the current mode, then opens the
            // download task screen.
            case R.id.edit_download:{
                // 全屏界面下 要下载对应列表上的文件列表
                if (isFullScreen) {
                    mFileIncludeFragment.downloadFiles();
                } else {
                    mFileFragment.downloadFiles();
                }
                Intent downloadList = new Intent(this, DownloadTaskActivity.class);
                startActivity(downloadList);

            } break;
            // While the select button's value is 0, a tap selects every file in both lists;
            // otherwise it clears them.
            case R.id.edit_select:{
                // 同时选全随机选全
                mFileFragment.selectedAllFile(((ButtonCheck)findViewById(R.id.edit_select)).getBtnValue() == 0);
                mFileIncludeFragment.selectedAllFile(((ButtonCheck)findViewById(R.id.edit_select)).getBtnValue() == 0);

                return true;

            }

            // Each voice button toggles audio and copies the new state to its twin.
            case R.id.playback_voice:
                if (changeAudio()) {
                    mBcAudioScr.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_voice_scr:
                if (changeAudio()) {
                    mBcAudio.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                    return true;
                }
                return false;
            // Both stop buttons call pause on the player; onState later sets their icons.
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                mRecordPlayer.pause();

                break;
            case R.id.playback_scr:
            case R.id.playback_scr_scr:
                fullScreen();

                break;
            // The loading dialog opens only when capture returns a non-null value, and onMediaSave
            // closes it.
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                if (null != mRecordPlayer.capture(MyApplication.PATH_PHOTO)) {
                    LoadingDialog.getInstance(this).show();
                }

                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Toggles audio only in play state 0 and shows a toast otherwise; returns whether it toggled.
     */
    private boolean changeAudio() {
        // 当前未播放 将不执行
        if (mRecordPlayer.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mRecordPlayer.isVoice()) {
            mRecordPlayer.closeVoice();
        } else {
            mRecordPlayer.openVoice();
        }

        return true;
    }

    /**
     * 录像
     */
    private void montage() {
        // While recording, a tap stops the recording; otherwise it starts one into
        // MyApplication.PATH_VIDEO.
        if (mRecordPlayer.isRecord()) {
            // Stopping is refused only while both progress rings report fewer than 4 cut times.
            if (mBcMontage.getCutTimes() < 4 && mBcMontageScr.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
                return;
            }

            // A preview appears only for paths ending in .mp4, but any non-null path stops both
            // rings and sets flag to 2 for sharing.
            mSharePath = mRecordPlayer.stopRecord();
            if (mSharePath != null) {
                if (mSharePath.endsWith(".mp4")) {
                    showOperateMsg(true, mSharePath, "montage_notice");
                }
                mBcMontage.onStop();
                mBcMontageScr.onStop();
                flag = 2;
            }
        } else {
            // Rings start only when the player confirms that recording began.
            if (mRecordPlayer.startRecord(MyApplication.PATH_VIDEO)) {
                mBcMontage.onStart();
                mBcMontageScr.onStart();
            }
        }
    }

    /***
     * 全屏播放
     */
    private void fullScreen() {
        // Toggles between full-screen and portrait layouts based on isFullScreen.
        if (isFullScreen) {
            quitFullScreen();
        } else {
            setFullScreen();
        }
    }

    /**
     * The bar, side controls and included list are registered with the hide manager, with
     * auto-hide off so they stay visible until full screen ends.
     */
    private void setFullScreen() {
        mViewHideManager.addView(mLayoutFullCtrlBar, R.anim.bottom_in
                , com.ui.libs.R.anim.bottom_out);
        mViewHideManager.addView(mFullLayout, R.anim.right_in, R.anim.right_out);
        mViewHideManager.addView(mRLFragmentInclude, R.anim.show, com.ui.libs.R.anim.hide);
        mViewHideManager.setAutoHide(false);
        mViewHideManager.show();
        // Changes only the stored params of the video window to fill the parent.
        mWndLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWndLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        isFullScreen = true;
        FrameLayout.LayoutParams fishLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        mSwitchFishEyeView.setLayoutParams(fishLp);

        // The calendar icon is hidden in full screen.
        mRLFragmentInclude.setVisibility(View.VISIBLE);
        mFileIncludeFragment.setShow(true);

        // 关闭title系统自带的 右边按钮 -- 日历
        mXtbTitle.setRightVisible(View.GONE);

    }

    /**
     * Hiding before removal takes the full-screen views off screen, then show brings back the
     * remaining managed views.
     */
    private void quitFullScreen() {
        mViewHideManager.hide();
        mViewHideManager.removeView(mLayoutFullCtrlBar);
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.removeView(mRLFragmentInclude);
        mViewHideManager.show();

        // Restores the portrait window size computed in initView.
        mWndLP.height = (int) (mScreenWidth / mWndScale);// 设置图像尺寸
        mWndLP.width = mScreenWidth;

        // Clears the full-screen and no-limits window flags.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(params);
        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
        FrameLayout.LayoutParams fishLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        mSwitchFishEyeView.setLayoutParams(fishLp);

        mRLFragmentInclude.setVisibility(View.GONE);
        mXtbTitle.setRightVisible(View.VISIBLE);
        mFileIncludeFragment.setShow(false);

        // Reapplies the interval that matches isHrs, then refreshes the time bar at its current
        // time.
        mTimeFragment.changeInterval(isHrs ? MIN_UNIT : HRS_UNIT);
        mTimeFragment.updateTime(mTimeFragment.getTimes());

    }



    /**
     * 显示提示框
     */
    private void showOperateMsg(boolean canPlay, String path, String message) {
        // With a path, the image frame is shown, a play icon appears only when canPlay is true,
        // and the image is loaded from the path.
        if (path != null) {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_play_btn, canPlay
                    ? View.VISIBLE
                    : View.GONE);
            BitmapUtils.showImage(this, mIvShowNoticeMessage, path);
        } else {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }

        mNoticeMessage.setText(FunSDK.TS(message));
        mShowNoticeMessageLl.getVisibility();
        mShowNoticeMessageLl.setVisibility(View.VISIBLE);
        // Each call posts its own hide after 5000 ms, so a panel shown again can be hidden by an
        // earlier call's timer.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mShowNoticeMessageLl.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * Flips the edit menu between visible and gone and pauses the video either way.
     */
    public void showFileMenu() {
        boolean open = findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE ? false : true;
        findViewById(R.id.playback_bottom_menu).setVisibility(open ? View.VISIBLE : View.GONE);
        mRecordPlayer.videoPause();
    }

    /**
     * 云视频状态回调
     */
    @Override
    public void onState(String id, int param1, int param2, int param3) {
        // State 0 marks both stop buttons active and turns on the matching fish-eye view.
        if (mRecordPlayer.getPlayState() == 0) {
            mBcStop.setBtnValue(1);
            mBcStopScr.setBtnValue(1);
            if (mRecordPlayer.isFishSW360()) {
                mSwitchFishEyeView.show360VR();
            } else if (mRecordPlayer.isFishSW180()) {
                mSwitchFishEyeView.show180VR();
            }
            // Voice icons are refreshed unless param3 is 9 or 10.
            if (param3 != 9 && param3 != 10) {
                mBcAudioScr.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                mBcAudio.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
            }
        } else {
            // Any other state clears the stop buttons and the record rings; states other than 1
            // also reset speed to 0 and hide the speed label.
            mBcStop.setBtnValue(0);
            mBcStopScr.setBtnValue(0);
            mBcMontage.onStop();
            mBcMontageScr.onStop();
            if (mRecordPlayer.getPlayState() != 1) {
                mRecordPlayer.setPlaySpeed(0);
                //重置回放倍速
                mChangePlaySpeedTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pauses playback while the calendar is open, after noting in isPlaying whether the state was
     * 0.
     */
    public void showCalendarDlg() {
        mHasChangeDate = false;
        CalendarDlg dlg = new CalendarDlg(this, mCalender, GetCurDevId(), "h264", 1, 0, true);
        dlg.setChnId(mChnId);
        dlg.setOnCalendarListener(this);

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!mHasChangeDate) {
                    resumePlayBack();
                }
            }
        });
        dlg.onShow();
        isPlaying = mRecordPlayer.getPlayState() == 0;
        mRecordPlayer.videoPause();
    }

    /**
     * periodId is used as the new channel, the player is stopped, and mCalender is set to the
     * picked day. Date.getYear counts from 1900, and getMonth is zero-based like Calendar.
     */
    @Override
    public boolean onDate(int cid, Date date, String xmDevId, int periodId) {
        mChnId = periodId;
        mFileFragment.setChnId(mChnId);
        mFileIncludeFragment.setChnId(mChnId);
        // 修改通道先将 全屏界面的文件内容清空 后续会自动填充
        mFileIncludeFragment.onClearData();
        mRecordPlayer.stop();
        mRecordPlayer.setChnId(mChnId);
        mCalender.set(date.getYear() + 1900, date.getMonth(), date.getDate());

        // The search follows the checked types; onTouch keeps at least one checked, so one branch
        // runs.
        if (mRecordAlarm.isChecked() && mRecordRegular.isChecked()) {
            searchFileByType(0, 0x3FFFFFF);
        } else if (mRecordAlarm.isChecked()) {
            searchFileByType(0, 0, 12, 8, 18);
        } else if (mRecordRegular.isChecked()) {
            searchFileByType(0, 17, 7);
        }
        // A new date seeks to the first recording instead of the intent time, and the set
        // mHasChangeDate keeps the dismiss listener from resuming old playback.
        mIsSeekToFirstPlay = true;
        mHasInitTimes = false;
        mHasChangeDate = true;

        SDBDeviceInfo pDevice = DataCenter.getInstance().getDBDeviceInfo(xmDevId);
        if (pDevice != null && Define.isWBS(pDevice.st_7_nType)) {
            mXtbTitle.setTip(FunSDK.TS("TR_CHANNEL") + (mChnId + 1));
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(View view, MotionEvent event) {

    }

    @Override
    public boolean onScroll(View view, MotionEvent event, MotionEvent event2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent event, MotionEvent event2, float v, float v2) {
        return false;
    }

    /**
     * A double tap only closes the fish-eye switch menu and never consumes the event.
     */
    @Override
    public boolean onDoubleTap(View view, MotionEvent event) {
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(View view, MotionEvent event) {
        return false;
    }

    /**
     * A confirmed single tap toggles every managed control bar.
     */
    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent event) {
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    @Override
    public void onLive(boolean isLive) {

    }

    /**
     * 云视频播放完成回调
     */
    @Override
    public void onPlayEnd() {
        // 两次播放结束间隔不足一分钟时不重新播放
        if (playEndTimeDelayPlay == -1) {
            // Throttles restarts. An end at 0 s stores the time and restarts; another at 30 s
            // returns early; one at 90 s resets to -1 and restarts, so the next end stores a new
            // time and restarts again.
            playEndTimeDelayPlay = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - playEndTimeDelayPlay < 60 * 1000) {
                return;
            } else {
                playEndTimeDelayPlay = -1;
            }
        }
        // The player is destroyed and every voice and play icon is reset before the restart.
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        //播放完成，重新从0播放
        mSwitchFishEyeView.hidden360VR();
        mSwitchFishEyeView.hidden180VR();
        mRecordPlayer.destroy();
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        mBtnVoice.setBtnValue(0);
        mBtnPlay.setBtnValue(0);
        // After one second, playback restarts from offset 0 of the current day.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToTime(0);
            }
        },1000);

    }

    /**
     * 视频缓冲完成回调
     *
     * @param msgContent
     */
    @Override
    public void videoBufferEnd(MsgContent msgContent) {
        // Buffering finished, so the stop and full-screen play buttons show playing and the
        // fish-eye view matching the stream is shown.
        mBcStop.setBtnValue(1);
        mBcStopScr.setBtnValue(1);
        mBtnPlay.setBtnValue(1);
        if (mRecordPlayer.isFishSW360()) {
            mSwitchFishEyeView.show360VR();
        } else if (mRecordPlayer.isFishSW180()) {
            mSwitchFishEyeView.show180VR();
        }
    }

    /**
     * 进度条拖动回调
     *
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stores progress from every bar, but only a user drag moves the bubble. For example, span
        // 3600 to 7200 at progress 50 gives 1800 seconds, so the bubble shows the time for 5400.
        super.onProgressChanged(seekBar, progress, fromUser);
        mFileSeekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA fileData = mFileFragment.getCurPlayFileData();
            if (fileData == null) return;
            int seekToTime = (int) ((fileData.getLongEndTime24Hours() - fileData.getLongStartTime()) * progress) / 100;
            ((BubbleSeekBar)seekBar).moveIndicator(TimeUtils.formatTimesV3((int) fileData.getLongStartTime() + seekToTime));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA fileData = mFileFragment.getCurPlayFileData();
            if (fileData == null) {
                return;
            }
            long start = fileData.getLongStartTime();
            long end24Hr = fileData.getLongEndTime24Hours();
            // The multiplication uses long values, so a span of a full day times 100 does not
            // overflow.
            seekToTime((int)(start + (end24Hr - start) * mFileSeekProgress / 100));
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            ((BubbleSeekBar)seekBar).hideIndicator();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar)seekBar).showIndicator(0);
            mViewHideManager.setAutoHide(false);
            mViewHideManager.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        if (compoundButton.getId() == R.id.record_regular) {
            if (isCheck && mRecordAlarm.isChecked()) {
                mRecordPlayer.stop();
                searchFileByType(0, 0x3FFFFFF);
            } else if (!isCheck && mRecordAlarm.isChecked()) {
                mRecordPlayer.stop();
                searchFileByType(0, 0, 12, 8, 18);
            }
        } else if (compoundButton.getId() == R.id.record_alarm) {
            if (isCheck && mRecordRegular.isChecked()) {
                mRecordPlayer.stop();
                searchFileByType(0, 0x3FFFFFF);
            } else if (!isCheck && mRecordRegular.isChecked()) {
                mRecordPlayer.stop();
                searchFileByType(0, 17, 7);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_regular:
                    if ((mRecordRegular.isChecked() & mRecordAlarm.isChecked())) {
                        return false;
                    }
                    if (mRecordRegular.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                case R.id.record_alarm:
                    if ((mRecordRegular.isChecked() & mRecordAlarm.isChecked())) {
                        return false;
                    }
                    if (mRecordAlarm.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Mode 0 resets to normal speed. Mode 1 steps 1 to 2 and then back to 1, and mode 2 steps -1
     * to -2 and then back to -1. Any other previous speed jumps to 1 or -1.
     */
    @Override
    public void onSpeedPlay(int mode) {
        int speed = mRecordPlayer.getPlaySpeed();
        if (mode == 0) {
            speed = 0;
            mChangePlaySpeedTv.setVisibility(View.GONE);
        } else if (mode == 2) {
            if (speed < 0 && speed > -2) {
                speed = speed - 1;
            } else {
                speed = -1;
            }
            mChangePlaySpeedTv.setVisibility(View.VISIBLE);

            // The label shows speed times 2, e.g. fast speed 1 shows "2x" and slow speed -1 shows
            // "-2x".
            mChangePlaySpeedTv.setText(FunSDK.TS("speed_slow_play" ) + speed * 2 + "x");
        } else if (mode == 1) {
            if (speed > 0 && speed < 2) {
                speed = speed + 1;
            } else {
                speed = 1;
            }
            mChangePlaySpeedTv.setVisibility(View.VISIBLE);

            mChangePlaySpeedTv.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
        }
        mRecordPlayer.setPlaySpeed(speed);
    }

    /**
     * Closes the dialog opened by the snapshot button. A non-empty path with a non-negative result
     * shows a preview without a play icon and sets flag to 1.
     */
    @Override
    public void onMediaSave(int result, String path, int mediaType) {
        LoadingDialog.getInstance(this).dismiss();
        mSharePath = path;
        if (StringUtils.isNotEmpty(mSharePath) && result >= 0) {
            showOperateMsg(false, mSharePath, "snapshot_notice");
            flag = 1;
        }
    }

    /**
     * After a successful delete, the day is searched again and playback seeks to the first file.
     */
    @Override
    public void onDeleteFile(boolean isSuccess) {
        if (isSuccess) {
            mIsSeekToFirstPlay = true;
            searchFile(0);
        }
    }

    /**
     * When the controls appear, both bars get the normal thumb and side padding; failures to load
     * the drawable are only printed.
     */
    @Override
    public void onShow() {
        try {
            Drawable thumb = ContextCompat.getDrawable(this,
                    com.ui.libs.R.drawable.seek_thumb1);
            mPlayBackSb.setThumb(thumb);
            mPlayBackSb.setPadding((int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding)
                    , 0, (int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0);
            // 视频拖动条按钮显示
            Drawable mVideoThumb = ContextCompat.getDrawable(this,
                    com.ui.libs.R.drawable.seek_thumb1);
            mSbVideoPlay.setThumb(mVideoThumb);
            mSbVideoPlay.setPadding((int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding)
                    , 0, (int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the controls hide, both bars get the point thumb.
     */
    @Override
    public void onHide() {
        try {
            Drawable fullThumb = ContextCompat.getDrawable(this, com.ui.libs.R.drawable.point);
            mPlayBackSb.setThumb(fullThumb);

            // Only the portrait bar loses its padding; the full-screen bar keeps it.
            mPlayBackSb.setPadding(0, 0, 0, 0);

            Drawable mVideoThumb = ContextCompat.getDrawable(this, com.ui.libs.R.drawable.point);
            mSbVideoPlay.setThumb(mVideoThumb);
            mSbVideoPlay.setPadding((int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding)
                    , 0, (int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full screen sizes the video to the whole screen; otherwise the player's scale is applied
     * within the portrait window size.
     */
    private void dealWithVideoScale() {
        if (isFullScreen) {
            int width = XUtils.getScreenWidth(this);
            int height = XUtils.getScreenHeight(this);
            mRecordPlayer.changeVideoSize(width, height);
        } else {
            mRecordPlayer.changeSurfaceViewRatio(mRecordPlayer.getScale(), 1, mScreenWidth, (int) (mScreenWidth / mWndScale));
        }
    }
}
