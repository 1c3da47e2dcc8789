/*
 * Walks the AP network setup from the tip screen through the hotspot search to router settings and
 * the result screen. The world's new device gets the address 192.168.10.1. The phone reports an
 * SSID of "camera_" plus the first six characters of Add.NEW, with location permission and GPS
 * turned on. Each screen's next started intent builds the following screen. The test ends by
 * checking that the result screen opened and that the typed Wi-Fi password is not stored among the
 * xm_setting preference values.
 */
package com.xm.csee.adddev;

import static com.xm.csee.adddev.Add.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.sydevia.activity.adddevice.APConfigNetWorkTip;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.utils.DeviceWifiManager;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;

/** AP config: with the phone on the camera's hotspot, the device answers on 192.168.10.1 and router setup opens in AP mode. */
@RunWith(RobolectricTestRunner.class)
public class ApConfigTest {

    @Test
    public void deviceHotspotLeadsToRouterSetup() throws Exception {
        // the Wi-Fi helper is a singleton: bind it to this test's application
        Field instance = DeviceWifiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field drops a helper left from an earlier test, so the flow builds
        // one against this test's application and its shadowed Wi-Fi manager.
        instance.set(null, null);
        Add.world(Add.NEW_DEV.replace("\"ip\":\"10.0.0.7\"", "\"ip\":\"192.168.10.1\""));
        Add.login();
        Context app = RuntimeEnvironment.getApplication();
        // Android reports the connected SSID only with location access, so permission and an
        // enabled GPS provider are set before the hotspot is checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        // With a serial starting "8a6f31", for example, the SSID becomes "camera_8a6f31".
        shadowOf(hotspot).setSSID("camera_" + Add.NEW.substring(0, 6));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);

        APConfigNetWorkTip tip = Robolectric.buildActivity(APConfigNetWorkTip.class).setup().get();
        idle();
        tip.findViewById(R.id.remind_btn_nextstep).performClick();
        idle();
        Intent search = shadowOf(tip).getNextStartedActivity();
        assertEquals(SearchDevApActivity.class.getName(), search.getComponent().getClassName());

        SearchDevApActivity act = Robolectric.buildActivity(SearchDevApActivity.class, search).setup().get();
        // idleFor advances the looper clock by two seconds, so work the search screen delays by up
        // to that long runs; a plain idle runs only tasks already due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        Intent route = shadowOf(act).getNextStartedActivity();
        assertEquals(RouteSettingActivity.class.getName(), route.getComponent().getClassName());
        // The default false makes a missing extra fail just like a false one.
        assertTrue(route.getBooleanExtra("AP_CONFIG_NETWORK_MODE", false));

        // the router's password, confirmed, is kept only encrypted
        RouteSettingActivity set = Robolectric.buildActivity(RouteSettingActivity.class, route).setup().get();
        ((EditText) set.findViewById(R.id.wifi_psd)).setText("wifi1234");
        set.findViewById(R.id.btn_route_set).performClick();
        idle();
        // Shown dialogs stay in the list after closing, so the loop walks from newest to oldest
        // and clicks the positive button of the first one still showing, then stops.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            if (ShadowDialog.getShownDialogs().get(i).isShowing()) {
                ShadowDialog.getShownDialogs().get(i).findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
                break;
            }
        }
        idle();
        assertEquals(QuickConfigResultActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // containsValue scans every stored preference value, so the plain password must not appear
        // under any key.
        assertFalse(app.getSharedPreferences("xm_setting", Context.MODE_PRIVATE).getAll().containsValue("wifi1234"));
    }
}
