/*
 * Tests the kit's wireless channel screen, set up with area 1 shown as EU, channel 6, automatic
 * channel off and three support lists. One test picks channel 11 from the spinner and saves it.
 * The other turns on the automatic channel, saves and confirms the reboot prompt. It then expects
 * a Reboot action on the kit and a jump to MainActivity.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.view.WirelessChnManagerActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G3: wireless channel of the kit (WbsDevSettingActivity lsi_wireless_chn_manager → WirelessChnManagerActivity). */
@RunWith(RobolectricTestRunner.class)
public class WirelessChnManagerTest {
    private WirelessChnManagerActivity activity;

    @Before
    public void setUp() {
        Session.open(Session.kitWith("\"WIFINVR.Channnel\":{\"WirelessArea\":1,\"WirelessChn\":6,\"BestchEnable\":false,"
                + "\"MkkSupport\":[1,1,1,1,1,1,1,1,1,1,1,1,1,1],\"Eusupport\":[1,1,1,1,1,1,1,1,1,1,1,1,1],"
                + "\"FccSupport\":[1,1,1,1,1,1,1,1,1,1,1]}"), TestWorld.KIT);
        activity = Robolectric.buildActivity(WirelessChnManagerActivity.class).setup().get();
        Session.idle();
    }

    private JSONObject world() {
        return FunWorld.configs(FunWorld.device(TestWorld.KIT)).getJSONObject("WIFINVR.Channnel");
    }

    @Test
    public void showsAndSavesTheChannel() {
        ListSelectItem chn = activity.findViewById(R.id.lsi_wireless_chn);
        assertEquals("6", chn.getRightText());
        assertEquals("EU", ((ListSelectItem) activity.findViewById(R.id.lsi_area)).getRightText());
        chn.performClick();
        ExtraSpinner<?> spinner = chn.getExtraSpinner();
        // The spinner is measured and laid out by hand at 400 by 2000 pixels, so that rows up to
        // position 10 get view holders; without a layout pass, findViewHolderForAdapterPosition
        // finds none.
        spinner.measure(0, 0);
        spinner.layout(0, 0, 400, 2000);
        // Position 10 is channel 11, as the check below shows, because positions count from 0 and
        // channels from 1.
        spinner.findViewHolderForAdapterPosition(10).itemView.performClick();
        assertEquals("11", chn.getRightText());
        activity.findViewById(R.id.right_tv).performClick();
        Session.idle();
        assertEquals(11, world().getIntValue("WirelessChn"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoChannelAsksForAReboot() {
        activity.findViewById(R.id.lsi_auto_chn).performClick();
        activity.findViewById(R.id.right_tv).performClick();
        Session.idle();
        assertTrue(world().getBooleanValue("BestchEnable"));
        // Saving with the automatic channel on opens a reboot prompt, and confirm taps its
        // positive button.
        Session.confirm();
        assertEquals("Reboot", FunWorld.configs(FunWorld.device(TestWorld.KIT)).getJSONObject("OPMachine").getString("Action"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
