/*
 * Each call to showHover adds a full-window layer to the activity's decor view, with one hint from
 * FunSDK.TS placed below the tool bar when its location is given. A tap anywhere on the layer
 * removes it. Nothing here records that the guide was already shown, so two calls add two layers.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * First-use guide of the playback screens: a dimmed layer with a hint under the tool bar; a tap
 * removes it.
 */
public class PlayBackGuideHover {
    private final Activity mActivity;
    /** Tool bar x, y and height. */
    private final float[] mToolBarLoc;

    public PlayBackGuideHover(Activity activity, float[] toolBarLoc) {
        mActivity = activity;
        mToolBarLoc = toolBarLoc;
    }

    public void showHover() {
        // Skips when there is no activity or it is finishing, because its window is going away.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        final FrameLayout hover = new FrameLayout(mActivity);
        hover.setBackgroundColor(0x99000000);
        TextView tip = new TextView(mActivity);
        tip.setText(FunSDK.TS("Guide_PlayBack_Tool_Bar"));
        tip.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Needs at least three values, otherwise the hint stays at the top with no margin; a tool
        // bar at y 200 with height 120 puts the hint at margin 320.
        if (mToolBarLoc != null && mToolBarLoc.length >= 3) {
            lp.topMargin = (int) (mToolBarLoc[1] + mToolBarLoc[2]);
        }
        hover.addView(tip, lp);
        // Setting a click listener also makes the layer clickable, so touches stop here instead of
        // reaching the views beneath it.
        hover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(hover);
            }
        });
        decor.addView(hover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
