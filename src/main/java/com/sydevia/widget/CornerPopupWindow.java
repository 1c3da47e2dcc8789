/*
 * Bottom-anchored popup menu whose three rows are built once and start hidden. A caller fills one
 * or more rows with text, colors and click listeners, then calls show. The tag is an arbitrary
 * object the caller stores and reads back later, for example in a click handler.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A menu of up to three rows sliding up from the bottom of the screen; a tag carries the caller's
 * context (e.g. the preset it is about).
 */
public class CornerPopupWindow {
    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    private final LinearLayout mLayout;
    /**
     * The three rows are fixed. A row stays hidden until its setter is called.
     */
    private final TextView[] mItems = new TextView[3];
    private Object mTag;

    public CornerPopupWindow(Activity activity) {
        mActivity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        mLayout = new LinearLayout(activity);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < mItems.length; i++) {
            TextView tv = new TextView(activity);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xFF333333);
            tv.setVisibility(View.GONE);
            // Each row is 50 dp high and full width.
            mLayout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
            mItems[i] = tv;
        }
        // The popup takes focus, so it receives key events, including Back, while showing.
        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Because it has a background and is outside-touchable, a tap outside the menu closes it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Nothing hides a row again, so a row set once stays visible on every later show.
     */
    private void setItem(int index, String text, int color, View.OnClickListener listener) {
        mItems[index].setText(text);
        mItems[index].setTextColor(color);
        mItems[index].setOnClickListener(listener);
        mItems[index].setVisibility(View.VISIBLE);
    }

    public void setItem1(String text, View.OnClickListener listener) {
        // Rows 1 and 3 always use dark grey text. Only row 2 takes a caller-chosen color.
        setItem(0, text, 0xFF333333, listener);
    }

    public void setItem2(String text, int color, View.OnClickListener listener) {
        setItem(1, text, color, listener);
    }

    public void setItem3(String text, View.OnClickListener listener) {
        setItem(2, text, 0xFF333333, listener);
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void show() {
        // Shown at the bottom of the activity's window. The activity must still have a window to
        // show in.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }
}
