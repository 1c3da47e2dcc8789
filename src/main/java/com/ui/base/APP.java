/*
 * Keeps a weak reference to the activity passed to SetCurActive and shows or hides the
 * LoadingDialog or a short toast on it. Every helper does nothing when no activity is set or it
 * has been collected. The weak reference lets a finished activity be garbage collected even though
 * this static field still points at it.
 */
package com.ui.base;

import android.app.Activity;
import android.widget.Toast;

import com.ui.controls.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * 当前显示的Activity，及在它上面显示等待框和提示
 */
public class APP {

    private static WeakReference<Activity> sCurActive;

    public static void SetCurActive(Activity activity) {
        sCurActive = new WeakReference<>(activity);
    }

    public static Activity CurActive() {
        return sCurActive == null ? null : sCurActive.get();
    }

    public static void ShowWait() {
        Activity activity = CurActive();
        // A finishing activity gets no new wait dialog; DismissWait has no such check, so it can
        // still close one already shown.
        if (activity != null && !activity.isFinishing()) {
            LoadingDialog.getInstance(activity).show();
        }
    }

    public static void DismissWait() {
        Activity activity = CurActive();
        if (activity != null) {
            LoadingDialog.getInstance(activity).dismiss();
        }
    }

    public static void ShowToast(String text) {
        Activity activity = CurActive();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
