/*
 * Binds a list of ChannelInfoBean rows into a RecyclerView. Each row shows the channel name and,
 * unless only names are shown, a state label, an icon and delete, add and next controls chosen by
 * the channel's state; the edit and support flags then narrow which controls appear. Each bound
 * row is tagged with its position, so updateChnState can patch one visible row in place without a
 * full rebind. Row taps go to the OnChannelItemClickListener according to channel state: states 1
 * and 3 go to pairing when it is supported, and all other states go to the channel settings
 * screen.
 */
package com.sydevia.devset.wbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelInfoBean;
import com.mobile.base.BaseActivity;
import com.xm.csee.R;

import java.util.ArrayList;

/**
 * 通道列表adapter
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. updateChnState writes state into these beans, and binding,
     * clicks and updates all index this list by position.
     */
    private ArrayList<ChannelInfoBean> channelInfoBeans;
    private OnChannelItemClickListener onChannelItemClickListener;
    //是否可以编辑
    private boolean isEditable = true;
    //看是否仅仅显示通道名称
    private boolean isOnlyShowChnName;
    /**
     * Controls both the add icon and the pairing branch of the row click.
     */
    private boolean isSupportPairIPC;
    private boolean isSupportDeleteChn;
    /**
     * Used by updateChnState to find an attached row by its tag.
     */
    private RecyclerView rvChnList;

    public ChannelListAdapter(RecyclerView recyclerView) {
        this.rvChnList = recyclerView;
    }

    @NonNull
    @Override
    public ChannelListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel_list, null);
        BaseActivity.initItemLaguage((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelListAdapter.ViewHolder holder, int position) {

        // Position indexes channelInfoBeans directly. A null entry leaves the recycled views as
        // they were, except for the divider.
        ChannelInfoBean channelInfoBean = channelInfoBeans.get(position);
        if (channelInfoBean != null) {
            holder.ivNext.setVisibility(View.VISIBLE);
            holder.tvChnName.setText(channelInfoBean.getChannelName());
            // The tag is the boxed position. updateChnState finds the view with
            // findViewWithTag(channelNo), which matches by equals, so channelNo must be the list
            // index.
            holder.itemView.setTag(position);

            if (!isOnlyShowChnName) {
                updateChnStateView(holder, channelInfoBean.getChnState());
            }
        }

        // The first row's line is INVISIBLE rather than GONE, so it keeps its space.
        if (position == 0) {
            holder.viewLine.setVisibility(View.INVISIBLE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新通道在线状态
     *
     * @param holder
     * @param state
     */
    private void updateChnStateView(ViewHolder holder, int state) {
        // Each state sets the label, delete/add visibility, clickability and icon, and the block
        // after the switch may then override them. For example, state 1 with isEditable true and
        // isSupportPairIPC false shows TR_No_Config on a clickable row, but the add icon ends up
        // GONE. Only states 1, 4 and 8 leave the row clickable.
        switch (state) {
            case 1: {   // 没有配置
                holder.tvChnState.setText(FunSDK.TS("TR_No_Config"));
                holder.ivDelete.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
                holder.ivChnIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            case 2: {   // 未登录
                holder.tvChnState.setText(FunSDK.TS("TR_No_Login"));
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.ivChnIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            case 3: {   // 未连接
                holder.tvChnState.setText(FunSDK.TS("EE_DVR_XMSDK_NOT_CONNECTED"));
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.ivChnIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            case 4: {   // 在线
                holder.tvChnState.setText(FunSDK.TS("TR_Online"));
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.ivChnIcon.setImageResource(R.drawable.ic_chn_logo);
                break;
            }
            case 5: {   // 设备未登录
                holder.tvChnState.setText(FunSDK.TS("EE_DEV_NOT_LOGIN"));
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.ivChnIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            case 7: {   // 接入限制
                holder.tvChnState.setText(FunSDK.TS("TR_Limit"));
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.ivChnIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            case 8: {   // 休眠
                holder.tvChnState.setText(FunSDK.TS("TR_Sleep"));
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.ivChnIcon.setImageResource(R.drawable.ic_chn_logo_sleep);
                break;
            }
            // Any state not listed above, such as 6 or a negative value, ends up here.
            default: {  // 离线（将其他未处理的情况状态设为离线）
                holder.tvChnState.setText(FunSDK.TS("TR_Offline"));
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.ivChnIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
        }

        // Editable rows keep the controls chosen for their state unless the matching support flag
        // is off.
        if (isEditable) {
            holder.ivNext.setVisibility(View.VISIBLE);
            if (!isSupportDeleteChn) {
                holder.ivDelete.setVisibility(View.GONE);
            }
            if (!isSupportPairIPC) {
                holder.ivAdd.setVisibility(View.GONE);
            }
        } else {
            // Read-only rows lose every action and are made non-clickable, whatever their state;
            // the next arrow is INVISIBLE so the row keeps its layout.
            holder.ivDelete.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
            holder.ivNext.setVisibility(View.INVISIBLE);
            holder.ivAdd.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so no row is bound before setData.
        return channelInfoBeans == null ? 0 : channelInfoBeans.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivChnIcon;
        ImageView ivDelete;
        ImageView ivNext;
        TextView tvChnName;
        TextView tvChnState;
        View viewLine;
        ImageView ivAdd;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivChnIcon = (ImageView) itemView.findViewById(R.id.iv_chn_icon);
            this.ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete_chn);
            this.ivNext = (ImageView) itemView.findViewById(R.id.iv_next);
            this.tvChnName = (TextView) itemView.findViewById(R.id.tv_chn_name);
            this.tvChnState = (TextView) itemView.findViewById(R.id.tv_chn_state);
            this.viewLine = itemView.findViewById(R.id.view_line);
            this.ivAdd = (ImageView) itemView.findViewById(R.id.iv_add_chn);

            // Reports the row's current adapter position to the listener, and does nothing when no
            // listener is set.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击删除
                    if (onChannelItemClickListener != null) {
                        onChannelItemClickListener.onDeleteChn(getAdapterPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChannelItemClickListener != null) {
                        // NO_POSITION, which occurs while the row has no current adapter position,
                        // is skipped before the list is indexed.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        ChannelInfoBean channelInfoBean = channelInfoBeans.get(getAdapterPosition());
                        // A row made non-clickable by updateChnStateView does not deliver this
                        // click. When a state 1 or 3 row does get the click, it does nothing
                        // unless pairing is supported.
                        if (channelInfoBean != null && (channelInfoBean.getChnState() == 1 || channelInfoBean.getChnState() == 3)) {
                            //1 #TR_No_Config 未配置，3 #EE_DVR_XMSDK_NOT_CONNECTED 未连接
                            //支持关联电池相机时进入相机配对
                            if (isSupportPairIPC) {
                                onChannelItemClickListener.onTurnToAddChn(getAdapterPosition());
                            }
                        } else {
                            //点击进入子通道界面
                            onChannelItemClickListener.onTurnToChnSet(getAdapterPosition());
                        }
                    }
                }
            });
        }
    }

    public void setData(ArrayList<ChannelInfoBean> channelInfoBeans) {
        // Stores the caller's list and rebinds every row.
        this.channelInfoBeans = channelInfoBeans;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void updateChnState(int channelNo, int state) {
        try {
            // channelNo is used as the list index. An index at or past the size is ignored, and a
            // negative index throws inside the try, where the error is only printed.
            if (channelInfoBeans != null && channelNo < channelInfoBeans.size()) {
                ChannelInfoBean channelInfoBean = channelInfoBeans.get(channelNo);
                if (channelInfoBean != null) {
                    // The bean is updated even when its row is off screen, so the next bind shows
                    // the new state.
                    channelInfoBean.setChnState(state);

                    if (rvChnList != null) {
                        // Only a row that is currently attached with this tag is patched;
                        // otherwise no view is found and only the bean changes.
                        View viewWithTag = rvChnList.findViewWithTag(channelNo);
                        if (viewWithTag != null) {
                            ChannelListAdapter.ViewHolder viewHolder = (ChannelListAdapter.ViewHolder) rvChnList.getChildViewHolder(viewWithTag);
                            // Redraws only the state part of the row, leaving name and divider as
                            // they are; this runs even when isOnlyShowChnName is set.
                            updateChnStateView(viewHolder, state);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否支持删除通道
     *
     * @param support
     */
    public void setSupportDeleteChn(boolean support) {
        this.isSupportDeleteChn = support;
        // Rebinds every row so the delete icons follow the new flag.
        notifyDataSetChanged();
    }

    /**
     * 是否支持关联电池相机
     *
     * @param support
     */
    public void setSupportPairIPC(boolean support) {
        this.isSupportPairIPC = support;
        // Rebinds every row so the add icons and clickable state follow the new flag.
        notifyDataSetChanged();
    }

    public void setOnlyShowChnName(boolean onlyShowChnName) {
        // Does not rebind, so it affects only rows bound after this call.
        isOnlyShowChnName = onlyShowChnName;
    }

    public void setOnChannelItemClickListener(OnChannelItemClickListener onChannelItemClickListener) {
        // A single listener is kept: a later call replaces it, and null turns off every row
        // callback.
        this.onChannelItemClickListener = onChannelItemClickListener;
    }

    /**
     * Each callback gets an adapter position, which indexes the list passed to setData.
     */
    public interface OnChannelItemClickListener {
        /**
         * 进入子通道信息界面
         *
         * @param position
         */
        void onTurnToChnSet(int position);

        /**
         * 配置
         * 进入关联电池摄像头
         *
         * @param positon
         */
        void onTurnToAddChn(int positon);

        /**
         * 删除
         *
         * @param positon
         */
        void onDeleteChn(int positon);
    }

}
