/*
 * Each call to getQRConfigDevInfo starts one LAN search with timeout SEARCH_TIME_OUT, and
 * OnFunSDKResult handles its reply. The reply's device structs are unpacked, the first one whose
 * serial is not already known to DataCenter is stored there, and the view is told whether a device
 * was found. stopGetQRConfigDevInfo only sets a flag that makes later replies be dropped; it sends
 * nothing to the SDK. The random id is made once and kept for the life of the presenter.
 */
package com.sydevia.activity.adddevice.presenter;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.sydevia.activity.adddevice.contract.QRConfigResultContract;

import java.util.UUID;

/**
 * Looks on the LAN for the device that joined the router after scanning the config QR code: the
 * first found device that is not yet in the device list.
 */
public class QRConfigResultPresenter implements QRConfigResultContract.IQRConfigResultPresenter, IFunSDKResult {

    private static final int SEARCH_TIME_OUT = 4000;

    private QRConfigResultContract.IQRConfigResultView iView;
    private int userId;
    private String randomUuid;
    private boolean isStop;

    public QRConfigResultPresenter(QRConfigResultContract.IQRConfigResultView iView) {
        this.iView = iView;
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public String getQRConfigRandomUuid() {
        if (randomUuid == null) {
            // 32 hex characters: a random UUID with its dashes removed. Later calls return the
            // same value.
            randomUuid = UUID.randomUUID().toString().replace("-", "");
        }
        return randomUuid;
    }

    @Override
    public void getQRConfigDevInfo(String uuid) {
        // Clears the flag left by an earlier stop so that the new reply is handled.
        isStop = false;
        FunSDK.DevSearchDevice(userId, SEARCH_TIME_OUT, 0);
    }

    @Override
    public void stopGetQRConfigDevInfo() {
        isStop = true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Other messages, and any reply after a stop, are ignored without calling the view.
        if (msg.what != 5126 || isStop) {
            return 0;
        }
        // arg2 is used as the device count only when arg1 is non-negative. For example, arg1 -1
        // gives size 0 and a false result.
        int size = msg.arg1 >= 0 ? msg.arg2 : 0;
        if (size > 0 && ex.pData != null) {
            // BytesToObj writes into the objects already in the array, so every slot is allocated
            // first.
            SDK_CONFIG_NET_COMMON_V2[] array = new SDK_CONFIG_NET_COMMON_V2[size];
            for (int i = 0; i < size; i++) {
                array[i] = new SDK_CONFIG_NET_COMMON_V2();
            }
            G.BytesToObj(array, ex.pData);
            for (SDK_CONFIG_NET_COMMON_V2 item : array) {
                // Devices already in the list are skipped. The first new one is stored in
                // DataCenter, and handling stops there.
                if (!DataCenter.getInstance().haveDevInfo(G.ToString(item.st_14_sSn))) {
                    DataCenter.getInstance().setNetCommonV2(item);
                    iView.onGetQRConfigDevInfoResult(true);
                    return 0;
                }
            }
        }
        // Reached on error, on an empty result, or when every found device is already known.
        iView.onGetQRConfigDevInfoResult(false);
        return 0;
    }
}
