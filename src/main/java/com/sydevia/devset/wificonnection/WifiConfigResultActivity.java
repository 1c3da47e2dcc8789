/*
 * Runs device Wi-Fi configuration for up to 120 seconds, starting FunSDK.DevStartWifiConfig with
 * the serial, SSID and password from the intent while a radar view and a countdown run. A Timer
 * thread posts the remaining seconds to mHandler, which updates the label. The tick that posts 0
 * stops configuration, plays the failure prompt and posts -1, which closes the screen.
 * OnFunSDKResult handles message 5127: a non-negative arg1 other than 1 stops the timer, stores
 * the decoded config in DataCenter and posts -2 to return to MainActivity, while a negative arg1
 * shows an error. onDestroy stops the timer and the configuration on every exit.
 */
package com.sydevia.devset.wificonnection;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.widget.RadarSearchLayout;

import java.util.Timer;
import java.util.TimerTask;

public class WifiConfigResultActivity extends BaseActivity {

    private TextView mBtnCancle;
    private XTitleBar mTitle;
    private String wifiSsid;
    private String wifiPwd;
    private AnimatorSet animatorSet;
    private Timer mTimer;
    /**
     * Seconds left. The value also serves as the message code, so it must start positive, because
     * 0, -1 and -2 are the timeout and control codes.
     */
    private int N_MAX_TIME = 120;
    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on the main thread, where the views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only codes of zero or more are countdown values; -1 and -2 leave the label as it is.
            if (msg.what >= 0)
                mTvTime.setText(msg.what + "'");

            switch (msg.what) {
                case 0://表示超时
                    // The timer must stop at 0, because N_MAX_TIME keeps decrementing: the next
                    // ticks would post -1, which finishes the screen, and then -2, which would
                    // open MainActivity after a failure.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    FunSDK.DevStopWifiConfig();
                    if(isVietnamese()){
                        playSound(R.raw.connected_failed_vita, FunSDK.TS("connected_failed"),"");
                    }else if(isJapanese()){
                        playSound(R.raw.connected_failed_ja, FunSDK.TS("connected_failed"),"");
                    }else{
                        playSound(R.raw.connected_failed, FunSDK.TS("connected_failed"),"");
                    }

                    rectLoadingView.setSearching(false);
                    // Keeps the screen and wait indicator up for 2.5 s after the failure prompt
                    // before -1 closes it.
                    mHandler.sendEmptyMessageDelayed(-1, 2500);
                    APP.ShowWait();
                    break;
                case -1://此处只用于超时后2.5秒再回到上一个页面
                    APP.DismissWait();
                    finish();
                    break;
                case -2://此处用于成功后1秒再回到首页
                    APP.DismissWait();
                    openActivity(MainActivity.class);
                    MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
                    break;
            }
        }
    };
    private RadarSearchLayout rectLoadingView;
    private TextView mTvTime;
    private String sn;
    private SDK_CONFIG_NET_COMMON_V2 common;

    /**
     * The extra keys must match the ones initData reads.
     */
    public static void startActivity(Activity mActivity, String sn, String ssid, String pwd) {
        Intent intent = new Intent(mActivity, WifiConfigResultActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("wifiSsid", ssid);
        intent.putExtra("wifiPwd", pwd);
        mActivity.startActivity(intent);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_config_result);
        // Keeps the display awake through the up-to-120-second wait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must come before initData, which uses rectLoadingView; initView also starts the
        // timer, so the countdown begins before the SDK call.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        rectLoadingView.setSearching(true);
        sn = getIntent().getStringExtra("sn");
        wifiSsid = getIntent().getStringExtra("wifiSsid");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        // 2 * 60 * 1000 = 120000 ms, which matches the 120-second countdown in N_MAX_TIME.
        FunSDK.DevStartWifiConfig(this.GetId(), sn, wifiSsid, wifiPwd, 2 * 60 * 1000);
        if(isVietnamese()){
            playSound(R.raw.connecting_vita, FunSDK.TS("connecting_en"),"");
        }else if(isJapanese()){
            playSound(R.raw.connectting_ja, FunSDK.TS("connecting_en"),"");
        }else{
            playSound(R.raw.connectting, FunSDK.TS("connecting_en"),"");
        }
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.quick_page_title);
        mTitle.setViewVisibility(XTitleBar.ViewName.mRightIv, View.GONE);
        mTvTime = (TextView) findViewById(R.id.tvSecond);
        mTvTime.setText(N_MAX_TIME + "'");
        mBtnCancle = (TextView) findViewById(R.id.quick_config_result_cancel);
        mBtnCancle.setOnClickListener(this);
        rectLoadingView = (RadarSearchLayout) findViewById(R.id.rect_loading);
        SetViewVisibility(R.id.quickConfigTextView, View.GONE);

        initAnimation();
        initTimer();
    }

    private void initAnimation() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void initTimer() {
        mTimer = new Timer();
        // Post-decrement sends the current value, then lowers it. With a delay of 0 the first tick
        // sends 120 immediately, and the tick 120 seconds later sends 0.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(N_MAX_TIME--);
            }
        }, 0, 1000);
    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.quick_config_result_cancel:
                finish();
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Every exit passes through here (title back, cancel, timeout via -1, success), so the
        // timer and SDK configuration are stopped in all cases.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        rectLoadingView.setSearching(false);
        FunSDK.DevStopWifiConfig();
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Other message codes are ignored.
        if (msg.what == 5127) {
            if (msg.arg1 >= 0) {
                // An arg1 of exactly 1 is passed over, so the countdown keeps running.
                if (msg.arg1 != 1) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    common = new SDK_CONFIG_NET_COMMON_V2();
                    // Copies the raw payload bytes into the struct before storing it in the
                    // DataCenter singleton.
                    G.BytesToObj(common, msgContent.pData);
                    DataCenter.getInstance().setNetCommonV2(common);
                    if(isVietnamese()){
                        playSound(R.raw.connected_vita, FunSDK.TS("bullet_connected_en"),"");
                    }else if(isJapanese()){
                        playSound(R.raw.connected_ja, FunSDK.TS("bullet_connected_en"),"");
                    }else{
                        playSound(R.raw.connected, FunSDK.TS("bullet_connected_en"),"");
                    }
                    // The stop call runs on a separate thread instead of inside this callback;
                    // onDestroy calls it again when the screen closes.
                    new Thread() {
                        @Override
                        public void run() {
                            FunSDK.DevStopWifiConfig();
                        }
                    }.start();
                    rectLoadingView.setSearching(false);
                    // The timer is already cancelled, so no countdown code can arrive before -2.
                    mHandler.sendEmptyMessageDelayed(-2, 1000);//延时一秒按返回首页的逻辑处理
                }
            } else {
                // The timer is left running on error, so the screen still times out and closes
                // when the countdown reaches 0.
                rectLoadingView.setSearching(false);

                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            }
        }
        return 0;
    }
}
