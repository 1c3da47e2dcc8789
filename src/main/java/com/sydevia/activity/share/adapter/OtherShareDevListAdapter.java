/*
 * Lists devices other accounts have shared with the user, one row per OtherShareDevUserBean. Each
 * row's title is the device id passed through XUtils.getSnByDesensitization, and its tip names the
 * sharing account and the share status. Tapping a row sends its current position and bean to the
 * IOtherShareManagerView from the constructor. setData swaps in a new list and rebinds all rows.
 */
package com.sydevia.activity.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseActivity;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.sydevia.activity.share.contract.OtherShareManagerContract;

import java.util.List;

public class OtherShareDevListAdapter extends RecyclerView.Adapter<OtherShareDevListAdapter.ViewHolder> {

    /**
     * Null until setData; getItemCount reports zero rows while it is null.
     */
    private List<OtherShareDevUserBean> shareDevInfoBeans;
    private OtherShareManagerContract.IOtherShareManagerView iOtherShareManagerView;
    public OtherShareDevListAdapter(OtherShareManagerContract.IOtherShareManagerView iOtherShareManagerView) {
        this.iOtherShareManagerView = iOtherShareManagerView;
    }

    @NonNull
    @Override
    public OtherShareDevListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Applied to the RecyclerView every time a holder is created.
        BaseActivity.initItemLaguage(parent);
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev_list, null);
        OtherShareDevListAdapter.ViewHolder viewHolder = new OtherShareDevListAdapter.ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OtherShareDevListAdapter.ViewHolder holder, int position) {
        OtherShareDevUserBean infoBean = shareDevInfoBeans.get(position);
        if (infoBean != null) {
            holder.lisShareDevInfo.setTitle(XUtils.getSnByDesensitization(infoBean.getDevId()));
            dealWithShareState(holder.lisShareDevInfo,infoBean);
        }
    }

    /**处理分享状态**/
    private void dealWithShareState(ListSelectItem item,OtherShareDevUserBean otherShareDevUserBean) {
        // Each known state builds "<TR_Come_From formatted with account>(<status>)". For example,
        // state 1 appends the TR_Shared_Accpet text in parentheses, and state 0 appends the prompt
        // to accept. Any other state leaves the string empty, so setTip clears the tip.
        if(otherShareDevUserBean == null){
            return;
        }
        String str = "";
        switch (otherShareDevUserBean.getShareState()){
            case 0:
                str = String.format(FunSDK.TS("TR_Come_From"),otherShareDevUserBean.getAccount()) + "(" + FunSDK.TS("TR_Shared_Click_Accpet_Share") + ")";
                break;
            case 1:
                str = String.format(FunSDK.TS("TR_Come_From"),otherShareDevUserBean.getAccount()) + "(" + FunSDK.TS("TR_Shared_Accpet") + ")";
                break;
            case 2:
                str = String.format(FunSDK.TS("TR_Come_From"),otherShareDevUserBean.getAccount()) + "(" + FunSDK.TS("TR_Shared_Reject") + ")";
                break;
        }
        item.setTip(str);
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
            lisShareDevInfo.setOnClickListener(v -> {
                // Taps that land while the holder has no adapter position, such as during removal,
                // are ignored.
                if(iOtherShareManagerView != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                    OtherShareDevUserBean shareDevUserBean = shareDevInfoBeans.get(getAdapterPosition());
                    iOtherShareManagerView.onItemShareDevInfo(getAdapterPosition(),shareDevUserBean);
                }
            });
        }
    }

    /**
     * Keeps the caller's list and refreshes every row.
     */
    public void setData(List<OtherShareDevUserBean> shareDevInfoBeans){
        this.shareDevInfoBeans = shareDevInfoBeans;
        notifyDataSetChanged();
    }
}
