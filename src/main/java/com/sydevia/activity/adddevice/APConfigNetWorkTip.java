/*
 * Shows the tip screen shown before hotspot (AP) device setup, with an underlined reset-device
 * link and a next-step button. Tapping the link opens a reset prompt dialog. Tapping the button
 * asks for fine-location permission through BasePermissionActivity. When the base class reports
 * the grant through permissionGranted, the screen opens SearchDevApActivity. Every click passes
 * through MoreClickManager before it is handled, so rapid repeat taps are dropped.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BasePermissionActivity;
import com.mobile.utils.MoreClickManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;

/**
 * 【连接路由器提示】页面&【重置设备提示】
 */
public class APConfigNetWorkTip extends BasePermissionActivity {
    private XTitleBar xTitle;//自定义标题栏控件
    private TextView tv_3;//重置设备文本
    private BtnColorBK checkBtn;//下一步
    private View dlgView;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        //去掉程序title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置页面显示布局
        setContentView(R.layout.activity_apconfig_network_tip);
        //初始化控件
        initView();
    }

    private void initView() {
        xTitle = findViewById(R.id.remind_title);
        tv_3 = findViewById(R.id.remind_tv_3);
        // Underlines the reset text so it reads as a tappable link.
        tv_3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        checkBtn = findViewById(R.id.remind_btn_nextstep);
        dlgView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        tv_3.setOnClickListener(this);
        checkBtn.setOnClickListener(this);
        xTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                APConfigNetWorkTip.this.finish();
            }
        });

    }

    @Override
    public void OnClicked(int id) {
        //控件点击过滤
        if (MoreClickManager.getInstance().isMoreClick(id)) {
            return;
        }


        switch (id) {
            case R.id.remind_btn_nextstep:
                // The outcome arrives asynchronously through permissionGranted below, which is
                // where navigation to the search screen happens.
                checkPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                break;
            case R.id.remind_tv_3:
                //显示重置设备提示
                XMPromptDlg.onShow(this, FunSDK.TS("Reset_Device_tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                },true);
                break;

            default:
                break;
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    protected void permissionResult(boolean isPermission, Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

        Intent intent = new Intent(APConfigNetWorkTip.this, SearchDevApActivity.class);
        // Tags the intent with this class's simple name, "APConfigNetWorkTip", as the
        // "fromActivity" extra.
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }
}
