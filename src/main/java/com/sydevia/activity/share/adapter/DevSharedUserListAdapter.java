/*
 * Shows the accounts a device has been shared with, one swipeable row per MyShareUserInfoBean,
 * with a delete button and a modify-permission button behind the swipe. setData stores the list
 * and refreshes every row. onBindViewHolder and the holder's click handlers both read that same
 * userList, so a click reports the bean at the row's current adapter position. Each row's tip is a
 * formatted date plus a translated status chosen by share state, and rows in state 2 lose the
 * modify-permission button.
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

public class DevSharedUserListAdapter extends RecyclerView.Adapter<DevSharedUserListAdapter.ViewHolder> {
    /**
     * Held by reference from setData and null until then; getItemCount treats null as an empty
     * list, so no row is bound before data arrives.
     */
    private List<MyShareUserInfoBean> userList;
    /**
     * May be null, in which case the delete and modify buttons do nothing.
     */
    private OnItemShareUserClickListener listener;

    public DevSharedUserListAdapter(OnItemShareUserClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_* attributes from the XML are not
        // applied against the RecyclerView.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shared_user_list, null);
        // The layout root must be a SwipeMenuLayout: both the cast below and the one in the row
        // click handler would throw a ClassCastException otherwise.
        DevSharedUserListAdapter.ViewHolder viewHolder = new DevSharedUserListAdapter.ViewHolder(inflate);
        //可左滑删除
        ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position always lies below userList.size() because getItemCount reports that size; a
        // null entry is skipped and the recycled holder keeps whatever it last showed.
        MyShareUserInfoBean userInfoBean = userList.get(position);
        if (userInfoBean != null) {
            holder.lisUserInfo.setTitle(userInfoBean.getAccount());
            dealWithShareState(holder.lisUserInfo, userInfoBean);
            if (userInfoBean.getShareState() != null && userInfoBean.getShareState() == 2) {
                //用户拒绝了授权，这时候就不能再修改权限设置
                holder.btnModifyPermission.setVisibility(View.GONE);
            } else {
                // Needed because holders are recycled: a holder last bound to a state-2 row would
                // otherwise keep the button hidden.
                holder.btnModifyPermission.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 处理分享状态
     **/
    private void dealWithShareState(ListSelectItem item, MyShareUserInfoBean userInfoBean) {
        // The tip is "<date> <status>": states 1 and 2 format the accept time, state 0 formats the
        // share time, and a null time is passed as 0. Example: state 0 gives the formatted share
        // time, a space, then the TR_Shared_Not_Yet_Accept text. Any other state sets an empty
        // tip; a null state leaves the tip untouched.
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
        Button btnModifyPermission;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lisUserInfo = itemView.findViewById(R.id.lis_user_info);
            btnDelete = itemView.findViewById(R.id.btn_item_user_list_delete);
            btnModifyPermission = itemView.findViewById(R.id.btn_item_user_list_modify_permission);
            // Tapping the row itself only opens the swipe menu; it never calls the listener.
            lisUserInfo.setOnClickListener(v -> {
                ((SwipeMenuLayout) itemView).smoothExpand();
            });
            btnDelete.setOnClickListener(v -> {
                if (listener != null) {
                    int position = getAdapterPosition();
                    // NO_POSITION comes back while the holder is being removed or the adapter
                    // awaits a new layout, so the click is dropped then.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MyShareUserInfoBean userInfoBean = userList.get(position);
                    listener.onCancelShare(position, userInfoBean);
                }
            });
            btnModifyPermission.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    MyShareUserInfoBean userInfoBean = userList.get(position);
                    listener.onModifyPermission(position, userInfoBean);
                }
            });
            // Runs once per created holder, not on every bind.
            BaseActivity.initItemLaguage((ViewGroup) itemView);
        }
    }

    /**
     * The caller's list is kept as is, and notifyDataSetChanged rebinds every visible row.
     */
    public void setData(List<MyShareUserInfoBean> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter reads, so changes made through it show only after another
     * notify call.
     */
    public List<MyShareUserInfoBean> getUserList() {
        return userList;
    }

    /**
     * Both callbacks get the adapter position at click time and the bean stored at that position.
     */
    public interface OnItemShareUserClickListener {
        /**
         * 取消分享
         **/
        void onCancelShare(int position, MyShareUserInfoBean userInfoBean);

        /**
         * 修改权限信息
         **/
        void onModifyPermission(int position, MyShareUserInfoBean userInfoBean);
    }
}
