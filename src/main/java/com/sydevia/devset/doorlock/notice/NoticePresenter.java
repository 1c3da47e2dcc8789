/*
 * Loads and saves a device's alarm notification settings and reports the results to the view.
 * Loading runs two branches at once. One is a chain: system info, then system function, then a
 * server check for WeChat alarm-notify support, then the WeChat alarm state. The other reads door
 * lock info for the message-statistics switch. Saving starts the alarm link or unlink call, an
 * optional WeChat open or close call, and the statistics call together. Two atomic counters track
 * outstanding calls so that loading is dismissed, or save success is reported, only when the last
 * answer arrives. Two error flags make sure a failure is reported once, and saveConfig refuses to
 * run after a failed load.
 */
package com.sydevia.devset.doorlock.notice;

import android.content.Context;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.entity.UserInfoEntity;
import com.mobile.main.DataCenter;
import com.sydevia.devset.doorlock.DoorLockRepository;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.manager.XMPushManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NoticePresenter implements NoticeContract.Presenter {
    private Context context;
    private NoticeContract.View view;
    private NoticeRepository repository;
    private DoorLockRepository doorLockRepository;
    /**
     * countSet counts save calls still waiting for an answer, and countGet counts load calls
     * decremented by SimpleGetCallback or the -604600 branch; reaching zero ends the loading
     * state.
     */
    private AtomicInteger countSet;
    private AtomicInteger countGet;
    private SystemInfoBean systemInfoBean;
    private SystemFunctionBean systemFunctionBean;
    private SysDevAbilityInfoBean sysDevAbilityInfoBean;
    /**
     * Set by any failed load step; while true, saveConfig reports a save failure instead of saving
     * and SimpleGetCallback stops dismissing on zero.
     */
    private boolean getConfigError = false;
    private boolean setConfigError = false;

    public NoticePresenter(Context context, NoticeContract.View view) {
        this.context = context;
        this.view = view;
        this.repository = new NoticeRepository();
        this.doorLockRepository = DoorLockRepository.getInstance();
        this.countSet = new AtomicInteger();
        this.countGet = new AtomicInteger();
    }

    @Override
    public void onDestroy() {
        repository.onDestroy();
    }

    @Override
    public void getConfig(final String devId, final int chn) {
        // The chained steps use plain IDRCallback and never touch countGet, so after the reset the
        // count covers only the door lock request, which brings it to 1.
        view.showLoading(true, null);
        getConfigError = false;
        countGet.set(0);
        repository.getSystemInfo(devId, -1, new IDRCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean msg) {
                systemInfoBean = msg;
                getSystemFucConfig(devId, chn);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String result) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, result);
            }
        });
        countGet.incrementAndGet();
        doorLockRepository.getDoorLockInfo(devId, new SimpleGetCallback<List<DoorLockBean>>() {
            @Override
            public void onSuccess(List<DoorLockBean> msg) {
                super.onSuccess(msg);
                // Only the first DoorLockBean is read; a null or empty list leaves the switch
                // unchanged, but super.onSuccess has already decremented the count.
                if (msg != null && !msg.isEmpty()) {
                    DoorLockBean doorLockBean = msg.get(0);
                    if (doorLockBean != null && doorLockBean.MessageStatistics != null) {
                        view.onUpdateMsgStatistics(doorLockBean.MessageStatistics.isEnable());
                    }
                }
            }
        });
    }

    private void getSystemFucConfig(final String devId, final int chn) {
        repository.getSystemFunction(devId, new IDRCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean msg) {
                systemFunctionBean = msg;
                getSysDevAbilityConfig(devId, chn);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String result) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, result);
            }
        });
    }

    private void getSysDevAbilityConfig(final String devId, final int chn) {
        // Built from the systemInfoBean stored by the first step, so this must run only after
        // getSystemInfo has succeeded.
        sysDevAbilityInfoBean = new SysDevAbilityInfoBean(systemInfoBean, devId, DataCenter.getInstance().getDeviceType(devId));
        repository.isWXAlarmNotifySupport(context, sysDevAbilityInfoBean, new IDRCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean msg) {
                // False means WeChat alarm notify is unsupported, so loading ends here without
                // querying the WeChat state.
                if (msg) {
                    getMoreConfig(devId, chn);
                } else {
                    view.dismissLoading();
                }
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String result) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, result);
            }
        });
    }

    private void getMoreConfig(String devId, int chn) {
        // Resets the error flag and counter before the WeChat query; the counter rises to 1 only
        // on the login type 5 path.
        getConfigError = false;
        countGet.set(0);
        getWXAlramState(devId);
    }

    public void getWXAlramState(String devId) {
        int loginSType = DataCenter.getInstance().getLoginSType(context);
        // WeChat alarm state is only queried for login type 5
        if (loginSType != 5) {
            view.dismissLoading();
            // The first flag is whether WeChat alarm is supported and the second whether it is
            // enabled, matching the true/false pair sent for -604600 below.
            view.onUpdateWXAlarm(false, false);
        } else {
            countGet.incrementAndGet();
            getWXStateNoCheck(devId);
        }
    }

    private void getWXStateNeedCheck(String devId, String userName, String pwd) {
        repository.getUserInfo(userName, pwd, new SimpleGetCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity msg) {
                // Only an account with WeChat bound goes on to the state query, whose own callback
                // decrements the counter; otherwise super.onSuccess decrements it here.
                if (msg != null && msg.getAuthorizesEntity().isWxBind()) {
                    getWXStateNoCheck(devId);
                } else {
                    super.onSuccess(msg);
                    view.onUpdateWXAlarm(false, false);
                }
            }
        });
    }

    private void getWXStateNoCheck(String devId) {
        repository.getWXAlarmState(devId, new SimpleGetCallback<Object>() {
            @Override
            public void onSuccess(Object msg) {
                // Any successful state answer is taken as supported and enabled.
                super.onSuccess(msg);
                view.onUpdateWXAlarm(true, true);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String result) {
                // -604600: supported, but the WeChat alarm is not enabled
                if (msg != null && msg.arg1 == -604600) {
                    // super.onFailed is skipped here, so this branch decrements countGet itself
                    // and treats -604600 as a finished load rather than an error.
                    if (countGet.decrementAndGet() == 0) {
                        view.dismissLoading();
                    }
                    view.onUpdateWXAlarm(true, false);
                } else {
                    super.onFailed(msg, ex, result);
                }
            }
        });
    }

    @Override
    public void saveConfig(String devId, boolean isOpen, boolean wxAlarmChanged, boolean wxAlarmState) {
        // A non-null systemFunctionBean means the system function step succeeded, and the flag
        // being false means no load step failed since the last reset.
        if (!getConfigError && systemFunctionBean != null) {
            view.showLoading(true, FunSDK.TS("Saving"));
            realSaveConfig(devId, isOpen, wxAlarmChanged, wxAlarmState);
        } else {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
        }
    }

    private void realSaveConfig(String devId, boolean isOpen, boolean wxAlarmChanged, boolean wxAlarmState) {
        setConfigError = false;
        // countSet is 2 for the alarm link or unlink call and the statistics call, and 3 when
        // wxAlarmChanged adds a WeChat call. Success is reported when the last counted call answers.
        countSet.set(0);
        countSet.incrementAndGet();
        countSet.incrementAndGet();
        if (isOpen) {
            // The link call needs the device name, read from the stored device record.
            String devName = G.ToString(DataCenter.getInstance().getDBDeviceInfo(devId).st_1_Devname);
            repository.openAlarm(context, devId, devName, new SimpleSetCallback<Object>());
        } else {
            repository.closeAlarm(context, devId, new SimpleSetCallback<Object>());
        }
        if (wxAlarmChanged) {
            countSet.incrementAndGet();
            if (wxAlarmState) {
                repository.openWXAlarm(devId, new SimpleSetCallback<Object>());
            } else {
                repository.closeWXAlarm(devId, new SimpleSetCallback<Object>());
            }
        }
        doorLockRepository.setMsgStatisticsEnable(devId, view.isMsgStatisticsEnable(), new SimpleSetCallback<Object>() {
            @Override
            public void onFailed(Message msg, MsgContent ex, String result) {
                // Flips the view's switch back to the opposite of the value just sent, then runs
                // the shared failure handling.
                view.onUpdateMsgStatistics(!view.isMsgStatisticsEnable());
                super.onFailed(msg, ex, result);
            }
        });
    }

    /**
     * Example: isOpen true and wxAlarmChanged true set countSet to 3, and three successes count it
     * down 2, 1, 0, with success reported on the third. If any call fails first, setConfigError
     * stays true and the final zero reports nothing.
     */
    class SimpleSetCallback<T> implements IDRCallback<T> {
        @Override
        public void onSuccess(T msg) {
            if (countSet.decrementAndGet() == 0 && !setConfigError) {
                view.dismissLoading();
                view.onSaveSuccess();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String result) {
            setConfigError = true;
            view.dismissLoading();
            // For a link answer (what 6000) with arg1 -221202, Google push is closed instead of
            // showing the error; loading is already dismissed and success stays suppressed.
            if (msg.what == 6000 && msg.arg1 == -221202) {
                XMPushManager.closeGooglePush(context);
            } else {
                view.onFailed(msg, ex, result);
            }
        }
    }

    /**
     * Declared abstract without abstract methods, so it is only used through anonymous subclasses,
     * which must call super to keep countGet in step.
     */
    abstract class SimpleGetCallback<T> implements IDRCallback<T> {
        @Override
        public void onSuccess(T msg) {
            if (countGet.decrementAndGet() == 0 && !getConfigError) {
                view.dismissLoading();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String result) {
            // Only the first failure in a load is shown; later ones are dropped until getConfig or
            // getMoreConfig clears the flag.
            if (!getConfigError) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, result);
            }
        }
    }
}
