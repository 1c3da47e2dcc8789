/*
 * Exercises the kit's smart alert screen and its per-channel screen against CONFIGS. The main
 * screen shows Alarm.IntellAlertAlarm as its switch and its ring, and saving writes Enable back to
 * the kit's config. The channel screen is opened with a "data" bundle carrying chnId, and its save
 * must leave that channel's volume unchanged. One test then opens the basic settings screen to
 * check that it still reads that volume in the per-channel key form.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunWorld;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertChnSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E6: the kit's smart alert (siren/light) switch and sound shown from Alarm.IntellAlertAlarm; switched on and saved; its channel list; a channel's save keeps that channel's volume, in the form the basic settings read. */
@RunWith(RobolectricTestRunner.class)
public class WbsSmartAlertSetTest {
    /**
     * The alarm starts disabled, so the switch reads 0. VoiceType 2 matches the VoiceEnum 2 entry,
     * whose text "Dog" is the ring the screen shows. fVideo.Volume is a list indexed by channel,
     * with 80 for channel 0 and 30 for channel 1. ChannelSystemFunction marks both channels as
     * supporting the alert, so both appear in the channel list.
     */
    static final String CONFIGS = "{\"SystemFunction\":{\"AlarmFunction\":{\"IntellAlertAlarm\":true},\"OtherFunction\":{}},"
            + "\"Alarm.IntellAlertAlarm\":{\"Enable\":false,\"Duration\":10,\"EventHandler\":{\"VoiceType\":2,"
            + "\"TimeSection\":" + Settings.ALL_WEEK + "}},"
            + "\"Ability.LocalVoiceTipType\":{\"VoiceTip\":[{\"VoiceEnum\":1,\"VoiceText\":\"Siren\"},{\"VoiceEnum\":2,\"VoiceText\":\"Dog\"}]},"
            + "\"fVideo.Volume\":[{\"LeftVolume\":80,\"RightVolume\":80},{\"LeftVolume\":30,\"RightVolume\":30}],"
            + "\"ChannelSystemFunction\":{\"IntellAlertAlarm\":[true,true]}}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.KIT, CONFIGS), TestWorld.KIT);
    }

    @Test
    public void smartAlertShownAndSwitchedOn() {
        WbsSmartAlertSetActivity a = Settings.open(WbsSmartAlertSetActivity.class);
        ListSelectItem sw = a.findViewById(R.id.lsi_smart_alert_switch);
        assertEquals(0, sw.getSwitchState());
        assertEquals("Dog", ((ListSelectItem) a.findViewById(R.id.lsi_smart_alert_ring)).getRightText());
        Settings.click(a, R.id.lsi_smart_alert_switch);
        Settings.save(a, R.id.xb_wbs_smart_alert_set);
        assertEquals(true, Settings.config(TestWorld.KIT, "Alarm.IntellAlertAlarm").getBooleanValue("Enable"));
    }

    @Test
    public void channelAlertSaveKeepsThatChannelsVolume() {
        Bundle data = new Bundle();
        data.putInt("chnId", 1);
        WbsSmartAlertChnSetActivity a = Settings.open(WbsSmartAlertChnSetActivity.class, new Intent().putExtra("data", data));
        // 30 is entry 1 of fVideo.Volume, the channel chosen by chnId. After the save that entry
        // must still hold 30 and not channel 0's 80.
        assertEquals("30", ((ListSelectItem) a.findViewById(R.id.lsi_alarm_volume)).getRightText());
        Settings.save(a, R.id.title_alarm_chn_set);
        assertEquals(30, FunWorld.configs(FunWorld.device(TestWorld.KIT)).getJSONArray("fVideo.Volume").getJSONObject(1).getIntValue("LeftVolume"));
    }

    @Test
    public void channelAlertSaveLeavesBasicSettingsVolume() {
        // the channel's volume as the basic settings screen saves it: a one-entry list under the channel's name
        Settings.loginAndPick(Settings.world(TestWorld.KIT, CONFIGS.replace("\"fVideo.Volume\":[{\"LeftVolume\":80,\"RightVolume\":80},", "\"fVideo.Volume.[1]\":[")
                .replace("\"IntellAlertAlarm\":[true,true]", "\"IntellAlertAlarm\":[true,true],\"SupportSetVolume\":[1,1]")), TestWorld.KIT);
        // The replaces above drop channel 0's entry and rename the key, which leaves
        // fVideo.Volume.[1] as a one-entry list holding 30. They also add SupportSetVolume so the
        // basic settings screen shows its volume row.
        Bundle data = new Bundle();
        data.putInt("chnId", 1);
        Settings.save(Settings.open(WbsSmartAlertChnSetActivity.class, new Intent().putExtra("data", data)), R.id.title_alarm_chn_set);
        // The basic settings screen takes its channel from DataCenter rather than from an extra,
        // so channel 1 is selected before it opens.
        DataCenter.getInstance().setCurChnId(1);
        DevBasicSettingActivity a = Settings.open(DevBasicSettingActivity.class);
        assertEquals("30", ((ListSelectItem) a.findViewById(R.id.set_dev_audio_volume)).getRightText());
    }

    @Test
    public void channelAlertListShowsKitChannelsAndOpensOne() {
        WbsSmartAlertSetActivity a = Settings.open(WbsSmartAlertSetActivity.class);
        RecyclerView list = a.findViewById(R.id.rv_chn_list);
        assertEquals(2, list.getChildCount());
        // Row 1 of the list is channel 1, and its title row carries the channel name.
        ListSelectItem shed = list.getChildAt(1).findViewById(R.id.lsi_chn_title);
        assertEquals("Shed", shed.getTitleView().getText().toString());
        shed.performClick();
        Settings.idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WbsSmartAlertChnSetActivity.class.getName(), next.getComponent().getClassName());
        // The row starts the channel screen with the same "data" bundle form the other tests build
        // by hand, with the tapped row's index as chnId.
        assertEquals(1, next.getBundleExtra("data").getInt("chnId"));
    }
}
