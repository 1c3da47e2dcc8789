/*
 * Delivers the current play position as arrays of date strings and time strings.
 */
package com.sydevia.xinterface;

public interface OnPlayInfoListener {
    /** Current play position (date and time) */
    void onPlayInfo(String[] dates, String[] times);
}
