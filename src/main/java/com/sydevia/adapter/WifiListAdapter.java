/*
 * Lists Wi-Fi scan results as fixed-height rows showing the SSID, a signal level out of 4 and an
 * optional divider. updateData swaps in a new list, turning null into an empty one, and redraws. A
 * tap reports the current adapter position to OnItemWifiListener, and the caller can fetch that
 * result through getItem.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi networks found by a scan (SSID and signal level); a tap reports the position.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {

    public interface OnItemWifiListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    private List<ScanResult> mList;
    private OnItemWifiListener mListener;
    /**
     * Shows or hides the divider in every row; false until setShowBottomLine is called.
     */
    private boolean mShowBottomLine;

    public WifiListAdapter(List<ScanResult> list, Context context) {
        // A null list becomes an empty one, so getItemCount and getItem never see null.
        mList = list == null ? new ArrayList<ScanResult>() : list;
        mContext = context;
    }

    public void setOnItemWifiListener(OnItemWifiListener listener) {
        mListener = listener;
    }

    public void setShowBottomLine(boolean show) {
        mShowBottomLine = show;
        notifyDataSetChanged();
    }

    public void updateData(List<ScanResult> list) {
        mList = list == null ? new ArrayList<ScanResult>() : list;
        notifyDataSetChanged();
    }

    public ScanResult getItem(int position) {
        // Out-of-range positions, including -1 for a row no longer in the adapter, give null
        // instead of throwing.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        // Rows are 50 dp high; the SSID text takes all the height left above the 1 px line through
        // its weight of 1.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        TextView ssid = new TextView(mContext);
        ssid.setGravity(Gravity.CENTER_VERTICAL);
        ssid.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        row.addView(ssid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        View line = new View(mContext);
        line.setBackgroundColor(0xFFDDDDDD);
        row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return new ViewHolder(row, ssid, line);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScanResult result = mList.get(position);
        // calculateSignalLevel maps the RSSI into 5 levels, 0 to 4, which is why the level is
        // shown out of 4.
        holder.ssid.setText(result.SSID + "  (" + WifiManager.calculateSignalLevel(result.level, 5) + "/4)");
        // GONE rather than INVISIBLE lets the text take the line's pixel as well.
        holder.line.setVisibility(mShowBottomLine ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time, so it matches the adapter after any
                    // changes.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView ssid;
        final View line;

        ViewHolder(View itemView, TextView ssid, View line) {
            super(itemView);
            this.ssid = ssid;
            this.line = line;
        }
    }
}
