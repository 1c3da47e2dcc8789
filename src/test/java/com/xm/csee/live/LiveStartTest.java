/*
 * Tests how live view starts under different worlds. Each test edits TestWorld.SMALL, installs it
 * with TestWorld.use, and builds the monitor screen from the intent that Live.open returns.
 * Results are read from dialogs via ShadowDialog, photos in MyApplication.PATH_PHOTO, the state of
 * the first video window, and FunWorld's receiver counts. The private helpers hold the
 * weak-password camera setup and the view searches several tests share.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lib.FunSDK;

import com.mobile.main.MyApplication;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.preset.presenter.PresetPresenter;
import com.sydevia.manager.TipManager;
import com.sydevia.widget.MultiWinLayout;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** How live view starts: a sleeping doorbell is woken first; a wrong device password asks for the password; a weak one over the LAN asks to change it; Stop on the mobile-data prompt stops it. */
@RunWith(RobolectricTestRunner.class)
public class LiveStartTest {

    @Test
    public void sleepingDoorbellIsWokenAndPlays() {
        TestWorld.use(TestWorld.SMALL);
        Intent intent = Live.open(TestWorld.DOORBELL);
        // The sleeping doorbell opens the same screen class as the camera.
        assertEquals(MonitorActivity.class.getName(), intent.getComponent().getClassName());
        MonitorActivity act = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        Live.settle();
        // a snapshot only works on a playing video
        View panel = act.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        Live.shown(panel, R.id.monitor_snapshot).performClick();
        Live.idle();
        File[] pics = new File(MyApplication.PATH_PHOTO).listFiles();
        assertNotNull(pics);
        assertEquals(1, pics.length);
        // The name starting with the doorbell's serial and an underscore ties the only photo to
        // this device.
        assertTrue(pics[0].getName().startsWith(TestWorld.DOORBELL + "_"));
    }

    @Test
    public void wrongDevicePasswordAsksForPassword() {
        // The pattern ends in }]}], which only the kit entry closing the accounts list matches.
        // The saved password becomes "old" while the device entry keeps kit12345, so the two no
        // longer agree.
        TestWorld.use(TestWorld.SMALL.replace("\"password\":\"kit12345\"}]}]", "\"password\":\"old\"}]}]"));
        Intent intent = Live.open(TestWorld.KIT);
        WbsMonitorActivity act = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        Live.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The prompt must name the device it asks about.
        assertNotNull(Live.find(d.getWindow().getDecorView(), "Yard Kit"));

        // the user types the device's password: the kit plays and a snapshot can be taken
        EditText pwd = (EditText) editText(d.getWindow().getDecorView());
        // This is the password the device entry still holds, so confirming it should let the kit
        // play.
        pwd.setText("kit12345");
        Live.clickInDialog(FunSDK.TS("confirm"));
        Live.settle();
        // The prompt closing shows the typed password was accepted.
        assertFalse(d.isShowing());
        View panel = act.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        Live.shown(panel, R.id.monitor_snapshot).performClick();
        Live.idle();
        File[] pics = new File(MyApplication.PATH_PHOTO).listFiles();
        assertNotNull(pics);
        assertEquals(1, pics.length);
    }

    @Test
    public void weakPasswordOverP2pPlaysWithoutPrompt() {
        // With lan false the weak password raises no prompt, and window state 0 means the video
        // plays.
        MonitorActivity act = weakPasswordCamera(false);
        assertNull(pwdPrompt());
        assertEquals(0, windowState(act));
    }

    @Test
    public void weakPasswordOverLanPromptsAndPlaysAfterCancel() {
        MonitorActivity act = weakPasswordCamera(true);
        View cancel = Live.find(pwdPrompt().getWindow().getDecorView(), FunSDK.TS("cancel"));
        while (!cancel.hasOnClickListeners()) cancel = (View) cancel.getParent();
        cancel.performClick();
        Live.settle();
        assertNull(pwdPrompt());
        assertEquals(0, windowState(act));
    }

    @Test
    public void stopOnTheMobileDataPromptStopsTheStream() {
        // Only the camera has the Hall channel list, so the cellular abilities are added to the
        // camera alone; they mark cellular as supported and enabled.
        TestWorld.use(TestWorld.SMALL.replace("\"channels\":[\"Hall\"]", "\"channels\":[\"Hall\"],\"serverAbilities\":{\"net.cellular.support\":true,\"net.cellular.enable\":true,\"net.cellular.storagespace\":1024,\"net.cellular.used\":1}"));
        MonitorActivity act = Robolectric.buildActivity(MonitorActivity.class, Live.open(TestWorld.CAMERA)).setup().get();
        Live.settle();
        assertEquals(0, windowState(act));
        // Advancing the clock by the tip interval, in seconds, makes the mobile-data prompt due;
        // the assertion needs clickInDialog to return true for the TR_Stop button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TipManager.PLAY_VIDEO_USE_FLOW_SHOW_TIPS_INTERVAL));
        assertTrue(Live.clickInDialog(FunSDK.TS("TR_Stop")));
        Live.settle();
        // Before Stop the state was 0; after it, 1 shows the stream stopped.
        assertEquals(1, windowState(act));
    }

    @Test
    public void closedLiveViewLeavesNoSdkReceiver() throws Exception {
        // with the tour ability, so that the bottom panel also makes a preset presenter
        TestWorld.use(TestWorld.SMALL.replace("\"channels\":[\"Hall\"]", "\"channels\":[\"Hall\"],"
                + "\"abilities\":{\"OtherFunction/SupportPTZ\":1,\"OtherFunction/SupportPTZTour\":1}"));
        // The receiver map is static and may hold receivers left by earlier tests, so the test
        // compares counts against these starting values, not against zero.
        long sensors = TestWorld.receivers(SensorChangePresenter.class), presets = TestWorld.receivers(PresetPresenter.class);
        ActivityController<MonitorActivity> c = Robolectric.buildActivity(MonitorActivity.class, Live.open(TestWorld.CAMERA)).setup();
        Live.settle();
        assertEquals(sensors + 1, TestWorld.receivers(SensorChangePresenter.class));
        assertEquals(presets + 1, TestWorld.receivers(PresetPresenter.class));
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        // Robolectric does not run the later lifecycle steps on finish by itself, so the
        // controller drives pause, stop and destroy before the counts are checked again.
        c.pause().stop().destroy();
        assertEquals(sensors, TestWorld.receivers(SensorChangePresenter.class));
        assertEquals(presets, TestWorld.receivers(PresetPresenter.class));
    }

    /** Live view of the hall camera with the password "123456", found on the LAN or not. */
    private static MonitorActivity weakPasswordCamera(boolean lan) {
        // replace changes both camera password entries to 123456. replaceFirst adds "lan" only to
        // the first "online":true, which belongs to the camera as the first device entry.
        TestWorld.use(TestWorld.SMALL.replace("cam12345", "123456").replaceFirst("\"online\":true,", "\"online\":true,\"lan\":" + lan + ","));
        MonitorActivity act = Robolectric.buildActivity(MonitorActivity.class, Live.open(TestWorld.CAMERA)).setup().get();
        Live.settle();
        return act;
    }

    /** The showing prompt to change the device's password, if any. */
    private static Dialog pwdPrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog counts only if it is still showing and contains the TR_Pwd_Empty_Set_Tip
            // text; the first match in shown order is returned.
            if (d.isShowing() && Live.find(d.getWindow().getDecorView(), FunSDK.TS("TR_Pwd_Empty_Set_Tip")) != null) return d;
        }
        return null;
    }

    /** The state the video window shows (0 playing). */
    private static int windowState(MonitorActivity act) {
        // Reads channel 0's state from the VideoWndCtrl that is the first child of window 0.
        return ((VideoWndCtrl) ((MultiWinLayout) act.findViewById(R.id.mywndviews)).getWnd(0).getChildAt(0)).getState(0);
    }

    /**
     * Depth-first search returning the first EditText that is shown, or null when the tree has
     * none.
     */
    private static View editText(View v) {
        if (v instanceof EditText && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = editText(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
