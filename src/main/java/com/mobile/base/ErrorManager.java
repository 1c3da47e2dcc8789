/*
 * Turns SDK error codes into localized text and shows it on the activity currently in front. A
 * fixed code table gives the FunSDK.TS key, and GetSDKStrErrorByNO resolves it with a fallback
 * key. All ShowError overloads end in one private showError, which opens either the device
 * password dialog or a plain error dialog with the code appended. The password dialog needs the
 * device record from DataCenter, looked up by the serial passed as str.
 */
package com.mobile.base;

import android.app.Activity;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.ui.base.APP;

/**
 * 把SDK错误码转成提示文字并显示
 */
public class ErrorManager {

    private static ErrorManager instance;

    /**
     * 错误码对应的提示文字(FunSDK.TS的键)
     */
    private static final SparseArray<String> ERROR_KEYS = new SparseArray<>();

    static {
        ERROR_KEYS.put(-11301, "input_device_psd");
        ERROR_KEYS.put(-11318, "input_device_psd");
        ERROR_KEYS.put(-11302, "TR_Dlg_User_Exit_Title");
        ERROR_KEYS.put(-400010, "Video_Not_Found");
        ERROR_KEYS.put(-70153, "No_SDcard");
        ERROR_KEYS.put(-222400, "EE_NOT_FOUND_ALARM_INFO");
        ERROR_KEYS.put(-604118, "Dev_Has_Been_Delete");
        ERROR_KEYS.put(-604000, "TR_Phone_Number_Or_Password_Error");
        ERROR_KEYS.put(-213630, "EE_CLOUD_AUTHENTICATION_FAILURE");
        ERROR_KEYS.put(-604101, "EE_ADD_DEVICE_EXSIT_ERROR");
        ERROR_KEYS.put(-400008, "EE_DVR_ARSP_NO_DEVICE");
        ERROR_KEYS.put(-400009, "EE_DVR_XMSDK_NOT_CONNECTED");
    }

    /**
     * Created on the first call; synchronized so that concurrent first calls get the same object.
     */
    public static synchronized ErrorManager Instance() {
        if (instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }

    /**
     * 错误码的提示文字；没有对应时为TR_Unknown_Error_Android
     */
    public static String GetSDKStrErrorByNO(int errorId) {
        // SparseArray.get returns null for an absent code, which selects the fallback text.
        String key = ERROR_KEYS.get(errorId);
        if (key == null) {
            return FunSDK.TS("TR_Unknown_Error_Android");
        }
        return FunSDK.TS(key);
    }

    /**
     * 在当前界面弹出错误提示；设备密码错误时弹出输入密码的对话框
     *
     * @param msgId   出错的消息ID
     * @param errorId SDK错误码
     * @param str     出错的设备序列号
     * @param finish  关闭提示后是否关闭当前界面
     */
    public void ShowError(int msgId, int errorId, String str, boolean finish) {
        ShowError(msgId, errorId, str, finish, true);
    }

    /**
     * @param isShowPwdDlg 设备密码错误时是否弹出输入密码的对话框，false时同其它错误一样提示
     */
    public void ShowError(int msgId, int errorId, String str, boolean finish, boolean isShowPwdDlg) {
        showError(msgId, errorId, str, finish, isShowPwdDlg, null);
    }

    /**
     * @param listener 密码错误时用户重新输入密码后，用它重发msgId的请求
     */
    public void ShowError(int msgId, int errorId, String str, boolean finish,
                          PwdErrorManager.OnRepeatSendMsgListener listener) {
        showError(msgId, errorId, str, finish, true, listener);
    }

    private void showError(int msgId, int errorId, String str, boolean finish, boolean isShowPwdDlg,
                           PwdErrorManager.OnRepeatSendMsgListener listener) {
        // With no activity in front, or one already finishing, nothing is shown and the error is
        // dropped.
        Activity activity = APP.CurActive();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isShowPwdDlg && isPwdError(errorId)) {
            // Without a stored record for this serial the password dialog cannot be built, so
            // control falls through to the plain error dialog.
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(str);
            if (devInfo != null) {
                // Code -11302 gets the TR_Dlg_User_Exit_Title text with mode 1; the other password
                // codes get input_device_psd with mode 2.
                if (errorId == -11302) {
                    XMPromptDlg.onShowPasswordErrorDialog(activity, devInfo, msgId,
                            FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, listener, finish);
                } else {
                    XMPromptDlg.onShowPasswordErrorDialog(activity, devInfo, msgId,
                            FunSDK.TS("input_device_psd"), 2, true, listener, finish);
                }
                // Returning here keeps the plain error dialog from opening as well.
                return;
            }
        }
        XMPromptDlg.onShowErrorDlg(activity, getErrorText(errorId), finish);
    }

    /**
     * 设备用户名或密码错误
     */
    private static boolean isPwdError(int errorId) {
        return errorId == -11301 || errorId == -11318 || errorId == -11302;
    }

    private static String getErrorText(int errorId) {
        // Shows the text followed by the raw code, for example the No_SDcard text followed by
        // "(-70153)".
        return GetSDKStrErrorByNO(errorId) + "(" + errorId + ")";
    }
}
