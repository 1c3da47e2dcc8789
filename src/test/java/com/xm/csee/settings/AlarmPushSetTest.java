package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E1: motion detection on/off read from Detect.MotionDetect and written back on save. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushSetTest {
    @Before
    public void setUp() {
        Settings.loginAndPick(TestWorld.SMALL, TestWorld.CAMERA);
    }

    @Test
    public void motionAlarmSwitchShownAndSaved() {
        DevAlarmPushSetActivity a = Settings.open(DevAlarmPushSetActivity.class);
        ListSelectItem sw = a.findViewById(R.id.lsi_alarm_switch);
        assertEquals(1, sw.getRightValue());
        Settings.click(a, R.id.lsi_alarm_switch);
        Settings.save(a, R.id.xb_dev_alarm_push_title);
        assertEquals(false, Settings.config(TestWorld.CAMERA, "Detect.MotionDetect.[0]").getBooleanValue("Enable"));
    }
}
