/*
 * Only the preset's number is kept, in a field named as its JSON key.
 */
package com.lib.sdk.bean.preset;

// A PTZ preset point the device has stored.
public class PresetBean {

    public int Id;
}
