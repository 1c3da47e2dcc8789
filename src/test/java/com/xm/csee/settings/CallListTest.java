/*
 * Tests the doorbell's reserved call list. Two ReserveWakeUp entries are loaded. The RecyclerView
 * is measured and laid out by hand so its rows exist as children. Deleting the first row must
 * remove that entry from both the device's stored configs and the adapter.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.lib.FunWorld;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F1: the doorbell's reserved wake-up calls are listed from ReserveWakeUp and one is deleted on the device. */
@RunWith(RobolectricTestRunner.class)
public class CallListTest {
    static final String CONFIGS = "{\"ReserveWakeUp\":["
            + "{\"Name\":\"Morning\",\"DateTime\":\"2030-01-01 07:30:00\",\"Loop\":true,\"DoorBellEnable\":true},"
            + "{\"Name\":\"Evening\",\"DateTime\":\"2030-01-01 19:00:00\",\"Loop\":true,\"SnapEnable\":true}]}";

    @Before
    public void setUp() {
        Settings.loginAndPick(Settings.world(TestWorld.DOORBELL, CONFIGS), TestWorld.DOORBELL);
    }

    @Test
    public void callsListedAndOneDeleted() {
        CallListActivity a = Settings.open(CallListActivity.class);
        RecyclerView list = a.findViewById(R.id.call_list);
        // The list is measured and laid out by hand so that getChildAt(0) has a row to click. A
        // 1000 by 2000 frame leaves room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        ListSelectItem first = list.getChildAt(0).findViewById(R.id.item);
        assertEquals("Morning", first.getTitleView().getText().toString());
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        // Draining the looper lets the delete reach FunWorld and the list update before the counts
        // are checked.
        Settings.idle();
        JSONArray left = FunWorld.configs(FunWorld.device(TestWorld.DOORBELL)).getJSONArray("ReserveWakeUp");
        assertEquals(1, left.size());
        assertEquals("Evening", left.getJSONObject(0).getString("Name"));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
