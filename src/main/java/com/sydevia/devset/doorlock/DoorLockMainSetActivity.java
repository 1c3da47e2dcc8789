/*
 * Door-lock doorbell settings screen that inherits all of its behaviour from IDRMainSetActivity.
 * actionStart only launches it with the storage state and the sleep-on-exit flag in the extras
 * storage and is_activity_destroy_sleep_dev.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.content.Intent;

import com.sydevia.devset.idr.IDRMainSetActivity;

/**
 * 门锁门铃的设置，与门铃设置相同
 */
public class DoorLockMainSetActivity extends IDRMainSetActivity {

    /**
     * @param storage           SD卡状态，Integer.MIN_VALUE 表示未知
     * @param isOpenSleepDevice 离开时让设备休眠
     */
    public static void actionStart(Context context, int storage, boolean isOpenSleepDevice) {
        Intent intent = new Intent(context, DoorLockMainSetActivity.class);
        intent.putExtra("storage", storage);
        intent.putExtra("is_activity_destroy_sleep_dev", isOpenSleepDevice);
        context.startActivity(intent);
    }
}
