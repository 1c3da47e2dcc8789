/*
 * Lists the device configs found by a LAN search in the platform's two-line row. The upper line is
 * the host name, or the serial number when the name is empty, and the lower line is the serial
 * number. updateData replaces the list, turning null into an empty list, and redraws.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.basic.G;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices found on the LAN: name (or serial when unnamed) over the serial number.
 */
public class SearchDevAdapter extends BaseAdapter {
    private final Context mContext;
    private List<SDK_CONFIG_NET_COMMON_V2> mList = new ArrayList<>();

    public SearchDevAdapter(Context context) {
        mContext = context;
    }

    public void updateData(List<SDK_CONFIG_NET_COMMON_V2> list) {
        mList = list == null ? new ArrayList<SDK_CONFIG_NET_COMMON_V2>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the layout is inflated only when there is no convertView to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SDK_CONFIG_NET_COMMON_V2 item = mList.get(position);
        // G.ToString turns the struct fields into strings; a null or empty host name falls back to
        // the serial.
        String sn = G.ToString(item.st_14_sSn);
        String name = G.ToString(item.st_00_HostName);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name == null || name.isEmpty() ? sn : name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(sn);
        return convertView;
    }
}
