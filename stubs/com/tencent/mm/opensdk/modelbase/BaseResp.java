// Stand-in for the WeChat open SDK's BaseResp (answer handed back to the app's WXEntryActivity).
package com.tencent.mm.opensdk.modelbase;

/**
 * The real BaseResp also has errStr, openId and more ErrCode values.
 */
public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
