/*
 * Keeps only the account of a search hit, null until it is set or parsed.
 */
package com.lib.sdk.bean.share;

// A user found by the share search.
public class SearchUserInfoBean {

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
