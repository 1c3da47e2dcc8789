/*
 * Forwards list, accept and reject requests for devices shared to this account to a ShareManager
 * it owns. Each EventBusShareInfo result is turned into one view callback chosen by its operation.
 * The list result is parsed from JSON into OtherShareDevUserBean objects, while accept and reject
 * pass only their success flag. Results of any other operation are ignored, and release passes on
 * to the ShareManager.
 */
package com.sydevia.activity.share.presenter;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.sydevia.activity.share.contract.OtherShareManagerContract;
import com.sydevia.manager.share.eventbus.EventBusShareInfo;
import com.sydevia.manager.share.ShareManager;

import java.util.List;

/**
 * Loads the devices shared to this account and accepts or rejects them.
 */
public class OtherShareManagerPresenter implements OtherShareManagerContract.IOtherShareManagerPresenter, ShareManager.OnShareManagerListener {

    private OtherShareManagerContract.IOtherShareManagerView iView;
    private ShareManager shareManager;

    public OtherShareManagerPresenter(OtherShareManagerContract.IOtherShareManagerView iView) {
        this.iView = iView;
        shareManager = new ShareManager(iView.getContext(), this);
    }

    @Override
    public void getOtherShareDevList() {
        shareManager.getOtherShareDevList();
    }

    @Override
    public void accpetShare(OtherShareDevUserBean bean) {
        shareManager.accpetShare(bean);
    }

    @Override
    public void rejectShare(OtherShareDevUserBean bean) {
        shareManager.rejectShare(bean);
    }

    @Override
    public void onShareResult(EventBusShareInfo info) {
        if (info.getOperating() == ShareManager.OPERATING.GET_OTHER_SHARE_DEV_USER_LIST) {
            List<OtherShareDevUserBean> list = null;
            if (info.isSuccess() && info.getResultJson() != null) {
                // An empty JSON array parses to an empty list, which the view gets as a real empty
                // result, apart from the null of a failed request.
                list = JSON.parseArray(info.getResultJson(), OtherShareDevUserBean.class);
            }
            iView.onGetOtherShareDevListResult(list);
        } else if (info.getOperating() == ShareManager.OPERATING.ACCPET_SHARE) {
            iView.onAccpetResult(info.isSuccess());
        } else if (info.getOperating() == ShareManager.OPERATING.REJECT_SHARE) {
            iView.onRejectResult(info.isSuccess());
        }
    }

    @Override
    public void release() {
        shareManager.release();
    }
}
