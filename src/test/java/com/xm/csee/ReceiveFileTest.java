/*
 * Checks that a file another app opens with this one is copied into the received-files folder,
 * while a file in the app's own data directory is refused. The helper open sends an ACTION_VIEW
 * intent to the welcome screen and drains the main looper. It then follows the intent the welcome
 * screen starts to ReceiveFileActivity and returns that screen's tip text. The test sets the
 * privacy-agreement flag before its first open call, then checks both the tip text and what ended
 * up in MyApplication.PATH_RECEIVE_FILE.
 */
package com.xm.csee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.mobile.main.MyApplication;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.utils.AppPermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Another app opens a file with this one: the welcome screen hands it to the received-files folder. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFileTest {

    private static String open(File file) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, view).setup().get();
        // Running the queued main-looper work makes sure any start the welcome screen posts has
        // been recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ReceiveFileActivity.class.getName(), next.getComponent().getClassName());
        // The forwarded intent, still carrying the file Uri, builds the receiving screen; its tip
        // text is the only outcome open reports to the test.
        ReceiveFileActivity receive = Robolectric.buildActivity(ReceiveFileActivity.class, next).setup().get();
        return ((TextView) receive.findViewById(R.id.screensa_tip)).getText().toString();
    }

    @Test
    public void openedFileIsSavedButNotTheAppsOwn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppPermissionUtils.setAgreeAppPrivacy(app, true);
        File shared = new File(app.getExternalCacheDir(), "firmware.bin");
        try (FileOutputStream out = new FileOutputStream(shared)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Three bytes were written, so a copied size of 3 shows the whole content arrived, not
        // just an empty file under the same name.
        assertTrue(open(shared).startsWith("TR_Save_Success"));
        assertEquals(3, Files.size(new File(MyApplication.PATH_RECEIVE_FILE, "firmware.bin").toPath()));

        // a link into the app's own storage, e.g. its settings, is not copied out
        File own = new File(app.getApplicationInfo().dataDir, "shared_prefs/xm_setting.xml");
        // The settings file must really exist; otherwise a failed save would say nothing about
        // refusing the app's own storage.
        assertTrue(own.exists());
        assertEquals("TR_Save_Failed", open(own));
        // Besides the failure text, nothing named after the settings file may appear in the
        // received folder.
        assertFalse(new File(MyApplication.PATH_RECEIVE_FILE, "xm_setting.xml").exists());
    }
}
