/*
 * Keeps app-wide state in one lazily created singleton: the account's device list of SDBDeviceInfo
 * records, a per-id DeviceInfo cache, the current device, channel and SSID selection, login
 * credentials and login type, and assorted SDK configuration and alarm objects. The device list is
 * rebuilt or extended from FunSDK byte buffers by the updateData and insertData overloads, which
 * cut the buffer into fixed-size records. Lookups by serial through getDBDeviceInfo back the
 * sharing and permission checks. Shared devices are kept in step between the local list and
 * FunSDK's data center. The login type is read lazily from SPUtil preferences and decides whether
 * getAccessToken returns a token at all.
 */
package com.mobile.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.SMCInitInfo;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.entity.AlarmInfoMapEntity;
import com.lib.sdk.entity.PushDeviceInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.sydevia.data.DownloadInfo;
import com.sydevia.utils.DeviceWifiManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class DataCenter {
    /**
     * Live device list returned to callers as is. The mutators that lock synchronize on this list
     * instance, and setDevList can swap the instance.
     */
    private List<SDBDeviceInfo> mDevList = new ArrayList<>();
    /**
     * Set as a side effect of getCurrentSDBDeviceInfo(int), or directly by
     * setCurrentSDBDeviceInfo.
     */
    private SDBDeviceInfo mCurSDBDeviceInfo;
    /**
     * Filled lazily by getDevInfo(String), which creates and stores an entry for any id it has not
     * seen yet.
     */
    private HashMap<String, DeviceInfo> mDevInfoMap = new HashMap();
    private String mCurDevSN;
    private List<AlarmInfoMapEntity> mAlarmInfoMapEntityList;
    private List<AlarmInfo> mAlarmInfos;
    /**
     * Starts with capacity 4 and can be replaced wholesale through setSystemInfoBeanMap.
     */
    private Map<String, SystemInfoBean> systemInfoBeanMap = new HashMap<String, SystemInfoBean>(4);
    /**
     * A TreeMap, so channel keys iterate in ascending order.
     */
    private TreeMap<Integer, Boolean> mRecordFileFlag = new TreeMap<Integer, Boolean>();
    private String mCurrentLoginUser = "";
    private String mCurrentUserPassword = "";
    private SMCInitInfo smcInitInfo;
    private SMCInitInfoV2 smcInitInfoV2;
    private String faceModePath; // 模型地址

    /**
     * Volatile so a token written by setAccessToken is visible to other threads. It holds the
     * first value fetched from FunSDK in getAccessToken.
     */
    private volatile String mAccessToken;
    private String mTurnToAddDevSN;
    private PushMsgBean mToBeTreatedPushMsg;
    private String mDevName;
    /**
     * mLoginSType of 0 means not loaded yet; getLoginSType then reads it from preferences.
     * mCurDevType is also written by setCurDevSSID.
     */
    private int mCurDevType, mLoginSType, mCurChnId;
    private String mCurDevId;
    private String mCurDevSSID;
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static DataCenter mInstance;
    private List<ScanResult> mWifiList;
    private SDK_CONFIG_NET_COMMON_V2 mNetCommonV2;
    private ConsumerSensorAlarm mSensorAlarmInfo;
    private boolean mIsSupportSensorAlarm;
    private AlarmInfoBean mAlarmInfoBean;
    private List<DownloadInfo> mDownloadList;
    private int mPushType = 0;
    private NetWorkWiFiBean mNetWorkWifiBean;

    private String mLoginCountryCode;

    private Bitmap mTempBitmap;

    /**
     * mDevIds and mDevTypes are set together by setFourScreenData and returned as the same array
     * references, not copies.
     */
    private String[] mDevIds;
    private int[] mDevTypes;
    /**
     * Created on first access in getPushVector, so that getter never returns null.
     */
    private Vector<PushDeviceInfo> mPushVector;

    // 存储芯片型号和Key的map
    private HashMap<String, Integer> chipOEMIdMaps;

    // 保存设备的 DEV_MFRS_OEM_ID 配置项
    private HashMap<String, String> mfrsOemIdMaps;
    /**
     * Package-private; cleared to null by clearXmUserInfoBean.
     */
    XMUserInfoBean mXmUserInfoBean;

    /**
     * Private, so getInstance is the only way to obtain a DataCenter.
     */
    private DataCenter() {
    }

    public static DataCenter getInstance() {
        if (mInstance == null) {
            mInstance = new DataCenter();
        }
        return mInstance;
    }

    // 获取设备列表
    public List<SDBDeviceInfo> getDevList() {
        // Returns the shared list itself, so changes a caller makes are seen by every other user
        // of DataCenter.
        return mDevList;
    }

    /**
     * 设备添加
     */
    public void addDevInfo(SDBDeviceInfo devInfo) {
        // A null record is ignored. There is no duplicate check, so adding the same device twice
        // leaves two entries.
        if (null == mDevList || null == devInfo) {
            return;
        }
        synchronized (mDevList) {
            mDevList.add(devInfo);
        }
    }

    public void setDevList(List<SDBDeviceInfo> mDevList) {
        // A null list is accepted; the methods that test mDevList for null then return early.
        this.mDevList = mDevList;
    }

    public SDBDeviceInfo getDevInfo(int index) {
        // An out-of-range index, negative included, yields null instead of throwing.
        if (null == mDevList || index < 0 || index >= mDevList.size()) {
            return null;
        }
        return mDevList.get(index);
    }

    /**
     * Linear scan that stops at the first record whose st_0_Devmac string matches under
     * StringUtils.contrast. Null entries are skipped; a null MAC or an empty list gives false.
     */
    public boolean haveDevInfo(String devMac) {
        boolean result = false;
        if (null != mDevList && !mDevList.isEmpty() && null != devMac) {
            for (SDBDeviceInfo sdb : mDevList) {
                if (null != sdb) {
                    String tmpDevMac = G.ToString(sdb.st_0_Devmac);
                    if (StringUtils.contrast(tmpDevMac, devMac)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public void removeDevInfo(int position) {
        // An out-of-range position is a no-op.
        if (null == mDevList || position < 0 || position >= mDevList.size()) {
            return;
        }
        mDevList.remove(position);
    }

    // 添加共享设备
    public void addOtherSharedDev(Context context, OtherShareDevUserBean shareDevInfo) {
        if (null == shareDevInfo || null == mDevList || null == shareDevInfo.getDevId()) {
            return;
        }
        for (SDBDeviceInfo tmpSDB : mDevList) {
            if (null != tmpSDB) {
                String devMac = G.ToString(tmpSDB.st_0_Devmac);
                String shareDevMac = shareDevInfo.getDevId();
                if (StringUtils.contrast(devMac, shareDevMac)) {
                    if (tmpSDB.isSharedDev()) {
                        tmpSDB.setOtherShareDevUserBean(shareDevInfo);
                    }
                    return;
                }
            }
        }

        SDBDeviceInfo sdb = new SDBDeviceInfo();
        G.SetValue(sdb.st_0_Devmac, shareDevInfo.getDevId());
        G.SetValue(sdb.st_4_loginName, shareDevInfo.getLoginName());
        String tmpDevName = shareDevInfo.getDevName();
        // FunSDK.IsDevSN returning 1 means the share's name is treated as a serial. It is then
        // replaced by the XUtils.getSnByDesensitization result before being stored as the name.
        if (FunSDK.IsDevSN(tmpDevName) == 1) {
            tmpDevName = XUtils.getSnByDesensitization(tmpDevName);
        }
        G.SetValue(sdb.st_1_Devname, tmpDevName);
        String devPwd = shareDevInfo.getPassword();
        G.SetValue(sdb.st_5_loginPsw, devPwd);

        // 本地没有缓存密码时，保存到SDK中
        String cachePsw = FunSDK.DevGetLocalPwd(shareDevInfo.getDevId());
        if (cachePsw == null || cachePsw.length() == 0) {
            String cacheUser = FunSDK.DevGetLocalUserName(shareDevInfo.getDevId());
            if (cacheUser == null || cacheUser.length() == 0) {
                cacheUser = shareDevInfo.getLoginName();
            }
            FunSDK.DevSetLocalPwd(shareDevInfo.getDevId(), cacheUser, devPwd);
        }

        // 设备类型
        Object devTypeObj = shareDevInfo.getDevType();
        // The device type can arrive as any object. Only a String that XUtils.isInteger accepts is
        // parsed; otherwise st_7_nType keeps the value a new SDBDeviceInfo starts with.
        if (devTypeObj instanceof String) {
            String devType = (String) devTypeObj;
            if (XUtils.isInteger(devType)) {
                sdb.st_7_nType = Integer.parseInt(devType);
            }
        }

        sdb.setOtherShareDevUserBean(shareDevInfo);
        // 添加到集合中
        mDevList.add(sdb);
        // 添加到SDK中
        FunSDK.AddDevInfoToDataCenter(G.ObjToBytes(sdb), 0, 0, "");
    }

    /**
     * Uses the same matching as addOtherSharedDev but never adds. If no record matches, or the
     * match is not shared, nothing changes.
     */
    public void changeOtherShareDev(OtherShareDevUserBean shareDevInfo) {
        if (null == shareDevInfo || null == mDevList || null == shareDevInfo.getDevId()) {
            return;
        }
        for (SDBDeviceInfo tmpSDB : mDevList) {
            if (null != tmpSDB) {
                String devMac = G.ToString(tmpSDB.st_0_Devmac);
                String shareDevMac = shareDevInfo.getDevId();
                if (StringUtils.contrast(devMac, shareDevMac)) {
                    if (tmpSDB.isSharedDev()) {
                        tmpSDB.setOtherShareDevUserBean(shareDevInfo);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Scans from the end and stops at the first record with a matching MAC. Only a shared record
     * is deleted, first from the SDK data center and then from the local list. An owned device
     * with the same MAC is left in place.
     */
    public void removeOtherShareDev(String devMac) {
        if (null == mDevList || null == devMac) {
            return;
        }
        synchronized (mDevList) {
            for (int i = mDevList.size() - 1; i >= 0; i--) {
                SDBDeviceInfo tmpSDB = mDevList.get(i);
                if (null != tmpSDB) {
                    String tmpDevMac = G.ToString(tmpSDB.st_0_Devmac);
                    if (StringUtils.contrast(tmpDevMac, devMac)) {
                        if (tmpSDB.isSharedDev()) {
                            FunSDK.DeleteDevsInfoFromDataCenter(devMac); // 在SDK中删除共享设备
                            mDevList.remove(tmpSDB);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Walks indices from the end so that remove(i) never shifts an entry that is still to be
     * visited. Only the local list is changed here; unlike removeOtherShareDev, no FunSDK call is
     * made.
     */
    public void removeAllShareDev() {
        if (null == mDevList) {
            return;
        }
        synchronized (mDevList) {
            for (int i = mDevList.size() - 1; i >= 0; i--) {
                SDBDeviceInfo tmpSDB = mDevList.get(i);
                if (null != tmpSDB) {
                    if (tmpSDB.isSharedDev()) {
                        mDevList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Empties the list in place, so references held elsewhere see an empty list.
     */
    public void clearDevList() {
        if (null == mDevList) {
            return;
        }
        synchronized (mDevList) {
            mDevList.clear();
        }
    }

    /**
     * Also records the result as the current device. For example, with three devices, index 3
     * clears the current device and returns null.
     */
    public SDBDeviceInfo getCurrentSDBDeviceInfo(int index) {
        if (mDevList != null && mDevList.size() > index) {
            mCurSDBDeviceInfo = mDevList.get(index);
            return mCurSDBDeviceInfo;
        }
        mCurSDBDeviceInfo = null;
        return mCurSDBDeviceInfo;
    }

    /**
     * 获取设备列表
     */
    public List<SDBDeviceInfo> updateData(byte[] data) {
        mDevList.clear();
        if (data == null || data.length <= 0) {
            return mDevList;
        }
        // One record's byte size, measured on a fresh instance.
        int unitSize = G.Sizeof(new SDBDeviceInfo());
        int count = data.length / unitSize;
        SDBDeviceInfo[] sdbdv = new SDBDeviceInfo[count];
        // Every array slot gets its own instance before G.BytesToObj is called on the whole array.
        for (int i = 0; i < sdbdv.length; i++) {
            sdbdv[i] = new SDBDeviceInfo();
        }
        G.BytesToObj(sdbdv, data);
        for (int i = 0; i < count; i++) {
            // Each name is read back as a string and written into st_1_Devname again as UTF-8
            // bytes. The catch cannot fire in practice, because UTF-8 support is required on every
            // Java platform.
            String devName = G.ToString(sdbdv[i].st_1_Devname);
            try {
                // 设备名转字节流
                G.SetValue(sdbdv[i].st_1_Devname, devName.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mDevList.add(sdbdv[i]);
        }
        return mDevList;
    }

    /**
     * 获取设备列表
     */
    public List<SDBDeviceInfo> insertData(byte[] data) {
        SDBDeviceInfo[] sdbdv;
        if (data != null && data.length > 0) {
            int unitSize = G.Sizeof(new SDBDeviceInfo());
            int count = data.length / unitSize;
            sdbdv = new SDBDeviceInfo[count];
            for (int i = 0; i < sdbdv.length; i++) {
                sdbdv[i] = new SDBDeviceInfo();
            }
            G.BytesToObj(sdbdv, data);
            for (int i = 0; i < count; i++) {
                String devName = G.ToString(sdbdv[i].st_1_Devname);
                try {
                    // 设备名转字节流
                    G.SetValue(sdbdv[i].st_1_Devname, devName.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mDevList.add(sdbdv[i]);
            }
        }
        return mDevList;
    }

    /**
     * 获取设备列表
     */

    public List<SDBDeviceInfo> updateData(byte[] data, List<SDBDeviceInfo> insertList, List<SDBDeviceInfo> removeList) {
        SDBDeviceInfo[] sdbdv;
        Map<String, SDBDeviceInfo> map = new HashMap<String, SDBDeviceInfo>();
        for (SDBDeviceInfo sdb : mDevList) {
            // If two old records share an SN, the later one wins this slot in the map.
            map.put(sdb.getSN(), sdb);
        }

        mDevList.clear();
        if (data != null && data.length > 0) {
            int unitSize = G.Sizeof(new SDBDeviceInfo());
            int count = data.length / unitSize;
            sdbdv = new SDBDeviceInfo[count];
            for (int i = 0; i < sdbdv.length; i++) {
                sdbdv[i] = new SDBDeviceInfo();
            }
            G.BytesToObj(sdbdv, data);
            for (int i = 0; i < count; i++) {
                String devName = G.ToString(sdbdv[i].st_1_Devname);
                try {
                    // 设备名转字节流
                    G.SetValue(sdbdv[i].st_1_Devname, devName.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (map.containsKey(sdbdv[i].getSN())) {
                    map.remove(sdbdv[i].getSN());
                } else {
                    insertList.add(sdbdv[i]);
                }
                mDevList.add(sdbdv[i]);
            }
            for (Map.Entry<String, SDBDeviceInfo> entry : map.entrySet()) {
                removeList.add(entry.getValue());
            }
        }
        return mDevList;
    }

    /**
     * 获取设备列表
     */
    public List<SDBDeviceInfo> updateData(SDBDeviceInfo[] sdb, int count) {
        // Copies the first count entries of sdb; count must not exceed sdb.length, and entries
        // beyond count are ignored.
        mDevList.clear();
        for (int i = 0; i < count; ++i) mDevList.add(sdb[i]);
        return mDevList;
    }

    public SDBDeviceInfo getCurrentSDBDeviceInfo() {
        return mCurSDBDeviceInfo;
    }

    public void setCurrentSDBDeviceInfo(SDBDeviceInfo currentSDBDeviceInfo) {
        this.mCurSDBDeviceInfo = currentSDBDeviceInfo;
    }

    // 通过设备序列号获取设备信息
    public SDBDeviceInfo getDBDeviceInfo(String devMac) {
        if (devMac == null) {
            devMac = "";
        }
        // 取出SDBDeviceInfo的st_0_Devmac，与传进来的序列号做比较
        for (SDBDeviceInfo sdb : mDevList) {
            String sn = G.ToString(sdb.st_0_Devmac);
            if (StringUtils.contrast(sn, devMac)) {
                return sdb;
            }
        }
        return null;
    }

    /**
     * Matches on the String.hashCode of each record's SN. Different serials can share a hash, in
     * which case the first one in list order wins.
     */
    public SDBDeviceInfo getDBDeviceInfoByHashCode(int hashCode) {
        for (SDBDeviceInfo sdb : mDevList) {
            int hashCode1 = sdb.getSN().hashCode();
            if (hashCode1 == hashCode) {
                return sdb;
            }
        }
        return null;
    }

    public void setCurDevSN(String sn) {
        mCurDevSN = sn;
    }

    public String getCurDevSN() {
        return mCurDevSN;
    }

    /**
     * Returns a new structure filled from the bytes, or null for null or empty input.
     */
    public SDK_ChannelNameConfigAll channelNameConfigAll(byte[] bArr) {
        if (bArr == null || bArr.length <= 0)
            return null;
        SDK_ChannelNameConfigAll mChannelNames = new SDK_ChannelNameConfigAll();
        G.BytesToObj(mChannelNames, bArr);
        return mChannelNames;
    }

    /**
     * Resolves against mCurDevId, so it creates a cache entry for the current id if none exists.
     */
    public DeviceInfo getDevInfo() {
        return getDevInfo(mCurDevId);
    }

    /**
     * Never returns null: an unknown id gets a new DeviceInfo with devDevId set, cached for later
     * calls. HashMap allows a null key, so a null id also gets its own entry.
     */
    public DeviceInfo getDevInfo(String devId) {
        if (mDevInfoMap.containsKey(devId)) {
            return mDevInfoMap.get(devId);
        } else {
            DeviceInfo devInfo = new DeviceInfo();
            devInfo.devDevId = devId;
            mDevInfoMap.put(devId, devInfo);
            return devInfo;
        }
    }

    // 判断设备是否存在列表
    public boolean isDevExist(String devMAC) {
        if (devMAC != null && null != mDevList && !mDevList.isEmpty()) {
            for (SDBDeviceInfo temp : mDevList) {
                if (null != temp) {
                    String tempDevMAC = G.ToString(temp.st_0_Devmac);
                    if (StringUtils.contrast(tempDevMAC, devMAC)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断设备是否是首次登录， 根据sp中是否有保存设备的通道数或硬件、软件版本号判断
     */
    public boolean isFirstLoginDev(Context context, String devId) {
        try {
            String hardWare = SPUtil.getInstance(context).getSettingParam(
                    "device_hardware" + devId, null);
            String softWare = SPUtil.getInstance(context).getSettingParam(
                    "device_software" + devId, null);
            int channelCount = SPUtil.getInstance(context).getSettingParam(
                    "device_chn_count" + devId, 0);
            if (channelCount > 0) {
                return false;
            } else if (hardWare != null && softWare != null) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * getDevInfo never returns null, so the check always passes and an entry is created for unseen
     * ids. Only the connection type is recorded.
     */
    public void updateDeviceInfo(String devId, SystemInfoBean sysInfo, int nNetConnnectType) {
        DeviceInfo di = getDevInfo(devId);
        if (null != di) {
            di.nNetConnnectType = nNetConnnectType;
        }
    }

    public void updateDeviceInfo(String devId, int nNetConnnectType) {
        DeviceInfo di = getDevInfo(devId);
        if (null != di) {
            di.nNetConnnectType = nNetConnnectType;
        }
    }

    /**
     * Stores the caller's array reference as the channel names for that device.
     */
    public void updateDeviceInfo(String devId, String[] chnTitle) {
        DeviceInfo di = getDevInfo(devId);
        if (null != di) {
            di.chnName = chnTitle;
        }
    }

    /**
     * While the cached value is 0 and a context is given, the type is re-read from
     * "last_login_type" on each call. With a null context the cached value is returned.
     */
    public int getLoginSType(Context context) {
        if (mLoginSType == 0 && null != context) {
            mLoginSType = SPUtil.getInstance(context).getSettingParam("last_login_type", 0);
        }
        return mLoginSType;
    }

    public void setLoginSType(int type) {
        mLoginSType = type;
    }

    public Vector<PushDeviceInfo> getPushVector() {
        if (null == mPushVector) {
            mPushVector = new Vector<>();
        }
        return mPushVector;
    }

    /**
     * 注销当前设备，并清空其通道信息
     */
    public void curDevLogout(int msgId, int extraValue) {
        if (null == mCurDevId) {
            return;
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(mCurDevId);
        if (null != devInfo) {
            devInfo.setChannel(null);
        }
        FunSDK.DevLogout(msgId, mCurDevId, extraValue);
    }

    /**
     * The device type is derived only for SSIDs that DeviceWifiManager.isXMDeviceWifi accepts;
     * otherwise mCurDevType keeps its previous value.
     */
    public void setCurDevSSID(String ssid) {
        this.mCurDevSSID = ssid;
        if (DeviceWifiManager.isXMDeviceWifi(mCurDevSSID)) {
            mCurDevType = DeviceWifiManager.getXMDeviceAPType(mCurDevSSID);
        }
    }

    public void setAlarmInfoMapEntityList(List<AlarmInfoMapEntity> alarmInfoMapEntities) {
        this.mAlarmInfoMapEntityList = alarmInfoMapEntities;
    }

    public List<AlarmInfoMapEntity> getAlarmInfoMapEntityList() {
        return mAlarmInfoMapEntityList;
    }

    public String getCurrentLoginUser() {
        return mCurrentLoginUser;
    }

    public void setCurrentLoginUser(String currentLoginUser) {
        this.mCurrentLoginUser = currentLoginUser;
    }

    public String getCurrentUserPassword() {
        return mCurrentUserPassword;
    }

    public void setCurrentUserPassword(String currentUserPassword) {
        this.mCurrentUserPassword = currentUserPassword;
    }

    /**
     * Returns 0 when no record matches the serial.
     */
    public int getDeviceType(String devSN) {
        SDBDeviceInfo sdbDeviceInfo = getDBDeviceInfo(devSN);
        if (sdbDeviceInfo != null)
            return sdbDeviceInfo.st_7_nType;
        else
            return 0;
    }

    public List<AlarmInfo> getAlarmInfos() {
        return mAlarmInfos;
    }

    public void setAlarmInfos(List<AlarmInfo> alarmInfos) {
        this.mAlarmInfos = alarmInfos;
    }

    public Map<String, SystemInfoBean> getSystemInfoBeanMap() {
        return systemInfoBeanMap;
    }

    public void setSystemInfoBeanMap(Map<String, SystemInfoBean> systemInfoBeanMap) {
        this.systemInfoBeanMap = systemInfoBeanMap;
    }

    /**
     * A null bean is ignored. A null MAC is still stored, since HashMap accepts null keys.
     */
    public void addSystemInfo(String devMac, SystemInfoBean sysIfo) {
        if (null != systemInfoBeanMap && null != sysIfo) {
            systemInfoBeanMap.put(devMac, sysIfo);
        }
    }

    public SMCInitInfo getSmcInitInfo() {
        return smcInitInfo;
    }

    public void setSmcInitInfo(SMCInitInfo smcInitInfo) {
        this.smcInitInfo = smcInitInfo;
    }

    public SMCInitInfoV2 getSmcInitInfoV2() {
        return smcInitInfoV2;
    }

    public void setSmcInitInfoV2(SMCInitInfoV2 smcInitInfoV2) {
        this.smcInitInfoV2 = smcInitInfoV2;
    }

    public int getPushType() {
        return mPushType;
    }

    public void setPushType(int pushType) {
        this.mPushType = pushType;
    }

    /**
     * Returns -1 when the map was never created or the type has no entry.
     */
    public int getChipOEMId(String type) {
        if (null == chipOEMIdMaps) {
            return -1;
        }
        if (chipOEMIdMaps.containsKey(type)) {
            return chipOEMIdMaps.get(type);
        } else {
            return -1;
        }
    }

    public void setChipOEMId(String type, int Id) {
        if (chipOEMIdMaps == null) {
            chipOEMIdMaps = new HashMap<>();
        }
        chipOEMIdMaps.put(type, Id);
    }

    /**
     * Returns an empty string when the map was never created, the serial is absent, or it maps to
     * null.
     */
    public String getMfrsOemIdMaps(String sn) {
        if (null == mfrsOemIdMaps) {
            return "";
        }
        if (mfrsOemIdMaps.containsKey(sn) && mfrsOemIdMaps.get(sn) != null) {
            return mfrsOemIdMaps.get(sn);
        } else {
            return "";
        }
    }

    public void setMfrsOemIdMaps(String sn, String Id) {
        if (mfrsOemIdMaps == null) {
            mfrsOemIdMaps = new HashMap<>();
        }
        mfrsOemIdMaps.put(sn, Id);
    }
    /**
     * 是否需要调整图片尺寸
     *
     * @param sn 设备sn
     * @return 指定OEM ID和硬件型号的设备返回true
     */
    public boolean needChangeImageSize(Context context, String sn) {
        boolean needChangeImageSize = false;
        if (context == null || sn == null) return needChangeImageSize;

        String deviceHardWare = SPUtil.getInstance(context).getSettingParam(
                "device_hardware" + sn, null);
        String oemId = getMfrsOemIdMaps(sn);
        if (oemId == null || oemId.length() == 0) {
            oemId = SPUtil.getInstance(context).getSettingParam(
                    "DEV_MFRS_OEM_ID" + sn, "");
        }
        if ("334".equals(oemId) && "IPC_NT98562_80N40PSA-RG_S38".equals(deviceHardWare)) {
            needChangeImageSize = true;
        }
        return needChangeImageSize;
    }

    public String getFaceModePath() {
        return faceModePath;
    }

    public void setFaceModePath(String faceModePath) {
        this.faceModePath = faceModePath;
    }

    public void setTurnToAddDevSN(String sn) {
        mTurnToAddDevSN = sn;
    }

    public String getTurnToAddDevSN() {
        return mTurnToAddDevSN;
    }

    public void setNewPushMsg(PushMsgBean pushMsg) {
        mToBeTreatedPushMsg = pushMsg;
    }

    public PushMsgBean getNewPushMsg() {
        return mToBeTreatedPushMsg;
    }

    public void setNetWifiInfo(NetWorkWiFiBean netWorkWifiBean) {
        this.mNetWorkWifiBean = netWorkWifiBean;
    }

    public NetWorkWiFiBean getNetWifiInfo() {
        return mNetWorkWifiBean;
    }

    public void setDevName(String devName) {
        mDevName = devName;
    }

    public String getDevName() {
        return mDevName;
    }

    public void setCurDevType(int curDevType) {
        mCurDevType = curDevType;
    }

    public int getCurDevType() {
        return mCurDevType;
    }

    public void setCurDevId(String curDevId) {
        mCurDevId = curDevId;
    }

    public String getCurDevId() {
        return mCurDevId;
    }

    public void setCurChnId(int chnId) {
        mCurChnId = chnId;
    }

    public int getCurChnId() {
        return mCurChnId;
    }

    public void setWifiList(List<ScanResult> wifiList) {
        this.mWifiList = wifiList;
    }

    public List<ScanResult> getWifiList() {
        return mWifiList;
    }

    public void setNetCommonV2(SDK_CONFIG_NET_COMMON_V2 netCommon) {
        this.mNetCommonV2 = netCommon;
    }

    public SDK_CONFIG_NET_COMMON_V2 getNetCommonV2() {
        return mNetCommonV2;
    }

    public void setRecordFileFlag(TreeMap<Integer, Boolean> recordFileFlag) {
        this.mRecordFileFlag = recordFileFlag;
    }

    public TreeMap<Integer, Boolean> getRecordFileFlag() {
        return mRecordFileFlag;
    }

    public void setSensorAlarmInfo(ConsumerSensorAlarm sensorAlarmInfo) {
        this.mSensorAlarmInfo = sensorAlarmInfo;
    }

    public ConsumerSensorAlarm getSensorAlarmInfo() {
        return mSensorAlarmInfo;
    }

    public void setSupportSensorAlarm(boolean isSupport) {
        mIsSupportSensorAlarm = isSupport;
    }

    public boolean isSupportSensorAlarm() {
        return mIsSupportSensorAlarm;
    }

    public void setCurAlarmInfo(AlarmInfoBean bean) {
        mAlarmInfoBean = bean;
    }

    public AlarmInfoBean getCurAlarmInfo() {
        return mAlarmInfoBean;
    }

    public void setDownloadList(List<DownloadInfo> downloadList) {
        this.mDownloadList = downloadList;
    }

    /**
     * Created on first access, so this getter never returns null even before setDownloadList.
     */
    public List<DownloadInfo> getDownloadList() {
        if (mDownloadList == null) {
            mDownloadList = new ArrayList<>();
        }
        return mDownloadList;
    }

    /**
     * True for login type 1 or for any of the types isLoginByOtherAccount accepts.
     */
    public boolean isLoginByAccount(Context context) {
        return getLoginSType(context) == 1 || isLoginByOtherAccount(context);
    }

    public boolean isLoginByOtherAccount(Context context) {
        // Accepts exactly the login types 5, 6, 7 and 8.
        int loginType = getLoginSType(context);
        return loginType == 7 ||
                loginType == 6 ||
                loginType == 8 ||
                loginType == 5;
    }

    public String getLoginCountryCode() {
        return mLoginCountryCode;
    }

    public void setLoginCountryCode(String loginCountryCode) {
        this.mLoginCountryCode = loginCountryCode;
    }

    public void setTempBitmap(Bitmap bitmap) {
        this.mTempBitmap = bitmap;
    }

    public Bitmap getTempBitmap() {
        return mTempBitmap;
    }

    /**
     * Both arrays are stored by reference; callers should keep them index-aligned if they read
     * them as pairs.
     */
    public void setFourScreenData(String[] ids, int[] types) {
        mDevIds = ids;
        mDevTypes = types;
    }

    public String[] getDevIds() {
        return mDevIds;
    }

    public int[] getDevTypes() {
        return mDevTypes;
    }

    public void setXmUserInfoBean(XMUserInfoBean value) {
        this.mXmUserInfoBean = value;
    }

    public XMUserInfoBean getXmUserInfoBean() {
        return mXmUserInfoBean;
    }

    public void clearXmUserInfoBean() {
        mXmUserInfoBean = null;
    }

    // 判断设备是否是共享设备
    public boolean isSharedDev(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.isSharedDev();
        }
        return false;
    }

    // 设备否有权限修改设备配置
    public boolean hasPermissionModifyConfig(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.hasPermissionModifyConfig();
        }
        return false;
    }

    // 判断设备是否有权限云台控制
    public boolean hasPermissionPTZ(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.hasPermissionPTZ();
        }
        return false;
    }

    // 判断设备是否有权限音视频对讲
    public boolean hasPermissionIntercom(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.hasPermissionIntercom();
        }
        return false;
    }

    // 判断设备是否有权限查看云录像
    public boolean hasPermissionViewCloudVideo(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.hasPermissionViewCloudVideo();
        }
        return false;
    }

    // 判断设备是否有权限本地录像截图
    public boolean hasPermissionLocalStorage(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.hasPermissionLocalStorage();
        }
        return false;
    }

    // 判断设备是否有权限接收报警推送
    public boolean hasPermissionAlarmPush(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.hasPermissionAlarmPush();
        }
        return false;
    }

    // 判断设备是否有权限查看云服务页面
    public boolean hasPermissionViewCloudWeb(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.hasPermissionViewCloudWeb();
        }
        return false;
    }

    // 判断设备是否有权限修改设备密码
    public boolean hasPermissionModifyPwd(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.hasPermissionModifyPwd();
        }
        return false;
    }

    // 判断设备是否有权限删除云录像
    public boolean hasPermissionDeleteCloudVideo(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.hasPermissionDeleteCloudVideo();
        }
        return false;
    }

    // 判断设备是否有权限删除报警信息
    public boolean hasPermissionDeleteAlarmInfo(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo sdb = getDBDeviceInfo(devId);
        if (null != sdb) {
            return sdb.hasPermissionDeleteAlarmInfo();
        }
        return false;
    }

    /**
     * Synchronized so concurrent callers fetch from FunSDK at most once while the cache is empty.
     * Without an account login it returns null and leaves the cache alone. The first SDK value is
     * cached; a null result is fetched again on the next call.
     */
    public synchronized String getAccessToken() {
        if (!isLoginByAccount(MyApplication.getInstance())) {
            return null;
        }
        if (mAccessToken != null) {
            return mAccessToken;
        }
        mAccessToken = FunSDK.SysGetCurLoginParams();
        return mAccessToken;
    }

    /**
     * Passing null clears the cache, so the next getAccessToken call asks FunSDK again.
     */
    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }
}
