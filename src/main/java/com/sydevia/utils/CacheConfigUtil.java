/*
 * Builds per-user cache file names from the current login, using "local" when nobody is logged in,
 * so the names change when the login changes. addTempDev moves the no-account temp device list
 * into the logged-in user's temp list.
 */
package com.sydevia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Names of the per-account cache files: devices added without an account (AP mode) waiting to be
 * added to the account, and the device list order.
 */
public class CacheConfigUtil {
    /**
     * User part of the names while no account is logged in.
     */
    private static final String LOCAL_USER = "local";

    private static String getUser() {
        String user = DataCenter.getInstance().getCurrentLoginUser();
        return TextUtils.isEmpty(user) ? LOCAL_USER : user;
    }

    public static String getTempDeviceListCacheName(Context context) {
        return "temp_dev_list_" + getUser();
    }

    public static String getSortCacheFileName(Context context) {
        return "dev_sort_" + getUser();
    }

    /**
     * After an account login: devices added without an account move to the account's temp list,
     * which the device list then adds to the account.
     */
    @SuppressWarnings("unchecked")
    public static void addTempDev(Context context) {
        // Still not logged in means both names are equal, so nothing moves. Example: for user u1,
        // temp_dev_list_local is merged into temp_dev_list_u1.
        String localName = "temp_dev_list_" + LOCAL_USER;
        String userName = getTempDeviceListCacheName(context);
        if (localName.equals(userName) || !CacheUtil.isExistDataCache(context, localName)) {
            return;
        }
        List<SDBDeviceInfo> localList = (List<SDBDeviceInfo>) CacheUtil.getObjectFromFile(context, localName);
        List<SDBDeviceInfo> userList = (List<SDBDeviceInfo>) CacheUtil.getObjectFromFile(context, userName);
        // Local entries are appended as they are, with no duplicate check; an unreadable user file
        // starts an empty list.
        if (userList == null) {
            userList = new ArrayList<>();
        }
        if (localList != null) {
            userList.addAll(localList);
        }
        CacheUtil.saveObjectToFile(context, (Serializable) userList, userName);
        // The local file is deleted after the save, so a later call finds nothing to move.
        new File(CacheUtil.getCacheDir(context), localName).delete();
    }
}
