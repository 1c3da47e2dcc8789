/*
 * Shows the wireless channel settings screen and drives its presenter. On create it shows a
 * loading dialog and requests the config, and only a successful load builds the area and channel
 * spinners and fills the rows. The title bar's right action copies the auto-channel switch, the
 * channel and the area into the presenter's config and saves it. Picking an area rebuilds the
 * channel spinner, because the available channels depend on the area. After a successful save the
 * screen closes or, when auto channel was newly turned on, asks whether to reboot the device.
 */
package com.sydevia.devset.wbs.wirelesschnmanager.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseConfigActivity;
import com.mobile.main.MyApplication;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.contract.WirelessChnManagerContract;
import com.sydevia.devset.wbs.wirelesschnmanager.presenter.WirelessChnManagerPresenter;
import com.sydevia.dialog.XMPromptDlg;

public class WirelessChnManagerActivity extends BaseConfigActivity<WirelessChnManagerPresenter> implements WirelessChnManagerContract.IWirelessChnManagerView {

    private ListSelectItem lsiArea;
    private ListSelectItem lsiAutoChn;
    private ListSelectItem lsiWirelessChn;

    private ExtraSpinner<Integer> spArea;
    private ExtraSpinner<Integer> spWirelessChn;

    private XTitleBar xTitleBar;

    /**
     * Set only when a save switches auto channel from off to on; it decides whether a successful
     * save offers a reboot.
     */
    private boolean needShowRebootHit = false;


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless_chn_manager);
        initView();
        initData();
    }

    private void initView() {
        lsiArea = findViewById(R.id.lsi_area);
        lsiAutoChn = findViewById(R.id.lsi_auto_chn);
        lsiWirelessChn = findViewById(R.id.lsi_wireless_chn);
        xTitleBar = findViewById(R.id.xb_wireless_chn_manager);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        xTitleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (presenter != null) {
                    // The spinners exist only after a successful load, so saving before then does
                    // nothing.
                    if (spWirelessChn != null && spArea != null
                            && spWirelessChn.getSelectedValue() != null && spArea.getSelectedValue() != null) {
                        getLoadingDlg().show();
                        // The presenter's old value must be read before setAutoChnEnable
                        // overwrites it; after that call the previous state is lost.
                        if (!presenter.isAutoChnEnable() && lsiAutoChn.getSwitchState() == 1) {
                            needShowRebootHit = true;
                        }
                        presenter.setAutoChnEnable(lsiAutoChn.getSwitchState() == 1);
                        presenter.setCurSelWirelessChn(spWirelessChn.getSelectedValue());
                        presenter.setArea(spArea.getSelectedValue());
                        // The loading dialog shown above is dismissed in onSaveConfigResult.
                        presenter.saveConfig();
                    }
                }
            }
        });
        lsiAutoChn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch state 1 means auto channel is on, and the manual channel row stays
                // disabled while it is on. Only the screen changes here; the presenter is updated
                // when saving.
                if (lsiAutoChn.getSwitchState() == 1) {
                    lsiAutoChn.setSwitchState(0);
                    lsiWirelessChn.setEnabled(true);
                } else {
                    lsiAutoChn.setSwitchState(1);
                    lsiWirelessChn.setEnabled(false);
                }
            }
        });
    }

    private void initAreaSpinner() {
        spArea = lsiArea.getExtraSpinner();
        spArea.initData(presenter.getAreaSupportName(), presenter.getAreaSupportValue());
        spArea.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String key, Integer value) {
                try {
                    // The area is set first because the channel lists below are computed from the
                    // area stored in the config.
                    presenter.setArea(value);
                    // This is the number of channels available in the new area, not the highest
                    // channel number.
                    int maxWirelessChnVal = presenter.getWirelessChnSupportValue().length;
                    spWirelessChn.initData(presenter.getWirelessChnSupportName(), presenter.getWirelessChnSupportValue());
                    spWirelessChn.setValue(presenter.getCurSelWirelessChn());
                    // If the current channel is above the new area's highest channel, it is reset
                    // to the count; for example, with channels 1 to 11 supported and 13 selected,
                    // it becomes 11. An empty list makes the index -1 and throws, and the catch
                    // lets the area label update below still run.
                    if (presenter.getWirelessChnSupportValue()[maxWirelessChnVal - 1] < presenter.getCurSelWirelessChn()) {
                        presenter.setCurSelWirelessChn(maxWirelessChnVal);
                        spWirelessChn.setValue(maxWirelessChnVal);
                        lsiWirelessChn.setRightText((CharSequence) spWirelessChn.getSelectedKey());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lsiArea.setRightText((CharSequence) spArea.getSelectedKey());
                lsiArea.toggleExtraView(true);
            }
        });
        lsiArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsiArea.toggleExtraView();
            }
        });
    }

    private void initWirelessChnSpinner() {
        spWirelessChn = lsiWirelessChn.getExtraSpinner();
        // Built from the area in the loaded config; the area listener rebuilds it whenever the
        // area changes.
        spWirelessChn.initData(presenter.getWirelessChnSupportName(), presenter.getWirelessChnSupportValue());
        spWirelessChn.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String key, Integer value) {
                presenter.setCurSelWirelessChn(value);
                lsiWirelessChn.setRightText((CharSequence) spWirelessChn.getSelectedKey());
                lsiWirelessChn.toggleExtraView(true);
            }
        });
        lsiWirelessChn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsiWirelessChn.toggleExtraView();
            }
        });
    }

    private void initData() {
        if (presenter != null) {
            // The dialog is dismissed in onGetConfigResult once the reply arrives.
            getLoadingDlg().show();
            presenter.getConfig();
        }
    }

    @Override
    protected WirelessChnManagerPresenter createPresenter() {
        return new WirelessChnManagerPresenter(this);
    }

    @Override
    protected boolean isNeedListenChnState() {
        return false;
    }


    @Override
    public void onGetConfigResult(boolean result) {
        // On failure the dialog just closes and the rows stay unfilled, which also leaves the save
        // action without effect.
        getLoadingDlg().dismiss();
        if (result) {
            // The area listener refers to spWirelessChn, which is assigned in the next call; both
            // spinners are built before any value is set.
            initAreaSpinner();
            initWirelessChnSpinner();
            spWirelessChn.setValue(presenter.getCurSelWirelessChn());
            lsiWirelessChn.setRightText((CharSequence) spWirelessChn.getSelectedKey());
            spArea.setValue(presenter.getArea());
            lsiArea.setRightText((CharSequence) spArea.getSelectedKey());
            // The channel row is disabled while auto channel is on, matching the switch's click
            // handler.
            lsiAutoChn.setSwitchState(presenter.isAutoChnEnable() ? 1 : 0);
            if (presenter.isAutoChnEnable()) {
                lsiWirelessChn.setEnabled(false);
            } else {
                lsiWirelessChn.setEnabled(true);
            }
        }
    }

    @Override
    public void onSaveConfigResult(boolean result) {
        getLoadingDlg().dismiss();
        // A failed save leaves the screen open with the user's edits still in place.
        if (result) {
            if (needShowRebootHit) {
                // The first button closes the screen; the second sends a reboot command and
                // returns to MainActivity.
                XMPromptDlg.onShow(this, FunSDK.TS("Configure_success_reboot"), FunSDK.TS("cancel"), FunSDK.TS("Device_Reboot"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject json = new JSONObject();
                        json.put("Action", "Reboot");
                        // Sends a JSON request with Action Reboot as the OPMachine command;
                        // navigation continues without waiting for its reply.
                        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1450, "OPMachine", 1024, 8000,
                                HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
                        Toast.makeText(WirelessChnManagerActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                        ((MyApplication) getApplication()).returnToActivity(MainActivity.class.getSimpleName());

                        Intent intent = new Intent(WirelessChnManagerActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                finish();
            }
        }
    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    public void OnClicked(int xmFunID) {

    }

    /**
     * This screen takes config results through onGetConfigResult and onSaveConfigResult, so it
     * ignores SDK messages here.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onChannelState(String dev, int ch, int state, boolean eseeID) {

    }

    @Override
    protected boolean isNeedKeepAlive() {
        return false;
    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean isAllGranted, Permission permission) {

    }

}
