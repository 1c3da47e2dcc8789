/*
 * Public fields take the reply directly, and getParseMask turns the Mask hex text into a list of
 * set bit positions.
 */
package com.lib.sdk.bean;

import java.util.ArrayList;

// "FishEyePlatform": LedAbility 1 = has a bulb; Mask = hex bit set of the display modes offered.
public class FishEyePlatformBean {

    public int LedAbility;
    public String Mask;

    // Indexes of the bits set in Mask, lowest first.
    public ArrayList<Integer> getParseMask() {
        ArrayList<Integer> modes = new ArrayList<>();
        long mask = 0;
        if (Mask != null) {
            try {
                // Strips an optional 0x/0X prefix before parsing base 16; e.g. "0x5" gives 5, bits
                // 0 and 2 are set, so the result is [0, 2]; a null Mask skips parsing and returns
                // an empty list.
                String hex = Mask.startsWith("0x") || Mask.startsWith("0X") ? Mask.substring(2) : Mask;
                mask = Long.parseLong(hex, 16);
            } catch (NumberFormatException e) {
                // Unparsable text counts as no modes, so the method returns an empty list rather
                // than throwing.
                mask = 0;
            }
        }
        // Only the low 32 bits are scanned; higher bits of a longer mask are ignored.
        for (int i = 0; i < 32; i++) {
            if ((mask & (1L << i)) != 0) {
                modes.add(i);
            }
        }
        return modes;
    }
}
