/*
 * Decides whether the visitor screen should offer quick voice replies for one device, and loads
 * that device's custom audio list. setDevId starts the flow. If the per-device flag stored in
 * SPUtil is already true, it requests the audio list and shows the entry at once. If not, it
 * requests the SystemFunction config as JSON. When that reply reports
 * OtherFunction.SupportQuickReply as true, it stores the flag, requests the audio list and shows
 * the entry. The reply carrying CustomAudioList fills voiceReplyBeans, which getVoiceReplyList and
 * haveCustomizeVoice read.
 */
package com.xm.device.idr.ui.visitor.presenter;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.utils.SPUtil;
import com.xm.device.idr.entity.OpSpecifyAudioBean;
import com.xm.device.idr.entity.VoiceReplyBean;
import com.xm.device.idr.ui.visitor.contract.VisitorContract;

import java.util.List;

public class VisitorPresenter implements VisitorContract.IVisitorPresenter {

    private VisitorContract.IVisitorView iVisitorView;
    /**
     * Stays null until a reply with a CustomAudioList array is parsed. Each successful parse
     * replaces the whole list rather than appending to it.
     */
    private List<VoiceReplyBean> voiceReplyBeans;
    /**
     * Starts at 0 and is passed to GetId. The returned handle is then used on every FunSDK request
     * made here.
     */
    private int userId;
    private String devId;
    /**
     * Used as a key prefix with devId appended, so device "abc" is stored under
     * "SUPPORT_VOICE_REPLYabc". Each device keeps its own flag.
     */
    public static final String SUPPORT_VOICE_REPLY = "SUPPORT_VOICE_REPLY";

    public VisitorPresenter(VisitorContract.IVisitorView iVisitorView) {
        this.iVisitorView = iVisitorView;
        // Registers this presenter as the FunSDK result receiver; replies to requests made with
        // this id arrive in OnFunSDKResult until release.
        userId = FunSDK.GetId(userId, this);
    }

    /**
     * Unregisters from FunSDK; the visitor screen calls this when it is destroyed.
     */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
        // Must run after devId is stored, because initData builds the preference key and addresses
        // both requests with devId.
        initData();
    }

    @Override
    public String getDevId() {
        return devId;
    }

    @Override
    public List<VoiceReplyBean> getVoiceReplyList() {
        // Returns the held list itself, which is null before any audio list reply arrives.
        return voiceReplyBeans;
    }

    @Override
    public boolean haveCustomizeVoice() {
        // An empty parsed array counts the same as no reply: both give false.
        if (voiceReplyBeans != null && voiceReplyBeans.size() > 0) {
            return true;
        }
        return false;
    }

    //每次进入来访的时候  判读为第一次登陆时是否具有该功能
    private void initData() {
        //作为一个判读条件，保存登陆当前账号时该设备是否支持语音回复消息。
        if (SPUtil.getInstance(iVisitorView.getContext()).getSettingParam(SUPPORT_VOICE_REPLY + devId, false)) {
            // The flag is true only if an earlier SystemFunction reply reported support, so the
            // config query is skipped on later visits.
            getAudioList();
            if (iVisitorView != null) {
                iVisitorView.onShowVoiceReplyView();
            }
        } else {
            int seq = 0;
            // The reply arrives in OnFunSDKResult, where only msgContent.str equal to
            // "SystemFunction" is examined.
            FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 1024, -1, 5000, seq);
        }
    }

    /**
     * Builds a JSON object with Name "OpSpecifyAudio", SessionID "0x08" and the bean carrying the
     * GetSpecifyAudioList command. It sends the object as bytes through DevCmdGeneral with
     * sequence 0.
     */
    private void getAudioList() {
        OpSpecifyAudioBean opSpecifyAudioBean = new OpSpecifyAudioBean();
        opSpecifyAudioBean.setCmd("GetSpecifyAudioList");
        JSONObject json = new JSONObject();
        json.put("Name", "OpSpecifyAudio");
        json.put("SessionID", "0x08");
        json.put("OpSpecifyAudio", opSpecifyAudioBean);
        // fastjson serializes the nested bean along with the outer keys.
        String jsonString = JSON.toJSONString(json);
        FunSDK.DevCmdGeneral(userId, devId, 3020, "OpSpecifyAudio", -1, 5000, jsonString.getBytes(), 1024, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            // Any negative result code is dropped with no toast, in both cases below.
            if (msg.arg1 < 0) {
                return 0;
            }
            switch (msg.what) {
                case 5131: {
                    if (msgContent.pData == null) {
                        Toast.makeText(iVisitorView.getContext(), FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                        return 0;
                    }
                    String json = G.ToString(msgContent.pData);
                    if (json != null) {
                        JSONObject jsonObject = JSON.parseObject(json);
                        //根据解析状态值进行判断
                        if (null != jsonObject && jsonObject.containsKey("CustomAudioList")) {
                            Object audioListObject = jsonObject.get("CustomAudioList");
                            if (audioListObject == null) {
                                Toast.makeText(iVisitorView.getContext(), FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                            } else {
                                // Only a JSON array is parsed. An object or a string under
                                // CustomAudioList leaves voiceReplyBeans as it was.
                                if (audioListObject.getClass().getName().equals("com.alibaba.fastjson.JSONArray")) {
                                    // The array is read back as text so it can be parsed into
                                    // typed VoiceReplyBean objects.
                                    String audioList = jsonObject.getString("CustomAudioList");
                                    if (audioList != null) {
                                        try {
                                            List<VoiceReplyBean> list = JSON.parseArray(audioList, VoiceReplyBean.class);
                                            if (list instanceof List) {
                                                voiceReplyBeans = (List<VoiceReplyBean>) list;
                                            }
                                        } catch (Exception e) {
                                            // If parsing fails, the previous list is kept.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(iVisitorView.getContext(), FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
                case 5128: {
                    if (msgContent.pData == null) {
                        Toast.makeText(iVisitorView.getContext(), FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                        return 0;
                    }
                    // A 5128 reply for any other config name shows the init-failed toast instead.
                    if ("SystemFunction".equals(msgContent.str)) {
                        String json = G.ToString(msgContent.pData);
                        Log.i("ly==门锁", "OnFunSDKResult: "+json);
                        if (json != null) {
                            JSONObject jsonObject = JSON.parseObject(json);
                            //根据解析状态值进行判断
                            if (null != jsonObject && jsonObject.containsKey("SystemFunction")) {
                                JSONObject systemFunctionJson = jsonObject.getJSONObject("SystemFunction");
                                if (systemFunctionJson != null && systemFunctionJson.containsKey("OtherFunction")) {
                                    JSONObject otherFunctionJson = systemFunctionJson.getJSONObject("OtherFunction");
                                    if (otherFunctionJson != null && otherFunctionJson.containsKey("SupportQuickReply")) {
                                        Object supportQuickReplyObject = otherFunctionJson.get("SupportQuickReply");
                                        // Only a real Boolean true acts. False, a missing key, or
                                        // a string such as "true" leaves the flag unset, so the
                                        // next visit queries the device again.
                                        if (supportQuickReplyObject instanceof Boolean) {
                                            boolean supportQuickReply = (boolean) supportQuickReplyObject;
                                            if (supportQuickReply) {
                                                //说明有该功能
                                                //作为一个判读条件，保存登陆当前账号时该设备是否支持语音回复消息。
                                                SPUtil.getInstance(iVisitorView.getContext()).setSettingParam(SUPPORT_VOICE_REPLY + devId, true);
                                                //需要重新获取平台指定音频列表
                                                getAudioList();
                                                if (iVisitorView != null) {
                                                    iVisitorView.onShowVoiceReplyView();
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        Toast.makeText(iVisitorView.getContext(), FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        } catch (Exception e) {
            // Any exception while handling a reply is swallowed, and the method still returns 0.
            e.printStackTrace();
        }
        return 0;
    }

}
