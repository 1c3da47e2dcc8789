/*
 * Lays out one month as a seven-column grid: blank cells up to the weekday of the 1st, then one
 * cell per day. setCurrentMonth and setFileCalendars each rebuild the whole grid, and the grid
 * stays empty until a month is set. A day's text is coloured when the file map holds TRUE under
 * its "yyyy-MM-dd" key, and bold when it is the same day as the init calendar. Taps and long
 * presses pass that day's calendar to the listener.
 */
package com.sydevia.calendarpageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.sydevia.calendarpageview.support.OnDaySelectedChangedListener;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * One month of a calendar: a grid of its days (weeks from Sunday). Days with records (keys
 * "yyyy-MM-dd" in the file map) are marked, the initial day is bold; a tap selects a day.
 */
public class CalendarPageView extends GridLayout {
    private static final int COLOR_HAS_FILE = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_NORMAL = Color.DKGRAY;

    private OnDaySelectedChangedListener mListener;
    /**
     * Setting it does not rebuild, so it must be set before setCurrentMonth or setFileCalendars
     * for the bold mark to appear.
     */
    private Calendar mInitCalendar;
    private Calendar mMonth;
    /**
     * Looked up with String keys only, so other key types never mark a day.
     */
    private Map<Object, Boolean> mFileCalendars;

    public CalendarPageView(Context context) {
        super(context);
        setColumnCount(7);
    }

    public void setOnDaySelectListener(OnDaySelectedChangedListener listener) {
        mListener = listener;
    }

    public void setInitCalendar(Calendar calendar) {
        mInitCalendar = calendar;
    }

    public void setCurrentMonth(Calendar calendar) {
        // Cloned so that moving to the 1st does not change the caller's calendar.
        mMonth = (Calendar) calendar.clone();
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        build();
    }

    public void setFileCalendars(Map<Object, Boolean> fileCalendars) {
        mFileCalendars = fileCalendars;
        build();
    }

    private void build() {
        removeAllViews();
        if (mMonth == null) {
            return;
        }
        // DAY_OF_WEEK counts from SUNDAY = 1, so a month starting on a Wednesday (4) gets 3
        // leading blanks.
        int blanks = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) {
            addView(createCell(""));
        }
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // Each day gets its own clone, captured by its listeners, so a tap reports that day
            // and not the last one built.
            final Calendar date = (Calendar) mMonth.clone();
            date.set(Calendar.DAY_OF_MONTH, day);
            TextView cell = createCell(String.valueOf(day));
            if (hasFile(date)) {
                cell.setTextColor(COLOR_HAS_FILE);
            }
            if (isInitDay(date)) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
            cell.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onDaySelectedChanged(date);
                }
            });
            cell.setOnLongClickListener(v -> {
                if (mListener != null) {
                    mListener.onDayLongClicked(v, date);
                }
                // Returning true consumes the long press, so it does not also count as a click.
                return true;
            });
            addView(cell);
        }
    }

    private TextView createCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(COLOR_NORMAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        // A weight of 1 in both directions with width 0 makes the seven columns share the width
        // equally.
        LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
        params.width = 0;
        cell.setLayoutParams(params);
        return cell;
    }

    private boolean hasFile(Calendar date) {
        if (mFileCalendars == null) {
            return false;
        }
        // MONTH is 0-based, hence the +1: month index 2 becomes "03" in the key.
        String key = String.format(Locale.ENGLISH, "%04d-%02d-%02d", date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        // A missing key and a FALSE value both leave the day unmarked.
        return Boolean.TRUE.equals(mFileCalendars.get(key));
    }

    /**
     * Compares year and day of year, so the time of day does not matter.
     */
    private boolean isInitDay(Calendar date) {
        return mInitCalendar != null && mInitCalendar.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && mInitCalendar.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
    }
}
