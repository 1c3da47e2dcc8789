/*
 * Declares the two roles of the visitor screen: a presenter that receives FunSDK results and
 * tracks one device's quick reply audio list, and a view that supplies a Context and shows the
 * quick reply entry.
 */
package com.xm.device.idr.ui.visitor.contract;

import android.content.Context;

import com.lib.IFunSDKResult;
import com.xm.device.idr.entity.VoiceReplyBean;

import java.util.List;

public interface VisitorContract {

    interface IVisitorPresenter extends IFunSDKResult {

        void setDevId(String devId);

        String getDevId();

        List<VoiceReplyBean> getVoiceReplyList();

        /**
         * True when the presenter holds at least one parsed custom audio entry.
         */
        boolean haveCustomizeVoice();
    }

    interface IVisitorView {

        Context getContext();

        /**
         * 检测到支持快速回复，显示快速回复入口
         */
        void onShowVoiceReplyView();
    }

}
