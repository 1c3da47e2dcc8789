/*
 * Plain holder for one account bound to a device; fields are public and unchecked.
 */
package com.sydevia.devset.idr.contacts;

/**
 * 绑定了设备的一个账号
 */
public class UserInfo {
    public String username;
    public String userId;
    /** 是否为设备的主账号 */
    public boolean maccount;
}
