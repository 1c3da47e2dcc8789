/*
 * Reuses the doorbell settings screen for the peephole device without change; it only adds a
 * launcher that packs the storage state and the sleep-on-leave flag into the intent under the
 * storage and is_activity_destroy_sleep_dev keys.
 */
package com.sydevia.devset.peephole;

import android.content.Context;
import android.content.Intent;

import com.sydevia.devset.idr.IDRMainSetActivity;

/**
 * 猫眼（多功能门铃）的设置，与门铃设置相同
 */
public class PeepholeMainSetActivity extends IDRMainSetActivity {

    /**
     * @param storage           SD卡状态，Integer.MIN_VALUE 表示未知
     * @param isOpenSleepDevice 离开时让设备休眠
     */
    public static void actionStart(Context context, int storage, boolean isOpenSleepDevice) {
        Intent intent = new Intent(context, PeepholeMainSetActivity.class);
        intent.putExtra("storage", storage);
        intent.putExtra("is_activity_destroy_sleep_dev", isOpenSleepDevice);
        context.startActivity(intent);
    }
}
