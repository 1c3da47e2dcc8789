/*
 * Connects the contacts view to ContactsRepository. getUserInfo shows loading, fetches the
 * device's users and hands a non-null list to the view. setMasterAccount first calls idrWakeUp
 * when IdrDefine.isIDR accepts the device type, then saves. After a successful save it reads
 * isMasterAccount again: if true, it enables the device alarm and the local push flag; otherwise
 * it disables the alarm. Either path ends with onSaveSuccess, and every failure path dismisses
 * loading.
 */
package com.sydevia.devset.idr.contacts;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.manager.XMPushManager;

import java.util.ArrayList;
import java.util.List;

public class ContactsPresenter implements ContactsContract.Presenter {

    private Context context;
    private ContactsContract.View view;
    private ContactsRepository repository;

    public ContactsPresenter(Context context, ContactsContract.View view) {
        this.context = context;
        this.view = view;
        repository = new ContactsRepository();
    }

    @Override
    public boolean isMasterAccount(String sn) {
        return ContactsRepository.isMasterAccount(context, sn);
    }
    @Override
    public String getDevComment(String sn) {
        return repository.getDevComment(sn);
    }

    @Override
    public void getUserInfo(String sn) {
        view.showLoading(true, null);
        repository.getDevUserInfo(sn, new IDRCallback<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> result) {
                // A null result becomes an empty list, because onUpdateContacts may insert the
                // local account into it.
                view.onUpdateContacts(result == null ? new ArrayList<>() : result);
                view.dismissLoading();
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errMsg) {
                view.dismissLoading();
                view.onFailed(msg, ex, errMsg);
            }
        });
    }

    @Override
    public void setMasterAccount(String sn, UserInfo userInfo) {
        view.showLoading(true, FunSDK.TS("Saving"));
        if(IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(sn))){
            repository.idrWakeUp(sn, new IDRCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    realSetMasterAccount(sn, userInfo);
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String errMsg) {
                    view.dismissLoading();
                    // The repository's failure details are dropped; the view gets only a fixed
                    // translated message with null msg and ex.
                    view.onFailed(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        }else{
            realSetMasterAccount(sn, userInfo);
        }
    }

    private void realSetMasterAccount(String sn, UserInfo userInfo) {
        repository.setMasterAccount(sn, userInfo, new SimpleCallback() {
            @Override
            public void onSuccess(Object result) {
                // Master status is read only after the save succeeds. The true branch turns the
                // alarm on and also sets the local push flag; the false branch only turns the
                // alarm off.
                if(ContactsRepository.isMasterAccount(context, sn)){
                    // 打开设备的告警
                    repository.openAlarm(context, sn, new SimpleCallback(){
                        @Override
                        public void onSuccess(Object result) {
                            // 设置本地的配置为开
                            repository.modifyPushFlag(context, sn, true);
                            view.dismissLoading();
                            view.onSaveSuccess();
                        }
                    });

                }else{
                    // 关闭设备的告警
                    repository.closeAlarm(context, sn, new SimpleCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            view.dismissLoading();
                            view.onSaveSuccess();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        repository.onDestroy();
    }

    //region callback
    abstract class SimpleCallback implements IDRCallback {
        @Override
        public void onFailed(Message msg, MsgContent ex, String errMsg) {
            view.dismissLoading();
            // For this one error code, Google push is closed and the view gets no onFailed call,
            // although loading is still dismissed above.
            if(msg.arg1 == -221202){
                XMPushManager.closeGooglePush(context);
            }else{
                view.onFailed(msg, ex, errMsg);
            }
        }
    }
    //endregion
}
