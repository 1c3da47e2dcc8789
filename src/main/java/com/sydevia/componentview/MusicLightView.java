package com.sydevia.componentview;

import android.content.Context;

/**
 * Light panel of a music-light bulb: its white light is set like a plain white light.
 */
public class MusicLightView extends WhileLightView {

    public MusicLightView(Context context, String devId) {
        super(context, devId);
    }
}
