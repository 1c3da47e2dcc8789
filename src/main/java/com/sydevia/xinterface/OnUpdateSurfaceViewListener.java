/*
 * Single no-argument callback, updateCallBack, for surface view update notices.
 */
package com.sydevia.xinterface;

public interface OnUpdateSurfaceViewListener {
    void updateCallBack();
}
