/*
 * Single no-argument callback fired when video playback reaches its end.
 */
package com.sydevia.xinterface;

public interface VideoPlayEndListener {
    void onPlayEnd();
}
