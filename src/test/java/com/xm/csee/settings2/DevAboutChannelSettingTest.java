/*
 * Checks the about screen of a camera on a kit channel. setUp seeds CameraVersionInfo and an
 * upgrade reply that has a change log, builds the activity through its whole lifecycle, and idles
 * so the queued reads finish before any assertion. The reboot test checks three results: the
 * command stored on the device record, the toast, and the jump back to MainActivity.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** H6: a kit channel camera's info, upgrade offer and reboot (WbsChannelSettingActivity general → DevAboutChannelSettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class DevAboutChannelSettingTest {
    private DevAboutChannelSettingActivity activity;

    @Before
    public void setUp() {
        // The OPVersionReq.[0] reply with a ChangeLog goes with the update row reading
        // "click_update" in the first test.
        Session.open(Session.kitWith("\"CameraVersionInfo\":{\"SerialNo\":\"cam0serial000001\",\"HardWare\":\"IPC-C2\","
                + "\"SoftWareVersion\":\"V2.10\",\"BuildTime\":\"2026-01-02 03:04:05\",\"DeviceRunTime\":\"0x0000003C\"},"
                + "\"OPVersionReq.[0]\":{\"ChangeLog\":\"fixes\"}"), TestWorld.KIT);
        // setup() runs create, start and resume, so the screen's reads are issued before the idle
        // that follows.
        activity = Robolectric.buildActivity(DevAboutChannelSettingActivity.class).setup().get();
        Session.idle();
    }

    @Test
    public void showsTheCameraAndOffersTheUpgrade() {
        assertEquals("IPC-C2", ((ListSelectItem) activity.findViewById(R.id.about_dev_version)).getRightText());
        assertEquals("V2.10", ((ListSelectItem) activity.findViewById(R.id.about_soft)).getRightText());
        assertEquals("click_update", ((TextView) activity.findViewById(R.id.tv_dev_about_video_update)).getText().toString());
    }

    @Test
    public void rebootsTheCamera() {
        activity.findViewById(R.id.reboot_dev).performClick();
        Session.confirm();
        // The reboot is recorded as Command RebootDev in OPIPCControl.[0], the channel-0 form of
        // the control config.
        assertEquals("RebootDev", FunWorld.configs(FunWorld.device(TestWorld.KIT)).getJSONObject("OPIPCControl.[0]").getString("Command"));
        assertEquals("dev_restart", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
