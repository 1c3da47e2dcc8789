/*
 * Declares static native entry points into the vrsoft library, which is loaded once when the class
 * is first initialised. A caller gets an int handle from createHandle or createHandleNoTouchEvent,
 * and passes it as the first argument to every other call. releaseHandle gives the handle back.
 * All rendering, view, texture and lens state lives on the native side behind that handle, and
 * none of it is held in Java.
 */
package com.sytavel.vrsoft;

public class VRSoftJNI 
{
    static {
        // Runs in the static initialiser, so the first use of any method loads the library. If
        // loading fails, the class cannot be initialised and every later call throws.
        System.loadLibrary("vrsoft");
    }
    
    public static native int createHandle();
    public static native int createHandleNoTouchEvent();
    public static native void releaseHandle(int nHandle, int nParam);
    
    public static native void init(int nHandle, int width, int height);
    public static native void cleanUp(int nHandle, int nParams);
    public static native void displayRect(int nHandle, int x, int y, int nWidth, int nHeight, int viewW, int viewH);
    public static native void displayTarget(int nHandle, int left, int top, int right, int bottom);
    
    public static native void prepare(int nHandle);
    public static native void drawSelf(int nHandle, int index);
    public static native int getShape(int nHandle);
    
    public static native void setType(int nHandle, int type);
    public static native void setLogicZoom(int nHandle, double z, double x, double y);
    public static native float getLogicZoom(int nHandle, double dLeft, double dRight);
    public static native void setShape(int nHandle, int shape);
    public static native void setCameraMount(int nHandle, int nMount);
    public static native void setDrawMode(int nHandle, int nMode);
    public static native void setDrawModeCartoon(int nHandle, int nCartoon, int nA, int nB, int nC);
    public static native void setRotateZoom(int nHandle, double XOffset, double yOffset, double centerX, double centerY);
    /**
     * The getters here and below fill a double array supplied by the caller rather than returning
     * values. These signatures do not state how long the array must be.
     */
    public static native void getRotateZoom(int nHandle, double[] pfRotateZoom);
    
    public static native void setPTZ(int nHandle, double x, double y, double z, double width, double height);
    public static native void getPTZ(int nHandle, double[] pfPTZ);
    public static native void setPTZFor180VR(int nHandle, double x, double y, double z, double w);
	public static native void getPTZFor180VR(int nHandle, double[] pfPTZ);
    public static native void setRotationFor180VR(int nHandle, double rotation);
    public static native float getRelativeXOffset(int nHandle);
    
    /**
     * Touch, pinch and sensor values are forwarded as floats; onTouchPinch takes two points.
     */
    public static native void onTouchDown(int nHandle, float x, float y);
    public static native void onTouchMove(int nHandle, float x, float y);
    public static native void onTouchUp(int nHandle, float x, float y);
    public static native void onTouchFling(int nHandle, float x, float y);
    public static native void onTouchPinch(int nHandle, float x, float y, float x1, float y1);
    public static native void onOrientation(int nHandle, float x, float y, float z);    
    public static native void onAccelerometer(int nHandle, float x, float y, float z);
    
    public static native void autoAdjust(int nHandle);    
    
    /**
     * setTexture takes a format code, while the RGB and YUV variants fix the format by name. All
     * of them pass raw frame bytes with width, height and shape.
     */
    public static native void setTexture(int nHandle, int format, byte[] data, int width, int height, int shape);
    public static native void setRGBTexture(int nHandle, byte[] data, int width, int height, int shape);
    public static native void setYUVTexture(int nHandle, byte[] data, int width, int height, int shape);
    
    /**
     * The multi-prefixed calls add a lens index next to the handle. multiSetLensCount and
     * multiGetLensCount set and read how many lenses there are.
     */
    public static native void multiSetLensCount(int nHandle, int nLensCount);
    public static native int multiGetLensCount(int nHandle);
    public static native int multiGetLensIndex(int nHandle);
    public static native void multiSwitchLens(int nHandle, int index);
    public static native void multiSetScreenNumber(int nHandle, int index, int number);
    public static native void multiSetTexture(int nHandle, int format, int index, byte[] data, int width, int height, int shape);
    public static native void multiSetRGBTexture(int nHandle, int index, byte[] data, int width, int height, int shape);
    public static native void multiSetYUVTexture(int nHandle, int index, byte[] data, int width, int height, int shape);
    
    public static native void setBackground(int nHandle, int pattern);
    
    public static native void setParams(int nHandle, int a, int b, int c, int d, int e);
    
    public static native void setRotateZoomRecoverMode(int nHandle, double nW, double nH, double OffsetX, double OffsetY);
    
    /**
     * The cruise speed is passed straight through as a double; stopAutoCruise takes only the
     * handle.
     */
    public static native void startAutoCruise(int nHandle, double speed);
    
    public static native void stopAutoCruise(int nHandle);
    
    public static native void showPIPOriginal(int nHandle, boolean show);
	
}
