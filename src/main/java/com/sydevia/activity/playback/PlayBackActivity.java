/*
 * Runs the remote playback screen for one device channel's recorded video. MyOnCreate reads the
 * day, time, device and channel from the intent and builds a DevRecordPlayer. It then asks
 * IDRModel to prepare the device, and on success startPlay searches that day's recordings,
 * filtered by the two record-type checkboxes. Search results fill the time and file timeline
 * fragments, whose seek callbacks come back through seekToTime to the player. Player progress in
 * onPlayInfo moves both timelines and the per-file seekbar. mCalender holds the searched day,
 * mCutPlayTimes the resume point, and isFullScreen follows the screen orientation and drives
 * window sizing.
 */
package com.sydevia.activity.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.base.APP;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.MainActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.media.playback.DevRecordPlayer;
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

/*
 * title : 远程回放页
 */
public class PlayBackActivity extends BasePermissionActivity implements SearchFile.OnSearchResultListener, OnNetPlayBackListener, OnPlayInfoListener,
        ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener, OnPlayStateListener, VideoWndCtrl.OnViewSimpleGestureListener,
        CalendarDlg.OnCalendarListener, VideoBufferEndListener, SquareProgressBar.OnSpeedPlayBtnClickListener, VideoPlayEndListener,
        OnMediaFileOperationListener, AutoHideManager.OnAutoHideListener {

    /**
     * Log tag; the shown code only logs with it in videoBufferEnd.
     */
    private static final String TAG = "zyy---------";

    /**
     * Set by setFullScreen and cleared by quitFullScreen, so it follows the actual configuration
     * rather than button presses; the back handlers, fullScreen and dealWithVideoScale read it.
     */
    private boolean isFullScreen = false;
    /**
     * -1 means no recent play-end event; onPlayEnd stores a timestamp here to drop repeated end
     * events that arrive within 60 seconds.
     */
    private long playEndTime = -1;
    /**
     * Carries the delayed notice hide and the delayed restart after play end; all its callbacks
     * are removed in onDestroy.
     */
    public Handler mHandler = new Handler();

    private LinearLayout mToolbar;// 控制栏
    public DevRecordPlayer mRecordPlayer; // 播放器控制类

    private FrameLayout mWndLayout; // 视频窗口
    private RelativeLayout mSurface;

    /**
     * The video window's own layout params object, mutated in place: MATCH_PARENT in landscape,
     * screen width by width / mWndScale in portrait.
     */
    private ViewGroup.LayoutParams mWndLP; // 视频窗口控制

    private SeekBar mPlayBackSb;// 播放进度条seekbar
    /**
     * Last seekbar progress from 0 to 100, stored on every change so onStopTrackingTouch can turn
     * it into a time after the drag.
     */
    private int mFileSeekProgress;


    /**
     * Zero-based channel index; the title tip shows it as mChnId + 1, so channel 0 reads as
     * channel 1.
     */
    private int mChnId;

    private FragmentManager mFragmentManager; // fragment管理器
    private PlayBackByFileFragment mFileFragment; // 文件对齐方式时间轴
    private PlayBackByTimeFragment mTimeFragment; // 时间对齐方式时间轴
    private CheckBox mRecordRegular, mRecordAlarm; // 定时录像动态录像控制
    private ButtonCheck mBcAudio, mBcSnapshot, mBcStop, mBcFull, mBcAudioScr, mBcSnapshotScr, mBcStopScr,
            mBcFullScr; // 底部按钮：声音 快照 停止 全屏
    private RingProgressView mBcMontage, mBcMontageScr;

    private ImageView mIvShowNoticeMessage, mIvInterval;

    private TextView mNoticeMessage;// 底部提示语

    private LinearLayout mShowNoticeMessageLl;// 底部提示语响应区
    private LinearLayout mFullLayout; // 全屏时的控制栏

    private XTitleBar mXtbTitle, mXtbTitleFull;

    /**
     * Both interval constants are passed to mTimeFragment.changeInterval when the interval icon is
     * toggled.
     */
    private final static int HRS_UNIT = 60; // 60min 为 1h
    private final static int MIN_UNIT = 10; // 10min 为 10min

    private boolean isHrs; // 时间轴间隔 true:10分钟 false:60分钟

    /**
     * Date parts of mCalender captured at each search; mMonth stays zero-based as Calendar returns
     * it, which is why the search arrays send mMonth + 1.
     */
    private int mSecond;
    private int mMinute;
    private int mHour;
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * Six values from the intent: year, zero-based month, day, hour, minute, second. The month is
     * passed straight to Calendar.set, so it must stay zero-based.
     */
    private int[] mPlayTimes;
    private String mDevId;
    /**
     * Share mode for the notice area: 1 after a snapshot is saved, 2 after a recording is stopped,
     * and 0 means a tap shares nothing.
     */
    private int flag = 0;
    private Calendar mCalender; // 当前日期
    /**
     * Set in showCalendarDlg to whether the player was in state 0 just before the dialog paused
     * it.
     */
    public boolean isPlaying; // 当前是否正在播放视频


    /**
     * Path of the latest snapshot or recording, shared when the notice area is tapped.
     */
    private String mSharePath; // 分享路径
    /**
     * Compared with AlarmPicViewActivity's simple name in onSeekToTime and set to null after the
     * first seek, so the alarm-file jump happens only once.
     */
    private String fromActivity = ""; // 当前activity是从哪个activity跳转过来
    private CheckBox mSmartPlaySwitch;
    /**
     * When true, onDestroy puts the device in the sleep queue and exits its play session.
     */
    private boolean isActDestroySleepDev = false;

    public static final int ALL_RECORD = 0; // 录制所有视频

    public static final int ALARM_RECORD = 1; // 录制动态录像

    public static final int GENERAL_RECORD = 2; // 录制定时录像

    /**
     * Resume position from onPlayInfo; startPlay seeks here when it is positive, so a restart
     * resumes instead of searching again. onDestroy resets it.
     */
    private int mCutPlayTimes = 0; // 当前播放到的时间（秒）
    /**
     * Portrait window ratio of width to height; a 1080-pixel-wide screen gives a window height of
     * 1080 / (4/3) = 810.
     */
    private float mWndScale = 4 / 3f;
    private TextView mChangePlaySpeedTv;
    private ImageView mIvRecordTypeLogo;
    /**
     * Cleared when the calendar opens and set by onDate, so dismissing the dialog resumes the old
     * video only when no new date was picked.
     */
    private boolean mHasChangeDate = false;
    private boolean mIsNVR;

    private IDRModel mIDRModel;

    private SwitchFishEyeView mSwitchFishEyeView;
    private AutoHideManager mViewHideManager;
    private ScreenOrientationManager mScreenOrientationManager;


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remoteplayback);
        // 当前日期 （默认是今天）
        mCalender = Calendar.getInstance();
        // Order matters: initView finds the fragments and title bars that initData writes to,
        // initPlayer needs mDevId, mChnId and mSurface from the two before it, and initFishLayout
        // needs mRecordPlayer.
        initView();
        initData();
        initPlayer();
        initFishLayout();
        initListener();
        // Created only after initData has set mDevId; devType defaults to 0 when the intent lacks
        // it. The prepare result goes to mCreateCallBack, and only a success starts playback.
        mIDRModel = new IDRModel(this, getIntent().getIntExtra("devType",0), mDevId);
        mIDRModel.onCreate(mCreateCallBack);
    }

    /**
     * Shared by MyOnCreate, onRestart and the password retry in passError, so every path that
     * prepares the device ends in startPlay on success.
     */
    private CallBack<Boolean> mCreateCallBack = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean success) {
            if (success){
                startPlay();
            }
        }

        @Override
        public void onFail(int errCode) {
            // Only error code 3 is handled here: it shows the sleep message, opens MainActivity
            // and closes this screen. Any other failure code leaves the screen as it is.
            if (errCode == 3){
                Toast.makeText(PlayBackActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"),Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onError(final android.os.Message msg, final com.lib.MsgContent msgContent) {
            getLoadingDlg().dismiss();
            // The first two codes open the password prompt (type 2) and -11302 opens prompt type
            // 1. Any other code shows a failure toast and closes the activity.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) { // 密码错误，弹出输密码对话框
                passError(2, msg);
            } else if (msg.arg1 == -11302) { // 被踢下线
                passError(1, msg);
            } else {
                Toast.makeText(getApplicationContext(), "查询录像失败，请重试...", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    /**
     * Type 2 picks the password prompt text and type 1 the logged-out text; any other type leaves
     * the text empty. After the dialog's result it runs onCreate again with the same callback and
     * shows the searching dialog only if that call returns true.
     */
    private void passError(int type, final android.os.Message msg) {
        String msgShow = "";
        if (type == 2) {
            msgShow = FunSDK.TS("input_device_psd");
        } else if (type == 1) {
            msgShow = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        final SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(mDevId);

        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), info, msg.what, msgShow, type, true, result -> {
            if (mIDRModel.onCreate(mCreateCallBack)){
                getLoadingDlg().show(FunSDK.TS("Searching"));
            }
        }, true);
    }

    /**
     * Binds the surface and fish-eye control to the device and shows the controls. Play state 1
     * only pauses. Otherwise a positive mCutPlayTimes seeks there, and without a resume point the
     * intent time is applied and the day is searched.
     */
    private void startPlay() {
        mRecordPlayer.switchSurfaceView(mDevId);
        mSwitchFishEyeView.setFishShow(mDevId);
        mViewHideManager.show();
        if (mRecordPlayer.getPlayState() == 1) {
            pausePlayBack();
        } else {
            if (mCutPlayTimes > 0) {
                seekToTime(mCutPlayTimes);
            } else {
                // mPlayTimes[1] is already zero-based, which is what Calendar.set expects, so no
                // adjustment is made here.
                mCalender.set(mPlayTimes[0], mPlayTimes[1], mPlayTimes[2], mPlayTimes[3], mPlayTimes[4],
                        mPlayTimes[5]);
                // Both boxes checked searches the day with no type filter, alarm alone searches
                // types 0, 12, 8 and 18, and regular alone searches 17 and 7. With neither
                // checked, no search starts.
                if (mRecordAlarm.isChecked() && mRecordRegular.isChecked()) {
                    searchFile(0);
                } else if (mRecordAlarm.isChecked()) { // 报警录像
                    searchFileByType(0, 0, 12, 8, 18);
                } else if(mRecordRegular.isChecked()){
                    searchFileByType(0, 17, 7);
                }


            }
        }
    }

    /**
     * Prepares the device again with the same callback, so returning to the screen runs startPlay,
     * which resumes at mCutPlayTimes if it was set.
     */
    @Override
    protected void onRestart() {
        mIDRModel.onResume();
        mIDRModel.onRestart(mCreateCallBack);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIDRModel.onResume();
    }


    /**
     * Finds all views; both the portrait and the full-screen sets of buttons and title bars are
     * kept, and the click handlers keep their states in sync.
     */
    private void initView() {
        mViewHideManager = new AutoHideManager();
        mFragmentManager = getSupportFragmentManager();
        // 日期时间轴
        mFileFragment = (PlayBackByFileFragment) mFragmentManager.findFragmentById(R.id.record_by_file_fragment);
        // 时间时间轴
        mTimeFragment = (PlayBackByTimeFragment) mFragmentManager.findFragmentById(R.id.record_by_time_fragment);

        mToolbar = findViewById(R.id.playback_controls_layout);
        mBcAudio = findViewById(R.id.playback_voice);
        mNoticeMessage = findViewById(R.id.tv_show_notice_message);
        // Black background at 30% alpha: 255 * 0.3 = 76.5, which truncates to 76.
        mNoticeMessage.setBackgroundColor(Color.argb((int) (255 * 0.3), 0, 0, 0));

        mShowNoticeMessageLl = findViewById(R.id.ll_show_notice_message);
        mIvShowNoticeMessage = findViewById(R.id.iv_show_notice_message);
        mRecordRegular = findViewById(R.id.record_regular);
        mRecordAlarm = findViewById(R.id.record_alarm);
        mBcSnapshot = findViewById(R.id.playback_takephoto);
        mBcStop = findViewById(R.id.playback_stop);
        mBcMontage = findViewById(R.id.playback_montage);
        mBcFull = findViewById(R.id.playback_scr);
        mBcAudioScr = findViewById(R.id.playback_voice_scr);
        mBcSnapshotScr = findViewById(R.id.playback_takephoto_scr);
        mBcStopScr = findViewById(R.id.playback_stop_scr);
        mBcMontageScr = findViewById(R.id.playback_montage_scr);
        mBcFullScr = findViewById(R.id.playback_scr_scr);
        mFullLayout = findViewById(R.id.playback_controls_layout_scr);
        mXtbTitle = findViewById(R.id.playback_title);
        mXtbTitleFull = findViewById(R.id.playback_title_scr);
        mIvInterval = findViewById(R.id.remoteplay_interval_iv);
        mWndLayout = findViewById(R.id.layout_wnd);
        mWndLP = mWndLayout.getLayoutParams();
        // Initial portrait height of the video window from the 4:3 ratio; quitFullScreen
        // recomputes the same value.
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mSurface = findViewById(R.id.mywndviews);
        mSmartPlaySwitch = findViewById(R.id.smart_play_switch);
        // Share is hidden from the file edit bar; if it were clicked, its handler would only show
        // the not-supported toast.
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        mPlayBackSb = findViewById(R.id.playback_progress_sb);

        mChangePlaySpeedTv = findViewById(R.id.change_play_speed_tv);
        mIvRecordTypeLogo = findViewById(R.id.iv_record_type);
        mIvRecordTypeLogo.setImageResource(R.drawable.sd_card);


    }

    /**
     * Builds a fish-eye switch bound to the current player and pins it to the bottom-start of the
     * video window. mulFishEyeModel calls this again when the player has changed.
     */
    private void initFishLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(), mRecordPlayer);
        mSwitchFishEyeView.setLayoutParams(params);
        mWndLayout.addView(mSwitchFishEyeView);
    }

    /**
     * Returns x, y and height of the portrait toolbar so the first-use guide can be placed over
     * it.
     */
    private float[] getToolBarLoc() {
        return new float[]{mToolbar.getX(), mToolbar.getY(), mToolbar.getHeight()};
    }

    /**
     * Reads the intent extras. Each time part defaults to the current moment from mCalender, so an
     * intent without a time plays around now.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // 播放时间
        mPlayTimes = new int[6];
        mPlayTimes[0] = intent.getIntExtra("year", mCalender.get(Calendar.YEAR));
        mPlayTimes[1] = intent.getIntExtra("month", mCalender.get(Calendar.MONTH));
        mPlayTimes[2] = intent.getIntExtra("day", mCalender.get(Calendar.DATE));
        mPlayTimes[3] = intent.getIntExtra("hour", mCalender.get(Calendar.HOUR));
        mPlayTimes[4] = intent.getIntExtra("min", mCalender.get(Calendar.MINUTE));
        mPlayTimes[5] = intent.getIntExtra("sec", mCalender.get(Calendar.SECOND));

        mDevId = intent.getStringExtra("devId");
        mChnId = intent.getIntExtra("chnId", 0);
        mIsNVR = intent.getBooleanExtra("isNvr", false); // 是否是NVR通道

        // The file timeline needs the device id before any onUpdateTime call from a search.
        mFileFragment.setDevId(mDevId, 0);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(mDevId);
        if (deviceInfo != null) {
            mXtbTitle.setTitleText(deviceInfo.getDevName());
            mXtbTitleFull.setTitleText(deviceInfo.getDevName());
            // 是否是NVR或者是多通道
            if (Define.isNVR(deviceInfo.st_7_nType) || Define.isMultiChn(this, deviceInfo.getSN())) {
                mXtbTitle.setTip(FunSDK.TS("TR_CHANNEL") + (mChnId + 1));
                mXtbTitleFull.setTip(FunSDK.TS("TR_CHANNEL") + (mChnId + 1));

            }
        }

        // 是否从报警图片界面进入
        fromActivity = intent.getStringExtra("fromActivity");
        isActDestroySleepDev = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);
        mScreenOrientationManager = ScreenOrientationManager.getInstance();
        // Starts locked to portrait; later orientation switches go through fullScreen, and the
        // layout follows in onConfigurationChanged.
        mScreenOrientationManager.portraitScreen(this, true);
    }

    private void initListener() {

        // In full screen, back first returns to portrait through fullScreen, and only in portrait
        // does it close the activity. The full-screen title bar behaves the same way.
        mXtbTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                if (isFullScreen) {
                    fullScreen();
                } else {
                    finish();
                }
            }
        });
        mXtbTitleFull.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                if (isFullScreen) {
                    fullScreen();
                } else {
                    finish();
                }

            }
        });
        mXtbTitle.setRightIvClick(mDataPickClick);
        mXtbTitleFull.setRightIvClick(mDataPickClick);

        // While the time timeline is being dragged, the file timeline shows the thumbnail for that
        // second and hides it when the drag stops.
        mTimeFragment.setOnTimeSeekBarListener(new PlayBackByTimeFragment.OnTimeSeekBarListener() {

            @Override
            public void onChanged(int second) {
                mFileFragment.showThumbByTime(second);
            }

            @Override
            public void onStopChanged() {
                mFileFragment.hideThumbByTime();
            }

            @Override
            public void onStartChanged() {

            }
        });

        // The activity itself is the seekbar listener, so onProgressChanged, onStartTrackingTouch
        // and onStopTrackingTouch below handle the per-file progress bar.
        mPlayBackSb.setOnSeekBarChangeListener(this);
        // The touch listeners run before the check changes and block unchecking the only checked
        // box; the checked-change listeners then re-search with the new type filter.
        mRecordAlarm.setOnTouchListener(this);
        mRecordAlarm.setOnCheckedChangeListener(this);
        mRecordRegular.setOnTouchListener(this);
        mRecordRegular.setOnCheckedChangeListener(this);
        mFileFragment.setOnPlayBackListener(this);
        mFileFragment.setOnSpeedPlayBtnClickListener(this);
        mTimeFragment.setOnPlayBackListener(this);

        mBcAudio.setOnButtonClick(this);
        // 底部提示语 消除button监听事件，传递事件到点击上层消息响应视图
        mShowNoticeMessageLl.setOnClickListener(this);
        mBcSnapshot.setOnButtonClick(this);
        mBcStop.setOnButtonClick(this);
        mBcMontage.setOnClickListener(this);
        mBcFull.setOnButtonClick(this);
        mBcAudioScr.setOnButtonClick(this);
        mBcSnapshotScr.setOnButtonClick(this);
        mBcStopScr.setOnButtonClick(this);
        mBcMontageScr.setOnClickListener(this);
        mBcFullScr.setOnButtonClick(this);
        mSmartPlaySwitch.setOnClickListener(this);
        mIvInterval.setOnClickListener(this);

        // The auto-hide manager reports visibility through onShow and onHide, which change the
        // seekbar thumb.
        mViewHideManager.setOnAutoHideListener(this);


        // bottom bar
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);

        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
    }

    /**
     * Pauses only the video here; the player is fully stopped in onStop.
     */
    @Override
    protected void onPause() {
        mRecordPlayer.videoPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mIDRModel.onStop();
        mRecordPlayer.stop();
        super.onStop();
    }

    /**
     * Clears the resume point so a later creation starts from the intent time, then releases the
     * model and the player.
     */
    @Override
    public void onDestroy() {
        mCutPlayTimes = 0;
        mIDRModel.clear();
        // Only when the intent asked for it is the device queued for sleep and its play session
        // ended.
        if (isActDestroySleepDev) {
            IDRModel.addToSleepQueue(this,mDevId);
            IdrDefine.exitPlayDevices(GetCurDevId());
        }
        if (mRecordPlayer != null) {
            mRecordPlayer.destroy();
            mRecordPlayer.onDestroy();
        }
        if (mScreenOrientationManager != null){
            mScreenOrientationManager.release(this);
        }
        // Removes pending notice-hide and delayed-restart runnables so they do not run after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * @function 初始化视频播放控制类
     */
    private void initPlayer() {
        H264_DVR_FINDINFO csInfo = new H264_DVR_FINDINFO();
        // 当前日期
        csInfo.st_2_startTime.st_0_dwYear = mCalender.get(Calendar.YEAR);
        // Calendar months are zero-based and the device struct is one-based, so March (2) is sent
        // as 3.
        csInfo.st_2_startTime.st_1_dwMonth = mCalender.get(Calendar.MONTH) + 1;
        csInfo.st_2_startTime.st_2_dwDay = mCalender.get(Calendar.DAY_OF_MONTH);
        // 通道号
        csInfo.st_0_nChannelN0 = mChnId;
        // 录像类型 --> 全部 0
        csInfo.st_6_StreamType = 0;

        // 创建播放器，设置通道号
        mRecordPlayer = new DevRecordPlayer(this, 1, mSurface, csInfo, mDevId);
        mRecordPlayer.setOnSearchResultListener(this);
        mRecordPlayer.setOnPlayInfoListener(this);
        mRecordPlayer.setOnPlayStateListener(this);
        mRecordPlayer.setOnViewSimpleGestureListener(this);
        mRecordPlayer.setPlayEndListener(this);
        mRecordPlayer.setVideoBufferEndListener(this);
        mRecordPlayer.setMediaSaveListener(this);
        mRecordPlayer.setChnId(mChnId);
    }

    /**
     * @function 检索当前通道当日录像文件
     */
    private void searchFile(int mode) {

        getLoadingDlg().show(FunSDK.TS("Searching"));

        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mHour = mCalender.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);

        // 检索 年、月、日
        int[] times = {mYear, mMonth + 1, mDay};
        // Only year, month and day are sent; for 2024-03-05 the array is {2024, 3, 5}.
        mRecordPlayer.searchFileByTime(times);
        mFileFragment.onUpdateTime(mDevId, mChnId, mCalender.getTime(), mode);
    }


    /**
     * Same as searchFile but passes the record type codes to both the player search and the file
     * timeline, so they list the same files.
     */
    private void searchFileByType(int mode, int... fileType) {
        getLoadingDlg().show(FunSDK.TS("Searching"));

        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mHour = mCalender.get(Calendar.HOUR);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);

        // 检索 年、月、日
        int[] times = {mYear, mMonth + 1, mDay};
        mRecordPlayer.searchFileByTime(times, fileType);
        mFileFragment.onUpdateTime(mDevId, mChnId, mCalender.getTime(), mode, fileType);
    }

    /**
     * Tapping the notice area asks for storage permission and then shares the picture (flag 1) or
     * the video (flag 2). Both montage buttons toggle recording, and the interval icon flips the
     * timeline scale.
     */
    @Override
    public void OnClicked(int id) {
        switch (id) {

            // 底部提示语 监听
            case R.id.ll_show_notice_message:
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                    @Override
                    public void permissionResult(Permission permission) {
                        if (permission != null && permission.granted) {
                            if (flag == 1) {
                                ShareToPlatform.getInstance(PlayBackActivity.this).sharePicture(mSharePath);
                            }

                            if (flag == 2) {
                                ShareToPlatform.getInstance(PlayBackActivity.this).shareVideo(mSharePath);
                            }
                        }
                    }
                }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});

                break;
            case R.id.playback_montage_scr:
            case R.id.playback_montage:
                montage();
                break;
            case R.id.remoteplay_interval_iv:
                // The first tap switches to the 10-minute scale with the minute icon, and the next
                // tap returns to 60 minutes.
                if (!isHrs) {
                    isHrs = true;
                    mIvInterval.setBackgroundResource(R.drawable.remoteplay_min);
                    mTimeFragment.changeInterval(MIN_UNIT);
                } else {
                    mIvInterval.setBackgroundResource(R.drawable.remoteplay_hrs);
                    mTimeFragment.changeInterval(HRS_UNIT);
                    isHrs = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Both timelines are cleared first so the previous day's marks never stay. A null result means
     * no recordings: the VR overlays are hidden, the player is destroyed to blank the screen, and
     * an empty timeline is shown. Otherwise the per-day record map, cast to char[][], is handed to
     * the time timeline.
     */
    @Override
    public void searchResult(Object object, boolean isOk) {
        mTimeFragment.clearData();
        mFileFragment.onClearData();
        if (object == null) {
            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();
            mRecordPlayer.destroy();
            mTimeFragment.setShow(true);
            mTimeFragment.setData(mCalender, mTimeFragment.getmModel().getDataNoRecord());
            mTimeFragment.resetTime();
            mFileFragment.onClearData();
            mFileFragment.setShow(true);
            MyToast.makeTextLong(this, FunSDK.TS("Video_Not_Found"), true);
        } else {
            mTimeFragment.setData(mCalender, (char[][]) object);
            mTimeFragment.setShow(true);
            mFileFragment.setShow(true);
            mSwitchFishEyeView.setFishShow(mDevId);
        }
    }

    /**
     * Guide overlay placed at the toolbar's position from getToolBarLoc.
     */
    private void showFistUseHover() {
        PlayBackGuideHover mHover = new PlayBackGuideHover(this, getToolBarLoc());
        mHover.showHover();
    }

    /**
     * Error -70153 shows the no-SD-card toast and closes the screen; any other code goes to
     * ErrorManager with the message text.
     */
    @Override
    public void searchError(android.os.Message msg, MsgContent msgContent) {
        if (msg.arg1 == -70153) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
        }
    }

    /**
     * @function 暂停播放
     */
    public void pausePlayBack() {
        mRecordPlayer.pause();
    }

    /**
     * @function 恢复播放
     */
    public void resumePlayBack() {
        mRecordPlayer.videoResume();
    }

    /**
     * Gives no handling for SDK results and returns 0.
     */
    @Override
    public int OnFunSDKResult(android.os.Message arg0, MsgContent arg1) {
        return 0;
    }

    /**
     * @function 播放到指定时间
     * @param second 时间戳 单位：s
     */
    private void seekToTime(int second) {
        mTimeFragment.setScroll(true);
        int seekTimes = FunSDK.ToTimeType(new int[]{mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH) + 1,
                mCalender.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + second;
        mRecordPlayer.seekToTime(second, seekTimes, null);
        mTimeFragment.setSecond(0);
    }

    /**
     * Called by a timeline when the user picks a time. After the optional alarm-file jump, the
     * same second goes to the player, and the other timeline is updated so both stay aligned.
     */
    @Override
    public void onSeekToTime(Class<?> cls, int second) {
        if (isFinishing()) {
            return;
        }
        // 是否从报警列表跳转进入，自动选择报警文件
        if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
            // The intent time becomes seconds of the day, for example 08:30:15 → 8*3600 + 30*60 +
            // 15 = 30615. The file covering it supplies the start second.
            int start = mFileFragment.getmModel().seekFilePosition(mPlayTimes[3] * 3600 + mPlayTimes[4] * 60 + mPlayTimes[5]);
            // The found index is used only when it falls inside the list; otherwise the requested
            // second is kept.
            if (mFileFragment.getmModel().mList.size() > start) {
                second = (int) mFileFragment.getmModel().mList.get(start).getLongStartTime();
            }
            fromActivity = null;
        }
        seekToTime(second);
        // A seek from the file timeline starts a new file, so the per-file bar restarts at 0 and
        // the time timeline follows; a seek from the time timeline moves the file timeline
        // instead.
        if (cls == mFileFragment.getClass()) {
            mPlayBackSb.setProgress(0);
            mTimeFragment.updateTime(second);
        } else {
            mFileFragment.onUpdateTime(second);
        }
    }

    /**
     * @function 是否非正常速度播放
     */
    @Override
    public boolean isUnNormalPlay() {
        // Any non-zero speed, fast or slow, counts as not normal; speed 0 is normal play.
        return mRecordPlayer.getPlaySpeed() != 0;
    }

    @Override
    public void onPlayInfo(String[] nodes, String[] times) {
        // Updates are applied only while the time fragment's scroll flag is set. Fewer than three
        // time parts are ignored because the seconds part is read from times[2].
        if (mTimeFragment.isScroll()) {
            if (times.length < 3){
                return;
            }
            // 滚动时间条
            mTimeFragment.updateTime(times);
            // 日期时间轴
            mFileFragment.onUpdateTime(times);

            H264_DVR_FILE_DATA file = mFileFragment.getCurPlayFileData();
            if (null != file) {
                // 累计播放的秒数 目前进行到的时间
                mCutPlayTimes = (int) TimeUtils.getLongTimes(times[0], times[1], times[2].substring(0, 2));
                // 文件开始时间
                long startTime = file.getLongStartTime();
                // 文件结束时间（24小时制）
                long endTime = file.getLongEndTime24Hours();

                // Progress is the percentage of the current file played. With start 3600, end 7200
                // and current 5400, (1800*100)/3600 gives 50. The guard skips files whose end is
                // not after their start, which would divide by zero.
                if (endTime > startTime) {
                    int progress = (int) ((mCutPlayTimes - startTime) * 100 / (endTime - startTime));
                    mPlayBackSb.setProgress(progress);
                }
            }
        }

    }

    /**
     * The voice buttons toggle audio and copy the result to their twin button. Snapshot shows a
     * loading dialog, which onMediaSave dismisses, only when capture returns non-null. The edit
     * buttons drive the file timeline's selection mode.
     */
    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isCheck) {

        switch (button.getId()) {
            case R.id.playback_voice: // 播放声音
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
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr: // 拍照
                if (mRecordPlayer.capture(MyApplication.PATH_PHOTO) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                return false;
            case R.id.playback_stop_scr:
            case R.id.playback_stop: // 停止播放
                mRecordPlayer.pause();
                return false;
            case R.id.playback_scr:
            case R.id.playback_scr_scr: // 全屏
                fullScreen();
                return false;

            case R.id.edit_select:
                // A current value of 0 selects every file, and any other value clears the
                // selection.
                mFileFragment.selectedAllFile(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
            case R.id.edit_cancle:
                // Cancel acts only while the bottom menu is shown: it leaves select mode, clears
                // the selection and resets the select-all button.
                if (GetViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
                    showFileMenu(false);
                    mFileFragment.changeMode(0);
                    mFileFragment.selectedAllFile(false);
                    ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                }
                return false;
            case R.id.edit_download:
                // 下载选中文件后跳转到下载队列
                mFileFragment.downloadFiles();
                Intent DTActivity = new Intent(this, DownloadTaskActivity.class);
                startActivity(DTActivity);
                return false;

            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                return false;
            default:
                return false;
        }
    }

    /**
     * Audio can change only in play state 0; in any other state it shows a toast and returns
     * false, so neither voice button changes its value.
     */
    private boolean changeAudio() {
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

    /*
     * 成片
     */
    private void montage() {
        // 已经开始录像，点击进入停止录像
        if (mRecordPlayer.isRecord()) {
            if (mRecordPlayer.isRecordOverMinTime()) {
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
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mRecordPlayer.startRecord(MyApplication.PATH_VIDEO)) {
                mBcMontage.onStart();
                mBcMontageScr.onStart();
            }
        }
    }

    /**
     * Only requests the other orientation; the layout change and the isFullScreen update happen
     * when onConfigurationChanged runs.
     */
    private void fullScreen() {
        if (isFullScreen) {
            mScreenOrientationManager.portraitScreen(this, true);
        } else {
            mScreenOrientationManager.landscapeScreen(this, true);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientations other than landscape and portrait leave the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 设置为横屏
     */
    private void setFullScreen() {
        mViewHideManager.addView(mFullLayout,R.anim.bottom_in,com.ui.libs.R.anim.bottom_out);
        mViewHideManager.show();
        mWndLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWndLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        mSwitchFishEyeView.setLayoutParams(params);
        mXtbTitle.setVisibility(View.GONE);
        mXtbTitleFull.setVisibility(View.VISIBLE);
        mViewHideManager.addView(mXtbTitleFull,R.anim.top_in,R.anim.top_out);
        dealWithVideoScale();
        onButtonClick(((ButtonCheck) findViewById(R.id.edit_cancle)), false);
    }

    /**
     * 退出横屏
     */
    private void quitFullScreen() {
        mViewHideManager.hide();
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.show();
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mWndLP.width = (int) mScreenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView.setLayoutParams(params);
        mXtbTitle.setVisibility(View.VISIBLE);
        mXtbTitleFull.setVisibility(View.GONE);
        mViewHideManager.removeView(mXtbTitleFull);
        dealWithVideoScale();
    }

    /**
     * A non-null path shows its thumbnail, with the play icon only for video. The message text is
     * looked up by key, and the notice area hides itself after 5000 ms.
     */
    private void showOperateMsg(boolean isVideo, String path, String msg) {
        if (path != null) {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            BitmapUtils.showImage(this,mIvShowNoticeMessage, path);
        } else {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }

        mNoticeMessage.setText(FunSDK.TS(msg));

        int visibility = mShowNoticeMessageLl.getVisibility();
        mShowNoticeMessageLl.setVisibility(View.VISIBLE);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowNoticeMessageLl.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * Toggles the file edit menu and pauses the video whichever way it goes.
     */
    public void showFileMenu() {

        findViewById(R.id.playback_bottom_menu).setVisibility(
                findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        mRecordPlayer.videoPause();
    }

    /**
     * Explicit show or hide of the file edit menu; it also pauses the video.
     */
    public void showFileMenu(boolean showOrNot) {
        SetViewVisibility(R.id.playback_bottom_menu, showOrNot ? View.VISIBLE : View.GONE);
        mRecordPlayer.videoPause();
    }

    /**
     * In play state 0, the stop buttons show playing, the matching VR overlay appears, and the
     * voice buttons sync except for callback states 9 and 10. In any other state both buttons show
     * stopped, recording rings reset, and speed returns to normal unless the play state is 1.
     */
    @Override
    public void onState(String num, int num1, int num2, int state) {

        if (mRecordPlayer.getPlayState() == 0) {
            mBcStop.setBtnValue(1);
            mBcStopScr.setBtnValue(1);
            if (mRecordPlayer.isFishSW360()) {
                mSwitchFishEyeView.show360VR();
            } else if (mRecordPlayer.isFishSW180()) {
                mSwitchFishEyeView.show180VR();
            }
            if (state != 9 && state != 10) {
                mBcAudioScr.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                mBcAudio.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
            }
        } else {
            mBcStop.setBtnValue(0);
            mBcStopScr.setBtnValue(0);
            mBcMontage.onStop();
            mBcMontageScr.onStop();
            if (mRecordPlayer.getPlayState() != 1) {
                mRecordPlayer.setPlaySpeed(0);
                mChangePlaySpeedTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Opens the calendar for the current device and channel and pauses the video. isPlaying
     * records whether it was in state 0 before the pause.
     */
    public void showCalendarDlg() {
        mHasChangeDate = false;
        CalendarDlg mCalendarDlg = new CalendarDlg(this, mCalender, GetCurDevId(), "h264", 0, 0,
                false);
        mCalendarDlg.setChnId(mChnId);
        mCalendarDlg.setOnCalendarListener(this);
        mCalendarDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mHasChangeDate) {
                    resumePlayBack();
                }

            }
        });
        mCalendarDlg.onShow();
        isPlaying = (mRecordPlayer.getPlayState() == 0);
        mRecordPlayer.videoPause();
    }

    /**
     * Switches the player to the chosen channel, stops it, moves mCalender to the chosen day and
     * searches again with the current type filter. Returning true keeps mHasChangeDate set, so the
     * dismiss handler does not resume the old video.
     */
    @Override
    public boolean onDate(int player, Date date, String sDate, int channel) {
        mChnId = channel;
        mRecordPlayer.stop();
        mRecordPlayer.setChannel(channel);
        mRecordPlayer.setChnId(channel);
        // 重新设定当前时间
        mCalender.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        // 重新检索
        if (mRecordAlarm.isChecked() && mRecordRegular.isChecked()) {
            // 0x11 is 17 and 0x7 is 7, the same regular-record codes used in startPlay; both boxes
            // use the single code 0x3ffffff.
            searchFileByType(0, 0x3ffffff);
        } else if (mRecordAlarm.isChecked()) {
            searchFileByType(0, 0, 12, 8, 18);
        } else if (mRecordRegular.isChecked()) {
            searchFileByType(0, 0x11, 0x7);
        }
        mHasChangeDate = true;
        mTimeFragment.updateDate(mCalender);
        // The device is looked up with the sDate argument, and the channel tip is refreshed only
        // for NVR or multi-channel devices.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(sDate);
        if (deviceInfo != null && (Define.isNVR(deviceInfo.st_7_nType) || Define.isMultiChn(this, deviceInfo.getSN()))) {
            mXtbTitle.setTip(FunSDK.TS("TR_CHANNEL") + (mChnId + 1));
            mXtbTitleFull.setTip(FunSDK.TS("TR_CHANNEL") + (mChnId + 1));
        }
        return true;
    }


    @Override
    public boolean onDoubleTap(View e, MotionEvent motionEvent) {
        // A double tap on the video re-attaches the fish-eye control.
        mulFishEyeModel();
        return false;
    }

    /**
     * The fish-eye control is removed and either rebuilt, when its player is no longer
     * mRecordPlayer, or added back. The VR overlay is shown only in play state 0. In landscape the
     * control is pinned to the bottom-start.
     */
    private void mulFishEyeModel() {
        mWndLayout.removeView(mSwitchFishEyeView);
        if (!mSwitchFishEyeView.getPlayer().equals(mRecordPlayer)) {
            initFishLayout();
        } else {
            mWndLayout.addView(mSwitchFishEyeView);
        }
        if (mRecordPlayer.getPlayState() == 0) {
            if (mRecordPlayer.isFishSW180()) {
                mSwitchFishEyeView.show180VR();
            } else if (mRecordPlayer.isFishSW360()) {
                mSwitchFishEyeView.show360VR();
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            mSwitchFishEyeView.setLayoutParams(params);
        }
    }

    @Override
    public boolean onDoubleTapEvent(View e, MotionEvent motionEvent) {
        return false;
    }


    @Override
    public boolean onDown(View e, MotionEvent motionEvent) {
        return false;
    }


    @Override
    public void onLongPress(View e, MotionEvent motionEvent) {
    }


    @Override
    public void onLive(boolean isLive) {
    }


    /**
     * Always true, so both first-play and last-play seeks are allowed.
     */
    @Override
    public boolean isSeekToFirstPlay() {
        return true;
    }


    @Override
    public boolean isSeekToLastPlay() {
        return true;
    }

    /**
     * A confirmed single tap toggles the auto-hidden controls and closes the fish-eye switch's
     * open options.
     */
    @Override
    public boolean onSingleTapConfirmed(View e, MotionEvent motionEvent) {
        if (mViewHideManager.isVisible()){
            mViewHideManager.hide();
        }else {
            mViewHideManager.show();
        }
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }


    @Override
    public boolean onSingleTapUp(View e, MotionEvent motionEvent) {
        return false;
    }


    @Override
    public boolean isSortFileShow(){
        return true;
    }

    @Override
    public boolean onFling(View e1, MotionEvent e2, MotionEvent motionEvent2, float v, float v1) {
        return false;
    }

    @Override
    public boolean onScroll(View e1, MotionEvent e2, MotionEvent motionEvent2, float v, float v1) {
        return false;
    }

    /**
     * Repeat end events are dropped: the first event records its time and restarts. A later one
     * within 60 s returns early, and one after 60 s resets the timestamp and restarts. For
     * example, ends at 0 s, 30 s and 70 s restart, skip, restart.
     */
    @Override
    public void onPlayEnd() {
        if (playEndTime == -1) {
            playEndTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - playEndTime < 60000) {
                return;
            }
            playEndTime = -1;
        }

        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        mSwitchFishEyeView.hidden360VR();
        mSwitchFishEyeView.hidden180VR();
        // 黑屏
        mRecordPlayer.destroy();
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        // 从头播放录像
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 播放器恢复到初始状态
                seekToTime(0);
            }
        }, 1000);
    }

    /**
     * When buffering ends, the stop buttons show playing, the VR overlay for the fish-eye mode
     * appears, and the video is sized for the current orientation.
     */
    @Override
    public void videoBufferEnd(MsgContent msgContent) {
        Log.i(TAG, "videoBufferEnd");
        mBcStop.setBtnValue(1);
        mBcStopScr.setBtnValue(1);
        if (mRecordPlayer.isFishSW360()) {
            mSwitchFishEyeView.show360VR();
        } else if (mRecordPlayer.isFishSW180()) {
            mSwitchFishEyeView.show180VR();
        }
        dealWithVideoScale();

    }

    /**
     * The progress is stored for onStopTrackingTouch. During a user drag the bubble shows the
     * matching time: with start 3600, end 7200 and progress 25, (25*3600)/100 = 900, so 4500 is
     * shown.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // 拖动时指示器显示对应的时间
        mFileSeekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA file = mFileFragment.getCurPlayFileData();
            if (null != file) {
                // 开始时间和结束时间的差
                long diffTime = file.getLongEndTime24Hours() - file.getLongStartTime();
                int timePos = (int) (progress * diffTime) / 100;
                ((BubbleSeekBar) seekBar).moveIndicator(TimeUtils.formatTimesV3((int) file.getLongStartTime() + timePos));
            }

        }

    }

    /**
     * Seeks to file start plus the stored percentage of the file length. With start 3600, end 7200
     * and progress 50, that is 5400. Auto-hide is then re-enabled and the bubble hidden.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA file = mFileFragment.getCurPlayFileData();
            if (null != file) {
                // 开始时间和结束时间的差
                long diffTime = file.getLongEndTime24Hours() - file.getLongStartTime();
                // 跳转到指定时间
                seekToTime((int) (diffTime * mFileSeekProgress / 100 + file.getLongStartTime()));
                mViewHideManager.setAutoHide(true);
                mViewHideManager.show();
                ((BubbleSeekBar) seekBar).hideIndicator();
            }
        }
    }

    /**
     * Auto-hide is turned off while dragging so the controls stay on screen until
     * onStopTrackingTouch.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showIndicator(0);
            mViewHideManager.setAutoHide(false);
        }
    }


    /**
     * A new search starts only when the other box is checked. Turning one on while the other is on
     * searches code 0x3ffffff, and turning it off searches the other box's own codes. The player
     * is stopped before each search.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked) {
                if (mRecordAlarm.isChecked()) {
                    mRecordPlayer.stop();
                    searchFileByType(0, 0X3ffffff);
                }
            } else {
                if (mRecordAlarm.isChecked()) {
                    mRecordPlayer.stop();
                    searchFileByType(0, 0, 12, 8, 18);
                }
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked) {
                if (mRecordRegular.isChecked()) {
                    mRecordPlayer.stop();
                    searchFileByType(0, 0X3ffffff);
                }
            } else {
                if (mRecordRegular.isChecked()) {
                    mRecordPlayer.stop();
                    searchFileByType(0, 17, 7);
                }
            }
        }

    }

    /**
     * On touch-down, a box that is checked while the other is not is the only selected type, so
     * the touch is consumed with a toast and it cannot be unchecked. At least one record type
     * always stays selected.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_regular: {
                    if (!(mRecordRegular.isChecked() & mRecordAlarm.isChecked())) {
                        if (mRecordRegular.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
                }
                case R.id.record_alarm: {
                    if (!(mRecordRegular.isChecked() & mRecordAlarm.isChecked())) {
                        if (mRecordAlarm.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
                }

            }
        }
        return false;
    }

    /**
     * Type 0 returns to normal speed. Type 2 steps slower from -1 to -2 and any other starting
     * value becomes -1; type 1 steps 1 to 2 and otherwise becomes 1. The label shows speed times
     * 2, so -2 reads -4x and 2 reads 4x. Any other type re-applies the current speed.
     */
    @Override
    public void onSpeedPlay(int type) {
        int playSpeed = mRecordPlayer.getPlaySpeed();
        if (type == 0) {
            playSpeed = 0;
            mChangePlaySpeedTv.setVisibility(View.GONE);
        } else if (type == 2) {
            if (playSpeed < 0 && playSpeed > -2) {
                playSpeed--;
            } else {
                playSpeed = -1;
            }
            mChangePlaySpeedTv.setVisibility(View.VISIBLE);
            mChangePlaySpeedTv.setText(FunSDK.TS("speed_slow_play") + ((playSpeed) * 2) + "x");

        } else if (type == 1) {
            if (playSpeed > 0 && playSpeed < 2) {
                playSpeed++;
            } else {
                playSpeed = 1;
            }
            mChangePlaySpeedTv.setVisibility(View.VISIBLE);
            mChangePlaySpeedTv.setText(FunSDK.TS("speed_fast_play") + ((playSpeed) * 2) + "x");
        }
        mRecordPlayer.setPlaySpeed(playSpeed);
    }

    @Override
    public void onDeleteFile(boolean isDeleted) {

    }

    /**
     * Handles a saved capture. For stream type 0 on devices that need it, the image is rescaled to
     * 2880 by 1616 and written back over the same path. The loading dialog is always dismissed,
     * and the notice and share mode 1 appear only for a non-empty path with a non-negative code.
     */
    @Override
    public void onMediaSave(int code, String path, int type) {
        if (mRecordPlayer != null) {
            if (mRecordPlayer.getStreamType() == 0 &&
                    DataCenter.getInstance().needChangeImageSize(this, mRecordPlayer.getDevId())) {
                Bitmap newBitmap = XUtils.dealBitmapAdaptationSize(path, 2880, 1616);
                if (newBitmap != null) {
                    BitmapUtils.saveBitmapToFile(newBitmap, path);
                }
            }
            LoadingDialog.getInstance(this).dismiss();
            mSharePath = path;
            if (StringUtils.isNotEmpty(path) && code >= 0) {
                showOperateMsg(false, mSharePath, "snapshot_notice");
                flag = 1;
            }
        } else {
            LoadingDialog.getInstance(this).dismiss();
        }
    }

    /**
     * Right icon on both title bars; it opens the date picker.
     */
    XTitleBar.OnRightClickListener mDataPickClick = new XTitleBar.OnRightClickListener() {

        @Override
        public void onRightClick() {
            showCalendarDlg();
        }
    };

    /**
     * Controls visible: the seekbar uses the full thumb with side padding. Errors while loading
     * the drawable are only printed.
     */
    @Override
    public void onShow() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, com.ui.libs.R.drawable.seek_thumb1);
            mPlayBackSb.setThumb(drawable);
            mPlayBackSb.setPadding((int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0, (int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Controls hidden: the seekbar shrinks to a point thumb with no padding, so the bar stays
     * visible without the controls.
     */
    @Override
    public void onHide() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, com.ui.libs.R.drawable.point);
            mPlayBackSb.setThumb(drawable);
            mPlayBackSb.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full screen sizes the video to the whole screen; portrait fits it with the player's scale
     * inside the width by width / mWndScale window.
     */
    private void dealWithVideoScale() {
        if (isFullScreen) {
            mRecordPlayer.changeVideoSize(XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));
        } else {
            mRecordPlayer.changeSurfaceViewRatio(mRecordPlayer.getScale(), 1, (int) mScreenWidth, (int) (mScreenWidth / mWndScale));
        }
    }

    /**
     * Permission hooks from the base activity are left empty; the share path handles its result in
     * the listener given to checkPermission.
     */
    @Override
    protected void permissionForbidden(Permission permission) {

    }
    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean isPermit, Permission permission) {

    }
}
