/*
 * Checks that the talk button on a door lock's portrait monitor toggles two-way talk: the first
 * press-and-release turns it on, and a second turns it off. The world's configs declare door-lock
 * support and one added lock. The recording permission is granted after the screen is built and
 * before the first press.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;

import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.ui.controls.RippleButton;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Talk to a door lock from its portrait live view: the lock panel's talk button opens two-way talk and a second press ends it. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockTalkTest {
    private static final String LOCK = "5d2e8b1a9c4f7036";
    private static final String WORLD = "{\"accounts\":[{\"user\":\"demo\",\"password\":\"demo123\",\"userId\":\"u1\","
            + "\"devices\":[{\"sn\":\"" + LOCK + "\",\"name\":\"Door\",\"user\":\"admin\",\"password\":\"lock1234\"}]}],"
            + "\"devices\":[{\"sn\":\"" + LOCK + "\",\"name\":\"Door\",\"type\":286326823,\"user\":\"admin\",\"password\":\"lock1234\","
            + "\"online\":true,\"sleeping\":true,\"configs\":{\"SystemFunction\":{\"OtherFunction\":{\"SupportDoorLock\":true}},"
            + "\"Consumer.IsDoorLockAdded\":{\"ADD\":true,\"DoorLockID\":[\"01\"]}}}]}";

    @Test
    public void talkButtonTalksToTheLock() {
        TestWorld.use(WORLD);
        DoorLockMonitorPortraitActivity act = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, Live.open(LOCK)).setup().get();
        Live.settle();
        // Granted before any press, so the talk request does not meet a missing RECORD_AUDIO
        // permission.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RippleButton talk = (RippleButton) Live.shown(act, R.id.monitor_talk);
        press(talk);
        assertEquals(1, talk.getButtonValue()); // two-way talk stays open after the finger lifts
        press(talk);
        // Back to 0 after the second press, so the button toggles rather than only switching on.
        assertEquals(0, talk.getButtonValue());
    }

    private static void press(RippleButton talk) {
        // Down at time 0 and up at 10 ms, both at point (1, 1) inside the button, make one short
        // press rather than a hold.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs what the release posted before the button value is read.
        Live.idle();
    }
}
