/*
 * Click callback to start quick configuration, plus requests to raise or lower screen brightness.
 */
package com.sydevia.xinterface;

public interface StartQuickConfigListener {
    void onStartQuickConfigClick();

    void onTurnUpScreenBrightness();

    void onTurnDownScreenBrightness();
}
