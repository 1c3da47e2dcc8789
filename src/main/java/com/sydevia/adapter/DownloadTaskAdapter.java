/*
 * Builds each download row in code: a swipe layout holding a content bar with name, progress,
 * state and control icon, plus a delete button revealed by swiping. Binding reads the DownloadInfo
 * at the row's position and maps its state code to text and icon. The list is shared with the
 * caller, which updates an entry and then calls downloadState to redraw it. Both buttons report
 * through one XMOnClickListener with the row's current position.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.data.DownloadInfo;
import com.sydevia.widget.SwipeMenuLayout;
import com.sydevia.widget.SwipeMenuRecyclerView;
import com.sydevia.xinterface.XMOnClickListener;
import com.xm.csee.R;

import java.util.List;

/**
 * Record downloads: each row shows the record's device and time, its progress and state, a
 * button to stop / restart / open it, and (swiped) a delete button.
 */
public class DownloadTaskAdapter extends RecyclerView.Adapter<DownloadTaskAdapter.ViewHolder> {
    /** States: 3 done, 4 stopped, 6 and 7 failed, -1 waiting; others downloading. */
    private static final int STATE_DONE = 3;
    private static final int STATE_STOPPED = 4;
    private static final int STATE_FAILED = 6;
    private static final int STATE_FAILED_2 = 7;

    private final Context mContext;
    private final List<DownloadInfo> mDatas;
    private final SwipeMenuRecyclerView mRecyclerView;
    private XMOnClickListener mListener;

    public DownloadTaskAdapter(Context context, List<DownloadInfo> datas, SwipeMenuRecyclerView recyclerView,
                               LinearLayoutManager layoutManager) {
        mContext = context;
        mDatas = datas;
        mRecyclerView = recyclerView;
    }

    public void setXMOnClickListener(XMOnClickListener listener) {
        mListener = listener;
    }

    /** Redraws the row of position from its DownloadInfo. */
    public void downloadState(int position) {
        // Only rebinds; the caller must first update the DownloadInfo at that position in the
        // shared list.
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        SwipeMenuLayout row = new SwipeMenuLayout(mContext);
        // Row height is 64 dp, e.g. 192 px at density 3.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (64 * density)));
        // Interpolators come from the list, so every row's swipe menu opens and closes the same
        // way.
        row.setOpenInterpolator(mRecyclerView.getOpenInterpolator());
        row.setCloseInterpolator(mRecyclerView.getCloseInterpolator());

        LinearLayout content = new LinearLayout(mContext);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * density);
        content.setPadding(pad, 0, pad, 0);
        LinearLayout texts = new LinearLayout(mContext);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(mContext);
        TextView state = new TextView(mContext);
        ProgressBar progress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        // Progress values from DownloadInfo are read as percent, 0 to 100.
        progress.setMax(100);
        texts.addView(name);
        texts.addView(progress);
        texts.addView(state);
        content.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView ctrl = new ImageView(mContext);
        // These ids let the shared click listener tell the control button from delete by
        // v.getId().
        ctrl.setId(R.id.iv_download_ctrl);
        content.addView(ctrl, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        row.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button delete = new Button(mContext);
        delete.setId(R.id.btDelete);
        delete.setText(FunSDK.TS("Delete"));
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0xFFF44336);
        row.addView(delete, new ViewGroup.LayoutParams((int) (80 * density), ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(row, name, progress, state, ctrl, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        DownloadInfo info = mDatas.get(position);
        // Only a record file gives a start time; any other object shows the device id alone.
        String time = info.getObj() instanceof H264_DVR_FILE_DATA
                ? ((H264_DVR_FILE_DATA) info.getObj()).getStartTimeOfDay() : "";
        holder.name.setText(info.getDevId() + "  " + time);
        holder.progress.setProgress(info.getProgress());
        int state = info.getDownloadState();
        String stateText;
        int ctrlImage;
        if (state == STATE_DONE) {
            stateText = FunSDK.TS("Download_Completed");
            ctrlImage = android.R.drawable.ic_media_play;
        } else if (state == STATE_STOPPED) {
            stateText = FunSDK.TS("Download_Stopped");
            ctrlImage = android.R.drawable.ic_popup_sync;
        } else if (state == STATE_FAILED || state == STATE_FAILED_2) {
            stateText = FunSDK.TS("Download_Failed");
            ctrlImage = android.R.drawable.ic_popup_sync;
        } else {
            // Negative states show waiting; any other unlisted state counts as downloading and
            // shows the percent, e.g. progress 42 shows "42%".
            stateText = state < 0 ? FunSDK.TS("Download_Waiting") : info.getProgress() + "%";
            ctrlImage = android.R.drawable.ic_media_pause;
        }
        holder.state.setText(stateText);
        holder.ctrl.setImageResource(ctrlImage);
        // The position is read at click time, not bound, so it stays right after items move; it is
        // RecyclerView.NO_POSITION while the row is being removed.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, holder.getAdapterPosition());
                }
            }
        };
        holder.ctrl.setOnClickListener(click);
        holder.delete.setOnClickListener(click);
        ((SwipeMenuLayout) holder.itemView).quickClose();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ProgressBar progress;
        final TextView state;
        final ImageView ctrl;
        final Button delete;

        ViewHolder(View itemView, TextView name, ProgressBar progress, TextView state, ImageView ctrl, Button delete) {
            super(itemView);
            this.name = name;
            this.progress = progress;
            this.state = state;
            this.ctrl = ctrl;
            this.delete = delete;
        }
    }
}
