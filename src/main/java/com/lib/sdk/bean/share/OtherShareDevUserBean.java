/*
 * Getter and setter holder for one incoming share: the share and device ids, the device's name and
 * type, the sharer's account, the login credentials for the device, the share state and the
 * granted rights. getLoginName is an extra read-only view of username that is kept out of
 * serialised output, so the written JSON gains no loginName key.
 */
package com.lib.sdk.bean.share;

import com.alibaba.fastjson.annotation.JSONField;

// A device another account shares with this one; shareState 0 waiting, 1 accepted, 2 rejected.
public class OtherShareDevUserBean {

    private String shareId;

    private String devId;

    private String devName;

    private String devType;

    private String username;

    private String password;

    private String account;

    /**
     * Primitive, so a reply without the state reads as 0, the same value as waiting.
     */
    private int shareState;

    private String powers;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    // The rights of the share, as ShareManager's DP_* names, comma separated.
    public String getPowers() {
        return powers;
    }

    public void setPowers(String powers) {
        this.powers = powers;
    }

    // The device login name is the shared username.
    @JSONField(serialize = false)
    public String getLoginName() {
        return username;
    }
}
