// Stand-in for the push cloud SDK's C struct (push init info, version 2) as laid out by com.basic.G.
package com.lib.Mps;

public class SMCInitInfoV2 {
    public byte[] st_0_user = new byte[512];
    public byte[] st_1_password = new byte[512];
    public byte[] st_3_token = new byte[256];
}
