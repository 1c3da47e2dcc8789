/*
 * Public fields map directly to JSON keys; the string fields keep the device's hex text unparsed.
 */
package com.lib.sdk.bean;

// "Camera.Param": image settings; hex values are "0x..." strings.
public class CameraParamBean {

    public int DncThr;
    public String DayNightColor;
    public String PictureMirror;
    public String PictureFlip;
}
