package com.sydevia.activity.monitor.view;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import com.lib.FunSDK;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.BitmapUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.XMScaleSeekBar;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener,
        VideoBufferEndListener, PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener,
        StateChangeListener, TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener, MonitorContract.IMonitorView, View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener, SensorChangeContract.ISensorChangeView {
    private MonitorBottomFragment mMonitorBottomFragment;
    private String mSharePath;
    private MultiWinLayout mSurface;
    private MonitorPlayer[] mMonitorPlayers;
    private int mWndCount = 1;
    // 是否全屏
    private boolean mIsFullScreen = false;
    private int mFlag = 0;
    // 窗口比例 | 默认为 4 : 3
    private float mWndScale = 4 / 3f;
    // surface宽 | surface高
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private Spinner mBcSplit;
    private ButtonCheck mBcSplitScr;
    private String[] mDevIds;
    private int[] mDevTypes;
    private Map<String, Integer> mDevIdMaps;
    // 监控父布局参数
    private RelativeLayout.LayoutParams mWndLP;
    private ArcProgressBar mArcProgress;
    private ImageView mShowPanorama;
    private PanoramaView mPanoramaView;

    private SensorChangePresenter sensorChangePresenter;

    private XMScaleSeekBar sbVideoScale;
    private ImageView mIvCloseExtraView;
    private boolean mHasCloseExtraView;
    private boolean mShowSelectArea;
    private View mViewSelectArea;

    // 记录门锁的绑定情况
    private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();
    private boolean isNeedChangeStream;

    private boolean mFirstOpen = true;

    private boolean isMonitorBottomUpdatePtz = false;

    @Override
    public void onFrameCallBack(final com.ui.media.PlayerAttribute playerAttribute, final SDK_FishEyeFrame sdkFishEyeFrame) {
        if (sdkFishEyeFrame instanceof MultiLensParam) {
            final MultiLensParam multiLensParam = (MultiLensParam) sdkFishEyeFrame;
            byte sensorId = 0;
            // Stream type 0 reads the main sensor and 1 reads the extra sensor. Any other type
            // keeps sensor 0.
            if (playerAttribute.nStreamType == 0) {
                sensorId = multiLensParam.st_1_sensorMain;
            } else if (playerAttribute.nStreamType == 1) {
                sensorId = multiLensParam.st_2_sensorExtra;
            }
            final float times = multiLensParam.st_4_times;
            MonitorPlayer monitorPlayer = null;
            // The frame is matched to a window by play handle. Frames whose handle no player owns
            // are dropped below.
            for (MonitorPlayer player : mMonitorPlayers) {
                if (player.getlPlayHandle() == playerAttribute.lPlayHandle) {
                    monitorPlayer = player;
                    break;
                }
            }
            if (monitorPlayer == null) {
                return;
            }
            sensorChangePresenter.setCurSensorId(sensorId);
            if (sensorChangePresenter.getScaleList() != null) {
                if (sensorId > 0) {
                    // sensorId is above zero here, so the division is defined. For example, a min
                    // scale of 3 on sensor 2 gives a max scale of (3 + 1) / 2 = 2.
                    monitorPlayer.setMaxScale( (sensorChangePresenter.getMinScale(sensorId) + 1)/ sensorId);
                } else {
                    // Sensor 0 takes its own max scale plus one, with no division.
                    monitorPlayer.setMaxScale(sensorChangePresenter.getMaxScale(sensorId) + 1);
                }

            }
            boolean needZoom =
                    SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + playerAttribute.devId, false)
                            || SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + playerAttribute.devId, false);
            SPUtil.getInstance(this).getSettingParam("MultiLensTwoSensor" + playerAttribute.devId, false);
            SPUtil.getInstance(this).getSettingParam("MultiLensThreeSensor" + playerAttribute.devId, false);

            // Devices without either scale-lens flag return here, before any scale, select-area or
            // first-open handling. mFirstOpen stays set and the change-sensor id is not seeded for
            // them.
            if (!needZoom) {
                return;
            }
            if (!needZoom) {
                monitorPlayer.setOffsetX(sensorChangePresenter.getOffsetX(playerAttribute.devId, sensorId));
                monitorPlayer.setOffsetY(sensorChangePresenter.getOffsetY(playerAttribute.devId, sensorId));
                monitorPlayer.setScaleLevel(sensorId);
                if (!sensorChangePresenter.isScaling()) {
                    monitorPlayer.setScale(sensorChangePresenter.getCurScale());
                }
            } else {
                // The select area is driven only by the main stream (scale stream 0) and only when
                // it is the stream this player shows. The user must not have closed the extra
                // view, and only one window may be shown.
                if (multiLensParam.st_3_scaleStream == monitorPlayer.getStreamType()
                        && multiLensParam.st_3_scaleStream == 0 && !mHasCloseExtraView && mSurface.isSingleWnd()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // times + 1 >= 5 means times >= 4. The first crossing switches sensors
                            // and opens the extra window, and later frames only resize the area.
                            // Dropping below hides it only if this path opened it
                            // (mShowSelectArea).
                            if (multiLensParam.st_4_times + 1 >= 5f) {
                                if (GetViewVisibility(R.id.fl_extra_layout) != View.VISIBLE) {
                                    mShowSelectArea = true;
                                    SetViewVisibility(R.id.view_cover, View.VISIBLE);
                                    sensorChangePresenter.switchSensor(mDevIds[mSurface.getSelectedId()], 0, 1, -1);
                                    showP2PWnd();
                                    dealWithSelectAreaSize(multiLensParam.st_4_times);
                                    mViewSelectArea.setVisibility(View.VISIBLE);
                                    mIvCloseExtraView.setVisibility(View.VISIBLE);
                                } else if (mShowSelectArea) {
                                    dealWithSelectAreaSize(multiLensParam.st_4_times);
                                }
                            } else {
                                if (mShowSelectArea) {
                                    mShowSelectArea = false;
                                    hideP2PWnd();
                                    mViewSelectArea.setVisibility(View.GONE);
                                    mIvCloseExtraView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

                // The device's zoom is taken on the first frame, or whenever the frame's scaled
                // stream is this player's stream. The seek bar is times * 5, so a zoom of 2.4
                // shows as 12. The value is also stored per device.
                if (mFirstOpen || multiLensParam.st_3_scaleStream == monitorPlayer.getStreamType()) {
                    sensorChangePresenter.setCurScale(times);
                    sbVideoScale.setProgress((int) (times * 5));
                    SPUtil.getInstance(this).setSettingParam("turn_around_step_length_multi" + playerAttribute.devId, times);
                }
                // On first open with a different scaled stream, the current seek bar value is sent
                // back to the device. Layout type is 2 while the extra layout is visible, else 1.
                if (mFirstOpen && multiLensParam.st_3_scaleStream != monitorPlayer.getStreamType()){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            int layoutType = GetViewVisibility(R.id.fl_extra_layout) == View.VISIBLE ? 2 : 1;
                            sensorChangePresenter.ctrlVideoScale(playerAttribute.devId, playerAttribute.nStreamType,
                                    sbVideoScale.getProgress(), -1, layoutType);
                        }
                    });
                }
            }
            // -1 means no change-sensor id is recorded yet, so the first frame that gets here
            // seeds it and refreshes the sensor UI.
            if (sensorChangePresenter.getChangeSensorId() == -1) {
                sensorChangePresenter.setChangeSensorId(sensorId);
                updateSensorUIByScale(playerAttribute.devId);
            }
            // mFirstOpen is shared with the fish-eye path and onGetSensorResult. Whichever path
            // clears it first ends first-open handling for all of them.
            mFirstOpen = false;
            monitorPlayer.setStopZoom(false);
        } else if (sdkFishEyeFrame instanceof SDK_FishEyeFrameSW) {
            // The fish-eye branch only acts when the single-PiP flag is set for this device and
            // channel.
            if (SPUtil.getInstance(this).
                    getSettingParam("is_single_pip" + playerAttribute.devId + playerAttribute.nChnnel, false)) {
                if (!mIsFullScreen) {
                    if (mWndLP.height != mScreenWidth) {
                        dealWithBottomMinHeight();
                        // The window is resized to full screen width with height width / scale.
                        // For example, 1080 / (4 / 3) = 810.
                        mWndLP.height = (int) (mScreenWidth / mWndScale);
                        mWndLP.width = mScreenWidth;
                        // The surface width is capped so it never exceeds the surface height.
                        if (mSurfaceWidth > mSurfaceHeight) {
                            mSurfaceWidth = mSurfaceHeight;
                        }
                        dealWithVideoScale();
                    }
                }
                // Shape 22 is applied on first open, and reapplied whenever the selected player
                // reports another shape.
                if (mFirstOpen || mMonitorPlayers[mSurface.getSelectedId()].getVRSoftShapeType() != 22) {
                    mFirstOpen = false;
                    // 画面：(1)设置模式
                    mMonitorPlayers[mSurface.getSelectedId()].setVRSoftShapeType(22);
                    // UI：关闭分屏
                    SetViewVisibility(R.id.iv_show_pip, View.GONE);
                    // UI：显示关闭画面（隐藏分屏）图标（分屏不能点击）
                    SetViewVisibility(R.id.iv_close_pip, View.VISIBLE);
                    // UI：隐藏非全屏清晰度选择框
                    mBcSplit.setVisibility(View.GONE);
                    // UI：隐藏全屏清晰度选择框
                    mBcSplitScr.setVisibility(View.GONE);
                    // UI：隐藏抓拍 android7.0 录像
                    SetViewVisibility(R.id.hide, View.GONE);

                    // 隐藏弧形进度条
                    mArcProgress.setVisibility(View.GONE);
                    // 取消几何校正
                    mMonitorPlayers[mSurface.getSelectedId()].setDrawMode(3);

                    setPIPGestureListener(mMonitorPlayers[mSurface.getSelectedId()]);

                    final String rx = SPUtil.getInstance(this).getSettingParam("pip_zoom_rx" + playerAttribute.devId, "");
                    final String ry = SPUtil.getInstance(this).getSettingParam("pip_zoom_ry" + playerAttribute.devId, "");
                    final String rz = SPUtil.getInstance(this).getSettingParam("pip_zoom_rz" + playerAttribute.devId, "");
                    final String zoom = SPUtil.getInstance(this).getSettingParam("pip_zoom" + playerAttribute.devId, "");
                    // The saved rotation and zoom are restored only when all four values were
                    // stored for this device. The arc progress is then synced 200 ms later.
                    if (!StringUtils.isEmpty(rx) && !StringUtils.isEmpty(ry) && !StringUtils.isEmpty(rz) &&
                            !StringUtils.isEmpty(zoom)) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMonitorPlayers[mSurface.getSelectedId()].
                                        recoverLastRotateZoom(Double.parseDouble(rx), Double.parseDouble(ry),
                                                Double.parseDouble(rz), Double.parseDouble(zoom));
                                float xOffset = mMonitorPlayers[mSurface.getSelectedId()].getRelativeXOffset();
                                if (!Float.isNaN(xOffset)) {
                                    // The arc value is xOffset * 100 + 100. For example, an offset
                                    // of -0.25 gives 75 and 0 gives 100. A NaN offset resets it to
                                    // 100.
                                    int rate = (int) (xOffset * 100 + 100);
                                    if (rate != mArcProgress.getProgress()) {
                                        mArcProgress.setProgress(rate);
                                    }
                                } else {
                                    mArcProgress.setProgress(100);
                                }
                            }
                        }, 200);
                    } else {
                        float xOffset = mMonitorPlayers[mSurface.getSelectedId()].getRelativeXOffset();
                        if (!Float.isNaN(xOffset)) {
                            int rate = (int) (xOffset * 100 + 100);
                            if (rate != mArcProgress.getProgress()) {
                                mArcProgress.setProgress(rate);
                            }
                        } else {
                            mArcProgress.setProgress(100);
                        }
                    }
                }
            }
        } else {
            // View work is posted to the main looper, so it runs on the UI thread whichever thread
            // delivered the frame.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dealWithVideoScale();
                    // The PTZ support update runs once per activity instance, because the flag is
                    // never reset here.
                    if (!isMonitorBottomUpdatePtz) {
                        mMonitorBottomFragment.updatePtzSupport();
                        isMonitorBottomUpdatePtz = true;
                    }
                }
            });
        }
    }

    /**
     * Scrolling keeps the arc progress bar in step with the PiP horizontal offset. Every callback
     * returns false, so no gesture is consumed here.
     */
    private void setPIPGestureListener(final MonitorPlayer monitorPlayer) {
        monitorPlayer.setOnGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_single_pip" +
                        monitorPlayer.getDevId() + monitorPlayer.getChannelId(), false)) {
                    float xOffset = monitorPlayer.getRelativeXOffset();
                    if (!Float.isNaN(xOffset)) {
                        int rate = (int) (xOffset * 100 + 100);
                        if (rate != mArcProgress.getProgress()) {
                            mArcProgress.setProgress(rate);
                        }
                        // The arc is only shown outside full screen and while the close-PiP icon
                        // is hidden.
                        if (!mIsFullScreen && GetViewVisibility(R.id.iv_close_pip) != View.VISIBLE) {
                            mArcProgress.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mArcProgress.setProgress(100);
                        mArcProgress.setVisibility(View.GONE);
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public void onMediaSave(int result, String path, int playHandle) {
        MonitorPlayer monitorPlayer = null;
        // There is no break, so if several players share the handle, the last one wins.
        for (MonitorPlayer player : mMonitorPlayers) {
            if (player.getlPlayHandle() == playHandle) {
                monitorPlayer = player;
            }
        }
        if (monitorPlayer != null) {
            if (monitorPlayer.getStreamType() == 0) {
                // Main-stream snapshots from devices that need it are rescaled to 2880 x 1616 and
                // written back over the same file.
                if (DataCenter.getInstance().needChangeImageSize(this, monitorPlayer.getDevId())) {
                    // 调整截图比例
                    Bitmap dealBitmap = XUtils.dealBitmapAdaptationSize(path, 2880, 1616);
                    if (dealBitmap != null) {
                        BitmapUtils.saveBitmapToFile(dealBitmap, path);
                    }
                }
            }
            dismissDialog();
            mSharePath = path;
            // The dialog is always dismissed. The share notice and mFlag = 1 need a non-empty path
            // and a result of zero or more.
            if (StringUtils.isNotEmpty(mSharePath) && result >= 0) {
                showOperateMsg(false, mSharePath, "snapshot_notice");
                mFlag = 1;
            }
        } else {
            dismissDialog();
        }
    }

    @Override
    public void updateCallBack() {
        // Both arguments are null, so neither instanceof test matches and this always lands in the
        // final branch, which reruns dealWithVideoScale and the one-time PTZ update.
        onFrameCallBack(null, null);
    }

    @Override
    public void onShowPanorama(boolean show, Bitmap bitmap, int starUpCount, int maxLosePolicy) {
        // The panorama button needs both show and config-modify permission. The support flag below
        // is stored whatever the permission.
        mShowPanorama.setVisibility(show && DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId()) ? View.VISIBLE : View.GONE);
        SPUtil.getInstance(this).setSettingParam("is_support_panoramicPTZ" + GetCurDevId(), show);
        if (show && DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId())) {
            initWndState();
            if (bitmap != null) {
                // The temp image name uses the selected window's device id and index 0.
                String indexPath = MyApplication.PATH_PHOTO_TEMP + File.separator + mDevIds[mSurface.getSelectedId()] + "_Panoramic_0.jpg";
                SPUtil.getInstance(this).setSettingParam("is_monitor_page_show_panorama" + GetCurDevId(), true);
                mPanoramaView.setVisibility(View.VISIBLE);
                mPanoramaView.initPanoramaView(9, starUpCount, maxLosePolicy);
                mPanoramaView.setBitmap(bitmap);
                mPanoramaView.showIndicator(0);
                mPanoramaView.moveIndicator(indexPath);
                mPanoramaView.hideIndicator();
                mPanoramaView.setShowTouchFlag(true);
            } else {
                // A null bitmap records that the monitor page shows no panorama for this device.
                SPUtil.getInstance(this).setSettingParam("is_monitor_page_show_panorama" + GetCurDevId(), false);
            }
        }
    }

    @Override
    public void onPanoramaPTZStart() {
        mPanoramaView.showIndicator(0);
    }

    @Override
    public void onPanoramaPTZMove(String indexPath) {
        // The indicator only moves when the index image exists on disk.
        if (FileUtils.isFileExist(indexPath)) {
            mPanoramaView.moveIndicator(indexPath);
        }
    }

    @Override
    public void onPanoramaPTZEnd() {
        mPanoramaView.hideIndicator();
    }

    @Override
    public boolean isFinishPwdErrorCancel() {
        // This is true only in single-window mode.
        return mWndCount == 1 ? true : false;
    }

    @Override
    public void onDevSignal(String devId, boolean isDev4G, int signal) {
        for (MonitorPlayer player : mMonitorPlayers) {
            if (player != null) {
                // StringUtils.contains is null-safe and matches substrings, so every player whose
                // id contains devId is updated.
                if (StringUtils.contains(player.getDevId(), devId)) {
                    if (isDev4G) {
                        dealWithDev4GSignal(signal, player);
                    } else {
                        // For non-4G devices, Wi-Fi route info is only requested when the device
                        // reports the signal-level ability. The request uses an 8000 ms timeout
                        // and is tagged with the player's handle.
                        if (FunSDK.GetDevAbility(devId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                            FunSDK.DevCmdGeneral(GetId(), devId, 1020, "WifiRouteInfo", -1, 8000, null, 0, player.getlPlayHandle());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGetSensorResult(final String devId, final SensorInfoBean infoBean) {
        // devId must be in mDevIdMaps, because a missing key unboxes null.
        int type = mDevIdMaps.get(devId);
        MonitorPlayer monitorPlayer;
        // Only indexes 1 to length - 1 get sensor handling. updateSensorUIByScale still runs for
        // the rest.
        if (type > 0 && type < mMonitorPlayers.length) {
            monitorPlayer = mMonitorPlayers[type];
            boolean needZoom =
                    SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + devId, false)
                            || SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + devId, false);
            if (needZoom) {
                int curSensor;
                if (mMonitorPlayers[type].getStreamType() == 0) {
                    curSensor = infoBean.getSensorMain();
                } else if (mMonitorPlayers[type].getStreamType() == 1) {
                    curSensor = infoBean.getSensorExtra();
                } else {
                    curSensor = 0;
                }
                sensorChangePresenter.setCurSensorId(curSensor);
                // On first open with a scaled stream that differs from this player's, the current
                // progress is pushed with layout type 2, once.
                if (mFirstOpen && monitorPlayer.getStreamType() != infoBean.getScaleStream()) {
                    sensorChangePresenter.ctrlVideoScale(devId, mMonitorPlayers[type].getStreamType(),
                            sensorChangePresenter.getProgress(), -1, 2);
                    mFirstOpen = false;
                }
            }
        }
        updateSensorUIByScale(devId);
    }

    private void updateSensorUIByScale(String devId) {
        sbVideoScale.setProgress(sensorChangePresenter.getProgress());
        int type = mDevIdMaps.get(devId);
        MonitorPlayer monitorPlayer;
        if (type > 0 && type < mMonitorPlayers.length) {
            monitorPlayer = mMonitorPlayers[type];
            boolean needZoom =
                    SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + devId, false)
                            || SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + devId, false);
            // Presenter scale values are applied to the player only for devices without scale-lens
            // support.
            if (!needZoom) {
                monitorPlayer.setMaxScale(sensorChangePresenter.getNeedChangeSensorScale() + 1);
                monitorPlayer.setScale(sensorChangePresenter.getCurScale());
            }
        }
    }

    @Override
    public void onSetSensorResult(final String devId, final boolean result) {
        // A failed set is ignored. An unmapped devId throws inside the try, and the catch then
        // skips the pending stream change.
        if (result) {
            try {
                int type = mDevIdMaps.get(devId);
                if (type < mMonitorPlayers.length) {
                    System.out.println("playHandle:" + mMonitorPlayers[type].getlPlayHandle());
                }
                // A stream change deferred until the sensor switch finishes is carried out now,
                // and the flag is cleared so it runs once.
                if (isNeedChangeStream) {
                    getLoadingDlg().dismiss();
                    changeStream();
                    isNeedChangeStream = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInitSensor(String devId, ArrayList<Float> list) {
        updateSensorUIByScale(devId);
    }

    @Override
    public void onSetScaleResult(String devId, float scale, boolean result) {
        // The loading dialog and flag are cleared whatever the result. The stream only changes on
        // success.
        if (isNeedChangeStream) {
            getLoadingDlg().dismiss();
            if (result) {
                changeStream();
            }
            isNeedChangeStream = false;
        }
    }

    /**
     * This shows or hides the door-lock bottom view. Without SupportDoorLock it is always hidden.
     */
    private void checkSupportDoorlock(String devId, final int playHandle, SystemFunctionBean bean) {
        if (bean != null && bean.OtherFunction != null && bean.OtherFunction.SupportDoorLock) {
            // The door check uses the selected window's device type, not devId's.
            if (IdrDefine.isDoor(mDevTypes[mSurface.getSelectedId()])) {
                // A door-type device counts as its own bound lock and is cached as added.
                DoorLockAdded doorLockAdded = new DoorLockAdded();
                doorLockAdded.ADD = true;
                doorLockAdded.DoorLockID = new ArrayList<>();
                doorLockAdded.DoorLockID.add(devId);
                mDoorLockAddedMaps.put(devId, doorLockAdded);
                toggleDoorLockBottomView(devId, playHandle, true);
            } else {
                if (mDoorLockAddedMaps.get(devId) != null) {
                    if (mDoorLockAddedMaps.get(devId).ADD) {
                        toggleDoorLockBottomView(devId, playHandle, true);
                    } else {
                        toggleDoorLockBottomView(devId, playHandle, false);
                    }
                } else {
                    // With no cached state, the binding is fetched from the device, and the
                    // loading dialog stays up until the reply arrives.
                    getLoadingDlg().show();
                    FunSDK.DevGetConfigByJson(GetId(), devId, "Consumer.IsDoorLockAdded", 8192, -1, 8000, 0);
                }
            }
        } else {
            toggleDoorLockBottomView(devId, playHandle, false);
        }
    }
}
