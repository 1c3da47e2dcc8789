// Stand-in for the device SDK's C struct (software fisheye frame info) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameSW extends SDK_FishEyeFrame {
    public byte st_1_lensType;
}
