/*
 * Feeds a ViewPager with caller-made MultiWinLayout pages, each showing up to four channels of one
 * device. Binding a page fills its cells with channel number and state read from the
 * DevChannelManager and hooks the layout's window events to the click listener. Pages come from
 * the layout list, not from the channel count. Every page is rebuilt on notifyDataSetChanged, so
 * channel states refresh then.
 */
package com.sydevia.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lib.FunSDK;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.widget.MultiWinLayout;

import java.util.List;

/**
 * Pages of an NVR's channels in the device list, four channels a page; each cell shows its channel
 * number and state, and a tap on a channel (a click on the layout's child window) reports (page, cell).
 */
public class MoreChnPagerAdapter extends PagerAdapter {
    private static final int CHN_PER_PAGE = 4;

    public interface OnItemClickListener {
        boolean onSingleClick(int multiLayoutIndex, int chnIndex);
    }

    private final String mDevId;
    private final List<MultiWinLayout> mMultiWinLayouts;
    /**
     * Pages come from the layout list, so it must hold at least ceil(mChnCount / 4) layouts for
     * every channel to show; e.g. 9 channels need 3.
     */
    private final int mChnCount;
    private DevChannelManager mDevChannelManager;
    private OnItemClickListener mListener;

    public MoreChnPagerAdapter(String devId, List<MultiWinLayout> multiWinLayouts, int chnCount) {
        mDevId = devId;
        mMultiWinLayouts = multiWinLayouts;
        mChnCount = chnCount;
    }

    public int getChnCount() {
        return mChnCount;
    }

    public List<MultiWinLayout> getMultiWinLayouts() {
        return mMultiWinLayouts;
    }

    public void setDevChannelManager(DevChannelManager devChannelManager) {
        mDevChannelManager = devChannelManager;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mMultiWinLayouts == null ? 0 : mMultiWinLayouts.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        MultiWinLayout layout = mMultiWinLayouts.get(position);
        // A View can have only one parent, so a layout still attached from an earlier
        // instantiation is detached before addView.
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        layout.setViewCount(CHN_PER_PAGE);
        for (int i = 0; i < CHN_PER_PAGE; i++) {
            // Channel from page and cell: page 2, cell 1 gives channel 9, shown as CH10.
            int chn = position * CHN_PER_PAGE + i;
            // The last page may be partial: with 6 channels page 1 fills cells 0 and 1, and cells
            // 2 and 3 are not written.
            if (chn >= mChnCount) {
                break;
            }
            TextView tv = (TextView) layout.getChildLayout(i);
            // Without a channel manager every channel counts as state 0 and so shows offline.
            int state = mDevChannelManager == null ? 0 : mDevChannelManager.getChnState(mDevId, chn);
            // Only state 4 shows the bare channel name; any other state adds an offline line.
            tv.setText(FunSDK.TS("CH") + (chn + 1) + (state == 4 ? "" : "\n" + FunSDK.TS("Offline")));
        }
        layout.setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public boolean onSelectedWnd(int id, boolean isSelected) {
                return false;
            }

            @Override
            public void onCanNotSelectedWnd(int id) {
            }

            @Override
            public boolean onDoubleTap(View v, MotionEvent event, boolean isMultiple) {
                return false;
            }

            @Override
            public void onSingleWnd(int id, boolean isOne) {
                // a click on a cell (the layout's clickable child windows)
                if (mListener != null) {
                    mListener.onSingleClick(position, id);
                }
            }

            @Override
            public void onLongPress(View v, MotionEvent event) {
            }

            @Override
            public boolean onScale(int id, float scale) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(int id, View v) {
                // Returns the listener's answer as whether the tap was handled, false when no
                // listener is set.
                return mListener != null && mListener.onSingleClick(position, id);
            }
        });
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, refreshing channel texts
        // and listeners.
        return POSITION_NONE;
    }
}
