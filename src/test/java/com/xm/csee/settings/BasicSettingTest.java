/*
 * Robolectric tests for DevBasicSettingActivity. Each test loads a fake device world and logs in
 * through Settings, opens the screen, and checks that the mirror, flip, name and volume rows show
 * the device's configs. It then taps rows, saves through the title bar and reads the result back
 * from FunWorld's stored configs. The kit test sets the current channel before the screen opens,
 * so the screen reads and writes only that channel's entries in the per-channel lists.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevBasicSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B: the camera's basic settings (name, mirror/flip) read from and written to the device; a kit channel's own volume and mirror/flip. */
@RunWith(RobolectricTestRunner.class)
public class BasicSettingTest {
    /**
     * Camera configs laid over TestWorld.SMALL. PictureMirror "0x00000001" and PictureFlip
     * "0x00000000" are why the left-right row starts at 1 and the up-down row at 0.
     */
    static final String CONFIGS = "{\"FbExtraStateCtrl\":{\"Ison\":1,\"PlayVoiceTip\":1},"
            + "\"AVEnc.VideoWidget.[0]\":{\"ChannelTitle\":{\"Name\":\"Hall\"}},\"ChannelTitle\":[\"Hall\"],"
            + "\"Camera.Param.[0]\":{\"PictureMirror\":\"0x00000001\",\"PictureFlip\":\"0x00000000\",\"DncThr\":30},"
            + "\"MultiLanguage\":[\"English\",\"German\"],\"General.Location.Language\":\"English\","
            + "\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.CAMERA + "\"}}";

    @Before
    public void setUp() {
        // Every test starts from this camera world. A test that needs other configs calls
        // loginAndPick again with its own world.
        Settings.loginAndPick(Settings.world(TestWorld.CAMERA, CONFIGS), TestWorld.CAMERA);
    }

    @Test
    public void flipIsShownAndSaved() {
        DevBasicSettingActivity a = Settings.open(DevBasicSettingActivity.class);
        assertEquals(1, ((ListSelectItem) a.findViewById(R.id.set_flip_lr)).getRightValue());
        assertEquals(0, ((ListSelectItem) a.findViewById(R.id.set_flip_ud)).getRightValue());
        assertEquals("Hall Camera", ((ListSelectItem) a.findViewById(R.id.set_dev_name)).getRightText());
        // Tapping the up-down row turns flip on. Saving must write PictureFlip as "0x00000001" and
        // keep the untouched mirror value at "0x00000001".
        Settings.click(a, R.id.set_flip_ud);
        Settings.save(a, R.id.basic_set_title);
        assertEquals("0x00000001", Settings.config(TestWorld.CAMERA, "Camera.Param.[0]").getString("PictureFlip"));
        assertEquals("0x00000001", Settings.config(TestWorld.CAMERA, "Camera.Param.[0]").getString("PictureMirror"));
    }

    @Test
    public void mirrorShownAndKeptWhenDeviceListsNoLanguages() {
        // a camera whose language query answers with an empty list; its picture is mirrored
        Settings.loginAndPick(Settings.world(TestWorld.CAMERA, CONFIGS.replace("[\"English\",\"German\"]", "[]")), TestWorld.CAMERA);
        // Only the language list differs from CONFIGS. The screen must still show the mirror, and
        // a save with no changes must keep PictureMirror at "0x00000001".
        DevBasicSettingActivity a = Settings.open(DevBasicSettingActivity.class);
        assertEquals(1, ((ListSelectItem) a.findViewById(R.id.set_flip_lr)).getRightValue());
        Settings.save(a, R.id.basic_set_title);
        assertEquals("0x00000001", Settings.config(TestWorld.CAMERA, "Camera.Param.[0]").getString("PictureMirror"));
    }

    @Test
    public void kitChannelShowsAndSavesItsOwnEntries() {
        // a four-channel kit holding volume and mirror/flip as one list per device
        String param = "{\"PictureMirror\":\"0x00000000\",\"PictureFlip\":\"0x00000000\"}";
        // Channel 2 is the only entry with mirror on and volume 30, so the row values prove the
        // screen read index 2 rather than index 0.
        Settings.loginAndPick(Settings.world(TestWorld.KIT, "{\"ChannelSystemFunction\":{\"SupportSetVolume\":[1,1,1,1]},"
                + "\"fVideo.Volume\":[{\"RightVolume\":10},{\"RightVolume\":20},{\"RightVolume\":30},{\"RightVolume\":40}],"
                + "\"Camera.Param\":[" + param + "," + param + ",{\"PictureMirror\":\"0x00000001\",\"PictureFlip\":\"0x00000000\"}," + param + "],"
                + "\"AVEnc.VideoWidget\":{\"ChannelTitle\":{\"Name\":\"Pond\"}},\"ChannelTitle\":[\"Gate\",\"Shed\",\"Pond\",\"Barn\"]}")
                .replace("[\"Gate\",\"Shed\"]", "[\"Gate\",\"Shed\",\"Pond\",\"Barn\"]"), TestWorld.KIT);
        DataCenter.getInstance().setCurChnId(2); // as WbsChannelSettingActivity is opened for channel 2
        DevBasicSettingActivity a = Settings.open(DevBasicSettingActivity.class);
        assertEquals("30", ((ListSelectItem) a.findViewById(R.id.set_dev_audio_volume)).getRightText());
        assertEquals(1, ((ListSelectItem) a.findViewById(R.id.set_flip_lr)).getRightValue());
        Settings.click(a, R.id.set_flip_ud);
        Settings.save(a, R.id.basic_set_title);
        // After the save all four entries must remain. Only index 2 gains flip and AudioMode,
        // while index 3 keeps flip off and volume 40.
        JSONObject cfg = FunWorld.configs(FunWorld.device(TestWorld.KIT));
        assertEquals("0x00000001", cfg.getJSONArray("Camera.Param").getJSONObject(2).getString("PictureFlip"));
        assertEquals("0x00000000", cfg.getJSONArray("Camera.Param").getJSONObject(3).getString("PictureFlip"));
        assertEquals(4, cfg.getJSONArray("fVideo.Volume").size());
        assertEquals("Single", cfg.getJSONArray("fVideo.Volume").getJSONObject(2).getString("AudioMode")); // saved into its own entry
        assertEquals(40, cfg.getJSONArray("fVideo.Volume").getJSONObject(3).getIntValue("RightVolume"));
    }
}
