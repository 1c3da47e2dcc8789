// Stand-in for the device SDK's result payload (com.lib.MsgContent) handed to IFunSDKResult.
package com.lib;

public class MsgContent {
    /** Handle of the object the result is about (a player handle for media results). */
    public int sender;
    /** The seq the caller passed with its request. */
    public int seq;
    /** Extra count (e.g. the number of records in pData). */
    public int arg3;
    public String str;
    public byte[] pData;

    public MsgContent(int sender, int seq, int arg3, String str, byte[] pData) {
        this.sender = sender;
        this.seq = seq;
        this.arg3 = arg3;
        this.str = str;
        this.pData = pData;
    }
}
