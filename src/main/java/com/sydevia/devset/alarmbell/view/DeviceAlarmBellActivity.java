/*
 * Lets the user pick an alarm voice for a device from the "voiceTips" list passed in, and returns
 * the chosen entry's voice enum as "voiceType". Entries whose enum equals CUSTOM_ENUM show a right
 * image that opens BellCustomizeActivity. When that activity returns RESULT_OK, this one returns
 * CUSTOM_ENUM as well. DeviceAlarmBellPresenter holds the list and device id, and the adapter
 * reads them through the presenter on every bind and count. A missing intent or list finishes the
 * activity immediately.
 */
package com.sydevia.devset.alarmbell.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.MsgContent;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.alarmbell.listener.DeviceAlarmBellContract;
import com.sydevia.devset.alarmbell.presenter.DeviceAlarmBellPresenter;

import java.util.List;

/**
 * 设备报警铃声
 */
public class DeviceAlarmBellActivity extends BaseActivity implements DeviceAlarmBellContract.IDeviceAlarmBellView{

    /**
     * The voice enum value that marks the custom-sound entry and is returned after a successful
     * customization.
     */
    private static final int CUSTOM_ENUM = 550;
    /**
     * Distinguishes the BellCustomizeActivity result in onActivityResult.
     */
    private static final int CUSTOMIZE_REQUEST_CODE = 1;

    private RecyclerView recyclerView;
    private AlarmBellAdapter adapter;

    private DeviceAlarmBellPresenter presenter;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_bell_select);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.device_alarm_bell_list);
        ((XTitleBar)findViewById(R.id.device_alarm_bell_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                DeviceAlarmBellActivity.this.finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        Intent intent = getIntent();
        if( intent == null){
            finish();
            return;
        }
        adapter = new AlarmBellAdapter();
        recyclerView.setAdapter(adapter);
        String devId = intent.getStringExtra("devId");
        List<VoiceTipBean> list = (List<VoiceTipBean>) intent.getSerializableExtra("voiceTips");
        if( list == null){
            finish();
            return;
        }
        presenter = new DeviceAlarmBellPresenter(this, devId);
        presenter.setData(list);
    }

    @Override
    public void OnClicked(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not OK, leaves this screen open and
        // unchanged.
        if( requestCode == CUSTOMIZE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            Intent intent = new Intent();
            intent.putExtra("voiceType", CUSTOM_ENUM);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    class AlarmBellAdapter extends RecyclerView.Adapter<AlarmBellAdapter.ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_alarm_bell, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Guards against binding before data is set, or past the end of the list.
            if( presenter.getData() == null || position >= presenter.getData().size()){
                return;
            }
            final VoiceTipBean voiceTip = (VoiceTipBean) presenter.getData().get(position);
            if( voiceTip != null){
                holder.item.setTitle(voiceTip.getVoiceText());
                // Only the custom entry shows the right image and has a clickable right area; all
                // other entries hide the image and have that click disabled.
                if( voiceTip.getVoiceEnum() == CUSTOM_ENUM){
                    holder.item.setRightImage(1);
                    holder.item.setRightClickEnable(true);
                }else{
                    holder.item.setRightImage(0);
                    holder.item.setRightClickEnable(false);
                }
                holder.item.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
                    @Override
                    public void onClick(ListSelectItem listSelectItem, View view) {
                        holder.item.setRightImage(1);
                        Intent intent = new Intent(DeviceAlarmBellActivity.this, BellCustomizeActivity.class);
                        // Only devId is passed, so BellCustomizeActivity falls back to fileNumber
                        // 0.
                        intent.putExtra("devId", presenter.getDevId());
                        startActivityForResult(intent, CUSTOMIZE_REQUEST_CODE);
                    }
                });
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row returns that entry's voice enum at once, including
                        // CUSTOM_ENUM, without opening the customization screen.
                        Intent intent = new Intent();
                        intent.putExtra("voiceType", voiceTip.getVoiceEnum());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
            // The first row hides its top divider and the last row hides its bottom divider, so a
            // one-item list shows neither.
            if( position == 0){
                holder.item.setShowTopLine(false);
            }
            if( position == getItemCount() - 1){
                holder.item.setShowBottomLine(false);
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows until the presenter has data.
            return presenter.getData() != null ? presenter.getData().size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ListSelectItem item;

            public ViewHolder(View itemView) {
                super(itemView);
                item = itemView.findViewById(R.id.item);
            }

        }

    }

}
