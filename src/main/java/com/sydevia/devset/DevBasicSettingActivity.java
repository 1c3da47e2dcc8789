/*
 * Loads a device's basic settings through a chain of asynchronous FunSDK requests, lets the user
 * edit them, and writes them back. Each reply lands in OnFunSDKResult, which parses it into a
 * field and issues the next request, so the load order is set by the branches there and not by
 * initData alone; getConfig then fills the ListSelectItem rows from the collected beans. The title
 * bar's right icon runs saveConfig, which sends back every bean that was loaded, and the replies
 * to those sends chain on through channel title, OSD dot data, device info and language before the
 * screen finishes. Turn speed and PTZ direction flags are stored only in SPUtil preferences keyed
 * by the device id.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseConfigActivity;
import com.mobile.base.presenter.BasePresenter;
import com.mobile.main.DataCenter;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.Define;
import com.sydevia.utils.DeviceTypeUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DevBasicSettingActivity extends BaseConfigActivity implements AdapterView.OnItemSelectedListener {
	
	/**
	 * One parser shared by every reply; getObj returns the result of the latest getDataObj call,
	 * so each branch reads it right after parsing and before any other reply can reuse the parser.
	 */
	private HandleConfigData<Object> mConfigData;
	/**
	 * Camera parameters of the current channel; a reply may instead fill mCameraParamList, and
	 * getConfig then takes element 0 of that list. saveConfig sends Camera.Param only when this is
	 * non-null.
	 */
	private CameraParamBean mCameraParamInfo;
	private VideoWidgetBean mVideoWidgetBean;
	/**
	 * Channel names of every channel, indexed by channel id; it is read at GetCurChnId() only
	 * after a size check.
	 */
	private List<String> mChannelTitleInfo;
	private List<CameraParamBean> mCameraParamList;

	/**
	 * Whole General.Location.Language reply kept as JSON; the spinner edits its language key in
	 * place and the full object is sent back after the device info step.
	 */
	private	JSONObject mDeviceLanguageObject;
	/**
	 * Language names reported by the device; the language spinner's values are indices into this
	 * array.
	 */
	private String[] mDevLanguages;
	
	/**
	 * True until the first ChannelTitle reply is parsed; it tells the load reply apart from the
	 * reply that follows a save.
	 */
	private boolean isGetConfig = true;
	
	private FbExtraStateCtrlBean mFbExtraStateInfo;
	
	/**
	 * Created on first use from the OSD view size and reused for later sends.
	 */
	private SDK_TitleDot mTitleDot;
	/**
	 * Off-screen preview of the name; its pixels are what gets sent as TitleDot.
	 */
	private TextView mTvOSD;
	/** 控件 **/
	private XTitleBar mTitle;
	private ListSelectItem mListLamp;
	private ListSelectItem mListName;
	private ListSelectItem mListMirror;
	private ListSelectItem mListFlip;
	private ListSelectItem mListHorn;
	private ListSelectItem mListMic;
	private ListSelectItem mListDevLanguage;
	private ListSelectItem mListSpeedTurnRound;
	private ListSelectItem mListOperateSound;
	private ListSelectItem mListPtzLeft;
	private ListSelectItem mListPtzUp;
	private ListSelectItem mListDevImageSensibility;
	
	/** 控件对应的ExtraSpinner **/
	private ExtraSpinner<Integer> mExSpDevLanguage;
	private ExtraSpinner<Integer> mExSpSpeedTurnRound;
	
	private DevVolumeBean mDevHornVolumeBean;
	private DevVolumeBean mDevMicVolumeBean;
	
	/**
	 * Loaded from preferences in initData and shown by initPtzControl; saveConfig writes the row
	 * state back, not these fields.
	 */
	private boolean mIsPtzLeft = false;
	private boolean mIsPtzUp = false;
	private SystemInfoBean mSystemInfoBean;

	private SeekBar mSbSensibility;
	
	@Override
	public void MyOnCreate(Bundle savedInstanceState){
		// initView must run before initData and initListener, since both use the views it looks
		// up.
		setContentView(R.layout.devset_basic);
		initView();
		initData();
		initListener();
	}

	/* 初始化控件 */
	private void initView() {
		mTitle = (XTitleBar)findViewById(R.id.basic_set_title);
		mListLamp = (ListSelectItem)findViewById(R.id.set_open_lamp);
		mListName = (ListSelectItem)findViewById(R.id.set_dev_name);
		mListMirror = (ListSelectItem)findViewById(R.id.set_flip_lr);
		mListFlip = (ListSelectItem)findViewById(R.id.set_flip_ud);
		mListHorn = (ListSelectItem)findViewById(R.id.set_dev_audio_volume);
		mListMic = (ListSelectItem)findViewById(R.id.set_dev_mic_volume);
		mListDevLanguage = (ListSelectItem)findViewById(R.id.lsi_device_language);
		mTvOSD = (TextView)findViewById(R.id.osd_tv);
		mListSpeedTurnRound = (ListSelectItem)findViewById(R.id.lsi_speed_turn_round);
		mListOperateSound = (ListSelectItem)findViewById(R.id.set_open_voice);
		mListDevImageSensibility = (ListSelectItem)findViewById(R.id.lsi_dev_image_sensibility);
		mListPtzLeft = (ListSelectItem)findViewById(R.id.set_ptz_left);
		mListPtzUp = (ListSelectItem)findViewById(R.id.set_ptz_up);

		// Device types 10 and 17 and devices flagged is_fish_sw_360 in preferences get no mirror
		// or flip rows.
		if (DataCenter.getInstance().getDeviceType(GetCurDevId()) == 10 ||
				DataCenter.getInstance().getDeviceType(GetCurDevId()) == 17
				|| SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + GetCurDevId(), false)) {

			mListMirror.setVisibility(View.GONE);
			mListFlip.setVisibility(View.GONE);
		} else {

			mListMirror.setVisibility(View.VISIBLE);
			mListFlip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows both PTZ rows only for PTZ-capable devices and sets their switches from the flags
	 * loaded in initData.
	 */
	private void initPtzControl() {
		if (DeviceTypeUtil.isSupportPTZDevice(GetCurDevId(), GetCurChnId())) {
			mListPtzUp.setVisibility(View.VISIBLE);
			mListPtzLeft.setVisibility(View.VISIBLE);
			mListPtzUp.setRightImage(mIsPtzUp ? 1 : 0);
			mListPtzLeft.setRightImage(mIsPtzLeft ? 1 : 0);
		} else {
			mListPtzUp.setVisibility(View.GONE);
			mListPtzLeft.setVisibility(View.GONE);
		}
	}
	/**
	 * @fun 初始化转向比例
	 * @return void
	 */
	 private void initSpeedTurnRound() {
		// Called from the SystemInfo reply, and only for PTZ devices.
		mListSpeedTurnRound.setVisibility(View.VISIBLE);
		//此处为条目设置数据
		String[] opt_names = new String[] { FunSDK.TS("Slow"), FunSDK.TS("Normal"), FunSDK.TS("Fast")};
		// Values match option indices, so the stored value is also the array index used below.
		final Integer[] opt_values = new Integer[] { 0, 1, 2 };
		mExSpSpeedTurnRound = mListSpeedTurnRound.getExtraSpinner();
		mExSpSpeedTurnRound.initData(opt_names, opt_values);

		// Defaults to 1 (Normal). A stored 3 or more falls back to 0 (Slow); for example 5 gives
		// index 0.
		int turnAroundSpeed = SPUtil.getInstance(getApplicationContext())
				.getSettingParam("turn_around_speed"+GetCurDevId(), 1);
		int index = turnAroundSpeed >= opt_names.length ? 0 : turnAroundSpeed;
		mExSpSpeedTurnRound.setValue(index);
		mListSpeedTurnRound.setRightText(opt_names[index]);
		mListSpeedTurnRound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListSpeedTurnRound.toggleExtraView();
			}
		});
	}

	/**
	 * @fun 初始化设备语言spinner的数据和listener
	 * @return void
	 */
	private void initDevLanguageSpinner() {
		// Requires mDevLanguages to be set, so it runs only from the MultiLanguage reply once a
		// non-empty list arrives.
		String[] opt_str = new String[mDevLanguages.length];
		Integer[] opt_values = new Integer[mDevLanguages.length];
		for (int i = 0; i < mDevLanguages.length; i++) {
			opt_values[i] = i;
			opt_str[i] = FunSDK.TS(mDevLanguages[i]);
		}
		mExSpDevLanguage = mListDevLanguage.getExtraSpinner();
		// 初始化spinner
		mExSpDevLanguage.initData(opt_str, opt_values);
		mListDevLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListDevLanguage.toggleExtraView();
			}
		});
		mListDevLanguage.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {

			@Override
			public void onItemClick(int position, String text, Integer value) {
				// The value is an index into mDevLanguages, so the raw device name is stored, not
				// the translated label; for example picking index 2 writes mDevLanguages[2].
				if (mDeviceLanguageObject != null && mDevLanguages != null){

					mDeviceLanguageObject.put("General.Location.Language", mDevLanguages[value]);
				}
			}
		});
	}

	/**
	 * 初始化亮度灵敏度
	 */
	private void initDevImageSensibility() {

		// Only runs from getConfig when mCameraParamInfo is non-null, which the DncThr read below
		// relies on.
		if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportDNChangeByImage") > 0){
			mListDevImageSensibility.setVisibility(View.VISIBLE);

			mSbSensibility = mListDevImageSensibility.getExtraSeekbar();
			mSbSensibility.setOnSeekBarChangeListener(this);
			// Progress 0..10 maps to DncThr by steps of 4: DncThr 30 gives (50 - 30) / 4 = 5, and
			// onStopTrackingTouch turns 5 back into 50 - 20 = 30. A value that is not 50 minus a
			// multiple of 4, such as 31, rounds to 4 and would be saved as 34 if the user drags
			// the bar. Android clamps values outside 0..10, so DncThr 6 shows as 10.
			mSbSensibility.setMax(10);

			mSbSensibility.setProgress((50 - mCameraParamInfo.DncThr)/4);
			mListDevImageSensibility.setRightText(mSbSensibility.getProgress() + "");
			mListDevImageSensibility.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mListDevImageSensibility.toggleExtraView();
				}
			});
		}else {
			mListDevImageSensibility.setVisibility(View.GONE);
		}
	}

	/* 初始化监听器 */
	private void initListener() {
		// Back closes the first open dropdown or slider panel and returns; the activity finishes
		// only when none is open.
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftclick() {
				if (mListDevLanguage.isExtraViewShow()){
					mListDevLanguage.toggleExtraView(true);
					return;
				}

				if (mListSpeedTurnRound.isExtraViewShow()){
					mListSpeedTurnRound.toggleExtraView(true);
					return;
				}

				if (mListHorn.isExtraViewShow()){
					mListHorn.toggleExtraView(true);
					return;
				}

				if (mListMic.isExtraViewShow()){
					mListMic.toggleExtraView(true);
					return;
				}

				if (mListDevImageSensibility.isExtraViewShow()){
					mListDevImageSensibility.toggleExtraView(true);
					return;
				}

				finish();
			}
		});
		
		// Closes every open panel before saving, then starts the save.
		mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				if (mListDevLanguage.isExtraViewShow()){
					mListDevLanguage.toggleExtraView(true);
				}
				if (mListSpeedTurnRound.isExtraViewShow()){
					mListSpeedTurnRound.toggleExtraView(true);
				}
				if (mListHorn.isExtraViewShow()){
					mListHorn.toggleExtraView(true);
				}
				if (mListMic.isExtraViewShow()){
					mListMic.toggleExtraView(true);
				}
				if (mListDevImageSensibility.isExtraViewShow()){
					mListDevImageSensibility.toggleExtraView(true);
				}
				saveConfig();
			}
		});
		// Each of these rows is handled by OnClicked, which switches on the same view ids.
		mListName.setOnClickListener(this);
		mListHorn.setOnClickListener(this);
		mListMic.setOnClickListener(this);
		mListMirror.setOnClickListener(this);
		mListFlip.setOnClickListener(this);
		mListLamp.setOnClickListener(this);
		mListOperateSound.setOnClickListener(this);
		mListPtzLeft.setOnClickListener(this);
		mListPtzUp.setOnClickListener(this);
	}
	/** 是否为NVR **/
	private boolean isNVR() {
		// Multi-channel devices are treated like NVRs too, so channel names, the NVR volume path
		// and the short Camera.Param ending apply to them as well.
		return Define.isNVR(DataCenter.getInstance().getDeviceType(GetCurDevId()))
				|| Define.isMultiChn(this,GetCurDevId());
	}

	/* 初始化数据 */
	private void initData() {
		// The loading dialog stays up until some branch of OnFunSDKResult dismisses it at the end
		// of the request chain.
		getLoadingDlg().show();
		mConfigData = new HandleConfigData<Object>();
		// NVRs start by asking for per-channel functions; other devices start with volume when
		// supported, or jump straight to FbExtraStateCtrl, skipping both volume requests.
		if (isNVR()) {
			mListName.setTitle(FunSDK.TS("TR_Channel_Name"));
			/* 获取支持音量调节 */
			FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1362, "ChannelSystemFunction", 0, 5000, null, -1, 0);
		} else {
			if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportSetVolume") > 0){
				FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "fVideo.Volume", 1024, 0, 8000, 0);
			}else {
				FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
			}
		}
		// Flags are keyed per device, so each device keeps its own PTZ direction.
		mIsPtzLeft = SPUtil.getInstance(getBaseContext()).getSettingParam("ptz_is_control_left" + GetCurDevId(), false);
		mIsPtzUp = SPUtil.getInstance(getBaseContext()).getSettingParam("ptz_is_control_up" + GetCurDevId(), false);
	}
	/* 显示信息 */
	private void getConfig() {
		// Can run more than once during loading, for example from the language and MultiLanguage
		// branches, so it only writes to the view and has no side effects on the device.
		if (mCameraParamList != null) {
			mCameraParamInfo = mCameraParamList.get(0);
		}
		if (mCameraParamInfo != null) {
	
			int nMirror = G.getIntFromHex(mCameraParamInfo.PictureMirror);
			int nFlip = G.getIntFromHex(mCameraParamInfo.PictureFlip);
			// Values above 1 are shown as off; only 0 and 1 map to switch states.
			mListMirror.setRightImage(nMirror > 1 ? 0 : nMirror);
			mListFlip.setRightImage(nFlip > 1 ? 0 : nFlip);
			initDevImageSensibility();
		}
		
		// The stored device name comes first; on NVRs the channel title, when present, replaces it
		// on the name row, while the OSD preview keeps the device name.
		SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
		if (devInfo != null) {
			mListName.setRightText(devInfo.getDevName());
			setOSDName(devInfo.getDevName());
		}
		
		if (isNVR()) {
			if (mChannelTitleInfo != null && mChannelTitleInfo.size() > GetCurChnId()) {
				
				mListName.setRightText(mChannelTitleInfo.get(GetCurChnId()));
			}
		}
		
		// The lamp and voice tip rows stay in their layout state until this bean exists, and each
		// is then shown only if the device reports that ability.
		if (mFbExtraStateInfo != null) {
			
			if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportStatusLed") > 0){
				mListLamp.setVisibility(View.VISIBLE);
				mListLamp.setRightImage(mFbExtraStateInfo.getIson());
			}else {
				mListLamp.setVisibility(View.GONE);
			}

			if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportCloseVoiceTip") > 0){
				mListOperateSound.setVisibility(View.VISIBLE);
				mListOperateSound.setRightImage(mFbExtraStateInfo.getPlayVoiceTip());
			}else {
				mListOperateSound.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @fun 保存配置的功能
	 * @return void
	 */
	private void saveConfig() {
		// Set whenever at least one config is sent to the device; with none sent the user gets a
		// toast instead of a saving dialog.
		boolean isSaveConfig = false;
		if (mListSpeedTurnRound.getVisibility() == View.VISIBLE) {
			int value = mExSpSpeedTurnRound.getSelectedValue();
			SPUtil.getInstance(getApplicationContext()).setSettingParam("turn_around_speed"+GetCurDevId(), value);
		}
		// PTZ rows are shown and hidden together in initPtzControl, so one visibility check covers
		// both flags.
		if (mListPtzUp.getVisibility() == View.VISIBLE) {
			SPUtil.getInstance(getBaseContext()).setSettingParam("ptz_is_control_up"+GetCurDevId(), mListPtzUp.getRightValue() == 1 ? true : false);
			SPUtil.getInstance(getBaseContext()).setSettingParam("ptz_is_control_left"+GetCurDevId(), mListPtzLeft.getRightValue() == 1 ? true : false);
		}
		// Each switch is copied back only if its row is visible, so a hidden row leaves the device
		// value as it was read.
		if (mFbExtraStateInfo != null && (mListLamp.getVisibility() == View.VISIBLE
				|| mListOperateSound.getVisibility() == View.VISIBLE)) {
			if (mListLamp.getVisibility() == View.VISIBLE) {
				mFbExtraStateInfo.setIson(mListLamp.getRightValue());
			}
			if (mListOperateSound.getVisibility() == View.VISIBLE) {
				mFbExtraStateInfo.setPlayVoiceTip(mListOperateSound.getRightValue());
			}

			FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "FbExtraStateCtrl", mConfigData.getSendData("FbExtraStateCtrl", mFbExtraStateInfo), -1, 8000, 0);
			isSaveConfig = true;
		}

		// The stored DncThr change from the sensibility slider is sent with this same Camera.Param
		// object.
		if (mCameraParamInfo != null) {
			mCameraParamInfo.PictureMirror = G.getHexFromInt(mListMirror.getRightValue());
			mCameraParamInfo.PictureFlip = G.getHexFromInt(mListFlip.getRightValue());

			FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Camera.Param", mConfigData.getSendData(getFullName("Camera.Param"), mCameraParamInfo), GetCurChnId(), 8000, 0);
			isSaveConfig = true;
		}
		// Audio mode is forced to Single before either send.
		if (mDevHornVolumeBean != null) {
			mDevHornVolumeBean.setAudioMode("Single");
			if (isNVR()) {
				// NVRs get the volume as a raw command whose JSON has the full config name, a
				// session id and a one-element array holding the bean; its reply comes back under
				// what 5131 with arg3 1040.
				JSONObject object = new JSONObject();
				try {
					JSONArray array = new JSONArray();
					object.put("Name", getFullName("fVideo.Volume"));
					object.put("SessionID", "0x01");
					array.add(mDevHornVolumeBean);
					object.put(getFullName("fVideo.Volume"), array);
				} catch (Exception e) {
					e.printStackTrace();
				}
				FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1040, "fVideo.Volume", -1, 0, object.toString().getBytes(), 0, 0);
			}else {
				FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "fVideo.Volume", mConfigData.getSendData(getFullName("fVideo.Volume"), mDevHornVolumeBean), 0, 8000, 0);
			}
			isSaveConfig = true;

		}
		// Mic volume is only loaded on non-NVR devices, so this send only happens there.
		if (mDevMicVolumeBean != null) {
			mDevMicVolumeBean.setAudioMode("Single");
			FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "fVideo.InVolume", mConfigData.getSendData(getFullName("fVideo.InVolume"), mDevMicVolumeBean), 0, 8000, 0);
			isSaveConfig = true;
		}
		// The VideoWidget reply starts the name chain: channel title, then OSD dot data or finish
		// on NVRs.
		if (mVideoWidgetBean != null) {
			
			FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", mConfigData.getSendData(getFullName("AVEnc.VideoWidget"), mVideoWidgetBean), GetCurChnId(), 8000, 0);
			isSaveConfig = true;
		}
		if (isSaveConfig) {
			getLoadingDlg().show(FunSDK.TS("Saving"));
		} else {
			
			Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Switch rows flip between 0 and 1 here; nothing is sent until saveConfig.
	 */
	@Override
	public void OnClicked(int viewId) {
		switch (viewId) {
			case R.id.set_dev_name:
				// MoreClickManager drops repeated taps on the name row so only one edit dialog
				// opens.
				if (!MoreClickManager.getInstance().isMoreClick(viewId)) {
					XMPromptDlg.onShowEditDialog(this, FunSDK.TS(isNVR()?"TR_Modify_Channel_Name":"modify_dev_name"),
							isNVR()?"":FunSDK.TS("devname_null"), mListName.getRightText(), 32, new EditTextDialog.EditResultListener() {
								@Override
								public void onResult(String text) {
									// Empty or all-space names are ignored; an accepted name
									// updates the row, the VideoWidget channel title and the OSD
									// preview, whose width then sets the TitleDot size.
									if (!StringUtils.isStringNULL(text) && !StringUtils.isStringNULL(text.trim())) {
										mListName.setRightText(text);
										if (mVideoWidgetBean != null) {

											mVideoWidgetBean.getChannelTitle().setName(text);
										}
										setOSDName(text);
									}
								}
							});
				}
				break;
			case R.id.set_open_lamp:
				mListLamp.setRightImage(mListLamp.getRightValue()!=0?0:1);
				break;
			case R.id.set_dev_audio_volume:
				mListHorn.toggleExtraView();
				break;
			case R.id.set_dev_mic_volume:
				mListMic.toggleExtraView();
				break;
			case R.id.set_flip_lr:
				mListMirror.setRightImage(mListMirror.getRightValue()!=0?0:1);
				break;
				case R.id.set_ptz_left:
					mListPtzLeft.setRightImage(mListPtzLeft.getRightValue()!=0?0:1);
					break;
					case R.id.set_ptz_up:
				mListPtzUp.setRightImage(mListPtzUp.getRightValue()!=0?0:1);
				break;
			case R.id.set_flip_ud:
				mListFlip.setRightImage(mListFlip.getRightValue()!=0?0:1);
				break;
			case R.id.set_open_voice:
				mListOperateSound.setRightImage(mListOperateSound.getRightValue()!=0?0:1);
				break;
			default:
				break;
		}
	}

	/**
	 * Replies are routed first by msg.what and then by ex.str, the config name; each branch either
	 * asks for the next config or ends the loading or saving flow.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {

		Log.d("ccy", "ex.str = " + ex.str + "///arg = " + msg.arg1);
		//设置成功 重启设备
		if (msg.arg1 == -11401){
			getLoadingDlg().dismiss();
			Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
			finish();
			return 0;
		}
		switch (msg.what) {
		// Posts a MessageEvent for this device, then sends the edited language if one was loaded;
		// otherwise the save ends here.
		case 5005:
			// 设备信息修改完成
			EventBus.getDefault().post(new MessageEvent(2, GetCurDevId()));
			if (mDeviceLanguageObject != null) {
				FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "General.Location.Language", mDeviceLanguageObject.toJSONString(), 0, 8000, 0);
			} else {
				getLoadingDlg().dismiss();
				Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		// The two names handled here are the VideoWidget save, which continues with channel
		// titles, and the language save, which is the last step of the save chain.
		case 5129:
			if ("AVEnc.VideoWidget".equals(ex.str)) {
				
				// The edited name is written into the current channel's slot and the whole list is
				// sent; the reply arrives under 5131 with isGetConfig already false.
				if (mChannelTitleInfo != null && mChannelTitleInfo.size() > GetCurChnId()) {
					
					/** 将新的设备名称保存到通道标题中 **/
					mChannelTitleInfo.set(GetCurChnId(), mListName.getRightText());
					FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1046, "ChannelTitle", -1, 8000, mConfigData.getSendData("ChannelTitle", mChannelTitleInfo).getBytes(), -1, 0);
				} else {
					
					Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
				}
			} else if ("General.Location.Language".equals(ex.str)){
				getLoadingDlg().dismiss();
				Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
				finish();
			}
			
			break;
		// Load chain for non-NVR devices, each branch asking for the next config: fVideo.Volume,
		// fVideo.InVolume, FbExtraStateCtrl, AVEnc.VideoWidget, ChannelTitle (5131), Camera.Param,
		// MultiLanguage (5131), General.Location.Language, then SystemInfo.
		case 5128:

			if ("Camera.Param".equals(ex.str)) {
				// The reply may hold one object or a list, so the result type is checked before it
				// is stored.
				if (mConfigData.getDataObj(G.ToString(ex.pData), CameraParamBean.class)) {
					if (mConfigData.getObj() instanceof List<?>) {
						mCameraParamList = (List<CameraParamBean>) mConfigData.getObj();
					}
					else {
						mCameraParamInfo = (CameraParamBean) mConfigData.getObj();
					}

					// NVRs end loading here; other devices go on to ask for the supported language
					// list.
					if (isNVR()) {
						getLoadingDlg().dismiss();
						getConfig();
					} else {
						/* 获取支持的语言 */ 
						FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
					}
				} else {
					// A Camera.Param reply that does not parse hides mirror and flip but still
					// fills the rest of the screen.
					getLoadingDlg().dismiss();
					mListMirror.setVisibility(View.GONE);
					mListFlip.setVisibility(View.GONE);
					getConfig();
				}
			} else if ("AVEnc.VideoWidget".equals(ex.str)) {
				// Asks for channel titles next; their reply comes under 5131 with isGetConfig
				// still true.
				if (mConfigData.getDataObj(G.ToString(ex.pData), VideoWidgetBean.class)) {
					mVideoWidgetBean = ((VideoWidgetBean)mConfigData.getObj());
					FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
				} else {
					getLoadingDlg().dismiss();
					Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
					finish();
				}
			} else if ("General.Location.Language".equals(ex.str)){
				// An empty language reply aborts the screen before parsing.
				if (ex.pData == null || ex.pData.length <= 0){
					getLoadingDlg().dismiss();
					Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
					finish();
					return 0;
				}
				String jsonStr = G.ToString(ex.pData);
				mDeviceLanguageObject = JSON.parseObject(jsonStr);
				// When the current language is not in mDevLanguages the spinner keeps its default
				// and the row text stays unset.
				String language = mDeviceLanguageObject.getString("General.Location.Language");
				if (null != mDevLanguages){
					for (int i = 0; i < mDevLanguages.length; i++) {
						if (mDevLanguages[i].equals(language)){
							mExSpDevLanguage.setValue(i);
							mListDevLanguage.setRightText(FunSDK.TS(language));
							break;
						}
					}
					
				}

				// SystemInfo is requested before getConfig runs; its reply dismisses the loading
				// dialog and sets up the PTZ rows.
				FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 8000, 0);
				getConfig();
			} else if ("SystemInfo".equals(ex.str)){
				getLoadingDlg().dismiss();
				if (mConfigData.getDataObj(G.ToString(ex.pData), SystemInfoBean.class)){

					mSystemInfoBean = (SystemInfoBean)mConfigData.getObj();
					if (mSystemInfoBean != null){
						// The parsed SystemInfo is stored in DataCenter for this device, and the
						// PTZ support check follows it.
						DataCenter.getInstance().addSystemInfo(GetCurDevId(), mSystemInfoBean);
						if (DeviceTypeUtil.isSupportPTZDevice(GetCurDevId(), GetCurChnId())) {
							initSpeedTurnRound();
							initPtzControl();
						}
					}
				} else {
					getLoadingDlg().dismiss();
					Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("TR_Data_Parsing_Failed"), Toast.LENGTH_SHORT).show();
					finish();
				}
			} else if ("fVideo.Volume".equals(ex.str)) {
				// A volume reply that does not parse leaves the horn row hidden but does not stop
				// the chain.
				if (mConfigData.getDataObj(G.ToString(ex.pData), DevVolumeBean.class)) {

					mDevHornVolumeBean = (DevVolumeBean)mConfigData.getObj();
					initHornVolume();
				}
				// On NVRs mic volume is not requested and the chain goes on from elsewhere.
				if(!isNVR()) {
					FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "fVideo.InVolume", 1024, 0, 8000, 0);
				}
			} else if ("fVideo.InVolume".equals(ex.str)) {
				if (mConfigData.getDataObj(G.ToString(ex.pData), DevVolumeBean.class)) {
					
					mDevMicVolumeBean = (DevVolumeBean)mConfigData.getObj();
					initMicVolume();
				}
				FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
			} else if ("FbExtraStateCtrl".equals(ex.str)) {
				
				// The extra state bean is kept only when the parsed object has the expected type;
				// the chain moves on to VideoWidget either way.
				if (mConfigData.getDataObj(G.ToString(ex.pData), FbExtraStateCtrlBean.class)) {
					if (mConfigData.getObj() instanceof FbExtraStateCtrlBean) {
						mFbExtraStateInfo = (FbExtraStateCtrlBean) mConfigData.getObj();
					}
				}
				FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", 1024, GetCurChnId(), 8000, 0);
			}
			break;
		case 5131:

			// Raw command replies: ChannelTitle, TitleDot, MultiLanguage, ChannelSystemFunction
			// and NVR volume.
			if ("ChannelTitle".equals(ex.str)) {

				// During loading the title list is stored and Camera.Param is requested; after
				// that this flag stays false, so later ChannelTitle replies are treated as save
				// results.
				if (isGetConfig) {
					
					if (mConfigData.getDataObj(G.ToString(ex.pData), String.class)) {
						
						mChannelTitleInfo = (List<String>) mConfigData.getObj();
						isGetConfig = false;
						FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.Param", 1024, GetCurChnId(), 8000, 0);
					} else {
						getLoadingDlg().dismiss();
						Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
						finish();
					}
				} else {				
					// NVRs finish the save here with a non-negative result and copy the new name
					// into the cached channel info.
					if (isNVR()) {
						if (msg.arg1 >= 0) {
							getLoadingDlg().dismiss();
							Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
							SDBDeviceInfo dbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
							if (dbDeviceInfo != null) {

								ChannelInfoBean chnInfo = dbDeviceInfo.getChnInfo(GetCurChnId());
								if (chnInfo != null) {
									chnInfo.setChannelName(mChannelTitleInfo.get(GetCurChnId()));
								}
							}

							finish();
						} else {
							Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
						}
					} else {
						// Non-NVR devices also get the name as a bitmap from mTvOSD; setOSDName
						// rounded the view width to a multiple of 8, so the width sent here is one
						// too.
						byte[] dotData = XUtils.getPixelsToDevice(mTvOSD);
						if (dotData != null) {
							if (mTitleDot == null) {
								
								mTitleDot = new SDK_TitleDot(mTvOSD.getWidth(), mTvOSD.getHeight());
							}
							G.SetValue(mTitleDot.st_3_pDotBuf, dotData);
							mTitleDot.st_0_width = (short) mTvOSD.getWidth();
							mTitleDot.st_1_height = (short) mTvOSD.getHeight();
							
							FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1050, "TitleDot", 1024, 8000, G.ObjToBytes(mTitleDot), -1, 0);
						}
					}
				}
			} else if (ex.str.equals("TitleDot")) {
				
				// Writes the edited name into the device record and submits it with
				// SysChangeDevInfo.
				SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
				if (devInfo == null) {
					getLoadingDlg().dismiss();
				} else {

					SDBDeviceInfo vTmpSend = (SDBDeviceInfo) devInfo.clone();
					devInfo.st_0_Devmac = vTmpSend.st_0_Devmac;
					devInfo.st_6_nDMZTcpPort = vTmpSend.st_6_nDMZTcpPort;
					G.SetValue(devInfo.st_1_Devname, mListName.getRightText());
					FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(devInfo), "", "", 0);
				}
			} else if ("MultiLanguage".equals(ex.str)) {

				// An empty or missing language list hides the language row and skips straight to
				// SystemInfo; both fallback paths do the same.
				if (null != ex.pData){

					String jsonStr = G.ToString(ex.pData);
					JSONObject parseObject = JSON.parseObject(jsonStr);
					JSONArray jsonArray = (JSONArray) parseObject.get("MultiLanguage");
					if (jsonArray != null && jsonArray.size() > 0){

						String[] languageArr = jsonArray.toArray(new String[jsonArray.size()]);
						mDevLanguages = languageArr;
						initDevLanguageSpinner();
						mListDevLanguage.setVisibility(View.VISIBLE);
						/** 获取设备当前的语言 **/
						FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "General.Location.Language", 1024, -1, 8000,0);
					} else {
						getLoadingDlg().dismiss();
						mListDevLanguage.setVisibility(View.GONE);
						FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 8000, 0);
						getConfig();
					}


				} else {
					getLoadingDlg().dismiss();
					mListDevLanguage.setVisibility(View.GONE);
					FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 8000, 0);
					getConfig();
				}
			} else if ("ChannelSystemFunction".equals(ex.str) && null != ex.pData) {
				ChannelSystemFunction channelSystemFunction = new ChannelSystemFunction();
				String json = G.ToString(ex.pData);
				if (channelSystemFunction.parseJson(json)){

					 if (channelSystemFunction.getSupportSetVolume() != null && 
							 channelSystemFunction.getSupportSetVolume().length > GetCurChnId()) {
						 // Each entry of the support array is one channel, and 1 means volume can
						 // be set on it.
						 boolean isSupportSetVolume = channelSystemFunction.getSupportSetVolume()[GetCurChnId()] == 1;
						if (isSupportSetVolume) {
							JSONObject object = new JSONObject();
							try {
								object.put("Name", getFullName("fVideo.Volume"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Its reply comes back below as fVideo.Volume with arg3 1042.
							FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1042, "fVideo.Volume", -1, 0, object.toString().getBytes(), 0, 0);
						}
					}
				}
				FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", 1024, GetCurChnId(), 8000, 0);
			} else if ("fVideo.Volume".equals(ex.str)) {
				// arg3 holds the command id: 1042 is the volume read asked for above, 1040 is the
				// volume write from saveConfig.
				if (ex.arg3 == 1042) {
					if (ex.pData != null) {
						try {
							// Reads the first entry of the array keyed by the full config name;
							// with no array it falls back to the shared bean parser using a fresh
							// HandleConfigData.
							JSONObject baseJson = JSONObject.parseObject(G.ToString(ex.pData));
							JSONArray baseArray = baseJson.getJSONArray(getFullName("fVideo.Volume"));
							if (baseArray != null && baseArray.size() > 0) {
								JSONObject object = (JSONObject) baseArray.get(0);
								mDevHornVolumeBean = new DevVolumeBean();
								mDevHornVolumeBean.setAudioMode(object.getString("AudioMode"));
								mDevHornVolumeBean.setLeftVolume(object.getIntValue("LeftVolume"));
								mDevHornVolumeBean.setRightVolume(object.getIntValue("RightVolume"));
								initHornVolume();
							}else {
								HandleConfigData<Object> configData = new HandleConfigData<Object>();
								if (configData.getDataObj(G.ToString(ex.pData), DevVolumeBean.class)) {
									
									mDevHornVolumeBean = (DevVolumeBean)configData.getObj();
									initHornVolume();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if (ex.arg3 == 1040){
					if (mChannelTitleInfo == null){
						getLoadingDlg().dismiss();
						Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
			break;
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * Sets the OSD text and rounds its width up to a multiple of 8, for example 61.3 px gives 61 %
	 * 8 = 5 and a width of (int) 64.3 = 64, while 64.5 px gives 64.
	 */
	private void setOSDName(String name) {
		
		mTvOSD.setText(name);
		float textSize = mTvOSD.getPaint().measureText(name);
		int remainder = (int) textSize % 8;
		if (remainder != 0) {
			mTvOSD.setWidth((int) (textSize + (8 - remainder)));
		} else {
			mTvOSD.setWidth((int) textSize);
		}
		findViewById(R.id.osd_tv).requestLayout();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Only the sensibility bar is handled, and it only updates the label; DncThr changes when the
	 * drag ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == mSbSensibility){
			mListDevImageSensibility.setRightText(progress + "");
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == mSbSensibility){
			if (mCameraParamInfo != null){
				// Inverse of the mapping in initDevImageSensibility: progress 5 gives 50 - 20 =
				// 30.
				mCameraParamInfo.DncThr = 50-seekBar.getProgress()*4;
			}
		}

	}

	/**
	 * Shows the horn row only once a volume bean exists; the slider runs 0..100 and sets left and
	 * right to the same value.
	 */
	private void initHornVolume() {
		if (mDevHornVolumeBean != null) {
			
			mListHorn.setVisibility(View.VISIBLE);
			SeekBar extraSeekbar = mListHorn.getExtraSeekbar();
			extraSeekbar.setMax(100);
			// Progress 0 is pushed back to 1, so the slider never leaves 0 in the bean; the
			// programmatic setProgress calls this listener again with 1, which then updates the
			// bean and label.
			extraSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress <= 0) {
						seekBar.setProgress(1);
					}else {
						mDevHornVolumeBean.setLeftVolume(progress);
						mDevHornVolumeBean.setRightVolume(progress);
						mListHorn.setRightText(progress+"");
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			// The listener is attached first, so this initial setProgress may pass through it and
			// write the value, or 1 in place of 0, back into the bean.
			extraSeekbar.setProgress(mDevHornVolumeBean.getRightVolume());
			mListHorn.setRightText(mDevHornVolumeBean.getRightVolume()+"");
		}
	}

	/**
	 * Same as initHornVolume, but for the mic bean and row.
	 */
	private void initMicVolume() {
		if (mDevMicVolumeBean != null) {
			
			mListMic.setVisibility(View.VISIBLE);
			SeekBar extraSeekbar = mListMic.getExtraSeekbar();
			extraSeekbar.setMax(100);
			extraSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress <= 0) {
						seekBar.setProgress(1);
					}else {
						mDevMicVolumeBean.setLeftVolume(progress);
						mDevMicVolumeBean.setRightVolume(progress);
						mListMic.setRightText(progress+"");
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			extraSeekbar.setProgress(mDevMicVolumeBean.getRightVolume());
			mListMic.setRightText(mDevMicVolumeBean.getRightVolume()+"");
		}
	}

	/**
	 * Keep-alive is enabled only for device types that Define.isWBS accepts.
	 */
	@Override
	protected boolean isNeedKeepAlive() {
		return Define.isWBS(DataCenter.getInstance().getDeviceType(GetCurDevId()));
	}

	/**
	 * No presenter is used; all work runs through FunSDK callbacks in this activity.
	 */
	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	protected void permissionForbidden(Permission permission) {

	}

	@Override
	protected void permissionGranted(Permission permission) {

	}

	@Override
	protected void permissionResult(boolean isGranted, Permission permission) {

	}

	@Override
	protected boolean isNeedListenChnState() {
		return false;
	}

	@Override
	public void onChannelState(String sn, int channel, int type, boolean value) {

	}
}
