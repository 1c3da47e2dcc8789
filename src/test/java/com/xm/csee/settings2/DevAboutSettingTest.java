/*
 * Drives the device about screen against a camera world that has SystemInfo, a time zone and a
 * pending firmware field. setUp builds the activity through its lifecycle and idles. The helper
 * right reads a row's right-hand text, and config reads one named config object from the camera's
 * stored configs. Each action test clicks a row, confirms the dialog, and checks what was written
 * to the device record. For reboot and reset it also checks that MainActivity is the next screen
 * started.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAboutSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** H1-H4: device info, time sync, reboot and factory reset (DevSettingActivity general → DevAboutSettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class DevAboutSettingTest {
    private DevAboutSettingActivity activity;

    @Before
    public void setUp() {
        // The replaceFirst adds a firmware field to the camera's device entry. The upgrade test
        // expects the update row to offer it, and expects the field to be removed once the upgrade
        // has run.
        Session.open(Session.cameraWith("\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.CAMERA + "\",\"HardWare\":\"HW-1\","
                + "\"SoftWareVersion\":\"V5.00.R02.00052.10010\",\"BuildTime\":\"2026-03-01 10:00:00\",\"DeviceModel\":\"IPC-X1\","
                + "\"DeviceRunTime\":\"0x000005A0\"},\"System.TimeZone\":{\"timeMin\":-60,\"FirstUserTimeZone\":0}")
                .replaceFirst("\"online\":true,", "\"online\":true,\"firmware\":\"V5.01\","), TestWorld.CAMERA);
        activity = Robolectric.buildActivity(DevAboutSettingActivity.class).setup().get();
        Session.idle();
    }

    private String right(int id) {
        return ((ListSelectItem) activity.findViewById(id)).getRightText();
    }

    private JSONObject config(String name) {
        return FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).getJSONObject(name);
    }

    @Test
    public void showsTheDeviceInfo() {
        assertEquals("IPC-X1", right(R.id.about_dev_version));
        assertEquals("V5.00.R02.00052.10010", right(R.id.about_soft));
        assertEquals("2026-03-01 10:00:00", right(R.id.about_date));
        // DeviceRunTime 0x5A0 is 1440 minutes, which is exactly 24 hours, so the row reads one day
        // with zero hours and zero minutes.
        assertEquals("1day0hour0minute", right(R.id.about_runtime));
    }

    @Test
    public void upgradesTheFirmware() {
        TextView update = activity.findViewById(R.id.tv_dev_about_video_update);
        assertEquals("click_update", update.getText().toString());
        activity.findViewById(R.id.rl_dev_about_video_update).performClick();
        // The dialog's "click_now" button starts the upgrade. After idling, the firmware field is
        // gone and the row reads "already_latest".
        Session.tap(ShadowDialog.getLatestDialog(), "click_now");
        Session.idle();
        assertNull(FunWorld.device(TestWorld.CAMERA).getString("firmware"));
        assertEquals("already_latest", update.getText().toString());
    }

    @Test
    public void syncsTheTime() {
        activity.findViewById(R.id.auto_synctime).performClick();
        Session.confirm();
        // Only the presence of OPTimeSetting is checked, not the time value written.
        assertTrue(FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).containsKey("OPTimeSetting"));
    }

    @Test
    public void rebootsAndReturnsToTheDeviceList() {
        activity.findViewById(R.id.reboot_dev).performClick();
        Session.confirm();
        // The Reboot action is read back from OPMachine on the device record.
        assertEquals("Reboot", config("OPMachine").getString("Action"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void factoryResetThenReboot() {
        activity.findViewById(R.id.about_tip).performClick();
        Session.confirm();
        // A factory reset must write a non-empty OPDefaultConfig and then the same Reboot action
        // as the reboot test.
        assertTrue(config("OPDefaultConfig").size() > 0);
        assertEquals("Reboot", config("OPMachine").getString("Action"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
