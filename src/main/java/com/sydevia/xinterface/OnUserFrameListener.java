/*
 * Delivers an SDK_FishEyeFrame together with the attributes of the player it belongs to.
 */
package com.sydevia.xinterface;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.ui.media.PlayerAttribute;

public interface OnUserFrameListener {
    void onFrameCallBack(PlayerAttribute playerAttribute, SDK_FishEyeFrame frame);
}
