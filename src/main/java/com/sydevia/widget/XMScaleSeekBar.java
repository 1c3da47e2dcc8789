/*
 * Wraps a seek bar whose integer progress is one of a few steps and forwards it to one
 * OnScaleSeekBarListener. Programmatic progress changes are reported at once with isUser false. A
 * user drag is reported once, when the touch ends, with the final progress and isUser true. Events
 * before a listener is set are dropped.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar of a few steps (the zoom levels of a sensor): it snaps to a step when released and
 * reports the selected step.
 */
public class XMScaleSeekBar extends AppCompatSeekBar {

    public interface OnScaleSeekBarListener {
        void onItemSelected(int progressId, boolean isUser);
    }

    private OnScaleSeekBarListener mListener;

    public XMScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set on the superclass as the bar's only change listener; a later
        // setOnSeekBarChangeListener call would replace it and end these callbacks.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser && mListener != null) {
                    mListener.onItemSelected(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onItemSelected(getProgress(), true);
                }
            }
        });
    }

    /** Number of steps; progress runs 0 .. count - 1. */
    public void setSubCount(int count) {
        // count 5 gives max 4, so progress runs 0..4; a count of 0 or 1 gives max 0, a single
        // step.
        setMax(Math.max(0, count - 1));
    }

    public void setOnScaleSeekBarListener(OnScaleSeekBarListener listener) {
        mListener = listener;
    }
}
