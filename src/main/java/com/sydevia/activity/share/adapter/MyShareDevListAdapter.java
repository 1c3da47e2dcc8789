/*
 * Lists the devices the user has shared, one row per MyShareUserInfoBean. Each row's title is the
 * device id passed through XUtils.getSnByDesensitization, and its tip reports how many users share
 * that device. A tap hands the row position and its bean to the IShareManagerView given to the
 * constructor. setData replaces the list and rebinds all rows.
 */
package com.sydevia.activity.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.sydevia.activity.share.contract.MyShareManagerContract;

import java.util.List;

public class MyShareDevListAdapter extends RecyclerView.Adapter<MyShareDevListAdapter.ViewHolder> {

    /**
     * Null until setData is called; getItemCount then reports zero rows.
     */
    private List<MyShareUserInfoBean> shareDevInfoBeans;
    /**
     * Receives row taps; a null view makes taps do nothing.
     */
    private MyShareManagerContract.IShareManagerView iShareManagerView;
    public MyShareDevListAdapter(MyShareManagerContract.IShareManagerView iShareManagerView) {
        this.iShareManagerView = iShareManagerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Runs on the RecyclerView each time a holder is created, not per bind.
        BaseActivity.initItemLaguage(parent);
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev_list, null);
        MyShareDevListAdapter.ViewHolder viewHolder = new MyShareDevListAdapter.ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyShareUserInfoBean infoBean = shareDevInfoBeans.get(position);
        if (infoBean != null) {
            holder.lisShareDevInfo.setTitle(XUtils.getSnByDesensitization(infoBean.getDevId()));
            // A count of exactly 1 picks the singular format string; every other count, 0
            // included, uses the plural one. Example: 3 users gives TR_Share_User_Count with 3
            // substituted through String.format.
            if(infoBean.getSameDevUserCount() == 1){
                holder.lisShareDevInfo.setTip(String.format(FunSDK.TS("TR_Share_User_One"),infoBean.getSameDevUserCount()));
            }else{
                holder.lisShareDevInfo.setTip(String.format(FunSDK.TS("TR_Share_User_Count"),infoBean.getSameDevUserCount()));
            }
        }
    }

    /**
     * 处理分享状态
     **/
    private void dealWithShareState(ListSelectItem item, MyShareUserInfoBean userInfoBean) {
        // Builds "<date> <status>" from the share state: states 1 and 2 use the accept time, state
        // 0 the share time, and a null time is formatted as 0. Unknown states set an empty tip,
        // and a null state leaves the tip as it was.
        if (userInfoBean == null) {
            return;
        }
        StringBuffer date = new StringBuffer();
        if (userInfoBean.getShareState() != null) {
            switch (userInfoBean.getShareState()) {
                default:
                    break;
                case 1:
                    date.append(TimeUtils.showNormalFormatByDay(userInfoBean.getAcceptTime() != null ? userInfoBean.getAcceptTime() : 0));
                    date.append(" " + FunSDK.TS("TR_Shared_Accpet"));
                    break;
                case 0:
                    date.append(TimeUtils.showNormalFormatByDay(userInfoBean.getShareTime() != null ? userInfoBean.getShareTime() : 0));
                    date.append(" " + FunSDK.TS("TR_Shared_Not_Yet_Accept"));
                    break;
                case 2:
                    date.append(TimeUtils.showNormalFormatByDay(userInfoBean.getAcceptTime() != null ? userInfoBean.getAcceptTime() : 0));
                    date.append(" " + FunSDK.TS("TR_Shared_Reject"));
                    break;
            }
            item.setTip(date.toString());
        }
    }


    @Override
    public int getItemCount() {
        return shareDevInfoBeans == null ? 0 : shareDevInfoBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ListSelectItem lisShareDevInfo;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lisShareDevInfo = itemView.findViewById(R.id.lis_share_dev_info);
            // The corner radius is read in pixels from the radius dimension resource and applied
            // once per holder.
            lisShareDevInfo.setLeftImgRadius(itemView.getContext().getResources().getDimension(R.dimen.radius));
            lisShareDevInfo.setOnClickListener(v -> {
                // The position is read from getAdapterPosition at click time, so it follows the
                // current list order rather than the position at bind time.
                if(iShareManagerView != null){
                    MyShareUserInfoBean userInfoBean = shareDevInfoBeans.get(getAdapterPosition());
                    iShareManagerView.onItemShareDevInfo(getAdapterPosition(),userInfoBean);
                }
            });
        }
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setData(List<MyShareUserInfoBean> shareDevInfoBeans){
        this.shareDevInfoBeans = shareDevInfoBeans;
        notifyDataSetChanged();
    }
}
