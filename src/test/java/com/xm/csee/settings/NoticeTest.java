/*
 * Tests the doorbell's NoticeActivity. Alarm push state lives on the device record in FunWorld,
 * not in its configs. Ring control lives in Consumer.DevRingControl. Both switches are turned off
 * by their icons and saved through the title bar. The second test links a second account first and
 * checks that switching push off removes only the logged-in account.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lib.FunWorld;
import com.sydevia.devset.idr.notice.NoticeActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E4: the doorbell's alarm push and device ring shown from the device and switched off on save; the switch-off leaves another account's push. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    static final String CONFIGS = "{\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.DOORBELL + "\"},"
            + "\"SystemFunction\":{\"OtherFunction\":{\"SupportDevRingControl\":true},\"AlarmFunction\":{}},"
            + "\"Consumer.DevRingControl\":{\"Enable\":true}}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.DOORBELL, CONFIGS), TestWorld.DOORBELL);
    }

    @Test
    public void pushAndRingShownAndTurnedOff() {
        NoticeActivity a = Settings.open(NoticeActivity.class);
        ListSelectItem push = a.findViewById(R.id.notice_alarm);
        ListSelectItem ring = a.findViewById(R.id.notice_dev_ring_ctrl);
        assertEquals(1, push.getRightValue());
        // Push is read from the device record's "push" flag, not from a config entry.
        assertTrue(FunWorld.device(TestWorld.DOORBELL).getBooleanValue("push"));
        assertEquals(1, ring.getRightValue());
        push.findViewById(R.id.icon2).performClick();
        ring.findViewById(R.id.icon2).performClick();
        Settings.save(a, R.id.dev_set_title);
        assertFalse(FunWorld.device(TestWorld.DOORBELL).getBooleanValue("push"));
        assertFalse(Settings.config(TestWorld.DOORBELL, "Consumer.DevRingControl").getBooleanValue("Enable"));
    }

    @Test
    public void switchOffLeavesAnotherAccountsPushLinked() {
        // A second account, u2, joins pushUsers before the screen opens.
        FunWorld.list(FunWorld.device(TestWorld.DOORBELL), "pushUsers").add("u2"); // another account seeing the doorbell linked it too
        NoticeActivity a = Settings.open(NoticeActivity.class);
        a.findViewById(R.id.notice_alarm).findViewById(R.id.icon2).performClick();
        Settings.save(a, R.id.dev_set_title);
        // Switching off must remove only this account's link. That leaves ["u2"] and keeps the
        // device's push flag true.
        assertEquals("[\"u2\"]", FunWorld.device(TestWorld.DOORBELL).getJSONArray("pushUsers").toJSONString());
        assertTrue(FunWorld.device(TestWorld.DOORBELL).getBooleanValue("push"));
        // A freshly opened screen must still show push off for this account even though the device
        // stays pushed for u2.
        assertEquals(0, ((ListSelectItem) Settings.open(NoticeActivity.class).findViewById(R.id.notice_alarm)).getRightValue());
    }
}
