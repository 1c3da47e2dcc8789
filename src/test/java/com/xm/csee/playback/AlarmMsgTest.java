/*
 * Tests the alarm pictures and videos screen of the camera, and the clear-all of the notification
 * list, against the Play world. setUp logs in, opens AlarmPicVideoShowActivity with devId and
 * devType 0, and sends it the first window focus it loads on; shown counts the items of its
 * RecyclerView. The delete tests check both what the screen lists and the alarms array FunWorld
 * holds per device.
 */
package com.xm.csee.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lib.FunWorld;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
        // Two items are expected from the camera's alarm messages in the world.
        assertEquals(2, shown());
    }

    @Test
    public void tappedPictureShowsAndOpensFullSize() {
        RecyclerView rv = a.findViewById(R.id.rv_alarm_pic_video);
        // Measured and laid out at 1080 by 1920 so view holders exist; without a layout
        // findViewHolderForAdapterPosition gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // The item at position 1 is tapped, which must put its picture into the surface image
        // view.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_pic_item).performClick();
        Play.idle();
        ImageView surface = a.findViewById(R.id.iv_alarm_pic_video_image_surface);
        assertNotNull(surface.getDrawable());
        surface.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalImageShowActivity.class.getName(), next.getComponent().getClassName());
        // The "iamgePath" extra must name a file that exists.
        assertTrue(new File(next.getStringExtra("iamgePath")).isFile());
    }

    @Test
    public void selectedMessagesAreDeleted() {
        // The title's right button enters edit mode, edit_select selects the messages and
        // edit_delete asks for confirmation, answered through the dialog's positive button.
        a.findViewById(R.id.xb_alarm_pic_video_title).findViewById(R.id.right_ib).performClick();
        a.findViewById(R.id.edit_select).performClick();
        a.findViewById(R.id.edit_delete).performClick();
        Play.idle();
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
        Play.idle();
        assertEquals(0, FunWorld.device(Play.CAMERA).getJSONArray("alarms").size());
        assertEquals(0, shown());
    }

    @Test
    public void clearAllGoesToTheListedDevice() {
        // the kit (also holding a message 111) is current; the camera's cloud-picture search filled the list
        FunWorld.list(FunWorld.device(Play.KIT), "alarms").add(JSON.parseObject(Play.alarm("111", 1, "07:01:00", "MotionDetect")));
        // The current device is the kit while the intent names the camera; clear-all must follow
        // the intent's devId.
        DataCenter.getInstance().setCurDevId(Play.KIT);
        List<AlarmInfo> infos = new ArrayList<>();
        for (Object o : FunWorld.device(Play.CAMERA).getJSONArray("alarms")) {
            AlarmInfo info = new AlarmInfo();
            // Each camera alarm object is turned into an AlarmInfo by parsing its JSON text.
            info.onParse(o.toString());
            infos.add(info);
        }
        DataCenter.getInstance().setAlarmInfos(infos);
        Intent it = new Intent().putExtra("time", Play.DAY).putExtra("devId", Play.CAMERA);
        // not laid out: item_alarm_info_list's root is no SwipeMenuLayout, so showing a row throws
        MessageNotificationActivity m = Robolectric.buildActivity(MessageNotificationActivity.class, it).create().start().resume().get();
        m.findViewById(R.id.MessageNotification_title).findViewById(R.id.right_tv).performClick();
        Play.idle();
        ShadowDialog.getLatestDialog().findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
        Play.idle();
        // The camera's alarms drop to 0 while the kit keeps its one message.
        assertEquals(0, FunWorld.device(Play.CAMERA).getJSONArray("alarms").size());
        assertEquals(1, FunWorld.device(Play.KIT).getJSONArray("alarms").size());
    }
}
