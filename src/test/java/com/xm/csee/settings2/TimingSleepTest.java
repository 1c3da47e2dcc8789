/*
 * Opens the timed sleep screen for a camera that sleeps from 22:30 to 6:15, with Enable false,
 * ManualWakeUp true and RepeatType 0. It reads the controls back, flips both switches, moves the
 * end hour to 7 and taps Save. The stored config must then hold the new values, while SMinute 30,
 * which was never touched, keeps its value.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.devset.timingsleep.view.TimingSleepActivity;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** K2: timed sleep (DevSettingActivity timing_sleep → TimingSleepActivity). */
@RunWith(RobolectricTestRunner.class)
public class TimingSleepTest {

    @Test
    public void showsAndSavesTheSleepPeriod() {
        Session.open(Session.cameraWith("\"General.TimingSleep\":{\"Enable\":false,\"ManualWakeUp\":true,\"RepeatType\":0,"
                + "\"WorkPeriod\":{\"SHour\":22,\"SMinute\":30,\"EHour\":6,\"EMinute\":15}}"), TestWorld.CAMERA);
        TimingSleepActivity activity = Robolectric.buildActivity(TimingSleepActivity.class).setup().get();
        Session.idle();
        View root = activity.getWindow().getDecorView();
        // Both lists are in layout order: switch 0 is the one that matches Enable, picker 0 is the
        // start time and picker 1 the end time, as the checks below show.
        List<Switch> switches = Session.views(root, Switch.class);
        List<TimePicker> pickers = Session.views(root, TimePicker.class);
        assertFalse(switches.get(0).isChecked());
        assertEquals(22, pickers.get(0).getHour());
        assertEquals(15, pickers.get(1).getMinute());

        switches.get(0).performClick();
        // Together with the first click, this is expected to give ManualWakeUp false and
        // RepeatType 1.
        switches.get(1).performClick();
        pickers.get(1).setHour(7);
        // Save is found by its text.
        for (Button b : Session.views(root, Button.class)) {
            if ("Save".equals(b.getText().toString())) b.performClick();
        }
        Session.idle();
        JSONObject cfg = FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).getJSONObject("General.TimingSleep");
        assertTrue(cfg.getBooleanValue("Enable"));
        assertFalse(cfg.getBooleanValue("ManualWakeUp"));
        assertEquals(1, cfg.getIntValue("RepeatType"));
        assertEquals(7, cfg.getJSONObject("WorkPeriod").getIntValue("EHour"));
        assertEquals(30, cfg.getJSONObject("WorkPeriod").getIntValue("SMinute"));
    }
}
