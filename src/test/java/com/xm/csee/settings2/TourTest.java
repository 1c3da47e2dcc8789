/*
 * Tests the PTZ tour fragment in both of its modes, against a camera with one tour point of Id
 * 253, tracking off and the SupportDetectTrack ability. open builds a bare host activity with a
 * fragment_container, sets up the fragment and adds it with commitNow, so its view exists when the
 * test reads it. In tour mode, clicking point 1 must add Id 252 ahead of 253. In watch-point mode,
 * the tracking switch must write Enable 1.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.devset.tour.view.TourFragment;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: PTZ tour points and tracking watch point (TourFragment as MonitorBottomFragment adds it). */
@RunWith(RobolectricTestRunner.class)
public class TourTest {
    private TourFragment fragment;

    /**
     * tour picks which panel shows: true shows the tour points and hides the watch point, and
     * false does the reverse.
     */
    private void open(boolean tour) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The container needs this id because the transaction below adds the fragment to it.
        container.setId(R.id.fragment_container);
        host.setContentView(container);
        fragment = TourFragment.newInstance();
        fragment.showCancelView();
        fragment.setTourShow(tour);
        fragment.setWatchPointShow(!tour);
        fragment.setDevId(TestWorld.CAMERA, 0);
        // commitNow adds the fragment at once, and the idle after it runs what its startup posted.
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, TourFragment.class.getName()).commitNow();
        Session.idle();
    }

    private JSONObject config(String name) {
        return FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).getJSONObject(name);
    }

    @Before
    public void setUp() {
        Session.open(Session.cameraWith("\"Uart.PTZTour\":{\"Id\":1,\"Tour\":[{\"Id\":253}]},"
                + "\"Detect.DetectTrack\":{\"Enable\":0,\"Sensitivity\":1,\"ReturnTime\":60}").replace("\"online\":true,",
                "\"online\":true,\"abilities\":{\"OtherFunction/SupportDetectTrack\":1},"), TestWorld.CAMERA);
    }

    @Test
    public void addsATourPoint() {
        open(true);
        assertFalse(fragment.getView().findViewById(R.id.tour_point_1).isSelected());
        // Point 2 stands for the tour's existing Id 253. Point 1, unselected here, becomes Id 252
        // once it is added.
        assertTrue(fragment.getView().findViewById(R.id.tour_point_2).isSelected());
        fragment.getView().findViewById(R.id.tour_point_1).performClick();
        Session.idle();
        assertTrue(fragment.getView().findViewById(R.id.tour_point_1).isSelected());
        assertEquals(252, config("Uart.PTZTour").getJSONArray("Tour").getJSONObject(0).getIntValue("Id"));
        assertEquals(253, config("Uart.PTZTour").getJSONArray("Tour").getJSONObject(1).getIntValue("Id"));
    }

    @Test
    public void switchesTrackingOn() {
        open(false);
        ListSelectItem track = fragment.getView().findViewById(R.id.lsi_detect_track_switch);
        assertEquals(0, track.getRightValue());
        // The switch is the item's icon2 view, so the click goes there and not to the item row.
        track.findViewById(R.id.icon2).performClick();
        Session.idle();
        assertEquals(1, config("Detect.DetectTrack").getIntValue("Enable"));
    }
}
