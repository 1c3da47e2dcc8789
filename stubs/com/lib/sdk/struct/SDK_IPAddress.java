// Stand-in for the device SDK's C struct (IPv4 address) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class SDK_IPAddress {
    public byte[] st_0_ip = new byte[4];

    public String getIp() {
        return (st_0_ip[0] & 0xff) + "." + (st_0_ip[1] & 0xff) + "." + (st_0_ip[2] & 0xff) + "." + (st_0_ip[3] & 0xff);
    }
}
