/*
 * Plays back one device channel's cloud recordings for a chosen day. MyOnCreate reads the date,
 * time, device and channel from the intent into mCalender and builds a CloudRecordPlayer over the
 * surface layout. It then searches that day, after a login check the first time the device is
 * used. Search results come back through searchResult and fill the time-bar fragment and the
 * file-list fragment. Those fragments call onSeekToTime to seek the player, and onPlayInfo pushes
 * the playing position back to both fragments and the progress bar. mCalender is the shared
 * selected day read by every search and seek, and orientation changes switch the full-screen
 * layout through onConfigurationChanged.
 */
package com.sydevia.activity.playback;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import com.sydevia.manager.device.CheckDevLoginManager;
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
 * The activity is itself the listener for the player, both fragments, the buttons, the check
 * boxes, the calendar dialog and the auto-hide manager, so most behaviour is reached through these
 * callbacks rather than direct calls.
 */
public class CloudPlayBackActivity
        extends
        BasePermissionActivity
        implements
        SearchFile.OnSearchResultListener,
        OnNetPlayBackListener,
        OnPlayInfoListener,
        ButtonCheck.OnButtonClickListener,
        CompoundButton.OnCheckedChangeListener,
        OnPlayStateListener,
        VideoWndCtrl.OnViewSimpleGestureListener,
        CalendarDlg.OnCalendarListener, VideoBufferEndListener, SquareProgressBar.OnSpeedPlayBtnClickListener, VideoPlayEndListener, OnMediaFileOperationListener, AutoHideManager.OnAutoHideListener {

    /**
     * Created in initPlayer during MyOnCreate; almost every handler below uses it without a null
     * check, so they rely on that having already run.
     */
    public CloudRecordPlayer mRecordPlayer; //播放器

    /**
     * Portrait and full-screen recording rings are started and stopped together, and montage reads
     * the cut count of both.
     */
    private RingProgressView mBcMontage, mBcMontageScr;
    /**
     * Each portrait button has a "Scr" twin in the full-screen bar; the handlers set both so the
     * two layouts show the same state.
     */
    private ButtonCheck mBcAudio, mBcAudioScr, mBcStop, mBcStopScr, mBcSnapshot, mBcFull, mBcSnapshotScr, mBcFullScr;
    private LinearLayout mToolbar, mFullLayout, mShowNoticeMessageLl;
    private CheckBox mRecordAlarm, mRecordRegular;
    private PlayBackByTimeFragment mTimeFragment;
    private PlayBackByFileFragment mFileFragment;
    private RelativeLayout mSurface;
    private TextView mNoticeMessage;
    private Calendar mCalender;
    /**
     * isFullScreen changes only in setFullScreen and quitFullScreen; isHrs is true while the time
     * bar uses the 10-minute unit.
     */
    private boolean isFullScreen = false, isHrs;
    /**
     * Set in showCalendarDlg to whether the player was in state 0 just before it was paused for
     * the dialog.
     */
    public boolean isPlaying;
    private FrameLayout mWndLayout;
    private ImageView mIvRecordTypeLogo;
    /**
     * Runs the delayed notice hide and the delayed restart after play end; onDestroy removes
     * everything still queued on it.
     */
    public Handler mHandler = new Handler();

    /**
     * Refreshed from mCalender by each search; mHour is read with Calendar.HOUR, so it holds the
     * 12-hour value.
     */
    private int mHour, mMinute, mSecond, mYear, mMonth, mDay;

    private FragmentManager mFragmentManager;
    private XTitleBar mXtbTitle, mXtbTitleFull;
    /**
     * 1 after a snapshot was saved, 2 after a clip was recorded; tapping the notice bar shares a
     * picture or a video according to it.
     */
    private int flag = 0;
    private ImageView mIvInterval, mIvShowNoticeMessage;

    /**
     * Layout params of the video frame, changed in place when entering and leaving full screen.
     */
    private ViewGroup.LayoutParams mWndLP;


    /**
     * Values passed to the time bar's changeInterval when the interval icon is toggled.
     */
    private static final int HRS_UNIT = 60;
    private static final int MIN_UNIT = 10;

    private SeekBar mPlayBackSb;
    /**
     * Last progress reported by onProgressChanged, reused by onStopTrackingTouch to compute the
     * seek target.
     */
    private int mFileSeekProgress;
    private TextView mChangePlaySpeedTv;


    private AutoHideManager mViewHideManager;

    private ScreenOrientationManager mScreenOrientationManager;

    private SwitchFishEyeView mSwitchFishEyeView;
    private CheckBox mSmartPlaySwitch;

    /**
     * Cleared when the calendar opens and set by onDate; the dialog's dismiss listener resumes
     * playback only while it is still false.
     */
    private boolean mHasChangeDate = false;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // The order matters: initData needs the fragments and title bars from initView, initPlayer
        // needs the device, channel and date set by initData, and initFishLayout hands the player
        // to the fish-eye view.
        setContentView(R.layout.activity_remoteplayback);
        mCalender = Calendar.getInstance();

        initView();
        initData();
        initPlayer();
        initFishLayout();
        initListener();

        // 首次登录设备时先检查登录，成功后再搜索录像
        if (DataCenter.getInstance().isFirstLoginDev(this, mDevId)) {
            // The search runs from the login callback, so on a first login nothing is searched
            // until the check reports back.
            new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
                @Override
                public Context getContext() {
                    return CloudPlayBackActivity.this;
                }

                @Override
                public void showWaiting(boolean isShow) {
                    if (isShow) {
                        LoadingDialog.getInstance(getContext()).show();
                    } else {
                        LoadingDialog.getInstance(getContext()).dismiss();
                    }
                }

                @Override
                public void onDevLoginResult(String devId, boolean isSuccess, int errorId) {
                    // Only a successful login starts the search; a failed one leaves the screen
                    // without a search here.
                    if (isSuccess) {
                        searchFile(0);
                    }
                }
            }).checkDevLogin(mDevId, true);
        } else {
            searchFile(0);
        }

    }


    /**
     * Path of the last saved snapshot or clip, used by the notice thumbnail and by sharing.
     */
    private String mSharePath;
    /**
     * True when the intent carried an exact time; searchResult then seeks straight to that time of
     * day.
     */
    private boolean mHasInitTimes = false;
    /**
     * -1, or the moment of the last accepted play-end event; onPlayEnd uses it to ignore repeated
     * ends within a minute.
     */
    private long playEndTimeDelayPlay = -1;
    private boolean mIsNVR;
    private int mChnId;
    /**
     * One-shot flag handed to the player through isSeekToLastPlay; it reads true at most once and
     * is then cleared.
     */
    private boolean mIsSeekToLastPlay = true;
    private boolean mIsSeekToFirstPlay = false;
    private String mDevId;

    private void initView() {

        // Created before any view lookup because the orientation check further down may already
        // hide the controls.
        mViewHideManager = new AutoHideManager();

        mFragmentManager = getSupportFragmentManager();
        mFileFragment = (PlayBackByFileFragment) mFragmentManager.findFragmentById(R.id.record_by_file_fragment);
        mTimeFragment = (PlayBackByTimeFragment) mFragmentManager.findFragmentById(R.id.record_by_time_fragment);

        mToolbar = (LinearLayout) findViewById(R.id.playback_controls_layout);
        mBcAudio = (ButtonCheck) findViewById(R.id.playback_voice);
        mNoticeMessage = (TextView) findViewById(R.id.tv_show_notice_message);
        // Alpha 76 of 255 gives a black background at about 30 % opacity behind the notice text.
        mNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mShowNoticeMessageLl = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        mIvShowNoticeMessage = (ImageView) findViewById(R.id.iv_show_notice_message);
        mRecordRegular = (CheckBox) findViewById(R.id.record_regular);
        mRecordAlarm = (CheckBox) findViewById(R.id.record_alarm);
        mBcSnapshot = (ButtonCheck) findViewById(R.id.playback_takephoto);
        mBcStop = (ButtonCheck) findViewById(R.id.playback_stop);
        mBcMontage = (RingProgressView) findViewById(R.id.playback_montage);
        mBcFull = (ButtonCheck) findViewById(R.id.playback_scr);

        mBcAudioScr = (ButtonCheck) findViewById(R.id.playback_voice_scr);

        mBcSnapshotScr = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        mBcStopScr = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        mBcMontageScr = (RingProgressView) findViewById(R.id.playback_montage_scr);
        mBcFullScr = (ButtonCheck) findViewById(R.id.playback_scr_scr);
        mFullLayout = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
        mXtbTitle = (XTitleBar) findViewById(R.id.playback_title);
        mXtbTitleFull = (XTitleBar) findViewById(R.id.playback_title_scr);

        mIvInterval = (ImageView) findViewById(R.id.remoteplay_interval_iv);

        mWndLayout = (FrameLayout) findViewById(R.id.layout_wnd);

        mWndLP = mWndLayout.getLayoutParams();
        // Gives the video window a 4:3 shape: with a screen width of 1080 px and mWndScale
        // 1.3333334 the height becomes 810 px.
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mSurface = (RelativeLayout) findViewById(R.id.mywndviews);

        // A local that shadows the share flag field; it only holds the requested orientation for
        // the check below.
        int flag = getRequestedOrientation();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Starting in landscape, or with the window already as tall as the display, means
        // full-screen use, so the controls start hidden.
        if (flag == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mWndLP.height == displayMetrics.heightPixels) {
            mViewHideManager.hide();
        }


        mSmartPlaySwitch = findViewById(R.id.smart_play_switch);
        // The share button stays hidden; its click handler only shows a not-supported toast.
        findViewById(R.id.edit_share).setVisibility(View.GONE);

        mPlayBackSb = findViewById(R.id.playback_progress_sb);
        mChangePlaySpeedTv = findViewById(R.id.change_play_speed_tv);
        mTimeFragment.setRecordLayoutVisable(false);
        mIvRecordTypeLogo = findViewById(R.id.iv_record_type);
        mIvRecordTypeLogo.setImageResource(R.drawable.ic_record_by_cloud);

    }

    private void initFishLayout() {
        // In portrait the fish-eye switcher sits at the bottom-left of the video; setFullScreen
        // moves it to the vertical centre.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);

        // Takes the player, so initPlayer has to have created it first.
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(), mRecordPlayer);
        mSwitchFishEyeView.setLayoutParams(layoutParams);

        mWndLayout.addView(mSwitchFishEyeView);

    }

    /**
     * Packs the toolbar's x, y and height into indexes 0, 1 and 2 for the guide hover.
     */
    private float[] getToolBarLoc() {
        float location[] = new float[3];

        location[0] = mToolbar.getX();
        location[1] = mToolbar.getY();
        location[2] = mToolbar.getHeight();

        return location;
    }

    private void initData() {
        /**
         * 初始化控件数据
         */

        int year = getIntent().getIntExtra("year", mCalender.get(Calendar.YEAR));
        // Falls back to the current date and time field by field; month stays 0-based as in
        // Calendar, and the search adds 1 later.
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

        /**
         * 如果包含sec，则说明时间是准确时间，可以直接播放的
         */
        if (getIntent().hasExtra("sec")) {
            // An exact time needs no jump to the last played point: searchResult seeks to it once
            // the day's files are loaded.
            mHasInitTimes = true;
            mIsSeekToLastPlay = false;
            mIsSeekToFirstPlay = false;
        } else {
            mHasInitTimes = false;
            // Without a time only the date is meaningful, so the first playback goes to the last
            // played point instead.
            mIsSeekToLastPlay = true;
        }

        mDevId = getIntent().getStringExtra("devId");
        // Channel indexes start at 0 but are shown from 1: channel 0 is titled with the channel
        // label followed by 1.
        mChnId = getIntent().getIntExtra("chnId", 0);
        mIsNVR = getIntent().getBooleanExtra("isNvr", false);

        mFileFragment.setDevId(mDevId, 1);
        mFileFragment.setChnId(mChnId);

        SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(mDevId);

        // With no stored device info the titles keep their layout text and no channel tip is
        // shown.
        if (info != null) {
            mXtbTitle.setTitleText(info.getDevName());
            mXtbTitleFull.setTitleText(info.getDevName());
            if (Define.isNVR(info.st_7_nType) || Define.isMultiChn(this, info.getSN())) // 多通道设备播放也需要显示通道号
            {
                String chn = FunSDK.TS("TR_CHANNEL") + (mChnId + 1);
                mXtbTitle.setTip(chn);
                mXtbTitleFull.setTip(chn);
            }
        }

        mScreenOrientationManager = ScreenOrientationManager.getInstance();
        // The screen always opens in portrait; full screen is entered later by rotating or by the
        // full-screen button.
        mScreenOrientationManager.portraitScreen(this, true);
        //有删除权限
        if(DataCenter.getInstance().hasPermissionDeleteCloudVideo(mDevId)){
            SetViewVisibility(R.id.edit_delete,View.VISIBLE);
        }

    }

    /**
     * Back on either title bar first leaves full screen and only finishes the activity when
     * already in portrait.
     */
    private void initListener() {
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

        // Only the end of a drag on the time bar does anything: it hides the thumbnail shown in
        // the file list.
        mTimeFragment.setOnTimeSeekBarListener(new PlayBackByTimeFragment.OnTimeSeekBarListener() {
            @Override
            public void onStartChanged() {
                //这是开始时间移动回调
            }

            @Override
            public void onChanged(int result) {
            }

            @Override
            public void onStopChanged() {
                mFileFragment.hideThumbByTime();
            }
        });


        // The activity handles the progress bar itself through onProgressChanged,
        // onStartTrackingTouch and onStopTrackingTouch.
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
        mFileFragment.setOnPlayBackListener(this);
        mFileFragment.setOnSpeedPlayBtnClickListener(this);
        mFileFragment.setOnMediaFileOperationListener(this);
        mTimeFragment.setOnPlayBackListener(this);
        // The touch listeners run before the check change and stop the user from unchecking the
        // only checked record type.
        mRecordAlarm.setOnTouchListener(this);
        mRecordAlarm.setOnCheckedChangeListener(this);
        mRecordRegular.setOnTouchListener(this);
        mRecordRegular.setOnCheckedChangeListener(this);
        mSmartPlaySwitch.setOnClickListener(this);
        mIvInterval.setOnClickListener(this);
        mViewHideManager.setOnAutoHideListener(this);

        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_delete)).setOnButtonClick(this);


    }

    /**
     * Shared by both title bars, so the calendar opens from portrait and full screen alike.
     */
    XTitleBar.OnRightClickListener mDataPickClick
            = new XTitleBar.OnRightClickListener() {

        @Override
        public void onRightClick() {

            showCalendarDlg();
        }
    };

    @Override
    protected void onResume() {
        // Rebinds the surface and fish-eye view for the device every time the screen comes back.
        mRecordPlayer.switchSurfaceView(mDevId);

        mSwitchFishEyeView.setFishShow(mDevId);

        mViewHideManager.show();

        // State 1 is resumed in place; otherwise, when onPlayInfo recorded a position, playback
        // restarts there, which covers the player stopped by onStop.
        if (mRecordPlayer.getPlayState() == 1) {
            resumePlayBack();
        } else {

            if (mCutPlayTimes > 0)
                seekToTime(mCutPlayTimes);

        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Playback pauses whenever the activity leaves the foreground.
        mRecordPlayer.videoPause();
        super.onPause();
    }


    @Override
    protected void onStop() {
        // Stopping here is why onResume has to seek back to mCutPlayTimes instead of simply
        // resuming.
        mRecordPlayer.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clears the saved position, releases the player and drops queued runnables so none of
        // them touches the destroyed player.
        mCutPlayTimes = 0;
        mRecordPlayer.destroy();
        mHandler.removeCallbacksAndMessages(null);

        if (mScreenOrientationManager != null) {
            mScreenOrientationManager.release(this);
        }
        super.onDestroy();
    }

    private void initPlayer() {
        // The player starts with a media-files object for the day in mCalender, so initData must
        // already have set that date.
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
     * 查找当天视频文件
     *
     * @param nInstanceID
     */
    private void searchFile(int nInstanceID) {
        // The loading dialog is dismissed in searchResult or searchError when the player answers.
        getLoadingDlg().show(FunSDK.TS("Searching"));

        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mHour = mCalender.get(Calendar.HOUR);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);
        // Only the day is searched; Calendar months start at 0, so March is read as 2 and sent as
        // 3.
        int[] searchTime = new int[]{mYear, mMonth + 1, mDay};

        mRecordPlayer.searchFileByTime(searchTime);
    }

    /**
     * 查找当天视频文件
     * @param nInstanceID
     * @param iType
     */
    private void searchFileByType(int nInstanceID, int... iType) {
        // Refreshes the date fields from mCalender and asks the player for that day, the same way
        // as searchFile.
        getLoadingDlg().show(FunSDK.TS("Searching"));

        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mHour = mCalender.get(Calendar.HOUR);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);
        int[] searchTime = new int[]{mYear, mMonth + 1, mDay};

        mRecordPlayer.searchFileByTime(searchTime);
    }

    @Override
    public void OnClicked(int viewID) {
        switch (viewID) {
            // 显示分享文件view
            case R.id.ll_show_notice_message:
                // Sharing needs storage permission; after it is granted the share flag decides
                // between picture and video.
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                    @Override
                    public void permissionResult(Permission permission) {
                        if (permission != null && permission.granted){
                            if (flag == 1) {
                                ShareToPlatform.getInstance(CloudPlayBackActivity.this).sharePicture(mSharePath);
                            } else if (flag == 2) {
                                ShareToPlatform.getInstance(CloudPlayBackActivity.this).shareVideo(mSharePath);
                            }
                        }
                    }
                },new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                montage();
                break;
            case R.id.remoteplay_interval_iv:
                // Each tap flips the time bar between the two units and shows the icon for the
                // other one.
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
        }
    }

    @Override
    public void searchResult(Object result, boolean isFirstPage) {
        mTimeFragment.clearData();
        mFileFragment.onClearData();
        //销毁播放窗口
        if (result == null) {
            // A null result means no recordings that day: fish-eye views and player are torn down
            // and both fragments show an empty day.
            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();
            mRecordPlayer.destroy();
            //显示播放进度表
            mTimeFragment.setShow(true);
            mTimeFragment.setData(mCalender, (char[][]) mTimeFragment.getmModel().getDataNoRecord());
            mTimeFragment.resetTime();

            //清空文件夹数据
            mFileFragment.onClearData();
            mFileFragment.setShow(true);

            mFileFragment.noRecordFile();

            MyToast.makeTextLong(this, FunSDK.TS("Video_Not_Found"), true);

            getLoadingDlg().dismiss();
        } else {
            // Non-null results are the time bar's char matrix, while the file list is built from
            // the player's cloud media files.
            mTimeFragment.setData(mCalender, (char[][]) result);
            mTimeFragment.setShow(true);

            mFileFragment.setData(mRecordPlayer.getCloudMediaFiles().cloudMediaInfoToH264FileData(), isFirstPage);
            mFileFragment.setShow(true);

            mSwitchFishEyeView.setFishShow(mDevId);


            getLoadingDlg().dismiss();

            // Seeks to the hour, minute and second carried in by the intent, so an exact-time
            // launch starts playing at that point.
            if (mHasInitTimes) {
                seekToTime((int) TimeUtils.getLongTimes(mCalender.get(Calendar.HOUR_OF_DAY), mCalender.get(Calendar.MINUTE), mCalender.get(Calendar.SECOND)));
            }
        }
    }

    private void showFistUseHover(){
        PlayBackGuideHover hover = new PlayBackGuideHover(this,getToolBarLoc());
        hover.showHover();
    }

    @Override
    public void searchError(Message msg, MsgContent msgContent) {
        // Closes the searching dialog opened by searchFile before the error is shown.
        getLoadingDlg().dismiss();
        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
    }

    public void resumePlayBack() {
        mRecordPlayer.videoResume();
    }

    /**
     * 针对当天时间转化为秒
     *
     * @param time
     */
    private void seekToTime(int time) {
        //滑块滚动赋值
        mTimeFragment.setScroll(true);

        // time is seconds into the day and is added to the value for midnight of mCalender's day,
        // so the player gets both the offset and an absolute time.
        int absTime = FunSDK.ToTimeType(new int[]{mCalender.get(Calendar.YEAR),
                mCalender.get(Calendar.MONTH) + 1, mCalender.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + time;

        mRecordPlayer.seekToTime(time, absTime, null);

        // Resets the time bar's second counter after every seek.
        mTimeFragment.setSecond(0);

    }

    @Override
    public void onSeekToTime(Class<?> caller, int time) {
        seekToTime(time);

        if (caller == mFileFragment.getClass()) {
            mPlayBackSb.setProgress(0);
            mTimeFragment.updateTime(time);
        } else {
            mFileFragment.onUpdateTime(time);
        }
    }

    /**
     * Time of day last reported by onPlayInfo; onResume seeks back to it, and 0 means there is
     * nothing to restore.
     */
    private int mCutPlayTimes = 0;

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

    @Override
    public boolean isUnNormalPlay() {
        // Any speed other than 0 counts as non-normal play.
        return mRecordPlayer.getPlaySpeed() != 0;
    }

    @Override
    public void onPlayInfo(String[] times, String[] endTime) {

        // Updates wait while the time bar isn't in scroll mode and need at least hour, minute and
        // second in endTime.
        if (mTimeFragment.isScroll() && endTime.length >= 3) {
            mTimeFragment.updateTime(endTime);
            mFileFragment.onUpdateTime(endTime);

            H264_DVR_FILE_DATA data = mFileFragment.getCurPlayFileData();
            if (data != null) {
                // Only the first two characters of the seconds field are used for the time of day.
                mCutPlayTimes = (int) TimeUtils.getLongTimes(endTime[0], endTime[1], endTime[2].substring(0, 2));
                long startTime = data.getLongStartTime();
                long endTimes = data.getLongEndTime24Hours();
                long deltaTime = endTimes - startTime;
                // A zero-length or reversed file is skipped so there is no division by zero.
                if (endTimes > startTime) {
                    // Position inside the current file as a percentage: start 36000, end 36600 and
                    // current 36300 give (300 × 100) / 600 = 50.
                    int progress = (int) (((mCutPlayTimes - startTime) * 100L) / deltaTime);
                    mPlayBackSb.setProgress(progress);
                }
            }
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean isChecked) {

        switch (view.getId()) {
            case R.id.playback_scr:
            case R.id.playback_scr_scr:
                fullScreen();
                break;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                // The loading dialog shown after a successful capture is closed again in
                // onMediaSave.
                if (mRecordPlayer.capture(MyApplication.PATH_PHOTO) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                break;
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                mRecordPlayer.pause();
                break;
            case R.id.playback_voice:
                // After a successful toggle the twin button is set to the new voice state; true is
                // returned only in that case.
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
            case R.id.edit_cancle:
                // Only acts while the edit menu is shown: leaves edit mode, deselects every file
                // and resets the select button.
                if (GetViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
                    showFileMenu(false);
                    mFileFragment.changeMode(0);
                    mFileFragment.selectedAllFile(false);
                    ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                }
                break;
            case R.id.edit_delete:
                mFileFragment.deleteFiles();
                break;
            case R.id.edit_download:
                mFileFragment.downloadFiles();
                // Starts the downloads and then opens the download task screen.
                startActivity(new Intent(CloudPlayBackActivity.this, DownloadTaskActivity.class));
                break;
            case R.id.edit_select:
                // A select button value of 0 selects every file; any other value deselects them.
                mFileFragment.selectedAllFile(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
        }

        return false;
    }

    private boolean changeAudio() {
        // Voice can only be switched in player state 0; any other state shows a toast and changes
        // nothing.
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
        if (mRecordPlayer.isRecord()) {

            // A clip can only be stopped once one ring has counted at least 4; with both below 4,
            // say 3 and 3, only the minimum-length toast appears.
            if (mBcMontage.getCutTimes() < 4 && mBcMontageScr.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            } else {
                String stopRecord = mRecordPlayer.stopRecord();
                mSharePath = stopRecord;
                if (stopRecord != null) {
                    // Only an .mp4 result gets the notice bar with thumbnail and play icon; the
                    // rings stop and the share flag is set for any non-null path.
                    if (stopRecord.endsWith(".mp4")) {
                        showOperateMsg(true, mSharePath, "montage_notice");
                    }
                    mBcMontage.onStop();
                    mBcMontageScr.onStop();
                    flag = 2;

                }
            }
        } else {
            // The rings start only when the player reports that recording began.
            if (mRecordPlayer.startRecord(MyApplication.PATH_VIDEO)) {
                mBcMontage.onStart();
                mBcMontageScr.onStart();
            }
        }
    }

    private void fullScreen() {
        // Only the orientation is requested here; the layout switch happens in
        // onConfigurationChanged once the rotation lands.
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

    private void setFullScreen() {
        // The full-screen control bar joins the auto-hide manager so a tap on the video shows and
        // hides it along with the other controls.
        mViewHideManager.addView(mFullLayout, R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);


        mViewHideManager.show();

        //设置全屏
        mWndLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWndLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Hides the status bar; quitFullScreen clears the same flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = true;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.START);

        mSwitchFishEyeView.setLayoutParams(param);

        mXtbTitle.setVisibility(View.GONE);
        mXtbTitleFull.setVisibility(View.VISIBLE);

        // The full-screen title bar is managed too, sliding in from the top while the bar slides
        // in from the bottom.
        mViewHideManager.addView(mXtbTitleFull, R.anim.top_in, R.anim.top_out);

        dealWithVideoScale();
        // Simulates a tap on the cancel button so a file edit menu left open in portrait is
        // closed.
        onButtonClick((ButtonCheck) findViewById(R.id.edit_cancle), false);
    }

    private void quitFullScreen() {
        // Everything is hidden before the full-screen bar is removed, so it leaves in the hidden
        // state, and the remaining controls are shown again.
        mViewHideManager.hide();
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.show();

        //退出全屏
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mWndLP.width = mScreenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the full-screen bit set by setFullScreen while keeping every other window flag.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);

        mSwitchFishEyeView.setLayoutParams(param);

        mXtbTitle.setVisibility(View.VISIBLE);
        mXtbTitleFull.setVisibility(View.GONE);

        mViewHideManager.removeView(mXtbTitleFull);
        dealWithVideoScale();
    }

    /**
     * 操作信息提示条
     *
     * @param showPlayBtn
     * @param path
     * @param msg
     */
    private void showOperateMsg(boolean showPlayBtn, String path, String msg) {
        // A path gets its thumbnail, with the play icon only for clips; without a path the frame
        // is still made visible but no new image is loaded.
        if (path != null) {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_play_btn, showPlayBtn ? View.VISIBLE : View.GONE);

            BitmapUtils.showImage(this, mIvShowNoticeMessage, path);
        } else {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }

        mNoticeMessage.setText(FunSDK.TS(msg));

        if (mShowNoticeMessageLl.getVisibility() != View.VISIBLE) {
            mShowNoticeMessageLl.setVisibility(View.VISIBLE);
        }
        // Every call queues its own 5-second hide and earlier ones are not removed, so a notice
        // shown 4 s after another disappears after about 1 s.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowNoticeMessageLl.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * 显示录像摘要隐藏操作菜单
     */
    public void showFileMenu() {
        // Toggles the edit menu, and playback is paused in both directions.
        if (findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE) {
            findViewById(R.id.playback_bottom_menu).setVisibility(View.GONE);
        } else {
            findViewById(R.id.playback_bottom_menu).setVisibility(View.VISIBLE);
        }
        mRecordPlayer.videoPause();

    }

    /**
     * 显示录像摘要隐藏操作菜单
     */
    public void showFileMenu(boolean isShow) {
        // Sets the edit menu explicitly, and it pauses playback even when hiding the menu.
        SetViewVisibility(R.id.playback_bottom_menu, isShow ? View.VISIBLE : View.GONE);
        mRecordPlayer.videoPause();
    }

    @Override
    public void onState(String sId, int nCode, int nArg1, int nArg2) {
        // State 0 is handled like playing: stop buttons are set to 1 and the matching 360° or 180°
        // fish-eye control appears.
        if (mRecordPlayer.getPlayState() == 0) {
            mBcStop.setBtnValue(1);
            mBcStopScr.setBtnValue(1);

            if (mRecordPlayer.isFishSW360()) {
                mSwitchFishEyeView.show360VR();
            } else if (mRecordPlayer.isFishSW180()) {
                mSwitchFishEyeView.show180VR();
            }

            // Audio buttons are refreshed except when nArg2 is 9 or 10.
            if (nArg2 != 9
                    && nArg2 != 10) {
                mBcAudioScr.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
                mBcAudio.setBtnValue(mRecordPlayer.isVoice() ? 1 : 0);
            }
        } else {
            // In any other state the stop buttons are reset and recording rings stopped; speed is
            // reset to normal except in state 1.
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

    public void showCalendarDlg() {
        mHasChangeDate = false;
        // The dialog opens on the current day and channel; its dismiss listener is set before it
        // is shown so every close is seen.
        CalendarDlg dialog = new CalendarDlg(this, mCalender, GetCurDevId(), "h264", 1, 0, true);
        dialog.setChnId(mChnId);
        dialog.setOnCalendarListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!mHasChangeDate) {
                    resumePlayBack();
                }
            }
        });
        dialog.onShow();

        // Remembers whether the player was in state 0 before pausing it for the dialog.
        isPlaying = (mRecordPlayer.getPlayState() == 0);

        mRecordPlayer.videoPause();
    }

    @Override
    public boolean onDate(int nType, Date calendar, String sDevSN, int nChn) {
        // The dialog may switch channel, so fragment and player are updated and the player stopped
        // before the new search.
        mChnId = nChn;

        mFileFragment.setChnId(mChnId);
        mRecordPlayer.stop();
        mRecordPlayer.setChnId(mChnId);

        // Date.getYear counts from 1900 and getDate is the day of the month; only the date fields
        // are changed, the time of day is kept.
        mCalender.set(calendar.getYear() + 1900, calendar.getMonth(),
                calendar.getDate());

        // 重新搜索录像
        if (mRecordAlarm.isChecked() && mRecordRegular.isChecked()) // 同时选中
            searchFileByType(0, 67108863);
        else if (mRecordAlarm.isChecked()) // 报警
            searchFileByType(0, 0, 12, 8, 18);
        else if (mRecordRegular.isChecked()) // 手动 / 普通
            searchFileByType(0, 17, 7);

        // After a date change playback starts at the first file, the intent's exact time is no
        // longer used, and the dialog's dismiss won't resume the old video.
        mIsSeekToFirstPlay = true;
        mHasInitTimes = false;
        mHasChangeDate = true;

        // 如果是多通道、NVR显示通道号
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(sDevSN);
        if (devInfo != null && (Define.isNVR(devInfo.st_7_nType)
                || Define.isMultiChn(this, devInfo.getSN()))) {
            String chn = FunSDK.TS("TR_CHANNEL") + (mChnId + 1);
            mXtbTitle.setTip(chn);
            mXtbTitleFull.setTip(chn);
        }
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
    public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent event) {

        // A single tap on the video toggles the controls and also closes the fish-eye switcher's
        // expanded menu.
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }

        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent event) {


        mSwitchFishEyeView.touchOutSideHidden();


        return false;
    }

    @Override
    public void onLive(boolean isLive) {

    }

    @Override
    public void onPlayEnd() {

        // The first end is accepted and timed; another end within 60 s is ignored, and one after
        // 60 s clears the timer and is accepted.
        if (playEndTimeDelayPlay == -1)
            playEndTimeDelayPlay = System.currentTimeMillis();
        else {
            if (System.currentTimeMillis() - playEndTimeDelayPlay < 60 * 1000)
                return;
            else
                playEndTimeDelayPlay = -1;
        }


        Toast.makeText(CloudPlayBackActivity.this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();

        mSwitchFishEyeView.hidden360VR();
        mSwitchFishEyeView.hidden180VR();
        // The player is released and, one second later, playback restarts from second 0 of the
        // selected day.
        mRecordPlayer.destroy();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToTime(0);
            }
        }, 1000);
    }

    @Override
    public void videoBufferEnd(MsgContent arg1) {

        // Buffering done means frames are showing, so the stop buttons, fish-eye controls and
        // video scale are set as for playing.
        mBcStop.setBtnValue(1);
        mBcStopScr.setBtnValue(1);

        if (mRecordPlayer.isFishSW360()) {
            mSwitchFishEyeView.show360VR();
        } else if (mRecordPlayer.isFishSW180()) {
            mSwitchFishEyeView.show180VR();
        }

        dealWithVideoScale();

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean permitted, Permission permission) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Kept for onStopTrackingTouch, which seeks only when the drag ends.
        mFileSeekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA data = mFileFragment.getCurPlayFileData();
            if (data != null) {
                long startTime = data.getLongStartTime();
                long deltaTimes = data.getLongEndTime24Hours() - startTime;
                // The bubble shows the time the drag points to: start 36000, length 600 and
                // progress 25 give 36000 + 150 = 36150.
                int times = (int) (progress * deltaTimes) / 100;

                ((BubbleSeekBar) seekBar).moveIndicator(TimeUtils.formatTimesV3((int) startTime + times));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showIndicator(0);
            // Auto-hide is off while dragging so the controls don't disappear under the finger.
            mViewHideManager.setAutoHide(false);
            mViewHideManager.show();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA data = mFileFragment.getCurPlayFileData();
            if (data != null) {
                long startTime = data.getLongStartTime();
                long deltaTimes = data.getLongEndTime24Hours() - startTime;
                // The same percentage-to-time conversion as the bubble, now used for the actual
                // seek.
                int times = (int) (mFileSeekProgress * deltaTimes) / 100;

                seekToTime((int) (startTime + times));
                // Auto-hide is turned back on only when a current file was found and the seek was
                // made.
                mViewHideManager.setAutoHide(true);
                mViewHideManager.show();
                ((BubbleSeekBar) seekBar).hideIndicator();
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Both types checked search every type; unchecking one while the other stays checked
        // searches just the remaining type, and the player is stopped before each search.
        if (compoundButton.getId() == R.id.record_regular) {
            if (b && mRecordAlarm.isChecked()) {      // 同时选中
                mRecordPlayer.stop();
                searchFileByType(0, 67108863);
            } else if (!b && mRecordAlarm.isChecked()) { // 报警
                mRecordPlayer.stop();
                searchFileByType(0, 0, 12, 8, 18);
            }
        } else if (compoundButton.getId() == R.id.record_alarm) {
            if (b && mRecordRegular.isChecked()) {      // 同时选中
                mRecordPlayer.stop();
                searchFileByType(0, 67108863);
            } else if (!b && mRecordRegular.isChecked()) { // 手动 / 普通
                mRecordPlayer.stop();
                searchFileByType(0, 17, 7);
            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            switch (view.getId()) {
                case R.id.record_regular:
                    // True only when this box is checked and the other is not; the touch is
                    // consumed with a toast so the last record type can't be unchecked.
                    if (!(mRecordRegular.isChecked() & mRecordAlarm.isChecked()) && mRecordRegular.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                case R.id.record_alarm:
                    if (!(mRecordRegular.isChecked() & mRecordAlarm.isChecked()) && mRecordAlarm.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
            }

        }

        // Returning false lets every other touch reach the check box normally.
        return false;
    }


    @Override
    public void onSpeedPlay(int changeSpeed) {
        int oldSpeed = mRecordPlayer.getPlaySpeed();
        // 0 restores normal speed and hides the label.
        if (changeSpeed == 0) {
            oldSpeed = 0;
            mChangePlaySpeedTv.setVisibility(View.GONE);
        } else if (changeSpeed == 2) {
            // Slow steps cycle -1, -2, -1: from -1 it goes to -2, from anything else back to -1.
            if (oldSpeed < 0 && oldSpeed > -2) {
                oldSpeed--;
            } else {
                oldSpeed = -1;
            }
            mChangePlaySpeedTv.setVisibility(View.VISIBLE);
            // The label shows twice the step, so steps -1 and -2 read as "-2x" and "-4x".
            mChangePlaySpeedTv.setText(FunSDK.TS("speed_slow_play") + oldSpeed * 2 + "x");
        } else if (changeSpeed == 1) {
            // Fast steps cycle 1, 2, 1 the same way, shown as "2x" and "4x".
            if (oldSpeed > 0 && oldSpeed < 2) {
                oldSpeed++;
            } else {
                oldSpeed = 1;
            }
            mChangePlaySpeedTv.setVisibility(View.VISIBLE);
            mChangePlaySpeedTv.setText(FunSDK.TS("speed_fast_play") + oldSpeed * 2 + "x");
        }
        mRecordPlayer.setPlaySpeed(oldSpeed);

    }

    @Override
    public void onMediaSave(int result, String path, int operate) {
        // Closes the dialog opened by a snapshot; the notice and share flag are set only for a
        // non-empty path with a non-negative result.
        LoadingDialog.getInstance(this).dismiss();
        mSharePath = path;
        if (StringUtils.isNotEmpty(mSharePath) && result >= 0) {
            showOperateMsg(false, mSharePath, "snapshot_notice");
            flag = 1;
        }
    }

    @Override
    public void onDeleteFile(boolean isSuccess) {
        // A successful delete searches the day again and starts playback from the first remaining
        // file.
        if (isSuccess) {
            mIsSeekToFirstPlay = true;
            searchFile(0);
        }
    }

    /**
     * Width-to-height ratio of the portrait video window, about 4/3.
     */
    private float mWndScale = 1.3333334f;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public boolean isSortFileShow() {
        return true;
    }

    @Override
    public void onShow() {
        // Visible controls get the full thumb and padding on the progress bar.
        try {
            Drawable dl = ContextCompat.getDrawable(this, com.ui.libs.R.drawable.seek_thumb1);
            mPlayBackSb.setThumb(dl);
            mPlayBackSb.setPadding((int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0, (int) getResources().getDimension(com.ui.libs.R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHide() {
        try {
            // Hidden controls leave the bar with a point thumb and no padding.
            Drawable dl = ContextCompat.getDrawable(this, com.ui.libs.R.drawable.point);
            mPlayBackSb.setThumb(dl);

            mPlayBackSb.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealWithVideoScale() {
        // Full screen sizes the video to the whole screen; portrait fits it to the screen width
        // and the 4:3 window height.
        if (isFullScreen) {
            mRecordPlayer.changeVideoSize(XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));
        } else {
            mRecordPlayer.changeSurfaceViewRatio(mRecordPlayer.getScale(), 1, mScreenWidth, (int) (mScreenWidth / mWndScale));
        }
    }

}
