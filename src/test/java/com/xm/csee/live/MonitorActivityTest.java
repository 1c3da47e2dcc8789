/*
 * Exercises the hall camera's live-view controls. setUp installs TestWorld.SMALL, builds
 * MonitorActivity from Live.open's intent and keeps the controller, so tests can drive
 * configuration changes and teardown. Each test taps a control, either with tap or with raw touch
 * events. It then checks the visible result: a saved photo, a toast, a ButtonCheck value, the
 * requested orientation, view visibility, or the talk links FunWorld records for the device.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.Manifest;
import android.view.MotionEvent;
import android.view.View;

import com.lib.FunSDK;
import com.lib.FunWorld;
import com.mobile.main.MyApplication;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.widget.MultiWinLayout;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Live view of the hall camera, opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    /**
     * After the screen is recreated, controller.get returns the new instance while act still
     * points at the old one.
     */
    private ActivityController<MonitorActivity> controller;
    private MonitorActivity act;

    @Before
    public void setUp() {
        TestWorld.use(TestWorld.SMALL);
        controller = Robolectric.buildActivity(MonitorActivity.class, Live.open(TestWorld.CAMERA)).setup();
        act = controller.get();
        Live.settle();
    }

    /**
     * Live.shown locates the control, and the idle afterwards runs the work the click posts before
     * the test checks anything.
     */
    private void tap(int id) {
        Live.shown(act, id).performClick();
        Live.idle();
    }

    @Test
    public void snapshotSavesPictureAndShowsNotice() {
        // the snapshot button of the bottom panel
        View panel = act.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        Live.shown(panel, R.id.monitor_snapshot).performClick();
        Live.idle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_show_notice_message).getVisibility());
        File[] pics = new File(MyApplication.PATH_PHOTO).listFiles();
        assertNotNull(pics);
        assertEquals(1, pics.length);
        assertTrue(pics[0].getName().startsWith(TestWorld.CAMERA + "_"));
    }

    @Test
    public void recordStoppedTooEarlyKeepsRecording() {
        tap(R.id.monitor_montage);
        // The second tap comes right after the first, so stopping falls under the minimum
        // recording time and the toast below appears instead.
        tap(R.id.monitor_montage);
        assertEquals(FunSDK.TS("Minimum_recording_time"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundButtonTogglesSound() {
        ButtonCheck voice = (ButtonCheck) Live.shown(act, R.id.monitor_voice);
        int before = voice.getBtnValue();
        tap(R.id.monitor_voice);
        // Only a change is checked, not which value the button moves to.
        assertNotEquals(before, voice.getBtnValue());
    }

    @Test
    public void streamButtonSwitchesStream() {
        ButtonCheck type = (ButtonCheck) Live.shown(act, R.id.monitor_type);
        int before = type.getBtnValue();
        tap(R.id.monitor_type);
        // The extra settle runs before the value is read.
        Live.settle();
        assertNotEquals(before, type.getBtnValue());
    }

    @Test
    public void holdToTalkMutesSoundUntilReleasedAndLeavingClosesIt() {
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View panel = act.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        View talk = Live.shown(panel, R.id.monitor_talk);
        ButtonCheck voice = (ButtonCheck) Live.shown(act, R.id.monitor_voice);
        // The arguments are downTime 0, eventTime 0, ACTION_DOWN, x 1, y 1, meta state 0; while
        // talk is held, the sound button must read 0.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Live.idle();
        assertEquals(0, voice.getBtnValue());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Live.idle();
        assertEquals(1, voice.getBtnValue());
        // After release the talk link is still recorded, one entry for the camera; it is closed
        // only when leaving the screen.
        assertEquals(1, FunWorld.device(TestWorld.CAMERA).getJSONObject("talks").size());
        act.onBackPressed(); // leaving live view closes the talk link
        // Driving the lifecycle to destroy is what must clear the camera's talks object to zero
        // entries.
        controller.pause().stop().destroy();
        Live.idle();
        assertEquals(0, FunWorld.device(TestWorld.CAMERA).getJSONObject("talks").size());
    }

    @Test
    public void darkModeSwitchRebuildsTheBottomPanel() {
        Configuration config = new Configuration(act.getResources().getConfiguration());
        config.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        controller.configurationChange(config); // not handled by the screen: it is recreated
        Live.settle();
        MonitorActivity again = controller.get();
        // A different instance proves the screen was recreated rather than updated in place.
        assertNotEquals(act, again);
        View panel = again.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        // Finding the snapshot button in the rebuilt panel is the check itself.
        Live.shown(panel, R.id.monitor_snapshot);
    }

    @Test
    public void fullScreenButtonTurnsToLandscapeAndBack() {
        tap(R.id.monitor_scr);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        Live.turnToLandscapeAndBack(controller);
    }

    @Test
    public void fingerTapOnFullScreenVideoHidesAndShowsControls() {
        tap(R.id.monitor_scr);
        Configuration land = new Configuration(act.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric does not turn the screen on its own, so the landscape configuration is
        // delivered to the screen directly.
        act.onConfigurationChanged(land); // the screen turns
        Live.idle();
        View controls = act.findViewById(R.id.monitor_controls_layout_scr);
        assertTrue(controls.isShown());
        View video = ((MultiWinLayout) act.findViewById(R.id.mywndviews)).getWnd(0);
        // Each single tap on the video flips the full-screen controls, so two taps return them to
        // shown.
        Live.tap(video, 1);
        assertFalse(controls.isShown());
        Live.tap(video, 1);
        assertTrue(controls.isShown());
    }
}
