/*
 * Builds a dialog in code with an all-day / custom radio pair above a list of time-section rows,
 * and edits in place the TimeSection table of the AlarmInfoBean given to show(). The checked
 * button is always derived from that table. Switching rewrites the first section of every day and
 * counts as a change only when the choice differs from the data. The dismiss listener reports
 * whether anything changed since the last show.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.entity.TimeItem;

/**
 * Alarm time dialog: all day, or the config's own time sections (listed). It edits the
 * TimeSection table of the AlarmInfoBean it is shown with; the host hears on dismiss whether it
 * changed.
 */
public class AlarmPeriodDlg {
    /** "1 00:00:00-24:00:00": section enabled all day. */
    private static final String ALL_DAY = "1 00:00:00-24:00:00";
    /**
     * Same span as ALL_DAY but with the leading flag 0; it is written to every day when custom is
     * chosen.
     */
    private static final String OFF = "0 00:00:00-24:00:00";

    public interface onDismissListener {
        void onDismiss(boolean isModify);
    }

    /**
     * Holds the host's own bean, so edits land directly in the host's data.
     */
    public AlarmInfoBean mAlarmInfo;
    private final Activity mActivity;
    private final Dialog mDlg;
    private final RadioGroup mRgPeriod;
    private final LinearLayout mLlSections;
    private onDismissListener mListener;
    private boolean mIsModify;

    public AlarmPeriodDlg(Activity activity) {
        mActivity = activity;
        mDlg = new Dialog(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // This is 16 dp in pixels; for example, density 2.0 gives 32 px.
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mRgPeriod = new RadioGroup(activity);
        RadioButton allDay = new RadioButton(activity);
        // RadioGroup.check works by id, so each button needs a unique one.
        allDay.setId(View.generateViewId());
        allDay.setText(FunSDK.TS("time_day"));
        RadioButton custom = new RadioButton(activity);
        custom.setId(View.generateViewId());
        custom.setText(FunSDK.TS("time_diy"));
        mRgPeriod.addView(allDay);
        mRgPeriod.addView(custom);
        root.addView(mRgPeriod);
        mLlSections = new LinearLayout(activity);
        mLlSections.setOrientation(LinearLayout.VERTICAL);
        root.addView(mLlSections);
        mDlg.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRgPeriod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Child position 0 is the all-day button.
                boolean isAllDay = group.indexOfChild(group.findViewById(checkedId)) == 0;
                // Compared with what the data already says, so the programmatic check in show()
                // does not count as a change; only a real switch rewrites the table.
                if (isAllDay != (getCheckedPosition() == 0)) {
                    setAllDay(isAllDay);
                    mIsModify = true;
                }
                mLlSections.setVisibility(isAllDay ? View.GONE : View.VISIBLE);
            }
        });
        mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss(mIsModify);
                }
            }
        });
    }

    public void setOnDismissListener(onDismissListener listener) {
        mListener = listener;
    }

    public void show(AlarmInfoBean alarmInfo) {
        mAlarmInfo = alarmInfo;
        // Reset on each show so every dismissal reports only the changes from that session.
        mIsModify = false;
        int checked = getCheckedPosition();
        // This must follow setting mAlarmInfo, because the position is read from it.
        mRgPeriod.check(mRgPeriod.getChildAt(checked).getId());
        mLlSections.setVisibility(checked == 0 ? View.GONE : View.VISIBLE);
        refreshSections();
        mDlg.show();
    }

    public boolean isShowing() {
        return mDlg.isShowing();
    }

    public void dismiss() {
        mDlg.dismiss();
    }

    /** 0: all day, 1: own time sections. */
    public int getCheckedPosition() {
        // Only each day's first section counts. A null table, or every day at exactly ALL_DAY,
        // gives 0; a day starting "1 08:00:00-18:00:00" gives 1.
        String[][] sections = timeSections();
        if (sections == null) {
            return 0;
        }
        for (String[] day : sections) {
            if (day == null || day.length == 0 || !ALL_DAY.equals(day[0])) {
                return 1;
            }
        }
        return 0;
    }

    /** The period editor's answer for section row position. */
    public void update(int position, TimeItem item) {
        if (item == null || position < 0) {
            return;
        }
        // Any valid answer marks the dialog changed. Only the row's text is updated here, and a
        // position past the last row changes no text.
        mIsModify = true;
        if (position < mLlSections.getChildCount()) {
            ((TextView) mLlSections.getChildAt(position)).setText(describe(item.isOpen(), item.getStartTime(), item.getEndTime()));
        }
    }

    private String[][] timeSections() {
        return mAlarmInfo == null || mAlarmInfo.EventHandler == null ? null : mAlarmInfo.EventHandler.TimeSection;
    }

    private void setAllDay(boolean allDay) {
        String[][] sections = timeSections();
        if (sections == null) {
            return;
        }
        // Only the first section of each day is rewritten; the other sections keep their values.
        for (String[] day : sections) {
            if (day != null && day.length > 0) {
                day[0] = allDay ? ALL_DAY : OFF;
            }
        }
        refreshSections();
    }

    /** One row per section of the first day (the sections are the same every day). */
    private void refreshSections() {
        mLlSections.removeAllViews();
        String[][] sections = timeSections();
        if (sections == null || sections.length == 0 || sections[0] == null) {
            return;
        }
        for (String section : sections[0]) {
            TextView tv = new TextView(mActivity);
            // Splitting on space or hyphen turns "1 00:00:00-24:00:00" into [1, 00:00:00,
            // 24:00:00], shown as "00:00:00 - 24:00:00". Any other shape is shown raw, and a null
            // section appears as the text null.
            String[] parts = section == null ? new String[0] : section.split("[ -]");
            tv.setText(parts.length == 3 ? describe("1".equals(parts[0]), parts[1], parts[2]) : String.valueOf(section));
            mLlSections.addView(tv);
        }
    }

    private static String describe(boolean open, String start, String end) {
        // A closed section gets the translated close label appended.
        return start + " - " + end + (open ? "" : "  (" + FunSDK.TS("close") + ")");
    }
}
