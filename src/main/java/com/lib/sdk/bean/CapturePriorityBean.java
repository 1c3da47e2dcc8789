/*
 * One integer type, serialized under the public field's own name Type.
 */
package com.lib.sdk.bean;

// "CapturePriority": what the doorbell saves first on an event.
public class CapturePriorityBean {

    public int Type;
}
