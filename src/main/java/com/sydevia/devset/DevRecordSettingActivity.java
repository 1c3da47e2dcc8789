/*
 * Shows and edits a device's recording settings: the record switch, audio, image quality and clip
 * length. MyOnCreate builds the views, then asks the device for the "Simplify.Encode" config. Its
 * reply in OnFunSDKResult triggers a request for the "Record" config, and that reply fills the
 * controls through getConfig. On save, saveConfig writes the control values back into the beans
 * held by mModel. It sends "Record" first; only after that succeeds does it send
 * "Simplify.Encode", and a successful second save closes the screen.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.model.DevEncodeSetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备录像配置
 */
public class DevRecordSettingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Its right value is 1 when recording is on and 0 when off, and that value also drives the
     * visibility of mLayoutRecord.
     */
    private ListSelectItem mListRecordSwitch;// 录像开关
    private ListSelectItem mListAudio;// 音频
    private XTitleBar mTitleBar;//标题栏
    private ListSelectItem mListAdVideoClip;// 视频片段
    /**
     * Holds the recording options, shown only while mListRecordSwitch's right value is 1.
     */
    private ViewGroup mLayoutRecord;
    /**
     * Progress is the clip length minus 5 minutes, so progress 0 to 115 covers 5 to 120 minutes.
     */
    private SeekBar mSbAdVideoClip;
    private ListSelectItem mListAdQuality;// 图像质量
    /**
     * Maps the translated labels Poor to Best onto the device quality values 1 to 6.
     */
    private ExtraSpinner<Integer> mExtraAdQuality;

    /**
     * Holds the parsed beans, the first entry picked from each, and the HandleConfigData used both
     * to parse replies and to build outgoing JSON; it is created in initData before any request is
     * sent.
     */
    private DevEncodeSetModel mModel;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData disables list items that initView
        // looks up.
        setContentView(R.layout.devset_record);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mListRecordSwitch = (ListSelectItem) findViewById(R.id.ad_record_switch);
        mListAudio = (ListSelectItem) findViewById(R.id.ad_video_audio);
        mTitleBar = (XTitleBar) findViewById(R.id.record_set_title);
        mListAdVideoClip = (ListSelectItem) findViewById(R.id.lis_ad_video_clip);
        mLayoutRecord = (ViewGroup) findViewById(R.id.ll_record_config);
        mListAdQuality = (ListSelectItem) findViewById(R.id.lis_ad_quality);

        //初始化视频片段配置
        initVideoClip();
        //设置视频质量选中项
        initVideoQuality();
    }

    private void initData() {
        // The get-config reply branch dismisses this dialog again.
        getLoadingDlg().show();

        getLoadingDlg().setCanceledOnTouchOutside(false);

        mListRecordSwitch.setEnable(false);
        mListAudio.setEnable(false);

        //数据对象初始化
        mModel = new DevEncodeSetModel();
        // The encode config is requested with channel -1, while the record config is later
        // requested for the current channel.
        mModel.mConfigData = new HandleConfigData();

        // 获取编码配置
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Simplify.Encode", 1024,
                -1, 8 * 1000, 0);
    }

    private void initListener() {
        //保存按钮
        mTitleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            // Any open extra panel is collapsed first, then the values are saved.
            @Override
            public void onRightClick() {
                //收起展开的视图
                if (mListAdVideoClip.isExtraViewShow())
                    mListAdVideoClip.toggleExtraView(true);
                if (mListAdQuality.isExtraViewShow())
                    mListAdQuality.toggleExtraView(true);
                //保存配置
                saveConfig();
            }
        });
        //返回按钮
        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Each back press closes at most one open panel; only with none open does it leave
                // the screen.
                if (mListAdVideoClip.isExtraViewShow()) {
                    mListAdVideoClip.toggleExtraView(true);
                } else if (mListAdQuality.isExtraViewShow()) {
                    mListAdQuality.toggleExtraView(true);
                } else {
                    finish();
                }
            }
        });
        //视频片段
        mListAdVideoClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListAdVideoClip.toggleExtraView();
            }
        });
        //录像开关
        mListRecordSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1, then shows or hides the recording options to match the
                // new value.
                mListRecordSwitch.setRightImage(mListRecordSwitch.getRightValue() == 0 ? 1 : 0);
                mLayoutRecord.setVisibility(mListRecordSwitch.getRightValue() == 1 ? View.VISIBLE : View.GONE);
            }
        });
        //声音
        mListAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListAudio.setRightImage(mListAudio.getRightValue() == 0 ? 1 : 0);
            }
        });
    }

    /**
     * 初始化视频片段配置
     */
    private void initVideoClip() {
        // 默认禁用
        mListAdVideoClip.setEnable(false);
        mSbAdVideoClip = mListAdVideoClip.getExtraSeekbar();
        // Clip lengths run from 5 to 120 minutes, and the 5-minute offset is subtracted here and
        // added back when reading progress.
        mSbAdVideoClip.setMax(120 - 5);
        mSbAdVideoClip.setOnSeekBarChangeListener(this);
    }

    /**
     * 初始化视频质量配置
     */
    private void initVideoQuality() {
        mExtraAdQuality = mListAdQuality.getExtraSpinner();
        String[] videoQuality = new String[]{
                FunSDK.TS("Poor"),
                FunSDK.TS("Bad"),
                FunSDK.TS("General"),
                FunSDK.TS("Good"),
                FunSDK.TS("Better"),
                FunSDK.TS("Best")
        };
        // Quality values are matched by position to the labels above.
        Integer[] videoQualityValue = new Integer[]{1, 2, 3, 4, 5, 6};
        // 设置值
        mExtraAdQuality.initData(videoQuality, videoQualityValue);
        // 默认不可用
        mListAdQuality.setEnable(false);
        // 点击监听
        mListAdQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListAdQuality.toggleExtraView();
            }
        });
    }

    /**
     * 获取配置参数
     */
    private void getConfig() {
        if (mModel == null)
            return;
        // Only the first encode entry is used, and its audio and quality controls are enabled only
        // when that entry has a MainFormat.
        if (mModel.mSimplifyEncodeBean != null) {
            // 获取视频质量配置数据
            mModel.mSimplifyInfo = mModel.mSimplifyEncodeBean.get(0);
            if (mModel.mSimplifyInfo != null && mModel.mSimplifyInfo.MainFormat != null) {
                // 视频质量
                if (mModel.mSimplifyInfo.MainFormat.Video != null) {
                    int videoQuality = mModel.mSimplifyInfo.MainFormat.Video.Quality;
                    mExtraAdQuality.setValue(videoQuality);
                }
                // Shows the label of whatever spinner entry is now selected, which follows the
                // device quality when one was read.
                mListAdQuality.setRightText((String) mExtraAdQuality.getSelectedKey());
                // 声音使能
                mListAudio.setRightImage(mModel.mSimplifyInfo.MainFormat.AudioEnable ? 1 : 0);
                // 视频质量
                mListAdQuality.setEnable(true);
                //设置可用
                mListAudio.setEnable(true);
            }
        }

        if (mModel.mRecordParamBean != null) {
            mModel.mRecordInfo = mModel.mRecordParamBean.get(0);
            if (mModel.mRecordInfo != null) {
                // In "ConfigRecord" mode the switch is on only when the first mask value reads as
                // 7. "ManualRecord" always counts as on, and any other mode counts as off.
                if (mModel.mRecordInfo.RecordMode.equals("ConfigRecord")) {
                    if (mModel.mRecordInfo.Mask != null) {
                        // 录像开关
                        boolean isOpenRecordSwitch = G.getIntFromHex(mModel.mRecordInfo.Mask[0][0]) == 7;
                        mListRecordSwitch.setRightImage(isOpenRecordSwitch ? 1 : 0);
                        mLayoutRecord.setVisibility(isOpenRecordSwitch ? View.VISIBLE : View.GONE);
                    }
                } else if (mModel.mRecordInfo.RecordMode.equals("ManualRecord")) {
                    mListRecordSwitch.setRightImage(1);
                    mLayoutRecord.setVisibility(View.VISIBLE);
                } else {
                    mListRecordSwitch.setRightImage(0);
                    mLayoutRecord.setVisibility(View.GONE);
                }
                // 录像开关 默认可用
                mListRecordSwitch.setEnable(true);
                // 视频片段 默认可用
                mListAdVideoClip.setEnable(true);
                // The device's PacketLength is turned into seek bar progress, for example 60
                // minutes gives progress 55.
                mSbAdVideoClip.setProgress(mModel.mRecordInfo.PacketLength - 5);
                mListAdVideoClip.setRightText(mModel.mRecordInfo.PacketLength + FunSDK.TS("sMin"));
            }
        }
    }

    /**
     * 保存配置参数
     */
    private void saveConfig() {
        // 更新部分数据
        if (mModel.mSimplifyInfo != null) {
            if (mModel.mSimplifyInfo.MainFormat != null) {
                // 声音使能
                mModel.mSimplifyInfo.MainFormat.AudioEnable = mListAudio.getRightValue() == 1;
                // 视频质量
                if (mModel.mSimplifyInfo.MainFormat.Video != null)
                    mModel.mSimplifyInfo.MainFormat.Video.Quality = mExtraAdQuality.getSelectedValue();
            }
            if (mModel.mSimplifyInfo.ExtraFormat != null) {
                // 声音使能
                mModel.mSimplifyInfo.ExtraFormat.AudioEnable = mListAudio.getRightValue() == 1;
                // 视频质量
                if (mModel.mSimplifyInfo.ExtraFormat.Video != null)
                    mModel.mSimplifyInfo.ExtraFormat.Video.Quality = mExtraAdQuality.getSelectedValue();
            }
        }

        // 更新录像配置数据
        if (mModel.mRecordInfo != null) {
            // 获取录像开关开启情况
            int isOpenRecordSwitch = mListRecordSwitch.getRightValue();
            // 将原始模式改为配置模式
            if (mModel.mRecordInfo.RecordMode != null) {
                // Any existing mode, including manual, is replaced with config mode, so the switch
                // state is carried only by the masks written below.
                mModel.mRecordInfo.RecordMode = "ConfigRecord";
            }
            // 参数转换
            for (int i = 0; i < 7; i++) {
                // For each of the 7 rows, the first mask becomes 7 when the switch is on and 6
                // when off, and the first time section is set to cover the whole day.
                if (mModel.mRecordInfo.Mask != null)
                    mModel.mRecordInfo.Mask[i][0] = G.getHexFromInt(isOpenRecordSwitch == 1 ? 7 : 6);
                if (mModel.mRecordInfo.TimeSection != null)
                    mModel.mRecordInfo.TimeSection[i][0] = "1 00:00:00-24:00:00";
            }
            // 获取视频片段
            mModel.mRecordInfo.PacketLength = mSbAdVideoClip.getProgress() + 5;

            // 保存配置
            getLoadingDlg().show();
            // Only the record config is sent here; the encode config follows from OnFunSDKResult
            // once this save succeeds, so a failure here stops the chain.
            String strData = mModel.mConfigData.getSendData(getFullName("Record"), mModel.mRecordInfo);
            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Record",
                    strData, GetCurChnId(), 8 * 1000, 0);
        } else {
            // 保存配置
            if (mModel.mSimplifyInfo != null) {
                // With no record config loaded, the encode config is saved on its own on channel
                // 0.
                String strData = mModel.mConfigData.getSendData(getFullName("Simplify.Encode"), mModel.mSimplifyInfo);
                FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Simplify.Encode",
                        strData, 0, 8 * 1000, 0);
            } else {
                // Neither config was loaded, so there is nothing to send and the screen closes.
                Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * 选择改变
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 未改变
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void OnClicked(int vId) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the clip seek bar updates the label, showing progress plus 5, for example 55
        // becomes 60 followed by the minute suffix.
        if (mSbAdVideoClip == seekBar) {
            mListAdVideoClip.setRightText((progress + 5) + FunSDK.TS("sMin"));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {
            // 获取配置返回
            case 5128:
                getLoadingDlg().dismiss();
                // Whether the encode fetch fails, parses or not, the record config is requested
                // next, so the switch and clip controls can still load.
                if ("Simplify.Encode".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        if (msgContent.pData != null) {
                            if (mModel.mConfigData.getDataObj(G.ToString(msgContent.pData), SimplifyEncodeBean.class)) {
                                // Making the audio and quality items visible does not enable them;
                                // getConfig does that.
                                mModel.mSimplifyEncodeBean = (List) mModel.mConfigData.getObj();
                                if (mModel.mSimplifyEncodeBean != null) {
                                    mListAudio.setVisibility(View.VISIBLE);
                                    mListAdQuality.setVisibility(View.VISIBLE);
                                }
                            } else {
                                getLoadingDlg().dismiss();
                                Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // 获取录像配置
                    FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Record", 1024,
                            GetCurChnId(), 8 * 1000, 0);
                } else if ("Record".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        if (msgContent.pData != null) {
                            if (mModel.mConfigData.getDataObj(G.ToString(msgContent.pData), RecordParamBean.class)) {
                                // A reply holding a single object is wrapped in a one-item list,
                                // so getConfig can always read entry 0.
                                if (mModel.mConfigData.getObj() instanceof List) {
                                    mModel.mRecordParamBean = (List) mModel.mConfigData.getObj();
                                } else {
                                    if (mModel.mRecordParamBean == null)
                                        mModel.mRecordParamBean = new ArrayList<>();
                                    else
                                        mModel.mRecordParamBean.clear();
                                    mModel.mRecordParamBean.add(((RecordParamBean) mModel.mConfigData.getObj()));
                                }
                                if (mModel.mRecordParamBean != null) {
                                    mListRecordSwitch.setVisibility(View.VISIBLE);
                                }
                                // The controls are filled only after both replies, because the
                                // record reply always comes after the encode reply.
                                getConfig();
                            } else {
                                getLoadingDlg().dismiss();
                                Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;

            // 设置配置返回
            case 5129:
                //设置完可能是重启回调
                if (msg.arg1 == -11401) {
                    // This arg1 value is handled before the general negative-error branch, so it
                    // closes the screen with the reboot message instead of showing an error.
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }
                if (msg.arg1 < 0) {
                    // 提示错误
                    getLoadingDlg().dismiss();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // A successful record save chains into the encode save, which reads
                    // mSimplifyInfo as saveConfig left it.
                    if (StringUtils.contrast("Record", msgContent.str)) {
                        String strData = mModel.mConfigData.getSendData(getFullName("Simplify.Encode"), mModel.mSimplifyInfo);
                        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Simplify.Encode",
                                strData, 0, 8 * 1000, 0);
                    } else if (StringUtils.contrast("Simplify.Encode", msgContent.str)) {
                        // 提示保存成功
                        getLoadingDlg().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
        }
        // Every message returns 0, whether or not it was handled.
        return 0;
    }

}
