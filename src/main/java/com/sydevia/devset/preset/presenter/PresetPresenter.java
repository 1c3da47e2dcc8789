/*
 * Drives the PTZ presets of one device through FunSDK. initPreset reads the "Uart.PTZPreset"
 * config into a local list, while addPreset and turnPreset send an "OPPTZControl" command with
 * "SetPreset" or "GotoPreset". pendingPreset holds the number of the latest command, so a
 * successful add reply can append a PresetBean for it, and the seq tags tell add and turn replies
 * apart. Every result is dropped while the view is null or not active.
 */
package com.sydevia.devset.preset.presenter;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.mobile.base.ErrorManager;
import com.sydevia.activity.monitor.listener.ISimplePresetView;
import com.sydevia.devset.preset.listener.PresetContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 云台预置点：读取列表（Uart.PTZPreset），设置和转到预置点（OPPTZControl 命令 1400）
 */
public class PresetPresenter implements PresetContract.IPresetPresenter, IFunSDKResult {
    private static final String PTZ_CONTROL = "OPPTZControl";
    private static final String PTZ_PRESET = "Uart.PTZPreset";
    private static final int SEQ_ADD = 1;
    private static final int SEQ_TURN = 2;

    private ISimplePresetView view;
    private String devId;
    private int userId;
    /**
     * Starts empty; a successful read replaces it and a successful add appends to it.
     */
    private List<PresetBean> presets = new ArrayList<>();
    /**
     * One value only: the add reply uses whatever number the latest add or turn call left here.
     */
    private int pendingPreset;

    public PresetPresenter(Context context, ISimplePresetView view, String devId) {
        this.view = view;
        this.devId = devId;
        // Registers for FunSDK results; release unregisters this id.
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void initPreset() {
        // Channel 0; the reply arrives as message 5128 named PTZ_PRESET.
        FunSDK.DevGetConfigByJson(userId, devId, PTZ_PRESET, 4096, 0, 8000, 0);
    }

    @Override
    public void addPreset(int preset) {
        pendingPreset = preset;
        sendPtz("SetPreset", preset, SEQ_ADD);
    }

    @Override
    public void turnPreset(int preset) {
        pendingPreset = preset;
        sendPtz("GotoPreset", preset, SEQ_TURN);
    }

    @Override
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    private void sendPtz(String command, int preset, int seq) {
        JSONObject parameter = new JSONObject();
        // The command always targets channel 0.
        parameter.put("Channel", 0);
        parameter.put("Preset", preset);
        JSONObject ptz = new JSONObject();
        ptz.put("Command", command);
        ptz.put("Parameter", parameter);
        JSONObject json = new JSONObject();
        json.put("Name", PTZ_CONTROL);
        json.put("SessionID", "0x08");
        json.put(PTZ_CONTROL, ptz);
        // Sends
        // {"Name":"OPPTZControl","SessionID":"0x08","OPPTZControl":{"Command":..,"Parameter":{"Channel":0,"Preset":n}}};
        // the reply arrives as message 5131 carrying seq.
        FunSDK.DevCmdGeneral(userId, devId, 1400, PTZ_CONTROL, -1, 8000, json.toJSONString().getBytes(), -1, seq);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A preset list that arrives while the view is inactive is lost, not kept for later.
        if (view == null || !view.isActive()) {
            return 0;
        }
        switch (msg.what) {
            case 5128:
                if (msg.arg1 >= 0 && StringUtils.contrast(ex.str, PTZ_PRESET)) {
                    HandleConfigData data = new HandleConfigData();
                    // The old list stays unless parsing succeeds and yields a List.
                    if (data.getDataObj(G.ToString(ex.pData), PresetBean.class) && data.getObj() instanceof List) {
                        presets = (List<PresetBean>) data.getObj();
                    }
                }
                break;
            case 5131:
                if (!StringUtils.contrast(ex.str, PTZ_CONTROL)) {
                    break;
                }
                // Add and turn failures both reach the view as the SDK's error text.
                if (msg.arg1 < 0) {
                    view.onFailed(ErrorManager.GetSDKStrErrorByNO(msg.arg1));
                    break;
                }
                if (ex.seq == SEQ_ADD) {
                    PresetBean bean = new PresetBean();
                    bean.Id = pendingPreset;
                    // The local list grows without a new read, so adding an id already in it gives
                    // a second entry.
                    presets.add(bean);
                    view.onAddedPreset(bean);
                } else if (ex.seq == SEQ_TURN) {
                    // Only success is reported here; failures went to onFailed above.
                    view.onTurnPreset(true);
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
