/*
 * Drives an alarm-message screen for one device: it finds alarm messages that carry pictures,
 * groups them by day, turns them into filtered display items, deletes them in batches, and plays
 * or downloads the short cloud recording around an alarm time. A search first asks
 * SysAbilityManager whether cloud storage is in state 1; if not, one whole-day MpsClient query is
 * sent, and if so a queue of days is built and each day is read newest first in time windows until
 * 150 messages are collected. Every SDK answer comes back through OnFunSDKResult, which moves the
 * queue on and ends the search in dealWithSearchResult. mAlarmInfoList, mSearchAlarmInfoQueue and
 * mIsSearching are shared by these callbacks and by the view's calls. initRecordPlayer must run
 * before getAlarmInfos or searchAlarmVideo, because both use mRecordPlayer without a null check.
 */
package com.sydevia.activity.alarm.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.alarm.SearchAlarmInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallRecord;
import com.xm.device.idr.model.IDRCallRecordModel;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.contract.AlarmPicVideoShowContract;
import com.sydevia.data.DownloadInfo;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.XMPushManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.media.playback.CloudRecordPlayer;
import com.sydevia.media.playback.RecordPlayerAttribute;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.service.eventbus.EventBusDownloadInfo;
import com.sydevia.utils.DataUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.sydevia.xinterface.OnPlayStateListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the SDK result sink, the view's presenter, and the listener for player info, player
 * state and cloud file search, so all of these callbacks read and write the same fields below. It
 * also receives download events through EventBus.
 */
public class AlarmPicVideoShowPresenter implements
        IFunSDKResult,
        AlarmPicVideoShowContract.IAlarmPicVideoPresenter,
        OnPlayInfoListener,
        SearchFile.OnSearchResultListener,
        OnPlayStateListener {
    /**
     * 多天查询
     */
    public static final int SEARCH_DAYS = 7;

    /**
     * 云录像是否正常
     */
    private boolean mIsCloudVidNormal;

    /**
     * 限制删除报警消息个数
     */
    private static final int DELETE_SEND_DATA_MAX_COUNT = 50;

    /**
     * 查询报警信息，查询到多少条记录时，强制停止后续查询
     */
    private static final int SEARCH_MIN_COUNT = 150;

    /**
     * 界面上展示报警信息条数，低于多少条时尝试一次后续查询
     */
    private static final int SHOW_MIN_COUNT = 30;

    /**
     * Set once in the constructor. Search, delete, login, playback and download results are all
     * reported to this view.
     */
    private AlarmPicVideoShowContract.IAlarmPicVideoView mIAlarmPicVideoView;
    /**
     * Identifies the current device in every MpsClient, FunSDK and player request. setDevId
     * compares the new id against it to detect a device switch.
     */
    private String mDevId;
    /**
     * Alarm or playback time in the form yyyy-MM-dd HH:mm:ss. searchAlarmVideo sets it to the
     * alarm time, searchResult uses it to pick the cloud file that contains it, and onPlayInfo
     * moves it forward. It is reset to the file start when a file ends.
     */
    private String mCurPlayTime;
    /**
     * Per-channel cloud expiration times in seconds, split from an underscore-separated capability
     * value. Index i belongs to channel i and pairs with the same index in mVideoEnableChn.
     */
    private String[] mExpirationTimesChn;
    private int mDevType;
    /**
     * Number of days searched backwards from mSearchCalendar, counting that day itself. The plus
     * and reduce methods keep it between 1 and 7.
     */
    private int mSelectedDayNum = SEARCH_DAYS;
    /**
     * 原始数据
     */
    private List<AlarmGroup> mAlarmInfoList;

    /**
     * 转换后的数据
     */
    private List<AlarmPicVideoInfo> mAlarmPicVideoInfos;
    /**
     * End day of the search. searchAlarmInfo replaces it, and the day queue, the whole-day query,
     * the default play end time and getSelectedDates are all derived from it.
     */
    private Calendar mSearchCalendar;
    /**
     * Days still to search, with the day currently being searched at the head. The head is only
     * peeked when a request is sent, and it is polled when a day yields no more messages. When
     * enough messages are collected, its calendar is rewritten to the point where reading should
     * resume.
     */
    private Queue<SearchAlarmInfo> mSearchAlarmInfoQueue;
    /**
     * Handle from FunSDK.GetId that routes SDK answers to OnFunSDKResult. It is obtained again
     * after a device switch and unregistered in release.
     */
    private int mUserId;
    private SysAbilityManager mSysAbilityManager;
    /**
     * Set to true when a query is sent, and set back to false by dealWithSearchResult or by a
     * login error. While it is true, continueToSearchAlarmInfo sends nothing and
     * getShowFirstPicOrVideoPos returns -1.
     */
    private boolean mIsSearching;
    /**
     * Created lazily by initRecordPlayer and never replaced afterwards; destroyPlay does not clear
     * it.
     */
    private CloudRecordPlayer mRecordPlayer;
    /**
     * Cloud file being played. onPlayInfo measures progress and the end of playback against its
     * start and end times.
     */
    private CloudMediaFileInfoBean mCurPlayMediaFileInfo;
    /**
     * Full path computed by isRecordFileDownload. Download events whose file name matches it are
     * forwarded to the view.
     */
    private String mCurShowRecordFile;
    /**
     * Channel filter, where -1 means all channels. It is also sent as st_04_Channel in every alarm
     * query, so changing it changes what the server returns.
     */
    private int mChnId = -1;
    /**
     * Alarm event type filter. A null or empty value lets every type through isMatchAlarmType.
     */
    private String mSelectAlarmType;
    /**
     * Alarm time to select automatically once a search finishes, as set by
     * initPicOrVideoByAlarmTime.
     */
    private String mShowPicOrVideoAlarmTime;
    /**
     * Set to true at the start of each search. It is cleared when getShowFirstPicOrVideoPos hands
     * out position 0 for a non-empty list, so that automatic selection happens only once per
     * search.
     */
    private boolean mIsNeedPlayFirstVideo = true;
    /**
     * 编辑状态：编辑状态下禁止播放录像
     */
    private boolean mIsEditEnable = false;
    /**
     * 临时存储那些报警信息需要删除
     */
    private List<AlarmPicVideoInfo> mTempDeleteAlarmInfos;

    /**
     * Largest number of channels that may hold cloud service, read from the capability map. A
     * value of -1 means the map gave no such limit, and updateChnCloudState then always lets the
     * second argument depend only on the permission.
     */
    private int mMaxChannel = -1;

    /**
     * Registers with FunSDK to obtain mUserId and registers with EventBus for download events.
     * release undoes both registrations, and setDevId repeats them after a device switch.
     */
    public AlarmPicVideoShowPresenter(AlarmPicVideoShowContract.IAlarmPicVideoView iAlarmPicVideoView) {
        mIAlarmPicVideoView = iAlarmPicVideoView;
        mUserId = FunSDK.GetId(mUserId, this);
        mSearchCalendar = Calendar.getInstance();
        mSysAbilityManager = SysAbilityManager.getInstance();
        mSearchAlarmInfoQueue = new LinkedBlockingDeque<>();
        EventBus.getDefault().register(this);
    }

    @Override
    public void setDevId(String devId) {
        // Only a change of device clears the previous search and player state. Calling this again
        // with the same id keeps the lists and only refreshes the capability check below.
        if (!StringUtils.contrast(devId, mDevId)) {
            // When the device changes, lists, the queue, the player and the registrations of the
            // previous device are all released, and the registrations are renewed afterwards.
            release();
            mUserId = FunSDK.GetId(mUserId, this);
            EventBus.getDefault().register(this);
        }
        mDevId = devId;
        if (mIAlarmPicVideoView == null) {
            return;
        }
        /*将是否有新报警消息标志，置为false*/
        XMPushManager.setHaveNewPushMsg(mIAlarmPicVideoView.getContext(), devId, false);

        // Asks for the device capability map; the answer decides whether the buy-cloud UI is
        // shown. When cloud video is unsupported the call is (true, false). When it is supported
        // but not normal the call is (true, permission). When it is normal and enabled, the
        // expiration time is compared with the current time in seconds. When it is normal but not
        // enabled, no call is made at all.
        mSysAbilityManager.isSupports(mIAlarmPicVideoView.getContext(), mDevId, false
                , new OnSysAbilityResultLisener<Map<String, Object>>() {
                    @Override
                    public void onSupportResult(Map<String, Object> objectMap) {
                        if (objectMap == null) {
                            return;
                        }
                        boolean isSupportCloudService = DataCenter.getInstance().hasPermissionViewCloudWeb(mDevId);
                        try {
                            boolean isCloudVidSupport = false;
                            if (objectMap.containsKey("xmc.css.vid.support")) {
                                isCloudVidSupport = (boolean) objectMap.get("xmc.css.vid.support");
                            }
                            boolean isCloudVidEnable = false;
                            if (objectMap.containsKey("xmc.css.vid.enable")) {
                                isCloudVidEnable = (boolean) objectMap.get("xmc.css.vid.enable");
                            }
                            boolean isCloudVidNormal = false;
                            if (objectMap.containsKey("xmc.css.vid.normal")) {
                                isCloudVidNormal = (boolean) objectMap.get("xmc.css.vid.normal");
                            }
                            // Channel flags arrive as one string such as "true_false", which
                            // split("_") turns into one entry per channel. A missing value or a
                            // non-String value clears the array, which later makes isNVRCloud
                            // return false.
                            if (objectMap.containsKey("xmc.css.vid.enable.channels") && objectMap.get("xmc.css.vid.enable.channels") instanceof String) {
                                final String channels = (String) objectMap.get("xmc.css.vid.enable.channels");
                                if (channels != null) {
                                    mVideoEnableChn = channels.split("_");
                                }
                            } else {
                                mVideoEnableChn = null;
                            }
                            if (objectMap.containsKey("xmc.css.vid.expirationtime.channels") && objectMap.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                                final String channels = (String) objectMap.get("xmc.css.vid.expirationtime.channels");
                                if (channels != null) {
                                    mExpirationTimesChn = channels.split("_");
                                }
                            } else {
                                mExpirationTimesChn = null;
                            }
                            // A missing value or a non-Integer value resets the limit to -1, so a
                            // value left over from a previous device is not carried over.
                            if (objectMap.containsKey("xmc.css.maxchannel") && objectMap.get("xmc.css.maxchannel") instanceof Integer) {
                                mMaxChannel = (Integer) objectMap.get("xmc.css.maxchannel");
                            } else {
                                mMaxChannel = -1;
                            }
                            if (!isCloudVidSupport) {
                                mIAlarmPicVideoView.onShowBuyCloudServerUI(true, false);
                            } else {//支持云录像
                                if (!isCloudVidNormal) {
                                    mIAlarmPicVideoView.onShowBuyCloudServerUI(true, isSupportCloudService);
                                } else {
                                    if (isCloudVidEnable) {
                                        // Expiration is counted in seconds since the epoch. For
                                        // example, an expiration of 1,700,000,100 with a current
                                        // time of 1,700,000,000 gives 100, so the buy UI is
                                        // hidden. A missing key or a non-numeric value throws
                                        // here, the catch below absorbs it, and the view is then
                                        // left unchanged.
                                        long expirationTime = Long.parseLong(objectMap.get("xmc.css.vid.expirationtime").toString());
                                        long time = expirationTime - System.currentTimeMillis() / 1000;
                                        if (time <= 0) {//过期时间少于0代表已过期，也要提示购买
                                            mIAlarmPicVideoView.onShowBuyCloudServerUI(true, isSupportCloudService);
                                        } else {
                                            mIAlarmPicVideoView.onShowBuyCloudServerUI(false, isSupportCloudService);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Keeps later cloud file searches pointed at the new device.
        if (mRecordPlayer != null) {
            mRecordPlayer.setDevId(devId);
        }
    }

    /**
     * Per-channel "true" or other flag strings from xmc.css.vid.enable.channels, matched by index
     * with mExpirationTimesChn.
     */
    private String[] mVideoEnableChn;

    @Override
    public void updateChnCloudState(int chnId) {//判断是否过期，是否可用
        // Does nothing unless both per-channel arrays exist, have equal length and cover chnId. A
        // negative chnId makes the array access throw; the catch then reports (true, false).
        if (mVideoEnableChn != null && mExpirationTimesChn != null) {
            if (mVideoEnableChn.length != mExpirationTimesChn.length) return;
            if (mVideoEnableChn.length <= chnId) return;
            try {
                boolean isSupportCloudService = DataCenter.getInstance().hasPermissionViewCloudWeb(mDevId);
                boolean isShow;//通道开通云服务的数量，是否等于可以开通云服务的数量
                // Worked example: with mMaxChannel 1 and one channel already active until a future
                // time, getNormalUseCount returns 1 and 1 > 1 is false. The second argument is
                // then false whatever the permission says.
                isShow = mMaxChannel < 0 || mMaxChannel > getNormalUseCount();
                boolean isChanRealyEnable = "true".equals(mVideoEnableChn[chnId]);
                long expirationTime = Long.parseLong(mExpirationTimesChn[chnId]);
                if (isChanRealyEnable) {
                    if (expirationTime > System.currentTimeMillis() / 1000)
                        mIAlarmPicVideoView.onShowBuyCloudServerUI(false, isShow && isSupportCloudService);
                    else
                        mIAlarmPicVideoView.onShowBuyCloudServerUI(true, isShow && isSupportCloudService);
                } else {
                    mIAlarmPicVideoView.onShowBuyCloudServerUI(true, isShow && isSupportCloudService);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mIAlarmPicVideoView.onShowBuyCloudServerUI(true, false);
            }
        }
    }

    /**
     * Counts the channels whose flag is exactly "true" and whose expiration is positive and later
     * than now in seconds. A non-numeric expiration stops the loop, and the count reached so far
     * is returned.
     */
    public int getNormalUseCount() {
        int useCount = 0;
        long expirationTime;
        try {
            if (mExpirationTimesChn != null && mVideoEnableChn != null) {
                if (mVideoEnableChn.length != mExpirationTimesChn.length)
                    return useCount;
                for (int i = 0; i < mExpirationTimesChn.length; i++) {
                    expirationTime = Long.parseLong(mExpirationTimesChn[i]);
                    if (expirationTime > 0 && "true".equals(mVideoEnableChn[i])) {//使用中的通道判断
                        if (expirationTime > System.currentTimeMillis() / 1000) {
                            useCount++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return useCount;
    }

    /**
     * 判断是不是走nvr 支持的云存储
     */
    @Override
    public boolean isNVRCloud() {
        // Returns true whenever both per-channel strings were present in the last capability map
        // and split into the same number of parts.
        if (mExpirationTimesChn != null && mVideoEnableChn != null) {
            if (mVideoEnableChn.length == mExpirationTimesChn.length) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the Electricity field from a JSON string and accepts only 0 to 99. For example,
     * {"Electricity":57} gives 57, while 100, a negative value or a missing field give -1.
     * Malformed JSON makes JSON.parseObject throw, and this method does not catch it.
     */
    @Override
    public int getDevElectricity(String electricity) {
        if (electricity == null)
            return -1;
        JSONObject jsonObject = JSON.parseObject(electricity);
        if (jsonObject == null)
            return -1;
        Integer e = jsonObject.getInteger("Electricity");
        if (e != null)
            return e < 100 && e >= 0 ? e : -1;
        return -1;
    }

    @Override
    public String getDevId() {
        return mDevId;
    }

    @Override
    public void setDevType(int devType) {
        mDevType = devType;
    }

    @Override
    public int getDevType() {
        return mDevType;
    }

    @Override
    public void checkDevLogin() {
        // Only a device that needs a first login is checked here. The view gets -1 when the device
        // is not woken up and -2 when it is offline or unknown. For an online device, a SystemInfo
        // config request is sent, and its answer, handled as message 5128 in OnFunSDKResult,
        // reports the login result. Devices already logged in are reported as successful at once.
        if (DataCenter.getInstance().isFirstLoginDev(mIAlarmPicVideoView.getContext(), getDevId())) {
            SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(getDevId());
            if (IDRModel.isUnWeakUp(getDevId())) {//设备未唤醒时不去登录
                mIAlarmPicVideoView.onDevLoginResult(false, -1);
            } else if (sdbDeviceInfo != null && sdbDeviceInfo.isOnline) {
                FunSDK.DevGetConfigByJson(mUserId, mDevId, "SystemInfo", 1024, -1, 8000, 0);
            } else {
                mIAlarmPicVideoView.onDevLoginResult(false, -2);
            }
        } else {
            mIAlarmPicVideoView.onDevLoginResult(true, 0);
        }
    }

    @Override
    public void searchAlarmInfo(final Calendar selectedCalendar) {
        // A null calendar is ignored and leaves the previous results in place.
        if (selectedCalendar == null) {
            return;
        }
        /*结果和队列全部情空*/
        if (mAlarmInfoList != null) {
            // The old groups, display items and pending days are cleared before the capability
            // check, so the answers to this search are not merged with an earlier one.
            mAlarmInfoList.clear();
        }
        if (mAlarmPicVideoInfos != null) {
            mAlarmPicVideoInfos.clear();
        }
        if (mSearchAlarmInfoQueue != null) {
            mSearchAlarmInfoQueue.clear();
        }
        mSearchCalendar = selectedCalendar;
        /*先判断当前设备是否有云录像*/
        mSysAbilityManager.isSupports(mIAlarmPicVideoView.getContext(), mDevId, false
                , new OnSysAbilityResultLisener<Map<String, Object>>() {
                    @Override
                    public void onSupportResult(Map<String, Object> objectMap) {
                        // Without a capability map, the cloud flag is cleared and a single
                        // whole-day query is sent, with no day queue.
                        if (objectMap == null) {
                            mIsCloudVidNormal = false;
                            searchAlarmInfoAll();
                            return;
                        }
                        // Within this callback the cloud flag is only ever raised. If cloud
                        // storage is not in state 1, the flag keeps whatever value it already had.
                        try {
                            boolean isSupportCloudService = false;
                            if (objectMap.containsKey("xmc.service.support")) {
                                isSupportCloudService = (boolean) objectMap.get("xmc.service.support");
                            }

                            if (isSupportCloudService) {
                                int devCloudState = SysAbilityManager.getInstance().getDevCloudStorageState(objectMap);
                                // When the cloud storage state is 1, the flag is set and the
                                // days are searched one by one below.
                                if (devCloudState == 1) {
                                    mIsCloudVidNormal = true;
                                }
                            }

                            if (!mIsCloudVidNormal) {
                                searchAlarmInfoAll();
                                return;
                            }
                            /*设备有云录像，就先通过天数分批查询并展示图片*/
                            /*把要查询的日期加入到队列里面去*/
                            for (int i = 0; i >= 1 - mSelectedDayNum; i--) {
                                Calendar searchCalendar = Calendar.getInstance();
                                searchCalendar.setTime(mSearchCalendar.getTime());
                                searchCalendar.add(Calendar.DATE, i);
                                searchCalendar.set(Calendar.HOUR_OF_DAY, 23);
                                searchCalendar.set(Calendar.MINUTE, 59);
                                searchCalendar.set(Calendar.SECOND, 59);
                                SearchAlarmInfo searchAlarmInfo = new SearchAlarmInfo();
                                searchAlarmInfo.setSearchCalendar(searchCalendar);
                                searchAlarmInfo.setFlag(i);
                                mSearchAlarmInfoQueue.offer(searchAlarmInfo);
                            }
                            // Only the head day is requested now. Later days are requested from
                            // OnFunSDKResult as earlier ones run out.
                            searchAlarmInfoByDayQueue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // This runs right away, before the capability callback, so getShowFirstPicOrVideoPos may
        // select again once the new results arrive.
        mIsNeedPlayFirstVideo = true;
    }

    @Override
    public void searchAlarmInfo(Calendar selectedCalendar, int selectedDayNum) {
        // The day count must be stored before searchAlarmInfo reads it to build the queue.
        mSelectedDayNum = selectedDayNum;
        searchAlarmInfo(selectedCalendar);
    }

    @Override
    public boolean searchAlarmInfoPlusEndTime() {
        // Allows at most 7 days, the same value as SEARCH_DAYS. For example, at 7 the count goes
        // to 8, is put back to 7, and false is returned without searching.
        mSelectedDayNum++;
        if (mSelectedDayNum > 7) {
            mSelectedDayNum -= 1;
            return false;
        }
        searchAlarmInfo(mSearchCalendar);
        return true;
    }

    @Override
    public boolean searchAlarmInfoReduceEndTime() {
        // Allows at least 1 day. At 1 the count drops to 0, is put back to 1, and false is
        // returned without searching.
        mSelectedDayNum--;
        if (mSelectedDayNum <= 0) {
            mSelectedDayNum += 1;
            return false;
        }
        searchAlarmInfo(mSearchCalendar);
        return true;
    }

    @Override
    public void updateAlarmInfo() {
        // Searches again with the current end day and the current day count; the filters stay as
        // they are.
        searchAlarmInfo(mSearchCalendar);
    }

    @Override
    public void continueToSearchAlarmInfo(int targetPos) {
        // Load-more trigger: it needs an existing list and no search already running.
        if (mAlarmPicVideoInfos == null || mAlarmPicVideoInfos.isEmpty()) {
            return;
        }
        if (mIsSearching) {
            return;
        }
        /*如果选择的item超过预计显示的一半，就开始搜索后续视频与图片，并更新列表*/
        if (targetPos > mAlarmPicVideoInfos.size() / 2) {
            searchAlarmInfoByDayQueue();
        }
    }

    /**
     * 是否需要加载更多报警消息
     */
    private boolean isContinueToSearchAlarmInfo() {
        // An empty or missing list always asks for more. Otherwise the group counts are summed and
        // compared with 150; for example, groups of 60, 50 and 45 give 155, so searching stops.
        if (mAlarmInfoList == null || mAlarmInfoList.isEmpty()) {
            return true;
        }
        int totalCount = 0;
        for (AlarmGroup alarmGroup : mAlarmInfoList) {
            if (alarmGroup == null) {
                continue;
            }
            totalCount += alarmGroup.getCount();
        }
        return totalCount < SEARCH_MIN_COUNT;
    }

    /**
     * 搜索当前用户下该日期的所有报警消息。不分天数
     */
    private void searchAlarmInfoAll() {
        // Used when there is no cloud storage. It covers 00:00:00 to 23:59:59 of mSearchCalendar
        // alone, whatever mSelectedDayNum is, and sends 0 as the last argument.
        mIsSearching = true;
        XPMS_SEARCH_ALARMINFO_REQ msg = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(msg.st_00_Uuid, mDevId);
        /*搜索条件：时间、设备、通道号*/
        Calendar searchCalendar = Calendar.getInstance();
        searchCalendar.setTime(mSearchCalendar.getTime());
        /*开始时间*/
        msg.st_02_StarTime.st_0_year = searchCalendar.get(Calendar.YEAR);
        // Calendar months start at 0, while the request expects 1 to 12.
        msg.st_02_StarTime.st_1_month = searchCalendar.get(Calendar.MONTH) + 1;
        msg.st_02_StarTime.st_2_day = searchCalendar.get(Calendar.DATE);
        msg.st_02_StarTime.st_4_hour = 0;
        msg.st_02_StarTime.st_5_minute = 0;
        msg.st_02_StarTime.st_6_second = 0;

        /*结束时间*/
        msg.st_03_EndTime.st_0_year = searchCalendar.get(Calendar.YEAR);
        msg.st_03_EndTime.st_1_month = searchCalendar.get(Calendar.MONTH) + 1;
        msg.st_03_EndTime.st_2_day = searchCalendar.get(Calendar.DATE);
        msg.st_03_EndTime.st_4_hour = 23;
        msg.st_03_EndTime.st_5_minute = 59;
        msg.st_03_EndTime.st_6_second = 59;
        msg.st_04_Channel = mChnId;
        msg.st_06_Number = 0;
        MpsClient.SearchAlarmInfo(mUserId, G.ObjToBytes(msg), 0);
    }

    /**
     * 根据时间段搜索报警消息
     *
     * @param startTime
     * @param endTime
     * @param dayOffset 距离当前时间偏移量
     */
    private void searchAlarmInfoByTime(Calendar startTime, Calendar endTime, int dayOffset) {
        // Copies both calendars field by field, with the month shifted by one. The last argument,
        // dayOffset, is read back as msgContent.seq in the 6003 handler, where it is treated as
        // the day offset.
        mIsSearching = true;
        XPMS_SEARCH_ALARMINFO_REQ msg = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(msg.st_00_Uuid, mDevId);
        /*开始时间*/
        msg.st_02_StarTime.st_0_year = startTime.get(Calendar.YEAR);
        msg.st_02_StarTime.st_1_month = startTime.get(Calendar.MONTH) + 1;
        msg.st_02_StarTime.st_2_day = startTime.get(Calendar.DATE);
        msg.st_02_StarTime.st_4_hour = startTime.get(Calendar.HOUR_OF_DAY);
        msg.st_02_StarTime.st_5_minute = startTime.get(Calendar.MINUTE);
        msg.st_02_StarTime.st_6_second = startTime.get(Calendar.SECOND);
        /*结束时间*/
        msg.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);
        msg.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
        msg.st_03_EndTime.st_2_day = endTime.get(Calendar.DATE);
        msg.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
        msg.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
        msg.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);
        msg.st_04_Channel = mChnId;
        msg.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(mUserId, G.ObjToBytes(msg), dayOffset);
    }

    /*按照时间段 [当天开始时间，上次查询结果中最早的报警消息时间] 作为新的时间段继续查询，
    直到查询到的报警消息数量足够为止*/
    private void searchAlarmInfoByTime(String startTime, int dayOffset) {
        // The window start is midnight of the day at mSearchCalendar plus dayOffset. For example,
        // with offset -1 and the earliest alarm so far at 14:30:00, the next window runs from
        // 00:00:00 to 14:29:59 of the day before the selected one.
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(mSearchCalendar.getTime());
        endTime.add(Calendar.DAY_OF_MONTH, dayOffset);
        endTime.set(Calendar.HOUR_OF_DAY, 0);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.SECOND, 0);
        XPMS_SEARCH_ALARMINFO_REQ msg = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(msg.st_00_Uuid, mDevId);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            // If the server time cannot be parsed, the error is logged and nothing is sent. The
            // view is not told the search ended in that case.
            date = simpleDateFormat.parse(startTime);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(date);
            /*从尾到头查询，把上一次最早的报警时间减1秒传给服务器，避免出现前后帧都命中同一个时间的*/
            startCalendar.add(Calendar.SECOND, -1);
            if (isContinueToSearchAlarmInfo()) {
                // The earlier of the two calendars is passed first, so it becomes the window
                // start.
                searchAlarmInfoByTime(endTime, startCalendar, dayOffset);
            } else {
                // Once enough messages are collected, the resume point is stored in the head day.
                // The next searchAlarmInfoByDay then reads from midnight up to that point, instead
                // of repeating the whole day.
                SearchAlarmInfo startSearchAlarmInfo = mSearchAlarmInfoQueue.peek();
                if (startSearchAlarmInfo != null) {
                    startSearchAlarmInfo.setSearchCalendar(startCalendar);
                }
                dealWithSearchResult();
            }
        } catch (ParseException e) {
            Log.e("alarm_msg", "查询报警消息时，服务器返回的时间格式不对");
            e.printStackTrace();
        }
    }

    /**
     * 查询某一天的报警消息
     *
     * @param selectedCalendar
     * @param dayOffset        距离当前时间偏移量
     */
    private boolean searchAlarmInfoByDay(Calendar selectedCalendar, int dayOffset) {
        // Queries from midnight up to the calendar's own time. Fresh queue entries stop at
        // 23:59:59, while resumed entries stop one second before the earliest message already
        // held. It returns true for any non-null calendar.
        if (selectedCalendar == null) {
            return false;
        }
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(selectedCalendar.getTime());
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(selectedCalendar.getTime());

        searchAlarmInfoByTime(startTime, endTime, dayOffset);
        return true;
    }

    /**
     * 从查询队列中获取日期列表，开始查询相应时间的报警信息
     */
    private boolean searchAlarmInfoByDayQueue() {
        if (mSearchAlarmInfoQueue == null || mSearchAlarmInfoQueue.isEmpty()) {
            return false;
        }
        // The head is only peeked, not removed. The response handlers poll it once the day has
        // nothing more, so a failed send leaves the day in place.
        synchronized (mSearchAlarmInfoQueue) {
            SearchAlarmInfo searchAlarmInfo = mSearchAlarmInfoQueue.peek();
            if (searchAlarmInfo != null) {
                return searchAlarmInfoByDay(searchAlarmInfo.getSearchCalendar(), searchAlarmInfo.getFlag());
            }
            return false;
        }
    }

    /**
     * 判断是否有报警消息
     */
    private boolean isHaveAlarmInfo() {
        // Guards the read with the list's own lock, the same lock that the delete paths use.
        if (mAlarmInfoList == null) {
            return false;
        }
        synchronized (mAlarmInfoList) {
            return !mAlarmInfoList.isEmpty();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A few negative results are handled before the switch: an empty day, and errors that need
        // a password dialog. All other failures fall through to the per-message handling.
        if (msg.arg1 < 0) {
            if (msg.arg1 == -222400) {//没有查询到报警消息
                // The current day is finished. If messages are already held and fewer than 150,
                // the next day is queried; if no day is left, or enough are held, the search ends.
                // If nothing has been found at all, the next day is tried, and only when every day
                // is empty is the not-found toast shown.
                mSearchAlarmInfoQueue.poll();
                if (isHaveAlarmInfo()) {
                    if (isContinueToSearchAlarmInfo()) {
                        if (!searchAlarmInfoByDayQueue()) {
                            dealWithSearchResult();
                        }
                    } else {
                        dealWithSearchResult();
                    }
                } else {
                    if (!searchAlarmInfoByDayQueue()) {
                        /*所有日期都没有找到相应的报警消息*/
                        Toast.makeText(mIAlarmPicVideoView.getContext(),
                                FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                        dealWithSearchResult();
                    }
                }
                return 0;
            } else if (msg.arg1 == -11301
                    || msg.arg1 == -11318) {
                mIsSearching = false;
                /*弹出密码输入框*/
                XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                        DataCenter.getInstance().getDBDeviceInfo(mDevId), msg.what, FunSDK.TS("input_device_psd"), 2, true, dialog -> {
                            mIAlarmPicVideoView.showWaiting(true);
                            checkDevLogin();
                        }, true);
                return 0;
            } else if (msg.arg1 == -11302) {
                mIsSearching = false;
                /*弹出提示框*/
                XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                        DataCenter.getInstance().getDBDeviceInfo(mDevId), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, dialog -> {
                            mIAlarmPicVideoView.showWaiting(true);
                            checkDevLogin();
                        }, true);
                return 0;
            }
        }
        switch (msg.what) {
            case 5128: // JSON配置查询
                if ("SystemInfo".equals(msgContent.str)) {
                    // Any non-negative result counts as a successful login, even when the payload
                    // cannot be parsed. A good payload also updates DataCenter and stores the
                    // hardware and software strings under keys that end with the serial number.
                    if (msg.arg1 >= 0) {
                        // JSON查询成功
                        HandleConfigData<SystemInfoBean> info = new HandleConfigData<SystemInfoBean>();
                        if (msgContent.pData != null && info.getDataObj(G.ToString(msgContent.pData),
                                SystemInfoBean.class)) {
                            final SystemInfoBean sysInfo = info.getObj();
                            if (sysInfo != null) {
                                String hardWare = sysInfo.getHardWare();
                                String softWareVersion = sysInfo.getSoftWareVersion();
                                DataCenter.getInstance().updateDeviceInfo(sysInfo.getSerialNo(), sysInfo,
                                        msg.arg2);
                                SPUtil.getInstance(mIAlarmPicVideoView.getContext()).setSettingParam("device_hardware"+sysInfo.getSerialNo(), hardWare);
                                SPUtil.getInstance(mIAlarmPicVideoView.getContext()).setSettingParam("device_software"+sysInfo.getSerialNo(), softWareVersion);
                            }
                        }
                        mIAlarmPicVideoView.onDevLoginResult(true, 0);
                    } else {
                        mIsSearching = false;
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                        mIAlarmPicVideoView.onDevLoginResult(false, msg.arg1);
                    }
                }
                break;
            case 6012:/*删除消息*/
                // Each failed delete batch reports a failure to the view.
                if (msg.arg1 < 0) {
                    mIAlarmPicVideoView.onUpdateDeleteResult(false);
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                // Only the last batch sent by dealWithDeleteAlarmMsgs carries 1, so local records
                // are pruned once, after the final acknowledgement.
                if (msgContent.seq == 1) {
                    deleteAlarmInfoResult();
                }
                break;
            case 6003:/*按时间查询报警消息*/
                // The result count, the raw record bytes and the day offset sent with the request
                // are passed on together.
                if (msg.arg1 >= 0) {
                    dealWithSearchAlarmResult(msgContent.arg3, msgContent.pData, msgContent.seq);
                } else {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    dealWithSearchResult();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private void dealWithSearchAlarmResult(int arg3, byte[] pData, int dayOffset) {
        // A count of zero or less means the current day is finished and it is removed from the
        // queue. Without cloud storage there is no day queue to continue, so the search ends here.
        if (arg3 <= 0) {
            mSearchAlarmInfoQueue.poll();
            if (mIsCloudVidNormal) {//不是云录像的情况下不进行二次查询
                if (isContinueToSearchAlarmInfo()) {
                    if (!searchAlarmInfoByDayQueue()) {
                        dealWithSearchResult();
                    }
                } else {
                    dealWithSearchResult();
                }
            } else {
                dealWithSearchResult();
            }
            return;
        }
        // Groups are re-sorted newest first after every batch. Group dates come from the part of
        // the start time before the first space, and date strings like yyyy-MM-dd compare
        // correctly as text.
        AlarmInfo lastAlarmInfo = parseAlarmInfos(arg3, pData);
        Collections.sort(mAlarmInfoList, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));
        // Must run after the sort, because it takes the oldest time from the last record of the
        // last group.
        dealWithCallMsg();
        if (mIsCloudVidNormal) {
            if (lastAlarmInfo != null) {
                if (isContinueToSearchAlarmInfo()) {
                    // Keeps reading the same day in an earlier window until 150 messages are held.
                    // Each answer feeds the next request, so requests for one day are strictly
                    // sequential.
                    searchAlarmInfoByTime(lastAlarmInfo.getStartTime(), dayOffset);
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    try {
                        // If parsing fails, date keeps the current time, so the stored resume
                        // point becomes one second before now.
                        date = simpleDateFormat.parse(lastAlarmInfo.getStartTime());
                    } catch (ParseException e) {
                        Log.e("alarm_msg", "查询报警消息时，服务器返回的时间格式不对");
                        e.printStackTrace();
                    }
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(date);
                    /*从尾到头查询，把上一次最早的报警时间减1秒传给服务器，避免出现前后帧都命中同一个时间的*/
                    startCalendar.add(Calendar.SECOND, -1);
                    SearchAlarmInfo startSearchAlarmInfo = mSearchAlarmInfoQueue.peek();
                    if (startSearchAlarmInfo != null) {
                        startSearchAlarmInfo.setSearchCalendar(startCalendar);
                    }
                    dealWithSearchResult();
                }
            }
        } else {//如果没开通云存储的情况下
            dealWithSearchResult();
        }
    }

    /**
     * Creates the group list on first use. Each iteration reads from the offset left in length[0]
     * by the previous read, so records must be consumed in order.
     */
    private AlarmInfo parseAlarmInfos(int arg3, byte[] pData) {
        if (mAlarmInfoList == null) {
            mAlarmInfoList = new ArrayList<>();
        }
        int[] length = new int[1];
        String startTime = "";
        /*后台返回的消息是按照时间降序排列的。*/
        int offset = 0;
        AlarmInfo alarmInfo = null;
        for (int i = 0; i < arg3; i++) {
            final String content = G.ArrayToString(pData, offset, length);
            offset = length[0];
            AlarmInfo temp = new AlarmInfo();
            alarmInfo = temp;
            // A record that fails to parse is retried with a leading brace. Records that fail both
            // ways are skipped.
            if (!alarmInfo.onParse(content)) {
                if (!alarmInfo.onParse("{" + content)) continue;
            }
            // Only records with a picture and without ext user data are kept. Every other record
            // is dropped before grouping.
            if (!alarmInfo.isHavePic()) {
                continue;
            }
            if (alarmInfo.getExtInfo() != null) {
                final String uri = alarmInfo.getExtUserData();
                if (uri != null && uri.length() > 0) {
                    continue;
                }
            }
            // A record without a usable start time is filed under the date of the previous kept
            // record, because startTime is not reset between iterations.
            if (XUtils.notEmpty(alarmInfo.getStartTime()) && alarmInfo.getStartTime().split(" ").length > 0) {
                startTime = alarmInfo.getStartTime().split(" ")[0];
            }
            AlarmGroup alarmGroup = null;
            if (mAlarmInfoList.isEmpty()) {
                alarmGroup = new AlarmGroup();
                alarmGroup.setDate(startTime);
                alarmGroup.getInfoList().add(alarmInfo);
            } else {
                boolean isAlarmGroupExist = false;
                // The loop does not stop at the first match, so a record is added to every group
                // with the same date. A new group is appended at the end and put in place by the
                // sort that follows.
                for (AlarmGroup temAlarmGroup : mAlarmInfoList) {
                    if (temAlarmGroup.getDate().equals(startTime)) {
                        temAlarmGroup.getInfoList().add(alarmInfo);
                        isAlarmGroupExist = true;
                    }
                }
                if (!isAlarmGroupExist) {
                    alarmGroup = new AlarmGroup();
                    alarmGroup.setDate(startTime);
                    alarmGroup.getInfoList().add(alarmInfo);
                }
            }
            if (alarmGroup != null && mAlarmInfoList != null) {
                mAlarmInfoList.add(alarmGroup);
            }
        }
        // Returns the last record object created in the loop, even if that record was skipped.
        // Because records arrive newest first, its start time is the earliest in the batch, and
        // the next window is cut from it.
        return alarmInfo;
    }

    private void deleteAlarmInfoResult() {
        // Each pending item is removed from the first group whose list contains its AlarmInfo, so
        // matching relies on that class's equals. Success is reported even when nothing matched.
        synchronized (mAlarmInfoList) {
            try {
                if (mTempDeleteAlarmInfos != null && mAlarmInfoList != null && !mAlarmInfoList.isEmpty()) {
                    for (AlarmPicVideoInfo alarmPicVideoInfo : mTempDeleteAlarmInfos) {
                        if (alarmPicVideoInfo == null) {
                            continue;
                        }
                        for (AlarmGroup alarmGroup : mAlarmInfoList) {
                            if (alarmGroup == null) {
                                continue;
                            }
                            List<AlarmInfo> existAlarmInfos = alarmGroup.getInfoList();

                            if (existAlarmInfos != null && existAlarmInfos.contains(alarmPicVideoInfo.getAlarmInfo())) {
                                existAlarmInfos.remove(alarmPicVideoInfo.getAlarmInfo());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mIAlarmPicVideoView.onUpdateDeleteResult(true);
    }

    @Override
    public List<AlarmPicVideoInfo> getAlarmInfos(String selectedAlarmType, int selectedAlarmChnId) {
        // The channel stored here also narrows the next server query, not only the local filter.
        mSelectAlarmType = selectedAlarmType;
        mChnId = selectedAlarmChnId;
        // Rebuilds the display list from every group held. If no groups exist yet, the previous
        // display list is returned unchanged.
        dealWithAlarmInfoList();
        // Fewer than 30 visible items triggers one more query from the queue head. For example, 12
        // matching items with days still queued send a request and show the waiting state, while
        // an empty queue just hides it.
        if (mAlarmPicVideoInfos == null
                || mAlarmPicVideoInfos.isEmpty()
                || mAlarmPicVideoInfos.size() < SHOW_MIN_COUNT) {
            /*如果找到的消息不足，则继续检索*/
            if (!searchAlarmInfoByDayQueue()) {
                mIAlarmPicVideoView.showWaiting(false);
            } else {
                mIAlarmPicVideoView.showWaiting(true);
                mIsSearching = true;
            }
        } else {
            /*如果有找到消息*/
            mIAlarmPicVideoView.showWaiting(false);
        }
        return mAlarmPicVideoInfos;
    }

    /**
     * 处理下电话状态，原始查询接口未返回call相关消息，需手动查询数据库进行整合
     */
    private void dealWithCallMsg() {
        // Received-call records are not part of the alarm query, so they are loaded from the local
        // call database for every time after the oldest held message. Each call whose alarm id
        // matches a record still marked LocalAlarm is relabelled TYPE_RECEIVED_CALL. Only the
        // first matching record per call is changed.
        if (mAlarmInfoList == null || mAlarmInfoList.isEmpty()) {
            return;
        }

        int size = mAlarmInfoList.size();
        // 获取分组中最后一条报警消息
        String startTime = mAlarmInfoList.get(size - 1).getInfoList().get(mAlarmInfoList.get(size - 1).getInfoList().size() - 1).getStartTime();
        // 获取视频通话的记录
        List<CallRecord> callRecords = IDRCallRecordModel.getReceivedCalls(mIAlarmPicVideoView.getContext(), mDevId, startTime);
        for (int i = 0, len = callRecords.size(); i < len; i++) {
            String alarmid = String.valueOf(callRecords.get(i).getAlarmID());
            boolean flag = false;
            for (int j = 0; j < size; j++) {
                List<AlarmInfo> alarmInfoLists = mAlarmInfoList.get(j).getInfoList();
                int alarmInfoListSize = mAlarmInfoList.get(j).getInfoList().size();
                for (int k = 0; k < alarmInfoListSize; k++) {
                    if (alarmid.equals(alarmInfoLists.get(k).getId())) {
                        flag = true;
                        int pos = k;
                        if (StringUtils.contrast(alarmInfoLists.get(pos).getEvent(), "LocalAlarm"))
                            alarmInfoLists.get(pos).setEvent("TYPE_RECEIVED_CALL");
                        break;
                    }
                }
                if (flag) break;
            }
        }
    }

    @Override
    public void deleteAlarmMsg(AlarmPicVideoInfo alarmPicVideoInfo) {
        // Replaces any earlier pending delete list with this single item, and
        // deleteAlarmInfoResult later removes it. A null item or a null AlarmInfo fails at once.
        synchronized (mAlarmInfoList) {
            try {
                if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) {
                    mIAlarmPicVideoView.onUpdateDeleteResult(false);
                    return;
                }
                mTempDeleteAlarmInfos = new ArrayList<>();
                mTempDeleteAlarmInfos.add(alarmPicVideoInfo);
                // 发送删除请求
                dealWithDeleteAlarmMsgs(mTempDeleteAlarmInfos);
            } catch (Exception e) {
                e.printStackTrace();
                mIAlarmPicVideoView.onUpdateDeleteResult(false);
            }
        }
    }

    @Override
    public void deleteAlarmMsgs(HashMap<Integer, AlarmPicVideoInfo> delAlarmPicMap) {
        // With no groups held, the method returns without telling the view. An empty or null map,
        // by contrast, reports failure.
        if (mAlarmInfoList == null || mAlarmInfoList.isEmpty()) {
            return;
        }
        synchronized (mAlarmInfoList) {
            try {
                if (delAlarmPicMap == null || delAlarmPicMap.isEmpty()) {
                    mIAlarmPicVideoView.onUpdateDeleteResult(false);
                    return;
                }
                mTempDeleteAlarmInfos = new ArrayList<>();
                for (Map.Entry<Integer, AlarmPicVideoInfo> entry : delAlarmPicMap.entrySet()) {
                    AlarmPicVideoInfo alarmPicVideoInfo = entry.getValue();
                    if (alarmPicVideoInfo != null) {
                        mTempDeleteAlarmInfos.add(alarmPicVideoInfo);
                    }
                }
                dealWithDeleteAlarmMsgs(mTempDeleteAlarmInfos);
            } catch (Exception e) {
                e.printStackTrace();
                mIAlarmPicVideoView.onUpdateDeleteResult(false);
            }
        }
    }

    /**
     * Joins alarm ids with ";" and sends at most 50 per request. For example, 120 items give
     * batches that close at positions 50, 100 and 120, so three requests are sent, and only the
     * third carries 1 as its last argument. It returns the number of requests sent.
     */
    private int dealWithDeleteAlarmMsgs(List<AlarmPicVideoInfo> mTempDeleteAlarmInfos) {
        int packageCount = 0;
        StringBuffer builder = new StringBuffer();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < mTempDeleteAlarmInfos.size(); i++) {
            AlarmPicVideoInfo alarmPicVideoInfo = mTempDeleteAlarmInfos.get(i);
            if (alarmPicVideoInfo == null) {
                continue;
            }
            AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
            if (alarmInfo == null) {
                continue;
            }
            builder.append(alarmInfo.getId());
            builder.append(";");
            if (StringUtils.isStringNULL(builder.toString())) {
                continue;
            }
            int index = i + 1;
            /*一次发送不超过50个ID*/
            if (index % DELETE_SEND_DATA_MAX_COUNT == 0 || index == mTempDeleteAlarmInfos.size()) {
                ids.add(builder.toString());
                builder = new StringBuffer();
            }
        }
        if (ids.isEmpty()) {
            return 0;
        }
        for (int j = 0; j < ids.size(); j++) {
            String alarms = ids.get(j);
            int i = j + 1;
            /*最后一包的seq为1*/
            int isLast = 0;
            if (i == ids.size()) {
                isLast = 1;
            }
            packageCount++;
            MpsClient.DeleteMediaFile(mUserId, mDevId, "MSG", alarms, isLast);
        }
        return packageCount;
    }

    private List<AlarmPicVideoInfo> dealWithAlarmInfoList() {
        if (mAlarmInfoList == null) {
            return null;
        }
        // A new list is built on every call, so the view must take the returned reference each
        // time.
        mAlarmPicVideoInfos = new ArrayList<>();
        int alarmInfoPos = -1;
        for (int i = 0; i < mAlarmInfoList.size(); i++) {
            AlarmGroup alarmGroup = mAlarmInfoList.get(i);
            if (alarmGroup == null) {
                continue;
            }
            List<AlarmInfo> alarmInfos = alarmGroup.getInfoList();
            if (alarmInfos == null) {
                continue;
            }
            // The first matching record of each day is marked as the top of its group, and the
            // last matching record is marked as the bottom. When a day contributes no items, the
            // bottom flag is set again on the previous day's last item.
            boolean isAlarmTopFlag = true;
            for (int j = 0; j < alarmGroup.getCount(); j++) {
                AlarmInfo alarmInfo = alarmInfos.get(j);
                if (alarmInfo == null) {
                    continue;
                }
                if (isMatchAlarmType(alarmInfo.getEvent()) && isMatchAlarmChn(alarmInfo.getChannel())) {
                    AlarmPicVideoInfo alarmPicVideoInfo = new AlarmPicVideoInfo();
                    alarmPicVideoInfo.setAlarmEvent(XMPushManager.getAlarmName(alarmInfo.getEvent()));
                    alarmPicVideoInfo.setAlarmTime(alarmInfo.getStartTime());
                    alarmPicVideoInfo.setHavePic(alarmInfo.isHavePic());
                    alarmPicVideoInfo.setHaveVideo(alarmInfo.isVideoInfo());
                    alarmPicVideoInfo.setShowTopFlag(isAlarmTopFlag);
                    alarmPicVideoInfo.setAlarmDate(dealWithDateStr(alarmGroup.getDate()));
                    alarmPicVideoInfo.setAlarmInfo(alarmInfo);
                    // The count shown is the group's total before filtering, not the number of
                    // items that passed the filters.
                    alarmPicVideoInfo.setAlarmCount(alarmGroup.getCount());
                    mAlarmPicVideoInfos.add(alarmPicVideoInfo);
                    alarmInfoPos++;
                    isAlarmTopFlag = false;
                }
            }
            if (alarmInfoPos >= 0 && alarmInfoPos < mAlarmPicVideoInfos.size()) {
                AlarmPicVideoInfo alarmPicVideoInfo = mAlarmPicVideoInfos.get(alarmInfoPos);
                if (alarmPicVideoInfo != null) {
                    alarmPicVideoInfo.setShowBottomFlag(true);
                }
            }
        }
        if (mAlarmPicVideoInfos == null || mAlarmPicVideoInfos.isEmpty()) {
            // Tells the player there is nothing to play when the filters leave no items. This
            // needs mRecordPlayer to exist already.
            mRecordPlayer.setHaveRecords(false);
        }
        return mAlarmPicVideoInfos;
    }

    /*如果用户选择了全部，则展示所有的类型，反之，就展示对应类型的*/
    private boolean isMatchAlarmType(String curAlarmEvent) {
        // An exact event match passes; otherwise a record passes only when no type is selected.
        if (StringUtils.contrast(curAlarmEvent, mSelectAlarmType)) {
            return true;
        }
        return StringUtils.isStringNULL(mSelectAlarmType);
    }

    private boolean isMatchAlarmChn(int curChnId) {
        // -1 matches every channel, otherwise only an exact channel match passes.
        if (mChnId == -1) {
            return true;
        }
        return curChnId == mChnId;
    }

    private String dealWithDateStr(String stringDate) {
        // Calendar.HOUR is the 12-hour field, so both calendars keep their AM/PM half and their
        // minutes. For example, a group date at midnight checked at 15:20 gives 12:20 for today, a
        // difference of 44,400 seconds, so it shows Today. The day before gives 130,800 seconds,
        // so it shows Yesterday, and anything older keeps its date string. Future dates give a
        // negative difference and also show Today.
        Calendar calendarDay = TimeUtils.getNormalFormatCalenderByDate(stringDate);
        calendarDay.set(Calendar.SECOND, 0);
        calendarDay.set(Calendar.MILLISECOND, 0);
        calendarDay.set(Calendar.HOUR, 0);

        Calendar today = Calendar.getInstance();
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.HOUR, 0);

        long diff = (today.getTimeInMillis() - calendarDay.getTimeInMillis()) / 1000;//得到两者相差的秒数
        if (diff < 24 * 60 * 60) {
            return FunSDK.TS("TR_Today");
        }

        if (diff < 48 * 60 * 60) {
            return FunSDK.TS("TR_Yesterday");
        }
        return stringDate;
    }

    @Override
    public boolean searchAlarmVideo(String startTime, int chnId) {
        if (StringUtils.isStringNULL(startTime)) {
            return false;
        }
        // Stored before the search so searchResult can pick the file that contains the alarm
        // moment.
        mCurPlayTime = startTime;
        Calendar searchCalendar = TimeUtils.getNormalFormatCalender(startTime);
        if (searchCalendar == null) {
            return false;
        }
        /*开始搜索*/
        Calendar startCalendar = (Calendar) searchCalendar.clone();
        // Searches from 5 seconds before to 10 seconds after the alarm. For example, 10:00:00
        // gives 09:59:55 to 10:00:10. The answer arrives in searchResult or searchError.
        startCalendar.add(Calendar.SECOND, -5);
        Calendar endCalendar = (Calendar) searchCalendar.clone();
        endCalendar.add(Calendar.SECOND, 10);
        int startTimeSec = FunSDK.ToTimeType(new int[]{
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH) + 1,
                startCalendar.get(Calendar.DATE),
                startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE),
                startCalendar.get(Calendar.SECOND)});
        int endTimeSec = FunSDK.ToTimeType(new int[]{
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH) + 1,
                endCalendar.get(Calendar.DATE),
                endCalendar.get(Calendar.HOUR_OF_DAY),
                endCalendar.get(Calendar.MINUTE),
                endCalendar.get(Calendar.SECOND)
        });

        mRecordPlayer.setChnId(chnId);
        mRecordPlayer.searchFileByTime(startTimeSec, endTimeSec);
        return true;
    }

    @Override
    public void pausePlay() {
        // Pauses only when the player reports state 0; in any other state the call is ignored.
        if (mRecordPlayer != null
                && mRecordPlayer.getPlayState() == 0) {
            mRecordPlayer.pause();
        }
    }

    @Override
    public void stopPlay() {
        if (mRecordPlayer != null) {
            mRecordPlayer.stop();
        }
    }

    @Override
    public boolean setVoice(boolean isOpenVoice) {
        // The sound is changed only in player state 0. false tells the caller nothing was changed.
        if (mRecordPlayer == null || mRecordPlayer.getPlayState() != 0) {
            return false;
        }
        if (isOpenVoice) {
            mRecordPlayer.openVoice();
        } else {
            mRecordPlayer.closeVoice();
        }
        return true;
    }

    @Override
    public boolean downloadRecord() {
        // Only the first file from the last cloud search is downloaded.
        if (mRecordPlayer == null || mRecordPlayer.cloudMediaFiles == null) {
            return false;
        }
        List<H264_DVR_FILE_DATA> file_data = mRecordPlayer.cloudMediaFiles.cloudMediaInfoToH264FileData();
        if (file_data == null || file_data.isEmpty()) {
            return false;
        }
        H264_DVR_FILE_DATA data = file_data.get(0);
        if (data == null) {
            return false;
        }
        downloadRecord(data);
        return true;
    }

    @Override
    public boolean isRecordFileDownload() {
        if (mRecordPlayer == null || mRecordPlayer.cloudMediaFiles == null) {
            return false;
        }
        List<H264_DVR_FILE_DATA> file_data = mRecordPlayer.cloudMediaFiles.cloudMediaInfoToH264FileData();
        if (file_data == null || file_data.isEmpty()) {
            return false;
        }
        H264_DVR_FILE_DATA data = file_data.get(0);
        if (data == null) {
            return false;
        }
        // The name built with false is the file checked on disk. The name built with true is kept
        // in mCurShowRecordFile to match download events for this recording.
        String recordFileName = MyApplication.PATH_VIDEO + File.separator
                + DataUtils.getDownloadFileNameByData(mDevId, data, 0, false);
        mCurShowRecordFile = MyApplication.PATH_VIDEO + File.separator
                + DataUtils.getDownloadFileNameByData(mDevId, data, 0, true);

        if (FileUtils.isFileExists(recordFileName) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 下载录像
     *
     * @param data
     */
    private void downloadRecord(H264_DVR_FILE_DATA data) {
        /*开始下载云录像*/
        String fileName = MyApplication.PATH_VIDEO + File.separator
                + DataUtils.getDownloadFileNameByData(mDevId, data, 0, false);
        // An existing file with no task in the download list is added as finished, with status 3
        // and progress 100. An existing file that already has a task changes nothing. A missing
        // file has any stale entry removed, and then VideoDownLoadService is started with the
        // task.
        List<DownloadInfo> downloadInfos = DataCenter.getInstance().getDownloadList();
        int packageCount = 0;
        DownloadInfo info = null;
        if (FileUtils.isFileExists(fileName) > 0) {
            packageCount = DownloadTaskActivity.seachPosition(fileName);
            if (packageCount != -1) {
                return;
            }
            /*文件已存在，直接标记为下载完成*/
            data.downloadStatus = 3;
            data.setRecordLenType(com.manager.device.media.attribute.RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_SHORT);
            info = new DownloadInfo(0, mDevId, data);
            info.setDownloadState(3);
            info.setChnId(data.st_0_ch);
            info.setFileName(fileName);
            info.setProgress(100);
        } else {
            packageCount = DownloadTaskActivity.seachPosition(fileName);
            if (packageCount != -1) {
                if (downloadInfos != null) {
                    // packageCount is an int, so this removes by position rather than by object.
                    downloadInfos.remove(packageCount);
                }
            }
            data.downloadStatus = -1;
            data.setRecordLenType(com.manager.device.media.attribute.RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_SHORT);
            info = new DownloadInfo(0, mDevId, data);
            info.setFileName(fileName);
            info.setChnId(data.st_0_ch);
            Intent intent = new Intent(mIAlarmPicVideoView.getContext(), VideoDownLoadService.class);
            intent.putExtra("download_info", info);
            mIAlarmPicVideoView.getContext().startService(intent);
        }
        if (downloadInfos != null) {
            downloadInfos.add(info);
        }
    }

    @Override
    public boolean playAndPause() {
        if (mRecordPlayer != null) {
            int playState = mRecordPlayer.getPlayState();
            // In state 4 or -1, playback restarts from the first searched file, and true is
            // returned even when there is no file. In state 0 or 1 the player pauses. Any other
            // state returns false.
            if (playState == 4
                    || playState == -1) {
                if (mRecordPlayer.cloudMediaFiles != null
                        && mRecordPlayer.cloudMediaFiles.fileList != null
                        && !mRecordPlayer.cloudMediaFiles.fileList.isEmpty()) {
                    mCurPlayMediaFileInfo = mRecordPlayer.cloudMediaFiles.fileList.get(0);
                    if (mCurPlayMediaFileInfo != null) {
                        playRecord(mCurPlayMediaFileInfo.startTime, mCurPlayMediaFileInfo.endTime);
                    }
                }
                return true;
            } else if (playState == 0
                    || playState == 1) {
                mRecordPlayer.pause();
                return true;
            }
        }
        return false;
    }

    private boolean playRecord(String startTime, String endTime) {
        // Playback is refused while editing, so a selection change during a delete cannot start a
        // recording.
        if (mIsEditEnable) {
            return false;
        }
        if (StringUtils.isStringNULL(startTime)) {
            return false;
        }
        Calendar startCalender = TimeUtils.getNormalFormatCalender(startTime);
        /*如果结束时间为空，默认播放到查询当天的23:59:59*/
        Calendar endCalender;
        if (StringUtils.isStringNULL(endTime)) {
            endCalender = Calendar.getInstance();
            endCalender.setTime(mSearchCalendar.getTime());
            endCalender.set(Calendar.HOUR_OF_DAY, 23);
            endCalender.set(Calendar.MINUTE, 59);
            endCalender.set(Calendar.SECOND, 59);
        } else {
            endCalender = TimeUtils.getNormalFormatCalender(endTime);
        }

        int startTimeInt = FunSDK.ToTimeType(new int[]{
                startCalender.get(Calendar.YEAR),
                startCalender.get(Calendar.MONTH) + 1,
                startCalender.get(Calendar.DATE),
                startCalender.get(Calendar.HOUR_OF_DAY),
                startCalender.get(Calendar.MINUTE),
                startCalender.get(Calendar.SECOND)
        });
        int endTimeInt = FunSDK.ToTimeType(new int[]{
                endCalender.get(Calendar.YEAR),
                endCalender.get(Calendar.MONTH) + 1,
                endCalender.get(Calendar.DATE),
                endCalender.get(Calendar.HOUR_OF_DAY),
                endCalender.get(Calendar.MINUTE),
                endCalender.get(Calendar.SECOND)
        });
        // Only a return value of 0 counts as started. searchResult keeps the waiting indicator
        // when it is not 0.
        int ret = mRecordPlayer.startPlay(startTimeInt, endTimeInt);
        if (ret == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void playImage(ImageView imageView) {
    }

    @Override
    public int getSelectedDayNum() {
        return mSelectedDayNum;
    }

    @Override
    public Calendar getSearchCalendar() {
        return mSearchCalendar;
    }

    @Override
    public List<Date> getSelectedDates() {
        // Returns the first and last day of the range. For example, with 7 days it gives the date
        // six days before mSearchCalendar and mSearchCalendar itself.
        List<Date> dates = new ArrayList<>();
        Calendar startCalender = Calendar.getInstance();
        startCalender.setTime(mSearchCalendar.getTime());
        startCalender.add(Calendar.DATE, -(mSelectedDayNum - 1));
        dates.add(startCalender.getTime());
        dates.add(mSearchCalendar.getTime());
        return dates;
    }

    @Override
    public String getSelectedAlarmType() {
        return mSelectAlarmType;
    }

    @Override
    public int getSelectedAlarmChnId() {
        return mChnId;
    }

    @Override
    public void setSelectedAlarmChnId(int alarmChnId) {
        mChnId = alarmChnId;
    }

    @Override
    public List<CloudMediaFilesBean> getAlarmVideos() {
        return null;
    }

    @Override
    public boolean isSearching() {
        return mIsSearching;
    }

    @Override
    public boolean initPicOrVideoByAlarmTime(String alarmTime) {
        // The time is stored even when it is empty. A non-empty time starts a search on that
        // alarm's day so that getShowFirstPicOrVideoPos can find its position.
        mShowPicOrVideoAlarmTime = alarmTime;
        if (StringUtils.isStringNULL(mShowPicOrVideoAlarmTime)) {
            return false;
        }
        searchAlarmInfo(TimeUtils.getNormalFormatCalender(alarmTime));
        return true;
    }

    @Override
    public int getShowFirstPicOrVideoPos() {
        // Returns -1 while a search runs, once automatic selection has already been used, or while
        // the player is in state 0.
        if (mIsSearching || !mIsNeedPlayFirstVideo) {
            return -1;
        }
        if (mRecordPlayer != null && mRecordPlayer.getPlayState() == 0) {
            /*正在播放时不自动定位*/
            return -1;
        }
        if (mShowPicOrVideoAlarmTime != null && mAlarmPicVideoInfos != null) {
            for (int i = 0; i < mAlarmPicVideoInfos.size(); i++) {
                AlarmPicVideoInfo alarmPicVideoInfo = mAlarmPicVideoInfos.get(i);
                if (alarmPicVideoInfo == null) {
                    continue;
                }
                // A match by alarm time returns that index without clearing the flag, so later
                // calls can return the same position again.
                if (StringUtils.contrast(alarmPicVideoInfo.getAlarmTime(), mShowPicOrVideoAlarmTime)) {
                    return i;
                }
            }
        }
        if (mAlarmPicVideoInfos != null && !mAlarmPicVideoInfos.isEmpty()) {
            mIsNeedPlayFirstVideo = false;
        }
        return 0;
    }

    @Override
    public void setNeedPlayFirstVideo(boolean isNeedPlayFirstVideo) {
        mIsNeedPlayFirstVideo = isNeedPlayFirstVideo;
    }

    @Override
    public boolean isPlayViewCreated() {
        return mRecordPlayer != null;
    }

    @Override
    public void initRecordPlayer(Context context, ViewGroup viewGroup) {//定义播放库的录像播放器
        // Created only once. The files bean is built from the current mSearchCalendar, and this
        // presenter receives play info, play state and file search callbacks. Of the gestures,
        // only a single tap does anything: it shows the play controls.
        if (mRecordPlayer == null) {
            mRecordPlayer = new CloudRecordPlayer(
                    context,
                    1,
                    viewGroup,
                    new CloudMediaFilesBean(mSearchCalendar),
                    mDevId);
            mRecordPlayer.setOnPlayInfoListener(this);
            mRecordPlayer.setOnPlayStateListener(this);
            mRecordPlayer.setOnSearchResultListener(this);
            mRecordPlayer.setOnViewSimpleGestureListener(new VideoWndCtrl.OnViewSimpleGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(View view, MotionEvent motionEvent) {
                    /*单击显示播放控制*/
                    if (mIAlarmPicVideoView != null) {
                        mIAlarmPicVideoView.showPlayCtrlBar();
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(View view, MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(View view, MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onDown(View view, MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onFling(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }

                @Override
                public void onLongPress(View view, MotionEvent motionEvent) {

                }

                @Override
                public boolean onScroll(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }

                @Override
                public boolean onSingleTapUp(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            // Sets the short recording length type, which downloadRecord also sets on each file.
            mRecordPlayer.setRecordLenType(RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_SHORT);
        }
    }

    @Override
    public void destroyPlay() {
        if (mRecordPlayer != null) {
            // The field keeps its reference after destroy, so isPlayViewCreated still returns true
            // afterwards.
            mRecordPlayer.destroy();
        }
    }

    @Override
    public boolean isPlayBtnShow() {
        if (mRecordPlayer != null) {
            return mRecordPlayer.isPlayBtnShow();
        }
        return false;
    }

    @Override
    public void setEditEnable(boolean enable) {
        // Turning editing on stops playback, and playRecord refuses to start while it stays on.
        mIsEditEnable = enable;
        if (enable) {
            stopPlay();
        }
    }

    /**
     * 处理图片搜索结果
     */
    private void dealWithSearchResult() {
        // Every search path ends here. The flag is cleared, and the view is told whether any group
        // exists, not whether any item passes the filters.
        mIsSearching = false;
        mIAlarmPicVideoView.onUpdateSearchResult(isHaveAlarmInfo());
    }

    @Override
    public void searchResult(Object o, boolean overtime) {
        // The overtime flag is not read. A file containing mCurPlayTime is played from its own
        // start time, and mCurPlayTime moves to that start. Any failure reports state -1 to the
        // view.
        if (mRecordPlayer != null
                && mRecordPlayer.cloudMediaFiles != null
                && mRecordPlayer.cloudMediaFiles.fileList != null
                && !mRecordPlayer.cloudMediaFiles.fileList.isEmpty()) {
            mCurPlayMediaFileInfo = mRecordPlayer.cloudMediaFiles.getContain(mCurPlayTime);
            if (mCurPlayMediaFileInfo != null) {
                mCurPlayTime = mCurPlayMediaFileInfo.startTime;
                if (playRecord(mCurPlayMediaFileInfo.startTime, mCurPlayMediaFileInfo.endTime)) {
                    if (mIAlarmPicVideoView != null) {
                        mIAlarmPicVideoView.showWaiting(false);
                    }
                    return;
                }
            }
        }
        if (mIAlarmPicVideoView != null) {
            mIAlarmPicVideoView.onPlayState(-1);
        }
    }

    @Override
    public void searchError(Message msg, MsgContent msgContent) {
        // Any error in the file search reports state -1, the same value used when no file could be
        // played.
        if (mIAlarmPicVideoView != null) {
            mIAlarmPicVideoView.onPlayState(-1);
        }
    }

    @Override
    public void onPlayInfo(String[] strings, String[] strings1) {
        // The first array holds the date parts and the second the time parts, with the seconds
        // before a ";". For example, time parts "10", "05" and "30;x" give 10:05:30.
        if (strings == null || strings.length < 3
                || strings1 == null || strings1.length < 3) {
            return;
        }
        String[] minSec = strings1[2].split(";");
        String timeStr = String.format("%s-%s-%s %s:%s:%s",
                strings[0],
                strings[1],
                strings[2],
                strings1[0],
                strings1[1],
                minSec[0]);
        System.out.println("timeInfo:" + timeStr);
        Calendar curPlayTime = TimeUtils.getNormalFormatCalender(timeStr);
        Calendar savePlayTime = TimeUtils.getNormalFormatCalender(mCurPlayTime);
        // Times that do not move past the stored time are ignored. Reaching the file's end stops
        // playback and rewinds mCurPlayTime to the file start, so the next play starts from the
        // beginning.
        if (!StringUtils.isStringNULL(mCurPlayTime)
                && curPlayTime.getTimeInMillis() <= savePlayTime.getTimeInMillis()) {
            return;
        }
        if (mCurPlayMediaFileInfo != null) {
            Date endTime = mCurPlayMediaFileInfo.getEndTimeByYear();
            if (endTime != null && curPlayTime.getTimeInMillis() >= endTime.getTime()) {
                mCurPlayTime = mCurPlayMediaFileInfo.startTime;
                stopPlay();
                return;
            }
        }
        mCurPlayTime = timeStr;
        long sTime = (long) ((mCurPlayMediaFileInfo.getStartTimeByYear().getTime()) / 1000);
        long eTime = (long) ((mCurPlayMediaFileInfo.getEndTimeByYear().getTime()) / 1000);
        long playTime = (long) ((curPlayTime.getTimeInMillis()) / 1000);
        // Progress is a percentage of the file span. For example, a file from 10:00:00 to 10:01:00
        // played at 10:00:15 gives 15 × 100 / 60 = 25.
        int progress = (int) (((playTime - sTime) * 100) / (eTime - sTime));
        System.out.println("eTime:" + eTime + " playTime:" + playTime + " progress:"
                + progress + "mCurPlayTime:" + mCurPlayTime);
        if (mIAlarmPicVideoView != null) {
            mIAlarmPicVideoView.onPlayProgress(progress, (int) (playTime - sTime), mCurPlayMediaFileInfo.getFileTimeLong());
        }
    }

    @Override
    public void onState(String filePth, int extraInfo, int downLoadByTimeOrFile, int what) {
        if (mIAlarmPicVideoView != null) {
            // Forwards the player's own state rather than the event code. Code 15 also rewinds the
            // stored time to the file start.
            mIAlarmPicVideoView.onPlayState(mRecordPlayer.getPlayState());
        }
        if (what == 15) {//文件播放结束
            if (mCurPlayMediaFileInfo != null) {
                mCurPlayTime = mCurPlayMediaFileInfo.startTime;
            }
        }
    }

    @Subscribe
    public void receiveEventBusDownloadInfo(EventBusDownloadInfo info) {
        if (info == null) {
            return;
        }
        // Only events for the recording checked last by isRecordFileDownload reach the view.
        if (StringUtils.contrast(info.getFileName(), mCurShowRecordFile)) {
            /*如果当前下载的文件是正在浏览的录像，则通知view更新*/
            if (mIAlarmPicVideoView != null) {
                mIAlarmPicVideoView.onUpdateDownloadResult(info.getDownloadState());
            }
        }
    }

    @Override
    public void release() {
        // Clears the shared lists and the day queue, and destroys the player. The presenter
        // receives SDK and EventBus callbacks again only after setDevId registers it anew.
        if(mAlarmInfoList!=null){
            mAlarmInfoList.clear();
        }
        if(mTempDeleteAlarmInfos!=null){
            mTempDeleteAlarmInfos.clear();
        }
        if(mAlarmPicVideoInfos!=null){
            mAlarmPicVideoInfos.clear();
        }
        if(mSearchAlarmInfoQueue!=null){
            mSearchAlarmInfoQueue.clear();
        }
        destroyPlay();
        // Pairs with the register calls in the constructor.
        EventBus.getDefault().unregister(this);
        FunSDK.UnRegUser(mUserId);
    }
}
