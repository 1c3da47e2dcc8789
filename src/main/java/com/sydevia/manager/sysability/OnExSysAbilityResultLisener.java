/*
 * Adds a second callback form whose flag tells a server answer from one taken out of the local
 * cache.
 */
package com.sydevia.manager.sysability;

/**
 * Ability query result that also says whether it came from the server (or the local cache).
 */
public interface OnExSysAbilityResultLisener<T> extends OnSysAbilityResultLisener<T> {
    void onSupportResult(T result, boolean isFromService);
}
