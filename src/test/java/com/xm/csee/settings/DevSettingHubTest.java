/*
 * Tests DevSettingHubActivity's behaviour on a camera. SystemFunction in the device's configs
 * decides the smart alarm row's title. Clicking the basic and storage rows must start the matching
 * sub-screens. A password changed on the device after login must surface as an error dialog
 * carrying the SDK's code.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1: the camera's settings hub reads SystemFunction and leads to its sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingHubTest {
    /**
     * Inserts SystemInfo and SystemFunction at the front of SMALL's configs object by plain text
     * replacement. The PEAInHumanPed flag is the alarm capability the hub reads.
     */
    static final String WORLD = TestWorld.SMALL.replace("\"configs\":{",
            "\"configs\":{\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.CAMERA + "\",\"DeviceType\":0},"
                    + "\"SystemFunction\":{\"AlarmFunction\":{\"PEAInHumanPed\":true},\"OtherFunction\":{}},");

    @Before
    public void setUp() {
        Settings.loginAndPick(WORLD, TestWorld.CAMERA);
    }

    @Test
    public void hubShowsSmartAlarmAndOpensRows() {
        DevSettingActivity hub = Settings.open(DevSettingActivity.class);
        ListSelectItem alarm = hub.findViewById(R.id.dync_alarm);
        assertEquals("TR_Smart_Alarm", alarm.getTitleView().getText().toString());
        Settings.click(hub, R.id.basic_set);
        // Settings.next removes the intent it returns, so each click is checked against its own
        // started activity.
        assertEquals(DevBasicSettingActivity.class.getName(), Settings.next(hub));
        Settings.click(hub, R.id.storage_manage);
        assertEquals(DevStorageSettingActivity.class.getName(), Settings.next(hub));
    }

    @Test
    public void changedDevicePasswordShowsError() {
        // The stored device password no longer matches the one used at login when the hub opens.
        com.lib.FunWorld.device(TestWorld.CAMERA).put("password", "changed1"); // changed on the device since
        DevSettingActivity hub = Settings.open(DevSettingActivity.class);
        // dialogText also serves as the failure message, so a mismatch shows what the dialog said.
        org.junit.Assert.assertTrue(Settings.dialogText(), Settings.dialogText().contains("(-11301)"));
    }
}
