/*
 * Shows a customer-support screen. The title bar's back action closes it, a call button opens the
 * phone dialer with a fixed number filled in, and three text views show tech-support, website and
 * email lines, each pairing a label localized through FunSDK.TS with a fixed contact value.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

public class KeFuActivity extends BaseActivity {
    private XTitleBar mXbTitle;

    private TextView mTvTech, mTvOffWeb, mTvEmail;


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kefu);
        initView();
    }

    private void initView() {
        mXbTitle = (XTitleBar) findViewById(R.id.kefu_title);
        mXbTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
                // permission is required.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "+1 555-010-0000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        mTvTech = (TextView) findViewById(R.id.tv_tech);
        // Only the label part comes from FunSDK.TS by key and varies by locale; the contact value
        // after it is a fixed string.
        mTvTech.setText(FunSDK.TS("TR_Tech_Support") + ":  +1 555-010-0000  \n" + FunSDK.TS("TR_Tech_Tips"));
        mTvOffWeb = (TextView) findViewById(R.id.tv_off_web);
        mTvOffWeb.setText(FunSDK.TS("TR_Office_Web") + ":  www.vendor.example");
        mTvEmail = (TextView) findViewById(R.id.tv_email);
        mTvEmail.setText(FunSDK.TS("TR_Email") + ":  support@vendor.example");
    }


    /**
     * No click or SDK-result handling here; OnFunSDKResult always returns 0.
     */
    @Override
    public void OnClicked(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent arg1) {
        return 0;
    }
}
