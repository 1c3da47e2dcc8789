/*
 * Opens one of two shop pages in an external app from two buttons, and closes from the title bar's
 * left button.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

public class MyMallActivity extends BaseActivity {

    private XTitleBar mTitleBar;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_mall);

        findViewById(R.id.mall_xvim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnURL("https://shop-one.example/");
            }
        });

        findViewById(R.id.mall_woolink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnURL("https://shop-two.example/");
            }
        });

        mTitleBar = (XTitleBar) findViewById(R.id.xtb_my_mall);
        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
    }

    private void turnURL(String url) {
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        // The chooser is started only when some installed app can handle the view intent;
        // otherwise the tap does nothing.
        if (browserIntent.resolveActivity(getPackageManager()) != null) {
            browserIntent.resolveActivity(getPackageManager());
            // let the user pick a browser
            startActivity(Intent.createChooser(browserIntent, "Choose Browser"));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void OnClicked(int id) {

    }
}
