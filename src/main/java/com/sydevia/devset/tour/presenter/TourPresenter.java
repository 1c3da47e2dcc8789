/*
 * Drives PTZ tours and the watch point for one device channel. Tour commands go out as
 * OPPTZControl JSON through DevCmdGeneral, each tagged with a sequence number that the reply
 * carries back in ex.seq; the tour list, detect-track and human-detection configs are read as
 * JSON. OnFunSDKResult sorts replies by message type, config name and sequence, and then calls the
 * view. setDevId must be called before any request. After removeAllCallback detaches the view and
 * unregisters, nothing reaches the view.
 */
package com.sydevia.devset.tour.presenter;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.sydevia.devset.tour.listener.TourContract;
import com.sydevia.manager.device.DevAbilityManager;

import java.util.List;

/**
 * 云台巡航（OPPTZControl 命令 1400）、巡航列表（Uart.PTZTour）和守望点（Detect.DetectTrack）
 */
public class TourPresenter implements TourContract.ITourPresenter, IFunSDKResult {
    private static final String PTZ_CONTROL = "OPPTZControl";
    private static final String PTZ_TOUR = "Uart.PTZTour";
    private static final String DETECT_TRACK = "Detect.DetectTrack";
    private static final String HUMAN_DETECTION = "Detect.HumanDetection";
    /** 守望点使用的预置点 */
    private static final int WATCH_PRESET = 251;

    /**
     * Sequence tags for OPPTZControl replies; each value must stay distinct, because the reply
     * switch picks the callback by it.
     */
    private static final int SEQ_ADD_TOUR = 1;
    private static final int SEQ_TURN_PRESET = 2;
    private static final int SEQ_RESET_TOUR = 3;
    private static final int SEQ_DELETE_TOUR = 4;
    private static final int SEQ_START_TOUR = 5;
    private static final int SEQ_STOP_TOUR = 6;
    private static final int SEQ_WATCH_PRESET = 7;
    private static final int SEQ_SET_PRESET = 8;

    private TourContract.ITourView view;
    private DevAbilityManager devAbilityManager;
    private int userId;
    private String devId;
    private int chnId;
    /**
     * The last detect-track config read; the three setters change it in place and write it back,
     * and they do nothing while it is still null.
     */
    private DetectTrackBean detectTrackBean;
    /**
     * Read only by isDetectHumanEnable, which reports false until a read has succeeded.
     */
    private HumanDetectionBean humanDetectionBean;
    /**
     * Arguments of the latest add, reset or delete, kept for the reply; addTour needs all three
     * for its second step, and overlapping calls overwrite them.
     */
    private int pendingPreset;
    private int pendingTourId;
    private int pendingIndex;

    public TourPresenter(Context context, TourContract.ITourView view) {
        this.view = view;
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void setDevId(String devId, int chnId) {
        this.devId = devId;
        this.chnId = chnId;
    }

    @Override
    public void setDevAbilityManager(DevAbilityManager devAbilityManager) {
        this.devAbilityManager = devAbilityManager;
    }

    @Override
    public boolean isSupportDetectTrackWatchPoint() {
        // Needs setDevId first; with no device set it answers false without asking the SDK.
        return devId != null && FunSDK.GetDevAbility(devId, "OtherFunction/SupportDetectTrack") > 0;
    }

    @Override
    public void getDetectTrack() {
        FunSDK.DevGetConfigByJson(userId, devId, DETECT_TRACK, 1024, chnId, 8000, 0);
    }

    @Override
    public void getDetectHuman() {
        FunSDK.DevGetConfigByJson(userId, devId, HUMAN_DETECTION, 1024, chnId, 8000, 0);
    }

    @Override
    public boolean isDetectHumanEnable() {
        return humanDetectionBean != null && humanDetectionBean.isEnable();
    }

    @Override
    public void setDetectTrackSwitch(int enable) {
        // Each setter sends the whole stored config with one field changed, so the other values
        // read from the device are kept; before the first read the change is dropped.
        if (detectTrackBean != null) {
            detectTrackBean.setEnable(enable);
            saveDetectTrack();
        }
    }

    @Override
    public void setWatchTime(int seconds) {
        if (detectTrackBean != null) {
            detectTrackBean.setReturnTime(seconds);
            saveDetectTrack();
        }
    }

    @Override
    public void setSensitivity(int sensitivity) {
        if (detectTrackBean != null) {
            detectTrackBean.setSensitivity(sensitivity);
            saveDetectTrack();
        }
    }

    private void saveDetectTrack() {
        // Wraps the bean under the channel's full config name with session 0x08; only failures of
        // this write are reported, through onFailed.
        FunSDK.DevSetConfigByJson(userId, devId, DETECT_TRACK,
                HandleConfigData.getSendData(HandleConfigData.getFullName(DETECT_TRACK, chnId), "0x08", detectTrackBean), chnId, 8000, 0);
    }

    @Override
    public void addWatchPreset() {
        sendPtz("SetPreset", WATCH_PRESET, 0, 0, SEQ_WATCH_PRESET);
    }

    @Override
    public void getTour() {
        FunSDK.DevGetConfigByJson(userId, devId, PTZ_TOUR, 4096, chnId, 8000, 0);
    }

    /**
     * 先把当前位置存为预置点，成功后再加入巡航
     */
    @Override
    public void addTour(int preset, int tourId, int index) {
        // Step one of two: the preset is set at the current position under SEQ_SET_PRESET, and
        // when that succeeds OnFunSDKResult sends AddTour with the stored tour and index. The
        // loading dialog is closed when AddTour succeeds.
        pendingPreset = preset;
        pendingTourId = tourId;
        pendingIndex = index;
        view.showLoading(true, FunSDK.TS("Waiting2"));
        sendPtz("SetPreset", preset, 0, 0, SEQ_SET_PRESET);
    }

    @Override
    public void turnPreset(int preset) {
        sendPtz("GotoPreset", preset, 0, 0, SEQ_TURN_PRESET);
    }

    @Override
    public void resetTour(int preset, int tourId) {
        pendingPreset = preset;
        // Sets the preset again at the current position with the tour id in the Tour field; on
        // success the view gets the stored preset.
        sendPtz("SetPreset", preset, tourId, 0, SEQ_RESET_TOUR);
    }

    @Override
    public void deleteTour(int preset, int tourId) {
        pendingPreset = preset;
        sendPtz("DeleteTour", preset, tourId, 0, SEQ_DELETE_TOUR);
    }

    @Override
    public void startTour(int tourId) {
        sendPtz("StartTour", 0, tourId, 0, SEQ_START_TOUR);
    }

    @Override
    public void stopTour() {
        sendPtz("StopTour", 0, 0, 0, SEQ_STOP_TOUR);
    }

    @Override
    public void removeAllCallback() {
        // Clearing the view first makes isViewActive false, so replies that are already queued are
        // dropped.
        view = null;
        FunSDK.UnRegUser(userId);
    }

    /**
     * All commands share one shape, and unused fields are sent as 0; for example, startTour(2)
     * sends Preset 0, Tour 2 and Step 0 on the stored channel.
     */
    private void sendPtz(String command, int preset, int tourId, int step, int seq) {
        JSONObject parameter = new JSONObject();
        parameter.put("Channel", chnId);
        parameter.put("Preset", preset);
        parameter.put("Tour", tourId);
        parameter.put("Step", step);
        JSONObject ptz = new JSONObject();
        ptz.put("Command", command);
        ptz.put("Parameter", parameter);
        JSONObject json = new JSONObject();
        json.put("Name", PTZ_CONTROL);
        json.put("SessionID", "0x08");
        json.put(PTZ_CONTROL, ptz);
        FunSDK.DevCmdGeneral(userId, devId, 1400, PTZ_CONTROL, -1, 8000, json.toJSONString().getBytes(), -1, seq);
    }

    private boolean isViewActive() {
        return view != null && view.isActive();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (!isViewActive()) {
            return 0;
        }
        switch (msg.what) {
            case 5128:
                // A failed read reaches the view only for the tour list, as onLoadTours(null);
                // failed detect-track and human-detection reads are ignored.
                if (msg.arg1 < 0) {
                    if (StringUtils.contrast(ex.str, PTZ_TOUR)) {
                        view.onLoadTours(null);
                    }
                    break;
                }
                if (StringUtils.contrast(ex.str, PTZ_TOUR)) {
                    HandleConfigData data = new HandleConfigData();
                    PTZTourBean tour = null;
                    if (data.getDataObj(G.ToString(ex.pData), PTZTourBean.class)) {
                        Object obj = data.getObj();
                        // The parsed data may be a list or a single object; a list yields its
                        // first entry. An empty list or a failed parse yields a new empty
                        // PTZTourBean, so a successful read never passes null.
                        if (obj instanceof List) {
                            tour = ((List) obj).isEmpty() ? null : (PTZTourBean) ((List) obj).get(0);
                        } else {
                            tour = (PTZTourBean) obj;
                        }
                    }
                    view.onLoadTours(tour == null ? new PTZTourBean() : tour);
                } else if (StringUtils.contrast(ex.str, DETECT_TRACK)) {
                    HandleConfigData<DetectTrackBean> data = new HandleConfigData<>();
                    if (data.getDataObj(G.ToString(ex.pData), DetectTrackBean.class)) {
                        // The read result is stored for the setters before the view is updated.
                        detectTrackBean = data.getObj();
                        view.onUpdateDetectTrack(detectTrackBean);
                    }
                } else if (StringUtils.contrast(ex.str, HUMAN_DETECTION)) {
                    HandleConfigData<HumanDetectionBean> data = new HandleConfigData<>();
                    if (data.getDataObj(G.ToString(ex.pData), HumanDetectionBean.class)) {
                        humanDetectionBean = data.getObj();
                    }
                }
                break;
            case 5129:
                if (StringUtils.contrast(ex.str, DETECT_TRACK) && msg.arg1 < 0) {
                    view.onFailed(msg, ex, null);
                }
                break;
            case 5131:
                if (!StringUtils.contrast(ex.str, PTZ_CONTROL)) {
                    break;
                }
                // A failed command always calls onFailed with a null message; only the watch point
                // also gets an explicit false.
                if (msg.arg1 < 0) {
                    view.onFailed(msg, ex, null);
                    if (ex.seq == SEQ_WATCH_PRESET) {
                        view.onAddWatchPreset(false);
                    }
                    break;
                }
                switch (ex.seq) {
                    case SEQ_SET_PRESET:
                        // Second half of addTour: the preset now exists, so it is added to the
                        // tour at the stored index.
                        sendPtz("AddTour", pendingPreset, pendingTourId, pendingIndex, SEQ_ADD_TOUR);
                        break;
                    case SEQ_ADD_TOUR:
                        view.dismissLoading();
                        view.onTourAdded(pendingPreset);
                        break;
                    case SEQ_RESET_TOUR:
                        view.onTourReseted(pendingPreset);
                        break;
                    case SEQ_DELETE_TOUR:
                        view.onTourDeleted(pendingPreset);
                        break;
                    case SEQ_START_TOUR:
                        view.onTourStarted();
                        break;
                    case SEQ_STOP_TOUR:
                        view.onTourStoped();
                        break;
                    case SEQ_WATCH_PRESET:
                        view.onAddWatchPreset(true);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
