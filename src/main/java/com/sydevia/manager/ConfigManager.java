/*
 * Requests device configs and commands through FunSDK as JSON, parses the replies into the class
 * given for each config name, and keeps the beans by name. Each request records its class,
 * loading-dialog flag and error flag under the config name. OnFunSDKResult recovers that name from
 * the reply, closes the loading dialog if that request opened it, parses the reply, fills bound
 * ConfigViews after a get, and tells every listener. On an error it shows either a password dialog
 * or the standard error, depending on the code and the flags.
 */
package com.sydevia.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.sydevia.data.ConfigView;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.xinterface.OnConfigViewExListener;
import com.sydevia.xinterface.OnConfigViewListener;
import com.ui.base.APP;
import com.ui.controls.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets, saves and sends device configs as JSON through the SDK and keeps the parsed beans.
 * Listeners (by key, usually the class name) hear onSuccess/onFailed with the config name and a
 * type: 0 get, 1 save, 2 command. OnConfigViewExListener listeners also get every raw result.
 */
public class ConfigManager implements IFunSDKResult {
    public static final int TYPE_GET = 0;
    public static final int TYPE_SET = 1;
    public static final int TYPE_CMD = 2;
    /**
     * Timeout passed with every request unless a call gives its own.
     */
    private static final int TIMEOUT = 8000;
    /**
     * Size of the reply buffer given to the SDK for gets and commands.
     */
    private static final int BUFFER_SIZE = 4096;

    private Context mContext;
    private String mDevId;
    private int mUserId;
    /**
     * Insertion order is kept, so listeners are called in the order they were added. A second
     * listener with the same key replaces the first.
     */
    private final Map<String, OnConfigViewListener> mListeners = new LinkedHashMap<>();
    /**
     * Parsed beans by config name. saveConfig sends the kept bean, so a config must be fetched
     * before it can be saved.
     */
    private final Map<String, Object> mConfigs = new HashMap<>();
    /**
     * Class each name's reply is parsed into; the latest request for a name sets it.
     */
    private final Map<String, Class<?>> mClasses = new HashMap<>();
    /** command name -> command id, given to the repeat listener after a password error */
    private final Map<String, Integer> mCmdIds = new HashMap<>();
    /** config name -> show the loading dialog while waiting / show an error on failure */
    private final Map<String, Boolean> mShowLoading = new HashMap<>();
    private final Map<String, Boolean> mShowError = new HashMap<>();
    private final List<ConfigView> mConfigViews = new ArrayList<>();
    private PwdErrorManager.OnRepeatSendMsgListener mRepeatSendMsgListener;

    private ConfigManager(Context context, String devId) {
        mContext = context;
        mDevId = devId;
        mUserId = FunSDK.GetId(mUserId, this);
    }

    /**
     * Every call builds a new manager with its own SDK id; nothing is shared between calls.
     */
    public static ConfigManager getInstance(Context context, String key, String devId, OnConfigViewListener listener) {
        ConfigManager manager = new ConfigManager(context, devId);
        manager.addListener(key, listener);
        return manager;
    }

    public void setDevId(String devId) {
        mDevId = devId;
    }

    public void addListener(String key, OnConfigViewListener listener) {
        if (listener != null) {
            mListeners.put(key, listener);
            // A manager whose last listener was removed gets an SDK id again here.
            if (mUserId == 0) {
                mUserId = FunSDK.GetId(mUserId, this);
            }
        }
    }

    /** With the last listener gone the manager stops hearing the SDK (until one is added again) */
    public void removeListener(String key) {
        mListeners.remove(key);
        if (mListeners.isEmpty() && mUserId != 0) {
            FunSDK.UnRegUser(mUserId);
            mUserId = 0;
        }
    }

    public void setOnRepeatSendMsgListener(PwdErrorManager.OnRepeatSendMsgListener listener) {
        mRepeatSendMsgListener = listener;
    }

    public void addConfigView(ConfigView configView) {
        mConfigViews.add(configView);
    }

    public Object getConfig(String name) {
        return mConfigs.get(name);
    }

    public void removeConfig(String name) {
        mConfigs.remove(name);
    }

    public void updateConfig(String name, int chnId, Class<?> cls, boolean showLoading) {
        updateConfig(name, chnId, TIMEOUT, cls, showLoading);
    }

    public void updateConfig(String name, int chnId, int timeout, Class<?> cls, boolean showLoading) {
        mClasses.put(name, cls);
        // Gets and saves always show errors; only sendCmd can turn them off.
        mShowError.put(name, true);
        showLoading(name, showLoading);
        FunSDK.DevGetConfigByJson(mUserId, mDevId, HandleConfigData.getFullName(name, chnId), BUFFER_SIZE, chnId, timeout, 0);
    }

    /** Gets the config and shows it in the controls bound to it (addConfigView) */
    public void updateConfigView(String name, int chnId, Class<?> cls, boolean showLoading) {
        updateConfig(name, chnId, cls, showLoading);
    }

    /**
     * Saves the kept bean of the config (after the bound controls' values are written into it).
     */
    public void saveConfig(String name, int chnId, boolean showLoading) {
        Object bean = mConfigs.get(name);
        // Nothing was fetched or parsed for this name, so there is nothing to send.
        if (bean == null) {
            return;
        }
        // Bound controls write their values into the bean before it is serialized.
        for (ConfigView view : mConfigViews) {
            if (name.equals(view.getConfigName())) {
                view.saveValue(bean);
            }
        }
        String fullName = HandleConfigData.getFullName(name, chnId);
        mShowError.put(name, true);
        showLoading(name, showLoading);
        FunSDK.DevSetConfigByJson(mUserId, mDevId, fullName, HandleConfigData.getSendData(fullName, "0x1", bean), chnId, TIMEOUT, 0);
    }

    public void sendCmd(String name, int cmdId, String sendData, Class<?> cls, boolean showLoading) {
        sendCmd(name, cmdId, sendData, cls, 0, showLoading, true, TIMEOUT);
    }

    public void sendCmd(String name, int cmdId, String sendData, Class<?> cls, int seq, boolean showLoading) {
        sendCmd(name, cmdId, sendData, cls, seq, showLoading, true, TIMEOUT);
    }

    public void sendCmd(String name, int cmdId, String sendData, Class<?> cls, int seq, boolean showLoading, boolean showError) {
        sendCmd(name, cmdId, sendData, cls, seq, showLoading, showError, TIMEOUT);
    }

    /**
     * Sends a device command; a reply parsed into cls is kept under the command name.
     *
     * @param seq comes back in the result (MsgContent.seq)
     */
    public void sendCmd(String name, int cmdId, String sendData, Class<?> cls, int seq, boolean showLoading,
                        boolean showError, int timeout) {
        mClasses.put(name, cls);
        mCmdIds.put(name, cmdId);
        mShowError.put(name, showError);
        showLoading(name, showLoading);
        // With no payload given, a default one is built from the command name alone.
        if (sendData == null) {
            sendData = HandleConfigData.getSendData(name, "0x1", null);
        }
        FunSDK.DevCmdGeneral(mUserId, mDevId, cmdId, name, -1, timeout, sendData.getBytes(), BUFFER_SIZE, seq);
    }

    private void showLoading(String name, boolean show) {
        // Stored per name so only the result of a request that opened the loading dialog closes
        // it. A later request with the same name overwrites the flag.
        mShowLoading.put(name, show);
        if (show) {
            LoadingDialog.getInstance(mContext).show();
        }
    }

    /** Name of the config a result is for: the reply's name without a channel suffix */
    private static String getConfigName(String str) {
        if (str == null) {
            return null;
        }
        // E.g. "Name.[0]" gives "Name". A string with no ".[", or one that starts with it, is
        // returned whole.
        int index = str.indexOf(".[");
        return index > 0 ? str.substring(0, index) : str;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Copies are iterated so a listener may add or remove listeners from inside its callback.
        // Extended listeners get every raw result, including ones ignored below.
        for (OnConfigViewListener listener : new ArrayList<>(mListeners.values())) {
            if (listener instanceof OnConfigViewExListener) {
                ((OnConfigViewExListener) listener).onResult(msg, ex);
            }
        }
        int type;
        switch (msg.what) {
            // Only these three SDK messages are treated as config results; all others stop here.
            case 5128:
                type = TYPE_GET;
                break;
            case 5129:
                type = TYPE_SET;
                break;
            case 5131:
                type = TYPE_CMD;
                break;
            default:
                return 0;
        }
        String name = getConfigName(ex.str);
        if (name == null) {
            return 0;
        }
        // remove also clears the flag, so a stray second reply does not close a dialog opened by a
        // newer request.
        if (Boolean.TRUE.equals(mShowLoading.remove(name))) {
            LoadingDialog.getInstance(mContext).dismiss();
        }
        boolean success = msg.arg1 >= 0;
        // Save replies carry nothing to parse. For gets and commands, a parse failure turns
        // success into failure.
        if (success && type != TYPE_SET) {
            success = parse(name, ex);
        }
        if (success) {
            if (type == TYPE_GET) {
                for (ConfigView view : mConfigViews) {
                    if (name.equals(view.getConfigName())) {
                        view.showValue(mConfigs.get(name));
                    }
                }
            }
            for (OnConfigViewListener listener : new ArrayList<>(mListeners.values())) {
                listener.onSuccess(name, type);
            }
        } else {
            // A parse failure has a non-negative code, so listeners get onFailed but no error is
            // shown.
            if (msg.arg1 < 0) {
                dealWithError(msg, ex, name);
            }
            for (OnConfigViewListener listener : new ArrayList<>(mListeners.values())) {
                listener.onFailed(name, type);
            }
        }
        return 0;
    }

    /** Keeps the reply's bean; true if there is none to parse or it parsed */
    private boolean parse(String name, MsgContent ex) {
        Class<?> cls = mClasses.get(name);
        // No registered class or no reply data counts as success, and the kept bean stays as it
        // was.
        if (cls == null || ex.pData == null) {
            return true;
        }
        String json = com.basic.G.ToString(ex.pData);
        HandleConfigData<Object> data = new HandleConfigData<>();
        if (data.getDataObj(json, cls)) {
            mConfigs.put(name, data.getObj());
            return true;
        }
        return false;
    }

    private void dealWithError(Message msg, MsgContent ex, String name) {
        // The two codes treated as a wrong device password.
        boolean pwdError = msg.arg1 == -11301 || msg.arg1 == -11318;
        Activity activity = APP.CurActive();
        if (pwdError && mRepeatSendMsgListener != null && activity != null) {
            // For commands the retry needs the command id given to sendCmd; for gets and saves the
            // SDK message id is passed instead.
            int id = msg.what == 5131 && mCmdIds.containsKey(name) ? mCmdIds.get(name) : msg.what;
            XMPromptDlg.onShowPasswordErrorDialog(activity, DataCenter.getInstance().getDBDeviceInfo(mDevId),
                    id, mRepeatSendMsgListener, false);
        } else if (!Boolean.FALSE.equals(mShowError.get(name))) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
        }
    }
}
