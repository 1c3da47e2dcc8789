/*
 * Shows the users a share has gone to as swipeable rows, each with a delete button behind the
 * swipe. The row title is the account, and the tip is a date plus a translated status chosen by
 * share state. Binding and click handling both read the list passed to setData. A delete tap
 * reports the row's current adapter position and its bean to the listener.
 */
package com.sydevia.activity.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.utils.TimeUtils;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xm.csee.R;

import java.util.List;

public class MyShareUserListAdapter extends RecyclerView.Adapter<MyShareUserListAdapter.ViewHolder> {
    /**
     * Null until setData; getItemCount counts null as zero rows, so binding never reads it while
     * null.
     */
    private List<MyShareUserInfoBean> userList;
    /**
     * Notified on delete taps; when null those taps are ignored.
     */
    private OnItemShareUserClickListener listener;

    public MyShareUserListAdapter(OnItemShareUserClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout_* attributes are not resolved
        // against the list.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, null);
        // The root of the row layout must be a SwipeMenuLayout, because the row click handler also
        // casts itemView to it.
        MyShareUserListAdapter.ViewHolder viewHolder = new MyShareUserListAdapter.ViewHolder(inflate);
        //可左滑删除
        ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null bean leaves the recycled holder showing its previous content.
        MyShareUserInfoBean userInfoBean = userList.get(position);
        if (userInfoBean != null) {
            holder.lisUserInfo.setTitle(userInfoBean.getAccount());
            dealWithShareState(holder.lisUserInfo, userInfoBean);
        }
    }


    /**
     * 处理分享状态
     **/
    private void dealWithShareState(ListSelectItem item, MyShareUserInfoBean userInfoBean) {
        // States 1 and 2 show the accept time and state 0 the share time, each followed by a space
        // and a translated status; a missing time is formatted as 0. Example: state 2 gives the
        // accept date, then the TR_Shared_Reject text. Other states set an empty tip, and a null
        // state sets nothing.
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
        return userList == null ? 0 : userList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ListSelectItem lisUserInfo;
        Button btnDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lisUserInfo = itemView.findViewById(R.id.lis_user_info);
            btnDelete = itemView.findViewById(R.id.btn_item_user_list_delete);
            // A tap on the row only expands the swipe menu and does not reach the listener.
            lisUserInfo.setOnClickListener(v -> {
                ((SwipeMenuLayout) itemView).smoothExpand();
            });
            btnDelete.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION means the holder is being removed or its position is pending, so no
                // callback is made.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    MyShareUserInfoBean userInfoBean = userList.get(position);
                    listener.onCancelShare(position, userInfoBean);
                }
            });
            // Runs once per created holder rather than on each bind.
            BaseActivity.initItemLaguage((ViewGroup) itemView);
        }
    }

    /**
     * Stores the given list itself and rebinds every row.
     */
    public void setData(List<MyShareUserInfoBean> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    /**
     * Called with the row's adapter position and the bean at that position when delete is tapped.
     */
    public interface OnItemShareUserClickListener {
        /**
         * 取消分享
         **/
        void onCancelShare(int position, MyShareUserInfoBean userInfoBean);
    }
}
