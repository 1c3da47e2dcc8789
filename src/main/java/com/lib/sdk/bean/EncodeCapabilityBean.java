/*
 * One string per channel, left as text for callers to parse.
 */
package com.lib.sdk.bean;

// "EncodeCapability": per-channel encoding power (hex strings).
public class EncodeCapabilityBean {

    public String[] MaxEncodePowerPerChannel;
}
