/*
 * Tests the doorbell's advanced screen. The record quality spinner is located by the text of the
 * row before it, checked against Simplify.Encode, changed and saved through the Save text. The
 * helper after walks the view tree because the spinner is found by its label rather than an id.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.FunWorld;
import com.sydevia.devset.idr.advanced.AdvancedActivity;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C5: the doorbell's advanced settings: record quality shown from Simplify.Encode and saved. */
@RunWith(RobolectricTestRunner.class)
public class IDRAdvancedTest {
    /**
     * Main and extra video quality are both 4. The other sections fill the capability, storage,
     * push and snapshot configs alongside it.
     */
    static final String CONFIGS = "{\"SystemFunction\":{\"OtherFunction\":{},\"AlarmFunction\":{}},"
            + "\"SystemInfo\":{\"SerialNo\":\"" + TestWorld.DOORBELL + "\"},"
            + "\"Simplify.Encode\":[{\"MainFormat\":{\"Video\":{\"Quality\":4}},\"ExtraFormat\":{\"Video\":{\"Quality\":4}}}],"
            + "\"EncodeCapability\":{\"MaxEncodePowerPerChannel\":[\"0x00FFFFFF\"]},"
            + "\"StorageInfo\":[{\"PartNumber\":1,\"Partition\":[{\"DirverType\":0,\"Status\":0,\"TotalSpace\":\"0x00000000\",\"RemainSpace\":\"0x00000000\"}]}],"
            + "\"NetWork.PMS\":{\"PushInterval\":30},\"NetWork.SetEnableVideo\":{\"Enable\":true},"
            + "\"Storage.Snapshot\":[{\"SnapMode\":\"ALARM\"}]}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.DOORBELL, CONFIGS), TestWorld.DOORBELL);
    }

    @Test
    public void recordQualityShownAndSaved() {
        AdvancedActivity a = Settings.open(AdvancedActivity.class);
        Spinner quality = after(a.getWindow().getDecorView(), "Record_Quality");
        // Quality 4 shows at position 3, and position 5 saves as 6, so the spinner position is the
        // quality minus one.
        assertEquals(3, quality.getSelectedItemPosition());
        quality.setSelection(5);
        // Save is found by its visible text under the window's decor view, since no id is used
        // here.
        Settings.clickText(a.getWindow().getDecorView(), "Save");
        assertEquals(6, FunWorld.configs(FunWorld.device(TestWorld.DOORBELL)).getJSONArray("Simplify.Encode")
                .getJSONObject(0).getJSONObject("MainFormat").getJSONObject("Video").getIntValue("Quality"));
        // The save must also raise a success toast.
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    /** The spinner right after the row titled title. */
    private static Spinner after(View v, String title) {
        // Depth-first search. A spinner matches only when it is the next sibling of a TextView
        // whose text equals title. Otherwise each child's subtree is searched in order, and null
        // is returned when nothing matches.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                // The bound i + 1 < getChildCount() keeps the sibling lookup inside the group when
                // the title is its last child.
                if (c instanceof TextView && title.equals(((TextView) c).getText().toString()) && i + 1 < g.getChildCount()
                        && g.getChildAt(i + 1) instanceof Spinner) {
                    return (Spinner) g.getChildAt(i + 1);
                }
                Spinner s = after(c, title);
                if (s != null) return s;
            }
        }
        return null;
    }
}
