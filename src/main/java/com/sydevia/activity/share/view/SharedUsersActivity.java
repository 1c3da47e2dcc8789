/*
 * Lists the users a single device is shared with and lets the owner cancel a share or change a
 * user's permissions. The device id comes from the launching intent, and ShareManager carries out
 * each request. Results come back through onShareResult, tagged with the operation that produced
 * them. A successful cancel or permission change triggers a new list fetch. Editing permissions
 * opens ShareDevSetPermissionActivity, and the chosen permission comes back as a
 * ShareDevPermission EventBus event. That event is applied to the user remembered in
 * mTempMyShareUserInfoBeans.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.share.adapter.DevSharedUserListAdapter;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.share.ShareManager;
import com.sydevia.manager.share.eventbus.EventBusShareInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 被分享用户列表页面
 */
public class SharedUsersActivity extends BaseActivity implements ShareManager.OnShareManagerListener, DevSharedUserListAdapter.OnItemShareUserClickListener {

    /**
     * Device id read from the "devId" intent extra and used for every list request.
     */
    private String mDevId;
    private RecyclerView mRvMyShareUserList;
    private DevSharedUserListAdapter mMyShareUserListAdapter;
    private ShareManager mShareManager;
    /**
     * Last parsed user list. It is left unchanged when a result carries null JSON.
     */
    private List<MyShareUserInfoBean> myShareUserInfoBeans;
    /**
     * The user whose permissions are being edited. It is set in onModifyPermission and read when
     * the EventBus permission event arrives.
     */
    private MyShareUserInfoBean mTempMyShareUserInfoBeans;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shared_users);
        initView();
        initDate();
        // The @Subscribe method below only receives events while registered. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView(){
        XTitleBar titleBar = findViewById(R.id.xb_shared_users_title);
        titleBar.setLeftClick(this::finish);

        mRvMyShareUserList = findViewById(R.id.rv_shared_user_list);
    }

    private void initDate(){
        Intent intent = getIntent();
        // Without an intent there is no device id, so the page closes.
        if(null == intent){
            finish();
            return;
        }
        mDevId = intent.getStringExtra("devId");

        // The loading dialog stays up until the list result (or a failure) dismisses it in
        // onShareResult.
        getLoadingDlg().show();
        mShareManager = new ShareManager(this,this);
        mShareManager.getMyShareDevUserList(mDevId);

        // The adapter is created after the request has been sent. The list branch of onShareResult
        // checks it for null before giving it data.
        mMyShareUserListAdapter = new DevSharedUserListAdapter(this);
        mRvMyShareUserList.setLayoutManager(new LinearLayoutManager(this));
        mRvMyShareUserList.setAdapter(mMyShareUserListAdapter);
    }

    @Override
    public void OnClicked(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != mShareManager){
            mShareManager.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 分享信息回调
     */
    @Override
    public void onShareResult(EventBusShareInfo eventBusShareInfo) {
        if(eventBusShareInfo == null){
            return;
        }

        // A list result dismisses the loading dialog and parses the JSON array into user beans.
        if(eventBusShareInfo.getOperating() == ShareManager.OPERATING.GET_MY_SHARE_DEV_USER_LIST){// 获取被分享用用户列表回调
            getLoadingDlg().dismiss();

            if(eventBusShareInfo.getResultJson() != null) {
                myShareUserInfoBeans = JSON.parseArray(eventBusShareInfo.getResultJson(), MyShareUserInfoBean.class);
            }

            // The empty-state image is shown for both a null list and an empty list.
            if(null == myShareUserInfoBeans || myShareUserInfoBeans.isEmpty()){
                SetViewVisibility(R.id.iv_shared_user_list_empty,View.VISIBLE);
            }else {
                SetViewVisibility(R.id.iv_shared_user_list_empty,View.GONE);
            }

            if(mMyShareUserListAdapter != null) {
                mMyShareUserListAdapter.setData(myShareUserInfoBeans);
                mMyShareUserListAdapter.notifyDataSetChanged();
            }
        } else if(eventBusShareInfo.getOperating() == ShareManager.OPERATING.CANCEL_SHARE){// 取消被分享用户权限回调

            if(mMyShareUserListAdapter != null) {

                // On success the list is fetched again, and the loading dialog remains until that
                // list result dismisses it. On failure the dialog is dismissed here.
                if(eventBusShareInfo.isSuccess()){
                    Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();
                    mShareManager.getMyShareDevUserList(mDevId);
                }else {
                    Toast.makeText(this,FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
                    getLoadingDlg().dismiss();
                }
                mMyShareUserListAdapter.notifyDataSetChanged();
            }
        } else if(eventBusShareInfo.getOperating() == ShareManager.OPERATING.SET_DEVICE_SHARE_PERMISSION){// 设置被分享用户权限回调
            // As with cancel: a success refetches the list and keeps the dialog, while a failure
            // dismisses it at once.
            if (eventBusShareInfo.isSuccess()) {
                Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_LONG).show();
                mShareManager.getMyShareDevUserList(mDevId);
            }else {
                getLoadingDlg().dismiss();
                Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 权限修改回调
     */
    @Subscribe
    public void shareDevSetPermission(ShareDevPermission shareDevPermission){
        if(shareDevPermission == null){
            return;
        }

        // The event is applied only when it is for this device and a user was picked here. The
        // share type must equal the 3 that onModifyPermission passes when it opens the editor.
        if(mDevId.equals(shareDevPermission.getDevId())){
            if(mTempMyShareUserInfoBeans != null) {
                if (shareDevPermission.getShareType() == 3){
                    mShareManager.setDevSharePermission(mTempMyShareUserInfoBeans.getShareId(), shareDevPermission.getPermission());
                }
            }
        }
    }

    /**
     * 修改权限点击回调
     */
    @Override
    public void onModifyPermission(int position, MyShareUserInfoBean myShareUserInfoBean) {
        if(myShareUserInfoBean != null){
            mTempMyShareUserInfoBeans = myShareUserInfoBean;
            // Opens the editor with the user's current permissions and share type 3, which the
            // event handler above checks for.
            ShareDevSetPermissionActivity.actionStart(this,mDevId, myShareUserInfoBean.getDevPermissions(),3);
        }

    }

    /**
     * 取消分享点击回调
     */
    @Override
    public void onCancelShare(int position, MyShareUserInfoBean myShareUserInfoBean) {
        if(myShareUserInfoBean == null){
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
            getLoadingDlg().dismiss();
            return;
        }

        // The loading dialog and the cancel request start only after the user confirms. The
        // outcome arrives in the CANCEL_SHARE branch of onShareResult.
        XMPromptDlg.onShow(this, FunSDK.TS("TR_Is_Sure_To_Cancel_Share"), view -> {
            getLoadingDlg().show();
            mShareManager.cancelShare(myShareUserInfoBean.getShareId());
        }, null);
    }

}
