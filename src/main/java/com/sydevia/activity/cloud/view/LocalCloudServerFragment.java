/*
 * Android fragment that lists the user's devices that support cloud service and routes each device
 * to its cloud, cellular-data, storage, coupon or cloud-video pages. MyOnCreate inflates the
 * layout and then runs initView, initListener and initData in that order, so views exist before
 * listeners and presenters touch them. LocalCloudServerPresenter loads the device list and reports
 * back through onUpdateSupportCloudDevListResult and onShowAd, which post to the main thread to
 * fill the adapter, toggle the empty-state view and show the ad banner. CloudServerPresenter only
 * supplies the coupon-icon state, and EventBus messages 5 and 6 trigger a list reload until
 * onDestroy unregisters.
 */
package com.sydevia.activity.cloud.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.MoreClickManager;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.cloud.adapter.LocalCloudServerAdapter;
import com.sydevia.activity.cloud.contract.CloudServerContract;
import com.sydevia.activity.cloud.contract.LocalCloudServerContract;
import com.sydevia.activity.cloud.presenter.CloudServerPresenter;
import com.sydevia.activity.cloud.presenter.LocalCloudServerPresenter;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.welcome.view.AdvertisementActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.popup.FragmentDeviceChoicePopup;
import com.sydevia.utils.Define;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地云服务页面
 */
public class LocalCloudServerFragment extends BaseFragment implements LocalCloudServerContract.ILocalCloudServerView, CheckDevLoginManager.CheckDevLoginListener, CloudServerContract.ICloudServerView, FragmentDeviceChoicePopup.OnDevItemClickListener {

    /**
     * Created in initData, so it is null until MyOnCreate has run; the ad fallback and onResume
     * read it.
     */
    private LocalCloudServerAdapter adapter;
    /**
     * Results of its login check return through onDevLoginResult.
     */
    private CheckDevLoginManager checkDevLoginManager;
    /**
     * Here it is only used to ask whether coupons exist; the answer arrives in
     * onGetCouponsStateResult.
     */
    private CloudServerPresenter cloudServerPresenter;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the three init steps must keep this order
        // because initListener and initData both use the views found by initView.
        mLayout = inflater.inflate(R.layout.fragment_cloud_server, null);

        initView();
        initListener();
        initData();

        return mLayout;
    }

    private RecyclerView rvCloudDevList;
    private ImageView ivCloudAd;
    private RelativeLayout rlCloudAd;
    private ImageView ivCloseCloudAd;
    private ViewGroup viewNoDevice;

    private ImageView ivShowCoupons;

    private LocalCloudServerPresenter presenter;

    /**
     * Selections made in this popup come back through onDevItemClick.
     */
    private FragmentDeviceChoicePopup fragmentDeviceChoicePopup; // 设备选择弹窗

    private void initView() {
        rvCloudDevList = mLayout.findViewById(R.id.rv_cloud_dev_list);
        ivCloudAd = mLayout.findViewById(R.id.iv_cloud_ad_show);
        rlCloudAd = mLayout.findViewById(R.id.rl_cloud_ad_show);
        ivCloseCloudAd = mLayout.findViewById(R.id.iv_close_cloud_ad);
        viewNoDevice = mLayout.findViewById(R.id.view_no_device);
        ivShowCoupons = mLayout.findViewById(R.id.iv_coupons_show);

        rvCloudDevList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The fragment registers itself as the item listener, so a picked device ends in
        // onDevItemClick.
        fragmentDeviceChoicePopup = new FragmentDeviceChoicePopup(getActivity());
        fragmentDeviceChoicePopup.setOnDevItemClickListener(this);
    }

    private void initListener() {
        rlCloudAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count above 1 from the click manager means a repeated tap on the same view,
                // which is ignored.
                if (MoreClickManager.getInstance().addClick(getActivity(), v.hashCode()) > 1)
                    return;

                // Building a URL parses the address; a null or malformed address throws, which
                // sends control to the fallback in the catch block.
                String adUrl = presenter.getAdUrl();
                try {
                    URL url = new URL(adUrl);
                    Intent intent = new Intent(getContext(), AdvertisementActivity.class);
                    intent.putExtra("adUrl", url.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback opens the cloud page of the first listed device; with an empty
                    // list this returns null and nothing happens.
                    SysDevAbilityInfoBean devInfo = adapter.getItemData(0);
                    if (devInfo != null)
                        turnToCloudWebview(devInfo.getDevId());
                }
            }
        });

        ivCloseCloudAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the banner locally and telling the presenter not to show it again are
                // separate steps; the presenter call is what persists the choice.
                rlCloudAd.setVisibility(View.GONE);
                presenter.setCloudAdNeverShow(true);
            }
        });

        ivShowCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup lists the cloud-capable devices; the chosen one is opened on its
                // coupon page.
                fragmentDeviceChoicePopup.onShowPopup(presenter.getSupportCloudSimpleDevList());
            }
        });
    }

    private void initData() {
        // The waiting dialog stays up until the list result arrives in
        // onUpdateSupportCloudDevListResult.
        showWaiting(true);

        presenter = new LocalCloudServerPresenter(this);
        // The list is requested before the adapter exists; this works because the result handler
        // posts its work to the main looper, which runs only after initData has assigned the
        // adapter.
        presenter.updateSupportCloudDevList(true);
        adapter = new LocalCloudServerAdapter(this);
        rvCloudDevList.setAdapter(adapter);

        checkDevLoginManager = new CheckDevLoginManager(this);

        cloudServerPresenter = new CloudServerPresenter(this);
        cloudServerPresenter.getCouponsState();

        // Registration lets onMessageEvent receive list-refresh messages; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onUpdateSupportCloudDevListResult(List<SysDevAbilityInfoBean> devList, boolean isNeedUpdateUI) {
        // Posting to the main looper lets a result from any thread touch views, and defers the
        // update until the current main-thread work finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list shows the no-device view, but the adapter still receives
                // that list so stale rows are replaced.
                if (devList == null || devList.isEmpty()) {
                    viewNoDevice.setVisibility(View.VISIBLE);
                } else {
                    viewNoDevice.setVisibility(View.GONE);
                }

                adapter.setData(devList, isNeedUpdateUI);
                // Closes the dialog opened by initData or onHiddenChanged.
                showWaiting(false);
            }
        });
    }

    @Override
    public void onShowAd(String devId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The banner is filled only while it is hidden, so a repeated callback does not
                // reload an ad already on screen; the tag keeps the device the ad belongs to.
                if (rlCloudAd.getVisibility() == View.GONE) {
                    rlCloudAd.setTag(devId);
                    presenter.showAdOnView(ivCloudAd, rlCloudAd, mScreenWidth, mScreenHeight);
                }
            }
        });
    }

    @Override
    public void turnToCloudWebview(String devId) {
        // An offline device known to the data center gets a confirmation prompt first; an online
        // or unknown device opens directly.
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (devInfo != null && !devInfo.isOnline) {
            XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCloudActivity(devId);
                }
            }, null);
        } else {
            openCloudActivity(devId);
        }
    }

    private void openCloudActivity(String devId) {
        // The device's ability values decide which screen opens; a null result opens nothing.
        SysAbilityManager.getInstance().isSupports(
                Objects.requireNonNull(getContext()),
                devId, false, new OnSysAbilityResultLisener<Map<String, Object>>() {
                    @Override
                    public void onSupportResult(Map<String, Object> value) {
                        if (value == null) return;

                        try {
                            Intent intent;
                            // When the channel video-enable value is a String the per-channel list
                            // screen opens with expiry, video-enable and max-channel extras;
                            // otherwise the cloud web page opens with cloudType 0.
                            if (value.containsKey("xmc.css.vid.enable.channels")
                                    && value.get("xmc.css.vid.enable.channels") instanceof String) {
                                intent = new Intent(getContext(), CloudServiceChannelListActivity.class);

                                // These casts throw if a value has another type; the catch below
                                // then swallows the error and no screen opens.
                                intent.putExtra("expiration_time", (String) value.get("xmc.css.pic.expirationtime.channels"));
                                intent.putExtra("video_enable", (String) value.get("xmc.css.vid.enable.channels"));
                                intent.putExtra("max_channel", (Integer) value.get("xmc.css.maxchannel"));
                            } else {
                                intent = new Intent(getContext(), CloudWebActivity.class);
                                intent.putExtra("cloudType", 0);
                            }

                            intent.putExtra("is_activity_destroy_sleep_dev", true);
                            intent.putExtra("devId", devId);
                            intent.putExtra("is_activity_destroy_sleep_dev", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void turnToFlowWebView(String devId) {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (devInfo != null && !devInfo.isOnline) {
            XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent5 = new Intent(getActivity(), CloudWebActivity.class);
                    intent5.putExtra("devId", devId);
                    intent5.putExtra("cloudType", 2);
                    intent5.putExtra("goodsType", "net.cellular");
                    intent5.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(intent5);
                }
            }, null);
        } else {
            Intent intent = new Intent(getActivity(), CloudWebActivity.class);
            intent.putExtra("devId", devId);
            intent.putExtra("cloudType", 2);
            intent.putExtra("goodsType", "net.cellular");
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    @Override
    public void turnToStorageWebView(String devId) {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (devInfo != null && !devInfo.isOnline) {
            XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent5 = new Intent(getActivity(), CloudWebActivity.class);
                    intent5.putExtra("devId", devId);
                    intent5.putExtra("cloudType", 1);
                    intent5.putExtra("goodsType", 1);
                    intent5.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(intent5);
                }
            }, null);
        } else {
            Intent intent = new Intent(getActivity(), CloudWebActivity.class);
            intent.putExtra("devId", devId);
            intent.putExtra("cloudType", 1);
            intent.putExtra("goodsType", 1);
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    @Override
    public void turnToCouponsWebView(String devId) {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (devInfo != null && !devInfo.isOnline) {
            XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent4 = new Intent(getActivity(), CloudWebActivity.class);
                    intent4.putExtra("devId", devId);
                    intent4.putExtra("route", "coupon");
                    intent4.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(intent4);
                }
            }, null);
        } else {
            Intent intent = new Intent(getActivity(), CloudWebActivity.class);
            intent.putExtra("devId", devId);
            intent.putExtra("route", "coupon");
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    @Override
    public void showCloudVideoCalendar(String devId) {
        // The calendar opens only when checkDevState says the first login is done; otherwise that
        // method starts the login or explains why not.
        if (checkDevState(devId)) {
            // The calendar starts at the current date for this device.
            CalendarDlg dlg = new CalendarDlg(getActivity(), Calendar.getInstance(), devId, "h264",  1, 0, false);
            dlg.setOnCalendarListener(new CalendarDlg.OnCalendarListener() {
                @Override
                public boolean onDate(int types, Date date, String devId, int chn) {
                    // The listener may be called off the main thread, so the activity launch is
                    // posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a pick of type 1 opens playback; other types do nothing.
                            if (types == 1) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);

                                Intent intent;
                                // Portrait-video devices get the portrait playback screen, all
                                // others the landscape one.
                                if (Define.isPortraitVideo(getActivity(), devId)) {
                                    intent = new Intent(getContext(), CloudPlayBackPortraitActivity.class);
                                } else {
                                    intent = new Intent(getContext(), CloudPlayBackActivity.class);
                                }

                                // Calendar.MONTH is zero-based, so a pick of 15 March sends year,
                                // month 2 and day 15.
                                intent.putExtra("year", calendar.get(Calendar.YEAR));
                                intent.putExtra("month", calendar.get(Calendar.MONTH));
                                intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));

                                intent.putExtra("devId", devId);
                                intent.putExtra("chnId", chn);

                                startActivity(intent);
                            }
                        }
                    });
                    // Returns true whether or not the pick led to playback.
                    return true;
                }
            });
            dlg.onShow();
        }
    }

    /**
     * 检测设备云服务状态前，确保首次登陆成功
     *
     * @param devId
     */
    private boolean checkDevState(String devId) {
        // Returns true only for a device past its first login. For a first-login device it returns
        // false: online ones start a login check whose success reopens the calendar via
        // onDevLoginResult, offline ones only get a toast, and a device missing from the data
        // center gets no message at all.
        if (DataCenter.getInstance().isFirstLoginDev(getContext(), devId)) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
            if (deviceInfo != null) {
                if (deviceInfo.isOnline) {
                    checkDevLoginManager.checkDevLogin(devId);
                    Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getScreenWidth() {
        return mScreenWidth;
    }

    @Override
    public int getScreenHeight() {
        return mScreenHeight;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows already held without fetching the list again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);


        // Showing the fragment again reloads the list under the waiting dialog; the null check
        // covers a change arriving before initData created the presenter.
        if (!hidden && presenter != null) {
            showWaiting(true);
            presenter.updateSupportCloudDevList(true);
        }
    }

    @Override
    public void showWaiting(boolean isShow) {
        if (isShow) {
            LoadingDialog.getInstance(getContext()).show();
        } else {
            LoadingDialog.getInstance(getContext()).dismiss();
        }
    }

    @Override
    public void onDevLoginResult(String sn, boolean isLogin, int errorId) {
        // The dialog is closed on any result, and on success the calendar request is replayed,
        // passing through checkDevState again.
        showWaiting(false);
        if (isLogin)
            showCloudVideoCalendar(sn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {
        // Message ids 5 and 6 reload the list; every other id is ignored.
        if (event == null)
            return;

        switch (event.getMessageId()) {
            case 5:
            case 6:
                presenter.updateSupportCloudDevList(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in initData so the bus stops holding this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBusinessTransferResult(boolean isSuccess) {
    }

    @Override
    public void onUpdateDevListResult(List<SDBDeviceInfo> devList) {

    }

    @Override
    public void onGetCouponsStateResult(boolean hasCoupons) {
        // The coupon icon is visible only when the presenter reports coupons.
        ivShowCoupons.setVisibility(hasCoupons ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemBusinessTransfer(int position, SDBDeviceInfo devInfo) {

    }

    @Override
    public void onDevItemClick(String devSN) {
        // The popup is closed before the selection is checked, so it also closes when no device
        // serial was given.
        if (fragmentDeviceChoicePopup != null) {
            fragmentDeviceChoicePopup.onDissmiss();
        }

        // An empty serial opens nothing; otherwise the coupon page opens through the same offline
        // prompt as turnToCouponsWebView.
        if (StringUtils.isStringNULL(devSN)) return;

        turnToCouponsWebView(devSN);
    }

}
