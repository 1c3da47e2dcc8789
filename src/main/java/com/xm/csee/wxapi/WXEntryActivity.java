/*
 * An Activity that WeChat opens with a response. onCreate builds the WeChat API with the app id
 * read through MacroUtils and hands it the launching intent, which leads to a call of onReq or
 * onResp. A successful SendAuth response is posted on the default EventBus as a
 * WXAuthorizationCode. Every path finishes the activity, so it never stays on screen.
 */
package com.xm.csee.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydevia.utils.MacroUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls back here after the user answered a sign-in request; a granted request is posted
 * as a WXAuthorizationCode for LoginByOtherWay.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MacroUtils.getValue(this, "WX_LOGIN_APP_ID"), false);
        // If the intent is not a WeChat callback, no handler method will be called, so the
        // activity closes here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied and non-auth responses post nothing, so subscribers only ever receive
        // granted codes.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WXAuthorizationCode(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
