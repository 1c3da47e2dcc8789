/*
 * Drives the app under Robolectric with real touch events, from launcher start through sign-in,
 * the three main tabs, a device row's menu and its live view. Each screen is built from the Intent
 * the previous screen started, so the walk follows the app's own navigation. The helpers share the
 * main looper: idle, touch and checkControls advance its clock so that posted work runs before
 * anything is asserted. checkOnScreen is the common check behind typing, touching and the screen
 * sweeps: a control must be shown, have a nonzero size and lie inside its root.
 */
package com.xm.csee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.mediafragment.MediaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch: sign-in, the tabs, a device's live view and its
 * menu. Each screen's controls have a size and lie on the screen, and each touched control takes the touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * Advances the main looper's clock by 100 ms, so posted messages and short delays have run
     * before the next step reads the screen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void startToLiveViewByTouch() {
        // The path is resolved against the working directory, and the property is set before
        // FunWorld.reset() runs.
        System.setProperty("funsdk.world", new File("stubs/world.json").getAbsolutePath());
        FunWorld.reset();
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
        // The Intent is taken from the welcome screen's queue of started activities, so the login
        // screen is the one the app itself opened.
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        idle();
        // The loop in answerPrompts stops at the first dialog that lacks the button, so this does
        // nothing when no prompt is open.
        answerPrompts(com.ui.libs.R.id.rl_dialog_positive);
        checkControls(login.getWindow().getDecorView());
        type(login, R.id.login_page_username, "demo");
        type(login, R.id.password, "demo123");
        touch(login, login.findViewById(com.ui.libs.R.id.login_page_btn_login));
        answerPrompts(com.ui.libs.R.id.rl_dialog_positive);
        Intent next = null;
        // Login may finish later, so this polls. Each pass advances the looper by 100 ms, and the
        // loop ends once an Intent has been started or 10 s of wall-clock time have passed.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull("login opened no screen", next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        answerPrompts(com.ui.libs.R.id.rl_dialog_negative);

        touch(main, main.findViewById(com.ui.libs.R.id.media));
        assertTrue("media tab", shown(main, MediaFragment.class));
        checkControls(main.getWindow().getDecorView());
        touch(main, main.findViewById(com.ui.libs.R.id.personal));
        assertTrue("me tab", shown(main, LocalSettingFragment.class));
        checkControls(main.getWindow().getDecorView());
        touch(main, main.findViewById(com.ui.libs.R.id.devicelist));
        assertTrue("device tab", shown(main, DeviceFragment.class));
        checkControls(main.getWindow().getDecorView());

        touch(main, row(main, "Living Room").findViewById(R.id.btn_fun_more));
        // The tag must match the one the app shows the menu under; any other tag gives null and
        // fails the next assert.
        DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("mListFunctionDialog");
        assertNotNull("no function menu", menu);
        Dialog menuDialog = menu.getDialog();
        View menuWindow = menuDialog.getWindow().getDecorView();
        checkControls(menuWindow);
        // The tap goes to the dialog's own decor view, because the dialog is a separate window
        // with its own coordinates.
        touch(menuWindow, menuWindow.findViewById(R.id.close));
        assertTrue("menu still open", !menuDialog.isShowing());
        touch(main, row(main, "Living Room").findViewById(R.id.name_tv));
        // getNextStartedActivity removes the oldest queued Intent, so opening and closing the menu
        // must not have started one before this.
        Intent live = shadowOf(main).getNextStartedActivity();
        assertNotNull("row opened nothing", live);
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, live).setup().get();
        idle();
        checkControls(monitor.getWindow().getDecorView());
    }

    /**
     * The text is set directly rather than keyed in, so typing here checks only that the field is
     * visible and on screen.
     */
    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        checkOnScreen(a.getWindow().getDecorView(), field);
        field.setText(text);
    }

    /**
     * Answers the open prompts by one of their buttons: Agree on the login screen's privacy prompt (on opening and
     * before a login), cancel on the main screen's start prompts (notification access).
     */
    private static void answerPrompts(int button) {
        // A tapped dialog must close, or the assert fails instead of looping. The loop goes on
        // only if answering opened a newer prompt with the same button; a dismissed latest dialog
        // ends it through isShowing.
        for (Dialog d = ShadowDialog.getLatestDialog(); d != null && d.isShowing() && d.findViewById(button) != null;
                d = ShadowDialog.getLatestDialog()) {
            checkControls(d.getWindow().getDecorView());
            touch(d.getWindow().getDecorView(), d.findViewById(button));
            assertTrue("prompt still open", !d.isShowing());
        }
    }

    /**
     * Returns true when any fragment of that class is added, not hidden and has a visible view.
     */
    private static boolean shown(MainActivity main, Class<?> fragment) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f) && f.isVisible()) return true;
        }
        return false;
    }

    /**
     * Only the row views the list has created are searched, so a row that is scrolled out of view
     * raises the AssertionError.
     */
    private static View row(MainActivity main, String name) {
        AbsListView list = main.findViewById(R.id.main_lv);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.name_tv);
            if (t != null && name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static void touch(Activity a, View v) {
        touch(a.getWindow().getDecorView(), v);
    }

    /** A finger's tap at the control's centre, sent through the window as the screen sends it. */
    private static void touch(View root, View v) {
        Rect r = checkOnScreen(root, v);
        // Both events share the down time t, and the up comes 50 ms later, so the gesture reads as
        // a tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a list's tap runs after its pressed state
    }

    private static Rect checkOnScreen(View root, View v) {
        // A view with no id is named by toString(), because getResourceEntryName needs a real
        // resource id.
        String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
        assertTrue(name + " not shown", v.isShown());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The rect is in window coordinates: a 100 by 48 px view at (20, 600) gives Rect(20, 600,
        // 120, 648).
        Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        assertTrue(name + " is 0 px: " + r, v.getWidth() > 0 && v.getHeight() > 0);
        // contains counts the edges, so a control ending exactly at the root's right edge passes,
        // while one that overhangs it by a pixel fails.
        assertTrue(name + " off the screen: " + r, new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r));
        return r;
    }

    /** Every shown control outside a scrolling list has a size and lies on the screen (an empty text has nothing to show). */
    private static void checkControls(View root) {
        // Idling first lets pending layout and posted changes settle before any sizes are read.
        idle();
        check(root, root);
    }

    private static void check(View root, View v) {
        // A list or scroll view is skipped along with its whole subtree, because its children may
        // rightly lie off screen until scrolled; isShown also skips views whose ancestors are
        // hidden.
        if (!v.isShown() || v instanceof AbsListView || v instanceof ScrollView) return;
        boolean emptyText = v instanceof TextView && ((TextView) v).length() == 0 && v.getBackground() == null;
        // Only clickable views are measured, but the walk still descends into every group, so a
        // clickable child inside a plain layout is reached.
        if (v.isClickable() && !emptyText) checkOnScreen(root, v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(root, ((ViewGroup) v).getChildAt(i));
        }
    }
}
