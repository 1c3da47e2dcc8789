/*
 * Opens the personal-centre screens directly with a bare intent, after loading SMALL, agreeing
 * privacy and setting a normal app status. Each test clicks one control and checks the intent it
 * starts or what it stores: the logging screen, the privacy dialog, cache clearing, the encryption
 * setting, the dialer, the shop chooser and the feedback page. renameWeChatAccount instead signs
 * in through WeChat and renames the account in a dialog on the personal tab.
 */
package com.xm.csee.account;

import static com.xm.csee.account.Acct.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.FunWorld;
import com.mobile.utils.SPUtil;
import com.sydevia.MainActivity;
import com.sydevia.activity.KeFuActivity;
import com.sydevia.activity.MyMallActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.manager.appstatus.AppStatusManager;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;
import com.xm.csee.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screens the personal centre opens: about, tools, contact, mall; renaming a WeChat account. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

    @Before
    public void setUp() {
        TestWorld.use(TestWorld.SMALL);
        privacyAgreed();
        // The app status is set to normal before open builds any screen directly.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    /** Opens a screen the way the personal centre does (no extras). */
    private static <T extends Activity> T open(Class<T> cls) {
        T a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        idle();
        return a;
    }

    /** A browser is installed. */
    private static void browser() {
        // Registers a resolver for a VIEW of the shop URL; without it the package manager finds no
        // activity for that intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop-one.example/")), info);
    }

    @Test
    public void renameWeChatAccount() {
        String code = "wx__snsapi_userinfo_none";
        // Replaces setUp's world with one where a WeChat-only account, wx_7f3a, comes first and is
        // bound to the code, so the WeChat login signs in as wx_7f3a.
        TestWorld.use(TestWorld.SMALL.replace("{\"accounts\":[", "{\"accounts\":[{\"user\":\"wx_7f3a\",\"password\":\"p\","
                + "\"binds\":{\"wx\":\"" + code + "\"},\"devices\":[]},"));
        LoginPageActivity login = loginPage();
        login.findViewById(R.id.wechat_login).performClick();
        idle();
        dialogOk();
        Robolectric.buildActivity(WXEntryActivity.class, nextIntent(login)).setup();
        idleUntil(() -> next(login) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextIntent(login)).setup().get();
        idle();
        main.findViewById(com.ui.libs.R.id.personal).performClick();
        idle();
        assertEquals("wx_7f3a", text(main, R.id.local_user));

        main.findViewById(R.id.local_user).performClick();
        idle();
        // The rename dialog is found by its fragment tag, cnm.
        Fragment dlg = main.getSupportFragmentManager().findFragmentByTag("cnm");
        assertNotNull(dlg);
        EditText name = dlg.getView().findViewById(R.id.edit_text);
        // Typing demo key by key makes the dialog check the name, and the tip reports it as
        // already taken.
        typeKeys(name, "demo");
        assertEquals("already_register_username", ((TextView) dlg.getView().findViewById(R.id.tip)).getText().toString());
        // The field is cleared and a free name is typed, which the dialog saves and the store then
        // holds.
        name.setText("");
        typeKeys(name, "wxuser2026");
        dlg.getView().findViewById(R.id.modify_ok).performClick();
        idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals("wxuser2026", text(main, R.id.local_user));
        assertNotNull(FunWorld.account("wxuser2026"));
    }

    /** Types key by key, as the dialog skips the first change after it shows. */
    private static void typeKeys(EditText edit, String text) {
        // Each character is appended and the looper idled, so every change is handled separately.
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
            idle();
        }
    }

    @Test
    public void aboutOpensLogsAndPolicies() {
        AboutAppActivity about = open(AboutAppActivity.class);
        // The version text is a resource name followed by the version string.
        assertEquals("Version_With_NumV1.1.4(1)", text(about, R.id.version));
        // Four taps on the logo open the logging screen.
        for (int i = 0; i < 4; i++) about.findViewById(R.id.xm_logo).performClick();
        assertEquals("com.sydevia.activity.log.LoggingActivity", nextIntent(about).getComponent().getClassName());
        about.findViewById(R.id.lsi_privacy).performClick();
        idle();
        assertTrue(about.getSupportFragmentManager().findFragmentByTag("WebViewDlg") instanceof WebViewDlg);
    }

    @Test
    public void toolsClearCacheAndEncryptionSwitch() {
        PersonalToolsActivity tools = open(PersonalToolsActivity.class);
        tools.findViewById(R.id.personal_clear_cache).performClick();
        idle();
        assertEquals("TR_Is_Sure_Clear_Cache", dialogText());
        dialogOk();
        // Clearing finishes asynchronously, so the test waits for its toast.
        idleUntil(() -> "clear_tip".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("clear_tip", ShadowToast.getTextOfLatestToast());

        ListSelectItem encrypt = tools.findViewById(R.id.lsi_data_encrypt_enable);
        // Encryption starts on; one click sets both the switch and the stored
        // P2P_Data_Encrypt_Enable to 0, and the -1 default shows the value was actually written.
        assertEquals(1, encrypt.getSwitchState());
        encrypt.performClick();
        assertEquals(0, encrypt.getSwitchState());
        assertEquals(0, SPUtil.getInstance(tools).getSettingParam("P2P_Data_Encrypt_Enable", -1));
    }

    @Test
    public void contactUsOpensTheDialer() {
        KeFuActivity kefu = open(KeFuActivity.class);
        kefu.findViewById(R.id.btn_call).performClick();
        Intent dial = nextIntent(kefu);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 555-010-0000", dial.getData().toString());
    }

    @Test
    public void mallOpensTheShopInABrowser() {
        browser();
        MyMallActivity mall = open(MyMallActivity.class);
        mall.findViewById(R.id.mall_xvim).performClick();
        Intent chooser = nextIntent(mall);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shop link is wrapped in a chooser; the VIEW intent inside carries the URL.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://shop-one.example/", view.getData().toString());
    }

    @Test
    public void feedbackFromAnErrorOpensTheH5Page() {
        LoginPageActivity login = loginPage();
        login(login, "demo", "wrong-pass");
        dialogOk();
        // The error dialog's centre area leads to feedback; clicking it starts a screen whose
        // intent names the path feedback.
        dialog().findViewById(com.ui.libs.R.id.rl_dialog_center).performClick();
        Intent intent = nextIntent(login);
        assertEquals("feedback", intent.getStringExtra("feedback_jump_path_name"));
        FeedbackWebViewActivity feedback = Robolectric.buildActivity(FeedbackWebViewActivity.class, intent).setup().get();
        idle();
        // The URL the page opened is read from the WebView shadow's last load.
        String url = shadowOf((WebView) feedback.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app-support.example/h5/index.html#/"));
    }
}
