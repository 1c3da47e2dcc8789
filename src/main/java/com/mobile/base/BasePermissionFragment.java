/*
 * Brings the listener-based RxPermissions request flow to fragments. rxPermissions is created in
 * onCreateView, and checkPermission subscribes to requestEach, reports each Permission to a
 * PermissionResultListener and offers a cancel-or-settings prompt for denials.
 */
package com.mobile.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.MobileInfoUtils;
import com.sydevia.xinterface.PermissionResultListener;

import io.reactivex.functions.Consumer;

public abstract class BasePermissionFragment extends BaseFragment {
    /**
     * Null until onCreateView runs; a checkPermission call made before then throws inside the try
     * and returns false.
     */
    protected RxPermissions rxPermissions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before delegating to the base view creation; each time the view is recreated, the
        // instance is replaced.
        rxPermissions = new RxPermissions(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Permission Authorization
     */
    protected boolean checkPermission(final String strPermission, final PermissionResultListener listener, String... permissions) {
        // The listener is called once for a granted permission and twice for a denied one:
        // immediately by the final statement, and again when a prompt button is tapped. The
        // returned boolean reflects only answers emitted before subscribe returns.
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
                                XMPromptDlg.onShow(getActivity(), strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                listener.permissionResult(permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens the settings for the activity's app. The
                                                // listener receives the unchanged Permission, so
                                                // this call does not tell it that settings were
                                                // opened.
                                                MobileInfoUtils.jumpToSettingsPermission(getActivity());
                                                listener.permissionResult(permission);
                                                result[0] = true;
                                            }
                                        });

                            } else {
                                XMPromptDlg.onShow(getActivity(), strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                listener.permissionResult(permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getActivity());
                                                listener.permissionResult(permission);
                                                result[0] = true;
                                            }
                                        });
                            }
                            // Runs for every emission, whichever branch was taken.
                            listener.permissionResult(permission);
                        }
                    });
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
