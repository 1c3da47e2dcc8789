/*
 * Shows and edits a device's basic settings: name with an on-screen title, sleep time, indicator
 * lamp, language, double-light mode, turn speed, horn and mic volume, mirror and flip, and PTZ
 * direction inversion. Almost every row starts hidden or disabled. After createWeakResult asks the
 * presenter for channel 0's config, the presenter's View callbacks reveal and fill each supported
 * row. Row clicks toggle values and set hasModified, which makes back press ask before leaving.
 * The title bar's right button runs saveConfig, which writes the local preference values and hands
 * the rest to presenter.saveConfig. onSaveSuccess then posts an event and closes the page.
 */
package com.sydevia.devset.idr.basicset;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.idr.MVPBaseActivity;
import com.sydevia.dialog.ModifyNameDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.DeviceTypeUtil;
import com.sydevia.widget.SpinnerSelectItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the contract's View, which the presenter fills, and as the name dialog's listener, so
 * renamed text comes back through onSetDevName.
 */
public class BasicSetActivity extends MVPBaseActivity<BasicSetContract.Presenter> implements BasicSetContract.View, ModifyNameDlg.OnSetDevNameListener {
    /* ----------------------------- Var ----------------------------- */
    private boolean hasModified = false; // 是否有修改
    /*        UI      */
    private ModifyNameDlg mModifyDlg; //名称对话框
    private ListSelectItem lsiSetName, lsiTalkMode, lsiLamp; // 设置名称, 读对讲模式, 指示灯
    private SpinnerSelectItem ssiSleepTime,  // 休眠时间
            ssiLanguage; //语言
    // 4g led双光灯开关
    private ListSelectItem listDoubleLightSwitch;
    /**
     * Set only in initDoubleLightSwitch, when the device reports a double-light value; otherwise
     * it stays null, and saveConfig then sends 0.
     */
    private ExtraSpinner<Integer> spDoubleLightSwitch;
    // 设置转向速度
    private ListSelectItem mListSpeedTurnRound;
    /**
     * Raw type. It is created only in initSpeedTurnRound, which also makes its row visible, so
     * saveConfig reads it only behind that visibility check.
     */
    private ExtraSpinner mExSpSpeedTurnRound;
    //喇叭音量
    private ListSelectItem mListHorn;
    //音频音量
    private ListSelectItem mListMic;
    //镜像 翻转
    private ListSelectItem mListMirror, mListFlip;

    // 镜像 PTZ，上下反转
    private ListSelectItem mListPtzLeft, mListPtzUp;

    //OSD组件
    private TextView mTvOSD;
    /**
     * Inner spinner of the sleep-time row; initData fills its entries and initView attaches the
     * touch and selection listeners.
     */
    private Spinner sleepTimeSpinner; // 睡眠时间spinner
    /*        DATA      */
    private boolean isSpinnerTouched = false, mIsPtzLeft = false, mIsPtzUp = false; // spinner是否touch, PTZ左右/上下反转
    /**
     * isSpinnerTouched turns true on the first touch-down and is never reset, so programmatic
     * selections made before any touch (onUpdateSleepTime) raise no prompt; sleepTimePos is the
     * position saved at that touch and restored if the never-sleep prompt is cancelled.
     */
    private int sleepTimePos; // 睡眠时间spinner的位置备份
    /* #################################### Override ##################################### */

    @Override
    protected void initActivity() {
        super.initActivity();
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which fills sleepTimeSpinner.
        setContentView(R.layout.idrset_basic_set_act);
        initView();
        initData();
    }

    /**
     * init view
     */
    private void initView() {
        XTitleBar xTitleBar = findViewById(R.id.dev_set_title); // title
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                onBackPressed();
            }
        });
        xTitleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveConfig();
            }
        });
        mTvOSD = findViewById(R.id.osd_tv); //OSD
        lsiSetName = findViewById(R.id.basic_set_name); // 名称设置
        ssiSleepTime = findViewById(R.id.basic_sleep_time); // 休眠时间
        sleepTimeSpinner = ssiSleepTime.getSpinner();
        lsiTalkMode = findViewById(R.id.basic_talk_mode); // 对讲模式
        lsiLamp = findViewById(R.id.basic_open_lamp); // 开关指示灯
        ssiLanguage = findViewById(R.id.device_language); // 设备语言
        // 默认禁用
        lsiSetName.setEnabled(false); // 禁用
        ssiSleepTime.setEnabled(false);

        // 不显示对讲模式
        lsiTalkMode.setEnabled(false);
        if (IdrDefine.isDoor(DataCenter.getInstance().getCurDevType())) {
            lsiTalkMode.setVisibility(View.GONE);
        } else {
            lsiTalkMode.setVisibility(View.GONE);
        }

        lsiSetName.setOnClickListener(this);
        lsiTalkMode.setOnClickListener(this);
        // 名称修改右按钮
        lsiSetName.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
            @Override
            public void onClick(ListSelectItem listSelectItem, View view) {
                // The right icon forwards to performClick, so tapping it takes the same path as
                // tapping the whole row.
                listSelectItem.performClick(); // 和点整个条目一样的响应
            }
        });

        // 对讲模式右按钮 处理
        lsiTalkMode.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
            @Override
            public void onClick(ListSelectItem listSelectItem, View view) {
                listSelectItem.performClick();
            }
        });

        // The touch listener records the position before the user picks; the selection listener
        // uses it to roll back a cancelled never-sleep choice.
        sleepTimeSpinner.setOnItemSelectedListener(onSpinnerSelected);
        sleepTimeSpinner.setOnTouchListener(onSpinnerTouched);

        // 双光灯类型选择
        listDoubleLightSwitch = findViewById(R.id.lsi_double_light_switch);
        //直播界面转向速度
        mListSpeedTurnRound = findViewById(R.id.lsi_speed_turn_round);
        //喇叭音量
        mListHorn = findViewById(R.id.set_dev_audio_volume);
        //音频音量
        mListMic = findViewById(R.id.set_dev_mic_volume);
        // Clicking the horn or mic row expands or collapses its seek bar in OnClicked.
        mListHorn.setOnClickListener(this);
        mListMic.setOnClickListener(this);

        //镜像 翻转
        mListMirror = findViewById(R.id.set_flip_lr);
        mListFlip = findViewById(R.id.set_flip_ud);
        mListMirror.setOnClickListener(this);
        mListFlip.setOnClickListener(this);

        // 镜像 PTZ，上下反转
        mListPtzLeft = findViewById(R.id.set_ptz_left);
        mListPtzUp = findViewById(R.id.set_ptz_up);
        mListPtzLeft.setOnClickListener(this);
        mListPtzUp.setOnClickListener(this);

    }


    /**
     * 初始化部分数据
     */
    private void initData() {
        // The device type 285409282 gets a third entry, never sleep, paired with the value -2;
        // other types offer only 15 and 30 seconds. Positions 0, 1 and 2 line up with 15, 30 and
        // -2, which onUpdateSleepTime relies on when mapping back.
        if (DataCenter.getInstance().getDeviceType(GetCurDevId()) == 285409282) {
            String[] array = {"15" + FunSDK.TS("s"), "30" + FunSDK.TS("s"), FunSDK.TS("Never_sleep")};
            int[] sleepTime = {15, 30, -2};
            InitSpinnerText(sleepTimeSpinner, array, sleepTime);
        } else {
            String[] array = new String[]{"15" + FunSDK.TS("s"), "30" + FunSDK.TS("s")};
            int[] sleepTime = new int[]{15, 30};
            InitSpinnerText(sleepTimeSpinner, array, sleepTime);
        }
        // Keys get the device id appended, so each device keeps its own flags, default false;
        // initPtzControl shows them and saveConfig writes the same keys.
        mIsPtzLeft = SPUtil.getInstance(getBaseContext()).getSettingParam("ptz_is_control_left" + GetCurDevId(), false);
        mIsPtzUp = SPUtil.getInstance(getBaseContext()).getSettingParam("ptz_is_control_up" + GetCurDevId(), false);
    }

    @Override
    protected void createWeakResult(boolean isOk) {
        // isOk is not checked. Talk mode is enabled and set from the locally stored value, then
        // the device config is requested; the answers arrive through the View callbacks below.
        lsiTalkMode.setEnabled(true); // 读取后开放使用
        lsiTalkMode.setRightImage(IdrDefine.getTalkMode(this, GetCurDevId()) ? 1 : 0); // 对讲
        //获取设备参数
        presenter.getConfig(GetCurDevId(), 0);
    }

    /**
     * 保存
     */
    private void saveConfig() {
        // Open drop-downs and seek bars are collapsed first. If the mic panel was open, the method
        // stops after collapsing it, so a second tap is needed to save.
        if (mListSpeedTurnRound.isExtraViewShow()) { // 隐藏
            mListSpeedTurnRound.toggleExtraView(true);
        }
        if (mListHorn.isExtraViewShow()) {
            mListHorn.toggleExtraView(true);
        }
        if (mListMic.isExtraViewShow()) {
            mListMic.toggleExtraView(true);
            return;
        }

        // Turn speed is kept only in local preferences, per device, and only when
        // initSpeedTurnRound has shown the row.
        if (mListSpeedTurnRound.getVisibility() == View.VISIBLE) {
            SPUtil.getInstance(getApplicationContext()).setSettingParam("turn_around_speed" + GetCurDevId(), (int) mExSpSpeedTurnRound.getSelectedValue());
        }

        // Both PTZ flags are gated on the up row alone, because initPtzControl always shows or
        // hides the two rows together.
        if (mListPtzUp.getVisibility() == View.VISIBLE) {
            SPUtil.getInstance(getBaseContext()).setSettingParam("ptz_is_control_up" + GetCurDevId(), mListPtzUp.getRightValue() == 1 ? true : false);
            SPUtil.getInstance(getBaseContext()).setSettingParam("ptz_is_control_left" + GetCurDevId(), mListPtzLeft.getRightValue() == 1 ? true : false);
        }

        // nLan holds the sleep-time spinner's value and fills the presenter's sleepTime slot.
        int nLan = GetIntValue(sleepTimeSpinner); // 休眠时间
        // Lamp state is sent only when onUpdateLampSwitch has revealed the row; otherwise 0 goes
        // out.
        int nLampSwitch = lsiLamp.getVisibility() == View.VISIBLE ? lsiLamp.getRightValue() : 0;

        // Null when no pixels come back for the OSD view; it is passed on to the presenter as is.
        SDK_TitleDot title = makeTitleDot();
        // Order follows Presenter.saveConfig: name, sleep time, title, lamp, language as a spinner
        // position, double-light value (1 or 2, or 0 if never set up), then mirror and flip as 0
        // or 1.
        presenter.saveConfig(GetCurDevId(), 0, lsiSetName.getRightText(), nLan, title, nLampSwitch,
                ssiLanguage.getSelectedItemPosition(), spDoubleLightSwitch != null ? spDoubleLightSwitch.getSelectedValue() : 0, mListMirror.getRightValue(), mListFlip.getRightValue());
        // Talk mode is stored locally right away, without waiting for onSaveSuccess.
        IdrDefine.putTalkMode(this, GetCurDevId(), lsiTalkMode.getRightValue() == 1); // 保持对讲变化
    }

    /**
     * 利用DOT模式进行绘制
     */
    private SDK_TitleDot makeTitleDot() {
        byte[] pixels = XUtils.getPixelsToDevice(mTvOSD);
        if (pixels != null) {
            // 构造点阵标题
            SDK_TitleDot title = new SDK_TitleDot(mTvOSD.getWidth(), mTvOSD.getHeight());
            G.SetValue(title.st_3_pDotBuf, pixels);
            title.st_0_width = (short) mTvOSD.getWidth();
            title.st_1_height = (short) mTvOSD.getHeight();

            return title;
        }
        return null;
    }

    /* ############################# Click ################################# */

    @Override
    public void OnClicked(int id) {
        // Every click marks the page modified, even one that only opens the name dialog or expands
        // a volume panel.
        hasModified = true;
        switch (id) {
            case R.id.basic_set_name: { //名称设置
                // The dialog starts from the current row text; a confirmed name returns through
                // onSetDevName.
                mModifyDlg = new ModifyNameDlg(this, lsiSetName.getRightText());
                mModifyDlg.setDevNameListener(this);
                mModifyDlg.show();

                break;
            }
            case R.id.set_dev_audio_volume: // 喇叭音量
                mListHorn.toggleExtraView();
                break;
            case R.id.set_dev_mic_volume: // 音频音量
                mListMic.toggleExtraView();
                break;
            case R.id.set_flip_lr: // 镜像
                // Toggle rule for this and the three rows below: any non-zero value becomes 0, and
                // 0 becomes 1.
                mListMirror.setRightImage(mListMirror.getRightValue() != 0 ? 0 : 1);
                break;
            case R.id.set_flip_ud: // 翻转
                mListFlip.setRightImage(mListFlip.getRightValue() != 0 ? 0 : 1);
                break;
            case R.id.set_ptz_left:
                mListPtzLeft.setRightImage(mListPtzLeft.getRightValue() != 0 ? 0 : 1);
                break;
            case R.id.set_ptz_up:
                mListPtzUp.setRightImage(mListPtzUp.getRightValue() != 0 ? 0 : 1);
                break;
            default:
                break;
        }
    }


    @Override
    public void onSetDevName(String devName) {
        // A null or empty name is ignored, so the row and the OSD keep the previous name.
        if (!TextUtils.isEmpty(devName)) {
            lsiSetName.setRightText(devName);
            setOSDName(devName);
        }
    }

    private void setOSDName(String devName) {
        mTvOSD.setText(devName);
        // 宽度向上取整为8的倍数
        float width1 = mTvOSD.getPaint().measureText(devName);
        int width = (int) width1;
        // Rounds the measured width up to a multiple of 8. For example, 61.7 px truncates to 61,
        // 61 % 8 = 5, and 61 + 8 - 5 = 64; a width of 64 stays 64.
        int value = width % 8;
        if (value != 0) {
            width = (int) (width + 8.0f - value);
            mTvOSD.setWidth(width);
        } else {
            mTvOSD.setWidth(width);
        }
        // Re-layout is requested so the new width reaches the view that makeTitleDot later
        // measures.
        findViewById(R.id.osd_tv).requestLayout();
    }

    @Override
    public void onBackPressed() {
        // With pending changes, the prompt's confirm button closes the page without saving.
        if (hasModified) {
            XMPromptDlg.onShow(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }
    /* ######################################### Idr Presenter ##################################### */

    @Override
    protected void restartWeakResult(boolean isOk) {
        super.restartWeakResult(isOk);
    }

    @Override
    public BasicSetContract.Presenter createPresenter() {
        return new BasicSetPresenter(this);
    }

    @Override
    public void onUpdateName(String name) {
        // The row becomes editable only once the device's name has arrived.
        lsiSetName.setEnabled(true);
        lsiSetName.setRightText(name + "");
    }

    @Override
    public void onUpdateSleepTime(int time) {
        ssiSleepTime.setEnabled(true);
        // Maps the device value back to a position. For the 285409282 type, -2 goes to position 2;
        // for every type, values up to 15 go to 0 and up to 30 go to 1 (for example, 20 goes to
        // 1). Values above 30 leave the selection unchanged.
        if (DataCenter.getInstance().getDeviceType(GetCurDevId()) == 285409282) {
            if (time == -2) {
                sleepTimeSpinner.setSelection(2);
            } else if (time <= 15) { // 15 秒
                sleepTimeSpinner.setSelection(0);
            } else if (time <= 30) { // 30 秒
                sleepTimeSpinner.setSelection(1);
            }
        } else {
            if (time <= 15) { // 15 秒
                sleepTimeSpinner.setSelection(0);
            } else if (time <= 30) { // 30 秒
                sleepTimeSpinner.setSelection(1);
            }
        }
    }

    @Override
    public void onUpdateLampSwitch(int state) {
        // The lamp row stays hidden until the device reports a state; that state is used directly
        // as the switch image value.
        lsiLamp.setVisibility(View.VISIBLE);
        lsiLamp.setRightImage(state); // 直接设置
    }

    @Override
    public void onUpdateLanagueInit(String[] items, int[] ids) {
        // Reveals and fills the language row; onUpdateLanague then selects the device's current
        // position.
        SetViewVisibility(R.id.device_language, View.VISIBLE);
        InitSpinnerText(R.id.device_language, items, ids);
    }

    @Override
    public void onUpdateLanague(int selectPos) {
        ssiLanguage.setSelection(selectPos);
    }

    @Override
    public void onUpdate4gLedParameter(int value) { // 双光灯
        // Rebuilds the spinner on each call; the value picks the matching label (1 for infrared, 2
        // for white light) for the row text.
        initDoubleLightSwitch();
        spDoubleLightSwitch.setValue(value);
        listDoubleLightSwitch.setRightText(spDoubleLightSwitch.getSelectedKey());
    }

    private void initDoubleLightSwitch() {
        listDoubleLightSwitch.setVisibility(View.VISIBLE);

        // 初始化下拉列表数据
        spDoubleLightSwitch = listDoubleLightSwitch.getExtraSpinner();
        // Labels and values are paired by index.
        spDoubleLightSwitch.initData(
                new String[]{FunSDK.TS("TR_Infrared_Light"), FunSDK.TS("TR_White_Light")},
                new Integer[]{1, 2});

        // 条目点击事件
        listDoubleLightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDoubleLightSwitch.toggleExtraView(); // 显示隐藏下拉列表
            }
        });

        spDoubleLightSwitch.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int pos, String key, Integer value) {
                listDoubleLightSwitch.setRightText(key); // 设置右边文本内容
                // Closes the drop-down once a choice is shown.
                listDoubleLightSwitch.toggleExtraView(true);
            }
        });
    }

    @Override
    public void onSaveSuccess() {
        // Clears the flag so leaving raises no prompt, and posts MessageEvent(2, devId) for
        // listeners before closing.
        hasModified = false;
        EventBus.getDefault().post(new MessageEvent(2, GetCurDevId())); // 返回数据
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void initSpeedTurnRound() {
        mListSpeedTurnRound.setVisibility(View.VISIBLE);
        String[] iTems = new String[]{FunSDK.TS("Slow"), FunSDK.TS("Normal"), FunSDK.TS("Fast")};
        Integer[] values = new Integer[]{0, 1, 2};
        mExSpSpeedTurnRound = mListSpeedTurnRound.getExtraSpinner();
        mExSpSpeedTurnRound.initData(iTems, values);
        // Per-device value, default 1 (Normal); stored values above 2 fall back to 0 (Slow), so 5
        // becomes Slow.
        int index = SPUtil.getInstance(getApplicationContext()).getSettingParam("turn_around_speed" + GetCurDevId(), 1);
        if (index > 2) {
            index = 0;
        }
        mExSpSpeedTurnRound.setValue(index);
        mListSpeedTurnRound.setRightText(iTems[index]);


        mListSpeedTurnRound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListSpeedTurnRound.toggleExtraView();
            }
        });
    }

    @Override
    public void initPtzControl() {
        // Both PTZ rows appear only for devices that support PTZ, using the flags initData loaded.
        if (DeviceTypeUtil.isSupportPTZDevice(GetCurDevId(), GetCurChnId())) {
            mListPtzUp.setVisibility(View.VISIBLE);
            mListPtzLeft.setVisibility(View.VISIBLE);
            mListPtzUp.setRightImage(mIsPtzUp ? 1 : 0);
            mListPtzLeft.setRightImage(mIsPtzLeft ? 1 : 0);
        } else {
            mListPtzUp.setVisibility(View.GONE);
            mListPtzLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public void initHornVolume(DevVolumeBean volumeBean) {
        mListHorn.setVisibility(View.VISIBLE);
        SeekBar seekBar = mListHorn.getExtraSeekbar();
        // Range is 0 to 100. The listener writes both channels on each change and bounces 0 back
        // to 1, so the minimum is 1.
        seekBar.setMax(100);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress > 0) {
                    volumeBean.setLeftVolume(progress);
                    volumeBean.setRightVolume(progress);
                    mListHorn.setRightText(progress + "");
                } else {
                    seekBar.setProgress(1);
                }
            }
        });

        // The listener is already attached, so the initial right-channel value also passes through
        // it; a stored 0 becomes 1.
        seekBar.setProgress(volumeBean.getRightVolume());
        mListHorn.setRightText(volumeBean.getRightVolume() + "");

    }

    @Override
    public void initMicVolume(DevVolumeBean volumeBean) {
        // The mic row appears only for a non-null bean; the volume rules match the horn's.
        if (volumeBean != null) {
            mListMic.setVisibility(View.VISIBLE);
            SeekBar seekBar = mListMic.getExtraSeekbar();
            seekBar.setMax(100);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress > 0) {
                        volumeBean.setLeftVolume(progress);
                        volumeBean.setRightVolume(progress);
                        mListMic.setRightText(progress + "");
                    } else {
                        seekBar.setProgress(1);
                    }

                }
            });
            seekBar.setProgress(volumeBean.getRightVolume());
            mListMic.setRightText(volumeBean.getRightVolume() + "");
        }


    }

    @Override
    public void initCameraParam(CameraParamBean cameraParamBean) {
        if (cameraParamBean != null) {
            mListMirror.setVisibility(View.VISIBLE);
            mListFlip.setVisibility(View.VISIBLE);

            int mirror = G.getIntFromHex(cameraParamBean.PictureMirror);
            int flip = G.getIntFromHex(cameraParamBean.PictureFlip);
            // Parsed values above 1 are shown as 0, while 0 and 1 are used as is.
            mListMirror.setRightImage(mirror > 0x01 ? 0 : mirror);
            mListFlip.setRightImage(flip > 0x01 ? 0 : flip);

        }
    }

    @Override
    public Context getContext() {
        // Hands the activity itself to the presenter as its context.
        return this;
    }


    /* ############################# Spinner Listener ################################# */
    /**
     * spinner点击相应监听
     */
    private AdapterView.OnItemSelectedListener onSpinnerSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The prompt appears only after a real touch, and only for position 2, which exists
            // only for the 285409282 type. Confirming marks the page modified; cancelling restores
            // the position saved at touch-down.
            if (isSpinnerTouched && position == 2) { // 触碰过后
                XMPromptDlg.onShow(BasicSetActivity.this, FunSDK.TS("Set_Never_Sleep_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hasModified = true;
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sleepTimeSpinner.setSelection(sleepTimePos); // 取消则恢复为之前的
                    }
                }, 3);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * spinner触碰相应监听
     */
    private View.OnTouchListener onSpinnerTouched = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The position is saved on touch-down, before the drop-down opens. Returning false
            // lets the spinner handle the touch normally.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isSpinnerTouched = true;
                sleepTimePos = sleepTimeSpinner.getSelectedItemPosition();
            }
            return false;
        }
    };
}
