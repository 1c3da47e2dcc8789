/*
 * Drives the quick Wi-Fi configuration screen against a simulated world in which the new device is
 * offline and waiting to join. setUp rewrites the new-device fixture, stores the router's
 * credentials in the world and logs in. start() then opens QuickConfigResultActivity with the
 * extras the route screen would pass and presses next in its QR code dialog. One test checks that
 * the right password moves the device onto the network and into the account and opens
 * SetDevPsdActivity. The other checks that a wrong one leaves the device waiting and shows retry
 * once the looper clock has run past the timeout.
 */
package com.xm.csee.adddev;

import static com.xm.csee.adddev.Add.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.lib.FunWorld;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Quick Wi-Fi config: a device waiting on the LAN joins the phone's network and is added to the account. */
@RunWith(RobolectricTestRunner.class)
public class QuickConfigTest {

    @Before
    public void setUp() {
        // The replace turns the fixture's online LAN device into an offline, waiting one; if
        // Add.NEW_DEV stops containing that exact substring, nothing is replaced and the device
        // starts online.
        Add.world(Add.NEW_DEV.replace("\"online\":true,\"lan\":true", "\"online\":false,\"waiting\":true"));
        // The world's wifi list holds the router's credentials; start("wifi1234") matches them and
        // start("wifi9999") does not, which is the only difference between the two tests.
        FunWorld.get().put("wifi", JSON.parseArray("[{\"ssid\":\"HomeNet\",\"password\":\"wifi1234\"}]"));
        Add.login();
    }

    /** The config screen as RouteSettingActivity starts it, past its QR code dialog. */
    private static QuickConfigResultActivity start(String password) {
        ScanResult wifi = new ScanResult(); // the router as RouteSettingActivity's scan found it
        wifi.SSID = "HomeNet";
        wifi.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // the extras RouteSettingActivity.redirectTo passes
        Intent intent = new Intent().setClassName("com.xm.csee", QuickConfigResultActivity.class.getName())
                .putExtra("configType", 0).putExtra("WifiName", "HomeNet").putExtra("wifiResult", wifi).putExtra("wifiDhcp", new DhcpInfo())
                .putExtra("password", password).putExtra("AP_CONFIG_NETWORK_MODE", false)
                .putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        // setup() runs create, start and resume; idle() then drains posted work so the QR code
        // dialog exists before it is looked up by its tag.
        QuickConfigResultActivity act = Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup().get();
        idle();
        DialogFragment qr = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("showQrCode");
        assertNotNull("no QR code dialog", qr);
        // Pressing next in the dialog is what starts the configuration; without it neither test
        // sees the world change.
        qr.getView().findViewById(R.id.btn_next).performClick();
        idle();
        return act;
    }

    @Test
    public void waitingDeviceJoinsAndIsAdded() {
        QuickConfigResultActivity act = start("wifi1234");
        // A cleared waiting flag and the ssid from the extras show the device joined the network
        // the screen was given.
        assertFalse(FunWorld.device(Add.NEW).getBooleanValue("waiting"));
        assertEquals("HomeNet", FunWorld.device(Add.NEW).getString("ssid"));
        assertNotNull(Add.inAccount(Add.NEW));
        assertEquals(SetDevPsdActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongRouterPasswordTimesOut() {
        QuickConfigResultActivity act = start("wifi9999");
        // Advances the main looper's clock by 181 s without real waiting, so delayed tasks the
        // screen posted, its timeout among them, get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(FunWorld.device(Add.NEW).getBooleanValue("waiting"));
        assertNull(Add.inAccount(Add.NEW));
        assertEquals(View.VISIBLE, act.findViewById(R.id.retry).getVisibility());
    }
}
