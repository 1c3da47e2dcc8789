/*
 * Lets a swipe inside a PtzView, RollerRadioGroup or RippleButton drive that control instead of
 * turning the page; every other view falls back to the normal ViewPager scroll check.
 */
package com.sydevia.activity.monitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lib.sdk.bean.StringUtils;
import com.ui.controls.PtzView;
import com.ui.controls.RippleButton;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;

public class MonitorBottomViewPager extends ViewPager {
    public MonitorBottomViewPager(Context context) {
        super(context);
    }

    public MonitorBottomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true tells ViewPager the child can scroll, so it does not take the drag. The match
     * compares runtime class names, not instanceof.
     */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (StringUtils.contrast(v.getClass().getName(), PtzView.class.getName())
                || StringUtils.contrast(v.getClass().getName(), RollerRadioGroup.class.getName())
                || StringUtils.contrast(v.getClass().getName(), RippleButton.class.getName())) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
