package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lib.FunSDK;
import com.sydevia.devset.DevAboutSettingActivity;
import com.ui.controls.dialog.PasswordErrorDlg;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** I2: the device password was changed elsewhere; a settings screen asks for it and keeps what the user types. */
@RunWith(RobolectricTestRunner.class)
public class PasswordErrorTest {

    @Test
    public void asksForTheDevicePassword() {
        Session.open(Session.cameraWith("\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.CAMERA + "\"}")
                .replaceFirst("\"password\":\"cam12345\",\"online\"", "\"password\":\"moved999\",\"online\""), TestWorld.CAMERA);
        Robolectric.buildActivity(DevAboutSettingActivity.class).setup();
        Session.idle();
        PasswordErrorDlg dlg = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PasswordErrorDlg && d.isShowing()) dlg = (PasswordErrorDlg) d;
        }
        assertTrue(dlg != null);
        List<EditText> fields = Session.views(dlg.getWindow().getDecorView(), EditText.class);
        assertEquals("admin", fields.get(0).getText().toString());
        fields.get(1).setText("moved999");
        Session.tap(dlg, "confirm");
        assertEquals("moved999", FunSDK.DevGetLocalPwd(TestWorld.CAMERA));
    }
}
