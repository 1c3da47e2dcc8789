// Stand-in for the device SDK's C struct (channel title as a bitmap) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class SDK_TitleDot {
    public short st_0_width;
    public short st_1_height;
    public byte[] st_3_pDotBuf;

    /** A 1-bit-per-pixel bitmap of width x height. */
    public SDK_TitleDot(int width, int height) {
        st_0_width = (short) width;
        st_1_height = (short) height;
        st_3_pDotBuf = new byte[(width * height + 7) / 8];
    }
}
