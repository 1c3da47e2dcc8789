/*
 * Checks the PTZ preset keypad of live view against a world given PTZ abilities. With SupportPTZ
 * and SupportPTZTour, the add-preset button opens a keypad dialog. A number typed there is set as
 * a preset, which lands in the camera's Uart.PTZPreset config in FunWorld, and can later be
 * called. With SupportPTZ alone the PTZ button shows but add-preset does not.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import com.lib.FunSDK;
import com.lib.FunWorld;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PTZ presets of the live view's keypad: a set preset is kept by the camera, one never set can't be called; no keypad without the tour ability. */
@RunWith(RobolectricTestRunner.class)
public class PresetTest {

    @Test
    public void setPresetIsKeptAndUnsetOneFails() {
        // Both abilities are appended after the Hall channel list as OtherFunction keys set to 1.
        TestWorld.use(TestWorld.SMALL.replace("\"channels\":[\"Hall\"]", "\"channels\":[\"Hall\"],"
                + "\"abilities\":{\"OtherFunction/SupportPTZ\":1,\"OtherFunction/SupportPTZTour\":1}"));
        MonitorActivity act = Robolectric.buildActivity(MonitorActivity.class, Live.open(TestWorld.CAMERA)).setup().get();
        Live.settle();
        View panel = act.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        Live.shown(panel, R.id.btn_add_preset).performClick();
        Live.idle();
        // The keypad is the latest dialog shown; its buttons are then reached by id on that
        // dialog.
        Dialog keypad = ShadowDialog.getLatestDialog();

        // Digit 3 then add-preset sets preset 3; the TR_Set_Success toast and Id 3 in the first
        // Uart.PTZPreset entry both confirm it.
        keypad.findViewById(R.id.btn_keypad_3).performClick();
        keypad.findViewById(R.id.btn_add_preset).performClick();
        Live.idle();
        assertEquals(FunSDK.TS("TR_Set_Success"), ShadowToast.getTextOfLatestToast());
        assertEquals(3, FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).getJSONArray("Uart.PTZPreset").getJSONObject(0).getIntValue("Id"));

        // iv_clear empties the typed number before 5 is typed; preset 5 was never set, so calling
        // it must not bring TR_Call_Success.
        keypad.findViewById(R.id.iv_clear).performClick();
        keypad.findViewById(R.id.btn_keypad_5).performClick();
        keypad.findViewById(R.id.btn_ctrl_preset).performClick();
        Live.idle();
        assertNotEquals(FunSDK.TS("TR_Call_Success"), ShadowToast.getTextOfLatestToast());

        // Calling 3, the preset set above, does succeed, so the failure above came from the number
        // and not from calling as such.
        keypad.findViewById(R.id.iv_clear).performClick();
        keypad.findViewById(R.id.btn_keypad_3).performClick();
        keypad.findViewById(R.id.btn_ctrl_preset).performClick();
        Live.idle();
        assertEquals(FunSDK.TS("TR_Call_Success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAddPresetWithoutTourAbility() {
        TestWorld.use(TestWorld.SMALL.replace("\"channels\":[\"Hall\"]", "\"channels\":[\"Hall\"],\"abilities\":{\"OtherFunction/SupportPTZ\":1}"));
        MonitorActivity act = Robolectric.buildActivity(MonitorActivity.class, Live.open(TestWorld.CAMERA)).setup().get();
        Live.settle();
        View panel = act.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        assertNotNull(Live.shown(panel, R.id.btn_ptz));
        // Live.shown yields null for a view that is not shown, which this assertion relies on.
        assertNull(Live.shown(panel, R.id.btn_add_preset));
    }
}
