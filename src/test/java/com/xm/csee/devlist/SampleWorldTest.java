/*
 * Loads the sample world file through the funsdk.world system property and checks that every
 * device of the demo account opens the expected live view: MonitorActivity for the cameras and
 * WbsMonitorActivity for the kit.
 */
package com.xm.csee.devlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The sample world that ships in stubs/: each device of demo's list opens its live view. */
@RunWith(RobolectricTestRunner.class)
public class SampleWorldTest {

    @Test
    public void eachSampleDeviceOpensLiveView() {
        // Resolved against the directory the tests run in.
        System.setProperty("funsdk.world", new File("stubs/world.json").getAbsolutePath());
        // Reset so FunWorld loads again from the file just named.
        FunWorld.reset();
        MainActivity main = DevList.login();
        String[][] opens = {{"Living Room", MonitorActivity.class.getName()}, {"Front Door", MonitorActivity.class.getName()},
                {"Garden Kit", WbsMonitorActivity.class.getName()}};
        for (String[] device : opens) {
            // next() removes each intent it returns, so each check sees only the screen its own
            // click started.
            DevList.click(main, device[0]);
            Intent next = DevList.next(main);
            assertNotNull(device[0] + " opened nothing", next);
            assertEquals(device[0], device[1], next.getComponent().getClassName());
        }
    }
}
