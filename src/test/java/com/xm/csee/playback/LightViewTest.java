/*
 * Drives the white-light page reached from the live view. openLightPage logs in over Play.world
 * with extra abilities and a Camera.WhiteLight config spliced in, opens MonitorActivity and taps
 * the light switch. choose picks a row of a drop-down, and workMode reads back what the screen
 * saved into FunWorld. Each test checks how the config's "Auto" is shown, changes it, and checks
 * the stored WorkMode.
 */
package com.xm.csee.playback;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.FunWorld;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The white-light view a user reaches from the live view's light switch (camera with a white light). */
@RunWith(RobolectricTestRunner.class)
public class LightViewTest {

    /** Opens the camera's live view (as the device list does) with these light abilities and taps the light switch. */
    private MonitorActivity openLightPage(String abilities) {
        // String.replace rewrites every match, and Play.world opens both the camera's and the
        // kit's configs with SystemInfo, so both devices get these abilities and this WhiteLight
        // config; the tests only read the camera's.
        Play.login(Play.world().replace("\"configs\":{\"SystemInfo\"", "\"abilities\":{" + abilities + "},"
                + "\"configs\":{\"Camera.WhiteLight\":{\"WorkMode\":\"Auto\",\"WorkPeriod\":{\"Enable\":1,\"SHour\":18,\"SMinute\":0,"
                + "\"EHour\":6,\"EMinute\":0},\"MoveTrigLight\":{\"Level\":3,\"Duration\":60}},\"SystemInfo\""));
        // The extras are arrays as the device list passes them, with one entry per device in ids,
        // types and review handles, here the camera alone.
        Intent it = new Intent().putExtra("devIds", new String[]{Play.CAMERA}).putExtra("devTypes", new int[]{0})
                .putExtra("reviewHandles", new int[]{0});
        MonitorActivity a = Robolectric.buildActivity(MonitorActivity.class, it).setup().get();
        Play.idle();
        CheckBox lightSwitch = a.findViewById(R.id.light_switch);
        // Asserting visibility first keeps the test from passing on a click a user could not make,
        // since performClick also works on hidden views.
        assertEquals(View.VISIBLE, lightSwitch.getVisibility());
        lightSwitch.setPressed(true); // a tap
        lightSwitch.performClick();
        Play.idle();
        return a;
    }

    /** Picks a choice of an item's drop-down list, as a tap on its row. */
    private static void choose(ListSelectItem item, int pos) {
        // Clicking the item opens its choice list, which the next line fetches.
        item.performClick();
        RecyclerView choices = item.getExtraSpinner();
        // The choice list gets no layout pass in the test, so it is measured at 1080 wide and up
        // to 1920 tall and laid out by hand; without this, findViewHolderForAdapterPosition
        // returns null and the click throws.
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        choices.layout(0, 0, 1080, choices.getMeasuredHeight());
        // pos is an adapter position, so 1 is the second choice.
        choices.findViewHolderForAdapterPosition(pos).itemView.performClick();
        Play.idle();
    }

    private static String workMode() {
        // Reads the config stored in FunWorld, i.e. what the device now holds after the screen's
        // save, not what the screen shows.
        return FunWorld.configs(FunWorld.device(Play.CAMERA)).getJSONObject("Camera.WhiteLight").getString("WorkMode");
    }

    @Test
    public void whiteLightModeIsShownAndChanged() {
        // With only the white-light ability, the test reads the lsi_white_light_switch row, which
        // shows the config's "Auto" as Auto_model.
        MonitorActivity a = openLightPage("\"OtherFunction/SupportCameraWhiteLight\":1");
        ListSelectItem mode = a.findViewById(R.id.lsi_white_light_switch);
        assertEquals(FunSDK.TS("Auto_model"), mode.getRightText());
        choose(mode, 1); // always on
        // The stored value is checked rather than the row text, so this proves that the save
        // reached the device.
        assertEquals("KeepOpen", workMode());
    }

    @Test
    public void dualLightNightVisionIsShownAndChanged() {
        // With the double-light ability added, the test reads lsi_control_mode, where the same
        // "Auto" config reads as Full_Color_Vision.
        MonitorActivity a = openLightPage("\"OtherFunction/SupportCameraWhiteLight\":1,\"OtherFunction/SupportDoubleLightBoxCamera\":1");
        ListSelectItem mode = a.findViewById(R.id.lsi_control_mode);
        assertEquals(FunSDK.TS("Full_Color_Vision"), mode.getRightText());
        choose(mode, 1); // general night vision
        // Choice 1 here stores "Close" in the same WorkMode field that the white-light test writes
        // "KeepOpen" into.
        assertEquals("Close", workMode());
    }
}
