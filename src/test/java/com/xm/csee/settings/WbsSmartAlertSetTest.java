package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E6: the kit's smart alert (siren/light) switch and sound shown from Alarm.IntellAlertAlarm; switched on and saved. */
@RunWith(RobolectricTestRunner.class)
public class WbsSmartAlertSetTest {
    static final String CONFIGS = "{\"SystemFunction\":{\"AlarmFunction\":{\"IntellAlertAlarm\":true},\"OtherFunction\":{}},"
            + "\"Alarm.IntellAlertAlarm\":{\"Enable\":false,\"Duration\":10,\"EventHandler\":{\"VoiceType\":2,"
            + "\"TimeSection\":" + Settings.ALL_WEEK + "}},"
            + "\"Ability.LocalVoiceTipType\":{\"VoiceTip\":[{\"VoiceEnum\":1,\"VoiceText\":\"Siren\"},{\"VoiceEnum\":2,\"VoiceText\":\"Dog\"}]}}";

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
}
