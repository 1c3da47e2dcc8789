/*
 * Sends FunSDK get and set requests for the "Alarm.PIR" and "Detect.HumanDetection" JSON configs
 * of one channel, after storing each caller's callback under the config name in the inherited get
 * or set listener table. OnFunSDKResult then matches each reply to a stored callback by message id
 * and config name. Replies to get requests are parsed into beans, and replies to set requests are
 * handled without parsing.
 */
package com.sydevia.devset.idr.humandetection;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.idr.BaseRepository;
import com.sydevia.devset.idr.IDRCallback;

import java.util.List;

public class HumanDetectionRepository extends BaseRepository {

    public <T> void getAlarmPIR(String devId, int chn, IDRCallback<T> callback){
        // The callback is stored before the request goes out, so that OnFunSDKResult can find it
        // under "Alarm.PIR" when the reply arrives.
        getListeners.put("Alarm.PIR", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "Alarm.PIR", 1024, chn, 8000, 0);
    }

    public <T>void saveAlarmPIR(String devId, int chn, AlarmInfoBean value, IDRCallback<T> callback){
        setListeners.put("Alarm.PIR", callback);
        // Single-bean form. The payload is built from the channel-qualified config name and the
        // bean, and its callback is stored under the same key as the list form below.
        FunSDK.DevSetConfigByJson(userId, devId, "Alarm.PIR", handleConfigData.getSendData(BaseActivity.getFullName("Alarm.PIR",chn), value), chn, 8000, 0);
    }

    public <T>void saveAlarmPIR(String devId, int chn, List<AlarmInfoBean> value, IDRCallback<T> callback){
        setListeners.put("Alarm.PIR", callback);
        // List form, used by the presenter for WBS devices; it differs from the overload above
        // only in the value passed to getSendData.
        FunSDK.DevSetConfigByJson(userId, devId, "Alarm.PIR", handleConfigData.getSendData(BaseActivity.getFullName("Alarm.PIR",chn), value), chn, 8000, 0);
    }

    public <T>void getHumanDetection(String devId, int chn, IDRCallback<T> callback) {
        getListeners.put("Detect.HumanDetection", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "Detect.HumanDetection", 4*1024, chn, 8000, 0);
    }

    public <T>void saveHumanDetection(String devId, int chn, HumanDetectionBean value, IDRCallback<T> callback) {
        setListeners.put("Detect.HumanDetection", callback);
        FunSDK.DevSetConfigByJson(userId, devId, "Detect.HumanDetection", handleConfigData.getSendData(BaseActivity.getFullName("Detect.HumanDetection",chn), value), chn, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 5128 replies go to get callbacks and are parsed into the matching bean class; 5129
        // replies go to set callbacks.
        switch (msg.what) {
            case 5128:
                if ("Alarm.PIR".equals(msgContent.str)){
                    commonResultHandle(getListeners.get("Alarm.PIR"), msg, msgContent, AlarmInfoBean.class);
                }
                if ("Detect.HumanDetection".equals(msgContent.str)){
                    commonResultHandle(getListeners.get("Detect.HumanDetection"), msg, msgContent, HumanDetectionBean.class);
                }
                break;
            case 5131:
                if (StringUtils.contrast(msgContent.str,  "HumanRuleLimit")) {
                    // HumanRuleLimit replies are delivered to the "Alarm.PIR" get callback, parsed
                    // as ChannelHumanRuleLimitBean.
                    commonResultHandle(getListeners.get("Alarm.PIR"), msg, msgContent, ChannelHumanRuleLimitBean.class);
                }
                break;
            case 5129:
                if ("Alarm.PIR".equals(msgContent.str)){
                    simpleResultHandle(setListeners.get("Alarm.PIR"), msg, msgContent);
                }
                if ("Detect.HumanDetection".equals(msgContent.str)){
                    simpleResultHandle(setListeners.get("Detect.HumanDetection"), msg, msgContent);
                }
                break;
        }
        // The base class still receives every message after the routing above, and its result is
        // returned.
        return super.OnFunSDKResult(msg, msgContent);
    }
}
