// Stand-in for the device SDK's C struct (names of a device's channels) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class SDK_ChannelNameConfigAll implements java.io.Serializable {
    public int st_0_nChnCount;
    public byte[][] st_1_channelTitle = new byte[32][64];
}
