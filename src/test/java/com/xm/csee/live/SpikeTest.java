package com.xm.csee.live;

import android.content.Intent;

import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpikeTest {
    @Test
    public void spike() {
        TestWorld.use(TestWorld.SMALL);
        for (String sn : new String[]{TestWorld.CAMERA, TestWorld.KIT, TestWorld.DOORBELL}) {
            try {
                Intent i = Live.open(sn);
                System.out.println("LIVE " + sn + " -> " + i + " " + i.getExtras());
            } catch (Throwable t) {
                System.out.println("LIVE " + sn + " FAIL " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
