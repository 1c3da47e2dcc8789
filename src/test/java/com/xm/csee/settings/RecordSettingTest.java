/*
 * Tests the camera's DevRecordSettingActivity. The record switch, audio switch, clip length and
 * quality rows are read from Record and Simplify.Encode. Recording and audio are switched off and
 * saved. The save must write the mask and time sections into Record, clear AudioEnable on the main
 * stream, show a success toast and close the screen.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sydevia.devset.DevRecordSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C4: recording on/off, audio and clip length from Record and Simplify.Encode. */
@RunWith(RobolectricTestRunner.class)
public class RecordSettingTest {
    /**
     * Every day's mask is "0x00000007" with empty time sections. PacketLength 30 shows as
     * "30sMin", and main quality 4 shows as "Good".
     */
    static final String CONFIGS = "{\"Record.[0]\":{\"RecordMode\":\"ConfigRecord\",\"PacketLength\":30,"
            + "\"Mask\":[[\"0x00000007\"],[\"0x00000007\"],[\"0x00000007\"],[\"0x00000007\"],[\"0x00000007\"],[\"0x00000007\"],[\"0x00000007\"]],"
            + "\"TimeSection\":[[\"\"],[\"\"],[\"\"],[\"\"],[\"\"],[\"\"],[\"\"]]},"
            + "\"Simplify.Encode\":[{\"MainFormat\":{\"AudioEnable\":true,\"Video\":{\"Quality\":4}},"
            + "\"ExtraFormat\":{\"AudioEnable\":true,\"Video\":{\"Quality\":3}}}]}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.CAMERA, CONFIGS), TestWorld.CAMERA);
    }

    @Test
    public void recordSwitchAudioAndClipShownAndSaved() {
        DevRecordSettingActivity a = Settings.open(DevRecordSettingActivity.class);
        ListSelectItem rec = a.findViewById(R.id.ad_record_switch);
        assertEquals(1, rec.getRightValue());
        assertEquals(1, ((ListSelectItem) a.findViewById(R.id.ad_video_audio)).getRightValue());
        assertEquals("30sMin", ((ListSelectItem) a.findViewById(R.id.lis_ad_video_clip)).getRightText());
        assertEquals("Good", ((ListSelectItem) a.findViewById(R.id.lis_ad_quality)).getRightText());
        // Turning recording off must clear the mask's lowest bit, so 7 becomes 6 (checked on day
        // index 6). The save must also fill the empty time sections with the all-day slot.
        Settings.click(a, R.id.ad_record_switch);
        Settings.click(a, R.id.ad_video_audio);
        Settings.save(a, R.id.record_set_title);
        JSONObject record = Settings.config(TestWorld.CAMERA, "Record.[0]");
        assertEquals("0x00000006", record.getJSONArray("Mask").getJSONArray(6).getString(0));
        assertEquals("1 00:00:00-24:00:00", record.getJSONArray("TimeSection").getJSONArray(0).getString(0));
        JSONObject main = com.lib.FunWorld.configs(com.lib.FunWorld.device(TestWorld.CAMERA))
                .getJSONArray("Simplify.Encode").getJSONObject(0).getJSONObject("MainFormat");
        assertEquals(false, main.getBooleanValue("AudioEnable"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // A successful save also finishes the activity.
        assertTrue(a.isFinishing());
    }
}
