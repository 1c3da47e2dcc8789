/*
 * Defines the quick reply screen's three roles. The presenter builds the list, sends or edits
 * entries and handles FunSDK results. The view reports send outcomes. The adapter callback
 * receives row taps by position and exposes the RecyclerView.
 */
package com.xm.device.idr.ui.voicereply.contract;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.IFunSDKResult;
import com.xm.device.idr.entity.VoiceReplyBean;

import java.util.List;

public interface VoiceReplyContract {

    interface IVoiceReplyPresenter extends IFunSDKResult {

        void setDevId(String devId);

        String getDevId();

        void setVoiceReplyList(List<VoiceReplyBean> voiceReplyBeans);

        List<VoiceReplyBean> getVoiceReplyList();

        /**
         * Rebuilds the list: one custom entry first, then the fixed phrases.
         */
        void initCustomizeVoice(List<VoiceReplyBean> customizeVoiceBean);

        void setCustomizeVoiceEnable(boolean enable);

        void sendVoiceReply(int position);

        void editVoiceReply(int position);

        void setHaveCustomize(boolean haveCustomize);

        boolean isHaveCustomize();

    }

    interface IVoiceReplyView {

        Context getContext();

        /**
         * seq is the sequence echoed back with the reply; the presenter sends the row position
         * there.
         */
        void onSendResult(int seq, boolean result);

    }

    interface IVoiceReplyAdapter {

        void sendVoiceReply(int position);

        void editVoiceReply(int position);

        RecyclerView getRecyclerView();

    }

}
