// Stand-in for the device SDK's C struct (multi-lens frame info) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class MultiLensParam extends SDK_FishEyeFrame {
    public byte st_1_sensorMain;
    public byte st_2_sensorExtra;
    public int st_3_scaleStream;
    public float st_4_times;
}
