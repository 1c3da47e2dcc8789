/*
 * Supplies a spinner with one padded ImageView per drawable id. refresh swaps the array and
 * redraws, and a null array means no items.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Spinner items shown as pictures (the window split choices of the monitor screens).
 */
public class SpinnerAdapter extends BaseAdapter {
    private final Context mContext;
    private int[] mDrawableIds;

    public SpinnerAdapter(Context context, int[] drawableIds) {
        mContext = context;
        mDrawableIds = drawableIds;
    }

    public void refresh(int[] drawableIds) {
        mDrawableIds = drawableIds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDrawableIds == null ? 0 : mDrawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id itself, boxed as an Integer.
        return mDrawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; otherwise a new one is made.
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // 6 dp of padding on each side, e.g. 12 px at density 2.0.
        int pad = (int) (6 * mContext.getResources().getDisplayMetrics().density);
        iv.setPadding(pad, pad, pad, pad);
        iv.setImageResource(mDrawableIds[position]);
        return iv;
    }
}
