/*
 * A row bean for the SHOW_ALARM_NOTIFICATION_INFO table, read and written by
 * ShowAlarmNotificationInfoDao: a show count, a package name and an ok flag. The id is a boxed
 * Long, so a row not yet inserted has null. The three-value constructor leaves the id null, and
 * the DAO sets it after an insert or a query.
 */
package com.xm.device.idr.entity;

/**
 * 报警通知提示的显示次数（每个包名一条）
 */
public class ShowAlarmNotificationInfo {
    private Long id;
    private long showNotifactionTimes;
    private String packageName;
    private boolean isShowNotifactionOk;

    public ShowAlarmNotificationInfo() {
    }

    public ShowAlarmNotificationInfo(long showNotifactionTimes, String packageName, boolean isShowNotifactionOk) {
        this.showNotifactionTimes = showNotifactionTimes;
        this.packageName = packageName;
        this.isShowNotifactionOk = isShowNotifactionOk;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getShowNotifactionTimes() {
        return showNotifactionTimes;
    }

    public void setShowNotifactionTimes(long showNotifactionTimes) {
        this.showNotifactionTimes = showNotifactionTimes;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean getIsShowNotifactionOk() {
        return isShowNotifactionOk;
    }

    public void setIsShowNotifactionOk(boolean isShowNotifactionOk) {
        this.isShowNotifactionOk = isShowNotifactionOk;
    }
}
