/*
 * Shows the user's devices in two views, a full list and a compact list that can be reordered by
 * dragging, and sends taps, long presses and row function buttons to preview, settings, alarm,
 * cloud, sharing and pairing screens. Both adapters are built on the one list that DeviceManager
 * returns. DeviceManager reports changes through onUpdate, which reloads local data into both
 * adapters, and EventBus events for added or removed devices, IDR sleep and call notices, share
 * permissions and locate requests arrive through the @Subscribe methods. Setup runs in order:
 * onAttach creates the manager, MyOnCreate binds the views and builds the IDR presenter, and
 * onActivityCreated loads the saved sort order before init and sortDeviceList, so the adapters
 * exist before onResume refreshes them. Opening a preview goes through openChannel, which may log
 * into the device and call itself again until the channel data is known.
 */
package com.sydevia.fragment.device;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.utils.LogUtils;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRReceiverCall;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.WeakUp;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.presenter.IDRDevListPresenter;
import com.sydevia.activity.CustomServiceWebViewActivity;
import com.sydevia.activity.ThirdServiceActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.alarm.AlarmMessActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.activity.cloud.view.CloudServerActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.adapter.DeviceListAdapter;
import com.sydevia.adapter.DeviceListAdapterSimple;
import com.sydevia.customservice.CustomServiceHelper;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.idr.contacts.ContactsRepository;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.DevQrCodeDlg;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.ConfigManager;
import com.sydevia.manager.TipManager;
import com.sydevia.manager.XMPushManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.manager.device.DeviceManager;
import com.sydevia.manager.device.RetrievePasswordManager;
import com.sydevia.manager.help.HelpManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.manager.userinfo.UserInfoManager;
import com.sydevia.service.push.eventbus.EventBusPushInfo;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.Define;
import com.sydevia.utils.LogUtil;
import com.sydevia.utils.MacroUtils;
import com.sydevia.utils.ParseUrlUtils;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.utils.ThreadUtils;
import com.sydevia.utils.alexa.AlexaBindHelper;
import com.sydevia.widget.DeviceMainGuideHover;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.MyListView;
import com.sydevia.xinterface.DevFunClickListener;
import com.sydevia.xinterface.DeviceRefreshListener;
import com.sydevia.xinterface.OnConfigViewListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for DeviceManager updates, row function buttons, full-list item clicks,
 * refresh callbacks, the function dialog and alarm-switch results, so most UI events end up in the
 * methods below.
 */
public class DeviceFragment extends BaseFragment implements
        DeviceManager.OnUpdateUIListener, DevFunClickListener, AdapterView.OnItemClickListener,
        DeviceRefreshListener, ListFunctionDialog.ItemOnClickListener,
        DevAlarmManager.OnDevAlarmStateListener {

    /**
     * Title bar whose left button value shows the view mode (1 for compact, 0 for full) and whose
     * second right icon shows or hides the sort control.
     */
    private XTitleBar mTitle;
    /**
     * Only this list gets a DragSortController and a drop listener, so devices can be reordered
     * only in compact mode.
     */
    private DragListView mSimpleDeviceList;         // 拖拽列表
    private ButtonCheck mBtnAddDevTip;
    /**
     * The item click and long-press listeners are set only on this full list; rows in the compact
     * list reach the fragment through onFunClick instead.
     */
    private MyListView mLvDev;
    /**
     * Created in onAttach so that MyOnCreate's initDir can already read its device list; every
     * position passed to getDevInfo indexes this manager's list.
     */
    private DeviceManager mDevManager;
    private DeviceListAdapter mDevAdapter;          // 普通列表
    private DeviceListAdapterSimple mSimpleDevAdapter;  // 简洁列表
    private RelativeLayout mAddDevTip;
    private TextView mDeleteDevTip;
    /**
     * Flip animations for switching views: when an "out" set ends, its listener swaps which list
     * is visible and starts the matching "in" set.
     */
    private AnimatorSet mRightOutSet, mRightInSet, mLeftInSet, mLeftOutSet;
    private DragSortController mController;         // 拖拽控制器
    /**
     * Read from preferences in onActivityCreated; it decides which list initListener shows first,
     * which list scrollListView moves and whether checkListEmpty updates the sort icon.
     */
    private boolean mIsSimpleViewMode = false;      // 当前是否为简洁列表模式
    private boolean mIsDragEnable = false;          // 是否开启拖拽排序功能
    private int mOrgDivHeight = 30;
    /**
     * Name of the cache file that holds the saved device order; saveSortInfo computes it again
     * before writing.
     */
    private String mCacheSortFileName;
    /**
     * Device serials in their saved order; getSortOrderNum uses the index of a serial as its rank,
     * and a null list means no saved order.
     */
    private List<String> mDevIdList;
    private ListFunctionDialog mListFunctionDialog;     // 设备功能列表弹窗
    private ConfigManager mConfigManager;
    private DevAlarmManager mDevAlarmManager;           // 设备推送管理器
    private DevChannelManager mDevChannelManager;
    /**
     * Stays at -1 when nothing is pending; locateDevice sets it and scrollListView uses it once,
     * then resets it.
     */
    private int mShowPosition = -1;                     // 需要展示的设备位置，用于设备定位
    /**
     * Built in initDir from the serials of the IDR devices; tracks wake state and preload handles,
     * and checks IDR state for the adapters through mIDRListener.
     */
    private IDRDevListPresenter mIDRDevListPresenter;
    private RelativeLayout mRLKefu;
    private TextView mTvKeFuCount;
    /**
     * Stays null until the user-info callback in getUserId stores it; used for unread-count
     * requests and AlexaBindHelper sync calls.
     */
    private String userId;
    /**
     * Visible window of whichever list is on screen, written by the scroll listeners and read by
     * retrievePassword.
     */
    private int mFirstVisibleItem = 0;
    private int mVisibleItemCount = 0;
    private Button mBtnAddDevice;
    private Button mBtnQuickStart;

    /**
     * The manager is created before super.onAttach so that it is ready for the view setup that
     * follows.
     */
    @Override
    public void onAttach(Activity activity) {
        mDevManager = new DeviceManager(getActivity());
        super.onAttach(activity);
    }

    /**
     * Inflates the layout, binds the views, shows the quick-start button only for an account
     * login, then calls initDir, which depends on mDevManager from onAttach.
     */
    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        mSimpleDeviceList = (DragListView) view.findViewById(R.id.main_lv_simple);
        mLvDev = (MyListView) view.findViewById(R.id.main_lv);
        mTitle = (XTitleBar) view.findViewById(R.id.device_title);
        mAddDevTip = (RelativeLayout) view.findViewById(R.id.add_device_tip);
        mDeleteDevTip = (TextView) view.findViewById(R.id.delete_device_tip);
        mBtnAddDevTip = (ButtonCheck) view.findViewById(R.id.btn_add_device_tip);
        mRLKefu = (RelativeLayout) view.findViewById(R.id.rl_kefu);
        mTvKeFuCount = (TextView) view.findViewById(R.id.tv_kefu_count);
        mBtnAddDevice = (Button) view.findViewById(R.id.btn_add_device);
        mBtnQuickStart = (Button) view.findViewById(R.id.btn_quick_start);
        if(DataCenter.getInstance().isLoginByAccount(getContext())){
            mBtnQuickStart.setVisibility(View.VISIBLE);
        }else{
            mBtnQuickStart.setVisibility(View.GONE);
        }

        initDir();

        return view;
    }

    /**
     * Collects IDR serials in two passes: first into an array as long as the device list, then
     * into an exact-size copy. Example: with 5 devices of which 2 are IDR, IDRMac has 5 slots,
     * finalSize ends at 2 and finalIDR holds just those 2 serials.
     */
    private void initDir() {
        List<SDBDeviceInfo> devs = mDevManager.getDevList();
        String[] IDRMac = new String[devs.size()];
        int finalSize = 0;
        for (int i = 0; i < devs.size(); i++) {
            if (IdrDefine.isIDR(devs.get(i).st_7_nType)) {
                IDRMac[finalSize] = G.ToString(devs.get(i).st_0_Devmac);
                finalSize++;
            }
        }

        String[] finalIDR = new String[finalSize];
        System.arraycopy(IDRMac, 0, finalIDR, 0, finalSize);

        mIDRDevListPresenter = new IDRDevListPresenter(getActivity(), finalIDR);
    }

    /**
     * Opens the URL in a browser chooser only when some activity can handle ACTION_VIEW for it;
     * otherwise nothing happens.
     */
    private void turnURL(String url) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(Uri.parse(url));
        if (it.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(Intent.createChooser(it, "Choose Browser"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null device list leads to the welcome page with "is_abnormal_need_restart" set, and
        // this activity is finished instead of drawing anything.
        if (mDevManager.getDevList() == null) {
            Intent intent = new Intent(getActivity(), WelcomePageActivity.class);
            intent.putExtra("is_abnormal_need_restart", true);
            startActivity(intent);
            getActivity().finish();
        } else {
            // The adapters are refreshed first so that the pending web open, the empty check and
            // the scroll that follow all see the current list.
            updateListView();
            dealWithUntreatedPushMsg();
            dealWithWebOpen();
            checkListEmpty();
            scrollListView();
        }
        // For login type 1 the unread badge is refreshed: it shows only when the request
        // succeeded, and counts above 99 appear as "99+". For example, 150 shows "99+" and 7 shows
        // "7".
        if(DataCenter.getInstance().getLoginSType(mActivity) == 1){
            // 获取未读消息数量
            CustomServiceHelper.getUnReadingCount(userId, new CustomServiceHelper.CustomServiceResultListener() {
                @Override
                public void onGetUnReadCount(boolean result, int unReadCount) {
                    mTvKeFuCount.setVisibility(result ? View.VISIBLE : View.GONE);
                    if(unReadCount > 99){
                        mTvKeFuCount.setText("99+");
                    }else{
                        mTvKeFuCount.setText(""+unReadCount);
                    }
                }
            });
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            if(DataCenter.getInstance().getLoginSType(mActivity) == 1){
                // 获取未读消息数量
                CustomServiceHelper.getUnReadingCount(userId, new CustomServiceHelper.CustomServiceResultListener() {
                    @Override
                    public void onGetUnReadCount(boolean result, int unReadCount) {
                        mTvKeFuCount.setVisibility(result ? View.VISIBLE : View.GONE);
                        if(unReadCount > 99){
                            mTvKeFuCount.setText("99+");
                        }else{
                            mTvKeFuCount.setText(""+unReadCount);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs after onActivityCreated has loaded the saved order. Adapters, views and listeners are
     * set up in that order, then the device data is requested.
     */
    private void init() {
        initData();
        initView();
        initListener();

        // 设备数为0时不需要显示弹窗
        if (mDevManager.isDevListEmpty() || getActivity() == null || getActivity().isFinishing() == true) {
        } else {
            LoadingDialog.getInstance(getActivity()).show(FunSDK.TS("Get_Device_Status"));
        }
        // The request is always sent. The loading dialog shown above is closed by
        // showWaiting(false), which onUpdate calls for id 2.
        mDevManager.updateData();
    }

    /**
     * Both adapters wrap the list from getDevList, and the fragment registers as the listener for
     * refreshes, clicks, row functions and IDR state.
     */
    private void initData() {
        //设置Fragment的接口
        mDevManager.setDeviceListRefreshListener(DeviceFragment.this);

        // 设置列表
        mDevAdapter = new DeviceListAdapter(getActivity(), mLvDev, mDevManager.getDevList());
        mDevAdapter.setIDRListener(mIDRListener);
        mLvDev.setAdapter(mDevAdapter);
        mLvDev.setDivider(null);
        mLvDev.setXListViewListener(mPullDownRefresh);
        mLvDev.setOnItemClickListener(this);
        mLvDev.setOnItemLongClickListener(mOnItemLongClickListener);
        mDevManager.setOnUpdateUIListener(this);
        mDevAdapter.setDevFunClickListener(this);

        // 设置拖拽列表
        mController = buildController(mSimpleDeviceList);
        mSimpleDeviceList.setFloatViewManager(mController);
        mSimpleDeviceList.setOnTouchListener(mController);
        mSimpleDeviceList.setDragEnabled(true);
        mSimpleDevAdapter = new DeviceListAdapterSimple(getActivity(), mSimpleDeviceList, mDevManager.getDevList());
        mSimpleDevAdapter.setIDRListener(mIDRListener);
        mSimpleDevAdapter.setDevFunClickListener(this);
        mSimpleDeviceList.setAdapter(mSimpleDevAdapter);
        mSimpleDeviceList.setDivider(new ColorDrawable(0xffb0b0b0));
        mSimpleDeviceList.setXListViewListener(mPullDownRefresh);

        // 设备功能列表弹窗
        mListFunctionDialog = new ListFunctionDialog();
        mListFunctionDialog.setOnItemOnClickListener(this);
        // Drops are handled by mDropListener, which moves the row within the compact adapter.
        mSimpleDeviceList.setDropListener(mDropListener);

        // 设备推送管理
        mDevAlarmManager = new DevAlarmManager(this);
        mDevAdapter.setDevAlarmManager(mDevAlarmManager);
        mSimpleDevAdapter.setDevAlarmManager(mDevAlarmManager);

        // Only the full-list adapter listens for channel changes; onDestroyView removes that
        // listener.
        mDevChannelManager = DevChannelManager.getInstance();
        mDevChannelManager.addOnChannelListener(mDevAdapter);
        mDevAdapter.setDevChannelManager(mDevChannelManager);
        mSimpleDevAdapter.setDevChannelManager(mDevChannelManager);

        // Starts the asynchronous user-id lookup; userId stays null until its callback runs.
        getUserId();
        // Alexa未完成授权时缓存的授权码，5分钟内有效
        String authorCode = SPUtil.getInstance(getContext()).getSettingParam("alexa_temp_author_code", "");
        long authorCodeSaveTime = SPUtil.getInstance(getContext()).getSettingParam("alexa_temp_timestamp");
        LogUtils.debugInfo("link-alexa", " cutime::  " + System.currentTimeMillis() + " cachetime: " + authorCodeSaveTime);
        // The cached code is accepted only if it is younger than 300000 ms. Example: saved 240000
        // ms ago, so 240000 < 300000 and ThirdServiceActivity opens; saved 360000 ms ago, so it is
        // ignored.
        boolean isInEffectiveTime = (System.currentTimeMillis() - authorCodeSaveTime) < 1000 * 60 * 5;
        if (!TextUtils.isEmpty(authorCode) && isInEffectiveTime) {
            Intent intent = new Intent(getActivity(), ThirdServiceActivity.class);
            intent.putExtra("alexa_temp_author_code", authorCode);
            startActivity(intent);
        }
        checkListEmpty();
        // The customer-service entry is visible only for login type 1, the same type that fetches
        // unread counts.
        if(DataCenter.getInstance().getLoginSType(mActivity) == 1){
            // 显示客服入口
            mRLKefu.setVisibility(View.VISIBLE);
        }else{
            mRLKefu.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the user info on a single-thread executor. A listener is registered before
     * getUserInfo is called so that the result is not missed.
     */
    private void getUserId(){
        UserInfoManager mUserInfoManager = UserInfoManager.getInstance(getContext());
        ThreadUtils.newSingleThreadExecutor(new Runnable() {
            @Override
            public void run() {//获取用户id
                mUserInfoManager.setOnUserInfoManagerListener(new UserInfoManager.OnUserInfoManagerListener() {
                    @Override
                    public void onGetUserInfoResult(XMUserInfoBean result) {
                        // The listener is removed on the first non-null result, so later user-info
                        // results are not handled here. The id is saved to preferences only when
                        // it is not empty.
                        if(result != null){
                            mUserInfoManager.setOnUserInfoManagerListener(null);
                            userId = result.getUserId();
                            if(!StringUtils.isStringNULL(userId)){
                                SPUtil.getInstance(mActivity).setSettingParam("user_id_fromServer", userId);
                            }
                            // The stored access token is parsed as URL parameters, and its
                            // "accessToken" value is used. If that key is missing, an empty string
                            // is sent to the link check.
                            HashMap<String, String> parser = ParseUrlUtils.parser(DataCenter.getInstance().getAccessToken());
                            String accessToken = "";
                            if(parser.containsKey("accessToken")) {
                                accessToken = parser.get("accessToken");
                            }
                            AlexaBindHelper.checkAlexaSkillLinked(accessToken, userId, getContext());
                            if(DataCenter.getInstance().getLoginSType(mActivity) == 1){
                                // 获取未读消息数量
                                CustomServiceHelper.getUnReadingCount(userId, new CustomServiceHelper.CustomServiceResultListener() {
                                    @Override
                                    public void onGetUnReadCount(boolean result, int unReadCount) {
                                        mTvKeFuCount.setVisibility(result ? View.VISIBLE : View.GONE);
                                        if(unReadCount > 99){
                                            mTvKeFuCount.setText("99+");
                                        }else{
                                            mTvKeFuCount.setText(""+unReadCount);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                mUserInfoManager.getUserInfo();
            }
        });
    }

    private void initView() {
        // The add-device tip, the add-device button and the title's right icon all branch the same
        // way: the ONLY_SUPPORT_SN_ADD macro picks the serial-number add page over the Wi-Fi
        // base-station flow, and the right button value is reset to 0.
        mBtnAddDevTip.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                if (MacroUtils.getBoolean(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                    startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                    mTitle.setRightBtnValue(0);
                }else {
                    startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                    mTitle.setRightBtnValue(0);
                }
                return false;
            }
        });

        mBtnAddDevice.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (MacroUtils.getBoolean(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                    startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                    mTitle.setRightBtnValue(0);
                }else {
                    startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                    mTitle.setRightBtnValue(0);
                }
            }
        });
        // Quick start opens the customer-service web page; MyOnCreate shows this button only for
        // an account login.
        mBtnQuickStart.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), CustomServiceWebViewActivity.class));
            }
        });

        // 关闭上拉加载，开启下拉刷新
        mLvDev.setPullLoadEnable(false);
        mLvDev.setPullRefreshEnable(true);

        mSimpleDeviceList.setPullLoadEnable(false);
        mSimpleDeviceList.setPullRefreshEnable(true);

        // The animators are loaded last because they need both lists already bound in order to set
        // the camera distance.
        initRotateAnimation();
    }

    // 设置拖拽功能是否打开
    private void setSortFunctionEnable(boolean flag, boolean isNeedSave) {
        mSimpleDeviceList.setDragEnabled(flag);
        mSimpleDevAdapter.setDragEnable(flag);
        mSimpleDeviceList.setPullRefreshEnable(!flag);
        mIsDragEnable = flag;

        // When isNeedSave is set, the order is written by reading mDevManager's current list in
        // saveSortInfo, so any reorder must already be applied to that list.
        if (isNeedSave) {
            //保存拖拽后的排序
            saveSortInfo();
        }

        mSimpleDevAdapter.notifyDataSetChanged();
        mTitle.setSecondRightValue(flag ? 1 : 0);
    }

    /**
     * Builds the drag controller for the compact list. Drags start only from the view with id
     * show_drag_view, and the floating row is drawn on a white background.
     */
    private DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv) {
            @Override
            public View onCreateFloatView(int position) {
                return super.onCreateFloatView(position);
            }
        };

        controller.setDragHandleId(R.id.show_drag_view);
        controller.setDragInitMode(0);
        controller.setSortEnabled(true);
        controller.setBackgroundColor(Color.WHITE);

        return controller;
    }

    /**
     * 被拖拽的监听器
     */
    private DragSortListView.DropListener mDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                //如果已经改变位置，就拖动List
                SDBDeviceInfo item = (SDBDeviceInfo) mSimpleDevAdapter.getItem(from);
                mSimpleDevAdapter.remove(from);
                mSimpleDevAdapter.insert(to, item);

                // The full-list adapter is told to redraw as well, so both views show the new
                // order.
                mDevAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The saved order is loaded before init and sortDeviceList so that getSortOrderNum can
        // rank devices when the sort runs.
        mCacheSortFileName = CacheConfigUtil.getSortCacheFileName(getContext());
        mIsSimpleViewMode = SPUtil.getInstance(getContext()).getDeviceListDisplayAsSimple();
        // The cached object is cast without a check. getSortOrderNum treats a null result as
        // having no saved order.
        mDevIdList = (List<String>) CacheUtil.getObjectFromFile(getContext().getApplicationContext(), mCacheSortFileName);

        init();
        sortDeviceList();
    }

    private void initRotateAnimation() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.right_out_animation);
        mRightInSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.right_in_animation);
        mLeftOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.left_out_animation);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.left_in_animation);

        // The camera distance is the display density times 16000. Example: at density 2.0 it is
        // 32000, which keeps the flip rotation from looking stretched up close.
        final float scale = getResources().getDisplayMetrics().density;
        float cameraDist = scale * 16000;
        mLvDev.setCameraDistance(cameraDist);
        mSimpleDeviceList.setCameraDistance(cameraDist);

        // After the full list has flipped out, the compact list becomes visible and flips in.
        mRightOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLvDev.setVisibility(View.INVISIBLE);
                mSimpleDeviceList.setVisibility(View.VISIBLE);
                mRightInSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // After the compact list has flipped out, the full list becomes visible and flips in.
        mLeftOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLvDev.setVisibility(View.VISIBLE);
                mSimpleDeviceList.setVisibility(View.INVISIBLE);
                mLeftInSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * When isOffLineMode is true it flips to the compact list: the full list is made visible first
     * so that the out-animation plays on it, and the sort icon follows isNeedShowSort. When it is
     * false it flips back to the full list, hides the sort icon and, if dragging was on, turns it
     * off without saving.
     */
    private void switchViewMode(boolean isOffLineMode) {
        if (isOffLineMode) {
            mTitle.setLeftBtnValue(1);
            mLvDev.setVisibility(View.VISIBLE);
            mSimpleDeviceList.setVisibility(View.INVISIBLE);
            mRightOutSet.setTarget(mLvDev);
            mRightInSet.setTarget(mSimpleDeviceList);
            mRightOutSet.start();
            mTitle.setSecondRightIvVisible(mDevManager.isNeedShowSort() ? View.VISIBLE : View.GONE);
        } else {
            mTitle.setSecondRightIvVisible(View.GONE);
            mTitle.setLeftBtnValue(0);
            mSimpleDeviceList.setVisibility(View.VISIBLE);
            mLvDev.setVisibility(View.INVISIBLE);
            mSimpleDeviceList.setVisibility(View.VISIBLE);
            mLeftOutSet.setTarget(mSimpleDeviceList);
            mLeftInSet.setTarget(mLvDev);
            mLeftOutSet.start();
            if (mIsDragEnable) {
                setSortFunctionEnable(false, false);
            }
        }
    }

    private void initListener() {
        // The starting view and the left title click are set only when Define.IS_NEUTRAL is set;
        // otherwise the lists keep the visibility from the layout.
        if (Define.IS_NEUTRAL) {
            if (mIsSimpleViewMode) {
                mLvDev.setVisibility(View.GONE);
                mSimpleDeviceList.setVisibility(View.VISIBLE);
                mTitle.setLeftBtnValue(1);
                mTitle.setSecondRightIvVisible(mDevManager.isNeedShowSort() ? View.VISIBLE : View.GONE);
            } else {
                mLvDev.setVisibility(View.VISIBLE);
                mSimpleDeviceList.setVisibility(View.GONE);
                mTitle.setLeftBtnValue(0);
                mTitle.setSecondRightIvVisible(View.GONE);
            }

            mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
                @Override
                public void onLeftclick() {
                    startActivity(new Intent(getContext(), CustomServiceWebViewActivity.class));

                }
            });
        }

        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (MacroUtils.getBoolean(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                    startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                    mTitle.setRightBtnValue(0);
                }else {
                    startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                    mTitle.setRightBtnValue(0);
                }
            }
        });

        // Each scroll listener acts only while its own list is visible, so the hidden list never
        // overwrites the shared window fields. A list that stops scrolling checks the rows now on
        // screen.
        mLvDev.setOnScrollListener(new MyListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(mLvDev.getVisibility() == View.VISIBLE && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    retrievePassword();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(mLvDev.getVisibility() == View.VISIBLE){
                    mFirstVisibleItem = firstVisibleItem;
                    mVisibleItemCount = visibleItemCount;

                    // mIsFirstOpen is shared by both lists, so the first check after the first
                    // layout with visible rows runs once in total, not once per list.
                    if(mIsFirstOpen && visibleItemCount > 0){
                        mIsFirstOpen = false;
                        retrievePassword();
                    }
                }
            }
        });

        mSimpleDeviceList.setOnScrollListener(new DragListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(mSimpleDeviceList.getVisibility() == View.VISIBLE && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    retrievePassword();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(mSimpleDeviceList.getVisibility() == View.VISIBLE){
                    mFirstVisibleItem = firstVisibleItem;
                    mVisibleItemCount = visibleItemCount;

                    if(mIsFirstOpen && visibleItemCount > 0){
                        mIsFirstOpen = false;
                        retrievePassword();
                    }
                }
            }
        });

        mRLKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到客服页面
                startActivity(new Intent(getContext(), CustomServiceWebViewActivity.class));
            }
        });
    }

    /**
     * Set back to false after the first non-empty onScroll in either list.
     */
    private boolean mIsFirstOpen = true;
    /**
     * Requests the safety ability for each online, non-IDR device in the visible window. The size
     * check skips indexes past the end. Example: mFirstVisibleItem=2, mVisibleItemCount=5, list
     * size 5 → only indexes 2, 3 and 4 are checked.
     */
    private void retrievePassword(){
        for(int i=0; i<mVisibleItemCount; i++){
            if(mDevManager.getDevList().size() > mFirstVisibleItem + i){
                SDBDeviceInfo item = mDevManager.getDevList().get(mFirstVisibleItem + i);
                if(item.isOnline && !IdrDefine.isIDR(item.st_7_nType)){//只检测在线的非IDR设备
                    RetrievePasswordManager.getInstance().getSafetyAbility(item.getSN());
                }
            }
        }
    }

    /**
     * Handles a serial number handed over from a web page. If no device in the list has that
     * serial, the serial-number add page opens. If one does, its preview opens with only slot 0 of
     * the four-slot arrays filled and no channel chosen (-1), and then the pending serial is
     * cleared.
     */
    private void dealWithWebOpen() {
        String snAddDev = DataCenter.getInstance().getTurnToAddDevSN();
        if (XUtils.isSn(snAddDev)) {
            boolean haveDev = false;
            SDBDeviceInfo sdbDeviceInfo = null;
            for (SDBDeviceInfo tempDev : mDevManager.getDevList()) {
                if (StringUtils.contrast(G.ToString(tempDev.st_0_Devmac), DataCenter.getInstance().getTurnToAddDevSN())) {
                    haveDev = true;
                    sdbDeviceInfo = tempDev;
                    break;
                }
            }
            if (!haveDev) {
                Intent intent = new Intent(getActivity(), SnAddDevActivity.class);
                getActivity().startActivity(intent);
            } else {
                String[] devIds = new String[4];
                int[] devTypes = new int[4];
                devIds[0] = DataCenter.getInstance().getTurnToAddDevSN();
                devTypes[0] = sdbDeviceInfo.st_7_nType;
                openChannel(devIds, devTypes, sdbDeviceInfo, null, -1);
                DataCenter.getInstance().setTurnToAddDevSN(null);
            }

        }
    }

    /**
     * Waits 500 ms, then posts the stored push message on EventBus, presumably so that subscribers
     * can register first. It is posted only if the fragment is not destroyed, and the stored
     * message is then cleared. Exceptions are caught and printed.
     */
    private void dealWithUntreatedPushMsg() {
        if (DataCenter.getInstance().getNewPushMsg() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isFragmentDestroy() == false) {
                            EventBus.getDefault().post(DataCenter.getInstance().getNewPushMsg());
                            DataCenter.getInstance().setNewPushMsg(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    /**
     * The list is reloaded from local storage, both adapters are rebound to it, and then channel
     * tracking is restarted; onStop stops that tracking.
     */
    private void updateListView() {
        //从本地获取所有设备
        mDevManager.updateDevListFromLocal();
        //重新绑定数据
        mDevAdapter.updateData(mDevManager.getDevList());
        mSimpleDevAdapter.updateData(mDevManager.getDevList());
        //获取channel信息并启动定时器
        updateChnState();
    }

    /**
     * For each NVR or multi-channel device, queries the channel state once and starts continuous
     * updates. Null entries are skipped, and nothing happens before initData has set
     * mDevChannelManager.
     */
    private void updateChnState() {
        if (mDevChannelManager == null)
            return;
        List<SDBDeviceInfo> list = mDevManager.getDevList();
        for (SDBDeviceInfo info : list) {
            if (info == null)
                continue;
            if (Define.isNVR(info.st_7_nType) || Define.isMultiChn(mActivity, info.getSN())) {
                //查询一次通道状态
                mDevChannelManager.getChnStateFromServer(info.getSN());
                mDevChannelManager.startReceiveFromServer(info.getSN());
            }
        }
    }

    /**
     * Shows the first-use hover guide, anchored to the title's right button over the full list,
     * only while the first-use flag is set.
     */
    private void showFirstUseGuidePage() {
        if (SPUtil.getInstance(getActivity()).isFirstTimeUseXWorld()) {
            new DeviceMainGuideHover(getActivity(), mTitle.getRightBtn(), mLvDev).showHover();
        }
    }

    /**
     * Handles DeviceManager notifications by id. Ids 0, 1, 2, 3, 5 and 6 rebind the adapters; the
     * other cases are described below, and unknown ids are ignored.
     */
    @Override
    public void onUpdate(int id, int arg, Object obj) {
        switch (id) {
            case 0:
                updateListView();
                break;
            // Id 1 also restarts the push service with refreshBindDev set. It skips this when the
            // fragment is detached and prints any exception.
            case 1:
                LogUtil.writeLogToSD(getActivity(), "Update DevList State Ok");
                updateListView();
                try{
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("refreshBindDev", true);
                        XMPushManager.startPushService(getActivity(), intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Id 2 closes the loading dialog opened by init or pull-to-refresh and checks the rows
            // now visible.
            case 2:
                updateListView();
                showWaiting(false);
                retrievePassword();
                break;
            // Id 3 stops channel updates for the serial in obj, but only when obj is a String and
            // the adapter exists, and then re-checks whether the list is empty.
            case 3:
                // 停止接收该设备的通道信息
                if (obj instanceof String && mDevAdapter != null) {
                    if (mDevChannelManager != null)
                        mDevChannelManager.stopReceiveFromServer((String) obj);
                }
                updateListView();
                checkListEmpty();
                break;
            // Id 4 registers the serial in obj with the IDR presenter; obj must be a String.
            case 4:
                mIDRDevListPresenter.addIDR((String) obj);
                break;
            // Id 5 carries the result of the accept or reject dialog from dealWithEnableOperating:
            // arg 1 means accept and arg 2 means reject. Only a Boolean true in obj counts as
            // success; any other value shows the failure toast.
            case 5:
                // 处理接受或拒绝分享
                APP.DismissWait();
                if (arg == 1) {// 接受分享的返回
                    if (obj instanceof Boolean && (boolean) obj) {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_S"), Toast.LENGTH_LONG).show();

                        // 通知EventBus发送接受分享更新
                        EventBus.getDefault().post(new EventBusPushInfo("", EventBusPushInfo.PUSH_OPERATION.SHARE_ACCEPT, null));
                    } else {// 接受分享失败
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_F"), Toast.LENGTH_LONG).show();
                    }
                } else if (arg == 2) {// 拒绝分享的返回
                    if (obj instanceof Boolean && (boolean) obj) {// 拒绝分享成功的回调
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_S"), Toast.LENGTH_LONG).show();
                    } else {// 拒绝分享失败
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_F"), Toast.LENGTH_LONG).show();
                    }
                }
                updateListView();
                checkListEmpty();
                break;
            // Id 6 updates the empty tip at once and rebinds the list 500 ms later on the main
            // looper.
            case 6:
                checkListEmpty();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateListView();
                    }
                }, 500);
                break;
        }
    }

    /**
     * An empty list shows the add-device tip and hides the delete tip. A non-empty list hides the
     * add tip and leaves the delete tip as it was. The sort icon is updated only in compact mode.
     */
    private void checkListEmpty() {
        if (mDevManager.isDevListEmpty()) {
            mAddDevTip.setVisibility(View.VISIBLE);
            mDeleteDevTip.setVisibility(View.GONE);
        } else {
            mAddDevTip.setVisibility(View.GONE);
        }

        if (mIsSimpleViewMode) {
            mTitle.setSecondRightIvVisible(mDevManager.isNeedShowSort() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs a row function by code. The device is looked up by position (a null device does
     * nothing), and its type, id and info are stored in DataCenter first so that the screens
     * opened below can read them. Codes 1–5, 11 and 16 pass through the share gate in
     * dealWithEnableOperating, code 8 runs only the gate, and unknown codes do nothing.
     */
    @Override
    public void onFunClick(int funId, int position, int chnId) {
        final SDBDeviceInfo devInfo = mDevManager.getDevInfo(position);
        if (devInfo == null) {
            return;
        }
        final String devId = devInfo.getSN(); // 获取设备ID
        final String devName = devInfo.getDevName(); // 获取名称

        DataCenter.getInstance().setCurDevType(devInfo.st_7_nType);
        DataCenter.getInstance().setCurDevId(devId);
        DataCenter.getInstance().setCurrentSDBDeviceInfo(devInfo);
        switch (funId) {
            // An account login goes to the permission page. Other logins build a share link in
            // shareDevToOtherOld.
            case 0: // 分享
                if (DataCenter.getInstance().isLoginByAccount(getActivity())) {
                    shareDevToOther(devId);
                } else {
                    shareDevToOtherOld(devId);
                }
                break;
            case 1: // 报警设置
                if (!dealWithEnableOperating(position)) {
                    return;
                }
                // Channel 0 is set before the alarm or settings pages open, so they start on the
                // first channel.
                DataCenter.getInstance().setCurChnId(0);
                turnToAlarmSetting(position);
                break;
            case 2: // 报警消息
                if (!dealWithEnableOperating(position)) {
                    return;
                }
                dealWithAlarmMsg(position, devId);
                break;
            case 3: // 设备设置
                if (!dealWithEnableOperating(position)) {
                    return;
                }
                DataCenter.getInstance().setCurChnId(0);
                turnToDevSetting(position, devId);
                break;
            case 4: // 云服务
                if (!dealWithEnableOperating(position)) {
                    return;
                }
                turnToCloudWeb(position, devId, 1);
                break;
            case 5: // 全景云台
                if (!dealWithEnableOperating(position)) {
                    return;
                }
                turnToPanoramicPTZ(devId, devInfo.st_7_nType);
                break;
            case 6: // 推送开关
                changeAlarmSwitch(devId, position);
                break;
            // Code 7 opens the cloud page in mode 2, which turnToCloudWeb opens directly without
            // ability checks.
            case 7:
                turnToCloudWeb(position, devId, 2);
                break;
            case 8:
                dealWithEnableOperating(position);
                break;
            case 9:
                turnToCloudServer(devId);
                break;
            case 11:
                if (!dealWithEnableOperating(position)) {
                    return;
                }
                showMoreFunction(position);
                break;
            case 12: // 删除
                // The confirm text puts the device name in brackets before the translated tip;
                // removeDev runs only when the user confirms.
                String text = String.format("【%s】%s", devName, FunSDK.TS("Delete_dev_tip"));
                XMPromptDlg.onShow(mActivity, text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDevManager.removeDev(position);
                    }
                }, null, false);
                break;
            // Codes 13 and 14 are refused with a toast while sort mode is on, so tapping or
            // opening the menu cannot interfere with dragging.
            case 13:
                if(mIsDragEnable) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    return;
                }
                dealWithItemClick(position);
                break;
            case 14:
                if(mIsDragEnable) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    return;
                }
                showMoreFunction(position);
                break;

            case 15:
                HelpManager.getInstance(getContext()).showHelp(FunSDK.TS("TR_Offline_Help_Title"), 0,0);
                break;
            // Wireless pairing needs an online device. When the chosen channel's state is 1 and
            // the device reports SupportAPPCtrlWifiNVRPairIPC, it logs in and then opens the
            // pairing guide. Otherwise it opens the preview on chnId.
            case 16: // 无线配对
                if (!dealWithEnableOperating(position)) return;
                final SDBDeviceInfo deviceInfo = mDevManager.getDevInfo(position);
                if (deviceInfo == null) return;
                if (!deviceInfo.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mDevChannelManager.getChnState(devId, chnId) == 1 && FunSDK.GetDevAbility(devId, "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
                    // 支持在APP上控制NVR无线配对IPC
                    CheckDevLoginManager manager = new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
                        @Override
                        public Context getContext() {
                            return mActivity;
                        }

                        @Override
                        public void showWaiting(boolean isShow) {
                            if (isShow){
                                LoadingDialog.getInstance(mActivity).show();
                            }else {
                                LoadingDialog.getInstance(mActivity).dismiss();
                            }
                        }

                        @Override
                        public void onDevLoginResult(String devId, boolean bSuccess, int pwdType) {
                            // The guide opens whatever bSuccess is, so it also opens after a
                            // failed login.
                            Intent intent = new Intent(getContext(), WirelessPairingGuideActivity.class);
                            intent.putExtra("devId", devId);
                            startActivity(intent);
                        }
                    });
                    manager.checkDevLogin(devId, true);
                } else {
                    DataCenter.getInstance().setCurDevType(deviceInfo.st_7_nType);
                    String[] devIds = new String[4];
                    int[] devTypes = new int[4];
                    devIds[0] = G.ToString(deviceInfo.st_0_Devmac);
                    devTypes[0] = deviceInfo.st_7_nType;
                    openChannel(devIds, devTypes, deviceInfo, null, chnId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the alarm push for an online device. Login type 2 and offline devices are refused
     * with a toast. The new value is the opposite of isAlarmPushOk, and the result arrives in
     * onDevAlarmState or onDevAlarmFailed.
     */
    private void changeAlarmSwitch(String devId, int position) {
        if (DataCenter.getInstance().getLoginSType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo deviceInfo = mDevManager.getDevInfo(position);
        if (deviceInfo == null) {
            return;
        }
        if (!deviceInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isAlarmState = mDevAlarmManager.isAlarmPushOk(devId);
        mDevAlarmManager.changeAlarmSwitch(devId, !isAlarmState);
    }

    /**
     * Chooses the alarm settings screen. Login type 2 and offline devices are refused. NVR and
     * multi-channel devices get the smart-alert page when they allow config changes and the
     * read-only push page otherwise. Type 0 logs in first and then decides using the permission
     * stored in DataCenter. Other types decide from the device's own permission.
     */
    private void turnToAlarmSetting(int position) {
        if (DataCenter.getInstance().getLoginSType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo deviceInfo = mDevManager.getDevInfo(position);
        if (deviceInfo == null) {
            return;
        }
        if (!deviceInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Define.isNVR(deviceInfo.st_7_nType) || Define.isMultiChn(mActivity, deviceInfo.getSN())) {
            if (deviceInfo.hasPermissionModifyConfig()) {
                startActivity(new Intent(getContext(), WbsSmartAlertSetActivity.class));
            } else {
                startActivity(new Intent(getContext(), DevPushSetActivity.class));
            }
        } else {
            if (deviceInfo.st_7_nType == 0) {
                // 实时登录，获取消息设置界面权限
                CheckDevLoginManager loginManager = new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
                    @Override
                    public Context getContext() {
                        return mActivity;
                    }

                    @Override
                    public void showWaiting(boolean isShow) {
                        if (isShow){
                            LoadingDialog.getInstance(mActivity).show();
                        }else {
                            LoadingDialog.getInstance(mActivity).dismiss();
                        }
                    }

                    @Override
                    public void onDevLoginResult(String devId, boolean bSuccess, int pwdType) {
                        // A failed login opens nothing. After a successful one, a multi-channel
                        // device with config permission gets the smart-alert page instead of the
                        // single-device page.
                        if (bSuccess) {
                            if (DataCenter.getInstance().hasPermissionModifyConfig(devId)) {
                                if (Define.isMultiChn(mActivity, devId)) {
                                    startActivity(new Intent(getContext(), WbsSmartAlertSetActivity.class));
                                } else {
                                    startActivity(new Intent(getContext(), DevAlarmPushSetActivity.class));
                                }
                            } else {
                                startActivity(new Intent(getContext(), DevPushSetActivity.class));
                            }
                        }
                    }
                });
                loginManager.checkDevLogin(deviceInfo.getSN(), true);
            } else if (deviceInfo.hasPermissionModifyConfig()) {
                startActivity(new Intent(getContext(), DevAlarmPushSetActivity.class));
            } else {
                startActivity(new Intent(getContext(), DevPushSetActivity.class));
            }
        }
    }

    /**
     * Login types 3 and 2 are refused with different toasts. Any other type goes on to the cloud
     * check, provided the position still resolves to a device.
     */
    private void dealWithAlarmMsg(int position, String devId) {
        if (DataCenter.getInstance().getLoginSType(getContext()) == 3) {
            Toast.makeText(getActivity().getApplicationContext(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataCenter.getInstance().getLoginSType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo sdbDeviceInfo = mDevManager.getDevInfo(position);
        if (sdbDeviceInfo != null) {
            dealWithAlarmMsgByCloud(sdbDeviceInfo);
        }
    }

    /**
     * Fallback used when the cloud message service is not supported. Type 7 devices that are
     * online ask whether door-lock messages are supported: a true result with a non-null second
     * value opens the door-lock message page with that value, and a false result or an error opens
     * the old list. Offline type 7 devices go straight to the old list. Door types open the
     * door-lock page with an empty value and false; all others open the old list.
     */
    private void dealWithAlarmMsgByDoor(final SDBDeviceInfo sdbDeviceInfo) {
        if (sdbDeviceInfo == null)
            return;
        String devId = G.ToString(sdbDeviceInfo.st_0_Devmac);
        if (sdbDeviceInfo.st_7_nType == 7) {
            if (sdbDeviceInfo.isOnline) {
                LoadingDialog.getInstance(getActivity()).show(FunSDK.TS("Waiting2"));
                mDevManager.checkSupportDoorlock(devId, new IDRCallback<Pair<Boolean, String>>() {
                    @Override
                    public void onSuccess(Pair<Boolean, String> response) {
                        LoadingDialog.getInstance(getActivity()).dismiss();
                        if (response.first && response.second != null) {
                            DoorLockMsgPreActivity.actionStart(getActivity(), devId, response.second, DataCenter.getInstance().getCurDevType(), true);
                        } else {
                            turnToOldAlarmMsg(sdbDeviceInfo);
                        }
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String errorCode) {
                        turnToOldAlarmMsg(sdbDeviceInfo);
                    }
                });
            } else {
                turnToOldAlarmMsg(sdbDeviceInfo);
            }
        } else if (IdrDefine.isDoor(sdbDeviceInfo.st_7_nType)) {
            DoorLockMsgPreActivity.actionStart(getActivity(), devId, "", DataCenter.getInstance().getCurDevType(), false);
        } else {
            turnToOldAlarmMsg(sdbDeviceInfo);
        }
    }

    /**
     * An offline device that has never been logged in cannot report abilities, so a toast explains
     * this and nothing opens. Otherwise the cached ability map decides: "xmc.service.support" set
     * to true opens the new alarm screen, and a null map or a missing or false key falls back to
     * dealWithAlarmMsgByDoor.
     */
    private void dealWithAlarmMsgByCloud(final SDBDeviceInfo sdbDeviceInfo) {
        if (!sdbDeviceInfo.isOnline && DataCenter.getInstance().isFirstLoginDev(getContext(), sdbDeviceInfo.getSN())) {
            Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            return;
        }

        SysAbilityManager.getInstance().isSupports(mActivity, sdbDeviceInfo.getSN(), false, new OnSysAbilityResultLisener<Map<String, Object>>() {
            @Override
            public void onSupportResult(Map<String, Object> result) {
                boolean isSupport = false;
                if (result != null && result.containsKey("xmc.service.support")) {
                    isSupport = (boolean) result.get("xmc.service.support");
                }
                if (result != null && isSupport) {
                    turnToNewAlarmMsg(sdbDeviceInfo);
                } else {
                    dealWithAlarmMsgByDoor(sdbDeviceInfo);
                }
            }
        });

    }

    /**
     * Opens the alarm picture and video screen, portrait or landscape according to
     * Define.isPortraitVideo, and passes the device serial and type.
     */
    private void turnToNewAlarmMsg(SDBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        int devType = deviceInfo.st_7_nType;
        String devId = G.ToString(deviceInfo.st_0_Devmac);
        Intent intent;
        if (Define.isPortraitVideo(getActivity(), devId)) {
            intent = new Intent(getActivity(), AlarmPicVideoShowPortraitActivity.class); // 通知页面
        } else {
            intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class); // 通知页面
        }
        intent.putExtra("devId", devId);
        intent.putExtra("devType", devType);
        startActivity(intent);
    }

    /**
     * Only the type and the display name travel in the intent; onFunClick has already stored the
     * current device id in DataCenter. The name is decoded as UTF-8 and HTML-unescaped, or, when
     * there is no name, it is replaced by the desensitized serial.
     */
    private void turnToOldAlarmMsg(SDBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        int devType = deviceInfo.st_7_nType;
        String devId = G.ToString(deviceInfo.st_0_Devmac);
        String devName = deviceInfo.st_1_Devname != null ?
                G.UnescapeHtml3(G.ToString(deviceInfo.st_1_Devname, "UTF-8")) : XUtils.getSnByDesensitization(devId);
        Intent intent = new Intent(getActivity(), AlarmMessActivity.class); // 通知页面
        intent.putExtra("devType", devType);
        intent.putExtra("devName", devName);
        startActivity(intent);
    }

    /**
     * Opens device settings for online devices only. IDR devices branch on wake state: one not yet
     * woken asks the server first, and a woken one opens directly. Door types use the peephole
     * page, other IDR types stop their preload and use the IDR page.
     */
    private void turnToDevSetting(int position, String devId) {
        final SDBDeviceInfo deviceInfo = mDevManager.getDevInfo(position);
        if (deviceInfo == null) {
            return;
        }
        if (!deviceInfo.isOnline) {
            Toast.makeText(mActivity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (IdrDefine.isIDR(deviceInfo.st_7_nType)) {
            if (IDRModel.isUnWeakUp(devId)) {
                // 这个设备没有被唤醒 去获取一次服务器状态
                mIDRDevListPresenter.getDevStateFromServer(devId, new CallBack() {
                    @Override
                    public void onStartWakeUp() {
                        LoadingDialog.getInstance(getActivity()).show(FunSDK.TS("Waiting2"));
                    }

                    @Override
                    public void onError(Message msg, MsgContent ex) {
                        Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        showWaiting(false);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        showWaiting(false);
                    }

                    // Only an Integer response of 1 opens the settings page; any other value or
                    // type shows the cannot-wake toast.
                    @Override
                    public void onSuccess(Object response) {
                        showWaiting(false);
                        if (response instanceof Integer) {
                            int value = (int) response;
                            if (value == 1) {
                                if (IdrDefine.isDoor(deviceInfo.st_7_nType)) {
                                    PeepholeMainSetActivity.actionStart(mActivity, Integer.MIN_VALUE, true);
                                } else {
                                    mIDRDevListPresenter.stopPreload(G.ToString(deviceInfo.st_0_Devmac));
                                    IDRMainSetActivity.actionStart(mActivity, Integer.MIN_VALUE, true);
                                }
                            } else {
                                Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return;
            }
            if (IdrDefine.isDoor(deviceInfo.st_7_nType)) {
                PeepholeMainSetActivity.actionStart(mActivity, Integer.MIN_VALUE, true);
            } else {
                // 已经被唤醒 可以直接跳转到设置界面
                mIDRDevListPresenter.stopPreload(G.ToString(deviceInfo.st_0_Devmac));
                IDRMainSetActivity.actionStart(mActivity, Integer.MIN_VALUE, true);
            }
            return;
        }
        // Non-IDR devices: NVR and multi-channel devices use the multi-channel settings page, and
        // other types use the standard page. Type 0 logs in first and picks between the two pages
        // by multi-channel check, but only after a successful login.
        Intent intent;
        if (Define.isNVR(deviceInfo.st_7_nType) || Define.isMultiChn(mActivity, deviceInfo.getSN())) {
            intent = new Intent(getActivity(), WbsDevSettingActivity.class);
        } else {
            if (deviceInfo.st_7_nType == 0) {
                CheckDevLoginManager loginManager = new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
                    @Override
                    public Context getContext() {
                        return mActivity;
                    }

                    @Override
                    public void showWaiting(boolean isShow) {
                        if (isShow){
                            LoadingDialog.getInstance(mActivity).show();
                        }else {
                            LoadingDialog.getInstance(mActivity).dismiss();
                        }
                    }

                    @Override
                    public void onDevLoginResult(String devId, boolean bSuccess, int pwdType) {
                        if (bSuccess) {
                            Intent intent = Define.isMultiChn(mActivity, deviceInfo.getSN()) ?
                                    new Intent(getActivity(), WbsDevSettingActivity.class) : new Intent(getActivity(), DevSettingActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                loginManager.checkDevLogin(deviceInfo.getSN(), true);
                return;
            } else {
                intent = new Intent(getActivity(), DevSettingActivity.class);
            }
        }
        startActivity(intent);
    }

    /**
     * Opens the permission page in mode 2 with the fixed PTZ, intercom and local-storage
     * permission list; showQrCode uses the same list in mode 1.
     */
    private void shareDevToOther(String devId) {
        ShareDevSetPermissionActivity.actionStart(getContext(), devId,
                "DP_PTZ,DP_Intercom,DP_LocalStorage",
                2);
    }

    /**
     * Builds a share link for logins other than account login. Login type 3 is refused. The key is
     * encrypted from the current id, the local user name ("admin" when that name is null or
     * empty), the local password and the type.
     */
    private void shareDevToOtherOld(String devId) {//分享我的设备
        if (DataCenter.getInstance().getLoginSType(getContext()) == 3) {
            Toast.makeText(getActivity(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
        } else {
            String pwd = FunSDK.DevGetLocalPwd(devId);
            String user = FunSDK.DevGetLocalUserName(devId);
            String key = FunSDK.EncDevInfo(DataCenter.getInstance().getCurDevId(), user == null || user.length() <= 0 ? "admin" : user, pwd, DataCenter.getInstance().getCurDevType());
            Map<String, String> shareMap = new HashMap<>();
            shareMap.put("key", key);
            // When the package metadata cannot be read, the link is built without a "url" entry.
            try {
                ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                String shareUrl = appInfo.metaData.getString("DEVICE_SHARE_URL");
                shareMap.put("url", shareUrl);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            shareMap.put("ico", "https://app.vendor.example/icon/" + getActivity().getPackageName());
            try {
                shareMap.put("appName", URLEncoder.encode(getActivity().getString(R.string.app_name), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The entries are joined as "key=value&" in HashMap order, not the order they were
            // added, and the last '&' is removed. Example: {key=a, ico=b} gives "?key=a&ico=b&",
            // which becomes "?key=a&ico=b".
            StringBuilder url = new StringBuilder("http://mi.vendor.example/pshare/index.html");
            url.append("?");
            Set<Map.Entry<String, String>> entries = shareMap.entrySet();
            for (final Map.Entry<String, String> entry : entries) {
                url.append(entry.getKey())
                        .append('=')
                        .append(entry.getValue())
                        .append('&');
            }
            url.deleteCharAt(url.length() - 1);
            ShareToPlatform shareToPlatform = ShareToPlatform.getInstance(getActivity());
            shareToPlatform.shareWeb1(url.toString());
        }
    }

    /**
     * Opens a cloud page. The first-show flag is cleared every time. Mode 2 opens the web page at
     * once. Other modes first stop for a device that has never been logged in, with different
     * toasts for an online IDR device that is not awake and for an offline device, and then let
     * the cached abilities pick the page.
     */
    private void turnToCloudWeb(int position, String devId, final int state) {
        SPUtil.getInstance(getActivity()).setSettingParam("is_first_show_cloud", false);
        final SDBDeviceInfo sdbDeviceInfo = mDevManager.getDevInfo(position);
        if (sdbDeviceInfo == null) {
            return;
        }
        if (state == 2) {
            final Intent intent = new Intent(getActivity(), CloudWebActivity.class);
            // 销毁时是否需要判断永远在线设备休眠的标志
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            intent.putExtra("cloudType", state);
            intent.putExtra("devId", devId);
            startActivity(intent);
            return;
        }

        // 设备在线
        if (sdbDeviceInfo.isOnline) {
            // 是否为IDR 并且 没有被唤醒
            if (IdrDefine.isIDR(sdbDeviceInfo.st_7_nType) && !IDRModel.isWeak(devId)) {
                // 第一次登录设备
                if (DataCenter.getInstance().isFirstLoginDev(getContext(), devId)) {
                    // 云服务需要唤醒设备
                    Toast.makeText(getActivity(), FunSDK.TS("cloud_need_weak_up"), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else {
            // 第一次登录设备
            if(DataCenter.getInstance().isFirstLoginDev(getContext(), devId)){
                // 云服务需要设备在线进行获取设备信息
                Toast.makeText(getActivity(), FunSDK.TS("cloud_need_sys_info"), Toast.LENGTH_LONG).show();
                return;
            }
        }

        SysAbilityManager.getInstance().isSupports(mActivity, devId, false, new OnSysAbilityResultLisener<Map<String, Object>>() {
            @Override
            public void onSupportResult(Map<String, Object> mapResult) {
                // A null ability map opens nothing. A String "xmc.css.vid.enable.channels" value
                // selects the channel list and passes the expiry, video-enable and max-channel
                // values. Otherwise the playback page opens only when the service is supported and
                // the cloud storage state is 1; every other case opens the web page. Cast errors
                // are caught and printed.
                if (mapResult != null) {
                    try {
                        Intent intent = null;
                        if (mapResult.containsKey("xmc.css.vid.enable.channels") && mapResult.get("xmc.css.vid.enable.channels") instanceof String) {
                            intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);
                            intent.putExtra("expiration_time", (String) mapResult.get("xmc.css.pic.expirationtime.channels"));
                            intent.putExtra("video_enable", (String) mapResult.get("xmc.css.vid.enable.channels"));
                            intent.putExtra("max_channel", (Integer) mapResult.get("xmc.css.maxchannel"));
                        } else {
                            if (mapResult.containsKey("xmc.service.support")) {
                                if ((boolean) mapResult.get("xmc.service.support")) {
                                    if (SysAbilityManager.getInstance().getDevCloudStorageState(mapResult) == 1) {
                                        intent = new Intent(getActivity(), CloudPlayBackActivity.class);
                                    } else {
                                        intent = new Intent(getActivity(), CloudWebActivity.class);
                                    }
                                } else {
                                    intent = new Intent(getActivity(), CloudWebActivity.class);
                                }
                            } else {
                                intent = new Intent(getActivity(), CloudWebActivity.class);
                            }
                        }
                        // 销毁时是否需要判断永远在线设备休眠的标志
                        intent.putExtra("is_activity_destroy_sleep_dev", true);
                        intent.putExtra("cloudType", state);
                        intent.putExtra("devId", devId);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Logs in before the panoramic PTZ page. If timing sleep or one-key mask is supported, that
     * config is fetched first (timing sleep is preferred when both are supported), and a sleeping
     * or masked device gets the not-preview page instead. A failed login, or a failed config
     * fetch, opens nothing.
     */
    private void turnToPanoramicPTZ(final String devId, final int devType) {
        CheckDevLoginManager loginManager = new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
            @Override
            public Context getContext() {
                return mActivity;
            }

            @Override
            public void showWaiting(boolean isShow) {
                if (isShow){
                    LoadingDialog.getInstance(mActivity).show();
                }else {
                    LoadingDialog.getInstance(mActivity).dismiss();
                }
            }

            @Override
            public void onDevLoginResult(String devId, boolean bSuccess, int pwdType) {
                if (bSuccess) {
                    if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportTimingSleep") == 1 || FunSDK.GetDevAbility(devId, "OtherFunction/SupportOneKeyMaskVideo") == 1) {
                        // The manager is keyed by the activity class name; onPause removes that
                        // listener with the same key.
                        mConfigManager = ConfigManager.getInstance(mActivity, mActivity.getClass().getName(), devId, new OnConfigViewListener() {
                            @Override
                            public void onSuccess(String configKey, int sequence) {
                                // Only the answer to sequence 0, the one requested below, is used.
                                // The not-preview page receives four-slot arrays with only slot 0
                                // filled.
                                if (sequence == 0) {
                                    if (StringUtils.contrast(configKey, "General.TimingSleep")) {
                                        TimingSleepBean bean = (TimingSleepBean) mConfigManager.getConfig(configKey);
                                        if (bean != null) {
                                            if (bean.isInSleeping()) {
                                                String[] devIds = new String[4];
                                                int[] devTypes = new int[4];
                                                devIds[0] = devId;
                                                devTypes[0] = devType;
                                                Intent intent = new Intent(getActivity(), NotPreviewActivity.class);
                                                intent.putExtra("devIds", devIds);
                                                intent.putExtra("devTypes", devTypes);
                                                intent.putExtra("devId", devId);
                                                startActivity(intent);
                                            } else {
                                                startActivity(new Intent(getActivity(), PanoramicPTZActivity.class));
                                            }
                                        }
                                    } else if (StringUtils.contrast(configKey, "General.OneKeyMaskVideo")) {
                                        OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) mConfigManager.getConfig(configKey);
                                        if (bean != null) {
                                            if (bean.isEnable()) {
                                                String[] devIds = new String[4];
                                                int[] devTypes = new int[4];
                                                devIds[0] = devId;
                                                devTypes[0] = devType;
                                                Intent intent = new Intent(getActivity(), NotPreviewActivity.class);
                                                intent.putExtra("devIds", devIds);
                                                intent.putExtra("devTypes", devTypes);
                                                intent.putExtra("devId", devId);
                                                startActivity(intent);
                                            } else {
                                                startActivity(new Intent(getActivity(), PanoramicPTZActivity.class));
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String configKey, int sequence) {
                            }
                        });
                        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportTimingSleep") == 1) {
                            mConfigManager.updateConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
                        } else {
                            mConfigManager.updateConfig("General.OneKeyMaskVideo", 0, OPOneKeyMaskVideoBean.class, true);
                        }
                    } else {
                        startActivity(new Intent(getActivity(), PanoramicPTZActivity.class));
                    }
                }
            }
        });
        loginManager.checkDevLogin(devId, true);
    }

    /**
     * 处理分享设备的接受状态，返回是否允许操作
     * @param position
     * @return
     */
    private boolean dealWithEnableOperating(int position) {
        // State 0 shows a dialog with reject first and accept second. The outcome returns through
        // onUpdate id 5, and false is returned so that the caller stops. State 2 shows a blocking
        // notice and also returns false. Every other state lets the caller go on.
        if (mDevManager.getShareState(position) == 0) {// 如果需要操作是否接受设备
            XMPromptDlg.onShow(getContext(),
                    String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), mDevManager.getOtherAccount(position)),
                    FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            APP.ShowWait();
                            mDevManager.rejectShare(position);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            APP.ShowWait();
                            mDevManager.accpetShare(position);
                        }
                    });
            return false;
        } else if (mDevManager.getShareState(position) == 2) {// 拒绝分享状态
            XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Dev_Share_Reject_Can_Not_Access"), null);
            return false;
        }
        return true;
    }

    private void turnToCloudServer(String mCurDevId) {
        Intent intent = new Intent(getActivity(), CloudServerActivity.class);
        intent.putExtra("devId", mCurDevId);
        startActivity(intent);
    }

    /**
     * Maps pwdType 1 and 2 to different prompt texts; any other value leaves the text empty. When
     * the user completes the password dialog, its callback tries to wake the same device and
     * position again.
     */
    private void passError(int pwdType, String devId, int position, Message msg) {
        String errorTips = "";
        switch (pwdType) {
            case 1:
                errorTips = FunSDK.TS("TR_Dlg_User_Exit_Title");
                break;
            case 2:
                errorTips = FunSDK.TS("input_device_psd");
                break;
        }

        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.getInstance().getDBDeviceInfo(devId),
                msg.what, errorTips, pwdType, true,
                result -> weakUp(devId, position),
                false);
    }

    /**
     * Wakes an IDR device through the presenter. The error codes -11301 and -11318 ask for the
     * password prompt of type 2, and -11302 for type 1; other errors only refresh. Every error
     * refreshes both adapters and the device state before the base handling runs.
     */
    private void weakUp(String id, final int position) {
        mIDRDevListPresenter.weakUp(id, new IDRDevListPresenter.WeakUpCallBack(getActivity().getApplicationContext()) {
            @Override
            public void onError(Message msg, MsgContent ex) {
                WeakUp weakUp = (WeakUp) msg.obj;
                if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                    passError(2, weakUp.getSN(), position, msg);
                } else if (msg.arg1 == -11302) {
                    passError(1, weakUp.getSN(), position, msg);
                }
                mDevAdapter.refreshIDRItem(weakUp.getSN());
                mSimpleDevAdapter.refreshIDRItem(weakUp.getSN());
                mDevManager.refreshState(weakUp.getSN());
                super.onError(msg, ex);
            }

            @Override
            public void onFail(int errorCode) {
                super.onFail(errorCode);
            }

            // On success the row is refreshed, and the device is preloaded again unless it is
            // already playing. The preview then opens only if the position still resolves to a
            // device, so a list that changed in the meantime can skip it.
            @Override
            public void onSuccess(WeakUp response) {
                // 这里需要刷新一下列表
                mDevAdapter.refreshIDRItem(response.getSN());
                mSimpleDevAdapter.refreshIDRItem(response.getSN());
                // 未在播放时重新预加载
                if (!IdrDefine.playDevicesContains(response.getSN())) {
                    mIDRDevListPresenter.preload(response.getSN());
                }

                final SDBDeviceInfo deviceInfo = mDevManager.getDevInfo(position);
                if (deviceInfo == null) {
                    return;
                }

                // 唤醒成功 开启监控
                dealWithMoreChnPlay(deviceInfo, position);
                super.onSuccess(response);
            }
        });
    }

    /**
     * The click count is keyed by the row view's hash code plus the position; any count above 1 is
     * treated as a repeat tap and ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // 防止重复点击
        if (MoreClickManager.getInstance().addClick(getActivity(), view.hashCode()+"_"+i) > 1) {
            return;
        }
        dealWithItemClick(i);
    }

    /**
     * Opens the preview for a tapped row once the share gate and the online check pass. IDR
     * devices are skipped when login type is 3; otherwise a power value of 0 to 2 shows a
     * low-battery toast, and the presenter's state decides what happens next.
     */
    private void dealWithItemClick(int position) {
        if (!dealWithEnableOperating(position)) {
            return;
        }
        SDBDeviceInfo lastDev = mDevManager.getDevInfo(position);
        if (lastDev == null) {
            return;
        }
        final String devId = G.ToString(lastDev.st_0_Devmac);
        if (!lastDev.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if ((IdrDefine.isIDR(lastDev.st_7_nType)) && DataCenter.getInstance().getLoginSType(getContext()) != 3) {
            int power = IdrDefine.getPower(getContext(), devId);
            if (power >= 0 && power <= 2) {
                Toast.makeText(getContext(), FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
            }
            int state = mIDRDevListPresenter.getIDRState(devId);
            switch (state) {
                // State 10000 does nothing. State 10002 starts a wake-up and plays the wake
                // animation in both lists. State 10004 shows a try-later toast. Any other state
                // falls through to the preview.
                case 10000:
                    return;
                case 10002:
                    weakUp(G.ToString(lastDev.st_0_Devmac), position);
                    mSimpleDevAdapter.idrWeakAnim(position);
                    mDevAdapter.idrWeakAnim(position);
                    return;
                // State 10003 previews at once when the device is already woken. Otherwise it asks
                // the server; a response of Integer 1 opens the preview, and any other response or
                // any error tries cloud video instead.
                case 10003:
                    if (IDRModel.isWeak(devId)) {
                        // 已经被唤醒 开始预览
                        break;
                    }
                    if (IDRModel.isUnWeakUp(devId)) {
                        // 这个设备没有被唤醒 去获取一次服务器状态
                        mIDRDevListPresenter.getDevStateFromServer(devId, new CallBack() {
                            @Override
                            public void onStartWakeUp() {
                                LoadingDialog.getInstance(getActivity()).show(FunSDK.TS("Waiting2"));
                            }

                            @Override
                            public void onError(Message msg, MsgContent ex) {
                                openCloudVideo(devId);
                                showWaiting(false);
                            }

                            @Override
                            public void onFail(int errorCode) {
                                // 获取状态失败 尝试打开云视频
                                openCloudVideo(devId);
                                showWaiting(false);
                            }

                            @Override
                            public void onSuccess(Object response) {
                                showWaiting(false);
                                if (response instanceof Integer) {
                                    int value = (int) response;
                                    if (value == 1) {
                                        // 唤醒成功 开启监控
                                        dealWithMoreChnPlay(lastDev, position);
                                    } else {
                                        openCloudVideo(devId);
                                    }
                                } else {
                                    openCloudVideo(devId);
                                }
                            }
                        });
                        return;
                    }
                    break;
                case 10004:
                    Toast.makeText(getContext(), FunSDK.TS("Wake_Up_Later"), Toast.LENGTH_SHORT).show();
                    return;
                default:
                    break;
            }
        }
        dealWithMoreChnPlay(lastDev, position);
    }

    /**
     * Fills up to 4 preview slots: the tapped device first, then later devices that are online,
     * not IDR, not shared, single-channel and monitorable. Example: tapping position 2 when 3 is
     * offline, 4, 5 and 7 qualify and 6 is an NVR gives slots 2, 4, 5, 7. Slots left unused stay
     * null or 0.
     */
    private void dealWithMoreChnPlay(SDBDeviceInfo devInfo, int position) {
        DataCenter.getInstance().setCurDevType(devInfo.st_7_nType);
        String[] devIds = new String[4];
        int[] devTypes = new int[4];
        devIds[0] = G.ToString(devInfo.st_0_Devmac);
        devTypes[0] = devInfo.st_7_nType;
        // 依次加入后续可预览的单通道设备，最多4个
        int count = 1;
        for (int i = position + 1; i < mDevManager.getDevList().size() && count < 4; i++) {
            SDBDeviceInfo nextDev = mDevManager.getDevList().get(i);
            if (nextDev != null && nextDev.isOnline && !IdrDefine.isIDR(nextDev.st_7_nType) && !nextDev.isSharedDev()
                    && !Define.isNVR(nextDev.st_7_nType) && !Define.isMultiChn(mActivity, nextDev.getSN())
                    && SysAbilityManager.getInstance().isCanMonitor(nextDev.getSN())) {
                devIds[count] = G.ToString(nextDev.st_0_Devmac);
                devTypes[count] = nextDev.st_7_nType;
                count++;
            }
        }
        // Only a non-IDR, non-shared first device opens without review handles. Otherwise the
        // presenter's preload handle for slot 0 is passed in the first of four handle slots.
        if (!IdrDefine.isIDR(devTypes[0]) && !devInfo.isSharedDev()) {
            openChannel(devIds, devTypes, devInfo, null, -1);
        } else {
            openChannel(devIds, devTypes, devInfo, new int[]{mIDRDevListPresenter.getPreloadReviewHandle(devIds[0]), 0, 0, 0}, -1);
        }
    }

    /**
     * Opens the preview screen, and may call itself again once the data it needs exists. A type 0
     * device with no cached "device_chn_count" + id value (0 or below) logs in first and then
     * calls again only on success. For NVR, type 0 or multi-channel devices: an unknown
     * channel count (0 or below) logs in and calls again only on success. A count above 1 whose
     * array length differs rebuilds the arrays as count copies of the first device and calls
     * again. Example: an 8-channel NVR arriving with 4-slot arrays is re-entered with 8 copies of
     * its serial, then gets devChnIds 0..7. This rebuild drops any other devices that
     * dealWithMoreChnPlay queued after it. reviewHandles may be null.
     */
    private void openChannel(final String[] devIds,
                             final int[] devTypes,
                             final SDBDeviceInfo devInfo,
                             final int[] reviewHandles,
                             final int chnId) {
        // The cached channel count is read from preferences under "device_chn_count" plus the
        // serial, with 0 as the default.
        int state = SPUtil.getInstance(mActivity).getSettingParam("device_chn_count" + devIds[0], 0);
        if (devInfo.st_7_nType == 0 && state <= 0) {
            CheckDevLoginManager loginManager = new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
                @Override
                public Context getContext() {
                    return DeviceFragment.this.getActivity();
                }

                @Override
                public void showWaiting(boolean isShow) {
                    if (isShow){
                        LoadingDialog.getInstance(getActivity()).show();
                    }else {
                        LoadingDialog.getInstance(getActivity()).dismiss();
                    }
                }

                @Override
                public void onDevLoginResult(String devId, boolean bSuccess, int pwdType) {
                    if (bSuccess) {
                        openChannel(devIds, devTypes, devInfo, reviewHandles, chnId);
                    }
                }
            });
            loginManager.checkDevLogin(devIds[0], true);
            // The fragment's own waiting dialog is shown as well as the login manager's; the
            // process continues in the login callback.
            showWaiting(true);
            return;
        }
        // These arrays are sized to the incoming devIds. They are filled only in the multi-channel
        // case below and otherwise stay all zero.
        final int[] devChnIds = new int[devIds.length];
        final int[] devChnStates = new int[devIds.length];
        if (Define.isNVR(devTypes[0]) || devTypes[0] == 0 || Define.isMultiChn(mActivity, devIds[0])) {
            if (devInfo.getChnCount() <= 0) { // 通道数未知，先登录设备获取
                CheckDevLoginManager loginManager = new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
                    @Override
                    public Context getContext() {
                        return mActivity;
                    }

                    @Override
                    public void showWaiting(boolean isShow) {
                        if (isShow){
                            LoadingDialog.getInstance(getActivity()).show();
                        }else {
                            LoadingDialog.getInstance(getActivity()).dismiss();
                        }
                    }

                    @Override
                    public void onDevLoginResult(String devId, boolean bSuccess, int pwdType) {
                        if (bSuccess) {
                            // The list is rebound before the second call, after the login has
                            // brought back the channel count.
                            updateListView();
                            openChannel(devIds, devTypes, devInfo, reviewHandles, chnId);
                        }
                    }
                });
                loginManager.checkDevLogin(devIds[0], true);
                return;
            } else if (devInfo.getChnCount() > 1) {
                if (devIds.length != devInfo.getChnCount()) {    // 按通道数重新构造设备列表
                    String[] devIdList = new String[devInfo.getChnCount()];
                    int[] devTypeList = new int[devInfo.getChnCount()];
                    Arrays.fill(devIdList, devIds[0]);
                    Arrays.fill(devTypeList, devTypes[0]);
                    openChannel(devIdList, devTypeList, devInfo, reviewHandles, chnId);
                    return;
                }

                // Every slot is set to the same serial with channel i. A state of 0 from the
                // channel manager is replaced by the DSS state for that channel. Example: a
                // 4-channel NVR gives devChnIds 0,1,2,3.
                for (int i = 0; i < devIds.length; i++) {
                    devIds[i] = devInfo.getSN();
                    devChnIds[i] = i;
                    devChnStates[i] = mDevChannelManager.getChnState(devInfo.getSN(), i);
                    if (devChnStates[i] == 0) {
                        devChnStates[i] = mDevChannelManager.getChnDssStateToInt(devIds[i], i);
                    }
                }
            }
        }
        // The current device and channel 0 are stored before the flow-tip check, so the preview
        // screen starts from them.
        DataCenter.getInstance().setCurDevId(devIds[0]);
        DataCenter.getInstance().setCurChnId(0);
        DataCenter.getInstance().setCurrentSDBDeviceInfo(devInfo);

        TipManager.getInstance().checkAndShowFlowTip(devIds[0], getContext(), new TipManager.OnCheckResultListener() {
            @Override
            public void onCheckResult(boolean result, boolean checkDone) {
                // The screen opens only when the flow-tip check returns true. Door types get the
                // door-lock monitor (portrait or landscape). NVR and multi-channel devices with
                // more than one channel get the multi-channel monitor with the channel arrays and
                // chnId. Everything else gets the standard monitor.
                if (result){
                    Intent intent;

                    if (IdrDefine.isDoor(devTypes[0])) {
                        if(Define.isPortraitVideo(getContext(), devIds[0])){
                            intent = new Intent(mActivity, DoorLockMonitorPortraitActivity.class);
                        }else {
                            intent = new Intent(mActivity, DoorLockMonitorActivity.class);
                        }
                    } else if (Define.isNVR(devTypes[0]) || Define.isMultiChn(mActivity, devIds[0])) {
                        if (devInfo.getChnCount() > 1) {
                            intent = new Intent(mActivity, WbsMonitorActivity.class);
                            intent.putExtra("devChnIds", devChnIds);
                            intent.putExtra("devChnStates", devChnStates);
                            intent.putExtra("chnId", chnId);
                        } else {
                            intent = new Intent(mActivity, MonitorActivity.class);
                        }
                    } else {
                        intent = new Intent(mActivity, MonitorActivity.class);
                    }
                    intent.putExtra("devIds", devIds);
                    intent.putExtra("devTypes", devTypes);
                    intent.putExtra("reviewHandles", reviewHandles);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Falls back to cloud video only when a "device_software" entry is cached for the device and
     * the account is its master account; otherwise it shows the cannot-wake toast. The cloud-video
     * ability must also be reported true before the latest cloud video is searched.
     */
    private void openCloudVideo(final String devId) {
        if (SPUtil.getInstance(getActivity()).getSettingParam("device_software" + devId, null) == null || !ContactsRepository.isMasterAccount(getActivity(), devId))
            Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        else {
            SysAbilityManager.getInstance().isSupport(getContext(), devId, "xmc.css.vid.support", false, new OnSysAbilityResultLisener<Boolean>() {
                @Override
                public void onSupportResult(Boolean result) {
                    if (result != null && result) {
                        Toast.makeText(getContext(), FunSDK.TS("Turn_To_Cloud_Video_Tip"), Toast.LENGTH_LONG).show();
                        DataCenter.getInstance().setCurDevId(devId);
                        mDevManager.searchLastCloudVideo(devId);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Orders devices with a saved rank before devices without one, and saved ranks in ascending
     * order. Unranked devices are ordered online before offline, then by serial string. Example:
     * saved order [B, A], with C online and D offline and both unranked, gives B, A, C, D.
     */
    private class DeviceComparator implements Comparator<Object> {
        @Override
        public int compare(Object obj1, Object obj2) {
            SDBDeviceInfo dev1 = ((SDBDeviceInfo) obj1);
            SDBDeviceInfo dev2 = (SDBDeviceInfo) obj2;
            int order1 = getSortOrderNum(dev1);
            int order2 = getSortOrderNum(dev2);
            if (order1 < 0 && order2 < 0) {
                if (dev1.isOnline == true && dev2.isOnline != true) {
                    return -1;
                } else if (dev1.isOnline != true && dev2.isOnline == true) {
                    return 1;
                }
                return G.ToString(dev1.st_0_Devmac).compareTo(G.ToString(dev2.st_0_Devmac));
            } else if (order1 >= 0 && order2 < 0) {
                return -1;
            } else if (order1 < 0 && order2 >= 0) {
                return 1;
            } else {
                if (order1 < order2) {
                    return -1;
                } else if (order1 > order2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Sorts a copy of the list, stores it in DataCenter as the new list, and then reloads the
     * manager from local storage, so the adapters see the new order on their next rebind. Any
     * exception is printed and the old order is kept.
     */
    @Override
    public void sortDeviceList() {
        try {
            List<SDBDeviceInfo> localList = new ArrayList<>();
            localList.addAll(mDevManager.getDevList());
            Collections.sort(localList, new DeviceComparator());
            DataCenter.getInstance().setDevList(localList);
            // 从配置信息更新数据
            mDevManager.updateDevListFromLocal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResetRefreshLayout(boolean isReset) {

    }

    /**
     * These callbacks from the function dialog map to onFunClick codes with channel 0: share 0,
     * messages 2, settings 3, delete 12, push switch 6, cloud 4, transfer 9.
     */
    @Override
    public void shareWithFamily(int position) {
        onFunClick(0, position, 0);
    }

    @Override
    public void notifactionMessage(int position) {
        onFunClick(2, position, 0);
    }

    @Override
    public void set(int position) {
        onFunClick(3, position, 0);
    }

    @Override
    public void delete(int position) {
        onFunClick(12, position, 0);
    }

    @Override
    public void lookHome(int position) {
        onFunClick(6, position, 0);
    }

    @Override
    public void cloud(int position) {
        onFunClick(4, position, 0);
    }

    @Override
    public void businessTransfer(int position) {
        onFunClick(9, position, 0);
    }

    /**
     * An account login opens the permission page in mode 1, and the QR code is shown later through
     * shareDevSetPermission. Other logins show the QR dialog at once with empty permissions.
     */
    @Override
    public void showQrCode(int position) {
        final SDBDeviceInfo devInfo = mDevManager.getDevInfo(position);
        if (devInfo == null) {
            return;
        }
        if (DataCenter.getInstance().isLoginByAccount(getContext())) {
            ShareDevSetPermissionActivity.actionStart(getContext(), devInfo.getSN(), "DP_PTZ,DP_Intercom,DP_LocalStorage", 1);
        } else {
            DevQrCodeDlg qrCodeDlg = new DevQrCodeDlg();
            qrCodeDlg.setDevId(devInfo.getSN());
            qrCodeDlg.setPermissions("");
            qrCodeDlg.show(getActivity().getSupportFragmentManager(), "DevQrCodeDlg");
        }
    }

    /**
     * Returns the device's index in the saved order, or -1 when it is not listed or no order was
     * loaded.
     */
    private int getSortOrderNum(SDBDeviceInfo devInfo) {
        int result = -1;
        if (mDevIdList != null) {
            result = mDevIdList.indexOf(G.ToString(devInfo.st_0_Devmac));
        }
        return result;
    }

    /**
     * Both adapters get the new push state so that the two views agree.
     */
    @Override
    public void onDevAlarmState(String devId, boolean isAlarmState) {
        mDevAdapter.updateDevAlarmState(devId, isAlarmState);
        mSimpleDevAdapter.updateDevAlarmState(devId, isAlarmState);
    }

    @Override
    public void onDevAlarmFailed(String devId) {
        Toast.makeText(getActivity(), FunSDK.TS("TR_Operating_Failed"), Toast.LENGTH_LONG).show();
    }

    /**
     * Shared by onUpdate id 2, the IDR callbacks and openChannel to show or hide the single
     * loading dialog.
     */
    @Override
    public void showWaiting(boolean waiting) {
        if (waiting){
            LoadingDialog.getInstance(mActivity).show();
        }else {
            LoadingDialog.getInstance(mActivity).dismiss();
        }
    }

    /**
     * Rebuilds the saved order from the manager's current list and writes it to the cache file. An
     * empty device list saves an empty order, so every device becomes unranked in
     * DeviceComparator.
     */
    public void saveSortInfo() {
        mCacheSortFileName = CacheConfigUtil.getSortCacheFileName(getContext());
        if (mDevIdList == null) {
            mDevIdList = new ArrayList<String>();
        }
        mDevIdList.clear();
        List<SDBDeviceInfo> devList = mDevManager.getDevList();
        for (SDBDeviceInfo devInfo : devList) {
            mDevIdList.add(G.ToString(devInfo.st_0_Devmac));
        }
        CacheUtil.saveObjectToFile(getContext(), (Serializable) mDevIdList, mCacheSortFileName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration here is paired with the unregister call in onDestroyView, so events arrive
        // only while the view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Reports state 0 while the IDR presenter does not exist yet.
     */
    private DeviceListAdapter.IDRListener mIDRListener = new DeviceListAdapter.IDRListener() {
        @Override
        public int getState(String id) {
            return mIDRDevListPresenter == null ? 0 : mIDRDevListPresenter.getIDRState(id);
        }
    };

    /**
     * Unregisters from EventBus, releases the IDR presenter and detaches the full adapter from
     * channel updates, reversing the setup done in onViewCreated and initData.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        mIDRDevListPresenter.destroy();
        if(mDevChannelManager != null){
            mDevChannelManager.removeOnChannelListener(mDevAdapter);
        }
    }

    /**
     * 下拉刷新监听器
     */
    private MyListView.IXListViewListener mPullDownRefresh = new MyListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            LoadingDialog.getInstance(getActivity()).show(FunSDK.TS("Get_Device_Status"));
            mDevManager.refreshList();
            mLvDev.stopRefresh();
            mSimpleDeviceList.stopRefresh();
        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * The new state is passed to the presenter first, so the rows redrawn next read the updated
     * state.
     */
    @Override
    public void idrStateChange(String id, int state) {
        mIDRDevListPresenter.refreshFromServerState(id, state);
        mDevAdapter.refreshIDRItem(id);
        mSimpleDevAdapter.refreshIDRItem(id);
    }

    /**
     * 延时刷新一次设备状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverIDRSleep(IDRStateResult result) {

        mDevAdapter.refreshIDRItem(result.getSN());
        mSimpleDevAdapter.refreshIDRItem(result.getSN());
        final String sn = result.getSN();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mDevManager.refreshState(sn);
            }
        }, result.getDelayUpdateDevStateTimes());
    }

    /**
     * 收到呼叫时停止预加载
     */
    @Subscribe
    public void receiverIDRCall(IDRReceiverCall call) {
        if (mIDRDevListPresenter == null) {
            return;
        }
        mIDRDevListPresenter.stopPreload(call.getSN());
    }

    /**
     * Runs on the main thread. locateDevice also receives every MessageEvent and handles id 1,
     * while this method handles the add, remove, refresh and update ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

        if (messageEvent == null) {
            return;
        }

        switch (messageEvent.getMessageId()) {
            // Id 5 registers a new IDR device and refreshes it, announces ADD_DEV on EventBus and
            // syncs an "add" through AlexaBindHelper; the sync result is ignored.
            case 5:
                if (IdrDefine.isIDR(messageEvent.getDevType())) {
                    mIDRDevListPresenter.addIDR(messageEvent.getDevId());
                    mDevManager.refreshState(messageEvent.getDevId());
                }
                //通知EventBus发送设备状态更新
                EventBus.getDefault().post(new EventBusPushInfo(messageEvent.getDevId(), EventBusPushInfo.PUSH_OPERATION.ADD_DEV, null));
                // 同步Alexa设备信息
                AlexaBindHelper.syncDevList(messageEvent.getDevId(), "add", getContext(), userId, new AlexaBindHelper.SyncListener() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
                break;
            // Ids 6 and 12 take a removed IDR device out of the presenter, announce REMOVE_DEV and
            // sync a "delete".
            case 6:
            case 12:
                if (IdrDefine.isIDR(messageEvent.getDevType())) {
                    mIDRDevListPresenter.delIDR(messageEvent.getDevId());
                }
                //通知EventBus发送设备状态更新
                EventBus.getDefault().post(new EventBusPushInfo(messageEvent.getDevId(), EventBusPushInfo.PUSH_OPERATION.REMOVE_DEV, null));
                // 同步Alexa设备信息
                AlexaBindHelper.syncDevList(messageEvent.getDevId(), "delete", getContext(), userId, new AlexaBindHelper.SyncListener() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
                break;
            case 7:
                mDevManager.refreshState(messageEvent.getDevId());
                break;
            // Id 8 only registers and refreshes IDR devices; other types are ignored.
            case 8:
                if (IdrDefine.isIDR(messageEvent.getDevType())) {
                    mIDRDevListPresenter.addIDR(messageEvent.getDevId());
                    mDevManager.refreshState(messageEvent.getDevId());
                }
                break;
            // Id 10 reloads the whole list and then announces ADD_DEV.
            case 10:
                //刷新设备列表
                mDevManager.refreshList();
                //通知EventBus发送设备状态更新
                EventBus.getDefault().post(new EventBusPushInfo(messageEvent.getDevId(), EventBusPushInfo.PUSH_OPERATION.ADD_DEV, null));
                break;
            case 11:
                if (IdrDefine.isIDR(messageEvent.getDevType())) {
                    mIDRDevListPresenter.addIDR(messageEvent.getDevId());
                }
                //通知EventBus发送设备状态更新
                EventBus.getDefault().post(new EventBusPushInfo(messageEvent.getDevId(), EventBusPushInfo.PUSH_OPERATION.ADD_DEV, null));
                break;
            case 2:
                // 同步Alexa设备信息
                AlexaBindHelper.syncDevList(messageEvent.getDevId(), "update", getContext(), userId, new AlexaBindHelper.SyncListener() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
                break;
        }
    }

    /**
     * Share type 1 shows a loading dialog, then 150 ms later closes it and opens the QR dialog
     * with the chosen permissions. Type 2 opens the user query page with the same values. Other
     * types are ignored.
     */
    @Subscribe
    public void shareDevSetPermission(ShareDevPermission shareDevPermission) {
        if (shareDevPermission == null) {
            return;
        }
        switch (shareDevPermission.getShareType()) {
            case 1:// 展示二维码
                LoadingDialog.getInstance(getActivity()).show();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(getActivity()).dismiss();
                        DevQrCodeDlg qrCodeDlg = new DevQrCodeDlg();
                        qrCodeDlg.setDevId(shareDevPermission.getDevId());
                        qrCodeDlg.setPermissions(shareDevPermission.getPermission());
                        qrCodeDlg.show(getActivity().getSupportFragmentManager(), "DevQrCodeDlg");
                    }
                }, 150);

                break;
            case 2:
                // 进入用户查询页面
                Intent intent = new Intent(getActivity(), UserQueryActivity.class);
                intent.putExtra("devId", shareDevPermission.getDevId());
                intent.putExtra("permissions", shareDevPermission.getPermission());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the config listener registered in turnToPanoramicPTZ under the same
        // activity-class key.
        if (mConfigManager != null) {
            mConfigManager.removeListener(mActivity.getClass().getName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the delete tip and stops channel updates for NVR and multi-channel devices.
        // onResume starts them again through updateListView and updateChnState.
        mDeleteDevTip.setVisibility(View.GONE);
        if (mDevChannelManager != null) {
            List<SDBDeviceInfo> list = mDevManager.getDevList();
            for (SDBDeviceInfo info : list) {
                if (info == null)
                    continue;
                if (Define.isNVR(info.st_7_nType) || Define.isMultiChn(mActivity, info.getSN())) {
                    mDevChannelManager.stopReceiveFromServer(info.getSN());
                }
            }
        }
    }

    /**
     * Releases the manager and the full adapter, each only if it was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDevManager != null)
            mDevManager.onDestroy();
        if (mDevAdapter != null)
            mDevAdapter.destroy();
    }

    /**
     * 设备定位
     */
    @Subscribe
    public void locateDevice(MessageEvent messageEvent) {
        if (messageEvent == null || mDevManager == null) {
            return;
        }

        // 设备定位
        if (messageEvent.getMessageId() == 1) {
            String locationDeviceId = messageEvent.getDevId();
            int position = -1;
            for (int i = 0; i < mDevManager.getDevList().size(); i++) {
                if (mDevManager.getDevList().get(i) != null
                        && locationDeviceId.equals(G.ToString(mDevManager.getDevList().get(i).st_0_Devmac))) {
                    position = i;
                    break;
                }
            }
            mShowPosition = position;

        }
    }

    /**
     * Scrolls the active view to the stored position plus 1 and marks that row in its adapter.
     * Example: mShowPosition 3 scrolls to list position 4. The value is then reset so that the
     * scroll happens only once.
     */
    private void scrollListView() {
        if (mShowPosition >= 0) {
            if (mIsSimpleViewMode) {
                mSimpleDevAdapter.setLocation(mShowPosition);
                mSimpleDeviceList.smoothScrollToPositionFromTop(mShowPosition + 1, 200);
                mSimpleDeviceList.setSelection(mShowPosition + 1);
            } else {
                mDevAdapter.setLocation(mShowPosition);
                mLvDev.smoothScrollToPositionFromTop(mShowPosition + 1, 200);
                mLvDev.setSelection(mShowPosition + 1);
            }
            mShowPosition = -1;
        }
    }

    /**
     * Returns true so that the long press is consumed and no click follows; it is set only on the
     * full list.
     */
    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            showMoreFunction(position);
            return true;
        }
    };

    /**
     * Opens the function dialog for a row. It is ignored while either list is refreshing, and
     * shared devices go straight to the delete confirmation. After the share gate and the flow-tip
     * check, the dialog opens only if sort mode is off and it is not already showing. The share
     * entry appears only for share state -1.
     */
    private void showMoreFunction(final int position) {
        if (mLvDev.isRefresh() || mSimpleDeviceList.isRefresh()) {
            return;
        }

        final SDBDeviceInfo sdbDevInfo = mDevManager.getDevInfo(position);
        if (sdbDevInfo == null) {
            return;
        }
        if (sdbDevInfo.isSharedDev()) {
            onFunClick(12, position, 0);
            return;
        }
        final String devId = G.ToString(sdbDevInfo.st_0_Devmac);
        if (!dealWithEnableOperating(position)) {
            return;
        }

        TipManager.getInstance().checkAndShowFlowTip(devId, getContext(), new TipManager.OnCheckResultListener() {
            @Override
            public void onCheckResult(boolean result, boolean checkDone) {
                if (!mIsDragEnable && !mListFunctionDialog.isAdded()) {
                    int devType = sdbDevInfo.st_7_nType;
                    mListFunctionDialog.setDevId(devId);
                    mListFunctionDialog.showDeleteOnly(false);
                    mListFunctionDialog.setAlarmState(mDevAlarmManager.isAlarmPushOk(devId));
                    mListFunctionDialog.show(getActivity().getSupportFragmentManager(), "mListFunctionDialog");
                    mListFunctionDialog.setShowAlarmState(IdrDefine.isIDR(devType) ? false : true);
                    mListFunctionDialog.initCloudState(getActivity(), devId);
                    mListFunctionDialog.setPosition(position);
                    mListFunctionDialog.setShareShow(mDevManager.getShareState(position) == -1);

                    mListFunctionDialog.setIsEnableOperating(result, checkDone);
                }
            }
        });
    }
}
