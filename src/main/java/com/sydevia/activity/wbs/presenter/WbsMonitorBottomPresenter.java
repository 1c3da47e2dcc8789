/*
 * Backs the bottom control panel of the live view. It holds the selected device and channel,
 * answers feature checks from device abilities and user permissions, sends PTZ commands, and
 * searches one day's cloud alarm pictures. It registers with FunSDK on construction and receives
 * replies in OnFunSDKResult, so release must be called when done. A picture search is paged: each
 * reply is appended to alarmGroup, and while earlier time on that day remains, a new request
 * covers midnight up to one second before the last record; once a page comes back empty or the day
 * is used up, received-call alarms are relabelled and the list goes to DataCenter and the view.
 * Device and channel must be set before any check or search, since all of them read those fields.
 */
package com.sydevia.activity.wbs.presenter;

import android.os.Message;
import android.util.Log;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.CallRecord;
import com.xm.device.idr.model.IDRCallRecordModel;
import com.sydevia.activity.wbs.listener.WbsMonitorBottomContract;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.utils.DeviceTypeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WbsMonitorBottomPresenter implements WbsMonitorBottomContract.IMonitorBottomPresenter, IFunSDKResult {

    private WbsMonitorBottomContract.IMonitorBottomView iMonitorBottomView;

    /**
     * FunSDK handle from initData; every SDK and MPS request here is sent with it.
     */
    private int userId;
    /**
     * Source of the ability checks; while it is null, the checks that use it report false.
     */
    private DevAbilityManager devAbilityManager;
    private int chnId;
    private String devId;
    /**
     * Speed multiplier set by updatePtzRate; it stays 0 until that method runs.
     */
    private double ptzRate;
    /**
     * Last PTZ state sent, used by ptzCtrl to drop repeated start or stop calls.
     */
    private boolean isPtzStart = true;
    private boolean isSupportVRFollow;

    /**
     * Records gathered across the pages of the current picture search; reset to null once the
     * result is delivered.
     */
    private AlarmGroup alarmGroup = null;
    private HashMap<String, Boolean>  isLightEnables = new HashMap<>();

    public WbsMonitorBottomPresenter(WbsMonitorBottomContract.IMonitorBottomView iMonitorBottomView) {
        super();
        this.iMonitorBottomView = iMonitorBottomView;
        initData();
    }

    private void initData() {
        // This registers the presenter as the receiver for FunSDK results. Replies to calls made
        // with userId arrive in OnFunSDKResult until release.
        userId = FunSDK.GetId(userId, this);
    }

    /**
     * Unregisters from FunSDK; the bottom panel calls this when it is destroyed.
     */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    public void setDevAbilityManager(DevAbilityManager devAbilityManager) {
        this.devAbilityManager = devAbilityManager;
    }

    public DevAbilityManager getDevAbilityManager() {
        return devAbilityManager;
    }

    @Override
    public void setCurSelDevId(String devId) {
        this.devId = devId;
        // The VR follow flag is a per-device setting keyed by the device id, so it is reloaded
        // each time the device changes.
        isSupportVRFollow = SPUtil.getInstance(iMonitorBottomView.getContext()).getSettingParam("is_support_vr_follow" + devId, false);
    }

    @Override
    public String getCurSelDevId() {
        return devId;
    }

    @Override
    public void setCurSelChnId(int chnId) {
        this.chnId = chnId;
    }

    @Override
    public int getCurSelChnId() {
        return chnId;
    }

    @Override
    public int getCurSelDevType() {
        return DataCenter.getInstance().getDeviceType(devId);
    }

    private String getDevIdChnId(){
        return devId + ":" + chnId;
    }

    /**
     * Maps the saved turn speed (default 1) to a multiplier: 0 gives 0.5, 1 gives 1, 2 gives 2 and
     * any other value 0. Call it after setting the device, since the key includes the device id.
     */
    public void updatePtzRate() {
        int ptzValue = SPUtil.getInstance(iMonitorBottomView.getContext()).
            getSettingParam("turn_around_speed" + devId, 1);
        ptzRate = 0;
        if (0 == ptzValue) {
            ptzRate = 0.5;
        } else if (1 == ptzValue) {
            ptzRate = 1;
        } else if (2 == ptzValue) {
            ptzRate = 2;
        }
    }

    @Override
    public void ptzCtrl(int type, boolean isStart) {
        // A call whose state equals the last one sent is ignored, so repeated start or stop
        // requests send one command.
        if (isPtzStart == isStart) {
            return;
        }
        isPtzStart = isStart;
        // Speed is the multiplier times four: 0.5 gives 2, 1 gives 4, 2 gives 8, and 0 if
        // updatePtzRate has not run.
        FunSDK.DevPTZControl(userId, devId, chnId, type, isStart ? 1 : 0, (int) (ptzRate * 4), 0);
    }

    @Override
    public boolean isSupportDetectTrackWatchPoint() {
        if (devAbilityManager != null) {
            // Both the watch point and detect track abilities are required, plus permission to
            // modify the config.
            boolean isSupportAlarmSetMonitorArea = devAbilityManager.isDevAbilitySupport(devId, chnId, "OtherFunction/SupportSetDetectTrackWatchPoint");
            boolean isSupportDetectTrack = devAbilityManager.isDevAbilitySupport(devId, chnId, "OtherFunction/SupportDetectTrack");
            return DataCenter.getInstance().hasPermissionModifyConfig(devId) && isSupportDetectTrack && isSupportAlarmSetMonitorArea;
        }
        return false;
    }

    @Override
    public boolean isSupportIntercom() {
        if (devAbilityManager != null) {
            boolean isIntercom = devAbilityManager.isDevAbilitySupport(devId, chnId, "SupportIPCTalk");
            return isIntercom && DataCenter.getInstance().hasPermissionIntercom(devId);
        }
        return false;
    }

    @Override
    public boolean isSupportPtz() {
        return DeviceTypeUtil.isSupportPTZDevice(devId, chnId) && DataCenter.getInstance().hasPermissionPTZ(devId);
    }

    @Override
    public boolean isSupportLight() {
        // Any one of the four light-related abilities is enough, but permission to modify the
        // config is required in every case.
        if (devAbilityManager != null) {
            boolean hasHWhiteLight = devAbilityManager.isDevAbilitySupport(devId, chnId, "SupportCameraWhiteLight", true);
            boolean hasDoubleLight = devAbilityManager.isDevAbilitySupport(devId, chnId, "SupportDoubleLightBoxCamera", true);
            // 智能照明
            boolean isSupportIntellAlert = devAbilityManager.isDevAbilitySupport(devId, chnId, "IntellAlertAlarm");
            boolean isSupportDoubleLight = devAbilityManager.isDevAbilitySupport(devId, chnId, "OtherFunction/LP4GSupportDoubleLightSwitch");

            return DataCenter.getInstance().hasPermissionModifyConfig(devId)
                    && (hasHWhiteLight || hasDoubleLight || isSupportIntellAlert || isSupportDoubleLight);
        }
        return false;
    }

    /**
     * A blank id, or a device missing from DataCenter, counts as shared.
     */
    private boolean isSharedDev(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return true;
        }

        SDBDeviceInfo mDevice = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (mDevice != null) {
            return mDevice.isSharedDev();
        } else {
            return true;
        }
    }

    @Override
    public boolean isSupportVRFollow() {
        // Besides the stored flag, VR follow is only offered in single-window view and with
        // permission to modify the config.
        return isSupportVRFollow && iMonitorBottomView.isSingleWnd() && DataCenter.getInstance().hasPermissionModifyConfig(devId);
    }

    @Override
    public boolean isSupportTour() {
        return false;
    }

    @Override
    public boolean isSupportBallTelescopic() {
        if (devAbilityManager != null) {
            boolean isSupportBallTelescopic = devAbilityManager.isDevAbilitySupport(devId, chnId, "OtherFunction/SupportBallTelescopic");
            return isSupportBallTelescopic && DataCenter.getInstance().hasPermissionModifyConfig(devId);
        }
        return false;
    }

    @Override
    public void searchCloudPic(Date curDate) {
        searchCloudPic(curDate, getCurSelChnId());
    }

    @Override
    public void searchCloudPic(Date curDate, int channelId) {
        // Covers the whole day of curDate, from 00:00:00 to 23:59:59, so a search begins at the
        // end of the day and pages backwards from there.
        Calendar systemTime = Calendar.getInstance();
        systemTime.setTime(curDate);
        systemTime.set(Calendar.HOUR_OF_DAY, 0);
        systemTime.set(Calendar.MINUTE, 0);
        systemTime.set(Calendar.SECOND, 0);
        Calendar beginTime = systemTime;

        Calendar systemTimeEnd = Calendar.getInstance();
        systemTimeEnd.setTime(curDate);
        systemTimeEnd.set(Calendar.HOUR_OF_DAY, 23);
        systemTimeEnd.set(Calendar.MINUTE, 59);
        systemTimeEnd.set(Calendar.SECOND, 59);
        Calendar endTime = systemTimeEnd;

        searchCloudPicByTime(beginTime, endTime, channelId);
    }

    @Override
    public boolean isSupportCheckedPTZTab() {
        return DeviceTypeUtil.isSupportCheckedPTZTab(devId);
    }

    private void searchCloudPicByTime(Calendar beginTime, Calendar endTime, int st_04_Channel) {
        XPMS_SEARCH_ALARMINFO_REQ msg = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(msg.st_00_Uuid, devId);

        // 开始时间
        msg.st_02_StarTime.st_0_year = beginTime.get(Calendar.YEAR);
        // Calendar months are zero-based, while the request wants 1 to 12.
        msg.st_02_StarTime.st_1_month = beginTime.get(Calendar.MONTH) + 1;
        msg.st_02_StarTime.st_2_day = beginTime.get(Calendar.DAY_OF_MONTH);
        msg.st_02_StarTime.st_4_hour = beginTime.get(Calendar.HOUR_OF_DAY);
        msg.st_02_StarTime.st_5_minute = beginTime.get(Calendar.MINUTE);
        msg.st_02_StarTime.st_6_second = beginTime.get(Calendar.SECOND);

        // 结束时间
        msg.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);
        msg.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
        msg.st_03_EndTime.st_2_day = endTime.get(Calendar.DAY_OF_MONTH);
        msg.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
        msg.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
        msg.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);
        msg.st_04_Channel = st_04_Channel;
        msg.st_06_Number = 0;
        // The channel is also passed as the last argument; the result handler reads msgContent.seq
        // as the channel for the next page and for the view.
        MpsClient.SearchAlarmInfoByTime(userId, G.ObjToBytes(msg), st_04_Channel);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 报警信息查询结果
        if (msg.what == 6003) {
            // arg3: 总共有多少条数据
            // pData: 每一条数据占用的空间事先是不知道的
            // 所以必须一条条的解析才可以
            try {
                // A page with no records ends the search: gathered records are delivered, or, if
                // none were gathered, the view gets a null date.
                if (msgContent.arg3 <= 0) {
                    if (alarmGroup != null) {
                        List<AlarmInfo> arrayList = getCheckedCloudPic();
                        DataCenter.getInstance().setAlarmInfos(arrayList);
                        iMonitorBottomView.turnToCloudPic(alarmGroup.getDate(), IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(devId)), msgContent.seq);
                        alarmGroup= null;
                    }else {
                        iMonitorBottomView.turnToCloudPic(null, false, msgContent.seq);
                    }
                    return 0;
                }

                // 解析数据
                int offset = 0;
                int off[] = { 0 };
                String date = "";
                AlarmInfo info = null;
                // Records have no fixed size, so each string is read from offset and off[0]
                // receives where the next one begins.
                for (int i = 0; i < msgContent.arg3; ++i) {
                    String jsonString = G.ArrayToString(msgContent.pData, offset, off);
                    offset = off[0];
                    info = new AlarmInfo();
                    // Records whose extra user data is not empty are skipped; for the rest, the
                    // date part before the first space of the start time is kept for the group.
                    if (info.onParse(jsonString)) {
                        if (info.getExtInfo() != null) {
                            String userData = info.getExtUserData();
                            if (userData != null && userData.length() > 0) {
                                continue;
                            }
                        }

                        if (XUtils.notEmpty(info.getStartTime())) {
                            String[] times = info.getStartTime().split(" ");
                            if (times.length > 0) {
                                date = info.getStartTime().split(" ")[0];
                            }
                        }

                    } else {
                        // 使用补救措施
                        if (info.onParse("{" + jsonString)) {
                            if (info.getExtInfo() != null) {
                                String userData = info.getExtUserData();
                                if (userData != null && userData.length() > 0) {
                                    continue;
                                }
                            }

                            if (XUtils.notEmpty(info.getStartTime())) {
                                String[] times = info.getStartTime().split(" ");
                                if (times.length > 0) {
                                    date = info.getStartTime().split(" ")[0];
                                }
                            }
                        } else {
                            // A record that still fails to parse with a leading brace added is
                            // dropped.
                            continue;
                        }
                    }

                    // The group takes its date from the first kept record and is only created
                    // together with a record, so its list is never empty.
                    if (alarmGroup == null) {
                        alarmGroup = new AlarmGroup();
                        alarmGroup.setDate(date);
                    }
                    alarmGroup.getInfoList().add(info);
                }
                // info here is the last record the loop read, even one that was skipped, and its
                // start time marks where the next page ends.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date mDate = dateFormat.parse(info.getStartTime());
                    Calendar endTime = Calendar.getInstance();
                    endTime.setTime(mDate);
                    // The next page spans from midnight up to one second before that record: a
                    // record at 14:30:00 leads to a request for 00:00:00 to 14:29:59 of the same
                    // day.
                    endTime.add(Calendar.SECOND, -1);

                    Calendar beginTime = Calendar.getInstance();
                    beginTime.setTime(mDate);
                    beginTime.set(Calendar.HOUR_OF_DAY, 0);
                    beginTime.set(Calendar.MINUTE, 0);
                    beginTime.set(Calendar.SECOND, 0);

                    // If the last record is at 00:00:00, the new end falls on the previous day, so
                    // nothing is left to search and the gathered records are delivered.
                    if (endTime.getTimeInMillis() > beginTime.getTimeInMillis()) {
                        searchCloudPicByTime(beginTime, endTime, msgContent.seq);
                    }else {
                        if (alarmGroup != null) {
                            List<AlarmInfo> arrayList = getCheckedCloudPic();
                            DataCenter.getInstance().setAlarmInfos(arrayList);
                            iMonitorBottomView.turnToCloudPic(alarmGroup.getDate(), IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(devId)), msgContent.seq);
                            // Cleared so the next search starts with an empty group.
                            alarmGroup = null;
                        }
                    }
                } catch (ParseException e) {
                    Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
                    e.printStackTrace();
                    // A start time that doesn't match the pattern ends the search with a null
                    // date.
                    iMonitorBottomView.turnToCloudPic(null, false, msgContent.seq);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure ends the search the same way, with a null date and false.
                iMonitorBottomView.turnToCloudPic(null, false, msgContent.seq);
            }
        }
        return 0;
    }

    /**
     * Marks alarms that match a received call; it needs alarmGroup to be set, which holds at both
     * call sites.
     */
    private List<AlarmInfo> getCheckedCloudPic() {
        List<AlarmInfo> arrayList = alarmGroup.getInfoList();

        int arrSize = arrayList.size();
        // Pages run backwards in time, so the last record is taken as the earliest and received
        // calls are fetched from that time on.
        String firstRecordTime = arrayList.get(arrSize - 1).getStartTime();

        List<CallRecord> receivedCalls = IDRCallRecordModel.getReceivedCalls(iMonitorBottomView.getContext(), devId, firstRecordTime);
        int receivedSize = receivedCalls.size();
        boolean isSame = false;
        for (int i = 0; i < receivedSize; i++) {
            CallRecord item = receivedCalls.get(i);
            String alarmID = String.valueOf(item.getAlarmID());
            for (int j = 0; j < arrSize; j++) {
                isSame = false;
                int size = arrayList.size();
                for (int k = 0; k < size; k++) {
                    // For a received call, the first alarm whose id equals the call's alarm id is
                    // found; if its event is LocalAlarm it becomes TYPE_RECEIVED_CALL, while other
                    // events are left as they are.
                    if (StringUtils.contrast(alarmID, arrayList.get(k).getId())) {
                        if (StringUtils.contrast(arrayList.get(k).getEvent(), "LocalAlarm")) {
                            arrayList.get(k).setEvent("TYPE_RECEIVED_CALL");
                        }
                        isSame = true;
                        break;
                    }
                }
                if (isSame) {
                    break;
                }
            }
        }
        return arrayList;
    }
}
