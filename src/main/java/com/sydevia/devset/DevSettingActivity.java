/*
 * Shows the settings menu for the current device and decides which entries appear from the login
 * type, account permissions, the device's ability map and its SystemInfo and SystemFunction
 * configs. Creation registers with EventBus, wires each item to OnClicked, requests both configs
 * and a firmware check, and queries the xmc.service abilities. The replies arrive in
 * OnFunSDKResult, onCheckDevFirmwareResult and the ability callback, and each one changes item
 * visibility or text. A door-lock check and DoorlockUpdate events swap the plain password item for
 * the lock items. Most clicks open a sub-screen, but a few first run a network, permission or
 * async check.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.doorlock.DoorLockRepository;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.scenemode.SceneActivity;
import com.sydevia.devset.ext.aliele.view.SunshineKitchenSetActivity;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.idr.contacts.ContactsRepository;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.devset.timingsleep.view.TimingSleepActivity;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.devfirmware.DevFirmwareCheckManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.utils.CheckNetWork;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives SDK replies through OnFunSDKResult, resend requests through onSendMsg, and firmware
 * results through onCheckDevFirmwareResult. All of them update the same set of list items.
 */
public class DevSettingActivity extends BasePermissionActivity implements PwdErrorManager.OnRepeatSendMsgListener, DevFirmwareCheckManager.OnDevFirmwareCheckResultListener {

	private XTitleBar mTitle;

	private ListSelectItem mListBasic;
	private ListSelectItem mListAlarm;
	private ListSelectItem mListStorage;
	private ListSelectItem mListRecord;
	private ListSelectItem mListAdvanced;
	private ListSelectItem mListGeneral;

	private ListSelectItem mListNetWorkSetting;
	private ListSelectItem mListPsdAndPer;
	private ListSelectItem mListPsd;
	private ListSelectItem mListDLPower;
	private ListSelectItem mListDLScene;

	/**
	 * A single parser is shared by the SystemInfo and SystemFunction replies. Each reply calls
	 * getDataObj and then getObj right away, so the parsed object is read before the next reply
	 * overwrites it.
	 */
	private HandleConfigData<Object> mConfigData = new HandleConfigData<>();
	private ListSelectItem mListCloudStorage;
	private ListSelectItem mListSmartDevice;
    /**
     * Kept as a field so onDestroy can remove this activity as its listener.
     */
    private DevFirmwareCheckManager mDevFirmwareManager;
	// 是否支持一键蒙板
	private ListSelectItem mListOneKeyMask;
	// 是否支持定时睡眠
	private ListSelectItem mListTimingSleep;
	// 是否支持阿里云设置
	private ListSelectItem mListExtAliele;
	/**
	 * Filled only from successful, parseable config replies, so these stay null until then.
	 */
	private SystemInfoBean mSystemInfo;
	private SystemFunctionBean mSystemFunction;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		// The order matters: initView must find the items before initData and initCapability send
		// requests whose replies touch those items.
		setContentView(R.layout.dev_set);

		// Matched by unregister in onDestroy; updateDoorlock depends on this registration.
		EventBus.getDefault().register(this);
		initView();
		initData();

		initCapability();

	}

	private void initCapability() {

		// Asks for the xmc.service abilities asynchronously. A null result leaves the cloud
		// storage and aliele items in their layout state.
		SysAbilityManager.getInstance().isSupports(DevSettingActivity.this, GetCurDevId(),true,new OnSysAbilityResultLisener<Map<String, Object>>() {
			@Override
			public void onSupportResult(Map<String, Object> result) {
				if (result==null)return;
				dealWithCloudStroage(result);
				dealWithAliele(result);
			}
		},"xmc.service");
	}

	/**
	 * Shows cloud storage only when the device reports xmc.service.support as true and the account
	 * may view cloud web pages. If the key is missing, support counts as false and the item is
	 * hidden.
	 */
	private void dealWithCloudStroage(Map<String, Object> result) {
		boolean sSupports = false;
		if (result.containsKey("xmc.service.support")) {
			sSupports = (boolean) result.get("xmc.service.support");
		}

		if (sSupports && DataCenter.getInstance().hasPermissionViewCloudWeb(GetCurDevId())) {
			mListCloudStorage.setVisibility(View.VISIBLE);
		} else {
			mListCloudStorage.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the aliele item to one of four states. Enabled and not expired shows green "Normal".
	 * Enabled but expired shows red "out_of_date". Supported but not enabled shows "not_opened".
	 * Anything else hides the item.
	 */
	private void dealWithAliele(Map<String, Object> result) {
		try {
			if (result==null)return;
			// Without cloud web permission, or with no expiration value, the method returns early
			// and leaves the item as it was.
			if (!DataCenter.getInstance().hasPermissionViewCloudWeb(GetCurDevId()))return;
			boolean sSupports = false;
			boolean sEnable = false;
			if (result.containsKey("ext.aliele.support")) {
				sSupports = (boolean) result.get("ext.aliele.support");
			}
			if (result.containsKey("ext.aliele.enable")) {
				sEnable = (boolean) result.get("ext.aliele.enable");
			}
			Object  expernTimeObj = result.get("ext.aliele.expirationtime");
			if (expernTimeObj==null)return;
			long expirationTime =Long.parseLong(expernTimeObj.toString()); // 过期时间的秒数
			// Both sides are in seconds. For example, an expiration of 1000 with a clock of 999500
			// ms gives 1000 - 999 = 1, which is greater than 0, so the service counts as valid.
			boolean isValid = sEnable && (expirationTime - System.currentTimeMillis() / 1000) > 0;
			if (isValid){
				mListExtAliele.setVisibility(View.VISIBLE);
				mListExtAliele.setRightText(FunSDK.TS("Normal"));
				mListExtAliele.setRightTextColor(getResources().getColor(com.ui.libs.R.color.healthy_green));
			}else if (sEnable){
				mListExtAliele.setVisibility(View.VISIBLE);
				mListExtAliele.setRightText(FunSDK.TS("out_of_date"));
				mListExtAliele.setRightTextColor(getResources().getColor(R.color.invalid_red));
			}else if (sSupports){
				mListExtAliele.setVisibility(View.VISIBLE);
				mListExtAliele.setRightText(FunSDK.TS("not_opened"));
				mListExtAliele.setRightTextColor(getResources().getColor(R.color.hint_color));
			}else {
				mListExtAliele.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The loading dialog stays up until OnFunSDKResult, which dismisses it on every SDK reply.
	 * Both configs are requested back to back, and each reply is told apart by msgContent.str.
	 */
	private void initData() {
		LoadingDialog.getInstance(this).show();
		FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024,
				-1, 8000, 0);
		FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemFunction", 1024,
				-1, 8000, 0);
        mDevFirmwareManager = DevFirmwareCheckManager.getInstance(this);
        mDevFirmwareManager.checkDevFirmware(GetCurDevId());
	}

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.dev_set_title);
		mTitle.setLeftClick(() -> finish());

		mListBasic = (ListSelectItem) findViewById(R.id.basic_set);
		mListPsd = (ListSelectItem) findViewById(R.id.psd_manage);
		mListAlarm = (ListSelectItem) findViewById(R.id.dync_alarm);
		mListStorage = (ListSelectItem) findViewById(R.id.storage_manage);
		mListRecord = (ListSelectItem) findViewById(R.id.record_set);
		mListAdvanced = (ListSelectItem) findViewById(R.id.advanced_set);
		mListGeneral = (ListSelectItem) findViewById(R.id.general);
		mListNetWorkSetting = (ListSelectItem) findViewById(R.id.net_work_setting);
		mListPsdAndPer = (ListSelectItem) findViewById(R.id.psd_and_per);
		mListDLPower = (ListSelectItem) findViewById(R.id.door_lock_power);
		mListDLScene = (ListSelectItem) findViewById(R.id.door_lock_scene);
		mListCloudStorage = (ListSelectItem) findViewById(R.id.storage_cloud);
		mListSmartDevice = (ListSelectItem) findViewById(R.id.smart_device_set);
		mListOneKeyMask = (ListSelectItem) findViewById(R.id.one_key_mask_video);
		mListTimingSleep = (ListSelectItem) findViewById(R.id.timing_sleep);
		mListExtAliele = (ListSelectItem) findViewById(R.id.ext_aliele);

		mListBasic.setOnClickListener(this);
		mListPsd.setOnClickListener(this);
		mListAlarm.setOnClickListener(this);
		mListStorage.setOnClickListener(this);
		mListRecord.setOnClickListener(this);
		mListAdvanced.setOnClickListener(this);
		mListGeneral.setOnClickListener(this);
		mListNetWorkSetting.setOnClickListener(this);
		mListPsdAndPer.setOnClickListener(this);
		mListDLPower.setOnClickListener(this);
		mListDLScene.setOnClickListener(this);
		mListCloudStorage.setOnClickListener(this);
		mListSmartDevice.setOnClickListener(this);
		mListOneKeyMask.setOnClickListener(this);
		mListTimingSleep.setOnClickListener(this);
		mListExtAliele.setOnClickListener(this);

		// Alarm push settings appear only for account logins. The password item depends on the
		// per-device modify-password permission.
		if (DataCenter.getInstance().isLoginByAccount(this)) {
			mListAlarm.setVisibility(View.VISIBLE);
		} else {
			mListAlarm.setVisibility(View.GONE);
		}

		if (DataCenter.getInstance().hasPermissionModifyPwd(GetCurDevId())) {
			mListPsd.setVisibility(View.VISIBLE);
		} else {
			mListPsd.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads master status when returning to this screen, so the lock power and scene items
		// follow any change made while away.
		checkIsMasterAccount();
	}

	@Override
	public void OnClicked(int id) {
		Intent intent = null;
		switch (id) {
		case R.id.basic_set:
			intent = new Intent(this, DevBasicSettingActivity.class);
			break;
		case R.id.psd_manage:
			// For this login type, the password item does not open the screen directly. It fetches
			// GetRandomUser, and the 5150 branch of OnFunSDKResult decides which password screen
			// to open.
			if (DataCenter.getInstance().getLoginSType(this) == 3) {
				LoadingDialog.getInstance(this).show();
				FunSDK.DevConfigJsonNotLogin(GetId(), GetCurDevId(),
						"GetRandomUser", null, 1660, -1, 0, 8000, 0);
				return;
			}
			intent = new Intent(this, DevPsdManageActivity.class);
			break;
		case R.id.dync_alarm:
			intent = new Intent(this, DevAlarmPushSetActivity.class);
			break;
		case R.id.storage_manage:
			intent = new Intent(this, DevStorageSettingActivity.class);
			break;
		case R.id.record_set:
			intent = new Intent(this, DevRecordSettingActivity.class);
			break;
		case R.id.advanced_set:
			intent = new Intent(this, DevAdvancedSettingActivity.class);
			break;
		case R.id.general:
			intent = new Intent(this, DevAboutSettingActivity.class);
			break;
		case R.id.net_work_setting:
			// Navigation is deferred. The wireless settings screen opens only from
			// permissionGranted, once fine location access is granted.
			checkPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
					new String[]{"android.permission.ACCESS_FINE_LOCATION"});
			return;
		case R.id.psd_and_per:
			intent = new Intent(this, PassAndPermActivity.class);
			break;
		case R.id.door_lock_power:
			intent = new Intent(this, ContactsPowerActivity.class);
			break;
		case R.id.door_lock_scene:
			intent = new Intent(this, SceneActivity.class);
			break;
		// 云存储
		case R.id.storage_cloud:
		{
			// Cloud storage needs a working network. A non-master account on a device that
			// supports cloud pictures or video gets a tip instead of the page.
			if (CheckNetWork.NetWorkUseful(this) == 0) {
				Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
				return;
			}
			boolean hasSupport_PIC = SysAbilityManager.getInstance().isSupport(this, GetCurDevId(), "xmc.css.pic.support", false, null);
			boolean hasSupport_VID = SysAbilityManager.getInstance().isSupport(this, GetCurDevId(), "xmc.css.vid.support", false, null);
			if (!ContactsRepository.isMasterAccount(this, GetCurDevId())
					&& (hasSupport_PIC || hasSupport_VID)) {
				Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
				return;
			}
			intent = new Intent(this, CloudWebActivity.class);
			intent.putExtra("cloudType", 0);
		}
			break;
		case R.id.smart_device_set:
			intent = new Intent(this, SmartDeviceAlarmActivity.class);
			break;
		case R.id.one_key_mask_video:
			intent = new Intent(this, OneKeyShadingActivity.class);
			break;
		case R.id.timing_sleep:
			intent = new Intent(this, TimingSleepActivity.class);
			break;
		case R.id.ext_aliele:
			// The target depends on a fresh ability query. Because intent stays null here, nothing
			// is started at the end of OnClicked. If the result lacks ext.aliele.enable, no screen
			// opens at all.
			SysAbilityManager.getInstance().isSupports(DevSettingActivity.this, GetCurDevId(),false,new OnSysAbilityResultLisener<Map<String, Object>>() {
				@Override
				public void onSupportResult(Map<String, Object> result) {
					try {

						if (result!=null&&result.containsKey("ext.aliele.enable")) {
							boolean isSupport = (boolean) result.get("ext.aliele.enable");
							long expirationTime =Long.parseLong(result.get("ext.aliele.expirationtime").toString());
							// This is true when the expiration is now or in the past. So only an
							// enabled, unexpired service opens the kitchen settings; any other
							// state opens the cloud web page with goodsType ext.aliele.
							boolean isValid = (expirationTime - System.currentTimeMillis() / 1000) <= 0;
							if (isSupport&&!isValid){
								Intent  intent = new Intent(DevSettingActivity.this, SunshineKitchenSetActivity.class);
								intent.putExtra("devId", GetCurDevId());
								startActivity(intent);
							}else {
								Intent  intent = new Intent(DevSettingActivity.this, CloudWebActivity.class);
								intent.putExtra("devId", GetCurDevId());
								intent.putExtra("goodsType", "ext.aliele");
								startActivity(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// The dialog is dismissed for every message id, including ones this switch ignores.
		LoadingDialog.getInstance(this).dismiss();
		switch (msg.what) {
		case 5128:
			
			// A negative arg1 means the request failed. The error is shown and the reply is not
			// parsed.
			if (msg.arg1 < 0) {
				ErrorManager.Instance().ShowError(msg.what,
						msg.arg1, msgContent.str, true, this);
				return 0;
			}
			// Runs on each successful reply of this branch, so the network setting item can appear
			// from either config.
			if (FunSDK.GetDevAbility(GetCurDevId(), "NetServerFunction/WifiModeSwitch") > 0) {
				findViewById(R.id.net_work_setting).setVisibility(
						View.VISIBLE);
			}
			if (msgContent.str.equals("SystemInfo")){
				if (msgContent.pData != null) {
					String json = G.ToString(msgContent.pData);
					if (mConfigData.getDataObj(json,
							SystemInfoBean.class)) {
						mSystemInfo = (SystemInfoBean) mConfigData.getObj();
						DataCenter.getInstance().updateDeviceInfo(mSystemInfo.getSerialNo(), mSystemInfo, msg.arg2);

					}
				}
			}

			if (msgContent.str.equals("SystemFunction")){
				if (msgContent.pData != null) {
					String json = G.ToString(msgContent.pData);
					if (mConfigData.getDataObj(json,
							SystemFunctionBean.class)) {
						mSystemFunction = (SystemFunctionBean) mConfigData.getObj();
						// A device that supports a door lock triggers the async check, which may
						// show the lock items.
						if (mSystemFunction.OtherFunction.SupportDoorLock){
							checkDoorlock();
						}
						// The smart device item needs all three flags: consumer remote, sensor
						// alarm center, and consumer sensor alarm link.
						if (mSystemFunction.AlarmFunction.ConsumerRemote && mSystemFunction.AlarmFunction.SensorAlarmCenter && mSystemFunction.OtherFunction.SupportConsSensorAlarmLink){
							mListSmartDevice.setVisibility(View.VISIBLE);
						}else {
							mListSmartDevice.setVisibility(View.GONE);
						}

						if (mSystemFunction.AlarmFunction.PEAInHumanPed){
							mListAlarm.setTitle(FunSDK.TS("TR_Smart_Alarm"));
						}else {
							mListAlarm.setTitle(FunSDK.TS("TR_Normal_Alarm"));
						}

						// These are exclusive. If one-key mask is supported, timing sleep stays
						// hidden even when the device also supports it.
						if (mSystemFunction.OtherFunction.SupportOneKeyMaskVideo) {
							SetViewVisibility(R.id.one_key_mask_video, View.VISIBLE);
						} else if (mSystemFunction.OtherFunction.SupportTimingSleep) {
							SetViewVisibility(R.id.timing_sleep, View.VISIBLE);
						}

					}
				}
			}

			
			
			break;
		case 5150: {
			LoadingDialog.getInstance(this).dismiss();
			String json = G.ToString(msgContent.pData);
			if (!XUtils.isEmpty(json)) {
				JSONObject obj = JSON.parseObject(json);
				if (obj != null) {
					JSONObject userInfoObject = obj.getJSONObject("GetRandomUser");
					if (userInfoObject != null) {
						String info = userInfoObject.getString("Info");
						// The decoded text is split on ':'. The login name is the first 4
						// characters of field 1, and the password is the first 6 characters of
						// field 2. With fewer than three fields, both stay null.
						String userInfo = FunSDK.DecDevRandomUserInfo(GetCurDevId(), info);
						String loginName = null;
						String psd = null;
						if (!XUtils.isEmpty(userInfo)) {
							String[] split = userInfo.split(":");
							if (split.length >= 3) {
								loginName = split[1].substring(0, 4);
								psd = split[2].substring(0, 6);
							}
						}

						if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(psd)) {
							// Stores the recovered credentials for the device before opening
							// SetDevPsdActivity with the login-name field shown.
							FunSDK.DevSetLocalPwd(GetCurDevId(), loginName, psd);

							Intent intent = new Intent(this, SetDevPsdActivity.class);
							intent.putExtra("fromActivity", DevSettingActivity.class.getSimpleName());
							intent.putExtra("isShowLoginNameEt", true);
							startActivity(intent);
							return 0;
						}
					}
				}

			}
			// 解析失败，跳转到原密码管理界面
			startActivity(new Intent(this, DevPsdManageActivity.class));
		}
		break;
		}
		return 0;
	}

	/**
	 * When the lock is reported as added, the lock password/permission item and the power item are
	 * shown, and the plain password item is hidden. The scene item is not shown here. A failed
	 * check only closes the dialog.
	 */
	private void checkDoorlock() {
		LoadingDialog.getInstance(this).show();
		DoorLockRepository.getInstance().isDoorLockAdded(GetCurDevId(),
				new IDRCallback<DoorLockAdded>() {
					@Override
					public void onSuccess(DoorLockAdded doorLockAdded) {
						LoadingDialog.getInstance(DevSettingActivity.this)
								.dismiss();
						if (doorLockAdded != null && doorLockAdded.ADD) {
							mListPsdAndPer.setVisibility(View.VISIBLE);
							mListPsd.setVisibility(View.GONE);
							mListDLPower.setVisibility(View.VISIBLE);
							checkIsMasterAccount();
						}
					}

		@Override
		public void onFailed(Message msg, MsgContent msgContent, String errMsg) {
			LoadingDialog.getInstance(DevSettingActivity.this).dismiss();
		}
				});
	}

	/**
	 * Only the master account can use the lock power and scene items. The power icon is changed
	 * inside post, so it runs later on the main thread than the enable calls.
	 */
	private void checkIsMasterAccount() {

		boolean isMaster = ContactsRepository.isMasterAccount(
				this, GetCurDevId());

		mListDLPower.setEnabled(isMaster);
		mListDLScene.setEnabled(isMaster);
		mListDLPower.post(new Runnable() {
			@Override
			public void run() {
				mListDLPower.getImageLeft().setBackgroundResource(
						isMaster ? R.drawable.contact_power
								: R.drawable.contact_power_off);
			}
		});

	}

	/**
	 * Delivered on the main thread. Events for other devices are ignored. When no lock is
	 * reported, the plain password item returns, following the same permission rule as initView.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateDoorlock(DoorlockUpdate update) {
		if (!update.devId.equals(GetCurDevId()))return;
		if (update.noDoorlock) {
			mListPsdAndPer.setVisibility(View.GONE);
			if (DataCenter.getInstance().hasPermissionModifyPwd(GetCurDevId())) {
				mListPsd.setVisibility(View.VISIBLE);
			}else{
				mListPsd.setVisibility(View.GONE);
			}
			mListDLPower.setVisibility(View.GONE);
			mListDLScene.setVisibility(View.GONE);
		}else {
			mListPsdAndPer.setVisibility(View.VISIBLE);
			mListPsd.setVisibility(View.GONE);
			mListDLPower.setVisibility(View.VISIBLE);
			checkIsMasterAccount();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Releases the EventBus registration, the lock repository and the firmware listener, so no
		// callback reaches this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
		DoorLockRepository.getInstance().onDestroy();
        if (mDevFirmwareManager != null) {
            mDevFirmwareManager.removeListener(this);
        }
		super.onDestroy();
	}

	@Override
	public void onSendMsg(int msgId) {
		initData();
	}

	@Override
	protected void permissionResult(boolean hasPermission, Permission permission) {

	}
    @Override
    protected void permissionGranted(Permission permission) {
        // Completes the network setting click once location access is granted.
        startActivity(new Intent(this, DevWirelessNetWorkSettingActivity.class));
    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    /**
     * Only results for the current device count. A non-null bean marks the about item with
     * "new_version", and a null bean clears that text.
     */
    @Override
    public void onCheckDevFirmwareResult(String devId, DevFirmwareInfoBean bean) {
        if (StringUtils.contrast(devId, GetCurDevId())) {
            mListGeneral.setRightText(bean != null ? FunSDK.TS("new_version") : "");
        }
	}
}
