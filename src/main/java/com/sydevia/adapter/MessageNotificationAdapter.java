/*
 * RecyclerView adapter that lists alarm messages, one swipe row per AlarmInfo, showing the event's
 * name, time, icon and colour. Rows take their open and close interpolators from the owning
 * SwipeMenuRecyclerView. A row tap, the picture button and the delete button report the row's
 * adapter position to a single OnAlarmMsgOperationListener. The list passed in is used directly,
 * not copied.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.xm.csee.R;
import com.sydevia.manager.XMPushManager;
import com.sydevia.widget.SwipeMenuLayout;
import com.sydevia.widget.SwipeMenuRecyclerView;

import java.util.List;

public class MessageNotificationAdapter extends RecyclerView.Adapter<MessageNotificationAdapter.ViewHolder> {

    private List<AlarmInfo> mAlarmInfo;
    private Context mContext;
    private LayoutInflater inflater;
    private boolean hasStoreCard = true ;
    private SwipeMenuRecyclerView recyclerView;
    private OnAlarmMsgOperationListener onAlarmMsgOperationListener;

	/**
	 * Both callbacks get getAdapterPosition, which is RecyclerView.NO_POSITION (-1) for a row no
	 * longer bound to the adapter.
	 */
	public interface OnAlarmMsgOperationListener{
		void onDeleteMsg(int position);
		void onMsgClick(int position);
	}

    public MessageNotificationAdapter(SwipeMenuRecyclerView recyclerView, List<AlarmInfo> mAlarmInfo, Context mContext){
        this.recyclerView = recyclerView ;
        this.mAlarmInfo = mAlarmInfo;
        this.mContext = mContext;
        // With a null context the inflater stays null, so onCreateViewHolder throws when the first
        // row is created.
        if (mContext != null) {
            this.inflater = LayoutInflater.from(mContext);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_alarm_info_list,parent,false);
		ViewHolder viewHolder = new ViewHolder(view);
		// The root of item_alarm_info_list must be a SwipeMenuLayout, or this cast throws.
		SwipeMenuLayout itemView = (SwipeMenuLayout) viewHolder.itemView;
		itemView.setOpenInterpolator(recyclerView.getOpenInterpolator());
		itemView.setCloseInterpolator(recyclerView.getCloseInterpolator());
		itemView.setSwipeEnable(true);

		return viewHolder;
    }

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		AlarmInfo alarmInfo = mAlarmInfo.get(position);
		// A null entry returns early and leaves whatever the recycled holder last showed.
		if(alarmInfo==null){
			return;
		}
		String pushTime = alarmInfo.getStartTime();
		// Shows the start time from index 10 onward: a ten-character string shows nothing, and a
		// shorter or null one throws.
		holder.pushTime.setText(pushTime.substring(10));
		holder.eventName.setText(XMPushManager.getAlarmName(alarmInfo.getEvent()));
		holder.previewBack.setText(FunSDK.TS("View_Picture"));
		// The tag holds the bound position, but the click listeners use getAdapterPosition
		// instead.
		holder.previewBack.setTag(position);
		String eventStr = XMPushManager.getAlarmName(alarmInfo.getEvent());

		if(alarmInfo.isHavePic()){
			holder.previewBack.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			holder.previewBack.setVisibility(View.INVISIBLE);
		}

		// Each listed event sets its own icon and colour: received calls get a green text colour,
		// local alarms red, and the rest black. An event not listed keeps the icon and colour the
		// recycled holder last had, though its name was already set above.
		switch (alarmInfo.getEvent()){
			case "TYPE_RECEIVED_CALL":
				holder.eventName.setText(eventStr);
				holder.eventIco.setImageResource(R.drawable.received_call_ico);
				holder.eventName.setTextColor(Color.parseColor("#0db007"));
				break;
			case "LocalAlarm":
				holder.eventName.setText(eventStr);
				holder.eventIco.setImageResource(R.drawable.missed_call_ico);
				holder.eventName.setTextColor(Color.parseColor("#da4a4a"));
				break;
			case "IntervalWakeAlarm":
				holder.eventName.setText(eventStr);
				holder.eventIco.setImageResource(R.drawable.intercal_ico);
				holder.eventName.setTextColor(Color.parseColor("#000000"));
				break;
			case "LowBatteryAlarm":
				holder.eventName.setText(eventStr);
				holder.eventIco.setImageResource(R.drawable.low_electricity_ico);
				holder.eventName.setTextColor(Color.parseColor("#000000"));
				break;
			case "PIRAlarm":
				holder.eventName.setText(eventStr);
				holder.eventIco.setImageResource(R.drawable.loop_detection_ico);
				holder.eventName.setTextColor(Color.parseColor("#000000"));
				break;
			case "ReserveWakeAlarm":
				holder.eventName.setText(eventStr);
				holder.eventIco.setImageResource(R.drawable.reserve_wake_ico);
				holder.eventName.setTextColor(Color.parseColor("#000000"));
				break;
			case "ForceDismantleAlarm":
				holder.eventName.setText(eventStr);
				holder.eventIco.setImageResource(R.drawable.ic_devremove);
				holder.eventName.setTextColor(Color.parseColor("#000000"));
				break;
		}
	}

    @Override
    public int getItemCount() {
		// A null list counts as zero rows.
		return mAlarmInfo == null ? 0 : mAlarmInfo.size();
    }

	public boolean isHasStoreCard() {
		return hasStoreCard;
	}

	public void setHasStoreCard(boolean hasStoreCard) {
		this.hasStoreCard = hasStoreCard;
	}

    public class ViewHolder extends RecyclerView.ViewHolder {
		TextView eventName;
        TextView pushTime;
        ImageView eventIco;
        TextView previewBack;
		TextView delete;

        public ViewHolder(View itemView) {
            super(itemView);
			// A tap anywhere on the row and a tap on the preview button both call onMsgClick, so
			// the listener cannot tell them apart.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAlarmMsgOperationListener != null){
						onAlarmMsgOperationListener.onMsgClick(getAdapterPosition());
					}
				}
			});
            eventName = itemView.findViewById(R.id.event_type);
            pushTime = itemView.findViewById(R.id.push_time);
            eventIco = itemView.findViewById(R.id.event_ico);
            previewBack = itemView.findViewById(R.id.preview_back_play);
			previewBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAlarmMsgOperationListener != null){
						onAlarmMsgOperationListener.onMsgClick(getAdapterPosition());
					}
				}
			});
			delete = itemView.findViewById(R.id.btDelete);
			delete.setText(FunSDK.TS("Delete"));
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAlarmMsgOperationListener != null){
						onAlarmMsgOperationListener.onDeleteMsg(getAdapterPosition());
					}
				}
			});

        }
    }

	@Override
	public long getItemId(int position) {
		return position;

	}

	/**
	 * Holders read the field at click time, so setting it after rows exist still takes effect;
	 * while it is null, taps do nothing.
	 */
	public void setOnAlarmMsgOperationListener(OnAlarmMsgOperationListener onAlarmMsgOperationListener) {
		this.onAlarmMsgOperationListener = onAlarmMsgOperationListener;
	}
}
