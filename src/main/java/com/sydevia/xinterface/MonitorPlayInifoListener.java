/*
 * Adds to the player-info callback: showing and dismissing a wait dialog, a password-cancel query,
 * and YUV frames with their size.
 */
package com.sydevia.xinterface;

public interface MonitorPlayInifoListener extends VideoPlayInfoListener {
    void showWaitDialog();

    void dismissDialog();

    /** Whether cancelling the device password prompt closes the screen */
    boolean isFinishPwdErrorCancel();

    void OnResultYUVData(int width, int height, byte[] yuv);
}
