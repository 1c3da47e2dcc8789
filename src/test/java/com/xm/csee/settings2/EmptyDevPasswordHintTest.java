/*
 * Checks the live-view prompt to set a device password when it is empty, and that cancelling it is
 * remembered per app version. setUp empties the camera's password and marks the camera as
 * reachable over LAN. The helper livePrompts starts MonitorActivity, lets three seconds of
 * main-looper time pass, scans every showing dialog for the prompt text, and then tears the
 * activity down. The test stores the cancel marker under CANCELLED_IN, first with this version and
 * then with another one.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The empty device password prompt on live view: "cancel" in this app version means no more reminders, even after a restart. */
@RunWith(RobolectricTestRunner.class)
public class EmptyDevPasswordHintTest {
    /**
     * The preference key is made per device by appending the camera's serial to a fixed prefix.
     */
    private static final String CANCELLED_IN = "need_hint_modify_dev_pwd_version" + TestWorld.CAMERA;

    @Before
    public void setUp() {
        // the prompt comes over a LAN (IP) link only
        Session.open(TestWorld.SMALL.replace("cam12345", "").replaceFirst("\"online\":true,", "\"online\":true,\"lan\":true,"), TestWorld.CAMERA);
    }

    /** Opens live view of the camera as the device list does and says whether the prompt came up. */
    private boolean livePrompts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{TestWorld.CAMERA}).putExtra("devTypes", new int[]{0});
        ActivityController<MonitorActivity> live = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
        // idleFor moves the main looper's clock forward three seconds, so any work posted with a
        // delay in that span also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        boolean shown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also returns dialogs that have since been dismissed, so only the
            // ones still showing are counted.
            if (!d.isShowing()) continue;
            for (TextView v : Session.views(d.getWindow().getDecorView(), TextView.class)) {
                shown |= "TR_Pwd_Empty_Set_Tip".equals(v.getText().toString());
            }
        }
        // Tearing the activity down keeps its dialogs and callbacks out of the next call, so each
        // call starts fresh.
        live.pause().stop().destroy();
        return shown;
    }

    @Test
    public void cancelInThisVersionIsRemembered() {
        Context app = RuntimeEnvironment.getApplication();
        // an earlier run of this version: the user cancelled the prompt
        SPUtil.getInstance(app).setSettingParam(CANCELLED_IN, XUtils.getVersion(app));
        // The marker equals XUtils.getVersion of the running app, so no prompt appears.
        assertFalse(livePrompts());
        // cancelled in an older version: this one reminds again
        SPUtil.getInstance(app).setSettingParam(CANCELLED_IN, "0.0.1");
        // The marker now holds "0.0.1", which differs from the running version, so the prompt
        // shows again.
        assertTrue(livePrompts());
    }
}
