/*
 * Runs the third-party sign-in flows from the login page and the bind screen that follows them.
 * setUp changes demo's password to demo1234 and binds the WeChat code to demo, so a WeChat login
 * resolves to demo while Facebook and Line find no bound account. Those two flows go out and back
 * twice: the provider screen answers, the page opens BindOtherAccount, its result comes back, and
 * the provider answers again before MainActivity starts. Results move between the built activities
 * by hand, through providerAnswers and receiveResult.
 */
package com.xm.csee.account;

import static com.xm.csee.account.Acct.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.FunServer;
import com.lib.FunWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.BindOtherAccount;
import com.sydevia.activity.account.LoginPageActivity;
import com.xm.csee.R;
import com.xm.csee.TestWorld;
import com.xm.csee.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** WeChat / Facebook / Line sign-in through the providers' stand-ins, and binding such a sign-in to an account. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginTest {
    /** The code the WeChat stand-in gives this app (no app id set, scope snsapi_userinfo, state none). */
    private static final String WX_CODE = "wx__snsapi_userinfo_none";

    /**
     * Opened in setUp after privacy is agreed; every test starts its flow from this page.
     */
    private LoginPageActivity login;

    /**
     * The replaced text must match SMALL exactly; if it does not, replace returns SMALL unchanged
     * and demo keeps its old password and gets no bind.
     */
    @Before
    public void setUp() {
        // demo's password follows the account rule the bind form checks (8+ characters, two kinds)
        TestWorld.use(TestWorld.SMALL.replace("\"demo123\",\"userId\":\"u1\",",
                "\"demo1234\",\"userId\":\"u1\",\"binds\":{\"wx\":\"" + WX_CODE + "\"},"));
        privacyAgreed();
        login = loginPage();
    }

    /** Taps a provider button and agrees to the privacy prompt that every login button shows. */
    private void tap(int id) {
        login.findViewById(id).performClick();
        idle();
        dialogOk();
    }

    /** Lets the provider's screen that the login page started answer, and hands its answer back. */
    private void providerAnswers() {
        // Takes the latest start-for-result request; the assertion fails at once if the last tap
        // started nothing, rather than with a null pointer later.
        ShadowActivity.IntentForResult req = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("no provider screen", req);
        Class<? extends Activity> cls;
        try {
            // The provider class is looked up from the intent's component, so whichever provider
            // screen the page chose can be built without the test naming it.
            cls = Class.forName(req.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup runs the provider through its lifecycle, during which it sets its result; that
        // code and intent are then replayed into the login page.
        Activity provider = Robolectric.buildActivity(cls, req.intent).setup().get();
        shadowOf(login).receiveResult(req.intent, shadowOf(provider).getResultCode(), shadowOf(provider).getResultIntent());
        idle();
    }

    @Test
    public void weChatLoginOfABoundAccount() {
        tap(R.id.wechat_login);
        // WeChat is started without a result request; building WXEntryActivity from that intent is
        // enough to finish the login.
        Intent wx = nextIntent(login);
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        idleUntil(() -> next(login) != null);
        assertEquals(MainActivity.class.getName(), next(login));
        // The current login user is read back through DecGeneralDevInfo, which gives ue=demo; and
        // so shows that the WeChat code mapped to demo.
        assertEquals("ue=demo;", FunSDK.DecGeneralDevInfo(DataCenter.getInstance().getCurrentLoginUser()));
    }

    @Test
    public void weChatLoginGetsWhatIsSharedToIt() throws Exception {
        // Puts one pending share (state 0) into the world: a device offered to demo with its own
        // device user and password.
        FunWorld.get().put("shares", JSON.parseArray("[{\"shareId\":\"1\",\"devId\":\"5b2e9c0d7a1f4e63\",\"from\":\"lily\","
                + "\"to\":\"demo\",\"state\":0,\"user\":\"admin\",\"password\":\"lily1234\"}]"));
        // A local server on a free port (0) is started and the app is pointed at it through
        // servers.url; the finally block clears the property and stops the server even when an
        // assertion fails.
        FunServer server = FunServer.start(0);
        System.setProperty("servers.url", server.url());
        try {
            tap(R.id.wechat_login);
            Robolectric.buildActivity(WXEntryActivity.class, nextIntent(login)).setup();
            idleUntil(() -> next(login) != null);
            // MainActivity must actually be built for the device list to load, and the shared
            // device appears asynchronously, hence the wait on isSharedDev.
            Robolectric.buildActivity(MainActivity.class, nextIntent(login)).setup();
            idleUntil(() -> DataCenter.getInstance().getDevList().stream().anyMatch(SDBDeviceInfo::isSharedDev));
            assertEquals(1, DataCenter.getInstance().getDevList().stream().filter(SDBDeviceInfo::isSharedDev).count());
        } finally {
            System.clearProperty("servers.url");
            server.stop();
        }
    }

    @Test
    public void facebookLoginBoundToAnAccountThenSignsIn() {
        tap(R.id.facebook_login);
        providerAnswers();
        // The first provider answer finds no account bound to Facebook, so the page opens
        // BindOtherAccount for a result.
        ShadowActivity.IntentForResult bindReq = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BindOtherAccount.class.getName(), bindReq.intent.getComponent().getClassName());

        BindOtherAccount bind = Robolectric.buildActivity(BindOtherAccount.class, bindReq.intent).setup().get();
        idle();
        assertEquals("Facebook", text(bind, R.id.txt_login_type));
        // bind_account opens the form; the password must be demo's edited demo1234, which follows
        // the rule the form checks.
        bind.findViewById(R.id.bind_account).performClick();
        idle();
        type(bind, R.id.username, "demo");
        type(bind, R.id.password, "demo1234");
        bind.findViewById(R.id.confirm).performClick();
        idle();
        // The result's action names the outcome, and demo's binds now hold an fb entry.
        assertEquals("BindAccountSuccessfully", shadowOf(bind).getResultIntent().getAction());
        assertNotNull(FunWorld.account("demo").getJSONObject("binds").getString("fb"));

        // Once the bind result is back, the page asks the provider again, and only this second
        // answer signs in as demo.
        shadowOf(login).receiveResult(bindReq.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        idle();
        providerAnswers();
        idleUntil(() -> next(login) != null);
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals("ue=demo;", FunSDK.DecGeneralDevInfo(DataCenter.getInstance().getCurrentLoginUser()));
    }

    @Test
    public void lineLoginWithoutBindingGetsItsOwnAccount() {
        tap(R.id.line_login);
        providerAnswers();
        ShadowActivity.IntentForResult bindReq = shadowOf(login).getNextStartedActivityForResult();
        BindOtherAccount bind = Robolectric.buildActivity(BindOtherAccount.class, bindReq.intent).setup().get();
        idle();
        assertEquals("Line", text(bind, R.id.txt_login_type));
        // authorized_login skips binding and returns at once with the JumpOverBindAccount action,
        // with no form to fill.
        bind.findViewById(R.id.authorized_login).performClick();
        assertEquals("JumpOverBindAccount", shadowOf(bind).getResultIntent().getAction());

        shadowOf(login).receiveResult(bindReq.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        idle();
        providerAnswers();
        idleUntil(() -> next(login) != null);
        assertEquals(MainActivity.class.getName(), next(login));
        // After the unbound Line sign-in, the accounts list holds two entries.
        assertEquals(2, FunWorld.get().getJSONArray("accounts").size());
    }
}
