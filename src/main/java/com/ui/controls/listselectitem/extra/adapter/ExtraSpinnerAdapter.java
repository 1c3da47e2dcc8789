/*
 * Backs a RecyclerView list of choices. Each row shows a text key and is paired by position with a
 * value, and one selected position is drawn in the highlight color. setData replaces both arrays
 * and selects the first row, setSelectedValue searches the values for a match, and a row click
 * moves the selection and reports position, key and value to the listener. The row count follows
 * the keys only, so values may be null or shorter, and getValue then yields null.
 */
package com.ui.controls.listselectitem.extra.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ExtraSpinner的列表：每项一个显示文字(key)和一个值(value)，选中项高亮
 */
public class ExtraSpinnerAdapter<T> extends RecyclerView.Adapter<ExtraSpinnerAdapter.ViewHolder> {

    /**
     * Every bind sets one of these two colors, so a recycled row never keeps a stale highlight.
     */
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFF1E90FF;

    /**
     * Starts empty, and setData turns null into an empty array, so getItemCount and getKey never
     * meet null.
     */
    private String[] mKeys = new String[0];
    private T[] mValues;
    /**
     * Index into mKeys of the highlighted row, or -1 when nothing is selected.
     */
    private int mSelectedPos = -1;
    private OnExtraSpinnerItemListener<? super T> mListener;
    private int mItemLayoutId;

    public void setData(String[] keys, T[] values) {
        mKeys = keys == null ? new String[0] : keys;
        mValues = values;
        // the first item is selected until a value is set
        mSelectedPos = mKeys.length > 0 ? 0 : -1;
        notifyDataSetChanged();
    }

    /**
     * 每项用这个布局(里面第一个TextView显示文字)，0为默认
     */
    public void setItemLayoutId(int layoutId) {
        mItemLayoutId = layoutId;
    }

    public void setOnExtraSpinnerItemListener(OnExtraSpinnerItemListener<? super T> listener) {
        mListener = listener;
    }

    /**
     * 选中值等于value的项，没有时不选中
     */
    public void setSelectedValue(Object value) {
        // Cleared first, so a value with no match leaves nothing selected; when values repeat, the
        // first match wins.
        mSelectedPos = -1;
        if (mValues != null) {
            for (int i = 0; i < mValues.length; i++) {
                // Null entries are skipped. Numbers of different boxed types also match by long
                // value, e.g. Integer 3 matches Long 3L, which Integer.equals alone rejects.
                if (mValues[i] != null && (mValues[i].equals(value) || isSameNumber(mValues[i], value))) {
                    mSelectedPos = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    private static boolean isSameNumber(Object a, Object b) {
        return a instanceof Number && b instanceof Number
                && ((Number) a).longValue() == ((Number) b).longValue();
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    public String getKey(int pos) {
        return pos >= 0 && pos < mKeys.length ? mKeys[pos] : null;
    }

    public T getValue(int pos) {
        return mValues != null && pos >= 0 && pos < mValues.length ? mValues[pos] : null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // A custom layout is used only if it contains some TextView; otherwise the inflated view
        // is dropped and the built-in row below is used.
        if (mItemLayoutId != 0) {
            View item = LayoutInflater.from(context).inflate(mItemLayoutId, parent, false);
            TextView tv = findTextView(item);
            if (tv != null) {
                return new ViewHolder(item, tv);
            }
        }
        TextView tv = new TextView(context);
        // Converts 12 dp to pixels, e.g. 36 px at a density of 3.0.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(tv, tv);
    }

    /**
     * Depth-first: a view is checked before its children, and the first TextView met is returned,
     * or null.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView tv = findTextView(group.getChildAt(i));
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvKey.setText(mKeys[position]);
        holder.tvKey.setSelected(position == mSelectedPos);
        holder.tvKey.setTextColor(position == mSelectedPos ? COLOR_SELECTED : COLOR_NORMAL);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because
                // the row may have moved since; NO_POSITION means the holder is no longer tied to
                // an item.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                mSelectedPos = pos;
                // Rebinding every row clears the old highlight before the listener runs.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemClick(pos, getKey(pos), getValue(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mKeys.length;
    }

    /**
     * itemView is the whole row; tvKey is the TextView showing the key, the same object when the
     * built-in row is used.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvKey;

        ViewHolder(View itemView, TextView tvKey) {
            super(itemView);
            this.tvKey = tvKey;
        }
    }

    public interface OnExtraSpinnerItemListener<T> {
        void onItemClick(int position, String key, T value);
    }
}
