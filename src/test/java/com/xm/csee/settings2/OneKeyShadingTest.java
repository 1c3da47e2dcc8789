/*
 * Opens the one-key mask screen for a camera whose General.OneKeyMaskVideo has Enable false. It
 * checks that the switch shows 0, flips it and saves with right_tv. The config stored for the
 * camera must then have Enable true, and the screen must finish itself.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lib.FunWorld;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K1: one-key privacy mask (DevSettingActivity one_key_mask_video → OneKeyShadingActivity). */
@RunWith(RobolectricTestRunner.class)
public class OneKeyShadingTest {

    @Test
    public void showsAndSavesTheMask() {
        Session.open(Session.cameraWith("\"General.OneKeyMaskVideo\":{\"Enable\":false}"), TestWorld.CAMERA);
        OneKeyShadingActivity activity = Robolectric.buildActivity(OneKeyShadingActivity.class).setup().get();
        Session.idle();
        ListSelectItem shelter = activity.findViewById(R.id.open_shelter);
        // 0 is the off value that the switch takes from Enable false.
        assertEquals(0, shelter.getRightValue());
        shelter.performClick();
        activity.findViewById(R.id.right_tv).performClick();
        Session.idle();
        assertTrue(FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).getJSONObject("General.OneKeyMaskVideo").getBooleanValue("Enable"));
        assertTrue(activity.isFinishing());
    }
}
