package com.xm.csee.account;

import static com.xm.csee.account.Acct.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.utils.AppPermissionUtils;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login screen: privacy consent, input rules, remember / auto login, local login, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    @Before
    public void setUp() {
        TestWorld.use(TestWorld.SMALL);
    }

    @Test
    public void privacyMustBeAcceptedBeforeAnyLogin() {
        LoginPageActivity login = loginPage();
        assertTrue(dialogText(), dialogText().contains("TR_Privacy_Policy"));
        dialogCancel();
        login(login, "demo", "demo123");
        assertNull(next(login));
        assertFalse(AppPermissionUtils.isAgreeAppPrivacy(login));

        dialogOk();
        assertTrue(AppPermissionUtils.isAgreeAppPrivacy(login));
        assertTrue(login.findViewById(R.id.login_other_way_content).isShown());
        login(login, "demo", "demo123");
        dialogOk();
        idleUntil(() -> next(login) != null);
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void loginRulesAndWrongPassword() {
        privacyAgreed();
        LoginPageActivity login = loginPage();
        login(login, "", "demo123");
        dialogOk();
        assertEquals("noempty_username", ShadowToast.getTextOfLatestToast());
        login(login, "demo", "");
        dialogOk();
        assertEquals("password_error2", ShadowToast.getTextOfLatestToast());
        login(login, "demo", "wrong-pass");
        dialogOk();
        assertEquals("TR_Phone_Number_Or_Password_Error(-604000)", dialogText());
        assertNull(next(login));
    }

    @Test
    public void rememberOffKeepsOnlyTheUserName() {
        privacyAgreed();
        LoginPageActivity login = loginPage();
        login.findViewById(R.id.login_page_rem_psd).performClick();
        login(login, "demo", "demo123");
        dialogOk();
        idleUntil(() -> next(login) != null);
        assertEquals(MainActivity.class.getName(), next(login));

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

        LoginPageActivity restart = loginPage();
        idleUntil(() -> next(restart) != null);
        assertEquals(MainActivity.class.getName(), next(restart));
        assertEquals("demo", DataCenter.getInstance().getCurrentLoginUser());
    }

    @Test
    public void localLoginOpensMainWithoutAccount() {
        privacyAgreed();
        LoginPageActivity login = loginPage();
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
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
