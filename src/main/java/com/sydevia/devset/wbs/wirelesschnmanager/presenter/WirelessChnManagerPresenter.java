/*
 * Loads, edits and saves a device's "WIFINVR.Channnel" JSON config through FunSDK for the wireless
 * channel screen. getConfig and saveConfig only start requests; the SDK reply arrives in
 * OnFunSDKResult, which parses a loaded config into the shared wiFiNvrChnInfo field and reports
 * success or failure to the view. Every getter and setter works on that one object, so until a
 * load succeeds the getters return 0 or false and the setters do nothing. The channel lists come
 * from the support flags of the area currently stored in the config, so setArea must run before
 * they are read.
 */
package com.sydevia.devset.wbs.wirelesschnmanager.presenter;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.WiFiNvrChnInfo;
import com.mobile.base.ErrorManager;
import com.mobile.base.presenter.BaseConfigPresenter;
import com.sydevia.devset.wbs.wirelesschnmanager.contract.WirelessChnManagerContract;

import java.util.ArrayList;
import java.util.List;

public class WirelessChnManagerPresenter extends BaseConfigPresenter implements WirelessChnManagerContract.IWirelessChnMangerPresenter {

    /**
     * Area codes as stored in the config; getAreaSupportValue and getAreaSupportName list them in
     * this same order.
     */
    public static final int AREA_TYPE_MKK = 0;
    public static final int AREA_TYPE_EU = 1;
    public static final int AREA_TYPE_FCC = 2;

    private WirelessChnManagerContract.IWirelessChnManagerView iWirelessChnManagerView;

    /**
     * Config from the last successful load, null until then; the view's edits are written into it
     * and saveConfig sends it whole.
     */
    private WiFiNvrChnInfo wiFiNvrChnInfo;

    public WirelessChnManagerPresenter(WirelessChnManagerContract.IWirelessChnManagerView iWirelessChnManagerView) {
        this.iWirelessChnManagerView = iWirelessChnManagerView;
    }

    /**
     * Always returns 0 and swallows exceptions, so a malformed reply only prints a stack trace and
     * the view may get no callback.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            switch (msg.what) {
                case 5128:
                    // A negative arg1 marks a failed request: the error is shown and the view is
                    // told false.
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                        if (iWirelessChnManagerView != null) {
                            iWirelessChnManagerView.onGetConfigResult(false);
                        }
                    } else {
                        // Only replies for this config name reach the view; a successful reply for
                        // another name gets no callback at all.
                        if (StringUtils.contrast(msgContent.str, "WIFINVR.Channnel")) {
                            HandleConfigData<WiFiNvrChnInfo> wiFiNvrChnInfo = new HandleConfigData<>();
                            // If parsing fails, the previously loaded config is kept and the view
                            // hears false.
                            if (wiFiNvrChnInfo.getDataObj(G.ToString(msgContent.pData), WiFiNvrChnInfo.class)) {
                                this.wiFiNvrChnInfo = wiFiNvrChnInfo.getObj();
                                if (iWirelessChnManagerView != null) {
                                    iWirelessChnManagerView.onGetConfigResult(true);
                                }
                            } else {
                                if (iWirelessChnManagerView != null) {
                                    iWirelessChnManagerView.onGetConfigResult(false);
                                }
                            }
                        }
                    }
                    break;
                // For a save reply no data is parsed; only the result code and the config name are
                // checked.
                case 5129:
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                        if (iWirelessChnManagerView != null) {
                            iWirelessChnManagerView.onSaveConfigResult(false);
                        }
                    } else {
                        if (StringUtils.contrast(msgContent.str, "WIFINVR.Channnel")) {
                            if (iWirelessChnManagerView != null) {
                                iWirelessChnManagerView.onSaveConfigResult(true);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void getConfig() {
        // Asynchronous: the outcome reaches the view through the case 5128 branch of
        // OnFunSDKResult.
        FunSDK.DevGetConfigByJson(userId, getDevId(), "WIFINVR.Channnel", 1024, -1, 8000, 0);
    }

    @Override
    public void saveConfig() {
        // Without a loaded config there is nothing to send, so failure is reported at once and
        // synchronously, not through OnFunSDKResult.
        if (wiFiNvrChnInfo != null) {
            FunSDK.DevSetConfigByJson(userId, getDevId(), "WIFINVR.Channnel", HandleConfigData.getSendData("WIFINVR.Channnel", "0x08", wiFiNvrChnInfo), -1, 8000, 0);
        } else {
            if (iWirelessChnManagerView != null) {
                iWirelessChnManagerView.onSaveConfigResult(false);
            }
        }
    }

    @Override
    public int getArea() {
        // Returns 0 when nothing is loaded, which is also the code of AREA_TYPE_MKK.
        return wiFiNvrChnInfo != null ? wiFiNvrChnInfo.getWirelessArea() : 0;
    }

    @Override
    public void setArea(int area) {
        if (wiFiNvrChnInfo != null) {
            wiFiNvrChnInfo.setWirelessArea(area);
        }
    }

    @Override
    public Integer[] getAreaSupportValue() {
        // Fixed list matching AREA_TYPE_MKK, AREA_TYPE_EU and AREA_TYPE_FCC; index i here pairs
        // with index i of getAreaSupportName.
        return new Integer[]{0, 1, 2};
    }

    @Override
    public String[] getAreaSupportName() {
        return new String[]{"MKK", "EU", "FCC"};
    }

    @Override
    public int getCurSelWirelessChn() {
        return wiFiNvrChnInfo != null ? wiFiNvrChnInfo.getWirelessChn() : 0;
    }

    @Override
    public void setCurSelWirelessChn(int wirelessChn) {
        if (wiFiNvrChnInfo != null) {
            wiFiNvrChnInfo.setWirelessChn(wirelessChn);
        }
    }

    /**
     * Builds the selectable channel numbers from the flag list of the area stored in the config;
     * for example, flags [1, 0, 1, 1] give [1, 3, 4]. An unknown area code, no loaded config, no
     * set flags or an exception all give an empty array, never null.
     */
    @Override
    public Integer[] getWirelessChnSupportValue() {
        List<Integer> supportList = new ArrayList<>();
        try {
            if (wiFiNvrChnInfo != null) {
                // A support flag of 1 at index i means channel i + 1 is available in the area
                switch (wiFiNvrChnInfo.getWirelessArea()) {
                    case AREA_TYPE_MKK:
                        for (int i = 0; i < wiFiNvrChnInfo.getMkkSupport().size(); i++) {
                            if (wiFiNvrChnInfo.getMkkSupport().get(i) == 1) {
                                supportList.add(i + 1);
                            }
                        }
                        break;
                    case AREA_TYPE_EU:
                        for (int i = 0; i < wiFiNvrChnInfo.getEusupport().size(); i++) {
                            if (wiFiNvrChnInfo.getEusupport().get(i) == 1) {
                                supportList.add(i + 1);
                            }
                        }
                        break;
                    case AREA_TYPE_FCC:
                        for (int i = 0; i < wiFiNvrChnInfo.getFccSupport().size(); i++) {
                            if (wiFiNvrChnInfo.getFccSupport().get(i) == 1) {
                                supportList.add(i + 1);
                            }
                        }
                        break;
                }
                if (!supportList.isEmpty()) {
                    Integer[] integers = new Integer[supportList.size()];
                    supportList.toArray(integers);
                    return integers;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Integer[0];
    }

    @Override
    public String[] getWirelessChnSupportName() {
        // Recomputes the values and turns each one into its decimal string, keeping the order so
        // that name i labels value i; for example, [1, 3] becomes ["1", "3"].
        Integer[] valueList = getWirelessChnSupportValue();
        if (valueList != null) {
            String[] nameList = new String[valueList.length];
            for (int i = 0; i < valueList.length; i++) {
                nameList[i] = "" + valueList[i];
            }
            return nameList;
        }
        return new String[0];
    }

    @Override
    public boolean isAutoChnEnable() {
        // Returns false when no config is loaded.
        return wiFiNvrChnInfo != null && wiFiNvrChnInfo.isBestchEnable();
    }

    @Override
    public void setAutoChnEnable(boolean enable) {
        if (wiFiNvrChnInfo != null) {
            wiFiNvrChnInfo.setBestchEnable(enable);
        }
    }
}
