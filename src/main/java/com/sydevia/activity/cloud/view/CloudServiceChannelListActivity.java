package com.sydevia.activity.cloud.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.utils.TimeUtils;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud storage state of each channel of a multi-channel device ("_"-separated "video_enable"
 * and "expiration_time" in seconds, "max_channel"); a row opens the cloud page of that channel.
 */
public class CloudServiceChannelListActivity extends BaseActivity {

    /**
     * Kept so the click listener can pass it on to the cloud page.
     */
    private String devId;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_list);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("TR_Cloud_Service"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        devId = getIntent().getStringExtra("devId");
        String videoEnable = getIntent().getStringExtra("video_enable");
        String expirationTime = getIntent().getStringExtra("expiration_time");
        int maxChannel = getIntent().getIntExtra("max_channel", 0);
        // "true_false" splits into ["true","false"]; a missing extra yields no entries, so every
        // channel then counts as not opened.
        String[] enables = videoEnable != null ? videoEnable.split("_") : new String[0];
        String[] times = expirationTime != null ? expirationTime.split("_") : new String[0];
        // Example: max_channel 4 and "true_false" give 4 rows; channels 3 and 4 have no flag and
        // show not opened.
        int count = Math.max(maxChannel, enables.length);

        List<String> rows = new ArrayList<>();
        // Seconds, to compare with expiration_time, which is in seconds.
        long now = System.currentTimeMillis() / 1000;
        for (int chn = 0; chn < count; chn++) {
            String state;
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text
            // reads as not opened.
            boolean enable = chn < enables.length && Boolean.parseBoolean(enables[chn]);
            long time = 0;
            try {
                // A missing time leaves 0, which an enabled channel shows as expired.
                time = chn < times.length ? Long.parseLong(times[chn]) : 0;
            } catch (NumberFormatException e) {
                // A malformed number is logged and time stays 0, so an enabled channel shows as
                // expired.
                e.printStackTrace();
            }
            if (!enable) {
                state = FunSDK.TS("TR_Not_Opened");
            } else if (time > now) {
                // Multiplied by 1000 because the formatter takes milliseconds.
                state = FunSDK.TS("TR_Expiration_Time") + " " + TimeUtils.showNormalFormatByDay(time * 1000);
            } else {
                state = FunSDK.TS("TR_Expired");
            }
            // Labels count from 1 while chn counts from 0, e.g. chn 0 reads "Channel1".
            rows.add(FunSDK.TS("Channel") + (chn + 1) + "  " + state);
        }
        ListView listView = findViewById(R.id.screensa_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, CloudWebActivity.class);
            intent.putExtra("devId", devId);
            intent.putExtra("cloudType", 0);
            intent.putExtra("isNvr", true);
            // The zero-based row position equals chn, since rows are added in channel order.
            intent.putExtra("chnId", position);
            startActivity(intent);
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
