/*
 * Drives a local firmware upgrade from the device about screen for a LAN camera that reports
 * V5.00. The test writes a one-byte V5.10.bin to external storage, opens the picker from the
 * update row, clicks the row whose path matches the file and confirms. It deletes the file before
 * click_now, so the first upgrade must leave the stored version at V5.00. It then rewrites the
 * file and taps retry, which must end at V5.10. Each step relies on Session.idle or idleFor to run
 * the work that the clicks post to the main looper.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunWorld;
import com.sydevia.adapter.FileAdapter;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.fragment.FileManagerFragment;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** H5: a camera on the LAN, already latest, is upgraded from a local ".bin" file picked in the file manager. */
@RunWith(RobolectricTestRunner.class)
public class LocalUpgradeTest {
    private DevAboutSettingActivity activity;

    @Before
    public void setUp() {
        // replaceFirst changes only the first "online":true in the world text, adding "lan":true
        // there; the IP net mode checked first is the sign of this LAN flag.
        Session.open(Session.cameraWith("\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.CAMERA + "\",\"SoftWareVersion\":\"V5.00\"}")
                .replaceFirst("\"online\":true,", "\"online\":true,\"lan\":true,"), TestWorld.CAMERA);
        // Granted before the activity is built, so access to shared storage is allowed from the
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's shared storage
        activity = Robolectric.buildActivity(DevAboutSettingActivity.class).setup().get();
        Session.idle();
    }

    @Test
    public void upgradesFromTheChosenFile() throws Exception {
        assertEquals("IP", ((ListSelectItem) activity.findViewById(R.id.about_net_mode)).getRightText());
        assertEquals("already_latest_local_update", ((TextView) activity.findViewById(R.id.tv_dev_about_video_update)).getText().toString());
        File bin = new File(Environment.getExternalStorageDirectory(), "V5.10.bin");
        Files.write(bin.toPath(), new byte[]{1});
        activity.findViewById(R.id.rl_dev_about_video_update).performClick();
        Session.idle();
        // Assumes the picker is the only fragment, so it sits at index 0.
        FileManagerFragment picker = (FileManagerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        for (ListView list : Session.views(picker.getView(), ListView.class)) {
            // The null check skips lists that have no adapter yet. Rows are matched on the
            // adapter's full path, so only the written file is clicked.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (bin.getPath().equals(((FileAdapter) list.getAdapter()).getCurSelPath(i))) list.performItemClick(null, i, i);
            }
        }
        picker.getView().findViewById(R.id.xm_ui_lib_ok).performClick();
        // idleFor moves the clock on by 100 ms and runs posts delayed up to then, which idle alone
        // would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the file goes missing before the upgrade starts: it fails
        bin.delete();
        Session.tap(ShadowDialog.getLatestDialog(), "click_now");
        // Still V5.00, because the attempt without the file stored no new version.
        assertEquals("V5.00", FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).getJSONObject("SystemInfo").getString("SoftWareVersion"));
        Files.write(bin.toPath(), new byte[]{1});
        Session.tap(ShadowDialog.getLatestDialog(), "retry");
        assertEquals("V5.10", FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).getJSONObject("SystemInfo").getString("SoftWareVersion"));
    }
}
