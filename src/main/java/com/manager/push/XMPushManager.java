/*
 * Registers with the native SDK through FunSDK.GetId and uses the returned userId to link devices
 * to alarm push and unlink them, to check and switch per-device alarm listening for the chat and
 * third-party channels, and to pass raw alarm JSON back to the SDK. The constructor restores the
 * push parameters from DevDataCenter: a token list in tokenId and a type list in tokenType, with
 * entries joined by "&&". initFunSDKPush replaces them, setPlatformPushToken appends to them, and
 * link requests send both lists. Every request returns at once and its result arrives later in
 * OnFunSDKResult, which calls the matching OnXMPushLinkListener method and then always forwards
 * the raw message as well. Batch unlinking sends groups of up to UNLINK_COUNT ids and counts
 * outstanding replies in countUnLink, so onAllUnLinkResult follows the last reply. Static helpers
 * turn alarm type strings into localized display names.
 */
package com.manager.push;

import android.content.Context;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.manager.account.XMAccountManager;
import com.manager.base.BaseManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.utils.LogUtils;
import com.utils.XUtils;

import demo.xm.com.libxmfunsdk.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小趣推送管理类
 * 推送统一管理类（低耦合）（链接/断开链接设备推送，微信推送，第三方推送等）
 */
public class XMPushManager extends BaseManager implements IFunSDKResult
{
    /**
     * Set by the constructor and replaced by every link or unlink overload that takes a Context,
     * so it holds the Context of the most recent such call.
     */
    protected Context context;
    /**
     * 第三方平台客户端Token标识先验信息列表，多个之间用&&分隔
     */
    private String tokenId;
    /**
     * 第三方平台客户端Token标识先验信息类型及版本列表，多个之间用&&分隔
     */
    private String tokenType;

    /**
     * 初始化推送类型
     */
    private int pushType = UNINIT_PUSH;
    /**
     * FUNSDK USERID 不可指定为0
     */
    private int userId;

    /**
     * May be null. Every callback site checks it first, so any result that arrives while no
     * listener is set is dropped without error.
     */
    private OnXMPushLinkListener onXMPushLinkListener;

    public static final int LINK_COUNT = 200;
    /**
     * Batch size for both unLinkAllAlarm overloads. Each time the counter reaches this value, the
     * ids collected so far go out as one UnLinkDevsBatch request and a new buffer is started.
     */
    public static final int UNLINK_COUNT = 200;


    /**
     * Builds a manager with no Context and no listener. A listener can be attached later with
     * setOnXMPushLinkListener, before any request whose reply it should receive.
     */
    public XMPushManager()
    {
        this(null, null);
    }


    /**
     * Same as the no-arg form, but the listener is set before init() registers with the SDK, so
     * replies to the first requests are not lost.
     */
    public XMPushManager(OnXMPushLinkListener onXMPushLinkListener)
    {
        this(null, onXMPushLinkListener);
    }

    /**
     * All constructors end here. The order matters: init() registers first so userId is non-zero
     * for the requests guarded by userId != 0, and the saved push type and SMCInitInfo are then
     * read back so that links work without a new initFunSDKPush call.
     */
    public XMPushManager(Context context, OnXMPushLinkListener onXMPushLinkListener)
    {
        this.context = context;
        this.onXMPushLinkListener = onXMPushLinkListener;
        // Registers this object as the IFunSDKResult receiver and stores the returned id, which
        // every later request passes as its first argument.
        init();
        // Replaces the UNINIT_PUSH default with the saved type. This field is the push type that
        // OnFunSDKResult reports in its callbacks.
        pushType = DevDataCenter.getInstance().getPushType();
        SMCInitInfo smcInitInfo = DevDataCenter.getInstance().getSmcInitInfo();
        //恢复已保存的推送参数
        if (smcInitInfo != null)
        {
            // The restored token and type become the starting lists that setPlatformPushToken
            // appends to.
            tokenId = G.ToString(smcInitInfo.st_2_token);
            tokenType = G.ToString(smcInitInfo.st_5_appType);
        }
        // Starts at zero. The two unLinkAllAlarm overloads raise it by one per batch sent, and
        // each batch-unlink reply in OnFunSDKResult lowers it by one.
        countUnLink = new AtomicInteger();
    }

    /**
     * 推送监听回调
     *
     */
    public interface OnXMPushLinkListener
    {

        /**
         * 初始化推送类型回调接口
         *
         * @param pushType xm:小趣平台 XG:腾讯信鸽  WeChat:微信 Other:其他
         * @param result   >=0：成功， <0：过程中失败
         */
        void onPushInit(int pushType, int result);

        /**
         * 推送链接回调
         *
         * @param pushType 推送类型
         * @param devId    设备ID
         * @param seq
         * @param result   >=0:成功， <0：过程中失败
         */
        void onPushLink(int pushType, String devId, int seq, int result);

        /**
         * 推送断开链接回调
         *
         * @param pushType 推送类型
         * @param devId    设备ID
         * @param seq
         * @param result   >=0:成功， <0：过程中失败
         */
        void onPushUnLink(int pushType, String devId, int seq, int result);

        /**
         * 链接是否断开
         *
         * @param pushType 推送类型
         * @param devId    设备ID
         */
        void onLinkDisconnect(int pushType, String devId);

        /**
         * 从服务接口中判断是否链接该设备推送
         *
         * @param pushType 推送类型
         * @param linked   是否已经链接
         */
        void onIsPushLinkedFromServer(int pushType, String devId, boolean linked);

        /**
         * 微信推送状态回调
         *
         * @param devId
         * @param state  0或1
         * @param result 接口返回值
         */
        void onWeChatState(String devId, int state, int result);

        /**
         * 第三方推送状态回调
         *
         * @param devId
         * @param seq
         * @param state  0或1
         * @param result 接口返回值
         */
        void onThirdPushState(String devId, int seq, int state, int result);

        /**
         * 报警信息回调
         *
         * @param pushType 推送类型
         * @param message
         * @param msgContent
         */
        void onAlarmInfo(int pushType, String devId, Message message, MsgContent msgContent);

        /**
         * 解绑所有回调
         */
        void onAllUnLinkResult();

        /**
         * Called for every message after the specific callback above, including message codes that
         * no case in OnFunSDKResult handles.
         */
        void onFunSDKResult(Message message, MsgContent msgContent);
    }

    /**
     * 设置推送监听
     *
     * @param onXMPushLinkListener
     */
    public void setOnXMPushLinkListener(OnXMPushLinkListener onXMPushLinkListener)
    {
        // Replies to requests that are already in flight go to whichever listener is set when they
        // arrive, not to the one that was set when the request was sent.
        this.onXMPushLinkListener = onXMPushLinkListener;
    }

    /**
     * 推送类型是未初始化类型
     */
    public static final int UNINIT_PUSH = 0;

    /**
     * 推送类型是小趣
     */
    public static final int PUSH_TYPE_XM = 1;

    /**
     * 推送类型是google FCM
     */
    public static final int PUSH_TYPE_GOOGLE = 2;

    /**
     * 推送类型是华为
     */
    public static final int PUSH_TYPE_HUAWEI = 3;
    /**
     * 推送类型是信鸽
     */
    public static final int PUSH_TYPE_XG = 4;

    /**
     * 推送类型是微信
     */
    public static final int PUSH_TYPE_WECHAT = 5;


    /**
     * 推送类型是LINE
     */
    public static final int PUSH_TYPE_LINE = 6;

    /**
     * 推送类型是小米平台
     */
    public static final int PUSH_TYPE_XIAOMI = 7;

    /**
     * 推送类型是Vivo平台
     */
    public static final int PUSH_TYPE_VIVO = 8;

    /**
     * 推送类型是Oppo平台
     */
    public static final int PUSH_TYPE_OPPO = 9;

    /**
     * 推送类型是SAMSUNG平台
     */
    public static final int PUSH_TYPE_SAMSUNG = 10;

    //  Google:包名地址
    public static final String PREFIX_TYPE_GOOGLE = "Google:";
    //  华为：包名地址
    public static final String PREFIX_TYPE_HUAWEI = "HuaWeiV2:";
    // 小米：包名地址
    public static final String PREFIX_TYPE_XIAOMI = "XiaoMi:";
    // VIVO：包名地址
    public static final String PREFIX_TYPE_VIVO = "ViVo:";
    // OPPO：包名地址
    public static final String PREFIX_TYPE_OPPO = "Oppo:";

    // Samsung：包名地址
    public static final String PREFIX_TYPE_SAMSUNG = "SamsungPush:";


    /**
     * 获取第三方平台推送客户端ID类型字符串
     *
     * @param pushType
     * @return 不支持的平台返回空字符串
     */
    public String getPlatformPushTokenType(Context context, int pushType)
    {
        // A null Context gives the same empty result as an unsupported type, because the package
        // name cannot be read without it.
        if (context == null)
        {
            return "";
        }
        String type = "";
        // Only GOOGLE, HUAWEI, VIVO, OPPO and XIAOMI get a prefix. Every other value, including
        // PUSH_TYPE_SAMSUNG, takes the default branch and returns an empty string.
        switch (pushType)
        {
            case PUSH_TYPE_GOOGLE:
                type = PREFIX_TYPE_GOOGLE;
                break;
            case PUSH_TYPE_HUAWEI:
                type = PREFIX_TYPE_HUAWEI;
                break;
            case PUSH_TYPE_VIVO:
                type = PREFIX_TYPE_VIVO;
                break;
            case PUSH_TYPE_OPPO:
                type = PREFIX_TYPE_OPPO;
                break;
            case PUSH_TYPE_XIAOMI:
                type = PREFIX_TYPE_XIAOMI;
                break;
            default:
                return "";
        }
        // The result is the prefix followed by the app package name. For example, PUSH_TYPE_OPPO
        // in an app whose package is pkg gives PREFIX_TYPE_OPPO followed by pkg.
        return type + XUtils.getPackageName(context);
    }

    /**
     * 初始化（传入SDK推送 相关参数）
     *
     * @param initInfo
     * @param pushType 推送
     * @return
     */
    public boolean initFunSDKPush(SMCInitInfo initInfo, int pushType)
    {
        // A null info returns false before anything is changed.
        if (initInfo == null)
        {
            return false;
        }
        // The field is set before the token is checked, so a call rejected for an empty token
        // still changes pushType here, although it is not saved to DevDataCenter.
        this.pushType = pushType;
        tokenId = G.ToString(initInfo.st_2_token);
        // An empty token returns false. By this point tokenId has already been overwritten, while
        // tokenType keeps its earlier value.
        if (StringUtils.isStringNULL(tokenId))
        {
            return false;
        }
        tokenType = G.ToString(initInfo.st_5_appType);
        // 保存初始化数据
        DevDataCenter.getInstance().setSmcInitInfo(initInfo);
        DevDataCenter.getInstance().setPushType(pushType);
        // The return only reflects the immediate native call: true when the result is zero or
        // greater. Any later outcome arrives through OnFunSDKResult.
        return (MpsClient.Init(userId, G.ObjToBytes(initInfo), pushType) >= 0);
    }

    /**
     * Builds an SMCInitInfo with the given token and the app type "Android", then initializes as
     * PUSH_TYPE_XM. An empty token returns false without touching any state.
     */
    public boolean initFunSDKPush(String tokenId)
    {
        if (StringUtils.isStringNULL(tokenId))
        {
            return false;
        }
        SMCInitInfo info = new SMCInitInfo();
        G.SetValue(info.st_2_token, tokenId);
        G.SetValue(info.st_5_appType, "Android");
        return initFunSDKPush(info, PUSH_TYPE_XM);
    }


    /**
     * 设置第三方平台推送token
     *
     * @param tokenId(从第三方平台获取到到推送Token)
     * @param pushType       第三方平台id
     */
    public void setPlatformPushToken(Context context, int pushType, String tokenId)
    {
        // An empty token is ignored and both lists stay as they are.
        if (StringUtils.isStringNULL(tokenId))
        {
            return;
        }
        try
        {
            // A token and its type are appended together so that position n in tokenId matches
            // position n in tokenType. For example, tokenId "t1" with tokenType "Android" plus a
            // new token "t2" of a supported type gives "t1&&t2" and "Android&&" followed by the
            // prefixed package name.
            if (!StringUtils.isStringNULL(this.tokenId))
            {
                this.tokenId += "&&" + tokenId;
            } else
            {
                this.tokenId = tokenId;
            }
            if (!StringUtils.isStringNULL(tokenType))
            {
                // For an unsupported type getPlatformPushTokenType returns an empty string, which
                // still adds an empty entry after "&&" and so keeps the two lists aligned by
                // position.
                tokenType = tokenType + "&&" + getPlatformPushTokenType(context, pushType);
            } else
            {
                tokenType = getPlatformPushTokenType(context, pushType);
            }
            // Only the push type is saved. The extended lists live in memory only, so a new
            // manager restores the token and type last saved by initFunSDKPush. The pushType field
            // is not changed here either, which means getPushType and the callbacks can report
            // different types.
            DevDataCenter.getInstance().setPushType(pushType);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 链接设备推送
     *
     * @param devId    设备ID
     * @param devName  设备名
     * @param pushType 推送类型
     */
    public void linkAlarm(String devId, String devName, int pushType)
    {
        // While userId is 0, for example after unInit, the request is dropped and no callback
        // follows.
        if (userId != 0)
        {
            //获取设备名
            if (StringUtils.isStringNULL(devName))
            {
                // An empty name is filled from the cached device record. With no record, the name
                // is passed on exactly as the caller gave it.
                XMDevInfo xmDevInfo = DevDataCenter.getInstance().getDevInfo(devId);
                if (xmDevInfo != null)
                {
                    devName = xmDevInfo.getDevName();
                }
            }
            // Sends both the token list and the type list. The outcome comes back asynchronously
            // through OnFunSDKResult and reaches the listener as onPushLink.
            MpsClient.LinkDevGeneral(userId, devId, devName, "", "", "", tokenId, tokenType, pushType);
        }


    }

    /**
     * Passes a null name, so the name is always looked up in the DevDataCenter cache.
     */
    public void linkAlarm(String devId, int pushType)
    {
        linkAlarm(devId, null, pushType);
    }

    /**
     * 链接设备推送
     *
     * @param devId    设备ID
     * @param devName  设备名
     * @param pushType 推送类型
     */
    public void linkAlarm(Context context, String devId, String devName, int pushType)
    {
        // Behaves like the overload without a Context, but also stores the Context in the field.
        if (userId != 0)
        {
            //获取设备名
            if (StringUtils.isStringNULL(devName))
            {
                XMDevInfo xmDevInfo = DevDataCenter.getInstance().getDevInfo(devId);
                if (xmDevInfo != null)
                {
                    devName = xmDevInfo.getDevName();
                }
            }
            this.context = context;
            MpsClient.LinkDevGeneral(userId, devId, devName, "", "", "", tokenId, tokenType, pushType);
        }
    }

    /**
     * 取消链接设备推送
     *
     * @param devId    设备ID
     * @param pushType 推送类型
     */
    public void unLinkAlarm(String devId, int pushType)
    {
        if (userId != 0)
        {
            // Only the token list is sent, not the type list. The reply reaches the listener as
            // onPushUnLink.
            MpsClient.UnlinkDevGeneral(userId, devId, tokenId, 0, pushType);
        }
    }

    /**
     * 取消链接设备推送
     *
     * @param devId    设备ID
     * @param pushType 推送类型
     */
    public void unLinkAlarm(Context context, String devId, int pushType)
    {
        if (userId != 0)
        {
            this.context = context;
            MpsClient.UnlinkDevGeneral(userId, devId, tokenId, 0, pushType);
        }
    }

    /**
     * Does exactly what unLinkAlarm(Context, String, int) does.
     */
    public void unLinkAlarmAbnoraml(Context context, String devId, int pushType)
    {
        if (userId != 0)
        {
            this.context = context;
            MpsClient.UnlinkDevGeneral(userId, devId, tokenId, 0, pushType);
        }
    }


    /**
     * @param devIds 设备ID
     * @Description 批量链接设备推送
     */
    public void linkAllAlarm(String[] devIds)
    {
        // A null array sends nothing and produces no callback. Null entries are left out of both
        // lists, so the id list and the name list stay the same length.
        if (devIds == null) return;
        // Both lists are ";"-terminated, so three ids give three separators in each buffer.
        StringBuffer sbDevsId = new StringBuffer();
        StringBuffer sbDevName = new StringBuffer();
        String devId;
        for (int i = 0, size = devIds.length; i < size; i++)
        {
            devId = devIds[i];
            if (devId == null) continue;
            sbDevsId.append(devId);
            sbDevsId.append(";");
            XMDevInfo info = DevDataCenter.getInstance().getDevInfo(devId);
            if (info != null)
            {
                // A device without a record gets an empty name, so the name list stays in step
                // with the id list. Example: ids a, b and c with a record only for b give "a;b;c;"
                // and ";" followed by the name of b and ";;".
                sbDevName.append(info.getDevName());
            }
            sbDevName.append(";");
        }
        // All ids go out in one request, however many there are. The batch reply is split back
        // into single ids by dealWithLinkDevsBatch, which calls onPushLink once for each.
        MpsClient.LinkDevsBatch(userId, sbDevsId.toString(), sbDevName.toString(), "", "", "", tokenId, tokenType, 0);
    }


    /**
     * 尚未返回结果的批量取消链接请求数
     */
    private AtomicInteger countUnLink;

    /**
     * Unlinks every device in the account list in groups of UNLINK_COUNT. Completion is reported
     * through onAllUnLinkResult, either at once when nothing was sent or when the last outstanding
     * batch reply arrives.
     */
    public void unLinkAllAlarm(Context context)
    {
        // With no token there is nothing to unlink, so the listener is told straight away that
        // unlinking is finished, and no request is sent.
        if (tokenId == null)
        {
            if (onXMPushLinkListener != null)
            {
                onXMPushLinkListener.onAllUnLinkResult();
            }
            return;
        }
        if (userId == 0)
        {
            // Registers again after unInit, so the batch requests carry a valid id and their
            // replies reach this object.
            userId = FunSDK.GetId(userId, this);
        }
        this.context = context;
        //按照200个设备一次调用取消设备推送（拼接多个id）
        List<String> devList = XMAccountManager.getInstance().getDevList();
        // A null list sends nothing. The completion check at the end then reports
        // onAllUnLinkResult as long as no earlier batch is still outstanding.
        if (devList != null)
        {
            int index = 0;
            int count = 0;
            StringBuffer sbDevs = new StringBuffer();
            for (int size = devList.size(); index < size; index++)
            {
                String devId = devList.get(index);
                if (devId != null)
                {
                    // A device with no cached record is still unlinked. Only a record whose state
                    // is 0 causes a skip.
                    XMDevInfo xmDev = DevDataCenter.getInstance().getDevInfo(devId);
                    //设备状态为0的跳过，不计数
                    if (xmDev != null && xmDev.getDevState() == 0)
                    {
                        continue;
                    }
                    sbDevs.append(devId);
                    sbDevs.append(";");
                }
                //每满200个取消一次
                if (++count >= UNLINK_COUNT)
                {
                    // A null entry adds no id but still counts toward the limit. For example, 450
                    // counted devices give requests after the 200th and 400th, then one more for
                    // the remaining 50 after the loop, so countUnLink rises by 3.
                    countUnLink.incrementAndGet();
                    MpsClient.UnLinkDevsBatch(userId, sbDevs.toString(), tokenId == null ? "" : tokenId, 0, 0);
                    System.out.println("unlink:1" + sbDevs.toString());
                    sbDevs = new StringBuffer();
                    count = 0;
                }
            }
            // If the loop ends exactly on a multiple of UNLINK_COUNT, the buffer is empty and no
            // extra request is sent.
            if (sbDevs.length() > 0)
            {
                countUnLink.incrementAndGet();
                MpsClient.UnLinkDevsBatch(userId, sbDevs.toString(), tokenId == null ? "" : tokenId, 0, 0);
                System.out.println("unlink:2" + sbDevs.toString());
            }
        }
        // The counter is shared across calls and is never reset here. It reads zero only when this
        // call sent nothing and no earlier batch is still outstanding; otherwise completion is
        // reported from OnFunSDKResult.
        if (countUnLink.get() == 0)
        {
            if (onXMPushLinkListener != null)
            {
                onXMPushLinkListener.onAllUnLinkResult();
            }
        }

    }

    /**
     * Works like the account-list overload but unlinks the ids the caller gives. Device states are
     * still read from DevDataCenter to decide which ids to skip.
     */
    public void unLinkAllAlarm(Context context, List<String> devList)
    {
        if (tokenId == null)
        {
            if (onXMPushLinkListener != null)
            {
                onXMPushLinkListener.onAllUnLinkResult();
            }
            return;
        }
        if (userId == 0)
        {
            userId = FunSDK.GetId(userId, this);
        }
        this.context = context;
        //按照200个设备一次调用取消设备推送（拼接多个id）
        if (devList != null)
        {
            int index = 0;
            int count = 0;
            StringBuffer sbDevs = new StringBuffer();
            for (int size = devList.size(); index < size; index++)
            {
                String devId = devList.get(index);
                if (devId != null)
                {
                    XMDevInfo xmDev = DevDataCenter.getInstance().getDevInfo(devId);
                    //设备状态为0的跳过，不计数
                    if (xmDev != null && xmDev.getDevState() == 0)
                    {
                        continue;
                    }
                    sbDevs.append(devId);
                    sbDevs.append(";");
                }
                //每满200个取消一次
                if (++count >= UNLINK_COUNT)
                {
                    // Raises the shared counter before sending, so a reply that arrives quickly
                    // finds it already counted.
                    countUnLink.incrementAndGet();
                    MpsClient.UnLinkDevsBatch(userId, sbDevs.toString(), tokenId == null ? "" : tokenId, 0, 0);
                    System.out.println("unlink:1" + sbDevs.toString());
                    sbDevs = new StringBuffer();
                    count = 0;
                }
            }
            if (sbDevs.length() > 0)
            {
                countUnLink.incrementAndGet();
                MpsClient.UnLinkDevsBatch(userId, sbDevs.toString(), tokenId == null ? "" : tokenId, 0, 0);
                System.out.println("unlink:2" + sbDevs.toString());
            }
        }
        // The same completion rule as the other overload: report at once only when no batch from
        // any call is still outstanding.
        if (countUnLink.get() == 0)
        {
            if (onXMPushLinkListener != null)
            {
                onXMPushLinkListener.onAllUnLinkResult();
            }
        }

    }

    /**
     * 获取设备链接状态
     *
     * @param devId
     * @Description 获取设备链接推送状态
     */
    public void isAlarmLinked(String devId)
    {
        // Asks the server about the current token only. The answer is parsed in OnFunSDKResult and
        // reported as onIsPushLinkedFromServer.
        MpsClient.GetDevAlarmSubStatusByToken(userId, devId, tokenId, 0);
    }

    /**
     * 处理透传数据
     *
     * @param jsonData
     * @param pushType
     */
    public void recvAlarmJsonData(String jsonData, int pushType)
    {
        if (userId != 0)
        {
            // Passes the raw alarm JSON together with the push type it arrived through.
            MpsClient.OnRecvAlarmJsonData(userId, jsonData, pushType);
        }
    }


    /**
     * 获取微信报警开启状态
     *
     * @param devId
     * @param nChannelNum
     */
    public void getWeChatAlarmState(String devId, int nChannelNum)
    {
        if (userId != 0)
        {
            // The result reaches the listener as onWeChatState, with the raw code mapped to state
            // 0 or 1.
            FunSDK.SysWXAlarmStateCheck(userId, devId, nChannelNum);
        }
    }


    /**
     * 打开微信报警
     *
     * @param devId       设备id
     * @param nChannelNum 通道号
     */
    public void openWeChatPush(String devId, int nChannelNum)
    {
        if (userId != 0)
        {
            // The result is reported through onWeChatState: a negative code gives state 0 and any
            // other code gives state 1.
            FunSDK.SysOpenWXAlarmListen(userId, devId, nChannelNum);
        }
    }

    /**
     * 关闭微信报警
     *
     * @param devId       设备id
     * @param nChannelNum 通道号
     */
    public void closeWeChatPush(String devId, int nChannelNum)
    {
        if (userId != 0)
        {
            // The result is reported with an inverted mapping: a successful close gives state 0.
            FunSDK.SysCloseWXAlarmListen(userId, devId, nChannelNum);
        }
    }


    /**
     * 获取LINE报警开启状态
     *
     * @param devId
     * @param nChannelNum 推送类型（仅支持LINE）
     */
    public void getThirdPushState(String devId, int nChannelNum)
    {
        // Here nChannelNum carries a push type. Any value other than PUSH_TYPE_LINE is ignored,
        // and the platform string is fixed to "line".
        if (userId != 0 && nChannelNum == PUSH_TYPE_LINE)
        {
            FunSDK.SysThirdPartyAlarmStateCheck(userId, devId, "line", nChannelNum);
        }
    }


    /**
     * 打开LINE报警
     *
     * @param devId       设备id
     * @param nChannelNum 推送类型（仅支持LINE）
     */
    public void openThirdPush(String devId, int nChannelNum)
    {
        if (userId != 0 && nChannelNum == PUSH_TYPE_LINE)
        {
            // The result is reported through onThirdPushState together with the request seq.
            FunSDK.SysThirdPartyOpenAlarmListen(userId, devId, "line", nChannelNum);
        }
    }

    /**
     * 关闭LINE报警
     *
     * @param devId       设备id
     * @param nChannelNum 推送类型（仅支持LINE）
     */
    public void closeThirdPush(String devId, int nChannelNum)
    {
        if (userId != 0 && nChannelNum == PUSH_TYPE_LINE)
        {
            // A successful close is reported as state 0, the same way as in the close branch for
            // the chat channel.
            FunSDK.SysThirdPartyCloseAlarmListen(userId, devId, "line", nChannelNum);
        }
    }

    /**
     * 获取推送类型
     */
    public int getPushType()
    {
        // Reads the saved value, not the field. After setPlatformPushToken this can differ from
        // the type that the callbacks report.
        return DevDataCenter.getInstance().getPushType();
    }

    //********************************************************************

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent)
    {
        // Each handled message code is turned into one listener call, using the device id from
        // msgContent.str and the result code from message.arg1. Whether or not a case matches, the
        // raw message is forwarded afterwards. The return value is always 0.
        switch (message.what)
        {
            case 6005:
                if (onXMPushLinkListener != null)
                {
                    // Reports the field pushType, not a type taken from the message.
                    onXMPushLinkListener.onLinkDisconnect(pushType, msgContent.str);
                }
                break;
            //微信推送状态
            case 5064:
            case 5066:
                // Maps the raw code to a state: a negative arg1 gives 0, while zero or more gives
                // 1. For example, arg1 -1 gives state 0 and arg1 0 gives state 1. arg1 itself is
                // passed through unchanged.
                if (onXMPushLinkListener != null)
                {
                    //正数成功
                    onXMPushLinkListener.onWeChatState(msgContent.str, message.arg1 < 0 ? 0 : 1, message.arg1);
                }
                break;

            case 5065:
                // Inverted mapping for a close: arg1 of 0 or more means the close worked and gives
                // state 0, while a negative arg1 gives 1, meaning listening stays on.
                if (onXMPushLinkListener != null)
                {
                    //正数关闭
                    onXMPushLinkListener.onWeChatState(msgContent.str, message.arg1 >= 0 ? 0 : 1, message.arg1);
                }
                break;

            //第三方推送（LINE）
            case 5083:
            case 5085:
                // Uses the same mapping as the open and check branches above, and also passes
                // msgContent.seq so that the caller can match the reply to its request.
                if (onXMPushLinkListener != null)
                {
                    //正数成功
                    onXMPushLinkListener.onThirdPushState(msgContent.str, msgContent.seq, message.arg1 < 0 ? 0 : 1, message.arg1);
                }
                break;
            case 5084:
                // Inverted mapping, the same as the close branch for the chat channel.
                if (onXMPushLinkListener != null)
                {
                    //正数关闭
                    onXMPushLinkListener.onThirdPushState(msgContent.str, msgContent.seq, message.arg1 >= 0 ? 0 : 1, message.arg1);
                }
                break;
            //取消推送链接
            case 6001:
                if (onXMPushLinkListener != null)
                {
                    // A single-device result passes seq and arg1 through unchanged. Batch results
                    // are reported through dealWithUnlinkDevsBatch instead.
                    onXMPushLinkListener.onPushUnLink(pushType, msgContent.str, msgContent.seq, message.arg1);
                }
                break;
            //推送链接
            case 6000:
                if (onXMPushLinkListener != null)
                {
                    // A single-device link result, as opposed to the batch link result handled by
                    // dealWithLinkDevsBatch.
                    onXMPushLinkListener.onPushLink(pushType, msgContent.str, msgContent.seq, message.arg1);
                }
                break;
            //查询设备推送链接状态
            case 6022:
                // Nothing is reported when pData is missing. When a payload is present but
                // msgContent.str is empty, it is logged and no callback is made.
                if (msgContent.pData != null)
                {
                    String info = G.ToString(msgContent.pData);
                    boolean isLinked = false;
                    if (!StringUtils.isStringNULL(msgContent.str))
                    {
                        try
                        {
                            //{"AlarmCenter":{"Body":[{"Token":["2846734535",0,0]}],"Name":"QueryLinkedToken","Session":"2900939276","SessionID":"0x06D01CA8"},"Name":"HS_IOT_REQ"}
                            JSONObject object = new JSONObject(info);
                            // isLinked stays false unless AlarmCenter.Body[0].Token exists and is
                            // a non-empty array. An empty Body or a malformed payload throws
                            // JSONException, which is caught, so the callback still runs and
                            // reports false.
                            if (object.has("AlarmCenter"))
                            {
                                JSONObject jsonObject = object.getJSONObject("AlarmCenter");
                                if (jsonObject != null && jsonObject.has("Body"))
                                {
                                    JSONArray jsonArray = jsonObject.getJSONArray("Body");
                                    if (jsonArray != null)
                                    {
                                        int size = jsonArray.length();
                                    }

                                    // Reads only the first Body element; any later elements are
                                    // not examined.
                                    jsonObject = jsonArray.getJSONObject(0);
                                    if (jsonObject.has("Token"))
                                    {
                                        jsonArray = jsonObject.getJSONArray("Token");
                                        if (jsonArray != null && jsonArray.length() > 0)
                                        {
                                            isLinked = true;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        //回调链接状态
                        if (onXMPushLinkListener != null)
                        {
                            // Reached whether parsing succeeded or not, so every query that has a
                            // device id gets exactly one answer.
                            onXMPushLinkListener.onIsPushLinkedFromServer(pushType, msgContent.str, isLinked);
                        }
                    }

                    //{"AlarmCenter":{"Body":[{"Token":[]}],"Name":"QueryLinkedToken","Session":"2080006717","SessionID":"0x0400000A"},"Name":"HS_IOT_REQ"}
                    LogUtils.debugInfo("[APP_PUSH]->", msgContent.str + info);
                }
                break;
            //报警设备信息回调
            case 6007:
            // Both codes are reported the same way, and the raw message and content are passed
            // through for the listener to decode.
            case 6008:
                if (onXMPushLinkListener != null)
                {
                    onXMPushLinkListener.onAlarmInfo(pushType, msgContent.str, message, msgContent);
                }
                break;

            //推送初始化回调
            case 6011:
                if (onXMPushLinkListener != null)
                {
                    // Reports the field pushType together with the raw result code.
                    onXMPushLinkListener.onPushInit(pushType, message.arg1);
                }
                break;
            case 6019://批量链接回调
                // A code of zero or more counts as success for every id in the batch reply.
                dealWithLinkDevsBatch(msgContent.str, message.arg1 >= 0);
                break;
            //批量取消链接推送
            case 6020:
                // Reports each id in the reply as succeeded or failed, before the outstanding
                // count is lowered.
                dealWithUnlinkDevsBatch(msgContent.str, message.arg1 >= 0);
                // Completion is reported when the counter reaches zero or below. A reply that
                // arrives while the counter is already zero therefore still triggers
                // onAllUnLinkResult, and the counter goes negative.
                if (countUnLink.decrementAndGet() <= 0)
                {
                    if (onXMPushLinkListener != null)
                    {
                        onXMPushLinkListener.onAllUnLinkResult();
                    }
                }
                break;
            default:
                break;
        }
        //结果回调
        if (onXMPushLinkListener != null)
        {
            // Runs after the specific callback for every message, so a listener sees a handled
            // message twice: once decoded and once raw.
            onXMPushLinkListener.onFunSDKResult(message, msgContent);
        }
        return 0;
    }

    @Override
    public boolean init()
    {
        // Passes the current userId, which is 0 the first time, and registers this object for
        // results. The returned id gates every method that checks userId != 0.
        userId = FunSDK.GetId(userId, this);
        return true;
    }

    @Override
    public boolean init(String initInfo)
    {
        // Setup from a string is not supported. This always returns false and changes nothing.
        return false;
    }

    @Override
    public void unInit()
    {
        // Releases the registration and zeroes the id. After that the guarded methods do nothing
        // until init() runs again or unLinkAllAlarm registers again.
        if (userId != 0)
        {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }


    /**
     * 处理批量链接回调
     *
     * @param devIds 设备ID拼接字符串
     * @param succ   true成功   false失败
     */
    private void dealWithLinkDevsBatch(String devIds, boolean succ)
    {
        // An empty string gives no callbacks. String.split drops trailing empty pieces, so "a;b;"
        // yields two calls, one for a and one for b, each with seq 0 and result 0 or -1.
        if (!StringUtils.isStringNULL(devIds))
        {
            String[] devIdList = devIds.split(";");
            List<String> mListDev = Arrays.asList(devIdList);
            String devId;
            for (int i = 0, size = mListDev.size(); i < size; i++)
            {
                devId = mListDev.get(i);
                if (onXMPushLinkListener != null)
                {
                    onXMPushLinkListener.onPushLink(pushType, devId, 0, succ ? 0 : -1);
                }
            }
        }
    }

    /**
     * 处理批量取消链接回调
     *
     * @param devIds 设备ID拼接字符串
     * @param succ   true成功   false失败
     */
    private void dealWithUnlinkDevsBatch(String devIds, boolean succ)
    {
        // Uses the same splitting as the link handler, for example "a;b;" gives two calls, but
        // reports through onPushUnLink instead.
        if (!StringUtils.isStringNULL(devIds))
        {
            String[] devIdList = devIds.split(";");
            List<String> mListDev = Arrays.asList(devIdList);
            String devId;
            for (int i = 0, size = mListDev.size(); i < size; i++)
            {
                devId = mListDev.get(i);
                if (onXMPushLinkListener != null)
                {
                    onXMPushLinkListener.onPushUnLink(pushType, devId, 0, succ ? 0 : -1);
                }
            }
        }
    }


    /**
     * 获取报警名称
     *
     * @param content
     * @param type
     * @return
     */
    public static String getAlarmName(Context content, String type)
    {
        // Without a device sub-type, the door lock cases fall back to their generic texts.
        return getAlarmName(content, type, null, null);
    }

    /**
     * 获取报警名称
     *
     * @param context
     * @param type
     * @param alarmName 报警名称
     * @return
     */
    public static String getAlarmName(Context context, String type, String alarmName, String devType)
    {
        // Any type that matches no case is returned unchanged. A null type throws
        // NullPointerException, because switching on a null String does so, and each matched case
        // needs a non-null Context.
        String alarmType = type;
        switch (type)
        {
            case TYPE_HUMANE:
            case TYPE_HUMAN_DETECT:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_human_detect);
                break;
            case TYPE_FACE_DETECTION:
            case TYPE_FACE_DETECT:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_face_detect);
                break;
            // A non-null devType picks a specific text such as card or fingerprint open. A null
            // devType gives the generic notify text.
            case TYPE_DOOR_LOCK_NOTIFY:
                //通知
                if (devType != null)
                {
                    alarmType = getDoorNotifyName(context, devType);
                } else
                {
                    alarmType = context.getString(R.string.libfunsdk_alarm_type_door_lock_notify);
                }
                break;
            // Sub-types not listed in getDoorAlarmName fall back to the generic alarm text.
            case TYPE_DOOR_LOCK_ALARM:
                //告警
                if (devType != null)
                {
                    alarmType = getDoorAlarmName(context, devType);
                } else
                {
                    alarmType = context.getString(R.string.libfunsdk_alarm_type_door_lock_alarm);
                }
                break;
            // Only a devType that matches "DoorBell" according to StringUtils.contrast gets the
            // ring text. Any other value, including null, gets the general door bell text.
            case TYPE_DOOR_BELL:
                //门铃
                if (devType != null && StringUtils.contrast(devType, "DoorBell"))
                {
                    alarmType = context.getString(R.string.libfunsdk_alarm_type_door_bell_ring);
                } else
                {
                    alarmType = context.getString(R.string.libfunsdk_alarm_type_door_bell);
                }
                break;
            case TYPE_EXCEPTION_MSG:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_exception_msg);
                break;
            case TYPE_NOTICE_MSG:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_notice_msg);
                break;
            case TYPE_RECEIVED_CALL:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_answer);
                break;
            // The newer and older spellings of the same alarm share one text, and so do the pairs
            // below.
            case TYPE_MOTION_DETECT:
            case TYPE_VIDEO_MOTION:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_motion_detect);
                break;
            case TYPE_VIDEO_BLIND:
            case TYPE_BLIND_DETECT:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_video_blind);
                break;
            case TYPE_VIDEO_LOSS:
            case TYPE_LOSS_DETECT:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_video_loss);
                break;
            case TYPE_IPC_ALARM:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_ipc_alarm);
                break;
            case TYPE_LOCAL_ALARM:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_call);
                break;
            case TYPE_LOCAL_IO:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_local_alarm);
                break;
            case TYPE_PIR_ALARM:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_pir);
                break;
            case TYPE_REMOTE_CALL_ALARM:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_remote_call);
                break;
            case TYPE_STORAGE_READ_ERROR:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_sotrage_read_error);
                break;
            case TYPE_STORAGE_WRITE_ERROR:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_storage_write_error);
                break;
            // Both spellings of the low space type map to the same text.
            case TYPE_STORRAGE_LOW_SPACE:
            case TYPE_STORAGE_LOW_SPACE:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_storage_low_space);
                break;
            case TYPE_STORAGE_NOT_EXIST:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_storage_not_exist);
                break;
            case TYPE_FACE_RECOGNITION:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_face_recognition);
                break;
            case TYPE_VIDEO_ANALYZE:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_analyze);
                break;
            case TYPE_FORCE_DISMANTLE:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_force_dismantle);
                break;
            case TYPE_LOW_BATTERY:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_low_battery);
                break;
            case TYPE_RESERVER_WAKE:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_reserver_wake);
                break;
            case TYPE_INTERVAL_WAKE:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_interval_wake);
                break;
            case TYPE_REMOTE_SNAP:
                alarmType = context.getString(R.string.libfunsdk_alarm_type_remote_snap);
                break;
        }
        return alarmType;
    }

    /**
     * Turns a door lock notify sub-type into its localized name. Unknown or null sub-types give
     * the generic notify text.
     */
    private static String getDoorNotifyName(Context context, String devType)
    {
        if (devType == null)
        {
            return context.getString(R.string.libfunsdk_alarm_type_door_lock_notify);
        }
        switch (devType)
        {
            case MSG_TYPE_CARD:
                return context.getString(R.string.libfunsdk_alarm_type_card_open);
            case MSG_TYPE_DOOR_LOCK_OPEN_COUNT:
                return context.getString(R.string.libfunsdk_alarm_type_open_count);
            case MSG_TYPE_FACE:
                return context.getString(R.string.libfunsdk_alarm_type_face_open);
            case MSG_TYPE_FINGER_PRINT:
                return context.getString(R.string.libfunsdk_alarm_type_finger_open);
            case MSG_TYPE_KEY:
                return context.getString(R.string.libfunsdk_alarm_type_key_open);
            case MSG_TYPE_PASS_WD:
                return context.getString(R.string.libfunsdk_alarm_type_pass_wd_open);
            // Uses the same resource as TYPE_LOW_BATTERY, so both show the same text.
            case MSG_TYPE_LOW_BATTERY:
                return context.getString(R.string.libfunsdk_alarm_type_low_battery);
        }
        return context.getString(R.string.libfunsdk_alarm_type_door_lock_notify);
    }

    /**
     * Turns a door lock alarm sub-type into its localized name. Unknown or null sub-types give the
     * generic door lock alarm text.
     */
    private static String getDoorAlarmName(Context context, String devType)
    {
        if (devType == null)
        {
            return context.getString(R.string.libfunsdk_alarm_type_door_lock_alarm);
        }
        switch (devType)
        {
            case MSG_TYPE_CARD_ERROR:
                return context.getString(R.string.libfunsdk_alarm_type_card_open_error);
            case MSG_TYPE_FINGER_PRINT_ERROR:
                return context.getString(R.string.libfunsdk_alarm_type_finger_open_error);
            case MSG_TYPE_PASS_WD_ERROR:
                return context.getString(R.string.libfunsdk_alarm_type_pass_wd_open_error);
            case MSG_TYPE_TRIAL_ERROR:
                return context.getString(R.string.libfunsdk_alarm_type_trial_error);
            case MSG_TYPE_FORCE_DEL_ALARM:
                return context.getString(R.string.libfunsdk_alarm_type_force_del_alarm);
            case MSG_TYPE_FORCE:
                return context.getString(R.string.libfunsdk_alarm_type_force);
            case MSG_TYPE_STAY_AWAY:
                return context.getString(R.string.libfunsdk_alarm_type_stay_away);
            case MSG_TYPE_TRESPASSING:
                return context.getString(R.string.libfunsdk_alarm_type_trespassing);
        }
        return context.getString(R.string.libfunsdk_alarm_type_door_lock_alarm);
    }


    //******************报警类型*********************//
    // - Detect: 移动侦测/数字宽动态/局部宽动态/遮挡/丢失/红外警戒，值为1表示检测到，0表示未检测到
    // - Alarm: 外部报警（本地IO口报警），值为1表示有报警，0表示无报警
    // - GSensorAlarm: Gsensor报警， 值为1表示有，值为0表示无
    // - Analyze: 智能分析，值为1表示检测到，值为0表示未检测到

    // - NetIPConflict: IP冲突报警
    public static final String TYPE_NET_IP_CONFLICT = "NetIPConflict";
    // - Exception_Message:异常消息
    public static final String TYPE_EXCEPTION_MSG = "Exception_Message";
    // - RemoteCallAlarm:请求有门铃提示报警
    public static final String TYPE_REMOTE_CALL_ALARM = "RemoteCallAlarm";
    // - appEventHumanDetectAlarm:人体侦测报警
    public static final String TYPE_HUMANE = "appEventHumanDetectAlarm";
    // - DoorLockNotify:门锁通知，包括7个子类，密码（Passwd），钥匙（Key），卡（Card），人脸（Face），指纹（FingerPrint），
    // 开锁数量（DoorLockOpenCount），超低电量（LowBattery）
    public static final String TYPE_DOOR_LOCK_NOTIFY = "DoorLockNotify";
    // - DoorLockAlarm:门锁告警，强行开锁（Force），强行反锁（Trespassing），超过限定时间未上锁（StayAlarm），密码错误次数超高（PasswdError），
    // 指纹错误次数超高（FingerPrintError），插入异常卡告警（CardError），强拆报警，系统发起的取消门锁相关告警（ForceDelAlarm）
    public static final String TYPE_DOOR_LOCK_ALARM = "DoorLockAlarm";
    // - DoorLockCall:门锁呼叫，子类为门铃（DoorBell）
    public static final String TYPE_DOOR_BELL = "DoorLockCall";
    // - Door_Noice_Msg: 门铃短息通知
    public static final String TYPE_NOTICE_MSG = "Door_Noice_Msg";
    // - TYPE_RECEIVED_CALL:接听门铃通话
    public static final String TYPE_RECEIVED_CALL = "TYPE_RECEIVED_CALL";
    // c端报警类型
    //移动侦测
    public static final String TYPE_MOTION_DETECT = "MotionDetect";
    /**
     * Handled the same as TYPE_MOTION_DETECT in getAlarmName.
     */
    public static final String TYPE_VIDEO_MOTION = "VideoMotion";
    // 遮盖报警
    public static final String TYPE_VIDEO_BLIND = "VideoBlind";
    // 视频丢失
    public static final String TYPE_VIDEO_LOSS = "VideoLoss";
    // IPC报警
    public static final String TYPE_IPC_ALARM = "IPCAlarm";
    // 本地IO报警
    public static final String TYPE_LOCAL_IO = "LocalIO";
    // 门铃报警
    public static final String TYPE_LOCAL_ALARM = "LocalAlarm";
    // PIR 报警
    public static final String TYPE_PIR_ALARM = "PIRAlarm";
    /**
     * Mapped to the remote snap text in getAlarmName.
     */
    public static final String TYPE_REMOTE_SNAP = "RemoteSnap";
    // 周期定时唤醒
    public static final String TYPE_INTERVAL_WAKE = "IntervalWakeAlarm";
    //    - ReserveWakeAlarm:特定时刻唤醒，值为1表示有报警，0表示无报警
    public static final String TYPE_RESERVER_WAKE = "ReserveWakeAlarm";
    //    - StorageReadError:TF卡读写错误，值为1表示有报警，0表示无报警
    public static final String TYPE_STORAGE_READ_ERROR = "StorageReadError";
    //    - StorageWriteError:TF卡写错误，值为1表示有报警，0表示无报警
    public static final String TYPE_STORAGE_WRITE_ERROR = "StorageWriteError";
    //    - StorageLowSpace/StorrageLowSpace:TF卡快爆满，值为1表示有报警，0表示无报警
    public static final String TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";
    /**
     * The second spelling as it stands. getAlarmName gives it the same text as
     * TYPE_STORAGE_LOW_SPACE.
     */
    public static final String TYPE_STORRAGE_LOW_SPACE = "StorrageLowSpace";
    //    - StorageNotExist:TF卡不存在，值为1表示有报警，0表示无报警
    public static final String TYPE_STORAGE_NOT_EXIST = "StorageNotExist";
    //    - FaceRecognition:人脸识别报警，值为1表示有报警，0表示无报警
    public static final String TYPE_FACE_RECOGNITION = "FaceRecognition";
    /**
     * Shares the face detect text with TYPE_FACE_DETECT.
     */
    public static final String TYPE_FACE_DETECTION = "FaceDetection";
    //兼容老的
    public static final String TYPE_FACE_DETECT = "FaceDetect";
    /**
     * Shares the human detect text with TYPE_HUMANE.
     */
    public static final String TYPE_HUMAN_DETECT = "HumanDetect";

    //    - VideoAnalyze:智能分析报警，值为1表示有报警，0表示无报警
    public static final String TYPE_VIDEO_ANALYZE = "VideoAnalyze";
    //    - LossDetect:视频丢失报警，值为1表示有报警，0表示无报警
    public static final String TYPE_LOSS_DETECT = "LossDetect";
    //  BlindDetect:视频遮挡报警，值为1表示有报警，0表示无报警
    public static final String TYPE_BLIND_DETECT = "BlindDetect";
    // ForceDismantleAlarm: 强拆报警
    public static final String TYPE_FORCE_DISMANTLE = "ForceDismantleAlarm";
    // - LowBatteryAlarm:电池低电量报警
    public static final String TYPE_LOW_BATTERY = "LowBatteryAlarm";
    // GSensorAlarm:Gsensor报警，值为1表示有报警，0表示无报警
    public static final String TYPE_GSENSOR_ALARM = "GSensorAlarm";


    //车载报警
    // ConsSensorAlarm:Gsensor频繁报警，值为1表示有报警，0表示无报警
    public static final String TYPE_CONS_SENSOR_ALARM = "ConsSensorAlarm";
    // SpeedAlarm:超速报警，值为1表示有报警，0表示无报警
    public static final String TYPE_SPEED_ALARM = "SpeedAlarm";
    // SerialAlarm:串口报警，值为1表示有报警，0表示无报警
    public static final String TYPE_SERIAL_ALARM = "SerialAlarm";

    //******************报警类型*********************//
    /**
     * 门锁类型
     */
    //门锁通知
    // - Passwd 密码（开锁标识），表示是哪个用户开的门
    // - Key 钥匙（开锁标识），表示是哪个用户开的门
    // - Card 卡（开锁标识），表示是哪个卡号开的门
    // - Face 人脸（开锁标识），表示是哪个人开的门
    // - FingerPrint 指纹（开锁标识），表示是哪个用户开的门
    // - DoorLockOpenCount 开门次数
    // - LowBattery 门锁低电量
    // - DoorLockNotify（门锁事件通知）
    public static final String MSG_TYPE_PASS_WD = "Passwd";
    /**
     * These notify sub-types, together with Passwd above, are the values getDoorNotifyName
     * matches, and each has its own text.
     */
    public static final String MSG_TYPE_KEY = "Key";
    public static final String MSG_TYPE_CARD = "Card";
    public static final String MSG_TYPE_FACE = "Face";
    public static final String MSG_TYPE_FINGER_PRINT = "FingerPrint";
    public static final String MSG_TYPE_DOOR_LOCK_OPEN_COUNT = "DoorLockOpenCount";
    public static final String MSG_TYPE_LOW_BATTERY = "LowBattery";

    //门锁告警
    // - Force 强行开锁（开锁标识），表示是哪个用户在强行开锁
    // - Trespassing 强行反锁，标识为系统
    // - StayAlarm 超过限定时间未上锁， 标识为系统
    // - PasswdError 密码错误次数超高，表示是哪个用户的错误密码
    // - FingerPrintError 指纹错误次数超高，表示是哪个用户的错误指纹
    // - CardError 插入异常卡告警，表示是哪个卡号的错误信息
    // - ForceDelAlarm 系统发起的取消门锁相关告警
    // - TrialError -- 门锁无权限操作(NO_PERMISSION_ERROR),标识为系统
    public static final String MSG_TYPE_FORCE = "Force";
    /**
     * These alarm sub-types, together with Force above, are the values getDoorAlarmName matches.
     */
    public static final String MSG_TYPE_TRESPASSING = "Trespassing";
    public static final String MSG_TYPE_STAY_AWAY = "StayAlarm";
    public static final String MSG_TYPE_PASS_WD_ERROR = "PasswdError";
    public static final String MSG_TYPE_FINGER_PRINT_ERROR = "FingerPrintError";
    public static final String MSG_TYPE_CARD_ERROR = "CardError";
    public static final String MSG_TYPE_FORCE_DEL_ALARM = "ForceDelAlarm";
    public static final String MSG_TYPE_TRIAL_ERROR = "TrialError";
    /**
     * Not matched by either door name helper. getAlarmName compares devType with the literal
     * "DoorBell" instead of this constant.
     */
    public static final String MSG_TYPE_DOOR_BELL = "DoorBell";


}
