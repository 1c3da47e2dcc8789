/*
 * Two plain string fields with a getter and setter each; both stay null until set, and nothing
 * checks them.
 */
package com.lib.sdk.bean;

// Account user info of the cloud: id and name.
public class XMUserInfoBean {

    private String userId;

    private String username;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
