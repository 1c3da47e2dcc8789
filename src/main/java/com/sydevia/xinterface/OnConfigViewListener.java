/*
 * Reports, per config JSON name, success with a sequence number or failure with an error id.
 */
package com.sydevia.xinterface;

public interface OnConfigViewListener {
    void onSuccess(String jsonName, int seq);

    void onFailed(String jsonName, int errorId);
}
