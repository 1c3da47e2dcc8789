/*
 * Shows the text passed in the "code_info" extra in the tip view, or an empty tip when the extra
 * is missing, under a title bar whose back button closes the screen.
 */
package com.sydevia.activity.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * Shown when the account cannot be deleted yet: the reason the server gave ("code_info").
 */
public class CancellationAccountActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_list);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("TR_Cancellation_Account"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);
        // A missing extra gives null, which is turned into an empty string before it is displayed.
        String info = getIntent().getStringExtra("code_info");
        ((TextView) findViewById(R.id.screensa_tip)).setText(info != null ? info : "");
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
