package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import com.mobile.main.DataCenter;
import com.sydevia.devset.DevBasicSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B: the camera's basic settings (name, mirror/flip) read from and written to the device; a kit channel's volume. */
@RunWith(RobolectricTestRunner.class)
public class BasicSettingTest {
    static final String CONFIGS = "{\"FbExtraStateCtrl\":{\"Ison\":1,\"PlayVoiceTip\":1},"
            + "\"AVEnc.VideoWidget.[0]\":{\"ChannelTitle\":{\"Name\":\"Hall\"}},\"ChannelTitle\":[\"Hall\"],"
            + "\"Camera.Param.[0]\":{\"PictureMirror\":\"0x00000001\",\"PictureFlip\":\"0x00000000\",\"DncThr\":30},"
            + "\"MultiLanguage\":[\"English\",\"German\"],\"General.Location.Language\":\"English\","
            + "\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.CAMERA + "\"}}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.CAMERA, CONFIGS), TestWorld.CAMERA);
    }

    @Test
    public void flipIsShownAndSaved() {
        DevBasicSettingActivity a = Settings.open(DevBasicSettingActivity.class);
        assertEquals(1, ((ListSelectItem) a.findViewById(R.id.set_flip_lr)).getRightValue());
        assertEquals(0, ((ListSelectItem) a.findViewById(R.id.set_flip_ud)).getRightValue());
        assertEquals("Hall Camera", ((ListSelectItem) a.findViewById(R.id.set_dev_name)).getRightText());
        Settings.click(a, R.id.set_flip_ud);
        Settings.save(a, R.id.basic_set_title);
        assertEquals("0x00000001", Settings.config(TestWorld.CAMERA, "Camera.Param.[0]").getString("PictureFlip"));
        assertEquals("0x00000001", Settings.config(TestWorld.CAMERA, "Camera.Param.[0]").getString("PictureMirror"));
    }

    @Test
    public void kitChannelVolumeReadForThatChannel() {
        Settings.loginAndPick(Settings.world(TestWorld.KIT, "{\"ChannelSystemFunction\":{\"SupportSetVolume\":[1,1]},"
                + "\"fVideo.Volume.[0]\":[{\"AudioMode\":\"Single\",\"LeftVolume\":80,\"RightVolume\":80}],"
                + "\"fVideo.Volume.[1]\":[{\"AudioMode\":\"Single\",\"LeftVolume\":40,\"RightVolume\":40}]}"), TestWorld.KIT);
        DataCenter.getInstance().setCurChnId(1); // as WbsChannelSettingActivity is opened for channel 1
        DevBasicSettingActivity a = Settings.open(DevBasicSettingActivity.class);
        assertEquals("40", ((ListSelectItem) a.findViewById(R.id.set_dev_audio_volume)).getRightText());
    }
}
