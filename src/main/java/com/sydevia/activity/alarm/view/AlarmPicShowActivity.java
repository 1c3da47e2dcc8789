/*
 * Shows alarm records in a ListView, one text row each with the start time and the alarm name, and
 * a tip when there are none. MyOnCreate builds the title bar, takes devId from the intent or the
 * current device and chnId from the intent (default 0), then calls loadAlarmInfos. Subclasses
 * override loadAlarmInfos and getScreenTitle to use other sources and feed the list through
 * showAlarmInfos. Tapping a row opens AlarmPicViewActivity with that record, the device id, the
 * channel and the device type.
 */
package com.sydevia.activity.alarm.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.manager.XMPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud alarm pictures of a day ("time", "devId", "chnId"), as found by the live view's search
 * (DataCenter.getAlarmInfos()); a row opens the picture.
 */
public class AlarmPicShowActivity extends BaseActivity {

    protected String devId;
    protected int chnId;
    protected TextView tvTip;
    private ListView lvAlarm;
    private List<AlarmInfo> alarmInfos = new ArrayList<>();

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_list);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(getScreenTitle());
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        // devId must be set before loadAlarmInfos runs, because subclasses build their request
        // from it.
        devId = getIntent().getStringExtra("devId");
        if (devId == null) {
            devId = GetCurDevId();
        }
        chnId = getIntent().getIntExtra("chnId", 0);
        tvTip = findViewById(R.id.screensa_tip);
        lvAlarm = findViewById(R.id.screensa_list);
        // The click position indexes alarmInfos directly, so the rows must stay in the list's
        // order; showAlarmInfos builds both from the same list.
        lvAlarm.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, AlarmPicViewActivity.class);
            intent.putExtra("alarm", alarmInfos.get(position));
            intent.putExtra("devId", devId);
            intent.putExtra("chnId", chnId);
            intent.putExtra("devType", DataCenter.getInstance().getDeviceType(devId));
            startActivity(intent);
        });
        // Called last, once devId and the list view exist, because subclasses use both.
        loadAlarmInfos();
    }

    protected String getScreenTitle() {
        String time = getIntent().getStringExtra("time");
        return time != null ? time : FunSDK.TS("Alarm_Message");
    }

    protected void loadAlarmInfos() {
        showAlarmInfos(DataCenter.getInstance().getAlarmInfos());
    }

    protected void showAlarmInfos(List<AlarmInfo> infos) {
        // A null list is shown as empty, so the empty tip appears and row clicks never index into
        // null.
        alarmInfos = infos != null ? infos : new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (AlarmInfo info : alarmInfos) {
            rows.add(info.getStartTime() + "  " + XMPushManager.getAlarmName(info.getEvent()));
        }
        lvAlarm.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The tip is cleared whenever there is at least one row.
        tvTip.setText(alarmInfos.isEmpty() ? FunSDK.TS("EE_NOT_FOUND_ALARM_INFO") : "");
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // AlarmMessActivity overrides this to handle its server reply.
        return 0;
    }
}
