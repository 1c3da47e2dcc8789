// Stand-in for the device SDK's C struct (private frame info of a video stream) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class SDK_FishEyeFrame {
    public byte st_0_type;
}
