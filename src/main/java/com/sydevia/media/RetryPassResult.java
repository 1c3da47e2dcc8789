/*
 * Event carrying the serial of the device whose stream is requested again after a new password;
 * MonitorPlayer posts it.
 */
package com.sydevia.media;

/**
 * EventBus bean: the device's password was entered again after a refusal and its video is
 * requested anew.
 */
public class RetryPassResult {
    private final String sn;

    public RetryPassResult(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }
}
