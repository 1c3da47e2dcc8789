/*
 * App-wide build switch and device-type tests: the NVR and wireless-kit type numbers, plus
 * per-device checks for channel count and portrait video that look the device up in DataCenter.
 */
package com.sydevia.utils;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.IdrDefine;

/**
 * App-wide switches and device type checks.
 */
public class Define {
    /** Neutral (unbranded) build: device list view mode and title buttons as the neutral app has them */
    public static final boolean IS_NEUTRAL = true;

    /** Network video recorder */
    public static final int TYPE_NVR = 1;
    /** Wireless NVR kit (base station with its cameras) */
    public static final int TYPE_WBS = 2;

    public static boolean isWBS(int devType) {
        return devType == TYPE_WBS;
    }

    /** NVRs, wireless kits included */
    public static boolean isNVR(int devType) {
        // A wireless kit also counts as an NVR, so isNVR(TYPE_WBS) is true.
        return devType == TYPE_NVR || isWBS(devType);
    }

    /** A device of the list with more than one channel */
    public static boolean isMultiChn(Context context, String devId) {
        // A device that is not in the list counts as single-channel.
        SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(devId);
        return info != null && info.getChnCount() > 1;
    }

    /** Devices whose camera gives a portrait picture: door locks and peepholes */
    public static boolean isPortraitVideo(Context context, String devId) {
        // Uses the type DataCenter holds for the id; door types are judged by IdrDefine.isDoor.
        int devType = DataCenter.getInstance().getDeviceType(devId);
        return IdrDefine.isDoor(devType) || devType == IdrDefine.TYPE_PEEPHOLE;
    }
}
