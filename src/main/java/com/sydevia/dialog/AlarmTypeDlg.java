/*
 * Presents a dialog that edits what a device does on a motion alarm: snapshot, recording, voice
 * prompt and, when the device reports the ability, an alarm-output light with a hold time. The
 * host passes an AlarmInfoBean to show, which copies its EventHandler flags onto the check boxes.
 * The title bar's right button writes the boxes back into that same bean, sends it to the device
 * as Detect.MotionDetect and copies the snapshot and record settings to each consumer sensor. The
 * save reply reaches OnFunSDKResult, which hands a slash-joined summary string to the OnSetTypeLs
 * listener. The bell and light-time screens are started for result on the host activity, so their
 * choices come back only through setVoiceType and setAlarmLightTime.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.BrowserLanguageBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XMSeekBar;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.devset.alarm.view.AlarmLightTimeActivity;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.manager.ConfigManager;
import com.sydevia.utils.DevLanguageUtils;
import com.sydevia.xinterface.OnConfigViewListener;

import java.io.Serializable;

public class AlarmTypeDlg extends BaseDlg implements OnConfigViewListener, DialogInterface.OnDismissListener{
	/**
	 * Request codes for the screens started on the host activity. The light-time screen is
	 * launched with the literal 101, which equals ALARM_TIME_SELECT_REQUEST.
	 */
	public static final int BELL_SELECT_REQUEST = 100;
	public static final int ALARM_TIME_SELECT_REQUEST = 101;

	private int mUserId;
	private Activity  mActivity;
	private String mDevId     ;
	/**
	 * The bean passed to show, held by reference. saveConfig changes it in place, so the caller's
	 * object changes too.
	 */
	private AlarmInfoBean    mAlarmInfo ;
	/**
	 * Voice tip list from the Ability.VoiceTipType reply. It stays null until onSuccess receives
	 * it, and while it is null the bell screen cannot be opened.
	 */
	private VoiceTipTypeBean mVoiceTipBeans;

	private XTitleBar mTitle   ;
	private CheckBox  mAlarmImg    ;
	private CheckBox  mAlarmVideo  ;
	private CheckBox  mAlarmVoice  ;
	private LinearLayout mLlDeviceBellNext;
	private ListSelectItem mLsiAlarmFlashingLight;
	private RelativeLayout mRlDeviceBell;
	private TextView mTvBellName;
	private XMSeekBar mXbLightTime;
	private ConfigManager mConfigManager;
	private OnSetTypeLs mOnSetTypeLs;
	/**
	 * Summary text built by saveConfig and passed to the listener only when the save reply
	 * succeeds.
	 */
	private String mType;
	private HandleConfigData<Object> mConfigData;

	/**
	 * Builds the views and queries device abilities at once. Nothing is shown until show is called
	 * with a bean.
	 */
	public AlarmTypeDlg(Activity activity, String devId) {
		mActivity = activity;
		mDevId    = devId;
		initView();
		initData();
	}

	/////////////////////////////////////////////////////////
	////////////////////////// 初始化 /////////////////////////
	/////////////////////////////////////////////////////////

	private void initView(){
		mDlg = new Dialog(mActivity, R.style.MyDialog);
		// The dismiss listener removes the config manager listener that show adds.
		mDlg.setOnDismissListener(this);

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.dlg_alarm_type, null);

		mTitle     = (XTitleBar) view.findViewById(R.id.alarm_type_title);
		mAlarmImg  = (CheckBox)  view.findViewById(R.id.alarm_img  );
		mAlarmVideo= (CheckBox)  view.findViewById(R.id.alarm_video);
		mAlarmVoice= (CheckBox)  view.findViewById(R.id.alarm_voice);
		mRlDeviceBell = view.findViewById(R.id.alarm_enable_ll);
		mLlDeviceBellNext = view.findViewById(R.id.ll_next);
		mTvBellName = view.findViewById(R.id.tv_dev_beep);
		mLsiAlarmFlashingLight = view.findViewById(R.id.lsi_alarm_flashing_light);

		BaseActivity.initItemLaguage(GetRootLayout(view));

		mDlg.setContentView(view);
		initStatusBar((ViewGroup) view);

		initListener();
	}

	private boolean hasChanged() {
		try {
			// Compares each control with the bean's EventHandler flags. Any exception is swallowed
			// and treated as no change, for example when mAlarmInfo is still null before show.
			return mAlarmImg.isChecked() != mAlarmInfo.EventHandler.SnapEnable
					|| mAlarmVideo.isChecked() != mAlarmInfo.EventHandler.RecordEnable
					|| mAlarmVoice.isChecked() != mAlarmInfo.EventHandler.VoiceEnable
					|| (mLsiAlarmFlashingLight.getRightValue() == 1) != mAlarmInfo.EventHandler.AlarmOutEnable;
		} catch (Exception e) {}
		return false;
	}

	private void initListener() {
		mTitle.setLeftClick(() -> dealWithTitleLeftClick());
		mTitle.setRightIvClick(() -> dealWithTitleRightClick());
		mLlDeviceBellNext.setOnClickListener(v->{
			dealWithDevBellNext();
		});
		// Tapping the left image flips the light value between 1 and 0, and tapping the title
		// forwards to the same handler. Tapping elsewhere on the row opens the light-time screen.
		mLsiAlarmFlashingLight.getImageLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLsiAlarmFlashingLight.setLeftImage(mLsiAlarmFlashingLight.getLeftValue() == 1 ? 0 : 1);
			}
		});
		mLsiAlarmFlashingLight.getTitleView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLsiAlarmFlashingLight.getImageLeft().performClick();
			}
		});
		mLsiAlarmFlashingLight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, AlarmLightTimeActivity.class);
				// Reads the hold time from the bean, so show must have been called first. The
				// chosen value comes back through setAlarmLightTime.
				intent.putExtra("alarmLightTime", mAlarmInfo.EventHandler.AlarmOutLatch);
				mActivity.startActivityForResult(intent, 101);
			}
		});
	}

	private void initData() {
		// This registers for OnFunSDKResult callbacks, including the reply to DevSetConfigByJson,
		// until release.
		mUserId = FunSDK.RegUser(this);
		mConfigData = new HandleConfigData<>();

		// Gets a ConfigManager keyed by this class name and device. Its replies arrive in
		// onSuccess and onFailed.
		mConfigManager = ConfigManager.getInstance(mActivity, getClass().getName(),
				mDevId, this);

		//设备支持报警语音提示时，显示设备铃声选项
		if (FunSDK.GetDevAbility(mDevId, "OtherFunction/SupportAlarmVoiceTips") > 0)
			mRlDeviceBell.setVisibility(View.VISIBLE);

		// For devices with typed voice tips, sends the app's language type under BrowserLanguage
		// during construction, before show asks for the tip list.
		if (FunSDK.GetDevAbility(mDevId, "OtherFunction/SupportAlarmVoiceTipsType") > 0) {
			BrowserLanguageBean browserLanguageBean = new BrowserLanguageBean();
			browserLanguageBean.setBrowserLanguageType(DevLanguageUtils.getLanguageType());
			mConfigManager.sendCmd("BrowserLanguage", 1040, HandleConfigData.getSendData("BrowserLanguage", "0x08", browserLanguageBean), null,0,false);
		}
		// The light row is visible only with the AlarmOutUsedAsLed ability. getConfig and
		// saveConfig check this visibility before they touch AlarmOutEnable.
		if (FunSDK.GetDevAbility(mDevId, "OtherFunction/AlarmOutUsedAsLed") > 0) {
			mLsiAlarmFlashingLight.setVisibility(View.VISIBLE);
		} else {
			mLsiAlarmFlashingLight.setVisibility(View.GONE);
		}
	}

	/////////////////////////////////////////////////////////
	////////////////////////// 事物监听器 /////////////////////
	/////////////////////////////////////////////////////////

	/**
	 * XTitleBar 左侧点击事件。此处表退出编辑模式
	 */
	private void dealWithTitleLeftClick() {
		// With unsaved edits, only the prompt's confirm handler closes the dialog, and that path
		// does not save.
		if(hasChanged()){
			XMPromptDlg.onShow(mActivity, FunSDK.TS("save_tip"), v -> {
				mDlg.dismiss();
				mTitle.setLeftBtnValue(0);
			}, null);
		}else{
			mDlg.dismiss();
			mTitle.setLeftBtnValue(0);
		}
	}

	/**
	 * XTitleBar 右侧点击事件。此处表保存数据
	 */
	private void dealWithTitleRightClick(){
		// The dismiss removes the config listener. The save reply still arrives, because the
		// FunSDK registration lasts until release.
		saveConfig();
		mDlg.dismiss();
	}

	/**
	 * "设备报警语音"选项点击事件。此处表跳转到铃声选项界面
	 */
	private void dealWithDevBellNext(){
		if(mVoiceTipBeans != null){
			Intent intent = new Intent(mActivity, DeviceAlarmBellActivity.class);
			// Cast to Serializable so the list can travel as an intent extra.
			intent.putExtra("voiceTips", (Serializable) mVoiceTipBeans.getVoiceTips());
			intent.putExtra("devId", mDevId);
			// Opening the bell chooser checks the voice box, so the next save sends VoiceEnable as
			// true.
			mAlarmVoice.setChecked(true);
			mActivity.startActivityForResult(intent, BELL_SELECT_REQUEST);
		}else{
			Toast.makeText(mActivity, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
		}
	}

	/////////////////////////////////////////////////////////
	////////////////////////// 核心代码 /////////////////////
	/////////////////////////////////////////////////////////

	/**
	 * 把数据设置到界面布局上
	 */
	private void getConfig(){

		if(mAlarmInfo != null){
			// A box is checked only when its flag is set and its mask parses above zero. For
			// example, SnapEnable true with a mask that parses to 0 shows the box unchecked.
			mAlarmImg.setChecked( isSnapEnable() );
			mAlarmVideo.setChecked( isRecordEnable() );
			mAlarmVoice.setChecked( mAlarmInfo.EventHandler.VoiceEnable );
			if (mLsiAlarmFlashingLight.getVisibility() == View.VISIBLE) {
				mLsiAlarmFlashingLight.setLeftImage(mAlarmInfo.EventHandler.AlarmOutEnable ? 1 : 0);
				mLsiAlarmFlashingLight.setRightText(mAlarmInfo.EventHandler.AlarmOutLatch + FunSDK.TS("s"));
			}
		}

		// The tip list is requested only while the bell arrow row is visible, and onSuccess makes
		// that row visible on jsonId 2. The placeholder text stays until onSuccess or onFailed
		// replaces it.
		if(mLlDeviceBellNext.getVisibility() == View.VISIBLE) {
			mConfigManager.updateConfig("Ability.VoiceTipType", -1, VoiceTipTypeBean.class, true);
			mTvBellName.setText(FunSDK.TS("Getting_Config"));
		}
	}

	/**
	 * 把界面布局上的数据保存到对象上
	 */
	private void saveConfig(){
		if(mAlarmInfo != null){
			mAlarmInfo.EventHandler.SnapEnable = mAlarmImg.isChecked();
			if (mAlarmInfo.EventHandler.SnapEnable)
			{
				// Bit 0 of the mask follows the check box and the other bits are kept. For
				// example, a mask that parses to 6 becomes 7 when checked, and 7 becomes 6 when
				// unchecked. The record mask below works the same way.
				mAlarmInfo.EventHandler.SnapShotMask = G.getHexFromInt(G.getIntFromHex(mAlarmInfo.EventHandler.SnapShotMask) | 0x00000001);
				System.out.println(mAlarmInfo.EventHandler.SnapShotMask);
			}else
			{
				mAlarmInfo.EventHandler.SnapShotMask = G.getHexFromInt(G.getIntFromHex(mAlarmInfo.EventHandler.SnapShotMask) & 0xFFFFFFFE);
			}
			mAlarmInfo.EventHandler.RecordEnable = mAlarmVideo.isChecked();
			if (mAlarmInfo.EventHandler.RecordEnable)
			{
				mAlarmInfo.EventHandler.RecordMask = G.getHexFromInt(G.getIntFromHex(mAlarmInfo.EventHandler.RecordMask) | 0x00000001);
			}else {
				mAlarmInfo.EventHandler.RecordMask = G.getHexFromInt(G.getIntFromHex(mAlarmInfo.EventHandler.RecordMask) & 0xFFFFFFFE);
			}
			mAlarmInfo.EventHandler.VoiceEnable = mAlarmVoice.isChecked();
			// When the light row is hidden, AlarmOutEnable keeps its loaded value.
			if (mLsiAlarmFlashingLight.getVisibility() == View.VISIBLE) {
				mAlarmInfo.EventHandler.AlarmOutEnable = mLsiAlarmFlashingLight.getLeftValue() == 1;
			}
			// Only the image and video labels get a trailing slash, and a final slash is trimmed
			// below. For example, snapshot and record alone give "img/video/", which is trimmed to
			// "img/video" (translated labels).
			StringBuilder builder = new StringBuilder();
			if (mAlarmInfo.EventHandler.SnapEnable) {
				builder.append(FunSDK.TS("type_img")).append("/");
			}
			if (mAlarmInfo.EventHandler.RecordEnable) {
				builder.append(FunSDK.TS("type_video")).append("/");
			}
			if (mAlarmInfo.EventHandler.VoiceEnable) {
				builder.append(FunSDK.TS("Beep"));
			}
			if (mLsiAlarmFlashingLight.getVisibility() == View.VISIBLE && mAlarmInfo.EventHandler.AlarmOutEnable) {
				builder.append(FunSDK.TS("TR_Alarm_Flashing_Light"));
			}
			mType = builder.toString();
			if (mType.endsWith("/")) {
				mType = mType.substring(0, mType.length() - 1);
			}
			// Sends the whole bean under the full Detect.MotionDetect name. The reply arrives in
			// OnFunSDKResult, which also closes the loading dialog shown next.
			FunSDK.DevSetConfigByJson(mUserId, mDevId, "Detect.MotionDetect", mConfigData.getSendData(BaseActivity.getFullName("Detect.MotionDetect"), mAlarmInfo) ,0, 8000,0);
			LoadingDialog.getInstance(mActivity).show();
			// With sensor alarm support, copies the snapshot and record flags and masks into every
			// cached sensor config. It then sends one SetConsSensorAlarm command per sensor to the
			// current device. Voice and light settings are not copied.
			if (DataCenter.getInstance().isSupportSensorAlarm()) {
				ConsumerSensorAlarm sensorAlarm = DataCenter.getInstance().getSensorAlarmInfo();
				if (sensorAlarm != null) {
					if (sensorAlarm.SensorDevCfgList != null) {
						for (int i = 0; i < sensorAlarm.SensorDevCfgList.size(); i++) {
							SensorDevCfgList cfgList = sensorAlarm.SensorDevCfgList.get(i);
							cfgList.ConsSensorAlarm.EventHandler.SnapEnable = mAlarmInfo.EventHandler.SnapEnable;
							cfgList.ConsSensorAlarm.EventHandler.SnapShotMask = mAlarmInfo.EventHandler.SnapShotMask;
							cfgList.ConsSensorAlarm.EventHandler.RecordEnable = mAlarmInfo.EventHandler.RecordEnable;
							cfgList.ConsSensorAlarm.EventHandler.RecordMask = mAlarmInfo.EventHandler.RecordMask;
							OPConsumerProCmdBean sendBean = new OPConsumerProCmdBean();
							sendBean.Cmd = "SetConsSensorAlarm";
							sendBean.Arg1 = cfgList.DevID;
							sendBean.ConsSensorAlarm = cfgList.ConsSensorAlarm;
							FunSDK.DevCmdGeneral(mUserId, DataCenter.getInstance().getCurDevId(),
									2046, "SetConsSensorAlarm", -1, 8000,
									HandleConfigData.getSendData("OPConsumerProCmd", "0x08", sendBean).getBytes(), -1, 0);
						}
					}
				}
			}
		}
	}

	private boolean isSnapEnable(){
		return mAlarmInfo.EventHandler.SnapEnable && G.getIntFromHex(mAlarmInfo.EventHandler.SnapShotMask) > 0;
	}

	private boolean isRecordEnable(){
		return mAlarmInfo.EventHandler.RecordEnable && G.getIntFromHex(mAlarmInfo.EventHandler.RecordMask) > 0;
	}

	/////////////////////////////////////////////////////////
	////////////////////////// 数据接收器 /////////////////////
	/////////////////////////////////////////////////////////

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Every reply closes the loading dialog, including replies to the sensor commands. A
		// negative arg1 is an error that ErrorManager shows.
		LoadingDialog.getInstance(mActivity).dismiss();
		if(msg.arg1 < 0){
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
			return 0;
		}

		switch(msg.what){
			case 5129:
				// Only a successful Detect.MotionDetect reply reports the summary. setTypeLs must
				// have been called before a save.
				if("Detect.MotionDetect".equals(msgContent.str)){
					Toast.makeText(mActivity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
					mOnSetTypeLs.setType(this.mType);
				}
			default: break;
		}
		return 0;
	}

	public boolean isShowing() {
		if (mDlg != null) {
			return mDlg.isShowing();
		}
		return false;
	}

	public void dismiss() {
		if (mDlg != null) {
			mDlg.dismiss();
		}
	}

	/**
	 * Unregisters the dialog and its config manager from FunSDK. The host calls this when it is
	 * destroyed, not on dismiss, because the save reply arrives after the dialog is dismissed.
	 */
	public void release() {
		FunSDK.UnRegUser(mUserId);
		mConfigManager.removeListener(getClass().getName());
	}

	public void show(AlarmInfoBean alarmBean){
		// The bean is set before getConfig reads it. The listener is added again on each show
		// because onDismiss removes it.
		mAlarmInfo = alarmBean;
		getConfig();
		if(mDlg != null){
			mDlg.show();
		}
		mConfigManager.addListener(getClass().getName(), this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onFailed(String methodName, int resultId) {
		// Only a failure of the voice tip query with resultId 0 changes the bell label.
		if(resultId == 0 && StringUtils.contrast(methodName, "Ability.VoiceTipType")){
			mTvBellName.setText(FunSDK.TS("TR_Get_F"));
		}
	}

	@Override
	public void onSuccess(String msgName, int jsonId) {
		// jsonId 0 with the voice tip reply stores the list and labels the current bell. jsonId 2
		// reveals the bell arrow row.
		if(jsonId == 0) {
            if (StringUtils.contrast(msgName, "Ability.VoiceTipType")) {
                mVoiceTipBeans = (VoiceTipTypeBean) mConfigManager.getConfig(msgName);
                if(mVoiceTipBeans != null){
                    dealWithVoiceName();
                }
            }
        }else if(jsonId == 2){
            mLlDeviceBellNext.setVisibility(View.VISIBLE);
        }
	}

	private void dealWithVoiceName(){
		if(mVoiceTipBeans != null){
			// Shows the text of the tip whose enum equals the bean's VoiceType. With no match the
			// label keeps its earlier text, and with duplicates the last match wins.
			for (VoiceTipBean voiceTipBean: mVoiceTipBeans.getVoiceTips()) {
				if(voiceTipBean.getVoiceEnum() == mAlarmInfo.EventHandler.VoiceType){
					mTvBellName.setText(voiceTipBean.getVoiceText());
				}
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(mConfigManager != null){
			mConfigManager.removeListener(getClass().getName());
		}
	}

	public void setVoiceType(int bellSelectType) {
		// Needs a bean from show. It changes only the local bean, which is sent on the next save.
		mAlarmInfo.EventHandler.VoiceType = bellSelectType;
		dealWithVoiceName();
	}

	public void setAlarmLightTime(int lightTime) {
		// Updates the bean and the row text together. The device receives the value only on the
		// next save.
		mAlarmInfo.EventHandler.AlarmOutLatch = lightTime;
		mLsiAlarmFlashingLight.setRightText(lightTime + FunSDK.TS("s"));
	}

	public void setTypeLs(final OnSetTypeLs onSetTypeLs) {
		this.mOnSetTypeLs = onSetTypeLs;
	}

	public interface OnSetTypeLs{
		public void setType(String type);
	}
}
