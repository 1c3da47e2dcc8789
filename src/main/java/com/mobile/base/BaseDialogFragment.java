/*
 * Base dialog fragment whose view is the rootLayout a subclass assigns before view creation.
 * onCreateView applies language processing and status-bar styling to that layout and returns it,
 * ignoring the inflater and container. The status bar uses light icons and transparency on Android
 * 6.0 and later and a black colour below that, and any exception there is only printed.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.xm.csee.R;
import com.sydevia.utils.StatusBarUtils;

import java.util.Locale;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // rootLayout must be set before this runs, since it is the view returned.
        View view = rootLayout;
        //语言处理
        BaseActivity.initItemLaguage((ViewGroup) rootLayout);
        initStatusBar((ViewGroup) rootLayout);
        return view;
    }

    //状态栏处理
    protected void initStatusBar(ViewGroup group) {
        // Exceptions are caught so a styling failure does not stop the dialog view from being
        // created.
        try {
            // 6.0以上版本
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                StatusBarUtils.setLightStatusBar(getDialog(), true);
                StatusBarUtils.transparentStatusBar(getDialog());
            }else{
                StatusBarUtils.setStatusBarColor(getDialog(), R.color.black);
            }
            StatusBarUtils.setRootView(group);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVietnamese() {
        //判断越南语言.
        return Locale.getDefault().getLanguage().compareToIgnoreCase("vi") == 0;
    }

    public boolean isJapanese() {

        //判断日语言.
        return Locale.getDefault().getLanguage().compareToIgnoreCase("ja") == 0;
    }
}
