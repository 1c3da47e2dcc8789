// Stand-in for the WeChat open SDK's BaseReq (request sent to the WeChat client).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
