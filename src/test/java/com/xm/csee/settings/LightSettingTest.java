/*
 * Tests the doorbell's LightSettingActivity. The lamp and voice prompt switches are read from
 * FbExtraStateCtrl. Only the voice prompt is toggled, and the save through the title bar must
 * write that one field while keeping the lamp value. The device is marked awake first, as the
 * settings hub would leave it.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.sydevia.activity.LightSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B6: the doorbell's status lamp and voice prompts read from FbExtraStateCtrl and written back. */
@RunWith(RobolectricTestRunner.class)
public class LightSettingTest {
    /**
     * Lamp on (Ison 1) and voice prompts off (PlayVoiceTip 0), with both support flags set in
     * OtherFunction.
     */
    static final String CONFIGS = "{\"FbExtraStateCtrl\":{\"Ison\":1,\"PlayVoiceTip\":0},"
            + "\"Camera.Param.[0]\":{\"PictureMirror\":\"0x00000000\",\"PictureFlip\":\"0x00000000\",\"DncThr\":30},"
            + "\"SystemFunction\":{\"OtherFunction\":{\"SupportStatusLed\":true,\"SupportCloseVoiceTip\":true}}}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.DOORBELL, CONFIGS), TestWorld.DOORBELL);
        com.lib.FunWorld.device(TestWorld.DOORBELL).put("sleeping", false); // woken by the settings hub
    }

    @Test
    public void lampAndVoiceShownAndSaved() {
        LightSettingActivity a = Settings.open(LightSettingActivity.class);
        ListSelectItem lamp = a.findViewById(R.id.set_open_lamp);
        ListSelectItem voice = a.findViewById(R.id.set_open_voice);
        assertEquals(1, lamp.getSwitchState());
        assertEquals(0, voice.getSwitchState());
        // Only the voice row is tapped, so after saving PlayVoiceTip must become 1 while Ison
        // stays 1.
        Settings.click(a, R.id.set_open_voice);
        Settings.save(a, R.id.xtb_title);
        JSONObject state = Settings.config(TestWorld.DOORBELL, "FbExtraStateCtrl");
        assertEquals(1, state.getIntValue("Ison"));
        assertEquals(1, state.getIntValue("PlayVoiceTip"));
    }
}
