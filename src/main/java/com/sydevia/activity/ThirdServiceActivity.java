/*
 * Lists each entry of THIRD_APPS with its bound or unbound state, taken from the
 * "<app>_is_binding" settings flag, for example "alexa_is_binding". Tapping a row opens that
 * service's page in WebViewDlg, with the app name and, if present, the pending authorisation code
 * as query parameters. updateBindStatus stores the new flag and redraws the list.
 */
package com.sydevia.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.utils.SPUtil;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.dialog.WebViewDlg;

/**
 * Third-party services (voice assistants) and whether this account is bound to them. A row opens
 * the service page in WebViewDlg, whose page reports the bind state back (updateBindStatus).
 * "alexa_temp_author_code" is a pending authorisation code handed to that page.
 */
public class ThirdServiceActivity extends BaseActivity {

    private static final String THIRD_SERVICE_URL = "https://iot-service.example/third";
    /**
     * Row positions in the list are indexes into this array, because showServices builds the rows
     * in the same order.
     */
    private static final String[] THIRD_APPS = {"alexa"};

    private ListView lvServices;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_list);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("TR_Third_Service"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        lvServices = findViewById(R.id.screensa_list);
        lvServices.setOnItemClickListener((parent, view, position, id) -> {
            Uri.Builder builder = Uri.parse(THIRD_SERVICE_URL).buildUpon()
                    .appendQueryParameter("thirdApp", THIRD_APPS[position]);
            // The code is read from the launch intent on every tap, so each opened page receives
            // the same code.
            String authorCode = getIntent().getStringExtra("alexa_temp_author_code");
            if (authorCode != null) {
                builder.appendQueryParameter("code", authorCode);
            }
            WebViewDlg dlg = new WebViewDlg(builder.build().toString(), FunSDK.TS(THIRD_APPS[position]));
            dlg.show(getSupportFragmentManager(), "ThirdService");
        });
        showServices();
    }

    private void showServices() {
        String[] rows = new String[THIRD_APPS.length];
        for (int i = 0; i < THIRD_APPS.length; i++) {
            // An app with no stored flag is shown as unbound.
            boolean isBound = SPUtil.getInstance(this).getSettingParam(THIRD_APPS[i] + "_is_binding", false);
            rows[i] = FunSDK.TS(THIRD_APPS[i]) + "  " + FunSDK.TS(isBound ? "TR_Bound" : "TR_Unbound");
        }
        lvServices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Called by the service page (through WebViewDlg) when it binds or unbinds.
     */
    public void updateBindStatus(String thirdApp, boolean isBound) {
        SPUtil.getInstance(this).setSettingParam(thirdApp + "_is_binding", isBound);
        // The redraw is posted to the UI thread, so this method can be called from any thread.
        runOnUiThread(this::showServices);
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
