/*
 * Hosts a live video player for one device id inside a fragment that sits alongside a WebView
 * page, sizing the video window to 16:9 of the screen width in portrait and to full screen in
 * landscape. The player is built and started while the view is created. Its state and buffer-end
 * callbacks switch the window to a square and show a 360 or 180 fish-eye control when the player
 * reports a fish-eye stream, sending the new height to the page through JavaScript. The title
 * bar's back arrow either returns to portrait or asks the page to go back.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.sydevia.media.monitor.SquareMonitorPlayer;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.VideoBufferEndListener;

public class SquareLiveFragment extends BaseFragment implements OnPlayStateListener , VideoWndCtrl.OnViewSimpleGestureListener , VideoBufferEndListener
{
    private View mRootView;
    private RelativeLayout mVideoView;
    private RelativeLayout mVideoLayout;
    private RelativeLayout.LayoutParams mWndLP;
    private SquareMonitorPlayer mPlayer;
    private int mVideoHeight;
    private SwitchFishEyeView mSwitchFishEyeView;
    private WebView mWebView;
    private Activity mActivity;
    private String id;

    public SquareLiveFragment(){}
    /**
     * The activity, device id and WebView are used by every later step: MyOnCreate dereferences
     * mActivity, the player is built with id, and mWebView receives the JavaScript calls.
     */
    public SquareLiveFragment(Activity activity , String id , WebView webView)
    {
        this.mActivity = activity;
        this.id = id;
        this.mWebView = webView;
    }


    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.mRootView = inflater.inflate(R.layout.activity_livevideo_web, container , false);
        this.mVideoLayout = mRootView.findViewById(R.id.rtsp_videoview);
        this.mVideoView = mRootView.findViewById(R.id.rl_video);
        mWndLP = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        // Portrait height keeps a 16:9 shape: a screen width of 1080 gives 1080 / 1.7777778 = 607
        // after the int cast. mScreenWidth comes from the base class.
        mVideoHeight = (int) (mScreenWidth / 1.7777778f);
        mWndLP.height = mVideoHeight;
        // initData must run before the fish-eye control is built, because SwitchFishEyeView is
        // handed mPlayer.
        initData();
        initSWitchFishEeyeLayout();
        XTitleBar titleBar = mRootView.findViewById(R.id.title_layout);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener()
        {
            @Override
            public void onLeftclick()
            {
                // In landscape the back arrow only rotates to portrait; in portrait it leaves the
                // video page.
                if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Portrait is forced first, then after one second the lock is released to
                    // unspecified so the device can rotate freely again.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }, 1000);
                }
                else
                {
                    backPressed();
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Landscape makes the video fill its parent and sets the window full screen, hiding
            // the status bar.
            mWndLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mWndLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Portrait restores the stored height, which is the square height once a fish-eye
            // stream has been detected, then clears the full-screen and no-limits window flags.
            mWndLP.height = mVideoHeight;
            mWndLP.width = mScreenWidth;
            final WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();

            attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().setAttributes(attrs);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }

    /**
     * Forces portrait and calls AppVideo.goBack() in the page, so the web side decides where
     * navigation goes.
     */
    public void backPressed()
    {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mWebView.loadUrl("javascript:AppVideo.goBack()");
    }

    private void initData()
    {
        // Listeners are registered before start so callbacks raised by starting playback already
        // reach this fragment; the player draws into mVideoView.
        mPlayer = new SquareMonitorPlayer(mActivity  , 1 , id , mVideoView);
        mPlayer.openVoice();
        mPlayer.setOnPlayStateListener(this);
        mPlayer.getmVideo().setOnViewSimpleGestureListener(this);
        mPlayer.setVideoBufferEndListener(this);
        mPlayer.start();
    }

    private void initSWitchFishEeyeLayout()
    {
        // The fish-eye control is anchored to the bottom-left corner over the video layout.
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mSwitchFishEyeView = new SwitchFishEyeView(mActivity , mPlayer);
        mSwitchFishEyeView.setLayoutParams(relParam);
        mVideoLayout.addView(mSwitchFishEyeView);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops playback when the fragment is destroyed; mPlayer is created in MyOnCreate.
        mPlayer.stop();
    }


    @Override
    public void onState(String id, int state, int type, int option)
    {
        // Only player state 0 is handled; any other state returns without changing the layout.
        if (mPlayer.getPlayState() != 0) {
            return;
        }

        boolean fishStyle = false;
        // 360 is checked before 180, so a stream reporting both shows the 360 control.
        if (mPlayer.isFishSW360()){
            mSwitchFishEyeView.show360VR();
            fishStyle = true;
        }
        else if (mPlayer.isFishSW180()) {
            mSwitchFishEyeView.show180VR();
            fishStyle = true;
        }

        if (fishStyle)
        {
            // Fish-eye video uses a square window: a width of 1080 gives a height of 1080, which
            // is also sent to the page via AppVideo.setPlayHeight.
            mVideoHeight = (int) (mScreenWidth / 1.0f);
            mWndLP.height = mVideoHeight;
            mWebView.loadUrl("javascript:AppVideo.setPlayHeight("+ mVideoHeight+")");
        }
    }


    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent motionEvent)
    {
        // A confirmed single tap hides the fish-eye control; false leaves the gesture unconsumed.
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }


    /**
     * This and the remaining gesture callbacks do nothing, and those returning a value return
     * false.
     */
    @Override
    public void onLongPress(View view, MotionEvent motionEvent)
    {

    }

    @Override
    public boolean onScroll(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
    {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
    {
        return false;
    }

    @Override
    public boolean onSingleTapUp(View view, MotionEvent motionEvent)
    {
        return false;
    }

    @Override
    public boolean onDown(View view, MotionEvent motionEvent)
    {
        return false;
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent motionEvent)
    {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent motionEvent)
    {
        return false;
    }

    @Override
    public void videoBufferEnd(MsgContent msgContent)
    {
        // Same fish-eye check as onState but without the state-0 guard, so it applies whenever
        // buffering ends.
        boolean fishStyle = false;
        if (mPlayer.isFishSW360()){
            mSwitchFishEyeView.show360VR();
            fishStyle = true;
        }
        else if (mPlayer.isFishSW180()) {
            mSwitchFishEyeView.show180VR();
            fishStyle = true;
        }

        if (fishStyle)
        {
            mVideoHeight = (int) (mScreenWidth / 1.0f);
            mWndLP.height = mVideoHeight;
            mWebView.loadUrl("javascript:AppVideo.setPlayHeight("+ mVideoHeight+")");
        }
    }
}
