/*
 * Two booleans from an encoding ability reply, bound by JSONField to keys that begin with a
 * lower-case u. The field annotations fix the JSON keys, and both flags read as false when the
 * reply omits them.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "Encode264ability": whether the main stream offers smart H.264 / H.264+.
public class Encode264AbilityBean {

    @JSONField(name = "uIntel264Main")
    private boolean uIntel264Main;

    @JSONField(name = "uIntel264PlusMain")
    private boolean uIntel264PlusMain;

    /**
     * Named getX rather than isX for a boolean; the field annotation still supplies the JSON key.
     */
    public boolean getuIntel264Main() {
        return uIntel264Main;
    }

    public void setuIntel264Main(boolean uIntel264Main) {
        this.uIntel264Main = uIntel264Main;
    }

    public boolean getuIntel264PlusMain() {
        return uIntel264PlusMain;
    }

    public void setuIntel264PlusMain(boolean uIntel264PlusMain) {
        this.uIntel264PlusMain = uIntel264PlusMain;
    }
}
