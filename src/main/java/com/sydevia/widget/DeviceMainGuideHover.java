/*
 * Lays a dimmed, full-window overlay over the activity's decor view. A hint is pinned under each
 * of two given views, one to the right and one to the left. One tap on the overlay removes it. The
 * anchor positions are read when showHover runs, so the anchors must already be laid out by then.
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
 * First-use guide over the device list: a dimmed layer with a hint under the add button and one
 * over the list; a tap anywhere removes it.
 */
public class DeviceMainGuideHover {
    private final Activity mActivity;
    private final View mAddBtn;
    private final View mListView;

    public DeviceMainGuideHover(Activity activity, View addBtn, View listView) {
        mActivity = activity;
        mAddBtn = addBtn;
        mListView = listView;
    }

    public void showHover() {
        // Nothing is shown once the activity is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Adding to the decor view makes the overlay cover the whole window, above the activity's
        // content.
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        final FrameLayout hover = new FrameLayout(mActivity);
        hover.setBackgroundColor(0x99000000);
        hover.addView(hint(FunSDK.TS("Guide_Add_Device"), mAddBtn, Gravity.END));
        hover.addView(hint(FunSDK.TS("Guide_Device_List"), mListView, Gravity.START));
        // A tap anywhere on the overlay, including on the hints, removes it.
        hover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(hover);
            }
        });
        decor.addView(hover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A hint placed just below the given view. */
    private TextView hint(String text, View anchor, int gravity) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | gravity);
        // With no anchor, the hint sits at the top of the overlay.
        if (anchor != null) {
            int[] loc = new int[2];
            // For an anchor at window y 200 and 48 px tall, the hint's top margin is 248. An
            // anchor that is not yet laid out gives 0 plus its height.
            anchor.getLocationInWindow(loc);
            lp.topMargin = loc[1] + anchor.getHeight();
        }
        tv.setLayoutParams(lp);
        return tv;
    }
}
