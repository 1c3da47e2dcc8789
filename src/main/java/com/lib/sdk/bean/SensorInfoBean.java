/*
 * fastjson fills the three ints from the keys named in @JSONField. An absent key leaves 0, which
 * cannot be told apart from a reported 0.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// Lens (sensor) switch result of a multi-lens device: the main and extra sensor ids and the stream that goes with the zoom.
public class SensorInfoBean {

    @JSONField(name = "SensorMain")
    private int sensorMain;

    @JSONField(name = "SensorExtra")
    private int sensorExtra;

    /**
     * Stored as the raw int; nothing here maps it to a particular stream.
     */
    @JSONField(name = "ScaleStream")
    private int scaleStream;

    public int getSensorMain() {
        return sensorMain;
    }

    public void setSensorMain(int sensorMain) {
        this.sensorMain = sensorMain;
    }

    public int getSensorExtra() {
        return sensorExtra;
    }

    public void setSensorExtra(int sensorExtra) {
        this.sensorExtra = sensorExtra;
    }

    public int getScaleStream() {
        return scaleStream;
    }

    public void setScaleStream(int scaleStream) {
        this.scaleStream = scaleStream;
    }
}
