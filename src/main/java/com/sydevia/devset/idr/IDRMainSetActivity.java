/*
 * Shows the settings menu for the current IDR device. It wakes the device through IDRModel,
 * fetches the device's system-function abilities, shows or hides menu rows to match, and opens a
 * sub-settings screen when a row is tapped. On creation the wake-up reports to mCreateCallBack,
 * and its success runs getConfig. getConfig applies row visibility, checks cloud support and asks
 * the server whether the account is the device master; that reply reaches OnFunSDKResult, which
 * runs checkIsMasterAccount. When the screen was launched with the sleep flag, closing it sends
 * the device back to sleep and broadcasts its wake state.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.ui.base.APP;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.BatteryStorageResult;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.LowPowerPrompt;
import com.sydevia.MainActivity;
import com.sydevia.activity.LightSettingActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.idr.advanced.AdvancedActivity;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.idr.contacts.ContactsRepository;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.notice.NoticeActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.XMPushManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.utils.CheckNetWork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Each row registers this activity as its click listener in initView, and OnClicked switches on
 * the clicked view id to pick the screen to open.
 */
public class IDRMainSetActivity extends BaseActivity {
    private ListSelectItem lsiBasic;
    private ListSelectItem lsiPassword;
    private ListSelectItem lsiAdvanced;
    private ListSelectItem lsiStorage;
    private ListSelectItem lsiAlarm;
    private ListSelectItem lsiCall;
    private ListSelectItem lsiHumanDetection;
    private ListSelectItem lsiMotionDetection;
    private ListSelectItem lsiSensoryInteraction;
    private ListSelectItem lsiNoDisturb;
    private ListSelectItem lsiAbout;
    private ListSelectItem mListCloudStorage;
    private ListSelectItem lsiIntervalManager;
    private ListSelectItem lsiCallReservation;
    private ListSelectItem lsiKeyManager;
    private ListSelectItem lsiWorkMode;
    private ListSelectItem lsiIntelligentAlert;
    private ListSelectItem mLsiLightSet;

    /**
     * Holds every menu row so that listeners can be attached in one loop; a row left out of this
     * list gets no click handling.
     */
    private List<ListSelectItem> lsis;
    private IDRModel mIDRModel;
    private XMPushManager mXMPushManager;
    private IntelliAlertAlarmBean mIntelliAlertAlarmBean;

    /**
     * Latest battery and storage snapshot. It is seeded from the "storage" launch extra and
     * replaced by each BatteryStorageResult posted on EventBus.
     */
    private BatteryStorageResult mBatteryStorageResult;

    private SystemFunctionBean systemFunctionBean;

    /**
     * Created on the first getConfig call and reused by later retries; onDestroy releases it only
     * if it was ever created.
     */
    private BaseRepository repository;

    /**
     * The isOpenSleepDevice flag is stored as "is_activity_destroy_sleep_dev". It decides whether
     * low-power prompts are shown after a wake-up and whether onDestroy returns the device to
     * sleep.
     */
    public static void actionStart(Context context, int storage, boolean isOpenSleepDevice) {
        Intent intent = new Intent(context, IDRMainSetActivity.class);
        intent.putExtra("storage", storage);
        intent.putExtra("is_activity_destroy_sleep_dev", isOpenSleepDevice);
        context.startActivity(intent);
    }

    @Override
    public void MyOnCreate(Bundle bundle) {
        setContentView(R.layout.idrset_main_act);
        // Registration comes before initData, so a battery or storage event posted during the
        // wake-up already reaches receiverStorageBttery. initView runs before initData because the
        // wake callbacks update the rows it looks up.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initData() {
        // The dialog opened here is closed by mCreateCallBack on error or failure, or on success
        // for login types 2 and 3. Otherwise it stays up through getConfig until the
        // master-account reply reaches OnFunSDKResult.
        getLoadingDlg().show(FunSDK.TS("Waking_up"));
        mXMPushManager = new XMPushManager(this, this);
        mIDRModel = new IDRModel(this, 21, GetCurDevId());
        mIDRModel.onCreate(mCreateCallBack);
        // Integer.MIN_VALUE marks a launch without a storage extra. In that case
        // mBatteryStorageResult stays null until an event arrives.
        int storage = getIntent().getIntExtra("storage", Integer.MIN_VALUE);
        if (storage != Integer.MIN_VALUE) {
            mBatteryStorageResult = new BatteryStorageResult(storage);
        }
    }

    private void initView() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        lsis = new ArrayList<>();
        lsiBasic = findViewById(R.id.basic_set);
        lsis.add(lsiBasic);
        lsiPassword = findViewById(R.id.pwd_set);
        lsis.add(lsiPassword);
        lsiAdvanced = findViewById(R.id.advanced_set);
        lsis.add(lsiAdvanced);
        lsiStorage = findViewById(R.id.storage_set);
        lsis.add(lsiStorage);
        lsiAlarm = findViewById(R.id.alarm_set);
        lsis.add(lsiAlarm);
        lsiCall = findViewById(R.id.call_set);
        lsis.add(lsiCall);
        lsiHumanDetection = findViewById(R.id.human_detection_set);
        lsis.add(lsiHumanDetection);
        lsiMotionDetection = findViewById(R.id.motion_detection_set);
        lsis.add(lsiMotionDetection);
        lsiSensoryInteraction = findViewById(R.id.sensory_interaction_set);
        lsis.add(lsiSensoryInteraction);
        lsiNoDisturb = findViewById(R.id.no_disturb);
        lsis.add(lsiNoDisturb);
        lsiAbout = findViewById(R.id.about_set);
        lsis.add(lsiAbout);
        mListCloudStorage = findViewById(R.id.storage_cloud);
        lsis.add(mListCloudStorage);
        lsiIntervalManager = findViewById(R.id.interval_manager);
        lsis.add(lsiIntervalManager);
        lsiCallReservation = findViewById(R.id.notice_call_reservation);
        lsis.add(lsiCallReservation);

        lsiKeyManager = findViewById(R.id.key_mananger);
        lsis.add(lsiKeyManager);
        lsiWorkMode = findViewById(R.id.work_mode);
        lsis.add(lsiWorkMode);
        lsiIntelligentAlert = findViewById(R.id.intelligent_alert);
        lsis.add(lsiIntelligentAlert);
        mLsiLightSet = findViewById(R.id.lsi_light_set);
        lsis.add(mLsiLightSet);

        // Each row also gets the right-image listener, which forwards to performClick. A tap on
        // the right icon therefore goes through OnClicked and its repeat-click guard, just like a
        // tap on the row.
        for (int i = 0; i < lsis.size(); i++) {
            lsis.get(i).setOnClickListener(this);
            lsis.get(i).setOnRightClick(onRightImageClickListener);
        }
        if (DataCenter.getInstance().isLoginByAccount(this)) {
            lsiAlarm.setVisibility(View.GONE);
        } else {
            lsiAlarm.setVisibility(View.GONE);
        }
        // The password row is shown only when DataCenter grants password-change permission for the
        // current device.
        if (DataCenter.getInstance().hasPermissionModifyPwd(GetCurDevId())) {
            lsiPassword.setVisibility(View.VISIBLE);
        } else {
            lsiPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after the server answers the master-account query, because it reads
     * ContactsRepository.isMasterAccount. A non-master account gets a disabled alarm row with the
     * off icon. If its per-device "device_push_<id>" setting is still true (true when unset), that
     * setting is cleared and alarm push is unlinked. Clearing it first means later replies skip
     * the unlink.
     */
    private void checkIsMasterAccount() {
        final boolean isMaster = ContactsRepository.isMasterAccount(this, GetCurDevId());
        lsiAlarm.setEnabled(isMaster);
        // The icon change is queued with post on the row's view rather than applied immediately.
        lsiAlarm.post(new Runnable() {
            @Override
            public void run() {
                lsiAlarm.getImageLeft().setBackgroundResource(isMaster ? R.drawable.devset_alarm : R.drawable.devset_alarm_off);
            }
        });
        if (!isMaster) {
            if (SPUtil.getInstance(this).getSettingParam("device_push_" + GetCurDevId(), true)) {
                SPUtil.getInstance(this).setSettingParam("device_push_" + GetCurDevId(), false);
                mXMPushManager.unLinkAlarm(GetCurDevId(), 0);
            }
        }
    }

    @Override
    protected void onRestart() {
        // Each restart repeats the master check, wakes the device again through mRestartCallBack
        // and re-runs the cloud-support lookup. The loading dialog is closed by the 5072 reply or
        // by the restart callback.
        super.onRestart();
        //重新检查是否是管理员账号
        getLoadingDlg().show();
        FunSDK.SysIsDevMasterAccountFromServer(GetId(), GetCurDevId(), 0);
        mIDRModel.onRestart(mRestartCallBack);
        initCloudStorage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIDRModel.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIDRModel.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The sleep steps run only for screens launched with the sleep flag: playback is exited,
        // the device is queued for sleep and its wake state is posted. mIDRModel.clear runs in
        // every case.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            IdrDefine.exitPlayDevices(GetCurDevId());
            IDRModel.addToSleepQueue(this, GetCurDevId());
            int state = mIDRModel.getWeakUpState();
            //上报的状态中 10000 改为 10003
            if (state == 10000) {
                state = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(GetCurDevId(), state));
        }
        mIDRModel.clear();
        if (repository != null) {
            repository.onDestroy();
        }
    }

    @Override
    public void OnClicked(int id) {
        // When addClick reports more than one click for this id, the tap is dropped, so a quick
        // double tap opens one screen.
        if (MoreClickManager.getInstance().addClick(this, id) > 1) {
            return;
        }

        switch (id) {
            case R.id.basic_set:
                Class<?> cls = BasicSetActivity.class;
                startActivity(new Intent(this, cls));
                break;
            case R.id.pwd_set:
                Class<?> cls1 = PassAndPermActivity.class;
                startActivity(new Intent(this, cls1));
                break;
            case R.id.advanced_set:
                Class<?> cls2 = AdvancedActivity.class;
                startActivity(new Intent(this, cls2));
                break;
            case R.id.storage_set:
                Class<?> cls3 = DevStorageSettingActivity.class;
                startActivity(new Intent(this, cls3));
                break;
            case R.id.work_mode:
                Class<?> cls11 = WorkModeActivity.class;
                startActivity(new Intent(this, cls11));
                break;
            case R.id.alarm_set:
                Class<?> cls4 = NoticeActivity.class;
                startActivity(new Intent(this, cls4));
                break;
            case R.id.human_detection_set:
                Class<?> cls6 = HumanDetectionActivity.class;
                startActivity(new Intent(this, cls6));
                break;
            case R.id.no_disturb:
                Class<?> cls7 = NoDisturbActivity.class;
                startActivity(new Intent(this, cls7));
                break;
            case R.id.about_set:
                Class<?> cls8 = DevAboutSettingActivity.class;
                startActivity(new Intent(this, cls8));
                break;
            case R.id.storage_cloud:
                // A NetWorkUseful result of 0 stops here with a toast. Otherwise a non-master
                // account is refused when the device supports picture or video cloud storage, with
                // both checks defaulting to false. For example, a non-master account on a device
                // with only video cloud support gets the tip and no screen.
                if (CheckNetWork.NetWorkUseful(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    boolean isBelongXmPicCloudSerice =
                            SysAbilityManager.getInstance().isSupport(this, GetCurDevId(), "xmc.css.pic.support", false, null);
                    boolean isBelongXmVidCloudSerice =
                            SysAbilityManager.getInstance().isSupport(this, GetCurDevId(), "xmc.css.vid.support", false, null);
                    if (!ContactsRepository.isMasterAccount(this, GetCurDevId()) && (isBelongXmPicCloudSerice || isBelongXmVidCloudSerice)) {
                        Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Class<?> cls9 = CloudWebActivity.class;
                    startActivity(new Intent(this, cls9));
                    break;
                }
            case R.id.interval_manager:
                Class<?> interval = IntervalManagerActivity.class;
                startActivity(new Intent(this, interval));
                break;
            case R.id.lsi_light_set:
                LightSettingActivity.launch(this);
                break;
            case R.id.notice_call_reservation:
                Class<?> cls10 = CallListActivity.class;
                startActivity(new Intent(this, cls10));
                break;
            case R.id.intelligent_alert:
                Class<?> cls12 = IDRSmartAlarmActivity.class;
                startActivity(new Intent(this, cls12));
                break;
            case R.id.key_mananger:
                Class<?> key = KeyManagerActivity.class;
                startActivity(new Intent(this, key));
                break;
            default:
        }
    }

    /**
     * Makes a tap on a row's right image behave exactly like a tap on the row itself.
     */
    private ListSelectItem.OnRightImageClickListener onRightImageClickListener = new ListSelectItem.OnRightImageClickListener() {
        @Override
        public void onClick(ListSelectItem bt, View v) {
            bt.performClick();
        }
    };

    /**
     * Retry hook handed to ErrorManager by getConfig's failure path. It shows the loading dialog
     * again and repeats the whole ability fetch.
     */
    private PwdErrorManager.OnRepeatSendMsgListener onRepeatSendMsgListener = new PwdErrorManager.OnRepeatSendMsgListener() {
        @Override
        public void onSendMsg(int msgId) {
            getLoadingDlg().show();
            getConfig();
        }
    };

    /**
     * Each posted event replaces the stored snapshot outright; there is no merging with earlier
     * values.
     */
    @Subscribe
    public void receiverStorageBttery(BatteryStorageResult batteryStorage) {
        mBatteryStorageResult = batteryStorage;
    }

    private boolean checkSDCard() {
        int storageStatus ;
        if (mBatteryStorageResult != null) {
            storageStatus = mBatteryStorageResult.getStorageStatus();
        } else {
            storageStatus = mIDRModel.getLastStorageStatus();
        }
        switch (storageStatus) {
            case -2:
            case 2:
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_SHORT).show();
                return false;
            case 1:
                return true;
            default:
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                return false;
        }
    }

    /**
     * Fetches the ability set for the current device and applies it to the menu. A null result
     * skips the row updates, but the cloud check and the master-account request still run.
     */
    private void getConfig() {
        if (repository == null) {
            repository = new BaseRepository();
        }
        repository.getSystemFunction(GetCurDevId(), new IDRCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean result) {
                systemFunctionBean = result;
                if (result != null) {
                    lsiNoDisturb.setVisibility(result.OtherFunction.SupportNoDisturbing ? View.GONE : View.GONE);
                    lsiHumanDetection.setVisibility(result.OtherFunction.SupportPirAlarm ? View.GONE : View.GONE);
                    lsiIntervalManager.setVisibility(result.OtherFunction.SupportIntervalWakeUp ? View.GONE : View.GONE);
                    lsiCallReservation.setVisibility(result.OtherFunction.SupportReserveWakeUp ? View.GONE : View.GONE);
                    lsiKeyManager.setVisibility(result.OtherFunction.SupportKeySwitchManager ? View.GONE : View.GONE);
                    lsiWorkMode.setVisibility(result.OtherFunction.SupportLPWorkModeSwitch ? View.GONE : View.GONE);
                    // The intelligent-alert row depends on AlarmFunction.IntellAlertAlarm rather
                    // than on an OtherFunction flag.
                    lsiIntelligentAlert.setVisibility(result.AlarmFunction.IntellAlertAlarm ? View.VISIBLE : View.GONE);
                    checkSupportLightSetting(result);
                }
                initCloudStorage();
                // The low-power prompt is attached only for screens launched with the sleep flag.
                if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                    mIDRModel.receiveBatteryInfo(new LowPowerPrompt(IDRMainSetActivity.this, mIDRModel.getSN()));
                }
                // The reply arrives in OnFunSDKResult with what 5072, and that is where the
                // loading dialog left open by the create callback is closed.
                FunSDK.SysIsDevMasterAccountFromServer(GetId(), GetCurDevId(), 0);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errText) {
                getLoadingDlg().dismiss();
                if (msg != null && ex != null) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true, onRepeatSendMsgListener);
                } else if (!TextUtils.isEmpty(errText)) {
                    Toast.makeText(IDRMainSetActivity.this, errText, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /* 不支持任何灯光或声音设置时隐藏灯光设置 */
    private void checkSupportLightSetting(SystemFunctionBean result) {
        // Four flags come from the bean, and the voice-tip flag is read through
        // FunSDK.GetDevAbility, where any value above 0 counts as supported. A single true flag is
        // enough: a device with only SupportStatusLed still shows the row.
        boolean isLp4gDoubleLightSwitch = result.OtherFunction.LP4GSupportDoubleLightSwitch; //是否支持双光灯
        boolean isSupportNotifyLight = result.OtherFunction.SupportNotifyLight; // 提醒灯
        boolean isDNChangeByImage = result.OtherFunction.SupportDNChangeByImage; // 红外灯/白光灯
        boolean isSupportStatusLed = result.OtherFunction.SupportStatusLed; // 状态灯
        boolean isCloseVoice = FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportCloseVoiceTip") > 0; //是否支持声音设置
        if (isDNChangeByImage || isLp4gDoubleLightSwitch || isSupportNotifyLight || isSupportStatusLed || isCloseVoice) {
            mLsiLightSet.setVisibility(View.VISIBLE);
        } else {
            mLsiLightSet.setVisibility(View.GONE);
        }
    }

    private void initCloudStorage() {
        // Queries the "xmc.service" ability group. A null result returns early and leaves the
        // cloud row as it was.
        SysAbilityManager.getInstance().isSupports(this, GetCurDevId(), true, new OnSysAbilityResultLisener<Map<String, Object>>() {
            @Override
            public void onSupportResult(Map<String, Object> result) {
                if (result == null) {
                    return;
                }
                boolean isSupportCloudStorage;
                // A missing "xmc.service.support" key counts as unsupported.
                if (result.containsKey("xmc.service.support")) {
                    isSupportCloudStorage = (boolean) result.get("xmc.service.support");
                } else {
                    isSupportCloudStorage = false;
                }
                if (!isSupportCloudStorage || !DataCenter.getInstance().hasPermissionViewCloudWeb(GetCurDevId())) {
                    mListCloudStorage.setVisibility(View.GONE);
                } else {
                    mListCloudStorage.setVisibility(View.GONE);
                }
            }
        }, "xmc.service");

    }

    /**
     * tp 2 uses the device-password title and tp 1 the other title; any other value leaves the
     * title empty. Confirming the dialog retries mIDRModel.onCreate and shows the searching dialog
     * only when that call returns true.
     */
    private void passError(int tp, Message msg) {
        String pwdTitle = "";
        if (tp == 2) {
            pwdTitle = FunSDK.TS("input_device_psd");
        } else if (tp == 1) {
            pwdTitle = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                DataCenter.getInstance().getDBDeviceInfo(GetCurDevId()), msg.what, pwdTitle, tp, true, view -> {
                    if (mIDRModel.onCreate(mCreateCallBack)) {
                        getLoadingDlg().show(FunSDK.TS("Searching"));
                    }
                }, true);
    }

    /**
     * Handles the first wake-up. On success getConfig runs; on error the code in msg.arg1 selects
     * password dialog type 2 or 1, and any other code shows a wake-failed toast.
     */
    private CallBack<Boolean> mCreateCallBack = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean result) {
            // For login types 2 and 3 the dialog closes here. For other login types it stays open
            // until the master-account reply.
            if ((DataCenter.getInstance().getLoginSType(IDRMainSetActivity.this) == 2) ||
                    (3 == DataCenter.getInstance().getLoginSType(IDRMainSetActivity.this))) {
                getLoadingDlg().dismiss();
            }
            getConfig();
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getLoadingDlg().dismiss();
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                passError(2, msg);
            } else if (msg.arg1 == -11302) {
                passError(1, msg);
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int onFailed) {
            getLoadingDlg().dismiss();
        }
    };


    /**
     * Handles the wake-up after a restart. Error codes map to dialogs exactly as in
     * mCreateCallBack, but success only closes the dialog and re-reads battery info.
     */
    private CallBack<Boolean> mRestartCallBack = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean result) {
            getLoadingDlg().dismiss();
            /* 重新获取电量信息并做低电量提示 */
            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                mIDRModel.reReceiveBatteryInfo(new LowPowerPrompt(IDRMainSetActivity.this, mIDRModel.getSN()));
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getLoadingDlg().dismiss();
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                passError(2, msg);
            } else if (msg.arg1 == -11302) {
                passError(1, msg);
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int onFailed) {
            getLoadingDlg().dismiss();
            // Failure code 3 sends the user back to MainActivity and closes this screen; other
            // failure codes only close the loading dialog.
            if (onFailed == 3) {
                Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }
    };

    /**
     * Message 5072 is the reply to SysIsDevMasterAccountFromServer, which onRestart and getConfig
     * both send. Every reply re-applies the master-account rules. The dialog's button posts
     * MessageEvent(3) before finishing. All messages return 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5072) {
            getLoadingDlg().dismiss();
            checkIsMasterAccount();
            //设备已被删除
            if (msg.arg1 == -604118) {
                XMPromptDlg.onShow(this, FunSDK.TS("Dev_Has_Been_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new MessageEvent(3));
                        finish();
                    }
                });
            }
        }
        return 0;
    }

}
