/*
 * Holds what the media list adapters share: the item list, whether edit mode is on, and the click
 * listener. Subclasses call the listener with the item, its position and the mode. They bind the
 * views and implement editAll, which setEditMode calls when leaving edit mode.
 */
package com.sydevia.fragment.mediafragment.timeheaderrecycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the media lists: holds the items, the edit mode and the click listener.
 */
public abstract class MediaRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnMediaItemClickListener {
        void onClick(View v, ItemBean bean, int pos, boolean isEdit);

        void onLongClick(View v, ItemBean bean, int pos, boolean isEdit);
    }

    protected Context mContext;
    protected List<ItemBean> mData;
    protected boolean mEditMode;
    protected OnMediaItemClickListener mListener;

    public MediaRecyclerAdapter(Context context, List<ItemBean> data) {
        this.mContext = context;
        // The caller's list itself is kept, so addItem and removals change that list too. A null
        // list becomes an empty one.
        this.mData = data != null ? data : new ArrayList<>();
    }

    public void setOnMediaItemClickListener(OnMediaItemClickListener listener) {
        this.mListener = listener;
    }

    public void setData(List<ItemBean> data) {
        // Does not notify the view; the caller must refresh it afterwards.
        this.mData = data != null ? data : new ArrayList<>();
    }

    /**
     * Newest first: a new item goes to the top.
     */
    public void addItem(ItemBean bean) {
        mData.add(0, bean);
        notifyItemInserted(0);
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean editMode) {
        this.mEditMode = editMode;
        if (!editMode) {
            // Leaving edit mode clears every check, and editAll also refreshes the rows. Entering
            // edit mode only redraws, to show the boxes.
            editAll(false);
        } else {
            notifyDataSetChanged();
        }
    }

    public abstract void editAll(boolean checked);

    public ItemBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
