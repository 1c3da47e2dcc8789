/*
 * Puts a 1 x 1 pixel window in the top-left corner and registers it with ScreenManager, which
 * keeps it so it can finish it later.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.sydevia.manager.ScreenManager;

/**
 * A one-pixel window started while the screen is off, so the app keeps running; ScreenManager
 * finishes it when the screen comes on.
 */
public class LiveActivity extends Activity {

    public static void actionToLiveActivity(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        // This flag is required when the given context is not an Activity, such as a service or
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Hands this instance to ScreenManager so the manager can finish it when it is no longer
        // wanted.
        ScreenManager.getInstance(this).setActivity(this);
    }
}
