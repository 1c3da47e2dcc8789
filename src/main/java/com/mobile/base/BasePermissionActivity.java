/*
 * Requests Android runtime permissions through RxPermissions and turns each answer into callbacks
 * for subclasses. The instance built in onCreate is shared by all three checkPermission overloads.
 * Each overload subscribes to requestEach and, for every emitted Permission, either records a
 * grant or shows an XMPromptDlg whose buttons cancel or open the system settings. Two overloads
 * report through the abstract permissionGranted, permissionForbidden and permissionResult methods,
 * and the third reports only to a PermissionResultListener. Answers and button taps can arrive
 * after subscribe returns, so the returned boolean holds only what was set by then, and the
 * callbacks carry the later outcome.
 */
package com.mobile.base;

import android.os.Bundle;
import android.view.View;

import com.lib.FunSDK;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.MobileInfoUtils;
import com.sydevia.xinterface.PermissionResultListener;

import io.reactivex.functions.Consumer;

public abstract class BasePermissionActivity extends BaseActivity {
    /**
     * Shared by every checkPermission overload and null until onCreate runs; a call made before
     * then throws at requestEach inside the try and returns false.
     */
    protected RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set while the base class's
        // onCreate runs.
        rxPermissions = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Permission Authorization
     */
    protected boolean checkPermission(final String strPermission, String... permissions) {
        // Requests every permission in permissions and handles each emitted answer. Example: if a
        // single permission is already granted and its answer is emitted before subscribe returns,
        // result[0] becomes true, permissionGranted runs and true is returned. If the system
        // dialog must be shown first, the answer comes later, so false from the fresh array is
        // returned and the subclass learns the outcome from the callbacks. With several
        // permissions, result[0] ends as the verdict of the last one handled.
        try {
            // A one-element array lets the anonymous consumer and click handlers write the
            // outcome, because captured locals must be effectively final.
            final boolean[] result = new boolean[1];
            rxPermissions.requestEach(permissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                result[0] = true;
                                permissionGranted(permission);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Denied, but the system would still show a rationale: the prompt
                                // uses strPermission as its message, and permissionForbidden is
                                // called right after it appears, before the user taps either
                                // button.
                                result[0] = false;
                                // The first click handler reports false; the second opens the
                                // app's permission settings and reports true.
                                XMPromptDlg.onShow(BasePermissionActivity.this, strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                permissionResult(false, permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // permissionResult(true, …) only means the settings
                                                // screen was opened, not that the permission is now
                                                // granted.
                                                MobileInfoUtils.jumpToSettingsPermission(getApplicationContext());
                                                permissionResult(true, permission);
                                                result[0] = true;
                                            }
                                        });
                                permissionForbidden(permission);
                            } else {
                                // Denied with no rationale to show, which Android typically
                                // reports after the user chose not to be asked again; the same
                                // prompt appears, but permissionForbidden is not called on this
                                // path.
                                XMPromptDlg.onShow(BasePermissionActivity.this, strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                permissionResult(false, permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getApplicationContext());
                                                permissionResult(true, permission);
                                                result[0] = true;
                                            }
                                        });
                            }
                        }
                    });
            // Later emissions and button taps still write result[0], but they no longer reach the
            // caller.
            return result[0];
        } catch (Exception e) {
            // Exceptions raised while setting up the request, such as a null rxPermissions, are
            // printed here, and the method falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Permission Authorization
     */
    protected boolean checkPermission(final String strPermission, boolean isCancle, String... permissions) {
        // Same flow as the overload above, except that isCancle is passed as the last argument to
        // both XMPromptDlg.onShow calls; what it changes is decided inside that dialog.
        try {
            final boolean[] result = new boolean[1];
            rxPermissions.requestEach(permissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                result[0] = true;
                                permissionGranted(permission);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                result[0] = false;
                                XMPromptDlg.onShow(BasePermissionActivity.this, strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                permissionResult(false, permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getApplicationContext());
                                                permissionResult(true, permission);
                                                result[0] = true;
                                            }
                                        }, isCancle);
                                permissionForbidden(permission);
                            } else {
                                XMPromptDlg.onShow(BasePermissionActivity.this, strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                permissionResult(false, permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getApplicationContext());
                                                permissionResult(true, permission);
                                                result[0] = true;
                                            }
                                        }, isCancle);
                            }
                        }
                    });
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Permission Authorization
     */
    protected boolean checkPermission(final String strPermission, final PermissionResultListener listener, String... permissions) {
        // Reports only to listener and never calls this class's permissionGranted,
        // permissionForbidden or permissionResult. Trace for one denied permission: the prompt is
        // shown, the final statement calls the listener at once, and tapping either button calls
        // it again, so it receives the same Permission twice. A granted permission reaches it
        // once.
        try {
            final boolean[] result = new boolean[1];
            rxPermissions.requestEach(permissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                result[0] = true;
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                result[0] = false;
                                XMPromptDlg.onShow(BasePermissionActivity.this, strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                // Both buttons pass the same Permission with no
                                                // flag, so the listener must read permission.granted
                                                // to learn the outcome.
                                                listener.permissionResult(permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getApplicationContext());
                                                listener.permissionResult(permission);
                                                result[0] = true;
                                            }
                                        });
                            } else {
                                XMPromptDlg.onShow(BasePermissionActivity.this, strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                listener.permissionResult(permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getApplicationContext());
                                                listener.permissionResult(permission);
                                                result[0] = true;
                                            }
                                        });
                            }
                            // Runs for every emission whatever the branch, so the listener hears
                            // about each permission even if no button is ever tapped.
                            listener.permissionResult(permission);
                        }
                    });
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called from a prompt button: false from the first handler, and true after the settings
     * screen was opened.
     */
    protected abstract void permissionResult(boolean agreen, Permission permission);

    /**
     * Called once for each permission that requestEach reports as granted, by the first two
     * overloads only.
     */
    protected abstract void permissionGranted(Permission permission);

    /**
     * Called only for a denial that still allows a rationale, right after the prompt appears;
     * denials without a rationale skip it.
     */
    protected abstract void permissionForbidden(Permission permission);
}
