/*
 * Starts a local FunServer and points the app at it through the servers.url system property, so
 * the about screen's chip-source and release lookups reach it. The world gives the device
 * chipOemId and mfrsOemId values and a top-level releases list. The test polls until both rows are
 * filled. tearDown clears the property and stops the server so that later tests inherit neither.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;

import com.lib.FunServer;
import com.sydevia.devset.DevAboutSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The About screen's chip-source and release rows, from the device-query and firmware-release servers' replacement. */
@RunWith(RobolectricTestRunner.class)
public class DevAboutServersTest {
    private FunServer server;

    @After
    public void tearDown() {
        System.clearProperty("servers.url");
        server.stop();
    }

    @Test
    public void showsTheChipSourceAndTheReleaseOfTheBuild() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the address actually in use.
        server = FunServer.start(0);
        System.setProperty("servers.url", server.url());
        String world = Session.cameraWith("\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.CAMERA + "\",\"SoftWareVersion\":\"V5.00.R02.00052.10010\","
                + "\"BuildTime\":\"2026-03-01 10:00:00\",\"DeviceModel\":\"IPC-X1\"}")
                .replaceFirst("\"online\":true,", "\"online\":true,\"chipOemId\":\"12\",\"mfrsOemId\":\"7\",");
        // The world's closing brace is cut off so that a top-level releases array can be appended
        // before the JSON is closed again.
        Session.open(world.substring(0, world.length() - 1)
                + ",\"releases\":[{\"devId\":\"0005210010\",\"releaseDate\":\"2026-03-01 10:00:00\"}]}", TestWorld.CAMERA);
        DevAboutSettingActivity activity = Robolectric.buildActivity(DevAboutSettingActivity.class).setup().get();
        ListSelectItem source = activity.findViewById(R.id.about_source);
        ListSelectItem release = activity.findViewById(R.id.release_status);
        // The rows fill only after the server has answered, so the loop idles and sleeps up to
        // 3000 times at 10 ms each, about 30 seconds. It stops as soon as both rows show the
        // expected text.
        for (int i = 0; i < 3000 && !("licensee(12)".equals(source.getRightText()) && "Release".equals(release.getRightText())); i++) {
            Session.idle();
            Thread.sleep(10);
        }
        // The source text carries the same 12 that was set as chipOemId.
        assertEquals("licensee(12)", source.getRightText());
        assertEquals("Release", release.getRightText());
    }
}
