/*
 * Runs the screen for sharing one device with other accounts. It searches users by name, shares
 * the device with a chosen result, lists the accounts already shared with and lets the user revoke
 * them, and shares a QR code image of the device. The launching intent supplies devId and
 * permissions, which go to a presenter, and the presenter answers through the view callbacks.
 * Requests show the loading dialog and the callbacks dismiss it. The already-shared panel
 * collapses and expands by animating its height, up to half the container's height as measured at
 * first window focus. The toggle item's right value (1 expanded, 0 collapsed) is the state that
 * both animations check and set.
 */
package com.sydevia.activity.share.view;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.share.adapter.MyShareUserListAdapter;
import com.sydevia.activity.share.adapter.UserQueryUserListAdapter;
import com.sydevia.activity.share.contract.UserQueryContract;
import com.sydevia.activity.share.presenter.UserQueryPresenter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.BitmapUtils;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.xinterface.PermissionResultListener;

import java.io.File;
import java.util.List;

/**
 * 查询用户
 */
public class UserQueryActivity extends BasePermissionActivity implements UserQueryContract.IUserQueryView,
        UserQueryUserListAdapter.OnItemUserInfoClickListener, MyShareUserListAdapter.OnItemShareUserClickListener {
    /**
     * Created in initData and released in onDestroy; every search, share and cancel request goes
     * through it.
     */
    private UserQueryPresenter mPresenter;

    private XTitleBar mXbTitle;
    private EditText mEtSearchUser;
    private Button mBtnSearchUser;
    private RecyclerView mRvSearchUserList;
    private UserQueryUserListAdapter mSearchUserListAdapter;
    private LinearLayout mLlMyShareUserList;
    private FrameLayout mFlMyShareUserList;
    private ListSelectItem mLisShowShareUserList;
    private RecyclerView mRvMyShareUserList;
    private MyShareUserListAdapter mMyShareUserListAdapter;
    private LinearLayout mLlSearchUserList;
    /**
     * Expanded height of the shared-user panel; it stays zero until onWindowFocusChanged can
     * measure the container, and while it is zero both show and hide return at once.
     */
    private int mShareUserListHeight;
    private ImageView mIvDevShareQrCode;
    /**
     * Set only by onShowDevShareQRCode with a non-null bitmap; while it is null, tapping the share
     * area ends in the failure toast.
     */
    private Bitmap mBmpQRCode;
    private LinearLayout mLlDevShare;
    /**
     * Saved login name, read on each search to stop the user from sharing the device with their
     * own account.
     */
    private String userName;
    private LinearLayout mLlSearchShare;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_queryl);

        // The order matters: initListener and initData dereference the view fields that initView
        // assigns.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mXbTitle = findViewById(R.id.xb_share_dev_title);
        mEtSearchUser = findViewById(R.id.et_search_user);
        mBtnSearchUser = findViewById(R.id.btn_search_user);
        mRvSearchUserList = findViewById(R.id.rv_search_user_list);
        mRvMyShareUserList = findViewById(R.id.rv_shared_user_list);
        mFlMyShareUserList = findViewById(R.id.fl_shared_user);
        mLlMyShareUserList = findViewById(R.id.ll_shared_user_list);
        mLlSearchUserList = findViewById(R.id.ll_search_user_list);
        mLisShowShareUserList = findViewById(R.id.lis_share_user_list);
        mIvDevShareQrCode = findViewById(R.id.iv_dev_share_qr_code);
        mLlDevShare = findViewById(R.id.ll_dev_share);
        mLlSearchShare = findViewById(R.id.ll_search_share);
    }

    private void initListener() {
        mXbTitle.setLeftClick(this::finish);
        // The activity itself is registered as the listener; OnClicked branches on the search
        // button's id.
        mBtnSearchUser.setOnClickListener(this);
        mRvSearchUserList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Dragging the search results collapses the shared panel so the results get more
                // room.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSharedUserList();
                }
            }
        });
        mLisShowShareUserList.setOnClickListener(view -> {
            // A right value of 1 means the panel is expanded, so each click flips it to the other
            // state.
            if (mLisShowShareUserList.getRightValue() == 1) {
                hideSharedUserList();
            } else {
                showSharedUserList();
            }
        });
        mLlDevShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps on the same view id are dropped so that one share is not started
                // twice.
                if (MoreClickManager.getInstance().isMoreClick(view.getId())) {
                    return;
                }
                // Storage permission is requested because the QR bitmap is written to a file
                // before sharing; if it is denied, nothing happens.
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                    @Override
                    public void permissionResult(Permission permission) {
                        if (permission != null && permission.granted) {
                            if (mBmpQRCode != null) {
                                DataCenter.getInstance().setTempBitmap(mBmpQRCode);
                                String sharePath = MyApplication.PATH_CAPTURE_TEMP + File.separator + "devShareQrCode.png";
                                // Sharing starts only after a successful save; a missing bitmap or
                                // a failed write both fall through to the failure toast.
                                if (BitmapUtils.saveBitmapToFile(mBmpQRCode, sharePath)) {
                                    ShareToPlatform.getInstance(UserQueryActivity.this).sharePicture(sharePath);
                                    return;
                                }
                            }
                            Toast.makeText(UserQueryActivity.this,
                                    FunSDK.TS("TR_Share_F"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
    }

    private void initData() {
        Intent nowIntent = getIntent();
        // Without an intent there is no device to share, so the screen closes.
        if (nowIntent == null) {
            finish();
            return;
        }

        // Both extras may be null and are passed to the presenter unchanged.
        String devId = nowIntent.getStringExtra("devId");
        String permissions = nowIntent.getStringExtra("permissions");
        mPresenter = new UserQueryPresenter(this);
        mPresenter.setDevId(devId);
        mPresenter.setPermissions(permissions);
        mSearchUserListAdapter = new UserQueryUserListAdapter(this);
        mRvSearchUserList.setLayoutManager(new LinearLayoutManager(this));
        mRvSearchUserList.setAdapter(mSearchUserListAdapter);
        mMyShareUserListAdapter = new MyShareUserListAdapter(this);
        mRvMyShareUserList.setLayoutManager(new LinearLayoutManager(this));
        mRvMyShareUserList.setAdapter(mMyShareUserListAdapter);

        // One loading dialog covers both requests, so whichever callback arrives first dismisses
        // it.
        getLoadingDlg().show();
        mPresenter.searchUsersByShareThisDev();
        mPresenter.getDevShareQrCode(this);
    }

    @Override
    public void OnClicked(int id) {
        int i = id;
        if (i == R.id.btn_search_user) {
            String devName = mEtSearchUser.getText().toString().trim();
            if (!TextUtils.isEmpty(devName)) {
                userName = SPUtil.getInstance(this).getSettingParam("user_username", "");
                // If no login name is stored, the self-share check is skipped and the query is
                // sent.
                if (!TextUtils.isEmpty(userName)
                    && StringUtils.contrast(devName, userName)) {
                    Toast.makeText(this,
                            FunSDK.TS("TR_Unable_Share_To_Self"), Toast.LENGTH_LONG).show();
                } else {
                    getLoadingDlg().show();
                    // The field is read again here, giving the same trimmed text that was checked
                    // above.
                    mPresenter.userQuery(mEtSearchUser.getText().toString().trim());
                }
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Please_enter_user_name"), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onSearchUserResult(List<SearchUserInfoBean> searchUserInfoBeans) {
        getLoadingDlg().dismiss();
        if (searchUserInfoBeans == null || searchUserInfoBeans.isEmpty()) {
            Toast.makeText(this, FunSDK.TS("TR_Search_User_Empty"), Toast.LENGTH_LONG).show();
        }
        // Empty or null results are still passed on, so the previous results are replaced instead
        // of left on screen.
        mSearchUserListAdapter.setData(searchUserInfoBeans);
    }

    @Override
    public void onShareDevResult(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("TR_Share_S"), Toast.LENGTH_LONG).show();
            // On success the shared list is reloaded and the loading dialog stays up;
            // onSearchMyShareUsersResult dismisses it.
            mPresenter.searchUsersByShareThisDev();
        } else {
            getLoadingDlg().dismiss();
            Toast.makeText(this, FunSDK.TS("TR_Share_F"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSearchMyShareUsersResult(List<MyShareUserInfoBean> myShareUsersInfoList) {
        getLoadingDlg().dismiss();
        if (myShareUsersInfoList == null || myShareUsersInfoList.isEmpty()) {
            // A placeholder image stands in for an empty or null list.
            SetViewVisibility(R.id.iv_shared_user_list_empty, View.VISIBLE);
        } else {
            SetViewVisibility(R.id.iv_shared_user_list_empty, View.GONE);
        }
        // Expands the panel after each load; this does nothing before the height is measured or
        // when the panel is already open.
        showSharedUserList();
        mMyShareUserListAdapter.setData(myShareUsersInfoList);
    }

    @Override
    public void onCancelShareResult(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();
            // On success the list is reloaded, and that reload's callback clears the dialog.
            mPresenter.searchUsersByShareThisDev();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
            getLoadingDlg().dismiss();
        }
        mMyShareUserListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShowDevShareQRCode(Bitmap qrBmp) {
        getLoadingDlg().dismiss();
        // A null bitmap leaves the previous QR code and image unchanged.
        if (qrBmp != null) {
            mBmpQRCode = qrBmp;
            mIvDevShareQrCode.setImageBitmap(qrBmp);
        }
    }

    @Override
    public void onItemUserInfoClick(int position, SearchUserInfoBean userInfo) {
        if (userInfo != null) {
            // Sharing happens only after confirmation; passing null as the last listener means the
            // dialog's other choice triggers no action.
            XMPromptDlg.onShow(this, FunSDK.TS("TR_Is_Sure_To_Share"), view -> {
                getLoadingDlg().show();
                mPresenter.shareDev(userInfo);
            }, null);
        }
    }

    @Override
    public void onCancelShare(int position, MyShareUserInfoBean userInfo) {
        if (userInfo != null) {
            XMPromptDlg.onShow(this, FunSDK.TS("TR_Is_Sure_To_Cancel_Share"), view -> {
                getLoadingDlg().show();
                mPresenter.cancelShare(userInfo);
            }, null);
        }
    }

    /**
     * Lays the panel out at full height with the toggle set to expanded, then collapses it one
     * second later so that the first collapse is animated.
     */
    private void initSharedUserList() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlMyShareUserList.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = mShareUserListHeight;
        }
        mLlMyShareUserList.requestLayout();
        mLlSearchUserList.requestLayout();
        mLisShowShareUserList.setRightImage(1);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSharedUserList();
            }
        }, 1000);
    }

    private void showSharedUserList() {
        // Skips the animation when the height is unmeasured or the panel is already expanded.
        if (mShareUserListHeight == 0 || mLisShowShareUserList.getRightValue() == 1) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvSearchUserList.getLayoutManager();
        // Grows the panel from the toggle item's height, when only the header shows, to the half
        // height; with a 1200px container and a 100px toggle it animates 100 to 600 over 300ms.
        ValueAnimator animator = ValueAnimator.ofFloat(mLisShowShareUserList.getHeight(), mShareUserListHeight);
        animator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlMyShareUserList.getLayoutParams();
            if (layoutParams != null) {
                // The old height must be read before it is overwritten: each frame passes the
                // height change as the offset for the search list's last visible item, so 300 to
                // 310 gives -10.
                layoutManager.scrollToPositionWithOffset(layoutManager.findLastVisibleItemPosition(),
                        (int) (layoutParams.height - value));
                layoutParams.height = (int) value;
            }
            mLlMyShareUserList.requestLayout();
            mLlSearchUserList.requestLayout();
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animator);
        animatorSet.start();
        // The state flips at once, before the animation ends, so a tap during the animation starts
        // the opposite one.
        mLisShowShareUserList.setRightImage(1);
    }

    private void hideSharedUserList() {
        // Mirror of showSharedUserList: it returns when the height is unmeasured or the panel is
        // already collapsed.
        if (mShareUserListHeight == 0 || mLisShowShareUserList.getRightValue() == 0) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvSearchUserList.getLayoutManager();
        // Shrinks the panel from the half height back down to the toggle item's height.
        ValueAnimator animator = ValueAnimator.ofFloat(mShareUserListHeight, mLisShowShareUserList.getHeight());
        animator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlMyShareUserList.getLayoutParams();
            if (layoutParams != null) {
                layoutManager.scrollToPositionWithOffset(layoutManager.findLastVisibleItemPosition(),
                        (int) (layoutParams.height - value));
                layoutParams.height = (int) value;
            }
            mLlMyShareUserList.requestLayout();
            mLlSearchUserList.requestLayout();
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animator);
        animatorSet.start();
        // Marks the panel collapsed at once, so the next toggle click expands it.
        mLisShowShareUserList.setRightImage(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs once, at the first focus after layout; a 1200px container gives 600. If the
        // container still measures zero, the height stays zero and this is retried at the next
        // focus.
        if (hasFocus && mShareUserListHeight == 0) {
            int maxHeight = mLlSearchShare.getHeight();
            mShareUserListHeight = maxHeight / 2;
            initSharedUserList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter is released only if initData got far enough to create it.
            mPresenter.release();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // SDK messages are not handled here; the presenter delivers its results through the view
        // callbacks.
        return 0;
    }

    /**
     * The share-area click uses the listener passed to checkPermission, so these base-class
     * permission hooks are left empty.
     */
    @Override
    protected void permissionResult(boolean isPermission, Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }
}
