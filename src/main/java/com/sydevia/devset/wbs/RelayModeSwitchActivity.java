/*
 * Lets the user switch a device between base-station mode and relay mode through two mutually
 * exclusive checkboxes. On create it shows a loading dialog and reads the WIFINVR.BaseStationMode
 * config from the current device. When the reply arrives, a stored mode of 1 or 2 checks the
 * base-station box and a mode of 3 checks the relay box. Checking a box unchecks the other one; if
 * the config has loaded and the stored mode differs, the new mode is written back and a toast
 * confirms success. The parsed BaseStationMode object is the state shared by the read handler, the
 * checkbox listener and the save.
 */
package com.sydevia.devset.wbs;

import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BaseStationMode;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;

/**
 * 中继模式切换
 */
public class RelayModeSwitchActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Config name used for both the read and the write; a reply whose name does not match it is
     * ignored.
     */
    private static final String CFG_NAME = "WIFINVR.BaseStationMode";
    private CheckBox mCbBaseStationMode;
    private CheckBox mCbRelayMode;
    private ImageView mIvBaseStationMode;
    private ImageView mIvRelayMode;
    /**
     * Null until the read reply parses, and while it is null a checkbox change only updates the UI
     * and nothing is saved.
     */
    private BaseStationMode mBaseStationMode;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 获取配置
            case 5128:
                LoadingDialog.getInstance(this).dismiss();
                // A negative arg1 is an error: the dialog is closed, the error is shown, and no
                // parsing or toast follows.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                if (StringUtils.contrast(CFG_NAME, msgContent.str)) {
                    HandleConfigData handleConfigData = new HandleConfigData();
                    // If parsing fails, mBaseStationMode keeps its previous value and no mode box
                    // is checked.
                    if (handleConfigData.getDataObj(G.ToString(msgContent.pData), BaseStationMode.class)) {
                        mBaseStationMode = (BaseStationMode) handleConfigData.getObj();
                        // Checking a box here fires onCheckedChanged, but the stored mode already
                        // matches, so no save follows. For example, mode 2 checks the base-station
                        // box, and the listener's != 1 && != 2 test is false. Any other mode value
                        // leaves both boxes unchecked.
                        if (mBaseStationMode.getBaseStaMode() == 1 || mBaseStationMode.getBaseStaMode() == 2) {
                            mCbBaseStationMode.setChecked(true);
                        } else if (mBaseStationMode.getBaseStaMode() == 3) {
                            mCbRelayMode.setChecked(true);
                        }
                    }
                }
                break;
            // 设置配置
            case 5129:
                LoadingDialog.getInstance(this).dismiss();
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                if (StringUtils.contrast(CFG_NAME, msgContent.str)) {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }

                break;
        }
        return 0;
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_relay_mode_switch);

        initView();

        initData();
    }

    private void initView() {

        XTitleBar xTitleBar = (XTitleBar) findViewById(R.id.relay_mode_switch_title);
        xTitleBar.setLeftClick(() -> finish());


        mCbBaseStationMode = (CheckBox) findViewById(R.id.cb_base_station_mode);
        mCbRelayMode = (CheckBox) findViewById(R.id.cb_relay_mode);
        mIvBaseStationMode = (ImageView) findViewById(R.id.iv_base_station_mode);
        mIvRelayMode = (ImageView) findViewById(R.id.iv_relay_mode);

        mCbBaseStationMode.setOnCheckedChangeListener(this);
        mCbRelayMode.setOnCheckedChangeListener(this);

        // Tapping an image can only check its box; clearing the other box is left to
        // onCheckedChanged.
        mIvBaseStationMode.setOnClickListener(v -> mCbBaseStationMode.setChecked(true));
        mIvRelayMode.setOnClickListener(v -> mCbRelayMode.setChecked(true));
    }

    private void initData() {
        LoadingDialog.getInstance(this).show();
        // The reply is handled in OnFunSDKResult, which dismisses the dialog shown above.
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), CFG_NAME, 1024, -1, 8000, 0);
    }

    /**
     * 保存配置
     */
    private void saveConfig() {
        LoadingDialog.getInstance(this).show();
        // The whole mBaseStationMode object is serialized, so the mode the caller just set on it
        // is the value sent.
        String szMsgData = HandleConfigData.getSendData(
                CFG_NAME, "0x01", mBaseStationMode);
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), CFG_NAME, szMsgData, -1, 8000, 0);
    }

    @Override
    public void OnClicked(int v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a box turning checked has an effect. The programmatic uncheck of the other box
        // comes back into this method with isChecked false and does nothing.
        if (buttonView.getId() == R.id.cb_base_station_mode) {
            if (isChecked) {
                mIvBaseStationMode.setSelected(true);

                mCbRelayMode.setChecked(false);
                mIvRelayMode.setSelected(false);

                // Modes 1 and 2 both count as base-station mode, so only a stored mode outside 1
                // and 2 is rewritten, and it is always rewritten to 1.
                if (mBaseStationMode != null && mBaseStationMode.getBaseStaMode() != 1 && mBaseStationMode.getBaseStaMode() != 2) {
                    mBaseStationMode.setBaseStaMode(1);
                    saveConfig();
                }
            }
        } else if (buttonView.getId() == R.id.cb_relay_mode) {
            if (isChecked) {
                mIvRelayMode.setSelected(true);

                mCbBaseStationMode.setChecked(false);
                mIvBaseStationMode.setSelected(false);

                // Mode 3 is the only relay value, so any other stored mode is rewritten to 3 and
                // saved.
                if (mBaseStationMode != null && mBaseStationMode.getBaseStaMode() != 3) {
                    mBaseStationMode.setBaseStaMode(3);
                    saveConfig();
                }
            }
        }
    }
}
