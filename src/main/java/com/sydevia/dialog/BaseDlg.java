package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.lib.IFunSDKResult;
import com.sydevia.utils.StatusBarUtils;
import com.xm.csee.R;

/**
 * Base of the app's plain dialogs: a subclass builds mDlg and its content view, handles clicks
 * and SDK results.
 */
public abstract class BaseDlg implements View.OnClickListener, IFunSDKResult {
    protected Dialog mDlg;

    /**
     * The view's layoutRoot if it has one, else the view itself when it is a group.
     */
    protected ViewGroup GetRootLayout(View view) {
        ViewGroup group = (ViewGroup) view.findViewById(R.id.layoutRoot);
        if (group == null && view instanceof ViewGroup) {
            group = (ViewGroup) view;
        }
        return group;
    }

    //状态栏处理
    protected void initStatusBar(ViewGroup group) {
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
