/*
 * Stores the device's text as is; nothing restricts it to the two listed values.
 */
package com.lib.sdk.bean;

// "General.General": what recording does on a full disk ("OverWrite" / "StopRecord").
public class GeneralInfoBean {

    public String OverWrite;
}
