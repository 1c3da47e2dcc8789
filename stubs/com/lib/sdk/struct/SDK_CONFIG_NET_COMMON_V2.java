// Stand-in for the device SDK's C struct (a device found by LAN search) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class SDK_CONFIG_NET_COMMON_V2 {
    public byte[] st_00_HostName = new byte[64];
    public SDK_IPAddress st_01_HostIP = new SDK_IPAddress();
    public byte[] st_14_sSn = new byte[64];
    public int st_15_DeviceType;
    public byte[] st_18_sRandomUser = new byte[32];
    public byte[] st_19_sRandomPwd = new byte[32];
}
