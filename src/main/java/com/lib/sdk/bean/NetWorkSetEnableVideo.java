/*
 * A single public boolean serialized under its own name, Enable.
 */
package com.lib.sdk.bean;

// "NetWork.SetEnableVideo": whether the doorbell saves videos on its own storage.
public class NetWorkSetEnableVideo {

    public boolean Enable;
}
