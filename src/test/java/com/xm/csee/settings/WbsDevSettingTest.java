/*
 * Tests the kit's settings hub using the stock small world with the kit selected. One test renames
 * the kit through the edit dialog, checks both the row and the account's device record in
 * FunWorld, and then follows the storage row. The other test checks the channel list and that
 * opening a channel both starts the channel screen and stores its index as the current channel.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunWorld;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.wbs.WbsChannelSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A2: the base-station (multi-channel) settings hub: shows and renames the device, opens its rows. */
@RunWith(RobolectricTestRunner.class)
public class WbsDevSettingTest {
    @Before
    public void setUp() {
        Settings.loginAndPick(TestWorld.SMALL, TestWorld.KIT);
    }

    @Test
    public void renameReachesAccountAndRowsOpen() {
        WbsDevSettingActivity a = Settings.open(WbsDevSettingActivity.class);
        ListSelectItem name = a.findViewById(R.id.lsi_modify_dev_name);
        assertEquals("Yard Kit", name.getRightText());
        Settings.click(a, R.id.lsi_modify_dev_name);
        Settings.editDialog(a, "Back Yard");
        assertEquals("Back Yard", name.getRightText());
        // The rename must reach the "demo" account's device entry, not just the row's text.
        assertEquals("Back Yard", FunWorld.accountDevice(FunWorld.account("demo"), TestWorld.KIT).getString("name"));
        Settings.click(a, R.id.storage_manage);
        assertEquals(DevStorageSettingActivity.class.getName(), Settings.next(a));
    }

    @Test
    public void channelListShowsKitChannelsAndOpensOne() {
        WbsDevSettingActivity a = Settings.open(WbsDevSettingActivity.class);
        RecyclerView list = a.findViewById(R.id.rv_chn_list);
        // There is one child per kit channel, and position 1 is the channel named "Shed".
        assertEquals(2, list.getChildCount());
        assertEquals("Shed", ((TextView) list.getChildAt(1).findViewById(R.id.tv_chn_name)).getText().toString());
        list.getChildAt(1).performClick();
        Settings.idle();
        assertEquals(WbsChannelSettingActivity.class.getName(), Settings.next(a));
        // Tapping position 1 also sets DataCenter's current channel to 1, which the channel
        // settings screen then reads.
        assertEquals(1, DataCenter.getInstance().getCurChnId());
    }
}
