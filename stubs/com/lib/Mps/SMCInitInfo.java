// Stand-in for the push cloud SDK's C struct (push init info) as laid out by com.basic.G.
package com.lib.Mps;

public class SMCInitInfo {
    public byte[] st_0_user = new byte[512];
    public byte[] st_1_password = new byte[512];
    public byte[] st_2_token = new byte[256];
    public byte[] st_5_appType = new byte[64];
}
