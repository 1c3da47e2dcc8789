/*
 * Shows a two-entry list for choosing what to add. Position 0 opens AddDeviceActivity with no
 * extras. Any other position opens SnAddDevActivity with ADD_DEV_TYPE set to ADD_DEV_BY_WBS. This
 * screen makes no SDK requests, so OnClicked and OnFunSDKResult do nothing.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * Add a device: a camera (the add-method page) or a Wi-Fi base station kit (serial / QR add of
 * type ADD_DEV_BY_WBS).
 */
public class AddDeviceWithWifiBaseStationActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_list);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("Add_Device"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        ListView listView = findViewById(R.id.screensa_list);
        String[] items = {FunSDK.TS("TR_Add_Camera"), FunSDK.TS("TR_Add_Wifi_Base_Station")};
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions follow the items array: 0 is the camera entry and 1 the base station. A
            // third entry added to the array would also take the else branch.
            if (position == 0) {
                startActivity(new Intent(this, AddDeviceActivity.class));
            } else {
                Intent intent = new Intent(this, SnAddDevActivity.class);
                intent.putExtra(AddDeviceActivity.ADD_DEV_TYPE, AddDeviceActivity.ADD_DEV_BY_WBS);
                startActivity(intent);
            }
        });
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
