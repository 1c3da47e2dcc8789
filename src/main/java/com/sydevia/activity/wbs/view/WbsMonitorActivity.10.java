package com.sydevia.activity.wbs.view;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.componentview.DoubleLightBoxCameraView;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.componentview.WhileLightView;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.ManualAlarmDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.TipManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.device.DevSystemInfoManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.FileUtils;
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

/**
 * Monitor screen for one or more players in a MultiWinLayout; most callbacks act on the player in
 * the selected window.
 */
public class WbsMonitorActivity extends BasePermissionActivity implements
		 ButtonCheck.OnButtonClickListener,
		MultiWinLayout.OnMultiWndListener,
		OnPlayStateListener,
		VideoBufferEndListener,
		PtzControlListener,
		MonitorPlayInifoListener,
		CompoundButton.OnCheckedChangeListener,
		StateChangeListener, TimeSettingListener,
		OnUserFrameListener,
		OnMediaFileOperationListener,
		OnUpdateSurfaceViewListener,
		WbsMonitorContract.IMonitorView,
		View.OnLongClickListener,
		Dev4GSignalManager.OnDevSignalListener,
		DevAbilityManager.OnDevAbilityListener,
		CheckDevLoginManager.CheckDevLoginListener,
		VideoRateManager.OnVideoRateListener,
		SensorChangeContract.ISensorChangeView
 {

	private DevAbilityManager devAbilityManager;

	private int mFlag = 0;

	private String mSharePath;

	private WbsMonitorBottomFragment mMonitorBottomFragment;

	/**
	 * Bound to the looper of the thread that builds the activity; the manual-alarm stop button
	 * clears every pending callback on it.
	 */
	private Handler mWbsHandler = new Handler(Looper.myLooper());

	private boolean isNeedChangeStream;
	private CheckBox mCbLightSwitch;
	private CheckBox mCbManualSwitch;
	private boolean mIsSupportDev4G;

	private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();
	private DoorLockFragment mDoorLockFragment;
	private boolean mIsCloudStateChecked;
	private IntelliAlertAlarmBean mIntelliAlertAlarmBean;
	private ManualAlarmDlg manualAlarmDlg;
	//全景
	private PanoramaView mPanoramaView;
	private ImageView mShowPanorama;

	private int[] mDevChnIds;
	private String[] mDevIds;
	private MonitorPlayer[] mMonitorPlayers;
	private TextView mShowRate;
	private MultiWinLayout mSurface;
	private XMScaleSeekBar sbVideoScale;
	private SensorChangePresenter sensorChangePresenter;
	private ExtraSpinner<Integer> spExtraSensorSel;
	/**
	 * Single-window mode is mWndCount == 1; isFinishPwdErrorCancel returns true only then.
	 */
	private int mWndCount = 4;
	/**
	 * Cleared only after one stream/scale mismatch has been corrected, so that correction runs at
	 * most once.
	 */
	private boolean mFirstOpen = true;

	/**
	 * The dialog closes on every result, but mFlag becomes 1 only for a non-empty path with rslt
	 * >= 0.
	 */
	@Override
	public void onMediaSave(int rslt, String sharePath, int channel) {
		dismissDialog();
		mSharePath = sharePath;
		if (StringUtils.isNotEmpty(mSharePath)) {
			if (rslt >= 0) {
				showOperateMsg(false, mSharePath, "snapshot_notice");
				mFlag = 1;
			}
		}
	}


	@Override
	public void updateCallBack() {
		onFrameCallBack(null, null);
	}
	@Override
	public void onShowPanorama(boolean isPano,Bitmap panoramaBitmap,int panoW,int panoH) {
		mShowPanorama.setVisibility(isPano?View.VISIBLE:View.GONE);
		// Stored per device by appending its id to the key, and stored even when false so the flag
		// is cleared for non-panoramic devices.
		SPUtil.getInstance(this).setSettingParam("is_support_panoramicPTZ" + GetCurDevId(),isPano);
		if(isPano) {
			if (panoramaBitmap != null) {
				String showPath = MyApplication.PATH_PHOTO_TEMP + File.separator + mDevIds[mSurface.getSelectedId()] + "_Panoramic" + "_0.jpg";
				SPUtil.getInstance(this).setSettingParam("is_monitor_page_show_panorama" + GetCurDevId(),true);
				mPanoramaView.setVisibility(View.VISIBLE);
				// The indicator is shown, placed at the saved snapshot path and hidden again, so
				// it starts positioned but invisible.
				mPanoramaView.initPanoramaView(9,panoW,panoH);
				mPanoramaView.setBitmap(panoramaBitmap);
				mPanoramaView.showIndicator(0);
				mPanoramaView.moveIndicator(showPath);
				mPanoramaView.hideIndicator();
				mPanoramaView.setShowTouchFlag(true);

			}else {
				SPUtil.getInstance(this).setSettingParam("is_monitor_page_show_panorama" + GetCurDevId(),false);
			}
		}
	}

	@Override
	public void onPanoramaPTZStart() {
		mPanoramaView.showIndicator(0);
	}

	@Override
	public void onPanoramaPTZMove(String filepath) {
		// The indicator is moved only when the frame file already exists.
		if (FileUtils.isFileExist(filepath)){
			mPanoramaView.moveIndicator(filepath);

		}
	}

	@Override
	public void onPanoramaPTZEnd() {
		mPanoramaView.hideIndicator();
	}

	@Override
	public boolean isFinishPwdErrorCancel() {
		return mWndCount == 1;
	}

	@Override
	public void onDevSignal(String devId, boolean isSupport4G, int signalLevel) {
		for (MonitorPlayer player : mMonitorPlayers) {
			if (player == null) {
				continue;
			}
			// Substring match: every player whose id contains devId is handled, not only an equal
			// id.
			if (StringUtils.contains(player.getDevId(), devId)) {
				if (isSupport4G) {
					dealWithDev4GSignal(signalLevel, player);
				} else {
					// The Wi-Fi route info request goes only to non-4G devices that report this
					// ability.
					if (FunSDK.GetDevAbility(devId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
						FunSDK.DevCmdGeneral(GetId(), devId, 1020,
								"WifiRouteInfo", -1, 8000, null, 0,
								player.getlPlayHandle());
					}
				}
			}
		}
	}

	@Override
	public boolean onDevAbilitySupport(String devId, int chnId, Object ability, boolean resultFlag) {
		// The bottom fragment is told only when the ability query failed.
		if (mMonitorBottomFragment != null) {
			if (!resultFlag) {
				mMonitorBottomFragment.updateDevAbilityResult();
			}
		}
		if (ability instanceof ChannelSystemFunction) {
			ChannelSystemFunction chnSysFun = (ChannelSystemFunction) ability;
			// White light takes precedence: this branch always sets a new view, while the
			// IntellAlertAlarm and LP4G branches only fill an empty one.
			if (chnSysFun.isSupport("SupportCameraWhiteLight", chnId)
					&& DataCenter.getInstance().hasPermissionModifyConfig(devId)) {
				boolean isDoubleLensSupport = devAbilityManager.isDevAbilitySupport(devId, chnId, "SupportDoubleLightBoxCamera", true);
				for (MonitorPlayer player : mMonitorPlayers) {
					// Only the first player matching device and channel gets the view.
					if (devId.equals(player.getDevId()) && chnId == player.getChannelId()) {
						if (isDoubleLensSupport) {
							player.setExtendFunctionView(new DoubleLightBoxCameraView(this, player.getDevId()));
						} else {
							player.setExtendFunctionView(new WhileLightView(this, player.getDevId()));
						}
						break;
					}
				}
				dealWithSupportLightSwitch(mSurface.getSelectedId());
			} else if(chnSysFun.isSupport("IntellAlertAlarm", chnId)
					&& DataCenter.getInstance().hasPermissionModifyConfig(devId)) {
				for (MonitorPlayer player : mMonitorPlayers) {
					if (devId.equals(player.getDevId()) && chnId == player.getChannelId()&&player.getExtendFunctionView() == null) {
						player.setExtendFunctionView(new WhileLightView(this, player.getDevId(), false));
						break;
					}
				}
				dealWithSupportLightSwitch(mSurface.getSelectedId());
			}
		} else if (ability instanceof SystemFunctionBean) {
			// Permission is checked for the selected window's device, not the devId of this
			// callback.
			if(!DataCenter.getInstance().hasPermissionModifyConfig(mDevIds[mSurface.getSelectedId()])) {
				mCbManualSwitch.setVisibility(View.GONE);
				if (mMonitorBottomFragment != null) {
					mMonitorBottomFragment.setLightSetEnable(mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false);
				}
			} else {
				SystemFunctionBean bean = (SystemFunctionBean) ability;
				// chnId -1 is the device-level result. The alarm config is requested only while no
				// alarm bean is held, and the manual switch then replaces the light switch.
				if(chnId == -1 && mIntelliAlertAlarmBean == null && bean.AlarmFunction.ManuIntellAlertAlarm) {
					FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
					mCbManualSwitch.setVisibility(View.VISIBLE);
					mCbManualSwitch.setChecked(false);
					if(mCbLightSwitch.getVisibility() == View.VISIBLE) {
						mCbLightSwitch.setVisibility(View.GONE);
					}
					// The dialog is built once and hidden at once. Stop unchecks the switch, stops
					// the alarm, hides the dialog and drops all pending handler work.
					if(manualAlarmDlg == null) {
						manualAlarmDlg = new ManualAlarmDlg(this);
						manualAlarmDlg.setCancelable(false)
								.setClickStopButton((v)-> {
									mCbManualSwitch.setChecked(false);
									startManualAlarm(false);
									manualAlarmDlg.onDismiss();
									mWbsHandler.removeCallbacksAndMessages(null);
								});
						manualAlarmDlg.onDismiss();
					}
				}
				// Per-channel flags are keyed as name + devId + chnId, for example
				// "SupportScaleTwoLens" + devId + "0"; checkSupportChangeSensor and the sensor
				// callbacks read them back.
				if(chnId >= 0) {
					SPUtil.getInstance(this).setSettingParam("MultiLensTwoSensor" + devId + chnId, bean.OtherFunction.MultiLensTwoSensor);
					SPUtil.getInstance(this).setSettingParam("MultiLensThreeSensor" + devId + chnId,bean.OtherFunction.MultiLensThreeSensor);
					SPUtil.getInstance(this).setSettingParam("SupportScaleTwoLens" + devId + chnId, bean.OtherFunction.SupportScaleTwoLens);
					SPUtil.getInstance(this).setSettingParam("SupportScaleThreeLens" + devId + chnId,bean.OtherFunction.SupportScaleThreeLens);
					if (bean.OtherFunction.LP4GSupportDoubleLightSwitch) {
						for (MonitorPlayer player : mMonitorPlayers) {
							if (devId.equals(player.getDevId()) && chnId == player.getChannelId()&&player.getExtendFunctionView() == null) {
								player.setExtendFunctionView(new WhileLightView(this, player.getDevId(), false));
								break;
							}
						}
						dealWithSupportLightSwitch(mSurface.getSelectedId());
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onGetSensorResult(String devId, SensorInfoBean scaleResult) {
		MonitorPlayer monitorPlayer = mMonitorPlayers[mSurface.getSelectedId()];
		if (monitorPlayer != null && devId.equals(monitorPlayer.getDevId())) {
			boolean twoSupport = SPUtil.getInstance(this).getSettingParam(
					"SupportScaleTwoLens" + devId + monitorPlayer.getChannelId(), false);
			boolean threeSupport = SPUtil.getInstance(this).getSettingParam(
					"SupportScaleThreeLens" + devId + monitorPlayer.getChannelId(), false);
			if (twoSupport || threeSupport) {
				int newSensorId = 0;
				// Stream 0 takes the main sensor, 1 the extra one; any other type leaves sensor 0.
				if (monitorPlayer.getStreamType() == 0) {
					newSensorId = scaleResult.getSensorMain();
				} else if (monitorPlayer.getStreamType() == 1) {
					newSensorId = scaleResult.getSensorExtra();
				}
				sensorChangePresenter.setCurSensorId(newSensorId);
				// On first open, a scale stream differing from the playing stream is pushed to the
				// device once with the current progress.
				if (mFirstOpen) {
					int streamType = monitorPlayer.getStreamType();
					if (streamType != scaleResult.getScaleStream()) {
						sensorChangePresenter.ctrlVideoScale(devId, monitorPlayer.getStreamType(),
								sensorChangePresenter.getProgress(), monitorPlayer.getChannelId(), 1);
						mFirstOpen = false;
					}
				}

			}
		}

		// The UI is refreshed even when the result belongs to another device;
		// updateSensorUIByScale does its own device check.
		updateSensorUIByScale(devId);
	}

	private void updateSensorUIByScale(String devId) {

		sbVideoScale.setProgress(sensorChangePresenter.getProgress());
		MonitorPlayer monitorPlayer = mMonitorPlayers[mSurface.getSelectedId()];
		if (monitorPlayer != null && devId.equals(monitorPlayer.getDevId())) {
			boolean twoSupport = SPUtil.getInstance(this).getSettingParam(
					"SupportScaleTwoLens" + devId + monitorPlayer.getChannelId(), false);
			boolean threeSupport = SPUtil.getInstance(this).getSettingParam(
					"SupportScaleThreeLens" + devId + monitorPlayer.getChannelId(), false);
			// Local zoom limits apply only to channels without scale-lens support.
			if (!(twoSupport || threeSupport)) {
				if (sensorChangePresenter.getScaleList() != null) {// 缩放值列表为空时不处理
					int sensorId = sensorChangePresenter.getCurSensorId();
					if (sensorId > 0) {//多镜头
						// Multi-lens: the limit is shared across sensors, e.g. min scale 3.0 with
						// sensorId 2 gives (1 + 3.0) / 2 = 2.0.
						monitorPlayer.setMaxScale((1.0F + sensorChangePresenter.getMinScale(sensorId)) / sensorId);
					} else {
						monitorPlayer.setMaxScale(1.0F + sensorChangePresenter.getMaxScale(sensorId));
					}
				}
				monitorPlayer.setScale(sensorChangePresenter.getCurScale());
			}

		}
	}

	@Override
	public void onSetSensorResult(String devId, boolean canChange) {
		try {
			if (canChange) {
				// changeStream runs once per request because the flag is cleared right after.
				if (isNeedChangeStream) {
					getLoadingDlg().dismiss();
					changeStream();
					isNeedChangeStream = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onInitSensor(String devId, ArrayList<Float> scales) {
		updateSensorUIByScale(devId);
	}

	@Override
	public void onSetScaleResult(String devId, float scale, boolean success) {
		// The flag is cleared even when setting the scale failed, so no stream change follows a
		// failure.
		if (isNeedChangeStream) {
			getLoadingDlg().dismiss();
			if (success) {
				changeStream();
			}
			isNeedChangeStream = false;
		}
	}

	@Override
	public void showWaiting(boolean cancelEnable) {

		// true shows the loading dialog, false dismisses it.
		if (cancelEnable) {
			getLoadingDlg().show();
		} else {
			getLoadingDlg().dismiss();
		}
	}

	@Override
	public void onDevLoginResult(String devId, boolean loginResult, int errDevCode) {
		// A failed login leaves the screen unchanged.
		if (loginResult) {
			initDevChnManager();
			initDevBatteryManager();
			playAll();
		}
	}

	@Override
	public void onAllVideoRate(long totalRate) {
		// A zero total keeps the last displayed rate.
		if (totalRate != 0) {
			mShowRate.setText(FileUtils.FormetFileSize(totalRate) + "/S");
		}
	}

	private void checkSupportChangeSensor() {
		// Scale bar and PIP button exist only in single-window mode.
		if (!isSingleWnd()) {
			sbVideoScale.setVisibility(View.GONE);
			SetViewVisibility(R.id.iv_show_pip,View.GONE);
			return;
		}
		String devId = mMonitorPlayers[mSurface.getSelectedId()].getDevId();
		int channelId = mMonitorPlayers[mSurface.getSelectedId()].getChannelId();
		boolean twoSensor = SPUtil.getInstance(this).getSettingParam("MultiLensTwoSensor" + devId + channelId, false);
		boolean threeSensor = SPUtil.getInstance(this).getSettingParam("MultiLensThreeSensor" + devId + channelId, false);
		boolean twoScale = SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + devId + channelId, false);
		boolean threeScale = SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + devId + channelId, false);
		// Two sensors if either two-lens flag is set, otherwise three.
		if (twoScale || threeScale) {
			if (twoSensor || twoScale) {
				sensorChangePresenter.setSensorCount(2);
			} else {
				sensorChangePresenter.setSensorCount(3);
			}
			// Labels and data are paired by index; -1 is the close-PIP entry.
			String[] onesensor = {FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
			Integer[] dataSensor = {0, 1, -1};
			// Two sensors use 7 sub-steps, three use 19; the item count stays 18 in both cases.
			sbVideoScale.setSubCount(7);
			sensorChangePresenter.setSensorItemCount(18);

			if (sensorChangePresenter.getSensorCount() == 3) {
				onesensor = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"),
						FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
				dataSensor = new Integer[]{0, 1, 2, -1};
				sbVideoScale.setSubCount(19);
			}
			spExtraSensorSel.initData(onesensor, dataSensor, R.layout.adapter_extra_sensor_item);
			sbVideoScale.setVisibility(View.VISIBLE);
			int streamType = mMonitorPlayers[mSurface.getSelectedId()].getStreamType();
			// PIP stays hidden on a non-main stream or while the extra layout is visible.
			if (streamType != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
				SetViewVisibility(R.id.iv_show_pip,View.GONE);
			}
			sensorChangePresenter.initSensor(devId, streamType, channelId);
		} else {
			sbVideoScale.setVisibility(View.GONE);
			SetViewVisibility(R.id.iv_show_pip,View.GONE);
		}
	}

	private void checkSupportChnAbility(String devId) {
		// Loops over channel indices 0..length-1, not over the values in mDevChnIds.
		for (int chn = 0; chn < mDevChnIds.length; chn++) {
			devAbilityManager.updateDevAbilitySupport(devId, chn, "ChannelSystemFunction", true);
			devAbilityManager.updateDevAbilitySupport(devId, chn, "SystemFunction", true);
			DevSystemInfoManager.getInstance().getSystemInfo(devId, chn, new DevSystemInfoManager.OnSystemInfoListener() {

				@Override
				public void onSystemInfoResult(int chn, SystemInfoBean systemInfo) {
					// PTZ support is refreshed only when the reply's channel equals the selected
					// window index.
					if (chn == mSurface.getSelectedId() && systemInfo != null) {
						mMonitorBottomFragment.updatePtzSupport();
					}
				}

			});
		}
	}

	private void toggleDoorLockBottomView(String devId, int channelId, boolean open) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// One DoorLockFragment is reused across open and close.
		if(mDoorLockFragment == null) {
			mDoorLockFragment = DoorLockFragment.newInstance(false);
		}
		if(open) {
			fragmentManager.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).replace(R.id.fragment_container, mDoorLockFragment, DoorLockFragment.class.getName()).commitAllowingStateLoss();
			// Opening needs an entry for devId in mDoorLockAddedMaps with at least one DoorLockID;
			// the first one is shown.
			mDoorLockFragment.update(devId, mDoorLockAddedMaps.get(devId).DoorLockID.get(0), channelId);
		} else if(!open) {
			// Removal happens only while the tagged fragment is attached.
			if(fragmentManager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
				fragmentManager.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).remove(mDoorLockFragment).commit();
			}
		}
	}

	private void checkAndShowCloudStateTips() {
		// 4G devices get no cloud tips. Others are checked once per activity, and only for the
		// first device.
		if(mIsSupportDev4G) {
			return;
		}
		if (!mIsCloudStateChecked) {
			TipManager.getInstance().checkAndShowCloudNotOpenTip(mDevIds[0], this);
			TipManager.getInstance().checkAndShowCloudExprieTip(mDevIds[0], this);
			mIsCloudStateChecked = true;
		}
	}

	private void checkVoiceReplySupport(SystemFunctionBean systemFunctionBean) {
		if (systemFunctionBean != null) {
			SPUtil.getInstance(this).setSettingParam("SUPPORT_VOICE_REPLY" + mDevIds[mSurface.getSelectedId()], systemFunctionBean.OtherFunction.SupportQuickReply);
		}
	}

	private void dealWithSupportLightSwitch(int pos) {
		// Positions past the device list are ignored; failures while updating the light switch are
		// only logged.
		if (pos >= mDevIds.length) {
			return;
		}
		try {
			if (mMonitorPlayers[pos].getExtendFunctionView() != null) {
				showLightSwitch();
				initBottomLightViewTitle(pos);
			} else {
				mCbLightSwitch.setVisibility(View.GONE);
				if (mMonitorBottomFragment != null) {
					mMonitorBottomFragment.setLightSetEnable(mMonitorPlayers[pos].getChannelId(), false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
