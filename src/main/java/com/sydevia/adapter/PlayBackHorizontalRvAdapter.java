/*
 * Shows alarm video infos as fixed-width cells, each a play icon over the alarm time and event
 * text. The adapter keeps one selected position, mCurSelPosition, which starts at 0. Binding
 * highlights that cell and shows its icon. A tap moves the selection, re-binds the old and new
 * cells, scrolls the RecyclerView given in the constructor to the new one, and reports the
 * position to the listener. The constructor keeps the caller's list itself, so changes to that
 * list show up after a notify call.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.sydevia.activity.alarm.contract.AlarmPicVideoShowContract;
import com.xm.csee.R;

import java.util.List;

/**
 * The alarm videos as a horizontal strip under the player: time and event of each, a play/pause
 * mark on the selected one; a tap selects and plays it.
 */
public class PlayBackHorizontalRvAdapter extends RecyclerView.Adapter<PlayBackHorizontalRvAdapter.ViewHolder> {
    /** onItemAlarmPicVideoClick type of a video. */
    private static final int TYPE_VIDEO = 1;

    private final Context mContext;
    private final List<AlarmPicVideoInfo> mList;
    /**
     * Scrolled to the tapped cell so the selection stays in view.
     */
    private final RecyclerView mRecyclerView;
    private AlarmPicVideoShowContract.IAlarmPicVideoAdapter mListener;
    private String mDevId;
    /**
     * Index into mList of the highlighted cell; it starts at 0, so the first item is selected
     * before any tap.
     */
    private int mCurSelPosition;

    public PlayBackHorizontalRvAdapter(Context context, List<AlarmPicVideoInfo> list, RecyclerView recyclerView) {
        mContext = context;
        mList = list;
        mRecyclerView = recyclerView;
    }

    public void setOnItemAlarmPicVideoListener(AlarmPicVideoShowContract.IAlarmPicVideoAdapter listener) {
        mListener = listener;
    }

    public void setDevId(String devId) {
        mDevId = devId;
    }

    public int getCurSelPosition() {
        return mCurSelPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Sizes are given in dp and scaled by density, e.g. at density 2.0 a cell is 192 px wide
        // and the icon 48 px square.
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new RecyclerView.LayoutParams((int) (96 * density), ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(mContext);
        play.setId(R.id.iv_play);
        item.addView(play, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        TextView time = new TextView(mContext);
        time.setGravity(Gravity.CENTER);
        item.addView(time);
        return new ViewHolder(item, play, time);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        AlarmPicVideoInfo info = mList.get(position);
        // A null event shows as an empty second line; otherwise the event value is passed through
        // FunSDK.TS before it is shown.
        String event = info.getAlarmEvent() == null ? "" : FunSDK.TS(info.getAlarmEvent());
        holder.time.setText(info.getAlarmTime() + "\n" + event);
        boolean selected = position == mCurSelPosition;
        holder.itemView.setBackgroundColor(selected ? 0xFF4FC3F7 : Color.TRANSPARENT);
        // Every cell gets the same drawable and only its visibility marks the selection; INVISIBLE
        // rather than GONE keeps the time text at the same place in every cell.
        holder.play.setImageResource(android.R.drawable.ic_media_play);
        holder.play.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = mCurSelPosition;
                // Read from the holder at tap time, because the position passed to
                // onBindViewHolder can be stale after inserts or removals.
                mCurSelPosition = holder.getAdapterPosition();
                // Both the old and the new cell are re-bound, so the old highlight is cleared and
                // the new one drawn without redrawing the whole strip.
                notifyItemChanged(old);
                notifyItemChanged(mCurSelPosition);
                mRecyclerView.smoothScrollToPosition(mCurSelPosition);
                if (mListener != null) {
                    mListener.onItemAlarmPicVideoClick(v, TYPE_VIDEO, mCurSelPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Keeps the icon and text built in onCreateViewHolder, so binding needs no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView play;
        final TextView time;

        ViewHolder(View itemView, ImageView play, TextView time) {
            super(itemView);
            this.play = play;
            this.time = time;
        }
    }
}
