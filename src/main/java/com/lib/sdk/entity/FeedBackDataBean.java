/*
 * Public fields named as the keys the page reads. devList holds one DevBean per device with its
 * id, name and type, and is null until filled.
 */
package com.lib.sdk.entity;

import java.util.List;

// What the feedback web page gets about the app, the user and the devices.
public class FeedBackDataBean {

    public String appName;
    public String appversion;
    public String packageName;
    public String userId;
    public String contact;
    public List<DevBean> devList;

    public static class DevBean {
        public String devId;
        public String devName;
        public int devType;
    }
}
