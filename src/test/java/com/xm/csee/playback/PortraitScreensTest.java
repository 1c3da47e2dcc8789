/*
 * Opens the portrait playback, portrait cloud playback and portrait alarm screens over the Play
 * world, and checks they list the same day's items: two SD records, one cloud clip and two alarms.
 * Each test builds its activity from intent extras, drains the looper, and counts through the file
 * fragment or the alarm RecyclerView's adapter. The cloud tests also enter edit mode through the
 * download button.
 */
package com.xm.csee.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunWorld;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.playback.PlayBackByFileFragment;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The portrait copies the callers open for portrait-video devices list the same day as the landscape screens. */
@RunWith(RobolectricTestRunner.class)
public class PortraitScreensTest {

    @Before
    public void setUp() {
        Play.login(Play.world());
    }

    private static int files(FragmentActivity a) {
        // The cast assumes the container holds the file fragment, as in the landscape screens;
        // another fragment there throws ClassCastException.
        return ((PlayBackByFileFragment) a.getSupportFragmentManager().findFragmentById(R.id.record_by_file_fragment)).getFileDatas().size();
    }

    @Test
    public void sdCardRecordsOfTheDay() {
        // Unlike PlayBackTest, no chnId is passed.
        Intent it = new Intent().putExtra("devId", Play.CAMERA).putExtra("devType", 0);
        PlayBackPortraitActivity a = Robolectric.buildActivity(PlayBackPortraitActivity.class, it).setup().get();
        Play.idle();
        // a.h264 and b.h264 make two, since the cloud clip is left out of the SD list.
        assertEquals(2, files(a));
    }

    @Test
    public void cloudRecordsOfTheDay() {
        Calendar c = Calendar.getInstance();
        // The day is passed as year, month and day; month comes straight from Calendar.MONTH,
        // which counts from 0.
        Intent it = new Intent().putExtra("year", c.get(Calendar.YEAR)).putExtra("month", c.get(Calendar.MONTH))
                .putExtra("day", c.get(Calendar.DAY_OF_MONTH)).putExtra("devId", Play.CAMERA);
        CloudPlayBackPortraitActivity a = Robolectric.buildActivity(CloudPlayBackPortraitActivity.class, it).setup().get();
        Play.idle();
        // Only c.mp4 is marked cloud.
        assertEquals(1, files(a));
        // the download button opens file-edit mode and its menu
        a.findViewById(R.id.btn_alarm_pic_video_download).performClick();
        // The menu is checked right after the click, with no looper drain.
        assertEquals(View.VISIBLE, a.findViewById(R.id.playback_bottom_menu).getVisibility());
    }

    @Test
    public void otherDayPickedWhileEditingKeepsSelectedCloudRecords() {
        Calendar c = Calendar.getInstance();
        Intent it = new Intent().putExtra("year", c.get(Calendar.YEAR)).putExtra("month", c.get(Calendar.MONTH))
                .putExtra("day", c.get(Calendar.DAY_OF_MONTH)).putExtra("devId", Play.CAMERA);
        CloudPlayBackPortraitActivity a = Robolectric.buildActivity(CloudPlayBackPortraitActivity.class, it).setup().get();
        Play.idle();
        a.findViewById(R.id.btn_alarm_pic_video_download).performClick();
        // Selects records while in edit mode, before the day changes.
        a.findViewById(R.id.edit_select).performClick();
        // the title's calendar icon, then the day the dialog hands back
        a.findViewById(R.id.playback_title).findViewById(R.id.right_ib).performClick();
        // Yesterday, a day with no records in this world.
        c.add(Calendar.DAY_OF_MONTH, -1);
        // onDate is called directly with the date the dialog would hand back; 1 and 0 are passed
        // as given.
        a.onDate(1, c.getTime(), Play.CAMERA, 0);
        Play.idle();
        // The selected clip must still be among the world's records after the day change; the
        // message names what failed.
        assertTrue("c.mp4 left the cloud", FunWorld.device(Play.CAMERA).getJSONArray("records").toString().contains("\"c.mp4\""));
    }

    @Test
    public void alarmMessagesOfTheDay() {
        Intent it = new Intent().putExtra("devId", Play.CAMERA).putExtra("devType", 0);
        AlarmPicVideoShowPortraitActivity a = Robolectric.buildActivity(AlarmPicVideoShowPortraitActivity.class, it).setup().get();
        // Focus is reported by hand, as in ErrorPathsTest.
        a.onWindowFocusChanged(true);
        Play.idle();
        // The two alarms are 111 and 112, both on channel 0 today.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_alarm_pic_video)).getAdapter().getItemCount());
    }
}
