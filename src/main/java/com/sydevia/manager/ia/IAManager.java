/*
 * Holds the phone-side analysis state as UNINIT, INIT or RUNNING and tells registered listeners
 * about each change. init must come before start, which is ignored while UNINIT. unInit returns to
 * UNINIT from any state and drops the stored video view.
 */
package com.sydevia.manager.ia;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone-side intelligent analysis (target tracking) on the live view: its state, and the
 * screens that show it.
 */
public class IAManager {
    public enum IA_MANAGER_STATE {
        UNINIT, INIT, RUNNING
    }

    private static IAManager instance;
    private IA_MANAGER_STATE mState = IA_MANAGER_STATE.UNINIT;
    private View mVideoView;
    private final List<OnIAManagerListener> mListeners = new ArrayList<>();

    public static synchronized IAManager getInstance() {
        if (instance == null) {
            instance = new IAManager();
        }
        return instance;
    }

    public void addIAManagerListener(OnIAManagerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeIAManagerListener(OnIAManagerListener listener) {
        mListeners.remove(listener);
    }

    public void init() {
        setState(IA_MANAGER_STATE.INIT);
    }

    /** Starts the analysis on the given video view */
    public void start(View videoView) {
        // Calls before init do nothing, so RUNNING is reached only from INIT or RUNNING.
        if (mState == IA_MANAGER_STATE.UNINIT) {
            return;
        }
        // While already RUNNING, this swaps the view without any notification, since setState
        // skips an unchanged state.
        mVideoView = videoView;
        setState(IA_MANAGER_STATE.RUNNING);
    }

    public void unInit() {
        mVideoView = null;
        setState(IA_MANAGER_STATE.UNINIT);
    }

    public boolean isRunning() {
        return mState == IA_MANAGER_STATE.RUNNING;
    }

    private void setState(IA_MANAGER_STATE state) {
        // Setting the same state again notifies nobody.
        if (mState == state) {
            return;
        }
        mState = state;
        // A copy is iterated so listeners may unregister inside the callback.
        for (OnIAManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onIAManagerState(state);
        }
    }

    public interface OnIAManagerListener {
        void onIAManagerState(IA_MANAGER_STATE state);
    }
}
