/*
 * A single-method callback through which an ability query hands its typed answer back to the
 * caller.
 */
package com.sydevia.manager.sysability;

/**
 * Result of a device ability query (SysAbilityManager); T is Boolean, the ability map or the
 * SysDevAbilityInfoBean.
 */
public interface OnSysAbilityResultLisener<T> {
    void onSupportResult(T result);
}
