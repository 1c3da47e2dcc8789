/*
 * Logs in as demo before each test and keeps the MainActivity for the tests to click through.
 * personalTab opens the personal centre, and the tests follow its entries into
 * PersonalSettingActivity, ModifyUserPwdActivity and PersonalToolsActivity, each built from the
 * intent that main or the previous screen started. The Ringtones provider answers media queries so
 * the alarm ring picker has two rings to list. Account changes are checked in the FunWorld store,
 * while logout and delete are checked by the login page they start and by the saved login state.
 */
package com.xm.csee.account;

import static com.xm.csee.account.Acct.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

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
import com.ui.controls.ListSelectItem;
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
    /**
     * Set in setUp through mainAfterLogin, so every test starts already signed in as demo.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestWorld.use(TestWorld.SMALL);
        main = mainAfterLogin("demo", "demo123");
    }

    private void personalTab() {
        // The tab button's id comes from the ui library's R, not the app's.
        main.findViewById(com.ui.libs.R.id.personal).performClick();
        idle();
    }

    private Fragment shownTab() {
        // Gives the first visible fragment, or null when none is visible, in which case the
        // instanceof checks fail.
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
        // Logout runs asynchronously; the auto-login read uses true as its default, so that check
        // passes only if false was actually stored.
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
        // ids and screens pair by index: each click must start the screen at the same position.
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
            // Removes this started intent so that next(main) on the next pass sees the new one.
            shadowOf(main).getNextStartedActivity();
        }
    }

    /**
     * The modify-password entry starts PersonalSettingActivity, which is built from that intent
     * and returned for the settings tests.
     */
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
        // The old password demo123 first, then the new one twice; the toast and the store both
        // show the change.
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
        // The confirm dialog must be accepted before the account is removed; a success dialog
        // follows, and dismissing it leads back to the login page.
        dialogOk();
        assertNull(FunWorld.account("demo"));
        assertEquals("Cancel_Account_Success", dialogText());
        dialogOk();
        idleUntil(() -> next(main) != null);
        assertEquals(LoginPageActivity.class.getName(), next(main));
    }

    /** The phone's ringtones, as the media store lists them. */
    public static class Ringtones extends ContentProvider {
        /**
         * Rows are listed only for URIs whose path contains internal; any other query gets an
         * empty cursor.
         */
        private static final String[] TITLES = {"Aurora", "Bells"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection: _id gets i + 1 as a long and every other
            // column gets the title, so Aurora is _id 1 and Bells is _id 2.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; uri.getPath().contains("internal") && i < TITLES.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = "_id".equals(projection[c]) ? (Object) (i + 1L) : TITLES[i];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // getType, insert, delete and update return null or zero; only query returns data.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Tools -> alarm ring: the ring picker's row of the given title. */
    private static ListSelectItem ringRow(PersonalToolsActivity tools, String title) {
        // Each call opens the picker again by clicking the alarm ring entry, so the rows reflect
        // the current choice.
        tools.findViewById(R.id.personal_old_push_notify_set).performClick();
        idle();
        ListView list = tools.findViewById(android.R.id.list);
        // measure(0, 0) is UNSPECIFIED in both directions; the fixed layout that follows lets the
        // ListView create its row views so getChildCount is not zero.
        list.measure(0, 0);
        list.layout(0, 0, 800, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ListSelectItem row = (ListSelectItem) list.getChildAt(i);
            if (title.equals(row.getTitleView().getText().toString())) return row;
        }
        // Fails the test when no row carries the title, instead of returning null.
        throw new AssertionError("no ring " + title);
    }

    @Test
    public void alarmRingIsKeptAndShownAgain() {
        // The provider is registered under the media authority before the tools screen opens, so
        // ring queries reach Ringtones.
        Robolectric.setupContentProvider(Ringtones.class, "media");
        personalTab();
        main.findViewById(R.id.tv_ad_switch_userlogin).performClick();
        idle();
        PersonalToolsActivity tools = Robolectric.buildActivity(PersonalToolsActivity.class, nextIntent(main)).setup().get();
        idle();
        ringRow(tools, "Bells").performClick();
        idle();
        // Cancel closes the picker; the choice was kept from the row click, as the Bells right
        // text shows.
        tools.findViewById(R.id.btn_ring_select_cancel).performClick();
        idle();
        assertEquals("Bells", ((ListSelectItem) tools.findViewById(R.id.personal_old_push_notify_set)).getRightText());
        // On reopening, the chosen ring has right value 1 and the other 0.
        assertEquals(1, ringRow(tools, "Bells").getRightValue());
        assertEquals(0, ringRow(tools, "Aurora").getRightValue());
    }
}
