/*
 * Shared helpers for the add-device, cloud, download, guide and media tests. They build the test
 * world, walk the real welcome and login screens, and answer prompts. Every UI action is followed
 * by idling the main looper, because work posted there runs only when the Robolectric main looper
 * is idled.
 */
package com.xm.csee.adddev;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the add-device, cloud and media tests. */
final class Add {
    /** A camera that belongs to no account, online on the LAN. */
    static final String NEW = "5b2e9c41d7a08f36";
    /**
     * Carries a SystemInfo config with the same serial. Tests adapt this string by replacing exact
     * fragments, such as the ip pair or the configs opening, so those fragments must stay spelled
     * as they are.
     */
    static final String NEW_DEV = "{\"sn\":\"" + NEW + "\",\"name\":\"Porch Cam\",\"type\":0,\"user\":\"admin\","
            + "\"password\":\"\",\"online\":true,\"lan\":true,\"ip\":\"10.0.0.7\",\"configs\":{\"SystemInfo\":"
            + "{\"SerialNo\":\"" + NEW + "\",\"DeviceType\":0,\"HardWare\":\"HW1\",\"SoftWareVersion\":\"V1\"}}}";

    private Add() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** SMALL plus extra devices (JSON objects) in the world. */
    static void world(String... devices) {
        String w = TestWorld.SMALL;
        // Assumes the world JSON ends with the devices array and then the closing brace. Cutting
        // the last two characters leaves the array open, so a comma and the new object can be
        // appended before it is closed again. Any change to SMALL's tail breaks this.
        for (String d : devices) w = w.substring(0, w.length() - 2) + "," + d + "]}";
        TestWorld.use(w);
    }

    /** Starts the app from the launcher and signs in as demo through the login screen; the main screen's intent. */
    static Intent login() {
        return login("demo", "demo123");
    }

    /** The same, as another account of the world. */
    static Intent login(String user, String password) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup().get();
        idle();
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        idle();
        Intent next = null;
        for (int i = 0; i < 3 && next == null; i++) { // the first agreement to the privacy terms re-inits the page
            ((EditText) login.findViewById(R.id.login_page_username)).setText(user);
            ((EditText) login.findViewById(R.id.password)).setText(password);
            login.findViewById(com.ui.libs.R.id.login_page_btn_login).performClick();
            idle();
            // Answers the prompt that the login click raised; positive throws if no prompt with a
            // positive button is showing, so every try must raise one.
            positive();
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull("no main screen after login", next);
        return next;
    }

    /** Taps the right-hand (positive) button of the prompt shown last. */
    static void positive() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog backwards and skips dismissed ones, so an older open prompt
        // is used only when no newer open dialog has a positive button.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(com.ui.libs.R.id.rl_dialog_positive) != null) {
                d.findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no prompt");
    }

    /** The entry of sn in demo's account in the world, or null. */
    static JSONObject inAccount(String sn) {
        // Reads the world's account data rather than the app's list, so it shows what an add
        // actually stored.
        return FunWorld.accountDevice(FunWorld.account("demo"), sn);
    }
}
