// Stand-in for the Facebook SDK's sign-in activity: grants the requested read permissions at once and returns
// a token derived from the request (app package and permissions).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    public static final String EXTRA_TOKEN = "com.facebook.token";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        String request = getPackageName() + ":" + permissions;
        String userId = Long.toString(Math.abs((long) request.hashCode()));
        Intent data = new Intent();
        data.putExtra(EXTRA_USER_ID, userId);
        data.putExtra(EXTRA_TOKEN, "fb_token_" + userId);
        setResult(RESULT_OK, data);
        finish();
    }
}
