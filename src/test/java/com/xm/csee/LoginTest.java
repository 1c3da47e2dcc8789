/*
 * Robolectric tests of logging in against TestWorld.SMALL. loginWith goes from launcher to welcome
 * to login, taps the positive button of the latest dialog, fills in the fields, clicks login, and
 * taps the latest dialog's positive button again. The success test waits for the started
 * MainActivity, builds it, and collects the visible texts of every list row. The failure test
 * checks that nothing was started and reads the latest dialog's text. Both depend on idle draining
 * the main looper after each step.
 */
package com.xm.csee;

import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Logging in with the world's account on the login screen leads to the device list with the account's devices. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestWorld.use(TestWorld.SMALL);
    }

    private LoginPageActivity loginWith(String user, String password) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup().get();
        idle();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, intent).setup().get();
        idle();
        // The login screen shows a dialog when it opens, and it is confirmed before typing.
        agree();
        ((EditText) login.findViewById(R.id.login_page_username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(com.ui.libs.R.id.login_page_btn_login).performClick();
        idle();
        // Confirms the dialog that appears after the login tap.
        agree();
        return login;
    }

    /** Taps Agree on the privacy prompt that the login screen shows. */
    private static void agree() {
        // Expects a dialog to be showing; if none is, getLatestDialog gives null and the next line
        // throws a NullPointerException.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
        idle();
    }

    /**
     * A successful login must start MainActivity, and the device list must contain the names of
     * all three SMALL devices.
     */
    @Test
    public void loginShowsTheAccountsDevices() throws InterruptedException {
        LoginPageActivity login = loginWith("demo", "demo123");
        // the login's last step runs on a worker thread, which then posts the move to the main screen
        for (int i = 0; i < 500 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            // Each round sleeps 10 ms and then drains the looper, for at most 500 rounds (about 5
            // seconds). peek leaves the intent queued for getNextStartedActivity below.
            Thread.sleep(10);
            idle();
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        ListView list = main.findViewById(R.id.main_lv);
        List<String> texts = new ArrayList<>();
        // Each row is built straight from the adapter with no recycled view, so rows are checked
        // whether or not the list has drawn them.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        // Using the collected list as the message shows every string found when the assertion
        // fails.
        assertTrue(texts.toString(), texts.contains("Hall Camera"));
        assertTrue(texts.toString(), texts.contains("Front Bell"));
        assertTrue(texts.toString(), texts.contains("Yard Kit"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnLogin() {
        LoginPageActivity login = loginWith("demo", "wrong-pass");
        // No started activity means the app stayed on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("TR_Phone_Number_Or_Password_Error(-604000)"));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, List<String> out) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
