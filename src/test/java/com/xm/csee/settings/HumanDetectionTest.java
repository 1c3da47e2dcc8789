/*
 * Tests the doorbell's PIR alarm screen. With Alarm.PIR disabled, the switch shows 0 and the
 * detail block is hidden. Tapping the switch's icon reveals the block. Saving through the title
 * bar must write Enable true back to the device.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E3: the doorbell's PIR alarm switch read from Alarm.PIR (after wake-up) and written back. */
@RunWith(RobolectricTestRunner.class)
public class HumanDetectionTest {
    /**
     * Enable false is what makes the switch read 0 and keeps the detail block hidden at start.
     */
    static final String CONFIGS = "{\"Alarm.PIR.[0]\":{\"Enable\":false,\"PIRCheckTime\":1.0,\"AlarmType\":0},"
            + "\"SystemFunction\":{\"OtherFunction\":{},\"AlarmFunction\":{}}}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.DOORBELL, CONFIGS), TestWorld.DOORBELL);
    }

    @Test
    public void pirAlarmShownAndSwitchedOn() {
        HumanDetectionActivity a = Settings.open(HumanDetectionActivity.class);
        ListSelectItem alarm = a.findViewById(R.id.detection_alarm);
        assertEquals(0, alarm.getRightValue());
        assertEquals(View.GONE, a.findViewById(R.id.detection_alarm_ll).getVisibility());
        // The click goes to the switch icon inside the row, not the row itself, then the looper is
        // drained so the visibility change has run.
        alarm.findViewById(R.id.icon2).performClick();
        Settings.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.detection_alarm_ll).getVisibility());
        Settings.save(a, R.id.dev_set_title);
        assertEquals(true, Settings.config(TestWorld.DOORBELL, "Alarm.PIR.[0]").getBooleanValue("Enable"));
    }
}
