// Stand-in for the SDK's decoder settings (com.lib.decoder.DecoderManaer); nothing is decoded here.
package com.lib.decoder;

public class DecoderManaer {
    private static boolean hardDecode;

    public static void SetEnableHDec(boolean enable) {
        // The flag is only stored; nothing in this stub reads it, so turning hardware decoding on
        // or off changes no behaviour.
        hardDecode = enable;
    }
}
