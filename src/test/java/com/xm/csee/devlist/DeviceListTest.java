/*
 * Runs the device-list actions of the demo account against TestWorld.SMALL, logging in afresh
 * through DevList before each test. Each test acts on a row found by the device name it shows. It
 * then checks the next activity the main screen started, a toast, or the FunWorld state that the
 * app's calls changed. Hall Camera is the world's TestWorld.CAMERA and Yard Kit is TestWorld.KIT.
 */
package com.xm.csee.devlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.alarm.AlarmMessActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does from the device list after logging in as demo. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // The world is reset before login so every test starts from the same accounts and devices.
        TestWorld.use(TestWorld.SMALL);
        main = DevList.login();
    }

    @Test
    public void listShowsTheAccountsDevices() {
        assertNotNull(DevList.row(main, "Hall Camera"));
        assertNotNull(DevList.row(main, "Front Bell"));
        assertNotNull(DevList.row(main, "Yard Kit"));
    }

    @Test
    public void pullDownRightAfterLoadingIsRefusedAsTooOften() {
        // Renames the kit in the world only, so the row can show the new name only if the list is
        // reloaded.
        FunWorld.accountDevice(FunWorld.account("demo"), TestWorld.KIT).put("name", "Garden Kit");
        DevList.pullDown(main); // the list was loaded less than 5 s ago
        assertEquals("xlistview_header_pull_prompt_often", ShadowToast.getTextOfLatestToast());
        // The old name stays because the refused pull loaded nothing.
        assertNotNull(DevList.row(main, "Yard Kit"));
    }

    @Test
    public void tapOnCameraOpensLiveView() {
        DevList.click(main, "Hall Camera");
        assertEquals(MonitorActivity.class.getName(), DevList.next(main).getComponent().getClassName());
    }

    @Test
    public void tapOnDoorbellOpensLiveView() {
        DevList.click(main, "Front Bell");
        assertEquals(MonitorActivity.class.getName(), DevList.next(main).getComponent().getClassName());
    }

    @Test
    public void moreMenuOpensDeviceSettings() {
        Dialog menu = DevList.more(main, "Hall Camera");
        menu.findViewById(R.id.dev_set).performClick();
        DevList.idle();
        assertEquals(DevSettingActivity.class.getName(), DevList.next(main).getComponent().getClassName());
    }

    @Test
    public void alarmButtonOpensAlarmPushSettings() {
        // Tapped with touch events through DevList.tap, so it works whether the button reacts to
        // touches or to clicks.
        DevList.tap(DevList.row(main, "Hall Camera").findViewById(R.id.btn_main_dev_list_guard));
        assertEquals(DevAlarmPushSetActivity.class.getName(), DevList.next(main).getComponent().getClassName());
    }

    @Test
    public void moreMenuOpensAlarmMessages() {
        DevList.more(main, "Hall Camera").findViewById(R.id.dev_mess).performClick();
        DevList.idle();
        Intent next = DevList.next(main);
        assertEquals(AlarmMessActivity.class.getName(), next.getComponent().getClassName());
        // The live-view intent also carries the device's name as the devName extra.
        assertEquals("Hall Camera", next.getStringExtra("devName"));
    }

    @Test
    public void deleteRemovesDeviceFromAccountAndList() {
        Dialog menu = DevList.more(main, "Hall Camera");
        menu.findViewById(R.id.dev_delete).performClick();
        DevList.idle();
        // Delete asks for confirmation first; the latest dialog's positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
        DevList.idle();
        // The device is gone from the account in the world and from the list, while the other rows
        // stay.
        assertNull(FunWorld.accountDevice(FunWorld.account("demo"), TestWorld.CAMERA));
        assertNull(DevList.row(main, "Hall Camera"));
        assertNotNull(DevList.row(main, "Yard Kit"));
    }

    @Test
    public void pushSwitchLinksAlarmPush() {
        Dialog menu = DevList.more(main, "Hall Camera");
        menu.findViewById(R.id.dev_look_home).performClick();
        DevList.idle();
        // One switch sets both the device's push flag and Enable in the motion-detect config of
        // channel 0.
        assertTrue(FunWorld.device(TestWorld.CAMERA).getBooleanValue("push"));
        JSONObject md = FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).getJSONObject("Detect.MotionDetect.[0]");
        assertTrue(md.getBooleanValue("Enable"));
    }

    @Test
    public void addButtonOpensAddDevice() {
        ((XTitleBar) main.findViewById(R.id.device_title)).getRightBtn().performClick();
        DevList.idle();
        assertEquals(AddDeviceWithWifiBaseStationActivity.class.getName(), DevList.next(main).getComponent().getClassName());
    }
}
