/*
 * A process-wide map from device id to the last fish-eye frame stored for it. Every access is
 * synchronized on the single instance, so stream threads and UI threads can share the plain
 * HashMap.
 */
package com.sydevia.utils;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * Fish-eye lens parameters per device, kept once a stream reported them.
 */
public class FishEyeParamsCache {
    private static FishEyeParamsCache instance;
    private final Map<String, SDK_FishEyeFrame> mFrames = new HashMap<>();

    public static synchronized FishEyeParamsCache getInstance() {
        if (instance == null) {
            instance = new FishEyeParamsCache();
        }
        return instance;
    }

    /**
     * Returns null when nothing was stored for the id or it was deleted; a second set for the same
     * id replaces the first.
     */
    public synchronized SDK_FishEyeFrame getFishFrame(String devId) {
        return mFrames.get(devId);
    }

    public synchronized void setFishFrame(String devId, SDK_FishEyeFrame frame) {
        mFrames.put(devId, frame);
    }

    public synchronized void delete(String devId) {
        mFrames.remove(devId);
    }
}
