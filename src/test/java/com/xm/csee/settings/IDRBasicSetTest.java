/*
 * Tests the doorbell's BasicSetActivity. The sleep-time spinner and mirror row are read from
 * System.ManageShutDown and Camera.Param and saved back. The mic volume must save apart from the
 * speaker volume. An empty name typed into the name dialog must not replace the shown name. Each
 * test opens the screen from a world built by Settings.world, acts on the views, saves through the
 * title bar and reads FunWorld's stored configs.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.widget.SpinnerSelectItem;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B5: the doorbell's basic settings: sleep time (System.ManageShutDown) and mirror (Camera.Param) shown and saved; speaker and mic volumes; the name dialog. */
@RunWith(RobolectricTestRunner.class)
public class IDRBasicSetTest {
    /**
     * ShutDownMode 15 is the value shown at spinner position 0. AeSensitivity 5 is checked after
     * saving to show that the mirror write keeps Camera.Param's other fields.
     */
    static final String CONFIGS = "{\"AVEnc.VideoWidget.[0]\":{\"ChannelTitle\":{\"Name\":\"Front Bell\"}},\"ChannelTitle\":[\"Front Bell\"],"
            + "\"System.ManageShutDown\":{\"ShutDownMode\":15},\"MultiLanguage\":[\"English\",\"German\"],"
            + "\"General.Location.Language\":\"English\",\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.DOORBELL + "\"},"
            + "\"Camera.Param.[0]\":{\"PictureMirror\":\"0x00000000\",\"PictureFlip\":\"0x00000000\",\"DncThr\":30,\"AeSensitivity\":5}}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.DOORBELL, CONFIGS), TestWorld.DOORBELL);
    }

    @Test
    public void sleepTimeAndMirrorShownAndSaved() {
        BasicSetActivity a = Settings.open(BasicSetActivity.class);
        Spinner sleep = ((SpinnerSelectItem) a.findViewById(R.id.basic_sleep_time)).getSpinner();
        assertEquals(0, sleep.getSelectedItemPosition());
        assertEquals("Front Bell", ((ListSelectItem) a.findViewById(R.id.basic_set_name)).getRightText());
        // Position 1 must save as ShutDownMode 30.
        sleep.setSelection(1);
        Settings.click(a, R.id.set_flip_lr);
        Settings.save(a, R.id.dev_set_title);
        assertEquals(30, Settings.config(TestWorld.DOORBELL, "System.ManageShutDown").getIntValue("ShutDownMode"));
        assertEquals("0x00000001", Settings.config(TestWorld.DOORBELL, "Camera.Param.[0]").getString("PictureMirror"));
        assertEquals(5, Settings.config(TestWorld.DOORBELL, "Camera.Param.[0]").getIntValue("AeSensitivity"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void micVolumeSavedApartFromSpeakerVolume() {
        // Drops the closing brace of CONFIGS so the volume support flag and both volume objects
        // join the same JSON object. Speaker 70 and mic 50 make the two entries easy to tell
        // apart.
        Settings.loginAndPick(Settings.world(TestWorld.DOORBELL, CONFIGS.substring(0, CONFIGS.length() - 1)
                + ",\"SystemFunction\":{\"OtherFunction\":{\"SupportSetVolume\":true}},"
                + "\"fVideo.Volume.[0]\":{\"AudioMode\":\"Single\",\"LeftVolume\":70,\"RightVolume\":70},"
                + "\"fVideo.InVolume.[0]\":{\"AudioMode\":\"Single\",\"LeftVolume\":50,\"RightVolume\":50}}"), TestWorld.DOORBELL);
        BasicSetActivity a = Settings.open(BasicSetActivity.class);
        ListSelectItem mic = a.findViewById(R.id.set_dev_mic_volume);
        assertEquals("50", mic.getRightText());
        // Moving only the mic seekbar to 30 must change only fVideo.InVolume, while fVideo.Volume
        // stays at 70.
        mic.getExtraSeekbar().setProgress(30);
        Settings.save(a, R.id.dev_set_title);
        assertEquals(70, Settings.config(TestWorld.DOORBELL, "fVideo.Volume.[0]").getIntValue("RightVolume"));
        assertEquals(30, Settings.config(TestWorld.DOORBELL, "fVideo.InVolume.[0]").getIntValue("RightVolume"));
    }

    @Test
    public void emptyNameIsNotTaken() {
        BasicSetActivity a = Settings.open(BasicSetActivity.class);
        Settings.click(a, R.id.basic_set_name);
        // The name row opens a plain dialog whose edit field and OK button are found under its
        // window.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dev_name)).setText("");
        // Confirming with an empty name must leave the row still showing "Front Bell".
        dialog.findViewById(R.id.modify_ok).performClick();
        Settings.idle();
        assertEquals("Front Bell", ((ListSelectItem) a.findViewById(R.id.basic_set_name)).getRightText());
    }
}
