/*
 * Robolectric tests for the alarm push settings page, run against the simulated device store in
 * FunWorld. Each test starts with a login that picks the camera. It then opens the page through
 * the Settings helpers, acts on views or dialogs, and checks the device's stored config, the
 * views, the toast, or per-class receiver counts taken before and after the page's life.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lib.FunWorld;

import com.sydevia.devset.alarm.presenter.DevAlarmPushSetPresenter;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.dialog.AlarmIntervalDlg;
import com.sydevia.dialog.AlarmTypeDlg;
import com.sydevia.manager.ConfigManager;
import com.sydevia.manager.XMPushManager;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E1: motion detection on/off read from Detect.MotionDetect and written back on save; the title's Save. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushSetTest {
    @Before
    public void setUp() {
        // Runs before every test, so each config lookup below reads TestWorld.CAMERA's entries in
        // this fresh world.
        Settings.loginAndPick(TestWorld.SMALL, TestWorld.CAMERA);
    }

    @Test
    public void motionAlarmSwitchShownAndSaved() {
        DevAlarmPushSetActivity a = Settings.open(DevAlarmPushSetActivity.class);
        ListSelectItem sw = a.findViewById(R.id.lsi_alarm_switch);
        // The switch must show 1 before the click; after one click and a save, the stored Enable
        // must read false, so the toggle went from on to off and was written back.
        assertEquals(1, sw.getRightValue());
        Settings.click(a, R.id.lsi_alarm_switch);
        Settings.save(a, R.id.xb_dev_alarm_push_title);
        assertEquals(false, Settings.config(TestWorld.CAMERA, "Detect.MotionDetect.[0]").getBooleanValue("Enable"));
    }

    @Test
    public void saveSendsHeldConfigAndEndsWaiting() {
        DevAlarmPushSetActivity a = Settings.open(DevAlarmPushSetActivity.class);
        // Deletes the stored entry after the page has loaded it, so if Level 3 appears again after
        // the save, it can only come from the copy the page held and sent.
        FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).remove("Detect.MotionDetect.[0]");
        Settings.save(a, R.id.xb_dev_alarm_push_title);
        // The loading dialog must be closed once the save answer arrives; a dialog still showing
        // means the waiting state never ended.
        assertFalse(a.getLoadingDlg().isShowing());
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Settings.config(TestWorld.CAMERA, "Detect.MotionDetect.[0]").getIntValue("Level"));
    }

    @Test
    public void flashingLightTurnedOnShowsInAlarmTypeSummary() {
        // The ability is put on the device before the page opens, so it is present when the
        // activity starts.
        FunWorld.device(TestWorld.CAMERA).put("abilities", JSON.parseObject("{\"OtherFunction/AlarmOutUsedAsLed\":1}"));
        DevAlarmPushSetActivity a = Settings.open(DevAlarmPushSetActivity.class);
        Settings.click(a, R.id.lsi_alarm_mode);
        Settings.clickInDialog("Flashing light");
        // The right button in the alarm type dialog's title confirms the ticked choice; idling
        // afterwards lets the queued save run before the asserts.
        ShadowDialog.getLatestDialog().findViewById(R.id.alarm_type_title).findViewById(R.id.right_ib).performClick();
        Settings.idle();
        assertTrue(Settings.config(TestWorld.CAMERA, "Detect.MotionDetect.[0]").getJSONObject("EventHandler").getBooleanValue("AlarmOutEnable"));
        assertEquals("TR_Alarm_Flashing_Light", ((ListSelectItem) a.findViewById(R.id.lsi_alarm_mode)).getRightText());
    }

    @Test
    public void closedPageLeavesNoSdkReceiver() throws Exception {
        // Counts are snapshots taken before the page exists, so each later check compares against
        // them rather than against an absolute number.
        long presenters = TestWorld.receivers(DevAlarmPushSetPresenter.class), push = TestWorld.receivers(XMPushManager.class);
        long typeDlgs = TestWorld.receivers(AlarmTypeDlg.class), configs = TestWorld.receivers(ConfigManager.class);
        long intervalDlgs = TestWorld.receivers(AlarmIntervalDlg.class);
        ActivityController<DevAlarmPushSetActivity> c = Robolectric.buildActivity(DevAlarmPushSetActivity.class).setup();
        Settings.idle();
        // Exactly one more presenter receiver while the page is live shows the count tracks this
        // page.
        assertEquals(presenters + 1, TestWorld.receivers(DevAlarmPushSetPresenter.class));
        // Back press and then the full pause, stop and destroy chain; after it, all five counts
        // must be back at their snapshots.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        assertEquals(presenters, TestWorld.receivers(DevAlarmPushSetPresenter.class));
        assertEquals(push, TestWorld.receivers(XMPushManager.class));
        assertEquals(typeDlgs, TestWorld.receivers(AlarmTypeDlg.class));
        assertEquals(configs, TestWorld.receivers(ConfigManager.class));
        assertEquals(intervalDlgs, TestWorld.receivers(AlarmIntervalDlg.class));
    }
}
