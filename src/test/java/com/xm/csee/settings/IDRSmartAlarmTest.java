/*
 * Tests the doorbell's motion alarm switch. The switch shows Detect.MotionDetect's Enable and
 * writes the change at once when tapped, with no save button. The second test adds a PIR alarm to
 * the live world before the screen opens. Switching motion detect off must then change only its
 * own Enable and leave the other motion fields and the PIR entry as they were.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.devset.idr.IDRSmartAlarmActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E2: the doorbell's motion alarm switch shown from Detect.MotionDetect and written at once when tapped. */
@RunWith(RobolectricTestRunner.class)
public class IDRSmartAlarmTest {
    /**
     * Motion detect starts enabled at level 3 for the whole week, so the switch reads 1.
     */
    static final String CONFIGS = "{\"Detect.MotionDetect.[0]\":{\"Enable\":true,\"Level\":3,\"EventHandler\":{\"MessageEnable\":true,"
            + "\"TimeSection\":" + Settings.ALL_WEEK + "}},"
            + "\"SystemFunction\":{\"OtherFunction\":{},\"AlarmFunction\":{}}}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.DOORBELL, CONFIGS), TestWorld.DOORBELL);
        FunWorld.device(TestWorld.DOORBELL).put("sleeping", false); // woken by the settings hub (A4)
    }

    @Test
    public void motionAlarmShownAndSwitchedOff() {
        IDRSmartAlarmActivity a = Settings.open(IDRSmartAlarmActivity.class);
        ListSelectItem sw = a.findViewById(R.id.lsi_alarm_switch);
        assertEquals(1, sw.getRightValue());
        // The tap alone must write Enable false to the device.
        Settings.click(a, R.id.lsi_alarm_switch);
        assertEquals(false, Settings.config(TestWorld.DOORBELL, "Detect.MotionDetect.[0]").getBooleanValue("Enable"));
    }

    @Test
    public void alarmSwitchKeepsMotionDetectApartFromPir() {
        // the doorbell also has a PIR alarm, whose reply comes after the motion detect one
        JSONObject cfg = FunWorld.configs(FunWorld.device(TestWorld.DOORBELL));
        // The configs are edited in FunWorld's live store after login but before the screen opens,
        // so the screen sees PIR support.
        cfg.getJSONObject("SystemFunction").getJSONObject("OtherFunction").put("SupportPirAlarm", true);
        cfg.put("Alarm.PIR.[0]", JSON.parseObject("{\"Enable\":true,\"PIRCheckTime\":2.0,\"PirSensitive\":1}"));
        IDRSmartAlarmActivity a = Settings.open(IDRSmartAlarmActivity.class);
        Settings.click(a, R.id.lsi_alarm_switch);
        // Only Enable may change. Level must stay 3 and the PIR entry must keep Enable true even
        // though its reply arrives after the motion detect one.
        JSONObject md = Settings.config(TestWorld.DOORBELL, "Detect.MotionDetect.[0]");
        assertEquals(false, md.getBooleanValue("Enable"));
        assertEquals(3, md.getIntValue("Level"));
        assertEquals(true, Settings.config(TestWorld.DOORBELL, "Alarm.PIR.[0]").getBooleanValue("Enable"));
    }
}
