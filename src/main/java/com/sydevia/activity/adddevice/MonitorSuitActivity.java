/*
 * Shows a screen of four device-kind rows (AHD NVR, PoE NVR, Wi‑Fi NVR, base station) whose taps
 * all lead to the same add-by-4G dialog. MyOnCreate inflates the layout, wires the rows and title
 * bar in initView, and only then creates the dialog. OnClicked drops repeated taps, stores
 * add_dev_type as 2 and shows the dialog.
 */
package com.sydevia.activity.adddevice;

import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;

import com.lib.MsgContent;
import com.mobile.base.BasePermissionActivity;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.dialog.AddDevBy4GDlg;

public class MonitorSuitActivity extends BasePermissionActivity {

    private RelativeLayout mRLAhdNvr;
    private RelativeLayout mRLPoeNvr;
    private RelativeLayout mRLWifiNvr;
    private RelativeLayout mRLBaseStation;
    private XTitleBar mXbTitle;
    private AddDevBy4GDlg mAddDevBy4GDlg;

    @Override
    public void OnClicked(int id) {
        // All four rows fall into one branch, so every row opens the same dialog and stores the
        // same setting value.
        switch (id) {
            case R.id.rl_ahd_nvr:
            case R.id.rl_poe_nvr:
            case R.id.rl_wifi_nvr:
            case R.id.rl_base_station_box:
                // MoreClickManager judges whether this tap is a repeat for the same id; a repeat
                // is dropped so the dialog is not shown twice.
                if (MoreClickManager.getInstance().isMoreClick(id))
                    return;
                // The dialog is only assigned at the end of MyOnCreate; while it is null a tap
                // does nothing.
                if (mAddDevBy4GDlg != null) {
                    // The value 2 is written before the dialog is shown, so it is already stored
                    // when the dialog appears.
                    SPUtil.getInstance(this).setSettingParam("add_dev_type", 2);
                    mAddDevBy4GDlg.show(getSupportFragmentManager(), "AddDevBy4GDlg");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void permissionResult(boolean success, Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_monitor_suit);
        initView();

        // Created after initView; OnClicked checks this field before showing it.
        mAddDevBy4GDlg = new AddDevBy4GDlg();
    }

    private void initView() {

        mRLAhdNvr = findViewById(R.id.rl_ahd_nvr);
        mRLPoeNvr = findViewById(R.id.rl_poe_nvr);
        mRLWifiNvr = findViewById(R.id.rl_wifi_nvr);
        mRLBaseStation = findViewById(R.id.rl_base_station_box);

        // The activity itself is registered as the click listener for each of the four rows.
        mRLAhdNvr.setOnClickListener(this);
        mRLPoeNvr.setOnClickListener(this);
        mRLWifiNvr.setOnClickListener(this);
        mRLBaseStation.setOnClickListener(this);

        // 初始化titleBar
        mXbTitle = findViewById(R.id.add_device_title);
        // The title bar's left button closes this screen.
        mXbTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

    }
}
