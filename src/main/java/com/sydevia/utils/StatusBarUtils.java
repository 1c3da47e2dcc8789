/*
 * Window helpers for the status bar. Each public Activity or Dialog overload null-checks its
 * argument and delegates to a private Window version. A screen would call transparentStatusBar,
 * then setLightStatusBar to choose the icon colour, and setRootView after setContentView so its
 * layout is padded below the bar instead of drawn under it.
 */
package com.sydevia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar look of activities and dialogs: transparent, light (dark icons) or a colour, with the
 * content kept out from under it.
 */
public class StatusBarUtils {

    public static void setLightStatusBar(Activity activity, boolean isLight) {
        if (activity != null) {
            setLightStatusBar(activity.getWindow(), isLight);
        }
    }

    public static void setLightStatusBar(Dialog dialog, boolean isLight) {
        if (dialog != null) {
            setLightStatusBar(dialog.getWindow(), isLight);
        }
    }

    private static void setLightStatusBar(Window window, boolean isLight) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // Read-modify-write keeps the other system UI flags; only the light-status-bar bit is set
        // or cleared, which makes the status icons dark or light.
        int flags = decor.getSystemUiVisibility();
        if (isLight) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void transparentStatusBar(Activity activity) {
        if (activity != null) {
            transparentStatusBar(activity.getWindow());
        }
    }

    public static void transparentStatusBar(Dialog dialog) {
        if (dialog != null) {
            transparentStatusBar(dialog.getWindow());
        }
    }

    private static void transparentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        // A translucent status bar would add a system scrim, and without
        // DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores setStatusBarColor, so both flags change
        // before the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets the content extend under the bar and LAYOUT_STABLE keeps the
        // insets fixed; setRootView is what moves the views back out from under it.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity != null) {
            // colorRes must be a colour resource id; ContextCompat resolves it to the colour
            // value.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void setStatusBarColor(Dialog dialog, int colorRes) {
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(dialog.getContext(), colorRes));
        }
    }

    /**
     * Keeps the activity's content below the status bar.
     */
    public static void setRootView(Activity activity) {
        if (activity != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The first child of android.R.id.content is the layout set by setContentView, so a
            // call before that finds no child and does nothing.
            if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup) {
                setRootView((ViewGroup) content.getChildAt(0));
            }
        }
    }

    public static void setRootView(ViewGroup root) {
        if (root != null) {
            // fitsSystemWindows pads the root by the status bar inset, and clipToPadding keeps the
            // children from drawing into that padding.
            root.setFitsSystemWindows(true);
            root.setClipToPadding(true);
        }
    }
}
