/*
 * Caches capability data for each device, keyed by serial, asks the FunSDK system service for
 * fresh data, and answers "is this feature supported" questions either from the cache or after a
 * server round trip. Public queries check account login, then find or create a
 * SysDevAbilityInfoBean while holding the cache map's lock, may answer at once from cached data,
 * and then call getSysDevAbilityFromServer, which sends the listener's hash code as the request
 * seq. OnFunSDKResult receives the reply, parses it into the bean, posts EventBus events and hands
 * the result to the listener in the shape its generic type argument asks for. The remaining
 * helpers turn the cloud-storage entries of a capability map into per-channel states and counts.
 */
package com.sydevia.manager.sysability;

import android.content.Context;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.sydevia.data.MessageEvent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IFunSDKResult so that replies to requests made with userId come back to
 * OnFunSDKResult on this object.
 */
public class SysAbilityManager implements IFunSDKResult {
    /**
     * Handle returned by FunSDK.GetId. It is the first argument of every SDK call here, so replies
     * are routed back to this object. release sets it to -1 after unregistering.
     */
    private int userId;
    /**
     * Capability cache keyed by device serial. release sets this to null, which is why most
     * methods null-check it before locking on it. Callers that need a consistent read or write
     * hold its monitor.
     */
    private Map<String, SysDevAbilityInfoBean> sysDevAbilityInfoBeanMap = new HashMap<>();
    /**
     * Pending callbacks, keyed by the listener's hashCode(), which is also sent as the request
     * seq. Two listeners with equal hash codes would overwrite each other, and an entry is removed
     * when its reply arrives or when the request fails to send.
     */
    private Map<Integer, OnSysAbilityResultLisener> lisenerMap = new HashMap<>();
    /**
     * Snapshot of DataCenter's device list, taken on each updateAllDevAbilibty call and read only
     * by that method.
     */
    private List<SDBDeviceInfo> mSDBDeviceInfoList;
    /**
     * Single shared instance. release sets it to null, so the next getInstance builds a new object
     * and registers a new SDK id.
     */
    private static SysAbilityManager instance;

    /*
        标记设备流量卡状态是否需要刷新
     */
    private HashMap<String, Boolean> needRefreshState = new HashMap<>();

    /**
     * Registers with FunSDK at construction. It passes the current userId and this object as the
     * result receiver, and stores the id that comes back.
     */
    private SysAbilityManager() {
        userId = FunSDK.GetId(userId, this);
    }

    /**
     * Locks on the class object so that concurrent first calls create only one instance. Every
     * later call runs init() again, so each getInstance re-registers with FunSDK.
     */
    public static SysAbilityManager getInstance() {
        synchronized (SysAbilityManager.class) {
            if (instance == null) {
                instance = new SysAbilityManager();
            } else {
                instance.init();
            }

            return instance;
        }
    }

    /**
     * Refreshes the SDK registration by passing the old id back to GetId and keeping the id it
     * returns.
     */
    public void init() {
        userId = FunSDK.GetId(userId, this);
    }

    /**
     * 更新所有设备能力集，如果设备不在列表则自动添加
     *
     * @param context
     */
    public void updateAllDevAbilibty(Context context) {
        // Accounts that are not logged in get no requests and leave the cache untouched.
        if (!DataCenter.getInstance().isLoginByAccount(context)) {
            return;
        }
        mSDBDeviceInfoList = DataCenter.getInstance().getDevList();
        if (null == mSDBDeviceInfoList) {
            return;
        }
        if (null == sysDevAbilityInfoBeanMap) {
            return;
        }

        // Prunes devices removed from DataCenter before the cloud-service check, so that
        // updateSupportCloudServer only looks at devices still in the list.
        removeDeletedDevData();

        // 检查更新是否支持云服务开关的功能
        updateSupportCloudServer();

        // Each listed device gets a cache entry, created if it is new, and one request. The seq is
        // -1 and no listener is registered, so the reply only updates the cache and posts events
        // in OnFunSDKResult.
        for (SDBDeviceInfo info : mSDBDeviceInfoList) {
            SysDevAbilityInfoBean abilityInfoBean;
            synchronized (sysDevAbilityInfoBeanMap) {
                if (!sysDevAbilityInfoBeanMap.containsKey(info.getSN())) {
                    abilityInfoBean = new SysDevAbilityInfoBean(info.getSN());
                    sysDevAbilityInfoBeanMap.put(info.getSN(), abilityInfoBean);
                } else {
                    abilityInfoBean = sysDevAbilityInfoBeanMap.get(info.getSN());
                }
                // The request body is built by the bean for the single item "xmc.service". The
                // call happens while the map lock is held.
                FunSDK.SysGetDevCapabilitySet(userId, abilityInfoBean.getSendJson(context, "xmc.service"), -1);
            }
        }
    }

    /**
     * 移除已经删除的设备缓存的能力数据
     */
    private void removeDeletedDevData() {
        // Collects the keys first and removes them afterwards. Calling removeData while iterating
        // the entry set would change the HashMap under its own iterator and throw
        // ConcurrentModificationException.
        List<String> removeList = new ArrayList<>();
        if (null != sysDevAbilityInfoBeanMap) {
            Iterator iter = sysDevAbilityInfoBeanMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                // Keeps only serials that DataCenter still has a device record for.
                if (!DataCenter.getInstance().haveDevInfo(key)) {
                    removeList.add(key);
                }
            }
        }

        for (String devId : removeList) {
            removeData(devId);
        }
    }

    /**
     * 更新指定设备能力集，如果设备不在列表则自动添加
     */
    public void updateDevAbilibty(Context context, String sn) {
        // Same as one pass of the updateAllDevAbilibty loop, but for a single serial. The request
        // goes out with seq -1, so no callback follows.
        if (!DataCenter.getInstance().isLoginByAccount(context)) {
            return;
        }
        SysDevAbilityInfoBean abilityInfoBean;
        synchronized (sysDevAbilityInfoBeanMap) {
            if (!sysDevAbilityInfoBeanMap.containsKey(sn)) {
                abilityInfoBean = new SysDevAbilityInfoBean(sn);
                sysDevAbilityInfoBeanMap.put(sn, abilityInfoBean);
            } else {
                abilityInfoBean = sysDevAbilityInfoBeanMap.get(sn);
            }
            FunSDK.SysGetDevCapabilitySet(userId, abilityInfoBean.getSendJson(context, "xmc.service"), -1);
        }
    }

    /**
     * 设备是否支持某些功能
     *
     * @param context
     * @param devId               设备id
     * @param configs             功能项
     * @param isRefreshFromServer 是否从服务器刷新
     * @param onRet               回调
     * @return 本地是否支持该功能，如果 isRefreshFromServer = true，还需要等服务器回调才确定是否支持
     */
    public boolean isSupport(Context context, String devId, String configs, boolean isRefreshFromServer, OnSysAbilityResultLisener<Boolean> onRet) {
        // Result and callbacks depend on the cache. With a cached bean, the method returns its
        // isConfigSupport(configs, false) answer and calls the listener at once with isFromSerivce
        // false. If a refresh is requested, the same listener is called again when the reply
        // arrives. An unseen devId forces a refresh, so the call returns false now and the real
        // answer comes only through the listener.
        boolean isRet = false;
        try {
            if (!DataCenter.getInstance().isLoginByAccount(context)) {
                // At this point isRet is still false, so the listener receives false with
                // isFromSerivce false.
                dealWithCallback(onRet, false, isRet);
                return isRet;
            }
            SysDevAbilityInfoBean sysDevAbilityInfoBean = null;
            if (null != sysDevAbilityInfoBeanMap) {
                synchronized (sysDevAbilityInfoBeanMap) {
                    if (sysDevAbilityInfoBeanMap.containsKey(devId)) {
                        sysDevAbilityInfoBean = sysDevAbilityInfoBeanMap.get(devId);
                        if (null != sysDevAbilityInfoBean) {
                            isRet = sysDevAbilityInfoBean.isConfigSupport(configs, false);
                            dealWithCallback(onRet, isRet, false);
                        }
                    } else {
                        // A device with no cache entry must be fetched whatever the caller asked
                        // for.
                        isRefreshFromServer = true;
                    }
                    // 从服务器刷新
                    if (isRefreshFromServer) {
                        // Creates and stores an empty bean, so the server reply in OnFunSDKResult
                        // finds an entry to parse into.
                        if (null == sysDevAbilityInfoBean) {
                            sysDevAbilityInfoBean = new SysDevAbilityInfoBean(devId);
                            sysDevAbilityInfoBeanMap.put(devId, sysDevAbilityInfoBean);
                        }
                        // Forwards the single config as a one-element varargs array. This runs
                        // inside the map lock.
                        getSysDevAbilityFromServer(context, onRet, sysDevAbilityInfoBean,configs);
                    }
                }
            } else {
                dealWithCallback(onRet, isRet, false);
            }
        } catch (Exception e) {
            // Any exception gives the listener false and returns false, so the caller always
            // receives a definite answer.
            e.printStackTrace();
            dealWithCallback(onRet, false, false);
            return false;
        }
        return isRet;
    }

    /**
     * 设备是否支持某些功能
     *
     * @param context
     * @param devId               设备id
     * @param isRefreshFromServer 是否从服务器刷新
     * @param onRet               回调
     * @param configs
     */
    public void isSupports(Context context, String devId, boolean isRefreshFromServer, OnSysAbilityResultLisener<Map<String, Object>> onRet, String... configs) {
        // Same cache-then-server flow as isSupport, but for several configs. The immediate answer
        // is the cached map from isConfigSupports(); that map is not narrowed to configs here.
        // Callers receive results only through onRet.
        try {
            if (!DataCenter.getInstance().isLoginByAccount(context)) {
                dealWithCallback(onRet, new HashMap<String, Object>(), false);
                return;
            }
            SysDevAbilityInfoBean sysDevAbilityInfoBean = null;
            if (null != sysDevAbilityInfoBeanMap) {
                synchronized (sysDevAbilityInfoBeanMap) {
                    if (sysDevAbilityInfoBeanMap.containsKey(devId)) {
                        sysDevAbilityInfoBean = sysDevAbilityInfoBeanMap.get(devId);
                        if (null != sysDevAbilityInfoBean) {
                            // A cached bean produces an immediate callback with isFromSerivce
                            // false. A second callback follows only when a refresh is requested.
                            dealWithCallback(onRet, sysDevAbilityInfoBean.isConfigSupports(), false);
                        }
                    } else {
                        isRefreshFromServer = true;
                    }
                    // 从服务器刷新
                    if (isRefreshFromServer) {
                        if (null == sysDevAbilityInfoBean) {
                            sysDevAbilityInfoBean = new SysDevAbilityInfoBean(devId);
                            sysDevAbilityInfoBeanMap.put(devId, sysDevAbilityInfoBean);
                        }
                        // The configs array is passed through as is, so the request asks the
                        // server only for these items.
                        getSysDevAbilityFromServer(context, onRet, sysDevAbilityInfoBean, configs);
                    }
                }

            } else {
                dealWithCallback(onRet, new HashMap<String, Object>(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dealWithCallback(onRet, new HashMap<String, Object>(), false);
        }
    }

    /**
     * 获取设备能力集
     *
     * @param context
     * @param devId
     * @return
     */
    public SysDevAbilityInfoBean getSysDevAbilityInfo(Context context, String devId) {
        // Read-only lookup. It returns null when the account is not logged in, the cache was
        // released or the device has no entry, and it never creates an entry or sends a request.
        SysDevAbilityInfoBean bean = null;
        if (!DataCenter.getInstance().isLoginByAccount(context)) {
            return bean;
        }
        if (null != sysDevAbilityInfoBeanMap) {
            synchronized (sysDevAbilityInfoBeanMap) {
                bean = sysDevAbilityInfoBeanMap.get(devId);
            }
        }

        return bean;
    }

    /**
     * 获取设备能力集
     *
     * @param context
     * @param devId               设备id
     * @param isRefreshFromServer 是否从服务器刷新
     * @param onRet               回调
     * @param configs             功能项
     */
    public void getSysDevAbilityInfos(Context context, String devId, boolean isRefreshFromServer, OnSysAbilityResultLisener<SysDevAbilityInfoBean> onRet, String... configs) {
        // Answers with the whole bean. A cached entry is delivered at once, even if its stored
        // value is null. An unseen device gets a new empty entry and a forced server request, and
        // the listener then receives the bean that OnFunSDKResult parsed the reply into.
        try {
            if (!DataCenter.getInstance().isLoginByAccount(context)) {
                dealWithCallback(onRet, null, false);
                return;
            }
            SysDevAbilityInfoBean sysDevAbilityInfoBean = null;
            if (null != sysDevAbilityInfoBeanMap) {
                synchronized (sysDevAbilityInfoBeanMap) {
                    if (sysDevAbilityInfoBeanMap.containsKey(devId)) {
                        sysDevAbilityInfoBean = sysDevAbilityInfoBeanMap.get(devId);
                        dealWithCallback(onRet, sysDevAbilityInfoBean, false);
                    } else {
                        sysDevAbilityInfoBean = new SysDevAbilityInfoBean(devId);
                        sysDevAbilityInfoBeanMap.put(devId, sysDevAbilityInfoBean);
                        isRefreshFromServer = true;
                    }
                    if (isRefreshFromServer) {
                        getSysDevAbilityFromServer(context, onRet, sysDevAbilityInfoBean, configs);
                    }
                }
            } else {
                dealWithCallback(onRet, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dealWithCallback(onRet, null, false);
        }
    }

    /**
     * 设备是否支持某些功能，只从服务器获取
     *
     * @param context
     * @param devId   设备id
     * @param onRet   回调
     * @param configs 功能项
     */
    public void isSupportsRefreshFromService(Context context, String devId, OnSysAbilityResultLisener<Map<String, Object>> onRet, String... configs) {
        // Skips the immediate cached answer and always sends a request. It creates the cache entry
        // first if the device is unseen, so the listener is called only from the server path or
        // from error handling.
        try {
            if (!DataCenter.getInstance().isLoginByAccount(context)) {
                dealWithCallback(onRet, new HashMap<String, Object>(), false);
                return;
            }
            SysDevAbilityInfoBean sysDevAbilityInfoBean = null;
            if (null != sysDevAbilityInfoBeanMap) {
                synchronized (sysDevAbilityInfoBeanMap) {
                    if (sysDevAbilityInfoBeanMap.containsKey(devId)) {
                        sysDevAbilityInfoBean = sysDevAbilityInfoBeanMap.get(devId);
                    } else {
                        sysDevAbilityInfoBean = new SysDevAbilityInfoBean(devId);
                        sysDevAbilityInfoBeanMap.put(devId, sysDevAbilityInfoBean);
                    }
                    getSysDevAbilityFromServer(context, onRet, sysDevAbilityInfoBean, configs);
                }
            } else {
                dealWithCallback(onRet, new HashMap<String, Object>(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dealWithCallback(onRet, new HashMap<String, Object>(), false);
        }
    }

    /**
     * With a null listener this returns before sending anything, so callers that pass null still
     * create a cache entry but trigger no request. Otherwise the listener is stored under its
     * hashCode, which also goes out as the seq, and OnFunSDKResult uses that seq to find it again.
     */
    private void getSysDevAbilityFromServer(Context context, OnSysAbilityResultLisener<?> onRet, SysDevAbilityInfoBean sysDevAbilityInfoBean, String... configs) {
        if (null == onRet) {
            return;
        }
        int manager = onRet.hashCode();
        lisenerMap.put(manager, onRet);
        int ret = FunSDK.SysGetDevCapabilitySet(userId, sysDevAbilityInfoBean.getSendJson(context, configs), manager);
        // A negative return means the request was not sent, so no reply will come. The listener is
        // unregistered and answered right away with isFromSerivce true.
        if (ret < 0) {
            lisenerMap.remove(manager);
            // 执行callback，参数为空，并且调用过程出错
            Type[] type = onRet.getClass().getGenericInterfaces();
            if (null != type && type.length > 0) {
                try {
                    if (type[0] instanceof ParameterizedType) {
                        ParameterizedType parType = (ParameterizedType) type[0];
                        Type type2 = parType.getActualTypeArguments()[0];
                        if (null != type2) {
                            if (type2 == HashMap.class) {
                                dealWithCallback(onRet, new HashMap<String, Object>(), true);
                                return;
                            } else if (type2 == Boolean.class) {
                                dealWithCallback(onRet, false, true);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dealWithCallback(onRet, null, true);
        }
    }

    /**
     * Drops one device's cached capabilities. A later query for that device then finds no entry
     * and forces a server fetch.
     */
    public void removeData(String sn) {
        if (null != sysDevAbilityInfoBeanMap) {
            synchronized (sysDevAbilityInfoBeanMap) {
                sysDevAbilityInfoBeanMap.remove(sn);
            }
        }
    }

    /**
     * Clears every cached bean but keeps the map, unlike release, so later queries rebuild entries
     * from the server.
     */
    public void removeAllData() {
        if (null != sysDevAbilityInfoBeanMap) {
            synchronized (sysDevAbilityInfoBeanMap) {
                sysDevAbilityInfoBeanMap.clear();
            }
        }
    }

    /**
     * 添加需要刷新状态
     *
     * @param devId
     */
    public void addNeedRefreshFlowState(String devId) {
        // Only true is ever stored here, so isNeedRefreshFlowState reports true exactly while the
        // devId is present.
        if (null != needRefreshState) {
            // 放入默认列表
            needRefreshState.put(devId, true);
        }
    }

    /**
     * 判断是否需要刷新状态
     *
     * @param devId
     * @return true-需刷新
     */
    public boolean isNeedRefreshFlowState(String devId) {
        // Returns the stored flag, and false for devIds never added or already removed.
        if (null != needRefreshState) {
            if (needRefreshState.containsKey(devId)) {
                return needRefreshState.get(devId);
            }
        }

        return false;
    }

    /**
     * 删除某个需要刷新的设备id
     *
     * @param devId
     */
    public void removeNeedRefreshFlowState(String devId) {
        // Removing an absent devId does nothing.
        if (null != needRefreshState) {
            if (needRefreshState.containsKey(devId)) {
                needRefreshState.remove(devId);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // After this the cache and listener maps are null. The query methods that check for a null
        // cache return null, false or an empty callback until a new instance exists. Clearing
        // instance makes the next getInstance construct and register again.
        if (null != sysDevAbilityInfoBeanMap) {
            sysDevAbilityInfoBeanMap.clear();
            sysDevAbilityInfoBeanMap = null;
        }
        if (null != lisenerMap) {
            lisenerMap.clear();
            lisenerMap = null;
        }
        instance = null;
        // Unregisters the SDK id before it is overwritten, so replies to requests already in
        // flight no longer reach this object.
        FunSDK.UnRegUser(userId);
        userId = -1;
    }

    /**
     * 本地获取是否支持云服务
     *
     * @param context
     * @param sn
     * @return
     */
    public boolean isSupportCloudService(Context context, String sn) {
        // Reads a locally stored flag and never queries the server. The preference key is
        // "xmc.service.support" with the serial appended; for serial S the key is
        // "xmc.service.supportS". A null context or a serial rejected by XUtils.isSn gives false,
        // and the stored value defaults to false.
        if (null == context || !XUtils.isSn(sn)) {
            return false;
        }
        return SPUtil.getInstance(context)
                .getSettingParam("xmc.service.support" + sn, false);
    }

    /**
     * Only message code 5089, the capability reply, is handled; every other message returns 0
     * untouched. ex.seq carries the value sent with the request, either a listener's hash code or
     * -1.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5089: {
                try {
                    // The device serial for this reply is taken from ex.pData and used as the
                    // cache key.
                    String devId = G.ToString(ex.pData);
                    // The listener is removed before the result code is checked, so failed replies
                    // do not leave it registered. For seq -1 requests, or a seq with no match,
                    // onRet is null and no callback is made.
                    OnSysAbilityResultLisener<?> onRet = lisenerMap.remove(ex.seq);
                    // A negative arg1 is a failed query. A registered listener receives null with
                    // isFromSerivce true, and the cache is left unchanged.
                    if (msg.arg1 < 0) {
                        dealWithCallback(onRet, null, true);
                        return 0;
                    }
                    SysDevAbilityInfoBean bean = null;
                    if (null != sysDevAbilityInfoBeanMap) {
                        synchronized (sysDevAbilityInfoBeanMap) {
                            // A reply for a device with no entry, for example after removeData,
                            // creates the entry so the data is not lost.
                            if (sysDevAbilityInfoBeanMap.containsKey(devId)) {
                                bean = sysDevAbilityInfoBeanMap.get(devId);
                            } else {
                                bean = new SysDevAbilityInfoBean(devId);
                                sysDevAbilityInfoBeanMap.put(devId, bean);
                            }
                            // Fills the bean from the reply string. The later steps read the
                            // parsed values, so this must run first.
                            bean.parseJson(ex.str);
                            // 设备支持厂商id
                            if(bean.getMfrsOemId() != null){
                                DataCenter.getInstance().setMfrsOemIdMaps(devId, bean.getMfrsOemId());
                            }
                            if (null != bean) {
                                // Posts event type 13 for this device, carrying whether the
                                // freshly parsed data supports "xmc.service.support".
                                MessageEvent messageEvent = new MessageEvent(13, devId);
                                messageEvent.setSupportCloudService(bean.isConfigSupport("xmc.service.support", false));
                                EventBus.getDefault().post(messageEvent);
                            }

                            // 解析是否支持云服务开关
                            dealWithSupportCloudServer(bean);

                            // 根据低功耗能力集更新设备类型
                            dealWithDevTypeFromService(bean);

                            // 执行回调
                            dealWithCallbackType(onRet, bean);
                        }
                    }
                } catch (Exception e) {
                    // Parse or callback errors are only logged. The listener has already been
                    // removed from the map, so in that case it is never called.
                    e.printStackTrace();
                }
            }
            // Ends the only handled case. All paths return 0.
            break;
        }
        return 0;
    }

    /**
     * 区分返回参数类型
     *
     * @param onRet
     * @param bean
     */
    private void dealWithCallbackType(OnSysAbilityResultLisener<?> onRet, SysDevAbilityInfoBean bean) {
        // Chooses the payload by the listener's declared type argument. Boolean gets
        // bean.isConfigSupport() and SysDevAbilityInfoBean gets the bean itself. Anything else,
        // including an unparameterized or non-matching type, gets the isConfigSupports() map. A
        // null listener gets nothing.
        if (null == onRet) {
            return;
        }
        Type[] type = onRet.getClass().getGenericInterfaces();
        if (null != type && type.length > 0) {
            try {
                if (type[0] instanceof ParameterizedType) {
                    ParameterizedType parType = (ParameterizedType) type[0];
                    Type type2 = parType.getActualTypeArguments()[0];
                    if (null != type2) {
                        if (type2 == Boolean.class) {

                            dealWithCallback(onRet, bean.isConfigSupport(), true);
                            return;
                        } else if (type2 == SysDevAbilityInfoBean.class) {
                            dealWithCallback(onRet, bean, true);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dealWithCallback(onRet, bean.isConfigSupports(), true);
    }

    /**
     * Calls whose data argument is statically a Map<String, Object> resolve to this overload.
     * Extended listeners also receive whether the data came from the server; plain listeners get
     * only the data.
     */
    private void dealWithCallback(OnSysAbilityResultLisener onRet, Map<String, Object> data, boolean isFromSerivce) {
        if(null == onRet){
            return;
        }
        if (onRet instanceof OnExSysAbilityResultLisener) {
            ((OnExSysAbilityResultLisener) onRet).onSupportResult(data, isFromSerivce);
        } else {
            onRet.onSupportResult(data);
        }
    }

    /**
     * Catch-all overload for Boolean, bean or other payloads. Its dispatch is the same as the Map
     * overload.
     */
    private void dealWithCallback(OnSysAbilityResultLisener onRet, Object data, boolean isFromSerivce) {
        if(null == onRet){
            return;
        }
        if (onRet instanceof OnExSysAbilityResultLisener) {
            ((OnExSysAbilityResultLisener) onRet).onSupportResult(data, isFromSerivce);
        } else {
            onRet.onSupportResult(data);
        }
    }

    /**
     * 检查更新是否支持云服务开关的功能
     */
    public void updateSupportCloudServer() {
        // Scans every cached device and stops at the first one that both has view permission in
        // DataCenter and supports "xmc.service.support". It always posts event 9 with the result,
        // so false is also sent when no device qualifies or the cache is empty.
        boolean isShow = false;
        SysDevAbilityInfoBean sysDevAbilityInfoBean = null;
        Iterator iterator = sysDevAbilityInfoBeanMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sysDevAbilityInfoBean = (SysDevAbilityInfoBean) entry.getValue();

            // The permission check comes first, so the capability of devices without permission is
            // never read.
            if (DataCenter.getInstance().hasPermissionViewCloudWeb((String) entry.getKey())) {
                isShow = sysDevAbilityInfoBean.isConfigSupport("xmc.service.support", false);
                if (isShow) {
                    break;
                }
            }
        }

        MessageEvent cloudService = new MessageEvent(9);
        cloudService.setShowCloudServer(isShow);
        EventBus.getDefault().post(cloudService);
    }

    /**
     * 是否支持发现新的云服务
     *
     * @param sysDevAbilityInfoBean
     */
    private void dealWithSupportCloudServer(SysDevAbilityInfoBean sysDevAbilityInfoBean) {
        // Unlike updateSupportCloudServer, this posts event 9 only when the value is true. A
        // single reply can switch the display on but never off.
        if (null == sysDevAbilityInfoBean) {
            return;
        }
        boolean hasP = DataCenter.getInstance().hasPermissionViewCloudWeb(sysDevAbilityInfoBean.getDevId());
        boolean isFuncOpen = sysDevAbilityInfoBean.isConfigSupport("xmc.service.support", false);
        boolean isShow = (hasP && isFuncOpen);
        if (isShow) {
            MessageEvent cloudService = new MessageEvent(9);
            cloudService.setShowCloudServer(isShow);
            EventBus.getDefault().post(cloudService);
        }
    }

    /**
     * 根据低功耗能力集更新设备类型
     *
     * @param sysDevAbilityInfoBean
     */
    private void dealWithDevTypeFromService(SysDevAbilityInfoBean sysDevAbilityInfoBean) {
        // Reassigns the device type only when the parsed map holds "dev.func.lowpower" as a
        // Boolean true and DataCenter's record for this device still has type 0. The new type is
        // written back through SysChangeDevInfo and announced with event 8.
        if (null == sysDevAbilityInfoBean) {
            return;
        }
        /**
         * 支持低功耗且设备类型为0时，修改设备类型
         */
        HashMap<String, Object> map = (HashMap<String, Object>) sysDevAbilityInfoBean.isConfigSupports();
        // The cast requires isConfigSupports() to return a HashMap instance. Any exception raised
        // here is caught in OnFunSDKResult.
        if (null != map) {
            if (map.containsKey("dev.func.lowpower")) {
                Object lowPowerSupport = map.get("dev.func.lowpower");
                if (lowPowerSupport instanceof Boolean) {
                    String devId = sysDevAbilityInfoBean.getDevId();
                    if (null != devId) {
                        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
                        if (null != sdbDeviceInfo) {
                            if ((Boolean) lowPowerSupport) {
                                // Only type 0 is overwritten. Once set, the type is nonzero, so
                                // later replies for the same device change nothing.
                                if (sdbDeviceInfo.st_7_nType == 0) {
                                    /**
                                     * 设置设备类型
                                     */
                                    sdbDeviceInfo.st_7_nType = 285409282;
                                    // Sends the whole updated struct, serialized by G.ObjToBytes,
                                    // back to the SDK so the new type is stored there as well as
                                    // in DataCenter's object.
                                    FunSDK.SysChangeDevInfo(userId, G.ObjToBytes(sdbDeviceInfo), "", "", 0);
                                    MessageEvent changeDevType = new MessageEvent(8, devId, sdbDeviceInfo.st_7_nType);
                                    EventBus.getDefault().post(changeDevType);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否可以播放视频
     *
     * @param devId
     * @return
     */
    public boolean isCanMonitor(String devId) {
        // Defaults to allowing playback when the cache is released or the device has no entry.
        // With a cached bean, only local flow states 0 and 1 allow it; state 2, for example,
        // returns false.
        boolean isRet = true;
        if (null != sysDevAbilityInfoBeanMap) {
            SysDevAbilityInfoBean bean = sysDevAbilityInfoBeanMap.get(devId);
            if (null != bean) {
                /**
                 * 设备流量状态返回是否可以播放
                 */
                int localFlowState = bean.getLocalFlowState();
                return localFlowState == 1
                        || localFlowState == 0;
            }
        }

        return isRet;
    }

    /**
     * Channel -1 asks for the combined state over all channels.
     */
    public int getDevCloudStorageState(Map<String, Object> abilityMap) {
        return getDevCloudStorageState(abilityMap, -1);
    }

    /**
     * 获取设备云存储状态
     * @param map
     * @param chn
     * @return
     * 0.不支持服务
     * 1.正常使用
     * 2.已到期
     * 3.未开通
     */
    public int getDevCloudStorageState(Map<String, Object> map, int chn) {
        // Uses per-channel data when support is true and both the flag and expiry strings are
        // present with equal lengths after splitting on "_". Otherwise it falls back to the global
        // flags. For "true_false" with expiry "T_0", where T is later than the current epoch
        // second, channel -1 gives 1 and channel 1 gives 3. A non-Boolean value under the three
        // flag keys throws from the cast.
        boolean isSupportService = false;
        boolean isCssEnable = false;
        boolean isCssNormal = false;
        String[] css_CHNs = null;// 获取支持哪些通道
        String[] css_TimeCHNs = null;// 获取支持哪些时间信息列表，默认通道顺序

        if (map.containsKey("xmc.css.vid.support")) {
            isSupportService = (Boolean) map.get("xmc.css.vid.support");
        }

        if (map.containsKey("xmc.css.vid.enable")) {
            isCssEnable = (Boolean) map.get("xmc.css.vid.enable");
        }

        if (map.containsKey("xmc.css.vid.normal")) {
            isCssNormal = (Boolean) map.get("xmc.css.vid.normal");
        }

        if (map.containsKey("xmc.css.vid.enable.channels")) {
            Object result = map.get("xmc.css.vid.enable.channels");
            if (result instanceof String) {
                if (null != result) {
                    String css_CHN = (String) result;
                    if (null != css_CHN) {
                        css_CHNs = css_CHN.split("_");
                    }
                }
            }
        }

        if (map.containsKey("xmc.css.vid.expirationtime.channels")) {
            Object result = map.get("xmc.css.vid.expirationtime.channels");
            if (result instanceof String) {
                if (null != result) {
                    String css_TimeCHN = (String) result;
                    if (null != css_TimeCHN) {
                        css_TimeCHNs = css_TimeCHN.split("_");
                    }
                }
            }
        }

        // Per-channel strings must line up one to one. For example, "true_true" against a single
        // expiry fails the length check and takes the global-flag branch.
        if (isSupportService && null != css_CHNs
                && null != css_TimeCHNs && css_CHNs.length == css_TimeCHNs.length) {
            if (chn == -1) {
                // 这里做全通道判断的处理
                return checkDevChnCloudState(css_CHNs, css_TimeCHNs);
            } else {
                // 获取具体通道的具体状态
                return getDevChnCloudState(css_CHNs, css_TimeCHNs, chn);
            }
        } else {
            // 这里做全通道判断的处理
            if (isSupportService) {
                // Fallback order: normal gives 1, otherwise enabled gives 2 (expired), otherwise
                // 3. With isCssNormal false and isCssEnable true the result is 2.
                return isCssNormal ? 1 : (isCssEnable ? 2 : 3);
            }
        }

        return 0;
    }

    /**
     * 获取指定通道服务状态
     *
     * @param cssChns
     * @param timeChns
     * @return
     */
    public int getDevChnCloudState(String[] cssChns, String[] timeChns, int chn) {
        // Only the entry at index chn is examined. A chn outside the arrays, null arrays or
        // unequal lengths give 0. The channel's expiry is compared in epoch seconds: later than
        // now gives 1, not later gives 2, and a flag other than "true" or an expiry of 0 or less
        // gives 3. A non-numeric expiry at chn is caught and gives 0.
        int ret = 0;
        try {
            if (null != cssChns && null != timeChns) {
                if (cssChns.length != timeChns.length) {
                    return ret;
                }
                for (int i = 0; i < timeChns.length; i++) {
                    if (i == chn) {
                        long timeState = Long.parseLong(timeChns[i]);
                        if (timeState > 0 && "true".equals(cssChns[i])) {
                            // 根据时间判断是否在使用中
                            if (timeState > (System.currentTimeMillis() / 1000)) {
                                ret = 1;
                            } else {
                                // 已到期
                                ret = 2;
                            }
                        } else {
                            // 未开通
                            ret = 3;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 检查是否可以开通新的云服务
     *
     * @param map
     * @return
     */
    public boolean canOpenNewCloud(Map<String, Object> map) {
        // True when service is supported and either no Integer "xmc.css.maxchannel" is present or
        // more channels are allowed than are in use now. With maxchannel 2 and two active
        // channels, 2 > 2 fails and the result is false. With one active channel it is true.
        // Without usable per-channel data, the support flag alone decides.
        boolean isSupportService = false;
        String[] css_CHNs = null;// 获取支持哪些通道
        String[] css_TimeCHNs = null;// 获取支持哪些时间信息列表，默认通道顺序

        if (map.containsKey("xmc.css.vid.support")) {
            isSupportService = (Boolean) map.get("xmc.css.vid.support");
        }

        if (map.containsKey("xmc.css.vid.enable.channels")) {
            Object result = map.get("xmc.css.vid.enable.channels");
            if (result instanceof String) {
                if (null != result) {
                    String css_CHN = (String) result;
                    if (null != css_CHN) {
                        css_CHNs = css_CHN.split("_");
                    }
                }
            }
        }

        if (map.containsKey("xmc.css.vid.expirationtime.channels")) {
            Object result = map.get("xmc.css.vid.expirationtime.channels");
            if (result instanceof String) {
                if (null != result) {
                    String css_TimeCHN = (String) result;
                    if (null != css_TimeCHN) {
                        css_TimeCHNs = css_TimeCHN.split("_");
                    }
                }
            }
        }

        if (isSupportService && null != css_CHNs
                && null != css_TimeCHNs && css_CHNs.length == css_TimeCHNs.length) {
            int maxChn = -1;
            if (map.containsKey("xmc.css.maxchannel")) {
                Object result = map.get("xmc.css.maxchannel");
                // A missing maxchannel, or one stored under a type other than Integer, leaves
                // maxChn at -1, which counts as no limit.
                if (result instanceof Integer) {
                    maxChn = (int) result;
                }
            }

            // 判断正常使用的个数小于返回的支持的通道数
            if (maxChn < 0 || maxChn > getNormalUseCount(css_CHNs, css_TimeCHNs)) {
                return true;
            }
        } else {
            if (isSupportService) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取正常使用的个数
     *
     * @param cssChns
     * @param timeChns
     * @return
     */
    public int getNormalUseCount(String[] cssChns, String[] timeChns) {
        // Counts channels whose flag is exactly "true" and whose expiry in epoch seconds is later
        // than now. Null or unequal arrays give 0. A non-numeric expiry stops the loop, and the
        // count reached so far is returned.
        int ret = 0;
        try {
            if (null != timeChns && null != cssChns) {
                if (cssChns.length != timeChns.length) {
                    return ret;
                }
                for (int i = 0; i < timeChns.length; i++) {
                    long timeState = Long.parseLong(timeChns[i]);
                    if (timeState > 0 && "true".equals(cssChns[i])) {
                        // 根据时间判断是否在使用中
                        if (timeState > (System.currentTimeMillis() / 1000)) {
                            ret++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 检查是否有可用的通道
     *
     * @param cssChns
     * @param timeChns
     * @return
     */
    public int checkDevChnCloudState(String[] cssChns, String[] timeChns) {
        // Returns 1 as soon as any channel is active. Otherwise it returns 2 if some "true"
        // channel has a positive but past expiry, and 3 if none does. For flags "true_true" with
        // expiry "P_0", where P is in the past, index 0 sets 2 and index 1 is skipped, so the
        // result is 2. Null or unequal arrays give 0.
        int ret = 0;
        try {
            if (null != cssChns && null != timeChns) {
                if (cssChns.length != timeChns.length) {
                    return ret;
                }
                ret = 3;
                for (int i = 0; i < timeChns.length; i++) {
                    // A parse failure here is caught below and returns the state reached so far, 3
                    // or 2.
                    long timeState = Long.parseLong(timeChns[i]);
                    if (timeState > 0 && "true".equals(cssChns[i])) {
                        // 根据时间判断是否在使用中
                        if (timeState > (System.currentTimeMillis() / 1000)) {
                            // 未到期，正常使用
                            return 1;
                        } else {
                            // 已到期
                            ret = 2;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Checks only that the cached map marks the service supported and contains both per-channel
     * keys. The strings are not split or compared in length here, and no server request is made.
     */
    public boolean isDevChnCloud(Context context, String devId) {
        try {
            if (!DataCenter.getInstance().isLoginByAccount(context)) {
                return false;
            }

            SysDevAbilityInfoBean abilityInfoBean = null;
            Map<String, Object> abilityMap;
            if (null == sysDevAbilityInfoBeanMap) {
                return false;
            }
            synchronized (sysDevAbilityInfoBeanMap) {
                if (sysDevAbilityInfoBeanMap.containsKey(devId)) {
                    abilityInfoBean = sysDevAbilityInfoBeanMap.get(devId);
                } else {
                    return false;
                }
                if (null == abilityInfoBean) {
                    return false;
                }
                abilityMap = abilityInfoBean.isConfigSupports();
                boolean isSupportService = false;

                if (null != abilityMap) {
                    if (abilityMap.containsKey("xmc.css.vid.support")) {
                        isSupportService = (Boolean) abilityMap.get("xmc.css.vid.support");
                    }

                    if (isSupportService && abilityMap.containsKey("xmc.css.vid.enable.channels")
                            && abilityMap.containsKey("xmc.css.vid.expirationtime.channels")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the indices of channels that are active now. Flags "true_false_true" with all
     * expiries in the future give [0, 2]. The result is an empty list when no channel is active,
     * and null when not logged in, nothing is cached, a key is missing, the lengths differ or an
     * expiry fails to parse.
     */
    public List<Integer> getNormalUseChnList(Context context, String devId) {
        try {
            if (!DataCenter.getInstance().isLoginByAccount(context)) {
                return null;
            }

            SysDevAbilityInfoBean abilityInfoBean = null;
            Map<String, Object> abilityMap;
            if (null == sysDevAbilityInfoBeanMap) {
                return null;
            }
            synchronized (sysDevAbilityInfoBeanMap) {
                if (sysDevAbilityInfoBeanMap.containsKey(devId)) {
                    abilityInfoBean = sysDevAbilityInfoBeanMap.get(devId);
                } else {
                    return null;
                }
                if (null == abilityInfoBean) {
                    return null;
                }
                abilityMap = abilityInfoBean.isConfigSupports();
                String[] css_CHNs = null;// 获取支持哪些通道
                String[] css_TimeCHNs = null;// 获取支持哪些时间信息列表，默认通道顺序

                if (null != abilityMap) {

                    if (abilityMap.containsKey("xmc.css.vid.enable.channels")) {
                        Object result = abilityMap.get("xmc.css.vid.enable.channels");
                        if (result instanceof String) {
                            if (null != result) {
                                String css_CHN = (String) result;
                                if (null != css_CHN) {
                                    css_CHNs = css_CHN.split("_");
                                }
                            }
                        }
                    }

                    if (abilityMap.containsKey("xmc.css.vid.expirationtime.channels")) {
                        Object result = abilityMap.get("xmc.css.vid.expirationtime.channels");
                        if (result instanceof String) {
                            if (null != result) {
                                String css_TimeCHN = (String) result;
                                if (null != css_TimeCHN) {
                                    css_TimeCHNs = css_TimeCHN.split("_");
                                }
                            }
                        }
                    }


                    if (null == css_CHNs || null == css_TimeCHNs) {
                        return null;
                    }
                    if (css_CHNs.length != css_TimeCHNs.length) {
                        return null;
                    }

                    List<Integer> array = new ArrayList<>();
                    for (int i = 0; i < css_TimeCHNs.length; i++) {
                        // A non-numeric expiry throws here. It is caught below, so the whole call
                        // returns null instead of a partial list.
                        long timeState = Long.parseLong(css_TimeCHNs[i]);
                        if (timeState > 0 && "true".equals(css_CHNs[i])) {
                            // 根据时间判断是否在使用中
                            if (timeState > (System.currentTimeMillis() / 1000)) {
                                array.add(i);
                            }
                        }
                    }
                    return array;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
