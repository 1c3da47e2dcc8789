/*
 * Keeps the app-open ad flow without loading any ad: fetchAd reports a no-fill failure straight
 * away, and showAdIfAvailable, finding no ad, reports the ad as closed, so a start-up screen
 * waiting on these callbacks moves on.
 */
package com.sydevia.manager.ad;

import android.app.Activity;

/**
 * Google app-open ad at start-up. No mobile ads SDK is part of this build, so a fetch always ends
 * as "no ad" (code 3) and nothing is shown.
 */
public class AdMobManager {
    public static final int ERROR_CODE_NO_FILL = 3;
    private OnAdListener mListener;
    private boolean isAdAvailable;

    public AdMobManager(Activity activity) {
    }

    public void setAdListener(OnAdListener listener) {
        mListener = listener;
    }

    public void fetchAd() {
        isAdAvailable = false;
        if (mListener != null) {
            mListener.onAdLoadFailed(ERROR_CODE_NO_FILL);
        }
    }

    public void showAdIfAvailable() {
        // Reports a close even though nothing was shown, so the caller's usual after-ad path runs.
        if (!isAdAvailable && mListener != null) {
            mListener.onCloseAd();
        }
    }

    public interface OnAdListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int code);

        void onCloseAd();
    }
}
