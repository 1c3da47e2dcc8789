/*
 * Static helpers shared by the account tests. They drain the main looper, set manifest meta-data
 * switches, record an accepted privacy policy, open the login screen directly with a fromActivity
 * extra, type and click, and read dialogs, started activities and shown texts. mainAfterLogin
 * chains these: privacy, login page, login, confirm dialog, wait for the start posted from a
 * worker thread, then build MainActivity. Its controller is kept in the static mainController,
 * which holds the last main screen across tests in the same JVM until it is reassigned.
 */
package com.xm.csee.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.manager.appstatus.AppStatusManager;
import com.sydevia.utils.AppPermissionUtils;
import com.xm.csee.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the account / personal-centre tests. */
final class Acct {
    private Acct() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds; for results posted from the code's own worker threads. */
    static void idleUntil(BooleanSupplier cond) {
        // Waits at most 5 seconds of wall-clock time. On timeout it returns without failing, so
        // the caller's next assertion reports the problem.
        long end = System.currentTimeMillis() + 5000;
        idle();
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            // Yielding lets worker threads make progress between drains.
            Thread.yield();
            idle();
        }
    }

    /** Sets a build switch (manifest meta-data read by MacroUtils). */
    static void macro(String name, boolean value) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Application meta-data is null when the manifest declares none, so a Bundle is created
        // first.
        if (info.metaData == null) info.metaData = new android.os.Bundle();
        // Writes into the package manager's mutable package info, so code that reads the meta-data
        // after this call sees the new value.
        info.metaData.putBoolean(name, value);
    }

    /** The user accepted the privacy policy on an earlier start. */
    static void privacyAgreed() {
        AppPermissionUtils.setAgreeAppPrivacy(RuntimeEnvironment.getApplication(), true);
    }

    /** The login screen as the welcome screen opens it. */
    static LoginPageActivity loginPage() {
        return loginPage("WelcomePageActivity");
    }

    static LoginPageActivity loginPage(String from) {
        // the welcome page ran before (it marks the start as normal)
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        // The extra names the screen that opened login; loginPage() passes WelcomePageActivity.
        Intent intent = new Intent().putExtra("fromActivity", from);
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, intent).setup().get();
        idle();
        return login;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the account and taps the login button. */
    static void login(LoginPageActivity login, String user, String password) {
        type(login, R.id.login_page_username, user);
        type(login, R.id.password, password);
        login.findViewById(com.ui.libs.R.id.login_page_btn_login).performClick();
        // Only drains the main looper; results posted later from worker threads need idleUntil.
        idle();
    }

    /** The main screen last opened by mainAfterLogin, to drive its life cycle. */
    static ActivityController<MainActivity> mainController;

    /** Logs in on the login screen and opens the main screen it starts. */
    static MainActivity mainAfterLogin(String user, String password) {
        privacyAgreed();
        LoginPageActivity login = loginPage();
        login(login, user, password);
        // Confirms the dialog shown after the login tap before waiting for the next screen.
        dialogOk();
        // next uses peek, so the intent stays queued for nextIntent on the following line.
        idleUntil(() -> next(login) != null);
        // The controller is kept so tests can later drive the activity through its life cycle.
        mainController = Robolectric.buildActivity(MainActivity.class, nextIntent(login)).setup();
        idle();
        return mainController.get();
    }

    /** The prompt dialog on top, its text. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails with a readable message instead of a later NullPointerException.
        assertNotNull("no dialog", d);
        return d;
    }

    static String dialogText() {
        return ((TextView) dialog().findViewById(com.ui.libs.R.id.tv_dialog_tip)).getText().toString();
    }

    static void dialogOk() {
        dialog().findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
        idle();
    }

    static void dialogCancel() {
        dialog().findViewById(com.ui.libs.R.id.rl_dialog_negative).performClick();
        idle();
    }

    /** Class name of the next activity the given one started, or null. */
    static String next(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        // Returns null when nothing was started; the intent stays queued.
        return i == null ? null : i.getComponent().getClassName();
    }

    static Intent nextIntent(Activity a) {
        // get removes the intent from the queue, so a second call sees the next started activity
        // or fails.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown requires this view and all its ancestors to be visible, unlike LoginTest, which
        // checks only the view itself.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
