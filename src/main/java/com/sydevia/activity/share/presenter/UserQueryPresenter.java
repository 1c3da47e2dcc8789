/*
 * Drives the screen that shares one device, forwarding searches, shares, cancels and share-list
 * requests to its own ShareManager. Results come back through onShareResult and are routed to the
 * view by operation. devId and permissions are set by the view before use. The QR code is built
 * locally, with no ShareManager call, and handed straight to the view.
 */
package com.sydevia.activity.share.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.sydevia.activity.share.contract.UserQueryContract;
import com.sydevia.manager.share.eventbus.EventBusShareInfo;
import com.sydevia.manager.share.ShareManager;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;

import java.util.List;

/**
 * Shares one device with users found by name, lists and cancels its shares, and makes its share QR code.
 */
public class UserQueryPresenter implements UserQueryContract.IUserQueryPresenter, ShareManager.OnShareManagerListener {

    private UserQueryContract.IUserQueryView iView;
    private ShareManager shareManager;
    /**
     * Read at call time by shareDev, searchUsersByShareThisDev and getDevShareQrCode; null until
     * the setters run.
     */
    private String devId;
    private String permissions;

    public UserQueryPresenter(UserQueryContract.IUserQueryView iView) {
        this.iView = iView;
        shareManager = new ShareManager(iView.getContext(), this);
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    @Override
    public void userQuery(String userName) {
        shareManager.userQuery(userName);
    }

    @Override
    public void shareDev(SearchUserInfoBean userInfo) {
        // The share sends the chosen account together with this device's locally saved login name
        // and password, read from FunSDK, and the stored permissions string.
        shareManager.shareDev(devId, userInfo.getAccount(), FunSDK.DevGetLocalUserName(devId),
                FunSDK.DevGetLocalPwd(devId), permissions);
    }

    @Override
    public void cancelShare(MyShareUserInfoBean userInfo) {
        shareManager.cancelShare(userInfo.getShareId());
    }

    @Override
    public void searchUsersByShareThisDev() {
        shareManager.getMyShareDevUserList(devId);
    }

    /**
     * Same link as the device QR dialog: the encrypted device info with the share permissions.
     */
    @Override
    public void getDevShareQrCode(Context context) {
        String pwd = FunSDK.DevGetLocalPwd(devId);
        String loginName = FunSDK.DevGetLocalUserName(devId);
        DevShareQrCodeInfo info = new DevShareQrCodeInfo();
        // The payload holds the device type from DataCenter, the string attribute read with
        // GetFunStrAttr(12) as user id, the local login name (or "admin" when none is saved) and
        // the local password.
        info.setDevType(DataCenter.getInstance().getDeviceType(devId));
        info.setUserId(FunSDK.GetFunStrAttr(12));
        info.setLoginName(TextUtils.isEmpty(loginName) ? "admin" : loginName);
        info.setPwd(pwd);
        info.setDevId(devId);
        // Share time is in whole seconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000.
        info.setShareTimes(System.currentTimeMillis() / 1000L);
        // A permissions string that StringUtils.isStringNULL rejects leaves the field unset.
        if (!StringUtils.isStringNULL(permissions)) {
            info.setPermissions(permissions);
        }
        // The JSON is encrypted by FunSDK before it goes into the link, so the QR carries only the
        // encrypted text.
        String encInfo = FunSDK.EncGeneralDevInfo(JSON.toJSONString(info));
        Bitmap qrBmp = null;
        // Any exception while decoding the logo or drawing the code is printed and leaves qrBmp
        // null, and the view is still called, with null.
        try {
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            qrBmp = XUtils.createCode("https://share.vendor.example/app?shareInfo=" + encInfo, logo, BarcodeFormat.QR_CODE, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iView.onShowDevShareQRCode(qrBmp);
    }

    @Override
    public void onShareResult(EventBusShareInfo info) {
        switch (info.getOperating()) {
            case SEARCH_USER:
                if (!info.isSuccess() || info.getResultJson() == null) {
                    // No answer or a refused request is an error, not an empty result.
                    LoadingDialog.getInstance(iView.getContext()).dismiss();
                    Toast.makeText(iView.getContext(), FunSDK.TS("TR_Get_F"), Toast.LENGTH_LONG).show();
                    break;
                }
                // The parsed list goes out as is, so a body that parses to null reaches the view
                // as null.
                iView.onSearchUserResult(JSON.parseArray(info.getResultJson(), SearchUserInfoBean.class));
                break;
            case SHARE_DEV:
                iView.onShareDevResult(info.isSuccess());
                break;
            case CANCEL_SHARE:
                iView.onCancelShareResult(info.isSuccess());
                break;
            case GET_MY_SHARE_DEV_USER_LIST:
                // Null for failure or a missing body, so the view can tell an error from an empty
                // share list.
                List<MyShareUserInfoBean> shareUsers = null;
                if (info.isSuccess() && info.getResultJson() != null) {
                    shareUsers = JSON.parseArray(info.getResultJson(), MyShareUserInfoBean.class);
                }
                iView.onSearchMyShareUsersResult(shareUsers);
                break;
            // Results of other operations are ignored.
            default:
                break;
        }
    }

    @Override
    public void release() {
        shareManager.release();
    }
}
