/*
 * Binds door lock message records to rows of doorlock_msg_item. It keeps the list it was given, so
 * the activity's in-place changes show after notifyDataSetChanged. Row titles and icons come from
 * DoorLockMsgActivity's static helpers, chosen by LinkCenterExt message type when present and by
 * event otherwise.
 */
package com.sydevia.devset.doorlock.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.xm.csee.R;

import java.util.List;

/**
 * 门锁消息列表适配器
 */
public class DoorLockMsgAdapter extends BaseAdapter {

    private List<AlarmInfo> datas;

    public DoorLockMsgAdapter(List<AlarmInfo> infos) {
        datas = infos;
    }

    /**
     * Replaces the list reference and redraws; after this the adapter no longer follows the list
     * it was built with.
     */
    public  void setDatas(List<AlarmInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when convertView is null, and its child views
        // are cached in a ViewHolder tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.doorlock_msg_item, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.item_title_tv);
            holder.tip = convertView.findViewById(R.id.item_tip_tv);
            holder.right = convertView.findViewById(R.id.item_right_tv);
            holder.icon = convertView.findViewById(R.id.item_img);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        AlarmInfo info = datas.get(position);
        AlarmInfo.LinkCenterExt ext = info.getLinkCenterExt();
        // Statistics records hide the View_Picture label with INVISIBLE, which still keeps its
        // space in the row.
        if (ext != null) {
            holder.right.setText(FunSDK.TS("View_Picture"));
            holder.right.setVisibility(StringUtils.contrast(ext.getMsgType(), "DoorLockOpenCount") ? View.INVISIBLE : View.VISIBLE);
            holder.tip.setText(info.getStartTime());
            holder.title.setText(DoorLockMsgActivity.getTitleByInfo(ext));
            holder.icon.setBackgroundResource(DoorLockMsgActivity.getIconByInfo(ext.getMsgType()));
        } else {
            // With neither ext nor event the views are not set, so a recycled row shows the text
            // of the row it last held.
            if (info.getEvent() != null) {
                holder.right.setText(FunSDK.TS("View_Picture"));
                holder.right.setVisibility(View.VISIBLE);
                holder.tip.setText(info.getStartTime());
                holder.title.setText(DoorLockMsgActivity.getTitleByInfo(info.getEvent()));
                holder.icon.setBackgroundResource(DoorLockMsgActivity.getIconByInfo(info.getEvent()));
            }
        }

        return convertView;
    }


    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView tip;
        TextView right;
    }
}
