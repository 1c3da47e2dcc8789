package com.xm.csee.account;

import static com.xm.csee.account.Acct.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lib.FunWorld;
import com.mobile.main.DataCenter;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.service.push.AlarmPushService;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alarm push: the account login starts the push service, which links the account's devices; a tapped push is kept for the device list. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        TestWorld.use(TestWorld.SMALL);
    }

    /** The next start of the push service, or null. */
    private static Intent pushServiceStart() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !AlarmPushService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return service;
    }

    @Test
    public void accountLoginLinksTheDevicesForPush() {
        mainAfterLogin("demo", "demo123");
        Intent service = pushServiceStart();
        assertTrue("push service not started", service != null);
        Robolectric.buildService(AlarmPushService.class, service).create().startCommand(0, 1);
        idle();
        for (String sn : new String[]{TestWorld.CAMERA, TestWorld.DOORBELL, TestWorld.KIT}) {
            assertTrue(sn, FunWorld.device(sn).getBooleanValue("push"));
        }
    }

    @Test
    public void tappedPushIsKeptForTheDeviceList() {
        privacyAgreed();
        Intent push = new Intent("xm.intent.action.Push").putExtra("alarmSn", TestWorld.CAMERA)
                .putExtra("alarmId", "42").putExtra("alarmEvent", "VideoMotion").putExtra("alarmTime", "2026-12-14 08:00:00");
        Robolectric.buildActivity(WelcomePageActivity.class, push).setup().get();
        idle();
        assertEquals(TestWorld.CAMERA, DataCenter.getInstance().getNewPushMsg().getSn());
    }

    @Test
    public void returningToTheAppRestartsAStoppedPushService() {
        mainAfterLogin("demo", "demo123");
        while (pushServiceStart() != null) {
            // drop the starts of the login
        }
        mainController.pause().stop().restart().start().resume();
        idle();
        assertTrue(pushServiceStart() != null);
    }
}
