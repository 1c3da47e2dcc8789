/*
 * Vertical variant of the door-lock buttons. When hosted by DoorLockMonitorPortraitActivity, it
 * also adds a hold-to-talk button wired to that activity's intercom touch listener.
 */
package com.sydevia.devset.doorlock.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.ui.controls.RippleButton;
import com.xm.csee.R;

/**
 * 竖屏门锁预览界面的门锁操作，以及按住对讲（竖屏预览界面本身没有对讲按钮，用界面的 mIntercomTouchLs）
 */
public class DoorLockPortraitFragment extends DoorLockFragment {

    public static DoorLockPortraitFragment newInstance(boolean isDoorLockDev) {
        DoorLockPortraitFragment fragment = new DoorLockPortraitFragment();
        fragment.setArguments(createArgs(isDoorLockDev));
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class always returns a LinearLayout, so the cast holds; with isVertical true,
        // the talk button lands below the other two.
        LinearLayout layout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        // In any other host, no talk button is added.
        if (getActivity() instanceof DoorLockMonitorPortraitActivity) {
            RippleButton btnTalk = new RippleButton(inflater.getContext());
            btnTalk.setId(R.id.monitor_talk);
            btnTalk.setTabText(FunSDK.TS("monitor_intercom"));
            // Touch events go straight to the host's mIntercomTouchLs, so press and release
            // handling lives in the activity.
            btnTalk.setOnTouchListener(((DoorLockMonitorPortraitActivity) getActivity()).mIntercomTouchLs);
            layout.addView(btnTalk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
