/*
 * Getter and setter holder for one outgoing share record: the share id, the device, the receiving
 * account, the share state, when the share was sent and accepted, the rights granted and
 * sameDevUserCount. There is no logic; values come straight from a JSON mapper or a caller.
 */
package com.lib.sdk.bean.share;

// One share of a device of this account to another user (times in seconds).
public class MyShareUserInfoBean {

    private String shareId;

    private String devId;

    private String account;

    /**
     * Boxed like the two time fields, so each one stays null when the reply leaves it out, and a
     * caller must check for null before unboxing.
     */
    private Integer shareState;

    private Long shareTime;

    private Long acceptTime;

    private String devPermissions;

    /**
     * Primitive, so a missing value reads as 0.
     */
    private int sameDevUserCount;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getShareState() {
        return shareState;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    public Long getShareTime() {
        return shareTime;
    }

    public void setShareTime(Long shareTime) {
        this.shareTime = shareTime;
    }

    public Long getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(Long acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getDevPermissions() {
        return devPermissions;
    }

    public void setDevPermissions(String devPermissions) {
        this.devPermissions = devPermissions;
    }

    public int getSameDevUserCount() {
        return sameDevUserCount;
    }

    public void setSameDevUserCount(int sameDevUserCount) {
        this.sameDevUserCount = sameDevUserCount;
    }
}
