/*
 * Reuses the base class's list screen but replaces its data source. Instead of the cached search
 * result, it asks the alarm server for up to MAX_COUNT records of channel 0, from SEARCH_DAYS ago
 * up to now. The reply is rendered through showAlarmInfos. The loading dialog opens with the
 * request and closes on the 6003 reply, whatever its outcome.
 */
package com.sydevia.activity.alarm;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Alarm messages of the current device ("devName" as title) for the last days, newest first,
 * from the alarm server.
 */
public class AlarmMessActivity extends AlarmPicShowActivity {

    private static final int SEARCH_DAYS = 7;
    private static final int MAX_COUNT = 100;

    @Override
    protected String getScreenTitle() {
        String devName = getIntent().getStringExtra("devName");
        // Falls back to the generic alarm title when no device name is passed.
        return devName != null ? devName : FunSDK.TS("Alarm_Message");
    }

    @Override
    protected void loadAlarmInfos() {
        Calendar end = Calendar.getInstance();
        Calendar begin = Calendar.getInstance();
        // Goes back 7 calendar days at the same time of day. For example, a request made at 10:30
        // on the 15th starts at 10:30 on the 8th.
        begin.add(Calendar.DAY_OF_MONTH, -SEARCH_DAYS);
        XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
        // devId has already been set by the base class's MyOnCreate, from the intent or the
        // current device, before this method runs.
        G.SetValue(req.st_00_Uuid, devId);
        setTime(req.st_02_StarTime, begin);
        setTime(req.st_03_EndTime, end);
        req.st_04_Channel = 0;
        req.st_06_Number = MAX_COUNT;
        getLoadingDlg().show();
        MpsClient.SearchAlarmInfoByTime(GetId(), G.ObjToBytes(req), 0);
    }

    private void setTime(com.lib.sdk.struct.SDK_SYSTEM_TIME time, Calendar calendar) {
        time.st_0_year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to get a month from 1 to 12.
        time.st_1_month = calendar.get(Calendar.MONTH) + 1;
        time.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
        time.st_4_hour = calendar.get(Calendar.HOUR_OF_DAY);
        time.st_5_minute = calendar.get(Calendar.MINUTE);
        time.st_6_second = calendar.get(Calendar.SECOND);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 6003) {
            return 0;
        }
        getLoadingDlg().dismiss();
        List<AlarmInfo> infos = new ArrayList<>();
        if (msg.arg1 >= 0 && ex.pData != null) {
            int offset = 0;
            int[] off = {0};
            // ex.arg3 gives the number of records. Each record is a string read from pData at
            // offset, and off[0] returns where the next one starts.
            for (int i = 0; i < ex.arg3; i++) {
                String json = G.ArrayToString(ex.pData, offset, off);
                offset = off[0];
                AlarmInfo info = new AlarmInfo();
                // A record that fails to parse is retried with a leading "{" added. If that also
                // fails, the record is dropped.
                if (info.onParse(json) || info.onParse("{" + json)) {
                    infos.add(info);
                }
            }
        }
        // Called on error too, so a failed search shows the empty tip.
        showAlarmInfos(infos);
        return 0;
    }
}
