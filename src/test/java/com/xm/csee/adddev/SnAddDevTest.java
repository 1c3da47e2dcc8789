/*
 * Adds the fixture's new device to the demo account from SnAddDevActivity in two ways: by a serial
 * set in DataCenter beforehand, as a link would, and by a QR code result handed back to the
 * activity. A third test checks that a serial the account already holds is refused. Each test
 * starts from a world reset with Add.NEW_DEV, a logged-in demo account and camera permission
 * granted. open() builds and idles the activity, then tests click through its name dialog or
 * scanner and check the world's account and the next started activity.
 */
package com.xm.csee.adddev;

import static com.xm.csee.adddev.Add.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a device by serial number (handed over by a link) and by a scanned QR code. */
@RunWith(RobolectricTestRunner.class)
public class SnAddDevTest {

    @Before
    public void setUp() {
        Add.world(Add.NEW_DEV);
        Add.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private SnAddDevActivity open() {
        SnAddDevActivity act = Robolectric.buildActivity(SnAddDevActivity.class,
                new Intent().setClassName("com.xm.csee", SnAddDevActivity.class.getName())).setup().get();
        idle();
        return act;
    }

    @Test
    public void addBySerialWithName() {
        // Set before open() so the activity finds the serial when it starts.
        DataCenter.getInstance().setTurnToAddDevSN(Add.NEW);
        SnAddDevActivity act = open();
        act.findViewById(R.id.add_device).performClick();
        idle();
        // The name dialog is found by its fragment tag; its EditText and OK button are reached
        // through getDialog().
        DialogFragment dlg = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        assertNotNull("no name dialog", dlg);
        ((EditText) dlg.getDialog().findViewById(R.id.edit_text)).setText("Porch");
        dlg.getDialog().findViewById(R.id.modify_ok).performClick();
        idle();
        assertEquals("Porch", Add.inAccount(Add.NEW).getString("name"));
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addByScannedQrCode() {
        SnAddDevActivity act = open();
        act.findViewById(R.id.scan_btn).performClick();
        idle();
        Intent scan = shadowOf(act).getNextStartedActivity();
        assertEquals(GoogleScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());
        // FunSDK.EncDevInfo builds the text a scanner would return for the serial with user admin,
        // an empty password and 0.
        String code = FunSDK.EncDevInfo(Add.NEW, "admin", "", 0);
        // Delivered as the result of the scan intent under the key Scan_QrCode_Result, as the
        // scanner activity would return it.
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", code));
        idle();
        assertNotNull(Add.inAccount(Add.NEW));
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceAlreadyInAccountIsRefused() {
        // TestWorld.CAMERA is already one of the demo account's devices.
        DataCenter.getInstance().setTurnToAddDevSN(com.xm.csee.TestWorld.CAMERA);
        SnAddDevActivity act = open();
        // Drains the shadow's queue of started activities, since each getNextStartedActivity call
        // removes what it returns; afterwards the check below sees only what the add starts.
        while (shadowOf(act).getNextStartedActivity() != null) {
            // drop what the login before this test started
        }
        act.findViewById(R.id.add_device).performClick();
        idle();
        DialogFragment dlg = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        dlg.getDialog().findViewById(R.id.modify_ok).performClick();
        idle();
        // No next screen and an unchanged count of 3 devices mean the add was refused without
        // touching the account.
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals(3, com.lib.FunWorld.account("demo").getJSONArray("devices").size());
    }
}
