/*
 * A dialog fragment built in code with an hour picker (0 to 23), a minute picker (0 to 59) and an
 * OK button. updateTime may be called before or after the view exists: its values are kept in
 * fields that onCreateView reads, and are pushed straight into the pickers while they exist. On OK
 * the picked time and the open/close flag go to the listener. With no listener set, the dialog
 * just closes.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;
import com.sydevia.componentview.TimeSettingListener;

/**
 * Hour and minute picker of the light panels' open/close times; OK hands the time back to the
 * host through TimeSettingListener.setTime.
 */
public class NumberPickDialog extends DialogFragment {
    private TimeSettingListener mListener;
    private int mHour;
    private int mMinute;
    /**
     * Not shown in the view; only carried through to setTime so the receiver knows which of the
     * two times was edited.
     */
    private boolean mIsOpen;
    private NumberPicker mNpHour;
    private NumberPicker mNpMinute;

    public void setTimeSettingListener(TimeSettingListener listener) {
        mListener = listener;
    }

    /** Starts the pickers at hour:minute; isOpen tells the open time from the close time. */
    public void updateTime(int hour, int minute, boolean isOpen) {
        mHour = hour;
        mMinute = minute;
        mIsOpen = isOpen;
        // The pickers are null before onCreateView and after onDestroyView. Then only the fields
        // change, and the next view starts from them.
        if (mNpHour != null) {
            mNpHour.setValue(hour);
            mNpMinute.setValue(minute);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(getContext());
        pickers.setGravity(Gravity.CENTER);
        mNpHour = new NumberPicker(getContext());
        mNpHour.setMinValue(0);
        mNpHour.setMaxValue(23);
        mNpHour.setValue(mHour);
        mNpMinute = new NumberPicker(getContext());
        mNpMinute.setMinValue(0);
        mNpMinute.setMaxValue(59);
        mNpMinute.setValue(mMinute);
        pickers.addView(mNpHour);
        TextView colon = new TextView(getContext());
        colon.setText(":");
        pickers.addView(colon);
        pickers.addView(mNpMinute);
        root.addView(pickers);
        Button ok = new Button(getContext());
        ok.setText(FunSDK.TS("ok"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, this handler does not dismiss the dialog; only the
                // no-listener branch closes it.
                if (mListener != null) {
                    mListener.setTime(mNpHour.getValue(), mNpMinute.getValue(), mIsOpen);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(ok);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that an updateTime call after the view is gone only stores the values and
        // leaves the destroyed view's pickers alone.
        mNpHour = null;
        mNpMinute = null;
    }
}
