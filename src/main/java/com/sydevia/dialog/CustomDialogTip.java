/*
 * A short tip dialog fragment that shows a title and closes itself after a delay. MakeTip sets the
 * title and delay, show(FragmentActivity) adds it under the "dialogTip" tag if not already added,
 * and show(FragmentManager, String) starts the timed dismiss. The title is copied into the text
 * view once the activity is created, and the pending dismiss is dropped when the view is
 * destroyed.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mobile.base.BaseDialogFragment;
import com.xm.csee.R;

/**
 * 智能分析加载dialog
 */
public class CustomDialogTip extends BaseDialogFragment {

    /*
     *控件类
     */
    private TextView mTextView;
    /*
     * handler
     */
    private Handler mHandler = new Handler();
    /*
     * 标题
     */
    private String title;
    /*
     * 显示时间
     */
    private int delayTime = 2000;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless with its own style, so the window does not add a border or frame around the
        // tip.
        setStyle(STYLE_NO_FRAME, R.style.smart_analyze_dialog_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = inflater.inflate(R.layout.smart_analyze_dialog, null);
        mTextView = rootLayout.findViewById(R.id.smart_analyze_dialog_title);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title reaches the view here only, so setTitle must be called before showing; later
        // calls do not change the shown text.
        mTextView.setText(title);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending dismiss so it cannot run on a fragment whose view is gone; the handler
        // is then nulled and show makes a new one.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The tip dismisses itself delayTime milliseconds after it is shown, 2000 by default. A tip
        // shown again after its view was destroyed gets a new handler.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have saved its state (gone to the background) by then.
                dismissAllowingStateLoss();
            }
        }, delayTime);
    }

    /**
     * delayTime is in milliseconds; MakeTip("...", 3000) closes the tip three seconds after show.
     */
    public static CustomDialogTip MakeTip(String title, int delayTime) {
        CustomDialogTip dialog = new CustomDialogTip();
        dialog.setTitle(title);
        dialog.delayTime = delayTime;
        return dialog;
    }
    public void show(FragmentActivity  activity){
        // Skips showing when the fragment is already added, so a second call while it is up does
        // nothing.
        if(!this.isAdded()){
            this.show(activity.getSupportFragmentManager(),"dialogTip");
        }
    }

}
