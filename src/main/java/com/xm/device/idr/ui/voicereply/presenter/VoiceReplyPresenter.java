/*
 * Builds the quick reply list and turns row actions into device commands or events.
 * initCustomizeVoice places one custom entry at index 0, followed by the four fixed phrases
 * numbered 1 to 4. sendVoiceReply sends a PlaySpecifyAudio command with the row's file number and
 * passes the row position as the sequence, so the 5131 reply can be mapped back through
 * onSendResult. editVoiceReply posts an IDRCallResult on EventBus with the row's file number.
 */
package com.xm.device.idr.ui.voicereply.presenter;

import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xm.device.idr.R;
import com.xm.device.idr.entity.IDRCallResult;
import com.xm.device.idr.entity.OpSpecifyAudioBean;
import com.xm.device.idr.entity.VoiceReplyBean;
import com.xm.device.idr.ui.voicereply.contract.VoiceReplyContract;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VoiceReplyPresenter implements VoiceReplyContract.IVoiceReplyPresenter {

    private VoiceReplyContract.IVoiceReplyView iVoiceReplyView;
    /**
     * Starts as an empty list. setVoiceReplyList may replace it, and if it is replaced with null,
     * initCustomizeVoice does nothing.
     */
    private List<VoiceReplyBean> voiceReplyBeans;
    private int userId;
    private String devId;
    //语音话术类型
    private String[] FIXED_Voice_TYPE = {
            FunSDK.TS("TR_Place_in_the_door"),
            FunSDK.TS("TR_Place_in_the_express_cabinet"),
            FunSDK.TS("TR_Call_me_not_at_home"),
            FunSDK.TS("TR_Monitoring_area")
    };
    /**
     * Set true by initCustomizeVoice when a custom entry exists, or by setHaveCustomize.
     * initCustomizeVoice never resets it to false.
     */
    private boolean isHaveCustomize;

    public VoiceReplyPresenter(VoiceReplyContract.IVoiceReplyView iVoiceReplyView) {
        this.iVoiceReplyView = iVoiceReplyView;
        userId = FunSDK.GetId(userId, this);
        // Non-null from the start, so initCustomizeVoice works without a prior setVoiceReplyList.
        voiceReplyBeans = new ArrayList<>();
    }

    /**
     * Unregisters from FunSDK; the screen that made the presenter calls this when it is destroyed.
     */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public String getDevId() {
        return devId;
    }

    @Override
    public void setVoiceReplyList(List<VoiceReplyBean> voiceReplyBeans) {
        // Keeps the caller's list object. initCustomizeVoice clears and refills that same object,
        // so the caller sees the change.
        this.voiceReplyBeans = voiceReplyBeans;
    }

    @Override
    public List<VoiceReplyBean> getVoiceReplyList() {
        return voiceReplyBeans;
    }

    @Override
    public void initCustomizeVoice(List<VoiceReplyBean> customizeVoiceBeans) {
        if (voiceReplyBeans != null) {
            // Clear first so repeated calls never stack entries. Every rebuild yields exactly five
            // rows: one custom plus four fixed.
            voiceReplyBeans.clear();
            if (customizeVoiceBeans != null && !customizeVoiceBeans.isEmpty()) {
                //说明已经设置过了 只需要加个转换处理 为了跟非自定义类型保持一致
                isHaveCustomize = true;
                // Only the first custom bean is kept; any others are dropped. It is changed in
                // place, getting the localized custom label and both flags.
                VoiceReplyBean customizeReplyBean = customizeVoiceBeans.get(0);
                customizeReplyBean.setFileName(FunSDK.TS("TR_Voice_Reply_Customize"));
                customizeReplyBean.setCustomizeVoice(true);
                customizeReplyBean.setCustomizeHaveFile(true);
                voiceReplyBeans.add(customizeReplyBean);
            } else {
                //说明没有设置或者设置失败 填充一个
                VoiceReplyBean customizeReplyBean = new VoiceReplyBean();
                customizeReplyBean.setFileName(FunSDK.TS("TR_Voice_Reply_Customize"));
                // Placeholder slot number 1000 with has-file left false, so the adapter shows Add
                // and hides Send for it.
                customizeReplyBean.setFileNum(1000);
                customizeReplyBean.setCustomizeVoice(true);
                voiceReplyBeans.add(customizeReplyBean);
            }
            //添加固定话术列表
            for (int index = 0; index < FIXED_Voice_TYPE.length; index++) {
                VoiceReplyBean voiceReplyBean = new VoiceReplyBean();
                voiceReplyBean.setFileName(FIXED_Voice_TYPE[index]);
                // Fixed file numbers follow array order starting at 1, so index 0 becomes number 1
                // and index 3 becomes number 4.
                voiceReplyBean.setFileNum(index + 1);
                voiceReplyBeans.add(voiceReplyBean);
            }
        }
    }

    @Override
    public void setCustomizeVoiceEnable(boolean enable) {
        if (voiceReplyBeans != null && !voiceReplyBeans.isEmpty()) {
            VoiceReplyBean customizeReplyBean = voiceReplyBeans.get(0);
            // Acts only when index 0 really is the custom entry, so a list without one is left
            // untouched.
            if (customizeReplyBean != null && customizeReplyBean.isCustomizeVoice()) {
                customizeReplyBean.setCustomizeHaveFile(enable);
            }
        }
    }

    @Override
    public void sendVoiceReply(int position) {
        // A position at or past the end of the list is ignored.
        if (voiceReplyBeans != null && position < voiceReplyBeans.size()) {
            VoiceReplyBean voiceReplyBean = voiceReplyBeans.get(position);
            if (voiceReplyBean == null) {
                return;
            }
            //发送指定音频播放
            OpSpecifyAudioBean opSpecifyAudioBean = new OpSpecifyAudioBean();
            opSpecifyAudioBean.setCmd("PlaySpecifyAudio");
            // The device plays by file number, not by row. For example, row 2 plays number 2, and
            // the custom row plays its parsed number or 1000.
            opSpecifyAudioBean.setNumber(voiceReplyBean.getFileNum());
            JSONObject json = new JSONObject();
            json.put("Name", "OpSpecifyAudio");
            json.put("SessionID", "0x08");
            json.put("OpSpecifyAudio", opSpecifyAudioBean);
            String jsonString = JSON.toJSONString(json);
            // The final argument, position, comes back as msgContent.seq and is passed to
            // onSendResult.
            FunSDK.DevCmdGeneral(userId, devId, 3020, "OpSpecifyAudio", -1, 5000, jsonString.getBytes(), 1024, position);
        }
    }

    @Override
    public void editVoiceReply(int position) {
        if (voiceReplyBeans != null && position < voiceReplyBeans.size()) {
            VoiceReplyBean voiceReplyBean = voiceReplyBeans.get(position);
            if (voiceReplyBean == null) {
                return;
            }
            //通知activity打开编辑界面
            IDRCallResult result = new IDRCallResult("RESULT_OPEN_EDIT_CUSTOMIZE_VOICE", devId, 0);
            // The receiver learns which slot to edit from this number, for example 1000 for an
            // empty custom slot.
            result.setFileNumber(voiceReplyBean.getFileNum());
            EventBus.getDefault().post(result);
        }
    }

    @Override
    public void setHaveCustomize(boolean haveCustomize) {
        this.isHaveCustomize = haveCustomize;
    }

    @Override
    public boolean isHaveCustomize() {
        return isHaveCustomize;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                // Beyond this null check, the 5128 branch takes no action.
                if (msgContent.pData == null) {
                    //没有数据返回
                    return 0;
                }

            }
            break;
            case 5131: {
                if (msg.arg1 < 0) {
                    // These two codes get the password-error message, and any other negative code
                    // gets the generic failure message.
                    if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        Toast.makeText(iVoiceReplyView.getContext(), R.string.password_error_can_not_send, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(iVoiceReplyView.getContext(), R.string.send_failed, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(iVoiceReplyView.getContext(), R.string.send_success, Toast.LENGTH_LONG).show();
                }
                if (iVoiceReplyView != null) {
                    // Success means arg1 is zero or more, the same test that chose the toast
                    // above.
                    iVoiceReplyView.onSendResult(msgContent.seq, msg.arg1 < 0 ? false : true);
                }
            }
            break;
        }
        return 0;
    }
}
