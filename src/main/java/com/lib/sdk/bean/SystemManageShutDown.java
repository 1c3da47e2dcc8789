/*
 * A single public int, read and written as the "ShutDownMode" key.
 */
package com.lib.sdk.bean;

// "System.ManageShutDown": idle time (s) after which the battery device sleeps.
public class SystemManageShutDown {

    public int ShutDownMode;
}
