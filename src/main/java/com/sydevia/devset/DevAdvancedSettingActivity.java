/*
 * Shows and edits a device's advanced recording settings: main-stream resolution, frame rate,
 * quality, H264 encoding format, image enhancement, fisheye display mode, and the target-tracking
 * switch with its sensitivity. Loading is a chain of asynchronous FunSDK reads started in
 * initData: Simplify.Encode, then EncodeCapability, then SystemInfo, then one of the SmartH264
 * configs (plus the Encode264ability command for the V2 variant). The last link calls getConfig,
 * which fills the controls. In parallel, ConfigManager results arrive in onSuccess and onFailed
 * for FishEyePlatform, Camera.FishEye, SystemFunction, Detect.HumanDetection and
 * Detect.DetectTrack. Saving edits the bean held in mModel, saves tracking and fisheye through
 * ConfigManager, and sends Simplify.Encode; its set-reply then sends the SmartH264 config before
 * the screen closes.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.Encode264AbilityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.config.MyConfig;
import com.sydevia.data.ConfigView;
import com.sydevia.devset.wificonnection.WifiConfigActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.ConfigManager;
import com.sydevia.model.DevEncodeSetModel;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.xinterface.OnConfigViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OnConfigViewListener for its own ConfigManager, so onSuccess and onFailed receive
 * results for configs requested through mConfigManager. OnFunSDKResult receives replies to the
 * direct FunSDK.DevGetConfigByJson and DevSetConfigByJson calls.
 */
public class DevAdvancedSettingActivity extends BaseActivity implements OnConfigViewListener {
    private ListSelectItem mListSensitivity, mListWifiConnection, mListAdQuality, mListDetectTrackSwitch;
    private ExtraSpinner<Integer> mSpSensitivity, mSpAdQuality, mSpAdResolution;
    /**
     * Mode indexes parsed from the FishEyePlatform mask; each is used both as an index into
     * MyConfig.Fish_Mode for its label and as the spinner value.
     */
    private ArrayList<Integer> mFishModeList;
    private ListSelectItem mListAdResolution;
    private ListSelectItem mListAdFps;
    /**
     * Bar position is frames per second minus one: progress 0 means 1 fps and progress 24 means 25
     * fps. Its max is the selected resolution's maximum rate minus one.
     */
    private SeekBar mSbAdFps;
    private XTitleBar mTitle;
    private ConfigManager mConfigManager;
    /**
     * Holds the fetched beans and the resolution, frame-rate and bitrate helpers that every read
     * reply and the save path share.
     */
    private DevEncodeSetModel mModel;
    /**
     * Index of the smallest sub-stream resolution across all supported main resolutions. It is -1
     * until initMinSubRes runs from getConfig, and it is passed to GetLastAbility whenever the
     * resolution list is rebuilt.
     */
    private int mMinSubRes = -1;
    /**
     * Set only when the Encode264ability command succeeds. While it is null, the encoding-format
     * spinner is never filled and the SmartH264V2 values are neither shown nor saved.
     */
    private Encode264AbilityBean encodeInfo;
    private ListSelectItem mListAd264Encode;
    private ExtraSpinner<Integer> mSpAd264Encode;
    private LinearLayout mFPS;//隐藏FPS
    private ListSelectItem mImageEnhancement;
    /**
     * Raw AVEnc.SmartH264 reply, kept as a JSON tree so saveConfig can change one flag in place
     * and send the rest back as read.
     */
    private JSONObject mSmartH264Object;
    /**
     * Raw AVEnc.SmartH264V2 reply; its Smart264V2 and Smart264PlusV2 arrays carry the encoding
     * format, which getConfig reads and saveConfig rewrites.
     */
    private JSONObject mSmarth264V2Object;
    private RelativeLayout mLayoutRoot;
    /**
     * preClickTime and count track the hidden ten-tap gesture on the root layout, handled in
     * OnClicked.
     */
    private long preClickTime;
    private int count = 0;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // The order matters: initData disables mImageEnhancement, which initView looks up, and
        // initConfigView needs the ConfigManager that initData creates.
        setContentView(R.layout.devset_advanced);
        initView();
        initData();
        initListener();
        initConfigView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.advanced_set_title);
        mListSensitivity = (ListSelectItem) findViewById(R.id.lis_ad_detect_track_snsitivity);
        mListDetectTrackSwitch = (ListSelectItem) findViewById(R.id.ad_detect_track_switch);
        mImageEnhancement = (ListSelectItem) findViewById(R.id.image_enhancement);//图像增强
        //分辨率，帧率，视频质量
        mListAdResolution = (ListSelectItem) findViewById(R.id.lis_ad_resolution);
        mListAdFps = (ListSelectItem) findViewById(R.id.lis_ad_fps);
        mListAdQuality = (ListSelectItem) findViewById(R.id.lis_ad_quality);
        mListAd264Encode = (ListSelectItem) findViewById(R.id.lis_ad_264_encode);
        mListWifiConnection = (ListSelectItem) findViewById(R.id.lis_wifi_connection);
        mFPS = (LinearLayout) findViewById(R.id.hide_function);
        mLayoutRoot = findViewById(R.id.layoutRoot);
        // The activity itself is the listener here; OnClicked switches on these ids.
        mLayoutRoot.setOnClickListener(this);
        mImageEnhancement.setOnClickListener(this);
        // The image enhancement row is shown only for devices that have the old SmartH264 ability
        // and lack SmartH264V2. V2 devices carry the same flag inside the encoding-format choice,
        // matching the branch order in the SystemInfo reply.
        if (FunSDK.GetDevAbility(GetCurDevId(), "EncodeFunction/SmartH264") > 0
                && FunSDK.GetDevAbility(GetCurDevId(), "EncodeFunction/SmartH264V2") <= 0) {
            mImageEnhancement.setVisibility(View.VISIBLE);//判断显示图像增强
            dealWithHaveOtherSettings();
        } else {
            mImageEnhancement.setVisibility(View.GONE);
        }
        // 目标追踪
        initDetectTrackSensitivity();//目标追踪的灵敏度
        // 录像质量
        initVideoQuality();
        // 录像帧率
        initAdFps();
    }

    /**
     * 目标追踪的灵敏度
     */
    private void initDetectTrackSensitivity() {
        mSpSensitivity = mListSensitivity.getExtraSpinner();
        // Without a spinner, no click listener is attached and the sensitivity row cannot be
        // opened.
        if (mSpSensitivity == null) {
            return;
        }
        String[] sensitivity = {FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        // Values 0, 1 and 2 are what setSensitivity receives on save and what getSensitivity is
        // matched against on load.
        Integer[] sensitivityValue = {0, 1, 2};
        mSpSensitivity.initData(sensitivity, sensitivityValue);

        mListSensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListSensitivity.toggleExtraView();
            }
        });
    }

    /**
     * 初始化视频质量
     */
    private void initVideoQuality() {
        mSpAdQuality = mListAdQuality.getExtraSpinner();
        String[] qualityStr = {FunSDK.TS("Poor"), FunSDK.TS("Bad"),
                FunSDK.TS("General"), FunSDK.TS("Good"), FunSDK.TS("Better"),
                FunSDK.TS("Best")};
        // Values 1 to 6 go straight into MainFormat.Video.Quality and are passed to getNetRate to
        // derive the bitrate.
        Integer[] qualityInt = {1, 2, 3, 4, 5, 6};
        mSpAdQuality.initData(qualityStr, qualityInt);
        // Stays disabled until getConfig has device data to show.
        mListAdQuality.setEnable(false);//disable
        mListAdQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListAdQuality.toggleExtraView();
            }
        });
    }

    /**
     * 初始化分辨率
     */
    private void initAdResolution() {
        // Starts with a single entry, the current main resolution, so the row shows a valid value
        // before the capability-based list is built on the first open.
        String[] stringValue = {getResFromIndex(ResolutionInfo.GetIndex(mModel.mSimplifyInfo.MainFormat.Video.Resolution))};
        Integer[] integerValue = {ResolutionInfo.GetIndex(mModel.mSimplifyInfo.MainFormat.Video.Resolution)};
        mSpAdResolution = mListAdResolution.getExtraSpinner();
        mSpAdResolution.initData(stringValue, integerValue);
        mListAdResolution.setRightText((CharSequence) mSpAdResolution.getSelectedKey());
        mListAdResolution.setEnable(true);
        mListAdResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mListAdResolution.isExtraViewShow()) {
                    // The list is rebuilt only when opening, and only if capability data arrived;
                    // otherwise the single-entry list stays. The current frame rate is part of the
                    // input, so a bar at progress 24 asks which resolutions can run at 25 fps
                    // within the remaining encode budget.
                    if (mModel.mEncodeCapabilityInfo != null) {
                        // Only the first hex string of MaxEncodePowerPerChannel is parsed;
                        // GetLastAbility then reduces it using the smallest sub-stream resolution.
                        int encodePower = G.getIntFromHex(mModel.mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]);//编码能力
                        encodePower = mModel.GetLastAbility(encodePower, mMinSubRes);
                        long lFlag = mModel.GetMainResMark();
                        int nCurrMaxFrame = mSbAdFps.getProgress() + 1;
                        int lResFlag = mModel.GetResMark(encodePower, nCurrMaxFrame, lFlag);
                        updateResAdResolution(lResFlag);
                    }
                }
                mListAdResolution.toggleExtraView();
            }
        });
        mSpAdResolution.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, final String string, Integer value) {
                // Picking a resolution caps the frame-rate bar at that resolution's maximum. For
                // example, a max rate of 30 gives setMax(29), whose top position shows 30 f.
                int mainMaxRate = mModel.getMainMaxRate(value);
                mSbAdFps.setMax(mainMaxRate - 1);
                mListAdResolution.setRightText(string);
                // Collapses the list that was open for the pick.
                mListAdResolution.toggleExtraView(true);
            }
        });
    }

    /**
     * 初始化帧率
     */
    private void initAdFps() {
        mSbAdFps = mListAdFps.getExtraSeekbar();
        mSbAdFps.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows progress plus one, the same offset saveConfig adds when writing
                // FPS.
                mListAdFps.setRightText((progress + 1) + FunSDK.TS("f"));
            }
        });
        mListAdFps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListAdFps.toggleExtraView();
            }
        });
    }

    /**
     * 设置编码格式
     */
    private void initAd264Encode() {
        mListAd264Encode.setVisibility(View.VISIBLE);
        mSpAd264Encode = mListAd264Encode.getExtraSpinner();
        // The offered formats depend on two abilities, but the values are fixed (1 H264, 2 H264+,
        // 3 H265X), so a missing option is dropped without renumbering the rest. For example,
        // having only the plus ability gives values {1, 3}.
        if (encodeInfo.getuIntel264Main() && encodeInfo.getuIntel264PlusMain()) {
            Integer[] intEncodes = {1, 2, 3};
            String[] encodesValue = {"H264", "H264+", "H265X"};
            mSpAd264Encode.initData(encodesValue, intEncodes);
        } else if (encodeInfo.getuIntel264PlusMain()) {
            Integer[] intEncodes = {1, 3};
            String[] encodesValue = {"H264", "H265X"};
            mSpAd264Encode.initData(encodesValue, intEncodes);
        } else if (encodeInfo.getuIntel264Main()) {
            Integer[] intEncodes = {1, 2};
            String[] encodesValue = {"H264", "H264+"};
            mSpAd264Encode.initData(encodesValue, intEncodes);
        } else {
            Integer[] intEncodes = {1};
            String[] encodesValue = {"H264"};
            mSpAd264Encode.initData(encodesValue, intEncodes);
        }

        mListAd264Encode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListAd264Encode.toggleExtraView();
            }
        });
        // Having an encoding choice also reveals the other-settings block.
        dealWithHaveOtherSettings();
    }

    /**
     * 默认不可用图像增强（请求数据返回后再设为可用）
     */
    private void initData() {
        // Uses setEnabled rather than the row's setEnable; getConfig turns it back on once data
        // arrives.
        mImageEnhancement.setEnabled(false);
        // Registered under this class name, the same key onDestroy removes.
        mConfigManager = ConfigManager.getInstance(DevAdvancedSettingActivity.this, getClass().getName(), DataCenter.getInstance().getCurDevId(), this);
        getLoadingDlg().show();
        // Touching outside does not dismiss the dialog; the read replies in OnFunSDKResult and
        // onSuccess dismiss it.
        getLoadingDlg().setCanceledOnTouchOutside(false);
        mModel = new DevEncodeSetModel();
        // This parser is reused for every read reply, and each reply replaces what getObj returns.
        mModel.mConfigData = new HandleConfigData<>();
        //获取配置
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Simplify.Encode", 1024, -1, 8000, 0);
        // Runs alongside the chain; its success in onSuccess builds the fisheye mode options and
        // only then reads Camera.FishEye.
        mConfigManager.sendCmd("FishEyePlatform", 1360, HandleConfigData.getSendData("FishEyePlatform", "0x01", null), FishEyePlatformBean.class, false);
    }

    /**
     * 初始化设置内容
     */
    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Each back press closes at most one open drop-down, checked in this order; the
                // screen finishes only when none is open.
                if (mListAdQuality.isExtraViewShow()) {
                    mListAdQuality.toggleExtraView(true);
                } else if (mListAd264Encode.isExtraViewShow()) {
                    mListAd264Encode.toggleExtraView(true);
                } else if (mListAdFps.isExtraViewShow()) {
                    mListAdFps.toggleExtraView(true);
                } else if (mListAdResolution.isExtraViewShow()) {
                    mListAdResolution.toggleExtraView(true);
                } else if (mListSensitivity.isExtraViewShow()) {
                    mListSensitivity.toggleExtraView(true);
                } else {
                    DevAdvancedSettingActivity.this.finish();
                }
            }
        });
        mTitle.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Done collapses every open drop-down, then saves the values currently selected.
                if (mListAdQuality.isExtraViewShow()) {
                    mListAdQuality.toggleExtraView(true);
                }
                if (mListAd264Encode.isExtraViewShow()) {
                    mListAd264Encode.toggleExtraView(true);
                }

                if (mListAdFps.isExtraViewShow()) {
                    mListAdFps.toggleExtraView(true);
                }

                if (mListAdResolution.isExtraViewShow()) {
                    mListAdResolution.toggleExtraView(true);
                }
                if (mListSensitivity.isExtraViewShow()) {
                    mListSensitivity.toggleExtraView(true);
                }
                saveConfig();
            }
        });
        mListWifiConnection.setOnClickListener(this);
        mListDetectTrackSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch between 0 and 1; the new value is read right after to decide
                // what to show.
                mListDetectTrackSwitch.setRightImage(mListDetectTrackSwitch.getRightValue() == 0 ? 1 : 0);
                if (mListDetectTrackSwitch.getRightValue() == 1) {
                    HumanDetectionBean humanDetectionBean = (HumanDetectionBean) mConfigManager.getConfig("Detect.HumanDetection");
                    // When human detection is on, enabling tracking asks for confirmation. Confirm
                    // reveals the sensitivity row; cancel sets the switch back to 0. Nothing
                    // reaches the device until saveConfig.
                    if (humanDetectionBean != null && humanDetectionBean.isEnable()) {
                        XMPromptDlg.onShow(DevAdvancedSettingActivity.this, FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mListSensitivity.setVisibility(View.VISIBLE);
                                        dealWithHaveSettings();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mListDetectTrackSwitch.setRightImage(0);
                                    }
                                }
                        );
                    } else {
                        mListSensitivity.setVisibility(View.VISIBLE);
                        dealWithHaveSettings();
                    }
                } else {
                    mListSensitivity.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initConfigView() {
        // Registers the ad_model spinner with the Secene field of Camera.FishEye. onSuccess later
        // refreshes it through updateConfigView, and saveConfig sends it.
        ConfigView configView = new ConfigView(DevAdvancedSettingActivity.this, R.id.ad_model, "Secene", "Camera.FishEye", CameraFishEyeBean.class);
        mConfigManager.addConfigView(configView);
        // The SystemFunction result decides whether Detect.DetectTrack is read at all.
        // HumanDetection is only cached, to be consulted when tracking is switched on.
        mConfigManager.updateConfig("SystemFunction", -1, SystemFunctionBean.class, false);
        mConfigManager.updateConfig("Detect.HumanDetection", DataCenter.getInstance().getCurChnId(), HumanDetectionBean.class, true);
    }

    /**
     * 显示模式布局
     */
    private void initFishEyeLayout(FishEyePlatformBean platformBean) {
        if (platformBean != null) {
            mFishModeList = platformBean.getParseMask();
            String[] stringFishEye = new String[mFishModeList.size()];
            int[] intFishEye = new int[mFishModeList.size()];
            for (int i = 0; i < mFishModeList.size(); i++) {
                int mask = mFishModeList.get(i);
                // An index without a label leaves its array slot at the default: null text and
                // value 0.
                if (MyConfig.Fish_Mode.length > mask) {
                    stringFishEye[i] = MyConfig.Fish_Mode[mask];
                    intFishEye[i] = mask;
                }
            }
            InitSpinnerText(R.id.ad_model, stringFishEye, intFishEye);
        }
    }

    /**
     * 获取配置
     */
    private void getConfig() {
        try {
            // Only the first Simplify.Encode entry is edited. A null or empty list throws here,
            // and the catch below skips all filling.
            mModel.mSimplifyInfo = mModel.mSimplifyEncodeBean.get(0);
            if (null != mModel.mSimplifyInfo) {
                //设置分辨率项
                initAdResolution();
                mListAd264Encode.setEnable(true);
                mListAdQuality.setEnable(true);
                mImageEnhancement.setEnabled(true);

                // 根据帧率设置滚动条
                mSbAdFps.setEnabled(true);
                // For example, a device FPS of 25 puts the bar at 24.
                mSbAdFps.setProgress(mModel.mSimplifyInfo.MainFormat.Video.FPS - 1);
                mListAdFps.setVisibility(View.VISIBLE);
                mListAdFps.setRightText(mModel.mSimplifyInfo.MainFormat.Video.FPS + FunSDK.TS("f"));

                mSpAdQuality.setValue(mModel.mSimplifyInfo.MainFormat.Video.Quality);
                mListAdQuality.setRightText((CharSequence) mSpAdQuality.getSelectedKey());

                // The smallest sub-stream resolution is computed on the first successful run and
                // reused on every later resolution rebuild.
                if (mMinSubRes == -1) {
                    initMinSubRes();
                }
                // The max is set after the progress, from the resolution the spinner currently
                // holds.
                int curSel = mSpAdResolution.getSelectedValue();
                int mainMaxRate = mModel.getMainMaxRate(curSel);

                //设置最大帧率
                mSbAdFps.setMax(mainMaxRate - 1);
            }

            if (mSmartH264Object != null) {
                // The reply nests its data under the key named by its own Name field.
                JSONObject smartH264Info = mSmartH264Object.getJSONObject(mSmartH264Object.getString("Name"));
                boolean isSmartH264 = smartH264Info.getBoolean("SmartH264");
                // The mapping is inverted: SmartH264 true shows right value 0x00 and false shows
                // 0x01. saveConfig reverses it the same way.
                mImageEnhancement.setRightImage(isSmartH264 ? 0x00 : 0x01);
            }

            if (mSmarth264V2Object != null && encodeInfo != null) {
                JSONObject smartH264Info = mSmarth264V2Object.getJSONObject(mSmarth264V2Object.getString("Name"));
                JSONArray smart264PlusV2 = smartH264Info.getJSONArray("Smart264PlusV2");
                int smartH264V2 = smart264PlusV2.getJSONObject(0).getIntValue("SmartH264Plus");
                JSONArray smart264V2 = smartH264Info.getJSONArray("Smart264V2");
                boolean isSmartH264V2 = smart264V2.getJSONObject(0).getBoolean("SmartH264");
                // H265X (3) is chosen when SmartH264Plus is positive and the plus ability exists.
                // Otherwise H264+ (2) is chosen when SmartH264 is true and the main ability
                // exists, and plain H264 (1) in all other cases. Only the first element of each
                // array is examined.
                if (smartH264V2 > 0 && encodeInfo.getuIntel264PlusMain()) {
                    mSpAd264Encode.setValue(3);//支持264开关，并且能力集设置为大于0
                } else if (isSmartH264V2 && encodeInfo.getuIntel264Main()) {
                    mSpAd264Encode.setValue(2);//支持264开关，并且能力集设置为大于0
                } else {
                    mSpAd264Encode.setValue(1);//默认值
                }
                mListAd264Encode.setRightText((CharSequence) mSpAd264Encode.getSelectedKey());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every supported main resolution bit, collects that resolution's sub-stream bits, and
     * keeps the sub index with the smallest GetResolutionSize. For example, main bits 0 and 2 with
     * sub bits 3 and 5 of sizes 400 and 100 give mMinSubRes 5. The return value is always 0; the
     * result lives in mMinSubRes.
     */
    private int initMinSubRes() {
        long lMainFlag = mModel.GetMainResMark();
        int out_nMinSubResSize = 0;
        // 遍历每个主码流
        for (int i = 0; i < DevEncodeSetModel.N_RESOLUTION_COUNT; i++) {
            // Shift binds tighter than &, so this tests bit i of the main mask.
            if ((1 << i & lMainFlag) != 0) {
                // 找出对应支持的辅码流
                long lTmpSubFlag = mModel.GetSubResMark(i);
                // 遍历辅码流最小值
                for (int j = 0; j < DevEncodeSetModel.N_RESOLUTION_COUNT; j++) {
                    if ((1 << j & lTmpSubFlag) != 0) {
                        // A size of 0 means nothing has been found yet. If no bit matches at all,
                        // mMinSubRes stays -1 and getConfig runs this again on its next call.
                        if (out_nMinSubResSize == 0 || out_nMinSubResSize > mModel.GetResolutionSize(j)) {
                            out_nMinSubResSize = mModel.GetResolutionSize(j);
                            mMinSubRes = j;
                        }
                    }
                }
            }
        }
        return 0;
    }

    private void saveConfig() {
        try {
            // Saving needs the Simplify.Encode entry set by getConfig; without it nothing is sent.
            if (mModel.mSimplifyInfo == null) {
                Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
                return;
            }
            int mainRes = mSpAdResolution.getSelectedValue();
            mModel.mSimplifyInfo.MainFormat.Video.Resolution = ResolutionInfo.GetString(mainRes);
            // Adds one back, undoing the offset used when filling the bar.
            mModel.mSimplifyInfo.MainFormat.Video.FPS = mSbAdFps.getProgress() + 1;
            mModel.mSimplifyInfo.MainFormat.Video.Quality = mSpAdQuality.getSelectedValue();
            mModel.mSimplifyInfo.ExtraFormat.Video.Quality = mModel.mSimplifyInfo.MainFormat.Video.Quality;// SD跟随HD的视频质量
            // The bitrate is recomputed from the chosen resolution and quality instead of keeping
            // the device's value.
            mModel.mSimplifyInfo.MainFormat.Video.BitRate = mModel.getNetRate(mainRes, mSpAdQuality.getSelectedValue());//网络码流

            if (mSmartH264Object != null) {
                // Right value 0x00 saves SmartH264 true and 0x01 saves false, mirroring getConfig.
                int iRServer = mImageEnhancement.getRightValue() == 0x01 ? 0x01 : 0x00;
                JSONObject smartH264Info = mSmartH264Object.getJSONObject(mSmartH264Object.getString("Name"));
                smartH264Info.put("SmartH264", iRServer == 0);
            }

            if (mSmarth264V2Object != null && encodeInfo != null) {
                JSONObject smartH264V2Info = mSmarth264V2Object.getJSONObject(mSmarth264V2Object.getString("Name"));
                int encodeValue = mSpAd264Encode.getSelectedValue();
                // Writes the spinner choice into the first element of each array. Choice 1 sets
                // SmartH264Plus 0 and SmartH264 false, 2 sets 0 and true, and 3 sets 1 and true.
                // Any other value leaves the JSON as read.
                switch (encodeValue) {
                    case 2: {
                        JSONArray smart264PlusV2 = smartH264V2Info.getJSONArray("Smart264PlusV2");
                        smart264PlusV2.getJSONObject(0).put("SmartH264Plus", 0);
                        JSONArray smart264V2 = smartH264V2Info.getJSONArray("Smart264V2");
                        smart264V2.getJSONObject(0).put("SmartH264", true);
                    }
                    break;
                    case 3: {
                        JSONArray smart264V2 = smartH264V2Info.getJSONArray("Smart264PlusV2");
                        smart264V2.getJSONObject(0).put("SmartH264Plus", 1);
                        JSONArray smart264v2 = smartH264V2Info.getJSONArray("Smart264V2");
                        smart264v2.getJSONObject(0).put("SmartH264", true);
                    }
                    break;
                    case 1:
                        JSONArray smart264V2 = smartH264V2Info.getJSONArray("Smart264PlusV2");
                        smart264V2.getJSONObject(0).put("SmartH264Plus", 0);
                        JSONArray smart264v2 = smartH264V2Info.getJSONArray("Smart264V2");
                        smart264v2.getJSONObject(0).put("SmartH264", false);
                        break;
                }
            }

            // checkSubResRate fills a six-slot array. When it returns true, slot 4 is the
            // sub-stream resolution index and slot 5 its frame rate; otherwise the sub-stream
            // keeps its current values.
            int[] subRate = new int[6];
            if (mModel.checkSubResRate(subRate, mainRes)) {
                mModel.mSimplifyInfo.ExtraFormat.Video.Resolution = ResolutionInfo.GetString(subRate[4]);
                mModel.mSimplifyInfo.ExtraFormat.Video.FPS = subRate[5];
            }

            // The dialog is closed by the set replies handled in OnFunSDKResult.
            getLoadingDlg().show();

            // The tracking block is shown after Detect.DetectTrack loads and hidden when
            // SystemFunction lacks support; tracking is saved only while the block is visible.
            if (GetViewVisibility(R.id.ad_detect_track_ll) == View.VISIBLE) {
                Object targetTrackObj = mConfigManager.getConfig("Detect.DetectTrack");
                if (targetTrackObj instanceof DetectTrackBean) {
                    DetectTrackBean detectTrackBean = (DetectTrackBean) targetTrackObj;
                    detectTrackBean.setEnable(mListDetectTrackSwitch.getRightValue());
                    detectTrackBean.setSensitivity(mSpSensitivity.getSelectedValue());
                    mConfigManager.saveConfig("Detect.DetectTrack", -1, false);
                }
            }
            // Saves the fisheye mode selected in the ad_model spinner; a failure is reported in
            // onFailed.
            mConfigManager.saveConfig("Camera.FishEye", -1, true);

            String sendContent = mModel.mConfigData.getSendData(getFullName("Simplify.Encode"), mModel.mSimplifyInfo);

            // This last send starts the save chain, whose replies arrive under the set-reply case
            // in OnFunSDKResult.
            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Simplify.Encode", sendContent, 0, 8000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击
     *
     * @param id
     */
    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.lis_wifi_connection:
                WifiConfigActivity.startActivity(this, XUtils.initSSID(DeviceWifiManager.getInstance(this).getSSID()), DataCenter.getInstance().getCurDevId());
                break;
            case R.id.layoutRoot:
                // 连续快速点击10次显示隐藏功能
                if (System.currentTimeMillis() - preClickTime < 500) {
                    count++;
                } else {
                    if (System.currentTimeMillis() - preClickTime > 2000) {
                        count = 0;
                    }
                    preClickTime = System.currentTimeMillis();
                }
                // The tenth quick tap shows the hidden frame-rate block, restarts the count, and
                // reveals the other-settings area.
                if (count == 10) {
                    mFPS.setVisibility(View.VISIBLE);
                    count = 0;
                    dealWithHaveOtherSettings();
                }
                break;
            case R.id.image_enhancement:
                // Flips between 0x01 and 0x00; the value reaches the device only on Done.
                mImageEnhancement.setRightImage(mImageEnhancement.getRightValue() == 0x01 ? 0x00 : 0x01);
                break;
        }
    }

    /**
     * 返回
     *
     * @param msg 消息
     * @param msgC 消息体
     * @return
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgC) {
        switch (msg.what) {
            // This case handles replies to the DevGetConfigByJson calls, routed by the config name
            // in msgC.str.
            case 5128:
                // Dismissed on every read reply, even when that reply goes on to request the next
                // config.
                getLoadingDlg().dismiss();
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgC.str, true);
                } else {
                    if (msgC.pData != null) {
                        if ("Simplify.Encode".equals(msgC.str)) {
                            // A failed parse stops the chain here with a toast, so the controls
                            // are never filled.
                            if (mModel.mConfigData.getDataObj(G.ToString(msgC.pData), SimplifyEncodeBean.class)) {
                                mModel.mSimplifyEncodeBean = (List<SimplifyEncodeBean>) mModel.mConfigData.getObj();
                                //获取分辨率相关能力集
                                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "EncodeCapability", 1024, -1, 8000, 0);
                            } else {
                                getLoadingDlg().dismiss();
                                Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            }
                        } else if ("EncodeCapability".equals(msgC.str)) {
                            if (mModel.mConfigData.getDataObj(G.ToString(msgC.pData), EncodeCapabilityBean.class)) {
                                mModel.mEncodeCapabilityInfo = (EncodeCapabilityBean) mModel.mConfigData.getObj();
                                //获取设备信息
                                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 8000, 0);
                            } else {
                                getLoadingDlg().dismiss();
                                Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            }
                        } else if ("NetWork.NetCommon".equals(msgC.str)) {
                            // Only stored in the model; this reply does not continue the chain.
                            if (mModel.mConfigData.getDataObj(G.ToString(msgC.pData), NetCommon.class)) {
                                mModel.mNetCommon = (NetCommon) mModel.mConfigData.getObj();
                            } else {
                                getLoadingDlg().dismiss();
                                Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            }
                        } else if ("SystemInfo".equals(msgC.str)) {
                            if (mModel.mConfigData.getDataObj(G.ToString(msgC.pData), SystemInfoBean.class)) {
                                mModel.mSystemInfoBean = (SystemInfoBean) mModel.mConfigData.getObj();
                                //判断是否支持图像增强字段，0不支持，1支持（图像增强，H264旧增强）
                                if (FunSDK.GetDevAbility(GetCurDevId(), "EncodeFunction/SmartH264V2") > 0) {
                                    FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.SmartH264V2", 4 * 1024, 0, 8000, 0);
                                } else if (FunSDK.GetDevAbility(GetCurDevId(), "EncodeFunction/SmartH264") > 0) {
                                    FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.SmartH264", 4 * 1024, 0, 8000, 0);
                                } else {
                                    getConfig();
                                    getLoadingDlg().dismiss();
                                }
                            } else {
                                getLoadingDlg().dismiss();
                                Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            }
                        } else if ("AVEnc.SmartH264V2".equals(msgC.str)) {
                            mSmarth264V2Object = JSON.parseObject(G.ToString(msgC.pData));
                            // The V2 path needs the Encode264ability answer before filling. Its
                            // success lands in onSuccess; its failure lands in onFailed, which
                            // falls back to reading AVEnc.SmartH264.
                            mConfigManager.sendCmd("Encode264ability", 1360, HandleConfigData.getSendData("Encode264ability", "0x01", null), Encode264AbilityBean.class, false);
                        } else if ("AVEnc.SmartH264".equals(msgC.str)) {
                            mSmartH264Object = JSON.parseObject(G.ToString(msgC.pData));
                            getConfig();
                            getLoadingDlg().dismiss();
                        }
                    } else {
                        // A successful reply with no payload closes the screen.
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                        DevAdvancedSettingActivity.this.finish();
                    }
                }
                break;
            // This case handles replies to the DevSetConfigByJson calls.
            case 5129:
                // For this result code the screen shows the Configure_success_reboot text and
                // closes, instead of reporting an error.
                if (msg.arg1 == -11401) {
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (msg.arg1 < 0) {
                    getLoadingDlg().dismiss();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgC.str, true);
                } else {
                    if ("Simplify.Encode".equals(msgC.str)) {
                        // 图像增强和编码格式同时支持保存数据
                        if (mSmarth264V2Object != null && encodeInfo != null) {
                            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "AVEnc.SmartH264V2", mSmarth264V2Object.toJSONString(), 0, 8000, 0);
                        }
                        //保存图像增强
                        else if (mSmartH264Object != null) {
                            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "AVEnc.SmartH264", mSmartH264Object.toJSONString(), 0, 8000, 0);
                        } else {
                            getLoadingDlg().dismiss();
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if ("NetWork.NetCommon".equals(msgC.str)) {
                        // The NetCommon save reports success but keeps the screen open.
                        getLoadingDlg().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    } else if ("AVEnc.SmartH264".equals(msgC.str)) {
                        getLoadingDlg().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        finish();
                    } else if ("AVEnc.SmartH264V2".equals(msgC.str)) {
                        getLoadingDlg().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * 获取分辨率
     *
     * @param res 分辨率数据
     * @return
     */
    private String getResFromIndex(int res) {
        // Indexes outside 0 to 20 get an empty label instead of reading past s_res_str_0.
        if (res >= 0 && res <= 20) {
            return DevEncodeSetModel.s_res_str_0[res];
        }
        return "";
    }

    /**
     * 显示分辨率
     *
     * @param lResFlag
     */
    private void updateResAdResolution(int lResFlag) {
        // Makes two passes over bits 0 to 20: the first sizes the arrays, the second fills them in
        // ascending index order. For example, mask 0b101 gives entries for indexes 0 and 2.
        int selectCount = 0;
        for (int i = 0; i <= 20; ++i) {
            if (0 != (1 << i & lResFlag)) {
                selectCount++;
            }
        }
        String[] stringValue = new String[selectCount];
        Integer[] integerValue = new Integer[selectCount];
        int count = 0;
        for (int i = 0; i <= 20; ++i) {
            if (0 != (1 << i & lResFlag)) {
                stringValue[count] = getResFromIndex(i);
                integerValue[count] = i;
                count += 1;
            }
        }
        // The old selection is read before initData replaces the list and restored afterwards, so
        // the row keeps its value when that resolution is still offered.
        int curSel = mSpAdResolution.getSelectedValue();
        mSpAdResolution.initData(stringValue, integerValue);
        mSpAdResolution.setValue(curSel);
        mListAdResolution.setRightText((CharSequence) mSpAdResolution.getSelectedKey());
    }


    /**
     * 切换模式及编码能力接口失败回调
     *
     * @param jsonName   接口名称
     * @param resultCode 返回响应结果
     */
    @Override
    public void onFailed(String jsonName, int resultCode) {
        System.out.println("println---------->>>>onFailed 111 jsonName: " + jsonName + "  configType: " + resultCode);
        // A fisheye failure shows a toast only for result code 1.
        if ("Camera.FishEye".equals(jsonName)) {
            if (resultCode == 1) {
                Toast.makeText(this, FunSDK.TS("Switch_Model_F"), Toast.LENGTH_LONG).show();
            }
        } else if ("Encode264ability".equals(jsonName)) {
            // encodeInfo stays null on this path, so getConfig skips the V2 values and the
            // AVEnc.SmartH264 reply ends the load.
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.SmartH264", 4 * 1024, 0, 8000, 0);
        }
    }

    @Override
    public void onSuccess(String jsonName, int resultCode) {
        // The spinner options are built here first, and only then is the current Camera.FishEye
        // mode requested to select among them.
        if ("FishEyePlatform".equals(jsonName)) {
            FishEyePlatformBean fishEyePlatformBean = (FishEyePlatformBean) mConfigManager.getConfig(jsonName);
            initFishEyeLayout(fishEyePlatformBean);
            mConfigManager.updateConfigView("Camera.FishEye", -1, CameraFishEyeBean.class, true);
        } else if ("Camera.FishEye".equals(jsonName)) {
            CameraFishEyeBean fishEyeInfo = (CameraFishEyeBean) mConfigManager.getConfig("Camera.FishEye");
            // The model style row is shown only when fisheye data exists, the device type is not
            // 10, Secene is 10 or 12, and the stored is_fish_hw flag for this device is true.
            if (fishEyeInfo != null && DataCenter.getInstance().getCurDevType() != 10 &&
                    (fishEyeInfo.Secene == 10 || fishEyeInfo.Secene == 12)) {
                boolean isFishHw = SPUtil.getInstance(this).getSettingParam("is_fish_hw" + GetCurDevId(), false);
                if (isFishHw) { // SPUtil存值为true
                    findViewById(R.id.ll_model_style).setVisibility(View.VISIBLE);
                    dealWithHaveOtherSettings();
                }
            }
        } else if (StringUtils.contrast("SystemFunction", jsonName)) {
            SystemFunctionBean systemFunctionBean = (SystemFunctionBean) mConfigManager.getConfig(jsonName);
            if (systemFunctionBean != null) {
                // 目标追踪
                if (systemFunctionBean.OtherFunction.SupportDetectTrack) {
                    mConfigManager.updateConfig("Detect.DetectTrack", -1, DetectTrackBean.class, true);
                } else {
                    SetViewVisibility(R.id.ad_detect_track_ll, View.GONE);
                }
            }
        } else if (StringUtils.contrast("Detect.DetectTrack", jsonName)) {
            Object targetTrackObj = mConfigManager.getConfig(jsonName);
            // Fills the switch and sensitivity from the device; the sensitivity row is visible
            // only when tracking is enabled (value 1).
            if (targetTrackObj != null && targetTrackObj instanceof DetectTrackBean) {
                DetectTrackBean detectTrackBean = (DetectTrackBean) targetTrackObj;
                SetViewVisibility(R.id.ad_detect_track_ll, View.VISIBLE);
                mListDetectTrackSwitch.setRightImage(detectTrackBean.getEnable());
                mSpSensitivity.setValue(detectTrackBean.getSensitivity());
                mListSensitivity.setRightText((CharSequence) mSpSensitivity.getSelectedKey());
                mListSensitivity.setVisibility(detectTrackBean.getEnable() == 1 ? View.VISIBLE : View.GONE);
                dealWithHaveSettings();
            }
        } else if ("Encode264ability".equals(jsonName)) {
            encodeInfo = (Encode264AbilityBean) mConfigManager.getConfig("Encode264ability");
            // A null result returns before getConfig, so the controls stay unfilled.
            if (encodeInfo == null) {
                return;
            }
            // The format spinner must be filled before getConfig selects a value in it.
            initAd264Encode();
            getConfig();
            getLoadingDlg().dismiss();
        }
    }


    @Override
    public void onDestroy() {
        // Removes the fisheye config and this screen's listener, using the same key that was
        // passed to ConfigManager.getInstance.
        mConfigManager.removeConfig("Camera.FishEye");
        mConfigManager.removeListener(getClass().getName());
        super.onDestroy();
    }

    /**
     * 显示顶部右边完成
     */
    private void dealWithHaveSettings() {
        // Reveals the settings scroll area, hides the no-more-settings text and shows the finish
        // title; it is called whenever an optional feature turns out to be present.
        SetViewVisibility(R.id.sv_advanced, View.VISIBLE);
        SetViewVisibility(R.id.tv_have_no_more_settings, View.GONE);
        mTitle.setRightTitleText(FunSDK.TS("finish"));
    }

    /**
     * 其它设置显示
     */
    private void dealWithHaveOtherSettings() {
        // Also reveals the other-settings block before running the shared steps.
        SetViewVisibility(R.id.rl_other_setting, View.VISIBLE);
        dealWithHaveSettings();
    }

}
