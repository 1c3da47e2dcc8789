/*
 * Shows a device's panorama and turns a chosen horizontal step into a pan command. getPanoramicPTZ
 * asks the device for its GoToPosition data, onSuccess stores it and gives the view a saved
 * panorama image with the step range, and onSeleted maps a step to a slice image and a pan. Pans
 * are throttled through horStep: commandPTZControl sends only when it is -1, and onResult resends
 * the newest position once the OPPTZControl reply arrives. The ConfigManager listener, keyed by
 * the class name, follows the view's restart, stop and destroy callbacks.
 */
package com.sydevia.activity.wbs.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.manager.ConfigManager;
import com.sydevia.utils.FileUtils;
import com.sydevia.xinterface.OnConfigViewExListener;

import java.io.File;
import java.util.ArrayList;

public class WbsMonitorPresenter implements OnConfigViewExListener, IFunSDKResult, PanoramaView.OnPanoramaViewListener {

    /**
     * -1 means no pan command awaits its reply; any value 0 or above is the last position asked
     * for, whether sent or still pending.
     */
    private int horStep = -1;
    /**
     * Filled from the GoToPosition reply; commandPTZControl and onSeleted read its step range and
     * vertical start, so no pan is sent before it arrives.
     */
    private GoToPositionBean goToPositionBean;
    private int userId;
    private int horOffset;
    private ConfigManager configManager;
    private WbsMonitorContract.IMonitorView iMonitorView;

    public static final int PIC_NUM = 9;
    private ArrayList<String> imgList = new ArrayList<>();
    private String devId;

    public WbsMonitorPresenter(Context context, WbsMonitorContract.IMonitorView iMonitorView){
        this.iMonitorView = iMonitorView;
        // Non-zero while registered with FunSDK; onConfigViewDestroy sets it to 0, after which
        // commandPTZControl only records positions and sends nothing.
        userId = FunSDK.GetId(userId, this);
        configManager = ConfigManager.getInstance(context, getClass().getName(), null, WbsMonitorPresenter.this);
    }

    public void getPanoramicPTZ(String devId){
        this.devId = devId;
        configManager.setDevId(devId);
        configManager.sendCmd("GoToPosition", 1360,
                null, GoToPositionBean.class, true);
    }

    /**
     * Keeps one pan in flight: a drag to 100 sends 100 and sets horStep to 100, a move to 150
     * before the reply only overwrites horStep, and onResult then sees 150 differ from the reply's
     * seq and sends 150.
     */
    private void commandPTZControl(int horAbs){
        if (userId != 0 && horStep < 0){
            this.horStep = horAbs;
            OPPPanoramaPTZControlBean bean = new OPPPanoramaPTZControlBean();
            bean.setCommand("GoToPosition");
            bean.getParameter().getPoint().setLeft(horAbs);
            bean.getParameter().getPoint().setTop(goToPositionBean.getVerStart());
            configManager.sendCmd("OPPTZControl", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, horAbs, true, false);
        }else{
            this.horStep = horAbs;
        }
    }

    @Override
    public void onFailed(String jsonName, int requestId) {
        if (requestId == 2 && StringUtils.contrast(jsonName, "GoToPosition")){
            if (iMonitorView != null){
                iMonitorView.onShowPanorama(false, null, 0, 0);
            }
        }
    }

    @Override
    public void onSuccess(String jsonName, int requestId) {
        if (requestId == 2){
            if (StringUtils.contrast(jsonName, "GoToPosition")){
                goToPositionBean = (GoToPositionBean) configManager.getConfig(jsonName);
                if (goToPositionBean != null){
                    // One eighth of the horizontal range, e.g. 3600 steps gives 450.
                    horOffset = goToPositionBean.getHorSteps() / 8;
                    if (iMonitorView != null){
                        // Uses a panorama saved earlier for this device if the file exists;
                        // otherwise the view gets a null bitmap with the step range and current
                        // position.
                        String filePath = MyApplication.PATH_PHOTO_TEMP + File.separator + devId + "_Panoramic.jpg";
                        Bitmap bitmap = null;
                        if(FileUtils.isFileExist(filePath)){
                            bitmap = BitmapFactory.decodeFile(filePath);
                        }
                        iMonitorView.onShowPanorama(true, bitmap, goToPositionBean.getHorSteps(), goToPositionBean.getHorNow());
                    }
                }
            } else if (StringUtils.contrast(jsonName, "OPPTZControl")){

            }
        }
    }

    @Override
    public void onResult(Message msg, MsgContent msgContent) {
        if (msg == null || msgContent == null) return;
        if (StringUtils.contrast(msgContent.str, "OPPTZControl")){
            // horStep is set back to -1 before the resend so that commandPTZControl takes its
            // sending branch.
            if(horStep >= 0 && horStep != msgContent.seq) {
                int h = horStep;
                horStep = -1;
                commandPTZControl(h);
            }else{
                horStep = -1;
            }
        }
    }

    @Override
    public void onConfigViewReStart() {
        if(configManager != null){
            configManager.addListener(getClass().getName(), this);
        }
    }

    @Override
    public void onConfigViewStop() {
        if(configManager != null){
            configManager.removeListener(getClass().getName());
        }
    }

    @Override
    public void onConfigViewDestroy() {
        FunSDK.UnRegUser(userId);
        userId = 0;
        configManager.removeListener(getClass().getName());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStopTrackingTouch() {
        if (iMonitorView != null){
            iMonitorView.onPanoramaPTZEnd();
        }
    }

    @Override
    public void onStartTrackingTouch() {
        if (iMonitorView != null){
            iMonitorView.onPanoramaPTZStart();
        }
    }

    @Override
    public void onSeleted(int h) {
        if (iMonitorView!= null && goToPositionBean != null){
            // Picks one of PIC_NUM slice images, e.g. with 3600 steps h=1800 gives 4 and h=3600
            // gives 9, which is clamped to the last slice, 8.
            int pos = h * PIC_NUM / goToPositionBean.getHorSteps();
            if (pos >= PIC_NUM){
                pos = PIC_NUM - 1;
            }
            String filePath = MyApplication.PATH_PHOTO_TEMP + File.separator + devId + "_Panoramic_" + pos + ".jpg";
            iMonitorView.onPanoramaPTZMove(filePath);
            commandPTZControl(h);
        }
    }

    @Override
    public void onCreatePanorama(Bitmap bitmap) {

    }

    /**
     * A blank serial or a device with no DataCenter record counts as shared; only a stored record
     * can return false.
     */
    public boolean isSharedDev(String devSn) {
        boolean result = true;
        if(StringUtils.isStringNULL(devSn)) {
            return result;
        }

        // 获取下设备信息
        SDBDeviceInfo devDB = DataCenter.getInstance().getDBDeviceInfo(devSn);
        if(devDB != null) {
            result = devDB.isSharedDev();
        }
        return result;
    }
}
