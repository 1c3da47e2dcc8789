/*
 * Shows the recorded video files of one device channel as a horizontal gallery of thumbnails. It
 * keeps the selected item in step with the playback time and flips to a single time-point
 * thumbnail while the user scrubs the timeline. It also supports a selection mode in which files
 * can be queued for download or deleted from the cloud in batches. File lists arrive through
 * setData or the model's search callbacks and are copied into mModel.mList, which the adapter
 * reads directly. Playback-time updates are skipped while mIsTouch is set, and FunSDK results come
 * back through OnFunSDKResult using the handle registered in initData.
 */
package com.sydevia.activity.playback;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ImageTextView;
import com.ui.controls.SquareProgressBar;
import com.xm.csee.R;
import com.sydevia.adapter.VideoRecordAdapter;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.model.PlayBackByFileModel;
import com.sydevia.widget.FixedGallery;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnNetPlayBackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Implements the gallery, adapter, search and FunSDK callback interfaces itself, so touch,
 * selection, search results and SDK results are all routed into this one fragment.
 */
public class PlayBackByFileFragment extends BaseFragment implements
    View.OnTouchListener,
    AdapterView.OnItemSelectedListener,
    VideoRecordAdapter.OnItemClickListener,
    SearchFile.OnSearchResultListener,
    AdapterView.OnItemLongClickListener,
    IFunSDKResult {

    public static final String TAG = "VideoRecordFilePart";
    /**
     * Worked example: with 120 selected files, deleteFiles stores names 0–49 and 50–99 as two
     * batches in mAlarmIds, sends 100–119 at once, and each success result then sends one stored
     * batch.
     */
    private static final int DELETE_CLOUD_VIDEO_ALARMID_MAX_COUNT = 50; // 删除云视频按alarmId一次最多删多少个

    // region =========================== private fields ===========================
    private FixedGallery mThumbnailGallery;

    private VideoRecordAdapter mAdapter;

    // 时间控制
    private PlayBackByFileModel mModel;
    /**
     * True from finger down until two seconds after release; it is read and written only under
     * mLock, and while it is set the playback-time updates leave the gallery selection alone.
     */
    private boolean mIsTouch; // 控制后台时间线不重置
    /**
     * A one-byte array used only as a monitor that guards mIsTouch.
     */
    private byte[] mLock = new byte[1];


    // 回放回调监听
    private OnNetPlayBackListener mPlayBackLs;
    private OnMediaFileOperationListener mMediaFileOperationLs; //删除文件监听
    /**
     * FunSDK receiver handle obtained in initData and released in onDestroy; deletes and thumbnail
     * downloads use it, so their results reach OnFunSDKResult.
     */
    private int mUserId;

    // 无录像显示相关
    private boolean hasRecordData = true;

    // 缩略图相关
    private ImageTextView mThumbByTimeIt;
    /**
     * Set when the right-out flip starts and cleared in its end listener, so a second
     * showThumbByTime during the flip does not restart it.
     */
    private boolean mIsAnimator; // 防止连续调用动画
    /**
     * Zero means no time-point thumbnail download is running; otherwise it holds the id returned
     * by DownloadRecordBImage until result 5535 arrives.
     */
    private int mThumbDownloadId; // 自定义下载时间段缩略图任务Id
    /**
     * Only the latest requested time is kept here while a download runs; zero means nothing is
     * pending.
     */
    private int mNextDownloadThumbTimes; // 下次需要下载时间段缩略图的时间戳

    private View mLayout;

    //删除文件相关
    private ArrayList<String> mAlarmIds; // 待删除的文件名批次，专为删除云文件使用

    // endregion

    // region ============================ system interface ===========================


    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three init steps must run in this order: initData and initAnimation use the views
        // that initLayout looks up.
        mLayout = inflater.inflate(R.layout.fragment_record_by_file, container, false);
        initLayout();

        initData();

        initAnimation();


        return mLayout;
    }


    private void initLayout() {

        mThumbnailGallery = mLayout.findViewById(R.id.record_file_fg);

        mThumbnailGallery.setOnTouchListener(this);

        mThumbByTimeIt = mLayout.findViewById(R.id.thumb_by_time_it);
    }

    private void initData() {
        // Registers this fragment as the FunSDK result receiver; the returned id is the handle
        // used for all later SDK calls.
        mUserId = FunSDK.GetId(mUserId, this);

        mModel = new PlayBackByFileModel(getActivity(), this);
        // The adapter is given mModel.mList itself, not a copy, so in-place changes to the list
        // show up after notifyDataSetChanged.
        mAdapter = new VideoRecordAdapter(getActivity(), mModel.mList, mThumbnailGallery);
        mAdapter.setDisplayNum(mScreenWidth);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemSelectedListener(this);
        mThumbnailGallery.setOnItemLongClickListener(this);
        mThumbnailGallery.setAdapter(mAdapter);
        mThumbnailGallery.setUnselectedAlpha(0.5f);
        // Item-selected callbacks are not sent during a fling, so the selection listener fires
        // only once scrolling settles.
        mThumbnailGallery.setCallbackDuringFling(false); // 减少卡顿

        // Turns thumbnails on in both the model and the adapter so that they stay in agreement.
        setSupportThumb(true);



    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity, R.animator.right_out_animation);
        mRightInSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity, R.animator.right_in_animation);
        mLeftOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity, R.animator.left_out_animation);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity, R.animator.left_in_animation);
        // The camera distance grows with screen density (density 3 gives 48000), which keeps the
        // flip animators' rotations from looking stretched on dense screens.
        float scaleDensity = getResources().getDisplayMetrics().density * 16000;
        mThumbByTimeIt.setCameraDistance(scaleDensity);
        mThumbnailGallery.setCameraDistance(scaleDensity);


        // At the end of the right-out flip, the gallery is swapped for the time thumbnail, the
        // flip-in is played, and the animation guard is released.
        mRightOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mThumbnailGallery.setVisibility(View.INVISIBLE);
                mThumbByTimeIt.setVisibility(View.VISIBLE);
                mRightInSet.start();
                mIsAnimator = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // This is the reverse swap, started by hideThumbByTime; it does not touch mIsAnimator.
        mLeftOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mThumbnailGallery.setVisibility(View.VISIBLE);
                mThumbByTimeIt.setVisibility(View.INVISIBLE);
                mLeftInSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    // endregion

    // region ================================ public method ================================

    /**
     * 设置devId
     *
     * @param devId     devId
     * @param ivChannel 录像存储类型，0：设备录像，1：云录像
     */
    public void setDevId(String devId, int ivChannel) {


        mModel.mDevId = devId;
        // ivChannel 0 (device) and 1 (cloud) each set their own thumbnail download queue to 20;
        // any other value sets neither, but it is still passed to the adapter.
        if (ivChannel == 0) {
            FunSDK.SetDownRBImageQueueSize(mModel.mDevId, 20);
        } else if (ivChannel == 1) {
            CloudDirectory.SetDownloadThumbnailMaxQueue(20);
        }

        mAdapter.setMediaType(ivChannel);

        // Builds the path of the temporary snapshot named after the device id and the current
        // channel, for example PATH_PHOTO_TEMP/dev_0.jpg, and shows it scaled to 160×90 dp.
        String tempPhoto = MyApplication.PATH_PHOTO_TEMP + File.separator + mModel.mDevId + "_" + DataCenter.getInstance().getCurChnId() + ".jpg";

        //设置时间缩略图片等于第一次实时播放的缩略图
        mThumbByTimeIt.setImageBitmap(XUtils.dealBitmapAdaptationSize(tempPhoto,
            XUtils.dp2px(getContext(), 160),
            XUtils.dp2px(getContext(), 90)));
    }
    public void setChnId(int chnId) {
        // The null check allows this to be called before initData has created the model.
        if (null != mModel) {
            mModel.mChnId = chnId;
        }

    }
    /**
     * 传递录像文件相关信息
     *
     * @param list     录像文件信息列表
     * @param isChange 是否改变mode，用于设备切换或通道切换时滑动条及时间等的变化
     */
    public void setData(List<H264_DVR_FILE_DATA> list, boolean isChange) {
        //对列表进行排序
        if (list != null && !list.isEmpty()) {
            // Sorts the caller's list in place by begin time, oldest first, so the last index is
            // the newest file; turnToLast, reset and getLastData depend on this.
            Collections.sort(list, new Comparator<H264_DVR_FILE_DATA>() {
                @Override
                public int compare(H264_DVR_FILE_DATA o1, H264_DVR_FILE_DATA o2) {
                    return (o1.st_3_beginTime.getTime().compareTo(o2.st_3_beginTime.getTime()));
                }
            });
        }

        // The list monitor is held across clear, copy and searchResult, so code that synchronizes
        // on mModel.mList never sees a half-filled list.
        synchronized (mModel.mList) {
            mModel.mList.clear();
            if (list != null) {
                mModel.mList.addAll(list);
            }
            // Gets the caller's list and not mModel.mList, so a null or empty argument leads to
            // noRecordFile.
            searchResult(list, isChange);
        }
    }

    /**
     * 设置后台时间推进监听
     *
     * @param listener 监听接口
     */
    public void setOnPlayBackListener(OnNetPlayBackListener listener) {
        mPlayBackLs = listener;
    }

    /**
     * 设置删除文件监听
     *
     * @param listener 监听接口
     */
    public void setOnMediaFileOperationListener(OnMediaFileOperationListener listener) {
        mMediaFileOperationLs = listener;
    }

    /**
     * 根据选中时间查找录像文件
     *
     * @param devId     devId
     * @param chnId     通道
     * @param tm        选中时间
     * @param fileType  文件类型
     */
    public void onUpdateTime(String devId, int chnId, Date tm, int fileType) {
        // 根据选中时间查找文件
        mModel.searchFile(devId, chnId, tm, 0, fileType);
    }

    /**
     * Same as the overload above, but also forwards the optional mp4Type values to the model
     * search.
     */
    public void onUpdateTime(String devId, int chnId, Date tm, int fileType, int... mp4Type) {
        // 根据选中时间查找文件
        mModel.searchFile(devId, chnId, tm, 0, fileType, mp4Type);
    }




    /**
     * 每隔一段时间刷新时间（不一定准确）
     *
     * @param date 回放播放的时间
     */
    public void onUpdateTime(String[] date) {
        synchronized (mLock) {
            // While the user is touching the gallery, or within two seconds of release, playback
            // progress does not move the selection.
            if (!mIsTouch) {
                // 根据回放播放时间找到其相对应的文件
                int position = mModel.seekFilePosition(date);
                mThumbnailGallery.setSelection(position);
                mAdapter.updatePlayState(position, true, isUnNormalPlay());
                if (date != null) {
                    // Only the first two characters of the third date element are passed to
                    // formatTimes, together with the first two elements.
                    mAdapter.updatePlayTimes(position, TimeUtils.formatTimes(date[0], date[1], date[2].substring(0, 2)));
                }
            }
        }
    }

    /**
     * Does the same as the String[] overload, but posts the selection as message 0 to mHandler, so
     * the view work runs on the thread that created mHandler.
     */
    public void onUpdateTime(int time) {
        synchronized (mLock) {
            if (!mIsTouch) {
                // 根据回放播放时间找到其相对应的文件
                int pos = mModel.seekFilePosition(time);
                // A position past the end of the gallery is dropped instead of being posted.
                if (pos < mThumbnailGallery.getCount()) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = pos;
                    mHandler.sendMessage(msg);
                }

            }
        }
    }

    /**
     * 滚动到最后一条文件
     */
    private void turnToLast() {
        synchronized (mLock) {
            // Needs a playback listener; nothing happens while the user is touching the gallery.
            if (!mIsTouch && mPlayBackLs != null) {
                int position = mThumbnailGallery.getCount() - 1;
                if (position >= 0) {
                    mThumbnailGallery.setSelection(position);
                    mAdapter.updatePlayState(position, true, isUnNormalPlay());

                    // 不是支持实况的设备
                    if (!mModel.mIsSupportLive) {
                        int time = (int) mModel.mList.get(position).getLongStartTime();
                        mPlayBackLs.onSeekToTime(getClass(), time);
                    }
                }
            }
        }
    }

    /**
     * 选中最后一个文件
     */
    public void reset() {
        // Unlike turnToLast, this ignores mIsTouch and does not seek playback.
        int position = mThumbnailGallery.getCount() - 1;
        if (position >= 0) {
            mThumbnailGallery.setSelection(position);
            mAdapter.updatePlayState(position, true, isUnNormalPlay());
        }
    }

    /**
     * 设备是否支持实况
     */
    public void setSupportLive(boolean bool) {
        mModel.mIsSupportLive = bool;
    }

    /**
     * 清空所有数据
     */
    public void onClearData() {
        // Clears the adapter state and the shared list before notifying, so the gallery redraws
        // empty.
        mAdapter.clearData();
        mModel.mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    public H264_DVR_FILE_DATA getLastData() {
        if (mModel.mList == null || mModel.mList.isEmpty()) {
            return null;
        }
        // Thanks to the sort in setData, this is the file with the latest begin time.
        return mModel.mList.get(mModel.mList.size() - 1);
    }

    /**
     * 滑动后台时间线时，用于控制下面缩略图不重置
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN cancels any pending resume and sets mIsTouch. UP or CANCEL schedules the resume for
        // 2000 ms later, so a new touch within that time restarts the wait.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeMessages(MSG_RES_CONTROL);
                synchronized (mLock) {
                    mIsTouch = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeMessages(MSG_RES_CONTROL);
                Message msg = Message.obtain();
                msg.what = MSG_RES_CONTROL;
                mHandler.sendMessageDelayed(msg, 2000);
                break;
        }
        // Returns false so the gallery still receives the event and scrolls normally.
        return false;
    }

    /**
     * 设置显示或隐藏
     */
    public void setShow(boolean isShow) {
        mLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(View view, int position, boolean isIcon) {
        // Ignores taps beyond the shared list.
        if (position >= mModel.mList.size()) {
            return;
        }
        // 0：普通模式，其他：文件选择模式
        if (mAdapter.getMode() == 0) {
            // A null entry stands for the live item and switches to live view. A real file seeks
            // playback only when its icon was tapped; other taps in normal mode do nothing.
            if (mModel.mList.get(position) == null) {
                setLive(true);
            } else if (isIcon) {
                int time = (int) mModel.mList.get(position).getLongStartTime();
                if (mPlayBackLs != null) {
                    mPlayBackLs.onSeekToTime(getClass(), time);
                    // Also updates the model's idea of the current file, so it matches the seek
                    // just requested.
                    mModel.seekFilePosition(time);
                    // 配合视频区域回放时间控件的显示隐藏状态
                    setLive(false);
                }
            }
        } else {
            mAdapter.updateFileSelected(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // bool is true when leaving normal mode (show the file menu) and false when leaving
        // selection mode (hide it); changeMode then toggles the mode to match.
        boolean bool = true;
        if (mAdapter.getMode() != 0){
            bool = false;
        }
        if (mActivity instanceof PlayBackActivity) {
            ((PlayBackActivity) getActivity()).showFileMenu(bool);
        } else if (mActivity instanceof CloudPlayBackActivity) {
            ((CloudPlayBackActivity) getActivity()).showFileMenu(bool);

        } else if (mActivity instanceof PlayBackPortraitActivity) {
            ((PlayBackPortraitActivity) getActivity()).showFileMenu(bool);

        } else if (mActivity instanceof CloudPlayBackPortraitActivity) {
            ((CloudPlayBackPortraitActivity) getActivity()).showFileMenu(bool);

        }
        changeMode();
        return false;
    }

    private void setLive(boolean bool) {
        if (mPlayBackLs != null) {
            mPlayBackLs.onLive(bool);
        }
    }

    // endregion

    // region ============================ 内部处理 ================================

    // 恢复时间线自动刷新
    private static final int MSG_RES_CONTROL = 0x0001;

    /**
     * Handles two message codes: MSG_RES_CONTROL (1) lets playback move the selection again, and 0
     * applies a selection posted by onUpdateTime(int).
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RES_CONTROL:
                    synchronized (mLock) {
                        mIsTouch = false;
                    }
                    break;
                case 0:
                    mThumbnailGallery.setSelection(msg.arg1);
                    mAdapter.updatePlayState(msg.arg1, true, isUnNormalPlay());
                    break;
            }
        }
    };

    // endregion

    // region ************************** 结果通知 **************************


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 是否开启缩略图展示
     *
     * @param isSupport 是否支持
     */
    private void setSupportThumb(boolean isSupport) {
        mModel.setSupportThumb(isSupport);
        mAdapter.setSupportThumb(isSupport);
    }

    /**
     * 查询录像文件结果
     *
     * @param obj      录像文件列表
     * @param isChange 是否改变mode，用于设备切换或通道切换时滑动条及时间等的变化
     */
    @Override
    public void searchResult(Object obj, boolean isChange) {
        // Search callbacks can arrive after the fragment is destroyed; returning early avoids
        // touching views that no longer exist.
        if (isFragmentDestroy()) {
            return;
        }

        if (obj != null && ((List<?>) obj).size() > 0) {
            hasRecordData = true;
            mThumbByTimeIt.setVisibility(View.INVISIBLE);
            mThumbnailGallery.setVisibility(View.VISIBLE);
            // Refreshes the adapter for the current device and channel, and loads thumbnails
            // starting from index 0.
            mAdapter.update(mModel.mDevId, mModel.mChnId);
            mAdapter.setBitmaps(0);


            mModel.clearCurData();
            // Only on a device or channel change, and only when the listener allows sorted files,
            // does playback jump to the last file or to time 0.
            if (isChange) {
                if (mPlayBackLs != null && mPlayBackLs.isSortFileShow()) {
                    if (mPlayBackLs.isSeekToLastPlay()) {
                        turnToLast();
                    } else if (mPlayBackLs.isSeekToFirstPlay()) {
                        mPlayBackLs.onSeekToTime(getClass(), 0);
                    }

                }
            }




        } else {
            noRecordFile();
        }
    }

    /**
     * 查询录像文件错误
     *
     * @param msg
     * @param ex  错误信息
     */
    @Override
    public void searchError(Message msg, MsgContent ex) {
        if (isFragmentDestroy()) {
            return;
        }

        // Shows "no record" when the list is empty or the error code is -400010; otherwise the
        // files already loaded stay visible.
        if ((mModel.mList != null && mModel.mList.size() == 0) || msg.arg1 == -400010) {
            noRecordFile();
        } else {
            hasRecordData = true;
            mThumbByTimeIt.setVisibility(View.INVISIBLE);
            mThumbnailGallery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 文件编辑模式的转换
     */
    public void changeMode() {
        // Mode 0 is normal play, where unselected items are dimmed to half alpha. Mode 1 is file
        // selection, where all items are drawn at full alpha.
        if (mAdapter.getMode() == 0) {
            mThumbnailGallery.setUnselectedAlpha(1);
            mAdapter.changeMode(1);
        } else {
            mThumbnailGallery.setUnselectedAlpha(0.5f);
            mAdapter.changeMode(0);
        }
    }

    public void changeMode(int pos) {
        // Sets the mode directly: 0 gives normal mode, and any other value gives selection mode.
        if ( pos == 0 ){
            mThumbnailGallery.setUnselectedAlpha(0.5f);
            mAdapter.changeMode(0);
        }else{
            mThumbnailGallery.setUnselectedAlpha(1);
            mAdapter.changeMode(1);
        }
    }

    /**
     * 将预下载文件添加至集合，待确定下载后使用
     */
    public void downloadFiles() {

        // Creates the shared download list if it does not exist, before the model adds entries to
        // it.
        if (DataCenter.getInstance().getDownloadList() == null) {
            DataCenter.getInstance().setDownloadList(new ArrayList<>());
        }

        int index = 0;
        // index counts the selected files in order and is passed to popDownloadData along with
        // each file.
        for (int pos : mAdapter.getSelectedDatas()) {
            mModel.popDownloadData(index, mModel.mList.get(pos));
            index++;
        }

        if (getActivity() instanceof PlayBackActivity) {
            ((PlayBackActivity) getActivity()).showFileMenu(false);
        } else if (getActivity() instanceof CloudPlayBackActivity) {
            ((CloudPlayBackActivity) getActivity()).showFileMenu(false);
        } else if (getActivity() instanceof PlayBackPortraitActivity) {
            ((PlayBackPortraitActivity) getActivity()).showFileMenu(false);
        } else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
            ((CloudPlayBackPortraitActivity) getActivity()).showFileMenu(false);
        }

        // changeMode toggles, so this returns to normal mode only when called from selection mode.
        changeMode();
    }

    /**
     * 预删除文件
     */
    public void deleteFiles() {
        // The batch list is created once and kept; OnFunSDKResult empties it as batches are sent,
        // or all at once on failure.
        if (mAlarmIds == null) {
            mAlarmIds = new ArrayList<>();
        }

        List<Integer> list = mAdapter.getSelectedDatas();
        StringBuffer alarmId = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            int pos = list.get(i);
            H264_DVR_FILE_DATA data = mModel.mList.get(pos);
            if (null != data) {
                // A new batch starts at every 50th selected index; the check uses the loop index,
                // so null entries still count toward batch boundaries.
                if ((i > 0) && (i % DELETE_CLOUD_VIDEO_ALARMID_MAX_COUNT == 0)) { // 每满一批，存起来待后续删除
                    mAlarmIds.add(alarmId.toString());
                    alarmId = new StringBuffer();
                }
                alarmId.append(data.getFileName()).append(";");
            }
        }

        if (alarmId.length() > 0) {
            // The last, possibly partial batch is sent first; the stored batches follow one at a
            // time from OnFunSDKResult, which also dismisses the wait dialog.
            MpsClient.DeleteMediaFile(mUserId, mModel.mDevId, "VIDEO", alarmId.toString(), -1);
            APP.ShowWait();
        }

        if (getActivity() instanceof PlayBackActivity) {
            ((PlayBackActivity) getActivity()).showFileMenu(false);
        } else if (getActivity() instanceof CloudPlayBackActivity) {
            ((CloudPlayBackActivity) getActivity()).showFileMenu(false);
        } else if (getActivity() instanceof PlayBackPortraitActivity) {
            ((PlayBackPortraitActivity) getActivity()).showFileMenu(false);
        } else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
            ((CloudPlayBackPortraitActivity) getActivity()).showFileMenu(false);
        }
        changeMode();
    }

    /**
     * 全选
     *
     * @param isSelectedAll true：全选，false：全不选
     */
    public void selectedAllFile(boolean isSelectedAll) {
        mAdapter.setSelectedAll(isSelectedAll);
    }

    /**
     * 清理资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 清除消息
        mHandler.removeCallbacksAndMessages(null);

        // 取消还在下载的缩略图
        if (mThumbDownloadId != 0) {
            // Cancels a running time-point download so that no result 5535 is handled for it.
            FunSDK.CancelDownloadRecordImage(mModel.mDevId, mThumbDownloadId);
            mThumbDownloadId = 0;
        }

        if (null != mAdapter) {
            mAdapter.onDestroy();
        }

        // Unregistering the handle stops further OnFunSDKResult calls for this fragment.
        FunSDK.UnRegUser(mUserId);
    }


    /**
     * 下载缩略图，有正在下载任务的，记下时间戳待完成后再下载
     */
    private boolean downloadThumb(int thumbTimes) {

        // Only one download runs at a time. The return is true only when a download is started for
        // a non-zero time; a busy state stores the time, replacing any earlier pending one, and
        // returns false.
        if (mThumbDownloadId == 0) {
            String tempPhoto = MyApplication.PATH_PHOTO_TEMP + File.separator + thumbTimes + ".jpg";
            mThumbDownloadId = FunSDK.DownloadRecordBImage(mUserId, mModel.mDevId, 0, thumbTimes, tempPhoto, 0, 0);

            if (0 != thumbTimes)
                return true;

        } else {
            mNextDownloadThumbTimes = thumbTimes;
        }

        return false;
    }

    /**
     * 根据时间轴点显示缩略图
     *
     * @param time 时间戳
     */
    public void showThumbByTime(int time) {
        if (hasRecordData) {

            // Flips to the time thumbnail only when the gallery is showing and no flip is already
            // running.
            if (mThumbnailGallery.getVisibility() == View.VISIBLE && !mIsAnimator) {
                mThumbnailGallery.setVisibility(View.VISIBLE);
                mThumbByTimeIt.setVisibility(View.INVISIBLE);
                mRightOutSet.setTarget(mThumbnailGallery);
                mRightInSet.setTarget(mThumbByTimeIt);
                mRightOutSet.start();
                mIsAnimator = true;
            }

            int[] times = new int[6];
            // ToTime fills six fields; elements 3, 4 and 5 are used as hour, minute and second,
            // which are turned into seconds of the day.
            FunSDK.ToTime(time, times);
            long timeInSec = TimeUtils.getLongTimes(times[3], times[4], times[5]);
            // If the time falls inside recorded data, the label shows HH:mm:ss and the thumbnail
            // is requested; otherwise a "no record" label and a plain background are shown.
            if (mModel.isEffectiveTimes(timeInSec)) {

                mThumbByTimeIt.setText(String.format("%02d:%02d:%02d", times[3], times[4], times[5]));
                downloadThumb(time);

            } else {
                mThumbByTimeIt.setText(FunSDK.TS("NO_Record"));
                mThumbByTimeIt.setImageResource(R.color.thumbnail_bg_color);
            }
        }
    }

    /**
     * 隐藏时间点缩略图
     */
    public void hideThumbByTime() {
        // Makes the thumbnail visible first, so the left-out flip starts from it and ends by
        // showing the gallery.
        if (hasRecordData) {
            mThumbByTimeIt.setVisibility(View.VISIBLE);
            mThumbnailGallery.setVisibility(View.INVISIBLE);
            mLeftOutSet.setTarget(mThumbByTimeIt);
            mLeftInSet.setTarget(mThumbnailGallery);
            mLeftOutSet.start();
        }
    }


    private AnimatorSet mRightOutSet; // 右移出去动画
    private AnimatorSet mRightInSet; // 右移入动画
    private AnimatorSet mLeftOutSet; // 左移出去动画
    private AnimatorSet mLeftInSet; // 左移入动画



    @Override
    public int OnFunSDKResult(Message msg, final MsgContent ex) {
        switch (msg.what) {

            case 5535: // 时间点缩略图下载完成
                // A result is used only while a download is outstanding. For example, if 10:00:05
                // was requested while 10:00:00 was loading, 10:00:00 is shown here and then
                // 10:00:05 is started.
                if (mThumbByTimeIt != null && mThumbDownloadId != 0) {
                    mThumbByTimeIt.setImageBitmap(XUtils.dealBitmapAdaptationSize(
                        ex.str,
                        XUtils.dp2px(getContext(), 160),
                        XUtils.dp2px(getContext(), 90)));
                    mThumbDownloadId = 0;
                    if (mNextDownloadThumbTimes != 0) {
                        downloadThumb(mNextDownloadThumbTimes);
                        mNextDownloadThumbTimes = 0;
                    }
                }
                break;

            case 6012: // 云盘删除我的录像
                APP.DismissWait();
                // A negative result drops all remaining batches. A success sends the next stored
                // batch, or reports completion when none are left.
                if (msg.arg1 < 0) {
                    if (null != mAlarmIds) {
                        mAlarmIds.clear();
                    }
                    Toast.makeText(getContext(), FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                } else {
                    if (mAlarmIds != null && !mAlarmIds.isEmpty()) {
                        MpsClient.DeleteMediaFile(mUserId, mModel.mDevId, "VIDEO", mAlarmIds.get(0).toString(), -1);
                        mAlarmIds.remove(0);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
                        // 所有批次删除完成
                        if (mMediaFileOperationLs != null) { // 回放页面通知时间线修改，隐藏file操作布局
                            mMediaFileOperationLs.onDeleteFile(true);
                        }
                    }
                }
                break;

            default:
                break;
        }
        // Always returns 0 after handling a message.
        return 0;
    }



    // endregion

    public H264_DVR_FILE_DATA getCurPlayFileData() {
        return mModel.getCurData();
    }


    /**
     * 刷新Adapter
     */
    public void refreshAdapter() {

        mAdapter.notifyDataSetChanged();
    }

    public PlayBackByFileModel getmModel() {
        return mModel;
    }

    public void setmModel(PlayBackByFileModel mModel) {
        this.mModel = mModel;
    }


    /**
     * 获取文件数据
     */
    public List<H264_DVR_FILE_DATA> getFileDatas() {
        return mModel.mList;
    }


    public void setOnSpeedPlayBtnClickListener(SquareProgressBar.OnSpeedPlayBtnClickListener listener) {
        mAdapter.setOnSpeedPlayBtnClickListener(listener);
    }

    private boolean isUnNormalPlay() {
        // False when no playback listener is set.
        return mPlayBackLs != null && mPlayBackLs.isUnNormalPlay();
    }

    public void noRecordFile() {
        Log.d("qwe------", "无录像显示");
        // 无录像文件
        hasRecordData = false;
        mThumbByTimeIt.setVisibility(View.VISIBLE);
        mThumbnailGallery.setVisibility(View.INVISIBLE);
        mThumbByTimeIt.setText(FunSDK.TS("NO_Record"));
        mThumbByTimeIt.setImageResource(R.color.thumbnail_bg_color);
        mThumbByTimeIt.invalidate();
        mAdapter.notifyDataSetChanged();
    }
}
