/*
 * Checks that split view plays channel 0 of two cameras. The small world's JSON is edited twice to
 * insert a second camera, CAMERA2, just before the kit. It goes once into the entry list with
 * type, credentials, online flag and its single "Porch" channel, and once into the list holding
 * serial, name and credentials only. The intent from Live.open carries four device slots; after
 * the split button, windows 0 and 1 must both report state 0.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.widget.MultiWinLayout;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Split view of the hall camera and a second camera, opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class MonitorSplitTest {
    /**
     * Serial of the inserted second camera, used in both world edits and in the expected devIds.
     */
    private static final String CAMERA2 = "9b7e42c0d1a5f386";

    @Test
    public void splitViewPlaysChannelZeroOfEachCamera() {
        // Each replace anchors on the kit's entry start, so the new camera lands just before the
        // kit; if an anchor text differs, that list is left without the camera.
        TestWorld.use(TestWorld.SMALL.replace("{\"sn\":\"" + TestWorld.KIT + "\",\"name\":\"Yard Kit\",\"type\":2",
                "{\"sn\":\"" + CAMERA2 + "\",\"name\":\"Porch Camera\",\"type\":0,\"user\":\"admin\",\"password\":\"porch123\",\"online\":true,"
                        + "\"channels\":[\"Porch\"]},{\"sn\":\"" + TestWorld.KIT + "\",\"name\":\"Yard Kit\",\"type\":2")
                .replace("{\"sn\":\"" + TestWorld.KIT + "\",\"name\":\"Yard Kit\",\"user\"",
                        "{\"sn\":\"" + CAMERA2 + "\",\"name\":\"Porch Camera\",\"user\":\"admin\",\"password\":\"porch123\"},"
                                + "{\"sn\":\"" + TestWorld.KIT + "\",\"name\":\"Yard Kit\",\"user\""));
        Intent intent = Live.open(TestWorld.CAMERA);
        // The hall camera and the second camera fill the first two slots in list order; the
        // remaining two are null.
        assertArrayEquals(new String[]{TestWorld.CAMERA, CAMERA2, null, null}, intent.getStringArrayExtra("devIds"));
        MonitorActivity act = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        Live.settle();

        Live.shown(act, R.id.monitor_split_scr).performClick();
        Live.settle();
        MultiWinLayout surface = act.findViewById(R.id.mywndviews);
        // both windows play (state 0), the second camera on its only channel
        assertEquals(0, ((VideoWndCtrl) surface.getWnd(0).getChildAt(0)).getState(0));
        assertEquals(0, ((VideoWndCtrl) surface.getWnd(1).getChildAt(0)).getState(0));
    }
}
