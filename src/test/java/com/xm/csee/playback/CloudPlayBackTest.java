/*
 * Tests cloud playback, opened with today's date and Play.CAMERA's serial as extras. setUp logs in
 * to the world from Play.world, builds CloudPlayBackActivity and idles. Tests read the record list
 * through the fragment with id record_by_file_fragment, the player's state, the records FunWorld
 * stores for the device, and receiver counts.
 */
package com.xm.csee.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.FunWorld;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackByFileFragment;
import com.sydevia.dialog.CalendarDlg;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Cloud playback, opened as the live view's calendar opens it (year, zero-based month, day, devId). */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayBackTest {
    private CloudPlayBackActivity a;

    @Before
    public void setUp() {
        Play.login(Play.world());
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based (January is 0) and is passed unchanged, matching what the
        // screen expects; the day of the month is not shifted.
        Intent it = new Intent().putExtra("year", c.get(Calendar.YEAR)).putExtra("month", c.get(Calendar.MONTH))
                .putExtra("day", c.get(Calendar.DAY_OF_MONTH)).putExtra("devId", Play.CAMERA);
        a = Robolectric.buildActivity(CloudPlayBackActivity.class, it).setup().get();
        Play.idle();
    }

    private PlayBackByFileFragment files() {
        return (PlayBackByFileFragment) a.getSupportFragmentManager().findFragmentById(R.id.record_by_file_fragment);
    }

    @Test
    public void dayCloudRecordsAreListedAndPlay() {
        // Today's world has a single cloud record, starting at hour 10, and the player is in state
        // 0.
        assertEquals(1, files().getFileDatas().size());
        H264_DVR_FILE_DATA f = files().getFileDatas().get(0);
        assertEquals(10, f.st_3_beginTime.st_4_hour);
        assertEquals(0, a.mRecordPlayer.getPlayState());
    }

    @Test
    public void selectedCloudRecordIsDeleted() {
        Play.longPress(a, 0);
        a.findViewById(R.id.edit_select).performClick();
        // After the item is long-pressed into editing, edit_select and then edit_delete remove the
        // chosen record.
        a.findViewById(R.id.edit_delete).performClick();
        Play.idle();
        assertTrue(ShadowToast.showedToast(FunSDK.TS("Delete_S")));
        // An empty list shows the screen searched again after deleting, rather than keeping stale
        // entries.
        assertEquals(0, files().getFileDatas().size()); // searched again
        // No record left on the device may be a cloud one, so the delete reached the world, not
        // just the list.
        for (Object o : FunWorld.device(Play.CAMERA).getJSONArray("records")) {
            assertTrue(!((JSONObject) o).getBooleanValue("cloud"));
        }
    }

    @Test
    public void calendarClosedByBackLeavesNoSdkReceiver() throws Exception {
        long calendars = TestWorld.receivers(CalendarDlg.class);
        // The title's right button opens the calendar, which must register one CalendarDlg
        // receiver.
        a.findViewById(R.id.playback_title).findViewById(R.id.right_ib).performClick();
        Play.idle();
        assertEquals(calendars + 1, TestWorld.receivers(CalendarDlg.class));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only the dialog holding the calendar pager gets the back press, so the check covers
            // closing by back alone.
            if (d.findViewById(R.id.dlg_calendar_viewpager) != null) d.onBackPressed();
        }
        Play.idle();
        assertEquals(calendars, TestWorld.receivers(CalendarDlg.class));
    }
}
