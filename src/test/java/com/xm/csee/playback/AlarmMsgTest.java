package com.xm.csee.playback;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunWorld;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Alarm pictures and videos of a day, opened as the device list opens them (devId, devType). */
@RunWith(RobolectricTestRunner.class)
public class AlarmMsgTest {
    private AlarmPicVideoShowActivity a;

    @Before
    public void setUp() {
        Play.login(Play.world());
        Intent it = new Intent().putExtra("devId", Play.CAMERA).putExtra("devType", 0);
        a = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, it).setup().get();
        a.onWindowFocusChanged(true); // the screen loads on its first focus
        Play.idle();
    }

    private int shown() {
        return ((RecyclerView) a.findViewById(R.id.rv_alarm_pic_video)).getAdapter().getItemCount();
    }

    @Test
    public void dayMessagesAreListed() {
        assertEquals(2, shown());
    }

    @Test
    public void selectedMessagesAreDeleted() {
        a.findViewById(R.id.xb_alarm_pic_video_title).findViewById(R.id.right_ib).performClick();
        a.findViewById(R.id.edit_select).performClick();
        a.findViewById(R.id.edit_delete).performClick();
        Play.idle();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("dialog", sure == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " edit " + a.findViewById(R.id.media_edit_bottom).getVisibility() : "dialog");
        sure.findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
        Play.idle();
        assertEquals(0, FunWorld.device(Play.CAMERA).getJSONArray("alarms").size());
        assertEquals(0, shown());
    }
}
