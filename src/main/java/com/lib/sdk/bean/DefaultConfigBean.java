/*
 * Request body for a factory reset: fastjson writes the single AllConfig value under its
 * capitalised key through the getter, and an unset field is sent as 0.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "OPDefaultConfig": restore factory settings (AllConfig 1 = everything).
public class DefaultConfigBean {

    @JSONField(name = "AllConfig")
    private int allConfig;

    public int getAllConfig() {
        return allConfig;
    }

    public void setAllConfig(int allConfig) {
        this.allConfig = allConfig;
    }
}
