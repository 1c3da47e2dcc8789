/*
 * Adds a device that another account shares by QR code, with FunServer answering at the address
 * the servers.url system property points the app to. The owning account logs in, DevQrCodeDlg
 * renders a code for the device with the chosen rights, and the test reads the text back from the
 * image with ZXing. The demo account then logs in and that text is fed to SnAddDevActivity as a
 * scan result. Because the answer comes from the server thread, the test polls for a toast before
 * checking the world's share record, the next screen, and what DataCenter holds for the device.
 */
package com.xm.csee.adddev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.FunServer;
import com.lib.FunWorld;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.dialog.DevQrCodeDlg;
import com.xm.csee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a device another account shares by its QR code, through the share server's replacement (FunServer). */
@RunWith(RobolectricTestRunner.class)
public class ShareQrAddTest {
    private FunServer server;

    @After
    public void tearDown() {
        // Cleared before the server stops so that no later test points the app at a server that is
        // gone.
        System.clearProperty("servers.url");
        server.stop();
    }

    @Test
    public void addsTheSharedDeviceToTheAccount() throws Exception {
        // lily (user id u2) owns the new camera and shows demo its share code (as her device list does, rights chosen)
        Add.world(Add.NEW_DEV);
        // Appended after Add.world so the owner's account holds the new device; these device
        // credentials are what the share carries to the receiver.
        FunWorld.get().getJSONArray("accounts").add(JSON.parseObject("{\"user\":\"lily\",\"password\":\"lily1234\",\"userId\":\"u2\","
                + "\"devices\":[{\"sn\":\"" + Add.NEW + "\",\"name\":\"Porch Cam\",\"user\":\"admin\",\"password\":\"porch123\"}]}"));
        server = FunServer.start(0);
        System.setProperty("servers.url", server.url());
        // Add.login with these credentials yields the intent that starts MainActivity as the
        // owner.
        MainActivity lily = Robolectric.buildActivity(MainActivity.class, Add.login("lily", "lily1234")).setup().get();
        Add.idle();
        DevQrCodeDlg shown = new DevQrCodeDlg();
        shown.setDevId(Add.NEW);
        shown.setPermissions("DP_PTZ");
        shown.show(lily.getSupportFragmentManager(), "DevQrCodeDlg");
        Add.idle();
        // The rendered code is read back from the dialog's ImageView, which relies on its drawable
        // being a BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) shown.getDialog().findViewById(R.id.iv_dev_sn_qr_code)).getDrawable()).getBitmap();
        // getPixels fills width × height ARGB ints row by row (a 300 × 300 code gives 90000
        // entries), which RGBLuminanceSource turns into luminance for the reader.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();

        // Switches to the default account, the one that receives the share.
        Add.login();
        // Granted up front so the scan button is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        SnAddDevActivity act = Robolectric.buildActivity(SnAddDevActivity.class,
                new Intent().setClassName("com.xm.csee", SnAddDevActivity.class.getName())).setup().get();
        Add.idle();
        act.findViewById(R.id.scan_btn).performClick();
        Add.idle();
        Intent scan = shadowOf(act).getNextStartedActivity();
        // Reset so that the polling loop below waits for a toast from this add and not one left
        // over from the two logins.
        ShadowToast.reset();
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", code));
        // Up to 3000 passes with 10 ms sleeps, about 30 s, because the server answers on another
        // thread; each idle runs whatever that answer has posted to the main looper.
        for (int i = 0; i < 3000 && ShadowToast.getLatestToast() == null; i++) {
            Add.idle();
            Thread.sleep(10);
        }
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        JSONObject share = FunWorld.get().getJSONArray("shares").getJSONObject(0);
        // Joined into one string so that a failure shows recipient, state and rights together:
        // demo, 1, DP_PTZ.
        assertEquals("demo 1 DP_PTZ", share.getString("to") + " " + share.getIntValue("state") + " " + share.getString("powers"));
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DataCenter.getInstance().getDBDeviceInfo(Add.NEW).isSharedDev());
        assertTrue(DataCenter.getInstance().hasPermissionPTZ(Add.NEW)); // the QR code's rights, before any refresh
        assertNull(Add.inAccount(Add.NEW)); // a share, not a device of demo's own
    }
}
