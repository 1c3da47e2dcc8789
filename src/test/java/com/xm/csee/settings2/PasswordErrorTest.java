/*
 * Robolectric test of the login check run before device settings when the stored device password
 * no longer matches. The world's camera password is rewritten to moved999, and a bare
 * FragmentActivity is made the current activity to host dialogs. A CheckDevLoginManager then
 * records each login result. The test fills the password dialog that appears and confirms it, then
 * checks the saved local password, the result order and the receiver count.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.ui.base.APP;
import com.ui.controls.dialog.PasswordErrorDlg;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** I2: the device password was changed elsewhere; the login check before settings asks for it and retries, and lets go of the SDK once answered. */
@RunWith(RobolectricTestRunner.class)
public class PasswordErrorTest {

    @Test
    public void asksForTheDevicePasswordAndRetries() throws Exception {
        // replaceFirst swaps the camera's password in the world JSON to moved999, so the first
        // login attempt fails, as the leading false in results shows.
        Session.open(Session.cameraWith("\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.CAMERA + "\"}")
                .replaceFirst("\"password\":\"cam12345\",\"online\"", "\"password\":\"moved999\",\"online\""), TestWorld.CAMERA);
        // An empty FragmentActivity set as the current activity gives the manager and its dialog a
        // live host.
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        APP.SetCurActive(host);
        // Each login callback is appended in order, so the final list records the attempts in
        // sequence.
        final List<Boolean> results = new ArrayList<>();
        // Receiver count taken before the manager exists; it must return to this after the retry.
        long checkers = TestWorld.receivers(CheckDevLoginManager.class);
        // as DeviceFragment.turnToDevSetting checks the login
        new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
            public Context getContext() {
                return host;
            }

            public void showWaiting(boolean isShow) {
            }

            public void onDevLoginResult(String devId, boolean isSuccess, int errorId) {
                results.add(isSuccess);
            }
        }).checkDevLogin(TestWorld.CAMERA, true);
        // Idling lets the first login attempt finish and the password dialog appear.
        Session.idle();
        PasswordErrorDlg dlg = null;
        // Keeps the last PasswordErrorDlg still showing; stays null if none appeared.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PasswordErrorDlg && d.isShowing()) dlg = (PasswordErrorDlg) d;
        }
        assertNotNull(dlg);
        List<EditText> fields = Session.views(dlg.getWindow().getDecorView(), EditText.class);
        // The first field comes filled with admin; the second takes the password.
        assertEquals("admin", fields.get(0).getText().toString());
        fields.get(1).setText("moved999");
        Session.tap(dlg, "confirm");
        // Confirming must store moved999 as the camera's local password.
        assertEquals("moved999", FunSDK.DevGetLocalPwd(TestWorld.CAMERA));
        // Exactly two callbacks: the failed first attempt, then the successful retry with the
        // entered password.
        assertEquals("[false, true]", results.toString());
        assertEquals(checkers, TestWorld.receivers(CheckDevLoginManager.class));
    }
}
