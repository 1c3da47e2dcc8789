/*
 * Reads and writes one channel's "Camera.MultiSensor" config through FunSDK and tracks the zoom
 * level and sensor choice for the live view. initSensor asks for the config, and OnFunSDKResult
 * parses the reply (message 5128) into sensorCfg, scaleList and curScale before handing them to
 * the view. switchSensor and both ctrlVideoScale overloads change fields of that same sensorCfg
 * object and send it whole, tagging each request with a sequence number so the set reply (5129)
 * reaches the sensor or the zoom callback. Zoom moves between a float scale and an int seek-bar
 * progress at five steps per unit.
 */
package com.sydevia.activity.monitor.presenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorInfoBean;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.activity.monitor.listener.SensorChangeContract;

import java.util.ArrayList;

/**
 * Sensor and zoom state of a multi-lens device, kept in its "Camera.MultiSensor" config:
 * {"SensorMain":..,"SensorExtra":..,"ScaleStream":..,"Scale":..,"Layout":..,"Scales":[..]}.
 * The seek bar shows five steps per unit of zoom.
 */
public class SensorChangePresenter implements IFunSDKResult {

    private static final String CFG_NAME = "Camera.MultiSensor";
    /**
     * progress = scale * 5, e.g. scale 1.4 is progress 7.
     */
    private static final int PROGRESS_PER_SCALE = 5;
    /**
     * The SDK echoes these back in ex.seq, which is how a 5129 reply is matched to the request
     * that caused it.
     */
    private static final int SEQ_GET = 0;
    private static final int SEQ_SET_SENSOR = 1;
    private static final int SEQ_SET_SCALE = 2;

    private SensorChangeContract.ISensorChangeView iView;
    private int userId;
    private String devId;
    private int chnId = -1;
    /**
     * Last config read from the device, or created empty by getCfg; each send carries every key it
     * holds, so keys read from the device are sent back unchanged.
     */
    private JSONObject sensorCfg;
    /**
     * Values of the "Scales" array; entry i is the zoom at which sensor i starts.
     */
    private ArrayList<Float> scaleList;
    private int sensorCount;
    /**
     * Counted in seek-bar steps: getMaxTotalScale divides it by PROGRESS_PER_SCALE.
     */
    private int sensorItemCount;
    private int curSensorId = -1;
    private int changeSensorId = -1;
    /**
     * curScale is the zoom last accepted; pendingScale is the zoom of the latest set request,
     * which becomes curScale only when its reply succeeds.
     */
    private float curScale;
    private float pendingScale;
    /**
     * True from sending a zoom until the reply to that set arrives, whatever its result.
     */
    private boolean isScaling;

    public SensorChangePresenter(SensorChangeContract.ISensorChangeView iView) {
        this.iView = iView;
        // Registers this object for FunSDK results; the returned id goes on every request, and
        // release must be called to unregister it.
        userId = FunSDK.GetId(userId, this);
    }

    /**
     * Unregisters from FunSDK; the live view calls this when it is destroyed.
     */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    public void initSensor(String devId, int streamType, int chnId) {
        this.devId = devId;
        this.chnId = chnId;
        changeSensorId = -1;
        // The reply comes back through OnFunSDKResult as message 5128 for this config name.
        FunSDK.DevGetConfigByJson(userId, devId, CFG_NAME, 1024, chnId, 8000, SEQ_GET);
    }

    /**
     * @param sensorId   -1 keeps the current sensor
     * @param streamType 0 sets the sensor of the main stream, 1 of the extra stream
     */
    public void switchSensor(String devId, int sensorId, int streamType, int chnId) {
        this.devId = devId;
        JSONObject cfg = getCfg();
        // A negative sensorId falls back to the current sensor, and to sensor 0 while none is
        // known, e.g. -1 with curSensorId -1 gives 0.
        int sensor = sensorId >= 0 ? sensorId : Math.max(curSensorId, 0);
        // Only the key of the chosen stream changes; if the config was never read, the object sent
        // holds just this key.
        cfg.put(streamType == 0 ? "SensorMain" : "SensorExtra", sensor);
        sendCfg(chnId, SEQ_SET_SENSOR);
    }

    /**
     * @param layoutType 1 one picture, 2 with the extra (picture-in-picture) window
     */
    public void ctrlVideoScale(String devId, int streamType, int progress, int chnId, int layoutType) {
        this.devId = devId;
        // The cast keeps the fraction: progress 7 becomes 1.4 rather than 1.
        pendingScale = (float) progress / PROGRESS_PER_SCALE;
        isScaling = true;
        JSONObject cfg = getCfg();
        cfg.put("Scale", pendingScale);
        cfg.put("ScaleStream", streamType);
        cfg.put("Layout", layoutType);
        sendCfg(chnId, SEQ_SET_SCALE);
    }

    /**
     * Pinch zoom: changes the zoom by scaleOffset and returns the new seek bar progress.
     */
    public int ctrlVideoScale(MonitorPlayer player, float scaleOffset, int chnId, int layoutType) {
        // Clamped to 0..max, where max 0 means no upper bound is known. Example with
        // sensorItemCount 10 (max 2.0): curScale 1.0 plus 0.6 gives 1.6 and progress 8; plus 1.5
        // gives 2.5, clamped to 2.0 and progress 10.
        float scale = curScale + scaleOffset;
        float max = getMaxTotalScale();
        if (scale < 0) {
            scale = 0;
        } else if (max > 0 && scale > max) {
            scale = max;
        }
        curScale = scale;
        // Truncation can change the zoom: curScale 1.55 gives progress 7, so 1.4 is sent, and a
        // successful reply then sets curScale to 1.4.
        int progress = getProgress();
        ctrlVideoScale(player.getDevId(), player.getStreamType(), progress, chnId, layoutType);
        return progress;
    }

    /**
     * The user let go of the zoom seek bar.
     */
    public void ctrlVideoScaleWhenUp(MonitorPlayer player, int progress, int chnId, int layoutType) {
        // curScale is set before the reply comes; a successful reply sets it again to the same
        // pendingScale.
        curScale = (float) progress / PROGRESS_PER_SCALE;
        ctrlVideoScale(player.getDevId(), player.getStreamType(), progress, chnId, layoutType);
    }

    public int getProgress() {
        // The int cast truncates toward zero.
        return (int) (curScale * PROGRESS_PER_SCALE);
    }

    public boolean isScaling() {
        return isScaling;
    }

    public int getSensorCount() {
        return sensorCount;
    }

    public void setSensorCount(int sensorCount) {
        this.sensorCount = sensorCount;
    }

    public void setSensorItemCount(int sensorItemCount) {
        this.sensorItemCount = sensorItemCount;
    }

    public int getCurSensorId() {
        return curSensorId;
    }

    public void setCurSensorId(int curSensorId) {
        this.curSensorId = curSensorId;
    }

    public int getChangeSensorId() {
        return changeSensorId;
    }

    public void setChangeSensorId(int changeSensorId) {
        this.changeSensorId = changeSensorId;
    }

    public float getCurScale() {
        return curScale;
    }

    public void setCurScale(float curScale) {
        this.curScale = curScale;
    }

    public ArrayList<Float> getScaleList() {
        return scaleList;
    }

    /**
     * The zoom at which a sensor starts.
     */
    public float getMinScale(int sensorId) {
        if (scaleList == null || scaleList.isEmpty()) {
            return 0;
        }
        // The index is clamped to the list, e.g. with Scales [0, 2, 4] sensor 5 gives 4 and sensor
        // -1 gives 0.
        return scaleList.get(Math.max(0, Math.min(sensorId, scaleList.size() - 1)));
    }

    /**
     * The zoom at which a sensor hands over to the next one (the top zoom for the last one).
     */
    public float getMaxScale(int sensorId) {
        // With Scales [0, 2, 4], sensor 0 gives 2 and sensor 1 gives 4; sensor 2, or any id
        // outside the list, falls back to getMaxTotalScale.
        if (scaleList != null && sensorId >= 0 && sensorId + 1 < scaleList.size()) {
            return scaleList.get(sensorId + 1);
        }
        return getMaxTotalScale();
    }

    /**
     * The zoom at which the first sensor change happens.
     */
    public float getNeedChangeSensorScale() {
        return getMaxScale(0);
    }

    public float getOffsetX(String devId, int sensorId) {
        return getSensorOffset("OffsetX", sensorId);
    }

    public float getOffsetY(String devId, int sensorId) {
        return getSensorOffset("OffsetY", sensorId);
    }

    /**
     * Reads entry sensorId of the "OffsetX" or "OffsetY" array in the cached config; 0 when the
     * config, the array or that entry is missing.
     */
    private float getSensorOffset(String key, int sensorId) {
        if (sensorCfg != null && sensorCfg.containsKey(key)) {
            JSONArray array = sensorCfg.getJSONArray(key);
            if (array != null && sensorId >= 0 && sensorId < array.size()) {
                return array.getFloatValue(sensorId);
            }
        }
        return 0;
    }

    private float getMaxTotalScale() {
        // E.g. 20 steps gives 4.0; before setSensorItemCount is called it is 0.
        return (float) sensorItemCount / PROGRESS_PER_SCALE;
    }

    private JSONObject getCfg() {
        if (sensorCfg == null) {
            sensorCfg = new JSONObject();
        }
        return sensorCfg;
    }

    private void sendCfg(int chnId, int seq) {
        // Every caller goes through getCfg first, so sensorCfg is not null here; it is wrapped
        // under the channel's full config name with session "0x08".
        String data = HandleConfigData.getSendData(HandleConfigData.getFullName(CFG_NAME, chnId), "0x08", sensorCfg);
        FunSDK.DevSetConfigByJson(userId, devId, CFG_NAME, data, chnId, 8000, seq);
    }

    private void dealWithSensorCfg(String json) {
        JSONObject root = JSON.parseObject(json);
        // The reply holds the config under the key named by its "Name" field.
        JSONObject cfg = root != null ? root.getJSONObject(root.getString("Name")) : null;
        if (cfg == null) {
            return;
        }
        // Replaces the cached config wholesale, dropping any local changes not yet sent.
        sensorCfg = cfg;
        ArrayList<Float> list = new ArrayList<>();
        JSONArray scales = cfg.getJSONArray("Scales");
        if (scales != null) {
            for (int i = 0; i < scales.size(); i++) {
                list.add(scales.getFloatValue(i));
            }
        }
        scaleList = list;
        // When the reply has no "Scale", the current zoom is kept.
        if (cfg.containsKey("Scale")) {
            curScale = cfg.getFloatValue("Scale");
        }
        SensorInfoBean infoBean = JSON.toJavaObject(cfg, SensorInfoBean.class);
        // The view gets the whole bean first, then the list of start zooms.
        iView.onGetSensorResult(devId, infoBean);
        iView.onInitSensor(devId, scaleList);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every SDK reply for this user id lands here, so anything for another config name is
        // ignored.
        if (!CFG_NAME.equals(ex.str)) {
            return 0;
        }
        if (msg.what == 5128) {
            if (msg.arg1 >= 0 && ex.pData != null) {
                try {
                    // A parse error is printed and the view is not told.
                    dealWithSensorCfg(G.ToString(ex.pData));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 5129) {
            boolean isSuccess = msg.arg1 >= 0;
            if (ex.seq == SEQ_SET_SCALE) {
                // Cleared on success and failure alike; only success moves pendingScale into
                // curScale.
                isScaling = false;
                if (isSuccess) {
                    curScale = pendingScale;
                }
                // The view gets the zoom that was requested even when the set failed.
                iView.onSetScaleResult(devId, pendingScale, isSuccess);
            } else if (ex.seq == SEQ_SET_SENSOR) {
                iView.onSetSensorResult(devId, isSuccess);
            }
        }
        return 0;
    }
}
