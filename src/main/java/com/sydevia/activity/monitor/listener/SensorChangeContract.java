package com.sydevia.activity.monitor.listener;

import android.content.Context;

import com.lib.sdk.bean.SensorInfoBean;

import java.util.ArrayList;

/**
 * Multi-lens devices: which sensor feeds the main and the extra stream, and the zoom.
 */
public class SensorChangeContract {

    public interface ISensorChangeView {

        void onGetSensorResult(String devId, SensorInfoBean infoBean);

        void onSetSensorResult(String devId, boolean result);

        /**
         * @param scales the zoom at which each sensor starts, by sensor id
         */
        void onInitSensor(String devId, ArrayList<Float> scales);

        /**
         * scale is the requested zoom; it is reported even when result is false.
         */
        void onSetScaleResult(String devId, float scale, boolean result);

        Context getContext();
    }
}
