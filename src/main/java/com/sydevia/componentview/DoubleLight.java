package com.sydevia.componentview;

import android.content.Context;

import com.lib.FunSDK;

/**
 * Light panel of a double-light bulb: the white light modes plus "intelligent" (lights on
 * motion, value 4).
 */
public class DoubleLight extends WhileLightView {

    public DoubleLight(Context context, String devId) {
        super(context, devId);
    }

    @Override
    protected String[] getWhiteLightSwitchData() {
        if (FunSDK.GetDevAbility(devId, "OtherFunction/NotSupportAutoAndIntelligent") == 1) {
            return super.getWhiteLightSwitchData();
        }
        return new String[]{FunSDK.TS("Auto_model"), FunSDK.TS("open"), FunSDK.TS("close"), FunSDK.TS("timing"),
                FunSDK.TS("Intelligent_Model")};
    }

    @Override
    protected Integer[] getWhiteLightSwitchIntValue() {
        if (FunSDK.GetDevAbility(devId, "OtherFunction/NotSupportAutoAndIntelligent") == 1) {
            return super.getWhiteLightSwitchIntValue();
        }
        return new Integer[]{0, 1, 2, 3, 4};
    }
}
