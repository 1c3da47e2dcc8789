/*
 * Robolectric test that opens the doorbell call screen from an intent shaped like a call push,
 * hangs up, and destroys the activity. It compares the receiver counts of both presenters with
 * snapshots taken before the screen was built.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.xm.csee.TestWorld;
import com.xm.device.idr.ui.visitor.presenter.VisitorPresenter;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;
import com.xm.device.idr.ui.voicereply.presenter.VoiceReplyPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** E10: the doorbell's call screen with its quick voice replies, opened as a doorbell call push opens it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceReplyTest {

    @Test
    public void hangUpLeavesNoSdkReceiver() throws Exception {
        Settings.loginAndPick(TestWorld.SMALL, TestWorld.DOORBELL);
        // Snapshots of receiver counts taken before the activity exists; the asserts compare
        // against these, not fixed numbers.
        long visitors = TestWorld.receivers(VisitorPresenter.class), replies = TestWorld.receivers(VoiceReplyPresenter.class);
        Intent it = new Intent().putExtra("devId", TestWorld.DOORBELL).putExtra("title", "").putExtra("content", "")
                .putExtra("time", System.currentTimeMillis()).putExtra("extra", "1").putExtra("isCanIntercom", true);
        // setup() takes the activity through create, start and resume.
        ActivityController<IDRVisitorActivity> c = Robolectric.buildActivity(IDRVisitorActivity.class, it).setup();
        Settings.idle();
        // One more visitor presenter receiver proves the live screen registered.
        assertEquals(visitors + 1, TestWorld.receivers(VisitorPresenter.class));
        // Finds the view showing the text Hang_Up anywhere under the decor view and clicks it.
        Settings.clickText(c.get().getWindow().getDecorView(), "Hang_Up");
        c.pause().stop().destroy();
        // After destroy, both presenter counts must equal their snapshots.
        assertEquals(visitors, TestWorld.receivers(VisitorPresenter.class));
        assertEquals(replies, TestWorld.receivers(VoiceReplyPresenter.class));
    }
}
