/*
 * Singleton that tracks the state of each device channel from three sources. The first source is
 * data uploaded by the device, started through startReceiveFromDev. The second is the shadow
 * server, reached through getChnStateFromServer and startReceiveFromServer. The third is a
 * "NetWork.ChnStatus" command sent by refreshDeviceDssState. OnFunSDKResult routes each result to
 * a parser. States from the device and the server go into chnStateMap as codes 0–8 and are pushed
 * to every registered listener. The P2P status strings are only stored in chnStateP2p, where
 * getChnDssStateToInt uses them as a fallback. While some Context owns a device's upload, the 5088
 * server data for that device is ignored. release tears everything down and clears the singleton.
 */
package com.sydevia.manager.device;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备通道管理器
 */
public class DevChannelManager implements IFunSDKResult {
    /**
     * Each string is matched against the device's "DigitState" value, and the number in its
     * comment is the code chnStateStrToInt returns for it.
     */
    public static final String CHN_STATE_NONE = "None";                 // 未知
    public static final String CHN_STATE_NO_CONFIG = "NoConfig";       // 未配置 = 1
    public static final String CHN_STATE_NO_LOGIN = "NoLogin";         // 未登录 = 2
    public static final String CHN_STATE_NO_CONNECT = "NoConnect";     // RTSP 未连接 = 3
    public static final String CHN_STATE_CONNECTED = "Conneted";       // 已连接 = 4
    public static final String CHN_STATE_LOGIN_FAILED = "LoginFailed"; // RTSP 登录失败 = 5
    public static final String CHN_STATE_OFFLINE = "Offline";           // 离线 = 6
    public static final String CHN_STATE_IP_LIMIT = "IpLimit";         // Ip 限制 = 7
    public static final String CHN_STATE_SLEEP = "Sleep";               // 休眠 = 8
    private static final int LISTENER_TYPE_DEV = 0;
    private static final int LISTENER_TYPE_SERVER = 1;
    private static DevChannelManager devChannelManager;
    /**
     * Maps a "devId:chnId" key to a state code. Only the device and shadow-server parsers write to
     * it.
     */
    private HashMap<String, Integer> chnStateMap;
    /**
     * Maps a devId to the P2P status strings, where array index i holds channel i's status.
     */
    private HashMap<String, String[]> chnStateP2p;
    /**
     * Devices whose upload start succeeded. release sends a stop for each of them.
     */
    private ArrayList<String> listenerFromDev;
    /**
     * Devices queried through getChnStateFromServer. release removes the shadow listener for each
     * entry still in the list.
     */
    private ArrayList<String> listenerFromServer;
    /**
     * Keyed by the listener's hashCode, so a second listener with an equal hashCode is not added.
     */
    private HashMap<Integer, OnChannelListener> onChannelListeners;
    /**
     * Maps a devId to the class name of the Context that started its upload. Only a Context of
     * that class can stop it.
     */
    private HashMap<String, String> needStopReceiveFromDevs;
    private int mUserId;

    private DevChannelManager() {
        mUserId = FunSDK.GetId(mUserId, this);
        chnStateMap = new HashMap<>();
        listenerFromDev = new ArrayList<>();
        listenerFromServer = new ArrayList<>();
        onChannelListeners = new HashMap<>();
        needStopReceiveFromDevs = new HashMap<>();
        chnStateP2p = new HashMap<>();
    }

    /**
     * Synchronized lazy creation. release sets the field to null, so the next call builds a new
     * instance with a new FunSDK id.
     */
    public synchronized static DevChannelManager getInstance() {
        if (devChannelManager == null) {
            devChannelManager = new DevChannelManager();
        }
        return devChannelManager;
    }

    /**
     * 开始接收设备状态数据
     * <p> FunSDK.DevStartUploadData</>
     *
     * @param context Activity实例对象
     * @param devId   设备序列号
     */
    public void startReceiveFromDev(Context context, String devId) {
        if (context == null) {
            return;
        }
        // mUserId is 0 after release, so a reference kept to a released instance does nothing
        // here.
        if (mUserId == 0) {
            return;
        }
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        // The first caller for a device records itself as owner and starts the upload. Later
        // callers for the same device, from any Context, instead replay each channel's current
        // state to all listeners as device data.
        if (!needStopReceiveFromDevs.containsKey(devId)) {
            needStopReceiveFromDevs.put(devId, context.getClass().getName());
            // 开始接收数据
            FunSDK.DevStartUploadData(mUserId, devId, 2, 0);
        } else {
            if (chnStateMap != null) {
                SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
                if (sdbDeviceInfo != null) {
                    // getChnState uses a cached value when one exists. Otherwise it works the
                    // state out from DSS or P2P, so the replay still reports a code for channels
                    // never seen before.
                    for (int i = 0; i < sdbDeviceInfo.getChnCount(); i++) {
                        int chnState = getChnState(devId, i);
                        triggeredListener(devId, i, chnState, true);
                    }
                }
            }
        }
    }

    /**
     * 结束接收设备的状态数据
     *
     * @param context Activity实例对象
     * @param devId   设备序列号
     */
    public void stopReceiveFromDev(Context context, String devId) {
        if (context == null) {
            return;
        }
        if (mUserId == 0) {
            return;
        }
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        // The upload is stopped only when the caller's class name matches the recorded owner. A
        // stop from any other Activity is ignored, so it cannot cut off the owner's stream.
        if (StringUtils.contrast(context.getClass().getName(), needStopReceiveFromDevs.get(devId))) {
            // 停止接收数据
            FunSDK.DevStopUploadData(mUserId, devId, 2, 0);
            needStopReceiveFromDevs.remove(devId);
        }
    }

    /**
     * 获取设备通道状态数据
     *
     * @param devId 设备序列号
     */
    public void getChnStateFromServer(String devId) {
        if (mUserId == 0) {
            return;
        }
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        if (!listenerFromServer.contains(devId)) {
            listenerFromServer.add(devId);
        }
        // Asks for "Channel:-1" from the shadow server with a 5000 timeout. devId.hashCode() is
        // passed as the sequence value.
        FunSDK.SysGetCfgsFormShadowServer(mUserId, devId, "[\"Channel:-1\"]", 5000, devId.hashCode()); // 设备影子方式，获取设备通道状态
    }

    /**
     * 从影子服务器接收设备通道状态数据
     *
     * @param devId 设备序列号
     */
    public void startReceiveFromServer(String devId) {
        if (mUserId == 0) {
            return;
        }
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        if (listenerFromServer.contains(devId)) {
            listenerFromServer.remove(devId);
        }
        // Registers for pushed "Channel" updates, then asks for fresh DSS and P2P state.
        FunSDK.SysAddShadowServerListener(mUserId, devId, "Channel");
        refreshDeviceDssState(devId);
    }

    /**
     * 刷新设备连接状态
     */
    private void refreshDeviceDssState(String devId) {
        //刷新设备连接状态
        FunSDK.SysGetDevStateByType(mUserId, devId, 3, 0);
        //查询网络设备p2p 通道状态
        FunSDK.DevCmdGeneral(mUserId, devId, 1042, "NetWork.ChnStatus", -1, 4096, null, 5000, devId.hashCode());
    }

    /**
     * 从影子服务器结束接收设备通道状态数据
     *
     * @param sn 设备序列号
     */
    public void stopReceiveFromServer(String sn) {
        if (mUserId == 0) {
            return;
        }
        if (StringUtils.isStringNULL(sn)) {
            return;
        }
        // Removes the listener by serial only and does not touch listenerFromServer.
        FunSDK.SysRemoveShadowServerListener(sn);
    }

    public void release() {
        if (listenerFromDev != null) {
            for (String devId : listenerFromDev) {
                FunSDK.DevStopUploadData(mUserId, devId, 2, 0);
            }
            listenerFromDev = null;
        }
        if (listenerFromServer != null) {
            for (String s : listenerFromServer) {
                FunSDK.SysRemoveShadowServerListener(s);
            }
            listenerFromServer = null;
        }
        FunSDK.UnRegUser(mUserId);
        // Zeroing the id makes every public start, stop and query method on this instance return
        // early from now on.
        mUserId = 0;
        devChannelManager = null;
        needStopReceiveFromDevs.clear();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5135: {
                // On success the device is recorded so release stops it. On failure the owner
                // entry is removed, so the next startReceiveFromDev tries the start again instead
                // of replaying.
                if (msg.arg1 >= 0) {
                    if (!listenerFromDev.contains(msgContent.str)) {
                        listenerFromDev.add(msgContent.str);
                    }
                } else {
                    if (needStopReceiveFromDevs != null) {
                        synchronized (needStopReceiveFromDevs) {
                            needStopReceiveFromDevs.remove(msgContent.str);
                        }
                    }
                }
            }
            break;
            case 5136: {
                // Only a successful stop removes the device. After a failed stop it stays in the
                // list, and release sends the stop again.
                if (msg.arg1 >= 0) {
                    if (listenerFromDev.contains(msgContent.str)) {
                        listenerFromDev.remove(msgContent.str);
                    }
                }
            }
            break;
            case 5137: {
                String pBufData = G.ToString(msgContent.pData);
                parseChannelStateFromDev(msgContent.str, pBufData);
            }
            break;
            case 5088: {
                // 正在从设备接收状态数据时，忽略服务器数据
                if (needStopReceiveFromDevs != null && needStopReceiveFromDevs.containsKey(msgContent.str)) {
                    break;
                }
                String pBufData = G.ToString(msgContent.pData);
                parseChannelStateFromServer(msgContent.str, pBufData);
            }
            break;
            // Unlike 5088, this branch parses even while a device upload owns the serial.
            case 5087:
                String pBufData = G.ToString(msgContent.pData);
                parseChannelStateFromServer(msgContent.str, pBufData);
                break;
            case 5131:

                // msgContent.str holds the command name here, not the serial. The serial is
                // therefore recovered by looking up the device whose hash matches seq, which
                // refreshDeviceDssState sent as devId.hashCode().
                if (msg.arg1 > 0) {
                    if (StringUtils.contrast(msgContent.str, "NetWork.ChnStatus")) {
                        SDBDeviceInfo dbDeviceInfoByHashCode = DataCenter.getInstance().getDBDeviceInfoByHashCode(msgContent.seq);
                        if (dbDeviceInfoByHashCode != null) {
                            String pBufData1 = G.ToString(msgContent.pData);
                            parseChannelStateFromNetWork(dbDeviceInfoByHashCode.getSN(), pBufData1);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private String getDevIdChnId(String devId, int chnId) {
        // Builds the key from the serial and the channel number, for example "ABC" and 2 give
        // "ABC:2".
        return devId + ":" + chnId;
    }

    /**
     * 解析设备回传的通道状态数据
     *
     * @param devId    设备序列号
     * @param jsonData JSON数据
     */
    private void parseChannelStateFromDev(String devId, String jsonData) {
        if (StringUtils.isStringNULL(jsonData)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(jsonData);
            // Expects {"Status.DigitChn": {"Channel": n, "DigitState": "..."}}. For example,
            // DigitState "Conneted" becomes code 4.
            if (jsonObject != null && jsonObject.containsKey("Status.DigitChn")) {
                JSONObject status = jsonObject.getJSONObject("Status.DigitChn");
                if (status != null) {
                    int chnId = status.getInteger("Channel");
                    // 存储的是字符串
                    String chnState = status.getString("DigitState");
                    System.out.println("devId:" + devId + "chnId:" + chnId + " chnState:" + chnState);
                    int state = chnStateStrToInt(chnState);
                    // Listeners are called before the map update, so a getChnState call inside a
                    // listener still returns the previous value.
                    triggeredListener(devId, chnId, state, true);
                    chnStateMap.put(getDevIdChnId(devId, chnId), state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析影子服务器回传的通道状态数据
     *
     * @param devId    设备序列号
     * @param jsonData JSON数据
     */
    private void parseChannelStateFromServer(String devId, String jsonData) {
        if (StringUtils.isStringNULL(jsonData)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(jsonData);
            if (jsonObject != null && jsonObject.containsKey("Shadow")) {
                JSONObject shadow = jsonObject.getJSONObject("Shadow");
                if (shadow != null && shadow.containsKey("Body")) {
                    JSONObject body = shadow.getJSONObject("Body");
                    if (body != null && body.containsKey("Channel")) {
                        JSONObject channel = body.getJSONObject("Channel");
                        // "sts" is a colon-separated string in which position i is channel i's
                        // code. For example, "4:6:x:4" sets channel 0 to 4, channel 1 to 6 and
                        // channel 3 to 4. Channel 2 is skipped because XUtils.isInteger rejects
                        // "x". Values are passed on without being checked against the 0–8 range.
                        if (channel != null && channel.containsKey("sts")) {
                            Object sts = channel.get("sts");
                            if (sts instanceof String) {
                                String[] chnIds = ((String) sts).split(":");
                                for (int i = 0; i < chnIds.length; i++) {
                                    if (XUtils.isInteger(chnIds[i])) {
                                        int chnState = Integer.parseInt(chnIds[i]);
                                        System.out.println("devId:" + devId + "chnId:" + i + " chnState:" + chnState);
                                        triggeredListener(devId, i, chnState, false);
                                        chnStateMap.put(getDevIdChnId(devId, i), chnState);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析P2p模块查询设备通道连接状态
     *
     * @param devId    设备序列号
     * @param jsonData JSON数据
     */
    private void parseChannelStateFromNetWork(String devId, String jsonData) {
        if (StringUtils.isStringNULL(jsonData)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("NetWork.ChnStatus");
            // An empty or missing array leaves the previous entry for the device in place.
            // Otherwise the whole array replaces it.
            if (jsonArray != null && jsonArray.size() > 0) {
                String[] strings = new String[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject o = (JSONObject) jsonArray.get(i);
                    // An element without "Status" is recorded as "Offline", so each array index
                    // still matches its channel number.
                    if (o != null && o.containsKey("Status")) {
                        String status = o.getString("Status");
                        strings[i] = status;
                    } else {
                        strings[i] = CHN_STATE_OFFLINE;
                    }
                }
                chnStateP2p.put(devId, strings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通道状态字符串转int类型
     *
     * @param chnStateStr 通道状态字符串
     * @return 通道状态
     */
    private int chnStateStrToInt(String chnStateStr) {
        // Null or empty input, and any string not matched below, give 0.
        if (StringUtils.isStringNULL(chnStateStr)) {
            return 0;
        }
        switch (chnStateStr) {
            case CHN_STATE_NO_CONFIG:
                return 1; // 未配置
            case CHN_STATE_NO_LOGIN:
                return 2; // 未登录
            case CHN_STATE_NO_CONNECT:
                return 3; // RTSP 未连接
            case CHN_STATE_CONNECTED:
                return 4; // 已连接
            case CHN_STATE_LOGIN_FAILED:
                return 5; // RTSP 登录失败
            case CHN_STATE_OFFLINE:
                return 6; // 离线
            case CHN_STATE_IP_LIMIT:
                return 7; // Ip 限制
            case CHN_STATE_SLEEP:
                return 8; // 休眠
            default:
                return 0; // 未知
        }
    }

    /**
     * 获取Dss设备通道连接状态
     *
     * @param devId 设备序列号
     * @param chnId 设备通道号
     * @return 通道连接状态（0=未获取，1=未配置，2=未登录，3=RTSP 未连接，4=已连接，5=RTSP 登录失败，6=离线，7=Ip 限制，8=休眠）
     */
    public int getChnDssStateToInt(String devId, int chnId) {
        // GetDevState(devId, 3) must be positive before the DSS channel state is read. That state
        // maps as follows: -2 gives 1, -1 gives 7, 0, 1 or 2 give 4, and any other value except -3
        // gives 0. A result of -3 keeps the starting value 2, and 2 is not replaced by the P2P
        // fallback. A non-positive connectType gives 0.
        int connectType = FunSDK.GetDevState(devId, 3);
        int state = 2;
        if (connectType > 0) {
            int chnState = FunSDK.GetDSSChannelState(devId, chnId, 1);
            if (chnState != -3) {
                if (chnState == -2) {
                    state = 1; // 未配置

                } else if (chnState == -1) {
                    state = 7; // Ip 限制

                } else if (chnState == 0 || chnState == 1 || chnState == 2) {
                    state = 4; // 已连接

                } else {
                    state = 0; // 未获取
                }
            }
        } else {
            state = 0;
        }

        // The P2P array is used only when it has an entry at chnId. For example, with three
        // entries, chnId 3 keeps 0.
        if (state == 0) { // 未取得DSS状态时，使用P2P通道状态
            if (chnStateP2p != null && chnStateP2p.containsKey(devId)) {
                String[] chnStates = chnStateP2p.get(devId);
                if (chnStates != null && chnStates.length > chnId) {
                    String chnStateStr = chnStates[chnId];
                    state = getChnP2pStateToInt(chnStateStr);
                }
            }
        }
        return state;
    }

    /**
     * 通道状态字符串转
     *
     * @param chnStateStr 通道状态字符串
     * @return 通道状态
     */
    private int getChnP2pStateToInt(String chnStateStr) {
        // Any string not listed, including "Conneted", "IpLimit" and "Sleep", maps to 4.
        switch (chnStateStr) {
            case CHN_STATE_NO_CONFIG:
                return 1; // 未配置
            case CHN_STATE_NO_LOGIN:
                return 2; // 未登录
            case CHN_STATE_NO_CONNECT:
                return 3; // RTSP 未连接
            case CHN_STATE_LOGIN_FAILED:
                return 5; // RTSP 登录失败
            case CHN_STATE_OFFLINE:
                return 6; // 离线
            default:
                return 4; // 已连接
        }
    }

    /**
     * 获取通道状态（0=未获取，1=未配置，2=未登录，3=RTSP 未连接，4=已连接，5=RTSP 登录失败，6=离线，7=Ip 限制，8=休眠）
     *
     * @param devId 设备序列号
     * @param chnId 设备通道号
     * @return 通道状态
     */
    public int getChnState(String devId, int chnId) {
        if (StringUtils.isStringNULL(devId)) {
            return 0;
        }
        int state = 0;
        // A cached device or server value wins. DSS and P2P results are worked out again on every
        // call and never stored in chnStateMap.
        if (chnStateMap != null && chnStateMap.containsKey(getDevIdChnId(devId, chnId))) {
            state = chnStateMap.get(getDevIdChnId(devId, chnId));
        } else {
            state = getChnDssStateToInt(devId, chnId);
        }
        return state;
    }

    /**
     * 触发监听方法
     *
     * @param devId   设备序列号
     * @param chnId   设备通道号
     * @param state   通道状态
     * @param fromDev 是否属于设备数据（false=影子服务器）
     */
    private void triggeredListener(String devId, int chnId, int state, boolean fromDev) {
        if (onChannelListeners != null && !onChannelListeners.isEmpty()) {
            // Calls every registered listener with the same arguments. The order follows HashMap
            // iteration, which is not specified.
            for (Map.Entry<Integer, OnChannelListener> entry : onChannelListeners.entrySet()) {
                OnChannelListener listener = entry.getValue();
                if (listener != null) {
                    listener.onChannelState(devId, chnId, state, fromDev);
                }
            }
        }
    }

    /**
     * 添加通道状态监听方法
     *
     * @param onChannelListener 通道状态监听方法
     */
    public void addOnChannelListener(OnChannelListener onChannelListener) {
        if (onChannelListeners != null && onChannelListener != null) {
            // A listener whose hashCode is already a key is not added a second time.
            if (!onChannelListeners.containsKey(onChannelListener.hashCode())) {
                onChannelListeners.put(onChannelListener.hashCode(), onChannelListener);
            }
        }
    }

    public void removeOnChannelListener(OnChannelListener onChannelListener) {
        if (onChannelListeners != null && onChannelListener != null) {
            // Removes whichever listener is stored under an equal hashCode, which need not be the
            // same object.
            if (onChannelListeners.containsKey(onChannelListener.hashCode())) {
                onChannelListeners.remove(onChannelListener.hashCode());
            }
        }
    }

    /**
     * state uses the same 0–8 codes as getChnState. fromDev is true for device data and replays,
     * and false for shadow-server data.
     */
    public interface OnChannelListener {
        void onChannelState(String devId, int chnId, int state, boolean fromDev);
    }
}
