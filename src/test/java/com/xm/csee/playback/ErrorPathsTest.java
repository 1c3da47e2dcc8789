/*
 * Checks two refusal paths of the alarm and playback screens over the shared Play world. Each test
 * relies on setUp's login and builds its activity with Robolectric. It then drains the main looper
 * with Play.idle so posted SDK answers are handled, and reads the outcome from the latest toast or
 * dialog.
 */
package com.xm.csee.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.playback.PlayBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the screens show when the device cannot answer or is not the user's. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

    @Before
    public void setUp() {
        // Logging in before each test fills DataCenter with the device list that the screens check
        // the intent's devId against.
        Play.login(Play.world());
    }

    @Test
    public void messagesOfADeviceNotInTheListAreRefused() {
        Intent it = new Intent().putExtra("devId", "0123456789abcdef").putExtra("devType", 0);
        AlarmPicVideoShowActivity a = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, it).setup().get();
        // Window focus is reported by hand before the looper is drained, and the asserts below
        // follow that call.
        a.onWindowFocusChanged(true);
        Play.idle();
        assertEquals(FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void recordSearchOnAnOfflineDeviceShowsTheError() {
        // Changing the world after Play.login leaves DataCenter's isOnline flag as login set it,
        // so the screen still opens and only the record search meets the offline state.
        com.lib.FunWorld.device(Play.CAMERA).put("online", false); // went offline after the list was read
        Intent it = new Intent().putExtra("devId", Play.CAMERA).putExtra("devType", 0);
        Robolectric.buildActivity(PlayBackActivity.class, it).setup().get();
        Play.idle();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // The tip text is read through the dialog's own view id, so a dialog without that view
        // throws a NullPointerException here rather than failing an assert.
        String text = ((TextView) shown.findViewById(com.ui.libs.R.id.tv_dialog_tip)).getText().toString();
        // endsWith compares only the trailing code, so the translated wording in front of it is
        // not pinned, and the text is passed as the assert message so a failure shows it.
        assertTrue(text, text.endsWith("(-400009)")); // the SDK's "not connected" error, as ErrorManager words it
        assertTrue(shown.isShowing());
    }
}
