/*
 * Checks the playback record-type boxes. The camera's two SD files are renamed to names carrying
 * [R] and [M] marks, PlayBackActivity is opened on channel 0, and the file fragment's list is read
 * after each box click. Unchecking record_regular leaves only the [M] file. Checking it again and
 * unchecking record_alarm leaves only the [R] file, so each box removes one mark.
 */
package com.xm.csee.playback;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackByFileFragment;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The record-type boxes of playback: the day's list holds only the checked types, as the world's records are marked. */
@RunWith(RobolectricTestRunner.class)
public class RecordTypeTest {

    @Test
    public void uncheckedTypeIsLeftOut() {
        // Only a.h264 and b.h264 are renamed, and c.mp4 stays cloud and is never listed.
        Play.login(Play.world().replace("\"a.h264\"", "\"08.00.00-08.10.00[R][@1][0].h264\"")
                .replace("\"b.h264\"", "\"09.30.00-09.40.00[M][@2][0].h264\""));
        Intent it = new Intent().putExtra("devId", Play.CAMERA).putExtra("devType", 0).putExtra("chnId", 0)
                .putExtra("is_activity_destroy_sleep_dev", false);
        PlayBackActivity a = Robolectric.buildActivity(PlayBackActivity.class, it).setup().get();
        Play.idle();
        // Both boxes start checked, so both files are listed.
        assertEquals(2, names(a).size());

        // Each click toggles a box, and the drain lets the refreshed list arrive.
        a.findViewById(R.id.record_regular).performClick();
        Play.idle();
        assertEquals("[09.30.00-09.40.00[M][@2][0].h264]", names(a).toString());

        // Regular is checked again before alarm is unchecked, so only one type is off at a time.
        a.findViewById(R.id.record_regular).performClick();
        a.findViewById(R.id.record_alarm).performClick();
        Play.idle();
        assertEquals("[08.00.00-08.10.00[R][@1][0].h264]", names(a).toString());
    }

    private static List<String> names(PlayBackActivity a) {
        List<String> out = new ArrayList<>();
        // The file fragment is looked up by its container id, as in PlayBackTest.
        PlayBackByFileFragment files = (PlayBackByFileFragment) a.getSupportFragmentManager().findFragmentById(R.id.record_by_file_fragment);
        for (H264_DVR_FILE_DATA f : files.getFileDatas()) out.add(f.getFileName());
        return out;
    }
}
