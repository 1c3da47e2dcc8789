/*
 * Shows door-open counts passed in the intent extra "doorLockOpenCountInfo" as one text row per
 * key of a JSON object. Each key is run through FunSDK.TS and the raw value is appended. The page
 * sends no device requests, so the click and FunSDK result hooks do nothing.
 */
package com.sydevia.devset.doorlock.messagestatistics;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

import java.util.Map;

/**
 * 门锁开门次数统计（doorLockOpenCountInfo 为统计的 JSON）
 */
public class DoorMsgStatisticsActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("TR_Door_Open_Statistics"));
        String info = getIntent().getStringExtra("doorLockOpenCountInfo");
        JSONObject json = null;
        try {
            // Empty or null extras skip parsing. A parse exception is only printed and leaves json
            // null.
            json = TextUtils.isEmpty(info) ? null : JSON.parseObject(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing extra, an unparsable one and an empty object all end in the same single
        // No_Data row.
        if (json == null || json.isEmpty()) {
            FormViews.addText(form, FunSDK.TS("No_Data"));
            return;
        }
        // Row order follows the JSONObject entry order. For example, {"Fingerprint":3} becomes the
        // translated "Fingerprint" followed by ": 3".
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            FormViews.addText(form, FunSDK.TS(entry.getKey()) + ": " + entry.getValue());
        }
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
