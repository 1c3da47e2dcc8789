/*
 * Shows a RecyclerView list of channels, one row per ChannelInfoBean, with the channel name, an
 * alert on/off switch, a logo picked from the channel state, and a divider under each row except
 * the last. Rows read the shared mChnInfoList when they are clicked, not when they are bound. A
 * title click or a switch toggle is reported to the single ChannelItemClickListener as that bean's
 * channel id. The caller swaps data through setChnInfoList.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.ChannelInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import java.util.List;

public class AlertSetChannelListAdapter extends RecyclerView.Adapter<AlertSetChannelListAdapter.ViewHolder> {

    /**
     * The constructor and setChnInfoList store the caller's list without copying it, and
     * getChnInfoList returns that same list.
     */
    private List<ChannelInfoBean> mChnInfoList;

    private ChannelItemClickListener itemClickListener;

    public AlertSetChannelListAdapter(List<ChannelInfoBean> chnInfoList) {
        mChnInfoList = chnInfoList;
    }

    public List<ChannelInfoBean> getChnInfoList() {
        return mChnInfoList;
    }

    public void setChnInfoList(List<ChannelInfoBean> mChnInfoList) {
        this.mChnInfoList = mChnInfoList;
        // No finer change details are available, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list, null);
        BaseActivity.initItemLaguage((ViewGroup)view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChannelInfoBean chnInfo = mChnInfoList.get(position);
        // For a null entry the title, switch and logo keep whatever the recycled holder showed
        // last; only the divider is still updated.
        if (chnInfo != null) {
            holder.lsiChnTitle.setTitle(chnInfo.getChannelName());
            // The switch uses 1 for on and 0 for off, the same encoding the click handler below
            // flips.
            holder.lsiAlertEnable.setSwitchState(chnInfo.isAlertEnable() ? 1 : 0);
            // 4: online, 8: sleeping, otherwise offline
            if (chnInfo.getChnState() == 4) {
                holder.ivLogo.setImageResource(R.drawable.ic_chn_logo);
            }else if (chnInfo.getChnState() == 8) {
                holder.ivLogo.setImageResource(R.drawable.ic_chn_logo_sleep);
            }else {
                holder.ivLogo.setImageResource(R.drawable.ic_chn_logo_offline);
            }

        }
        // With three items, positions 0 and 1 show the divider and position 2 hides it.
        if (position < mChnInfoList.size() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }else {
            holder.bottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called against it.
        return mChnInfoList == null ? 0 : mChnInfoList.size();
    }


    /**
     * Inner (non-static) so the click handlers read the adapter's current list and listener at
     * click time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLogo;

        ListSelectItem lsiChnTitle;

        ListSelectItem lsiAlertEnable;

        View bottomLine;

        public ViewHolder(View view) {
            super(view);
            ivLogo = view.findViewById(R.id.iv_chn_logo);
            lsiChnTitle = view.findViewById(R.id.lsi_chn_title);
            lsiAlertEnable = view.findViewById(R.id.lsi_alert_enable);
            bottomLine = view.findViewById(R.id.bottom_line);

            lsiChnTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XUtils.isFastDoubleClick()) return;

                    // getAdapterPosition is -1 while the row is being removed or the layout is
                    // pending, and the list may have been replaced by a shorter one, so both
                    // bounds are checked.
                    int position = getAdapterPosition();
                    if (position < 0 || position >= mChnInfoList.size()) return;
                    if (itemClickListener != null) {
                        itemClickListener.onTurnToChnAlertSet(mChnInfoList.get(position).getChnId());
                    }
                }
            });

            lsiAlertEnable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0 || position >= mChnInfoList.size()) return;
                    // Only the view is flipped here; the bean's isAlertEnable is left as it was,
                    // so a later rebind shows the bean's value unless the listener updates it.
                    lsiAlertEnable.setSwitchState(lsiAlertEnable.getSwitchState() == 1 ? 0 : 1);
                    if (itemClickListener != null) {
                        itemClickListener.onChangeAlertSwitch(mChnInfoList.get(position).getChnId(), lsiAlertEnable.getSwitchState() == 1);
                    }
                }
            });
        }
    }

    public void setItemClickListener(ChannelItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Both callbacks carry the bean's channel id rather than the row position.
     */
    public interface ChannelItemClickListener {
        void onChangeAlertSwitch(int chnId, boolean enable);
        void onTurnToChnAlertSet(int chnId);
    }

}
