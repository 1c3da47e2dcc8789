/*
 * Single-method callback through which recording progress is reported as it grows.
 */
package com.sydevia.xinterface;

public interface OnRecordTimeListener {
    /** Seconds recorded so far */
    void onTime(int time);
}
