package com.xm.csee.adddev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.FunServer;
import com.lib.FunWorld;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.xm.csee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a device another account shares by its QR code, through the share server's replacement (FunServer). */
@RunWith(RobolectricTestRunner.class)
public class ShareQrAddTest {
    private FunServer server;

    @After
    public void tearDown() {
        System.clearProperty("servers.url");
        server.stop();
    }

    @Test
    public void addsTheSharedDeviceToTheAccount() throws Exception {
        // lily (user id u2) owns the new camera and shows demo its share code
        Add.world(Add.NEW_DEV);
        FunWorld.get().getJSONArray("accounts").add(JSON.parseObject("{\"user\":\"lily\",\"password\":\"lily1234\",\"userId\":\"u2\","
                + "\"devices\":[{\"sn\":\"" + Add.NEW + "\",\"name\":\"Porch Cam\",\"user\":\"admin\",\"password\":\"porch123\"}]}"));
        server = FunServer.start(0);
        System.setProperty("servers.url", server.url());
        Add.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DevShareQrCodeInfo info = new DevShareQrCodeInfo();
        info.setDevId(Add.NEW);
        info.setUserId("u2");
        info.setLoginName("admin");
        info.setPwd("porch123");
        info.setShareTimes(System.currentTimeMillis() / 1000);
        info.setPermissions("DP_PTZ");
        String code = "https://d.devlink.example/app?shareInfo=" + FunSDK.EncGeneralDevInfo(JSON.toJSONString(info));

        SnAddDevActivity act = Robolectric.buildActivity(SnAddDevActivity.class,
                new Intent().setClassName("com.xm.csee", SnAddDevActivity.class.getName())).setup().get();
        Add.idle();
        act.findViewById(R.id.scan_btn).performClick();
        Add.idle();
        Intent scan = shadowOf(act).getNextStartedActivity();
        ShadowToast.reset();
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", code));
        for (int i = 0; i < 3000 && ShadowToast.getLatestToast() == null; i++) {
            Add.idle();
            Thread.sleep(10);
        }
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertNotNull(Add.inAccount(Add.NEW));
        assertEquals("DP_PTZ", FunWorld.get().getJSONArray("shares").getJSONObject(0).getString("powers"));
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
