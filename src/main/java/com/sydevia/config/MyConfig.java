package com.sydevia.config;

import com.lib.FunSDK;

public class MyConfig {
    /** Names of the fish-eye display modes, by their bit in the device's FishEyePlatform mask */
    public static final String[] Fish_Mode = {
            FunSDK.TS("TR_Fish_Mode_Ceiling"),
            FunSDK.TS("TR_Fish_Mode_Wall"),
            FunSDK.TS("TR_Fish_Mode_Desktop"),
            FunSDK.TS("TR_Fish_Mode_Panorama"),
            FunSDK.TS("TR_Fish_Mode_Double_Panorama"),
            FunSDK.TS("TR_Fish_Mode_Quad"),
    };
}
