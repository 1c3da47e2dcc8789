/*
 * One boolean under the Enable key; a reply without it reads as false.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "General.OneKeyMaskVideo": one-key privacy mask of the video.
public class OPOneKeyMaskVideoBean {

    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
