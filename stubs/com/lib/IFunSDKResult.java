// Stand-in for the device SDK's result callback interface (com.lib.IFunSDKResult).
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent ex);
}
