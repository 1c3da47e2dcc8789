/*
 * Binds a list of DoorLockBean items to swipeable rows. Each row shows the lock status icon, the
 * lock name and an enable switch icon. Every click on a row, the delete button or the switch icon
 * is passed on to the DetectionListAdapter.OnDetectionListener together with the row position. The
 * adapter keeps the caller's list reference, so changes to that list show up after the data set is
 * refreshed.
 */
package com.sydevia.devset.doorlock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xm.csee.R;
import com.sydevia.adapter.DetectionListAdapter;

import java.util.List;

public class DoorlockAdapter extends BaseAdapter {
    /**
     * This is the caller's own list, not a copy, and positions index straight into it.
     */
    private List<DoorLockBean> data;
    private DetectionListAdapter.OnDetectionListener listener;

    public void setOnDetectionListener(DetectionListAdapter.OnDetectionListener listener) {
        this.listener = listener;
    }

    public DoorlockAdapter(List<DoorLockBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // The view holder pattern is used: new rows inflate and look up their views once, and
        // recycled rows get them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doorlock_list, parent, false);

            viewHolder.swipeMenuLayout = (SwipeMenuLayout) convertView.findViewById(R.id.swipe_menu_l);
            viewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.item_left_iv);
            viewHolder.rightIcon = (ImageView) convertView.findViewById(R.id.item_right_iv);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_left_title);
            viewHolder.content = (LinearLayout) convertView.findViewById(R.id.item_ll);

            viewHolder.delete = (LinearLayout) convertView.findViewById(R.id.slide_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DoorLockBean bean = data.get(position);
        // Devices with DevType 0 cannot swipe, so their delete menu stays hidden. Both branches
        // set the swipe flag explicitly, because a recycled row would otherwise keep the setting
        // of the item it showed before.
        if (bean.DevType == 0) {
            viewHolder.swipeMenuLayout.setSwipeEnable(false);
            viewHolder.leftIcon.setImageResource(bean.LockStatus == 1 ? R.drawable.dev_remote_machine_on : R.drawable.dev_remote_machine_on);
        } else {
            viewHolder.leftIcon.setImageResource(bean.LockStatus == 1 ? R.drawable.doorlock_on : R.drawable.doorlock_off);
            viewHolder.swipeMenuLayout.setSwipeEnable(true);
        }

        viewHolder.name.setText("" + bean.DoorLockName);

        viewHolder.rightIcon.setImageResource(bean.Enable ? R.drawable.icon_open : R.drawable.icon_off);
        final String strDel = FunSDK.TS("Delete");
        ((TextView) viewHolder.delete
                .findViewById(R.id.slide_delete_tv)).setText(strDel);
        final ViewHolder vh = viewHolder;
        // Listeners are attached again on every bind so they capture this row's position and bean,
        // not those of an earlier item that used the same view.
        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, position);
                }
            }
        });
        viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(v, position);
                }
                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
        });

        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(v, position);
                }
                // The swipe menu is closed after delete even when no listener is set.
                vh.swipeMenuLayout.quickClose();
            }
        });

        viewHolder.rightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the current Enable state as 1 or 0, before any change. The adapter
                    // never changes bean.Enable itself, so the new value must come from the
                    // listener side.
                    listener.onStatusClick(v, position, bean.Enable ? 1 : 0);
                }
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views so they are looked up only when the row is first inflated.
     */
    class ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        ImageView leftIcon;
        TextView name;
        LinearLayout content;
        LinearLayout delete;
        ImageView rightIcon;
    }
}
