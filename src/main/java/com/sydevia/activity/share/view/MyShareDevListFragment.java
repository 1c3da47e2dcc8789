/*
 * Lists the devices this user has shared with others. The fragment creates the adapter (passing
 * itself) and a MyShareManagerPresenter, then asks the presenter for the list. The presenter
 * answers through onGetMyShareDevListResult, which dismisses the wait indicator, shows or hides
 * the empty tip and gives the list to the adapter. Tapping an entry opens SharedUsersActivity for
 * that device. The presenter is released in onDestroy.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseFragment;
import com.ui.base.APP;
import com.xm.csee.R;
import com.sydevia.activity.share.adapter.MyShareDevListAdapter;
import com.sydevia.activity.share.contract.MyShareManagerContract;
import com.sydevia.activity.share.presenter.MyShareManagerPresenter;

import java.util.List;

/**
 * 用户分享其他人的页面
 */
public class MyShareDevListFragment extends BaseFragment implements MyShareManagerContract.IShareManagerView {

    private ImageView mIvShowEmptyTip;
    private RecyclerView mRvMyShareDevList;
    private MyShareManagerPresenter mPresenter;
    private MyShareDevListAdapter mMyShareDevListAdapter;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        mLayout = inflater.inflate(R.layout.fragment_my_share_dev_list, null);
        initView();
        initData();
        return mLayout;
    }

    // 初始化视图
    private void initView() {
        mIvShowEmptyTip = mLayout.findViewById(R.id.iv_my_shared_dev_list_empty);
        mRvMyShareDevList = mLayout.findViewById(R.id.rv_my_share_dev_list);
    }

    // 初始化数据
    private void initData() {
        // 设置适配器
        mMyShareDevListAdapter =  new MyShareDevListAdapter(this);
        mRvMyShareDevList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvMyShareDevList.setAdapter(mMyShareDevListAdapter);
        // 初始化P层并获取数据
        mPresenter = new MyShareManagerPresenter(this);
        // Runs only after the presenter exists. The method is public so the list can be reloaded
        // later.
        updateData();
    }

    // 更新数据
    public void updateData() {
        APP.ShowWait();
        // If the presenter is null, the call only shows the wait indicator.
        if (mPresenter != null) {
            mPresenter.getMyShareDevList();
        }
    }

    @Override
    public void onGetMyShareDevListResult(List<MyShareUserInfoBean> myShareUserInfoBeans) {
        // The wait indicator is dismissed for every result, including a null or empty list.
        APP.DismissWait();
        if (myShareUserInfoBeans == null || myShareUserInfoBeans.isEmpty()) {
            // 为空
            mIvShowEmptyTip.setVisibility(View.VISIBLE);
        } else {
            mIvShowEmptyTip.setVisibility(View.GONE);
        }
        // The list is passed on exactly as received, null included.
        mMyShareDevListAdapter.setData(myShareUserInfoBeans);
    }

    @Override
    public void onItemShareDevInfo(int position, MyShareUserInfoBean myShareUserInfoBean) {
        if (myShareUserInfoBean != null) {
            Intent intent = new Intent(getActivity(), SharedUsersActivity.class);
            // The device id travels under the extra key devId.
            intent.putExtra("devId", myShareUserInfoBean.getDevId());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter lives as long as the fragment and is released here. The field is not
            // cleared.
            mPresenter.release();
        }
    }
}
