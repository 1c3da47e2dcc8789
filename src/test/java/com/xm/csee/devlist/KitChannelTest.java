/*
 * Tests the channel grid in a wireless kit's row. setUp builds a world where the demo account
 * holds only the kit, whose channels are two named ones and a free one in state NoConfig, plus a
 * separate camera waiting to pair. tapChannel reaches the first page of the row's pager and taps
 * one cell of its MultiWinLayout. A named channel opens WbsMonitorActivity for that channel, and
 * the free one opens the pairing guide, whose last form button pairs the waiting camera into
 * channel 2.
 */
package com.xm.csee.devlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunWorld;
import com.sydevia.MainActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.widget.MultiWinLayout;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channels of a wireless kit's row in the device list: a tap opens the channel, or pairs a camera into a free one. */
@RunWith(RobolectricTestRunner.class)
public class KitChannelTest {
    /**
     * Serial of the waiting camera; the world is read back by it after pairing.
     */
    private static final String CAM = "7c3a9e51b0d24f68";
    private MainActivity main;

    @Before
    public void setUp() {
        // Channel 2 is the object with an empty name and state NoConfig, the free one;
        // Detect.MotionDetect holds one entry per channel.
        TestWorld.use("{\"accounts\":[{\"user\":\"demo\",\"password\":\"demo123\",\"devices\":[{\"sn\":\"" + TestWorld.KIT
                + "\",\"name\":\"Yard Kit\",\"user\":\"admin\",\"password\":\"kit12345\"}]}],"
                + "\"devices\":[{\"sn\":\"" + TestWorld.KIT + "\",\"name\":\"Yard Kit\",\"type\":2,\"user\":\"admin\",\"password\":\"kit12345\","
                + "\"online\":true,\"channels\":[\"Gate\",\"Shed\",{\"name\":\"\",\"state\":\"NoConfig\"}],"
                + "\"configs\":{\"SystemFunction\":{\"OtherFunction\":{\"SupportAPPCtrlWifiNVRPairIPC\":true}},"
                + "\"Detect.MotionDetect\":[{\"Enable\":true,\"EventHandler\":{\"MessageEnable\":true}},{\"Enable\":false},{\"Enable\":false}]}},"
                + "{\"sn\":\"" + CAM + "\",\"name\":\"Pond Cam\",\"type\":0,\"online\":true,\"waiting\":true}]}");
        main = DevList.login();
    }

    /** Taps channel chn (0-3) on the first page of the kit's row. */
    private void tapChannel(int chn) {
        ViewGroup pager = DevList.row(main, "Yard Kit").findViewById(R.id.vp_more_chn);
        // getWnd(chn) returns the cell for that index on page 0, the child at 0 of the pager.
        View cell = ((MultiWinLayout) pager.getChildAt(0)).getWnd(chn);
        DevList.tap(cell);
    }

    @Test
    public void tapOnChannelOpensItsLiveView() {
        tapChannel(1);
        Intent next = DevList.next(main);
        assertEquals(WbsMonitorActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing chnId extra fail instead of passing as 0.
        assertEquals(1, next.getIntExtra("chnId", -1));
    }

    @Test
    public void tapOnFreeChannelPairsWaitingCamera() {
        tapChannel(2);
        Intent next = DevList.next(main);
        assertEquals(WirelessPairingGuideActivity.class.getName(), next.getComponent().getClassName());
        WirelessPairingGuideActivity guide = Robolectric.buildActivity(WirelessPairingGuideActivity.class, next).setup().get();
        DevList.idle();
        ViewGroup form = guide.findViewById(R.id.screensb_form);
        ((Button) form.getChildAt(form.getChildCount() - 1)).performClick();
        DevList.idle();
        JSONObject chn = FunWorld.device(TestWorld.KIT).getJSONArray("channels").getJSONObject(2);
        assertEquals("Pond Cam", chn.getString("name"));
        // Compared exactly against the state string the world stores.
        assertEquals("Conneted", chn.getString("state"));
        assertFalse(FunWorld.device(CAM).getBooleanValue("waiting"));
        assertTrue(guide.isFinishing());
    }
}
