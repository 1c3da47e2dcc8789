// Stand-in for the device SDK's C struct (a device of the account's list) as laid out by com.basic.G.
package com.lib.sdk.struct;

import com.basic.G;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.sydevia.manager.share.ShareManager;

import java.io.Serializable;
import java.util.ArrayList;

public class SDBDeviceInfo implements Serializable, Cloneable {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_4_loginName = new byte[32];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;
    public SDK_ChannelNameConfigAll st_8_channel = new SDK_ChannelNameConfigAll();

    /** Not part of the struct: set from the device state replies. */
    public boolean isOnline;
    private transient OtherShareDevUserBean otherShareDevUserBean;
    private transient ArrayList<ChannelInfoBean> chnInfos;

    public String getSN() {
        return G.ToString(st_0_Devmac);
    }

    public String getDevName() {
        return G.ToString(st_1_Devname);
    }

    /** Channels known since the last device login (0 = unknown). */
    public int getChnCount() {
        return st_8_channel == null ? 0 : st_8_channel.st_0_nChnCount;
    }

    public void setChannel(SDK_ChannelNameConfigAll channel) {
        st_8_channel = channel;
        chnInfos = null;
    }

    public ArrayList<ChannelInfoBean> getChnInfos() {
        if (chnInfos == null) {
            chnInfos = new ArrayList<>();
            for (int i = 0; i < getChnCount(); i++) {
                ChannelInfoBean bean = new ChannelInfoBean();
                bean.setDevId(getSN());
                bean.setChnId(i);
                bean.setChannelName(G.ToString(st_8_channel.st_1_channelTitle[i]));
                chnInfos.add(bean);
            }
        }
        return chnInfos;
    }

    public ChannelInfoBean getChnInfo(int chnId) {
        ArrayList<ChannelInfoBean> list = getChnInfos();
        return chnId >= 0 && chnId < list.size() ? list.get(chnId) : null;
    }

    public String getChnName(int chnId) {
        ChannelInfoBean info = getChnInfo(chnId);
        return info == null ? "" : info.getChannelName();
    }

    public OtherShareDevUserBean getOtherShareDevUserBean() {
        return otherShareDevUserBean;
    }

    public void setOtherShareDevUserBean(OtherShareDevUserBean bean) {
        otherShareDevUserBean = bean;
    }

    public boolean isSharedDev() {
        return otherShareDevUserBean != null;
    }

    // An own device gives every right; a shared one the rights of its share (ShareManager's DP_* names, comma separated).
    private boolean hasPermission(String power) {
        return !isSharedDev() || ("," + otherShareDevUserBean.getPowers() + ",").contains("," + power + ",");
    }

    public boolean hasPermissionPTZ() {
        return hasPermission(ShareManager.DEVICE_PERMISSION_PTZ);
    }

    public boolean hasPermissionIntercom() {
        return hasPermission(ShareManager.DEVICE_PERMISSION_INTERCOM);
    }

    public boolean hasPermissionLocalStorage() {
        return hasPermission(ShareManager.DEVICE_PERMISSION_LOCAL_STORAGE);
    }

    public boolean hasPermissionViewCloudVideo() {
        return hasPermission(ShareManager.DEVICE_PERMISSION_VIEW_CLOUD_VIDEO);
    }

    public boolean hasPermissionAlarmPush() {
        return hasPermission(ShareManager.DEVICE_PERMISSION_ALARM_PUSH);
    }

    public boolean hasPermissionDeleteAlarmInfo() {
        return hasPermission(ShareManager.DEVICE_PERMISSION_DELETE_ALARM_INFO);
    }

    public boolean hasPermissionDeleteCloudVideo() {
        return hasPermission(ShareManager.DEVICE_PERMISSION_DELETE_CLOUD_VIDEO);
    }

    public boolean hasPermissionModifyConfig() {
        return hasPermission(ShareManager.DEVICE_PERMISSION_MODIFY_CONFIG);
    }

    public boolean hasPermissionModifyPwd() {
        return hasPermission(ShareManager.DEVICE_PERMISSION_MODIFY_PWD);
    }

    public boolean hasPermissionViewCloudWeb() {
        return hasPermission(ShareManager.DEVICE_PERMISSION_CLOUD_SERVER);
    }

    @Override
    public Object clone() {
        SDBDeviceInfo copy = new SDBDeviceInfo();
        G.BytesToObj(copy, G.ObjToBytes(this));
        copy.isOnline = isOnline;
        copy.otherShareDevUserBean = otherShareDevUserBean;
        return copy;
    }
}
