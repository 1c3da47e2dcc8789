/*
 * Extends the config success/failure callback with raw message results and restart, stop and
 * destroy notices.
 */
package com.sydevia.xinterface;

import android.os.Message;

import com.lib.MsgContent;

public interface OnConfigViewExListener extends OnConfigViewListener {
    void onResult(Message msg, MsgContent msgContent);

    void onConfigViewReStart();

    void onConfigViewStop();

    void onConfigViewDestroy();
}
