package com.sydevia.componentview;

/**
 * Time picking between a light-control view and its host: the view asks the host to pick a time
 * (updateTime), the host hands the picked time back (setTime).
 */
public interface TimeSettingListener {
    /** Opens the picker at hour:minute; isOpen tells the open time from the close time. */
    void updateTime(int hour, int minute, boolean isOpen);

    void setTime(int hour, int minute, boolean isOpen);
}
