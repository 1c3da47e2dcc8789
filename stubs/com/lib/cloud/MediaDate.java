// Stand-in for the cloud SDK's C struct (a day holding cloud media) as laid out by com.basic.G.
package com.lib.cloud;

public class MediaDate {
    public int st_0_year;
    public int st_1_month;
    public int st_2_day;

    /** "yyyy-MM-dd". */
    public String getDate() {
        return String.format("%04d-%02d-%02d", st_0_year, st_1_month, st_2_day);
    }
}
