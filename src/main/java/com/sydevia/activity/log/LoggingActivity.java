package com.sydevia.activity.log;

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
import com.sydevia.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own log (LogUtil), newest line first; the right title button clears it.
 */
public class LoggingActivity extends BaseActivity {

    private ListView lvLog;
    private TextView tvTip;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_list);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("TR_Log"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTitleText(FunSDK.TS("Clear"));
        titleBar.setRightTvClick(() -> {
            File file = LogUtil.getLogFile(this);
            // A failed delete returns without reloading, so the old lines stay visible; a file
            // already missing is not an error and the reload shows an empty list.
            if (file.exists() && !file.delete()) {
                return;
            }
            showLog();
        });
        tvTip = findViewById(R.id.screensa_tip);
        lvLog = findViewById(R.id.screensa_list);
        showLog();
    }

    private void showLog() {
        List<String> lines = new ArrayList<>();
        File file = LogUtil.getLogFile(this);
        // A missing file gives an empty list and a count of 0.
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                // A read error keeps the lines read before it, and they are still shown.
                e.printStackTrace();
            }
        }
        // Reverses file order, so the last line in the file becomes the top row.
        Collections.reverse(lines);
        // Example: a file of 12 lines shows its path followed by "  (12)".
        tvTip.setText(file.getPath() + "  (" + lines.size() + ")");
        lvLog.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
