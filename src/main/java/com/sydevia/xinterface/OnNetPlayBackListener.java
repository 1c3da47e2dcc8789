/*
 * Playback callbacks: seek requests naming the calling class and a time, and live switching.
 * Queries steer where the file list seeks, and file sorting defaults to on.
 */
package com.sydevia.xinterface;

public interface OnNetPlayBackListener {
    void onSeekToTime(Class<?> caller, int time);

    void onLive(boolean isLive);

    /** Whether the file list seeks to the last/first file after a search */
    default boolean isSortFileShow() {
        return true;
    }

    boolean isSeekToLastPlay();

    boolean isSeekToFirstPlay();

    boolean isUnNormalPlay();
}
