/*
 * Plays back recordings stored on a device for one chosen day. It logs in to or wakes the device
 * through IDRModel, and its success callback starts playback. Playback searches the day's files,
 * filtered by the regular and alarm checkboxes, and shows the result on a time-axis fragment and
 * two file-list fragments, one of them only in full screen. A DevRecordPlayer handles seeking,
 * speed, audio, snapshots and clip recording. Shared state lives in mCalender (the selected day)
 * and mCutPlayTimes (the last second of the day played), so a restart resumes where playback
 * stopped. The player and fragments report back to this class through the listener interfaces it
 * implements.
 */
package com.sydevia.activity.playback;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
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
 * Each interface here is registered in initPlayer or initListener with this activity as the
 * listener, so player, fragment, seek-bar, checkbox and gesture events all land in the overrides
 * below.
 */
public class PlayBackPortraitActivity extends BasePermissionActivity implements SearchFile.OnSearchResultListener,
        OnNetPlayBackListener, OnPlayInfoListener, ButtonCheck.OnButtonClickListener,
        CompoundButton.OnCheckedChangeListener, OnPlayStateListener, VideoWndCtrl.OnViewSimpleGestureListener,
        CalendarDlg.OnCalendarListener, VideoBufferEndListener, SquareProgressBar.OnSpeedPlayBtnClickListener,
        VideoPlayEndListener, OnMediaFileOperationListener, AutoHideManager.OnAutoHideListener {


    private static final String TAG = "zyy---------";
    private boolean isFullScreen = false;
    private TextView mTvTotalTime;// 录像文件时长
    private TextView mTvPlayTime;// 开始播放时间
    private TextView mChangePlaySpeedTv;//快放、慢放UI
    public static final int ALL_RECORD = 0;//全部录像
    public static final int ALARM_RECORD = 1;//警报录像
    public static final int GENERAL_RECORD = 2;//普通录像
    /**
     * Set in showCalendarDlg to whether the player was in state 0 just before the dialog paused
     * it.
     */
    public boolean isPlaying;
    /**
     * A value of -1 means no play-end callback is pending; otherwise it holds the wall-clock
     * milliseconds of the last accepted end, which onPlayEnd uses to drop repeats within a minute.
     */
    private long playEndTime = -1;// 播放完一段录像的时间
    /**
     * Passed to the time fragment's changeInterval; OnClicked and quitFullScreen apply it while
     * isHrs is true, paired with the minute icon.
     */
    private static final int MIN_UNIT = 10;//分钟单位
    private static final int HRS_UNIT = 60;//小时单位
    private TextView mNoticeMessage;//截图或者录像成功后下方提示消息
    private ImageView mIvShowNoticeMessage;//截图或者录像成功后图片显示
    private LinearLayout mShowNoticeMessageLl; //截图或者录像成功后显示
    private String mSharePath;//分享截图录像路径
    private RelativeLayout mSurface;
    /**
     * Chooses what tapping the notice shares: onMediaSave sets 1 after a snapshot and montage sets
     * 2 after a clip is saved.
     */
    private int flag = 0;// 0无，1截图，2录像
    /**
     * Posts the delayed hiding of the notice and the delayed restart after play end; onDestroy
     * clears both.
     */
    public Handler mHandler = new Handler();
    /**
     * When it equals AlarmPicViewActivity's simple name, the first onSeekToTime jumps to the file
     * that covers the intent's time, then the field is set to null so this happens only once.
     */
    private String fromActivity = "";// 从哪里进入的 play back
    private boolean isActDestroySleepDev = false;// 是否在结束时，进入睡眠的设备

    private boolean isHrs;//小时单位格式
    private IDRModel mIDRModel;
    private String mDevId;
    private int mChnId;
    /**
     * Second of the day last reported by onPlayInfo. When it is above zero, startPlay seeks back
     * to it instead of searching again, for example after onStop and onRestart. onDestroy resets
     * it.
     */
    private int mCutPlayTimes = 0; // 当前播放的时间
    private ScreenOrientationManager mScreenOrientationManager;
    /**
     * Shared by MyOnCreate, onRestart and the password-retry dialog, so every login attempt ends
     * in the same handling.
     */
    private CallBack<Boolean> mCreateCallBack = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean isLogin) {
            // Playback only starts on a successful login; a false result leaves the screen idle.
            if (isLogin)
                startPlay();
        }

        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onFail(int msgId) {
            // Only failure code 3 is acted on; the user is sent to MainActivity and this screen
            // closes.
            if (msgId == 3) {
                Toast.makeText(PlayBackPortraitActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"),
                        Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            // Any error first dismisses the loading dialog. Codes -11301 and -11318 open the
            // password dialog with reason 2, code -11302 opens it with reason 1, and anything else
            // shows a toast and closes the screen.
            getLoadingDlg().dismiss();
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                passError(2, msg);
            } else if (msg.arg1 == -11302) {
                passError(1, msg);
            } else {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getApplicationContext(), "查询录像失败，请重试...", 0).show();
                finish();
            }
        }
    };

    /**
     * The order matters. mCalender must exist before initData and initPlayer read it. initView
     * must run before initData, because initData calls the fragments it looks up. initPlayer must
     * run before initFishLayout, because the fish-eye view is built around mRecordPlayer. The
     * IDRModel is created last, and its callback may call startPlay, which needs everything above.
     */
    @Override
    public void MyOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_remote_playback_portrait);
        mCalender = Calendar.getInstance();
        initView();
        initData();
        initPlayer();
        initFishLayout();
        initListener();
        mIDRModel = new IDRModel(this, getIntent().getIntExtra("devType", 0), mDevId);
        mIDRModel.onCreate(mCreateCallBack);
    }

    /**
     * Reason 2 titles the dialog with the password prompt, reason 1 with a different text, and any
     * other value leaves the title empty. The dialog's callback retries IDRModel.onCreate with the
     * same callback and shows the Searching dialog only when that call returns true.
     */
    private void passError(int reason, Message msg) {
        String strReason = "";
        if (reason == 2) {
            strReason = FunSDK.TS("input_device_psd");
        } else if (reason == 1) {
            strReason = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                DataCenter.getInstance().getDBDeviceInfo(mDevId),
                msg.what, strReason, reason, true, manager -> {
                    if (mIDRModel.onCreate(mCreateCallBack))
                        getLoadingDlg().show(FunSDK.TS("Searching"));
                }, true);
    }

    /**
     * Called on every successful login. The surface and fish view are rebound to the device first.
     * A player in state 1 is sent to pausePlayBack; otherwise playback resumes at mCutPlayTimes or
     * starts a fresh search.
     */
    private void startPlay() {
        mRecordPlayer.switchSurfaceView(mDevId);
        mSwitchFishEyeView.setFishShow(mDevId);
        //播放的时候 开启操作栏自动隐藏
        mViewHideManager.show();
        if (mRecordPlayer.getPlayState() == 1)
            pausePlayBack();
        else {
            if (mCutPlayTimes > 0)
                seekToTime(mCutPlayTimes);
            else {
                // Rebuilds the start time from the intent values; mPlayTimes[1] is zero-based,
                // matching Calendar.set.
                mCalender.set(mPlayTimes[0], mPlayTimes[1], mPlayTimes[2], mPlayTimes[3], mPlayTimes[4], mPlayTimes[5]);
                // Both boxes checked searches every type through searchFile; a single box searches
                // only its own type codes. The case with neither checked does not arise, because
                // onTouch keeps one box checked.
                if (mRecordAlarm.isChecked() && mRecordRegular.isChecked())
                    searchFile(0);
                else if (mRecordAlarm.isChecked())
                    searchFileByType(0, 0, 0x0C, 0x08, 0x12);
                else if (mRecordRegular.isChecked())
                    searchFileByType(0, 0x00000011, 0x00000007);
            }
        }
    }

    @Override
    protected void onRestart() {
        // The model is resumed before onRestart so the login callback can start playback again
        // after onStop stopped the player.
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
     * Looks up every view and fragment that the later init methods and listeners use, so it must
     * run first.
     */
    private void initView() {
        mViewHideManager = new AutoHideManager();

        mFragmentManager = getSupportFragmentManager();
        mFileFragment = (PlayBackByFileFragment) mFragmentManager.findFragmentById(R.id.record_by_file_fragment);
        mTimeFragment = (PlayBackByTimeFragment) mFragmentManager.findFragmentById(R.id.record_by_time_fragment);
        mToolbar = findViewById(R.id.playback_controls_layout);
        mBcAudio = findViewById(R.id.playback_voice);

        mNoticeMessage = findViewById(R.id.tv_show_notice_message);
        // An alpha of 76 out of 255 gives a black backing of about 30% opacity behind the notice
        // text.
        mNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mShowNoticeMessageLl = findViewById(R.id.ll_show_notice_message);
        mIvShowNoticeMessage = findViewById(R.id.iv_show_notice_message);

        mRecordRegular = findViewById(R.id.record_regular);// 竖版
        mRecordAlarm = findViewById(R.id.record_alarm);// 竖版
        mBcSnapshot = findViewById(R.id.playback_takephoto);
        mBcStop = findViewById(R.id.playback_stop);
        mBcMontage = findViewById(R.id.playback_montage);
        mBcFull = findViewById(R.id.playback_scr);
        mBcAudioScr = findViewById(R.id.playback_voice_scr);// 横版
        mBcSnapshotScr = findViewById(R.id.playback_takephoto_scr);// 横版
        mBcStopScr = findViewById(R.id.playback_stop_scr);// 横版
        mBcMontageScr = findViewById(R.id.playback_montage_scr);// 横版
        mBcFullScr = findViewById(R.id.playback_scr_scr);// 横版
        mFullLayout = findViewById(R.id.playback_controls_layout_scr);
        mXtbTitle = findViewById(R.id.playback_title);
        mIvInterval = findViewById(R.id.remoteplay_interval_iv);

        // 录像布局
        mWndLayout = findViewById(R.id.layout_wnd);
        mWndLP = mWndLayout.getLayoutParams();
        // Sizes the video window to the 4:3 ratio of the screen width; for example, a width of
        // 1080 gives a height of 1080 / (4/3) = 810.
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mSurface = findViewById(R.id.mywndviews);
        mSmartPlaySwitch = findViewById(R.id.smart_play_switch);

        // 编辑状态
        findViewById(R.id.edit_share).setVisibility(View.GONE);

        //当前时间点播放seekBar
        mPlayBackSb = findViewById(R.id.playback_progress_sb);

        //修改倍数UI
        mChangePlaySpeedTv = findViewById(R.id.change_play_speed_tv);

        mIvRecordTypeLogo = findViewById(R.id.iv_record_type);
        mIvRecordTypeLogo.setImageResource(R.drawable.sd_card);

        mLayoutFullCtrlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        mBtnPlay = findViewById(R.id.btn_alarm_pic_video_play);
        mBtnVoice = findViewById(R.id.btn_alarm_pic_video_voice);
        mBtnDownload = findViewById(R.id.btn_alarm_pic_video_download);
        mTvPlayTime = findViewById(R.id.tv_alarm_pic_video_progress_time);
        mTvTotalTime = findViewById(R.id.tv_alarm_pic_video_total_time);
        mSbVideoPlay = findViewById(R.id.sb_alarm_pic_video);
        mBtnFullWnd = findViewById(R.id.btn_alarm_pic_video_full_wnd);

        //全屏时的缩略图区域
        mFileIncludeFragment = (PlayBackByFileFragment) mFragmentManager.findFragmentById(R.id.record_by_file_fragment_include);
        mRLFragmentInclude = findViewById(R.id.rl_record_by_file_fragment_include);
    }

    /**
     * Anchors the fish-eye switch at the bottom-left of the video window; setFullScreen and
     * quitFullScreen move it between center-left and bottom-left.
     */
    private void initFishLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(), mRecordPlayer);
        mSwitchFishEyeView.setLayoutParams(layoutParams);
        mWndLayout.addView(mSwitchFishEyeView);
    }

    private RelativeLayout mRLFragmentInclude;
    private LinearLayout mToolbar;
    /**
     * Returns the toolbar's x, y and height, in that order, for placing the first-use guide hover.
     */
    private float[] getToolBarLoc() {
        float[] locs = new float[3];
        locs[0] = mToolbar.getX();
        locs[1] = mToolbar.getY();
        locs[2] = mToolbar.getHeight();
        return locs;
    }

    /**
     * Each time field falls back to the current moment from mCalender when the intent lacks it.
     * The device id must be read before it is handed to both file fragments and used for the
     * title.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        mPlayTimes = new int[6];

        // The month stays zero-based here; the +1 conversion happens only when dates are sent to
        // the device.
        mPlayTimes[0] = intent.getIntExtra("year", mCalender.get(Calendar.YEAR));
        mPlayTimes[1] = intent.getIntExtra("month", mCalender.get(Calendar.MONTH));
        mPlayTimes[2] = intent.getIntExtra("day", mCalender.get(Calendar.DAY_OF_MONTH));
        mPlayTimes[3] = intent.getIntExtra("hour", mCalender.get(Calendar.HOUR));
        mPlayTimes[4] = intent.getIntExtra("min", mCalender.get(Calendar.MINUTE));
        mPlayTimes[5] = intent.getIntExtra("sec", mCalender.get(Calendar.SECOND));

        mDevId = intent.getStringExtra("devId");
        mChnId = intent.getIntExtra("chnId", 0);

        mFileFragment.setDevId(mDevId, 0);
        mFileIncludeFragment.setDevId(mDevId,0);

        SDBDeviceInfo device = DataCenter.getInstance().getDBDeviceInfo(mDevId);
        if (device != null) {
            mXtbTitle.setTitleText(device.getDevName());
        }

        fromActivity = intent.getStringExtra("fromActivity");
        isActDestroySleepDev = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);

        mScreenOrientationManager = ScreenOrientationManager.getInstance();
        // Forces portrait; full screen only resizes the window inside this orientation, and
        // onDestroy releases the manager.
        mScreenOrientationManager.portraitScreen(this, true); //强制竖屏
    }

    private void initListener() {
        mXtbTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // In full screen the back arrow first leaves full screen instead of closing the
                // activity.
                if (isFullScreen) {
                    fullScreen();
                } else {
                    finish();
                }
            }
        });

        mXtbTitle.setRightIvClick(mDataPickClick);

        mTimeFragment.setOnTimeSeekBarListener(new PlayBackByTimeFragment.OnTimeSeekBarListener() {

            @Override
            public void onStartChanged() {
            }

            @Override
            public void onChanged(int time) {// 根据时间定位录像位置
                // Dragging the time axis previews the matching thumbnail in both file lists;
                // onStopChanged hides them again.
                mFileFragment.showThumbByTime(time);
                mFileIncludeFragment.showThumbByTime(time);
            }

            @Override
            public void onStopChanged() {
                mFileFragment.hideThumbByTime();
                mFileIncludeFragment.hideThumbByTime();
            }
        });

        // Both bars report to the onProgressChanged, onStartTrackingTouch and onStopTrackingTouch
        // overrides, which map a 0 to 100 progress onto the current file.
        mPlayBackSb.setOnSeekBarChangeListener(this);

        mSbVideoPlay.setOnSeekBarChangeListener(this);


        // The touch listener lets onTouch veto unchecking the last checked box before
        // onCheckedChanged would start a search with no type.
        mRecordAlarm.setOnTouchListener(this);
        mRecordAlarm.setOnCheckedChangeListener(this);
        mRecordRegular.setOnTouchListener(this);
        mRecordRegular.setOnCheckedChangeListener(this);
        mFileFragment.setOnPlayBackListener(this);
        mFileFragment.setOnSpeedPlayBtnClickListener(this);
        mFileIncludeFragment.setOnPlayBackListener(this);
        mFileIncludeFragment.setOnSpeedPlayBtnClickListener(this);

        mTimeFragment.setOnPlayBackListener(this);
        mBcAudio.setOnButtonClick(this);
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

        mViewHideManager.setOnAutoHideListener(this);

        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);

        // The full-screen play button calls the player's pause.
        mBtnPlay.setOnButtonClick((check, enable) -> mRecordPlayer.pause());

        // The voice button's displayed value follows the player's real voice state, and only after
        // changeAudio actually toggled it.
        mBtnVoice.setOnButtonClick((check, enable) -> {
            if (changeAudio()) {
                mBtnVoice.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                return true;
            }
            return false;
        });

        mBtnFullWnd.setOnButtonClick((check, enable) -> {
            fullScreen();
            return true;
        });


        // Opens or closes the bottom file menu and switches the full-screen list's mode so files
        // can be selected.
        mBtnDownload.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck check, boolean enable) {
                showFileMenu();
                mFileIncludeFragment.changeMode();
                return true;
            }
        });
    }


    @Override
    protected void onPause() {
        // 回放 暂停
        mRecordPlayer.videoPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // After this stop, onRestart logs in again and startPlay resumes at mCutPlayTimes.
        mIDRModel.onStop();
        mRecordPlayer.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mCutPlayTimes = 0;
        mIDRModel.clear();
        // Devices flagged by the intent are queued to sleep and removed from the playing set when
        // the screen is destroyed.
        if (isActDestroySleepDev) {
            // 加入到 睡眠设备 队列当中
            IDRModel.addToSleepQueue(PlayBackPortraitActivity.this, mDevId);
            IdrDefine.exitPlayDevices(GetCurDevId());
        }
        if (mRecordPlayer != null) {
            mRecordPlayer.destroy();
            mRecordPlayer.onDestroy();
        }

        if (mScreenOrientationManager != null) {
            mScreenOrientationManager.release(this);
        }

        // Drops any pending notice hiding or restart seek so neither runs after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 播放
    public DevRecordPlayer mRecordPlayer;// 退出Activity停止

    /**
     * Builds the initial search info from mCalender's date; Calendar months are zero-based, so
     * March (2) is sent as 3. The channel comes from DataCenter rather than the intent, and all
     * player callbacks are registered here.
     */
    private void initPlayer() {
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_2_startTime.st_0_dwYear = mCalender.get(Calendar.YEAR);
        info.st_2_startTime.st_1_dwMonth = mCalender.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = mCalender.get(Calendar.DAY_OF_MONTH);
        info.st_0_nChannelN0 = DataCenter.getInstance().getCurChnId();
        info.st_6_StreamType = 0;// 0：主码流，1：辅码流
        mRecordPlayer = new DevRecordPlayer(this, 1, mSurface, info,
                mDevId);
        mRecordPlayer.setOnSearchResultListener(this);
        mRecordPlayer.setOnPlayInfoListener(this);
        mRecordPlayer.setOnPlayStateListener(this);
        mRecordPlayer.setOnViewSimpleGestureListener(this);
        mRecordPlayer.setPlayEndListener(this);
        mRecordPlayer.setVideoBufferEndListener(this);
        mRecordPlayer.setMediaSaveListener(this);
    }

    /**
     * Holds year, zero-based month, day, hour, minute and second from the starting intent.
     */
    private int[] mPlayTimes;// 存储启动Activity传过来的年，月，日，时，分，秒
    private SeekBar mPlayBackSb;
    private BubbleSeekBar mSbVideoPlay;

    private ButtonCheck mBcSnapshot;
    private RingProgressView mBcMontage;
    private ButtonCheck mBcStop;
    private ButtonCheck mBcAudio;
    private ButtonCheck mBcFull;
    private ButtonCheck mBcSnapshotScr;
    private RingProgressView mBcMontageScr;
    private ButtonCheck mBcStopScr;
    private ButtonCheck mBcAudioScr;
    private ButtonCheck mBcFullScr;
    // tool bar

    private CheckBox mRecordRegular;// 普通录像
    private CheckBox mRecordAlarm;// 报警录像
    private XTitleBar mXtbTitle;
    private AutoHideManager mViewHideManager;

    private FrameLayout mWndLayout;
    private ViewGroup.LayoutParams mWndLP;
    /**
     * Width-to-height ratio of the portrait video window, used in initView, quitFullScreen and
     * dealWithVideoScale.
     */
    private float mWndScale = 4f / 3f;// 4:3
    private LinearLayout mFullLayout;
    /**
     * Cleared when the calendar opens and set by onDate, so closing the dialog resumes playback
     * only if no new day was chosen.
     */
    private boolean mHasChangeDate = false;
    private FragmentManager mFragmentManager;

    private PlayBackByFileFragment mFileIncludeFragment;
    private PlayBackByFileFragment mFileFragment;
    private PlayBackByTimeFragment mTimeFragment;
    private ImageView mIvInterval;//1min，或者最小格间隔单位

    // Calender
    private Calendar mCalender;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private int mSecond;


    private RelativeLayout mLayoutFullCtrlBar;//横竖屏切换时控制 pic，video，live ctrl bar Layout布局
    private CheckBox mSmartPlaySwitch; // 智能录像播放开关
    private ButtonCheck mBtnPlay; // 暂停播放按钮
    private ButtonCheck mBtnVoice; // 声音按钮
    private ButtonCheck mBtnDownload; // 文件操作菜单按钮
    private ButtonCheck mBtnFullWnd; // 全屏按钮
    private ImageView mIvRecordTypeLogo; //布防等类型标志
    private SwitchFishEyeView mSwitchFishEyeView;

    /**
     * Last progress of either seek bar, in the range 0 to 100; onStopTrackingTouch converts it
     * into a second of the day.
     */
    private int mFileSeekProgress;

    /**
     * Searches every recording type for the whole day in mCalender. The player receives the date
     * with a one-based month, and both file lists reload for the same device, channel and day.
     */
    private void searchFile(int retryDownLoadType) {
        getLoadingDlg().show(FunSDK.TS("Searching"));
        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mHour = mCalender.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);

        int[] dates = new int[]{
                mYear,
                mMonth + 1,
                mDay
        };
        mRecordPlayer.searchFileByTime(dates);
        mFileFragment.onUpdateTime(mDevId, mChnId, mCalender.getTime(), retryDownLoadType);
        mFileIncludeFragment.onUpdateTime(mDevId, mChnId, mCalender.getTime(), retryDownLoadType);
    }

    /**
     * Same as searchFile, but the given type codes are passed unchanged to the player and to both
     * file lists.
     */
    private void searchFileByType(int retryDownLoadType, int... fileType) {
        getLoadingDlg().show(FunSDK.TS("Searching"));
        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mHour = mCalender.get(Calendar.HOUR);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);

        int[] dates = new int[]{
                mYear,
                mMonth + 1,
                mDay
        };
        mRecordPlayer.searchFileByTime(dates, fileType);
        mFileFragment.onUpdateTime(mDevId, mChnId, mCalender.getTime(), retryDownLoadType, fileType);
        mFileIncludeFragment.onUpdateTime(mDevId, mChnId, mCalender.getTime(), retryDownLoadType, fileType);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.ll_show_notice_message:
                // Sharing needs external-storage permission; a null result or a denial shares
                // nothing.
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                    @Override
                    public void permissionResult(Permission p) {
                        if (p == null) {
                            return;
                        }
                        if (p.granted == true) {
                            if (flag == 1) {
                                // 分享图片到第三方平台
                                ShareToPlatform.getInstance(PlayBackPortraitActivity.this).sharePicture(mSharePath);
                            }

                            if (flag == 2) {
                                // 分享视频到第三方平台
                                ShareToPlatform.getInstance(PlayBackPortraitActivity.this).shareVideo(mSharePath);
                            }
                        }
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;

            case R.id.playback_montage:
            case R.id.playback_montage_scr:// 横屏
                montage();
                break;
            // Toggles the axis unit. The first tap sets isHrs, shows the minute icon and applies
            // 10; the next tap shows the hours icon, applies 60 and clears isHrs.
            case R.id.remoteplay_interval_iv://切换时间缩略图	显示单位
                if (!isHrs) {
                    isHrs = true;
                    mIvInterval.setBackgroundResource(R.drawable.remoteplay_min);
                    mTimeFragment.changeInterval(MIN_UNIT);// 设定seekbar格子代表的单位
                } else {
                    mIvInterval.setBackgroundResource(R.drawable.remoteplay_hrs);
                    mTimeFragment.changeInterval(HRS_UNIT);// 设定seekbar格子代表的单位
                    isHrs = false;
                }
                break;
            default:
                break;
        }

    }


    /**
     * All three views are cleared first so an earlier day's data never survives a new search.
     */
    @Override
    public void searchResult(Object resouce, boolean bOvertime) {
        mTimeFragment.clearData();
        mFileFragment.onClearData();
        mFileIncludeFragment.onClearData();
        // With no result the VR views are hidden, the player is destroyed, and the time axis shows
        // an empty no-record day.
        if (null == resouce) {
            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();

            mRecordPlayer.destroy();
            // 设置时间轴
            mTimeFragment.setShow(true);
            mTimeFragment.setData(mCalender, mTimeFragment.getmModel().getDataNoRecord());
            mTimeFragment.resetTime();

            // 设置文件列表
            mFileFragment.onClearData();
            mFileIncludeFragment.onClearData();
            mFileFragment.setShow(true);
            MyToast.makeTextLong(this, FunSDK.TS("Video_Not_Found"), true);
        } else {
            // A non-null result is a char[][] table that the time fragment turns into the day's
            // timeline.
            mTimeFragment.setData(mCalender, (char[][]) resouce);
            mTimeFragment.setShow(true);
            mFileFragment.setShow(true);
            mSwitchFishEyeView.setFishShow(mDevId);
        }
    }

    /**
     * Positions the guide hover from the toolbar's current location, so it must run after layout.
     */
    private void showFistUseHover() {
        new PlayBackGuideHover(this, getToolBarLoc()).showHover();
    }

    @Override
    public void searchError(Message msg, MsgContent ex) {
        //检查设备是否损坏 -70153 set and get SDBLockStatus fail, maybe sdcard is damaged
        if (msg.arg1 == -70153) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
    }

    public void pausePlayBack() {
        mRecordPlayer.pause();
    }

    public void resumePlayBack() {
        mRecordPlayer.videoResume();
    }

    /**
     * The argument is seconds since midnight of mCalender's day. The absolute seek time is that
     * day's midnight from FunSDK.ToTimeType plus the argument; for example, 3661 reaches 01:01:01.
     * Setting the axis scroll flag re-enables the progress updates in onPlayInfo.
     */
    private void seekToTime(int time) {
        mTimeFragment.setScroll(true);

        int seektime = FunSDK.ToTimeType(new int[]{
                mCalender.get(Calendar.YEAR),
                mCalender.get(Calendar.MONTH) + 1,
                mCalender.get(Calendar.DAY_OF_MONTH),
                0, 0, 0}) + time;
        mRecordPlayer.seekToTime(time, seektime, null);
        mTimeFragment.setSecond(0);
    }

    /**
     * Called when a file or the time axis is picked. A finishing activity ignores the call.
     */
    @Override
    public void onSeekToTime(Class<?> cls, int seekTimeOfDay) {
        if (isFinishing()) {
            return;
        }

        if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
            // The intent time becomes seconds of the day, for example 10:30:15 gives 37815. The
            // file index found for it is used only if it lies inside the list.
            int seekPic = mFileFragment.getmModel().seekFilePosition(mPlayTimes[3] * 3600 + mPlayTimes[4] * 60 + mPlayTimes[5]);
            if (mFileFragment.getmModel().mList.size() > seekPic) {
                seekTimeOfDay = (int) mFileFragment.getmModel().mList.get(seekPic).getLongStartTime();
            }
            fromActivity = null;
        }

        seekToTime(seekTimeOfDay);
        // A seek from the file list resets both progress bars and moves the axis; a seek from the
        // axis moves the list selection instead.
        if (cls == mFileFragment.getClass()) {
            mPlayBackSb.setProgress(0);
            mSbVideoPlay.setProgress(0);
            mTimeFragment.updateTime(seekTimeOfDay);
        } else {
            mFileFragment.onUpdateTime(seekTimeOfDay);
        }
    }

    @Override
    public boolean isUnNormalPlay() {
        // Any speed other than 0 counts as non-normal play.
        return mRecordPlayer.getPlaySpeed() != 0;
    }

    @Override
    public void onPlayInfo(String[] date, String[] time) {
        // Updates only while the axis scroll flag is set, and only for at least hour, minute and
        // second fields; the seconds field is cut to its first two characters.
        if (mTimeFragment.isScroll()) {
            if (time.length >= 3) {
                mTimeFragment.updateTime(time);
                mFileFragment.onUpdateTime(time);
                mFileIncludeFragment.onUpdateTime(time);

                H264_DVR_FILE_DATA mCurPlayFileData = mFileFragment.getCurPlayFileData();
                if (mCurPlayFileData != null) {

                    // The current position is recorded here so startPlay can resume at it later.
                    mCutPlayTimes = (int) TimeUtils.getLongTimes(time[0], time[1], time[2].substring(0, 2));
                    long FileDuration = mCurPlayFileData.getLongEndTime24Hours() - mCurPlayFileData.getLongStartTime();
                    long curDistancePlayStartTime = mCutPlayTimes - mCurPlayFileData.getLongStartTime();

                    mTvTotalTime.setText(TimeUtils.formatTimes((int) FileDuration));
                    mTvPlayTime.setText(TimeUtils.formatTimes((int) curDistancePlayStartTime));
                    // Progress is the percentage through the current file. For a file from 3600 to
                    // 5400 at 4500, (900 * 100) / 1800 = 50. The check keeps a zero or negative
                    // duration out of the division.
                    if (mCurPlayFileData.getLongEndTime24Hours() > mCurPlayFileData.getLongStartTime()) {
                        int progress = (int) ((mCutPlayTimes - mCurPlayFileData.getLongStartTime()) * 100L / FileDuration);
                        mPlayBackSb.setProgress(progress);
                        mSbVideoPlay.setProgress(progress);
                    }
                }
            }
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean enable) {
        switch (button.getId()) {
            case R.id.playback_voice:// 竖版音频
                // Toggling voice on one layout also updates the other layout's button, so both
                // show the same state.
                if (changeAudio()) {
                    mBcAudioScr.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                    return true;
                }
                break;
            case R.id.playback_voice_scr:// 横版音频
                if (changeAudio()) {
                    mBcAudio.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                    return true;
                }
                break;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                // The loading dialog stays up until onMediaSave dismisses it once the picture is
                // saved.
                if (mRecordPlayer.capture(MyApplication.PATH_PHOTO) != null) {
                    LoadingDialog loadingDialog = LoadingDialog.getInstance(this);
                    loadingDialog.show();
                }
                break;
            case R.id.playback_scr:// 竖版全屏
            case R.id.playback_scr_scr:// 横版全屏
                fullScreen();
                break;
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                mRecordPlayer.pause();
                break;
            case R.id.edit_download:// 下载
                // Downloads the selection from whichever list is visible, then opens the download
                // task screen.
                if (isFullScreen) {
                    mFileIncludeFragment.downloadFiles();
                    Intent it = new Intent(this, DownloadTaskActivity.class);
                    startActivity(it);
                } else {
                    mFileFragment.downloadFiles();
                    Intent it = new Intent(this, DownloadTaskActivity.class);
                    startActivity(it);
                }
                break;
            case R.id.edit_cancle: // 取消
                // Cancel toggles the menu away, switches both lists back, clears their selection
                // and resets the select-all button to 0.
                showFileMenu();
                mFileFragment.changeMode();
                mFileFragment.selectedAllFile(false);
                mFileIncludeFragment.changeMode();
                mFileIncludeFragment.selectedAllFile(false);
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                break;
            case R.id.edit_share://分享到第三方平台
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            case R.id.edit_select: // 全选
                // A select-all button value of 0 means the tap selects every file; any other value
                // deselects them.
                mFileFragment.selectedAllFile(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                mFileIncludeFragment.selectedAllFile(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Voice can only change while the player is in state 0. Returns true only when the voice was
     * actually toggled, and callers refresh their buttons only then.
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

    private void montage() {
        // A running recording stops only after the minimum time; a shorter one shows a toast and
        // keeps recording.
        if (mRecordPlayer.isRecord()) {// 如果正在录像
            if (mRecordPlayer.isRecordOverMinTime()) {
                //正常录制视频
                mSharePath = mRecordPlayer.stopRecord();
                if (mSharePath != null) {
                    // The notice with a play icon appears only for .mp4 results, while the ring
                    // buttons reset and flag becomes 2 for any saved path.
                    if (mSharePath.endsWith(".mp4"))
                        showOperateMsg(true, mSharePath, "montage_notice");
                    mBcMontage.onStop(R.id.playback_montage);
                    mBcMontageScr.onStop(R.id.playback_montage_scr);

                    flag = 2;
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {// 如果没有录像
            // The ring buttons start animating only if the player actually began writing into
            // PATH_VIDEO.
            if (mRecordPlayer.startRecord(MyApplication.PATH_VIDEO)) {
                mBcMontage.onStart(R.id.playback_montage);
                mBcMontageScr.onStart(R.id.playback_montage_scr);
            }
        }
    }


    private void fullScreen() {
        if (isFullScreen) {// 如果已经全屏则还原布局
            quitFullScreen();
        } else {// 如果没有全屏设置全屏布局
            setFullScreen();
        }
    }


    /**
     * Hands the full-screen control bar, side controls and thumbnail strip to the auto-hide
     * manager with their animations. Auto-hide stays off and the video window fills its parent.
     */
    private void setFullScreen() {
        mViewHideManager.addView(mLayoutFullCtrlBar, R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
        mViewHideManager.addView(mFullLayout, R.anim.right_in, R.anim.right_out);
        mViewHideManager.addView(mRLFragmentInclude, R.anim.show, com.ui.libs.R.anim.hide);//缩略图
        mViewHideManager.setAutoHide(false);
        mViewHideManager.show();
        mWndLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWndLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        isFullScreen = true;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        mSwitchFishEyeView.setLayoutParams(layoutParams);

        //显示底部缩略图
        mRLFragmentInclude.setVisibility(View.VISIBLE);
        mFileIncludeFragment.setShow(true);

        mXtbTitle.setRightVisible(View.GONE);
    }

    /**
     * The views are hidden before they are removed from the manager, so none is left visible. The
     * window returns to the 4:3 size, the fullscreen window flags are cleared, and the axis gets
     * back the unit that matches isHrs.
     */
    private void quitFullScreen() {
        mViewHideManager.hide();
        mViewHideManager.removeView(mLayoutFullCtrlBar);
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.removeView(mRLFragmentInclude);//缩略图

        mViewHideManager.show();
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mWndLP.width = mScreenWidth;

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        mSwitchFishEyeView.setLayoutParams(layoutParams);

        mRLFragmentInclude.setVisibility(View.GONE);
        mXtbTitle.setRightVisible(View.VISIBLE);
        mFileIncludeFragment.setShow(false);
        mTimeFragment.changeInterval(isHrs ? MIN_UNIT : HRS_UNIT);
        mTimeFragment.updateTime(mTimeFragment.getTimes());
    }

    /**
     * 截图或录像成功后显示提示消息，5秒后隐藏
     */
    private void showOperateMsg(boolean isShowPlay, String path, String message) {
        // With a path, the image frame shows the file and a play icon appears only when isShowPlay
        // is set; without a path, only the frame is shown.
        if (null != path) {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_play_btn, isShowPlay ? View.VISIBLE : View.GONE);
            BitmapUtils.showImage(PlayBackPortraitActivity.this, mIvShowNoticeMessage, path);
        } else {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        mNoticeMessage.setText(FunSDK.TS(message));
        mShowNoticeMessageLl.setVisibility(View.VISIBLE);
        // Each call posts its own hide; the handler is emptied in onDestroy.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowNoticeMessageLl.setVisibility(View.GONE);
            }
        }, 5000);
    }

    // 显示文件列表时，显示底部菜单
    public void showFileMenu() {
        // Flips the bottom menu between visible and gone; either way the video is paused.
        findViewById(R.id.playback_bottom_menu).setVisibility(findViewById(
                R.id.playback_bottom_menu).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mRecordPlayer.videoPause();
    }

    public void showFileMenu(boolean enable) {
        // Sets the menu visibility explicitly instead of toggling it, and also pauses the video.
        SetViewVisibility(R.id.playback_bottom_menu, enable ? View.VISIBLE : View.GONE);
        mRecordPlayer.videoPause();
    }

    @Override
    public void onState(String devId, int playType, int playID, int state) {
        // Player state 0 marks the stop button as playing and shows the VR view that matches the
        // fish-eye type. Voice buttons are synced unless the state argument is 9 or 10.
        if (mRecordPlayer.getPlayState() == 0) {
            mBcStop.setBtnValue(1);
            if (mRecordPlayer.isFishSW360()) {
                mSwitchFishEyeView.show360VR();
            } else if (mRecordPlayer.isFishSW180()) {
                mSwitchFishEyeView.show180VR();
            }
            if (state != 9 && state != 10) {
                mBcAudioScr.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                mBcAudio.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                mBtnVoice.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
            }
        } else {
            // In any other state the stop and recording buttons reset; outside state 1 the speed
            // returns to normal and its label is hidden.
            mBcStop.setBtnValue(0);
            mBcMontage.onStop(R.id.playback_montage);
            mBcMontageScr.onStop(R.id.playback_montage_scr);

            if (mRecordPlayer.getPlayState() != 1) {
                mRecordPlayer.setPlaySpeed(0);
                mChangePlaySpeedTv.setVisibility(View.GONE);
            }
        }
    }

    // 显示日历
    public void showCalendarDlg() {
        // Cleared before showing the dialog so that only a date picked in this session blocks the
        // resume on dismiss.
        mHasChangeDate = false;
        CalendarDlg dlg = new CalendarDlg(this, mCalender, GetCurDevId(), "h264", 0, 0, false);
        dlg.setOnCalendarListener(this);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mHasChangeDate) {
                    resumePlayBack();
                }
            }
        });
        dlg.onShow();
        // The play state is read before videoPause, so it reflects playback before the dialog
        // opened.
        isPlaying = mRecordPlayer.getPlayState() == 0;
        mRecordPlayer.videoPause();
    }

    /**
     * Stops the current playback, switches to the picked channel and searches the new day.
     * Date.getYear counts from 1900, hence the added 1900. With both boxes checked, the single
     * 0x03ffffff code is searched; otherwise the codes match those in onCheckedChanged.
     */
    @Override
    public boolean onDate(int enable, Date date, String s, int chnId) {
        mRecordPlayer.stop();
        mRecordPlayer.setChnId(chnId);
        mCalender.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        if (mRecordAlarm.isChecked() && mRecordRegular.isChecked())
            searchFileByType(0, 0x03ffffff);
        else if (mRecordAlarm.isChecked())
            searchFileByType(0, 0, 0x0C, 0x08, 0x12);
        else if (mRecordRegular.isChecked())
            searchFileByType(0, 0x00000011, 0x00000007);
        mTimeFragment.updateDate(mCalender);
        mHasChangeDate = true;
        return true;
    }

    @Override
    public boolean onDown(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(View view, MotionEvent event) {

    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent event) {
        // A double tap closes the fish-eye switch menu but does not consume the gesture.
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent event) {
        // A single tap toggles the auto-hidden controls and also closes the fish-eye menu.
        if (mViewHideManager.isVisible())
            mViewHideManager.hide();
        else
            mViewHideManager.show();
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    @Override
    public boolean onSingleTapUp(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(View view, MotionEvent event, MotionEvent event1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent event, MotionEvent event1, float v, float v1) {
        return false;
    }

    /**
     * The first end callback is recorded and handled. Another within 60 s is ignored. One after
     * that resets playEndTime to -1 and is handled too. For example, ends at 0 s, 30 s and 90 s
     * are handled, ignored and handled.
     */
    @Override
    public void onPlayEnd() {
        //过滤一分钟之内回调的播放结束
        if (playEndTime == -1) {
            playEndTime = System.currentTimeMillis();
        } else {
            long time = System.currentTimeMillis();
            if (time - playEndTime < 60 * 1000) {
                return;
            }
            playEndTime = -1;
        }

        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        mSwitchFishEyeView.hidden360VR();
        mSwitchFishEyeView.hidden180VR();
        // After the player is destroyed, every voice and play button resets to 0, and one second
        // later playback restarts at midnight of the same day.
        mRecordPlayer.destroy();
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        mBtnVoice.setBtnValue(0);
        mBtnPlay.setBtnValue(0);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToTime(0);
            }
        }, 1000);
    }

    @Override
    public void onLive(boolean enable) {

    }

    @Override
    public void videoBufferEnd(MsgContent msgContent) {
        Log.i(TAG, "videoBufferEnd");
        // Buffering has finished, so the stop and play buttons show the playing state and the VR
        // view follows the fish-eye type.
        mBcStop.setBtnValue(1);
        mBcStopScr.setBtnValue(1);
        mBtnPlay.setBtnValue(1);
        if (mRecordPlayer.isFishSW360()) {
            mSwitchFishEyeView.show360VR();
        } else if (mRecordPlayer.isFishSW180()) {
            mSwitchFishEyeView.show180VR();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Stored for every change, including programmatic ones from onPlayInfo, so
        // onStopTrackingTouch seeks to the last value.
        mFileSeekProgress = progress;
        if (fromUser) {
            final H264_DVR_FILE_DATA curFile = mFileFragment.getCurPlayFileData();
            if (curFile != null) {
                // The bubble label shows the time at the dragged point. For a file from 3600 to
                // 5400 at progress 25, (25 * 1800) / 100 = 450, so the label shows second 4050.
                long duration = (curFile.getLongEndTime24Hours() - curFile.getLongStartTime());
                int curDurationPosition = (int) (progress * duration) / 100;
                long curTimes = curFile.getLongStartTime() + curDurationPosition;
                ((BubbleSeekBar) seekBar).moveIndicator(TimeUtils.formatTimesV3((int) curTimes));
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (bar.getId() == R.id.playback_progress_sb
                || bar.getId() == R.id.sb_alarm_pic_video) {
            H264_DVR_FILE_DATA curPlayFileData = mFileFragment.getCurPlayFileData();
            if (curPlayFileData != null) {
                // Converts the stored percentage into a second of the day, for example 50 over
                // 3600 to 5400 gives 4500. Auto-hide, turned off when the drag began, is turned
                // back on.
                int seekTime = (int) ((curPlayFileData.getLongEndTime24Hours() - curPlayFileData.getLongStartTime()) * mFileSeekProgress / 100 + curPlayFileData.getLongStartTime());
                seekToTime(seekTime);
                mViewHideManager.setAutoHide(true);
                mViewHideManager.show();
                ((BubbleSeekBar) bar).hideIndicator();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (bar.getId() == R.id.playback_progress_sb
                || bar.getId() == R.id.sb_alarm_pic_video) {
            ((BubbleSeekBar) bar).showIndicator(0);
            // The controls must not hide while the user is dragging.
            mViewHideManager.setAutoHide(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both boxes checked searches the combined code; unchecking one while the other stays
        // checked searches only the remaining type. Every search stops the player first.
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && mRecordAlarm.isChecked()) {
                mRecordPlayer.stop();
                searchFileByType(0, 0x03ffffff);
            } else if (!isChecked && mRecordAlarm.isChecked()) {
                mRecordPlayer.stop();
                searchFileByType(0, 0, 0x0C, 0x08, 0x12);
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && mRecordRegular.isChecked()) {
                mRecordPlayer.stop();
                searchFileByType(0, 0x03ffffff);
            } else if (!isChecked && mRecordRegular.isChecked()) {
                mRecordPlayer.stop();
                searchFileByType(0, 0x00000011, 0x00000007);
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On touch-down, if the touched box is the only one checked, a toast is shown and the
        // event is consumed, so the box never unchecks and at least one type always stays
        // selected.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_regular:// 普通录像
                    // 至少保留一种录像类型被选中
                    if (mRecordRegular.isChecked() & mRecordAlarm.isChecked()) {

                    } else if (mRecordRegular.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                case R.id.record_alarm:// 报警录像
                    if (mRecordRegular.isChecked() & mRecordAlarm.isChecked()) {

                    } else if (mRecordAlarm.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Type 0 restores normal speed. Type 2 steps slower from -1 to -2 and then wraps back to -1;
     * type 1 steps faster from 1 to 2 and then wraps to 1. Switching direction always restarts at
     * -1 or 1. The label shows twice the value, for example 2 shows 4x.
     */
    @Override
    public void onSpeedPlay(int type) {
        int curPlaySpeed = mRecordPlayer.getPlaySpeed();
        if (type == 0) {
            mChangePlaySpeedTv.setVisibility(View.GONE);
            curPlaySpeed = 0;
        } else if (type == 2) {
            if (curPlaySpeed < 0 && curPlaySpeed > -2)
                curPlaySpeed--;
            else
                curPlaySpeed = -1;

            //执行快放慢放变化之后的UI
            mChangePlaySpeedTv.setVisibility(View.VISIBLE);
            mChangePlaySpeedTv.setText(FunSDK.TS("speed_slow_play") + (curPlaySpeed * 2) + "x");

        } else if (type == 1) {
            //执行快放、慢放改变之后的UI
            if (curPlaySpeed > 0 && curPlaySpeed < 2)
                curPlaySpeed++;
            else
                curPlaySpeed = 1;
            //显示变化之后的UI
            mChangePlaySpeedTv.setVisibility(View.VISIBLE);
            mChangePlaySpeedTv.setText(FunSDK.TS("speed_fast_play") + (curPlaySpeed * 2) + "x");

        }
        mRecordPlayer.setPlaySpeed(curPlaySpeed);
    }

    @Override
    public void onDeleteFile(boolean isSucceed) {

    }

    @Override
    public void onMediaSave(int j, String fileName, int recordType) {
        // The snapshot dialog opened in onButtonClick closes on every save callback. The notice
        // and flag 1 are set only for a non-empty name with j of at least 0.
        LoadingDialog loadingDialog = LoadingDialog.getInstance(this);
        loadingDialog.dismiss();//结束截图
        mSharePath = fileName;
        if (StringUtils.isNotEmpty(fileName) && j >= 0) {
            showOperateMsg(false, mSharePath, "snapshot_notice");
            flag = 1;
        }
    }

    /**
     * In full screen the video is sized to the whole screen; otherwise it is sized to the screen
     * width and the matching 4:3 height.
     */
    private void dealWithVideoScale() {
        if (isFullScreen) {
            mRecordPlayer.changeVideoSize(XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));
        } else {
            mRecordPlayer.changeSurfaceViewRatio(mRecordPlayer.getScale(), 4, XUtils.getScreenWidth(this), (int) (XUtils.getScreenWidth(this) / mWndScale));
        }
    }

    /**
     * 显示滑动条的滑块和滑块的background
     */
    @Override
    public void onShow() {//seekbar show

        // Called by the auto-hide manager when the controls appear; both bars get the full thumb
        // and side padding back, and any drawable or resource failure is only printed.
        try {
            Drawable thumb = ContextCompat.getDrawable(this, com.ui.libs.R.drawable.seek_thumb1);
            mPlayBackSb.setThumb(thumb);
            mPlayBackSb.setPadding((int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0, (int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0);

            Drawable mPlaySbThumb = ContextCompat.getDrawable(this, com.ui.libs.R.drawable.seek_thumb1);
            mSbVideoPlay.setThumb(mPlaySbThumb);
            mSbVideoPlay.setPadding((int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0, (int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏滑动条的滑块和滑块的background
     */
    @Override
    public void onHide() { //seekbar hide

        // The hidden state swaps in a point thumb; the portrait bar drops its padding while the
        // full-screen bar keeps it.
        try {
            Drawable thumb = ContextCompat.getDrawable(this, com.ui.libs.R.drawable.point);
            mPlayBackSb.setThumb(thumb);
            mPlayBackSb.setPadding(0, 0, 0, 0);

            Drawable mPlaySbThumb = ContextCompat.getDrawable(this, com.ui.libs.R.drawable.point);
            mSbVideoPlay.setThumb(mPlaySbThumb);
            mSbVideoPlay.setPadding((int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0, (int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // FunSDK messages are handled by the player and model listeners, so this handler does
        // nothing and returns 0.
        return 0;
    }

    /**
     * Fixed answers to the playback-list listener interface.
     */
    @Override
    public boolean isSeekToFirstPlay() {
        return true;
    }

    @Override
    public boolean isSeekToLastPlay() {
        return true;
    }

    @Override
    public boolean isSortFileShow() {
        return true;
    }

    @Override
    protected void permissionResult(boolean hasSd, Permission p) {

    }

    @Override
    protected void permissionGranted(Permission p) {


    }

    @Override
    protected void permissionForbidden(Permission p) {


    }

    /**
     * The title bar's right icon opens the calendar, which pauses playback until a day is picked
     * or the dialog closes.
     */
    XTitleBar.OnRightClickListener mDataPickClick = new XTitleBar.OnRightClickListener() {
        @Override
        public void onRightClick() {
            showCalendarDlg();
        }
    };

}
