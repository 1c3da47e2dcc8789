/*
 * Plays one local media file whose path arrives in the "filePath" intent extra, showing it in a
 * single window with a title bar, a seek bar and a play/pause button that hide and show together.
 * MyOnCreate builds the views, then initPlayer prepares the LocalVideoPlayer on a new thread. Only
 * when that finishes on the main thread is mIsInit set, the surface bound and playback started.
 * Player callbacks then drive the UI: onState sets the seek bar range and button value, onPlayInfo
 * moves the seek bar unless the user is dragging, and buffer-end and rotation resize the surface.
 * The title bar's right icon requests storage permission and, once granted, copies the file to the
 * album.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionActivity;
import com.mobile.utils.SPUtil;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.path.PathManager;
import com.sydevia.media.video.LocalVideoPlayer;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.VideoBufferEndListener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class LocalVideoActivity extends BasePermissionActivity implements MultiWinLayout.OnMultiWndListener, OnPlayInfoListener, OnPlayStateListener, SeekBar.OnSeekBarChangeListener, ButtonCheck.OnButtonClickListener, VideoBufferEndListener {

    private LocalVideoPlayer mLocalVideoPlayer;

    // 视图控件
    private XTitleBar mTitleBar;                                    /* 标题栏 */
    private FrameLayout mWndLayout;                                 /* 显示图层 */
    private MultiWinLayout mSurface;                                /* 多窗口控件 */
    private RelativeLayout.LayoutParams mWndLP;                     /* 显示布局 */
    private SeekBar mTimeSB;                                        /* 时间条 */
    private ButtonCheck mPlayBtn;                                   /* 播放按钮 */

    // 成员变量
    private static final int DEFAULT_WND_COUNT = 1;                 /* 默认显示窗口 */
    private boolean mIsShowCtrlBar;                                 /* 是否显示底部控制栏 */
    private boolean mIsFullScreen;                                  /* 是否全屏状态 */

    /**
     * Set to true only in the subscriber of initPlayer, after the player is prepared and bound.
     * startPlayers, destroyPlayers and onConfigurationChanged check it so they never act on a
     * player that is still being set up.
     */
    private boolean mIsInit;

    /**
     * True from the first user-driven progress change until onStopTrackingTouch issues the seek.
     * While it is true, onPlayInfo skips updates so playback ticks do not overwrite the dragged
     * position.
     */
    private boolean mIsSeek;

    private AutoHideManager mViewHideManager;
    private String mFilePath;
    private Disposable mDisposable;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lcoal_video);

        mFilePath = getIntent().getStringExtra("filePath");
        // When StringUtils reports the path as empty, creation stops after setContentView, so no
        // views are wired and no player is created.
        if (StringUtils.isStringNULL(mFilePath)) {
            return;
        }

        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mViewHideManager = new AutoHideManager();

        // 标题栏
        mTitleBar = findViewById(R.id.local_video_title);
        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                LocalVideoActivity.this.finish();
            }
        });
        mTitleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        });

        // The title is the last path segment; for example, "/sdcard/rec/a.mp4" gives "a.mp4".
        String[] paths = mFilePath.split("/");
        if (paths != null) {
            mTitleBar.setLeftTitleText(paths[paths.length - 1]);
        }
        mViewHideManager.addView(mTitleBar);

        // 底部控制栏
        mIsShowCtrlBar = mFilePath.endsWith(".fvideo") || mFilePath.endsWith(".mp4") || (FunSDK.MediaGetDecParam(mFilePath) != null && !mFilePath.endsWith(".jpg"));
        if (mIsShowCtrlBar) {
            mViewHideManager.addView(findViewById(R.id.local_video_bottom_sb));
        }

        // 初始化显示布局
        mSurface = findViewById(R.id.mywndviews);
        mSurface.setViewCount(DEFAULT_WND_COUNT);

        mWndLayout = findViewById(R.id.layout_wnd);
        mWndLayout.setOnClickListener(this);

        // 初始化底部控制条
        mTimeSB = findViewById(R.id.bottom_seekbar);
        mTimeSB.setOnSeekBarChangeListener(this);
        mPlayBtn = findViewById(com.ui.libs.R.id.play_iv);
        mPlayBtn.setOnButtonClick(this);
        mViewHideManager.show();
    }

    /**
     * 启动本地播放器
     */
    private void initPlayer() {
        // The dialog stays up until the subscriber below dismisses it after setup completes.
        getLoadingDlg().show("初始化播放器中...");
        mLocalVideoPlayer = new LocalVideoPlayer(this, DEFAULT_WND_COUNT);
        mLocalVideoPlayer.setOnPlayInfoListener(this);
        mLocalVideoPlayer.setOnPlayStateListener(this);
        mLocalVideoPlayer.setVideoBufferEndListener(this);

        // initLocalVideoPlayer runs on a fresh thread, and its completion is delivered on the main
        // thread. The Disposable is kept so onDestroy can cancel delivery if the screen closes
        // first.
        mDisposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            mLocalVideoPlayer.initLocalVideoPlayer(mFilePath);
            if (emitter.isDisposed()) {
                // The screen was destroyed while setup ran, so the player is released here.
                mLocalVideoPlayer.stop();
                mLocalVideoPlayer.closeVoice();
                mLocalVideoPlayer.destroy();
                return;
            }
            emitter.onNext(0);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // The flag must be set before startPlayers, which returns early otherwise. The
                    // player must also be bound before changeSurfaceSize reads its scale.
                    mIsInit = true;
                    mSurface.bindingPlayer(mLocalVideoPlayer);
                    mSurface.setOnMultiWndListener(this);
                    changeSurfaceSize();
                    getLoadingDlg().dismiss();
                    startPlayers();
                });
    }

    /**
     * init data
     */
    private void initData() {
        //播放器
        initPlayer();

        // This runs before setup completes, so a landscape start already sets full screen when the
        // first changeSurfaceSize runs in the subscriber.
        initFullScreen();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsFullScreen = true;
        }
    }

    /**
     * 开始所有播放
     */
    private void startPlayers() {
        // Before setup completes, onRestart does nothing here; the subscriber starts playback
        // itself.
        if (!mIsInit) {
            return;
        }
        if (mLocalVideoPlayer != null) {
            mLocalVideoPlayer.start();
            mLocalVideoPlayer.openVoice();
        }
    }

    /**
     * 暂停所有播放
     */
    private void pausePlayers() {
        if (mLocalVideoPlayer != null) {
            mLocalVideoPlayer.videoPause();
        }
    }

    /**
     * 停止所有播放
     */
    private void destroyPlayers() {
        // If the screen closes before setup completes, this returns without releasing anything.
        // The release then happens in the disposed branch of initPlayer.
        if (!mIsInit) {
            return;
        }
        if (mLocalVideoPlayer != null) {
            mLocalVideoPlayer.stop();
            mLocalVideoPlayer.closeVoice();
            mLocalVideoPlayer.destroy();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startPlayers();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        // Playback pauses when the screen is hidden, and onRestart resumes it through
        // startPlayers, which also reopens audio.
        pausePlayers();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        destroyPlayers();
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void OnClicked(int viewID) {
    }

    @Override
    public boolean onSingleTapConfirmed(int wndIndex, View viewLayout) {
        // A single tap on the video window toggles the title and control bars.
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(View viewLayout, MotionEvent e, boolean wndIndex) {
        return false;
    }

    @Override
    public void onLongPress(View viewLayout, MotionEvent e) {

    }

    @Override
    public boolean onScale(int wndIndex, float scaleFactor) {
        return true;
    }

    @Override
    public void onSingleWnd(int wndIndex, boolean isSingle) {

    }

    @Override
    public boolean onSelectedWnd(int wndIndex, boolean isSelected) {
        return true;
    }

    @Override
    public void onCanNotSelectedWnd(int wndIndex) {

    }

    /**
     * 设置界面显示窗口
     */
    private void changeSurfaceSize() {
        float scale;
        // The 360-degree flag is stored per device, under "is_fish_sw_360" followed by the
        // player's device id.
        boolean is360Flay = SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + mLocalVideoPlayer.getDevId(), false);
        //如果是开启360度，按1:1比例显示
        if (is360Flay) {
            scale = 1f;
        } else {
            scale = mLocalVideoPlayer.getScale();
            if (scale <= 0) {
                // A non-positive scale from the player falls back to 16:9. With a 1080-pixel-wide
                // screen this gives a height of (int)(1080 / 1.777…) = 607.
                scale = 16f / 9;
            }
        }
        int height = (int) (mScreenWidth / scale);

        // 全屏时设置布局
        if (mIsFullScreen) {
            height = mScreenHeight;
            scale = 1.0f * ((mScreenWidth * 1.0f) / mScreenHeight);
        }
        //SurfaceView大小
        ViewGroup.LayoutParams surfaceViewlp = mSurface.getLayoutParams();
        surfaceViewlp.width = mScreenWidth;
        surfaceViewlp.height = height;
        mLocalVideoPlayer.changeSurfaceViewRatio(scale, DEFAULT_WND_COUNT, mScreenWidth, height);
    }

    /**
     * 视频播放时间信息
     *
     * @param curDate : 当前播放日期（年、月、日）
     * @param curTime : 当前播放时间（时、分、秒）
     */
    @Override
    public void onPlayInfo(String[] curDate, String[] curTime) {
        // Builds a local-time Date from the reported strings (year offset by 1900, zero-based
        // month, per java.util.Date). It converts that to epoch seconds and subtracts the player's
        // start time to get the offset in seconds. For example, a start time of 10:00:00 and a
        // current time of 10:01:05 give 65. Only the first two characters of the seconds string
        // are used.
        if (!mIsSeek) {
            int y = Integer.parseInt(curDate[0]);
            int M = Integer.parseInt(curDate[1]);
            int d = Integer.parseInt(curDate[2]);
            int h = Integer.parseInt(curTime[0]);
            int m = Integer.parseInt(curTime[1]);
            int s = Integer.parseInt(curTime[2].substring(0, 2));

            Date date = new Date(y - 1900, M - 1, d, h, m, s);
            long dateTimeStamp = date.getTime() / 1000;
            int secondValue = (int) (dateTimeStamp - mLocalVideoPlayer.getStartTime());
            //显示时分秒
            ((TextView) findViewById(R.id.seekbar_left_tv)).setText(TimeUtils.formatTimes(secondValue));

            //时间轴
            mTimeSB.setProgress(secondValue);
        }
    }

    /**
     * 播放状态
     *
     * @param playerTag : 播放器标记
     * @param param1    : 参数1
     * @param param2    : 参数2
     * @param stateID   : 状态码
     */
    @Override
    public void onState(String playerTag, int param1, int param2, int stateID) {
        if (mLocalVideoPlayer == null) {
            return;
        }
        // State 0 sets the seek bar maximum to getTotalTimes, so progress and the duration label
        // use the same unit that onPlayInfo writes.
        switch (stateID) {
            //准备完成
            case 0:
                mTimeSB.setMax(mLocalVideoPlayer.getTotalTimes());
                ((TextView) findViewById(R.id.seekbar_right_tv)).setText(TimeUtils.formatTimes(mLocalVideoPlayer.getTotalTimes()));
                mPlayBtn.setBtnValue(1);
                break;
            //播放结束
            case 4:
                // The button is reset at the end of playback only for .fvideo and .mp4 files.
                if (mFilePath.endsWith(".fvideo") || mFilePath.endsWith(".mp4")) {
                    mPlayBtn.setBtnValue(0);
                }
                break;
            //播放中
            case 1:
                mPlayBtn.setBtnValue(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void videoBufferEnd(MsgContent msg) {
        changeSurfaceSize();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags mark a seek and update the left time label. The setProgress calls from
        // onPlayInfo arrive with fromUser false.
        if (fromUser) {
            mIsSeek = true;

            //调整时分秒的显示
            ((TextView) findViewById(R.id.seekbar_left_tv)).setText(TimeUtils.formatTimes(progress));
        }
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Auto-hide is suspended while dragging so the bars cannot disappear mid-seek, then
        // restored in onStopTrackingTouch.
        mViewHideManager.setAutoHide(false);
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mIsSeek) {
            // Seeks to the dragged progress value, clears the seek flag so onPlayInfo resumes
            // updating, and reopens audio.
            mLocalVideoPlayer.seekToTime(seekBar.getProgress());
            mIsSeek = false;
            mLocalVideoPlayer.openVoice();
        }
        mViewHideManager.setAutoHide(true);
        mViewHideManager.show();
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean value) {
        if (button.getId() == com.ui.libs.R.id.play_iv) {
            // The button's value at click time selects start or pause; onState sets that value as
            // the player reports state changes.
            if (mPlayBtn.getBtnValue() == 0) {
                mLocalVideoPlayer.start();
            } else {
                mLocalVideoPlayer.pause();
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Screen dimensions are refreshed before recomputing the surface. The recompute is skipped
        // until setup completes, because changeSurfaceSize dereferences the player.
        mScreenWidth = XUtils.getScreenWidth(this);
        mScreenHeight = XUtils.getScreenHeight(this);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏时设置屏幕布局
            mIsFullScreen = true;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 半屏时设置屏幕布局
            mIsFullScreen = false;

        }
        if (mIsInit) {
            changeSurfaceSize();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void permissionGranted(Permission permission) {
        // Only a write-storage grant triggers the save. The confirmation dialog appears only when
        // saveVideoToAlbum returns a non-empty path.
        if (StringUtils.contrast(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission.name)) {
            //保存视频到相册
            String file = PathManager.saveVideoToAlbum(this, mFilePath);
            if (!StringUtils.isStringNULL(file)) {
                XMPromptDlg.onShow(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
            }
        }
    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean isSuccess, Permission permission) {

    }
}
