/*
 * Two switches whose field names are the JSON keys; both default to false.
 */
package com.lib.sdk.bean.doorlock;

// Which door lock events are pushed to the app.
public class MessagePushAuthBean {

    public boolean UnlockPush;
    public boolean AlarmPush;
}
