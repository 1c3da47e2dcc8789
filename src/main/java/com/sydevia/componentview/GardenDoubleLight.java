package com.sydevia.componentview;

import android.content.Context;

/**
 * Light panel of a box-camera (garden) bulb: the double-light modes.
 */
public class GardenDoubleLight extends DoubleLight {

    public GardenDoubleLight(Context context, String devId) {
        super(context, devId);
    }
}
