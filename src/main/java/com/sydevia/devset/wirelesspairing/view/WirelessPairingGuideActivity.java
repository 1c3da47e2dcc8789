/*
 * Guides the user through pairing a wireless camera with a base station. On create it takes the
 * device id from the intent or the current device and subscribes to that station's channel
 * reports. startPairing sends the pair command and starts a local timer of the same length.
 * Success is a qualifying channel report; failure is an error reply to the command or the timer
 * firing. Both outcomes clear mIsPairing and the timer.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.sydevia.devset.FormViews;
import com.sydevia.manager.device.DevChannelManager;

/**
 * 给基站添加无线摄像机：提示用户怎么做，让基站配对摄像机，等基站报告新接入的通道后返回
 */
public class WirelessPairingGuideActivity extends BaseActivity implements DevChannelManager.OnChannelListener {
    /** 基站配对无线摄像机的命令 */
    private static final String PAIR_IPC = "OPWifiNVRPairIPC";
    private static final int PAIR_IPC_ID = 1046;
    /** 等待基站报告新通道的时间(秒) */
    private static final int PAIR_TIMEOUT = 120;

    private String mDevId;
    private DevChannelManager mDevChannelManager;
    private TextView mTvState;
    private Button mBtnPair;
    /**
     * This flag is true only between startPairing and success or failure; channel reports outside
     * that window are ignored.
     */
    private boolean mIsPairing;
    /**
     * The handler is bound to the main looper so the timeout touches the views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPairTimeout = new Runnable() {
        @Override
        public void run() {
            onPairFailed();
        }
    };

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("TR_Wireless_Pairing"));
        FormViews.addText(form, FunSDK.TS("TR_Wireless_Pairing_Tip"));
        mTvState = FormViews.addText(form, "");
        mBtnPair = FormViews.addButton(form, FunSDK.TS("TR_Start_Pairing"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPairing();
            }
        });
        mDevId = getIntent().getStringExtra("devId");
        // A missing or empty devId extra falls back to the current device.
        if (StringUtils.isStringNULL(mDevId)) {
            mDevId = GetCurDevId();
        }
        // 接收基站的通道状态，配对成功时基站会报告新通道
        mDevChannelManager = DevChannelManager.getInstance();
        mDevChannelManager.addOnChannelListener(this);
        mDevChannelManager.startReceiveFromDev(this, mDevId);
    }

    private void startPairing() {
        mIsPairing = true;
        // Disabling the button keeps a second start, and a second timer, from being queued while
        // one is pending.
        mBtnPair.setEnabled(false);
        mTvState.setText(FunSDK.TS("TR_Pairing"));
        JSONObject param = new JSONObject();
        // The body sent is {Name: OPWifiNVRPairIPC, SessionID: "0x08", OPWifiNVRPairIPC: {Action:
        // Start, Timeout: 120}}.
        param.put("Action", "Start");
        param.put("Timeout", PAIR_TIMEOUT);
        JSONObject json = new JSONObject();
        json.put("Name", PAIR_IPC);
        json.put("SessionID", "0x08");
        json.put(PAIR_IPC, param);
        FunSDK.DevCmdGeneral(GetId(), mDevId, PAIR_IPC_ID, PAIR_IPC, -1, 8000,
                json.toJSONString().getBytes(), -1, 0);
        // 120 * 1000 = 120000 ms, which matches the Timeout sent in the command.
        mHandler.postDelayed(mPairTimeout, PAIR_TIMEOUT * 1000);
    }

    private void onPairFailed() {
        mIsPairing = false;
        // Removing the callback matters when failure comes from an error reply, so the timer does
        // not fire again later.
        mHandler.removeCallbacks(mPairTimeout);
        mTvState.setText(FunSDK.TS("TR_Pairing_Failed"));
        mBtnPair.setEnabled(true);
    }

    @Override
    public void onChannelState(String devId, int chnId, int state, boolean fromDev) {
        // 监听回调时缓存里还是之前的状态：之前未连接、现在已连接的通道就是新配对的摄像机
        if (!mIsPairing || !StringUtils.contrast(mDevId, devId) || state != 4
                || mDevChannelManager.getChnState(devId, chnId) == 4) {
            // Rejects reports for other devices, states other than 4, and channels already at 4 in
            // the cache, such as a repeat report for a camera that is already connected.
            return;
        }
        mIsPairing = false;
        mHandler.removeCallbacks(mPairTimeout);
        Toast.makeText(this, FunSDK.TS("TR_Pairing_Success"), Toast.LENGTH_LONG).show();
        // RESULT_OK tells the caller that a camera was added.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only an error reply to the pair command ends pairing. A success reply changes nothing,
        // since only a channel report counts as success.
        if (msg.what == 5131 && StringUtils.contrast(ex.str, PAIR_IPC) && msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            onPairFailed();
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPairTimeout);
        mDevChannelManager.removeOnChannelListener(this);
        // Stops receiving for this activity and device, balancing the start in MyOnCreate.
        mDevChannelManager.stopReceiveFromDev(this, mDevId);
        super.onDestroy();
    }
}
