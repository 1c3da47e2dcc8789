/*
 * Asks its own ShareManager for the device-user share list and hands the view one bean per device.
 * The isWaitDevList flag ties each result to a request made here, so only the first matching
 * answer after getMyShareDevList reaches the view. Parsing is done with fastjson, and duplicates
 * by devId are collapsed in server order. release passes on to the ShareManager.
 */
package com.sydevia.activity.share.presenter;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.sydevia.activity.share.contract.MyShareManagerContract;
import com.sydevia.manager.share.eventbus.EventBusShareInfo;
import com.sydevia.manager.share.ShareManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the shares of this account and gives one row per shared device.
 */
public class MyShareManagerPresenter implements MyShareManagerContract.IShareManagerPresenter, ShareManager.OnShareManagerListener {

    private MyShareManagerContract.IShareManagerView iView;
    private ShareManager shareManager;
    /**
     * True only between getMyShareDevList and the first result of that operation; a later
     * unrequested result of the same operation is dropped.
     */
    private boolean isWaitDevList;

    public MyShareManagerPresenter(MyShareManagerContract.IShareManagerView iView) {
        this.iView = iView;
        shareManager = new ShareManager(iView.getContext(), this);
    }

    @Override
    public void getMyShareDevList() {
        isWaitDevList = true;
        shareManager.getMyShareDevList();
    }

    @Override
    public void onShareResult(EventBusShareInfo info) {
        // The device-user list of another screen comes back under the same operation.
        if (info.getOperating() != ShareManager.OPERATING.GET_MY_SHARE_DEV_USER_LIST || !isWaitDevList) {
            return;
        }
        isWaitDevList = false;
        // Stays null on failure, on a missing body or when parsing yields null, so the view gets
        // null for errors rather than an empty list.
        List<MyShareUserInfoBean> result = null;
        if (info.isSuccess() && info.getResultJson() != null) {
            List<MyShareUserInfoBean> list = JSON.parseArray(info.getResultJson(), MyShareUserInfoBean.class);
            if (list != null) {
                // LinkedHashMap keeps the first bean per devId in server order, e.g. rows for
                // devIds A, B, A give [A, B] with A's first bean; later shares of the same device
                // drop out.
                Map<String, MyShareUserInfoBean> devMap = new LinkedHashMap<>();
                for (MyShareUserInfoBean bean : list) {
                    if (!devMap.containsKey(bean.getDevId())) {
                        devMap.put(bean.getDevId(), bean);
                    }
                }
                result = new ArrayList<>(devMap.values());
            }
        }
        iView.onGetMyShareDevListResult(result);
    }

    @Override
    public void release() {
        shareManager.release();
    }
}
