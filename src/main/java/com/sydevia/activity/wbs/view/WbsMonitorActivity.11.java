package com.sydevia.activity.wbs.view;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.WiFiInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.ElectCapacityBean;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.wbs.adapter.WndPageAdapter;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.device.DevBatteryWiFiManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;

/**
 * Monitor screen for a set of device channels shown in a multi-window layout; it implements the
 * listeners for playback, PTZ, signal, ability and login callbacks itself.
 */
public class WbsMonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, OnPlayStateListener, VideoBufferEndListener, PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener, StateChangeListener, TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener, WbsMonitorContract.IMonitorView, View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener, DevAbilityManager.OnDevAbilityListener, CheckDevLoginManager.CheckDevLoginListener, VideoRateManager.OnVideoRateListener, SensorChangeContract.ISensorChangeView{

    private int mWndCount = 4;
    private MultiWinLayout mSurface;

    // 布局
    private CheckBox mCbLightSwitch, mCbManualSwitch;
    private RippleButton mBcIntercomScr;
    private ImageView mBcSplit, mBcSplitFull;
    private XTitleBar mXbMonitor, mXbFullMonitor;
    private ImageView mIvTitleFullSet;
    private WbsMonitorBottomFragment mMonitorBottomFragment;
    private int[] mDevTypes;
    private WndPageAdapter mWndPageAdapter;
    private boolean[] mPageSelect;

    //数据
    private String[] mDevIds;
    private boolean mIsFullScreen = false;
    /**
     * Width-to-height ratio of a 16:9 window. For example, a 1080 px wide screen gives a single
     * window 1080 x 607 and each split window 540 x 303.
     */
    private float mWndScale = 1.7777778F;
    private MonitorPlayer[] mMonitorPlayers;

    public final Handler mHandler = new Handler();


    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private ScreenOrientationManager mScreenOrientationManager;
    private int currentNetWorkType = -1;

    private Dev4GSignalManager mDev4GSignalManager;
    private DevAbilityManager devAbilityManager;
    private DevBatteryWiFiManager devBatteryManager;



    /**
     * Indexed by signal level 0 to 4; levels outside that range are ignored by the signal helpers.
     */
    private int[] DEV_4G_SIGNAL_SRC = {R.drawable.ic_monitor_4g_signal_0 , R.drawable.ic_monitor_4g_signal_1 ,
            R.drawable.ic_monitor_4g_signal_2 , R.drawable.ic_monitor_4g_signal_3 , R.drawable.ic_monitor_4g_signal_4 , };

    // WIFI信号
    private int[] DEV_WIFI_SIGNAL_SRC = {R.drawable.device_wifi_none , R.drawable.device_wifi_weak_more ,
            R.drawable.device_wifi_weak , R.drawable.device_wifi_general , R.drawable.device_wifi_strong , };


    /**
     * Follows the system auto-rotate setting while the monitor is shown. When auto-rotate is
     * turned off, the screen is forced to portrait and full screen is left.
     */
    class RotationObserver extends ContentObserver {
        ContentResolver mResolver=getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange) {

            // The change is posted to mHandler, so a network change that clears mHandler's queue
            // also drops a rotation update that has not run yet.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ScreenOrientationManager.getSystemSettingAccelerometer() == 1) {//判断当前是否开启了自动旋转屏幕的功能
                        mScreenOrientationManager.sensorScreen(WbsMonitorActivity.this);
                    } else {
                        mScreenOrientationManager.portraitScreen(WbsMonitorActivity.this, true);
                        mIsFullScreen = false;
                        quitFullScreen();
                    }
                }
            });
        }
        /**
         * Each startObserver needs a matching stopObserver; the resolver keeps this observer
         * registered until then.
         */
        public void startObserver(){
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }
        public void stopObserver(){
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * 根据修改配置权限显示灯光开关
     */
    private void showLightSwitch() {
        // mDevIds and mMonitorPlayers are indexed by the selected window, so both must have an
        // entry for every window.
        if (!DataCenter.getInstance().hasPermissionModifyConfig(mDevIds[mSurface.getSelectedId()])) {
            mCbLightSwitch.setVisibility(View.GONE);
            if (mMonitorBottomFragment != null)
                mMonitorBottomFragment.setLightSetEnable(mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false);
        } else {
            // The light switch and the manual switch share one slot, so the light switch is shown
            // again only when neither is visible.
            if (mCbLightSwitch.getVisibility() != View.VISIBLE && mCbManualSwitch.getVisibility() != View.VISIBLE) {
                mCbLightSwitch.setVisibility(View.VISIBLE);
            }
            mCbLightSwitch.setChecked(false);
            if (mMonitorBottomFragment != null)
                mMonitorBottomFragment.setLightSetEnable(mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), true);
        }
    }

    /**
     * 初始化底部灯光布局标题
     */
    private void initBottomLightViewTitle(int select) {
        // Here mDevIds is indexed by the player's channel id, so every channel id must be smaller
        // than mDevIds.length.
        String devId = mDevIds[(mMonitorPlayers[select]).getChannelId()];
        int channelId = mMonitorPlayers[select].getChannelId();
        if (devAbilityManager.isDevAbilitySupport(devId, channelId, "SupportCameraWhiteLight", true) ||
                devAbilityManager.isDevAbilitySupport(devId, channelId, "SupportDoubleLightBoxCamera",true) ||
                devAbilityManager.isDevAbilitySupport(devId, channelId,"OtherFunction/LP4GSupportDoubleLightSwitch")){
            if (devAbilityManager.isDevAbilitySupport(devId, channelId, "IntellAlertAlarm", true)) {
                mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            }else {
                mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light") );
            }

        }else {
            if (devAbilityManager.isDevAbilitySupport(devId, channelId, "IntellAlertAlarm", true)) {
                mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Alert"));
            }
        }
    }


    /**
     * 解析视频画面比例
     */
    private void dealWithVideoScale() {

        if (mIsFullScreen) {
            int viewModel = SPUtil.getInstance(WbsMonitorActivity.this).getSettingParam("full_screen_display_mode", 0);
            // Display mode 0 stretches video to the target size; any other mode keeps the player's
            // own aspect ratio inside it.
            if (mWndCount == 1) {
                //全屏 一个画面
                if (viewModel == 0) {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));
                }
            } else {
                //全屏 多个画面
                if (viewModel == 0) {
                    for (int i = 0; i < mMonitorPlayers.length; i++) {
                        // Full-screen split view is a 2 x 2 grid, so on a 1920 x 1080 screen each
                        // window gets 960 x 540.
                        mMonitorPlayers[i].changeVideoSize(XUtils.getScreenWidth(this) / 2, XUtils.getScreenHeight(this) / 2);
                    }
                } else {
                    for (int i = 0; i < mMonitorPlayers.length; i++) {
                        mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), 1, XUtils.getScreenWidth(this) / 2, XUtils.getScreenHeight(this) / 2);
                    }
                }
            }
        } else {
            if (mWndCount == 1) {
                if(getWndMenuItemPos(mDevIds[mSurface.getSelectedId()]) == 0){
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, (int) (mScreenWidth / mWndScale));
                }else {
                    mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, mSurfaceWidth, mSurfaceHeight);
                }
            } else {
                for (int i = 0; i < mMonitorPlayers.length; i++) {
                    if(getWndMenuItemPos(mDevIds[i]) == 0){
                        mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, (int) (mScreenWidth / (mWndScale * 2.0F)));
                    }else {
                        // The surface size is still 0 until the layout has been measured, so those
                        // windows are skipped rather than sized from zero.
                        if (mSurfaceWidth == 0 || mSurfaceHeight == 0) continue;
                        mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), 4, mSurfaceWidth, mSurfaceHeight);
                    }
                }
            }
        }

        // Both branches use the same icons; only the label changes between intercom and long-press
        // broadcast.
        if (isSingleWnd()) {
            mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
            mBcIntercomScr.setNormalSrc(R.drawable.talk);
            mBcIntercomScr.setSelectedSrc(R.drawable.talk_pressed);
        } else {
            mBcIntercomScr.setTabText(FunSDK.TS("TR_Long_Press_Broadcast"));
            mBcIntercomScr.setNormalSrc(R.drawable.talk);
            mBcIntercomScr.setSelectedSrc(R.drawable.talk_pressed);
        }

        // Split view always shows the broadcast button; a single window shows it only when the
        // bottom fragment supports intercom. The fragment is used here without a null check.
        mBcIntercomScr.setVisibility((!isSingleWnd() || mMonitorBottomFragment.isSupportIntercom()) ? View.VISIBLE : View.GONE);
        mMonitorBottomFragment.changeIntercomState();
    }

    /**
     * 根据选择窗口调整菜单
     */
    private void dealWithWndMenuItem(int select) {
        // Both split buttons always show the four-window icon, whichever window is selected.
        mBcSplit.setImageResource(R.drawable.video_win4_sel);
        mBcSplitFull.setImageResource(R.drawable.video_win4_sel);
    }

    /**
     * 通道信息更新
     */
    private void dealWithTitleBar(int select) {
        if (select >= mDevIds.length) {
            return;
        }
        // Errors while reading device info are logged and leave the title bar unchanged.
        try {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(mDevIds[(mMonitorPlayers[select]).getChannelId()]);
            if (devInfo != null) {
                mXbMonitor.getRightBtn().setVisibility(devInfo.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                mXbFullMonitor.getRightBtn().setVisibility(devInfo.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                mIvTitleFullSet.setVisibility(devInfo.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
                // Channel ids are 0-based but shown 1-based, so channel 0 appears as channel 1.
                mXbMonitor.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + ((mMonitorPlayers[select]).getChannelId() + 1) + ")");
                mXbFullMonitor.setTitleText(devInfo.getDevName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新设备电量WiFi信号显示
     */
    private void dealWithBatteryWiFiState(int select){
        // The battery and WiFi data is looked up by window index, not by channel id.
        if(select < mDevIds.length) {
            if (devBatteryManager != null) {
                try {
                    WiFiInfoBean wiFiInfoBean = devBatteryManager.getWiFiInfo(select);
                    if (wiFiInfoBean != null) {
                        dealWithDevWiFiSignal(wiFiInfoBean.getLevel(), mMonitorPlayers[select]);
                    }
                    ElectCapacityBean batteryInfo = devBatteryManager.getBatteryInfo(select);
                    if (batteryInfo != null){
                        // Passes true only when getElectable() returns 1.
                        mMonitorPlayers[select].changeBatteryState(batteryInfo.getElectable() == 1,
                                batteryInfo.getLevel(),batteryInfo.getPercent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *  检查4G信号是否响应 用于电量SSID显示
     */
    private boolean checkDev4GWiFiSignalSupport( String devSn,MonitorPlayer player){
        // Refreshes the stored signal before reading it. The icon is set even for level 0, but
        // only levels 1 to 4 count as a usable 4G signal.
        if(mDev4GSignalManager != null){
            mDev4GSignalManager.updateDevSignal(devSn,false);
            int dev4GSignalIndex = mDev4GSignalManager.getDevSignal(devSn);
            dealWithDev4GSignal(dev4GSignalIndex,player);
            if(dev4GSignalIndex > 0 && dev4GSignalIndex < DEV_4G_SIGNAL_SRC.length){
                return true;
            }
        }
        return false;
    }

    /**
     * 更新设备4G信号显示
     */
    private void dealWithDev4GSignal(int wifiSignal,MonitorPlayer player) {
        // Negative or too-large levels and a null player leave the current icon unchanged.
        if(wifiSignal < 0 || wifiSignal >= DEV_4G_SIGNAL_SRC.length || player == null ) return;
        player.setWifiSignal(DEV_4G_SIGNAL_SRC[wifiSignal]);
    }

    /**
     * 更新设备WiFi信号显示
     */
    private void dealWithDevWiFiSignal(int wifiSignal,MonitorPlayer player){
        if(wifiSignal < 0 || wifiSignal >= DEV_WIFI_SIGNAL_SRC.length || player == null ) return;
        player.setWifiSignal(DEV_WIFI_SIGNAL_SRC[wifiSignal]);
    }


    /**
     * 是否是鱼眼视频（360或180）
     */
    private boolean isFishVRVideo( String devId){
        // The preference keys are the prefix followed by the device id, and either the 360 or the
        // 180 flag counts.
        return  SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + devId, false) ||
                SPUtil.getInstance(this).getSettingParam("is_fish_sw_180" + devId, false);
    }

    /**
     * 手动控制报警
     */
    private void startManualAlarm(boolean isOpen) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // All fields are sent as hex strings; msg is "0x1" to open and "0x0" to close the
            // alarm.
            jsonObject.put("SessionId", "0x000001");
            org.json.JSONObject jsonChild = new org.json.JSONObject();
            jsonChild.put("Type", "ManuIntelAlarm");
            if (isOpen) {
                jsonChild.put("msg", "0x1");
            } else
                jsonChild.put("msg", "0x0");
            jsonChild.put("P1", "0x0");
            jsonChild.put("P2", "0x0");
            jsonObject.put("OPRemoteCtrl", jsonChild);
            // getBytes() encodes the JSON with the platform default charset.
            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 0x0FA0, "OPRemoteCtrl", -1, 0x1000, jsonObject.toString().getBytes(), 8000, 0);

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    private void dealWithPageSelectedChange(){
        if(mPageSelect != null){
            // All pages are cleared first so that only one page stays marked.
            for (int i = 0; i < mPageSelect.length; i++) {
                mPageSelect[i] = false;
            }
            // A page holds four channels, so channel 5 in the first window marks page 1.
            // mPageSelect must be longer than the highest channel id divided by 4.
            int curPageSelect = mMonitorPlayers[ 0 ].getChannelId() / 4;
            mPageSelect[ curPageSelect ] = true;
            if(mWndPageAdapter != null){
                mWndPageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLongPress(View v, MotionEvent e) {

    }

    @Override
    protected void permissionForbidden(Permission p) {

    }

    @Override
    protected void permissionResult(boolean isComplete, Permission p) {

    }

    @Override
    protected void permissionGranted(Permission p) {

    }

    @Override
    public void OnResultYUVData(int index, int iLenth, byte[] pData) {

    }

    @Override
    public boolean checkSDCard() {
        // Always reports that an SD card is available.
        return true;
    }

    @Override
    public void onDeleteFile(boolean isSuccess) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

        /**
         * The first delivery only records the network type, so the receiver's initial callback
         * does not restart playback.
         */
        private boolean isInit = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Network changes are ignored while another activity is on top.
            if (!XUtils.isTopActivity(context, WbsMonitorActivity.class.getName())) {
                return;
            }
            // Clears every pending runnable on the shared handler, so only the latest network
            // change is handled.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    if (connectivityManager == null) return;
                    NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeInfo != null) {
                        // The type is recorded before the first-delivery check, so it is kept on
                        // the first delivery too.
                        currentNetWorkType = activeInfo.getType();
                        if (isInit) {
                            isInit = false;
                            return;
                        }
                        if (activeInfo.isConnected() && activeInfo.isAvailable()) {
                            // For this device type, only the first player is stopped, the selected
                            // device is logged out and the screen goes back to portrait. Other
                            // devices stop all players and start them again.
                            if(IdrDefine.isIDR( mDevTypes[ 0 ])){
                                mMonitorPlayers[ 0 ].stop();
                                FunSDK.DevLogout(-1,mDevIds[ mSurface.getSelectedId() ] , 0);
                                mScreenOrientationManager.portraitScreen(WbsMonitorActivity.this, true);
                            }else {
                                stopPlayers();
                                startPlayers(-1);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

}
