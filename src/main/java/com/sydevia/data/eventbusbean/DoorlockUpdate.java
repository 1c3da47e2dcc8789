package com.sydevia.data.eventbusbean;

/**
 * EventBus: whether a device has a door lock, found out after its settings screen opened.
 */
public class DoorlockUpdate {
    public String devId;
    public boolean noDoorlock;

    public DoorlockUpdate(String devId, boolean noDoorlock) {
        this.devId = devId;
        this.noDoorlock = noDoorlock;
    }
}
