package com.sydevia.activity.monitor.listener;

import com.lib.sdk.bean.preset.PresetBean;

/**
 * Results of the preset keypad of the live view.
 */
public interface ISimplePresetView {

    boolean onAddedPreset(PresetBean preset);

    boolean onTurnPreset(boolean isSuccess);

    void onFailed(String msg);

    /**
     * False once the view is gone: results are then dropped.
     */
    boolean isActive();
}
