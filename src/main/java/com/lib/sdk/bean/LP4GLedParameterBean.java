/*
 * Holds the light mode number under the Type key; values outside the listed ones are passed
 * through unchecked.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "Dev.LP4GLedParameter": light mode of a dual-light camera (1 infrared, 2 white light, ...).
public class LP4GLedParameterBean {

    @JSONField(name = "Type")
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
