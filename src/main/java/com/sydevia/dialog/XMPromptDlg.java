/*
 * Shows the app's modal prompts: confirm and cancel alerts built on MyAlertDialog, a device
 * password-error dialog, a set-device-password dialog, an edit-text dialog fragment, a reboot
 * prompt and dialogs that wrap a caller's own view. Most alert builders first call isShowing with
 * a key, usually the message text or the SDBDeviceInfo object. They return early if the same key
 * was claimed within the last five seconds, and their button and dismiss callbacks call dismissDlg
 * to free the key at once. Set-password dialogs are tracked apart, by device serial number in
 * isModifyDlgShow, which keeps the live dialog so a repeat request can show it again. The builders
 * return without showing anything when XUtils.isTopActivity rejects the context, and they print
 * and swallow any exception thrown while building.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.dialog.PasswordErrorDlg;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.device.RetrievePasswordManager;
import com.sydevia.utils.MobileInfoUtils;
import com.sydevia.utils.VerificationUtils;
import com.sydevia.xinterface.OnModifyDevPwdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @function 提示框
 */
public class XMPromptDlg extends BaseDlg {

    /**
     * Shared static flag. The single-button onShow overload sets it from its check box when its
     * button is clicked, just before it runs the caller's cancel callback, so read it inside that
     * callback. It holds the answer of whichever such dialog was clicked last.
     */
    public static boolean mNotAgainIsChecked = false;// 再也不显示

    /**
     * Required by BaseDlg; this class does not react to SDK results and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * Required by BaseDlg; all click handling lives in the listeners each builder attaches to its
     * own dialog.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Window in milliseconds during which isShowing suppresses a second request with an equal key.
     */
    private static final int SAME_DLG_SHOW_TIMES = 5000;
    /**
     * Maps each dialog key to the time in ms it was last claimed. Keys are compared with equals
     * and hashCode and may be String, Spanned or SDBDeviceInfo. An entry that dismissDlg never
     * removes only blocks until the window runs out and is then overwritten.
     */
    private static HashMap<Object, Long> isDialogShow = new HashMap<Object, Long>(); // 判断重复弹框显示

    /**
     * Tests and claims a key in one call. It returns true when obj was claimed within the last
     * SAME_DLG_SHOW_TIMES ms; otherwise it stores the current time for obj and returns false.
     * Example: claimed at t=1000, a call at t=4000 gives 3000 <= 5000 and is suppressed, while a
     * call at t=7000 gives 6000 > 5000, so it stores 7000 and returns false.
     */
    private static boolean isShowing(Object obj) {
        if (isDialogShow != null) {
            synchronized (isDialogShow) {
                // Only a recent entry blocks. An older one falls through to the put below, which
                // overwrites its time.
                if (isDialogShow.containsKey(obj)) {
                    long tag = isDialogShow.get(obj);
                    long now = System.currentTimeMillis();
                    if (now - tag <= SAME_DLG_SHOW_TIMES) {
                        return true;
                    }
                }
            }
            //规定时间外，重新放入
            isDialogShow.put(obj, System.currentTimeMillis());
        }
        return false;
    }

    /**
     * Serial number to open set-password dialog. The dialog object itself is kept so it can be
     * shown again or dismissed by serial.
     */
    private static HashMap<String, ModifyDevPwdDlg> isModifyDlgShow = new HashMap<String, ModifyDevPwdDlg>();

    /**
     * If a dialog is registered for sn, it is shown again and true is returned so the caller
     * builds no duplicate. A missing key or a null value returns false.
     */
    private static boolean isModifyDlgShowing(String sn) {
        if (isModifyDlgShow != null) {
            synchronized (isModifyDlgShow) {
                if (isModifyDlgShow.containsKey(sn)) {
                    ModifyDevPwdDlg modifyDevPwdDlg = isModifyDlgShow.get(sn);
                    if(modifyDevPwdDlg != null){
                         modifyDevPwdDlg.show();
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Dismisses and forgets the dialog registered for sn. It is called from that dialog's own
     * buttons, so the next request for the serial builds a fresh dialog.
     */
    private static void dismissModifyDlg(String sn){
        if (isModifyDlgShow != null) {
            synchronized (isModifyDlgShow) {
                if (isModifyDlgShow.containsKey(sn)) {
                    ModifyDevPwdDlg modifyDevPwdDlg = isModifyDlgShow.get(sn);
                    if(modifyDevPwdDlg != null){
                        modifyDevPwdDlg.dismiss();
                        isModifyDlgShow.remove(sn);
                    }
                }
            }
        }
    }

    /**
     * Forgets obj's time so the next isShowing call for an equal key returns false at once instead
     * of waiting out the window. An absent key is left as is.
     */
    private static void dismissDlg(Object obj) {
        if (isDialogShow != null) {
            synchronized (isDialogShow) {
                if (isDialogShow.containsKey(obj)) {
                    isDialogShow.remove(obj);
                }
            }
        }
    }

    /**
     * 可以选择是否可以取消
     */
    public final static void onShow(Context context, final String desc, final View.OnClickListener ok,
                                    boolean cancelable) {

        // The message text is the key. isShowing stores it before the top-activity check below, so
        // if that check returns early the same text still stays blocked for up to five seconds.
        if (isShowing(desc)) {
            return;
        }
        try{
            // Nothing is built unless XUtils.isTopActivity accepts the context.
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            // The button label is looked up through FunSDK.TS with the key confirm. The caller's
            // ok runs first, then the dialog closes and the key is freed.
            dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != ok) {
                        ok.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }

            });
            // Frees the key on every close, including ones that do not go through the button, such
            // as a back press when cancelable is true.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(desc);
                }

            });
            // The caller's cancelable flag is passed straight through to the dialog.
            dialog.setCancelable(cancelable);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 默认可以取消
     */
    public final static void onShow(Context context, final String desc,
                                    final View.OnClickListener ok, final View.OnClickListener cancel) {
        // Same key check and top-activity gate as the other overloads. This one adds a cancel
        // button and is always cancelable.
        if (isShowing(desc)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setPositiveButton(FunSDK.TS("confirm"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != ok) {
                                ok.onClick(v);
                            }
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });
            // The caller's cancel, if given, runs before the dialog closes and the key is freed.
            dialog.setNegativeButton(FunSDK.TS("cancel"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != cancel) {
                                cancel.onClick(v);
                            }
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });
            // Besides freeing the key, this listener calls dismiss on the dialog it receives.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setCancelable(true);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 默认可以取消，可以设置内容的对齐方式
     */
    public final static void onShow(Context context, final String desc,
                                    final View.OnClickListener ok, final View.OnClickListener cancel,
                                    int contentGravity) {
        // Same as the two-button overload above, plus a gravity for the content text.
        if (isShowing(desc)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setPositiveButton(FunSDK.TS("confirm"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != ok) {
                                ok.onClick(v);
                            }
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });
            dialog.setNegativeButton(FunSDK.TS("cancel"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != cancel) {
                                cancel.onClick(v);
                            }
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });
            // This dismiss listener is empty, so only the two buttons free the key. A close by
            // back press leaves the key to run out after five seconds.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dialog.setCancelable(true);
            // contentGravity, for example a Gravity constant, is handed to the dialog's
            // setContentGravity.
            dialog.setContentGravity(contentGravity);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 可以选择是否可以取消
     */
    public final static void onShow(Context context, final String desc,
                                    final View.OnClickListener ok, final View.OnClickListener cancel,
                                    boolean cancelable) {
        // Two-button variant whose cancelable flag comes from the caller; otherwise it matches the
        // default-cancelable overload.
        if (isShowing(desc)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setPositiveButton(FunSDK.TS("confirm"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != ok) {
                                ok.onClick(v);
                            }
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });
            dialog.setNegativeButton(FunSDK.TS("cancel"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != cancel) {
                                cancel.onClick(v);
                            }
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(desc);
                }
            });
            dialog.setCancelable(cancelable);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * leftText labels the negative button and rightText the positive one. The listener arguments
     * follow the same left-then-right order, so cancel comes before ok.
     */
    public final static void onShow(Context context, final String desc, String leftText, String rightText,
                                    final View.OnClickListener cancel, final View.OnClickListener ok, boolean cancelable) {

        if (isShowing(desc)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setNegativeButton(leftText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != cancel) {
                        cancel.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setPositiveButton(rightText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != ok) {
                        ok.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(desc);
                }
            });
            dialog.setCancelable(cancelable);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Overload for styled text. The Spanned object itself is the key, compared with its own equals
     * and hashCode.
     */
    public final static void onShow(Context context, final Spanned desc, String leftText, String rightText,
                                    final View.OnClickListener cancel, final View.OnClickListener ok, boolean cancelable) {

        if (isShowing(desc)) {
            return;
        }
        try{

            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setNegativeButton(leftText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != cancel) {
                        cancel.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setPositiveButton(rightText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != ok) {
                        ok.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(desc);
                }
            });
            dialog.setCancelable(cancelable);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 按钮直接显示确定，不显示返回，不带标题，只关闭对话框
     */
    public final static void onShow(Context context, final String desc, final View.OnClickListener ok) {
        // Single confirm button with no title, always cancelable; ok runs before the dialog
        // closes.
        if (isShowing(desc)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != ok) {
                        ok.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(desc);
                }
            });
            dialog.setCancelable(true);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 按钮显示关闭，带标题，不显示返回，只关闭对话框
     */
    public final static void onShow(Context context, final String title,
                                    final String desc, final View.OnClickListener ok) {
        // The key is desc alone, so two prompts with the same message but different titles
        // suppress each other within the window.
        if (isShowing(desc)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setTitle(title);
            // The only button is labelled with the close text rather than confirm.
            dialog.setPositiveButton(FunSDK.TS("close"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != ok) {
                                ok.onClick(v);
                            }
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(desc);
                }
            });
            dialog.setCancelable(true);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    //密码错误提示
    public final static void onShowPasswordErrorDialog(Activity activity, SDBDeviceInfo deviceInfo, int id, PwdErrorManager.OnRepeatSendMsgListener ls) {
        // Defaults: no title, focus 2, user field hidden and finish true. Focus 2 is the value
        // that turns on the retrieve-password link and fills in the stored user name below.
        onShowPasswordErrorDialog(activity, deviceInfo, id, null, 2, false, ls, true);
    }

    public final static void onShowPasswordErrorDialog(Activity activity, SDBDeviceInfo deviceInfo, int id, PwdErrorManager.OnRepeatSendMsgListener ls, boolean finish) {
        // Same defaults as above, with the caller choosing finish.
        onShowPasswordErrorDialog(activity, deviceInfo, id, null, 2, false, ls, finish);
    }

    //默认弹出输入密码对话框
    public final static void onShowPasswordErrorDialog(final Activity activity, final SDBDeviceInfo deviceInfo, final int id, String title,
                                                       final int focus, boolean userEditVisible, final PwdErrorManager.OnRepeatSendMsgListener ls, final boolean finish) {
        // The key is the SDBDeviceInfo object rather than text, so within five seconds one prompt
        // per device object is allowed, whatever the title.
        try{
            if (isShowing(deviceInfo)) {
                return;
            }
            if (!XUtils.isTopActivity(activity)){
                return;
            }
            // The password input starts empty, and the device name from st_1_Devname is handed to
            // setDevId.
            final PasswordErrorDlg pwdDialog = new PasswordErrorDlg(activity);
            pwdDialog.setInputText("");
            pwdDialog.setDevId(G.ToString(deviceInfo.st_1_Devname));
            if (title != null) {
                pwdDialog.setTitle(title);
            }
            // The retrieve-password link is clickable only when focus is 2, the device grants
            // permission to modify its password, RetrievePasswordManager supports retrieval for
            // its serial and the login type is not 3. In every other case the tip is set with no
            // click handler.
            boolean canRetrieve = RetrievePasswordManager.getInstance().isSupportRetrievePassword(deviceInfo.getSN());
            if (focus == 2 && deviceInfo.hasPermissionModifyPwd() && canRetrieve
                    && DataCenter.getInstance().getLoginSType(activity) != 3) {
                pwdDialog.setTipsClickable(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens RetrievePasswordActivity with st_0_Devmac as devId, then dismisses
                        // with true, the same flag the confirm button passes.
                        Intent intent = new Intent(activity.getApplicationContext(), RetrievePasswordActivity.class);
                        intent.putExtra("devId", G.ToString(deviceInfo.st_0_Devmac));
                        activity.startActivity(intent);
                        pwdDialog.dismiss(true);
                    }
                }, FunSDK.TS("TR_Retrieve_Password"));
            } else {
                pwdDialog.setTipsClickable(null, "TR_Retrieve_Password");
            }
            pwdDialog.setEditTextFocus(focus);
            pwdDialog.setEtDevUserVisibility(userEditVisible);
            // The password field starts empty in both branches. Only focus 2 fills in a user name,
            // while other focus values clear it.
            if (focus == 2) {
                //本地保存的用户名为空时默认弹出对话框的账号为admin
                String userName = FunSDK.DevGetLocalUserName(G.ToString(deviceInfo.st_0_Devmac));
                if (XUtils.isEmpty(userName)) {
                    pwdDialog.setUserName("admin");
                } else {
                    pwdDialog.setUserName(userName);
                }
                pwdDialog.setPwd("");
            } else {
                pwdDialog.setUserName("");
                pwdDialog.setPwd("");
            }
            // Cancel passes !finish to dismiss. With finish true this is dismiss(false), the same
            // flag the dismiss listener's check below treats as a non-confirm close, so the
            // activity may be finished.
            pwdDialog.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pwdDialog.dismiss(!finish);
                    dismissDlg(deviceInfo);
                }
            });
            // Confirm dismisses first, then reads the typed password and user and stores them
            // locally under the device's st_0_Devmac. It then calls ls.onSendMsg with the caller's
            // id so the caller can repeat the request that failed.
            pwdDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pwdDialog.dismiss(true);
                    String devPwd = pwdDialog.getInputText();
                    String devUser = pwdDialog.getUserInputText();
                    if (deviceInfo != null) {
                        FunSDK.DevSetLocalPwd(G.ToString(deviceInfo.st_0_Devmac), devUser, devPwd);
                    } else {
                        // Fixed device key used for the stored credentials when deviceInfo is
                        // null.
                        FunSDK.DevSetLocalPwd("192.168.10.1", devUser, devPwd);
                    }
                    if (ls != null) {
                        ls.onSendMsg(id);
                    }
                    dismissDlg(deviceInfo);
                }
            });
            // isClickPosition is supplied by PasswordErrorDlg. The MainActivity test compares
            // simple class names only, so any activity class with that simple name is spared.
            pwdDialog.setOnDismissListener(new PasswordErrorDlg.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog, boolean isClickPosition) {
                    // 当不是点击确定按钮，且不是主界面
                    if (!isClickPosition && !StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
                        activity.finish();
                    }
                    // Runs on every close, so the device key is freed however the dialog ends.
                    dismissDlg(deviceInfo);
                }
            });
            pwdDialog.setCancelable(true);
            pwdDialog.show();

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Dismisses every registered set-password dialog and empties the registry, so later requests
     * for any serial build new dialogs. It holds the registry lock while doing so.
     */
    public static void dismissAllModifyDlg() {
        if (isModifyDlgShow != null) {
            synchronized (isModifyDlgShow) {
                for (Map.Entry<String, ModifyDevPwdDlg> entry : isModifyDlgShow.entrySet()) {
                    ModifyDevPwdDlg modifyDevPwdDlg = entry.getValue();
                    if(modifyDevPwdDlg != null){
                        modifyDevPwdDlg.dismiss();
                    }
                }
                isModifyDlgShow.clear();
            }
        }
    }

    /**
     * Asks the user to set a password for a device, with the device name as content. Confirm
     * checks the input and hands the new password to listener. Cancel stores the current app
     * version for this device and runs onClickListener.
     */
    public static void onShowModifyDevPwdDialog(final Activity activity, final SDBDeviceInfo deviceInfo,
                                                final OnModifyDevPwdListener listener, final View.OnClickListener onClickListener) {
        try{
            // A dialog already registered for this serial is shown again, and no second one is
            // built.
            if (isModifyDlgShowing(deviceInfo.getSN())) {
                return;
            }
            if (!XUtils.isTopActivity(activity)){
                return;
            }
            final ModifyDevPwdDlg devPwdDlg = new ModifyDevPwdDlg(activity);
            devPwdDlg.setTitle(FunSDK.TS("TR_Pwd_Empty_Set_Tip"))
                    .setContent(deviceInfo.getDevName())
                    .setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String inputPwd = devPwdDlg.getInputPwd();
                                    String surePwd = devPwdDlg.getSurePwd();
                                    // When isCorrectDevPassword rejects the input, the method
                                    // returns and the dialog stays open so the user can correct
                                    // it.
                                    if (!VerificationUtils.isCorrectDevPassword(activity, inputPwd, true)) {
                                        return;
                                    }
                                    // The two entries must match exactly; a mismatch shows the
                                    // New_Psd_Same toast and keeps the dialog open.
                                    if (!StringUtils.contrast(inputPwd, surePwd)) {
                                        Toast.makeText(activity, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The dialog leaves the registry before the listener runs, so
                                    // a listener that asks for the dialog again for the same
                                    // serial gets a new one.
                                    dismissModifyDlg(deviceInfo.getSN());
                                    if (listener != null) {
                                        listener.onModifyDevPwd(deviceInfo.getSN(), devPwdDlg.getInputPwd());
                                    }
                                }
                            }

                    ).setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Saves the current app version under
                                    // need_hint_modify_dev_pwd_version plus the serial, one
                                    // setting per device, before closing.
                                    SPUtil.getInstance(activity).setSettingParam("need_hint_modify_dev_pwd_version" + deviceInfo.getSN(), XUtils.getVersion(activity));
                                    dismissModifyDlg(deviceInfo.getSN());
                                    if (onClickListener != null) {
                                        onClickListener.onClick(view);
                                    }
                                }
                            }
                    );
            // Not cancelable, so only the two buttons close it, and each of them removes it from
            // the registry.
            devPwdDlg.setCancelable(false);
            devPwdDlg.show();
            // Registered only after show() returns. If building throws, nothing is registered and
            // a later request starts over.
            isModifyDlgShow.put(deviceInfo.getSN(), devPwdDlg);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows EditTextDialog as a fragment through the activity's support FragmentManager under the
     * tag onShowEditDialog. This path uses no isShowing key, and results come back through
     * listener.
     */
    public final static void onShowEditDialog(FragmentActivity activity, String title, String tip, String hintText, int maxLength, EditTextDialog.EditResultListener listener) {
        try{
            if (!XUtils.isTopActivity(activity)){
                return;
            }
            EditTextDialog dialog = new EditTextDialog();
            dialog.setTitle(title);
            dialog.setTip(tip);
            dialog.setHintText(hintText);
            dialog.setEditListener(listener);
            dialog.setMaxLength(maxLength);
            dialog.show(activity.getSupportFragmentManager(), "onShowEditDialog");

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public final static void onShow(Context context, final String desc, String rightText, int btnColorRes, int visibilityNotAgainCheckBox
            , String checkBoxText, final View.OnClickListener cancel) {

        // The text is the key as usual. The single button's click stores the check-box state in
        // mNotAgainIsChecked before running cancel.
        if (isShowing(desc)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            // btnColorRes is a color resource id, resolved once and used for both button text
            // colors.
            dialog.setButtonTextColor(
                    context.getResources().getColor(btnColorRes)
                    , context.getResources().getColor(btnColorRes));
            // The positive button is hidden, so rightText labels the only visible button, the
            // negative one.
            dialog.HidePositiveButton();
            // The caller's visibility value and check-box label are passed straight through to the
            // dialog.
            dialog.setNotAgainVisibility(visibilityNotAgainCheckBox, checkBoxText);
            dialog.setNegativeButton(rightText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Read before cancel runs, so the callback sees this dialog's choice in the
                    // shared static.
                    mNotAgainIsChecked = dialog.isNotAgainChecked();
                    if (null != cancel) {
                        cancel.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(desc);
                }
            });
            dialog.setCancelable(true);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 默认可以取消 可以选择再也不弹
     */
    public final static void onShow(Context context, final String desc,
                                    final View.OnClickListener ok, final View.OnClickListener cancel, final View.OnClickListener neverShow) {
        // Default-cancelable two-button prompt with a third, center button for a never-show
        // choice.
        if (isShowing(desc)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setPositiveButton(FunSDK.TS("confirm"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != ok) {
                                ok.onClick(v);
                            }
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });
            dialog.setNegativeButton(FunSDK.TS("cancel"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != cancel) {
                                cancel.onClick(v);
                            }
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });

            // The center button runs neverShow. This method does not store the never-show choice;
            // any saving is left to that callback.
            dialog.setCenterButton(FunSDK.TS("TR_Never_Show"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != neverShow) {
                        neverShow.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(desc);
                }
            });
            dialog.setCancelable(true);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 默认可以取消 可以设置 左 右两边分别是什么
     */
    public final static void onShow(Context context, final String desc, String leftText, String rightText
            , final View.OnClickListener cancel, final View.OnClickListener ok) {

        // Same left and right layout as the cancelable-flag overload, but always cancelable.
        if (isShowing(desc)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setNegativeButton(leftText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != cancel) {
                        cancel.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setPositiveButton(rightText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != ok) {
                        ok.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(desc);
                }
            });
            dialog.setCancelable(true);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public final static void onShowAndAutoDismiss(Context context, final String desc, String leftText, String rightText
            , long autoDismissTimeMS, final View.OnClickListener cancel, final View.OnClickListener ok) {
        // The key is claimed here, before the time check, so a call with a non-positive time still
        // blocks the same text for five seconds.
        if (isShowing(desc)) {
            return;
        }
        // Zero or a negative time builds no dialog at all.
        if (autoDismissTimeMS <= 0) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setNegativeButton(leftText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != cancel) {
                        cancel.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setPositiveButton(rightText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != ok) {
                        ok.onClick(v);
                    }
                    dialog.dismiss();
                    dismissDlg(desc);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(desc);
                }
            });
            // Not cancelable; it closes through a button or through the countdown started below.
            dialog.setCancelable(false);
            // Starts the automatic close with the caller's time, for example 3000 for three
            // seconds.
            dialog.showCancelCountDown(autoDismissTimeMS);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 不可取消
     */
    public final static void onShowMoreDlg(Context context, final String desc,
                                           final View.OnClickListener ok, final View.OnClickListener cancel) {

        // No isShowing or dismissDlg here, so repeated calls with the same text are not
        // suppressed. The dismiss listener is empty, and the dialog is made non-cancelable.
        try{
            if (!XUtils.isTopActivity(context)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(desc);
            dialog.setPositiveButton(FunSDK.TS("confirm"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != ok) {
                                ok.onClick(v);
                            }
                            dialog.dismiss();
                        }
                    });
            dialog.setNegativeButton(FunSDK.TS("cancel"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != cancel) {
                                cancel.onClick(v);
                            }
                            dialog.dismiss();
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dialog.setCancelable(false);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 错误提示，可跳转反馈
     */
    public final static void onShowErrorDlg(final Activity activeity, final String desc, final boolean isNeedFinish) {
        // Error prompt with cancel, confirm and feedback buttons. Cancel and confirm only close it
        // and free the key.
        if (isShowing(desc)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(activeity)){
                return;
            }

            final MyAlertDialog dialog = new MyAlertDialog(activeity);
            dialog.setContent(desc);
            dialog.setNegativeButton(FunSDK.TS("cancel"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });
            dialog.setPositiveButton(FunSDK.TS("confirm"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dismissDlg(desc);
                        }
                    });
            // When isNeedFinish is true, closing the dialog finishes activeity unless its simple
            // class name matches MainActivity's.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isNeedFinish && !StringUtils.contrast(activeity.getClass().getSimpleName(),
                            MainActivity.class.getSimpleName()))
                        activeity.finish();
                    dismissDlg(desc);
                }
            });

            // The feedback button closes the dialog, then opens FeedbackWebViewActivity with
            // feedback_jump_path_name set to feedback.
            dialog.setCenterButton(FunSDK.TS("feedback_title")
                    , new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The intent is built with APP.CurActive() as its context but is
                            // started from activeity.
                            Intent intent = new Intent(APP.CurActive(), FeedbackWebViewActivity.class);
                            intent.putExtra("feedback_jump_path_name", "feedback");
                            activeity.startActivity(intent);
                            dismissDlg(desc);
                        }
                    });

            // Not cancelable, so the three buttons are the ways to close it.
            dialog.setCancelable(false);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Minimum gap between notification-permission prompts: 30 * 60 * 1000 = 1,800,000 ms, which is
     * 30 minutes.
     */
    static final private int SHOW_NOTIFICATION_PERMISSION_TIPS_INTERVAL = 30 * 60 * 1000;

    /**
     * Shows a prompt on APP.CurActive() at most once per interval, using a time saved through
     * SPUtil under show_notification_permission_tips. Example: last saved at 1,000,000 ms, a call
     * at 2,000,000 gives 1,000,000 < 1,800,000 and returns. The left cancel button shows toastTips
     * as a long toast, and the right button opens the notification permission screen through
     * MobileInfoUtils.
     */
    public static void showNotificationPermissionDlg(String tips, String toastTips){
        // Without a current activity there is nowhere to show the prompt.
        if (APP.CurActive() == null) {
            return;
        }
        try{
            if (XUtils.isTopActivity(APP.CurActive())){
                long lastTime = SPUtil.getInstance(APP.CurActive()).getSettingParam("show_notification_permission_tips");
                if (System.currentTimeMillis() - lastTime < SHOW_NOTIFICATION_PERMISSION_TIPS_INTERVAL) {
                    return;
                }
                // The new time is saved before onShow runs, so a call that onShow's own checks
                // stop still starts a new 30-minute wait.
                SPUtil.getInstance(APP.CurActive()).setSettingParam("show_notification_permission_tips", System.currentTimeMillis());
                onShow(APP.CurActive(), tips, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(APP.CurActive(), toastTips, Toast.LENGTH_LONG).show();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobileInfoUtils.jumpToNotificationPermission(APP.CurActive());
                    }
                });

            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 设备重启
     */
    public static void onShowNeedRebootDlg(final Activity activity, final String msg) {
        // msg is used both as the key and as the dialog title; no content text is set.
        if (isShowing(msg)) {
            return;
        }
        try{
            if (!XUtils.isTopActivity(activity)){
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(activity);
            dialog.setTitle(msg);
            dialog.setNegativeButton(FunSDK.TS("cancel"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancel finishes the calling activity, then closes the dialog and
                            // frees the key.
                            activity.finish();
                            dialog.dismiss();
                            dismissDlg(msg);
                        }
                    });
            dialog.setPositiveButton(FunSDK.TS("confirm"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm builds a JSON body with Action set to Reboot, wraps it
                            // through HandleConfigData.getSendData under the name OPMachine and
                            // sends it to the current device id. The send result is not checked
                            // before the toast and navigation that follow.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Action", "Reboot");
                            FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurDevId(), 1450,
                                    "OPMachine", 1024, 5000,
                                    HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(),
                                    -1, 0);
                            Toast.makeText(activity, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                            ((MyApplication) activity.getApplication()).returnToActivity(MainActivity.class.getSimpleName());
                            // After asking MyApplication to return to MainActivity by its simple
                            // name, MainActivity is also started directly.
                            activity.startActivity(new Intent(activity, MainActivity.class));

                            dialog.dismiss();
                            dismissDlg(msg);
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDlg(msg);
                }
            });
            // Not cancelable, so the user must choose cancel or confirm.
            dialog.setCancelable(false);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 使用自定义显示Dialog
     */
    public static Dialog onShow(Context context, final View view) {
        // No size and no listener. Width and height 0 leave the window at its default size.
        return onShow(context, view, 0, 0, null);
    }

    public static Dialog onShow(Context context, final View view, DialogInterface.OnDismissListener onDismissListener) {
        // Default size, with the caller's dismiss listener.
        return onShow(context, view, 0, 0, onDismissListener);
    }

    public static Dialog onShow(Context context, final View view, int width, int height
            , DialogInterface.OnDismissListener onDismissListener) {
        // Closes on an outside touch by default.
        return onShow(context, view, true, width, height, onDismissListener);
    }

    /**
     * Wraps the caller's view in a plain Dialog with R.style.custom_dialog, shows it at once and
     * returns it. It returns null when the context is not the top activity or building throws.
     */
    public static Dialog onShow(Context context, final View view, boolean isAroundTouchDismiss, int width, int height
            , DialogInterface.OnDismissListener onDismissListener) {

        try{
            if (!XUtils.isTopActivity(context)){
                return null;
            }
            final Dialog dialog = new Dialog(context, R.style.custom_dialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // If either size is non-zero, the window is centered and both fields are written. For
            // example, width 300 with height 0 also writes a height of 0, so pass a layout
            // constant for the size you do not want to fix.
            if (width != 0 || height != 0) {
                window.getAttributes().gravity = Gravity.CENTER;

                WindowManager.LayoutParams params = window.getAttributes();
                params.width = width;
                params.height = height;
                window.setAttributes(params);
            }

            // Transparent window background, so only the supplied view's own drawing shows.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();

            // The listener is set after show(). On dismiss the caller's listener runs first, then
            // the view's parent is emptied so the same view instance can be added to another
            // dialog later. That cast requires the view to still have a ViewGroup parent.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialog);
                    }
                    ((ViewGroup) view.getParent()).removeAllViews();
                }
            });
            // Outside-touch closing follows the caller's flag; it is true for every shorter
            // overload.
            dialog.setCanceledOnTouchOutside(isAroundTouchDismiss);
            return dialog;

        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
