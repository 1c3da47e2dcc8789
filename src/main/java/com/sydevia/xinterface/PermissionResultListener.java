/*
 * Receives the outcome of a runtime permission request as an RxPermissions Permission.
 */
package com.sydevia.xinterface;

import com.tbruyelle.rxpermissions2.Permission;

public interface PermissionResultListener {
    void permissionResult(Permission permission);
}
