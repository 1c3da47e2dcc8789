package com.sydevia.componentview;

/**
 * Host of a light-control view: shows and hides the wait dialog while the view talks to the device.
 */
public interface StateChangeListener {
    void showWaitDialog();

    void dismissDialog();
}
