/*
 * Shared helpers for the device-list tests. login() walks a Robolectric launch through the
 * welcome, login and main activities as a user would, answering the privacy prompt, and returns
 * the main screen. The other helpers lay out the main ListView at a fixed large size so every row
 * is a child view, then find rows by the name they show, tap, click or pull the list, and read the
 * next started activity. Everything runs on the main looper, which idle() drains after each step;
 * callers log in first and pass the returned MainActivity to the rest.
 */
package com.xm.csee.devlist;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.xm.csee.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Logs in as demo/demo123 the way a user does and works the device list of the main screen. */
final class DevList {
    /**
     * Only static helpers; never instantiated.
     */
    private DevList() {
    }

    static void idle() {
        // Runs every task already due on the main looper without advancing its clock; delayed
        // tasks need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launcher → welcome → login screen → main screen; waits for the login's background step to post it. */
    static MainActivity login() {
        return login(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The same, with the app opened by the given intent (e.g. a link). */
    static MainActivity login(Intent launch) {
        return login(launch, "demo", "demo123");
    }

    /** The same, as another account of the world. */
    static MainActivity login(Intent launch, String user, String password) {
        DataCenter.getInstance().setTurnToAddDevSN(null); // a fresh start holds no link of an earlier test
        // The welcome screen gets the launch intent; the activity it starts next is the login
        // screen, which is built from that very intent.
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup().get();
        idle();
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        idle();
        // The prompt may appear as soon as the login screen opens.
        agree();
        ((EditText) login.findViewById(R.id.login_page_username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(com.ui.libs.R.id.login_page_btn_login).performClick();
        idle();
        // It can appear again after the login button, before the login goes ahead.
        agree();
        Intent next = null;
        // Up to 10 s of wall-clock time, idling on each pass, because the login's background step
        // posts the start of the main screen only when it finishes; the assert below fails if
        // nothing was started by then.
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull("login opened no screen", next);
        // The main screen is built from the exact intent the login screen started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Taps Agree on the privacy prompt the login screen shows (on opening until agreed, and before each login). */
    private static void agree() {
        Dialog privacy = ShadowDialog.getLatestDialog();
        // null when no dialog has been shown yet; isShowing skips one that was already answered.
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
            idle();
        }
    }

    /** The detailed device list, laid out tall enough to hold every row. */
    static ListView list(MainActivity main) {
        ListView lv = main.findViewById(R.id.main_lv);
        // Exactly 1080 × 20000 px: a ListView only creates child views for rows that fit, so the
        // tall height keeps every row attached for row() to find. It is measured again on each
        // call so rows added or removed since are laid out.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        return lv;
    }

    /** A tap on a view that reacts to touches (ButtonTouch) or clicks. */
    static void tap(View v) {
        // Down, then up 10 ms later at (1, 1) inside the view: a view that listens to touches sees
        // the whole gesture, and a clickable one turns it into a click.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Taps "more" on a device's row and returns the function menu it opens. */
    static Dialog more(MainActivity main, String name) {
        tap(row(main, name).findViewById(R.id.btn_fun_more));
        DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("mListFunctionDialog");
        assertNotNull("no function menu", menu);
        return menu.getDialog();
    }

    /** Pulls the device list down and lets go. */
    static void pullDown(MainActivity main) {
        ListView lv = list(main);
        // Down at y 10, moves every 50 px from 60 to 1200, up at 1200: a drag of 1190 px, long
        // enough to pull the list's header.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        for (int y = 60; y <= 1200; y += 50) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_UP, 500, 1200, 0));
        idle();
    }

    /** Taps a device's row. */
    static void click(MainActivity main, String name) {
        ListView lv = list(main);
        View r = row(main, name);
        // Goes through the list's item-click listener with the row's adapter position and an id of
        // 0.
        lv.performItemClick(r, lv.getPositionForView(r), 0);
        idle();
    }

    static Intent next(MainActivity main) {
        // Returns and removes the oldest started intent not yet read, or null when there is none.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The row showing a device name, or null. */
    static View row(MainActivity main, String name) {
        ListView lv = list(main);
        // Only attached children are searched, which is why list() lays out first; contentEquals
        // compares against whatever CharSequence the TextView holds, and the first match wins.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View c = lv.getChildAt(i);
            TextView t = c.findViewById(R.id.name_tv);
            if (t != null && name.contentEquals(t.getText())) return c;
        }
        return null;
    }
}

