/*
 * Plain holder with no JSON annotations, so any mapping uses the property names open and
 * bindThirdPlatform; both default to false until set.
 */
package com.lib.sdk.bean;

// Cloud answer on LINE alarm push: switch on, and whether a third-party account is bound.
public class LinePushSwitchBean {

    private boolean open;

    private boolean bindThirdPlatform;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isBindThirdPlatform() {
        return bindThirdPlatform;
    }

    public void setBindThirdPlatform(boolean bindThirdPlatform) {
        this.bindThirdPlatform = bindThirdPlatform;
    }
}
