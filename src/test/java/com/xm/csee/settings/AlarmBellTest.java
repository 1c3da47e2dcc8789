/*
 * Covers the device alarm-bell picker. setUp logs in with the kit picked, passes three
 * VoiceTipBean entries through the intent as its caller does, opens the activity, and lays out its
 * list by hand so rows exist. One test taps a row and reads the result the activity returns; the
 * other taps the custom row's second icon and checks the activity started next.
 */
package com.xm.csee.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lib.sdk.bean.VoiceTipBean;

import java.io.Serializable;
import java.util.ArrayList;

/** E8: picking the device alarm sound from the list its caller passes; the custom entry opens E9. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBellTest {
    /**
     * Both fields are set anew by setUp for each test.
     */
    private DeviceAlarmBellActivity a;
    private RecyclerView list;

    @Before
    public void setUp() {
        Settings.loginAndPick(TestWorld.SMALL, TestWorld.KIT);
        ArrayList<VoiceTipBean> tips = new ArrayList<>();
        tips.add(tip(1, "Siren"));
        tips.add(tip(2, "Dog"));
        // The third entry is the one customEntryOpensCustomizing taps; its enum is passed as
        // given.
        tips.add(tip(550, "Custom"));
        // as WbsSmartAlertSetActivity: voiceTips (Serializable) and devId
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DeviceAlarmBellActivity.class)
                .putExtra("voiceTips", (Serializable) tips).putExtra("devId", TestWorld.KIT);
        a = Settings.open(DeviceAlarmBellActivity.class, i);
        list = a.findViewById(R.id.device_alarm_bell_list);
        // measure(0, 0) passes UNSPECIFIED in both directions, and the layout at 1000 by 2000
        // makes the adapter bind rows so getChildAt finds them in list order.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    private static VoiceTipBean tip(int e, String text) {
        VoiceTipBean t = new VoiceTipBean();
        t.setVoiceEnum(e);
        t.setVoiceText(text);
        return t;
    }

    @Test
    public void pickedSoundIsReturned() {
        // Child 1 is the second tip, Dog, and its ListSelectItem has the id item.
        ListSelectItem dog = list.getChildAt(1).findViewById(R.id.item);
        assertEquals("Dog", dog.getTitleView().getText().toString());
        dog.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // voiceType carries the picked tip's enum, 2 for Dog, while the default -1 would show a
        // missing extra.
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("voiceType", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void customEntryOpensCustomizing() {
        ListSelectItem custom = list.getChildAt(2).findViewById(R.id.item);
        // The click goes to the row's icon2, not the row itself.
        custom.findViewById(R.id.icon2).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BellCustomizeActivity.class.getName(), next.getComponent().getClassName());
        // The kit's devId is forwarded to the customizing screen.
        assertEquals(TestWorld.KIT, next.getStringExtra("devId"));
    }
}
