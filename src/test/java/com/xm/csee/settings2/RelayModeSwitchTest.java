/*
 * Opens the relay mode screen for the kit with BaseStaMode 2, which must show the base-station box
 * checked. Clicking the relay icon must save BaseStaMode 3 to the kit and clear the box.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.lib.FunWorld;
import com.sydevia.devset.wbs.RelayModeSwitchActivity;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G2: relay or base-station mode (WbsDevSettingActivity lsi_relay_mode → RelayModeSwitchActivity). */
@RunWith(RobolectricTestRunner.class)
public class RelayModeSwitchTest {

    @Test
    public void showsBaseStationModeAndSwitchesToRelay() {
        Session.open(Session.kitWith("\"WIFINVR.BaseStationMode\":{\"BaseStaMode\":2}"), TestWorld.KIT);
        RelayModeSwitchActivity activity = Robolectric.buildActivity(RelayModeSwitchActivity.class).setup().get();
        Session.idle();
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_base_station_mode)).isChecked());
        // The click itself sends the change, and no separate save is tapped.
        activity.findViewById(R.id.iv_relay_mode).performClick();
        Session.idle();
        // As this test uses them, 2 is base-station mode and 3 is relay mode.
        assertEquals(3, FunWorld.configs(FunWorld.device(TestWorld.KIT)).getJSONObject("WIFINVR.BaseStationMode").getIntValue("BaseStaMode"));
        assertTrue(!((CheckBox) activity.findViewById(R.id.cb_base_station_mode)).isChecked());
    }
}
