/*
 * Drives the login screen through Robolectric with the Acct helpers, loading the SMALL world
 * through TestWorld before every test. Each test clicks views and fills fields on a built
 * LoginPageActivity, confirms the dialogs it raises, and then reads the result from the next
 * started screen, toasts, dialog text, the DataCenter singleton or the FunWorld account store. The
 * order of calls matters: privacy must be agreed before any login starts a screen, and a second
 * loginPage call sees what the earlier login left saved.
 */
package com.xm.csee.account;

import static com.xm.csee.account.Acct.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.basic.G;
import com.lib.FunWorld;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.forget.view.ForgetPwdActivity;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
import com.sydevia.utils.AppPermissionUtils;
import com.sydevia.utils.DeviceWifiManager;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

/** Login screen: privacy consent, input rules, remember / auto login, local login, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    /**
     * Tests that need extra accounts or devices call TestWorld.use again with an edited copy of
     * SMALL, which replaces what is loaded here.
     */
    @Before
    public void setUp() {
        TestWorld.use(TestWorld.SMALL);
    }

    @Test
    public void privacyMustBeAcceptedBeforeAnyLogin() {
        // There is no privacyAgreed call here, so the page opens with the privacy dialog, which
        // the assertion finds by its text.
        LoginPageActivity login = loginPage();
        assertTrue(dialogText(), dialogText().contains("TR_Privacy_Policy"));
        // Cancelling leaves privacy unagreed, so the login attempt below starts no screen and the
        // stored flag stays false.
        dialogCancel();
        login(login, "demo", "demo123");
        assertNull(next(login));
        assertFalse(AppPermissionUtils.isAgreeAppPrivacy(login));

        // Confirming this time records the agreement, and the other-login area then shows.
        dialogOk();
        assertTrue(AppPermissionUtils.isAgreeAppPrivacy(login));
        assertTrue(login.findViewById(R.id.login_other_way_content).isShown());
        login(login, "demo", "demo123");
        // Even after agreeing, a login tap raises a prompt that must be confirmed before the login
        // goes ahead.
        dialogOk();
        // The login finishes asynchronously, so the test waits until a screen has been started
        // rather than checking at once.
        idleUntil(() -> next(login) != null);
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void loginRulesAndWrongPassword() {
        // privacyAgreed skips the consent dialog, so each attempt only needs its per-login prompt
        // confirmed.
        privacyAgreed();
        LoginPageActivity login = loginPage();
        login(login, "", "demo123");
        dialogOk();
        assertEquals("noempty_username", ShadowToast.getTextOfLatestToast());
        login(login, "demo", "");
        dialogOk();
        assertEquals("password_error2", ShadowToast.getTextOfLatestToast());
        // A wrong password for an existing user ends in an error dialog whose text carries -604000
        // in brackets; it must be dismissed, and no screen is started.
        login(login, "demo", "wrong-pass");
        dialogOk();
        assertEquals("TR_Phone_Number_Or_Password_Error(-604000)", dialogText());
        dialogOk();
        assertNull(next(login));
    }

    @Test
    public void rememberOffKeepsOnlyTheUserName() {
        privacyAgreed();
        LoginPageActivity login = loginPage();
        // One click on the remember-password control; the checks after the restart show the user
        // name was kept but the password was not.
        login.findViewById(R.id.login_page_rem_psd).performClick();
        login(login, "demo", "demo123");
        dialogOk();
        idleUntil(() -> next(login) != null);
        assertEquals(MainActivity.class.getName(), next(login));

        // The page is opened again with the MainActivity origin given to loginPage, and its fields
        // show what the first login saved.
        LoginPageActivity again = loginPage("MainActivity");
        assertEquals("demo", text(again, R.id.login_page_username));
        assertEquals("", text(again, R.id.password));
    }

    @Test
    public void autoLoginAtNextStart() {
        privacyAgreed();
        LoginPageActivity login = loginPage();
        login(login, "demo", "demo123");
        dialogOk();
        idleUntil(() -> next(login) != null);

        // A fresh page after a remembered login signs in by itself: nothing is typed and no dialog
        // is confirmed, yet MainActivity starts and DataCenter holds demo.
        LoginPageActivity restart = loginPage();
        idleUntil(() -> next(restart) != null);
        assertEquals(MainActivity.class.getName(), next(restart));
        assertEquals("demo", DataCenter.getInstance().getCurrentLoginUser());
    }

    @Test
    public void localLoginOpensMainWithoutAccount() {
        privacyAgreed();
        LoginPageActivity login = loginPage();
        // Local login shows a prompt after the looper runs; once it is confirmed, MainActivity
        // starts and DataCenter records login type 2.
        login.findViewById(R.id.local_login).performClick();
        idle();
        dialogOk();
        idleUntil(() -> next(login) != null);
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals(2, DataCenter.getInstance().getLoginSType(login));
    }

    @Test
    public void backLeavesTheApp() {
        privacyAgreed();
        LoginPageActivity login = loginPage();
        // A second screen is left open underneath, so the test can show that back finishes it too,
        // not only the login page.
        Activity under = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(under.isFinishing());
    }

    @Test
    public void pickCountryCodeThenLogInWithPhoneNumber() {
        // Adds a phone account at the front of the accounts list; its user joins the country code
        // and the number with a colon, as in 44:7700900123.
        TestWorld.use(TestWorld.SMALL.replace("{\"accounts\":[",
                "{\"accounts\":[{\"user\":\"44:7700900123\",\"password\":\"phone123\",\"devices\":[]},"));
        // Set before loginPage, so the page is built with the global phone option on.
        macro("SUPPORT_GLOBAL_TEL", true);
        privacyAgreed();
        LoginPageActivity login = loginPage();
        login.findViewById(R.id.layout_login_country).performClick();
        idle();
        // The country list shows in a popup window; its RecyclerView gets no child rows until it
        // is measured and laid out by hand, so without these two calls the loop would find nothing
        // to click.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycle_register_country);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        // Every row whose number reads 44 is clicked; the loop does not stop at the first match.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("44".equals(((TextView) row.findViewById(R.id.tv_country_num)).getText().toString())) row.performClick();
        }
        idle();
        assertEquals("44", text(login, R.id.tv_country_tel));

        // The number is typed without its code; the code 44 picked above is what pairs it with the
        // stored 44:7700900123 account.
        login(login, "7700900123", "wrong-pass");
        dialogOk();
        // Here the wrong-password text has no bracketed code, unlike the plain user-name login in
        // loginRulesAndWrongPassword.
        assertEquals("TR_Phone_Number_Or_Password_Error", dialogText());
        dialogOk();
        login(login, "7700900123", "phone123");
        dialogOk();
        idleUntil(() -> next(login) != null);
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals("44", DataCenter.getInstance().getLoginCountryCode());
    }

    @Test
    public void loginThroughTheDeviceHotspot() {
        String sn = "5b2e9c41d7a08f36";
        // Cuts SMALL's last two characters and appends a device object followed by ]}, so the new
        // device lands in the list those two characters closed; the device is online, on the LAN
        // and carries its own randomUser login.
        TestWorld.use(TestWorld.SMALL.substring(0, TestWorld.SMALL.length() - 2) + ",{\"sn\":\"" + sn + "\",\"name\":\"New Cam\","
                + "\"type\":0,\"online\":true,\"lan\":true,\"ip\":\"192.168.10.1\",\"randomUser\":{\"user\":\"ap01x\",\"password\":\"apx123z\"}}]}");
        privacyAgreed();
        // The phone joins a network named after the first eight characters of the serial
        // (5b2e9c41) before the page opens, so the page shows the add-device tip at start without
        // any tap.
        joinWifi("camera_5b2e9c41");
        LoginPageActivity login = loginPage();
        assertTrue(dialogText().startsWith("TR_Connect_Ap_To_Add_Dev_Tip"));
        dialogOk();
        idleUntil(() -> next(login) != null);
        assertEquals(MainActivity.class.getName(), next(login));
        // Login type 3 is stored, and the device record for the serial now has ap01 as its login
        // name and the network name as its device name.
        assertEquals(3, DataCenter.getInstance().getLoginSType(login));
        assertEquals("ap01", G.ToString(DataCenter.getInstance().getDBDeviceInfo(sn).st_4_loginName));
        assertEquals("camera_5b2e9c41", DataCenter.getInstance().getDBDeviceInfo(sn).getDevName());
        // DeviceWifiManager is reached through getInstance, so its manager would otherwise keep
        // reporting the camera network to the tests that follow.
        joinWifi("home");
    }

    @Test
    public void registerFillsTheNewAccountIn() {
        privacyAgreed();
        LoginPageActivity login = loginPage();
        // Register opens for a result, so the request is taken from the shadow and used to build
        // RegisterAccountActivity; the same request later carries its result back.
        login.findViewById(R.id.login_page_tv_register).performClick();
        idle();
        dialogOk();
        ShadowActivity.IntentForResult req = shadowOf(login).getNextStartedActivityForResult();
        RegisterAccountActivity reg = Robolectric.buildActivity(RegisterAccountActivity.class, req.intent).setup().get();
        idle();
        // demo already exists, so the first submit fails with the same dialog text as a wrong
        // password.
        type(reg, R.id.screensa_edit1, "demo");
        type(reg, R.id.screensa_edit2, "newpass2026");
        type(reg, R.id.screensa_edit3, "newpass2026");
        reg.findViewById(R.id.screensa_btn_ok).performClick();
        idle();
        assertEquals("TR_Phone_Number_Or_Password_Error(-604000)", dialogText());
        dialogOk();
        // Only the user name is retyped; both password fields still hold the values from the
        // failed try.
        type(reg, R.id.screensa_edit1, "newuser1");
        reg.findViewById(R.id.screensa_btn_ok).performClick();
        idle();
        assertEquals("newpass2026", FunWorld.account("newuser1").getString("password"));
        assertTrue(reg.isFinishing());
        // The result is handed back by hand, since Robolectric does not pass results between
        // separately built activities; the login page then fills both fields with the new account.
        shadowOf(login).receiveResult(req.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals("newuser1", text(login, R.id.login_page_username));
        assertEquals("newpass2026", text(login, R.id.password));
    }

    /** The phone is on the given Wi-Fi (the Wi-Fi helper keeps the manager of the app it first saw). */
    private static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The application's manager is set first, for code that asks the system service directly.
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
        try {
            // DeviceWifiManager keeps its own WifiManager in a private field; reflection reaches
            // it so the same SSID is reported there too, and a missing field fails the test.
            Field f = DeviceWifiManager.class.getDeclaredField("mWifiManager");
            f.setAccessible(true);
            shadowOf((WifiManager) f.get(DeviceWifiManager.getInstance(RuntimeEnvironment.getApplication()))).setConnectionInfo(info);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
