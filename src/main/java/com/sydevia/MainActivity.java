/*
 * Hosts the app's main screen, where a bottom bar of four check buttons switches one content
 * container between fragments that are created only when first needed. MyOnCreate inflates the
 * layout, registers for bus events, binds the buttons and then selects the first tab. Every tab
 * switch goes through setSelection, which hides all created fragments in one transaction and then
 * adds or shows the chosen one. Logout clears the saved login flags, tears down the network SDK on
 * a background thread with RxJava and restarts at the login screen in a fresh task. mDisposable
 * holds that background work so onDestroy can cancel it.
 */
package com.sydevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.cloud.view.LocalCloudServerFragment;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.mediafragment.MediaFragment;
import com.sydevia.manager.XMPushManager;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.manager.device.DevSystemInfoManager;
import com.sydevia.manager.device.RetrievePasswordManager;
import com.sydevia.manager.path.PathManager;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.manager.userinfo.UserInfoManager;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.AppPermissionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gets its SDK, login-mode and lifecycle hooks from BaseActivity, and uses MyOnCreate in place of
 * onCreate.
 */
public class MainActivity extends BaseActivity {
    /**
     * Cleared on every resume and set back 500 ms later by mHandler. A back press in that first
     * half second is ignored, unless the live-square fragment is the one shown.
     */
    private boolean mIsCanBack = true;

    private RelativeLayout mBottomMenu;

    private ButtonCheck mBcDevice; // 设备列表
    private ButtonCheck mBcMedia; // 媒体文件播放
    private ButtonCheck mBcCloud; // 共享服务
    private ButtonCheck mBcLocal; // 个人中心

    private Fragment mFragmentDeviceList; // 设备列表
    private Fragment mFragmentMedia; // 媒体文件——视频广场
    private LocalCloudServerFragment mCloudServerFragment; // 共享服务 --局域网设备
    private Fragment mFragmentOther; // 共享服务
    private Fragment mFragmentLocal; // 个人中心

    private FragmentManager mFragmentManager;
    /**
     * Index of the tab shown last, starting at 0. getTransaction compares it with the new index to
     * choose the slide direction, so a larger target index slides in from the right.
     */
    private int mCurSelItem;
    private final static int BOTTOM_TAB_ONE = 0;
    private final static int BOTTOM_TAB_TWO = 1;
    private final static int BOTTOM_TAB_THREE = 2;
    private final static int BOTTOM_TAB_FOUR = 3;
    private final static int BOTTOM_TAB_FIVE = 4;

    /**
     * Starts at 0, so the first back press always shows the exit hint, because the current time
     * minus 0 is far over 2000 ms.
     */
    private long mExitTime; // 第一次按下返回键的时间

    /**
     * Bound to the looper of the thread that builds the activity. onDestroy clears its pending
     * callbacks, so the delayed mIsCanBack reset cannot run after destruction.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the SDK teardown from the most recent logout. It is disposed in onDestroy so its
     * main-thread callback cannot start the login screen from a destroyed activity.
     */
    private Disposable mDisposable;

    @Override
    public void MyOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_main);
        // Paired with the unregister call in onDestroy; eventBusListener is the only subscriber
        // method.
        EventBus.getDefault().register(this);
        // Must run before initListener and initData, which use the buttons it looks up.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        MyApplication.getInstance().addActivity(this);
        // Blocks back handling for 500 ms after each resume; see mIsCanBack.
        mIsCanBack = false;
        mHandler.postDelayed(() -> mIsCanBack = true, 500);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // 账号登录且推送服务未运行时重新启动推送服务
        if (DataCenter.getInstance().isLoginByAccount(this) && !XMPushManager.isPushServiceRunning(this)) {
            XMPushManager.startPushService(this, new Intent());
        }
    }

    private void initView() {
        // The view ids come from the UI library's resource class, while the layout itself comes
        // from this app's R.
        mBottomMenu = findViewById(com.ui.libs.R.id.main_activity_bottom_menu_rl);
        mBcDevice = findViewById(com.ui.libs.R.id.devicelist);
        mBcMedia = findViewById(com.ui.libs.R.id.media);
        mBcCloud = findViewById(com.ui.libs.R.id.cloudserver);
        mBcLocal = findViewById(com.ui.libs.R.id.personal);
    }

    private void initListener() {
        // Each listener passes its tab index to setSelection and returns false. The personal tab
        // maps to BOTTOM_TAB_FIVE, so index 3 has no button.
        mBcDevice.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck button, boolean is_checked_new) {
                setSelection(BOTTOM_TAB_ONE);
                return false;
            }
        });

        mBcMedia.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck button, boolean is_checked_new) {
                setSelection(BOTTOM_TAB_TWO);
                return false;
            }
        });

        mBcCloud.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck button, boolean is_checked_new) {
                setSelection(BOTTOM_TAB_THREE);
                return false;
            }
        });

        mBcLocal.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck button, boolean is_checked_new) {
                // Uses index 4, so moving here from the cloud tab (2) slides the new page in from
                // the right.
                setSelection(BOTTOM_TAB_FIVE);
                return false;
            }
        });
    }

    private void initData() {
        checkNotificationPermission();

        // Must be set before setSelection, which starts its transaction from this manager.
        mFragmentManager = getSupportFragmentManager();
        // mCurSelItem is still 0, so getTransaction takes the left-in/right-out pair, because 0 <
        // 0 is false.
        setSelection(BOTTOM_TAB_ONE);

        // Opens the add-device screen when a pending serial number was stored and passes
        // XUtils.isSn. The null test comes first, so isSn never gets null.
        if (DataCenter.getInstance().getTurnToAddDevSN() != null && XUtils.isSn(DataCenter.getInstance().getTurnToAddDevSN()) ) {
            openActivity(SnAddDevActivity.class);
        }

        // Requests the user's profile from the server; logoutAccount releases the same manager.
        UserInfoManager
                .getInstance(this)
                .getUserInfoFromServer();

        checkFilesRestoreFromOldPath();
    }

    /**
     * 判断旧存储路径下是否有媒体文件需要恢复，有则提示用户复制到新路径（只提示一次）
     */
    private void checkFilesRestoreFromOldPath() {
        try {
            // The flag defaults to true and is set to false after the first check, whether or not
            // files were found. The restore prompt is therefore offered at most once while that
            // setting lasts.
            if (SPUtil.getInstance(this).getSettingParam("is_show_move_media_path_to_android_path_tip", true)) {
                if (PathManager.getInstance(this).isHaveFilesNeedRestore(this)) {
                    // Posted on the main looper with a 2000 ms delay. The isDestroyed check skips
                    // the dialog if the activity closed during the wait.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }

                            XMPromptDlg.onShow(MainActivity.this, FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    PathManager.getInstance(MainActivity.this).copyMediaFilesFromOldPath(MainActivity.this, null);
                                }
                            }, null);
                        }
                    }, 2000);
                }
                SPUtil.getInstance(this).setSettingParam("is_show_move_media_path_to_android_path_tip", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the content area to tabNum in one transaction. It unchecks every button, hides
     * every created fragment, then checks the target button and either adds a new fragment or
     * shows the existing one. Each fragment is built once and kept alive while hidden. Example:
     * going from media (1) to personal (4) for the first time slides right-in/left-out, hides
     * MediaFragment and adds LocalSettingFragment.
     */
    private void setSelection(int tabNum) {
        // 防止重复操作 ，点击当前已经 check过的button 直接退出
        if (tabNum == BOTTOM_TAB_ONE && mBcDevice.getBtnValue() == 1) {
            return;
        } else if (tabNum == BOTTOM_TAB_TWO && mBcMedia.getBtnValue() == 1) {
            return;
        } else if (tabNum == BOTTOM_TAB_THREE && mBcCloud.getBtnValue() == 1) {
            return;
        } else if (tabNum == BOTTOM_TAB_FIVE && mBcLocal.getBtnValue() == 1) {
            return;
        }

        clearSelection(); // 首先清除所有选择项，默认值都是false

        // The direction is taken from the old index, before mCurSelItem is overwritten two lines
        // below.
        FragmentTransaction transaction = getTransaction(mCurSelItem, tabNum);
        hideFragments(transaction);
        mCurSelItem = tabNum; // 记录当前选中项，用于决定下次切换的动画方向
        // An index with no case here, such as BOTTOM_TAB_FOUR, still commits a transaction that
        // only hides fragments. The content is left empty and no button is checked.
        switch (tabNum) {
        case BOTTOM_TAB_ONE:
            mBcDevice.setBtnValue(1);
            if (mFragmentDeviceList == null) {
                // 如果mFragmentDeviceList为空，则创建一个并添加到界面上
                mFragmentDeviceList = new DeviceFragment();
                transaction.add(com.ui.libs.R.id.content, mFragmentDeviceList);
            } else {
                // 如果mFragmentDeviceList不为空，则直接将它显示出来
                transaction.show(mFragmentDeviceList);
            }
            break;
        case BOTTOM_TAB_TWO:
            mBcMedia.setBtnValue(1);
            if (mFragmentMedia == null) {
                // 如果mFragmentMedia为空，则创建一个并添加到界面上
                mFragmentMedia = new MediaFragment();
                transaction.add(com.ui.libs.R.id.content, mFragmentMedia);
            } else {
                // 如果mFragmentMedia不为空，则直接将它显示出来
                transaction.show(mFragmentMedia);
            }
            break;
        case BOTTOM_TAB_THREE:
            mBcCloud.setBtnValue(1);
            if (mCloudServerFragment == null) {
                // 如果mCloudServerFragment为空，则创建一个并添加到界面上
                mCloudServerFragment = new LocalCloudServerFragment();
                transaction.add(com.ui.libs.R.id.content, mCloudServerFragment);
            } else {
                // 如果mCloudServerFragment不为空，则直接将它显示出来
                transaction.show(mCloudServerFragment);
            }
            break;
        case BOTTOM_TAB_FIVE:
            mBcLocal.setBtnValue(1);
            if (mFragmentLocal == null) {
                // 如果mFragmentLocal为空，则创建一个并添加到界面上
                mFragmentLocal = new LocalSettingFragment();
                transaction.add(com.ui.libs.R.id.content, mFragmentLocal);
            } else {
                // 如果mFragmentLocal不为空，则直接将它显示出来
                transaction.show(mFragmentLocal);
            }
            break;
        }
        // Uses commit, which the fragment library rejects with an exception once the activity's
        // state has been saved; removeFragments uses commitAllowingStateLoss instead.
        transaction.commit();
    }

    private void clearSelection() {
        // Sets all four buttons to 0 (unchecked), so that setSelection can then check only the
        // chosen one.
        mBcDevice.setBtnValue(0);
        mBcMedia.setBtnValue(0);
        mBcCloud.setBtnValue(0);
        mBcLocal.setBtnValue(0);
    }

    // 获取Fragment的显示特效
    private FragmentTransaction getTransaction(int index_pre, int index_cur) {
        // Moving to a higher index slides the new page in from the right and the old one out to
        // the left; an equal or lower index uses the mirrored pair. Example: going from 4 to 0
        // gives quick_left_in with quick_right_out.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (index_pre < index_cur) {
            transaction.setCustomAnimations(com.ui.libs.R.anim.quick_right_in, com.ui.libs.R.anim.quick_left_out);
        } else {
            transaction.setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_right_out);
        }
        return transaction;
    }

    // 所有已经被实例化的 FragmentX变为HIDE
    private void hideFragments(FragmentTransaction transaction) {

        // Hides every fragment field that is not null, including the one about to be shown. The
        // later show call in the same transaction runs after this and makes it visible again.
        if (mFragmentDeviceList != null) {
            transaction.hide(mFragmentDeviceList);
        }

        if (mFragmentMedia != null) {
            transaction.hide(mFragmentMedia);
        }

        if (mCloudServerFragment != null) {
            transaction.hide(mCloudServerFragment);
        }

        if (mFragmentOther != null) {
            transaction.hide(mFragmentOther);
        }

        if (mFragmentLocal != null) {
            transaction.hide(mFragmentLocal);
        }

    }

    // 移除所有已经被实例化的 fragmentX
    @SuppressWarnings("unused")
    private void removeFragments(FragmentTransaction transaction) {

        if (mFragmentDeviceList != null) {
            transaction.remove(mFragmentDeviceList);
            mFragmentDeviceList = null;
        }

        if (mFragmentMedia != null) {
            transaction.remove(mFragmentMedia);
            mFragmentDeviceList = null;
        }

        if (mCloudServerFragment != null) {
            transaction.remove(mCloudServerFragment);
            mFragmentDeviceList = null;
        }

        if (mFragmentOther != null) {
            transaction.remove(mFragmentOther);
            mFragmentDeviceList = null;
        }

        if (mFragmentLocal != null) {
            transaction.remove(mFragmentLocal);
            mFragmentDeviceList = null;
        }

        // commitAllowingStateLoss lets the removal go ahead even after the activity's state has
        // been saved.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 显示底部导航条
     */
    public void onShowBottom() {
        // The pop-in animation replays on every call, even when the bar was already visible.
        if (mBottomMenu.getVisibility() != View.VISIBLE) {
            mBottomMenu.setVisibility(View.VISIBLE);
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        mBottomMenu.startAnimation(anim);
    }

    /**
     * 隐藏底部导航条
     */
    public void onHideBottom() {
        if (mBottomMenu.getVisibility() != View.GONE) {
            // GONE takes the bar out of layout, unlike INVISIBLE, and there is no exit animation.
            mBottomMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus, drops pending handler callbacks and cancels any logout
        // teardown still running. It then releases four device manager singletons.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }

        DevChannelManager.getInstance().release();
        DevAbilityManager.getInstance().release();
        DevSystemInfoManager.getInstance().release();
        RetrievePasswordManager.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // 判断当前显示的是否为广场直播界面
        List<Fragment> list = getSupportFragmentManager().getFragments();
        Fragment fragment = null;
        for (int i = list.size() - 1; i > 0; i--) {
            if (null != list.get(i) && list.get(i).isVisible()) {
                fragment = list.get(i);
                break;
            }
        }
        // instanceof is false for null, so when no visible fragment was found the exit logic runs.
        if (fragment instanceof SquareLiveFragment) {
            ((SquareLiveFragment) fragment).backPressed();
        } else {
            // 界面恢复后短时间内不响应返回键
            if (!mIsCanBack) {
                return;
            }
            // Example: presses at 10000 ms and 11500 ms go home, while presses at 10000 ms and
            // 12500 ms each show the hint and restart the window.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(MainActivity.this, FunSDK.TS("exist_tip"), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Starts the home screen instead of calling finish, so this activity is left
                // running in its task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-sorts the device list each time a new intent arrives, casting mFragmentDeviceList to
        // DeviceFragment, the type setSelection creates for it.
        super.onNewIntent(intent);

        ((DeviceFragment)mFragmentDeviceList).sortDeviceList();
    }

    /**
     * 退出登录：
     * 1. 账号登录时，若推送服务在运行则先停止推送服务，否则直接注销账号
     * 2. 本地登录时，直接销毁SDK并返回到登录界面
     * 3. 停止正在运行的视频下载服务
     */
    private void logoutAccount() {
        SysAbilityManager.getInstance().release();

        // Cleared before any branch, so both account and local logout reset the saved login flags.
        SPUtil.getInstance(this).setSettingParam("user_is_auto_login", false);
        SPUtil.getInstance(this).setSettingParam("last_login_type", 0);

        if (DataCenter.getInstance().isLoginByAccount(this)) {
            // On this path, logout does not continue here. The application flag is set and the
            // push service is stopped. dealWithLogoutAccount is reached only from the else branch
            // or from a bus event with id 4.
            if (XMPushManager.isPushServiceRunning(this)) {
                LoadingDialog.getInstance(this).show(FunSDK.TS("TR_Unsubsribe"));
                ((MyApplication) getApplication()).setAfterAlarmSDestroyDo(true);
                XMPushManager.stopPushService(this);
            } else {
                LoadingDialog.getInstance(this).show(FunSDK.TS("TR_Logout"));
                dealWithLogoutAccount();
            }
        } else {
            dealWithLogoutLocal();
        }

        // Runs at once on every logout path, before the background teardown finishes, and clears
        // the downloading flag together with the service.
        if (XUtils.isServiceRunning(this, VideoDownLoadService.class.getName())) {
            stopService(new Intent(this, VideoDownLoadService.class));
            SPUtil.getInstance(this).setSettingParam("is_downloading", false);
        }

        UserInfoManager
                .getInstance(this)
                .release();
    }

    private void dealWithLogoutLocal() {
        // Runs MyUnInitNetSDK on a new thread, then on the main thread dismisses the dialog and
        // clears cookies, cached devices and user info. It then opens LoginPageActivity with
        // NEW_TASK and CLEAR_TASK, which removes the old task's activities, and finishes this one.
        mDisposable = Observable
                .create(emitter -> {
                    FunSDK.MyUnInitNetSDK();
                    emitter.onNext(0);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // Once the activity is finishing, nothing below runs, including the cache
                    // clearing.
                    if (isFinishing()) return;
                    if (mDisposable != null && mDisposable.isDisposed()) {
                        mDisposable.dispose();
                        mDisposable = null;
                    }

                    LoadingDialog.getInstance(MainActivity.this).dismiss();
                    BaseActivity.clearAllCookie();
                    DataCenter.getInstance().clearDevList();
                    DataCenter.getInstance().clearXmUserInfoBean();

                    CountryCodeManager
                            .getInstance(this)
                            .release();

                    Intent intent = new Intent(MainActivity.this, LoginPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // fromActivity carries this class's simple name to the login screen.
                    intent.putExtra("fromActivity", getClass().getSimpleName());
                    startActivity(intent);
                    finish();
                });

    }

    private void dealWithLogoutAccount() {
        // Unlinks all alarm subscriptions first, and only in onAllUnLinkResult tears down the SDK;
        // the per-service result is ignored. It uses the same background/main-thread split as the
        // local path. It also logs out of both SDKs, clears the access token and unlinks push by
        // the stored server user id before opening the login screen.
        new XMPushManager(this).unLinkAllAlarm(this, new XMPushManager.OnLinkAlarmResultListener() {

            @Override
            public void unLinkCustomServiceResult(boolean success) {
            }

            @Override
            public void onAllUnLinkResult() {

                MainActivity.this.mDisposable = Observable
                        .create(emitter -> {
                            FunSDK.MyUnInitNetSDK();
                            emitter.onNext(0);
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            if (isFinishing()) return;

                            if (mDisposable != null && mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = null;
                            }

                            // These logout calls run only after MyUnInitNetSDK has returned on the
                            // worker thread.
                            FunSDK.SysLogout(GetId(), 0);                  // 设备SDK
                            FunSDK.XMVideoLogout(GetId(), 0);              // 云服务SDK
                            BaseActivity.clearAllCookie();                 // 清除cookie

                            DataCenter.getInstance().clearDevList();       // 删除本地缓存设备
                            DataCenter.getInstance().clearXmUserInfoBean();// 从服务器获取的用户信息
                            DataCenter.getInstance().setAccessToken(null); // 删除accessToken

                            CountryCodeManager
                                    .getInstance(MainActivity.this)
                                    .release();

                            LoadingDialog.getInstance(MainActivity.this).dismiss();

                            // 解订阅服务器推送服务
                            String userId = SPUtil.getInstance(MainActivity.this).getSettingParam("user_id_fromServer", "");
                            String appToken = XUtils.getPushToken(MainActivity.this, "", "");
                            MpsClient.UnLinkByUserID(GetId(), userId, appToken, 0, 0);
                            SPUtil.getInstance(MainActivity.this).setSettingParam("user_id_fromServer", "");

                            Intent intent = new Intent(MainActivity.this, LoginPageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("fromActivity", MainActivity.this.getClass().getSimpleName());
                            startActivity(intent);
                            finish();
                        });
            }
        });
    }

    /**
     * Delivered on the main thread. Id 3 runs the full logout. Id 4 goes straight to the account
     * teardown, without clearing login flags or stopping the download service. Id 9 shows or hides
     * the cloud tab button. Id 13 stores a device's cloud-service support under a fixed prefix
     * plus the device id. Any other id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent messageEvent) {
        if (messageEvent == null)  return;

        if (messageEvent.getMessageId() == 3) {
            logoutAccount();
        } else if (messageEvent.getMessageId() == 4) {
            dealWithLogoutAccount();
        } else if (messageEvent.getMessageId() == 9) {
            // Hiding the button does not hide mCloudServerFragment if it is the tab currently
            // shown.
            mBcCloud.setVisibility(messageEvent.isShowCloudServer() ? View.VISIBLE : View.GONE);
        } else if (messageEvent.getMessageId() == 13) {
            String devId = messageEvent.getDevId();
            SPUtil.getInstance(this).setSettingParam("xmc.service.support" + devId, messageEvent.isSupportCloudService());
        }
    }

    @Override
    public void OnClicked(int i) {

    }

    /**
     * SDK results are not handled here; it always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean isAutoLogin) {
        // For auto-login, sets the login type to 3 before the base class handles the mode, and
        // returns the base result unchanged.
        if (isAutoLogin) {
            DataCenter.getInstance().setLoginSType(3);
        }
        return super.initLoginMode(isAutoLogin);
    }

    /**
     * 检测是否开启应用的通知栏读取权限，如果没有开启，就弹出提示框并去开启
     */
    private void checkNotificationPermission() {
        // Like the restore prompt, the flag is cleared after the first check, even when access was
        // already granted, so the dialog appears at most once. Its cancel action does nothing.
        if (SPUtil.getInstance(this).getSettingParam("is_first_goto_notification_setting", true)) {
            if (!AppPermissionUtils.notificationListenerEnable(this)) {
                XMPromptDlg.onShow(this, FunSDK.TS("Notification_Access_Permission_Tips"), FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), v -> {
                }, v -> AppPermissionUtils.goToNotificationAccessSetting(MainActivity.this));
            }
        }
        SPUtil.getInstance(this).setSettingParam("is_first_goto_notification_setting", false);
    }
}
