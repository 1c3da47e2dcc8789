/*
 * Binds reservation entries to ListSelectItem rows and forwards row and delete clicks to an
 * OnItemListener. Each row gets a title that marks expired one-time entries, plus a tip with the
 * time and the enabled actions. The adapter holds the caller's list reference rather than its own
 * list, so the owner can change that list and notify single removals.
 */
package com.sydevia.devset.idr.reservation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.ReserveWakeUp;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CallListAdapter extends RecyclerView.Adapter<CallListAdapter.ViewHolder> {

    private OnItemListener listener;
    private List<ReserveWakeUp.Parameter> datas;

    public CallListAdapter(List<ReserveWakeUp.Parameter> datas) {
        this.datas = datas;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDatas(List<ReserveWakeUp.Parameter> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.idr_call_list_item, parent, false);
        ViewHolder holder = new ViewHolder(holderView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReserveWakeUp.Parameter data = datas.get(position);
        // DateTime is read as "yyyy-MM-dd HH:mm", and invalid becomes true when that moment is
        // before now. If parsing fails, invalid stays false and date keeps the current time, so
        // the row shows the current time and no Invalid mark.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar date = Calendar.getInstance();
        Calendar nowDate = Calendar.getInstance();
        boolean invalid = false;
        try {
            date.setTime(format.parse(data.DateTime));
            invalid = date.getTimeInMillis() < nowDate.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //一次性的日期过期提示
        if (!data.Loop && invalid) {
            holder.item.setTitle(data.Name + "(" + FunSDK.TS("Invalid") + ")");
        } else {
            holder.item.setTitle(data.Name);
        }
        //每天循环且已过期的，把年/月/日换成今天的日期
        if (data.Loop && invalid) {
            date.set(Calendar.YEAR, nowDate.get(Calendar.YEAR));
            date.set(Calendar.MONTH, nowDate.get(Calendar.MONTH));
            date.set(Calendar.DAY_OF_MONTH, nowDate.get(Calendar.DAY_OF_MONTH));
        }
        String time = format.format(date.getTime());
        // Enabled actions are joined with "/" in the fixed order bell, capture, push, record. With
        // bell and record enabled, the tip reads the time, a space, then the translated
        // "Bell/Records". With none enabled, the tip is the time plus a trailing space.
        StringBuffer enableBuffer = new StringBuffer();
        if (data.DoorBellEnable) {
            enableBuffer.append(FunSDK.TS("Bell"));
        }
        if (data.SnapEnable) {
            if (enableBuffer.length() > 0) {
                enableBuffer.append("/");
            }
            enableBuffer.append(FunSDK.TS("Capture"));
        }
        if (data.PushMsg) {
            if (enableBuffer.length() > 0) {
                enableBuffer.append("/");
            }
            enableBuffer.append(FunSDK.TS("Alarm_message_push"));
        }
        if (data.RecordEnable) {
            if (enableBuffer.length() > 0) {
                enableBuffer.append("/");
            }
            enableBuffer.append(FunSDK.TS("Records"));
        }

        time += " ";
        time += enableBuffer.toString();
        holder.item.setTip(time);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ListSelectItem item;
        TextView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            item = (ListSelectItem) itemView.findViewById(R.id.item);
            delete = (TextView) itemView.findViewById(R.id.delete);
            delete.setText(FunSDK.TS("Delete"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called after the
                    // rows are created.
                    if (listener != null) {
                        listener.onClick(v, getAdapterPosition());
                    }
                }
            });
            // A tap on the right image is routed to the row's own click handler, giving the same
            // onClick as tapping the row.
            item.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
                @Override
                public void onClick(ListSelectItem listSelectItem, View v) {
                    listSelectItem.performClick();
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is skipped, so a row being removed cannot report an invalid
                    // index for deletion.
                    int pos = getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onDelete(v, pos);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the owner; pos is the adapter position of the tapped row.
     */
    public interface OnItemListener {
        void onClick(View v, int pos);

        void onDelete(View v, int pos);
    }
}
