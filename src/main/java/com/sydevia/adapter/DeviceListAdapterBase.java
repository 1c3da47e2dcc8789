/*
 * Base for device list adapters, holding the device list, the managers that hold alarm, channel
 * and signal state, the function-click listener and a one-shot located row. updateData and
 * setLocation change state and trigger a full redraw. startPositionAnimation is meant for binding
 * code: it matches a row by its Integer tag and blinks it once. Subclasses supply the alarm and
 * channel manager setters and the alarm state methods.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.fragment.device.DevAlarmManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.xinterface.DevFunClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the two device list adapters (normal and simple list): the devices, the
 * managers they read, the function-click listener and the row to locate.
 */
public abstract class DeviceListAdapterBase extends BaseAdapter {
    protected Activity mActivity;
    protected List<SDBDeviceInfo> mDevInfoList;
    protected ListView mListView;
    protected DevFunClickListener mDevFunClickListener;
    protected DevAlarmManager mDevAlarmManager;
    protected DevChannelManager mDevChannelManager;
    protected Dev4GSignalManager mDevSignalManager;
    /** Row to point out once (device located from elsewhere), -1 for none. */
    protected int location = -1;

    public abstract void setDevAlarmManager(DevAlarmManager devAlarmManager);

    public abstract void setDevChannelManager(DevChannelManager devChannelManager);

    public abstract void updateDevAlarmState(String sn, boolean isAlarmOpen);

    public abstract boolean isAlarmPushOk(int position);

    public void setDevFunClickListener(DevFunClickListener listener) {
        mDevFunClickListener = listener;
    }

    public void updateData(List<SDBDeviceInfo> list) {
        // A null list is replaced by an empty one, so mDevInfoList is never null after updateData.
        mDevInfoList = list != null ? list : new ArrayList<SDBDeviceInfo>();
        notifyDataSetChanged();
    }

    public void setLocation(int location) {
        this.location = location;
        // Redraws all rows so the located row is bound again and can be animated.
        notifyDataSetChanged();
    }

    /**
     * Blinks the row whose tag is the located position, then clears the location.
     */
    protected void startPositionAnimation(View view) {
        // Only a row whose tag is an Integer equal to location blinks; untagged rows or rows
        // tagged otherwise are left alone.
        if (view == null || !(view.getTag() instanceof Integer) || (Integer) view.getTag() != location) {
            return;
        }
        // Cleared before animating so the blink runs once; later binds of the same row find -1 and
        // skip it.
        location = -1;
        // Fades to 30% opacity in 300 ms and back; repeat count 3 gives four runs, two full blinks
        // taking 1.2 s.
        AlphaAnimation blink = new AlphaAnimation(1.0f, 0.3f);
        blink.setDuration(300);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(3);
        view.startAnimation(blink);
    }
}
