/*
 * Two callbacks through which a guide step tells its host to move on or to close the guide.
 */
package com.sydevia.activity.adddevice.guide.contract;

/**
 * Host of the setup guide shown after a device is added: record step, then alarm step.
 */
public interface AfterAddDevGuideContract {

    void onNext();

    void onFinish();
}
