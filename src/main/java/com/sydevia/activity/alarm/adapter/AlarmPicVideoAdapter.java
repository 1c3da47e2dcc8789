/*
 * Feeds a RecyclerView of alarm messages, where each row shows either a picture entry or a video
 * entry with a thumbnail fetched through CloudImageManager. Callers set the device id and
 * listener, then pass the list through setData; binding reads permissions from DataCenter and tags
 * each thumbnail with its position, so that onDownloadResult can later find the right ImageView.
 * Two selection states are shared across the methods. In normal mode mSelPosition marks the
 * current row and is reported to the listener on click. In edit mode mSelectMap holds the checked
 * rows, toggled by clicks or by select-all, and a long press asks the listener to enter edit mode
 * when deleting is allowed.
 */
package com.sydevia.activity.alarm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.controls.BatteryView;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xm.csee.R;
import com.sydevia.activity.alarm.contract.AlarmPicVideoShowContract;
import com.sydevia.manager.CloudImageManager;
import com.sydevia.manager.XMPushManager;
import com.sydevia.utils.Define;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter registers itself as the CloudImageManager listener, so finished thumbnail downloads
 * come back through onDownloadResult and onDeleteResult below.
 */
public class AlarmPicVideoAdapter extends RecyclerView.Adapter<AlarmPicVideoAdapter.ViewHolder> implements CloudImageManager.OnCloudImageListener {
    /**
     * Owned list that setData copies into and release empties; the list object itself is never
     * replaced, so the null checks on it elsewhere never trigger from code in this class.
     */
    private List<AlarmPicVideoInfo> mAlarmList = new ArrayList<>();
    private CloudImageManager mCloudImageManager;
    /**
     * Index of the row marked as current in normal mode; setData, setEditEnable(true) and release
     * reset it to 0, and row clicks move it.
     */
    private int mSelPosition;
    private boolean mIsEditEnable; // 是否可编辑，能删除
    /**
     * True only after changeItemAllSelected turns select-all on; any single deselection in
     * dealWithEditSelect clears it again.
     */
    private boolean mIsItemAllSelected;
    /**
     * Edit-mode selection keyed by adapter position. It stays null until setEditEnable(true)
     * creates it, and leaving edit mode clears it without discarding the map.
     */
    private HashMap<Integer, AlarmPicVideoInfo> mSelectMap;
    private AlarmPicVideoShowContract.IAlarmPicVideoAdapter mListener;

    /**
     * Kept so that click handlers and download callbacks can look up child views by the position
     * tags set in onBindViewHolder.
     */
    private RecyclerView mRvAlarmPicVideo;
    /**
     * Computed once per device in setDevId; it controls the delete button's visibility and whether
     * a long press may start edit mode.
     */
    private boolean mIsSupportDelete;
    private String mDevId;

    private boolean mIsDoNotDownloadImage;  // 不加载图片，只是使得显示默认图片占位

    public AlarmPicVideoAdapter(Context context, RecyclerView recyclerView) {
        // The manager is built and wired before any device id is known; setDevId passes the id on
        // later.
        mCloudImageManager = new CloudImageManager(context);
        mCloudImageManager.setOnCloudImageListener(this);
        mRvAlarmPicVideo = recyclerView;
    }

    /**
     * Must run before rows are bound, because mDevId feeds the multi-channel check and the
     * cloud-video permission check in onBindViewHolder and showFirstPicOrVideo. The delete
     * permission is sampled only here, so a change in permission needs another call.
     */
    public void setDevId(String devId) {
        mDevId = devId;

        if (mCloudImageManager != null) {
            mCloudImageManager.setDevId(devId);
        }

        mIsSupportDelete = DataCenter.getInstance().hasPermissionDeleteAlarmInfo(devId);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_pic_video, null);
        // The freshly inflated row goes through BaseActivity.initItemLaguage before being wrapped,
        // so every holder created here has had that pass.
        BaseActivity.initItemLaguage((ViewGroup) itemView);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position < 0 || position >= mAlarmList.size()) return;
        try {
            AlarmPicVideoInfo alarmInfo = mAlarmList.get(position);
            if (alarmInfo == null) return;
            Bitmap bitmap = null;

            // The channel label is shown on both halves only when the device has several channels;
            // for example, channel 0 is displayed as "...:1" because the stored index is
            // zero-based.
            if (Define.isMultiChn(holder.itemView.getContext(), mDevId)) {
                holder.videoHolder.tvChannel.setVisibility(View.VISIBLE);
                holder.picHolder.tvChannel.setVisibility(View.VISIBLE);
            } else {
                holder.videoHolder.tvChannel.setVisibility(View.GONE);
                holder.picHolder.tvChannel.setVisibility(View.GONE);
            }
            // The video layout wins only when the entry has a video and the user may view cloud
            // video; otherwise the entry falls through to the picture layout, even if a video
            // exists.
            if (alarmInfo.isHaveVideo() && DataCenter.getInstance().hasPermissionViewCloudVideo(mDevId)) { // 视频
                holder.picHolder.rlLayout.setVisibility(View.GONE);
                holder.videoHolder.rlLayout.setVisibility(View.VISIBLE);
                holder.videoHolder.tvTime.setText(alarmInfo.getAlarmTime());
                holder.videoHolder.tvMsg.setText(XMPushManager.getAlarmName(alarmInfo.getAlarmEvent()));
                // Position tags on the thumbnail, the layout and the selection flag let
                // onDownloadResult and the click handlers find these views later with
                // findViewWithTag, instead of holding references to recycled views.
                holder.videoHolder.ivThumb.setTag("video_thumb:" + position);
                holder.videoHolder.rlLayout.setTag("video_layout:" + position);
                holder.videoHolder.ivSelFlag.setTag("video_flag:" + position);
                holder.videoHolder.tvChannel.setText(FunSDK.TS("TR_CHANNEL") + ":" + (alarmInfo.getAlarmInfo().getChannel()+1));
                // Type 1 requests the video thumbnail for this position. The last argument is
                // false while downloads are suppressed, and a non-null returned bitmap is applied
                // further down; otherwise a placeholder is shown there.
                bitmap = mCloudImageManager.downloadImage(alarmInfo.getAlarmInfo(), 1, position, 96, 54, !mIsDoNotDownloadImage);
                if (mIsSupportDelete) {
                    holder.videoHolder.ivDeleteMsg.setVisibility(View.VISIBLE);
                } else {
                    holder.videoHolder.ivDeleteMsg.setVisibility(View.GONE);
                }
                // Swiping to reveal the delete menu is disabled while in edit mode, so row taps
                // toggle selection instead.
                holder.videoHolder.slItem.setSwipeEnable(!mIsEditEnable);
                if (mIsEditEnable) {
                    // With isToggle false, this only redraws the flag from mSelectMap and does not
                    // change the selection.
                    dealWithEditSelect(holder.videoHolder.ivSelFlag, position, false);
                } else {
                    if (mSelPosition == position) {
                        showSelectFlag(holder.videoHolder.ivSelFlag);
                    } else {
                        hideSelectFlag(holder.videoHolder.ivSelFlag);
                    }
                }
                // A low-battery event overrides the alarm name set just above with the
                // battery-reminder text and shows the low-power icon.
                if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                    holder.videoHolder.tvMsg.setText(FunSDK.TS("TR_Battery_reminder"));
                    holder.videoHolder.ivLowPowerAlarm.setVisibility(View.VISIBLE);
                } else {
                    holder.videoHolder.ivLowPowerAlarm.setVisibility(View.GONE);
                }
            } else { // 图片或低电量
                holder.videoHolder.rlLayout.setVisibility(View.GONE);
                // Inside the picture branch there are three cases: an entry with a picture, a
                // low-battery entry without a picture (which still gets the picture layout), and
                // anything else, where the whole row body is hidden.
                if (alarmInfo.isHavePic()) {
                    holder.picHolder.rlLayout.setVisibility(View.VISIBLE);
                    holder.picHolder.tvTime.setText(alarmInfo.getAlarmTime());
                    holder.picHolder.tvMsg.setText(XMPushManager.getAlarmName(alarmInfo.getAlarmEvent()));
                    holder.picHolder.ivThumb.setTag("pic_thumb:" + position);
                    holder.picHolder.rlLayout.setTag("pic_layout:" + position);
                    holder.picHolder.ivSelFlag.setTag("pic_flag:" + position);
                    holder.picHolder.tvChannel.setText(FunSDK.TS("TR_CHANNEL") + ":" + (alarmInfo.getAlarmInfo().getChannel()+1));
                } else if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                    holder.picHolder.rlLayout.setVisibility(View.VISIBLE);
                    holder.picHolder.tvTime.setText(alarmInfo.getAlarmTime());
                    holder.picHolder.ivThumb.setTag("pic_thumb:" + position);
                    holder.picHolder.rlLayout.setTag("pic_layout:" + position);
                    holder.picHolder.ivSelFlag.setTag("pic_flag:" + position);
                    holder.picHolder.tvMsg.setText(FunSDK.TS("TR_Battery_reminder"));
                    holder.picHolder.ivLowPowerAlarm.setVisibility(View.VISIBLE);

                } else {
                    holder.picHolder.rlLayout.setVisibility(View.GONE);
                }

                if (alarmInfo.isHavePic()) {
                    // Type 2 requests the picture thumbnail; entries without a picture skip the
                    // download and leave bitmap null.
                    bitmap = mCloudImageManager.downloadImage(alarmInfo.getAlarmInfo(), 2, position, 96, 54, !mIsDoNotDownloadImage);
                }
                
                if (mIsSupportDelete) {
                    holder.picHolder.ivDeleteMsg.setVisibility(View.VISIBLE);
                } else {
                    holder.picHolder.ivDeleteMsg.setVisibility(View.GONE);
                }
                holder.picHolder.slItem.setSwipeEnable(!mIsEditEnable);

                if (mIsEditEnable) {
                    dealWithEditSelect(holder.picHolder.ivSelFlag, position, false);
                } else {
                    if (mSelPosition == position) {
                        showSelectFlag(holder.picHolder.ivSelFlag);
                    } else {
                        hideSelectFlag(holder.picHolder.ivSelFlag);
                    }
                }

                if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                    holder.picHolder.tvMsg.setText(FunSDK.TS("TR_Battery_reminder"));
                    holder.picHolder.ivLowPowerAlarm.setVisibility(View.VISIBLE);
                } else {
                    holder.picHolder.ivLowPowerAlarm.setVisibility(View.GONE);
                }
            }

            // 顶部选定日期
            if (alarmInfo.isShowTopFlag()) {
                holder.llDateFlag.setVisibility(View.VISIBLE);
                holder.tvDateFlag.setText(alarmInfo.getAlarmDate());
                holder.tvCount.setText(String.format(FunSDK.TS("TR_Alarm_Count"), String.valueOf(alarmInfo.getAlarmCount())));
            } else {
                holder.llDateFlag.setVisibility(View.GONE);
            }

            // 是本分组内的最后一个
            if (alarmInfo.isShowBottomFlag()) {
                if (holder.videoHolder.rlLayout.getVisibility() == View.VISIBLE) {
                    holder.videoHolder.ivBottomLine.setVisibility(View.GONE);
                } else if (holder.picHolder.rlLayout.getVisibility() == View.VISIBLE) {
                    holder.picHolder.ivBottomLine.setVisibility(View.GONE);
                }
            } else {
                if (holder.videoHolder.rlLayout.getVisibility() == View.VISIBLE) {
                    holder.videoHolder.ivBottomLine.setVisibility(View.VISIBLE);
                } else if (holder.picHolder.rlLayout.getVisibility() == View.VISIBLE) {
                    holder.picHolder.ivBottomLine.setVisibility(View.VISIBLE);
                }
            }
            // 图片
            {
                // When no bitmap is available yet, a picture entry falls back to the placeholder,
                // while a picture-less low-battery entry shows the battery background and charge
                // level.
                if (holder.picHolder.rlLayout.getVisibility() == View.VISIBLE) {
                    if (bitmap != null) {
                        holder.picHolder.ivThumb.setImageBitmap(bitmap);
                    } else {
                        if (alarmInfo.isHavePic()) {
                            holder.picHolder.ivThumb.setImageResource(R.drawable.monitor_bg);
                        } else {
                            if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                                showLowBatteryAlarm(holder.picHolder, alarmInfo);
                            } else {
                                holder.picHolder.ivThumb.setImageResource(R.drawable.monitor_bg);
                                holder.picHolder.mBatteryView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // 视频
            {
                // Video fallback: low-battery entries hide the play icon and show the battery
                // view. The video thumbnail is then set to the placeholder in every no-bitmap
                // case.
                if (holder.videoHolder.rlLayout.getVisibility() == View.VISIBLE) {
                    if (bitmap != null) {
                        holder.videoHolder.ivThumb.setImageBitmap(bitmap);
                    } else {

                        if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                            holder.videoHolder.ivPlay.setVisibility(View.GONE);
                            showLowBatteryAlarm(holder.videoHolder, alarmInfo);
                        } else {
                            holder.picHolder.ivThumb.setImageResource(R.drawable.monitor_bg);
                            holder.picHolder.mBatteryView.setVisibility(View.GONE);
                        }
                        holder.videoHolder.ivThumb.setImageResource(R.drawable.monitor_bg);
                    }
                }
            }
        }catch (Exception e){
          e.printStackTrace();
        }
    }

    /**
     * Shows the low-battery background and, when the extra info carries a usable charge value, the
     * battery view with its percentage; a -1 result hides the battery view.
     */
    private void showLowBatteryAlarm(ChildHolder holder, AlarmPicVideoInfo alarmInfo) {
        holder.ivThumb.setImageResource(R.drawable.low_power_bg);
        int devElectricity = getDevElectricity(alarmInfo.getAlarmInfo().getExtInfo());
        Log.d("devElectricity","onBindViewHolder: devElectricity:"+devElectricity);
        if (devElectricity >= 0) {
            holder.mBatteryView.setShowPercent(true);
            holder.mBatteryView.setPercent(devElectricity);
            holder.mBatteryView.setVisibility(View.VISIBLE);
        } else {
            holder.mBatteryView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取设备电量
     *
     * @param ExtInfo ext信息
     */
    private int getDevElectricity(String ExtInfo) {
        int elect=-1;
        if (ExtInfo == null) return elect;
        JSONObject jsonObject = JSON.parseObject(ExtInfo);
        if (jsonObject == null) return elect;

            Integer electricity = jsonObject.getInteger("Electricity");
            if (electricity != null) {
                if (electricity < 100 && electricity >= 0) {
                    elect=electricity;
                }
            }


        return elect;
    }

    @Override
    public int getItemCount() {
        // Returns 0 if the list is null; in practice the list is never null, since it is only ever
        // cleared.
        return mAlarmList == null ? 0 : mAlarmList.size();
    }

    /**
     * Clears seconds, milliseconds and the HOUR field on both the parsed date and the current
     * time, then compares the gap in seconds. For example, a gap of 108000 s (30 hours) is at
     * least 86400 and below 172800, so it gives "Yesterday"; gaps of 172800 s or more return the
     * date string unchanged.
     */
    private String dealWithDateStr(String dateStr) {
        Calendar c = TimeUtils.getNormalFormatCalenderByDate(dateStr);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.HOUR, 0);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.HOUR, 0);

        long l = (now.getTimeInMillis() - c.getTimeInMillis()) / 1000;
        if (l < 24 * 60 * 60) { // 当天
            return FunSDK.TS("TR_Today");
        } else if (l < 24 * 60 * 60 * 2) { // 1天前
            return FunSDK.TS("TR_Yesterday");
        } else
            return dateStr;
    }

    /**
     * Replaces the contents with a copy of the given list and resets the current row to 0. If
     * select-all is on, the selection map is rebuilt against the new indices, so it keeps covering
     * every row. pos picks the entry to open first, and the result is true when the new list is
     * not empty. A null list returns false without touching the existing data.
     */
    public boolean setData(List<AlarmPicVideoInfo> list, int pos) {
        if (list == null || mAlarmList == null) return false;
        try {
            mAlarmList.clear();
            mAlarmList.addAll(list);
            mSelPosition = 0;

            if (mIsItemAllSelected) {
                mSelectMap.clear();
                AlarmPicVideoInfo alarmInfo;
                for (int i = 0; i < mAlarmList.size(); i++) {
                    alarmInfo = mAlarmList.get(i);
                    mSelectMap.put(i, alarmInfo);
                }
            }

            return dealWithAlarmInfoList(pos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the listener to open the chosen entry before refreshing the list; the return value of
     * showFirstPicOrVideo is ignored and the result depends only on whether the list has entries.
     */
    private boolean dealWithAlarmInfoList(int pos) {
        // 展示指定位置的图片或视频
        showFirstPicOrVideo(pos);

        notifyDataSetChanged();

        return mAlarmList != null && !mAlarmList.isEmpty();
    }

    @Override
    public void onDownloadResult(boolean result, String file, Bitmap b, int type, int pos) {
        if (result) {
            ImageView imageView = null;
            if (type == 2) {
                imageView = (ImageView) mRvAlarmPicVideo.findViewWithTag("pic_thumb:" + pos);
            } else if (type == 1) {
                imageView = (ImageView) mRvAlarmPicVideo.findViewWithTag("video_thumb:" + pos);
            }

            if (imageView != null && b != null) {
                imageView.setImageBitmap(b);
            }
        }
    }

    @Override
    public void onDeleteResult(boolean result, int type) {
    }

    /**
     * Empties the list and the selection, passes fromInitGroup through to the image manager, and
     * resets the mode flags. The device id, the listener and the delete permission are kept, so
     * the adapter can be filled again with setData.
     */
    public void release(boolean fromInitGroup) {
        if (mAlarmList != null) {
            mAlarmList.clear();
        }

        if (mSelectMap != null) {
            mSelectMap.clear();
        }

        if (mCloudImageManager != null) {
            mCloudImageManager.release(fromInitGroup);
        }

        mSelPosition = 0;
        mIsEditEnable = false;
        mIsItemAllSelected = false;

        mIsDoNotDownloadImage = false;
    }

    /**
     * Views of one half of a row, filled in by ViewHolder. btnViewPic and ivPlay are looked up
     * only for the video half, and mBatteryView only for the picture half.
     */
    class ChildHolder {
        TextView tvTime;
        TextView tvMsg;
        TextView tvChannel;
        ImageView ivThumb;
        ImageView ivBottomLine;
        RelativeLayout rlLayout;
        RelativeLayout rlLeft;
        RelativeLayout rlRight;
        ImageView ivSelFlag;
        BtnColorBK ivDeleteMsg;
        SwipeMenuLayout slItem;
        RelativeLayout rlItem;
        BtnColorBK btnViewPic;
        ImageView ivPlay;
        ImageView ivLowPowerAlarm;

        BatteryView mBatteryView;

    }

    /**
     * Resolves both halves of a row once and installs all click handlers. Each handler reads
     * getAdapterPosition at click time, so it acts on the row's current position rather than the
     * one it was created for.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateFlag;
        LinearLayout llDateFlag;
        ChildHolder picHolder;
        ChildHolder videoHolder;
        private final TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDateFlag = itemView.findViewById(R.id.tv_date_flag);
            llDateFlag = itemView.findViewById(R.id.ll_date_flag);
            tvCount = itemView.findViewById(R.id.tv_count);


            picHolder = new ChildHolder();
            picHolder.rlLayout = itemView.findViewById(R.id.layout_alarm_pic_video_pic);
            picHolder.tvTime = itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_time);
            picHolder.tvMsg = itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_msg);
            picHolder.ivThumb = itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_thumb);
            picHolder.ivBottomLine = itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_line_bottom);
            picHolder.rlLeft = itemView.findViewById(R.id.rl_item_alarm_pic_video_pic_left);
            picHolder.rlRight = itemView.findViewById(R.id.rl_item_alarm_pic_video_pic_right);
            picHolder.ivSelFlag = itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_circle);
            picHolder.ivDeleteMsg = itemView.findViewById(R.id.iv_pic_item_alarm_msg_delete);
            picHolder.rlItem = itemView.findViewById(R.id.rl_pic_item);
            picHolder.slItem = itemView.findViewById(R.id.sl_pic_item);
            picHolder.tvChannel = itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_chn);
            picHolder.ivLowPowerAlarm = itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_low_power_alarm_ic);
            picHolder.mBatteryView = itemView.findViewById(R.id.iv_item_batteryView);


            videoHolder = new ChildHolder();
            videoHolder.rlLayout = itemView.findViewById(R.id.layout_alarm_pic_video_video);
            videoHolder.tvTime = itemView.findViewById(R.id.tv_item_alarm_pic_video_video_time);
            videoHolder.tvMsg = itemView.findViewById(R.id.tv_item_alarm_pic_video_video_msg);
            videoHolder.ivThumb = itemView.findViewById(R.id.iv_item_alarm_pic_video_video_thumb);
            videoHolder.ivBottomLine = itemView.findViewById(R.id.iv_item_alarm_pic_video_video_line_bottom);
            videoHolder.rlLeft = itemView.findViewById(R.id.rl_item_alarm_pic_video_video_left);
            videoHolder.rlRight = itemView.findViewById(R.id.rl_item_alarm_pic_video_video_right);
            videoHolder.ivSelFlag = itemView.findViewById(R.id.iv_item_alarm_pic_video_video_circle);
            videoHolder.ivDeleteMsg = itemView.findViewById(R.id.iv_video_item_alarm_msg_delete);
            videoHolder.rlItem = itemView.findViewById(R.id.rl_video_item);
            videoHolder.slItem = itemView.findViewById(R.id.sl_video_item);
            videoHolder.btnViewPic = itemView.findViewById(R.id.btn_video_item_view_pic);
            videoHolder.tvChannel = itemView.findViewById(R.id.tv_item_alarm_pic_video_video_chn);
            videoHolder.ivLowPowerAlarm = itemView.findViewById(R.id.iv_item_alarm_pic_video_video_low_power_ic);
            videoHolder.ivPlay = itemView.findViewById(R.id.iv_video_play);


            // A tap on the outer layout is forwarded to the inner item view, so both areas share a
            // single handler.
            picHolder.rlLayout.setOnClickListener(v -> picHolder.rlItem.performClick());
            picHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles this row's selection. Otherwise the flag on the
                    // previously current row is cleared, the new position becomes current, and the
                    // listener is told with type 2 for a picture. The full refresh that follows
                    // redraws every flag from the updated state.
                    int pos = getAdapterPosition();
                    if (pos >= 0 && pos < mAlarmList.size()) {
                        if (mIsEditEnable) {
                            ImageView imageView = (ImageView) mRvAlarmPicVideo.findViewWithTag("pic_flag:" + pos);
                            dealWithEditSelect(imageView, pos, true);
                        } else {
                            if (mListener != null) {
                                ImageView imageView = (ImageView) mRvAlarmPicVideo.findViewWithTag("pic_flag:" + mSelPosition);
                                if (imageView != null) {
                                    hideSelectFlag(imageView);
                                }

                                mSelPosition = pos;
                                mListener.onItemAlarmPicVideoClick(v, 2, mSelPosition);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            videoHolder.rlLayout.setOnClickListener(v -> videoHolder.rlItem.performClick());
            videoHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    // Same flow as the picture tap, but it reports type 1 for a video and draws
                    // the new flag at once, before the refresh.
                    int pos = getAdapterPosition();
                    if (pos >= 0 && pos < mAlarmList.size()) {
                        if (mIsEditEnable) {
                            ImageView imageView = (ImageView) mRvAlarmPicVideo.findViewWithTag("video_flag:" + pos);
                            dealWithEditSelect(imageView, pos, true);
                        } else {
                            if (mListener != null) {
                                ImageView imageView = (ImageView) mRvAlarmPicVideo.findViewWithTag("video_flag:" + mSelPosition);
                                if (imageView != null) {
                                    hideSelectFlag(imageView);
                                }
                                mSelPosition = pos;

                                mListener.onItemAlarmPicVideoClick(v, 1, mSelPosition);
                                showSelectFlag(videoHolder.ivSelFlag);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            picHolder.rlLayout.setOnLongClickListener(v -> picHolder.rlItem.performLongClick());
            picHolder.rlItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press does nothing unless deleting is allowed. Outside edit mode it
                    // asks the listener to switch edit mode on and consumes the event; inside edit
                    // mode it returns false.
                    if (!mIsSupportDelete) return false;

                    if (!mIsEditEnable) {
                        mListener.onChangeEditEnable(true);
                        return true;
                    }

                    return false;
                }
            });
            videoHolder.rlLayout.setOnLongClickListener(v -> videoHolder.rlItem.performLongClick());
            videoHolder.rlItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!mIsSupportDelete) return false;

                    if (!mIsEditEnable) {
                        mListener.onChangeEditEnable(true);
                        return true;
                    }

                    return false;
                }
            });

            picHolder.ivDeleteMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the holder is no longer bound, getAdapterPosition returns -1 and the list
                    // lookup throws, so the exception is printed and no delete is reported. The
                    // swipe menu closes in every case.
                    try {
                        int pos = getAdapterPosition();
                        AlarmPicVideoInfo alarmVideoInfo = mAlarmList.get(pos);
                        mListener.onItemAlarmMsgDelete(v, alarmVideoInfo, pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    picHolder.slItem.smoothClose();
                }
            });
            // 删除报警消息
            videoHolder.ivDeleteMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = getAdapterPosition();
                        AlarmPicVideoInfo alarmVideoInfo = mAlarmList.get(pos);
                        mListener.onItemAlarmMsgDelete(v, alarmVideoInfo, pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoHolder.slItem.smoothClose();
                }
            });
            // Asks the listener to show the full picture for this row, then closes the swipe menu
            // whether or not the call threw.
            videoHolder.btnViewPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mListener.onShowAlarmOriginalPic(getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoHolder.slItem.smoothClose();
                }
            });
        }
    }

    /**
     * A holder that keeps no view references of its own.
     */
    class SubViewHolder extends RecyclerView.ViewHolder {
        public SubViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Marks a flag as selected at 16 dp. Edit mode uses the check-mark drawable, while normal mode
     * uses the current-position drawable. The layout is requested again so the size change takes
     * effect.
     */
    private void showSelectFlag(ImageView imageView) {
        if (imageView == null) return;

        imageView.setImageResource(mIsEditEnable ? R.drawable.correct_sel : R.drawable.ic_alarm_pic_video_position_sel);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp != null) {
            lp.width = XUtils.dp2px(imageView.getContext(), 16);
            lp.height = XUtils.dp2px(imageView.getContext(), 16);

        }
        imageView.requestLayout();
    }

    /**
     * Restores the unselected drawable at 10 dp; together with showSelectFlag, this is the only
     * place the flag's size changes.
     */
    private void hideSelectFlag(ImageView imageView) {
        if (imageView == null) return;

        imageView.setImageResource(R.drawable.ic_alarm_pic_video_position_nor);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp != null) {
            lp.width = XUtils.dp2px(imageView.getContext(), 10);
            lp.height = XUtils.dp2px(imageView.getContext(), 10);

        }
        imageView.requestLayout();
    }

    /**
     * 处理可编辑的选择操作
     *
     * @param ivCircle 选择图标
     * @param pos      选择的position
     * @param isToggle 是否切换选中状态（点击时为true），为false时只按当前选中状态刷新图标
     */
    private void dealWithEditSelect(ImageView ivCircle, int pos, boolean isToggle) {
        // Out-of-range positions are ignored. mSelectMap must exist, which holds in edit mode
        // because setEditEnable(true) creates it before any call reaches here.
        if (pos < 0 || pos >= mAlarmList.size()) return;

        try {
            boolean isSelect;
            // State table: with no entry and a toggle, the row is selected and stored; with an
            // entry and a toggle, it is removed; without a toggle, the state is only read. Any
            // unselected outcome clears the select-all flag.
            if (mSelectMap.get(pos) == null) {
                if (isToggle) {
                    AlarmPicVideoInfo alarmPicVideoInfo = mAlarmList.get(pos);
                    mSelectMap.put(pos, alarmPicVideoInfo);
                    isSelect = true;
                } else {
                    isSelect = false;
                }
            } else {
                if (isToggle) {
                    mSelectMap.remove(pos);
                    isSelect = false;
                } else {
                    isSelect = true;
                }
            }

            if (isSelect) {
                showSelectFlag(ivCircle);
            } else {
                mIsItemAllSelected = false;
                hideSelectFlag(ivCircle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener hears whether every row is now selected. For example, with 3 rows of which
        // 2 are selected, toggling the third makes the map size 3, equal to the list size, so true
        // is reported.
        if (mListener != null) {
            mListener.onChangeItemAllSelected(mSelectMap.size() == mAlarmList.size());
        }
    }

    // 展示指定位置（越界时为第一个）的图片或者视频
    public boolean showFirstPicOrVideo(int pos) {
        // A negative position or an empty list returns false. A position past the end falls back
        // to 0; for example, pos 7 in a list of 5 opens entry 0. An entry with neither a viewable
        // video nor a picture still returns true, but the listener is not called.
        if (mAlarmList == null || mAlarmList.isEmpty() || pos < 0) return false;
        if (pos >= mAlarmList.size()) {
            pos = 0;
        }

        AlarmPicVideoInfo alarmPicVideoInfo = mAlarmList.get(pos);
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) return false;

        AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
        if (alarmInfo != null) {
            // As in binding, a video is offered only when the user may view cloud video; otherwise
            // a picture is used if one exists.
            if (alarmInfo.isVideoInfo()&&DataCenter.getInstance().hasPermissionViewCloudVideo(mDevId)) {
                if (mListener != null) {
                    mListener.onItemAlarmPicVideoClick(null, 1, pos);
                }
            } else if (alarmInfo.isHavePic()) {
                if (mListener != null) {
                    mListener.onItemAlarmPicVideoClick(null, 2, pos);
                }
            }
        }

        return true;
    }

    /**
     * Downloads the full picture for an entry straight to the given listener, bypassing the
     * adapter's own callback. An entry without a picture reports an immediate failure of type 2
     * with position -1, so the caller always gets an answer for an existing entry.
     */
    public void showPic(int pos, CloudImageManager.OnCloudImageListener listener) {
        if (mAlarmList == null || pos >= mAlarmList.size()) return;

        AlarmPicVideoInfo alarmPicVideoInfo = mAlarmList.get(pos);
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) return;

        if (alarmPicVideoInfo.isHavePic()) {
            AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
            if (alarmInfo != null) {
                mCloudImageManager.downloadImage(alarmInfo, 2, 0, 0, -1, listener);
            }
        } else {
            if (listener != null) {
                listener.onDownloadResult(false, null, null, 2, -1);
            }
        }
    }

    /**
     * Returns the alarm's start time, or null when the position is past the end or the entry has
     * no alarm info.
     */
    public String getAlarmTime(int pos) {
        if (mAlarmList == null || pos >= mAlarmList.size()) return null;

        AlarmPicVideoInfo alarmPicVideoInfo = mAlarmList.get(pos);
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) return null;

        AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
        return (alarmInfo != null) ? alarmInfo.getStartTime() : null;
    }

    /**
     * Returns the zero-based channel, or 0 when no entry is found, so a 0 result can also mean
     * channel 0.
     */
    public int getAlarmChnId(int pos) {
        if (mAlarmList == null || pos >= mAlarmList.size()) return 0;

        AlarmPicVideoInfo alarmPicVideoInfo = mAlarmList.get(pos);
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) return 0;

        AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
        return (alarmInfo != null) ? alarmInfo.getChannel() : 0;
    }

    public void setOnItemAlarmPicVideoListener(AlarmPicVideoShowContract.IAlarmPicVideoAdapter listener) {
        mListener = listener;
    }

    /**
     * Entering edit mode creates a fresh selection map, resets the current row and suppresses
     * thumbnail downloads. Leaving it clears the selection and turns downloads back on, overriding
     * any earlier setDoNotDownloadThumb call. The full refresh redraws the flags and swipe state
     * of every row.
     */
    public void setEditEnable(boolean enable) {
        mIsEditEnable = enable;
        mIsDoNotDownloadImage = mIsEditEnable; // 编辑的时候不显示图片

        if (mIsEditEnable) {
            mSelectMap = new HashMap<>();
            mSelPosition = 0;
        } else {
            if (mSelectMap != null) {
                mSelectMap.clear();
            }
        }

        notifyDataSetChanged();
    }

    public boolean isEditEnable() {
        return mIsEditEnable;
    }

    /**
     * Flips select-all and either maps every index to its entry or empties the map. It has no
     * effect before edit mode has created the map.
     */
    public void changeItemAllSelected() {
        if (mSelectMap == null || mAlarmList == null) return;

        mIsItemAllSelected = !mIsItemAllSelected;
        AlarmPicVideoInfo alarmPicVideoInfo;
        if (mIsItemAllSelected) {
            for (int i = 0; i < mAlarmList.size(); i++) {
                alarmPicVideoInfo = mAlarmList.get(i);
                mSelectMap.put(i, alarmPicVideoInfo);
            }
        } else {
            mSelectMap.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live map keyed by adapter position, not a copy, so later selection changes show
     * through it.
     */
    public HashMap<Integer, AlarmPicVideoInfo> getItemSelectedItems() {
        return mSelectMap;
    }

    public boolean haveItemSelected() {
        return mSelectMap != null && !mSelectMap.isEmpty();
    }

    /**
     * Edit mode always forces downloads off; outside edit mode, the argument decides.
     */
    public void setDoNotDownloadThumb(boolean isDoNotDownloadImage) {
        if (isDoNotDownloadImage || mIsEditEnable) {
            mIsDoNotDownloadImage = true;
        } else {
            mIsDoNotDownloadImage = false;
        }
    }

    public boolean isDoNotDownloadThumb() {
        return mIsDoNotDownloadImage;
    }

    /**
     * The current row's entry, or null when mSelPosition is past the end, for example after
     * release empties the list.
     */
    public AlarmPicVideoInfo getCurSelPicVideoInfo() {
        if (mAlarmList == null || mSelPosition >= mAlarmList.size()) return null;

        return mAlarmList.get(mSelPosition);
    }

    /**
     * Collects every entry that has a video, in list order, into a new list; it does not check
     * cloud-video permission.
     */
    public List<AlarmPicVideoInfo> getAlarmVideoList() {
        List<AlarmPicVideoInfo> list = new ArrayList<>();

        if (mAlarmList != null && mAlarmList.size() > 0) {
            for (AlarmPicVideoInfo alarmPicVideoInfo : mAlarmList) {
                if (alarmPicVideoInfo.isHaveVideo()) {
                    list.add(alarmPicVideoInfo);
                }
            }
        }

        return list;
    }
}
