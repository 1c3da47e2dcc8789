/*
 * Device feature checks read from the abilities FunSDK reports for a device id.
 */
package com.sydevia.utils;

import com.lib.FunSDK;

/**
 * Device checks made on the abilities the SDK reports for a device.
 */
public class DeviceTypeUtil {
    private static final String ABILITY_PTZ = "OtherFunction/SupportPTZ";

    /** The device can pan/tilt */
    public static boolean isSupportPTZDevice(String devId, int chnId) {
        // A null id gives false without asking the SDK; otherwise only a positive ability value
        // counts.
        return devId != null && FunSDK.GetDevAbility(devId, ABILITY_PTZ) > 0;
    }

    /** The live view opens on the PTZ tab */
    public static boolean isSupportCheckedPTZTab(String devId) {
        // Asks the same PTZ ability check with channel 0.
        return isSupportPTZDevice(devId, 0);
    }
}
