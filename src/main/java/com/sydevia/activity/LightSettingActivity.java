/*
 * Shows a device's status lamp, sound-tip and notify-light toggles, its light-type choice and its
 * day/night sensitivity slider, loading each value from the device and writing the values back on
 * save. initData sends one JSON config read for each supported feature and counts them in
 * mCountGet. OnFunSDKResult parses each reply into a bean field and calls the matching init
 * method, which fills the row and hides the empty placeholder. On-screen edits only change local
 * switch states or bean fields. saveConfig sends one write for each loaded bean, counted in
 * mCountSet, and the activity closes once all of those writes report success.
 */
package com.sydevia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.NotifyLightBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LightSettingActivity extends BaseActivity {
    private ListSelectItem mLsiLamp;
    private ListSelectItem mLsiOperateSound;
    private ListSelectItem mLsiLight;
    private ListSelectItem mListDevImageSensibility;
    private ListSelectItem mLsiBreathLamp;//设备提示灯条

    /**
     * Parsed device replies: each stays null until its read succeeds, and saveConfig sends no
     * write for a null one.
     */
    private FbExtraStateCtrlBean mFbExtraStateInfo;
    private CameraParamBean mCameraParamInfo;

    private SeekBar mSbSensibility;
    private ExtraSpinner<Integer> mSpLightSwitch;
    private LP4GLedParameterBean mLp4GLedParameterBean;
    /**
     * Number of config reads still waiting for a 5128 reply; the loading dialog closes when it
     * drops to zero.
     */
    private AtomicInteger mCountGet;
    /**
     * Number of config writes not yet confirmed; when it reaches zero after successful writes, a
     * toast is shown and the activity finishes.
     */
    private AtomicInteger mCountSet;
    private NotifyLightBean mNotifyLightBean;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LightSettingActivity.class));
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // initView must run before initData, because the replies to initData's reads update the
        // rows that initView looks up.
        setContentView(R.layout.activity_setting_light);
        initView();
        initData();
    }

    private void initData() {
        mCountGet = new AtomicInteger();
        mCountSet = new AtomicInteger();

        mCountGet.set(0);
        // FbExtraStateCtrl and Camera.Param are always requested and the other two reads depend on
        // device abilities, so the count ends between 2 and 4.
        mCountGet.incrementAndGet();
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "FbExtraStateCtrl" , 1024, -1, 8000, 0);
        
        // Without this ability no LED parameter read is made, mLp4GLedParameterBean stays null,
        // and initLightSwitch is never called.
        if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            mCountGet.incrementAndGet();
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Dev.LP4GLedParameter", 1024, -1, 8000, 0);
        }

        //日夜切换灵敏度查询
        mCountGet.incrementAndGet();
        // Unlike the other reads, this one targets the current channel instead of -1; the matching
        // write in saveConfig does the same.
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.Param", 1024, GetCurChnId(), 8000, 0);

        // 设备提示灯条 查询
        if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportNotifyLight") > 0){
            //设备支持氛围灯
            mCountGet.incrementAndGet();
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Consumer.NotifyLight", 1024, -1, 8000, 0);
        }
        if (mCountGet.get() > 0) {
            getLoadingDlg().show();
        }
    }

    private void initView() {
        mLsiLamp = findViewById(R.id.set_open_lamp);
        mLsiOperateSound = findViewById(R.id.set_open_voice);
        mLsiLight = findViewById(R.id.lsi_light);
        mListDevImageSensibility = findViewById(R.id.lsi_dev_image_sensibility);
        mLsiBreathLamp = findViewById(R.id.adv_breath_lamp);

        mLsiLamp.setOnClickListener(this);
        mLsiOperateSound.setOnClickListener(this);
        mLsiLight.setOnClickListener(this);
        mLsiBreathLamp.setOnClickListener(this);


        XTitleBar xtbTitle = findViewById(R.id.xtb_title);
        xtbTitle.setLeftClick(() -> {
            if (canFinishOrCanSave()) {
                finish();
            }
        });

        xtbTitle.setRightTvClick(() -> {
            if (canFinishOrCanSave()) {
                saveConfig();
            }
        });
    }


    /**
     * Back and save first collapse an expanded spinner or slider and consume the press, so the
     * user must press again to actually leave or save.
     */
    private boolean canFinishOrCanSave() {
        if (mLsiLight.isExtraViewShow()) {
            mLsiLight.toggleExtraView(true);
            return false;
        }
        if (mListDevImageSensibility.isExtraViewShow()) {
            mListDevImageSensibility.toggleExtraView(true);
            return false;
        }
        return true;
    }

    private void saveConfig() {
        mCountSet.set(0);
        // FbExtraStateCtrl is written only when the bean loaded and at least one of its rows is
        // visible. Only visible rows copy their switch state into the bean, so a feature the
        // device lacks keeps the value the device sent.
        if (mFbExtraStateInfo != null && (mLsiLamp.getVisibility() == View.VISIBLE
                || mLsiOperateSound.getVisibility() == View.VISIBLE)) {
            mCountSet.incrementAndGet();
            if (mLsiLamp.getVisibility() == View.VISIBLE) {
                mFbExtraStateInfo.setIson(mLsiLamp.getSwitchState());
            }
            if (mLsiOperateSound.getVisibility() == View.VISIBLE) {
                mFbExtraStateInfo.setPlayVoiceTip(mLsiOperateSound.getSwitchState());
            }
            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "FbExtraStateCtrl",
                    HandleConfigData.getSendData("FbExtraStateCtrl", "0x01", mFbExtraStateInfo),
                    -1, 8000, 0);
        }

        // The bean is sent back as received, with only the type chosen in the spinner changed.
        if (mLp4GLedParameterBean != null) {
            mCountSet.incrementAndGet();
            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Dev.LP4GLedParameter",
                    HandleConfigData.getSendData(getFullName("Dev.LP4GLedParameter", -1), "0x01",
                            mLp4GLedParameterBean), -1, 8000, 0);
        }

        //灵敏度修改
        if (mCameraParamInfo != null){
            mCountSet.incrementAndGet();
            FunSDK.DevSetConfigByJson(  GetId(), GetCurDevId(), "Camera.Param"
                    , HandleConfigData.getSendData(getFullName("Camera.Param"),"0x01",mCameraParamInfo)
                    , GetCurChnId(), 8000, 0);
        }

        if (mNotifyLightBean!=null){
            mCountSet.incrementAndGet();
            // Switch state 1 means enabled; any other state disables the light.
            mNotifyLightBean.setEnable(mLsiBreathLamp.getSwitchState()==1);
            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(),"Consumer.NotifyLight"
                    , HandleConfigData.getSendData(HandleConfigData.getFullName("Consumer.NotifyLight" ,-1),"0x01",mNotifyLightBean)
                    ,-1 , 8000 , 0);
        }

        // When no bean loaded, no write is sent, no dialog is shown and the activity stays open.
        if (mCountSet.get() > 0) {
            getLoadingDlg().show(FunSDK.TS("Saving"));
        }
    }

    @Override
    public void OnClicked(int id) {
        // Taps only flip the local 0/1 switch state; nothing reaches the device until saveConfig
        // runs.
        if (id == R.id.set_open_lamp) {
            mLsiLamp.setSwitchState(mLsiLamp.getSwitchState() == 1 ? 0 : 1);
        } else if (id == R.id.set_open_voice) {
            mLsiOperateSound.setSwitchState(mLsiOperateSound.getSwitchState() == 1 ? 0 : 1);
        } else if (id == R.id.lsi_light) {

        } else if (id == R.id.lsi_dev_image_sensibility) {

        } else if (id == R.id.adv_breath_lamp) {
            mLsiBreathLamp.setSwitchState(mLsiBreathLamp.getSwitchState() == 1 ? 0 : 1);
        }
    }

    /**
     * Runs after the FbExtraStateCtrl reply is parsed; each row is shown only if the device
     * reports its ability, and showing either row hides the empty placeholder.
     */
    private void initLampAndSound() {
        if (mFbExtraStateInfo != null) {
            //设备状态灯开关
            if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportStatusLed") > 0) {
                mLsiLamp.setVisibility(View.VISIBLE);
                mLsiLamp.setSwitchState(mFbExtraStateInfo.getIson());
                hideEmptyView();
            } else {
                mLsiLamp.setVisibility(View.GONE);
            }
            //声音提示开关
            if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportCloseVoiceTip") > 0) {
                mLsiOperateSound.setVisibility(View.VISIBLE);
                mLsiOperateSound.setSwitchState(mFbExtraStateInfo.getPlayVoiceTip());
                hideEmptyView();
            } else {
                mLsiOperateSound.setVisibility(View.GONE);
            }
        }
    }

    private void initDNChangeSensitive() {
        if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportDNChangeByImage") > 0) {
            hideEmptyView();
            mListDevImageSensibility.setVisibility(View.VISIBLE);
            mSbSensibility = mListDevImageSensibility.getExtraSeekbar();
            mSbSensibility.setOnSeekBarChangeListener(this);
            mSbSensibility.setMax(10);
            // The slider has 11 steps (0 to 10) mapped onto DncThr as (50 - DncThr) / 4. So DncThr
            // 30 shows 5 and DncThr 50 shows 0, and integer division truncates: DncThr 31 shows 4.
            mSbSensibility.setProgress((50 - mCameraParamInfo.DncThr) / 4);

            mSbSensibility.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mListDevImageSensibility.setRightText(progress + "");
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mCameraParamInfo != null) {
                        // Inverse of the display mapping, applied only when a drag ends: progress
                        // 5 stores 50 - 20 = 30 and progress 10 stores 10. After a drag, DncThr
                        // therefore lies between 10 and 50 in steps of 4, and an original 31 shown
                        // as 4 becomes 34.
                        mCameraParamInfo.DncThr = 50 - seekBar.getProgress() * 4;
                    }
                }
            });
            mListDevImageSensibility.setRightText(mSbSensibility.getProgress() + "");
            // Tapping the row expands or collapses the slider; canFinishOrCanSave collapses it
            // again before back or save.
            mListDevImageSensibility.setOnClickListener(v -> mListDevImageSensibility.toggleExtraView());
        } else {
            mListDevImageSensibility.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the LED parameter reply handler once the reply has been parsed into
     * mLp4GLedParameterBean.
     */
    private void initLightSwitch() {
        hideEmptyView();
        mLsiLight.setVisibility(View.VISIBLE);
        mSpLightSwitch = mLsiLight.getExtraSpinner();
        if (mSpLightSwitch != null) {
            // The two labels map to type values 1 and 2; picking one writes its value straight
            // into the bean and shows the label as the row text.
            mSpLightSwitch.initData(new String[]{FunSDK.TS("TR_BW_Vision"), FunSDK.TS("TR_Spotlight_Vision")}, new Integer[]{1, 2});
            mLsiLight.setOnClickListener(v -> mLsiLight.toggleExtraView());
            mSpLightSwitch.setValue(mLp4GLedParameterBean.getType());
            // A type other than 1 or 2 leaves the row's right text unchanged.
            if (mLp4GLedParameterBean.getType() == 1) {
                mLsiLight.setRightText(FunSDK.TS("TR_Infrared_Light"));
            } else if (mLp4GLedParameterBean.getType() == 2) {
                mLsiLight.setRightText(FunSDK.TS("TR_Spotlight_Vision"));
            }
            mSpLightSwitch.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
                @Override
                public void onItemClick(int position, String name, Integer value) {
                    if (mLp4GLedParameterBean != null) {
                        mLp4GLedParameterBean.setType(value);
                    }
                    mLsiLight.setRightText(name);
                    mLsiLight.toggleExtraView(true);
                }
            });
        }
    }

    private void hideEmptyView() {
        findViewById(R.id.iv_empty).setVisibility(View.GONE);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: // 获取配置结果
                // The pending count also drops for failed replies, so the dialog still closes once
                // every read has answered.
                if (mCountGet.decrementAndGet() == 0) {
                    getLoadingDlg().dismiss();
                }
                if (msg.arg1 < 0) {
                    // A failed Camera.Param read is ignored silently and the slider is not set up;
                    // any other failure closes the dialog early and shows the error.
                    if (!StringUtils.contrast(msgContent.str, "Camera.Param")) {
                        getLoadingDlg().dismiss();
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else if (StringUtils.contrast(msgContent.str, "FbExtraStateCtrl")) {
                    HandleConfigData<FbExtraStateCtrlBean> fbExtraCtrl = new HandleConfigData<>();
                    if (fbExtraCtrl.getDataObj(G.ToString(msgContent.pData), FbExtraStateCtrlBean.class)) {
                        // If the parsed object is not an FbExtraStateCtrlBean, the reply is
                        // dropped and the lamp and sound rows are not set up.
                        if (!(fbExtraCtrl.getObj() instanceof FbExtraStateCtrlBean)) {
                            break;
                        }
                        mFbExtraStateInfo = fbExtraCtrl.getObj();
                        initLampAndSound();
                    }
                } else if (StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter")) {
                    HandleConfigData<LP4GLedParameterBean> led = new HandleConfigData<>();
                    if (led.getDataObj(G.ToString(msgContent.pData), LP4GLedParameterBean.class)) {
                        mLp4GLedParameterBean = led.getObj();
                        initLightSwitch();
                    }
                } else if (StringUtils.contrast(msgContent.str, "Camera.Param")) {
                    HandleConfigData<CameraParamBean> cameraParam = new HandleConfigData<>();
                    if (cameraParam.getDataObj(G.ToString(msgContent.pData), CameraParamBean.class)) {
                        // Camera.Param may arrive as an array, in which case the first element is
                        // used; an empty array leaves mCameraParamInfo null, so the slider is not
                        // set up.
                        if (cameraParam.getObj() instanceof List) {
                            List<CameraParamBean> cameraParamList = (List<CameraParamBean>) cameraParam.getObj();
                            if (cameraParamList != null && cameraParamList.size() > 0)
                                mCameraParamInfo = cameraParamList.get(0);
                        } else {
                            mCameraParamInfo = cameraParam.getObj();
                        }
                        if (mCameraParamInfo != null)
                            initDNChangeSensitive();
                    }
                } else if(StringUtils.contrast(msgContent.str, "Consumer.NotifyLight")){
                    //该设备支持提示灯条   氛围灯
                    HandleConfigData<NotifyLightBean> handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(G.ToString(msgContent.pData),NotifyLightBean.class)){
                        mNotifyLightBean = handleConfigData.getObj();
                        // A null bean ends handling here; mNotifyLightBean stays null, so
                        // saveConfig sends no NotifyLight write.
                        if (mNotifyLightBean==null)return 0;
                        hideEmptyView();
                        mLsiBreathLamp.setVisibility(View.VISIBLE);
                        mLsiBreathLamp.setSwitchState(mNotifyLightBean.isEnable() ? 1 : 0);
                    }
                }
                break;
            case 5129: // 设置配置结果
                // A failed write dismisses the dialog and shows the error. Because mCountSet is
                // not decremented for it, the counter can no longer reach zero, so the activity
                // stays open even if the other writes succeed.
                if (msg.arg1 < 0) {
                    getLoadingDlg().dismiss();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else if (StringUtils.contrast(msgContent.str, "FbExtraStateCtrl")
                     || StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter")
                     || StringUtils.contrast(msgContent.str,"Camera.Param")
                     || StringUtils.contrast(msgContent.str, "Consumer.NotifyLight")){
                    // Only replies naming one of the four configs that saveConfig writes are
                    // counted.
                    if (mCountSet.decrementAndGet() == 0) {
                        // 全部保存成功
                        getLoadingDlg().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
