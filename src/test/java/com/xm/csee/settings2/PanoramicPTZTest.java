/*
 * Starts a panorama by clicking the Create_Panorama button, for a camera whose GoToPosition
 * reports 800 horizontal steps, current position 0 and vertical start 10. After the queued work
 * runs, the test expects the success toast and a bitmap in the last ImageView. It also expects the
 * final OPPTZControl stored for the camera to point at Left 800 and Top 10.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J2: PTZ panorama, nine shots across the pan range (MonitorActivity → PanoramicPTZActivity). */
@RunWith(RobolectricTestRunner.class)
public class PanoramicPTZTest {

    @Test
    public void takesNineShotsAcrossThePanRange() {
        Session.open(Session.cameraWith("\"GoToPosition\":{\"HorSteps\":800,\"HorNow\":0,\"VerStart\":10}"), TestWorld.CAMERA);
        PanoramicPTZActivity activity = Robolectric.buildActivity(PanoramicPTZActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Buttons are found by their text, and every match is clicked.
        for (Button b : Session.views(root, Button.class)) {
            if ("Create_Panorama".equals(b.getText().toString())) b.performClick();
        }
        Session.idle();
        assertEquals("Create_Panorama_Success", ShadowToast.getTextOfLatestToast());
        // Session.views returns views in layout order, so the last ImageView is taken as the last
        // shot.
        List<ImageView> shots = Session.views(root, ImageView.class);
        assertNotNull(((BitmapDrawable) shots.get(shots.size() - 1).getDrawable()).getBitmap());
        JSONObject last = FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).getJSONObject("OPPTZControl");
        // Left 800 equals HorSteps, so the final shot is at the far end of the pan range; Top 10
        // equals VerStart.
        assertEquals(800, last.getJSONObject("Parameter").getJSONObject("Point").getIntValue("Left"));
        assertEquals(10, last.getJSONObject("Parameter").getJSONObject("Point").getIntValue("Top"));
    }
}
