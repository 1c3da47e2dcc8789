/*
 * Keeps the last click time per key in one map, shared by isMoreClick and addClick, so using both
 * on one key changes each other's results.
 */
package com.mobile.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止重复点击：同一个key在间隔时间内的点击算作重复
 */
public class MoreClickManager {

    private static final long CLICK_INTERVAL = 800;

    private static MoreClickManager instance;

    private final Map<Object, Long> mLastClickTimes = new HashMap<>();
    private final Map<Object, Integer> mClickCounts = new HashMap<>();

    public static synchronized MoreClickManager getInstance() {
        if (instance == null) {
            instance = new MoreClickManager();
        }
        return instance;
    }

    /**
     * @return true：上次点击同一个key还不到间隔时间
     */
    public synchronized boolean isMoreClick(Object key) {
        // The time is stored even when the click is rejected, so taps kept under 800 ms apart stay
        // rejected.
        long now = System.currentTimeMillis();
        Long last = mLastClickTimes.get(key);
        mLastClickTimes.put(key, now);
        return last != null && now - last < CLICK_INTERVAL;
    }

    /**
     * 记录一次点击
     *
     * @return 间隔时间内这个key的点击次数，第一次为1
     */
    public synchronized int addClick(Context context, Object key) {
        long now = System.currentTimeMillis();
        Long last = mLastClickTimes.get(key);
        int count = 1;
        // Example: taps at 0, 500 and 1000 ms return 1, 2 and 3; a tap at 2000 ms returns 1 again.
        if (last != null && now - last < CLICK_INTERVAL) {
            Integer old = mClickCounts.get(key);
            count = (old == null ? 0 : old) + 1;
        }
        mLastClickTimes.put(key, now);
        mClickCounts.put(key, count);
        return count;
    }
}
