package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.TipManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.BitmapUtils;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.XMScaleSeekBar;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MonitorActivity extends BasePermissionActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        OnPlayStateListener, AdapterView.OnItemSelectedListener, VideoBufferEndListener,
        PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener, StateChangeListener, TimeSettingListener,
        OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener, MonitorContract.IMonitorView, View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener, SensorChangeContract.ISensorChangeView {

    private XTitleBar mXbFullMonitor;
    private RingProgressView mBcMontage;// 影像按钮
    private ButtonCheck mBcChangeStream;// 切换码流按钮
    private ButtonCheck mBcAudio;// 静音按钮
    private RingProgressView mBcMontageScr;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mBcAudioScr;
    private ScreenOrientationManager mScreenOrientationManager;
    private Spinner mBcSplit;// 分割屏按钮
    private XMScaleSeekBar sbVideoScale;

    private Map<String, Integer> mDevIdMaps;
    private MonitorPlayer[] mMonitorPlayers;
    private String[] mDevIds;
    private int[] mDevTypes;
    private MultiWinLayout mSurface;
    private ImageView mIvShowNoticeMessage;
    private LinearLayout mShowNoticeMessageLl;
    private TextView mNoticeMessage;
    private int mWndCount = 1;// 记录全屏前的分割屏个数
    public final Handler mHandler = new Handler();
    private String mFromActivity = null;
    private FrameLayout mWndLayout;
    private ImageView mShowPanorama;
    private PanoramaView mPanoramaView;
    private MonitorBottomFragment mMonitorBottomFragment;
    private NumberPickDialog mNumberPickDialog;
    private boolean mIsFirstSelect;
    private boolean mSpinnerIsTouched = true;
    private AutoHideManager mViewHideManager;
    private SwitchFishEyeView mSwitchFishEyeView;
    private HashMap<String, String> mDevModifyPwd = new HashMap<>();
    private SensorChangePresenter sensorChangePresenter;
    private IDRModel[] mIDRModel;

    /**
     * Shows a notice line with an optional image and hides it 5000 ms later. A null imgUrl hides
     * the image frame, and isShowPlayBtn only matters when an image is shown.
     */
    private void showOperateMsg(boolean isShowPlayBtn, String imgUrl, String message) {
        if (imgUrl != null) {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_play_btn, isShowPlayBtn ? View.VISIBLE : View.GONE);
            BitmapUtils.showImage(this, mIvShowNoticeMessage, imgUrl);
        } else {
            SetViewVisibility(R.id.fl_show_notice_img, View.GONE);
        }
        mNoticeMessage.setText(FunSDK.TS(message));
        mShowNoticeMessageLl.getVisibility();
        mShowNoticeMessageLl.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowNoticeMessageLl.setVisibility(View.GONE);
            }
        }, 5000);
    }


    @Override
    public boolean onSingleTapConfirmed(int WndIndex, View v) {
        // A single tap toggles the auto-hidden controls and closes the fisheye panel.
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    @Override
    public void onSingleWnd(int WndIndex, boolean isSelected) {
        if (!isSelected) {
            // Returning to split view shows the controls and starts players; entering a single
            // window pauses players.
            mWndCount = 4;
            mViewHideManager.show();// 单窗口切回分割屏时显示控制
            startPlayers(WndIndex);
        } else { // 切到单窗口
            mViewHideManager.show();// 点击多屏时显示底部功能View和顶部View
            pausePlayers(WndIndex);
        }
    }


    /* 双击响应 开启或关闭单窗口 */
    @Override
    public boolean onDoubleTap(View v, MotionEvent event, boolean isSingleWnd) {
        // mDevIds, mMonitorPlayers and mDevTypes are indexed by the same window index.
        final String devId = mDevIds[mSurface.getSelectedId()];

        // True means leaving the single window for split view (4 windows); false means entering
        // the single window (1 window).
        if (isSingleWnd) {

            mWndCount = 4;
            mMonitorBottomFragment.turnToFirstPager();
            mXbFullMonitor.setSecondRightIvVisible(View.GONE);
            // 关闭鱼眼
            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();
            // VR double-click is disabled on the selected player when leaving the single window.
            mMonitorPlayers[mSurface.getSelectedId()].setVRDoubleClickEnable(false);
            if (mShowPanorama.getVisibility() == View.VISIBLE) {
                mShowPanorama.setVisibility(View.GONE);
            }
            if (mPanoramaView.getVisibility() == View.VISIBLE) {
                mPanoramaView.setVisibility(View.GONE);
            }
            if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                hideP2PWnd();
            }
        } else {
            mWndCount = 1;
            mulFishEyeModel();
            DataCenter.getInstance().setCurDevId(devId);
            // The panorama button and view are shown only when the stored panoramic PTZ flag for
            // the device is true and the user may modify its config.
            if (SPUtil.getInstance(this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(), false) && DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId())) {
                mShowPanorama.setVisibility(View.VISIBLE);
            } else {
                mShowPanorama.setVisibility(View.GONE);
            }
            if (SPUtil.getInstance(this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(), false) && DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId())) {
                mPanoramaView.setVisibility(View.VISIBLE);
            } else {
                mPanoramaView.setVisibility(View.GONE);
            }

        }
        // Both branches refresh video scale and sensor controls for the new window layout.
        dealWithVideoScale();
        checkSupportChangeSensor();

        return false;
    }


    /* 数字缩放 */
    @Override
    public boolean onScale(int WndIndex, float scale) {
        // Window indexes past the player array are ignored and report false.
        if (WndIndex >= mMonitorPlayers.length) {
            return false;
        }
        // Turns the pinch factor into an offset around zero. For example, 1.2 becomes 0.2
        // (growing) and 0.8 becomes -0.2 (shrinking).
        scale -= 1F;
        // 电子放大进度条显示时，用手势控制缩放
        if (sbVideoScale.getVisibility() == View.VISIBLE) {
            boolean mIsSupportTwoScale = SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + mMonitorPlayers[WndIndex].getDevId(), false);
            boolean mIsSupportThreeScale = SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + mMonitorPlayers[WndIndex].getDevId(), false);
            if (!mIsSupportTwoScale && !mIsSupportThreeScale) {
                // Passes 2 to the presenter while fl_extra_layout is visible, and 1 otherwise.
                int orientation = GetViewVisibility(R.id.fl_extra_layout) == View.VISIBLE ? 2 : 1;
                int percent = sensorChangePresenter.ctrlVideoScale(mMonitorPlayers[WndIndex], scale, -1, orientation);
                sbVideoScale.setProgress(percent);
                // Returns false only when the seek bar is visible, neither lens-scale flag is set,
                // and the factor is at least 1. Every other path returns true.
                if (scale >= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onSelectedWnd(int WndIndex, boolean isSelectState) {
        // Deselect events and windows with an empty serial are ignored.
        if (!isSelectState || isDevSnEmpty(WndIndex)) {
            return false;
        }
        DataCenter.getInstance().setCurDevId(mDevIds[WndIndex]);
        DataCenter.getInstance().setCurDevType(mDevTypes[WndIndex]);

        // 处理旧选中的设备
        dealWithOldSelectedDev(mSurface.getSelectedId());
        // 处理新选中的设备
        dealWithCurSelectedDev(WndIndex);
        // 停止其它画面声音
        for (MonitorPlayer player : mMonitorPlayers) {
            player.closeVoiceBySound();
        }
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);

        return true;
    }

    private void dealWithOldSelectedDev(int watingForCloseId) {
        // 关闭旧选中的窗口的对讲
        mMonitorPlayers[watingForCloseId].destroyTalk();
        // 如果有录像，停止录像并修改UI
        if (mMonitorPlayers[watingForCloseId].stopRecord() == null || !mMonitorPlayers[watingForCloseId].isRecord()) {
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }
    }

    private void dealWithCurSelectedDev(int watingForOpenId) {
        String devId = mMonitorPlayers[watingForOpenId].getDevId();
        mMonitorBottomFragment.setCurSelDevId(devId);
        dealWithStreamTypes(devId, 0);
        // 设置码流按钮是否选中
        if (mMonitorPlayers[watingForOpenId].getStreamType() == 1) {
            mBcChangeStream.setBtnValue(0);
            mBcChangeStreamScr.setBtnValue(0);
        } else {
            mBcChangeStream.setBtnValue(1);
            mBcChangeStreamScr.setBtnValue(1);
        }
        // Play state 0 is the playing state, as isPlaying() below also checks. Function support is
        // queried only for a window that is playing.
        if (mMonitorPlayers[watingForOpenId].getPlayState() == 0) {
            checkSupportFunction(devId);
        }
        // 处理分割屏底部Spinner
        dealWithWndMenuItem(watingForOpenId);

        dealWithTitleBar(watingForOpenId);

        dealWithSupportLightSwitch(watingForOpenId);
    }

    @Override
    public void onState(String Id, int state, int errorId, int playId) {

        // The && short-circuits, so stopRecord() runs here only when the selected player's state
        // is not 0. A playing window keeps recording through state callbacks.
        if (mMonitorPlayers[mSurface.getSelectedId()]
                .getPlayState() != 0
                && (mMonitorPlayers[mSurface.getSelectedId()].stopRecord() == null
                || !mMonitorPlayers[mSurface.getSelectedId()].isRecord()
        )) {
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }

        // Fisheye setup happens only in single-window mode, and only when no fisheye type is set
        // yet. For 360 devices the split spinner is forced to item 0.
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0) {
            if (mWndCount == 1) {
                if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360()) {

                    if (mSwitchFishEyeView.hasSetFishEyeType() == false) {
                        mSwitchFishEyeView.init360VR();
                    }
                    mBcSplit.setSelection(0, true);
                } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180()) {
                    if (mSwitchFishEyeView.hasSetFishEyeType() == false) {
                        mSwitchFishEyeView.init180VR(mMonitorPlayers[mSurface
                                .getSelectedId()].isSupportVRFollow());
                    }
                }
                // 处理电子放大
                dealWithVideoScale();
            }

        } else {
            // A non-playing state with playId 14 prompts that the device has no video.
            if (playId == 14) {
                dealWithNoVideo(Id);
            }
        }


        // The flow tip check runs for playId 0 whatever the play state. For playId 4, only the
        // first IDR model's wait dialog is dismissed.
        if (playId == 0) {
            dealWithVideoUseFlowTip(Id);
        }
        if (playId == 4) {
            if (mIDRModel != null) {
                if (mIDRModel.length > 0) {
                    if (mIDRModel[0] != null) {
                        mIDRModel[0].dismissWait();//关闭等待窗口
                    }
                }
            }
        }
    }

    private void dealWithVideoUseFlowTip(final String devId) {
        if (devId == null) {
            return;
        }
        final TipManager mTipManager = TipManager.getInstance();
        mTipManager.startPlayVideoUseFlowTip(devId, this, new TipManager.OnPlayVideoUseFlowResultListener() {
            @Override
            public void onContinuePlay(String devId) {//继续播放
                // Each callback maps the device id back to its window through mDevIdMaps and
                // bounds-checks the index before touching a player.
                Integer playIndex = mDevIdMaps.get(devId);
                if (playIndex >= 0 && playIndex < mMonitorPlayers.length) {
                    startPlayer(mMonitorPlayers[playIndex]);
                }
            }

            @Override
            public void onStopPlay(String devId) {//停止播放
                Integer playIndex = mDevIdMaps.get(devId);
                if (playIndex >= 0 && playIndex < mMonitorPlayers.length) {
                    mMonitorPlayers[playIndex].videoPause();
                }
            }

            @Override
            public void onShowTips(String devId) {//显示流量提示时暂停播放
                Integer playIndex = mDevIdMaps.get(devId);
                if (playIndex >= 0 && playIndex < mMonitorPlayers.length) {
                    mMonitorPlayers[playIndex].videoPause();
                }
            }

            @Override
            public boolean isPlaying(String devId) {
                Integer playIndex = mDevIdMaps.get(devId);
                return (playIndex >= 0 && playIndex < mMonitorPlayers.length) && mMonitorPlayers[playIndex].getPlayState() == 0;
            }
        });
    }

    /**
     * 设备没有视频源时弹出提示，单画面下有配置权限则跳转到无预览页面
     *
     * @param devId
     */
    private void dealWithNoVideo(final String devId) {
        if (devId == null) {
            return;
        }
        XMPromptDlg.onShow(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), devId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-window mode, confirming the prompt does nothing. In single-window mode
                // this activity always finishes, and it opens NotPreviewActivity with the full
                // device lists only when config permission exists.
                if (mWndCount > 1) {
                    return;
                }
                if (DataCenter.getInstance().hasPermissionModifyConfig(devId)) {
                    Intent intent = new Intent(MonitorActivity.this, NotPreviewActivity.class);
                    intent.putExtra("devIds", mDevIds);
                    intent.putExtra("devTypes", mDevTypes);
                    intent.putExtra("devId", devId);
                    DataCenter.getInstance().setCurDevId(devId);
                    MonitorActivity.this.startActivity(intent);
                    MonitorActivity.this.finish();

                } else {
                    MonitorActivity.this.finish();
                }


            }
        }, false);

    }

    private void mulFishEyeModel() {
        // The fisheye view is removed first so it is never added twice. It is re-added directly
        // only when it already belongs to the selected player.
        mWndLayout.removeView(mSwitchFishEyeView);
        if (!mSwitchFishEyeView.getPlayer().equals(
                mMonitorPlayers[mSurface.getSelectedId()])) {
            initFishLayout();
        } else {
            mWndLayout.addView(mSwitchFishEyeView);
        }
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0) {
            if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180()) {
                mSwitchFishEyeView.show180VR();
            } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360()) {
                mSwitchFishEyeView.show360VR();
            }
        }
        // In landscape it is anchored bottom-start with wrap-content size; in portrait its layout
        // params are left as they are.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START);
            mSwitchFishEyeView.setLayoutParams(l);
        }

        // 处理云镜部分
        mMonitorBottomFragment.updatePtzSupport();

    }

    @Override
    public void updateTime(int hour, int minute, boolean isAnterior) {
        // Shows the dialog only if it is not already added. Calls that arrive while it is open are
        // ignored, including their time values.
        if (!mNumberPickDialog.isAdded()) {
            mNumberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            mNumberPickDialog.updateTime(hour, minute, isAnterior);
        }
    }

    @Override
    public void setTime(int hour, int minute, boolean isAnterior) {
        mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView()
                .setTime(hour, minute, isAnterior);
        mNumberPickDialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int index,
                               long id) {

        // Selections are acted on only while mSpinnerIsTouched is true. It is cleared after every
        // call, so each later selection needs it set true again before it takes effect.
        if (!mSpinnerIsTouched) {
            return;
        }
        if (parent.getId() == R.id.monitor_split) {
            // The first selection after manual init is replaced. Fisheye VR devices get item 0;
            // others get the stored video_scale choice, where true gives 0 and false gives 1.
            if (mIsFirstSelect) {// 手动初始化之后再将第一手势滤掉
                mIsFirstSelect = false;

                if (isFishVRVideo(mDevIds[mSurface.getSelectedId()], 0)) {
                    index = 0;
                } else {
                    // 判断他的电子放大按钮是显示还是隐藏
                    index = getWndMenuItemPos(mDevIds[mSurface.getSelectedId()]);
                }
                mBcSplit.setSelection(index, true);
            }
            // Item 0 turns the stored video scale on, item 1 turns it off, and item 2 splits the
            // windows.
            switch (index) {
                case 0:
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[mSurface.getSelectedId()], true);
                    dealWithVideoScale();
                    break;
                case 1:
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[mSurface.getSelectedId()], false);
                    dealWithVideoScale();
                    break;
                case 2:
                    splitWnd();
                    break;
                default:
                    break;

            }

        }
        mSpinnerIsTouched = false;
    }


    private int getWndMenuItemPos(String devId) {
        return SPUtil.getInstance(this).getSettingParam("video_scale" + devId, false) ? 0 : 1;
    }


    @Override
    public void onBackPressed() {
        Configuration mConfiguration = this.getResources()
                .getConfiguration(); // 获取设置的配置信息
        int mOrientation = mConfiguration.orientation; // 获取屏幕方向
        // In landscape, back returns to portrait instead of leaving. StringUtils.contains is false
        // for a null mFromActivity, so MainActivity is started only when the source name matches.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScreenOrientationManager.portraitScreen(this, true);
        } else {
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), mFromActivity)) {
                DataCenter.getInstance().setLoginSType(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }


    private void modifyPassword(String devId, String newPwd) {
        // The plain new password is kept per device before the request is sent. Both the old and
        // new passwords go out MD5-encrypted.
        mDevModifyPwd.put(devId, newPwd);
        String mDevMD5Pwd = FunSDK.DevMD5Encrypt(newPwd);
        String oldPwdMD5 = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId));
        String userName = FunSDK.DevGetLocalUserName(devId);

        JSONObject object = new JSONObject();
        try {
            object.put("EncryptType", "MD5");
            object.put("NewPassWord", mDevMD5Pwd);//加密后的密码
            object.put("PassWord", oldPwdMD5);//加密后的密码

            object.put("SessionID", "0x1");
            // An empty local user name falls back to "admin".
            object.put("UserName", TextUtils.isEmpty(userName) ? "admin" : userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loading dialog is shown before the request is issued.
        getLoadingDlg().show();

        FunSDK.DevSetConfigByJson(GetId(), devId, "ModifyPassword", object.toString(), -1, 5000, devId.hashCode());
    }

}
