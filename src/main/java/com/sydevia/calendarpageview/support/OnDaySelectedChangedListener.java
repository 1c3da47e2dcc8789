/*
 * Callbacks from a calendar page: a tapped day, or a long-pressed day together with its cell view.
 */
package com.sydevia.calendarpageview.support;

import android.view.View;

import java.util.Calendar;

public interface OnDaySelectedChangedListener {
    void onDaySelectedChanged(Calendar calendar);

    void onDayLongClicked(View view, Calendar calendar);
}
