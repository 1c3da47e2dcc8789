/*
 * Keeps the last reported rate of each device-channel pair and, on every update, reports the sum
 * of all of them.
 */
package com.sydevia.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sums the stream rates of the players on screen and reports the total.
 */
public class VideoRateManager {
    private OnVideoRateListener mListener;
    private final Map<String, Long> mRates = new HashMap<>();

    public VideoRateManager(OnVideoRateListener listener) {
        mListener = listener;
    }

    /** rate of one player (device and channel), in bytes per second */
    public void addRate(String devId, int chnId, long rate) {
        // The key looks like "dev1_0", and a new rate for the same pair replaces the old one; e.g.
        // 100 and 50 for two channels report 150, then 20 for the first reports 70.
        mRates.put(devId + "_" + chnId, rate);
        long total = 0;
        for (long value : mRates.values()) {
            total += value;
        }
        if (mListener != null) {
            mListener.onAllVideoRate(total);
        }
    }

    public void release() {
        mRates.clear();
        // Without a listener, later addRate calls still store rates but report nothing.
        mListener = null;
    }

    public interface OnVideoRateListener {
        void onAllVideoRate(long totalRate);
    }
}
