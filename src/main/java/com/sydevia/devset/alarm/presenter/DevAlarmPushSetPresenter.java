/*
 * Backs the device alarm and push settings screen. It fetches the motion detection, human
 * detection, detect track and remote call configs from the device through FunSDK, keeps each
 * parsed bean in a field, and writes a bean back whenever the view changes one of its values.
 * Requests are asynchronous: getConfig only sends them, and OnFunSDKResult dispatches every reply
 * on msg.what to parse data and notify the view. Human detection is fetched only after the
 * HumanRuleLimit reply parses, and detect track only after the human detection reply arrives. App
 * push state lives in XMPushManager plus a stored preference, while WeChat and Line push are
 * switched with FunSDK listen calls; release must be called to unregister.
 */
package com.sydevia.devset.alarm.presenter;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.base.APP;
import com.sydevia.devset.alarm.contract.DevAlarmPushSetConstract;
import com.sydevia.devset.alarm.eventbus.EBAlarmInfoResult;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.XMPushManager;
import com.sydevia.utils.MPhoneUtils;
import com.sydevia.utils.MacroUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 报警与推送设置页面的Presenter
 */
public class DevAlarmPushSetPresenter implements DevAlarmPushSetConstract.IDevAlarmPushSetPresenter,IFunSDKResult, PwdErrorManager.OnRepeatSendMsgListener {

    private int userId;       //用户Id
    private String devId;     //设备Id
    private int channel;      //通道

    /**
     * Cached device configs. Each stays null until its reply parses, and every setter that needs
     * one reports onGetConfigFailed instead of saving while it is null.
     */
    private HumanDetectionBean humanDetectionBean;
    /**
     * Filled from the HumanRuleLimit reply; isTrackSupport reads it to decide whether the track
     * option applies.
     */
    private ChannelHumanRuleLimitBean channelHumanRuleLimitBean;
    private DetectTrackBean detectTrackBean;
    private AlarmInfoBean alarmInfoBean;
    private AlarmRemoteCallBean alarmRemoteCallBean;

    private XMPushManager xmPushManager;

    private DevAlarmPushSetConstract.IDevAlarmPushSetView iDevAlarmPushSetView;
    private SysDevAbilityInfoBean sysDevAbilityInfo;

    /**
     * Config key looked up in the parsed ability JSON in the 5073 branch.
     */
    public final static String WX_ALARM_NOTIFY_SUPPORT = "weixin.alarmnotify";

    public DevAlarmPushSetPresenter(DevAlarmPushSetConstract.IDevAlarmPushSetView iView){
        // This registers the presenter as the result handler. Replies to requests made with userId
        // come back through OnFunSDKResult until release.
        userId = FunSDK.GetId(userId,this);
        iDevAlarmPushSetView = iView;
        // XMPushManager needs the view's context, so the view must already supply one when the
        // presenter is built.
        xmPushManager = new XMPushManager(iDevAlarmPushSetView.getContext(), this);
    }

    /**
     * Unregisters this presenter and its push manager from FunSDK; called when the page is
     * destroyed.
     */
    public void release() {
        FunSDK.UnRegUser(userId);
        xmPushManager.release();
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String getDevId() { return devId; }

    @Override
    public void saveConfig() {
        // Sends the configs held; each 5129 reply reports through onSaveConfigResult.
        if (alarmInfoBean == null) {
            if (iDevAlarmPushSetView != null) {
                iDevAlarmPushSetView.onGetConfigFailed();
            }
            return;
        }
        saveAlarmDetect();
        // The two optional configs are only fetched when the device reports the matching ability,
        // so they may legitimately still be null here.
        if (humanDetectionBean != null) {
            saveHumanDetect();
        }
        if (alarmRemoteCallBean != null) {
            saveAlarmRemoteCall();
        }
    }

    @Override
    public void getConfig() {
        // HumanRuleLimit starts a chain: its reply triggers the human detection fetch, whose reply
        // in turn triggers the detect track fetch.
        if (isSupportHumanDetect()){
            //获取可以设置人类检测的通道集合
            FunSDK.DevCmdGeneral(userId, devId, 1360, "HumanRuleLimit",
                    -1, 8000,null,-1,0);
        }
        if (isSupportRemoteCallAlarm()){
            //获取设备电话报警配置
            FunSDK.DevGetConfigByJson(userId,devId, "Alarm.RemoteCall",1024,-1,8000,0);
        }
        // The login type decides which third-party push is probed: 5 checks WeChat and 8 checks
        // Line, each also gated by a build flag; any other value probes neither.
        int sType = DataCenter.getInstance().getLoginSType(iDevAlarmPushSetView.getContext());
        switch (sType){
            case 5:{
                if (MacroUtils.getBoolean(iDevAlarmPushSetView.getContext(),"SUPPORT_WECHAT_PUSH")) {// 检测是否支持微信推送
                    checkWXAlarmNotifySupport();
                }
                break;
            }
            case 8:{
                if (MacroUtils.getBoolean(iDevAlarmPushSetView.getContext(),"SUPPORT_LINE_PUSH")) {// 检测是否支持 Line 推送
                    checkLineAlarmNotifyState();
                }
                break;
            }
        }
        //检查报警配置
        FunSDK.DevGetConfigByJson(userId, devId, "Detect.MotionDetect", 1024,channel, 8000, 0);

    }

    @Override
    public AlarmInfoBean getAlarmInfo() {
        return alarmInfoBean;
    }

    @Override
    public boolean isAlarmEnable() {
        // Reports false, not an error, while the motion detect config has not arrived yet.
        if (alarmInfoBean != null) {
            return alarmInfoBean.Enable;
        }
        return false;
    }

    @Override
    public void setAlarmEnable(boolean enable) {
        // Each setter follows one pattern: change the cached bean, then resend the whole config at
        // once; the result comes back in the 5129 branch.
        if (alarmInfoBean != null) {
            alarmInfoBean.Enable = enable;
            saveAlarmDetect();
        }else {
            if (iDevAlarmPushSetView != null) {
                iDevAlarmPushSetView.onGetConfigFailed();
            }
        }
    }

    @Override
    public boolean isSupportHumanDetect() {
        // A positive ability value means supported; zero or negative means not.
        return FunSDK.GetDevAbility(devId, "AlarmFunction/PEAInHumanPed") > 0;
    }

    @Override
    public boolean isHumanDetectEnable() {
        if (humanDetectionBean != null) {
            return humanDetectionBean.isEnable();
        }
        return false;
    }

    @Override
    public void setHumanDetectEnable(boolean isEnable) {
        if (humanDetectionBean != null) {
            humanDetectionBean.setEnable(isEnable);
            saveHumanDetect();
        }else {
            if (iDevAlarmPushSetView != null) {
                iDevAlarmPushSetView.onGetConfigFailed();
            }
        }
    }

    @Override
    public boolean isDetectTrackEnable() {
        // Enable is stored as an int and only the value 1 counts as on; a missing bean reads as
        // off.
        return detectTrackBean != null && detectTrackBean.getEnable() == 1;
    }

    @Override
    public String getAlarmType() {
        String alarmType = "";
        // Builds a slash-joined label from the enabled actions. For example, snapshot and record
        // on with no voice ability gives "img/video/", which is trimmed to "img/video" using the
        // translated TS strings.
        if (alarmInfoBean != null) {
            StringBuffer types = new StringBuffer();
            if (isSnapEnable()) {
                types.append(FunSDK.TS("type_img"));
                types.append("/");
            }

            if (isRecordEnable()) {
                types.append(FunSDK.TS("type_video"));
                types.append("/");
            }
            if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportAlarmVoiceTips") > 0) {
                if (alarmInfoBean.EventHandler.VoiceEnable) {
                    types.append(FunSDK.TS("Beep"));
                    types.append("/");
                }
            }
            // The flashing light label is only shown when the device uses its alarm output as a
            // light, and it is appended without a trailing slash because it is always last.
            if (FunSDK.GetDevAbility(devId, "OtherFunction/AlarmOutUsedAsLed") > 0) {
                if (alarmInfoBean.EventHandler.AlarmOutEnable) {
                    types.append(FunSDK.TS("TR_Alarm_Flashing_Light"));
                }
            }
            alarmType = types.toString();
            // Removes the separator left by the last item; when nothing is enabled the result
            // stays the empty string.
            if (alarmType.endsWith("/")) {
                alarmType = alarmType.substring(0, alarmType.length() - 1);
            }
        }

        return alarmType;
    }

    @Override
    public void setAlarmType(String which) {

    }

    @Override
    public boolean isAlarmMsgEnable() {
        // Reads the message flag of the event handler; a missing config reads as off.
        if (alarmInfoBean != null) {
            return alarmInfoBean.EventHandler.MessageEnable;
        }
        return false;
    }

    @Override
    public void setAlarmMsgEnable(boolean isEnable) {
        if (alarmInfoBean != null) {
            alarmInfoBean.EventHandler.MessageEnable = isEnable;
            saveAlarmDetect();
        }else {
            if (iDevAlarmPushSetView != null) {
                iDevAlarmPushSetView.onGetConfigFailed();
            }
        }
    }

    @Override
    public boolean isAlarmPushEnable() {
        // 值存在，为false证明未开启
        if (SPUtil.getInstance(iDevAlarmPushSetView.getContext()).getSettingParam("device_push_"+devId, true)){
            // Push counts as on only when the stored preference, which defaults to true when
            // absent, is set and XMPushManager reports the device as linked. In that case the
            // getter also re-links the device with its current name and seq -1, so reading it has
            // a side effect.
            if (XMPushManager.isAlarmLinked(devId)) {
                xmPushManager.linkAlarm(devId, G.ToString(DataCenter.getInstance().getDBDeviceInfo(
                        devId).st_1_Devname),-1);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAlarmPushEnable(boolean isEnable) {
        // Links or unlinks with seq 0, which is the seq the 6000 and 6001 branches pass on to the
        // view. The preference is stored at once, whatever the outcome of that request.
        if (isEnable) {
            xmPushManager.linkAlarm(devId, G.ToString(DataCenter.getInstance().getDBDeviceInfo(
                    devId).st_1_Devname),0);
        } else {
           xmPushManager.unLinkAlarm(devId,0);
        }
        SPUtil.getInstance(iDevAlarmPushSetView.getContext()).setSettingParam("device_push_"+ devId, isEnable);
    }

    @Override
    public int getAlarmSensitivityLevel() {
        // Returns 0 when the config is missing, so the view cannot tell level 0 from an unloaded
        // config.
        if (alarmInfoBean != null) {
            return alarmInfoBean.Level;
        }
        return 0;
    }

    @Override
    public void setAlarmSensitivityLevel(int level) {
        if (alarmInfoBean != null) {
            alarmInfoBean.Level = level;
            saveAlarmDetect();
        }else {
            if (iDevAlarmPushSetView != null) {
                iDevAlarmPushSetView.onGetConfigFailed();
            }
        }
    }

    @Override
    public boolean isTrackSupport() {
        // Track support comes from the HumanRuleLimit result, while its on or off state comes from
        // the human detection bean.
        if (channelHumanRuleLimitBean != null) {
            return channelHumanRuleLimitBean.isShowTrack();
        }
        return false;
    }

    @Override
    public boolean isAlarmTrackEnable() {
        if (humanDetectionBean != null) {
            return humanDetectionBean.isShowTrack();
        }
        return false;
    }

    @Override
    public void setAlarmTrackEnable(boolean isEnable) {
        if (humanDetectionBean != null) {
            humanDetectionBean.setShowTrack(isEnable);
            saveHumanDetect();
        }else {
            if (iDevAlarmPushSetView != null) {
                iDevAlarmPushSetView.onGetConfigFailed();
            }
        }
    }

    @Override
    public void openWeChatPush() {
        FunSDK.SysOpenWXAlarmListen(userId, devId, 0);
    }

    @Override
    public void closeWeChatPush() {
        FunSDK.SysCloseWXAlarmListen(userId, devId, 0);
    }

    @Override
    public void openLinePush() {
        // Line requests use seq 6; the 5083 and 5084 branches drop successful replies that carry
        // any other seq.
        FunSDK.SysThirdPartyOpenAlarmListen(userId, devId, "line", 6);
    }

    @Override
    public void closeLinePush() {
        FunSDK.SysThirdPartyCloseAlarmListen(userId, devId, "line", 6);
    }

    @Override
    public boolean isAlarmRemoteCallEnable() {
        // Reads false until the remote call config has been fetched, which happens only when the
        // device has that ability.
        if (alarmRemoteCallBean != null) {
            return alarmRemoteCallBean.isEnable();
        }else {
            return false;
        }
    }

    @Override
    public void setAlarmRemoteCallEnable(boolean isEnable) {
        if (alarmRemoteCallBean != null) {
            alarmRemoteCallBean.setEnable(isEnable);
            saveAlarmRemoteCall();
        }else {
            if (iDevAlarmPushSetView != null) {
                iDevAlarmPushSetView.onGetConfigFailed();
            }
        }
    }

    @Override
    public boolean isSupportRemoteCallAlarm() {
        // Also decides in getConfig whether the remote call config is requested at all.
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportAlarmRemoteCall") > 0;
    }

    @Override
    public boolean isSnapEnable() {
        // Both the flag and the mask must agree: a mask that parses to zero or less counts as off
        // even when SnapEnable is true.
        if (alarmInfoBean != null
                && alarmInfoBean.EventHandler.SnapEnable
                && G.getIntFromHex(alarmInfoBean.EventHandler.SnapShotMask) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isRecordEnable() {
        // Same rule as snapshots, applied to the record flag and RecordMask.
        if (alarmInfoBean != null
                && alarmInfoBean.EventHandler.RecordEnable
                && G.getIntFromHex(alarmInfoBean.EventHandler.RecordMask) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 保存移动侦测报警配置
     */
    private void saveAlarmDetect() {

        // The full name is qualified with the selected channel, and the whole cached bean is sent,
        // so fields the view never touched are written back unchanged. Every caller checks
        // alarmInfoBean for null before calling.
        String key = HandleConfigData.getFullName("Detect.MotionDetect", channel);
        String sData = HandleConfigData.getSendData(key, "0x08", alarmInfoBean);
        FunSDK.DevSetConfigByJson(userId, devId, "Detect.MotionDetect", sData,
                channel, 8000, -1);

    }

    private void saveHumanDetect(){
        if (humanDetectionBean != null) {
            // Human detection is always read and written on channel 0, unlike motion detection,
            // which follows the selected channel.
            String key = HandleConfigData.getFullName("Detect.HumanDetection", 0);
            String sData = HandleConfigData.getSendData(key, "0x08", humanDetectionBean);
            FunSDK.DevSetConfigByJson(userId, devId, "Detect.HumanDetection", sData, 0, 8000, -1);
        }else {
            if (iDevAlarmPushSetView != null) {
                iDevAlarmPushSetView.onGetConfigFailed();
            }
        }

    }

    private void saveAlarmRemoteCall() {
        if (alarmRemoteCallBean != null) {
            // Remote call is not a per-channel config, so its name is not channel-qualified and -1
            // is passed as the channel.
            String sData = HandleConfigData.getSendData("Alarm.RemoteCall", "0x08", alarmRemoteCallBean);
            FunSDK.DevSetConfigByJson(userId, devId, "Alarm.RemoteCall", sData, -1, 8000, -1);
        }else {
            if (iDevAlarmPushSetView != null) {
                iDevAlarmPushSetView.onGetConfigFailed();
            }
        }

    }

    /*************************************SDK回调处理**************************************************/

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // A negative msg.arg1 marks a failed request in every branch; the method returns 0 on
        // every path.
        switch (msg.what) {
            case 5073:{
                if (msg.arg1 < 0) {
                    return 0;
                }

                if (sysDevAbilityInfo.parseJson(msgContent.str) && sysDevAbilityInfo.isConfigSupport(WX_ALARM_NOTIFY_SUPPORT, false)) {
                    FunSDK.SysWXAlarmStateCheck(userId, devId, 0);
                    iDevAlarmPushSetView.onShowWeChat(true);
                }
                break;
            }
            // The 5064 and 5065 branches report the WeChat switch after an open or close; failures
            // only go to ErrorManager.
            case 5064:
                if (msg.arg1 < 0) {
                    //打开失败
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false, null);
                }else {
                    //打开成功
                    iDevAlarmPushSetView.onSetWeChatSwitchResult(true);
                }
                break;
            case 5065:
                if (msg.arg1 < 0){
                    //关闭失败
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false, null);
                }else {
                    //关闭成功
                    iDevAlarmPushSetView.onSetWeChatSwitchResult(false);
                }
                break;
            case 5066:
                if (msg.arg1 < 0){
                    // -604600 is passed to the view as a switch that is off, while other negative
                    // codes are shown as errors.
                    if (msg.arg1 == -604600) {
                        //查询失败 -604600为查询异常,注意和开启关闭不同
                        iDevAlarmPushSetView.onGetWeChatSwitchResult(false);
                    }else {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true, null);
                    }
                } else {
                    //查询成功
                    iDevAlarmPushSetView.onGetWeChatSwitchResult(true);
                }
                break;
            case 5083:{
                if (msg.arg1 < 0){
                    //打开失败
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    // A reply to another Line request is ignored here.
                    if (msgContent.seq != 6) {
                        return 0;
                    }

                    //打开成功
                    try {
                        // A success reply carries a JSON object whose "data" field holds the Line
                        // switch state, including whether a third-party platform is bound.
                        JSONObject json = JSON.parseObject(msgContent.str);
                        if (json != null && json.containsKey("data")) {
                            String data = json.getString("data");
                            if(!StringUtils.isStringNULL(data)) {
                                LinePushSwitchBean bean = JSON.parseObject(data, LinePushSwitchBean.class);
                                if (bean != null) {
                                    iDevAlarmPushSetView.onSetLineSwitchResult(bean.isBindThirdPlatform(), true);
                                    // This break leaves the switch, so the fallback below runs
                                    // only when parsing fails or data is missing.
                                    break;
                                }
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Any parse failure or empty data is reported as not bound and not enabled.
                    iDevAlarmPushSetView.onSetLineSwitchResult(false, false);
                }
                break;
            }
            case 5084:{
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    if (msgContent.seq != 6) {
                        return 0;
                    }

                    //关闭成功
                    iDevAlarmPushSetView.onSetLineSwitchResult(false, false);
                }
                break;
            }
            case 5085:{
                if (msg.arg1 < 0) {
                    // Works like the WeChat query: -604602 means the switch is off, and other
                    // failures are shown as errors.
                    if (msg.arg1 == -604602) {
                        //查询失败
                        iDevAlarmPushSetView.onGetLineSwitchResult(false);
                    }else {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true, null);
                    }
                } else {
                    //查询成功
                    iDevAlarmPushSetView.onGetLineSwitchResult(true);
                }
                break;
            }
            case 5129:
                if (msg.arg1 < 0) {
                    APP.DismissWait();
                    // The presenter is passed as the repeat-send listener, whose onSendMsg reruns
                    // getConfig.
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true, this);
                    return 0;
                }

                // A saved motion detection bean is broadcast again so other screens pick up the
                // new values.
                if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                    EventBus.getDefault().post(new EBAlarmInfoResult(devId, alarmInfoBean));
                } else if (StringUtils.contrast("Detect.HumanDetection", msgContent.str)) {
                    if (humanDetectionBean != null) {
                        // Enabling human detection turns detect track off, but only in the cached
                        // bean; nothing is sent to the device for it.
                        if (humanDetectionBean.isEnable() && detectTrackBean != null) {
                            detectTrackBean.setEnable(0);
                        }
                    }
                }
                // Every successful save reports true, so saveConfig, which may send up to three
                // configs, produces one callback per reply.
                if (iDevAlarmPushSetView != null) {
                    iDevAlarmPushSetView.onSaveConfigResult(true);
                }
                break;
            case 5128:
                if (msg.arg1 < 0) {
                    APP.DismissWait();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                            msgContent.str, true, this);
                    return 0;
                }
                // The config body arrives in pData, and msgContent.str names which config it is.
                String data = G.ToString(msgContent.pData);
                if (StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
                    dealWithMotionDetect(data);
                }  else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    // Detect track is requested only after human detection arrives, which keeps
                    // the chain started in getConfig in order.
                    dealWithHumanDetect(data);
                    //获取移动追踪配置
                    FunSDK.DevGetConfigByJson(userId, devId, "Detect.DetectTrack", 4096, -1, 8000, 0);
                } else if (StringUtils.contrast(msgContent.str, "Detect.DetectTrack")) {
                    dealWithDetectTrack(data);
                } else if (StringUtils.contrast(msgContent.str, "Alarm.RemoteCall")) {
                    dealWithAlarmRemoteCall(data);
                }
                break;
            case 5131:
                // The human detection fetch runs only when the HumanRuleLimit data parses; if it
                // does not, human detection and detect track never load.
                if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")){
                    HandleConfigData<ChannelHumanRuleLimitBean> handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(G.ToString(msgContent.pData),ChannelHumanRuleLimitBean.class)) {
                        channelHumanRuleLimitBean = handleConfigData.getObj();
                        //获取人类检测配置
                        FunSDK.DevGetConfigByJson(userId, devId, "Detect.HumanDetection", 4096, 0, 8000, 0);
                    }
                }
                break;
            case 6001:
                // Only seq 0 replies reach the view, matching the seq used by setAlarmPushEnable;
                // replies with seq -1 from isAlarmPushEnable are ignored.
                if (msgContent.seq == 0) {
                    if (iDevAlarmPushSetView != null) {
                        iDevAlarmPushSetView.onSaveConfigResult(msg.arg1 >= 0);
                    }
                }
                break;
            case 6000:
                // -221202 turns Google push off instead of reporting a result to the view.
                if (msg.arg1 == -221202){
                    XMPushManager.closeGooglePush(iDevAlarmPushSetView.getContext());
                } else {
                    if (msgContent.seq == 0) {
                        if (iDevAlarmPushSetView != null) {
                            iDevAlarmPushSetView.onSaveConfigResult(msg.arg1 >= 0);
                        }
                    }
                }
                break;
        }

        return 0;
    }


    private void dealWithMotionDetect(String motionDetect) {
        // A null body is ignored with no callback, so the view keeps waiting.
        if (motionDetect == null) {
            return;
        }
        HandleConfigData local = new HandleConfigData();
        // When the data does not parse, nothing is reported and the old bean, if any, is kept.
        if (local.getDataObj(motionDetect, AlarmInfoBean.class)) {
            alarmInfoBean = (AlarmInfoBean) local.getObj();
            if (alarmInfoBean != null) {
                EventBus.getDefault().post(new EBAlarmInfoResult(devId, alarmInfoBean));
                if (iDevAlarmPushSetView != null) {
                    iDevAlarmPushSetView.onGetMotionDetectResult(true);
                }
            }else {
                if (iDevAlarmPushSetView != null) {
                    iDevAlarmPushSetView.onGetConfigFailed();
                }
            }
        }
    }

    private void dealWithHumanDetect(String humanDetect) {
        if (humanDetect == null) {
            return;
        }
        HandleConfigData local = new HandleConfigData();
        // Unlike motion detection, a parse failure or a null result gives no failure callback.
        if (local.getDataObj(humanDetect, HumanDetectionBean.class)) {
            humanDetectionBean = (HumanDetectionBean) local.getObj();
            if (humanDetectionBean != null) {
                if (iDevAlarmPushSetView != null) {
                    iDevAlarmPushSetView.onGetHumanDetectResult(true);
                }
            }
        }
    }

    private void dealWithDetectTrack(String detectTrack) {
        if (detectTrack == null) {
            return;
        }
        HandleConfigData local = new HandleConfigData();
        // Only cached, with no view callback; isDetectTrackEnable reads it and the 5129 branch may
        // clear its enable flag.
        if (local.getDataObj(detectTrack, DetectTrackBean.class)) {
            detectTrackBean = (DetectTrackBean) local.getObj();
        }
    }

    private void dealWithAlarmRemoteCall(String remoteCall) {
        HandleConfigData<AlarmRemoteCallBean> handleConfigData = new HandleConfigData<>();
        // Reports success only when the data parses to a bean.
        if (handleConfigData.getDataObj(remoteCall, AlarmRemoteCallBean.class)) {
            alarmRemoteCallBean = (AlarmRemoteCallBean) handleConfigData.getObj();
            if (alarmRemoteCallBean != null) {
                iDevAlarmPushSetView.onGetAlarmRemoteCallResult(true);
            }
        }
    }

    // 检测微信报警支持
    private void checkWXAlarmNotifySupport() {
        final Context context = iDevAlarmPushSetView.getContext();
        if (context == null) {
            return;
        }

        // WeChat is offered only when the phone uses Chinese. The row is shown at once, and the
        // 5066 reply then sets the switch.
        if (MPhoneUtils.isChineseLanguage(context)) {
            FunSDK.SysWXAlarmStateCheck(userId, devId, 0); // 微信报警是否开启
            iDevAlarmPushSetView.onShowWeChat(true);
        }
    }


    private void checkLineAlarmNotifyState() {
        Context context = iDevAlarmPushSetView.getContext();
        if (context == null) {
            return;
        }

        // The state query uses seq 6 like the other Line calls, and its answer arrives in the 5085
        // branch.
        FunSDK.SysThirdPartyAlarmStateCheck(userId, devId, "line", 6);
        iDevAlarmPushSetView.onShowLinePush(true);
    }

    /*****************************重复请求的错误处理处理重复请求回调*****************************************/

    @Override
    public void onSendMsg(int msgId) {
        // Reruns the full fetch, so every config request in getConfig is sent again, not just the
        // one that failed.
        getConfig();
    }

}
