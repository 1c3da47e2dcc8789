/*
 * Shows user search results as rows that each display an account and a translated "click to share"
 * prompt. A tap passes the row position and its SearchUserInfoBean to the listener. setData
 * replaces the results and clear empties them, and both refresh every row. The click handler
 * checks that the position still fits the current list before reading it.
 */
package com.sydevia.activity.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xm.csee.R;

import java.util.List;

public class UserQueryUserListAdapter extends RecyclerView.Adapter<UserQueryUserListAdapter.ViewHolder> {
    /**
     * Null before setData and after clear; getItemCount then returns zero.
     */
    private List<SearchUserInfoBean> userList;
    private OnItemUserInfoClickListener listener;

    public UserQueryUserListAdapter(OnItemUserInfoClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Runs on the RecyclerView once for each holder created.
        BaseActivity.initItemLaguage(parent);
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, null);
        UserQueryUserListAdapter.ViewHolder viewHolder = new UserQueryUserListAdapter.ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchUserInfoBean searchUserInfoBean = userList.get(position);
        if (searchUserInfoBean != null) {
            holder.lisUserInfo.setTitle(searchUserInfoBean.getAccount());
            // The right-hand prompt is set on every bind, so recycled rows always show it.
            holder.lisUserInfo.setRightText(FunSDK.TS("TR_Click_To_Share"));
        }
    }

    @Override
    public int getItemCount() {
        return userList == null ? 0 : userList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ListSelectItem lisUserInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // This reuses the item_user_list layout whose root is a SwipeMenuLayout holding a
            // delete button; swipe is turned off below, so that menu cannot be revealed here.
            lisUserInfo = itemView.findViewById(R.id.lis_user_info);
            lisUserInfo.setOnClickListener(v -> {
                if (listener != null) {
                    int position = getAdapterPosition();
                    // Covers NO_POSITION, which is -1, and a list that was cleared or replaced by
                    // a shorter one after the row was laid out.
                    if (userList == null || position < 0 || position >= userList.size()) {
                        return;
                    }
                    SearchUserInfoBean searchUserInfoBean = userList.get(position);
                    listener.onItemUserInfoClick(position, searchUserInfoBean);
                }
            });
            ((SwipeMenuLayout) itemView).setSwipeEnable(false);
        }
    }

    public void setData(List<SearchUserInfoBean> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    /**
     * Dropping the list makes getItemCount return 0, so every row is removed on the refresh.
     */
    public void clear() {
        userList = null;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped row's adapter position and the search result at that position.
     */
    public interface OnItemUserInfoClickListener {
        void onItemUserInfoClick(int position, SearchUserInfoBean searchUserInfoBean);
    }
}
