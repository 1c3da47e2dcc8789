/*
 * Lists the account's devices with cloud service, as handed back by the presenter, and opens the
 * cloud page for a tapped row. MyOnCreate builds the title bar and the list, then asks the
 * presenter for the device list and the coupon state. The presenter answers through
 * onUpdateDevListResult, which replaces devList and rebuilds the adapter. The click listener reads
 * devList by position, so the adapter rows and devList must stay in the same order. Coupon and
 * business-transfer results arrive but change nothing.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.cloud.contract.CloudServerContract;
import com.sydevia.activity.cloud.presenter.CloudServerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of the account that offer cloud service; a row opens that device's cloud page.
 */
public class CloudServerActivity extends BaseActivity implements CloudServerContract.ICloudServerView {

    private ListView lvDevices;
    private TextView tvTip;
    /**
     * Starts empty, so before the first result the list has no rows and no tap can index it.
     */
    private List<SDBDeviceInfo> devList = new ArrayList<>();
    private CloudServerPresenter presenter;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_list);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("TR_Cloud_Service"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        tvTip = findViewById(R.id.screensa_tip);
        lvDevices = findViewById(R.id.screensa_list);
        // The row position indexes devList directly; this holds because onUpdateDevListResult
        // builds the rows in devList order.
        lvDevices.setOnItemClickListener((parent, view, position, id) -> onItemBusinessTransfer(position, devList.get(position)));

        presenter = new CloudServerPresenter(this);
        presenter.updateDevList();
        presenter.getCouponsState();
    }

    @Override
    public void onUpdateDevListResult(List<SDBDeviceInfo> devList) {
        // Keeps the same list object the presenter passed in, so taps resolve against exactly the
        // list that was shown.
        this.devList = devList;
        List<String> names = new ArrayList<>();
        for (SDBDeviceInfo info : devList) {
            // Each row reads as name, two spaces, then the serial in brackets, e.g. "Door
            // (ABC123)".
            names.add(info.getDevName() + "  (" + info.getSN() + ")");
        }
        lvDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The empty string clears a tip left from an earlier empty result once at least one device
        // is listed.
        tvTip.setText(devList.isEmpty() ? FunSDK.TS("TR_No_Device_Support_Cloud") : "");
    }

    @Override
    public void onItemBusinessTransfer(int position, SDBDeviceInfo devInfo) {
        Intent intent = new Intent(this, CloudWebActivity.class);
        intent.putExtra("devId", devInfo.getSN());
        // cloudType 0 asks for the storage page; no isNvr extra is set, so the page carries no
        // chnId.
        intent.putExtra("cloudType", 0);
        startActivity(intent);
    }

    @Override
    public void onGetCouponsStateResult(boolean hasCoupons) {
    }

    @Override
    public void onBusinessTransferResult(boolean isSuccess) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
