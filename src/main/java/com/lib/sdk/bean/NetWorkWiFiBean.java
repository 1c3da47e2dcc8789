/*
 * Wi-Fi join settings bound field by field to the device keys SSID, Keys, KeyType, Auth and
 * EncrypType; fastjson reads and writes them through the getters and setters. The values are
 * stored and sent as given, with no check that the key type, authentication and encryption strings
 * agree.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "NetWork.Wifi": the Wi-Fi the device joins.
public class NetWorkWiFiBean {

    @JSONField(name = "SSID")
    private String ssid;

    @JSONField(name = "Keys")
    private String keys;

    /**
     * KeyType is a number while Auth and EncrypType are strings, following the device's JSON.
     */
    @JSONField(name = "KeyType")
    private int keyType;

    @JSONField(name = "Auth")
    private String auth;

    @JSONField(name = "EncrypType")
    private String encrypType;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getEncrypType() {
        return encrypType;
    }

    public void setEncrypType(String encrypType) {
        this.encrypType = encrypType;
    }
}
