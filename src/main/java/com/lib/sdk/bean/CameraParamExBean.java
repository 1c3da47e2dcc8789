/*
 * Two integer image modes, read and written under their field names.
 */
package com.lib.sdk.bean;

// "Camera.ParamEx": low-light mode (0/1) and corridor mode (0-3, the rotation).
public class CameraParamExBean {

    public int LowLuxMode;
    public int CorridorMode;
}
