/*
 * Lists the devices other users have shared with this user and lets the user accept, reject or
 * cancel those shares. Initialization shows the wait indicator, creates an
 * OtherShareManagerPresenter and requests the list; onGetOtherShareDevListResult dismisses the
 * wait, toggles the empty tip and fills the adapter. A tapped entry branches on its share state: a
 * pending share offers reject or accept, and an accepted share asks whether to cancel, which goes
 * through rejectShare. The accept and reject results show a toast. On success the list is reloaded
 * and the wait stays up until the new list arrives; on failure the wait is dismissed at once.
 */
package com.sydevia.activity.share.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseFragment;
import com.ui.base.APP;
import com.xm.csee.R;
import com.sydevia.activity.share.adapter.OtherShareDevListAdapter;
import com.sydevia.activity.share.contract.OtherShareManagerContract;
import com.sydevia.activity.share.presenter.OtherShareManagerPresenter;
import com.sydevia.dialog.XMPromptDlg;

import java.util.List;

/**
 * 其他用户分享自己的页面
 */
public class OtherShareDevListFragment extends BaseFragment implements OtherShareManagerContract.IOtherShareManagerView {

    private ImageView mIvShowEmptyTip;
    private RecyclerView mRvOtherShareDevList;
    private OtherShareManagerPresenter mPresenter;
    private OtherShareDevListAdapter mOtherShareDevListAdapter;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_other_share_dev_list, null);
        initView();
        initData();
        return mLayout;
    }

    // 初始化视图
    private void initView() {
        mIvShowEmptyTip = mLayout.findViewById(R.id.iv_other_shared_dev_list_empty);
        mRvOtherShareDevList = mLayout.findViewById(R.id.rv_other_share_dev_list);
    }

    // 初始化数据
    private void initData() {
        // 设置适配器
        mOtherShareDevListAdapter =  new OtherShareDevListAdapter(this);
        mRvOtherShareDevList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvOtherShareDevList.setAdapter(mOtherShareDevListAdapter);

        // 初始化P层，获取数据
        APP.ShowWait();
        mPresenter = new OtherShareManagerPresenter(this);
        // The wait indicator shown just before stays up until onGetOtherShareDevListResult
        // dismisses it.
        mPresenter.getOtherShareDevList();
    }


    @Override
    public void onGetOtherShareDevListResult(List<OtherShareDevUserBean> otherShareDevUserBeans) {
        // The wait indicator is dismissed for every result, including a null or empty list.
        APP.DismissWait();
        // 显示空view
        if (otherShareDevUserBeans == null || otherShareDevUserBeans.isEmpty()) {
            // 为空
            mIvShowEmptyTip.setVisibility(View.VISIBLE);
        } else {
            mIvShowEmptyTip.setVisibility(View.GONE);
        }
        // The list is passed on exactly as received, null included.
        mOtherShareDevListAdapter.setData(otherShareDevUserBeans);
    }

    @Override
    public void onItemShareDevInfo(int position, OtherShareDevUserBean otherShareDevUserBean) {
        // A share state other than 0 or 1 shows no dialog.
        if (otherShareDevUserBean != null) {
            // 0：待接受，1：已接受
            if (otherShareDevUserBean.getShareState() == 0) {
                // 接受或者拒绝
                XMPromptDlg.onShow(getContext(), String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"),otherShareDevUserBean.getAccount()),
                        FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"), view-> {
                            // 拒绝共享
                            APP.ShowWait();
                            // The wait indicator shown just above is cleared either by
                            // onRejectResult on failure or by the list result after a reload.
                            mPresenter.rejectShare(otherShareDevUserBean);
                        }, view -> {
                            // 接受共享
                            APP.ShowWait();
                            // As with reject, the wait indicator stays until onAccpetResult fails
                            // or the reloaded list arrives.
                            mPresenter.accpetShare(otherShareDevUserBean);
                        });
            } else if (otherShareDevUserBean.getShareState() == 1) {
                // An accepted share is cancelled through the same rejectShare call used for
                // pending shares, so its outcome also arrives in onRejectResult.
                XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Is_Sure_To_Cancel_Share"), view -> {
                    // 拒绝共享
                    APP.ShowWait();
                    // The wait indicator stays until onRejectResult fails or the reloaded list
                    // arrives.
                    mPresenter.rejectShare(otherShareDevUserBean);
                }, null);

            }
        }
    }

    @Override
    public void onAccpetResult(boolean isAccpetSuccess) {
        if (isAccpetSuccess) {
            Toast.makeText(getActivity(),FunSDK.TS("TR_Accpet_Share_S"),Toast.LENGTH_LONG).show();
            // The reload leaves the wait indicator up; onGetOtherShareDevListResult dismisses it.
            mPresenter.getOtherShareDevList();
        } else {
            Toast.makeText(getActivity(),FunSDK.TS("TR_Accpet_Share_F"),Toast.LENGTH_LONG).show();
            // With no reload on failure, the wait indicator has to be dismissed here.
            APP.DismissWait();
        }
    }

    @Override
    public void onRejectResult(boolean isRejectSuccess) {
        if (isRejectSuccess) {
            Toast.makeText(getActivity(),FunSDK.TS("TR_Reject_Share_S"),Toast.LENGTH_LONG).show();
            // Same flow as an accepted share: a reload on success, and a direct dismiss of the
            // wait indicator on failure.
            mPresenter.getOtherShareDevList();
        } else {
            Toast.makeText(getActivity(),FunSDK.TS("TR_Reject_Share_F"),Toast.LENGTH_LONG).show();
            APP.DismissWait();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter lives as long as the fragment and is released here.
            mPresenter.release();
        }
    }
}
