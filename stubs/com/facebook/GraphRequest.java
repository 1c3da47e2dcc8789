// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers from the access token itself
// (id = the token's user id); nothing is sent over the network.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                JSONObject me = null;
                FacebookRequestError error = null;
                int code = HttpURLConnection.HTTP_OK;
                if (accessToken == null) {
                    error = new FacebookRequestError();
                    code = HttpURLConnection.HTTP_BAD_REQUEST;
                } else {
                    try {
                        me = new JSONObject();
                        me.put("id", accessToken.getUserId());
                        me.put("name", "user" + accessToken.getUserId());
                    } catch (JSONException e) {
                        error = new FacebookRequestError();
                    }
                }
                callback.onCompleted(me, new GraphResponse(new AnsweredConnection(code), error));
            }
        });
    }

    /** A connection that was answered in memory; it never connects. */
    private static class AnsweredConnection extends HttpURLConnection {
        AnsweredConnection(int code) {
            super(url());
            responseCode = code;
        }

        private static URL url() {
            try {
                return new URL("https://graph.facebook.com/me");
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int getResponseCode() throws IOException {
            return responseCode;
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
