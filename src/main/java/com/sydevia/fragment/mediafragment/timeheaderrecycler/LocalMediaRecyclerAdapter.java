/*
 * Shows ItemBeans as square thumbnails loaded from their files with Glide, with a play mark on
 * playable items and a check box in edit mode. Click and long click look up the item at the moment
 * of the click. In edit mode a click toggles the item's check, and then the item goes to the
 * listener held by MediaRecyclerAdapter. getCheckedItems, deleteItems and editAll all work on the
 * shared mData list.
 */
package com.sydevia.fragment.mediafragment.timeheaderrecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xm.csee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the local pictures / videos with a check mark per item in edit mode.
 */
public class LocalMediaRecyclerAdapter extends MediaRecyclerAdapter<LocalMediaRecyclerAdapter.ViewHolder> {

    /**
     * Pixel size used for both the width and height of each cell, so every cell is square.
     */
    private int mItemWidth;

    public LocalMediaRecyclerAdapter(Context context, List<ItemBean> data, int itemWidth) {
        super(context, data);
        this.mItemWidth = itemWidth;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_local_media, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = mItemWidth;
        lp.height = mItemWidth;
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemBean bean = mData.get(position);
        // Entries that are plain ItemBeans show no play mark and an unchecked box.
        MediaItemBean item = bean instanceof MediaItemBean ? (MediaItemBean) bean : null;
        Glide.with(mContext).load(new File(bean.getPath())).into(holder.ivThumb);
        holder.ivPlay.setVisibility(item != null && item.canPlay ? View.VISIBLE : View.GONE);
        holder.ivCheck.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        holder.ivCheck.setImageResource(item != null && item.checked
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);

        holder.itemView.setOnClickListener(v -> {
            // Read at click time rather than using the bound position, because addItem and
            // deletions shift rows. A negative value means the row is being removed.
            int pos = holder.getAdapterPosition();
            if (pos < 0) {
                return;
            }
            ItemBean cur = mData.get(pos);
            // The check flips before the listener runs, so the listener sees the new state.
            if (mEditMode && cur instanceof MediaItemBean) {
                ((MediaItemBean) cur).checked = !((MediaItemBean) cur).checked;
                notifyItemChanged(pos);
            }
            if (mListener != null) {
                mListener.onClick(v, cur, pos, mEditMode);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos >= 0 && mListener != null) {
                mListener.onLongClick(v, mData.get(pos), pos, mEditMode);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    public List<ItemBean> getCheckedItems() {
        List<ItemBean> checked = new ArrayList<>();
        for (ItemBean bean : mData) {
            if (bean instanceof MediaItemBean && ((MediaItemBean) bean).checked) {
                checked.add(bean);
            }
        }
        return checked;
    }

    public void deleteItems(List<ItemBean> items) {
        // ItemBean has no equals of its own, so removal matches the very same objects, e.g. those
        // returned by getCheckedItems.
        mData.removeAll(items);
        notifyDataSetChanged();
    }

    public void editAll(boolean checked) {
        for (ItemBean bean : mData) {
            if (bean instanceof MediaItemBean) {
                ((MediaItemBean) bean).checked = checked;
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        ImageView ivPlay;
        ImageView ivCheck;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_media_thumb);
            ivPlay = itemView.findViewById(R.id.iv_media_play);
            ivCheck = itemView.findViewById(R.id.iv_media_check);
        }
    }
}
