/*
 * Pairs the view and presenter for sharing one device: every presenter request is answered
 * asynchronously by the view method of the matching kind, the QR request by onShowDevShareQRCode.
 * The view supplies its Context for dialogs, toasts and resources.
 */
package com.sydevia.activity.share.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;

import java.util.List;

/**
 * Find users to share a device with, the users it is shared with, and its share QR code.
 */
public interface UserQueryContract {

    interface IUserQueryView {

        void onSearchUserResult(List<SearchUserInfoBean> searchUserInfoBeans);

        void onShareDevResult(boolean isSuccess);

        void onSearchMyShareUsersResult(List<MyShareUserInfoBean> myShareUsersInfoList);

        void onCancelShareResult(boolean isSuccess);

        void onShowDevShareQRCode(Bitmap qrBmp);

        Context getContext();
    }

    interface IUserQueryPresenter {

        /**
         * setDevId and setPermissions store state that later calls read, so both must be called
         * before shareDev, searchUsersByShareThisDev and getDevShareQrCode.
         */
        void setDevId(String devId);

        void setPermissions(String permissions);

        void userQuery(String userName);

        void shareDev(SearchUserInfoBean userInfo);

        void cancelShare(MyShareUserInfoBean userInfo);

        void searchUsersByShareThisDev();

        void getDevShareQrCode(Context context);

        void release();
    }
}
