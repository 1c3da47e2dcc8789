/*
 * Shows the quick reply list in a RecyclerView and forwards button taps by row position to an
 * IVoiceReplyAdapter callback. Each row shows the bean's file name and a localized Send label. The
 * custom flags decide which buttons appear: fixed phrases show only Send, a custom entry with a
 * file shows Edit and Send, and a custom entry without one shows only Add. The list is supplied
 * through setData and held by reference.
 */
package com.xm.device.idr.ui.voicereply.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.ui.controls.ButtonTouch;
import com.xm.device.idr.R;
import com.xm.device.idr.entity.VoiceReplyBean;
import com.xm.device.idr.ui.voicereply.contract.VoiceReplyContract;

import java.util.List;

public class VoiceReplyAdapter extends RecyclerView.Adapter<VoiceReplyAdapter.ViewHolder> {

    private List<VoiceReplyBean> voiceReplyBeans;
    private VoiceReplyContract.IVoiceReplyAdapter iVoiceReplyAdapter;

    public VoiceReplyAdapter(VoiceReplyContract.IVoiceReplyAdapter iVoiceReplyAdapter) {
        this.iVoiceReplyAdapter = iVoiceReplyAdapter;
    }

    @Override
    public VoiceReplyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_idr_voice_reply, null));
    }

    @Override
    public void onBindViewHolder(VoiceReplyAdapter.ViewHolder holder, int position) {
        // The list is non-null here because getItemCount reports 0 rows when it is null.
        VoiceReplyBean replyBean = voiceReplyBeans.get(position);
        if (replyBean != null) {
            holder.tvItemName.setText(replyBean.getFileName());
            holder.btnSend.setText(FunSDK.TS("TR_Voice_Reply_Send"));
            if (replyBean.isCustomizeVoice()) {
                holder.btnEdit.setVisibility(View.VISIBLE);//自定义的时候需要显示编辑按钮
                // The button text and Send visibility both follow this flag, so an empty custom
                // slot cannot be sent.
                if (replyBean.isCustomizeHaveFile()) {
                  holder.btnEdit.setText(FunSDK.TS("TR_Voice_Reply_Edit"));
                  holder.btnSend.setVisibility(View.VISIBLE);
                } else {
                  holder.btnEdit.setText(FunSDK.TS("TR_Voice_Reply_Add"));
                  holder.btnSend.setVisibility(View.GONE);//不显示item的发送选项
                }
            } else {
                holder.btnEdit.setVisibility(View.GONE);//固定话术时不展示编辑按钮
                holder.btnSend.setVisibility(View.VISIBLE);
            }
        }
        // Positions are set on every bind because holders are recycled. The same listeners then
        // serve whichever row the holder currently shows.
        holder.btnSend.setPosition(position);
        holder.btnEdit.setPosition(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty list instead of failing.
        return voiceReplyBeans == null ? 0 : voiceReplyBeans.size();
    }

    public void setData(List<VoiceReplyBean> voiceReplyBeans) {
        this.voiceReplyBeans = voiceReplyBeans;
        // Rebinds every row. Changing the held list elsewhere needs another setData or notify call
        // before it shows.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvItemName;
        ButtonTouch btnSend;
        ButtonTouch btnEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItemName = (TextView) itemView.findViewById(R.id.tv_voice_reply_item_name);
            btnEdit = (ButtonTouch) itemView.findViewById(R.id.btn_voice_reply_edit);
            btnSend = (ButtonTouch) itemView.findViewById(R.id.btn_voice_reply_send);
            // Listeners are attached once per holder rather than per bind. A null callback makes
            // taps do nothing.
            btnSend.setOnClick(new ButtonTouch.OnTabClickListener() {
                @Override
                public void onTabClick(View view, int position) {
                    if (iVoiceReplyAdapter != null) {
                        iVoiceReplyAdapter.sendVoiceReply(position);
                    }
                }
            });
            btnEdit.setOnClick(new ButtonTouch.OnTabClickListener() {
                @Override
                public void onTabClick(View view, int position) {
                    if (iVoiceReplyAdapter != null) {
                        iVoiceReplyAdapter.editVoiceReply(position);
                    }
                }
            });
        }
    }

}
