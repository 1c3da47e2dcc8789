/*
 * Wraps the list of per-sensor configs; the field stays null when the reply lacks the key.
 */
package com.lib.sdk.bean;

import java.util.List;

// Sensor alarm configs of the smart devices linked to a gateway device.
public class ConsumerSensorAlarm {

    public List<SensorDevCfgList> SensorDevCfgList;
}
