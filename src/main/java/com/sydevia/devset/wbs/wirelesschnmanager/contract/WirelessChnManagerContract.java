/*
 * Defines the two sides of the wireless channel settings screen. The view gets a success flag when
 * loading or saving the device config ends. The presenter holds that config and exposes its area,
 * channel and auto-channel values.
 */
package com.sydevia.devset.wbs.wirelesschnmanager.contract;

public interface WirelessChnManagerContract {
    interface IWirelessChnManagerView {
        void onGetConfigResult(boolean result);
        void onSaveConfigResult(boolean result);
    }
    interface IWirelessChnMangerPresenter {
        void getConfig();
        void saveConfig();
        int getArea();
        void setArea(int area);
        Integer[] getAreaSupportValue();
        String[] getAreaSupportName();
        int getCurSelWirelessChn();
        void setCurSelWirelessChn(int wirelessChn);
        Integer[] getWirelessChnSupportValue();
        String[] getWirelessChnSupportName();
        boolean isAutoChnEnable();
        void setAutoChnEnable(boolean enable);
    }
}
