/*
 * Shows and hides a group of registered views together and hides them automatically after a delay
 * when auto-hide is on; the default delay is 15 seconds. A java.util.Timer counts the delay on its
 * own thread, then posts a message to mHandler. The handler hides the views on its own thread,
 * plays any hide animations and notifies the listener. show, setShowTimes and setAutoHide each
 * cancel the pending timer before scheduling a new one, so only the latest countdown fires; hide
 * cancels it outright. Per-view animations are stored under the view's hashCode plus a suffix.
 */
package com.sydevia.manager;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AutoHideManager {

    public interface OnAutoHideListener{
        void onShow();
        void onHide();
    }

    /**
     * The delay in milliseconds: 15 * 1000 = 15000.
     */
    private static final int SHOW_TIME = 15*1000;
    private static final int SEND_HIDE_MSG = 0;

    /**
     * Held in milliseconds; setShowTimes converts from seconds.
     */
    private int showTimes = SHOW_TIME;
    private boolean mIsAutoHide = true;
    private ArrayList<View> mViews = new ArrayList<>();
    private Timer mTimer;
    private HashMap<String,Animation> mAnimations = new HashMap<>();
    private OnAutoHideListener onAutoHideListener;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this manager, so the
     * manager must be created on the UI thread for these view changes to be legal.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Unlike hide(), the timer path hides every view, including ones already gone, and
            // replays their hide animations.
            for (View view : mViews){
                if (view != null){
                    view.setVisibility(View.GONE);
                    // Looks up the hide animation under the key built from hashCode plus
                    // "hideAnimationId", the same key addView stores it under.
                    Animation animation = mAnimations.get(view.hashCode() + "hideAnimationId");
                    if (animation != null)
                        view.startAnimation(animation);
                }
            }
            if (onAutoHideListener != null){
                onAutoHideListener.onHide();
            }
            super.handleMessage(msg);
        }
    };

    //设置显示的时间 单位：秒
    public void setShowTimes(int times){
        // Converts seconds to milliseconds; for example, 5 becomes 5000.
        this.showTimes = times * 1000;
        // With auto-hide off, only the stored delay changes and no countdown starts.
        if (mIsAutoHide){
            if (mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(SEND_HIDE_MSG);
                }
            }, showTimes);

        }
    }

    public void addView(View view){
        // Adding the same view twice keeps one entry.
        if (!mViews.contains(view)) {
            mViews.add(view);
        }
    }

    public void addView(View view,int showAnimId, int hideAnimId){
        // Animations are stored only when both ids are nonzero and the view is not null; otherwise
        // the view is still added but shows and hides without animation.
        if (showAnimId != 0 && hideAnimId != 0 && view != null){
            mAnimations.put(view.hashCode()+"showAnimationId", AnimationUtils.loadAnimation(view.getContext(),showAnimId));
            mAnimations.put(view.hashCode()+"hideAnimationId", AnimationUtils.loadAnimation(view.getContext(),hideAnimId));
        }
        addView(view);
    }
    //移除一个View
    public void removeView(View view){
        // Both animation keys are removed even if the view was never in the list.
        if (mViews.contains(view))
            mViews.remove(view);
        if (view != null) {
            mAnimations.remove(view.hashCode() + "showAnimationId");
            mAnimations.remove(view.hashCode() + "hideAnimationId");
        }
    }

    /**
     * Turning auto-hide on starts a fresh countdown from now; turning it off cancels any countdown
     * in progress.
     */
    public void setAutoHide(boolean state){
        mIsAutoHide = state;
        if (mTimer != null){
            mTimer.cancel();
            mTimer =  null;
        }
        if (mIsAutoHide){
            if (mTimer == null){
                mTimer = new Timer();
            }
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(SEND_HIDE_MSG);
                }
            }, showTimes);

        }
    }

    /**
     * Each call restarts the countdown, so calling show again keeps the views up for another full
     * delay.
     */
    public void show(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if (mIsAutoHide){
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(SEND_HIDE_MSG);
                }
            }, showTimes);
        }
        for (View view : mViews){
            // Views that are already visible are skipped, so their show animation is not replayed.
            if (view != null && view.getVisibility() != View.VISIBLE){
                view.setVisibility(View.VISIBLE);
                Animation animation = mAnimations.get(view.hashCode() + "showAnimationId");
                if (animation != null)
                    view.startAnimation(animation);
            }
        }
        if (onAutoHideListener != null){
            onAutoHideListener.onShow();
        }
    }

    public void hide(){
        // The listener hears onHide before the views change, while the timer path tells it after.
        if (onAutoHideListener != null){
            onAutoHideListener.onHide();
        }
        for (View view : mViews){
            if (view != null && view.getVisibility() != View.GONE){
                view.setVisibility(View.GONE);
                Animation animation = mAnimations.get(view.hashCode() + "hideAnimationId");
                if (animation != null)
                    view.startAnimation(animation);
            }

        }
        // Cancelling the countdown means a later timer hide cannot fire while the views are
        // already hidden.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    public boolean isVisible(){
        // Judges the whole group by the first registered view only; an empty list counts as not
        // visible.
        return mViews.size() != 0 && mViews.get(0).getVisibility() == View.VISIBLE;
    }

    public void setOnAutoHideListener(OnAutoHideListener onAutoHideListener) {
        this.onAutoHideListener = onAutoHideListener;
    }
}
