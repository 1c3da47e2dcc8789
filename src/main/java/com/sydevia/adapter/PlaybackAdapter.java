/*
 * Draws a horizontal time line in which each cell stands for mTimeUnit minutes and is mScreenWidth
 * / mCount pixels wide, so mCount cells fill the width. The first mCount / 2 positions map to
 * negative minutes and stay blank, which lets minute 0 be scrolled to the middle of the screen. A
 * cell whose minutes fall within the day shows "HH:mm" and is coloured when any minute it covers
 * is flagged in DataCenter's record map. onUpdate swaps the list, count and unit without
 * notifying, so a notify call has to follow it.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.main.DataCenter;

import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The playback time line: one cell per time unit (minutes), count cells a screen, the first
 * count / 2 cells before midnight empty; a cell with a recorded minute is coloured.
 */
public class PlaybackAdapter extends RecyclerView.Adapter<PlaybackAdapter.ViewHolder> {
    private static final int RECORD_COLOR = 0xFF4FC3F7;
    private static final int EMPTY_COLOR = 0xFFEEEEEE;

    private final Context mContext;
    private final int mScreenWidth;
    /**
     * Only its size is used: it sets how many cells the line has.
     */
    private List<?> mList;
    private int mCount;
    private int mTimeUnit;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;

    public PlaybackAdapter(Context context, List<?> list, int screenWidth, int count, int timeUnit) {
        mContext = context;
        mList = list;
        mScreenWidth = screenWidth;
        mCount = count;
        mTimeUnit = timeUnit;
    }

    public void onUpdate(List<?> list, int count, int timeUnit) {
        mList = list;
        mCount = count;
        mTimeUnit = timeUnit;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItmLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.BOTTOM | Gravity.START);
        tv.setTextSize(10);
        return new ViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        // The width is set on every bind so a count changed by onUpdate takes effect; Math.max
        // keeps a zero count from dividing by zero.
        tv.setLayoutParams(new RecyclerView.LayoutParams(mScreenWidth / Math.max(1, mCount),
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Example: mCount 10 and mTimeUnit 1 give minute 0 at position 5 and minute 90 at position
        // 95, shown as 01:30; positions 0 to 4 give negative minutes.
        int minute = (position - mCount / 2) * mTimeUnit;
        // Minutes outside 0..1439, the padding before and after the day, show no text and are
        // never looked up in the record map.
        boolean inDay = minute >= 0 && minute < 24 * 60;
        tv.setText(inDay ? String.format(Locale.ENGLISH, "%02d:%02d", minute / 60, minute % 60) : "");
        tv.setBackgroundColor(inDay && hasRecord(minute) ? RECORD_COLOR : EMPTY_COLOR);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The AdapterView argument is null, so listeners must not rely on their parent
                    // parameter.
                    mOnItemClickListener.onItemClick(null, v, holder.getAdapterPosition(), holder.getItemId());
                }
            }
        });
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click is not consumed.
                return mOnItemLongClickListener != null
                        && mOnItemLongClickListener.onItemLongClick(null, v, holder.getAdapterPosition(), holder.getItemId());
            }
        });
    }

    /**
     * Scans the keys minute to minute + mTimeUnit - 1, e.g. minute 120 with unit 10 checks 120 to
     * 129; a missing or false key counts as no record.
     */
    private boolean hasRecord(int minute) {
        // Read from the shared DataCenter on every bind, so new flags appear once the adapter is
        // notified.
        TreeMap<Integer, Boolean> flags = DataCenter.getInstance().getRecordFileFlag();
        if (flags == null) {
            return false;
        }
        for (int i = minute; i < minute + mTimeUnit; i++) {
            Boolean flag = flags.get(i);
            if (flag != null && flag) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
