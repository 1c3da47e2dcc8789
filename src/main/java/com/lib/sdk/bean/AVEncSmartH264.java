/*
 * Holds one switch, the smart H.264 flag, which fastjson reads and writes under the public field's
 * own name.
 */
package com.lib.sdk.bean;

// "AVEnc.SmartH264" of a channel.
public class AVEncSmartH264 {

    public boolean SmartH264;
}
