package com.xm.csee.account;

import static com.xm.csee.account.Acct.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.lib.FunWorld;
import com.mobile.utils.SPUtil;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.PersonalSettingActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.mediafragment.MediaFragment;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Main screen tabs, the personal centre tab and the screens it opens; logging out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestWorld.use(TestWorld.SMALL);
        main = mainAfterLogin("demo", "demo123");
    }

    private void personalTab() {
        main.findViewById(com.ui.libs.R.id.personal).performClick();
        idle();
    }

    private Fragment shownTab() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void tabsSwitchAndPersonalShowsTheAccount() {
        personalTab();
        assertTrue(shownTab() instanceof LocalSettingFragment);
        assertEquals("demo", text(main, R.id.local_user));
        assertTrue(main.findViewById(R.id.ll_userlogin).isShown());
        main.findViewById(com.ui.libs.R.id.media).performClick();
        idle();
        assertTrue(shownTab() instanceof MediaFragment);
    }

    @Test
    public void logoutReturnsToLogin() {
        personalTab();
        main.findViewById(R.id.logout_account).performClick();
        idleUntil(() -> next(main) != null);
        Intent back = nextIntent(main);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("MainActivity", back.getStringExtra("fromActivity"));
        assertEquals("", FunSDK.SysGetCurLoginParams());
        assertFalse(SPUtil.getInstance(main).getSettingParam("user_is_auto_login", true));
    }

    @Test
    public void entriesOpenTheirScreens() {
        personalTab();
        int[] ids = {R.id.tv_about_app_userlogin, R.id.tv_modify_psd, R.id.tv_ad_switch_userlogin, R.id.tv_my_mall_userlogin,
                R.id.tv_share_managment, R.id.tv_connect_us, R.id.tv_kefu};
        String[] screens = {AboutAppActivity.class.getName(), PersonalSettingActivity.class.getName(),
                PersonalToolsActivity.class.getName(), "com.sydevia.activity.MyMallActivity",
                "com.sydevia.activity.share.view.ShareManagerActivity", "com.sydevia.activity.KeFuActivity",
                "com.sydevia.activity.CustomServiceWebViewActivity"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            idle();
            assertEquals(screens[i], next(main));
            shadowOf(main).getNextStartedActivity();
        }
    }

    private PersonalSettingActivity personalSettings() {
        personalTab();
        main.findViewById(R.id.tv_modify_psd).performClick();
        idle();
        PersonalSettingActivity set = Robolectric.buildActivity(PersonalSettingActivity.class, nextIntent(main)).setup().get();
        idle();
        return set;
    }

    @Test
    public void changePassword() {
        PersonalSettingActivity set = personalSettings();
        set.findViewById(R.id.personal_modify_psd).performClick();
        idle();
        ModifyUserPwdActivity modify = Robolectric.buildActivity(ModifyUserPwdActivity.class, nextIntent(set)).setup().get();
        type(modify, R.id.screensa_edit1, "demo123");
        type(modify, R.id.screensa_edit2, "newpass2026");
        type(modify, R.id.screensa_edit3, "newpass2026");
        modify.findViewById(R.id.screensa_btn_ok).performClick();
        idle();
        assertEquals("Modify_pwd_success", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass2026", FunWorld.account("demo").getString("password"));
        assertTrue(modify.isFinishing());
    }

    @Test
    public void deleteAccountLogsOut() {
        PersonalSettingActivity set = personalSettings();
        set.findViewById(R.id.cancel_account_btn).performClick();
        idle();
        dialogOk();
        assertNull(FunWorld.account("demo"));
        assertEquals("Cancel_Account_Success", dialogText());
        dialogOk();
        idleUntil(() -> next(main) != null);
        assertEquals(LoginPageActivity.class.getName(), next(main));
    }
}
