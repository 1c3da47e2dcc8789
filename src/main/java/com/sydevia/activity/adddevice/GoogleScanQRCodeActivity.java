/*
 * Returns the text of a device QR code to the caller. The shared form layout shows only its first
 * field; the second and third are hidden. OK trims the text, ignores an empty value, and otherwise
 * finishes with RESULT_OK and the text under "Scan_QrCode_Result". Leaving by the title bar's back
 * button calls finish without setResult, so the caller gets Android's default RESULT_CANCELED.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * Returns the content of a device QR code as "Scan_QrCode_Result". No camera scanner is part of
 * this program: the code's text is entered.
 */
public class GoogleScanQRCodeActivity extends BaseActivity {

    private EditText etResult;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_form);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("Scan_QrCode"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        ((TextView) findViewById(R.id.screensa_tip)).setText(FunSDK.TS("TR_Input_QRCode_Content"));
        etResult = findViewById(R.id.screensa_edit1);
        findViewById(R.id.screensa_edit2).setVisibility(View.GONE);
        findViewById(R.id.screensa_edit3).setVisibility(View.GONE);
        TextView btnOk = findViewById(R.id.screensa_btn_ok);
        btnOk.setText(FunSDK.TS("OK"));
        btnOk.setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        if (id != R.id.screensa_btn_ok) {
            return;
        }
        String result = etResult.getText().toString().trim();
        // Empty or whitespace-only input does nothing and shows no message, so the caller never
        // gets a blank result.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("Scan_QrCode_Result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
