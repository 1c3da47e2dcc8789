/*
 * Kit Wi-Fi channel settings mapped through @JSONField keys. The three lists are reported one per
 * region and stay null, not empty, when their key is absent.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

// "WIFINVR.Channnel": the kit's Wi-Fi region and channel; per-region lists of usable channels (1 = usable).
public class WiFiNvrChnInfo {

    /**
     * Kept as a raw int; nothing here links the area to one of the three lists.
     */
    @JSONField(name = "WirelessArea")
    private int wirelessArea;

    @JSONField(name = "WirelessChn")
    private int wirelessChn;

    /**
     * A plain boolean, so it reads false when absent.
     */
    @JSONField(name = "BestchEnable")
    private boolean bestchEnable;

    /**
     * Entries are kept as given; nothing here checks their count or their values.
     */
    @JSONField(name = "MkkSupport")
    private List<Integer> mkkSupport;

    @JSONField(name = "Eusupport")
    private List<Integer> eusupport;

    @JSONField(name = "FccSupport")
    private List<Integer> fccSupport;

    public int getWirelessArea() {
        return wirelessArea;
    }

    public void setWirelessArea(int wirelessArea) {
        this.wirelessArea = wirelessArea;
    }

    public int getWirelessChn() {
        return wirelessChn;
    }

    public void setWirelessChn(int wirelessChn) {
        this.wirelessChn = wirelessChn;
    }

    public boolean isBestchEnable() {
        return bestchEnable;
    }

    public void setBestchEnable(boolean bestchEnable) {
        this.bestchEnable = bestchEnable;
    }

    public List<Integer> getMkkSupport() {
        return mkkSupport;
    }

    public void setMkkSupport(List<Integer> mkkSupport) {
        this.mkkSupport = mkkSupport;
    }

    public List<Integer> getEusupport() {
        return eusupport;
    }

    public void setEusupport(List<Integer> eusupport) {
        this.eusupport = eusupport;
    }

    public List<Integer> getFccSupport() {
        return fccSupport;
    }

    public void setFccSupport(List<Integer> fccSupport) {
        this.fccSupport = fccSupport;
    }
}
