/*
 * Checks the cloud tab against a SMALL world whose camera advertises cloud video support with an
 * expiry for its channel. setUp logs in through the screens, shows the main screen and switches to
 * the cloud tab. The test then reads the single list row and follows its tap.
 */
package com.xm.csee.adddev;

import static com.xm.csee.adddev.Add.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.MainActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cloud tab: the devices with cloud service and their storage state; a row opens the cloud web page. */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // the camera has cloud storage on its one channel until 2100
        TestWorld.use(TestWorld.SMALL.replace("\"channels\":[\"Hall\"]", "\"channels\":[\"Hall\"],\"serverAbilities\":"
                + "{\"xmc.service.support\":true,\"xmc.css.vid.support\":true,\"xmc.css.vid.expirationtime.channels\":\"4102444800\"}"));
        Intent intent = Add.login();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        main.findViewById(com.ui.libs.R.id.cloudserver).performClick();
        idle();
    }

    @Test
    public void listsCloudDeviceWithStateAndOpensWebPage() {
        RecyclerView list = main.findViewById(R.id.rv_cloud_dev_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.view_no_device).getVisibility());
        // A RecyclerView creates no child views until it is measured and laid out; the fixed
        // bounds give room for the one row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        // The count 1 follows from the one channel that is given an expiry; the rest of the text
        // is string keys.
        assertEquals("1 TR_CHANNEL in_normal_use", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        row.performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestWorld.CAMERA, next.getStringExtra("devId"));
    }
}
