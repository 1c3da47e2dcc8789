/*
 * Shows a device whose live view is off, by timed sleep or one-key video masking, and lets the
 * user lift that state or open the album, playback, settings or live view. Creation reads the
 * device ids from the intent and fetches SystemFunction through a ConfigManager that is registered
 * under this class name with this activity as listener. onSuccess then picks the mode, fetches
 * that mode's config and repaints the icon, text, background and video-button value from it. The
 * relieve button edits the fetched bean and saves it back.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.TimingSleepBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.manager.ConfigManager;
import com.sydevia.utils.Define;
import com.sydevia.xinterface.OnConfigViewListener;

/**
 * 不预览界面
 */
public class NotPreviewActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener, OnConfigViewListener {
    /**
     * Mode constants held in mNotPreviewType; they pick which config the relieve button edits.
     */
    public static final int NOT_PREVIEW_TYPE_TIMING_SLEEP = 0;
    public static final int NOT_PREVIEW_TYPE_ONE_KEY_MASK_VIDEO = 1;

    /**
     * Starts as timing sleep until SystemFunction arrives, so an early relieve click takes the
     * TimingSleep branch and does nothing while that config is still null.
     */
    private int mNotPreviewType = NOT_PREVIEW_TYPE_TIMING_SLEEP;

    private ButtonCheck mRelieveBtn;
    private XTitleBar mTitleBar;
    private ButtonCheck mNotPreviewPic,mNotPreviewPlayback,mNotPreviewSet,mNotPreviewVideo;
    private RelativeLayout mRlNotPreview;

    private ConfigManager mConfigManager;

    private String mDevId;
    /**
     * Passed through unchanged to MonitorActivity when live view is opened.
     */
    private String[] mDevIds;
    private int[] mDevTypes;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_not_preview);

        initView();
        // initView must run first, because the config callbacks started here repaint the views it
        // looks up.
        initData();
    }

    private void initView() {
        mNotPreviewPic = (ButtonCheck) findViewById(R.id.not_preview_pic);
        mNotPreviewPlayback = (ButtonCheck) findViewById(R.id.not_preview_playback);
        mNotPreviewSet = (ButtonCheck) findViewById(R.id.not_preview_set);
        mNotPreviewVideo = (ButtonCheck) findViewById(R.id.not_preview_video);

        mTitleBar = (XTitleBar) findViewById(R.id.not_preview_title);
        mRelieveBtn = (ButtonCheck) findViewById(R.id.relieve_btn);
        mRlNotPreview = (RelativeLayout) findViewById(R.id.rl_not_preview);

        // Back goes to MainActivity and closes this screen rather than returning to whatever
        // started it.
        mTitleBar.setLeftClick(() -> {
            openActivity(MainActivity.class);
            finish();
        });

        mRelieveBtn.setOnButtonClick(this);
        mNotPreviewPic.setOnButtonClick(this);
        mNotPreviewPlayback.setOnButtonClick(this);
        mNotPreviewSet.setOnButtonClick(this);
        mNotPreviewVideo.setOnButtonClick(this);
    }

    private void initData() {
        Intent intent = getIntent();

        if (intent == null) {
            this.finish();
            return;
        }

        mDevId = intent.getStringExtra("devId");
        mDevIds = intent.getStringArrayExtra("devIds");
        mDevTypes = intent.getIntArrayExtra("devTypes");

        // The class name is the listener key that onDestroy later removes; results come back
        // through onSuccess/onFailed.
        mConfigManager = ConfigManager.getInstance(this, getClass().getName(), mDevId, this);
        // Only capabilities are fetched here; the mode-specific config is requested in onSuccess
        // once support is known.
        mConfigManager.updateConfig("SystemFunction", -1, SystemFunctionBean.class, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Null when initData finished early for a missing intent. Otherwise the capability query
        // runs again when returning from another screen.
        if (mConfigManager != null) {
            mConfigManager.updateConfigView("SystemFunction", -1, SystemFunctionBean.class, false);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean ischeck) {
        switch (buttonCheck.getId()) {
            case R.id.not_preview_pic:// 关闭图片，打开相册
                // Local-storage permission gates both the album and the playback buttons for this
                // device.
                if (DataCenter.getInstance().hasPermissionLocalStorage(mDevId))
                    startActivity(new Intent(this, DeviceMediaActivity.class));
                else
                    Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                break;
            case R.id.not_preview_playback:// 关闭图片，打开回放
                if (DataCenter.getInstance().hasPermissionLocalStorage(mDevId)) {
                    Intent intent;
                    // Picks the portrait or landscape playback screen per device, and passes the
                    // device id along.
                    if (Define.isPortraitVideo(this, mDevId)) {
                        intent = new Intent(this, PlayBackPortraitActivity.class);
                    } else {
                        intent = new Intent(this, PlayBackActivity.class);
                    }
                    intent.putExtra("devId", mDevId);
                    intent.putExtra("is_activity_destroy_sleep_dev", false);
                    startActivity(intent);
                } else
                    Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                break;
            case R.id.not_preview_set:// 打开设置
                startActivity(new Intent(this, DevSettingActivity.class));
                break;
            case R.id.not_preview_video:// 打开视频
                // 0 is set by the render code only when the device is awake or unmasked, so live
                // view opens only while preview is allowed.
                if (mNotPreviewVideo.getBtnValue() == 0) {
                    Intent intent = new Intent(this, MonitorActivity.class);
                    intent.putExtra("devIds", mDevIds);
                    intent.putExtra("devTypes", mDevTypes);
                    startActivity(intent);
                }
                break;
            case R.id.relieve_btn: //解除一键隐私无图图标点击逻辑
                if (mNotPreviewType == NOT_PREVIEW_TYPE_ONE_KEY_MASK_VIDEO) {
                    OPOneKeyMaskVideoBean opOneKeyMaskVideoBean =
                            (OPOneKeyMaskVideoBean) mConfigManager.getConfig("General.OneKeyMaskVideo");
                    if (opOneKeyMaskVideoBean != null) {
                        // Flips the mask flag on the cached bean, then writes that bean back to
                        // the device.
                        opOneKeyMaskVideoBean.setEnable(!opOneKeyMaskVideoBean.isEnable());
                        mConfigManager.saveConfig("General.OneKeyMaskVideo", 0, true);
                    }
                } else if (mNotPreviewType == NOT_PREVIEW_TYPE_TIMING_SLEEP) {
                    TimingSleepBean timingSleepBean =
                            (TimingSleepBean) mConfigManager.getConfig("General.TimingSleep");
                    if (timingSleepBean != null) {
                        // Manual wake-up becomes true only while sleeping; a click when awake sets
                        // it to false.
                        timingSleepBean.setManualWakeUp(timingSleepBean.isInSleeping());
                        mConfigManager.saveConfig("General.TimingSleep", 0, false);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onSuccess(String name, int seq) {
        if (StringUtils.contrast(name, "SystemFunction")) {
            SystemFunctionBean systemFunctionBean =
                    (SystemFunctionBean) mConfigManager.getConfig(name);
            if (systemFunctionBean != null) {
                // Timing sleep wins when both features are supported; a device with neither closes
                // this screen.
                if (systemFunctionBean.OtherFunction.SupportTimingSleep) {
                    mNotPreviewType = NOT_PREVIEW_TYPE_TIMING_SLEEP;
                    mConfigManager.updateConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
                } else if (systemFunctionBean.OtherFunction.SupportOneKeyMaskVideo) {
                    //一键隐私无图
                    mNotPreviewType = NOT_PREVIEW_TYPE_ONE_KEY_MASK_VIDEO;
                    mConfigManager.updateConfig("General.OneKeyMaskVideo", 0, OPOneKeyMaskVideoBean.class, true);
                } else {
                    finish();
                }
            }
        } else if (StringUtils.contrast(name, "General.TimingSleep")) {
            // Seq 1 shows the loading dialog and refetches the config after 300 ms on the main
            // thread with the same 0 argument the display path uses.
            if (seq == 1) {
                //设置配置
                getLoadingDlg().show();
                new Handler(Looper.getMainLooper()).postDelayed(() ->
                                mConfigManager.updateConfig("General.TimingSleep", 0, TimingSleepBean.class, true)
                        , 300);
            } else if (seq == 0) {
                //显示界面
                TimingSleepBean timingSleepBean =
                        (TimingSleepBean) mConfigManager.getConfig(name);
                if (timingSleepBean != null) {
                    // Sleeping paints the menu-text background and sleep icon and sets the video
                    // button to 1, which blocks live view. Awake uses the theme colour and value
                    // 0.
                    if (timingSleepBean.isInSleeping()) {
                        mRlNotPreview.setBackgroundColor(getResources().getColor(com.ui.libs.R.color.menu_text_color));
                        mRelieveBtn.setBackgroundResource(R.drawable.not_preview_sleep);
                        mRelieveBtn.setBottomText(FunSDK.TS("Sleep_Not_Preview_Click_Relieve"));
                        mNotPreviewVideo.setBtnValue(1);
                    } else {
                        mRlNotPreview.setBackgroundColor(getResources().getColor(com.ui.libs.R.color.deep_theme_color));
                        mRelieveBtn.setBackgroundResource(R.drawable.not_preview_unsleep);
                        mRelieveBtn.setBottomText(FunSDK.TS("Wake_Can_Preview"));
                        mNotPreviewVideo.setBtnValue(0);
                    }
                }
            }
        } else if (StringUtils.contrast(name, "General.OneKeyMaskVideo")) {
            OPOneKeyMaskVideoBean opOneKeyMaskVideoBean =
                    (OPOneKeyMaskVideoBean) mConfigManager.getConfig(name);
            if (opOneKeyMaskVideoBean != null) {
                // Same painting rule as sleep: masked means value 1 and no live view, unmasked
                // means value 0.
                if (opOneKeyMaskVideoBean.isEnable()) {
                    mRlNotPreview.setBackgroundColor(getResources().getColor(com.ui.libs.R.color.menu_text_color));
                    mRelieveBtn.setBackgroundResource(R.drawable.not_preview_invisible);
                    mRelieveBtn.setBottomText(FunSDK.TS("Mask_Video_Not_Preview_Click_Relieve"));
                    mNotPreviewVideo.setBtnValue(1);
                } else {
                    mRlNotPreview.setBackgroundColor(getResources().getColor(com.ui.libs.R.color.deep_theme_color));
                    mRelieveBtn.setBackgroundResource(R.drawable.not_preview_visible);
                    mRelieveBtn.setBottomText(FunSDK.TS("Mask_Video_Can_Preview"));
                    mNotPreviewVideo.setBtnValue(0);
                }
            }
        }
    }

    @Override
    public void onFailed(String name, int seq) {

    }

    @Override
    public void onDestroy() {
        // Uses the same key given to ConfigManager.getInstance, so later config results stop
        // reaching this finished activity.
        mConfigManager.removeListener(getClass().getName());
        super.onDestroy();
    }

    @Override
    public void OnClicked(int index) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
