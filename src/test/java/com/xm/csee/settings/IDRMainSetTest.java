/*
 * Robolectric tests for the doorbell's settings hub. They log in to a world built from the
 * DOORBELL device and a SystemFunction config, then open the activity with the extras that
 * DeviceFragment passes. They check that the page woke the device and which rows are visible. One
 * test follows a row click to the next activity; the other checks that an empty SystemFunction
 * answer leaves no dialog open.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.lib.FunWorld;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.xm.csee.TestWorld;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A4: the doorbell's settings hub wakes the device, shows its rows from SystemFunction and opens them. */
@RunWith(RobolectricTestRunner.class)
public class IDRMainSetTest {
    /**
     * Both flags are true, which is why the first test expects the intelligent alert row and the
     * light row to be VISIBLE.
     */
    static final String CONFIGS = "{\"SystemFunction\":{\"AlarmFunction\":{\"IntellAlertAlarm\":true},"
            + "\"OtherFunction\":{\"SupportStatusLed\":true}}}";

    @Before
    public void setUp() {
        // Builds the world from the DOORBELL device plus CONFIGS; a test may log in again to
        // replace it.
        Settings.loginAndPick(Settings.world(TestWorld.DOORBELL, CONFIGS), TestWorld.DOORBELL);
    }

    @Test
    public void wakesDeviceShowsRowsAndOpensBasic() {
        // as DeviceFragment: IDRMainSetActivity.actionStart(activity, Integer.MIN_VALUE, true)
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class)
                .putExtra("storage", Integer.MIN_VALUE).putExtra("is_activity_destroy_sleep_dev", true);
        IDRMainSetActivity a = Settings.open(IDRMainSetActivity.class, i);
        // After opening, sleeping must be false, which shows that opening the hub woke the device.
        assertFalse(FunWorld.device(TestWorld.DOORBELL).getBooleanValue("sleeping"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.intelligent_alert).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lsi_light_set).getVisibility());
        Settings.click(a, R.id.basic_set);
        // Settings.next gives the class name of the activity the click started.
        assertEquals(BasicSetActivity.class.getName(), Settings.next(a));
    }

    @Test
    public void emptySystemFunctionShowsNoError() {
        // the doorbell answers SystemFunction with success but no value: no error is shown, light row hidden
        Settings.loginAndPick(Settings.world(TestWorld.DOORBELL, "{\"SystemFunction\":\"\"}"), TestWorld.DOORBELL);
        // The login just above replaced the world from setUp with one whose SystemFunction is an
        // empty string; the extras are the same as in the first test.
        IDRMainSetActivity a = Settings.open(IDRMainSetActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IDRMainSetActivity.class).putExtra("storage", Integer.MIN_VALUE).putExtra("is_activity_destroy_sleep_dev", true));
        // With no SupportStatusLed in the empty answer, the light row must be GONE.
        assertEquals(View.GONE, a.findViewById(R.id.lsi_light_set).getVisibility());
        // Every dialog shown so far must be closed by now, so an error dialog left on screen fails
        // the test.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }
}
