// Stand-in for the WeChat open SDK's SendAuth (sign-in request and its answer carrying the auth code).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * The real Resp also has url, lang and country.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
