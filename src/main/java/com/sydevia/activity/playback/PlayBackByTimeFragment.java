/*
 * Shows one day of recordings as a horizontal timeline that scrolls under a fixed centre arrow,
 * and converts between scroll position and a time of day kept in mModel as mMinutes plus mSecond.
 * While a finger drags, the position becomes a time and is reported through OnTimeSeekBarListener.
 * One second after scrolling stops, a Timer thread snaps mMinutes to the nearest minute flagged
 * true in DataCenter's record-file map and posts to mHandler, which scrolls the list to that time
 * and sends it to the OnNetPlayBackListener. mModel is written by scroll callbacks, the Timer
 * thread, the handler and item clicks, and isScroll decides whether scrolling may overwrite it.
 */
package com.sydevia.activity.playback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.TimeUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XMRecyclerView;
import com.xm.csee.R;
import com.sydevia.adapter.PlaybackAdapter;
import com.sydevia.model.PlayBackByTimeModel;
import com.sydevia.xinterface.OnNetPlayBackListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Serves as the adapter's item click and long-click listener as well as the timeline's host.
 */
public class PlayBackByTimeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final String TAG = "VideoRecordTimePart";
    private XMRecyclerView mRecyclerView;
    private RelativeLayout mRecyclerViewRl;
    private PlaybackAdapter mAdapter;
    private ButtonCheck mBtnShowCalendar;
    private int mThumbDownloadId; //下载缩略图id
    private PlayBackByTimeModel mModel;
    private OnTimeSeekBarListener mOnTimeSeekBarLs;
    /**
     * True only between SCROLL_STATE_DRAGGING and SCROLL_STATE_IDLE, so onChanged fires for finger
     * drags and not for programmatic scrolls.
     */
    private boolean mIsFingerSliding;
    private OnNetPlayBackListener mPlayBackLs;
    private LinearLayout mRecordLayout;
    /**
     * The pending snap task that runs after scrolling stops, cancelled as soon as a new drag or
     * stop begins.
     */
    private Timer mTimer;
    private boolean isScroll = false;
    /**
     * Guards isScroll, which both the UI thread and the Timer thread write.
     */
    private byte[] mLock = new byte[1];
    /**
     * The last value sent through onChanged, kept so that only changes of at least 60 in the
     * FunSDK.ToTimeType value are reported.
     */
    private int mCurDragTimes;
    private LinearLayoutManager mLinearLayout;
    private Handler mHandler;


    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initLayout must run before initData, because initData sets the adapter on the recycler
        // view that initLayout creates.
        mLayout = inflater.inflate(R.layout.fragment_record_by_time, container, false);
        initLayout();
        initData();
        return mLayout;
    }

    private void initLayout() {
        //录制类型颜色区域
        mRecordLayout = (LinearLayout) mLayout.findViewById(R.id.remoteplay_record_type_color);
        mBtnShowCalendar = (ButtonCheck) mLayout.findViewById(R.id.btn_show_calendar);
        mBtnShowCalendar.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                // The calendar dialog belongs to whichever of the four playback activities hosts
                // this fragment, and any other host does nothing.
                if (getActivity() instanceof PlayBackActivity) {
                    ((PlayBackActivity) getActivity()).showCalendarDlg();
                } else if (getActivity() instanceof CloudPlayBackActivity) {
                    ((CloudPlayBackActivity) getActivity()).showCalendarDlg();
                } else if (getActivity() instanceof PlayBackPortraitActivity) {
                    ((PlayBackPortraitActivity) getActivity()).showCalendarDlg();
                } else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
                    ((CloudPlayBackPortraitActivity) getActivity()).showCalendarDlg();
                }
                return false;
            }
        });

        //init recyclerView
        mRecyclerViewRl = (RelativeLayout) mLayout.findViewById(R.id.banner_rl);
        // These params are used only for the arrow, while the recycler view is added with default
        // params.
        RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mRecyclerView = new XMRecyclerView(mActivity, null);
        // The recycler view is added before the arrow, so the arrow, as the later child, is drawn
        // on top of it.
        mRecyclerViewRl.addView(mRecyclerView);

        //添加三角形到最中间
        ImageView arrows = new ImageView(mActivity);
        arrows.setImageResource(R.drawable.arrows);
        arrows.setScaleType(ImageView.ScaleType.FIT_XY);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRecyclerViewRl.addView(arrows, lp1);

        mLinearLayout = new LinearLayoutManager(mActivity);
        mLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayout);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A new drag cancels any pending snap so it cannot pull the list away from
                        // the finger, and clearing isScroll lets onScrolled update the time again.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        synchronized (mLock) {
                            isScroll = false;
                        }
                        if (mOnTimeSeekBarLs != null)
                            mOnTimeSeekBarLs.onStartChanged();
                        mIsFingerSliding = true;
                        break;

                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // The snap runs on the Timer's own thread after 1000 ms, so the scroll and
                        // the seek are handed to mHandler to run on the thread that created it. If
                        // no recorded minute is found, isScroll is set to true so that later
                        // scroll events leave the time alone.
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (findClosestTime()) {
                                    if (mTimer != null) {
                                        mTimer.cancel();
                                        mTimer = null;
                                    }
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    synchronized (mLock) {
                                        isScroll = true;
                                    }
                                }
                            }
                        }, 1000);

                        if (mOnTimeSeekBarLs != null)
                            mOnTimeSeekBarLs.onStopChanged();
                        mIsFingerSliding = false;
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isScroll) {

                    int positionIndex = mLinearLayout.findFirstVisibleItemPosition();
                    int offset = 0;
                    //当前减去未中点时移动的位置;屏幕宽度总进度;每秒移动多少像素
                    offset = mRecyclerView.getChildAt(0).getLeft() * -1 * mModel.mCount * mModel.mTimeUnit * 60 / mScreenWidth;
                    mModel.mMinutes = mModel.mTimeUnit * positionIndex + offset / 60;
                    mModel.mSecond = offset % 60;
                    if (mOnTimeSeekBarLs != null) {
                        // The Calendar month is zero-based, hence the +1, and hours and minutes
                        // are split back out of mMinutes.
                        int curDragtimes = FunSDK.ToTimeType(new int[]{mModel.mCalendar.get(Calendar.YEAR), mModel.mCalendar.get(Calendar.MONTH) + 1, mModel.mCalendar.get(Calendar.DAY_OF_MONTH), mModel.mMinutes / 60, mModel.mMinutes % 60, mModel.mSecond});
                        // Throttles the reports: small movements update mModel but do not call
                        // onChanged.
                        if (Math.abs(mCurDragTimes - curDragtimes) >= 60) {
                            mCurDragTimes = curDragtimes;
                            if (mIsFingerSliding ) {
                                if (mOnTimeSeekBarLs != null)
                                    mOnTimeSeekBarLs.onChanged(mCurDragTimes);
                            }

                        }
                    }
                }
            }
        });

    }

    /**
     * Keeps mMinutes if that minute is flagged; otherwise moves it to the nearest flagged minute
     * on either side and zeroes mSecond. When the distances tie, the earlier minute wins: at
     * minute 100, with flags at 97 and 103, both distances are 3 and 97 is chosen. Keys missing
     * from the map read as null and count as not recorded.
     */
    private boolean findClosestTime() {
        TreeMap<Integer, Boolean> recordFileFlag = DataCenter.getInstance().getRecordFileFlag();
        if (recordFileFlag == null) {
            return false;
        } else {
            if (recordFileFlag.containsKey(mModel.mMinutes) && Boolean.TRUE.equals(recordFileFlag.get(mModel.mMinutes))) {
                return true;
            } else {
                int i = mModel.mMinutes + 1;
                int j = mModel.mMinutes - 1;

                boolean validFlagBefore = false;
                boolean validFlagAfter = false;
                // The upward search stops at the map's size, so keys are taken to be minute
                // indices counted from 0.
                for (; i < recordFileFlag.size(); i++) {
                    if (Boolean.TRUE.equals(recordFileFlag.get(i))) {
                        validFlagAfter = true;
                        break;
                    }
                }
                for (; j >= 0; j--) {
                    if (Boolean.TRUE.equals(recordFileFlag.get(j))) {
                        validFlagBefore = true;
                        break;
                    }
                }
                if (validFlagBefore && validFlagAfter) {
                    int afterDistance = Math.abs(i - mModel.mMinutes);
                    int beforeDistance = Math.abs(j - mModel.mMinutes);
                    mModel.mMinutes = afterDistance >= beforeDistance ? j : i;
                    mModel.mSecond = 0;
                } else if (validFlagAfter) {
                    mModel.mMinutes = i;
                    mModel.mSecond = 0;
                } else if (validFlagBefore) {
                    mModel.mMinutes = j;
                    mModel.mSecond = 0;
                }
                // Returns false, leaving the model untouched, only when neither search finds a
                // flagged minute.
                if (validFlagBefore || validFlagAfter) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    private void initData() {
        mModel = new PlayBackByTimeModel();

        //init adapter
        mAdapter = new PlaybackAdapter(mActivity, mModel.mList,
                mScreenWidth, mModel.mCount, mModel.mTimeUnit);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItmLongClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // getTimes() returns an int, which widens to the long overload of updateTime, so the list
        // scrolls to the snapped time before seekToTime reports it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updateTime(getTimes());
                seekToTime();
            }
        };
    }


    public void setOnPlayBackListener(OnNetPlayBackListener l) {
        mPlayBackLs = l;
    }

    /**
     * INVISIBLE rather than GONE keeps the fragment's space in the layout.
     */
    public void setShow(boolean show) {
        mLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets only the model from the Date's local-time fields and does not scroll the timeline.
     */
    public void updateTime(Date date) {
        mModel.mMinutes = date.getHours() * 60 + date.getMinutes();
        mModel.mSecond = date.getSeconds();

        TimeUtils.formatTimes(date.getHours(), date.getMinutes(), date.getSeconds());
    }

    /**
     * Expects hour, minute and second strings, and the second string must have at least two
     * characters because only its first two are parsed. It sets mSecond and scrolls the list,
     * while mMinutes is recomputed by onScrolled if isScroll is false. Example: "01", "30", "45"
     * with unit 10, width 1080 and count 6 give 90 minutes, position 9, and (0 + 0.75) * 180 / 10
     * = 13 px.
     */
    public void updateTime(String[] time) {
        String hour = time[0];
        String minutes = time[1];
        String second = time[2];
        second = second.substring(0, 2);
        mModel.mSecond = Integer.parseInt(second);
        int sencondTemp = Integer.parseInt(hour) * 60 + Integer.parseInt(minutes);
        int positionIndex = sencondTemp / mModel.mTimeUnit;
        int offset = 0;
        // mScreenWidth / mCount is integer division, so the pixel width of one item is truncated
        // before the float math.
        offset = (int) ((sencondTemp % mModel.mTimeUnit + mModel.mSecond / 60.0f) * (mScreenWidth / mModel.mCount) / mModel.mTimeUnit);
        mLinearLayout.scrollToPositionWithOffset(positionIndex, offset * -1);
    }

    /**
     * Takes seconds since midnight and scrolls like the String[] overload: 5445 s gives mSecond
     * 45, 90 minutes, position 9 and a 13 px offset at unit 10.
     */
    public void updateTime(long _seconds) {
        // 秒
        mModel.mSecond = (int) (_seconds % 60);

        //计算分钟
        int seconds = (int) (_seconds / 60);

        //计算小时
        long temp = _seconds / 3600;
        long minutes = _seconds % 3600 / 60;

        int positionIndex = seconds / mModel.mTimeUnit;
        int offset = 0;
        offset = (int) ((seconds % mModel.mTimeUnit + mModel.mSecond / 60.0f) * (mScreenWidth / mModel.mCount) / mModel.mTimeUnit);
        mLinearLayout.scrollToPositionWithOffset(positionIndex, offset * -1);

    }

    /**
     * Besides zeroing the time, cancels the thumbnail download for the current device when one is
     * recorded.
     */
    public void resetTime() {
        mModel.mMinutes = 0;
        mModel.mSecond = 0;
        if (mThumbDownloadId != 0) {
            FunSDK.CancelDownloadRecordImage(DataCenter.getInstance().getCurDevId(),
                    mThumbDownloadId);
            mThumbDownloadId = 0;
        }
    }


    /**
     * Seconds since midnight as held in the model.
     */
    public int getTimes() {
        return mModel.mMinutes * 60 + mModel.mSecond;
    }

    public void setMinutes(int minutes) {
        mModel.mMinutes = minutes;
    }

    public int getMinutes() {
        return mModel.mMinutes;
    }

    public void setSecond(int second) {
        mModel.mSecond = second;
    }

    public int getSecond() {
        return mModel.mSecond;
    }

    /**
     * While true, scroll events don't update the selected time.
     */
    public boolean isScroll() {
        // The lock is shared with the Timer thread's writes.
        synchronized (mLock) {
            return isScroll;
        }
    }

    public void setScroll(boolean isScroll) {
        synchronized (mLock) {
            this.isScroll = isScroll;
        }
    }

    /**
     * The calendar is kept for the ToTimeType conversions in onScrolled, and the date label is
     * written as year/month/day with zero padding.
     */
    public void setData(Calendar calendar, char[][] source) {
        mModel.mCalendar = calendar;
        mModel.setData(source);


        String selectDate = String.format("%04d/%02d/%02d",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        mBtnShowCalendar.setRightText(selectDate);
    }

    /**
     * Changes only the label, while mModel.mCalendar keeps its old date.
     */
    public void updateDate(Calendar calendar) {
        String selectDate = String.format("%04d/%02d/%02d",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        mBtnShowCalendar.setRightText(selectDate);
    }

    public char[][] getData() {
        return mModel.getData();
    }

    public void clearData() {
        mModel.clearData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The model rebuilds its list and count first, so the adapter gets the new geometry together
     * with the interval as its minutes per item.
     */
    public void changeInterval(int interval) {
        mModel.changeInterval(interval);
        mAdapter.onUpdate(mModel.mList, mModel.mCount, interval);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Treats the tapped position, minus mCount/2 leading items, as a minute, then scans
        // forward for the first flagged minute. Example: mCount 6, unit 10, position 5 gives
        // (5-3)*10 = 20. If none is found nothing changes, and negative starting minutes just read
        // null.
        int ms = (position - mModel.mCount / 2) * mModel.mTimeUnit;
        TreeMap<Integer, Boolean> recordFileFlag = DataCenter.getInstance().getRecordFileFlag();
        if (recordFileFlag != null && !recordFileFlag.isEmpty()) {
            for (int i = ms; i < recordFileFlag.size(); i++) {
                if (recordFileFlag.get(i) != null && recordFileFlag.get(i)) {
                    int positionIndex = i / mModel.mTimeUnit;
                    int tempPosition = i % mModel.mTimeUnit;
                    // Example: minute 127 at unit 10 and 180 px per item gives position 12,
                    // remainder 7 and 180*7/10 = 126 px.
                    int offset = (int) ((mScreenWidth / mModel.mCount) * tempPosition / mModel.mTimeUnit);
                    mModel.mMinutes = mModel.mTimeUnit * positionIndex + tempPosition;
                    mModel.mSecond = 0;
                    mLinearLayout.scrollToPositionWithOffset(positionIndex, offset * -1);
                    seekToTime();
                    return;
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    private void seekToTime() {
        if (mPlayBackLs != null) {
            // Passes this fragment's class along with the seconds so the listener can tell where
            // the seek came from.
            mPlayBackLs.onSeekToTime(getClass(), getTimes());
        }
    }

    public void setOnTimeSeekBarListener(OnTimeSeekBarListener l) {
        mOnTimeSeekBarLs = l;
    }

    /**
     * onStartChanged fires when a drag starts, onChanged fires with ToTimeType values during
     * finger drags, and onStopChanged fires when scrolling goes idle.
     */
    public interface OnTimeSeekBarListener {
        void onStartChanged();

        void onChanged(int times);

        void onStopChanged();
    }

    public void refreshAdapter() {
        // Shows mTempList with 60 as the adapter's minutes per item, while mModel.mTimeUnit, which
        // the scroll math uses, is left unchanged.
        mAdapter.onUpdate(mModel.mTempList, mModel.mCount, 60);
        mAdapter.notifyDataSetChanged();
    }

    public PlayBackByTimeModel getmModel() {
        return mModel;
    }

    public void setmModel(PlayBackByTimeModel mModel) {
        // The adapter keeps the list it was given, since replacing the model does not rebind it.
        this.mModel = mModel;
    }
    public void setRecordLayoutVisable(boolean visable){
        mRecordLayout.setVisibility(visable ? View.VISIBLE : View.INVISIBLE);
    }

    public void requestRecycleViewLayout(){
        mRecyclerViewRl.requestLayout();
    }

}
