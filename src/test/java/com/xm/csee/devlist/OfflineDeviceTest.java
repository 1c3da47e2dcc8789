/*
 * Marks the small world's camera offline and checks that both the settings entry and the push
 * switch in its more menu are refused with a toast and start no screen.
 */
package com.xm.csee.devlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydevia.MainActivity;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An offline camera: its settings and push switch are refused with a tip. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDeviceTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // The replace matches the camera's password followed by its online flag; if that substring
        // changes, nothing is replaced and the camera stays online.
        TestWorld.use(TestWorld.SMALL.replace("cam12345\",\"online\":true", "cam12345\",\"online\":false"));
        main = DevList.login();
    }

    @Test
    public void settingsAndPushSwitchAreRefused() {
        DevList.more(main, "Hall Camera").findViewById(R.id.dev_set).performClick();
        DevList.idle();
        assertEquals("func_tip", ShadowToast.getTextOfLatestToast());
        assertNull(DevList.next(main));
        // Reset so the second check cannot pass on the first refusal's toast.
        ShadowToast.reset();
        DevList.more(main, "Hall Camera").findViewById(R.id.dev_look_home).performClick();
        DevList.idle();
        assertEquals("func_tip", ShadowToast.getTextOfLatestToast());
    }
}
