package com.xm.csee.devlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What a user does from the device list after logging in as demo. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestWorld.use(TestWorld.SMALL);
        main = DevList.login();
    }

    private static String started(Intent intent) {
        assertNotNull("nothing opened", intent);
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void listShowsTheAccountsDevices() {
        assertNotNull(DevList.row(main, "Hall Camera"));
        assertNotNull(DevList.row(main, "Front Bell"));
        assertNotNull(DevList.row(main, "Yard Kit"));
    }

    @Test
    public void tapOnCameraOpensLiveView() {
        DevList.list(main).performItemClick(DevList.row(main, "Hall Camera"), position("Hall Camera"), 0);
        DevList.idle();
        assertTrue(started(DevList.next(main)).endsWith("MonitorActivity"));
    }

    @Test
    public void moreMenuOpensDeviceSettings() {
        Dialog menu = DevList.more(main, "Yard Kit");
        menu.findViewById(R.id.dev_set).performClick();
        DevList.idle();
        assertTrue(started(DevList.next(main)).endsWith("DevSettingActivity"));
    }

    @Test
    public void deleteRemovesDeviceFromAccountAndList() {
        Dialog menu = DevList.more(main, "Hall Camera");
        menu.findViewById(R.id.dev_delete).performClick();
        DevList.idle();
        ShadowDialog.getLatestDialog().findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
        DevList.idle();
        assertNull(FunWorld.accountDevice(FunWorld.account("demo"), TestWorld.CAMERA));
        assertNull(DevList.row(main, "Hall Camera"));
        assertNotNull(DevList.row(main, "Yard Kit"));
    }

    @Test
    public void pushSwitchTurnsOffMotionMessages() {
        Dialog menu = DevList.more(main, "Hall Camera");
        menu.findViewById(R.id.dev_look_home).performClick();
        DevList.idle();
        JSONObject md = FunWorld.configs(FunWorld.device(TestWorld.CAMERA)).getJSONObject("Detect.MotionDetect.[0]");
        assertFalse(md.getJSONObject("EventHandler").getBooleanValue("MessageEnable"));
    }

    @Test
    public void shareOpensPermissionScreen() {
        Dialog menu = DevList.more(main, "Hall Camera");
        menu.findViewById(R.id.dev_share).performClick();
        DevList.idle();
        Intent next = DevList.next(main);
        assertTrue(started(next).endsWith("ShareDevSetPermissionActivity"));
    }

    @Test
    public void addButtonOpensAddDevice() {
        ((XTitleBar) main.findViewById(R.id.device_title)).getRightBtn().performClick();
        DevList.idle();
        assertNotNull(started(DevList.next(main)));
    }

    private static int position(String name) {
        for (int i = 0; i < com.mobile.main.DataCenter.getInstance().getDevList().size(); i++) {
            if (name.equals(com.mobile.main.DataCenter.getInstance().getDevList().get(i).getDevName())) {
                return i + 1;
            }
        }
        return -1;
    }
}
