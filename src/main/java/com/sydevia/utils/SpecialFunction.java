/*
 * Keeps the set of device serials whose picture should skip fish-eye correction.
 * checkDontDewarpDevice is fed each device's system info and adds or removes the serial, and
 * isDontDewarp answers later lookups. Both are synchronized on the single instance.
 */
package com.sydevia.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Devices whose picture must be shown as it comes, without fish-eye correction: decided from the
 * hardware name in the device's system info.
 */
public class SpecialFunction {
    /** Hardware names (prefixes) of plain-lens devices that report fish-eye parameters */
    private static final String[] DONT_DEWARP_HARDWARE = {"IPC_PLAIN_LENS"};

    private static SpecialFunction instance;
    private final Set<String> mDontDewarpDevices = new HashSet<>();

    public static synchronized SpecialFunction getInstance() {
        if (instance == null) {
            instance = new SpecialFunction();
        }
        return instance;
    }

    /**
     * Notes the device (by serial) as "don't dewarp" if its hardware is one of the listed ones.
     */
    public synchronized void checkDontDewarpDevice(String hardware, String buildTime, String serialNo) {
        // A null hardware name or serial leaves the set unchanged.
        if (hardware == null || serialNo == null) {
            return;
        }
        for (String name : DONT_DEWARP_HARDWARE) {
            // This is a prefix match, so "IPC_PLAIN_LENS_V2" qualifies; a device whose hardware no
            // longer matches is removed below, so the latest report decides.
            if (hardware.startsWith(name)) {
                mDontDewarpDevices.add(serialNo);
                return;
            }
        }
        mDontDewarpDevices.remove(serialNo);
    }

    public synchronized boolean isDontDewarp(String serialNo) {
        return mDontDewarpDevices.contains(serialNo);
    }
}
