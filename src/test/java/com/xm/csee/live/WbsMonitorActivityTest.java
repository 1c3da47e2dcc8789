/*
 * Tests live view of multi-channel kits in WbsMonitorActivity. Each test installs TestWorld.SMALL
 * or an edited copy and builds the screen from Live.open's intent. It then works the
 * MultiWinLayout windows and the bottom panel's talk button. Results are read from intent extras,
 * photos, toasts, window visibility, VideoWndCtrl state, the talks object FunWorld keeps per
 * device, and receiver counts. hold presses and releases talk with an idle after each event.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lib.FunSDK;
import com.lib.FunWorld;

import com.mobile.main.MyApplication;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.wbs.presenter.WbsMonitorBottomPresenter;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.widget.MultiWinLayout;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Live view of the two-channel kit, opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class WbsMonitorActivityTest {

    @Test
    public void kitOpensChannelViewAndSnapshotsSelectedChannel() {
        TestWorld.use(TestWorld.SMALL);
        Intent intent = Live.open(TestWorld.KIT);
        assertEquals(WbsMonitorActivity.class.getName(), intent.getComponent().getClassName());
        // The kit's two channels, Gate and Shed, become channel ids 0 and 1.
        assertArrayEquals(new int[]{0, 1}, intent.getIntArrayExtra("devChnIds"));
        WbsMonitorActivity act = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        Live.settle();

        View panel = act.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        Live.shown(panel, R.id.monitor_snapshot).performClick();
        Live.idle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_show_notice_message).getVisibility());
        File[] pics = new File(MyApplication.PATH_PHOTO).listFiles();
        assertNotNull(pics);
        assertEquals(1, pics.length);
        assertTrue(pics[0].getName().startsWith(TestWorld.KIT + "_"));
    }

    @Test
    public void holdingTalkOnWindowSelectedAgainOpensTalk() {
        TestWorld.use(TestWorld.SMALL);
        WbsMonitorActivity act = Robolectric.buildActivity(WbsMonitorActivity.class, Live.open(TestWorld.KIT)).setup().get();
        Live.settle();
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the user taps the second window, then the first again
        MultiWinLayout surface = act.findViewById(R.id.mywndviews);
        surface.setSelected(1);
        // Selecting window 1 and then window 0 again reproduces a reselection before talk is held.
        surface.setSelected(0);
        Live.idle();

        View panel = act.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        View talk = Live.shown(panel, R.id.monitor_talk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Live.idle();
        // The toast shows talk opened on the reselected window.
        assertEquals(FunSDK.TS("Open_Talk_Success"), ShadowToast.getTextOfLatestToast());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Live.idle();
    }

    @Test
    public void doubleTapEnlargesWindowAndTalkGoesToItsChannel() {
        // a four-channel kit fills the split; a serial of its own, as the other tests here leave the two-channel kit known to the app
        String kit = "e5f9b2d8a3c7a146";
        // Replacing every occurrence moves both kit entries to the new serial, and its channel
        // list grows from two to four.
        TestWorld.use(TestWorld.SMALL.replace(TestWorld.KIT, kit).replace("[\"Gate\",\"Shed\"]", "[\"Gate\",\"Shed\",\"Pond\",\"Barn\"]"));
        WbsMonitorActivity act = Robolectric.buildActivity(WbsMonitorActivity.class, Live.open(kit)).setup().get();
        Live.settle();
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MultiWinLayout surface = act.findViewById(R.id.mywndviews);
        View talk = Live.shown(act.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView(), R.id.monitor_talk);
        Live.tap(surface.getWnd(1), 1);
        // The background created from wnd_margin_selected shows the tapped window is framed.
        assertEquals(R.drawable.wnd_margin_selected, shadowOf(surface.getWnd(1).getBackground()).getCreatedFromResId()); // framed
        hold(talk);
        // In the split view, talk opens one link with value -1, which covers the whole kit rather
        // than one channel.
        assertEquals("[-1]", FunWorld.device(kit).getJSONObject("talks").values().toString()); // the whole kit hears

        // Double-tapping window 1 enlarges it, hides window 0 and sets that window's player to
        // state 1.
        Live.tap(surface.getWnd(1), 2);
        assertFalse(surface.getWnd(0).isShown());
        assertEquals(1, ((VideoWndCtrl) surface.getWnd(0).getChildAt(0)).getState(0)); // paused
        hold(talk);
        // With window 1 enlarged, the single talk link now carries channel 1.
        assertEquals("[1]", FunWorld.device(kit).getJSONObject("talks").values().toString());

        Live.tap(surface.getWnd(1), 2);
        // A second double tap returns to the split, showing window 0 again.
        assertTrue(surface.getWnd(0).isShown());
    }

    @Test
    public void doubleTapOnTwoChannelKitShowsOneWindow() {
        // two players on a four-window page
        TestWorld.use(TestWorld.SMALL);
        WbsMonitorActivity act = Robolectric.buildActivity(WbsMonitorActivity.class, Live.open(TestWorld.KIT)).setup().get();
        Live.settle();
        MultiWinLayout surface = act.findViewById(R.id.mywndviews);
        // Even with only two channels, a double tap leaves just the tapped window shown and pauses
        // the other.
        Live.tap(surface.getWnd(1), 2);
        assertTrue(surface.getWnd(1).isShown());
        assertFalse(surface.getWnd(0).isShown());
        assertEquals(1, ((VideoWndCtrl) surface.getWnd(0).getChildAt(0)).getState(0)); // paused
    }

    /**
     * Each event is followed by an idle, so work posted on press has run before release is
     * dispatched.
     */
    private static void hold(View talk) {
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Live.idle();
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Live.idle();
    }

    @Test
    public void turningToLandscapeShowsFullScreenControlsAndBack() {
        TestWorld.use(TestWorld.SMALL);
        ActivityController<WbsMonitorActivity> controller = Robolectric.buildActivity(WbsMonitorActivity.class, Live.open(TestWorld.KIT)).setup();
        Live.settle();
        Live.turnToLandscapeAndBack(controller);
    }

    @Test
    public void closedLiveViewLeavesNoSdkReceiver() throws Exception {
        TestWorld.use(TestWorld.SMALL);
        long panels = TestWorld.receivers(WbsMonitorBottomPresenter.class), sensors = TestWorld.receivers(SensorChangePresenter.class);
        ActivityController<WbsMonitorActivity> controller = Robolectric.buildActivity(WbsMonitorActivity.class, Live.open(TestWorld.KIT)).setup();
        Live.settle();
        assertEquals(panels + 1, TestWorld.receivers(WbsMonitorBottomPresenter.class));
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Destroy must remove the panel presenter and leave the sensor presenter count where it
        // started.
        assertEquals(panels, TestWorld.receivers(WbsMonitorBottomPresenter.class));
        assertEquals(sensors, TestWorld.receivers(SensorChangePresenter.class));
    }

    @Test
    public void manualSirenSwitchHiddenWithoutAbility() {
        TestWorld.use(TestWorld.SMALL);
        WbsMonitorActivity act = Robolectric.buildActivity(WbsMonitorActivity.class, Live.open(TestWorld.KIT)).setup().get();
        Live.settle();
        // The kit in SMALL declares no abilities, so the manual siren switch must stay hidden.
        assertFalse(act.findViewById(R.id.manual_switch).isShown());
    }
}
