/*
 * Public fields named as the JSON keys, so a JSON mapper can fill and write it by field name.
 */
package com.lib.sdk.bean.doorlock;

// A user of a door lock ("GetUsrInfo" / "ChangeUsrName"): the unlock method, its id and the user name.
public class DoorLockAuthManageBean {

    public String Type;
    public String SerialNum;
    public String NickName;
}
