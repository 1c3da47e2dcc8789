// Stand-in for the LINE SDK's login activity: grants the request at once with a user id derived from the
// channel id and scopes.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineAuthenticationActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "line.channel_id";
    public static final String EXTRA_SCOPES = "line.scopes";
    public static final String EXTRA_USER_ID = "line.user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String request = getIntent().getStringExtra(EXTRA_CHANNEL_ID) + ":" + getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        Intent data = new Intent();
        // The user id is a hash of the request, not the signed-in LINE account's own id.
        data.putExtra(EXTRA_USER_ID, "U" + Long.toHexString(Math.abs((long) request.hashCode())));
        setResult(RESULT_OK, data);
        finish();
    }
}
