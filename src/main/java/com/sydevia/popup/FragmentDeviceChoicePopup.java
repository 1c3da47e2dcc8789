/*
 * Shows a bottom list of device names and reports the serial of the device picked. onShowPopup
 * copies the devices into mDevices and builds the adapter from them in the same order, so a tapped
 * row's position indexes the right device.
 */
package com.sydevia.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup listing devices by name; a tap hands the device's serial to the listener.
 */
public class FragmentDeviceChoicePopup {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private final List<SDBDeviceInfo> mDevices = new ArrayList<>();
    private OnDevItemClickListener mListener;

    public FragmentDeviceChoicePopup(Activity activity) {
        mActivity = activity;
        mListView = new ListView(activity);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Taps are ignored when no listener is set or the position is past the copied list.
            if (mListener != null && position < mDevices.size()) {
                mListener.onDevItemClick(mDevices.get(position).getSN());
            }
        });
        // The window is focusable, so it takes touches and back presses while it is open.
        mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable together with outside touch lets a tap outside the window
        // close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setOnDevItemClickListener(OnDevItemClickListener listener) {
        mListener = listener;
    }

    public void onShowPopup(List<SDBDeviceInfo> devices) {
        mDevices.clear();
        // A null list shows an empty popup.
        if (devices != null) {
            mDevices.addAll(devices);
        }
        List<String> names = new ArrayList<>();
        for (SDBDeviceInfo device : mDevices) {
            names.add(device.getDevName());
        }
        mListView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, names));
        // If the popup is already showing, only the adapter is replaced; nothing is shown for a
        // finishing activity.
        if (!mActivity.isFinishing() && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void onDissmiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface OnDevItemClickListener {
        void onDevItemClick(String devSN);
    }
}
