/*
 * A list dialog of the SSIDs in DataCenter's scan list. onUpdateWifiData refills the rows, and
 * tapping a row passes that SSID to the OnWifiListener and closes the dialog. Call
 * onUpdateWifiData before show, or the list is empty.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the scanned Wi-Fi networks (DataCenter's list); picking one hands its SSID to the host.
 */
public class WifiListDialog {

    public interface OnWifiListener {
        void setWifi(String ssid);
    }

    private final Dialog mDlg;
    private final ArrayAdapter<String> mAdapter;
    /**
     * The adapter's backing list, so changing it and then calling notifyDataSetChanged refreshes
     * the rows.
     */
    private final List<String> mSsids = new ArrayList<>();
    private OnWifiListener mListener;

    public WifiListDialog(Activity activity) {
        mDlg = new Dialog(activity);
        ListView listView = new ListView(activity);
        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, mSsids);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.setWifi(mSsids.get(position));
                }
                // Closes on any pick, even when no listener is set.
                mDlg.dismiss();
            }
        });
        mDlg.setContentView(listView);
    }

    public void setWifiListener(OnWifiListener listener) {
        mListener = listener;
    }

    /** Reloads the networks from DataCenter's last scan. */
    public void onUpdateWifiData() {
        mSsids.clear();
        List<ScanResult> list = DataCenter.getInstance().getWifiList();
        // A null scan list leaves the dialog empty rather than failing.
        if (list != null) {
            for (ScanResult result : list) {
                mSsids.add(result.SSID);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void show() {
        mDlg.show();
    }
}
