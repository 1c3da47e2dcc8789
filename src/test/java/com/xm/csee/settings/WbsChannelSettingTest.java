/*
 * Covers the settings of one channel of a multi-channel kit. setUp seeds per-channel capability
 * and a motion-detect config for channel 1, then selects channel 1 in DataCenter. The screens
 * opened later read the current channel from DataCenter, so that selection has to come before any
 * of them opens.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mobile.main.DataCenter;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.wbs.WbsChannelSettingActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A3: a kit channel's settings: the PIR row follows ChannelSystemFunction for that channel and opens E3; its alarm screen saves and reopens with the channel's values. */
@RunWith(RobolectricTestRunner.class)
public class WbsChannelSettingTest {
    @Before
    public void setUp() {
        // LowPowerCameraSupportPir is indexed by channel: false for channel 0 and true for channel
        // 1. The ".[1]" suffix scopes the motion-detect config to channel 1, and its Enable true
        // is what the alarm switch shows.
        Settings.loginAndPick(Settings.world(TestWorld.KIT,
                "{\"ChannelSystemFunction\":{\"LowPowerCameraSupportPir\":[false,true]},"
                + "\"Detect.MotionDetect.[1]\":{\"Enable\":true,\"Level\":3,\"EventHandler\":{\"MessageEnable\":true}}}"), TestWorld.KIT);
        DataCenter.getInstance().setCurChnId(1); // as WbsDevSettingActivity.onTurnToChnSet(1)
    }

    @Test
    public void pirRowForSupportingChannelOpensDetection() {
        WbsChannelSettingActivity a = Settings.open(WbsChannelSettingActivity.class);
        // For a PIR-capable channel, the record row is hidden and the human-detection row is
        // shown.
        assertEquals(View.GONE, a.findViewById(R.id.record_set).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.human_detection_set).getVisibility());
        Settings.click(a, R.id.human_detection_set);
        assertEquals(HumanDetectionActivity.class.getName(), Settings.next(a));
    }

    @Test
    public void alarmScreenSavesAndReopensWithChannelValues() {
        DevAlarmPushSetActivity a = Settings.open(DevAlarmPushSetActivity.class);
        // A right value of 1 mirrors Enable true in channel 1's config. The click toggles it, and
        // after the save a newly opened screen must read 0 from the stored config, not from the
        // old activity's state.
        assertEquals(1, ((ListSelectItem) a.findViewById(R.id.lsi_alarm_switch)).getRightValue());
        Settings.click(a, R.id.lsi_alarm_switch);
        Settings.save(a, R.id.xb_dev_alarm_push_title);
        a = Settings.open(DevAlarmPushSetActivity.class);
        assertEquals(0, ((ListSelectItem) a.findViewById(R.id.lsi_alarm_switch)).getRightValue());
    }
}
