/*
 * Binds a compact device list that supports dragging and swipe-to-delete. getView inflates or
 * reuses each row, keeps a ViewHolder under the keyed tag Integer.MAX_VALUE, and fills in the
 * name, masked serial, status icon and a snapshot thumbnail that UpdateImageTask loads off the UI
 * thread. Row buttons and the alarm prompt report back through mDevFunClickListener.onFunClick
 * using numeric codes. Later state refreshes find visible views again by the tags getView sets:
 * "dev_state:"+sn on the status icon and the position on the row root. mDragEnable and
 * mIsScrllFling together decide whether a row's swipe menu may open.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XImages.XImagesListAdapter;
import com.ui.controls.swipemenu.SwipeMenuStateListener;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.fragment.device.DevAlarmManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.widget.DragListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/*
* 设备列表界面适配器（精简版）
* */
public class DeviceListAdapterSimple extends DeviceListAdapterBase {
    /**
     * Overwritten with the st_7_nType of the most recently bound row in getView, and set to 1 when
     * the alarm prompt is confirmed, where it becomes the code passed to onFunClick.
     */
    private int type = -1;
    public DragListView mListView;
    private int mScreenWidth;
    public DeviceListAdapter.IDRListener mIDRListener;
    private DisplayMetrics dm;

    /**
     * Each newly inflated row's holder is appended here; this class never removes entries.
     */
    private List<DeviceListAdapterSimple.ViewHolder> mViewBuf = new ArrayList<>();

    private boolean mDragEnable = false; // 默认不可以拖动

    /**
     * True from a touch scroll until the list is idle again. A fling that follows a touch scroll
     * leaves it true, because SCROLL_STATE_FLING changes nothing here. While it is true,
     * isEnableSwipe refuses swipes.
     */
    private boolean mIsScrllFling;

    public DeviceListAdapterSimple(Activity context, DragListView listView, List<SDBDeviceInfo> devList) {
        mActivity = context;
        mDevInfoList = devList;
        mListView = listView;

        mListView.setOnScrollListener(new DragListView.OnXScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    mIsScrllFling = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mIsScrllFling = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onXScrolling(View view) {

            }
        });

        // 获取屏幕宽度
        dm = new DisplayMetrics();
        // The screen width is read once here and later sizes each row's thumbnail cell.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mDevSignalManager = Dev4GSignalManager.getInstance();
    }

    @Override
    public void setDevAlarmManager(DevAlarmManager devAlarmManager) {
        mDevAlarmManager = devAlarmManager;
    }

    @Override
    public void setDevChannelManager(DevChannelManager devChannelManager) {
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than throwing.
        if (mDevInfoList == null) {
            return 0;
        }
        return mDevInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so an out-of-range position throws from the list itself.
        return mDevInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebuilds every row fully on each call, because recycled views still carry the previous
     * device's state. Listeners are attached again so that the position they capture matches the
     * current row.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final DeviceListAdapterSimple.ViewHolder holder;
        final View retView;
        if (view == null) {
            retView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_device_list_simple, parent, false);
            holder = new DeviceListAdapterSimple.ViewHolder();
            holder.mRlContent = retView.findViewById(R.id.rl_content);
            holder.mRootLayout = retView.findViewById(R.id.layoutRoot);
            BaseActivity.initItemLaguage(holder.mRootLayout);
            holder.mSlDevSimpleList = retView.findViewById(R.id.sl_dev_simple_list);
            holder.mIvBackground = retView.findViewById(R.id.imageview);
            holder.mTvName = retView.findViewById(R.id.name_tv);
            holder.mTvDevNo = retView.findViewById(R.id.devno_tv);
            holder.mIvState = retView.findViewById(R.id.state_tv);
            holder.mDragView = retView.findViewById(R.id.show_drag_view);
            holder.mCoverImageView = retView.findViewById(R.id.fish_eye_cover);
            holder.mBtnFunMore = retView.findViewById(R.id.btn_fun_more);
            holder.mIvFunMore = retView.findViewById(R.id.iv_fun_more);
            holder.mBtnDelete = retView.findViewById(R.id.btn_delete);

            // The holder goes under a keyed tag because the plain tag is overwritten with the
            // position on every bind.
            retView.setTag(Integer.MAX_VALUE, holder);
            // 缓存
            mViewBuf.add(holder);
        } else {
            retView = view;
            holder = (DeviceListAdapterSimple.ViewHolder) view.getTag(Integer.MAX_VALUE);
        }

        // idrWeakAnim finds this row by this position tag through findViewWithTag, which compares
        // with equals, so the boxed Integers match.
        retView.setTag(position);

        // 拖动状态
        if (mDragEnable) {
            holder.mDragView.setVisibility(View.VISIBLE);
            holder.mRlContent.setEnabled(false);
            // 关闭之前打开的删除条
            holder.mSlDevSimpleList.smoothClose();
        } else {
            holder.mDragView.setVisibility(View.GONE);
            holder.mRlContent.setEnabled(true);
        }

        // The serial is decoded from the st_0_Devmac bytes. It keys the image file, the tags and
        // every manager query below.
        final String sn = G.ToString(mDevInfoList.get(position).st_0_Devmac);
        final boolean isOnline = mDevInfoList.get(position).isOnline;
        // 根据position保存图片的position
        holder.mIvBackground.setTag(position);

        // 设置设备在线状态
        holder.mIvState.setTag("dev_state:" + sn);

        // 设备名称
        String devName = mDevInfoList.get(position).st_1_Devname != null ? (G.UnescapeHtml3(G.ToString(mDevInfoList
                .get(position).st_1_Devname, "UTF-8"))) : XUtils.getSnByDesensitization(sn);
        holder.mTvName.setText(devName);
        // 设备编号
        holder.mTvDevNo.setText(XUtils.getSnByDesensitization(sn));

        // 根据在线状态设置图片
        holder.mIvState.setBackgroundResource(isOnline ? R.drawable.icon_online : R.drawable.icon_offline);
        // When XUtils.contrast reports the serial equal to the empty string, no image file is
        // looked up and the background image is hidden.
        boolean needUpdate = !XUtils.contrast(sn, "");
        if (needUpdate) {
            int type = mDevInfoList.get(position).st_7_nType;
            this.type = type;

            // 这些设备类型的背景图居中裁剪
            if (type == 10 || type == 9 || type == 17) {
                holder.mIvBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // The snapshot is the serial plus "_0.jpg" in the temporary photo folder. Its Exif
            // header decides whether the 360 VR cover overlay is shown.
            String strtmpFile = MyApplication.PATH_PHOTO_TEMP + File.separator + sn + "_0.jpg";
            SDK_FishEyeFrame pCfg = FunSDK.JPGHead_Read_Exif(strtmpFile);
            if (pCfg != null) {
                if (pCfg instanceof SDK_FishEyeFrameSW
                        && FishEyeParams.toVidType(((SDK_FishEyeFrameSW) pCfg).st_1_lensType) == FishEyeVidType.GENERAL_360VR) {
                    //360全景设备设置遮罩
                    holder.mCoverImageView.setVisibility(View.VISIBLE);
                } else {
                    //非全景设备不需要遮罩
                    holder.mCoverImageView.setVisibility(View.GONE);
                }
            } else {
                holder.mCoverImageView.setVisibility(View.GONE);
            }
            // The task's constructor tags the image with strtmpFile. A result is applied only if
            // the view still holds that tag, so rebinding the row to another device makes the
            // result stale.
            final UpdateImageTask task = new UpdateImageTask(mActivity, holder.mIvBackground, strtmpFile);
            task.executeOnExecutor(Executors.newCachedThreadPool());
            holder.mIvBackground.setVisibility(View.VISIBLE);
        } else {
            holder.mIvBackground.setVisibility(View.GONE);
        }

        // 根据屏幕宽度来确定大小
        ViewGroup.LayoutParams itemParams = holder.mRlContent.getChildAt(0).getLayoutParams();
        if (null != itemParams && mScreenWidth > 0) {
            itemParams.width = this.mScreenWidth / 4;
            itemParams.height = itemParams.width * 3 / 5;//设置图片宽高比为5:3
        }

        // For IDR types, the status icon set above may be replaced by a wake-state icon. This
        // requires mIDRListener to be set before such rows are bound.
        if (IdrDefine.isIDR(mDevInfoList.get(position).st_7_nType)) {
            idrStateHandle(position, sn, holder.mIvState);
        }

        // When the base class's location is non-negative, the row is animated into its slide
        // position.
        if (super.location >= 0) {
            // 初始化滑动位置
            startPositionAnimation(retView);
        }

        // 设置监听器
        initListener(holder, position);

        // 查询云存储能力
        refreshCloudAndFlowState(sn, position);
        //查询设备闪灯类报警是否开启
        mDevAlarmManager.updateAlarmState(sn);

        //查询设备的信号强度是否需要显示
        if (!mDevSignalManager.isSupport(sn)) {
            mDevSignalManager.updateDevSignal(sn, true);
        }
        return retView;
    }

    /**
     * The codes sent to onFunClick are 11 for the more button and icon, 12 for delete, 13 for a
     * tap and 14 for a long press.
     */
    private void initListener(final DeviceListAdapterSimple.ViewHolder holder, final int position) {

        holder.mBtnFunMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDevFunClickListener.onFunClick(11, position, 0);

                // 关闭之前打开的删除条
                holder.mSlDevSimpleList.smoothClose();

            }
        });

        holder.mIvFunMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // MoreClickManager filters repeated clicks by the view's hash code, so a double
                // tap sends only one event.
                if (MoreClickManager.getInstance().isMoreClick(v.hashCode())) {
                    return;
                }
                mDevFunClickListener.onFunClick(11, position, 0);
            }
        });

        holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDevFunClickListener.onFunClick(12, position, 0);
                // 关闭之前打开的删除条
                holder.mSlDevSimpleList.smoothClose();

            }
        });

        holder.mRlContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MoreClickManager.getInstance().isMoreClick(v.hashCode())) {
                    return;
                }
                mDevFunClickListener.onFunClick(13, position, 0);
            }
        });

        holder.mRlContent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mDevFunClickListener.onFunClick(14, position, 0);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        holder.mSlDevSimpleList.setSwipeMenuStateListener(new SwipeMenuStateListener() {

            @Override
            public void menuIsOpen(boolean isOpen) {
            }

            @Override
            public boolean isEnableSwipe() {
                // Swiping is allowed only when the list is neither in drag mode nor being scrolled
                // by touch.
                return !mDragEnable && !mIsScrllFling;
            }
        });
    }


    /**
     * Caches one row's subviews so that recycled rows skip findViewById. It is stored on the row
     * root under the Integer.MAX_VALUE tag.
     */
    class ViewHolder {
        RelativeLayout mRlContent;
        ViewGroup mRootLayout;
        //左滑布局
        SwipeMenuLayout mSlDevSimpleList;
        // 背景图片
        ImageView mIvBackground;
        // 设备名称
        TextView mTvName;
        // 设备编号
        TextView mTvDevNo;
        // 设备在线状态
        ImageView mIvState;
        // 拖拽icon
        ImageView mDragView;
        //鱼眼封面
        ImageView mCoverImageView;

        BtnColorBK mBtnFunMore;
        ImageView mIvFunMore;
        BtnColorBK mBtnDelete;
    }

    /**
     * Loads a 352x288 thumbnail of one snapshot in the background, then shows it only if the
     * ImageView still points at the same path. The bitmap on screen is tracked under the
     * R.id.state_tv tag so the previous one can be recycled after it is replaced.
     */
    class UpdateImageTask extends AsyncTask<Void, Integer, Integer> {

        ImageView mImage;
        String mPath;
        Bitmap mBitmap = null;
        String thumbnailPath;

        UpdateImageTask(Context context, ImageView image, String path) {
            mImage = image;
            mPath = path;
            mImage.setTag(path);
            thumbnailPath = MyApplication.PATH_DEVICE_TEMP;
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // 加载最近图
            mBitmap = XImagesListAdapter.getImageThumbnail(thumbnailPath, mPath, 352, 288);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 判断切换设备的正确性
            String sPath = (String) mImage.getTag();
            // A different or missing tag means the row was rebound while the task was decoding.
            if (sPath != null && mPath.equals(sPath)) {
                // 旧Bitmap
                Bitmap Obitmap = (Bitmap) mImage.getTag(R.id.state_tv);

                if (mBitmap != null) {
                    mImage.setImageBitmap(mBitmap);

                    // 记录图片最后修改时间
                    File f = new File(mPath);
                    // The file's modification time is stored under R.id.imageview alongside the
                    // bitmap.
                    Long timeLong = f.lastModified();
                    mImage.setTag(R.id.imageview, timeLong);
                    // 更新新的bitmap
                    mImage.setTag(R.id.state_tv, mBitmap);
                } else {
                    mImage.setTag(R.id.state_tv, null);
                    // With no thumbnail, the default background is shown and the tracked bitmap is
                    // cleared, so nothing is recycled twice later.
                    mImage.setImageResource(R.drawable.monitor_bg); // 默认背景图
                }

                // 释放之前的图片
                if (Obitmap != null) {
                    // The old bitmap is recycled only after the view has stopped referencing it.
                    Obitmap.recycle();
                }
            } else {
                // 释放新的图片
                if (mBitmap != null) {
                    // A stale result was never attached to any view, so it is recycled right away.
                    mBitmap.recycle();
                    mBitmap = null;
                }
            }
        }
    }

    /**
     * Updates the online icon in place, without rebinding the list. It does nothing when the
     * device's row is not currently visible.
     */
    public void updateDevState(String sn, boolean bOnLine) {
        ImageView ivTmp = (ImageView) mListView.findViewWithTag("dev_state:" + sn);
        if (ivTmp != null) {
            // 直接设置背景
            ivTmp.setBackgroundDrawable(bOnLine ? mActivity.getResources().getDrawable(R.drawable.icon_online) : mActivity.getResources().getDrawable(R.drawable.icon_offline));
        }
    }

    @Override
    public void updateDevAlarmState(String sn, boolean isAlarmOpen) {

    }

    @Override
    public void updateData(List<SDBDeviceInfo> list) {
        // Passing null only refreshes the list. Otherwise the caller's list object itself is
        // adopted, because it is still strongly held through the list parameter, so the soft
        // reference returns it. A copy is made only if get returns null.
        notifyDataSetInvalidated();
        if (list != null) {
            mDevInfoList = new SoftReference<>(list).get();
            if (mDevInfoList == null) {
                mDevInfoList = new ArrayList<>();
                mDevInfoList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * remove and insert change the shared list directly; an invalid index throws before the list
     * is notified.
     */
    public void remove(int position) {
        mDevInfoList.remove(position);
        notifyDataSetChanged();
    }

    public void insert(int position, SDBDeviceInfo info) {
        mDevInfoList.add(position, info);
        notifyDataSetChanged();
    }

    @Override
    public boolean isAlarmPushOk(int i) {
        if (mDevInfoList == null) {
            return false;
        }
        if (i < 0 || i >= mDevInfoList.size()) {
            return false;
        }
        SDBDeviceInfo info = mDevInfoList.get(i);
        if (info == null) {
            return false;
        }
        String sn = G.ToString(info.st_0_Devmac);
        return sn == null || mDevAlarmManager == null ? false : mDevAlarmManager.isAlarmOpen(sn);
    }

    public void setIDRListener(DeviceListAdapter.IDRListener l) {
        mIDRListener = l;
    }

    public boolean isDragEnable() {
        return mDragEnable;
    }

    public void setDragEnable(boolean dragEnable) {
        mDragEnable = dragEnable;
    }

    /**
     * Refreshes one IDR device's status icon. It returns early when the row is off-screen or no
     * device in the list matches the serial.
     */
    public void refreshIDRItem(String sn) {
        // 通过tag查找设备状态视图
        ImageView wake_state = (ImageView) mListView.findViewWithTag("dev_state:" + sn);
        if (wake_state == null)
            return;

        int i = -1;
        for (int index = 0; index < mDevInfoList.size(); index++) {
            if (mDevInfoList.get(index).getSN().equals(sn)) {
                i = index;
                break;
            }
        }
        if (i < 0) {
            return;
        }
        idrStateHandle(i, sn, wake_state);
    }

    /**
     * Offline devices keep the icon already set. For online devices, the state code from
     * mIDRListener picks the drawable. 10000 starts the awaken animation, 10001 shows online,
     * 10002 and 10004 show prepare_sleep, and 10003 is split further by IDRModel. Any other code
     * leaves the icon unchanged.
     */
    public void idrStateHandle(int pos, String sn, ImageView wake_state) {

        if (wake_state == null) {
            return;
        }

        if (mDevInfoList.get(pos).isOnline) {
            int state = mIDRListener.getState(sn);
            switch (state) {
                case 10000:
                    wake_state.setBackgroundResource(R.drawable.anim_idr_awaken_txt);
                    // Starting the animation requires the drawable just set to be an
                    // AnimationDrawable; the cast fails otherwise.
                    AnimationDrawable frameAnimSgByJava = (AnimationDrawable) wake_state.getBackground();
                    frameAnimSgByJava.start();
                    break;
                case 10001:
                    wake_state.setBackgroundResource(R.drawable.icon_online);
                    break;
                case 10002:
                case 10004:
                    wake_state.setBackgroundResource(R.drawable.prepare_sleep);
                    break;
                case 10003:
                    // The weak check wins over the un-wake-up check. Only when both are false is
                    // the sleep icon shown.
                    if (IDRModel.isWeak(sn)) {
                        wake_state.setBackgroundResource(R.drawable.icon_online);
                    } else if (IDRModel.isUnWeakUp(sn)) {
                        wake_state.setBackgroundResource(R.drawable.ico_un_wake_up);
                    } else {
                        wake_state.setBackgroundResource(R.drawable.ic_sleep);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Starts the awaken animation on the row bound to pos. It quietly does nothing without a
     * listener, for a null entry, or when no visible row carries that position tag.
     */
    public void idrWeakAnim(int pos) {
        if (mIDRListener == null) {
            return;
        }
        SDBDeviceInfo info = mDevInfoList.get(pos);

        if (info == null) {
            return;
        }
        View parent = mListView.findViewWithTag(pos);
        if (parent == null) {
            return;
        }
        DeviceListAdapterSimple.ViewHolder item = (DeviceListAdapterSimple.ViewHolder) parent.getTag(Integer.MAX_VALUE);
        if (item == null) {
            return;
        }
        item.mIvState.setBackgroundResource(R.drawable.anim_idr_awaken_txt);
        AnimationDrawable frameAnimSgByJava = (AnimationDrawable) item.mIvState.getBackground();
        frameAnimSgByJava.start();
    }

    /**
     * Queries the "xmc.service" abilities for the serial and forces a fresh query when
     * SysAbilityManager flags it. If cloud storage is enabled and the alarm manager wants the tip,
     * a prompt appears whose confirm button sends code 1 to onFunClick. The tip is then marked
     * never to show again.
     */
    private void refreshCloudAndFlowState(final String sn, final int position) {
        final boolean needRefresh = SysAbilityManager.getInstance().isNeedRefreshFlowState(sn);
        SysAbilityManager.getInstance().isSupports(mActivity, sn,
                needRefresh, new OnSysAbilityResultLisener<Map<String, Object>>() {
                    @Override
                    public void onSupportResult(Map<String, Object> stringObjectMap) {
                        if (stringObjectMap == null) {
                            return;
                        }
                        // A missing "xmc.service.enable" key counts as no cloud service, so no
                        // prompt appears.
                        boolean cloudSV =
                                stringObjectMap.containsKey("xmc.service.enable") ?
                                        (Boolean) stringObjectMap.get("xmc.service.enable")
                                        : false;
                        //查询设备云存储和设备闪灯类报警通道是否打开
                        if (cloudSV
                                && mDevAlarmManager.isNeedShowAlarmNotOpenTips(mActivity, sn)) {
                            String strNotOpenAlarm = String.format(FunSDK.TS("TR_Please_Open_Alarm"), sn);
                            // 弹出报警项为空的提示框
                            XMPromptDlg.onShowMoreDlg(mActivity, strNotOpenAlarm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    type = 1;
                                    if (mDevFunClickListener != null) {
                                        mDevFunClickListener.onFunClick(type, position, 0);
                                    }
                                }
                            }, null);
                            mDevAlarmManager.setNeverShowAlarmNotOpenTips(mActivity, sn);
                        }
                    }
                }, "xmc.service");

        // The refresh flag is cleared right after the query is issued, whether or not the callback
        // has run yet.
        SysAbilityManager.getInstance().removeNeedRefreshFlowState(sn);
    }
}
