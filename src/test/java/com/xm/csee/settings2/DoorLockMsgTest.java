/*
 * Checks that the door-lock message list shows only the notices of one lock. The helper alarm
 * builds one alarm record stamped with the current time. The world holds three such records, and
 * only one of them is both a DoorLockNotify event and from lock01. The activity is started with
 * the extras actionStart uses, asking for the TYPE_NOTIFY messages of sub-device lock01.
 */
package com.xm.csee.settings2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.sydevia.devset.doorlock.message.DoorLockMsgActivity;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** L3: a door lock's notices of today (DoorLockMsgPreActivity → DoorLockMsgActivity, TYPE_NOTIFY). */
@RunWith(RobolectricTestRunner.class)
public class DoorLockMsgTest {

    private static String alarm(String id, String event, String subSn) {
        // Stamping with the current time keeps every record within today on whatever day the test
        // runs. Locale.US fixes the digits and the format.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return "{\"ID\":\"" + id + "\",\"AlarmInfo\":{\"Channel\":0,\"StartTime\":\"" + now + "\",\"Event\":\"" + event + "\"},"
                + "\"LinkCenterExt\":{\"SubSn\":\"" + subSn + "\",\"MsgType\":\"Key\"}}";
    }

    @Test
    public void listsTheLockNoticesOnly() {
        Session.open(TestWorld.SMALL.replaceFirst("\"online\":true,", "\"online\":true,\"alarms\":[" + alarm("a1", "DoorLockNotify", "lock01")
                + "," + alarm("a2", "DoorLockAlarm", "lock01") + "," + alarm("a3", "DoorLockNotify", "lock02") + "],"), TestWorld.CAMERA);
        // the extras of DoorLockMsgActivity.actionStart
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DoorLockMsgActivity.class).putExtra("sn_val", TestWorld.CAMERA)
                .putExtra("subSn", "lock01").putExtra("devType", 0).putExtra("push_notice", false)
                .putExtra("msgType", DoorLockMsgActivity.TYPE_NOTIFY);
        DoorLockMsgActivity activity = Robolectric.buildActivity(DoorLockMsgActivity.class, start).setup().get();
        Session.idle();
        ListView list = activity.findViewById(R.id.dl_list);
        // Header and footer views are subtracted so that only message rows count. a2 is an alarm
        // rather than a notice and a3 belongs to lock02, which leaves a1.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
