// Stand-in for the cloud SDK's C struct (the days of a month holding cloud media) as laid out by com.basic.G.
package com.lib.cloud;

public class MediaDates {
    public byte[] st_0_devId = new byte[64];
    public int st_3_nItemCount;
    public MediaDate[] st_4_date = new MediaDate[31];

    public MediaDates() {
        for (int i = 0; i < st_4_date.length; i++) st_4_date[i] = new MediaDate();
    }
}
