package com.sydevia.customservice;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The customer service (app support server): count of the user's unread replies.
 */
public class CustomServiceHelper {
    private static final String UNREAD_COUNT_URL = "https://app-support.example/kefu/unreadCount";
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    /**
     * Answers on the main thread; (false, 0) when there is nothing unread or the server can't be had.
     */
    public static void getUnReadingCount(String userId, CustomServiceResultListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (userId == null || userId.isEmpty()) {
            handler.post(() -> listener.onGetUnReadCount(false, 0));
            return;
        }
        HttpUrl url = HttpUrl.parse(UNREAD_COUNT_URL).newBuilder().addQueryParameter("userId", userId).build();
        sClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onGetUnReadCount(false, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int count = 0;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject result = JSON.parseObject(response.body().string());
                        count = result == null ? 0 : result.getIntValue("count");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                final int unRead = count;
                handler.post(() -> listener.onGetUnReadCount(unRead > 0, unRead));
            }
        });
    }

    public interface CustomServiceResultListener {
        void onGetUnReadCount(boolean isHaveUnReadCount, int count);
    }
}
