/*
 * Builds a panorama by stepping the device's PTZ through nine horizontal positions and capturing a
 * picture at each. createPanorama requests the GoToPosition limits, and onSuccess derives a step
 * width and starts at position 0. Each commandPanorama sends a PTZ move tagged with its position,
 * and onResult captures to a temp file when the move succeeds. OnFunSDKResult records that picture
 * and moves on until position 8, then hands the list to the view. isBeingCreated, stepPosition and
 * imgList hold the run state, and a failed step clears isBeingCreated and shows a toast.
 */
package com.sydevia.devset.panoramic.presenter;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.sydevia.devset.panoramic.listener.PanoramicPTZContract;
import com.sydevia.manager.ConfigManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.utils.FileUtils;
import com.sydevia.xinterface.OnConfigViewExListener;

import java.io.File;
import java.util.ArrayList;

public class PanoramicPTZPresenter implements OnConfigViewExListener, IFunSDKResult, PwdErrorManager.OnRepeatSendMsgListener {

    public static final int PIC_NUM = 9;
    private String devId;
    private GoToPositionBean goToPositionBean;
    private ConfigManager configManager;
    private PanoramicPTZContract.IPanoramicPTZView panoramicPTZView;
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * stepPosition is the position awaiting a capture, or -1 when there is none. horOffset is the
     * PTZ step between positions.
     */
    private int userId, stepPosition = -1, horOffset, horStep;
    private Context context;
    private boolean isBeingCreated;

    public PanoramicPTZPresenter(Context context, String devId, PanoramicPTZContract.IPanoramicPTZView panoramicPTZView) {
        this.devId = devId;
        this.context = context;
        this.panoramicPTZView = panoramicPTZView;
        configManager = ConfigManager.getInstance(context, this.getClass().getName(), devId, this);
        configManager.setOnRepeatSendMsgListener(this);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        System.out.println("stepPosition:"+stepPosition+" message.arg1:"+msgContent.seq);
        // Only results whose seq equals stepPosition count, so a reply for another position, or
        // one arriving after destroy resets stepPosition to -1, is dropped.
        if (message.what == 5122) {
            if (stepPosition == msgContent.seq) {
                if (message.arg1 >= 0) {
                    imgList.add(msgContent.str);
                    // 当全部图都拿到了
                    if (msgContent.seq == 8) {
                        isBeingCreated = false;
                        // 图片全全部都已经拿到了
                        // 可以进行图片合成
                        if (panoramicPTZView != null) {
                            panoramicPTZView.showPanormicPic(imgList);
                            panoramicPTZView.updateImage(msgContent.seq, msgContent.str);
                        }
                    }else{
                        // 更新UI
                        if (panoramicPTZView != null) {
                            panoramicPTZView.updateImage(msgContent.seq, msgContent.str);
                        }
                        // The next move is chained only after this capture succeeded, so moves
                        // never overlap.
                        commandPanorama(msgContent.seq + 1);
                    }
                } else {
                    isBeingCreated = false;
                    Toast.makeText(context, FunSDK.TS("Create_Panorama_Failed"), Toast.LENGTH_LONG).show();
                    if (panoramicPTZView != null) {
                        panoramicPTZView.updateImage(msgContent.seq, null);
                    }
                }
            }
        }
        return 0;
    }


    public void createPanorama() {

        // Blocks a second run while one is in progress. The flag is cleared when a run ends or
        // fails, or on destroy.
        if (!isBeingCreated) {
            imgList.clear();
            // Registers this object for FunSDK results, and both commandPanorama and the DevOption
            // capture use this id.
            userId = FunSDK.GetId(userId, this);
            // The reply arrives in onSuccess with 2, which starts the stepping at position 0.
            configManager.sendCmd("GoToPosition", 1360, null, GoToPositionBean.class, true);
            isBeingCreated = true;
        }
    }

    public void commandPanorama(int position) {
        // userId is 0 after onConfigViewDestroy, which stops a chain that is still running.
        if (userId == 0) {
            return ;
        }
        if(goToPositionBean == null){
            return ;
        }
        // Set before sending, so the later capture result for this position passes the check in
        // OnFunSDKResult.
        stepPosition = position;
        // 根据不同的水平偏移量，传递不同的参数
        horStep = horOffset * position;

        // Example: with getHorSteps() 800, horOffset is 100, so position 3 moves to left 300 and
        // position 8 reaches 800.
        OPPPanoramaPTZControlBean bean = new OPPPanoramaPTZControlBean();
        bean.setCommand("GoToPosition");
        bean.getParameter().getPoint().setLeft(horStep);
        bean.getParameter().getPoint().setTop(goToPositionBean.getVerStart());

        // The position goes out as the seq, and onResult and the capture reuse msgContent.seq as
        // that position.
        configManager.sendCmd("OPPTZControl", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, stepPosition, false,false, 10000);
        if (panoramicPTZView != null) {
            panoramicPTZView.loadingImage(stepPosition);
        }

    }

    @Override
    public void onSuccess(String param1, int param2) {
        switch (param2) {
            case 2:
                if (StringUtils.contrast(param1, "GoToPosition")) {
                    goToPositionBean = (GoToPositionBean) configManager.getConfig(param1);
                    if (goToPositionBean != null) {
                        // 水平方向分成8段，每段拍一张图
                        horOffset = goToPositionBean.getHorSteps() / 8;
                        // Integer division: getHorSteps() 810 gives horOffset 101, so position 8
                        // ends at 808.
                        commandPanorama(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(String param1, int param2) {
        if (StringUtils.contrast(param1, "GoToPosition")) {
            // Clearing the flag lets createPanorama start a new run.
            isBeingCreated = false;
            Toast.makeText(context, FunSDK.TS("Create_Panorama_Failed"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResult(Message msg, MsgContent msgContent) {
        if (msg == null || msgContent == null) {
            return;
        }

        switch (msg.what) {
            case 5131:
                if (StringUtils.contrast(msgContent.str, "OPPTZControl")) {
                    if (msg.arg1 >= 0) {
                        // Example: position 3 is saved as PATH_PHOTO_TEMP/<devId>_Panoramic_3.jpg,
                        // and any file left there by an earlier run is removed first.
                        String path = MyApplication.PATH_PHOTO_TEMP + File.separator + devId + "_Panoramic_" + msgContent.seq + ".jpg";
                        if (FileUtils.isFileExist(path)) {
                            FileUtils.deleteFile(path);
                        }
                        // Captures to that path, passing the position as seq so OnFunSDKResult can
                        // match it against stepPosition.
                        FunSDK.DevOption(userId, devId, 3, null, 0, 0, 15000, 0, path, msgContent.seq);
                    } else {
                        isBeingCreated = false;
                        Toast.makeText(context, FunSDK.TS("Create_Panorama_Failed"), Toast.LENGTH_LONG).show();
                        if (panoramicPTZView != null) {
                            panoramicPTZView.updateImage(msgContent.seq, null);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onConfigViewReStart() {
        if (imgList != null) {
            // Drops pictures already collected, so a restarted screen begins with an empty list.
            imgList.clear();
        }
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
        // Releasing the id and resetting stepPosition makes late replies fail the userId and seq
        // checks.
        FunSDK.UnRegUser(userId);
        userId = 0;
        stepPosition = -1;
        isBeingCreated = false;
        configManager.removeListener(getClass().getName());
    }

    @Override
    public void onSendMsg(int i) {
        switch (i) {
            case 1360:
                // Resends the limits request when ConfigManager asks to repeat command 1360.
                // createPanorama still skips it while isBeingCreated is true.
                createPanorama();
                break;
        }
    }

}
