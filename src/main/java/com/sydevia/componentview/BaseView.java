/*
 * Gives each device panel its shared plumbing. onAttach must come first: it stores the context,
 * registers the panel with FunSDK to get mUserId, and hooks the application's activity callbacks.
 * A subclass builds mView in onCreateView and fills spinners through InitSpinnerText. It calls
 * sendData before sending a config so the host's wait dialog appears, and OnFunSDKResult closes
 * that dialog when the reply arrives. When the attaching activity is destroyed, the callbacks and
 * the FunSDK id are released and the listeners dropped.
 */
package com.sydevia.componentview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

/**
 * Base of the light-control panels a monitor player carries (its "extend function view"). A
 * panel builds its view once, is shown in whatever container the host gives, reads and writes
 * its device's configs through FunSDK, and lives until its activity is destroyed.
 */
public abstract class BaseView implements IFunSDKResult, Application.ActivityLifecycleCallbacks {
    protected Context mContext;
    protected View mView;
    protected String devId;
    /**
     * Passed to FunSDK.GetId together with this panel in onAttach and replaced by its result;
     * released in onActivityDestroyed.
     */
    protected int mUserId;
    protected HandleConfigData mConfigData = new HandleConfigData();
    /** The panel's configs have been read. */
    protected boolean isSuccess;
    /** A spinner was touched by the user (its selection is not a programmatic one). */
    protected boolean isSpinnerIsTouched;
    protected StateChangeListener mStateChangeListener;
    protected TimeSettingListener mTimeSettingListener;

    public void onAttach(Context context) {
        mContext = context;
        mUserId = FunSDK.GetId(mUserId, this);
        // Only an Activity context is registered, so onActivityDestroyed can match it against
        // mContext.
        if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    public abstract int getDeviceType();

    protected void resetView() {
    }

    /** Subclasses send their config after this; the wait dialog shows until the reply. */
    protected void sendData() {
        if (mStateChangeListener != null) {
            mStateChangeListener.showWaitDialog();
        }
    }

    /** Answer of the host's time picker; true when taken. */
    public boolean setTime(int hour, int minute, boolean isOpen) {
        // The base panel never takes the time.
        return false;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        mStateChangeListener = listener;
    }

    public void setTimeSettingListener(TimeSettingListener listener) {
        mTimeSettingListener = listener;
    }

    /** Moves the panel into container (out of any earlier one). */
    public void showView(ViewGroup container, ViewGroup.LayoutParams params) {
        if (mView == null || container == null) {
            return;
        }
        // A view can have only one parent, and adding it while still attached would throw, so it
        // is detached first.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // Afterwards the container holds only this panel.
        container.removeAllViews();
        if (params == null) {
            container.addView(mView);
        } else {
            container.addView(mView, params);
        }
    }

    /**
     * The channel is ignored here, and the call forwards to the two-argument form.
     */
    public void showView(ViewGroup container, ViewGroup.LayoutParams params, int chnId) {
        showView(container, params);
    }

    /** Fills the spinner viewId of the panel; its tag keeps the value of each entry. */
    protected int InitSpinnerText(int viewId, String[] strs, int[] vals) {
        Spinner spinner = (Spinner) mView.findViewById(viewId);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, strs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (vals == null) {
            // Without vals, each entry's value is its index, e.g. three strings give the tag {0,
            // 1, 2}.
            vals = new int[strs.length];
            for (int i = 0; i < strs.length; i++) {
                vals[i] = i;
            }
        }
        // The tag turns a selected index into the value to send, so it needs one entry per string.
        spinner.setTag(vals);
        return 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // 5129: the answer to a config this panel sent
        if (msg.what == 5129 && mStateChangeListener != null) {
            mStateChangeListener.dismissDialog();
        }
        return 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /** The panel ends with its activity. */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Callbacks fire for every activity of the app, so only the panel's own activity ends it.
        if (activity == mContext) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            // After this the panel no longer receives FunSDK replies.
            FunSDK.UnRegUser(mUserId);
            mStateChangeListener = null;
            mTimeSettingListener = null;
        }
    }
}
