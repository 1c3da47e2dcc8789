/*
 * Drives the SD-card storage screen against a seeded camera config and checks what it shows and
 * what it saves. Before each test, setUp logs in with CONFIGS and opens a fresh activity. The last
 * two tests log in again with their own storage info and open a second activity, so they ignore
 * the one from setUp. Saves go into the test world, so the assertions read the camera's stored
 * config back rather than trusting the UI alone.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.sydevia.devset.DevStorageSettingActivity;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** D: SD card capacity, overwrite-or-stop when full, formatting. */
@RunWith(RobolectricTestRunner.class)
public class StorageSettingTest {
    /**
     * Two partitions with totals of 0x300 and 0x100 give 0x400 in all, and only 0x100 of that
     * remains, which is the 25.0% the first test expects. The second partition has nothing left.
     * OverWrite starts as "OverWrite", so the overwrite button begins selected.
     */
    static final String CONFIGS = "{\"General.General\":{\"OverWrite\":\"OverWrite\"},"
            + "\"StorageInfo\":[{\"PartNumber\":2,\"Partition\":["
            + "{\"DirverType\":0,\"Status\":0,\"TotalSpace\":\"0x00000300\",\"RemainSpace\":\"0x00000100\"},"
            + "{\"DirverType\":4,\"Status\":0,\"TotalSpace\":\"0x00000100\",\"RemainSpace\":\"0x00000000\"}]}]}";
    private DevStorageSettingActivity a;

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.CAMERA, CONFIGS), TestWorld.CAMERA);
        a = Settings.open(DevStorageSettingActivity.class);
    }

    @Test
    public void capacityShownAndStopWhenFullSaved() {
        assertEquals("remain 25.0%", ((TextView) a.findViewById(R.id.remain)).getText().toString());
        ListSelectItem full = a.findViewById(R.id.lsi_video_full);
        ButtonCheck over = full.getRightExtraView().findViewById(R.id.btn_over_write);
        ButtonCheck stop = full.getRightExtraView().findViewById(R.id.btn_stop_write);
        // A getBtnValue of 1 marks the selected button of the pair. The stop click must move both
        // the selection and the stored OverWrite value to stop.
        assertEquals(1, over.getBtnValue());
        stop.performClick();
        // Idled so the work queued by the click has finished before the camera's General.General
        // config is read back.
        Settings.idle();
        assertEquals("StopRecord", Settings.config(TestWorld.CAMERA, "General.General").getString("OverWrite"));
        assertEquals(1, stop.getBtnValue());
    }

    @Test
    public void formatClearsEveryPartition() {
        // Once the format dialog is confirmed, every partition's remaining space should equal its
        // total, so the label reads 100.0%.
        Settings.click(a, R.id.sto_fat);
        Settings.clickInDialog("confirm");
        assertEquals("format_s", ShadowToast.getTextOfLatestToast());
        assertEquals("remain 100.0%", ((TextView) a.findViewById(R.id.remain)).getText().toString());
    }

    @Test
    public void noCardShownAndFormatBlocked() {
        // A single partition with zero total space is the no-card case: the error text shows
        // "No_SDcard" and the format row is disabled.
        Settings.loginAndPick(Settings.world(TestWorld.CAMERA, "{\"StorageInfo\":[{\"PartNumber\":1,\"Partition\":"
                + "[{\"DirverType\":0,\"Status\":0,\"TotalSpace\":\"0x00000000\",\"RemainSpace\":\"0x00000000\"}]}]}"), TestWorld.CAMERA);
        DevStorageSettingActivity b = Settings.open(DevStorageSettingActivity.class);
        assertEquals("No_SDcard", ((TextView) b.findViewById(R.id.tv_storage_error)).getText().toString());
        assertEquals(false, b.findViewById(R.id.sto_fat).isEnabled());
    }

    @Test
    public void emptyStorageListOpensScreen() {
        // An empty StorageInfo array must still leave the activity running rather than finishing
        // it, which isFinishing checks.
        Settings.loginAndPick(Settings.world(TestWorld.CAMERA, "{\"StorageInfo\":[]}"), TestWorld.CAMERA);
        DevStorageSettingActivity b = Settings.open(DevStorageSettingActivity.class);
        assertFalse(b.isFinishing());
    }
}
