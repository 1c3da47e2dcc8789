/*
 * Hosts DoorLockFragment in a bare FragmentActivity and drives a remote unlock through its dialog.
 * setUp seeds lock01 and its password into the world, adds the fragment, and binds it to the
 * camera and the lock. The helper unlock finds the Remote_Unlock button by its text, types the
 * digits into the dialog's PasswordView as key events, and taps the confirm button. The world then
 * records whether the lock was opened.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunWorld;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.widget.PasswordView;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** L2: remote unlock from the door-lock bar (DoorLockMonitorActivity adds DoorLockFragment → DoorlockUnlockDialog). */
@RunWith(RobolectricTestRunner.class)
public class DoorLockUnlockTest {
    private FragmentActivity host;
    private DoorLockFragment fragment;

    @Before
    public void setUp() {
        Session.open(TestWorld.SMALL.replaceFirst("\"online\":true,",
                "\"online\":true,\"doorLocks\":[{\"id\":\"lock01\",\"password\":\"246810\"}],"), TestWorld.CAMERA);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The container takes R.id.fragment_container so the replace transaction has a place to
        // attach the fragment.
        container.setId(R.id.fragment_container);
        host.setContentView(container);
        fragment = DoorLockFragment.newInstance(true);
        // commitNow attaches the fragment at once, so its view exists before update is called.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, DoorLockFragment.class.getName()).commitNow();
        fragment.update(TestWorld.CAMERA, "lock01", 0);
    }

    private void unlock(String digits) {
        // Every Button under the fragment's view is scanned, and the one labelled "Remote_Unlock"
        // is clicked.
        for (Button b : Session.views(fragment.getView(), Button.class)) {
            if ("Remote_Unlock".equals(b.getText().toString())) b.performClick();
        }
        Session.idle();
        // The dialog is found by the tag it is added under: its class name, in the fragment's
        // child manager.
        DoorlockUnlockDialog dlg = (DoorlockUnlockDialog) fragment.getChildFragmentManager().findFragmentByTag(DoorlockUnlockDialog.class.getName());
        PasswordView psd = dlg.getView().findViewById(R.id.psd_view);
        // KEYCODE_0 plus the digit's offset from '0' gives each digit's key code; for example, '4'
        // gives KEYCODE_4. This holds only for the characters 0 to 9.
        for (char c : digits.toCharArray()) psd.onKeyDown(KeyEvent.KEYCODE_0 + c - '0', new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
        // Checked before the click, so the typed digits must have been accepted by the
        // PasswordView.
        assertTrue(dlg.getView().findViewById(R.id.btn_sure).isEnabled());
        dlg.getView().findViewById(R.id.btn_sure).performClick();
        Session.idle();
    }

    @Test
    public void unlocksWithTheLockPassword() {
        unlock("246810");
        assertEquals("Unlock_Succeed", ShadowToast.getTextOfLatestToast());
        // The first doorLocks entry is flagged "unlocked" after the matching password, and stays
        // unflagged after the wrong one in the next test.
        assertTrue(FunWorld.list(FunWorld.device(TestWorld.CAMERA), "doorLocks").getJSONObject(0).getBooleanValue("unlocked"));
    }

    @Test
    public void wrongPasswordKeepsTheDoorLocked() {
        unlock("135790");
        assertEquals("Unlock_Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(FunWorld.list(FunWorld.device(TestWorld.CAMERA), "doorLocks").getJSONObject(0).getBooleanValue("unlocked"));
    }
}
