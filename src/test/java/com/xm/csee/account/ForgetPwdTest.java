/*
 * Robolectric tests of password reset, started from the login page's forgot link. setUp adds a
 * mail address and a phone entry to the demo account and records privacy as accepted. open clicks
 * the link, confirms the dialog, and builds ForgetPwdActivity from the started intent. The step
 * fragments reuse view ids, so shown searches only visible fragments. codeAndNewPassword reads the
 * real reset code from FunWorld, enters a wrong code and dismisses the error, clears it and enters
 * the right code, then sets a new password. It checks the toast, the stored password, and that the
 * screen is finishing after four seconds.
 */
package com.xm.csee.account;

import static com.xm.csee.account.Acct.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lib.FunWorld;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.forget.view.ForgetPwdActivity;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Forgotten password: code by e-mail or phone, code check, new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {
    private ForgetPwdActivity forget;

    @Before
    public void setUp() {
        // Inserts contact info right after the userId field; this only works while SMALL contains
        // that exact text.
        TestWorld.use(TestWorld.SMALL.replace("\"userId\":\"u1\",",
                "\"userId\":\"u1\",\"info\":{\"mail\":\"demo@example.com\",\"phone\":\"1:2025550123\"},"));
        privacyAgreed();
    }

    /** Opens the screen the way the login page's "forgot password" does. */
    private void open() {
        LoginPageActivity login = loginPage();
        login.findViewById(R.id.login_page_tv_forget).performClick();
        idle();
        // The forgot link shows a dialog first, and confirming it starts ForgetPwdActivity.
        dialogOk();
        forget = Robolectric.buildActivity(ForgetPwdActivity.class, nextIntent(login)).setup().get();
        idle();
    }

    /** The visible view with this id (the steps' fragments reuse ids). */
    private View shown(int id) {
        for (androidx.fragment.app.Fragment f : forget.getSupportFragmentManager().getFragments()) {
            // The first visible fragment whose view contains the id wins; hidden fragments with
            // the same id are skipped.
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no visible view " + forget.getResources().getResourceEntryName(id));
    }

    private void typeIn(int id, String text) {
        View v = shown(id);
        // Password fields and plain fields are separate custom controls, each with its own
        // setEditText; any other view type fails the cast.
        if (v instanceof XMPwdEditText) ((XMPwdEditText) v).setEditText(text);
        else ((XMEditText) v).setEditText(text);
    }

    private void typeCode(String code) {
        View codeView = shown(R.id.code_view);
        for (char c : code.toCharArray()) {
            // Sends one key-down per character, mapping '0'..'9' to KEYCODE_0..KEYCODE_9; for
            // example, '7' becomes KEYCODE_0 + 7.
            codeView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        }
        // Advances the looper clock by 300 ms so work the code view posts with a delay runs before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idle();
    }

    /** Code sent to id; wrong code refused; right code and a new password reset the account. */
    private void codeAndNewPassword(String id) {
        String code = FunWorld.account("demo").getString("resetCode");
        assertTrue(text(forget, R.id.tv_send_to_tip).endsWith(id));
        // Picks a six-digit code that always differs from the real one: all zeros, or all ones
        // when the real code is all zeros.
        typeCode(code.equals("000000") ? "111111" : "000000");
        assertEquals("TR_Unknown_Error_Android(-604002)", dialogText());
        dialogOk();
        for (int i = 0; i < 6; i++) {
            // Six deletes clear the six digits typed, so the real code is entered into an empty
            // field.
            shown(R.id.code_view).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        typeCode(code);
        assertEquals("demo", ((XMEditText) shown(R.id.et_username)).getEditText());
        typeIn(R.id.et_reg_pwd, "newpass2026");
        typeIn(R.id.et_reg_pwd_sure, "newpass2026");
        shown(R.id.btn_sure_enter_code).performClick();
        idle();
        assertEquals("Forget_input_pwd_alarm", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass2026", FunWorld.account("demo").getString("password"));
        // Advances 4 seconds of looper time so the screen's delayed close has run before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void resetByEmail() {
        open();
        typeIn(R.id.et_reg_email, "demo@example.com");
        shown(R.id.forget_ok_btn).performClick();
        idle();
        codeAndNewPassword("demo@example.com");
    }

    @Test
    public void resetByPhoneNumberWithCountryCode() {
        // The switch is set before open so the screen sees it when it is created.
        macro("SUPPORT_GLOBAL_TEL", true);
        open();
        forget.findViewById(R.id.btn_turn_to_forget_by_phone_num).performClick();
        idle();
        // The country code field must already show 1 before the local number is typed.
        assertEquals("1", text(forget, R.id.tv_country_tel));
        typeIn(R.id.et_reg_phone_num, "2025550123");
        shown(R.id.forget_ok_btn).performClick();
        idle();
        // The send-to tip must end with the phone entry in its stored country:number form.
        codeAndNewPassword("1:2025550123");
    }
}
