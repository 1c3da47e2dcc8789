/*
 * Sends device configuration reads and writes through FunSDK and routes each asynchronous reply to
 * the callback of the request that caused it. Every request method first registers its callback in
 * setListeners or getListeners under a config name, then issues the SDK call. OnFunSDKResult later
 * matches msg.what and ex.str against those same plain names to pick the callback, so the
 * registration key and the dispatcher string must stay identical. ChannelTitle reads and writes
 * share one name and are told apart by the sequence value sent as the last SDK argument. After
 * local dispatch, every result is also passed on to the base class handler.
 */
package com.sydevia.devset.idr.basicset;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.idr.BaseRepository;
import com.sydevia.devset.idr.IDRCallback;

import java.util.List;

public class BasicSetRepository extends BaseRepository {

    /**
     * Sequence values sent with the ChannelTitle command. A read and a write both come back as
     * 5131 with ex.str "ChannelTitle", so ex.seq is the only way the dispatcher can tell them
     * apart.
     */
    private static final int SET_SEQ = 1;
    private static final int GET_SEQ = 2;

    /**
     * Listener key for changeDevInfo. Its 5005 result is dispatched without checking ex.str, so
     * this constant is used only on the map side.
     */
    private static final String CHANGE_DEV_INFO = "SysChangeDevInfo";

    // region set 设置
    public <T> void setVideoWidget(String sn, int channel, VideoWidgetBean videoWidget, IDRCallback<T> callback) {
        // The callback is registered under the plain config name because the 5129 branch compares
        // ex.str with that plain name. The payload, by contrast, is built under the
        // channel-qualified name from BaseActivity.getFullName.
        setListeners.put("AVEnc.VideoWidget", callback);
        FunSDK.DevSetConfigByJson(userId, sn, "AVEnc.VideoWidget", handleConfigData.getSendData(BaseActivity.getFullName("AVEnc.VideoWidget", channel), videoWidget), channel , 8000, 0);
    }

    public <T> void setChannelTitle(String sn, List<String> channelList, IDRCallback<T> callback) {
        setListeners.put("ChannelTitle", callback);
        // The JSON text from getSendData is turned into bytes with getBytes(), which uses the
        // platform default charset. SET_SEQ makes the reply take the simpleResultHandle branch
        // under 5131.
        FunSDK.DevCmdGeneral(userId, sn, 1048, "ChannelTitle", -1, 8000, handleConfigData.getSendData("ChannelTitle", channelList).getBytes(), -1, SET_SEQ);
    }

    public <T> void setTitleDot(String sn, SDK_TitleDot titleDot, IDRCallback<T> callback) {
        setListeners.put("TitleDot", callback);
        // Unlike the JSON setters, TitleDot is sent as raw struct bytes from G.ObjToBytes with
        // sequence 0. Its 5131 reply is matched only by ex.str, so any TitleDot reply goes to the
        // set listener.
        FunSDK.DevCmdGeneral(userId, sn, 1050, "TitleDot", 1024, 8000, G.ObjToBytes(titleDot), -1, 0);
    }

    public <T> void changeDevInfo(SDBDeviceInfo newDevInfo, IDRCallback<T> callback) {
        setListeners.put(CHANGE_DEV_INFO, callback);
        // No serial number is passed; the target device is described only by the bytes of
        // newDevInfo. The reply arrives as 5005, and that branch calls this callback for every
        // 5005 result seen here.
        FunSDK.SysChangeDevInfo(userId, G.ObjToBytes(newDevInfo), "", "", 0);
    }

    public <T> void setManageShutDown(String sn, int channel, SystemManageShutDown systemManageShutDown, IDRCallback<T> callback) {
        setListeners.put("System.ManageShutDown", callback);
        FunSDK.DevSetConfigByJson(userId, sn, "System.ManageShutDown", handleConfigData.getSendData(BaseActivity.getFullName("System.ManageShutDown", channel), systemManageShutDown), channel , 8000, 0);
    }

    public <T> void setFbExtraStateCtrl(String sn, int channel, FbExtraStateCtrlBean fbExtraStateCtrl, IDRCallback<T> callback) {
        setListeners.put("FbExtraStateCtrl", callback);
        FunSDK.DevSetConfigByJson(userId, sn, "FbExtraStateCtrl", handleConfigData.getSendData(BaseActivity.getFullName("FbExtraStateCtrl", channel), fbExtraStateCtrl), channel , 8000, 0);
    }

    public <T> void setDeviceLanuage(String sn, int channel, String language, IDRCallback<T> callback) {
        setListeners.put("General.Location.Language", callback);
        // The language is a plain String rather than a bean, so getSendData wraps a bare value
        // under the qualified name.
        FunSDK.DevSetConfigByJson(userId, sn, "General.Location.Language", handleConfigData.getSendData(BaseActivity.getFullName("General.Location.Language", channel), language), channel, 8000, 0);
    }

    public <T> void set4GLedParameter(String sn, int channel, LP4GLedParameterBean LP4GLedParameter, IDRCallback<T> callback) {
        setListeners.put("Dev.LP4GLedParameter", callback);
        FunSDK.DevSetConfigByJson(userId, sn, "Dev.LP4GLedParameter", handleConfigData.getSendData(BaseActivity.getFullName("Dev.LP4GLedParameter", channel), LP4GLedParameter), channel , 8000, 0);
    }
    // endregion set 设置

    // region get 获取
    public <T> void getVideoWidget(String sn, int channel, IDRCallback<T> callback) {
        getListeners.put("AVEnc.VideoWidget", callback);
        // The reply comes back as 5128 and is parsed by commonResultHandle into VideoWidgetBean.
        // The same read/parse pattern applies to the other DevGetConfigByJson getters below.
        FunSDK.DevGetConfigByJson(userId, sn, "AVEnc.VideoWidget", 1024, channel, 8000, 0);
    }

    public <T> void getChannelTitle(String sn, IDRCallback<T> callback) {
        getListeners.put("ChannelTitle", callback);
        // A read sends a null payload. GET_SEQ routes the reply to the String-typed
        // commonResultHandle branch under 5131.
        FunSDK.DevCmdGeneral(userId, sn, 1048, "ChannelTitle", -1, 8000, null,-1 , GET_SEQ);
    }

    public <T> void getManageShutDown(String sn, int channel, IDRCallback<T> callback) {
        getListeners.put("System.ManageShutDown", callback);
        FunSDK.DevGetConfigByJson(userId, sn, "System.ManageShutDown", 1024, channel, 8000, 0);
    }

    public <T> void getFbExtraStateCtrl(String sn, int channel, IDRCallback<T> callback) {
        getListeners.put("FbExtraStateCtrl", callback);
        FunSDK.DevGetConfigByJson(userId, sn, "FbExtraStateCtrl", 1024, channel, 8000, 0);
    }

    public <T> void getSupportLanguge(String sn, int channel, IDRCallback<T> callback) {
        getListeners.put("MultiLanguage", callback);
        // Sent with sequence 0. The MultiLanguage branch under 5131 does not look at ex.seq, so
        // this value does not affect dispatch.
        FunSDK.DevCmdGeneral(userId, sn, 1360, "MultiLanguage", -1, 8000, null, 0, 0);
    }

    public <T> void getDeviceLanguage(String sn, int channel, IDRCallback<T> callback) {
        getListeners.put("General.Location.Language", callback);
        FunSDK.DevGetConfigByJson(userId, sn, "General.Location.Language", 1024, channel, 8000, 0);
    }

    public <T> void get4GLedParameter(String sn, int channel, IDRCallback<T> callback) {
        getListeners.put("Dev.LP4GLedParameter", callback);
        FunSDK.DevGetConfigByJson(userId, sn, "Dev.LP4GLedParameter", 1024, channel, 8000, 0);
    }

    @Override
    public <T> void getSystemInfo(String sn, int channel, IDRCallback<T> callback) {
        getListeners.put("SystemInfo", callback);
        // SystemInfo is requested with channel -1 whatever channel is passed. Its reply is parsed
        // into SystemInfoBean.
        FunSDK.DevGetConfigByJson(userId, sn, "SystemInfo", 1024, -1, 8000, 0);
    }


    public <T> void getHornVolume(String sn, int channel, IDRCallback<T> callback) {
        getListeners.put("fVideo.Volume", callback);
        // Both volume configs are read and written on channel 0. Their payload names come from the
        // one-argument getFullName, with no channel.
        FunSDK.DevGetConfigByJson(userId, sn, "fVideo.Volume", 1024, 0, 8000, 0);
    }

    public <T> void setHornVolume(String sn, int channel, DevVolumeBean hornVolume, IDRCallback<T> callback) {
        setListeners.put("fVideo.Volume", callback);
        FunSDK.DevSetConfigByJson(userId, sn, "fVideo.Volume", handleConfigData.getSendData(BaseActivity.getFullName("fVideo.Volume"), hornVolume), 0 , 8000, 0);
    }

    public <T> void getMicVolume(String sn, int channel, IDRCallback<T> callback) {
        getListeners.put("fVideo.InVolume", callback);
        FunSDK.DevGetConfigByJson(userId, sn, "fVideo.InVolume", 1024, 0, 8000, 0);
    }

    public <T> void setMicVolume(String sn, int channel, DevVolumeBean inVolume, IDRCallback<T> callback) {
        setListeners.put("fVideo.InVolume", callback);
        FunSDK.DevSetConfigByJson(userId, sn, "fVideo.InVolume", handleConfigData.getSendData(BaseActivity.getFullName("fVideo.InVolume"), inVolume), 0 , 8000, 0);
    }

    public <T> void getCameraParam(String sn, int channel, IDRCallback<T> callback) {
        getListeners.put("Camera.Param", callback);
        FunSDK.DevGetConfigByJson(userId, sn, "Camera.Param", 1024, channel, 8000, 0);
    }

    public <T> void setCameraParam(String sn, int channel, CameraParamBean cameraParamBean, IDRCallback<T> callback) {
        setListeners.put("Camera.Param", callback);
        FunSDK.DevSetConfigByJson(userId, sn, "Camera.Param", handleConfigData.getSendData(BaseActivity.getFullName("Camera.Param", channel), cameraParamBean), channel , 8000, 0);
    }
    // endregion get 获取

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        try {
            // Each branch checks every known name independently. Because ex.str equals at most one
            // of them, at most one callback fires per message. A what or name not listed here
            // falls through to the super handler only.
            switch (msg.what) {
                // general device command results
                case 5131:
                    if ("ChannelTitle".equals(ex.str)) {
                        // Sequence values other than GET_SEQ and SET_SEQ, such as the 0 used by
                        // TitleDot, are ignored for a ChannelTitle reply.
                        if(ex.seq == GET_SEQ) {
                            // Read replies are decoded as a String. Write replies go through
                            // simpleResultHandle, which takes no result type.
                            commonResultHandle(getListeners.get("ChannelTitle"), msg, ex, String.class);
                        } else if(ex.seq == SET_SEQ){
                            simpleResultHandle(setListeners.get("ChannelTitle"), msg, ex);
                        }
                    }
                    if("TitleDot".equals(ex.str)){
                        simpleResultHandle(setListeners.get("TitleDot"), msg, ex);
                    }

                    if("MultiLanguage".equals(ex.str)){
                        commonResultHandle(getListeners.get("MultiLanguage"), msg, ex, String.class);
                    }
                    break;
                // get config results
                case 5128:
                    if ("AVEnc.VideoWidget".equals(ex.str)) {
                        commonResultHandle(getListeners.get("AVEnc.VideoWidget"), msg, ex, VideoWidgetBean.class);
                    }
                    if ("System.ManageShutDown".equals(ex.str)) {
                        commonResultHandle(getListeners.get("System.ManageShutDown"), msg, ex, SystemManageShutDown.class);
                    }
                    if ("FbExtraStateCtrl".equals(ex.str)) {
                        commonResultHandle(getListeners.get("FbExtraStateCtrl"), msg, ex, FbExtraStateCtrlBean.class);
                    }
                    if ("General.Location.Language".equals(ex.str)) {
                        commonResultHandle(getListeners.get("General.Location.Language"), msg, ex, String.class);
                    }
                    if ("Dev.LP4GLedParameter".equals(ex.str)) {
                        commonResultHandle(getListeners.get("Dev.LP4GLedParameter"), msg, ex, LP4GLedParameterBean.class);
                    }
                    if ("SystemInfo".equals(ex.str)) {
                        commonResultHandle(getListeners.get("SystemInfo"), msg, ex, SystemInfoBean.class);
                    }
                    if ("fVideo.Volume".equals(ex.str)) {
                        commonResultHandle(getListeners.get("fVideo.Volume"), msg, ex, DevVolumeBean.class);
                    }
                    if ("fVideo.InVolume".equals(ex.str)) {
                        commonResultHandle(getListeners.get("fVideo.InVolume"), msg, ex, DevVolumeBean.class);
                    }
                    if ("Camera.Param".equals(ex.str)) {
                        commonResultHandle(getListeners.get("Camera.Param"), msg, ex, CameraParamBean.class);
                    }
                    break;
                // set config results
                case 5129:
                    if ("AVEnc.VideoWidget".equals(ex.str)) {
                        simpleResultHandle(setListeners.get("AVEnc.VideoWidget"), msg, ex);
                    }
                    if ("System.ManageShutDown".equals(ex.str)) {
                        simpleResultHandle(setListeners.get("System.ManageShutDown"), msg, ex);
                    }
                    if ("FbExtraStateCtrl".equals(ex.str)) {
                        simpleResultHandle(setListeners.get("FbExtraStateCtrl"), msg, ex);
                    }
                    if ("General.Location.Language".equals(ex.str)) {
                        simpleResultHandle(setListeners.get("General.Location.Language"), msg, ex);
                    }
                    if ("Dev.LP4GLedParameter".equals(ex.str)) {
                        simpleResultHandle(setListeners.get("Dev.LP4GLedParameter"), msg, ex);
                    }
                    if ("fVideo.Volume".equals(ex.str)) {
                        simpleResultHandle(setListeners.get("fVideo.Volume"), msg, ex);
                    }
                    if ("fVideo.InVolume".equals(ex.str)) {
                        simpleResultHandle(setListeners.get("fVideo.InVolume"), msg, ex);
                    }
                    if ("Camera.Param".equals(ex.str)) {
                        simpleResultHandle(setListeners.get("Camera.Param"), msg, ex);
                    }
                    break;
                // device info change result
                case 5005:
                    // No ex.str check here, so whatever callback is stored under CHANGE_DEV_INFO
                    // receives any 5005 result.
                    simpleResultHandle(setListeners.get(CHANGE_DEV_INFO), msg, ex);
                    break;
            }
        } catch (Exception e) {
            // Exceptions thrown while handling a callback are printed and swallowed, so the super
            // handler below still runs.
            e.printStackTrace();
        }

        return super.OnFunSDKResult(msg, ex);
    }
}
