/*
 * Covers the device advanced-settings screen for a camera whose configs are CONFIGS.
 * Settings.loginAndPick loads a world built from them and picks the camera, and Settings.open
 * starts the screen. Results are read back from the world's stored configs after Settings.save.
 * One test checks the shown main-stream values and that toggling image enhancement writes
 * AVEnc.SmartH264 while the encode resolution is kept; the other taps the root to reveal the FPS
 * row.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydevia.devset.DevAdvancedSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1/C2: main-stream resolution and quality shown from Simplify.Encode; image enhancement (AVEnc.SmartH264) saved; the hidden FPS row. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingTest {
    /**
     * The main stream is 1080P at quality 5 and the extra stream D1; SmartH264 appears both as a
     * supported function and as the channel-0 setting.
     */
    static final String CONFIGS = "{\"Simplify.Encode\":[{\"MainFormat\":{\"AudioEnable\":true,"
            + "\"Video\":{\"Resolution\":\"1080P\",\"FPS\":15,\"Quality\":5,\"BitRate\":2048}},"
            + "\"ExtraFormat\":{\"AudioEnable\":true,\"Video\":{\"Resolution\":\"D1\",\"FPS\":10,\"Quality\":5,\"BitRate\":512}}}],"
            + "\"EncodeCapability\":{\"MaxEncodePowerPerChannel\":[\"0x00FFFFFF\"]},"
            + "\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.CAMERA + "\"},"
            + "\"SystemFunction\":{\"EncodeFunction\":{\"SmartH264\":true},\"OtherFunction\":{}},"
            + "\"AVEnc.SmartH264.[0]\":{\"SmartH264\":true}}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.CAMERA, CONFIGS), TestWorld.CAMERA);
    }

    @Test
    public void encodeShownAndImageEnhancementSaved() {
        DevAdvancedSettingActivity a = Settings.open(DevAdvancedSettingActivity.class);
        assertEquals("1080P", ((ListSelectItem) a.findViewById(R.id.lis_ad_resolution)).getRightText());
        // Quality 5 of the main stream is shown as "Better".
        assertEquals("Better", ((ListSelectItem) a.findViewById(R.id.lis_ad_quality)).getRightText());
        ListSelectItem enhance = a.findViewById(R.id.image_enhancement);
        // The switch state is read before the tap, and the save below expects false afterwards.
        assertEquals(0, enhance.getRightValue());
        Settings.click(a, R.id.image_enhancement);
        Settings.save(a, R.id.advanced_set_title);
        // The tap plus save writes SmartH264 false for channel 0.
        assertEquals(false, Settings.config(TestWorld.CAMERA, "AVEnc.SmartH264.[0]").getBooleanValue("SmartH264"));
        // The main resolution is unchanged, so saving the enhancement left the encode config as
        // loaded.
        assertEquals("1080P", com.lib.FunWorld.configs(com.lib.FunWorld.device(TestWorld.CAMERA))
                .getJSONArray("Simplify.Encode").getJSONObject(0).getJSONObject("MainFormat").getJSONObject("Video").getString("Resolution"));
    }

    @Test
    public void fpsRowHiddenUntilTenQuickTaps() {
        DevAdvancedSettingActivity a = Settings.open(DevAdvancedSettingActivity.class);
        // isShown is false while the row or any ancestor is not visible.
        assertFalse(a.findViewById(R.id.lis_ad_fps).isShown());
        // The loop runs 11 times, i from 0 to 10, with no looper time between the clicks.
        for (int i = 0; i <= 10; i++) a.findViewById(R.id.layoutRoot).performClick();
        assertTrue(a.findViewById(R.id.lis_ad_fps).isShown());
    }
}
