/*
 * Gives a ViewPager an effectively endless month strip by reporting Integer.MAX_VALUE pages and
 * mapping each position to a month offset from the middle page. Views are made on demand by the
 * ViewFactory and dropped when the pager destroys them.
 */
package com.sydevia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sydevia.xinterface.ViewFactory;

/**
 * Endless month pager of the calendar dialog: page Integer.MAX_VALUE / 2 is the first month, and
 * each page's view comes from the factory with its month offset.
 */
public class CalendarPagerAdapter extends PagerAdapter {
    /**
     * Paging both ways works because the middle is far from either end; e.g. page MIDDLE + 2 asks
     * the factory for offset 2, and MIDDLE - 1 for offset -1.
     */
    private static final int MIDDLE = Integer.MAX_VALUE / 2;
    private final ViewFactory mFactory;

    public CalendarPagerAdapter(ViewFactory factory) {
        mFactory = factory;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mFactory.makeView(position - MIDDLE);
        if (view == null) {
            // the factory builds nothing while its dialog is hidden
            view = new FrameLayout(container.getContext());
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged, so the
     * factory remakes each month with fresh data.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
