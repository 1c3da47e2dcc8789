/*
 * Public fields named as the JSON keys. ConsSensorAlarm is the payload and stays null for commands
 * that carry none.
 */
package com.lib.sdk.bean.smartdevice;

import com.lib.sdk.bean.AlarmInfoBean;

// "OPConsumerProCmd" command to a gateway's smart device: Cmd, target DevID in Arg1, payload.
public class OPConsumerProCmdBean {

    public String Cmd;
    public String Arg1;
    public AlarmInfoBean ConsSensorAlarm;
}
