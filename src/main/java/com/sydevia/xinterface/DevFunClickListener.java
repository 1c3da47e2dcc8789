/*
 * Callback reporting a function click with its id, list position and channel id.
 */
package com.sydevia.xinterface;

public interface DevFunClickListener {
    void onFunClick(int funId, int position, int chnId);
}
