/*
 * Carries one share server result: whether it succeeded, the error kind on failure, the reply
 * json, and which operation it answers, so subscribers can filter by operation.
 */
package com.sydevia.manager.share.eventbus;

import com.sydevia.manager.share.ShareManager;

/**
 * Result of a share server request, posted on the EventBus by ShareManager.
 */
public class EventBusShareInfo {
    private boolean success;
    /**
     * Stays null when the success constructor is used.
     */
    private ShareManager.HTTP_ERROR httpError;
    private String resultJson;
    private ShareManager.OPERATING operating;

    public EventBusShareInfo(boolean success, String resultJson, ShareManager.OPERATING operating) {
        this.success = success;
        this.resultJson = resultJson;
        this.operating = operating;
    }

    /** A failure the server or network named */
    public EventBusShareInfo(ShareManager.HTTP_ERROR httpError, String resultJson, ShareManager.OPERATING operating) {
        // This constructor always marks a failure; httpError tells which kind.
        this.success = false;
        this.httpError = httpError;
        this.resultJson = resultJson;
        this.operating = operating;
    }

    public boolean isSuccess() {
        return success;
    }

    public ShareManager.HTTP_ERROR getHttpError() {
        return httpError;
    }

    /** The "data" of a successful reply */
    public String getResultJson() {
        return resultJson;
    }

    public ShareManager.OPERATING getOperating() {
        return operating;
    }
}
