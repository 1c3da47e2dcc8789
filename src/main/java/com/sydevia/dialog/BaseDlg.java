/*
 * Common ground for the app's plain dialogs. Subclasses create mDlg and its content, and this base
 * adds shared helpers: finding the root layout, toggling a password field, turning a Wi-Fi
 * capability string into the auth and encryption names kept in sAuth and sEncrypType, and styling
 * the status bar of mDlg. It implements both the click listener and the SDK result interface, so
 * one subclass object gets its view clicks and its SDK replies.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lib.IFunSDKResult;
import com.sydevia.utils.StatusBarUtils;
import com.xm.csee.R;

/**
 * Base of the app's plain dialogs: a subclass builds mDlg and its content view, handles clicks
 * and SDK results.
 */
public abstract class BaseDlg implements View.OnClickListener, IFunSDKResult {
    /**
     * Created by the subclass. initStatusBar uses it, so it must exist before that call.
     */
    protected Dialog mDlg;
    /** Wi-Fi authentication and encryption of the network set by setEncrype, as devices name them. */
    protected String sAuth;
    protected String sEncrypType;

    /**
     * The view's layoutRoot if it has one, else the view itself when it is a group.
     */
    protected ViewGroup GetRootLayout(View view) {
        // Returns null when the view has no layoutRoot and is not itself a group, e.g. a lone
        // TextView.
        ViewGroup group = (ViewGroup) view.findViewById(R.id.layoutRoot);
        if (group == null && view instanceof ViewGroup) {
            group = (ViewGroup) view;
        }
        return group;
    }

    /** Shows or hides the password of the EditText passWdId in root. */
    protected void SetShowPsd(View root, int passWdId) {
        EditText ed = (EditText) root.findViewById(passWdId);
        // A null transformation means the text is shown plainly, so each call flips between masked
        // and plain.
        if (ed.getTransformationMethod() == null) {
            ed.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            ed.setTransformationMethod(null);
        }
        // Puts the cursor back at the end of the text after the switch.
        ed.setSelection(ed.getText().toString().length());
    }

    /** Reads sAuth and sEncrypType from a scan result's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]". */
    protected void setEncrype(String capabilities) {
        String cap = capabilities == null ? "" : capabilities.toUpperCase();
        // WPA2 is tested before WPA because every WPA2 string also contains WPA. E.g.
        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives WPA2PSK and AES, while null or "[ESS]" gives OPEN
        // and NONE.
        if (cap.contains("WPA2")) {
            sAuth = "WPA2PSK";
        } else if (cap.contains("WPA")) {
            sAuth = "WPAPSK";
        } else if (cap.contains("WEP")) {
            sAuth = "SHARE";
        } else {
            sAuth = "OPEN";
        }
        // CCMP is tested before TKIP, so a mixed "CCMP+TKIP" network is reported as AES.
        if (cap.contains("CCMP")) {
            sEncrypType = "AES";
        } else if (cap.contains("TKIP")) {
            sEncrypType = "TKIP";
        } else if (cap.contains("WEP")) {
            sEncrypType = "WEP";
        } else {
            sEncrypType = "NONE";
        }
    }

    //状态栏处理
    protected void initStatusBar(ViewGroup group) {
        // Failures are printed, not thrown, so a status bar that can't be styled leaves the dialog
        // usable.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(mDlg, true);
                StatusBarUtils.transparentStatusBar(mDlg);
            } else {
                StatusBarUtils.setStatusBarColor(mDlg, R.color.black);
            }
            StatusBarUtils.setRootView(group);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
