/*
 * Immutable holder for one WeChat authorization code; WXEntryActivity creates it and posts it on
 * the default EventBus.
 */
package com.xm.csee.wxapi;

/**
 * EventBus bean: the WeChat authorization code that WXEntryActivity received.
 */
public class WXAuthorizationCode {
    private String code;

    public WXAuthorizationCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
