/*
 * Checks that live view of the doorbell from the shared sample world file shows the battery level
 * and SD card figures it reports. Unlike the other tests, it sets a system property to
 * stubs/world.json and resets FunWorld instead of calling TestWorld.use, then opens the doorbell
 * through Live.open.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lib.FunWorld;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.ui.controls.BatteryView;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;

/** The sample world's woken doorbell: live view shows the battery and SD card the doorbell reports. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellBatteryTest {

    @Test
    public void wokenDoorbellShowsItsBatteryAndSdCard() {
        // the sample world's doorbell reports 76% and an SD card
        System.setProperty("funsdk.world", new File("stubs/world.json").getAbsolutePath());
        FunWorld.reset();
        Intent intent = Live.open(TestWorld.DOORBELL);
        MonitorActivity act = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        Live.settle();
        BatteryView battery = act.findViewById(R.id.batteryView);
        TextView sd = act.findViewById(R.id.txtSD);
        assertEquals(View.VISIBLE, battery.getVisibility());
        // The battery view draws its percentage rather than holding it in a text field, so the
        // check reads what it draws.
        assertEquals("76%", drawnText(battery));
        assertEquals("3.0G/7.0G", sd.getText().toString());
    }

    /** The text a view draws. */
    private static String drawnText(View v) {
        // Math.max(1, …) keeps the bitmap at least 1×1, because createBitmap rejects a zero size
        // and a view that has not been laid out can be 0 wide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        StringBuilder text = new StringBuilder();
        // The shadow canvas records every drawText call, and their texts are joined in draw order,
        // so any other text the view draws becomes part of the result.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) text.append(drawn.getDrawnTextEvent(i).text);
        return text.toString();
    }
}
