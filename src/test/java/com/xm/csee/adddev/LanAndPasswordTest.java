/*
 * Each test starts from SMALL plus the unowned LAN camera NEW, logged in as demo. The LAN tests
 * open the add screen, start the LAN search, and either add the single device found or check the
 * empty state. The password tests first store an empty local password for NEW. They then drive the
 * set-password screen and check the world's stored hash, the SDK's local password, and where the
 * screen goes next.
 */
package com.xm.csee.adddev;

import static com.xm.csee.adddev.Add.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.AddDeviceActivity;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding a device on the LAN and adding it; setting the password of a just added device. */
@RunWith(RobolectricTestRunner.class)
public class LanAndPasswordTest {

    @Before
    public void setUp() {
        Add.world(Add.NEW_DEV);
        Add.login();
    }

    @Test
    public void lanSearchFindsAndAddsDevice() {
        AddDeviceActivity act = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        idle();
        act.findViewById(R.id.lis_add_by_lan).performClick();
        idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView list = dlg.findViewById(R.id.search_dev_list);
        // The adapter count includes header and footer rows, so these are subtracted to count only
        // found devices; exactly one is expected.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Clicks the first found device, which is the row right after the headers.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        idle();
        assertNotNull(Add.inAccount(Add.NEW));
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyLanShowsNoDevice() {
        // Taking NEW off the LAN before the search leaves it nothing to find, which must show both
        // the empty view and a toast.
        com.lib.FunWorld.device(Add.NEW).put("lan", false);
        AddDeviceActivity act = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        idle();
        act.findViewById(R.id.lis_add_by_lan).performClick();
        idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.VISIBLE, dlg.findViewById(R.id.tv_no_device).getVisibility());
        assertEquals("No_device", ShadowToast.getTextOfLatestToast());
    }

    private SetDevPsdActivity openSetPwd() {
        // Stores user admin with an empty local password, matching NEW_DEV, before the screen
        // opens.
        FunSDK.DevSetLocalPwd(Add.NEW, "admin", "");
        return Robolectric.buildActivity(SetDevPsdActivity.class,
                new Intent().putExtra("devId", Add.NEW).setClassName("com.xm.csee", SetDevPsdActivity.class.getName()))
                .setup().get();
    }

    @Test
    public void setPasswordOfNewDevice() {
        SetDevPsdActivity act = openSetPwd();
        ((EditText) act.findViewById(R.id.screensa_edit2)).setText("Garden2024");
        ((EditText) act.findViewById(R.id.screensa_edit3)).setText("Garden2024");
        act.findViewById(R.id.screensa_btn_ok).performClick();
        idle();
        // The world stores the password as the SDK's MD5 digest, so the expected value is computed
        // with the same function rather than written out.
        assertEquals(FunSDK.DevMD5Encrypt("Garden2024"), FunWorld.device(Add.NEW).getString("passwordHash"));
        assertEquals("Garden2024", FunSDK.DevGetLocalPwd(Add.NEW));
        assertEquals(AfterAddDevGuideActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // After saving, the screen opens the guide and finishes itself.
        assertTrue(act.isFinishing());
    }

    @Test
    public void mismatchedPasswordsAreRefused() {
        SetDevPsdActivity act = openSetPwd();
        ((EditText) act.findViewById(R.id.screensa_edit2)).setText("Garden2024");
        ((EditText) act.findViewById(R.id.screensa_edit3)).setText("Garden2025");
        act.findViewById(R.id.screensa_btn_ok).performClick();
        idle();
        // A mismatch must leave the world's hash unset.
        assertEquals(null, FunWorld.device(Add.NEW).getString("passwordHash"));
        // The refusal appears as the tip of a dialog, not as a toast.
        assertEquals("pass_notsame", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.ui.libs.R.id.tv_dialog_tip)).getText().toString());
    }
}
