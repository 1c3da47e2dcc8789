/*
 * Maps both ways between a resolution index and its name through one fixed array, whose order is
 * the index.
 */
package com.lib.sdk.entity;

// Video resolution names of the encode configs, by the resolution index (0-20) the encode abilities use.
public class ResolutionInfo {

    private static final String[] NAMES = {
            "D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1", "960H",
            "720P", "960P", "UXGA", "1080P", "WUXGA", "3M", "4M", "5M", "4K", "8M"};

    public static String GetString(int index) {
        // Indexes outside 0-20 give null.
        return index >= 0 && index < NAMES.length ? NAMES[index] : null;
    }

    // -1 for an unknown name.
    public static int GetIndex(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            // The match is exact and case-sensitive: "1080P" gives 14, while "1080p" or null gives
            // -1.
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
