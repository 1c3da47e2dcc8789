/*
 * Builds the retrieval screen for the device named by the "devId" extra. The title bar's back
 * button finishes the activity, and the device id is shown as the tip. The list of ways is worked
 * out once in MyOnCreate by asking RetrievePasswordManager, the question check before the QR code
 * check, and is shown as plain text rows with no click handling. OnClicked and OnFunSDKResult do
 * nothing.
 */
package com.sydevia.activity.retrievepassword.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.manager.device.RetrievePasswordManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Device password retrieval ("devId"): shows the ways the device offers (security questions,
 * QR code verification). The retrieval steps themselves are not part of this program.
 */
public class RetrievePasswordActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_list);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("TR_Retrieve_Password"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        // getStringExtra gives null when the extra is missing, and that value goes unchanged to
        // the tip and to both support checks.
        String devId = getIntent().getStringExtra("devId");
        ((TextView) findViewById(R.id.screensa_tip)).setText(devId);
        RetrievePasswordManager manager = RetrievePasswordManager.getInstance();
        List<String> ways = new ArrayList<>();
        if (manager.isSupportQuestion(devId)) {
            ways.add(FunSDK.TS("TR_Retrieve_Pwd_By_Question"));
        }
        if (manager.isSupportVerifyQRCode(devId)) {
            ways.add(FunSDK.TS("TR_Retrieve_Pwd_By_QRCode"));
        }
        // With neither way supported the list still gets one row, the not-supported text, so the
        // screen never shows an empty list.
        if (ways.isEmpty()) {
            ways.add(FunSDK.TS("TR_Not_Support_Retrieve_Pwd"));
        }
        ListView listView = findViewById(R.id.screensa_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ways));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
