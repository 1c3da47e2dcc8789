/*
 * Fetches the device's GoToPosition limits as soon as it is constructed, then moves the PTZ to a
 * requested panorama position without capturing pictures. commandPanorama does nothing until
 * onSuccess has stored the limits and horOffset, and nothing after onConfigViewDestroy resets
 * userId. The position is sent both as the multiple of the horizontal step and as the command's
 * seq.
 */
package com.sydevia.devset.panoramic.presenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.manager.ConfigManager;
import com.sydevia.xinterface.OnConfigViewExListener;

import java.util.ArrayList;

public class ShowPanoramicPresenter implements OnConfigViewExListener, IFunSDKResult {

    public static final int PIC_NUM = 9;
    private int userId, horOffset, horStep;
    private ConfigManager configManager;
    private GoToPositionBean goToPositionBean;
    private String devId;
    private ArrayList<String> imgList = new ArrayList<>();


    public ShowPanoramicPresenter(Context context, String devId) {
        this.devId = devId;
        userId = FunSDK.GetId(userId, this);
        configManager = ConfigManager.getInstance(context, this.getClass().getName(), devId, this);
        // Sent from the constructor, so the limits arrive through onSuccess with 2.
        configManager.sendCmd("GoToPosition", 1360, null, GoToPositionBean.class, true);
    }

    public void commandPanorama(int position) {
        if (userId == 0 || goToPositionBean == null) {
            return;
        }

        // Same mapping as in PanoramicPTZPresenter: getHorSteps() 800 gives horOffset 100, so
        // position 5 moves to left 500 at the vertical start.
        horStep = horOffset * position;
        OPPPanoramaPTZControlBean bean = new OPPPanoramaPTZControlBean();
        bean.setCommand("GoToPosition");
        bean.getParameter().getPoint().setLeft(horStep);
        bean.getParameter().getPoint().setTop(goToPositionBean.getVerStart());

        configManager.sendCmd("OPPTZControl", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, position, true);
    }

    @Override
    public void onSuccess(String param1, int param2) {
        switch (param2) {
            case 2:
                if (StringUtils.contrast(param1, "GoToPosition")) {
                    goToPositionBean = (GoToPositionBean) configManager.getConfig(param1);
                    // Only stores horOffset here, and unlike PanoramicPTZPresenter no move starts
                    // from this callback.
                    if (goToPositionBean != null) {
                        // 水平方向分成8段，每段拍一张图
                        horOffset = goToPositionBean.getHorSteps() / 8;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(String param1, int param2) {

    }

    @Override
    public void onConfigViewReStart() {
        if (configManager != null) {
            configManager.addListener(getClass().getName(), this);
        }
    }

    @Override
    public void onConfigViewStop() {
        if (configManager != null) {
            configManager.removeListener(getClass().getName());
        }
    }

    @Override
    public void onConfigViewDestroy() {
        // After this, commandPanorama returns early because userId is 0.
        FunSDK.UnRegUser(userId);
        userId = 0;
        configManager.removeListener(getClass().getName());
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onResult(Message msg, MsgContent msgContent) {

    }
}
