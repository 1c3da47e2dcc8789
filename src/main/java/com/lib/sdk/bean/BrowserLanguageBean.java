/*
 * Holds one integer language type, bound by JSONField to the device key BrowserLanguageType, so
 * fastjson reads and writes it through the getter and setter; the number is passed through without
 * any range check.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "BrowserLanguage": the language the device uses for its voice prompts.
public class BrowserLanguageBean {

    @JSONField(name = "BrowserLanguageType")
    private int browserLanguageType;

    public int getBrowserLanguageType() {
        return browserLanguageType;
    }

    public void setBrowserLanguageType(int browserLanguageType) {
        this.browserLanguageType = browserLanguageType;
    }
}
