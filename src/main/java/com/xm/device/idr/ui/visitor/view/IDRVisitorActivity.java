/*
 * Shows an incoming doorbell call built from its launch extras, ringing and optionally vibrating
 * until the user answers, hangs up or sends a quick voice reply. startActivity packs the extras;
 * MyOnCreate builds the form, registers on EventBus, posts IDRReceiverCall for the device, starts
 * ringing and creates the visitor and voice-reply presenters. Answering records the call and opens
 * MonitorActivity for this device. onShowVoiceReplyView fills and shows the reply list, and
 * EventBus events open the custom-voice editor or enable the custom voice; onDestroy stops ringing
 * and releases both presenters.
 */
package com.xm.device.idr.ui.visitor.view;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.FormViews;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.IDRCallResult;
import com.xm.device.idr.entity.IDRReceiverCall;
import com.xm.device.idr.model.IDRCallRecordModel;
import com.xm.device.idr.ui.visitor.contract.VisitorContract;
import com.xm.device.idr.ui.visitor.presenter.VisitorPresenter;
import com.xm.device.idr.ui.voicereply.adapter.VoiceReplyAdapter;
import com.xm.device.idr.ui.voicereply.contract.VoiceReplyContract;
import com.xm.device.idr.ui.voicereply.eventbus.EventBusCustomizeBean;
import com.xm.device.idr.ui.voicereply.presenter.VoiceReplyPresenter;
import com.xm.device.idr.utils.RingUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 门铃来访（呼叫）界面：响铃，接听进入预览，挂断，或发送快速回复语音
 */
public class IDRVisitorActivity extends BaseActivity implements VisitorContract.IVisitorView,
        VoiceReplyContract.IVoiceReplyView, VoiceReplyContract.IVoiceReplyAdapter {
    /**
     * Starts at once, vibrates 1000 ms, pauses 1000 ms; with repeat index 0 the whole pattern
     * loops until cancel.
     */
    private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};

    private String mDevId;
    private long mTime;
    private String mAlarmId;
    private Ringtone mRingtone;
    private Vibrator mVibrator;
    private VisitorPresenter mVisitorPresenter;
    private VoiceReplyPresenter mVoiceReplyPresenter;
    private VoiceReplyAdapter mVoiceReplyAdapter;
    private RecyclerView mRvVoiceReply;

    /**
     * @param extra           推送附带的报警消息ID
     * @param isCanIntercom   有对讲权限时可以接听
     */
    public static void startActivity(Context context, String devId, String title, String content, long time, String extra, boolean isCanIntercom) {
        Intent intent = new Intent(context, IDRVisitorActivity.class);
        // Needed because startActivity may be called from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("devId", devId);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("time", time);
        intent.putExtra("extra", extra);
        intent.putExtra("isCanIntercom", isCanIntercom);
        context.startActivity(intent);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mDevId = intent.getStringExtra("devId");
        // A missing time shows the moment the screen opened.
        mTime = intent.getLongExtra("time", System.currentTimeMillis());
        mAlarmId = intent.getStringExtra("extra");
        SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(mDevId);
        // A device not found in the list is shown by its id.
        String devName = info == null ? mDevId : G.ToString(info.st_1_Devname);

        LinearLayout form = FormViews.setUp(this, devName);
        String title = intent.getStringExtra("title");
        // An empty or missing title falls back to the generic calling text.
        FormViews.addText(form, title == null || title.isEmpty() ? FunSDK.TS("Visitor_Calling") : title);
        String content = intent.getStringExtra("content");
        if (content != null) {
            FormViews.addText(form, content);
        }
        FormViews.addText(form, formatTime(mTime));
        // Defaults to true, so a missing extra still shows the Answer button.
        if (intent.getBooleanExtra("isCanIntercom", true)) {
            FormViews.addButton(form, FunSDK.TS("Answer"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer();
                }
            });
        }
        FormViews.addButton(form, FunSDK.TS("Hang_Up"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hanging up only finishes; onDestroy stops the ring.
                finish();
            }
        });
        mRvVoiceReply = new RecyclerView(this);
        mRvVoiceReply.setLayoutManager(new LinearLayoutManager(this));
        // Hidden until onShowVoiceReplyView fills it.
        mRvVoiceReply.setVisibility(View.GONE);
        form.addView(mRvVoiceReply);

        // Registration lets the @Subscribe methods below receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new IDRReceiverCall(mDevId));
        // Ringing starts before the presenters are created.
        startRing();

        mVoiceReplyPresenter = new VoiceReplyPresenter(this);
        mVoiceReplyPresenter.setDevId(mDevId);
        mVisitorPresenter = new VisitorPresenter(this);
        mVisitorPresenter.setDevId(mDevId);
    }

    private static String formatTime(long time) {
        // The English locale keeps the digits ASCII in any system language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(time));
    }

    private void startRing() {
        // No ringtone may be found, leaving mRingtone null; vibration runs only when the device's
        // call-shock setting is on.
        mRingtone = RingUtils.getRingtone(this, IdrDefine.getRing(this, mDevId));
        if (mRingtone != null) {
            mRingtone.play();
        }
        if (IdrDefine.getCallShock(this, mDevId)) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (mVibrator != null) {
                mVibrator.vibrate(VIBRATE_PATTERN, 0);
            }
        }
    }

    private void stopRing() {
        // Null checks let it run before ringing starts and more than once, since answer, replies,
        // editing and onDestroy all call it.
        if (mRingtone != null) {
            mRingtone.stop();
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * 记录接听并打开预览
     */
    private void answer() {
        stopRing();
        // The record gets the same formatted time the screen shows.
        IDRCallRecordModel.addReceivedCall(this, mDevId, mAlarmId, formatTime(mTime));
        DataCenter.getInstance().setCurDevId(mDevId);
        Intent intent = new Intent(this, MonitorActivity.class);
        intent.putExtra("devIds", new String[]{mDevId});
        // MonitorActivity receives one-element arrays for this single device.
        intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getDeviceType(mDevId)});
        startActivity(intent);
        // finish leads to onDestroy, which calls stopRing again; that second call is harmless.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 设备支持快速回复：显示回复列表（自定义语音在第一项）
     */
    @Override
    public void onShowVoiceReplyView() {
        // Starts from a fresh empty list on each call before the custom voice and the visitor
        // presenter's replies go in.
        mVoiceReplyPresenter.setVoiceReplyList(new ArrayList<>());
        mVoiceReplyPresenter.initCustomizeVoice(mVisitorPresenter.getVoiceReplyList());
        // The adapter is made once; later calls only replace its data.
        if (mVoiceReplyAdapter == null) {
            mVoiceReplyAdapter = new VoiceReplyAdapter(this);
            mRvVoiceReply.setAdapter(mVoiceReplyAdapter);
        }
        mVoiceReplyAdapter.setData(mVoiceReplyPresenter.getVoiceReplyList());
        mRvVoiceReply.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSendResult(int seq, boolean result) {
        if (!result) {
            // Only failures are shown to the user.
            Toast.makeText(this, FunSDK.TS("Send_Failed"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendVoiceReply(int position) {
        // Sending a reply silences the ring but keeps this screen open.
        stopRing();
        mVoiceReplyPresenter.sendVoiceReply(position);
    }

    @Override
    public void editVoiceReply(int position) {
        mVoiceReplyPresenter.editVoiceReply(position);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRvVoiceReply;
    }

    /**
     * 编辑自定义回复语音
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallResult(IDRCallResult result) {
        // Any other result is ignored.
        if ("RESULT_OPEN_EDIT_CUSTOMIZE_VOICE".equals(result.getResult())) {
            stopRing();
            Intent intent = new Intent(this, BellCustomizeActivity.class);
            intent.putExtra("devId", result.getDevId());
            intent.putExtra("fileNumber", result.getFileNumber());
            startActivity(intent);
        }
    }

    /**
     * 自定义回复语音上传后可以发送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomizeVoice(EventBusCustomizeBean bean) {
        // Ignored until the reply list has been shown.
        if (bean.isSuccess() && mVoiceReplyAdapter != null) {
            mVoiceReplyPresenter.setCustomizeVoiceEnable(true);
            mVoiceReplyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Ringing stops and events are unsubscribed before the presenters are released and the
        // base class is torn down.
        stopRing();
        EventBus.getDefault().unregister(this);
        mVisitorPresenter.release();
        mVoiceReplyPresenter.release();
        super.onDestroy();
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
