/*
 * Exercises PlayBackActivity over the Play world. setUp logs in and empties DataCenter's download
 * list. start builds the activity with devId, devType, chnId and a flag set to false, then drains
 * the looper so the day's record search has answered. Tests read the file fragment's list through
 * names and log in again over a reshaped world when they need other records. They drive taps on
 * the gallery, timeline, calendar and menus.
 */
package com.xm.csee.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackByFileFragment;
import com.sydevia.calendarpageview.CalendarPageView;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.List;

/** SD-card playback, opened as the live view's record menu opens it (devId, devType) or per channel (chnId). */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {

    @Before
    public void setUp() {
        Play.login(Play.world());
        // Emptying the download list lets selectedRecordsGoToTheDownloadQueue count only what its
        // own tap adds.
        DataCenter.getInstance().setDownloadList(new ArrayList<>());
    }

    private PlayBackActivity open(String sn, int chn) {
        return start(sn, chn).get();
    }

    private ActivityController<PlayBackActivity> start(String sn, int chn) {
        Intent it = new Intent().putExtra("devId", sn).putExtra("devType", 0).putExtra("chnId", chn)
                .putExtra("is_activity_destroy_sleep_dev", false);
        // setup runs the lifecycle, and the idle after it lets the record search answer before the
        // controller is returned.
        ActivityController<PlayBackActivity> c = Robolectric.buildActivity(PlayBackActivity.class, it).setup();
        Play.idle();
        return c;
    }

    private static List<String> names(PlayBackActivity a) {
        List<String> out = new ArrayList<>();
        // Names come in the order the file fragment holds them.
        for (H264_DVR_FILE_DATA f : files(a).getFileDatas()) out.add(f.getFileName());
        return out;
    }

    private static PlayBackByFileFragment files(PlayBackActivity a) {
        return (PlayBackByFileFragment) a.getSupportFragmentManager().findFragmentById(R.id.record_by_file_fragment);
    }

    @Test
    public void dayRecordsOfTheChannelAreListedAndPlay() {
        PlayBackActivity cam = open(Play.CAMERA, 0);
        assertEquals("[a.h264, b.h264]", names(cam).toString()); // the cloud clip is not on the SD card
        assertEquals(View.VISIBLE, cam.findViewById(R.id.record_file_fg).getVisibility());
        // The first record is playing after the search alone; firstPauseTapPauses starts from this
        // same state.
        assertEquals(0, cam.mRecordPlayer.getPlayState());
        // The kit is opened on channel 1, where its one record lies.
        assertEquals("[k.h264]", names(open(Play.KIT, 1)).toString());
    }

    @Test
    public void dayWithoutRecordsSaysSo() {
        // Logging in again over the bare TestWorld.SMALL drops all records, so today's search
        // finds none.
        Play.login(TestWorld.SMALL);
        open(Play.CAMERA, 0);
        assertEquals(FunSDK.TS("Video_Not_Found"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dayPickedInTheCalendarIsSearched() {
        Calendar other = Calendar.getInstance();
        // Picks another day of this month, the 1st or the 2nd when today is the 1st, so it lies on
        // the month page the calendar opens on; on the 15th, for example, a.h264 moves to the 1st.
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(other.getTime());
        // Only a.h264's start and end move to that day, while b.h264 stays today and the cloud
        // clip is never listed, so today shows just b.h264.
        Play.login(Play.world().replace("\"name\":\"a.h264\",\"start\":\"" + Play.DAY, "\"name\":\"a.h264\",\"start\":\"" + day)
                .replace("\"end\":\"" + Play.DAY + " 08:10", "\"end\":\"" + day + " 08:10"));
        PlayBackActivity a = open(Play.CAMERA, 0);
        assertEquals("[b.h264]", names(a).toString());
        // The title's right_ib opens the calendar dialog.
        a.findViewById(R.id.playback_title).findViewById(R.id.right_ib).performClick();
        Play.idle();
        ViewGroup pager = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_calendar_viewpager);
        dayCell(pager, String.valueOf(other.get(Calendar.DAY_OF_MONTH))).performClick();
        Play.idle();
        assertEquals("[a.h264]", names(a).toString());
    }

    /** The cell of a day in the month page the calendar shows. */
    private static View dayCell(ViewGroup pager, String day) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (!(pager.getChildAt(i) instanceof CalendarPageView)) continue;
            CalendarPageView page = (CalendarPageView) pager.getChildAt(i);
            // The pager keeps neighbouring month pages as children; only the page whose left edge
            // equals the pager's scroll is on screen, so a day number is not matched in the
            // previous or next month.
            if (page.getLeft() != ((androidx.viewpager.widget.ViewPager) pager).getScrollX()) continue;
            for (int j = 0; j < page.getChildCount(); j++) {
                View c = page.getChildAt(j);
                // Every child of a page is taken as a TextView and compared by its text, such as
                // "1".
                if (day.contentEquals(((TextView) c).getText())) return c;
            }
        }
        // Failing here instead of returning null makes a missing day read plainly.
        throw new AssertionError("no day " + day);
    }

    @Test
    public void turnToLandscapeAndBackKeepsPlaying() {
        ActivityController<PlayBackActivity> c = start(Play.CAMERA, 0);
        PlayBackActivity a = c.get();
        // In portrait the full-screen title starts hidden.
        assertEquals(View.GONE, a.findViewById(R.id.playback_title_scr).getVisibility());
        // Landscape then portrait, each through configurationChange followed by a drain.
        for (int o : new int[]{Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            Configuration config = new Configuration(a.getResources().getConfiguration());
            config.orientation = o;
            c.configurationChange(config);
            Play.idle();
        }
        // assertSame proves the activity handled the change itself instead of being recreated.
        assertSame(a, c.get());
        assertEquals(0, a.mRecordPlayer.getPlayState());
    }

    @Test
    public void firstPauseTapPauses() {
        PlayBackActivity a = open(Play.CAMERA, 0);
        assertEquals(0, a.mRecordPlayer.getPlayState());
        a.findViewById(R.id.playback_stop).performClick();
        Play.idle();
        assertEquals(1, a.mRecordPlayer.getPlayState()); // the window shows the video paused
    }

    @Test
    public void tapOnTimelineCellSeeksToTheRecordInIt() {
        // SD records 07:00-07:10, 08:05-08:10 and 10:00-10:05
        Play.login(Play.world().replace(Play.DAY + " 08:", Play.DAY + " 07:").replace(Play.DAY + " 09:30", Play.DAY + " 08:05")
                .replace(Play.DAY + " 09:40", Play.DAY + " 08:10").replace("\"cloud\":true", "\"cloud\":false"));
        // The first replace also moves the 08:01 alarm to 07:01, and with the cloud flag cleared
        // c.mp4 counts as an SD record, giving three files.
        PlayBackActivity a = open(Play.CAMERA, 0);
        android.widget.Gallery gallery = a.findViewById(R.id.record_file_fg);
        assertEquals(2, gallery.getSelectedItemPosition()); // the last record plays first
        androidx.recyclerview.widget.RecyclerView line = firstOf(a.getSupportFragmentManager().findFragmentById(R.id.record_by_time_fragment).getView(),
                androidx.recyclerview.widget.RecyclerView.class);
        // Scrolling brings the cell labelled 08:00 into the laid-out children, which is all the
        // loop below searches.
        line.scrollToPosition(51);
        Play.idle();
        // the tap on the cell 08:00-08:10 seeks to 08:05:00, the start of the record in it
        for (int i = 0; i < line.getChildCount(); i++) {
            // Every child is taken as a TextView, and each one labelled 08:00 is clicked.
            if ("08:00".contentEquals(((TextView) line.getChildAt(i)).getText())) line.getChildAt(i).performClick();
        }
        Play.idle();
        // Position 1 is the 08:05-08:10 record, the middle of the three.
        assertEquals(1, gallery.getSelectedItemPosition());
    }

    private static <T extends View> T firstOf(View v, Class<T> cls) {
        // Searches depth-first in child order, including v itself, and returns null when nothing
        // matches.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = firstOf(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void tapOnAFilePlaysIt() {
        // The click below hits the first child of gallery row 1, built fresh by its adapter, which
        // is b.h264.
        PlayBackActivity a = open(Play.CAMERA, 0);
        ((ViewGroup) Play.galleryItem(a, 1)).getChildAt(0).performClick();
        Play.idle();
        assertEquals("b.h264", files(a).getCurPlayFileData().getFileName());
    }

    @Test
    public void snapshotWhilePlayingIsSavedAndNoticed() {
        PlayBackActivity a = open(Play.CAMERA, 0);
        // The snapshot is taken while the first record plays.
        a.findViewById(R.id.playback_takephoto).performClick();
        Play.idle();
        // Success is shown by the notice bar, both visible and carrying the snapshot_notice text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_show_notice_message).getVisibility());
        assertEquals(FunSDK.TS("snapshot_notice"), ((TextView) a.findViewById(R.id.tv_show_notice_message)).getText().toString());
    }

    @Test
    public void selectedRecordsGoToTheDownloadQueue() {
        PlayBackActivity a = open(Play.CAMERA, 0);
        // The bottom edit menu stays hidden until a long press puts the gallery into edit mode.
        assertEquals(View.GONE, a.findViewById(R.id.playback_bottom_menu).getVisibility());
        Play.longPress(a, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.playback_bottom_menu).getVisibility());
        // edit_select is clicked before edit_download, and the count of 2 below shows both of
        // today's SD records were taken.
        a.findViewById(R.id.edit_select).performClick();
        a.findViewById(R.id.edit_download).performClick();
        Play.idle();
        assertEquals(2, DataCenter.getInstance().getDownloadList().size());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DownloadTaskActivity.class.getName(), next.getComponent().getClassName());
        // After the download screen starts, edit mode is left and the menu hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.playback_bottom_menu).getVisibility());
    }
}
