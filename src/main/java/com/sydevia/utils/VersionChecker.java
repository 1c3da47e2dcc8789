/*
 * Fetches the app's public store page over HTTP on a background thread and pulls out the newest
 * published version name. The page is looked up by this app's own package name, and the first
 * dotted number in the expected bracket pattern is returned. Any failure, whether a bad status, no
 * body, no match or an exception, gives null, so the caller only has to handle a string or null.
 */
package com.sydevia.utils;

import android.os.AsyncTask;

import com.mobile.main.MyApplication;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the app's newest version name from its store page; null if it can't be had.
 */
public class VersionChecker extends AsyncTask<String, Void, String> {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Group 1 needs at least one dot, so [[["2.4.10"]] yields "2.4.10", while a bare [[["5"]] does
     * not match at all.
     */
    private static final Pattern VERSION = Pattern.compile("\\[\\[\\[\"(\\d+(?:\\.\\d+)+)\"\\]\\]");

    @Override
    protected String doInBackground(String... params) {
        // Short timeouts bound how long the background task can hang on a slow network, to about 5
        // s for connecting and 5 s per read.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .url(STORE_URL + MyApplication.getInstance().getPackageName() + "&hl=en").build();
        // Try-with-resources closes the response on every path, including the early null return.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            Matcher matcher = VERSION.matcher(response.body().string());
            // Only the first match counts; later matches on the page are ignored.
            return matcher.find() ? matcher.group(1) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
