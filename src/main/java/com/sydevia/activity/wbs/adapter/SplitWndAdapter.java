/*
 * Groups a flat array of channel numbers into rows of four and renders each row as one list item
 * of a split-window picker. Each slot is labelled with its channel plus one, and the row holding
 * the selected channel is tinted. The constructor builds the row table once. setSelectedId and
 * setIsFourWnd only store state that getView reads, so callers must refresh the list after
 * changing them. Each row's views are looked up once and kept in a ViewHolder stored as the view
 * tag, and setLineColor paints the whole row in one color.
 */
package com.sydevia.activity.wbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.csee.R;

public class SplitWndAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows of four channel numbers; unused slots in the last row stay 0, so six channels become
     * [c0,c1,c2,c3] and [c4,c5,0,0].
     */
    private int[][] mChannels;
    private boolean mIsFourWnd;
    private int mSelectedId;
    /**
     * Kept because the zero padding in mChannels can't be told apart from a real channel 0.
     */
    private int mChannelCount;

    public SplitWndAdapter(Context context, int[] channels) {
        mContext = context;
        mChannelCount = channels.length;
        // Row count is the channel count divided by four, rounded up: 6 channels give 1 plus 1 for
        // the remainder, so 2 rows, while 8 give exactly 2.
        int size = channels.length / 4;
        if (channels.length % 4 != 0) {
            size += 1;
        }
        mChannels = new int[size][4];
        for (int i = 0; i < channels.length; i++) {
            int pos = i / 4;
            int index = i % 4;
            mChannels[pos][index] = channels[i];
        }
    }

    public void setSelectedId(int selectedId) {
        mSelectedId = selectedId;
    }

    public void setIsFourWnd(boolean isFourWnd) {
        this.mIsFourWnd = isFourWnd;
    }

    @Override
    public int getCount() {
        // One list item per row of four, not per channel.
        return mChannels.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the int[4] row itself, or null past the end.
        if (mChannels != null && position < mChannels.length) {
            return mChannels[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A row is inflated and its views looked up only when there is no recycled view; otherwise
        // the holder cached in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_split_wnd, parent, false);
            holder.line1 = view.findViewById(R.id.line1);
            holder.line2 = view.findViewById(R.id.line2);
            holder.line3 = view.findViewById(com.ui.libs.R.id.line3);
            holder.line4 = view.findViewById(R.id.line4);
            holder.line5 = view.findViewById(R.id.line5);
            holder.line6 = view.findViewById(R.id.line6);

            holder.lineTop = view.findViewById(R.id.line_top);
            holder.lineMid = view.findViewById(R.id.line_mid);
            holder.lineBottom = view.findViewById(R.id.line_bottom);

            holder.textView1 = view.findViewById(R.id.text1);
            holder.textView2 = view.findViewById(com.ui.libs.R.id.text2);
            holder.textView3 = view.findViewById(R.id.text3);
            holder.textView4 = view.findViewById(R.id.text4);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        int[] temp = mChannels[position];
        if (temp.length == 4) {
            holder.textView1.setText(String.valueOf(temp[0] + 1));
            // Labels show the channel plus one. Outside row 0, a slot holding 0 is padding and is
            // left blank. In row 0, a slot within the channel count holding 0 is channel 0 and is
            // shown as "1"; slots past the channel count are left blank.
            if ((position == 0 && mChannelCount > 1) || temp[1] >= 1) {
                holder.textView2.setText(String.valueOf(temp[1] + 1));
            } else {
                holder.textView2.setText("");
            }
            if ((position == 0 && mChannelCount > 2) || temp[2] >= 1) {
                holder.textView3.setText(String.valueOf(temp[2] + 1));
            } else {
                holder.textView3.setText("");
            }
            if ((position == 0 && mChannelCount > 3) || temp[3] >= 1) {
                holder.textView4.setText(String.valueOf(temp[3] + 1));
            } else {
                holder.textView4.setText("");
            }
        }
        // The row counts as selected when the selected id lies in the four values starting at its
        // first slot: with a first slot of 4, ids 4 to 7 match. In four-window mode it gets the
        // full theme color, otherwise the half color; every other row gets the light color.
        int selectId = temp[0];
        if (selectId <= mSelectedId && selectId + 4 > mSelectedId) {
            if (mIsFourWnd) {
                setLineColor(holder, mContext.getResources().getColor(R.color.theme_color));
            } else {
                setLineColor(holder, mContext.getResources().getColor(R.color.half_theme_color));
            }
        } else {
            setLineColor(holder, mContext.getResources().getColor(com.ui.libs.R.color.light_theme_color));
        }
        return view;
    }

    /**
     * One color goes to the nine divider views' backgrounds and the four labels' text, so a row is
     * always tinted as a whole.
     */
    private void setLineColor(ViewHolder holder, int color) {
        holder.line1.setBackgroundColor(color);
        holder.line2.setBackgroundColor(color);
        holder.line3.setBackgroundColor(color);
        holder.line4.setBackgroundColor(color);
        holder.line5.setBackgroundColor(color);
        holder.line6.setBackgroundColor(color);
        holder.lineTop.setBackgroundColor(color);
        holder.lineMid.setBackgroundColor(color);
        holder.lineBottom.setBackgroundColor(color);
        holder.textView1.setTextColor(color);
        holder.textView2.setTextColor(color);
        holder.textView3.setTextColor(color);
        holder.textView4.setTextColor(color);
    }

    /**
     * Holds the child views of one inflated row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        View line1;
        View line2;
        View line3;
        View line4;
        View line5;
        View line6;
        View lineTop;
        View lineMid;
        View lineBottom;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
    }
}
