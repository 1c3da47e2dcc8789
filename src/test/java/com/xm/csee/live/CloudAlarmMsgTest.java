/*
 * Checks the alarm-message screen for a camera with cloud video. The world is given three alarms
 * and one cloud record; the screen lists them, shows a picture or plays video for a row, and
 * deletes all of them through edit mode. The device is first opened through Live.open, so sign-in
 * and the list tap run as they do for a user, and then the alarm screen is built from its own
 * intent. The row helper lays the list out so that view holders exist to click.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunWorld;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Alarm messages of a camera with cloud storage in use, opened after sign-in as the device list opens them for it. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlarmMsgTest {

    @Test
    public void cloudDeviceMessagesListShowPlayAndDelete() {
        // Formatting in Locale.US keeps the digits and separators ASCII whatever the default
        // locale is.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String alarms = "";
        for (int i = 1; i <= 3; i++) {
            // For i = 1..3 this builds alarms 111, 112 and 113 at 01:00, 02:00 and 03:00, joined
            // by commas. Only the third has VideoInfo true, and the record below, from 02:59:50 to
            // 03:01:00, spans that alarm's start.
            alarms += (i > 1 ? "," : "") + "{\"ID\":\"11" + i + "\",\"VideoInfo\":" + (i == 3) + ",\"AlarmInfo\":{\"Channel\":0,"
                    + "\"StartTime\":\"" + day + " 0" + i + ":00:00\",\"Event\":\"MotionDetect\"}}";
        }
        // The cloud abilities are spliced into SMALL right after the camera's channel list, with
        // an expiry 30 days (86400 s × 30) past now, in seconds. If SMALL no longer holds that
        // exact channels text, replace changes nothing and the world lacks these abilities.
        TestWorld.use(TestWorld.SMALL.replace("\"channels\":[\"Hall\"]", "\"channels\":[\"Hall\"],\"serverAbilities\":{"
                + "\"xmc.service.support\":true,\"xmc.css.vid.support\":true,\"xmc.css.vid.enable\":true,\"xmc.css.vid.normal\":true,"
                + "\"xmc.css.vid.expirationtime\":" + (System.currentTimeMillis() / 1000 + 86400 * 30) + "},\"alarms\":[" + alarms + "],"
                + "\"records\":[{\"channel\":0,\"name\":\"c.mp4\",\"start\":\"" + day + " 02:59:50\",\"end\":\"" + day + " 03:01:00\","
                + "\"stream\":0,\"size\":1024,\"cloud\":true}]"));
        Live.open(TestWorld.CAMERA);
        Intent it = new Intent().putExtra("devId", TestWorld.CAMERA).putExtra("devType", 0);
        AlarmPicVideoShowActivity a = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, it).setup().get();
        a.onWindowFocusChanged(true);
        Live.settle();
        RecyclerView rv = a.findViewById(R.id.rv_alarm_pic_video);
        // One row per alarm.
        assertEquals(3, rv.getAdapter().getItemCount());

        row(rv, 1).findViewById(R.id.rl_pic_item).performClick();
        Live.settle();
        assertNotNull(((ImageView) a.findViewById(R.id.iv_alarm_pic_video_image_surface)).getDrawable());
        row(rv, 0).findViewById(R.id.rl_video_item).performClick();
        Live.settle();
        // Playing video hides the picture surface, so GONE shows the switch from picture to video
        // happened.
        assertEquals(View.GONE, a.findViewById(R.id.iv_alarm_pic_video_image_surface).getVisibility());

        // The title bar's right button enters edit mode. Select and delete then act on the rows,
        // and delete asks for confirmation in a dialog.
        a.findViewById(R.id.xb_alarm_pic_video_title).findViewById(R.id.right_ib).performClick();
        a.findViewById(R.id.edit_select).performClick();
        a.findViewById(R.id.edit_delete).performClick();
        Live.idle();
        ShadowDialog.getLatestDialog().findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
        Live.settle();
        // The world's own alarm list must be empty too, which shows the delete reached the device
        // side and not only the adapter.
        assertEquals(0, FunWorld.device(TestWorld.CAMERA).getJSONArray("alarms").size());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** The row at pos, as the list lays it out on a phone screen. */
    private static View row(RecyclerView rv, int pos) {
        // A RecyclerView creates view holders only once it is measured and laid out. Exact
        // 1080×1920 specs give it a phone-sized area, so findViewHolderForAdapterPosition returns
        // null for rows that do not fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }
}
