/*
 * Binds a list of device records to reusable list rows and keeps those rows current as device
 * state arrives asynchronously. getView inflates or reuses a row and caches its child views in a
 * ViewHolder stored under tag key Integer.MAX_VALUE. It tags the row with its position and many
 * child views with "prefix:serial" strings, then runs a fixed chain of dealWith steps that set the
 * logo, online look, thumbnail, alarm, cloud, 4G flow, signal, firmware and channel pager. Later
 * callbacks for signal, firmware, alarm and IDR state find rows again through findViewWithTag with
 * those same tags, and button clicks are forwarded to mDevFunClickListener with a function code
 * and the row position. Per-serial channel pager adapters are cached across binds, and destroy
 * releases the alarm and firmware managers and unregisters the signal listener.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ButtonTouch;
import com.ui.controls.XImages.XImagesListAdapter;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.view.IDRWeakWaitNoTxtView;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.fragment.device.DevAlarmManager;
import com.sydevia.manager.TipManager;
import com.sydevia.manager.XMPushManager;
import com.sydevia.manager.devfirmware.DevFirmwareCheckManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.utils.Define;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.ListViewPager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * List adapter that also receives 4G signal, firmware check and channel callbacks. The rows it
 * binds are the only place those callbacks write to, and each callback finds its target row by
 * tag.
 */
public class DeviceListAdapter extends DeviceListAdapterBase implements
        Dev4GSignalManager.OnDevSignalListener,
        DevFirmwareCheckManager.OnDevFirmwareCheckResultListener,
        DevChannelManager.OnChannelListener {

    /**
     * Maps a signal level to a drawable by array index, so valid levels are 0 to 4. Both
     * dealWithDevSignalLevel and onDevSignal show index 0 for a level of 5 or more, and treat a
     * negative level separately.
     */
    private int[] DEV_SIGNAL_SRC = {
            R.drawable.ic_main_dev_list_signal_0,
            R.drawable.ic_main_dev_list_signal_1,
            R.drawable.ic_main_dev_list_signal_2,
            R.drawable.ic_main_dev_list_signal_3,
            R.drawable.ic_main_dev_list_signal_4
    };

    /**
     * Filled once in the constructor from the activity's default display and never refreshed.
     */
    private DisplayMetrics dm;
    /**
     * Screen width in pixels. The preview area and the share overlay are both sized to this width
     * with a 16:9 height.
     */
    private int mScreenWidth;

    /**
     * Singleton bound to this adapter as its result listener. It decides the settings red tip and
     * reports later results through onCheckDevFirmwareResult.
     */
    private DevFirmwareCheckManager mDevFirmwareManager;
    /**
     * Must be set through setIDRListener before any IDR row is bound, because idrViewHandle and
     * refreshIDRItem call getState on it directly. idrWeakAnim is the only method that returns
     * early when it is null.
     */
    public IDRListener mIDRListener;

    /**
     * Caches one channel pager adapter per device serial, so rebinding a row whose saved channel
     * count has not changed reuses the pages already inflated.
     */
    private HashMap<String, MoreChnPagerAdapter> mMultiWinLayoutMap;

    /**
     * Function code last written by a click handler before it forwards to mDevFunClickListener.
     * The deferred TipManager callbacks read this field when they run, not at the time of the
     * click.
     */
    int functionType = -1;

    /**
     * Keeps the given list reference, so later changes to that list are what getCount and getView
     * see. mDevAlarmManager is not set here, and getView uses it, so setDevAlarmManager must be
     * called before the first bind.
     */
    public DeviceListAdapter(Activity activity, MyListView listView, List<SDBDeviceInfo> list) {
        mActivity = activity;
        mDevInfoList = list;
        mListView = listView;
        // Reads the display metrics once to get the screen width used by adaptItemView and
        // updateShareState.
        dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        // Registers this adapter for signal results. destroy removes the registration.
        mDevSignalManager = Dev4GSignalManager.getInstance();
        mDevSignalManager.setOnDevSignalListener(this);
        // The firmware manager receives this adapter as the listener for its check results.
        mDevFirmwareManager = DevFirmwareCheckManager.getInstance(this);
        mMultiWinLayoutMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view instead of an error.
        return mDevInfoList == null ? 0 : mDevInfoList.size();
    }

    @Override
    public Object getItem(int index) {
        // A null list returns null. An index out of range still throws from List.get.
        return mDevInfoList == null ? null : mDevInfoList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The item id is just the row position, so ids are not stable when the list is reordered.
        return index;
    }

    /**
     * Builds or recycles a row and then runs every state step in order. Views may come from a row
     * that showed another device, so each step must set every property it controls. Steps that
     * only set a property in some cases leave the recycled value otherwise.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated without attaching it to the parent, and its child views are looked
        // up once into a fresh holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_device_list, parent, false);
            viewHolder = new ViewHolder();
            // Runs BaseActivity.initItemLaguage over the new view tree once per inflation, not on
            // every rebind.
            BaseActivity.initItemLaguage((ViewGroup) convertView);
            viewHolder.mItemView = (RelativeLayout) convertView.findViewById(R.id.rl_item_view);
            viewHolder.mBtnWndEnable = (ButtonTouch) convertView.findViewById(R.id.btn_wnd_enable);
            viewHolder.mIvBackground = (ImageView) convertView.findViewById(R.id.imageview);
            viewHolder.mVpMoreChn = (ListViewPager) convertView.findViewById(R.id.vp_more_chn);
            viewHolder.mIndicatorView = (IndicatorView) convertView.findViewById(R.id.idv_dev_list);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.name_tv);

            viewHolder.mBtnState = (ButtonCheck) convertView.findViewById(R.id.btn_state);
            viewHolder.mIvPlay = (ImageView) convertView.findViewById(R.id.play);
            viewHolder.mBtnShare = (ButtonTouch) convertView.findViewById(R.id.dev_share);
            viewHolder.mFlowLl = (LinearLayout) convertView.findViewById(R.id.flow_state_ll);
            viewHolder.mDevShareLl = (LinearLayout) convertView.findViewById(R.id.dev_share_ll);
            viewHolder.mBtnFlow = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_flow);
            viewHolder.mBtSetting = (ButtonTouch) convertView.findViewById(R.id.dev_set);
            viewHolder.mBatteryView = (BatteryView) convertView.findViewById(R.id.batteryView);
            viewHolder.mIDRWeakWaitNoTxtView = (IDRWeakWaitNoTxtView) convertView.findViewById(R.id.idrAnimView);

            viewHolder.mCoverImageView = (ImageView) convertView.findViewById(R.id.fish_eye_cover);

            viewHolder.mCloudLl = (LinearLayout) convertView.findViewById(R.id.cloud_state_ll);
            viewHolder.mBtnCloud = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_cloud);
            viewHolder.mIvCloudState = (ImageView) convertView.findViewById(R.id.iv_cloud_state);

            viewHolder.mBtnMsg = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_msg);
            viewHolder.mIvPanormicFunc = (ImageView) convertView.findViewById(R.id.panoramic_func_iv);
            viewHolder.mIvSignal = (ImageView) convertView.findViewById(R.id.iv_signal);
            viewHolder.mBtnAlarmSet = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_guard);
            viewHolder.mLlAlarmSet = (LinearLayout) convertView.findViewById(R.id.ll_main_dev_list_guard);
            viewHolder.mIvAlarmSetLine = (ImageView) convertView.findViewById(R.id.iv_alarm_set_line);
            viewHolder.mBtnLogo = (ButtonCheck) convertView.findViewById(R.id.btn_logo);
            viewHolder.mTvShareState = (TextView) convertView.findViewById(R.id.tv_main_dev_list_share_state);
            viewHolder.mBtnFunMore = (ButtonTouch) convertView.findViewById(R.id.btn_fun_more);
            viewHolder.mBottomFunLl = (LinearLayout) convertView.findViewById(R.id.dev_ll);

            viewHolder.mRlHelp = (RelativeLayout) convertView.findViewById(R.id.rl_help);

            // The holder goes under key Integer.MAX_VALUE so the plain tag stays free for the
            // position. idrWeakAnim and refreshIDRItem read the holder back through the same key.
            convertView.setTag(Integer.MAX_VALUE, viewHolder);
        } else {
            // A recycled row brings back the holder stored when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag(Integer.MAX_VALUE);
        }
        // The plain tag holds the row position. idrWeakAnim and refreshIDRItem use
        // findViewWithTag(position) to find a visible row, and this works because the Integer tag
        // is compared with equals.
        convertView.setTag(position);
        SDBDeviceInfo devInfo = mDevInfoList.get(position);
        // The serial string is the key for the tag strings, the preference keys, the thumbnail
        // path and every manager lookup below.
        String sn = G.ToString(devInfo.st_0_Devmac);
        int nType = devInfo.st_7_nType;
        boolean hasNewMessage = XMPushManager.isHaveNewPushMsg(mActivity, sn);
        boolean isOnline = devInfo.isOnline;
        // With no stored name, the row shows XUtils.getSnByDesensitization(sn) instead of the raw
        // serial. A stored name is decoded as UTF-8 and then passed through G.UnescapeHtml3.
        String devName = devInfo.st_1_Devname != null ? G.UnescapeHtml3(G.ToString(devInfo.st_1_Devname, "UTF-8")) : XUtils.getSnByDesensitization(sn);

        // Positions and tags are set first because the listeners, the thumbnail task and the
        // asynchronous callbacks all rely on them.
        initViewPosition(viewHolder, position, sn);
        initListener(viewHolder, position);

        // The red tip on the message button comes from XMPushManager's record of unread pushes for
        // this serial.
        viewHolder.mBtnMsg.setShowRightTopRedTip(hasNewMessage);
        viewHolder.mTvName.setText(devName);

        // Sets both logo backgrounds here. dealWithDevState or idrViewHandle later chooses between
        // them through setBtnValue.
        dealWithDevLogo(viewHolder, nType, sn);

        dealWithOnline(viewHolder, nType, isOnline);

        dealWithThumb(viewHolder, sn, position);

        dealWithAlarmMsgShow(viewHolder, devInfo);

        dealWithAlarmSwitchShow(viewHolder, sn, devInfo, isOnline);

        dealWithAlarmSetShow(viewHolder, devInfo);

        dealWithCloudState(viewHolder, sn, position, devInfo);

        dealWithPanormicShow(viewHolder, sn, position, isOnline);

        dealWithSharedDevShowFunction(convertView, viewHolder, devInfo);

        // Also decides the play icon. For IDR types this step hands off to idrViewHandle, which
        // sets battery, state and animation.
        dealWithDevState(viewHolder, sn, position, isOnline);

        // Runs after dealWithDevState and changes only the visibility of the state button and the
        // signal icon.
        dealWithDevSignalLevel(sn, viewHolder, isOnline, position);

        dealWithDevFirmwareState(sn, viewHolder, isOnline, devInfo);

        dealWithDevChnState(sn, viewHolder, position);

        // On a row that has not been measured yet, this posts a full refresh and skips the share
        // state for this pass.
        updateShareState(viewHolder, convertView, position);

        // Sizing runs last so it applies after every visibility change made above.
        adaptItemView(convertView, viewHolder);

        /* 初始化报警开关状态图标 */
        mDevAlarmManager.updateAlarmState(sn);

        return convertView;
    }

    /**
     * Chooses the offline (normal) and online (selected) logo drawables by device type. Doorbell
     * and door checks come before the type switch, and any type not listed falls back to the IPC
     * pair.
     */
    private void dealWithDevLogo(ViewHolder viewHolder, int nType, String sn) {
        if (IdrDefine.isDoorbell(nType)) {
            viewHolder.mBtnLogo.setNormalBg(R.drawable.ic_dev_logo_idr_offline);
            viewHolder.mBtnLogo.setSelectedBg(R.drawable.ic_dev_logo_idr);
        } else if (IdrDefine.isDoor(nType)) {
            viewHolder.mBtnLogo.setNormalBg(R.drawable.ic_dev_logo_doorlock_offline);
            viewHolder.mBtnLogo.setSelectedBg(R.drawable.ic_dev_logo_doorlock);
        } else {
            switch (nType) {
                case 0:
                    // Type 0 is split by the saved multi-channel flag for this serial into the NVR
                    // pair or the IPC pair.
                    if (Define.isMultiChn(mActivity, sn)) {
                        viewHolder.mBtnLogo.setNormalBg(R.drawable.ic_dev_logo_nvr_offline);
                        viewHolder.mBtnLogo.setSelectedBg(R.drawable.ic_dev_logo_nvr);
                    } else {
                        viewHolder.mBtnLogo.setNormalBg(R.drawable.ic_dev_logo_ipc_offline);
                        viewHolder.mBtnLogo.setSelectedBg(R.drawable.ic_dev_logo_ipc);
                    }
                    break;
                case 22:
                case 286326838:
                case 288423976:
                case 288423977:
                case 288423984:
                    viewHolder.mBtnLogo.setNormalBg(R.drawable.ic_dev_logo_bullet_offline);
                    viewHolder.mBtnLogo.setSelectedBg(R.drawable.ic_dev_logo_bullet);
                    break;
                case 20:
                    viewHolder.mBtnLogo.setNormalBg(R.drawable.ic_dev_logo_ufo_offline);
                    viewHolder.mBtnLogo.setSelectedBg(R.drawable.ic_dev_logo_ufo);
                    break;
                case 305201154:
                    viewHolder.mBtnLogo.setNormalBg(R.drawable.ic_dev_logo_wifi_nvr_offline);
                    viewHolder.mBtnLogo.setSelectedBg(R.drawable.ic_dev_logo_wifi_nvr);
                    break;
                case 305201153:
                    viewHolder.mBtnLogo.setNormalBg(R.drawable.ic_dev_logo_wbs_offline);
                    viewHolder.mBtnLogo.setSelectedBg(R.drawable.ic_dev_logo_wbs);
                    break;
                default:
                    viewHolder.mBtnLogo.setNormalBg(R.drawable.ic_dev_logo_ipc_offline);
                    viewHolder.mBtnLogo.setSelectedBg(R.drawable.ic_dev_logo_ipc);
                    break;

            }
        }
    }

    /**
     * Switches the name background and the settings icon between online and offline drawables.
     * Both icon states of the settings button get the same drawable.
     */
    private void dealWithOnline(ViewHolder viewHolder, int nType, boolean isOnline) {
        // 帮助按钮仅对离线的WBS设备显示
        viewHolder.mRlHelp.setVisibility(!isOnline && Define.isWBS(nType) ? View.VISIBLE : View.GONE);
        // Both branches set normal and select resources together and reset the value to 0, so a
        // recycled row keeps nothing from the previous device.
        if (isOnline) {
            viewHolder.mTvName.setBackgroundResource(R.drawable.ic_main_dev_list_dev_name_bg);
            viewHolder.mBtSetting.setNormalResource(R.drawable.ic_main_dev_list_set_sel);
            viewHolder.mBtSetting.setSelectResource(R.drawable.ic_main_dev_list_set_sel);
            viewHolder.mBtSetting.setValue(0);
        } else {
            viewHolder.mTvName.setBackgroundResource(R.drawable.ic_main_dev_list_dev_name_bg_offline);
            viewHolder.mBtSetting.setNormalResource(R.drawable.ic_main_dev_list_set_offline);
            viewHolder.mBtSetting.setSelectResource(R.drawable.ic_main_dev_list_set_offline);
            viewHolder.mBtSetting.setValue(0);
        }
    }

    /**
     * The alarm-settings block needs an account login, plus either the alarm-push or the
     * modify-config permission, and it is never shown for IDR types.
     */
    private void dealWithAlarmSetShow(ViewHolder viewHolder, SDBDeviceInfo devInfo) {
        /* 没有报警推送和修改配置权限时不显示报警设置 */
        boolean isAlarmShow = DataCenter.getInstance().isLoginByAccount(mActivity)
                && (devInfo.hasPermissionAlarmPush() || devInfo.hasPermissionModifyConfig())
                && !IdrDefine.isIDR(devInfo.st_7_nType);
        // GONE removes the block from the layout, unlike the message button, which uses INVISIBLE.
        viewHolder.mLlAlarmSet.setVisibility(isAlarmShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the guard icon only when an account login has alarm-push permission on a non-IDR
     * device. In every other case the icon is not touched in this bind.
     */
    private void dealWithAlarmSwitchShow(ViewHolder viewHolder, String sn, SDBDeviceInfo devInfo, boolean isOnline) {
        boolean isAlarmPush = DataCenter.getInstance().isLoginByAccount(mActivity) && devInfo.hasPermissionAlarmPush()
                && !IdrDefine.isIDR(devInfo.st_7_nType);
        // The icon only shows the on state when the device is also online, as decided in
        // updateDevAlarmPushState.
        if (isAlarmPush) {
            updateDevAlarmPushState(sn, viewHolder.mBtnAlarmSet, isOnline);
        }
    }

    /**
     * The message button shares the alarm-push permission check but ignores the IDR type, so IDR
     * devices can still show it.
     */
    private void dealWithAlarmMsgShow(ViewHolder viewHolder, SDBDeviceInfo devInfo) {
        /* "注意:没有消息推送权限不能显示消息" */
        boolean isShowMsg = DataCenter.getInstance().isLoginByAccount(mActivity) && devInfo.hasPermissionAlarmPush();
        // INVISIBLE keeps the button's space, so the bottom row keeps the same layout whether or
        // not it is shown.
        viewHolder.mBtnMsg.setVisibility(isShowMsg ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The panoramic entry depends on a flag saved in preferences per serial, with key
     * "is_support_panoramicPTZ" followed by the serial and false when absent.
     */
    private void dealWithPanormicShow(ViewHolder viewHolder, String sn, int position, boolean isOnline) {
        /* 全景功能的显示与关闭 */
        boolean isSupportPtz = SPUtil.getInstance(mActivity).getSettingParam("is_support_panoramicPTZ" + sn, false);
        // All four conditions must hold: the saved PTZ flag, modify-config permission from
        // DataCenter, online, and a non-IDR type.
        boolean showPanormicFunc = isSupportPtz && DataCenter.getInstance().hasPermissionModifyConfig(sn) && isOnline && !IdrDefine.isIDR(mDevInfoList.get(position).st_7_nType);
        viewHolder.mIvPanormicFunc.setVisibility(
                showPanormicFunc ? View.VISIBLE : View.GONE);
    }


    /**
     * For non-IDR devices the play icon is shown only when the device is online, not an NVR, and
     * not saved as multi-channel.
     */
    private void dealWithPlayIconShow(ViewHolder viewHolder, String sn, int position, boolean isOnline) {
        int type = mDevInfoList.get(position).st_7_nType;
        // IDR rows get their play icon from idrViewHandle, so the generic rule below is skipped
        // for them.
        if (dealWithIdrStateShow(viewHolder, sn, position, type)) return;
        /* 在线且非NVR、非多通道时才显示播放按钮 */
        viewHolder.mIvPlay.setVisibility(
                isOnline && !Define.isNVR(type)
                        && !Define.isMultiChn(mActivity, sn) ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true after handling an IDR row. For other rows it hides the battery and stops the
     * animation view, so a recycled row that last showed an IDR device does not keep its battery
     * or animation.
     */
    private boolean dealWithIdrStateShow(ViewHolder viewHolder, String sn, int position, int type) {
        if (IdrDefine.isIDR(type)) {
            idrViewHandle(viewHolder, position, sn);
            return true;
        } else {
            viewHolder.mBatteryView.setVisibility(View.GONE);
            // The null check allows layouts in which the animation view is absent.
            if (viewHolder.mIDRWeakWaitNoTxtView != null) {
                viewHolder.mIDRWeakWaitNoTxtView.stopAll();
            }
        }
        return false;
    }

    /**
     * Sizes the second child of the item layout to the full screen width with a 16:9 height. For
     * example, a width of 1080 gives 1080 * 9 / 16 = 607 after integer division.
     */
    private void adaptItemView(View convertView, ViewHolder viewHolder) {
        // getChildAt(1) assumes the item layout has at least two children. Index 1 is the preview
        // area.
        ViewGroup.LayoutParams layoutParams = viewHolder.mItemView.getChildAt(1).getLayoutParams();
        if (null != layoutParams && mScreenWidth > 0) {
            layoutParams.width = mScreenWidth;
            // Skipped when the width is 0, which leaves the inflated size in place.
            layoutParams.height = mScreenWidth * 9 / 16;
        }
        viewHolder.mItemView.requestLayout();
        convertView.requestLayout();
    }

    /**
     * Loads the thumbnail for the current channel, decides whether to show the fisheye cover, and
     * shows the background only for single-channel non-NVR devices. An empty serial hides the
     * background and does nothing else.
     */
    private void dealWithThumb(ViewHolder viewHolder, String sn, int position) {
        // 设置图片缩放格式
        if (!StringUtils.isStringNULL(sn)) {
            int nType = mDevInfoList.get(position).st_7_nType;

            // Types 10, 9 and 17 get CENTER_CROP. Other types keep whatever scale type the image
            // view already has.
            if (nType == 10 || nType == 9 || nType == 17) {
                viewHolder.mIvBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }

            // The path joins the photo temp folder, the serial, "_" and the current channel id
            // from DataCenter. For serial "ABC" and channel 0 it ends in "ABC_0.jpg".
            String snPicPath = MyApplication.PATH_PHOTO_TEMP + File.separator + sn + "_" + DataCenter.getInstance().getCurChnId() + ".jpg";
            // The cover image is shown only when the JPEG EXIF header reads as an
            // SDK_FishEyeFrameSW whose lens type maps to GENERAL_360VR. A missing header or any
            // other frame type hides it.
            SDK_FishEyeFrame head = FunSDK.JPGHead_Read_Exif(snPicPath);
            if (head != null) {
                // Only the SW frame carries a lens type, so any other header class counts as "no
                // cover".
                if (head instanceof SDK_FishEyeFrameSW) {
                    SDK_FishEyeFrameSW headSW = (SDK_FishEyeFrameSW) head;
                    FishEyeVidType vidType = FishEyeParams.toVidType(headSW.st_1_lensType);
                    if (vidType == FishEyeVidType.GENERAL_360VR) {
                        viewHolder.mCoverImageView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mCoverImageView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.mCoverImageView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mCoverImageView.setVisibility(View.GONE);
            }

            // Each bind starts a new task on a new cached thread pool. The task's tag check drops
            // the result if the row has been rebound to another path in the meantime.
            new UpdateImageTask(mActivity, viewHolder.mIvBackground, viewHolder.mTvName, snPicPath).executeOnExecutor(Executors.newCachedThreadPool());

            // The saved channel count (0 when absent) decides between the single-image background
            // and the channel pager that dealWithDevChnState shows.
            int len = SPUtil.getInstance(mActivity).getSettingParam("device_chn_count" + sn, 0);
            // 非NVR的单通道设备才显示背景图
            if (!Define.isNVR(nType) && len <= 1) {
                viewHolder.mIvBackground.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mIvBackground.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mIvBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Gives each clickable view its row position and gives the views that callbacks update a
     * "prefix:serial" tag. Because recycled rows are retagged on every bind, a tag lookup finds
     * only the row currently showing that serial.
     */
    private void initViewPosition(ViewHolder viewHolder, final int finalPosition, String sn) {
        // ButtonTouch passes this stored position to onTabClick, so the handlers index
        // mDevInfoList with it and not with a captured value.
        viewHolder.mBtnShare.setPosition(finalPosition);
        viewHolder.mBtSetting.setPosition(finalPosition);
        viewHolder.mBtnMsg.setPosition(finalPosition);
        viewHolder.mBtnAlarmSet.setPosition(finalPosition);
        viewHolder.mBtnFlow.setPosition(finalPosition);
        viewHolder.mBtnCloud.setPosition(finalPosition);
        viewHolder.mBtnWndEnable.setPosition(finalPosition);
        viewHolder.mBtnFunMore.setPosition(finalPosition);
        // The "share:" and "flow:" tags are set here, but nothing shown looks them up.
        viewHolder.mBtnShare.setTag("share:" + sn);
        viewHolder.mBtnFlow.setTag("flow:" + sn);

        viewHolder.mBtSetting.setTag("setting:" + sn);


        // The background's position tag is replaced with the thumbnail path when dealWithThumb
        // creates UpdateImageTask later in the same bind.
        viewHolder.mIvBackground.setTag(finalPosition);
        viewHolder.mBtnState.setTag("dev_state:" + sn);
        viewHolder.mBtnCloud.setTag("btn_cloud:" + sn);
        viewHolder.mCloudLl.setTag("ll_cloud:" + sn);
        viewHolder.mIvCloudState.setTag("iv_cloud:" + sn);
        viewHolder.mIvPanormicFunc.setTag("panormic:" + sn);
        viewHolder.mBtnMsg.setTag("msg:" + sn);

        viewHolder.mIvSignal.setTag("signal:" + sn);
        viewHolder.mBtnAlarmSet.setTag("alarm_set:" + sn);

        viewHolder.mFlowLl.setTag("ll_flow:" + sn);
        viewHolder.mBtnFunMore.setTag("fun_more:" + sn);
        // The pager's position is what the channel click listener sends as the row index.
        viewHolder.mVpMoreChn.setTag("more_chns:" + sn);
        viewHolder.mVpMoreChn.setPosition(finalPosition);
        // The help click handler reads this Integer back and unboxes it as the position.
        viewHolder.mRlHelp.setTag(Integer.valueOf(finalPosition));
    }

    /**
     * Reattaches every click handler on each bind. Most handlers set functionType and call
     * mDevFunClickListener only after TipManager's flow-tip check, but the condition differs per
     * button: some forward on !clickTip and others on cancel.
     */
    private void initListener(ViewHolder viewHolder, final int finalPosition) {
        // Share forwards with code 0 when the user did not tap the tip. A null device record skips
        // the tip and forwards at once.
        viewHolder.mBtnShare.setOnClick(new ButtonTouch.OnTabClickListener() {
            @Override
            public void onTabClick(View view, final int position) {
                // Repeated fast taps on the same view id are dropped before any state changes.
                if (MoreClickManager.getInstance().isMoreClick(view.getId())) {
                    return;
                }
                functionType = 0;
                if (mDevFunClickListener != null) {
                    SDBDeviceInfo deviceInfo = mDevInfoList.get(position);
                    if (deviceInfo != null) {
                        // The forward happens inside the TipManager callback, so it may run after
                        // the dialog closes rather than during the click.
                        TipManager.getInstance().checkAndShowFlowTip(deviceInfo.getSN(), mActivity, new TipManager.OnCheckResultListener() {
                            @Override
                            public void onCheckResult(boolean cancel, boolean clickTip) {
                                if (!clickTip) {
                                    mDevFunClickListener.onFunClick(functionType, position, 0);
                                }
                            }
                        });
                    } else {
                        // Reached only when the list holds a null record at this position. The
                        // click is then forwarded without the tip.
                        mDevFunClickListener.onFunClick(functionType, position, 0);
                    }
                }
            }
        });

        // Messages forward with code 2, but only when the TipManager result reports cancel.
        viewHolder.mBtnMsg.setOnClick(new ButtonTouch.OnTabClickListener() {

            @Override
            public void onTabClick(View view, final int position) {
                functionType = 2;
                if (mDevFunClickListener != null) {
                    SDBDeviceInfo deviceInfo = mDevInfoList.get(position);
                    if (deviceInfo != null) {
                        // Devices whose id fails XUtils.isSn get a toast and the click stops
                        // before TipManager runs.
                        if (!XUtils.isSn(deviceInfo.getSN())) {
                            Toast.makeText(mActivity, FunSDK.TS("Is_Not_Sn_Not_Support_Function"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Unlike share and cloud, this forwards on cancel and ignores clickTip.
                        TipManager.getInstance().checkAndShowFlowTip(deviceInfo.getSN(), mActivity, new TipManager.OnCheckResultListener() {
                            @Override
                            public void onCheckResult(boolean cancel, boolean clickTip) {
                                if (cancel) {
                                    mDevFunClickListener.onFunClick(functionType, position, 0);
                                }
                            }
                        });
                    } else {
                        mDevFunClickListener.onFunClick(functionType, position, 0);
                    }
                }
            }
        });

        // Settings forwards with code 3 on a cancel result from TipManager.
        viewHolder.mBtSetting.setOnClick(new ButtonTouch.OnTabClickListener() {

            @Override
            public void onTabClick(View view, final int position) {
                functionType = 3;
                if (mDevFunClickListener != null) {
                    SDBDeviceInfo deviceInfo = mDevInfoList.get(position);
                    if (deviceInfo != null) {
                        // Same gate as the message button: the click is forwarded only when the
                        // result reports cancel.
                        TipManager.getInstance().checkAndShowFlowTip(deviceInfo.getSN(), mActivity, new TipManager.OnCheckResultListener() {
                            @Override
                            public void onCheckResult(boolean cancel, boolean clickTip) {
                                if (cancel) {
                                    mDevFunClickListener.onFunClick(functionType, position, 0);
                                }
                            }
                        });
                    } else {
                        mDevFunClickListener.onFunClick(functionType, position, 0);
                    }
                }
            }
        });

        // Cloud forwards with code 4 when the tip was not tapped.
        viewHolder.mBtnCloud.setOnClick(new ButtonTouch.OnTabClickListener() {
            @Override
            public void onTabClick(View view, final int position) {
                functionType = 4;
                if (mDevFunClickListener != null) {
                    SDBDeviceInfo deviceInfo = mDevInfoList.get(position);
                    if (deviceInfo != null) {
                        TipManager.getInstance().checkAndShowFlowTip(deviceInfo.getSN(), mActivity, new TipManager.OnCheckResultListener() {
                            @Override
                            public void onCheckResult(boolean cancel, boolean clickTip) {
                                if (!clickTip) {
                                    mDevFunClickListener.onFunClick(functionType, position, 0);
                                }
                            }
                        });
                    } else {
                        mDevFunClickListener.onFunClick(functionType, position, 0);
                    }
                }
            }
        });

        // The panoramic icon is a plain ImageView, so it captures finalPosition from this bind
        // instead of receiving a position from ButtonTouch.
        viewHolder.mIvPanormicFunc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // addClick counts taps on this view, and only the first one (a count of 1) goes
                // on.
                if (MoreClickManager.getInstance().addClick(mActivity, viewHolder.mIvPanormicFunc) > 1)
                    return;
                functionType = 5;
                if (mDevFunClickListener != null) {
                    SDBDeviceInfo deviceInfo = mDevInfoList.get(finalPosition);
                    if (deviceInfo != null) {
                        TipManager.getInstance().checkAndShowFlowTip(deviceInfo.getSN(), mActivity, new TipManager.OnCheckResultListener() {
                            @Override
                            public void onCheckResult(boolean cancel, boolean clickTip) {
                                if (!clickTip) {
                                    mDevFunClickListener.onFunClick(functionType, finalPosition, 0);
                                }
                            }
                        });
                    } else {
                        mDevFunClickListener.onFunClick(functionType, finalPosition, 0);
                    }
                }
            }
        });

        // Alarm settings forwards with code 1 on a cancel result, the same code the alarm-not-open
        // prompt in dealWithCloudState sends.
        viewHolder.mBtnAlarmSet.setOnClick(new ButtonTouch.OnTabClickListener() {
            @Override
            public void onTabClick(View view, final int position) {
                functionType = 1;

                if (mDevFunClickListener != null) {
                    SDBDeviceInfo deviceInfo = mDevInfoList.get(position);
                    if (deviceInfo != null) {
                        TipManager.getInstance().checkAndShowFlowTip(deviceInfo.getSN(), mActivity, new TipManager.OnCheckResultListener() {
                            @Override
                            public void onCheckResult(boolean cancel, boolean clickTip) {
                                if (cancel) {
                                    mDevFunClickListener.onFunClick(functionType, position, 0);
                                }
                            }
                        });
                    } else {
                        mDevFunClickListener.onFunClick(functionType, position, 0);
                    }
                }
            }
        });

        // Flow forwards with code 7. It is the only handler that passes the extra true argument to
        // checkAndShowFlowTip.
        viewHolder.mBtnFlow.setOnClick(new ButtonTouch.OnTabClickListener() {
            @Override
            public void onTabClick(View view, final int position) {
                functionType = 7;
                if (mDevFunClickListener != null) {
                    SDBDeviceInfo deviceInfo = mDevInfoList.get(position);
                    if (deviceInfo != null) {
                        // Forwards when the tip was not tapped, like share, cloud and the
                        // share-accept overlay.
                        TipManager.getInstance().checkAndShowFlowTip(deviceInfo.getSN(), mActivity, true, new TipManager.OnCheckResultListener() {
                            @Override
                            public void onCheckResult(boolean cancel, boolean clickTip) {
                                if (!clickTip) {
                                    mDevFunClickListener.onFunClick(functionType, position, 0);
                                }
                            }
                        });
                    } else {
                        mDevFunClickListener.onFunClick(functionType, position, 0);
                    }
                }
            }
        });

        // The share-accept overlay forwards with code 8 through the same tip check as share.
        viewHolder.mBtnWndEnable.setOnClick(new ButtonTouch.OnTabClickListener() {

            @Override
            public void onTabClick(View view, final int position) {
                functionType = 8;
                if (mDevFunClickListener != null) {
                    SDBDeviceInfo deviceInfo = mDevInfoList.get(position);
                    if (deviceInfo != null) {
                        TipManager.getInstance().checkAndShowFlowTip(deviceInfo.getSN(), mActivity, new TipManager.OnCheckResultListener() {
                            @Override
                            public void onCheckResult(boolean cancel, boolean clickTip) {
                                if (!clickTip) {
                                    mDevFunClickListener.onFunClick(functionType, position, 0);
                                }
                            }
                        });
                    } else {
                        mDevFunClickListener.onFunClick(functionType, position, 0);
                    }
                }
            }
        });

        // The more-functions button sends code 11 at once, with no tip check.
        viewHolder.mBtnFunMore.setOnClick(new ButtonTouch.OnTabClickListener() {

            @Override
            public void onTabClick(View view, final int position) {
                functionType = 11;
                // Dereferences mDevFunClickListener directly, so a listener must be set before
                // this button is tapped.
                mDevFunClickListener.onFunClick(functionType, position, 0);
            }
        });

        // Help sends code 15 at once. The button is visible only for offline WBS devices, as set
        // in dealWithOnline.
        viewHolder.mRlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                functionType = 15;
                // The position comes from the Integer tag set in initViewPosition during the
                // latest bind.
                mDevFunClickListener.onFunClick(functionType, (Integer) viewHolder.mRlHelp.getTag(), 0);
            }
        });
    }

    /**
     * Shows or hides the share entry, the bottom function row, the settings button and its divider
     * according to ownership and the permissions on a shared device.
     */
    private void dealWithSharedDevShowFunction(View convertView, ViewHolder viewHolder, SDBDeviceInfo devInfo) {
        // The holder is always non-null when called from getView, so this guard only protects
        // other callers.
        if (viewHolder == null) return;

        // Shared devices never show the share entry, because only the owner shares.
        if (devInfo.isSharedDev()) {
            viewHolder.mDevShareLl.setVisibility(View.GONE);
            // The bottom row appears when any one of modify-config, cloud-web or alarm-push is
            // granted. Settings and its divider need modify-config.
            if (devInfo.hasPermissionModifyConfig() || devInfo.hasPermissionViewCloudWeb() || devInfo.hasPermissionAlarmPush()) {
                viewHolder.mBottomFunLl.setVisibility(View.VISIBLE);
                if (devInfo.hasPermissionModifyConfig()) {
                    viewHolder.mBtSetting.setVisibility(View.VISIBLE);
                    viewHolder.mIvAlarmSetLine.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mBtSetting.setVisibility(View.GONE);
                    viewHolder.mIvAlarmSetLine.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mBottomFunLl.setVisibility(View.GONE);
            }
        } else {
            // Own devices show every bottom control. This resets any hiding left from a recycled
            // shared-device row.
            viewHolder.mBottomFunLl.setVisibility(View.VISIBLE);
            viewHolder.mDevShareLl.setVisibility(View.VISIBLE);
            viewHolder.mBtSetting.setVisibility(View.VISIBLE);
            viewHolder.mIvAlarmSetLine.setVisibility(View.VISIBLE);
            // location is inherited from the base adapter. The position animation starts for own
            // devices only when it is non-negative.
            if (location >= 0) {
                startPositionAnimation(convertView);
            }
        }
    }

    /**
     * For non-IDR devices, sets the state button and logo value to 1 or 0, which selects the
     * online or offline backgrounds chosen in dealWithDevLogo. IDR devices get these values in
     * idrViewHandle.
     */
    private void dealWithDevState(ViewHolder viewHolder, String sn, int position, boolean isOnline) {
        // The online branch also sets the state button's selected background to icon_online,
        // because idrViewHandle may have set another one on a recycled row.
        if (!IdrDefine.isIDR(mDevInfoList.get(position).st_7_nType)) {
            if (isOnline) {
                viewHolder.mBtnState.setSelectedBg(R.drawable.icon_online);
                viewHolder.mBtnState.setBtnValue(1);
                viewHolder.mBtnLogo.setBtnValue(1);
            } else {
                viewHolder.mBtnState.setBtnValue(0);
                viewHolder.mBtnLogo.setBtnValue(0);
            }
        }
        // Runs for every type. For IDR this leads to idrViewHandle through dealWithIdrStateShow.
        dealWithPlayIconShow(viewHolder, sn, position, isOnline);
    }

    /**
     * Chooses between the signal icon and the state button. At most one of them is visible after
     * this step.
     */
    private void dealWithDevSignalLevel(String sn, ViewHolder viewHolder, boolean isOnline, int position) {
        int type = mDevInfoList.get(position).st_7_nType;
        /* NVR和多通道设备不显示信号 */
        if (Define.isNVR(type) || Define.isMultiChn(mActivity, sn)) {
            viewHolder.mIvSignal.setImageResource(R.drawable.icon_offline);
            viewHolder.mBtnState.setVisibility(View.GONE);
            viewHolder.mIvSignal.setVisibility(View.GONE);
        } else {
            if (!IdrDefine.isIDR(type) && isOnline) {
                // Asks the manager to refresh the signal and then reads its current value right
                // away. A new reading arrives later through onDevSignal.
                mDevSignalManager.updateDevSignal(sn, true);
                int level = mDevSignalManager.getDevSignal(sn);
                // Levels of 5 or more fall back to index 0. For example, a level of 7 shows
                // ic_main_dev_list_signal_0.
                if (level >= DEV_SIGNAL_SRC.length) {
                    level = 0;
                } else if (level < 0) {
                    viewHolder.mIvSignal.setVisibility(View.GONE);
                    viewHolder.mBtnState.setVisibility(View.VISIBLE);
                    return;
                }
                viewHolder.mBtnState.setVisibility(View.GONE);
                viewHolder.mIvSignal.setVisibility(View.VISIBLE);

                // Valid levels 0 to 4 pick the matching drawable from DEV_SIGNAL_SRC.
                viewHolder.mIvSignal.setImageResource(DEV_SIGNAL_SRC[level]);
            } else {
                // IDR and offline devices show the state button, and the signal icon is reset to
                // icon_offline.
                viewHolder.mIvSignal.setImageResource(R.drawable.icon_offline);
                viewHolder.mBtnState.setVisibility(View.VISIBLE);
                viewHolder.mIvSignal.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The red tip needs an online device, modify-config permission and a positive checkDevFirmware
     * result. A later result updates it through onCheckDevFirmwareResult.
     */
    private void dealWithDevFirmwareState(String sn, ViewHolder viewHolder, boolean isOnline, SDBDeviceInfo devInfo) {
        viewHolder.mBtSetting.setShowRightRecondRedTip(isOnline && devInfo.hasPermissionModifyConfig() && mDevFirmwareManager.checkDevFirmware(sn));
    }

    /**
     * Shows the channel pager for devices with more than one saved channel, and for NVRs even when
     * no count is saved. All other devices hide the pager and its indicator.
     */
    private void dealWithDevChnState(String sn, ViewHolder viewHolder, int position) {
        /* 多通道显示 */
        if (StringUtils.isStringNULL(sn) || position >= mDevInfoList.size())
            return;
        // 已保存的通道个数
        int type = mDevInfoList.get(position).st_7_nType;
        // The saved channel count comes from preferences under "device_chn_count" plus the serial,
        // and defaults to 0.
        int snChnCount = SPUtil.getInstance(mActivity).getSettingParam("device_chn_count" + sn, 0);
        // More than one saved channel uses the saved count even for NVRs.
        if (snChnCount > 1) {
            initMoreChnLayout(sn, viewHolder, snChnCount);
        } else {
            // 是NVR的话,添加4个通道
            if (Define.isNVR(type)) {
                // An NVR without a saved count of more than one gets 4 channels, which fits on one
                // page.
                int nvrChnCount = 4;
                initMoreChnLayout(sn, viewHolder, nvrChnCount);
            } else {
                viewHolder.mVpMoreChn.setVisibility(View.GONE);
                viewHolder.mIndicatorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the cached adapter for this serial when its channel count matches. Otherwise it
     * inflates one MultiWinLayout page per 4 channels and caches a new adapter, then attaches it
     * to the row's pager with a click listener for this bind.
     */
    private void initMoreChnLayout(final String sn, final ViewHolder viewHolder, final int chnCount) {
        MoreChnPagerAdapter adapter;
        List<MultiWinLayout> multiWinLayouts = null;
        boolean createPageItem = false;
        // A mapped null adapter is treated like a missing one, so new pages are built.
        if (mMultiWinLayoutMap.containsKey(sn)) {
            adapter = mMultiWinLayoutMap.get(sn);
            // A changed channel count throws away the old pages and builds new ones.
            if (adapter == null || chnCount != adapter.getChnCount()) {
                createPageItem = true;
            } else {
                multiWinLayouts = adapter.getMultiWinLayouts();
            }
        } else {
            adapter = null;
            createPageItem = true;
        }

        // Only this path inflates views, so the cost of inflation is paid once per serial and
        // channel count.
        if (createPageItem) {
            multiWinLayouts = new ArrayList<>();
            // 每页4个通道
            final int pageCount = (chnCount + 4 - 1) / 4;
            for (int i = 0; i < pageCount; i++) {
                // Inflated without a parent, and the cast requires the layout's root to be a
                // MultiWinLayout.
                View view = LayoutInflater.from(mActivity).inflate(R.layout.view_more_chn, null);
                multiWinLayouts.add((MultiWinLayout) view);
            }
            adapter = new MoreChnPagerAdapter(sn, multiWinLayouts, chnCount);
            mMultiWinLayoutMap.put(sn, adapter);
        }
        // Set again on every bind, so the adapter always uses the manager most recently given
        // through setDevChannelManager.
        adapter.setDevChannelManager(mDevChannelManager);
        viewHolder.mVpMoreChn.setVisibility(View.VISIBLE);
        // 设置进ViewPager
        viewHolder.mVpMoreChn.setAdapter(adapter);
        // Replaced on every bind, so the listener captures the current holder and channel count.
        adapter.setOnItemClickListener(new MoreChnPagerAdapter.OnItemClickListener() {
            @Override
            public boolean onSingleClick(int multiLayoutIndex, int chnIndex) {
                functionType = 16;
                // Converts page and slot into a flat channel index. For example, page 2 and slot 1
                // gives 2 * 4 + 1 = 9.
                int chn = multiLayoutIndex * 4 + chnIndex;
                // Clamps to the last channel. With 9 channels, index 9 becomes 8, so an empty slot
                // on the last page opens the last channel.
                chn = chn >= chnCount ? chnCount - 1 : chn;
                // The row index comes from the pager's stored position, not from a value captured
                // at bind time.
                mDevFunClickListener.onFunClick(functionType, viewHolder.mVpMoreChn.getPosition(), chn);
                return true;
            }
        });
        // Refreshes the pager after it is reattached, so reused pages redraw for this row.
        adapter.notifyDataSetChanged();
        // The indicator appears only when there is more than one page, for example with 5 or more
        // channels.
        if (multiWinLayouts != null && multiWinLayouts.size() > 1) {
            viewHolder.mIndicatorView.setVisibility(View.VISIBLE);
            viewHolder.mIndicatorView.setupWithViewPager(viewHolder.mVpMoreChn);
        } else {
            viewHolder.mIndicatorView.setVisibility(View.GONE);
        }
    }

    // 更新设备报警服务状态
    private void updateDevAlarmPushState(String sn, ButtonTouch mBtnAlarmSet, boolean isOnlineDev) {
        // The guard icon shows the on drawable only when the device is online and the alarm
        // manager reports push as OK.
        boolean isDevAlarmPushOpen = mDevAlarmManager.isAlarmPushOk(sn);

        // An offline device always shows the off drawable, even when push is on.
        if (isOnlineDev && isDevAlarmPushOpen) {
            // 报警开启状态（打开）
            mBtnAlarmSet.setNormalResource(R.drawable.ic_main_dev_list_guard_sel);
        } else {
            // 报警开启状态（关闭）
            mBtnAlarmSet.setNormalResource(R.drawable.ic_main_dev_list_guard_nor);
        }
        // The value is reset to 0 after the resource change, as in updateDevAlarmState.
        mBtnAlarmSet.setValue(0);
    }

    /**
     * Shows the state of a pending share offer from another user as text, and shows the full-size
     * accept overlay when the offer can still be acted on. A row without offer data hides the
     * overlay and clears the text.
     */
    private void updateShareState(final ViewHolder viewHolder, View convertView, int finalPosition) {
        // A new row has width 0 before layout. The method then posts notifyDataSetChanged on the
        // main looper after 500 ms and returns without setting the share state. Each zero-width
        // bind posts another refresh.
        if (convertView.getWidth() == 0) { // 首次convertView的宽高值是0，要手动刷新一次
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> notifyDataSetChanged(), 500);
            return;
        }
        // These guards run after the width check, so a zero-width row posts its refresh before any
        // of them are tested.
        if (viewHolder == null || convertView == null || mDevInfoList == null || mDevInfoList.isEmpty()) {
            return;
        }
        if (finalPosition >= mDevInfoList.size()) {
            return;
        }
        SDBDeviceInfo deviceInfo = mDevInfoList.get(finalPosition);
        // No offer data means no overlay and empty text, which clears what a recycled row showed
        // before.
        if (deviceInfo == null || deviceInfo.getOtherShareDevUserBean() == null) {
            viewHolder.mBtnWndEnable.setVisibility(View.GONE);
            viewHolder.mTvShareState.setText("");
            return;
        }
        OtherShareDevUserBean otherShareDevUserBean = deviceInfo.getOtherShareDevUserBean();
        StringBuffer sb = new StringBuffer();
        // States 0 and 2 show the overlay and state 1 hides it. Any other value leaves the
        // overlay's visibility as it was and sets empty text.
        switch (otherShareDevUserBean.getShareState()) {
            case 0:
                sb.append(FunSDK.TS("TR_Shared_Click_Accpet_Share"));
                viewHolder.mBtnWndEnable.setVisibility(View.VISIBLE);
                break;
            case 1:
                sb.append(FunSDK.TS("TR_Other_Share"));
                viewHolder.mBtnWndEnable.setVisibility(View.GONE);
                break;
            case 2:
                sb.append(FunSDK.TS("TR_Shared_Reject"));
                viewHolder.mBtnWndEnable.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The visible overlay is sized to cover the preview at screen width with a 16:9 height,
        // the same as adaptItemView.
        if (viewHolder.mBtnWndEnable.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = viewHolder.mBtnWndEnable.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.width = mScreenWidth;
                layoutParams.height = mScreenWidth * 9 / 16;
            }
        }
        // The text comes from FunSDK.TS on a resource key and is empty for unhandled states.
        viewHolder.mTvShareState.setText(sb.toString());
    }


    /**
     * Queries the device's "xmc.service" abilities asynchronously, then updates the cloud icon,
     * may show a one-time prompt to open alarms, and updates the 4G flow icon when the result has
     * cellular keys.
     */
    private void dealWithCloudState(final ViewHolder viewHolder, final String sn, final int finalPosition, final SDBDeviceInfo deviceInfo) {

        // Both rows are hidden before the query, so a recycled row does not show the previous
        // device's cloud or flow state while the result is pending.
        viewHolder.mCloudLl.setVisibility(View.GONE);
        viewHolder.mFlowLl.setVisibility(View.GONE);

        // The callback can run after this row has been rebound to another device, so the updates
        // below check the row's tag first.
        SysAbilityManager.getInstance().isSupports(mActivity, sn, false, new OnSysAbilityResultLisener<Map<String, Object>>() {
            @Override
            public void onSupportResult(Map<String, Object> result) {
                if (result != null) {
                    String devId = null;
                    boolean saEnable = false;
                    // 设备SN
                    if (result.containsKey("devId")) {
                        devId = (String) result.get("devId");
                    }

                    if (result.containsKey("xmc.css.vid.enable")) {
                        saEnable = (boolean) result.get("xmc.css.vid.enable");
                    }

                    // getDevCloudStorageState turns the result map into the code that
                    // changeCloudState switches on: -1, 0, 1, 2 or 3.
                    int state = SysAbilityManager.getInstance().getDevCloudStorageState(result);

                    // True only if the cloud row still has the tag for this serial. If it has been
                    // rebound to another device, the cloud and flow updates are skipped.
                    boolean isHolderBound = ("ll_cloud:" + sn).equals(viewHolder.mCloudLl.getTag());
                    // Cloud state also needs cloud-web permission. Without it the cloud row stays
                    // hidden as set above.
                    if (deviceInfo.hasPermissionViewCloudWeb() && isHolderBound) {
                        changeCloudState(viewHolder, devId, state);
                    }


                    //提示"请开启报警"
                    boolean isNeedShowAlarmNotOpenTips = mDevAlarmManager.isNeedShowAlarmNotOpenTips(mActivity, sn);
                    // The prompt needs the service's vid flag on, the manager saying the tip is
                    // still due, alarm-push permission, and either an own device or a shared
                    // device whose share state is 1. Unlike the cloud update, it does not check
                    // whether the row is still bound.
                    if (saEnable && isNeedShowAlarmNotOpenTips && deviceInfo.hasPermissionAlarmPush() && (!deviceInfo.isSharedDev() || deviceInfo.getOtherShareDevUserBean().getShareState() == 1)) {
                        String tips = String.format(FunSDK.TS("TR_Please_Open_Alarm"), sn);
                        XMPromptDlg.onShowMoreDlg(mActivity, tips, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                functionType = 1;
                                if (mDevFunClickListener != null) {
                                    mDevFunClickListener.onFunClick(functionType, finalPosition, 0);
                                }
                            }
                        }, null);
                        // Marked as never-show right after it appears, so each serial gets the
                        // prompt at most once whatever the user picks.
                        mDevAlarmManager.setNeverShowAlarmNotOpenTips(mActivity, sn);
                    }

                    // The flow row is updated only when the result has the cellular-support key
                    // and the row is still bound with cloud-web permission.
                    if (result.containsKey("net.cellular.support")) {
                        if (deviceInfo.hasPermissionViewCloudWeb() && isHolderBound)
                            dealWithFlowState(viewHolder, devId, result);
                    }

                }

            }
        }, "xmc.service");

    }

    /**
     * Reads the cellular keys from the ability result and sets the flow button. Parsing or cast
     * errors are caught and printed, which leaves the row hidden as dealWithCloudState set it.
     */
    private void dealWithFlowState(final ViewHolder viewHolder, String devId, Map<String, Object> result) {
        // Catches exceptions from the boolean casts, Float.parseFloat and Long.parseLong on
        // unexpected values.
        try {
            float usedFlow = 0.0f;
            float storageSpace = 0.0f;
            boolean isExpired = true;
            boolean netCellular = false;
            // 是否支持4G流量卡
            if (result.containsKey("net.cellular.support")) {
                netCellular = (boolean) result.get("net.cellular.support");

                // No 4G support hides the flow row.
                if (!netCellular) {
                    // 不支持4G流量卡就隐藏流量UI
                    changeFlowState(viewHolder, false, false, 0f, 0f, true);
                    return;
                }
            }

            boolean cellularEnable = false;
            // If this key is missing, cellularEnable stays false and the row later shows the
            // not-open icon.
            if (result.containsKey("net.cellular.enable")) {
                cellularEnable = (boolean) result.get("net.cellular.enable");

                // Cellular turned off shows the row with the not-open icon and stops there.
                if (!cellularEnable) {
                    changeFlowState(viewHolder, true, false, 0f, 0f, true);
                    return;
                }
            }

            // Used flow is parsed only from a non-empty String value. Any other type leaves it at
            // 0.
            if (result.containsKey("net.cellular.used")) {
                Object object = result.get("net.cellular.used");
                // Both this value and the storage space below go through StringUtils.isStringNULL
                // before parsing.
                if ((object instanceof String) && !StringUtils.isStringNULL((String) object)) {
                    usedFlow = Float.parseFloat((String) object);
                }
            }

            if (result.containsKey("net.cellular.expirationtime")) {
                // The expiry time is compared in seconds, because the current time is converted
                // from milliseconds to seconds.
                long timestamp = Long.parseLong(result.get("net.cellular.expirationtime").toString());
                long curTimestamp = System.currentTimeMillis() / 1000;
                // True only when the expiry time is strictly in the future.
                boolean expire = timestamp - curTimestamp > 0;
                // Not expired needs a positive, future timestamp. For example, a timestamp of 0
                // counts as expired, and so does a missing key, since isExpired starts as true.
                if (timestamp > 0 && expire) {
                    isExpired = false;
                } else {
                    isExpired = true;
                }
            }

            // Total space is parsed the same way as used flow. A missing or empty value gives 0,
            // which changeFlowState shows as run out.
            if (result.containsKey("net.cellular.storagespace")) {
                Object object = result.get("net.cellular.storagespace");
                if ((object instanceof String) && !StringUtils.isStringNULL((String) object)) {
                    storageSpace = Float.parseFloat((String) object);
                }
            }
            // isExpired is passed in the isFlowValid slot, and in changeFlowState a true value in
            // that slot selects the run-out icon.
            boolean isNeedFlow = netCellular;
            boolean isFlowSwitchOn = cellularEnable;
            float dataLimit = usedFlow;
            float totalFlow = storageSpace;
            boolean isFlowValid = isExpired;
            // Only the success path reaches here, so netCellular and cellularEnable are both true,
            // unless the cellular-enable key was missing.
            changeFlowState(viewHolder, isNeedFlow, isFlowSwitchOn, dataLimit, totalFlow, isFlowValid);

        } catch (Exception e) {
            // On an exception the flow row keeps whatever visibility it had when the exception was
            // thrown.
            e.printStackTrace();
        }

    }

    /**
     * Clears all cached ability results in SysAbilityManager, so the next isSupports calls query
     * again.
     */
    public void resetAllDevSysAbilityData() {
        SysAbilityManager.getInstance().removeAllData();
    }

    /**
     * Sets the cloud row, button color and icon, and the status badge for a cloud state code.
     * Views are found by the device id from the ability result, with the holder's own views as a
     * fallback.
     */
    private void changeCloudState(ViewHolder viewHolder, String device, int state) {
        // A lookup by the returned devId can hit another visible row if that id differs from the
        // serial this holder was bound with.
        LinearLayout ll_Cloud = mListView.findViewWithTag(
                "ll_cloud:" + device);
        ButtonTouch btnCloud = mListView.findViewWithTag(
                "btn_cloud:" + device);
        ImageView ivCloudState = mListView.findViewWithTag(
                "iv_cloud:" + device);

        // Falls back to the holder's views when no view has this tag, for example when devId is
        // null or the row is off screen.
        if (ll_Cloud == null) {
            ll_Cloud = viewHolder.mCloudLl;
        }
        if (btnCloud == null) {
            btnCloud = viewHolder.mBtnCloud;
        }
        if (ivCloudState == null) {
            ivCloudState = viewHolder.mIvCloudState;
        }

        // -1 and 0 hide the cloud row. 1 shows the in-use icon. 2 shows the invalid icon with the
        // expire badge, and 3 shows the unsupported icon with the subscribe badge. Other codes
        // change nothing here.
        switch (state) {
            case -1:
            case 0:
                ll_Cloud.setVisibility(View.GONE);
                break;

            // State 1 is the only shown state that hides the badge, which matters for the red-tip
            // check below.
            case 1:
                ll_Cloud.setVisibility(View.VISIBLE);
                btnCloud.setTextColor(mActivity.getResources().getColor(R.color.theme_color));
                btnCloud.setImageResource(R.drawable.cloud_using);
                ivCloudState.setVisibility(View.GONE);
                break;

            // State 2 colors the button text with the invalid-red color.
            case 2:
                ll_Cloud.setVisibility(View.VISIBLE);
                btnCloud.setTextColor(mActivity.getResources().getColor(R.color.invalid_red));
                btnCloud.setImageResource(R.drawable.cloud_invalid);
                ivCloudState.setImageResource(R.drawable.cloud_state_expire);
                ivCloudState.setVisibility(View.VISIBLE);
                break;

            // State 3 uses the menu text color from the shared UI library's resources.
            case 3:
                ll_Cloud.setVisibility(View.VISIBLE);
                btnCloud.setTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.menu_text_color));
                btnCloud.setImageResource(R.drawable.cloud_unsupport);
                ivCloudState.setImageResource(R.drawable.cloud_state_subscribe);
                ivCloudState.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        // The first-time red tip needs a positive state, the "is_first_show_cloud" preference
        // still true, and a hidden badge. Among the handled states, only 1 qualifies.
        if (state > 0) {
            // 是否首次显示云服务
            if (SPUtil.getInstance(mActivity).getSettingParam("is_first_show_cloud", true) &&
                    ivCloudState.getVisibility() != View.VISIBLE) {
                // Other code is expected to clear the "is_first_show_cloud" flag. Until then every
                // state-1 row keeps this tip.
                btnCloud.setShowRightRecondRedTip(true);
            } else {
                btnCloud.setShowRightRecondRedTip(false);
            }
        } else {
            btnCloud.setShowRightRecondRedTip(false);
        }


    }

    /**
     * Sets the flow button's icon and text colors from the cellular state: hidden, not open, run
     * out, below 20 percent left, or normal. The usage ratio is computed only when the total is
     * positive.
     */
    private void changeFlowState(ViewHolder viewHolder, boolean isNeedFlow, boolean isFlowSwitchOn, float dataLimit, float totalFlow, boolean isFlowValid) {
        // Visibility follows isNeedFlow even when the other arguments would say something else.
        viewHolder.mFlowLl.setVisibility(isNeedFlow ? View.VISIBLE : View.GONE);
        if (isNeedFlow) {
            // Not-open uses the same icon and menu text color for both the normal and the selected
            // state.
            if (!isFlowSwitchOn) {
                viewHolder.mBtnFlow.setNormalResource(R.drawable.ic_main_dev_list_flow_not_open_nor);
                viewHolder.mBtnFlow.setSelectResource(R.drawable.ic_main_dev_list_flow_not_open_nor);
                viewHolder.mBtnFlow.setNormalTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.menu_text_color));
                viewHolder.mBtnFlow.setSelectTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.menu_text_color));
            } else {
                // Run out when the flag is true, when used is at least the total, or when the
                // total is 0 or less. The last check also keeps the division below from using a
                // zero total.
                if (isFlowValid || dataLimit >= totalFlow || totalFlow <= 0) {
                    viewHolder.mBtnFlow.setNormalResource(R.drawable.ic_main_dev_list_flow_run_out_nor);
                    viewHolder.mBtnFlow.setSelectResource(R.drawable.ic_main_dev_list_flow_run_out_nor);
                    viewHolder.mBtnFlow.setNormalTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.record_alarm_color));
                    viewHolder.mBtnFlow.setSelectTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.menu_text_color));
                } else {
                    // Usage ratio. For example, 850 used of 1000 gives 0.85.
                    float percent = dataLimit / totalFlow;
                    // More than 80 percent used shows the low-20-percent icon in warning orange.
                    // 500 of 1000 gives 0.5 and the normal icon.
                    if (percent > 0.8) {
                        viewHolder.mBtnFlow.setNormalResource(R.drawable.ic_main_dev_list_flow_low_20_percent_nor);
                        viewHolder.mBtnFlow.setSelectResource(R.drawable.ic_main_dev_list_flow_low_20_percent_nor);
                        viewHolder.mBtnFlow.setNormalTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.warning_orange));
                        viewHolder.mBtnFlow.setSelectTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.menu_text_color));
                    } else {
                        viewHolder.mBtnFlow.setNormalResource(R.drawable.ic_main_dev_list_flow_nor);
                        viewHolder.mBtnFlow.setSelectResource(R.drawable.ic_main_dev_list_flow_nor);
                        viewHolder.mBtnFlow.setNormalTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.menu_text_color));
                        viewHolder.mBtnFlow.setSelectTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.menu_text_color));
                    }
                }
            }
            // The value is reset after the resources change, as with the settings and guard
            // buttons.
            viewHolder.mBtnFlow.setValue(0);
        }
    }


    /**
     * Puts a visible IDR row's animation into the IDR_AWAKEN state. It returns silently if no IDR
     * listener is set, the record is null, the row is off screen, or the row has no holder. A
     * position outside the list throws from List.get.
     */
    public void idrWeakAnim(int position) {
        if (mIDRListener == null) {
            return;
        }
        SDBDeviceInfo deviceInfo = mDevInfoList.get(position);
        if (deviceInfo == null) {
            return;
        }
        // Finds the row through the position tag set in getView, so only rows currently on screen
        // are found.
        View view = mListView.findViewWithTag(position);
        if (view == null) {
            return;
        }
        // Reads the holder from the Integer.MAX_VALUE tag key used in getView.
        ViewHolder holder = (ViewHolder) view.getTag(Integer.MAX_VALUE);
        if (holder == null) {
            return;
        }
        // Sets only the animation. The state icon and play button are left for the next bind or
        // refreshIDRItem.
        holder.mIDRWeakWaitNoTxtView.setState(IDRWeakWaitNoTxtView.State.IDR_AWAKEN);
    }

    /**
     * Binds an IDR row: shows the battery when it is known and the device is online, sets the logo
     * and state values, and maps the listener's state code to the state icon, play icon and
     * animation. An offline device shows the offline icon and IDR_OFF_LINE.
     */
    private void idrViewHandle(ViewHolder holder, int position, String devMac) {
        // A negative value from IdrDefine.getPower means no battery reading and hides the battery
        // view.
        int battery = IdrDefine.getPower(holder.mBatteryView.getContext(), devMac);
        if (battery >= 0) {
            if (mDevInfoList.get(position).isOnline) {
                // Keeps only the low 8 bits as the percentage. For example, 356 (0x164) becomes
                // 100 (0x64).
                int percent = battery & (0xff);
                // 显示电量百分比
                holder.mBatteryView.setPercent(percent); // 显示电量百分比数值
                holder.mBatteryView.setShowPercent(true);
                holder.mBatteryView.setCharging(false); // 非充电状态
                holder.mBatteryView.setVisibility(View.VISIBLE);
            } else {
                holder.mBatteryView.setVisibility(View.GONE);
            }
        } else {
            holder.mBatteryView.setVisibility(View.GONE);
        }
        // The animation view's tag is set to the position, the same Integer form the row tag uses.
        holder.mIDRWeakWaitNoTxtView.setTag(position);
        // Logo and state values of 1 select the online backgrounds from dealWithDevLogo and the
        // selected-background calls below.
        if (mDevInfoList.get(position).isOnline) {
            holder.mBtnLogo.setBtnValue(1);
            holder.mBtnState.setBtnValue(1);
            // Requires mIDRListener to be set. Codes 10000 to 10004 each choose a state icon, play
            // visibility and animation state, and any other code leaves these views as they were.
            int idrState = mIDRListener.getState(devMac);
            // The same code-to-view mapping is repeated in refreshIDRItem, so a change to one
            // switch must be made in the other.
            switch (idrState) {
                case 10000:
                    holder.mBtnState.setSelectedBg(R.drawable.ic_sleep);
                    holder.mIDRWeakWaitNoTxtView
                            .setState(IDRWeakWaitNoTxtView.State.IDR_AWAKEN);
                    holder.mIvPlay.setVisibility(View.GONE);
                    break;
                case 10001:
                    holder.mBtnState.setSelectedBg(R.drawable.icon_online);
                    holder.mIDRWeakWaitNoTxtView
                            .setState(IDRWeakWaitNoTxtView.State.IDR_WEAK_SUCCESS);
                    holder.mIvPlay.setVisibility(View.VISIBLE);
                    break;
                case 10002:
                    holder.mBtnState.setSelectedBg(R.drawable.ic_sleep);
                    holder.mIDRWeakWaitNoTxtView
                            .setState(IDRWeakWaitNoTxtView.State.IDR_WEAK_FAILURE);
                    holder.mIvPlay.setVisibility(View.GONE);
                    break;
                case 10003:
                    // Code 10003 is refined by IDRModel: isWeak shows online and play, isUnWeakUp
                    // shows ico_un_wake_up, and otherwise the row shows sleep with IDR_SLEEP.
                    if (IDRModel.isWeak(devMac)) {
                        holder.mBtnState.setSelectedBg(R.drawable.icon_online);
                        holder.mIvPlay.setVisibility(View.VISIBLE);
                        holder.mIDRWeakWaitNoTxtView
                                .setState(IDRWeakWaitNoTxtView.State.IDR_WEAK_SUCCESS);
                    } else {
                        // Checked only when isWeak is false, so isWeak takes priority when both
                        // would hold.
                        if (IDRModel.isUnWeakUp(devMac)) {
                            holder.mBtnState
                                    .setSelectedBg(R.drawable.ico_un_wake_up);
                            holder.mIvPlay.setVisibility(View.GONE);
                            holder.mIDRWeakWaitNoTxtView
                                    .setState(IDRWeakWaitNoTxtView.State.IDR_UN_WEAK_UP);
                        } else {
                            holder.mBtnState.setSelectedBg(R.drawable.ic_sleep);
                            holder.mIDRWeakWaitNoTxtView
                                    .setState(IDRWeakWaitNoTxtView.State.IDR_SLEEP);
                            holder.mIvPlay.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 10004:
                    holder.mBtnState.setSelectedBg(R.drawable.prepare_sleep);
                    holder.mIDRWeakWaitNoTxtView
                            .setState(IDRWeakWaitNoTxtView.State.IDR_SLEEP);
                    holder.mIvPlay.setVisibility(View.GONE);
                    break;
            }

        } else {
            // Offline IDR rows always hide the play icon and set the logo value to 0, and they do
            // not read the listener.
            holder.mBtnState.setSelectedBg(R.drawable.icon_offline);
            holder.mIvPlay.setVisibility(View.GONE);
            holder.mIDRWeakWaitNoTxtView
                    .setState(IDRWeakWaitNoTxtView.State.IDR_OFF_LINE);
            holder.mBtnLogo.setBtnValue(0);
        }
    }


    @Override
    public void onChannelState(String devId, int chnId, int state, boolean success) {

    }

    /**
     * Updates a visible row with a new signal level. Failed results, a null serial and negative
     * levels are ignored. A level of 5 or more shows index 0, the same as dealWithDevSignalLevel.
     */
    @Override
    public void onDevSignal(String snMac, boolean success, int signal) {
        // A failed result leaves the row as it was, so a previous level stays on screen.
        if (snMac == null || !success) {
            return;
        }
        ImageView signalIv = mListView.findViewWithTag(
                "signal:" + snMac);
        ButtonCheck btnState = mListView.findViewWithTag(
                "dev_state:" + snMac);
        // Both the signal icon and the state button must be on screen for the swap to happen.
        if (signalIv != null && btnState != null && signal >= 0) {
            // For example, a level of 3 shows ic_main_dev_list_signal_3.
            signalIv.setImageResource(DEV_SIGNAL_SRC[signal >= DEV_SIGNAL_SRC.length ? 0 : signal]);
            signalIv.setVisibility(View.VISIBLE);
            btnState.setVisibility(View.GONE);
        }
    }

    /**
     * Sets a visible row's guard icon from the alarm manager's callback. Unlike
     * updateDevAlarmPushState, this does not consider whether the device is online.
     */
    @Override
    public void updateDevAlarmState(String devMac, boolean isDevAlarmPushOpen) {
        if (devMac == null) {
            return;
        }
        ButtonTouch btnAlarm = mListView.findViewWithTag(
                "alarm_set:" + devMac);
        if (btnAlarm == null) {
            return;
        }

        // The on drawable follows isDevAlarmPushOpen directly.
        if (isDevAlarmPushOpen) {
            // 报警开启状态（打开）
            btnAlarm.setNormalResource(R.drawable.ic_main_dev_list_guard_sel);
        } else {
            // 报警开启状态（关闭）
            btnAlarm.setNormalResource(R.drawable.ic_main_dev_list_guard_nor);
        }
        btnAlarm.setValue(0);
    }

    /**
     * Firmware check result for one serial. A non-null info bean turns on the settings red tip and
     * null turns it off, for the row that is currently visible.
     */
    @Override
    public void onCheckDevFirmwareResult(String snMac, DevFirmwareInfoBean devFirmwareInfoBean) {
        ButtonTouch setting = mListView.findViewWithTag("setting:" + snMac);
        if (setting != null) {
            // Unlike dealWithDevFirmwareState, this does not check online state or modify-config
            // permission.
            setting.setShowRightRecondRedTip(devFirmwareInfoBean != null);
        }
    }

    /**
     * 刷新设备状态
     */
    public void updateDevState(String snMac, boolean isOnline) {
        // Finds the "dev_state:" view, a ButtonCheck in the layout, and sets its background
        // drawable rather than its selected background. A row that is not visible is skipped.
        ImageView btnDevState = (ImageView) mListView.findViewWithTag(
                "dev_state:" + snMac);
        if (btnDevState != null)
            btnDevState.setBackgroundDrawable(isOnline ? mActivity.getResources().getDrawable(R.drawable.icon_online) :
                    mActivity.getResources().getDrawable(R.drawable.icon_offline));
    }

    /**
     * Must be called before getView, which calls updateAlarmState and isAlarmPushOk on this
     * manager.
     */
    @Override
    public void setDevAlarmManager(DevAlarmManager devAlarmManager) {
        mDevAlarmManager = devAlarmManager;
    }

    /**
     * Stored for initMoreChnLayout, which hands it to every channel pager adapter on each bind.
     */
    @Override
    public void setDevChannelManager(DevChannelManager devChannelManager) {
        mDevChannelManager = devChannelManager;
    }

    /**
     * Refreshes the state of one IDR device's row if it is visible. It finds the position by a
     * linear search on the serial, then the row by its position tag.
     */
    public void refreshIDRItem(String devMac) {
        if (TextUtils.isEmpty(devMac) || mListView == null) return;
        int position = -1;
        // Takes the first matching serial. Positions are compared with the row's Integer tag.
        for (int i = 0; i < mDevInfoList.size(); i++) {
            if (G.ToString(mDevInfoList.get(i).st_0_Devmac).equals(devMac)) {
                position = i;
                break;
            }
        }
        // A serial not in the list leaves all rows unchanged.
        if (position < 0) return;
        View view = mListView.findViewWithTag(position);
        if (view == null) return;

        ViewHolder holder = (ViewHolder) view.getTag(Integer.MAX_VALUE);
        if (holder == null) return;
        // An offline device stops the animation, sets the state value to 0 and shows the play
        // icon. idrViewHandle hides the play icon in the same case.
        if (!mDevInfoList.get(position).isOnline) {
            holder.mBtnState.setBtnValue(0);
            holder.mIDRWeakWaitNoTxtView.stopAll();
            holder.mIvPlay.setVisibility(View.VISIBLE);
            return;
        }
        // Requires mIDRListener, like idrViewHandle. Battery and logo are not updated on this
        // path.
        int state = mIDRListener.getState(devMac);

        holder.mBtnState.setBtnValue(1);
        // The same code mapping as idrViewHandle. The default branch leaves the row as it was.
        switch (state) {
            case 10000:
                holder.mBtnState.setSelectedBg(R.drawable.ic_sleep);
                holder.mIDRWeakWaitNoTxtView
                        .setState(IDRWeakWaitNoTxtView.State.IDR_AWAKEN);
                holder.mIvPlay.setVisibility(View.GONE);
                break;
            case 10001:
                holder.mBtnState.setSelectedBg(R.drawable.icon_online);
                holder.mIDRWeakWaitNoTxtView
                        .setState(IDRWeakWaitNoTxtView.State.IDR_WEAK_SUCCESS);
                holder.mIvPlay.setVisibility(View.VISIBLE);
                break;
            case 10002:
                holder.mBtnState.setSelectedBg(R.drawable.ic_sleep);
                holder.mIDRWeakWaitNoTxtView
                        .setState(IDRWeakWaitNoTxtView.State.IDR_WEAK_FAILURE);
                holder.mIvPlay.setVisibility(View.GONE);
                break;
            case 10003:
                if (IDRModel.isWeak(devMac)) {
                    holder.mBtnState.setSelectedBg(R.drawable.icon_online);
                    holder.mIvPlay.setVisibility(View.VISIBLE);
                    holder.mIDRWeakWaitNoTxtView
                            .setState(IDRWeakWaitNoTxtView.State.IDR_WEAK_SUCCESS);
                } else {
                    if (IDRModel.isUnWeakUp(devMac)) {
                        holder.mBtnState
                                .setSelectedBg(R.drawable.ico_un_wake_up);
                        holder.mIvPlay.setVisibility(View.GONE);
                        holder.mIDRWeakWaitNoTxtView
                                .setState(IDRWeakWaitNoTxtView.State.IDR_UN_WEAK_UP);
                    } else {
                        holder.mBtnState.setSelectedBg(R.drawable.ic_sleep);
                        holder.mIDRWeakWaitNoTxtView
                                .setState(IDRWeakWaitNoTxtView.State.IDR_SLEEP);
                        holder.mIvPlay.setVisibility(View.GONE);
                    }
                }
                break;
            case 10004:
                holder.mBtnState.setSelectedBg(R.drawable.prepare_sleep);
                holder.mIDRWeakWaitNoTxtView
                        .setState(IDRWeakWaitNoTxtView.State.IDR_SLEEP);
                holder.mIvPlay.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 设备报警是否可用
     */
    @Override
    public boolean isAlarmPushOk(int position) {
        // Positions outside the list, null records, a null serial or a missing alarm manager all
        // return false instead of throwing.
        if (position < 0 || position >= mDevInfoList.size()) return false;
        SDBDeviceInfo deviceInfo = (SDBDeviceInfo) getItem(position);
        if (deviceInfo == null) return false;
        String sn = G.ToString(deviceInfo.st_0_Devmac);
        // The serial is converted from the record's st_0_Devmac field, just as getView does.
        if (sn == null || mDevAlarmManager == null) return false;
        return mDevAlarmManager.isAlarmPushOk(sn);
    }

    /**
     * 开启关闭设备报警
     *
     * @param position 位置
     */
    public void changeAlarmSwitch(int position) {
        // An invalid position or a missing manager makes this a no-op.
        if (position < 0 || position >= mDevInfoList.size()) return;
        SDBDeviceInfo deviceInfo = (SDBDeviceInfo) getItem(position);
        if (deviceInfo == null) return;
        String sn = G.ToString(deviceInfo.st_0_Devmac);
        if (sn == null || mDevAlarmManager == null) return;
        // Flips the state that isAlarmOpen reports, which may differ from isAlarmPushOk. Rows are
        // updated later through updateDevAlarmState.
        mDevAlarmManager.changeAlarmSwitch(sn, !mDevAlarmManager.isAlarmOpen(sn));
    }

    /**
     * 销毁相关资源
     */
    public void destroy() {
        // The alarm and firmware managers are released, and the signal listener is removed rather
        // than released, since that manager is a shared singleton.
        if (mDevAlarmManager != null) {
            mDevAlarmManager.release();
        }

        if (mDevFirmwareManager != null) {
            mDevFirmwareManager.release();
        }

        // Removing this adapter stops onDevSignal from touching rows after the screen is gone.
        if (mDevSignalManager != null) {
            mDevSignalManager.removeOnDevSignalListener(this);
        }
    }

    /**
     * Holds the child views of one inflated row, stored on the row under tag key Integer.MAX_VALUE
     * and reused across rebinds.
     */
    class ViewHolder {
        RelativeLayout mItemView;
        ImageView mIvBackground;
        ListViewPager mVpMoreChn;
        IndicatorView mIndicatorView;
        ImageView mIvPlay;
        TextView mTvName;
        ButtonTouch mBtnWndEnable;
        ButtonTouch mBtnShare;
        ButtonTouch mBtnFlow;
        ButtonTouch mBtSetting;
        RelativeLayout mRlHelp;
        LinearLayout mBottomFunLl;
        LinearLayout mFlowLl;
        LinearLayout mDevShareLl;
        ButtonCheck mBtnLogo;
        IDRWeakWaitNoTxtView mIDRWeakWaitNoTxtView;
        BatteryView mBatteryView;
        ImageView mCoverImageView;
        LinearLayout mCloudLl;
        ButtonTouch mBtnCloud;
        ImageView mIvCloudState;
        ButtonTouch mBtnMsg;
        ImageView mIvPanormicFunc;
        ImageView mIvSignal;
        ButtonTouch mBtnAlarmSet;
        LinearLayout mLlAlarmSet;
        ImageView mIvAlarmSetLine;
        ButtonCheck mBtnState;
        TextView mTvShareState;
        ButtonTouch mBtnFunMore;
    }

    /**
     * Supplies the IDR state code for a serial. idrViewHandle and refreshIDRItem act on codes
     * 10000 to 10004.
     */
    public interface IDRListener {
        int getState(String devMac);
    }

    /**
     * Must be called before binding any IDR row, because idrViewHandle calls getState without a
     * null check.
     */
    public void setIDRListener(IDRListener idrListener) {
        this.mIDRListener = idrListener;
    }

    /**
     * Decodes a thumbnail off the main thread and applies it only if the image view is still
     * tagged with the same path. It recycles the bitmap it replaces, or its own bitmap when the
     * result is dropped.
     */
    class UpdateImageTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Path of the source JPEG. It is also the tag value used to detect a rebind.
         */
        String mPath;
        Context mContext;
        ImageView mImage;
        TextView mTvDevName;
        String thumbnailPath;

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask orders.
         */
        Bitmap mBitmap = null;

        /**
         * Runs on the main thread during getView, so the tag set here is in place before any later
         * bind changes it.
         */
        UpdateImageTask(Context ctx, ImageView image, TextView tvDevName, String path) {
            mContext = ctx;
            mImage = image;
            mTvDevName = tvDevName;
            mPath = path;
            // Marks this request as the latest for the image view. A later bind with another path
            // replaces the tag, and this task's result is then dropped.
            mImage.setTag(mPath);
            // Passed to getImageThumbnail as the thumbnail directory argument.
            thumbnailPath = MyApplication.PATH_DEVICE_TEMP;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Decodes at 352 by 288. A null result makes onPostExecute show the monitor_bg
            // placeholder.
            mBitmap = XImagesListAdapter.getImageThumbnail(thumbnailPath, mPath, 352, 288);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread and compares the current tag with this task's path to detect
            // a rebind.
            String tagStr = (String) mImage.getTag();
            // A null or different tag means the row now shows something else.
            if (tagStr != null && mPath.equals(tagStr)) {
                // The bitmap currently shown is kept under the R.id.state_tv tag, so it can be
                // recycled once it is replaced.
                Bitmap bitmap_old = (Bitmap) mImage.getTag(R.id.state_tv);
                if (mBitmap != null) {
                    mImage.setImageBitmap(mBitmap);
                    File f = new File(mPath);
                    Long time = f.lastModified();
                    // Stores the file's last-modified time under the R.id.imageview tag, next to
                    // the bitmap.
                    mImage.setTag(R.id.imageview, time);
                    mImage.setTag(R.id.state_tv, mBitmap);
                } else {
                    // Clears the stored bitmap so the next task does not recycle a bitmap that is
                    // no longer shown.
                    mImage.setTag(R.id.state_tv, null);
                    mImage.setImageResource(R.drawable.monitor_bg);
                }
                // The old bitmap is recycled only after the new bitmap or the placeholder has been
                // set.
                if (bitmap_old != null) {
                    bitmap_old.recycle();
                }
            } else {
                // A dropped result recycles its own bitmap, so decoded thumbnails for rows that
                // have been rebound are released right away.
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
            }
        }
    }
}
