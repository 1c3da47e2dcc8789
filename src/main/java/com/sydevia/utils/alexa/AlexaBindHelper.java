/*
 * Queries the skill's server for the link state and caches the answer per user in settings.
 * syncDevList reads that cache to decide whether to send anything. So checkAlexaSkillLinked must
 * have stored "linked" for a user before any device change is sent. Both calls go through one
 * shared client and run asynchronously.
 */
package com.sydevia.utils.alexa;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.mobile.utils.SPUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's Alexa skill: whether the account is linked to it (asked from the skill's account
 * server, the one its linking page returns to) and telling it about added, changed and removed
 * devices while linked.
 */
public class AlexaBindHelper {
    private static final String ALEXA_APP_PACKAGE = "com.amazon.dee.app";
    private static final String SERVER = "https://auth-server.example/alexa/";
    private static final String KEY_LINKED = "alexa_skill_linked_";

    /**
     * One client is shared by all calls, so its connection pool and threads are reused.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    /** The Alexa app is installed, so linking can go app to app */
    public static boolean doesSupportAppToAlexaApp(Context context) {
        try {
            // Throws NameNotFoundException when the package is absent, which is the only way this
            // returns false.
            context.getPackageManager().getPackageInfo(ALEXA_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks whether the account is linked to the skill and keeps the answer.
     */
    public static void checkAlexaSkillLinked(String accessToken, String userId, Context context) {
        // With no user there is nothing to key the cached answer by. No request is made, and any
        // stored value stays as it was.
        if (userId == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        Request request = new Request.Builder()
                .url(SERVER + "checkSkillLinked")
                .post(new FormBody.Builder().add("accessToken", accessToken == null ? "" : accessToken)
                        .add("userId", userId).build())
                .build();
        // The callback runs on OkHttp's worker thread, which is why it holds only the application
        // context.
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject result = JSONObject.parseObject(response.body().string());
                    // A missing body field or a false value both store false. The key is per user,
                    // for example KEY_LINKED followed by "42".
                    boolean linked = result != null && result.getBooleanValue("linked");
                    SPUtil.getInstance(appContext).setSettingParam(KEY_LINKED + userId, linked);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the connection even when parsing throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Tells the skill a device was added, updated or deleted ("add", "update", "delete"). While
     * the account is not linked nothing is sent and the listener only hears onComplete.
     */
    public static void syncDevList(String devId, String action, Context context, String userId, SyncListener listener) {
        // Every listener call is posted to the main thread, so callers may touch views in it.
        Handler handler = new Handler(Looper.getMainLooper());
        // The setting defaults to false, so a user never checked is treated as unlinked. No
        // request is sent, and the listener gets only onComplete.
        if (userId == null || !SPUtil.getInstance(context).getSettingParam(KEY_LINKED + userId, false)) {
            if (listener != null) {
                handler.post(listener::onComplete);
            }
            return;
        }
        Request request = new Request.Builder()
                .url(SERVER + "syncDevList")
                .post(new FormBody.Builder().add("userId", userId).add("devId", devId).add("action", action).build())
                .build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports onError and then onComplete, in that order, on the
                // main thread.
                if (listener != null) {
                    handler.post(() -> {
                        listener.onError();
                        listener.onComplete();
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only the HTTP status decides success. The body is never read, and the status is
                // captured before the response is closed.
                boolean ok = response.isSuccessful();
                response.close();
                if (listener != null) {
                    handler.post(() -> {
                        if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onError();
                        }
                        listener.onComplete();
                    });
                }
            }
        });
    }

    /**
     * Callback for syncDevList. onComplete always comes last, after onSuccess or onError or on its
     * own.
     */
    public interface SyncListener {
        void onSuccess();

        void onError();

        /** After the sync ended, however it went */
        default void onComplete() {
        }
    }
}
