/*
 * Callback to re-sort the device list or report a device's idr state change.
 */
package com.sydevia.xinterface;

public interface DeviceRefreshListener {
    void sortDeviceList();

    void idrStateChange(String devId, int state);
}
