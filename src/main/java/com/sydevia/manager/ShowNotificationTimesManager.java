/*
 * Stores per-package notification data in a local database table queried by PACKAGE_NAME: a count
 * and a flag saying whether the notification is allowed. Each method uses only the first matching
 * row. The setters update that row, or insert a new one when none exists. The getters fall back to
 * defaults when there is no row. The allowed flag is cached in the instance once it reads true.
 */
package com.sydevia.manager;

import android.content.Context;

import com.xm.device.idr.entity.ShowAlarmNotificationInfo;
import com.xm.device.idr.entity.ShowAlarmNotificationInfoDao;
import com.sydevia.db.ShowAlarmNotificationDataBase;

import java.util.List;

public class ShowNotificationTimesManager {
    /**
     * Cache for isShowNotificationOk. Once true, it is never reset or re-queried by this instance.
     */
    private boolean isShowNotificationOk = false;

    public long getShowNotificationTimes(Context context, String packageName) {
        // 0 is returned both when the package has no row and when the query throws. A caller
        // cannot tell a count of zero from a missing row.
        long times = 0;
        try {
            ShowAlarmNotificationInfoDao showAlarmNotificationInfoDao = ShowAlarmNotificationDataBase.getDaoSession(context).getShowAlarmNotificationInfoDao();
            List<ShowAlarmNotificationInfo> list = showAlarmNotificationInfoDao.queryRaw("where PACKAGE_NAME=?", packageName);
            if (list != null && !list.isEmpty()) {
                ShowAlarmNotificationInfo showAlarmNotificationInfo = list.get(0);
                if (showAlarmNotificationInfo != null) {
                    return showAlarmNotificationInfo.getShowNotifactionTimes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    public void setShowNotificationTimes(Context context, String packageName, long times) {
        try {
            ShowAlarmNotificationInfoDao showAlarmNotificationInfoDao = ShowAlarmNotificationDataBase.getDaoSession(context).getShowAlarmNotificationInfoDao();
            List<ShowAlarmNotificationInfo> list = showAlarmNotificationInfoDao.queryRaw("where PACKAGE_NAME=?", packageName);
            // With no row, the insert uses the given count and false for the flag. For example,
            // set(ctx, pkg, 3) on an empty table, followed by getShowNotificationTimes(ctx, pkg),
            // returns 3, and isShowNotificationOk then reads false.
            if (list != null && !list.isEmpty()) {
                ShowAlarmNotificationInfo showAlarmNotificationInfo = list.get(0);
                if (showAlarmNotificationInfo != null) {
                    showAlarmNotificationInfo.setShowNotifactionTimes(times);
                    // Only the first row for the package is written; any later rows with the same
                    // package name keep their old values.
                    showAlarmNotificationInfoDao.update(showAlarmNotificationInfo);
                    System.out.println("setShowNotificationTimes:" + times);
                }
            } else {
                showAlarmNotificationInfoDao.insert(new ShowAlarmNotificationInfo(times, packageName, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowNotificationTimes(Context context, String packageName, long times, boolean isShowNotifactionOk) {
        try {
            ShowAlarmNotificationInfoDao showAlarmNotificationInfoDao = ShowAlarmNotificationDataBase.getDaoSession(context).getShowAlarmNotificationInfoDao();
            List<ShowAlarmNotificationInfo> list = showAlarmNotificationInfoDao.queryRaw("where PACKAGE_NAME=?", packageName);
            if (list != null && !list.isEmpty()) {
                ShowAlarmNotificationInfo showAlarmNotificationInfo = list.get(0);
                if (showAlarmNotificationInfo != null) {
                    showAlarmNotificationInfo.setShowNotifactionTimes(times);
                    showAlarmNotificationInfo.setIsShowNotifactionOk(isShowNotifactionOk);
                    showAlarmNotificationInfoDao.update(showAlarmNotificationInfo);
                    System.out.println("setShowNotificationTimes:" + times);
                }
            } else {
                // Unlike the three-argument overload, a newly inserted row takes the caller's flag
                // instead of false.
                showAlarmNotificationInfoDao.insert(new ShowAlarmNotificationInfo(times, packageName, isShowNotifactionOk));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowNotificationOk(Context context, String packageName) {
        // The database is read only while the cached value is false. After it reads true once,
        // later calls return true even if the stored flag is set back to false.
        if (!isShowNotificationOk) {
            try {
                ShowAlarmNotificationInfoDao showAlarmNotificationInfoDao = ShowAlarmNotificationDataBase.getDaoSession(context).getShowAlarmNotificationInfoDao();
                List<ShowAlarmNotificationInfo> list = showAlarmNotificationInfoDao.queryRaw("where PACKAGE_NAME=?", packageName);
                if (list != null && !list.isEmpty()) {
                    ShowAlarmNotificationInfo showAlarmNotificationInfo = list.get(0);
                    if (showAlarmNotificationInfo != null) {
                        isShowNotificationOk = showAlarmNotificationInfo.getIsShowNotifactionOk();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a query failure the result is true, but the field is not set, so the next
                // call queries again.
                return true;
            }
        }
        // With no row for the package, the cached false is returned unchanged.
        return isShowNotificationOk;
    }
}
