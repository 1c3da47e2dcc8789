/*
 * Builds a multipart form from the feedback text, type and current user, adds the log file when
 * asked for and present, and posts it with a new OkHttp client. The result arrives on an OkHttp
 * worker thread and is handed to the listener on the main thread. The listener is called without a
 * null check, so it must be given.
 */
package com.sydevia.manager.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.main.DataCenter;
import com.sydevia.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the user's feedback (text, question type and, if allowed, the app's log file) to the
 * app support server.
 */
public class LogManager {
    private static final String FEEDBACK_URL = "https://app-support.example/feedback";

    public static void sendFeedBack(Context context, String content, String type, boolean isUploadLog,
                                    OnLogManagerListener listener) {
        // A null content or type is sent as an empty field rather than left out.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", content == null ? "" : content)
                .addFormDataPart("type", type == null ? "" : type)
                .addFormDataPart("user", String.valueOf(DataCenter.getInstance().getCurrentLoginUser()));
        File logFile = LogUtil.getLogFile(context);
        // The log is attached only if asked for and the file exists; otherwise the form is sent
        // without it.
        if (isUploadLog && logFile.exists()) {
            body.addFormDataPart("log", logFile.getName(),
                    RequestBody.create(MediaType.parse("text/plain"), logFile));
        }
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
        // Made before the request so the callbacks, which run on a worker thread, can post to the
        // main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(FEEDBACK_URL).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onSendLogResult(false));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status outside 2xx counts as failure. The response is closed before posting
                // so its connection is released.
                boolean success = response.isSuccessful();
                response.close();
                handler.post(() -> listener.onSendLogResult(success));
            }
        });
    }

    public interface OnLogManagerListener {
        void onSendLogResult(boolean isSuccess);
    }
}
