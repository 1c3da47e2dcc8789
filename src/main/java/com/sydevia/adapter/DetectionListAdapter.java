/*
 * Holds only the callback interface of a detection list row; every call carries the tapped view
 * and the row's position.
 */
package com.sydevia.adapter;

import android.view.View;

/**
 * Detection (door lock user / rule) lists: what a row reports when tapped, long-pressed, deleted
 * or switched.
 */
public class DetectionListAdapter {

    public interface OnDetectionListener {
        void onClick(View v, int position);

        void onLongClick(View v, int position);

        void onDelete(View v, int position);

        /** state: the row's state when bound, 1 enabled, 0 disabled. */
        void onStatusClick(View v, int position, int state);
    }
}
