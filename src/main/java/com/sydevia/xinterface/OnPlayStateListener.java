/*
 * Reports, for a device id and channel, its state together with its play state.
 */
package com.sydevia.xinterface;

public interface OnPlayStateListener {
    void onState(String devId, int state, int chnId, int playState);
}
