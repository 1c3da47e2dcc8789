/*
 * Tests the device password form on the stock small world. The helper change fills the old, new
 * and confirm fields, taps OK, and idles the main looper so the save and its follow-up work
 * finish. A successful change stores the FunSDK.DevMD5Encrypt form of the new password on the
 * device, keeps the plain password locally, and closes the screen. A mismatch or a wrong old
 * password leaves both untouched.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.FunSDK;
import com.lib.FunWorld;
import com.sydevia.devset.DevPsdManageActivity;
import com.ui.controls.XMPwdEditText;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** I1: change the device password (DevSettingActivity psd_manage → DevPsdManageActivity). */
@RunWith(RobolectricTestRunner.class)
public class DevPsdManageTest {
    private DevPsdManageActivity activity;

    @Before
    public void setUp() {
        Session.open(TestWorld.SMALL, TestWorld.CAMERA);
        activity = Robolectric.buildActivity(DevPsdManageActivity.class).setup().get();
    }

    private void change(String old, String now, String sure) {
        ((XMPwdEditText) activity.findViewById(R.id.et_modify_old_pwd)).setEditText(old);
        ((XMPwdEditText) activity.findViewById(R.id.et_modify_new_pwd)).setEditText(now);
        ((XMPwdEditText) activity.findViewById(R.id.et_modify_sure_pwd)).setEditText(sure);
        activity.findViewById(R.id.modify_ok_btn).performClick();
        // Without this idle, the device write and the finish queued by the click would not have
        // run yet when the assertions check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesTheDevicePassword() {
        change("cam12345", "NewPass99", "NewPass99");
        // The device record holds only the hash, while the local store keeps the plain text, so
        // both are checked.
        assertEquals(FunSDK.DevMD5Encrypt("NewPass99"), FunWorld.device(TestWorld.CAMERA).getString("passwordHash"));
        assertEquals("NewPass99", FunSDK.DevGetLocalPwd(TestWorld.CAMERA));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongOldPasswordOrMismatchKeepsThePassword() {
        // The confirm field differs from the new password, and the form answers with the
        // "New_Psd_Same" toast.
        change("cam12345", "NewPass99", "NewPass98");
        assertEquals("New_Psd_Same", ShadowToast.getTextOfLatestToast());
        change("wrong111", "NewPass99", "NewPass99");
        // Neither attempt stored a hash, and the local password is still the world's original.
        assertNull(FunWorld.device(TestWorld.CAMERA).getString("passwordHash"));
        assertEquals("cam12345", FunSDK.DevGetLocalPwd(TestWorld.CAMERA));
    }
}
