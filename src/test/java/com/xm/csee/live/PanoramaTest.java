/*
 * Creates a PTZ panorama from the hall camera's live view and then checks the panorama bar of that
 * live view. A GoToPosition config is added to the world. The intent started by the panorama
 * button is replayed into PanoramicPTZActivity, and live view is stopped and later restarted
 * around it, as when the user leaves and comes back.
 */
package com.xm.csee.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.ui.controls.PanoramaView;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The PTZ panorama, made from live view of the hall camera and shown in its panorama bar. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaTest {

    @Test
    public void createdPanoramaShowsInLiveView() {
        // GoToPosition with HorSteps 800, HorNow 0 and VerStart 10 is put first inside "configs";
        // the replace needs that exact opening text in the world.
        TestWorld.use(TestWorld.SMALL.replace("\"configs\":{", "\"configs\":{\"GoToPosition\":{\"HorSteps\":800,\"HorNow\":0,\"VerStart\":10},"));
        ActivityController<MonitorActivity> live = Robolectric.buildActivity(MonitorActivity.class, Live.open(TestWorld.CAMERA)).setup();
        Live.settle();
        MonitorActivity act = live.get();
        Live.shown(act, R.id.show_panorama).performClick();
        // With no panorama yet, the button starts the create screen; its intent is taken from the
        // shadow and used to build that activity.
        Intent create = shadowOf(act).getNextStartedActivity();
        assertEquals(PanoramicPTZActivity.class.getName(), create.getComponent().getClassName());

        live.pause().stop();
        ActivityController<PanoramicPTZActivity> panorama = Robolectric.buildActivity(PanoramicPTZActivity.class, create).setup();
        // The button is found by the text "Create_Panorama" as it stands, not through FunSDK.TS.
        Button button = (Button) Live.find(panorama.get().getWindow().getDecorView(), "Create_Panorama");
        button.performClick();
        Live.settle();
        panorama.pause().stop().destroy();
        // restart, start and resume bring live view back, where the new panorama must be loaded
        // for the bar to be effective.
        live.restart().start().resume();
        Live.settle();

        // the bar holds the panorama, so the button toggles the bar instead of opening the create screen
        PanoramaView bar = (PanoramaView) Live.shown(act, R.id.panoramaView);
        assertTrue(bar.isEffective());
    }
}
