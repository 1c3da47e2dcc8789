package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.TipManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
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

/**
 * Multi-window live preview screen. Each window has a MonitorPlayer, and the device arrays are
 * indexed by a player's channel id. The normal and full-screen control buttons are always updated
 * together.
 */
public class WbsMonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener, VideoBufferEndListener, PtzControlListener,
        MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener, StateChangeListener, TimeSettingListener,
        OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener, WbsMonitorContract.IMonitorView,
        View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener, DevAbilityManager.OnDevAbilityListener,
        CheckDevLoginManager.CheckDevLoginListener, VideoRateManager.OnVideoRateListener,
        SensorChangeContract.ISensorChangeView {

    /**
     * Only 4 (multi-window) or 1 (one enlarged window) is assigned. dealWithWndMenuItem gets 0 for
     * 1 and 1 for anything else.
     */
    private int mWndCount = 4;
    private boolean mIsFullScreen = false;
    /**
     * new Handler() binds to the looper of the thread that builds the activity. The notice
     * auto-hide runnable is posted here.
     */
    public final Handler mHandler = new Handler();

    private AutoHideManager mViewHideManager;//auto hide views manager
    private XTitleBar mXbFullMonitor;

    private RecyclerView mRcWndPage;
    private boolean[] mPageSelect;
    private FrameLayout mWndLayout;
    private MultiWinLayout mSurface;
    private int mFlag = 0;
    private String mSharePath;
    private String mFromActivity = null;

    private MonitorPlayer[] mMonitorPlayers;
    /**
     * mDevIds, mDevChnIds and mDevTypes are read with a player's getChannelId() as the index, not
     * with the window index.
     */
    private String[] mDevIds;
    private int[] mDevChnIds;
    private int[] mDevTypes;
    private Map<String, Integer> mDevIdMaps;
    private WbsMonitorBottomFragment mMonitorBottomFragment;
    private SwitchFishEyeView mSwitchFishEyeView;
    private PanoramaView mPanoramaView;
    private RingProgressView mBcMontage;
    private ButtonCheck mBcChangeStream;
    private ButtonCheck mBcAudio;
    private RingProgressView mBcMontageScr;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mBcAudioScr;
    private ImageView mShowPanorama; //Panoramic ptz prompt


    private LinearLayout mShowNoticeMessageLl;
    private TextView mNoticeMessage;
    private ImageView mIvShowNoticeMessage;
    private NumberPickDialog mNumberPickDialog;
    private HashMap<String, String> mDevModifyPwd = new HashMap<>();
    private SensorChangePresenter sensorChangePresenter;
    private XMScaleSeekBar sbVideoScale;
    private ScreenOrientationManager mScreenOrientationManager;


    /**
     * Toggles recording on the selected window. A stop only goes through once the minimum
     * recording time has passed; before that a toast is shown and recording continues.
     */
    private void montage() {
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord()) {
            if (mMonitorPlayers[mSurface.getSelectedId()].isRecordOverMinTime()) {
                mSharePath = mMonitorPlayers[mSurface.getSelectedId()].stopRecord();
                // A null path means nothing was saved, so the buttons stay in the recording state
                // and mFlag is left unchanged.
                if (mSharePath != null) {
                    if (mSharePath.endsWith(".mp4")) {
                        showOperateMsg(true, mSharePath, "montage_notice");
                    }
                    mBcMontage.onStop();
                    mBcMontageScr.onStop();
                    mFlag = 2;
                }
            } else {
                Toast.makeText(getBaseContext(),FunSDK.TS("Minimum_recording_time"),Toast.LENGTH_SHORT).show();
            }
        } else {
            // The buttons switch to recording only when startRecord reports success.
            if (mMonitorPlayers[mSurface.getSelectedId()].startRecord(MyApplication.PATH_VIDEO)) {
                mBcMontage.onStart();
                mBcMontageScr.onStart();
            }
        }
    }
    /**
     * show operation notice, with a preview image when a path is given
     */
    private void showOperateMsg(boolean isTimenull, String path, String type) {
        if (path != null) {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_play_btn, isTimenull ? View.VISIBLE : View.GONE);
            BitmapUtils.showImage(this, mIvShowNoticeMessage, path);
        } else {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        mNoticeMessage.setText(FunSDK.TS(type));
        mShowNoticeMessageLl.setVisibility(View.VISIBLE);

        // Hides the notice 5000 ms after it is shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowNoticeMessageLl.setVisibility(View.GONE);
            }
        }, 5000);

    }
    @Override
    public boolean onSingleTapConfirmed(int selId, View view) {
        if (mViewHideManager.isVisible())
            mViewHideManager.hide();
        else
            mViewHideManager.show();
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }
    @Override
    public void onSingleWnd(int mode, boolean isMulti) {
        // Leaving multi-window mode resets mWndCount to 4 and starts players. Otherwise players
        // are paused for the given mode.
        if (!isMulti) {
            mWndCount = 4;
            mViewHideManager.show();
            startPlayers(mode);
        } else {
            mViewHideManager.show();
            pausePlayers(mode);
        }
    }
    @Override
    public boolean onDoubleTap(View wndChgType, MotionEvent event, boolean isMutli) {
        // Double tap toggles between the enlarged window and the grid. Both branches finish with
        // the scale bar and sensor checks below.
        if (isMutli) {//back to multi window
            mWndCount = 4;
            mMonitorBottomFragment.turnToFirstPager();
            mXbFullMonitor.setSecondRightIvVisible(View.GONE);

            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();//hidden360/180VR
            mMonitorPlayers[mSurface.getSelectedId()].setVRDoubleClickEnable(false);
            if (mShowPanorama.getVisibility() == View.VISIBLE) {
                mShowPanorama.setVisibility(View.GONE);
            }
            if (mPanoramaView.getVisibility() == View.VISIBLE) {
                mPanoramaView.setVisibility(View.GONE);
            }

            dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
            // The page indicator is shown only when there is more than one page.
            if (mPageSelect != null && mPageSelect.length > 1){
                mRcWndPage.setVisibility(View.VISIBLE);
            }
        } else {//enlarge
            mWndCount = 1;
            mulFishEyeModel();
            // The current device and channel come from the arrays at the selected player's channel
            // id.
            DataCenter.getInstance().setCurDevId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
            DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
            // Both the panorama prompt and the PanoramaView follow the same stored flag, keyed by
            // "is_support_panoramicPTZ" plus the current device id.
            if (SPUtil.getInstance(this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(),false)) {
                mShowPanorama.setVisibility(View.VISIBLE);
            } else {
                mShowPanorama.setVisibility(View.GONE);
            }
            if (SPUtil.getInstance(this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(),false)) {
                mPanoramaView.setVisibility(View.VISIBLE);
            } else {
                mPanoramaView.setVisibility(View.GONE);
            }

            dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
            mRcWndPage.setVisibility(View.GONE);

        }
        dealWithVideoScale();
        checkSupportChangeSensor();
        return false;
    }
    @Override
    public void onCanNotSelectedWnd(int index) {
        // Opens the wireless pairing guide only for a channel in state 1 (shown elsewhere as not
        // configured), outside full screen, on a device with ability value 1.
        if ((mMonitorPlayers != null) && (index < mMonitorPlayers.length)
                && (1 == mMonitorPlayers[index].getChnState()) && !mIsFullScreen
                && (1 == FunSDK.GetDevAbility(mMonitorPlayers[index].getDevId(), "OtherFunction/SupportAPPCtrlWifiNVRPairIPC"))) {
            turnToActivity(WirelessPairingGuideActivity.class);
        }
    }
    @Override
    public boolean onScale(int index, float scale) {
        if( index >= mMonitorPlayers.length){
            return false;
        }
        // Shifts the gesture scale so that no zoom becomes 0. For example, 1.5 gives 0.5 and 0.8
        // gives -0.2.
        scale = scale - 1;
        if (sbVideoScale.getVisibility() == View.VISIBLE) {
            boolean isSupportScaleTwoLens = SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens"+mMonitorPlayers[index].getDevId() + mMonitorPlayers[index].getChannelId(), false);
            boolean isSupportScaleThreeLens = SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens"+mMonitorPlayers[index].getDevId() + mMonitorPlayers[index].getChannelId(), false);
            // Lens zoom through the presenter applies only when the scale bar is visible and the
            // device has neither the two-lens nor the three-lens scale flag. Only that path can
            // return false, and only when zooming in.
            if (!isSupportScaleTwoLens && !isSupportScaleThreeLens) {
                int cruisePoint = sensorChangePresenter.ctrlVideoScale(mMonitorPlayers[index], scale, mMonitorPlayers[index].getChannelId(), 1);
                sbVideoScale.setProgress(cruisePoint);
                if (scale >= 0) {
                    return false;
                }

            }
        }

        return true;
    }
    @Override
    public boolean onSelectedWnd(int index, boolean drag) {
        // Non-drag selections are ignored.
        if (!drag)
            return false;
        if (!isDevSnEmpty(index)) {
            DataCenter.getInstance().setCurDevId(mDevIds[mMonitorPlayers[index].getChannelId()]);
            DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[index].getChannelId()]);
            DataCenter.getInstance().setCurDevType(mDevTypes[mMonitorPlayers[index].getChannelId()]);

            // Runs before dealWithCurSelectedDev, so talk and recording on the window reported by
            // getSelectedId() are stopped before the new window is set up.
            dealWithOldSelectedDev(mSurface.getSelectedId());
            dealWithCurSelectedDev(index);
            // Sound is muted on every player and both audio buttons are reset, so no window keeps
            // playing audio after the switch.
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.closeVoiceBySound();
            }
            mBcAudio.setBtnValue(0);
            mBcAudioScr.setBtnValue(0);
            return true;
        }
        return false;
    }
    /**
     * don't select,stop talk
     */
    private void dealWithOldSelectedDev(int id) {
        mMonitorPlayers[id].destroyTalk();
        // stopRecord runs as part of the condition, so any recording always stops. If it returns
        // null, isRecord is not evaluated.
        if (mMonitorPlayers[id].stopRecord() == null || !mMonitorPlayers[id].isRecord()) {
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }
    }
    /**
     * after select
     */
    private void dealWithCurSelectedDev(final int index) {
        String devId = mMonitorPlayers[index].getDevId();
        mMonitorBottomFragment.setCurSelDevIdChnId(devId, mMonitorPlayers[index].getChannelId());
        dealWithStreamTypes(devId, 0);

        // Stream type 1 maps to button value 0; every other type maps to 1.
        if (mMonitorPlayers[index].getStreamType() == 1) {
            mBcChangeStream.setBtnValue(0);
            mBcChangeStreamScr.setBtnValue(0);
        } else{
            mBcChangeStream.setBtnValue(1);
            mBcChangeStreamScr.setBtnValue(1);
        }

        // Play state 0 means playing, as isPlaying below also assumes. Function support is checked
        // only for a playing window.
        if (mMonitorPlayers[index].getPlayState() == 0) {
            checkSupportFunction(devId);
        }

        dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);

        dealWithTitleBar(index);
        dealWithSupportLightSwitch(index);
    }
    @Override
    public void onState(String id, int state, int handle, int arg1) {
        // The checks act on the selected window, whichever player raised the event. A non-playing
        // selected window has its recording stopped through stopRecord in the condition.
        if ((mMonitorPlayers[mSurface.getSelectedId()].getPlayState()
                != 0)) {
            // stop recording button
            if (mMonitorPlayers[mSurface.getSelectedId()].stopRecord() == null ||
                    !mMonitorPlayers[mSurface.getSelectedId()].isRecord()) {
                mBcMontage.onStop();
                mBcMontageScr.onStop();
            }
        }
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0) {
            // Fish-eye VR is initialised only in single-window mode, and only once, while no
            // fish-eye type has been set.
            if (mWndCount == 1) {
                // if fish shows,display containers
                if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360()) {
                    if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                        mSwitchFishEyeView.init360VR();
                    }
                } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180()) {
                    if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                        mSwitchFishEyeView.init180VR(mMonitorPlayers[mSurface.getSelectedId()].isSupportVRFollow());
                    }
                }
                dealWithVideoScale();
            }
        } else {
            // Code 14 on a non-playing window opens the no-preview prompt.
            if (arg1 == 14) {
                dealWithNoVideo(id);
            }
        }
        if (arg1 == 0) {
            // notice video use flow dialog
            dealWithVideoUseFlowTip(id);
            dealWithBatteryWiFiState(handle);
        }
        // Code 20 looks up the window by play handle. When no player matches, no tip is shown.
        if (arg1 == 20) {
            int index = -1;
            for (int i = 0; i < mMonitorPlayers.length; i++) {
                if (mMonitorPlayers[i] != null && handle == mMonitorPlayers[i].getlPlayHandle()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                int chnState = mMonitorPlayers[index].getChnState();
                dealWithChnCanNotPlayTip(chnState);
            }
        }
    }
    /**
     * notice why the channel can not play
     *
     * @param state channel state
     */
    private void dealWithChnCanNotPlayTip(int state) {
        // States 1, 2, 3, 5, 6 and 7 have their own message. Any other state gets the generic
        // cannot-play text.
        switch (state) {
            case 1:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Config"), Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Login"), Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Connect"), Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Login_Failed"), Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Offline"), Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(this, FunSDK.TS("TR_Channel_IP_Limit"), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                break;
        }
    }
    /**
     * notice "switching traffic play"
     */
    private void dealWithVideoUseFlowTip(String devId) {
        if (devId == null) {
            return;
        }

        TipManager.getInstance().startPlayVideoUseFlowTip(devId, this, new TipManager.OnPlayVideoUseFlowResultListener() {

                    @Override
                    public void onContinuePlay(String devId) {
                        int index = mDevIdMaps.get(devId);
                        // Indexes outside the player array are ignored.
                        if (index >= 0 && index < mMonitorPlayers.length) {
                            startPlayer(mMonitorPlayers[index]);
                        }
                    }

                    @Override
                    public void onStopPlay(String devId) {
                        int index = mDevIdMaps.get(devId);
                        if (index >= 0 && index < mMonitorPlayers.length) {
                            mMonitorPlayers[index].videoPause();
                        }
                    }

                    // Showing the tip pauses the player, the same as stopping.
                    @Override
                    public void onShowTips(String devId) {
                        int index = mDevIdMaps.get(devId);
                        if (index >= 0 && index < mMonitorPlayers.length) {
                            mMonitorPlayers[index].videoPause();
                        }
                    }

                    @Override
                    public boolean isPlaying(String devId) {
                        int index = mDevIdMaps.get(devId);
                        if (index >= 0 && index < mMonitorPlayers.length
                                && mMonitorPlayers[index].getPlayState() == 0) {
                            return true;
                        }
                        return false;
                    }
                }
        );
    }
    /**
     * notice current device can not be previewed
     */
    private void dealWithNoVideo(String devId) {
        if (devId == null) {
            return;
        }

        String content = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), devId);
        XMPromptDlg.onShow(this, content,
                view -> {
                    // In multi-window mode the confirm action does nothing further.
                    if (mWndCount > 1) {
                        return;
                    }

                    // With permission to modify the config, the device lists go to
                    // NotPreviewActivity. Either way this screen finishes.
                    if (DataCenter.getInstance().hasPermissionModifyConfig(devId)) {
                        Intent intent = new Intent(this, NotPreviewActivity.class);
                        intent.putExtra("devIds", mDevIds);
                        intent.putExtra("devTypes", mDevTypes);
                        intent.putExtra("devId", devId);
                        DataCenter.getInstance().setCurDevId(devId);
                        DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                        startActivity(intent);
                        finish();
                    }else {
                        finish();
                    }
                }, false);
    }
    /**
     * show the fish-eye switch view for the selected player,
     * rebuilding it when it belongs to another player
     */
    private void mulFishEyeModel() {
        // The view is detached first because addView needs a child with no parent. It is rebuilt
        // when it belongs to a different player.
        mWndLayout.removeView(mSwitchFishEyeView);
        if (!mSwitchFishEyeView.getPlayer().equals(mMonitorPlayers[mSurface.getSelectedId()])) {
            initFishLayout();
        } else {
            mWndLayout.addView(mSwitchFishEyeView);
        }

        // VR controls are shown only while the selected player is playing.
        if ((mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0)) {
            if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180()) {
                mSwitchFishEyeView.show180VR();
            } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360()) {
                mSwitchFishEyeView.show360VR();
            }
        }

        // In landscape the switch view is pinned to the bottom-start corner.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START);
            mSwitchFishEyeView.setLayoutParams(params);
        }
        mMonitorBottomFragment.updatePtzSupport();
    }
    @Override
    public void updateTime(int hourOfDay, int minute, boolean is24Hour) {
        // Skips a dialog that is already added, so the same fragment is not shown twice.
        if (!mNumberPickDialog.isAdded()) {
            mNumberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            mNumberPickDialog.updateTime(hourOfDay, minute, is24Hour);
        }
    }

    @Override
    public void setTime(int operate, int flag, boolean isAll) {
        mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setTime(operate, flag, isAll);
        mNumberPickDialog.dismiss();
    }

    /**
     * get wnd right menu item position
     */
    private int getWndMenuItemPos(String devSN) {
        // Returns 0 when the device has the "video_scale" flag stored, otherwise 1.
        return !SPUtil.getInstance(this).getSettingParam("video_scale"+devSN,false) ? 1 : 0;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScreenOrientationManager.portraitScreen(this,true);
        } else {
            // StringUtils.contains returns false when mFromActivity is null, so a null origin just
            // finishes.
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), mFromActivity)) {
                //opened from SearchDevApActivity, return to main page
                DataCenter.getInstance().setLoginSType(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }


    private void modifyPassword(String deivceId, String newPsw) {
        // The new plain password is kept per device before the request is sent.
        mDevModifyPwd.put(deivceId, newPsw);
        // The new password and the current local password are both sent MD5-encrypted, for user
        // "admin".
        String jsonNewPwd = FunSDK.DevMD5Encrypt(newPsw);
        String devPwd = FunSDK.DevGetLocalPwd(deivceId);
        String jsonDevPwd = FunSDK.DevMD5Encrypt(devPwd);

        JSONObject json = new JSONObject();
        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", jsonNewPwd);
            json.put("PassWord", jsonDevPwd);
            json.put("SessionID", "0x1");
            json.put("UserName", "admin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoadingDlg().show();
        // 5000 is the timeout. The device id's hash is passed as the last argument, which is the
        // same for the same id.
        FunSDK.DevSetConfigByJson(GetId(),
                deivceId, "ModifyPassword", json.toString(), -1, 5000, deivceId.hashCode());
    }
}
