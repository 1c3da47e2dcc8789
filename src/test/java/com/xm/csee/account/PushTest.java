/*
 * Drives alarm push through the app in a Robolectric test, using the TestWorld.SMALL world. A
 * login is expected to queue a start of AlarmPushService. Robolectric only records that start, so
 * the tests build the service from the recorded intent and run its start command themselves.
 * pushServiceStart pops recorded starts until it reaches the push service, so every call consumes
 * that queue. runPushService also lists the service as running in the shadow ActivityManager, so
 * code that asks for running services sees it. Push state is read back from FunWorld's device
 * records after each step.
 */
package com.xm.csee.account;

import static com.xm.csee.account.Acct.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.lib.FunSDK;
import com.lib.FunWorld;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.manager.XMPushManager;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.service.push.AlarmPushService;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Alarm push: the account login starts the push service, which links the account's devices; a tapped push is kept for the device list;
 * the push switches; logging out while the service runs. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Serial of a camera that belongs to the second account the logout test adds to the world;
     * only that test uses it.
     */
    private static final String ANN_CAM = "5e27b9c04a1d8f36";

    @Before
    public void setUp() {
        // Every test begins from the SMALL world; the logout test replaces it with an extended
        // copy before it logs in.
        TestWorld.use(TestWorld.SMALL);
    }

    /** The next start of the push service, or null. */
    private static Intent pushServiceStart() {
        // getNextStartedService pops one recorded start per call and returns null when none are
        // left. The loop therefore discards starts of other services, and a second call returns a
        // later start of the push service, if there is one.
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
        // The recorded intent is fed to a built service, which is created and given one start
        // command (flags 0, start id 1), so its start logic runs as it would on a device.
        Robolectric.buildService(AlarmPushService.class, service).create().startCommand(0, 1);
        idle();
        // Each of the three SMALL devices must now be flagged for push in the world's device
        // record.
        for (String sn : new String[]{TestWorld.CAMERA, TestWorld.DOORBELL, TestWorld.KIT}) {
            assertTrue(sn, FunWorld.device(sn).getBooleanValue("push"));
        }
    }

    @Test
    public void tappedPushIsKeptForTheDeviceList() {
        privacyAgreed();
        // A tapped push arrives as an intent with this action and the alarm's serial, id, event
        // and time as extras; the welcome page must hand it to DataCenter as the new push message.
        Intent push = new Intent("xm.intent.action.Push").putExtra("alarmSn", TestWorld.CAMERA)
                .putExtra("alarmId", "42").putExtra("alarmEvent", "VideoMotion").putExtra("alarmTime", "2026-12-14 08:00:00");
        Robolectric.buildActivity(WelcomePageActivity.class, push).setup().get();
        idle();
        assertEquals(TestWorld.CAMERA, DataCenter.getInstance().getNewPushMsg().getSn());
    }

    @Test
    public void returningToTheAppRestartsAStoppedPushService() {
        mainAfterLogin("demo", "demo123");
        // Each call pops starts up to the next push service start, so looping until null empties
        // the queue; the assertion below then sees only a start caused by the return to the app.
        while (pushServiceStart() != null) {
            // drop the starts of the login
        }
        // Takes the main screen through leaving the app and coming back, without destroying it.
        mainController.pause().stop().restart().start().resume();
        idle();
        assertTrue(pushServiceStart() != null);
    }

    /** The push service the login started, running as Android runs it. */
    private static ServiceController<AlarmPushService> runPushService() {
        // Consumes the queued start of the push service, so callers must not have drained the
        // start queue before this.
        ServiceController<AlarmPushService> push = Robolectric.buildService(AlarmPushService.class, pushServiceStart()).create().startCommand(0, 1);
        // The shadow ActivityManager lists no services unless told; this entry naming
        // AlarmPushService makes the service show as running to code that queries running
        // services.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), AlarmPushService.class);
        shadowOf(activityManager()).setServices(Collections.singletonList(running));
        idle();
        return push;
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Test
    public void logoutWithThePushServiceRunning() {
        // another account's camera, linked for push by that account and seen by this one
        com.alibaba.fastjson.JSONObject w = com.alibaba.fastjson.JSON.parseObject(TestWorld.SMALL);
        // Adds account ann (userId u2) with ANN_CAM, and a device record that is pushed for u2
        // only. The third edit puts the same camera into demo's list, so demo sees it without
        // having linked it.
        w.getJSONArray("accounts").add(com.alibaba.fastjson.JSON.parseObject("{\"user\":\"ann\",\"password\":\"ann12345\",\"userId\":\"u2\",\"devices\":[{\"sn\":\"" + ANN_CAM + "\"}]}"));
        w.getJSONArray("devices").add(com.alibaba.fastjson.JSON.parseObject("{\"sn\":\"" + ANN_CAM + "\",\"type\":0,\"online\":true,\"push\":true,\"pushUsers\":[\"u2\"]}"));
        w.getJSONArray("accounts").getJSONObject(0).getJSONArray("devices").add(com.alibaba.fastjson.JSON.parseObject("{\"sn\":\"" + ANN_CAM + "\",\"user\":\"admin\",\"password\":\"\"}")); // shared with demo
        // Must run before the login, so that demo's device list already includes ANN_CAM.
        TestWorld.use(w.toJSONString());
        MainActivity main = mainAfterLogin("demo", "demo123");
        ServiceController<AlarmPushService> push = runPushService();
        // Opens the personal tab first; the logout button is looked up only after this click.
        main.findViewById(com.ui.libs.R.id.personal).performClick();
        idle();
        main.findViewById(com.xm.csee.R.id.logout_account).performClick();
        idle();
        // Logout must ask Android to stop the push service. The shadow only records that request
        // and leaves the service alive.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AlarmPushService.class.getName(), stopped.getComponent().getClassName());
        // The test completes the stop itself: it removes the service from the running list and
        // destroys it, as Android would. Only then does it wait for the logout to reach the login
        // page.
        shadowOf(activityManager()).setServices(Collections.emptyList());
        push.destroy();
        idleUntil(() -> next(main) != null);
        assertEquals(LoginPageActivity.class.getName(), next(main));
        assertEquals("", FunSDK.SysGetCurLoginParams());
        for (String sn : new String[]{TestWorld.CAMERA, TestWorld.DOORBELL, TestWorld.KIT}) {
            assertFalse(sn, FunWorld.device(sn).getBooleanValue("push"));
        }
        // Logout unlinks only the devices that demo linked; ANN_CAM stays pushed because its link
        // belongs to u2.
        assertTrue(FunWorld.device(ANN_CAM).getBooleanValue("push"));
    }

    @Test
    public void pushSwitchesDecideNotificationAndToast() {
        mainAfterLogin("demo", "demo123");
        // The background switch is off and the toast switch is on, so an alarm that arrives while
        // the app is in the background must give a toast and no notification.
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).setSettingParam("push_service_background_switch", false);
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).setSettingParam("push_toast_switch", true);
        AlarmPushService service = runPushService().get();
        // the user leaves the app
        mainController.pause().stop();
        // The shadow ActivityManager reports this process as cached, so code that checks process
        // importance sees the app as being in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager()).setProcesses(Collections.singletonList(process));
        String alarm = "{\"SerialNumber\":\"" + TestWorld.CAMERA + "\",\"ID\":\"77\","
                + "\"AlarmInfo\":{\"Channel\":0,\"StartTime\":\"2026-12-14 09:00:00\",\"Event\":\"VideoMotion\"}}";
        // Hands the alarm JSON straight to a new XMPushManager built on the running service, with
        // no network involved.
        new XMPushManager(service, service).recvAlarmJsonData(alarm, 0);
        idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        // The toast text carries the camera's channel name Hall from SMALL and the event's label.
        assertEquals("Hall Camera Video_Motion", ShadowToast.getTextOfLatestToast());
        // back in the app, the same alarm is notified
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Between the two deliveries, only the process importance and the activity lifecycle
        // change, so the single notification that follows comes from the app being in the
        // foreground.
        mainController.restart().start().resume();
        new XMPushManager(service, service).recvAlarmJsonData(alarm, 0);
        idle();
        assertEquals(1, shadowOf(notifications).size());
    }
}
