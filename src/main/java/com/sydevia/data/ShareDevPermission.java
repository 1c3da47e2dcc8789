package com.sydevia.data;

/**
 * The permissions chosen for sharing a device, posted on the EventBus.
 * shareType: 1 show a QR code, 2 share with a user, 3 change a share's permissions.
 */
public class ShareDevPermission {
    private int shareType;
    private String devId;
    private String permission;

    public ShareDevPermission(int shareType, String devId, String permission) {
        this.shareType = shareType;
        this.devId = devId;
        this.permission = permission;
    }

    public int getShareType() {
        return shareType;
    }

    public String getDevId() {
        return devId;
    }

    public String getPermission() {
        return permission;
    }
}
