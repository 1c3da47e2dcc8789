/*
 * Moves a camera to the router HomeNet. The world gets a wifi entry of HomeNet with router99, and
 * WifiConfigActivity starts with that SSID and the camera's serial as extras. Entering router99
 * and tapping btn_route_set must start WifiConfigResultActivity. Running that activity must leave
 * the camera's ssid at HomeNet and, one second later, start MainActivity.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.sydevia.devset.wificonnection.WifiConfigActivity;
import com.sydevia.devset.wificonnection.WifiConfigResultActivity;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** G1: move the camera to another Wi-Fi (DevAdvancedSettingActivity → WifiConfigActivity → WifiConfigResultActivity). */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigTest {

    @Test
    public void cameraJoinsTheRouter() {
        // The wifi list is inserted as the first key of the world object, ahead of accounts.
        Session.open(TestWorld.SMALL.replace("{\"accounts\"", "{\"wifi\":[{\"ssid\":\"HomeNet\",\"password\":\"router99\"}],\"accounts\""), TestWorld.CAMERA);
        // Granted up front because Android ties access to Wi-Fi details to the location
        // permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WifiConfigActivity.class)
                .putExtra("WIFI_SSID", "HomeNet").putExtra("current_sn", TestWorld.CAMERA);
        WifiConfigActivity form = Robolectric.buildActivity(WifiConfigActivity.class, start).setup().get();
        assertEquals("HomeNet", ((TextView) form.findViewById(R.id.wifi)).getText().toString());
        ((EditText) form.findViewById(R.id.wifi_psd)).setText("router99");
        form.findViewById(R.id.btn_route_set).performClick();
        Session.idle();

        // Robolectric records started activities without launching them, so the test takes the
        // intent and builds the result activity from it.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(WifiConfigResultActivity.class.getName(), next.getComponent().getClassName());
        WifiConfigResultActivity result = Robolectric.buildActivity(WifiConfigResultActivity.class, next).setup().get();
        Session.idle();
        assertEquals("HomeNet", FunWorld.device(TestWorld.CAMERA).getString("ssid"));
        // idleFor moves the clock on by one second and runs the delayed hand-off to MainActivity,
        // which idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
