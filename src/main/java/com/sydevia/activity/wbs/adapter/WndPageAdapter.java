/*
 * Draws one round dot per entry of the boolean array as RecyclerView items, white where the entry
 * is true and gray otherwise. Dots are plain Views sized in code, and each bind sets a fresh oval
 * drawable. A changed array therefore shows after the caller's notify call, and a null array
 * yields no dots.
 */
package com.sydevia.activity.wbs.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page dots under the NVR windows: one dot per group of four channels, the shown group filled.
 * The array is shared with the caller, which marks the shown page and calls notifyDataSetChanged.
 */
public class WndPageAdapter extends RecyclerView.Adapter<WndPageAdapter.ViewHolder> {

    /**
     * Both sizes are in dp and become pixels by screen density, truncated; e.g. density 2.75 gives
     * 22 px dots with 11 px margins.
     */
    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    /**
     * Kept by reference, not copied, so writes by the caller show up on the next bind; the array's
     * length is the item count.
     */
    private boolean[] mPageSelect;

    public WndPageAdapter(boolean[] pageSelect) {
        this.mPageSelect = pageSelect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        int size = (int) (DOT_SIZE_DP * density);
        int margin = (int) (DOT_MARGIN_DP * density);
        View dot = new View(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        dot.setLayoutParams(lp);
        return new ViewHolder(dot);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(mPageSelect[position] ? Color.WHITE : Color.GRAY);
        holder.itemView.setBackground(drawable);
    }

    @Override
    public int getItemCount() {
        return mPageSelect == null ? 0 : mPageSelect.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
