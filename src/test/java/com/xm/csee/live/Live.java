/*
 * Shared helpers for the live-view tests. Live.open drives the welcome, login and main screens and
 * returns the intent the device list starts for a device. The other helpers run the looper, find
 * visible views, and simulate taps, dialog clicks and rotation. Everything runs on Robolectric's
 * main looper, so after each action a caller uses idle to run what is due now, or settle to also
 * let three seconds of delayed work pass. Callers set the world first; open then builds each
 * screen from the intent the previous one started.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.xm.csee.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Signs in as demo through the login screen, opens the device list and taps a device the way a user does. */
final class Live {
    private Live() {
    }

    static void idle() {
        // Runs only tasks already due; delayed posts stay queued, which is what settle is for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the delayed steps of sign-in and wake-up run. */
    static void settle() {
        // Moves the looper clock on by 3 s and runs every task that falls due within it; steps
        // delayed longer stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The screen turns to landscape and back, each turn handed to the running activity: it stays, shows the full-screen controls, then its title again. */
    static void turnToLandscapeAndBack(ActivityController<? extends Activity> c) {
        Activity a = c.get();
        // Precondition: the full-screen title is hidden in portrait before the first turn.
        assertFalse(a.findViewById(R.id.monitor_title_scr).isShown());
        for (int o : new int[]{Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            Configuration config = new Configuration(a.getResources().getConfiguration());
            config.orientation = o;
            // configurationChange hands the new config over, and assertSame below proves the
            // activity handled it itself instead of being recreated.
            c.configurationChange(config);
            idle();
            assertSame(a, c.get());
            // Landscape must show the full-screen controls, and portrait the normal title.
            assertEquals(o == Configuration.ORIENTATION_LANDSCAPE, a.findViewById(R.id.monitor_controls_layout_scr).isShown());
            assertEquals(o == Configuration.ORIENTATION_PORTRAIT, a.findViewById(R.id.monitor_title).isShown());
        }
    }

    /** The intent DeviceFragment starts for a tap on the row of sn. */
    static Intent open(String sn) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup().get();
        settle();
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        settle();
        Intent main = null;
        // the first sign-in on a fresh install asks for the privacy consent first
        for (int i = 0; i < 2 && main == null; i++) {
            ((EditText) login.findViewById(R.id.login_page_username)).setText("demo");
            ((EditText) login.findViewById(R.id.password)).setText("demo123");
            login.findViewById(com.ui.libs.R.id.login_page_btn_login).performClick();
            settle();
            // The button is matched by the text FunSDK.TS returns for the key.
            clickInDialog(FunSDK.TS("Agree"));
            settle();
            // the sign-in fetches its token on a worker thread, then posts the switch to the main screen
            for (long end = System.currentTimeMillis() + 5000; main == null && System.currentTimeMillis() < end; ) {
                // A real-time wait of up to 5 s, running the looper on each pass, because
                // advancing the looper clock cannot hurry a post from another thread.
                idle();
                main = shadowOf(login).getNextStartedActivity();
            }
        }
        // The message names the top activity, the latest dialog and the latest toast, to show
        // where sign-in stopped.
        assertNotNull("no main screen after login; top " + com.ui.base.APP.CurActive() + " dialog " + ShadowDialog.getLatestDialog()
                + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), main);
        MainActivity mainAct = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        ListView list = mainAct.findViewById(R.id.main_lv);
        int pos = -1;
        // Finds sn's index in DataCenter's list. pos stays -1 if sn is absent, and the last match
        // wins for duplicates.
        for (int i = 0; i < DataCenter.getInstance().getDevList().size(); i++) {
            if (sn.equals(DataCenter.getInstance().getDevList().get(i).getSN())) pos = i;
        }
        // Header rows come before the device rows, so the index is offset by their count: with one
        // header, device 0 is row 1.
        int row = pos + list.getHeaderViewsCount();
        // getView builds a fresh row as the click's view argument, and performItemClick calls the
        // listener without a layout pass.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        settle();
        Intent next = shadowOf(mainAct).getNextStartedActivity();
        assertNotNull("nothing opened for " + sn, next);
        return next;
    }

    /** The view with this id the user can see (a screen may hold hidden twins of a control). */
    static View shown(Activity a, int id) {
        View v = shown(a.getWindow().getDecorView(), id);
        assertNotNull("no visible view " + a.getResources().getResourceEntryName(id), v);
        return v;
    }

    /**
     * Searches depth-first with children in order, returns the first match that is shown, and
     * returns null if none is, so hidden twins are skipped.
     */
    static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A finger taps the middle of v times in a row (2: a double tap), then the taps settle. */
    static void tap(View v, int times) {
        // Taps go 100 ms apart, with 20 ms between down and up, so times = 2 puts the downs at t
        // and t + 100.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++, t += 100) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        settle();
    }

    /** Taps the button showing text in the dialog on top, if one shows it. */
    static boolean clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog is searched; a dismissed latest dialog counts as none.
        View v = d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
        if (v == null) return false;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return true;
    }

    static View find(View v, String text) {
        // contentEquals compares with any CharSequence, spans included, and only TextViews that
        // are shown can match.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
