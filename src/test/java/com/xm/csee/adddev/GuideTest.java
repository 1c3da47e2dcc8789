/*
 * Runs the after-add guide on a new camera whose configs are spliced into NEW_DEV: storage info, a
 * record config, and motion detection with messages on. The guide writes its choices into the
 * device's configs in FunWorld, and the tests read them back. The first test goes through record
 * mode, the no-push step and the return to the main screen. The second checks that tapping the
 * option already loaded keeps the loaded mask.
 */
package com.xm.csee.adddev;

import static com.xm.csee.adddev.Add.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The setup guide after adding: record mode, then alarm push, then the device list. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * One day's entry of six zero masks; CONFIGS repeats it seven times.
     */
    private static final String WEEK = "[\"0x00000000\",\"0x00000000\",\"0x00000000\",\"0x00000000\",\"0x00000000\",\"0x00000000\"]";
    /**
     * One day's six time sections, the first covering the whole day and the rest empty; it is
     * repeated seven times like WEEK.
     */
    private static final String TIMES = "[\"0 00:00:00-24:00:00\",\"0 00:00:00-00:00:00\",\"0 00:00:00-00:00:00\","
            + "\"0 00:00:00-00:00:00\",\"0 00:00:00-00:00:00\",\"0 00:00:00-00:00:00\"]";
    /**
     * Ends with a comma because it replaces NEW_DEV's configs opening and is followed by NEW_DEV's
     * SystemInfo entry. The record starts as ClosedRecord with every mask zero.
     */
    private static final String CONFIGS = "\"configs\":{"
            + "\"StorageInfo\":[{\"PartNumber\":1,\"Partition\":[{\"Status\":0,\"TotalSpace\":\"0x00007000\"}]}],"
            + "\"Record.[0]\":{\"RecordMode\":\"ClosedRecord\",\"PreRecord\":3,\"Redundancy\":false,\"PacketLength\":60,"
            + "\"Mask\":[" + String.join(",", java.util.Collections.nCopies(7, WEEK)) + "],"
            + "\"TimeSection\":[" + String.join(",", java.util.Collections.nCopies(7, TIMES)) + "]},"
            + "\"Detect.MotionDetect.[0]\":{\"Enable\":true,\"Level\":3,\"EventHandler\":{\"MessageEnable\":true}},";

    @Test
    public void recordAlwaysThenNoPushThenDeviceList() {
        Add.world(Add.NEW_DEV.replace("\"configs\":{", CONFIGS));
        Add.login();
        AfterAddDevGuideActivity act = Robolectric.buildActivity(AfterAddDevGuideActivity.class,
                new Intent().setClassName("com.xm.csee", AfterAddDevGuideActivity.class.getName()).putExtra("devId", Add.NEW))
                .setup().get();
        idle();
        // Both clicks come before one idle, so the choice is already selected when the first
        // complete step saves it.
        act.findViewById(R.id.btn_record_always).performClick();
        act.findViewById(R.id.btn_guide_complete).performClick();
        idle();
        JSONObject configs = FunWorld.configs(FunWorld.device(Add.NEW));
        JSONObject record = configs.getJSONObject("Record.[0]");
        assertEquals("ConfigRecord", record.getString("RecordMode"));
        // Integer.decode parses the 0x form, so the first day's first mask must read 7 after
        // choosing always.
        assertEquals(7, Integer.decode(record.getJSONArray("Mask").getJSONArray(0).getString(0)).intValue());

        // the new device has no push link yet, so push stays off
        act.findViewById(R.id.btn_guide_complete).performClick();
        idle();
        Add.positive(); // "no push" confirmed
        // The configs object fetched before this step must show the change, so the push step has
        // to edit the stored config in place.
        assertFalse(configs.getJSONObject("Detect.MotionDetect.[0]").getBooleanValue("Enable"));
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnSelectedAlarmKeepsAlarmRecording() {
        // The camera starts in ConfigRecord with the first day's first mask at 6; the guide loads
        // this state as the alarm option.
        Add.world(Add.NEW_DEV.replace("\"configs\":{", CONFIGS.replace("ClosedRecord", "ConfigRecord")
                .replace("\"Mask\":[[\"0x00000000\"", "\"Mask\":[[\"0x00000006\"")));
        Add.login();
        AfterAddDevGuideActivity act = Robolectric.buildActivity(AfterAddDevGuideActivity.class,
                new Intent().setClassName("com.xm.csee", AfterAddDevGuideActivity.class.getName()).putExtra("devId", Add.NEW))
                .setup().get();
        idle();
        act.findViewById(R.id.btn_record_alarm).performClick(); // alarm, as loaded, is the selected option
        act.findViewById(R.id.btn_guide_complete).performClick();
        idle();
        JSONObject record = FunWorld.configs(FunWorld.device(Add.NEW)).getJSONObject("Record.[0]");
        assertEquals("ConfigRecord", record.getString("RecordMode"));
        // The mask is still 6, so tapping the option that is already selected does not turn on
        // always-record.
        assertEquals(6, Integer.decode(record.getJSONArray("Mask").getJSONArray(0).getString(0)).intValue());
    }
}
