/*
 * One command object carries every door-lock request and reply. Cmd picks the operation, only the
 * payload fields that operation uses are filled, and the others stay null. JSON_ID and JSON_NAME
 * give the command's numeric id and its name.
 */
package com.lib.sdk.bean.doorlock;

import com.lib.sdk.bean.AlarmInfoBean;

import java.util.List;

// "OPDoorLockProCmd": a command to the door lock behind a doorbell; Cmd names it, Arg1 is the lock id.
public class OPDoorLockProCmd {

    public static final int JSON_ID = 2046;
    public static final String JSON_NAME = "OPDoorLockProCmd";

    public String Cmd;
    public String Arg1;
    public String Arg2;
    public List<DoorLockBean.TempPasswdBean> TempPasswd;
    public List<DoorLockAuthManageBean> DoorLockAuthManage;
    public AlarmInfoBean ConsSensorAlarm;
    public MessagePushAuthBean MessagePushAuth;
    public MessageStatisticsBean MessageStatistics;
}
