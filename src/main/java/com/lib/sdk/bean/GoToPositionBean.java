/*
 * Pan position reply holding the total horizontal steps, the current horizontal step and the
 * vertical start, each bound to its device key. No check keeps HorNow within 0 to HorSteps, so
 * values pass through as the device reports them.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "GoToPosition": the pan range in steps, the current step and the vertical start.
public class GoToPositionBean {

    @JSONField(name = "HorSteps")
    private int horSteps;

    @JSONField(name = "HorNow")
    private int horNow;

    @JSONField(name = "VerStart")
    private int verStart;

    public int getHorSteps() {
        return horSteps;
    }

    public void setHorSteps(int horSteps) {
        this.horSteps = horSteps;
    }

    public int getHorNow() {
        return horNow;
    }

    public void setHorNow(int horNow) {
        this.horNow = horNow;
    }

    public int getVerStart() {
        return verStart;
    }

    public void setVerStart(int verStart) {
        this.verStart = verStart;
    }
}
