/*
 * Checks that a door lock that starts asleep opens in the portrait lock monitor, and that its
 * capture button writes one snapshot file named after the lock's serial. The world here holds one
 * account with the lock, and the lock itself as online and sleeping. Live.open signs in and taps
 * the lock, and the intent it returns builds the monitor screen.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mobile.main.MyApplication;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Live view of a sleeping door lock: woken, then watched and snapshotted. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockMonitorTest {
    private static final String LOCK = "5d2e8b1a9c4f7036";
    /**
     * The account's entry and the world's device entry carry the same serial, user and password.
     */
    private static final String WORLD = "{\"accounts\":[{\"user\":\"demo\",\"password\":\"demo123\",\"userId\":\"u1\","
            + "\"devices\":[{\"sn\":\"" + LOCK + "\",\"name\":\"Door\",\"user\":\"admin\",\"password\":\"lock1234\"}]}],"
            + "\"devices\":[{\"sn\":\"" + LOCK + "\",\"name\":\"Door\",\"type\":286326823,\"user\":\"admin\","
            + "\"password\":\"lock1234\",\"online\":true,\"sleeping\":true}]}";

    @Test
    public void doorLockWakesAndSnapshots() {
        TestWorld.use(WORLD);
        Intent intent = Live.open(LOCK);
        assertEquals(DoorLockMonitorPortraitActivity.class.getName(), intent.getComponent().getClassName());
        DoorLockMonitorPortraitActivity act = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, intent).setup().get();
        // Lets the sleeping lock's delayed wake-up run before the capture button is looked for.
        Live.settle();

        // shown picks the visible capture button if the screen also holds hidden copies of it.
        Live.shown(act, R.id.monitor_capture).performClick();
        Live.idle();
        // listFiles returns null when the folder is missing, hence the null check. Expecting
        // exactly one file relies on the photo folder holding nothing else in this test.
        File[] pics = new File(MyApplication.PATH_PHOTO).listFiles();
        assertNotNull(pics);
        assertEquals(1, pics.length);
        assertTrue(pics[0].getName().startsWith(LOCK + "_"));
    }
}
