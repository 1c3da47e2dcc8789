/*
 * Loads and saves a device's notification settings through NoticeRepository and reports results to
 * the view. getConfig chains system info, then system function, then optional device-ring and
 * force-dismantle reads, plus the WX or Line push state chosen by login type. saveConfig sends
 * several set requests without waiting between them. Two AtomicInteger counters track outstanding
 * reads and writes, and whichever callback brings a counter to zero hides loading. The two error
 * flags keep a failure from also ending in success. Beans cached from the reads are reused as the
 * bodies of later writes, so a save depends on a completed load.
 */
package com.sydevia.devset.idr.notice;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.idr.DevRingControlBean;
import com.lib.sdk.entity.UserInfoEntity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.XMPushManager;
import com.sydevia.utils.MacroUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class NoticePresenter implements NoticeContract.Presenter {
    private NoticeContract.View view;

    private NoticeRepository repository;

    private Context context;

    /**
     * countSet counts pending writes in one save and is reset by realSaveConfig. countGet counts
     * pending push-state reads.
     */
    private AtomicInteger countSet;
    private AtomicInteger countGet;

    /**
     * Set by any failed read, and nothing in this class clears it. saveConfig refuses to save
     * while it is true.
     */
    private boolean getConfigError = false;

    private boolean setConfigError = false;

    private SystemInfoBean systemInfoBean;

    private SystemFunctionBean systemFunctionBean;

    /**
     * Filled only by a successful read. While it is null, the matching write in realSaveConfig is
     * skipped.
     */
    private DevRingControlBean devRingControlBean;

    private ForceDismantleSwitchBean forceDismantleSwitchBean;

    public NoticePresenter(Context context, NoticeContract.View view) {
        this.context = context;
        this.view = view;
        repository = new NoticeRepository();
        countSet = new AtomicInteger();
        countGet = new AtomicInteger();
    }


    @Override
    public void onDestroy() {
        repository.onDestroy();
    }

    @Override
    public void getConfig(final String devId, final int chlId) {
        // Loading is hidden by the last callback in the chain or by the first failure.
        view.showLoading(true, null);
        repository.getSystemInfo(devId, -1, new IDRCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean systemInfoBean) {
                NoticePresenter.this.systemInfoBean = systemInfoBean;
                getSystemFucConfig(devId, chlId);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {

                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, errorMsg);
            }

        });
        // Runs independently of the read chain. While the local alarm flag is on (default true),
        // the alarm is reopened with the device's st_1_Devname as uid, and no result is awaited.
        if (SPUtil.getInstance(context).getSettingParam("device_push_" + devId,  true)) {
            String uid = G.ToString(DataCenter.getInstance().getDBDeviceInfo(devId).st_1_Devname);
            repository.openAlarm(context, devId, uid, null);
        }
    }

    private void getSystemFucConfig(final String devId, final int chlId) {
        repository.getSystemFunction(devId, new IDRCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean systemFunctionBean) {
                // A null bean skips both optional reads but still goes on to the push-support
                // check.
                if (systemFunctionBean != null) {
                    NoticePresenter.this.systemFunctionBean = systemFunctionBean;
                    // These reads run alongside the push check, and their results go straight to
                    // the view.
                    if(systemFunctionBean.OtherFunction.SupportDevRingControl) {
                        getDevRingControl(devId);
                    }
                    if (systemFunctionBean.OtherFunction.SupportForceDismantleSwitch){
                        getForceDismantle(devId);
                    }
                }
                checkOtherPushSupport(devId);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, errorMsg);
            }

        });
    }

    private void checkOtherPushSupport(String devId) {
        // The login type picks which push channel to query. Only 5 and 8 are handled, and any
        // other type just hides loading.
        int loginSType = DataCenter.getInstance().getLoginSType(context);
        switch (loginSType) {
            case 5:
                if (MacroUtils.getBoolean(context, "SUPPORT_WECHAT_PUSH")) {
                    getWXAlarmState(devId);
                } else {
                    view.dismissLoading();
                }
                break;
            case 8:
                if (MacroUtils.getBoolean(context, "SUPPORT_LINE_PUSH")) {
                    getLineAlarmState(devId);
                } else {
                    view.dismissLoading();
                }
                break;
            default:
                view.dismissLoading();
                break;
        }

    }

    /** 获取微信推送状态 */
    private void getWXAlarmState(String devId) {
        int loginSType = DataCenter.getInstance().getLoginSType(context);
        // For a non-matching type the row is reported unsupported, which hides it in the view.
        if (loginSType != 5) {
            view.dismissLoading();
            view.onUpdateWXAlarm(false, false);
        } else {
            // Incremented before the request so that the callback's decrement can bring the count
            // back to zero.
            countGet.incrementAndGet();
            getWXStateNoCheck(devId);
        }
    }

    /** 获取Line推送状态 */
    private void getLineAlarmState(String devId) {
        int loginSType = DataCenter.getInstance().getLoginSType(context);
        if (loginSType != 8) {
            view.dismissLoading();
            view.onUpdateLineAlarm(false, false);
        } else {
            countGet.incrementAndGet();
            getLineStateNoCheck(devId);
        }
    }

    private void getWXStateNeedCheck(final String devId, String userName, String password) {
        repository.getUserInfo(userName, password, new SimpleGetCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity userInfoEntity) {
                if (userInfoEntity != null && userInfoEntity.getAuthorizesEntity().isWxBind()) {
                    getWXStateNoCheck(devId);
                } else {
                    super.onSuccess(userInfoEntity);
                    view.onUpdateWXAlarm(false, false);
                }
            }
        });
    }

    private void getWXStateNoCheck(String devId) {
        repository.getWXAlarmState(devId, new SimpleGetCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                view.onUpdateWXAlarm(true, true);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                // This one error code is treated as supported but off: the row is shown unchecked
                // instead of raising an error.
                if (msg != null && msg.arg1 == -604600) {
                    if (countGet.decrementAndGet() == 0) {
                        view.dismissLoading();
                    }
                    view.onUpdateWXAlarm(true, false);
                    return;
                }
                // Any other error goes through the shared read-failure path.
                super.onFailed(msg, ex, errorMsg);
            }
        });
    }

    private void getLineStateNoCheck(String devId) {
        repository.getLineAlarmState(devId, new SimpleGetCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                view.onUpdateLineAlarm(true, true);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                // Same handling as the WX read, keyed on its own error code.
                if (msg != null && msg.arg1 == -604602) {
                    if (countGet.decrementAndGet() == 0) {
                        view.dismissLoading();
                    }
                    view.onUpdateLineAlarm(true, false);
                    return;
                }
                super.onFailed(msg, ex, errorMsg);
            }
        });
    }

    private void getDevRingControl(String devId) {
        repository.getDevRingControl(devId, new SimpleGetCallback<DevRingControlBean>() {
            @Override
            public void onSuccess(DevRingControlBean devRingControlBean) {
                super.onSuccess(devRingControlBean);
                NoticePresenter.this.devRingControlBean = devRingControlBean;
                // Cached so that setDevRingControl can send the same bean back with a new enable
                // flag.
                view.onUpdateDevRingCtrl(devRingControlBean.isEnable());
            }
        });
    }

    private void setDevRingControl(String devId, boolean enable) {
        if(devRingControlBean != null) {
            // Counted before sending so that the matching SimpleSetCallback decrement balances it.
            countSet.incrementAndGet();
            devRingControlBean.setEnable(enable);


            repository.setDevRingControl(devId, devRingControlBean, new SimpleSetCallback<>());
        }
    }

    private void getForceDismantle(String devId){
        repository.getForceDismantle(devId, new SimpleGetCallback<ForceDismantleSwitchBean>() {
            @Override
            public void onSuccess(ForceDismantleSwitchBean forceDismantleSwitchBean) {
                super.onSuccess(forceDismantleSwitchBean);
                // Cached for setForceDismantle, which reuses it as the write body.
                NoticePresenter.this.forceDismantleSwitchBean = forceDismantleSwitchBean;
                view.onUpdateForceDismantle(forceDismantleSwitchBean.isEnable());
            }
        });
    }

    private void setForceDismantle(String devId,boolean enable){
        if(forceDismantleSwitchBean != null) {
            countSet.incrementAndGet();
            forceDismantleSwitchBean.setEnable(enable);
            repository.setForceDismantle(devId, forceDismantleSwitchBean, new SimpleSetCallback<>());
        }
    }

    @Override
    public void saveConfig(final String devId, boolean alarm, boolean supportWxAlarm, boolean openWX,
                           boolean supportLineAlarm, boolean openLine, boolean devRingCtrl,boolean forceDismantle) {
        // A save needs a successful load, because the optional writes reuse fetched beans.
        if (getConfigError || systemFunctionBean == null) {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
            return;
        }

        view.showLoading(true, FunSDK.TS("Saving"));

        realSaveConfig(devId, alarm, supportWxAlarm, openWX, supportLineAlarm, openLine, devRingCtrl,forceDismantle);
    }

    private void realSaveConfig(final String devId, boolean alarm, boolean supportWxAlarm,
                                boolean openWX, boolean supportLineAlarm, boolean openLine,
                                boolean devRingCtrl,boolean forceDismantle) {
        // Reset for each save. The count starts at 1 for the alarm open or close request, which is
        // always sent. For example, with alarm, WX and device ring the count reaches 3, and the
        // third success hides loading and calls onSaveSuccess unless a write failed.
        setConfigError = false;
        countSet.set(0);
        countSet.incrementAndGet();
        if (alarm) {
            // The uid comes from the device's stored name, the same value getConfig uses.
            String uid = G.ToString(DataCenter.getInstance().getDBDeviceInfo(devId).st_1_Devname);
            repository.openAlarm(context, devId, uid, new SimpleSetCallback<>());
        } else {
            repository.closeAlarm(context, devId, new SimpleSetCallback<>());
        }
        if (supportWxAlarm) {
            countSet.incrementAndGet();
            if (openWX) {
                repository.openWXAlarm(devId, new SimpleSetCallback<>());
            } else {
                repository.closeWXAlarm(devId, new SimpleSetCallback<>());
            }
        }
        if (supportLineAlarm) {
            countSet.incrementAndGet();
            if (openLine) {
                // The open-Line response is parsed. If its data says the switch is open but not
                // bound to a third platform, a prompt is shown and the count-down waits for the
                // user's tap.
                repository.openLineAlarm(devId, new SimpleSetCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            // Parse errors are caught and logged, then handling falls through to
                            // the ordinary success count-down.
                            JSONObject object = JSON.parseObject((String) o);
                            if (object != null && object.containsKey("data")) {
                                String data = object.getString("data");
                                if (!StringUtils.isStringNULL(data)) {
                                    LinePushSwitchBean lineSwitch = JSON.parseObject(data, LinePushSwitchBean.class);
                                    if (lineSwitch != null && lineSwitch.isOpen() && !lineSwitch.isBindThirdPlatform()) {
                                        XMPromptDlg.onShow(context, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (countSet.decrementAndGet() == 0 && !setConfigError) {
                                                    view.dismissLoading();
                                                    view.onSaveSuccess();
                                                }
                                            }
                                        });
                                        // Skips super.onSuccess. The decrement for this request
                                        // happens in the prompt's click handler instead.
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(o);
                    }
                });
            } else {
                repository.closeLineAlarm(devId, new SimpleSetCallback<>());
            }
        }
        // Each of these sends only when its bean was loaded, and increments countSet itself.
        setDevRingControl(devId, devRingCtrl);
        setForceDismantle(devId,forceDismantle);
    }

    /**
     * Shared callback for writes: the success that brings countSet to zero with no earlier failure
     * ends the save.
     */
    class SimpleSetCallback<T> implements IDRCallback<T> {
        @Override
        public void onSuccess(T t) {
            if (countSet.decrementAndGet() == 0 && !setConfigError) {
                view.dismissLoading();
                view.onSaveSuccess();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String errorMsg) {
            // Set first so that later successes cannot report the save as done.
            setConfigError = true;
            view.dismissLoading();
            // For this what/arg1 pair, XMPushManager.closeGooglePush is called instead of
            // reporting the error. Loading is dismissed either way.
            if (msg.what == 6000 && msg.arg1 == -221202) {
                XMPushManager.closeGooglePush(context);
            } else {
                view.onFailed(msg, ex, errorMsg);
            }
        }
    }

    /**
     * Subclasses override onSuccess and call super to count down countGet.
     */
    abstract class SimpleGetCallback<T> implements IDRCallback<T> {
        @Override
        public void onSuccess(T t) {
            if (countGet.decrementAndGet() == 0 && !getConfigError) {
                view.dismissLoading();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String errorMsg) {
            // Only the first read failure is reported, and later ones are ignored.
            if (!getConfigError) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, errorMsg);
            }
        }
    }

}
