/*
 * Keeps the app's alarm push links to devices in step with the push service, and offers static
 * helpers for alarm labels, the call screen and the push service. Link and unlink requests go out
 * through MpsClient under a FunSDK user handle, and their results come back asynchronously to
 * OnFunSDKResult. There, each result updates the per-device link records held by
 * LocalPushLinkInfoManager and is then forwarded to the caller's listener. Bulk unlinks share a
 * counter of outstanding requests and a map of listeners keyed by the seq value sent with each
 * request, so a listener fires once the counter drops to zero.
 */
package com.sydevia.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.AlarmPushLinkInfo;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.utils.LogUtil;
import com.sydevia.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * FunSDK delivers results for every MpsClient call made with userId to OnFunSDKResult, which
 * handles the push codes locally before forwarding each message to xmAlarmResultListener.
 */
public class XMPushManager implements IFunSDKResult {

	public static final String TYPE_LOCAL_IO = "LocalIO";
	public static final String TYPE_LOCAL_ALARM = "LocalAlarm";
	public static final String TYPE_NET_IP_CONFLICT = "NetIPConflict";
	public static final String TYPE_MOTION_DETECT = "MotionDetect";
	public static final String TYPE_VIDEO_MOTION = "VideoMotion";
	public static final String TYPE_VIDEO_LOSS = "VideoLoss";
	public static final String TYPE_LOSS_DETECT = "LossDetect";
	public static final String TYPE_VIDEO_BLIND = "VideoBlind";
	public static final String TYPE_STORAGE_FAILURE = "StorageFailure";
	public static final String TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";
	public static final String TYPE_STORAGE_WRITE_ERROR = "StorageWriteError";
	public static final String TYPE_STORAGE_READ_ERROR = "StorageReadError";
	/**
	 * This spelling and TYPE_STORAGE_LOW_SPACE both resolve to the same low-space label in
	 * getAlarmName.
	 */
	public static final String TYPE_STORRAGE_LOW_SPACE = "StorrageLowSpace";
	public static final String TYPE_STORAGE_NOT_EXIST = "StorageNotExist";
	public static final String TYPE_SPEED_ALARM = "SpeedAlarm";
	public static final String TYPE_REMOTE_CALL_ALARM = "RemoteCallAlarm";  //门铃,紧急呼叫
	public static final String TYPE_REMOTE_SNAP = "RemoteSnap";
	public static final String TYPE_FACE_DETECT = "FaceDetect";
	public static final String TYPE_FACE_DETECTION = "FaceDetection";
	public static final String TYPE_BLIND_DETECT = "BlindDetect";
	public static final String TYPE_HUMAN_DETECT = "HumanDetect";
	public static final String TYPE_FACE_RECOGNITION = "FaceRecognition";
	public static final String TYPE_VIDEO_ANALYZE = "VideoAnalyze";
	public static final String TYPE_SERIAL_ALARM = "SerialAlarm";
	public static final String TYPE_CONS_SENSOR_ALARM = "ConsSensorAlarm"; //可燃气体报警
	public static final String TYPE_GSENSOR_ALARM = "GSensorAlarm";
	public static final String TYPE_RESERVER_WAKE = "ReserveWakeAlarm";
	public static final String TYPE_INTERVAL_WAKE = "IntervalWakeAlarm";
	public static final String TYPE_LOW_BATTERY = "LowBatteryAlarm";
	public static final String TYPE_PIR_ALARM = "PIRAlarm";
	public static final String TYPE_FORCE_DISMANTLE = "ForceDismantleAlarm";

	public static final String TYPE_DOOR_BELL = "DoorLockCall";  //可视门铃
	public static final String TYPE_RECEIVED_CALL = "TYPE_RECEIVED_CALL";
	public static final String TYPE_DOOR_LOCK_ALARM = "DoorLockAlarm";
	public static final String TYPE_HUMANE = "appEventHumanDetectAlarm";
	public static final String TYPE_DOOR_LOCK_NOTIFY = "DoorLockNotify";
	public static final String TYPE_NOTICE_MSG = "Door_Noice_Msg";
	public static final String TYPE_EXCEPTION_MSG = "Exception_Message";

	//IPC按键推送
	public static final String TYPE_IPC_ALARM = "IPCAlarm";


	//推送的通道类型
	public final static int PUSH_TYPE_XM = 1;
	/**
	 * Any push type other than PUSH_TYPE_XM sets the third AlarmPushLinkInfo constructor argument
	 * to true wherever this class saves a link record.
	 */
	public final static int PUSH_TYPE_GOOGLE = 2;
	public final static int PUSH_TYPE_HUAWEI = 3;
	public final static int PUSH_TYPE_XG = 4;
	public final static int PUSH_TYPE_WECHAT = 5;
	public final static int PUSH_TYPE_LINE = 6;

	//推送连接的最大个数
	public final static int LINK_COUNT = 200;

	public final static int UNINIT_PUSH = 0; //未初始化推送

	//每批反链接的最大设备个数
	public final static int UNLINK_COUNT = 200;

	/**
	 * Used for logging and for the link-record store; it may be null, and the context-taking
	 * overloads replace it before they issue a request.
	 */
	private Context context;
	/**
	 * FunSDK user handle; 0 means no handle, so most methods reacquire one with GetId before
	 * calling MpsClient, and release() resets it to 0.
	 */
	private int userId;
	//token Id
	private String tokenId;

	//推送的类型
	private int pushType;

	//结果监听
	private IFunSDKResult xmAlarmResultListener;

	/**
	 * Number of unlink requests still awaiting a 6001 or 6020 result; the methods that issue
	 * requests reset it to 0, and each result decrements it until the listener fires at zero or
	 * below.
	 */
	private AtomicInteger countUnLink;

	/**
	 * Callbacks for bulk unlinks and for unLinkCustomService; they are found again through the seq
	 * carried by each result.
	 */
	public interface OnLinkAlarmResultListener {

		/** 全部反链接成功的回调 */
		void onAllUnLinkResult();

		/** 反链接客服的结果 */
		void unLinkCustomServiceResult(boolean unLinkSuccess);
	}

	/**
	 * Maps a listener's hashCode, sent to MpsClient as seq, back to the listener; OnFunSDKResult
	 * looks it up with ctx.seq.
	 */
	private HashMap<Integer, OnLinkAlarmResultListener> linkAlarmResultLsHashMap;

	/**
	 *
	 * @param alarmResultListener 监听结果
	 */
	public XMPushManager(IFunSDKResult alarmResultListener) {
		this.xmAlarmResultListener = alarmResultListener;
		// userId is still 0 here; the handle obtained is bound to this object, so MpsClient
		// results arrive at OnFunSDKResult.
		this.userId = FunSDK.GetId(userId, this);
		// 获取推送类型
		pushType = DataCenter.getInstance().getPushType();

		// 获取推送初始化的数据
		SMCInitInfoV2 tempInfo = DataCenter.getInstance().getSmcInitInfoV2();
		// Without saved init info tokenId stays null, so link results are not stored and
		// unLinkAllAlarm completes at once without sending anything.
		if (null != tempInfo) {
			this.tokenId = G.ToString(tempInfo.st_3_token);
		}

		// Starts at 0, so no unlink is counted as pending until a bulk unlink begins.
		countUnLink = new AtomicInteger();
	}

	public XMPushManager(Context context, IFunSDKResult alarmResultListener) {
		this.xmAlarmResultListener = alarmResultListener;
		this.context = context;
		// Unlike the other constructor, this one registers a fresh handle with RegUser and keeps
		// the context, so link results can be saved from the start.
		this.userId = FunSDK.RegUser(this);
		// 获取推送类型
		pushType = DataCenter.getInstance().getPushType();

		// 获取推送初始化的数据
		SMCInitInfoV2 tempInfo = DataCenter.getInstance().getSmcInitInfoV2();
		if (null != tempInfo) {
			this.tokenId = G.ToString(tempInfo.st_3_token);
		}

		countUnLink = new AtomicInteger();
	}

	/**
	 * 初始化推送
	 * @param smcInitInfoV2
	 * @param pushType
	 */
	public void initFunSDKPush(SMCInitInfoV2 smcInitInfoV2, int pushType) {
		// The handle may be 0 after release(); it is reacquired here before MpsClient is used.
		if (this.userId == 0)
			this.userId = FunSDK.GetId(userId, this);
		// A null info leaves pushType, tokenId and the push client unchanged.
		if (smcInitInfoV2 != null) {
			this.pushType = pushType;
			this.tokenId = G.ToString(smcInitInfoV2.st_3_token);

			//保存到datacenter
			DataCenter.getInstance().setSmcInitInfoV2(smcInitInfoV2);
			DataCenter.getInstance().setPushType(pushType);

			// The init struct is serialized to bytes for the native client, together with the
			// chosen channel type.
			MpsClient.InitV2(userId, G.ObjToBytes(smcInitInfoV2), pushType);
		}
	}

	public void linkAlarm(Context context, String devId, String tokenId, int cloudUpload) {
		// The context is stored first so the 6000 result can log and persist the link record.
		this.context = context;
		linkAlarm(devId, tokenId, cloudUpload);
	}

	/**
	 * 连接推送
	 * @param devId
	 * @param tokenId
	 * @param cloudUpload
	 */
	public void linkAlarm(String devId, String tokenId, int cloudUpload) {  //link
		if (this.userId == 0)
			this.userId = FunSDK.GetId(userId, this);

		//记录连接设备的信息
		if (context != null) {
			// The log line needs a context, so it is skipped when none has been set yet.
			LogUtil.writeLogToSD(context, String.format("LinkDevEx[%s]", devId));
		}

		//执行连接
		MpsClient.LinkDevEx(userId, devId, "", "", tokenId, "", cloudUpload);
	}

	public void unLinkAlarm(Context context, String devId, int cloudUpload) {  //unlink
		this.context = context;
		this.unLinkAlarm(devId, cloudUpload);
	}

	/**
	 * 销毁推送的连接
	 * @param devId
	 * @param cloudUpload
	 */
	public void unLinkAlarm(String devId, int cloudUpload) {  //unlink
		// The handle is reacquired if release() has zeroed it.
		if (this.userId == 0)
			this.userId = FunSDK.GetId(userId, this);
		//记录操作日志
		LogUtil.writeLogToSD(context, String.format("UnlinkDev[%s]", devId));
		//执行连接的销毁
		MpsClient.UnlinkDev(userId, devId, cloudUpload);

		//保存设备的未连接状态及tokenID
		if (context != null && tokenId != null) {
			// Unlinked state is stored right away, without waiting for the result; the 6001 result
			// then deletes this record on success or flags it as unlink-failed.
			AlarmPushLinkInfo pushInfo = new AlarmPushLinkInfo(devId, tokenId, pushType != XMPushManager.PUSH_TYPE_XM, pushType,
					System.currentTimeMillis(), false);
			XMPushManager.savePushLinkInfo(context, pushInfo);
		}
	}

	/**
	 * 接收服务器HTTP 直发的推送消息，需要调用该函数
	 *
	 * @param jsonData
	 *            json数据
	 * @param cloudUpload
	 *            和LinkDev时的参数 cloudUpload一致
	 */
	public void recvAlarmJsonData(String jsonData, int cloudUpload) {
		// cloudUpload must match the value given to LinkDev, so the client can relate the JSON to
		// that link.
		if (this.userId == 0)
			this.userId = FunSDK.GetId(userId, this);
		MpsClient.OnRecvAlarmJsonData(userId, jsonData, cloudUpload);
	}

	//断开推送的连接
	public void unLinkAlarmAbnormal(Context context, String devId, int cloudUpload) {
		if (this.userId == 0)
			this.userId = FunSDK.GetId(userId, this);
		this.context = context;
		// Store or native errors drop through to a plain UnlinkDev, so the device is unlinked even
		// when its record cannot be read.
		try {
			AlarmPushLinkInfo pushInfo = getPushLinkInfo(context, devId);
			if (pushInfo != null) {
				// The record is marked deleted whichever unlink path succeeds below.
				pushInfo.setIsDelete(true);
				// The abnormal unlink uses the token saved in the record; a negative return falls
				// back to a normal UnlinkDev and leaves the link flag untouched.
				if (MpsClient.UnlinkDevAbnormal(userId, devId, pushInfo.getTokenId(), cloudUpload) < 0) {
					MpsClient.UnlinkDev(userId, devId, cloudUpload);
				} else {
					pushInfo.setIsLink(false);
				}
				// The modified record is written back in both branches.
				updatePushLinkInfo(context, pushInfo);
			} else {
				// With no saved record there is no token, so only the normal unlink is possible.
				MpsClient.UnlinkDev(userId, devId, cloudUpload);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MpsClient.UnlinkDev(userId, devId, cloudUpload);
		}
	}

	public void unLinkAllAlarmAbnormal(Context context, OnLinkAlarmResultListener listener) {
		if (this.userId == 0)
			this.userId = FunSDK.GetId(userId, this);
		// Only records flagged as unlink-failed by an earlier result are retried here.
		List<AlarmPushLinkInfo> infos = getPushLinkInfos(context);
		// The counter is reset so results from an earlier bulk unlink cannot complete this one
		// early.
		countUnLink.set(0);
		if (infos != null) {
			if (linkAlarmResultLsHashMap == null)
				linkAlarmResultLsHashMap = new HashMap<>();
			int seq = 0;
			if (listener != null) {
				// The listener's hashCode becomes the seq; 0 stays in use when there is no
				// listener.
				seq = listener.hashCode();
				linkAlarmResultLsHashMap.put( seq, listener);
			}
			for (AlarmPushLinkInfo info : infos) {
				if (info != null && info.getIsUnLinkFailed()) {
					unLinkAlarm(info.getDevId(), seq);
					// One count per request sent; each 6001 result decrements it.
					countUnLink.incrementAndGet();
				}
			}
		}
		// If no record needed a retry, no result will ever arrive, so the listener is called
		// directly.
		if (countUnLink.get() == 0 && listener != null) {
			listener.onAllUnLinkResult();
		}
	}

	/** 连接所有设备
	 * @param devIds:所有的设备SN，分号间隔
	 * @param tokenId:TOKENID*/
	public void linkAllAlarm(String devIds, String tokenId) {
		// devIds is one semicolon-separated string; the 6019 result is split on ';' in
		// dealWithLinkDevsBatch and saved as linked records.
		LogUtil.writeLogToSD(context, String.format("LinkDevsBatch[%s]", devIds));
		MpsClient.LinkDevsBatch(userId, devIds, tokenId, "", "", "", "", "", 0);
	}

	public void unLinkAllAlarm(Context context, OnLinkAlarmResultListener listener) {
		// Without a token nothing was registered, so completion is reported at once and the
		// counter is left as it was.
		if (tokenId == null) {  //设备的TokenId 不存在--=可能没有注册到Push
			if (listener != null) {
				listener.onAllUnLinkResult();
			}
			return;
		}
		if (this.userId == 0)
			this.userId = FunSDK.GetId(userId, this);
		this.context = context;
		countUnLink.set(0);
		List<SDBDeviceInfo> deviceInfos = DataCenter.getInstance().getDevList();
		if (deviceInfos != null) {
			int maxCount = 0;
			// Collects up to UNLINK_COUNT serial numbers, each followed by ';', for one batch
			// request.
			StringBuffer buffer = new StringBuffer();
			if (linkAlarmResultLsHashMap == null)
				linkAlarmResultLsHashMap = new HashMap<>();
			int seq = 0;
			if (listener != null) {
				seq = listener.hashCode();
				linkAlarmResultLsHashMap.put(seq, listener);
			}
			for (int i = 0; i < deviceInfos.size(); i++) {
				SDBDeviceInfo info = deviceInfos.get(i);
				if (info != null) {
					buffer.append(info.getSN());
					buffer.append(";");
				}
				// Null device entries also count toward the batch size, although they add nothing
				// to the buffer.
				maxCount++;
				// A full batch is sent once per token in tokenId, which may join several tokens
				// with "&&". Example: 450 devices and token "a&&b" give batches of 200, 200 and
				// 50, sent twice each, so countUnLink reaches 6 and the listener fires after the
				// sixth 6020 result.
				if (maxCount >= UNLINK_COUNT) {
					String[] tempIds = tokenId.split("&&");
					if (tempIds.length > 0) {
						for (String str : tempIds) {
							countUnLink.incrementAndGet();
							MpsClient.UnLinkDevsBatch(userId, buffer.toString(), str, 0, seq);
							System.out.println("unlink:1"+buffer.toString());
						}
					} else {
						// If splitting leaves no token, one request is sent with an empty token.
						countUnLink.incrementAndGet();
						MpsClient.UnLinkDevsBatch(userId, buffer.toString(), "", 0, seq);
						System.out.println("unlink:2"+buffer.toString());
					}
					// A fresh buffer starts the next batch.
					buffer = new StringBuffer();
					maxCount = 0;
				}
			}
			// Sends the remainder smaller than UNLINK_COUNT; with exactly 200 devices the buffer
			// is empty here and nothing more is sent.
			if (buffer.length() > 0) {
				String[] tempIds = tokenId.split("&&");
				if (tempIds != null && tempIds.length > 0) {
					for (String str : tempIds) {
						countUnLink.incrementAndGet();
						MpsClient.UnLinkDevsBatch(userId, buffer.toString(), str, 0, seq);
						System.out.println("unlink:3"+buffer.toString());
					}
				} else {
					countUnLink.incrementAndGet();
					MpsClient.UnLinkDevsBatch(userId, buffer.toString(), "", 0, seq);
					System.out.println("unlink:4"+buffer.toString());
				}
			}
		}
		LogUtil.writeLogToSD(context, String.format("UnLinkDevsBatch[%d]", countUnLink.get()));
		// A null or empty device list sends nothing, so completion is reported directly.
		if (countUnLink.get() == 0 && listener != null) {
			listener.onAllUnLinkResult();
		}
	}

	/**
	 * 取消注册客服推送
	 * @param userId
	 * @param devId
	 * @param listener
	 */
	public void unLinkCustomService(String userId, String devId, OnLinkAlarmResultListener listener) {
		// The String userId parameter names the account to unlink and is separate from the FunSDK
		// handle this.userId.
		if (linkAlarmResultLsHashMap == null)
			linkAlarmResultLsHashMap = new HashMap<>();
		int seq = 0;
		if (listener != null) {
			seq = listener.hashCode();
			linkAlarmResultLsHashMap.put( seq, listener);
		}
		// The outcome arrives as 6026 and reaches only unLinkCustomServiceResult, not the counter.
		MpsClient.UnLinkByUserID(this.userId, userId, devId, 0, seq);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ctx) {
		// msg.arg1 holds the result, with negative values meaning failure for the unlink codes,
		// ctx.str holds the device id or ids, and ctx.seq holds the seq sent with the request.
		switch (msg.what) {
		case 6000: { // LinkDev
			LogUtil.writeLogToSD(context, String.format("LinkDev[%s]:%d", ctx.str, msg.arg1));
			// A link record is saved only when both context and token are known; the result code
			// in arg1 is not checked here.
			if (context != null && tokenId != null) {
				// A successful link is of little use if notifications are off, so the user is
				// prompted to enable them.
				if (!NotificationUtils.isNotificationOpened(context)) {
					XMPromptDlg.showNotificationPermissionDlg(FunSDK.TS("TR_Open_Notification_Permission_Tips"),
							FunSDK.TS("Can_Not_Show_Alarm_Notification"));
				}
				AlarmPushLinkInfo pushInfo = new AlarmPushLinkInfo(ctx.str, tokenId, pushType != XMPushManager.PUSH_TYPE_XM, pushType,
						System.currentTimeMillis(), true);
				XMPushManager.savePushLinkInfo(context, pushInfo);
			}
			break;
		}
		case 6001: { // UnLinkDev
			if (context != null) {
				LogUtil.writeLogToSD(context, String.format("UnLinkDev[%s]:%d", ctx.str, msg.arg1));
			}
			// A non-negative code removes the record; a failure flags it so unLinkAllAlarmAbnormal
			// can retry it.
			if (msg.arg1 >= 0) {
				XMPushManager.deletePushLinkInfo(context, ctx.str);
			} else {
				XMPushManager.updateUnlinkFailed(context, ctx.str);
			}
			// The listener fires once all counted requests have returned. A single unLinkAlarm
			// outside a bulk run takes the counter below 0, which still passes this test.
			if (countUnLink.decrementAndGet() <= 0) {
				if (linkAlarmResultLsHashMap != null) {
					OnLinkAlarmResultListener listener = linkAlarmResultLsHashMap.get( ctx.seq);
					if (listener != null) {
						listener.onAllUnLinkResult();
					}
				}
			}
			LogUtil.writeLogToSD(context, String.format("UnLinkDevResult[%d]", countUnLink.get()));
			break;
		}
		case 6019: { // LinkDevsBatch
			LogUtil.writeLogToSD(context, String.format("LinkDevs[%s]:%d", ctx.str, msg.arg1));
			if (!NotificationUtils.isNotificationOpened(context)) {
				XMPromptDlg.showNotificationPermissionDlg(FunSDK.TS("TR_Open_Notification_Permission_Tips"),
						FunSDK.TS("Can_Not_Show_Alarm_Notification"));
			}
			// Only a non-negative code leads to records being saved.
			dealWithLinkDevsBatch(ctx.str, msg.arg1 >= 0);
			break;
		}
		case 6020: // UnLinkDevsBatch
			LogUtil.writeLogToSD(context, String.format("UnLinkDevs[%s]:%d", ctx.str, msg.arg1));
			// Records are deleted on success or flagged as unlink-failed for each id in the batch.
			dealWithUnlinkDevsBatch(ctx.str, msg.arg1 >= 0);
			if (countUnLink.decrementAndGet() <= 0) {
				if (linkAlarmResultLsHashMap != null) {
					OnLinkAlarmResultListener listener = linkAlarmResultLsHashMap.get( ctx.seq);
					if (listener != null) {
						listener.onAllUnLinkResult();
					}
				}
			}
			LogUtil.writeLogToSD(context, String.format("UnLinkDevsBatchResult[%d,%s,%d]", msg.arg1, ctx.str, countUnLink.get()));
			break;
		case 6026: // UnLinkByUserID
			if (linkAlarmResultLsHashMap != null) {
				OnLinkAlarmResultListener listener = linkAlarmResultLsHashMap.get( ctx.seq);
				if (listener != null) {
					// Success here means arg1 is strictly positive, unlike the >= 0 test used for
					// the unlink codes.
					listener.unLinkCustomServiceResult(msg.arg1 > 0);
				}
			}
			LogUtil.writeLogToSD(context, String.format("UnLinkUserID[%s]:%d", ctx.str, msg.arg1));
			break;
		default:
			break;
		}
		// Every message, including codes not handled above, is passed on after local processing.
		if (xmAlarmResultListener != null) {
			xmAlarmResultListener.OnFunSDKResult(msg, ctx);
		}
		return 0;
	}

	/**
	 * 处理批量链接的结果
	 * @param ids
	 * @param success
	 */
	private void dealWithLinkDevsBatch(String ids, boolean success) {
		// An empty or null id string is skipped, so nothing is written.
		if (!StringUtils.isStringNULL(ids)) {
			// Splitting "A;B;" yields ["A","B"] because String.split drops trailing empty strings.
			List<String> idsList = Arrays.asList(ids.split(";"));
			List<AlarmPushLinkInfo> infos = new ArrayList<AlarmPushLinkInfo>();
			for (String str : idsList) {
				// On failure no records are built, and the store receives an empty list.
				if (success) {
					AlarmPushLinkInfo pushInfo = new AlarmPushLinkInfo(str, tokenId, pushType != XMPushManager.PUSH_TYPE_XM, pushType, System.currentTimeMillis(), true);
					infos.add(pushInfo);
				}
			}
			savePushLinkInfos(context, infos);
		}
	}

	/**
	 * 处理批量反链接的结果
	 * @param ids
	 * @param success
	 */
	private void dealWithUnlinkDevsBatch(String ids, boolean success) {
		if (!StringUtils.isStringNULL(ids)) {
			List<String> idsList = Arrays.asList(ids.split(";"));
			List<String> needDeleteList = new ArrayList<String>();
			for (String str : idsList) {
				// Successful ids are removed together in one store call after the loop; failed ids
				// are flagged one by one.
				if (success) {
					needDeleteList.add(str);
				} else {
					XMPushManager.updateUnlinkFailed(context, str);
				}
			}
			deletePushLinkInfos(context, needDeleteList);
		}
	}

	public static List<AlarmPushLinkInfo> getPushLinkInfos(Context context) {
		return LocalPushLinkInfoManager.getInstance().getAlarmPushLinkInfos(context);
	}

	public static AlarmPushLinkInfo getPushLinkInfo(Context context, String devId) {
		return LocalPushLinkInfoManager.getInstance().getAlarmPushLinkInfo(context, devId);
	}

	public static void savePushLinkInfo(Context context, AlarmPushLinkInfo pushInfo) {
		LocalPushLinkInfoManager.getInstance().createInfo(context, pushInfo);
	}

	public static void savePushLinkInfos(Context context, List<AlarmPushLinkInfo> infos) {
		LocalPushLinkInfoManager.getInstance().createInfos(context, infos);
	}

	/**
	 * Uses the same createInfo call as savePushLinkInfo to write the changed record.
	 */
	public static void updatePushLinkInfo(Context context, AlarmPushLinkInfo info) {
		LocalPushLinkInfoManager.getInstance().createInfo(context, info);
	}

	public static void deletePushLinkInfo(Context context, String devId) {
		LocalPushLinkInfoManager.getInstance().removeInfo(context, devId);
	}

	public static void deletePushLinkInfos(Context context, List<String> devIds) {
		LocalPushLinkInfoManager.getInstance().removeInfos(context, devIds);
	}

	public static void updateUnlinkFailed(Context context, String devId) {
		// Exceptions are printed and swallowed so that result handling in OnFunSDKResult carries
		// on.
		try {
			AlarmPushLinkInfo pushInfo = getPushLinkInfo(context, devId);
			if (pushInfo != null) {
				pushInfo.setIsUnLinkFailed(true);
			}
			updatePushLinkInfo(context, pushInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		// Guards against unregistering twice; zeroing lets later calls obtain a new handle with
		// GetId.
		if (userId != 0){
			FunSDK.UnRegUser(userId);
			userId = 0;
		}
	}

	/**
	 * 设置是否有新的推送消息发送过来
	 * @param context
	 * @param devSN 设备序列号
	 * @param haveNewPush 是否有新的推送消息，true：有新的推送消息（该值供前台累加变量用），false：没有新的推送消息（该值供后台累加变量用）
	 */
	public static void setHaveNewPushMsg(Context context, String devSN, boolean haveNewPush) {
		// The flag is stored under "new_push_msg_" plus the serial, and only for a value XUtils
		// accepts as a serial.
		if (XUtils.isSn(devSN) && context != null) {
			SPUtil.getInstance(context).setSettingParam("new_push_msg_" + devSN, haveNewPush);
		}
	}

	/**
	 * 是否有新的推送消息
	 * @param context
	 * @param devSN 设备序列号
	 * @return true：有新的推送消息，false：没有新的推送消息
	 */
	public static boolean isHaveNewPushMsg(Context context, String devSN) {
		if (XUtils.isSn(devSN) && context != null) {
			// With an invalid serial, a null context or no stored value, the answer is false.
			return SPUtil.getInstance(context).getSettingParam("new_push_msg_" + devSN, false);
		}
		return false;
	}

	/**
	 * type must not be null, because a switch on a null String throws NullPointerException;
	 * msgHandle checks this before calling.
	 */
	public static String alarmType(String type) {
		String alarmName = "";
		switch (type) {
			// A few types get labels here that differ from getAlarmName, such as "Caller" for
			// LocalAlarm where getAlarmName gives the missed-call text; all other types are
			// delegated.
			case TYPE_LOCAL_ALARM:
				alarmName = FunSDK.TS("Caller");
				break;
			case TYPE_REMOTE_CALL_ALARM:
				alarmName = FunSDK.TS("TR_RemoteCallAlarm");
				break;
			case TYPE_LOW_BATTERY:
				alarmName = FunSDK.TS("Alarm_Low_Battery");
				break;
			case TYPE_FORCE_DISMANTLE:
				alarmName = FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
				break;
			case TYPE_RESERVER_WAKE:
				alarmName = FunSDK.TS("IDR_MSG_RESERVER_WAKE");
				break;
			case TYPE_INTERVAL_WAKE:
				alarmName = FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
				break;
			case TYPE_PIR_ALARM:
				alarmName = FunSDK.TS("IDR_MSG_LOITERING");
				break;
			default:
				alarmName = getAlarmName(type);
				break;
		}
		return alarmName;
	}

	public static String getAlarmName(String type) {
		// Types without a case return the raw string, so "LocalIO" comes back as "LocalIO".
		String alarmName = type;
		switch (type) {
			case TYPE_LOCAL_ALARM:
				alarmName = FunSDK.TS("IDR_MSG_MISS_CALL");
				break;
			case TYPE_NET_IP_CONFLICT:
				alarmName = FunSDK.TS("TR_Alarm_Net_Ip_Conflict");
				break;
			case TYPE_MOTION_DETECT:
			case TYPE_VIDEO_MOTION:
				alarmName = FunSDK.TS("Video_Motion");
				break;
			case TYPE_VIDEO_LOSS:
			case TYPE_LOSS_DETECT:
				alarmName = FunSDK.TS("Video_Loss");
				break;
			case TYPE_STORAGE_FAILURE:
				alarmName = FunSDK.TS("TR_Alarm_Storage_Failure");
				break;
			case TYPE_STORAGE_LOW_SPACE:
			case TYPE_STORRAGE_LOW_SPACE:
				alarmName = FunSDK.TS("TR_Alarm_Storage_Low_Space");
				break;
			case TYPE_STORAGE_NOT_EXIST:
				alarmName = FunSDK.TS("TR_Alarm_Storage_Not_Exist");
				break;
			case TYPE_SPEED_ALARM:
				alarmName = FunSDK.TS("TR_Alarm_Speed");
				break;
			case TYPE_REMOTE_SNAP:
				alarmName = FunSDK.TS("TR_Remote_Snap");
				break;
			case  TYPE_FACE_DETECT:
			case TYPE_FACE_DETECTION:
				alarmName = FunSDK.TS("TR_FaceDetect");
				break;
			case TYPE_VIDEO_ANALYZE:
				alarmName = FunSDK.TS("smart_analyze");
				break;
			case TYPE_SERIAL_ALARM:
				alarmName = FunSDK.TS("TR_Alarm_Serial");
				break;
			case TYPE_GSENSOR_ALARM:
				alarmName = FunSDK.TS("TR_Alarm_G_Sensor");
				break;
			case TYPE_CONS_SENSOR_ALARM:
				alarmName = FunSDK.TS("TR_Alarm_Cons_Sensor");
				break;
			case TYPE_RESERVER_WAKE:
				alarmName = FunSDK.TS("IDR_MSG_RESERVER_WAKE");
				break;
			case TYPE_INTERVAL_WAKE:
				alarmName = FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
				break;
			case TYPE_LOW_BATTERY:
				alarmName = FunSDK.TS("Alarm_Low_Battery");
				break;
			case TYPE_PIR_ALARM:
				alarmName = FunSDK.TS("IDR_MSG_LOITERING");
				break;
			case TYPE_DOOR_BELL:
				alarmName = FunSDK.TS("Notice_Message_2");
				break;
			case TYPE_RECEIVED_CALL:
				alarmName = FunSDK.TS("IDR_MSG_RECEIVED_CALL");
				break;
			case TYPE_REMOTE_CALL_ALARM:
				alarmName = FunSDK.TS("TR_RemoteCallAlarm");
				break;
			case TYPE_DOOR_LOCK_ALARM:
				alarmName = FunSDK.TS("Exception_Message");
				break;
			case TYPE_FORCE_DISMANTLE:
				alarmName = FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
				break;
			case TYPE_HUMANE:
			case TYPE_HUMAN_DETECT:
				alarmName = FunSDK.TS("Human_Detection");
				break;
			case TYPE_DOOR_LOCK_NOTIFY:
				alarmName = FunSDK.TS("Notice_Message_2");
				break;
			case TYPE_NOTICE_MSG:
				alarmName = FunSDK.TS("Notice_Message_2");
				break;
			case TYPE_EXCEPTION_MSG:
				alarmName = FunSDK.TS("Exception_Message");
				break;
			case TYPE_STORAGE_WRITE_ERROR:
				alarmName = FunSDK.TS("TR_Alarm_Storage_Write_Error");
				break;
			case TYPE_STORAGE_READ_ERROR:
				alarmName = FunSDK.TS("TR_Alarm_Storage_Read_Error");
				break;
			case TYPE_FACE_RECOGNITION:
				alarmName = FunSDK.TS("TR_FaceRecognition");
				break;
			case TYPE_BLIND_DETECT:
			case TYPE_VIDEO_BLIND:
				alarmName = FunSDK.TS("Video_Blind");
				break;
		}
		return alarmName;
	}

	/**
	 *
	 * @param context : context
	 * @param id : devSN
	 * @param channel : channelId
	 * @param type : alarm type
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_LOCAL_IO}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_LOCAL_ALARM}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_NET_IP_CONFLICT}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_MOTION_DETECT}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_VIDEO_LOSS}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_VIDEO_BLIND}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_STORAGE_FAILURE}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_STORAGE_LOW_SPACE}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_STORAGE_WRITE_ERROR}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_STORAGE_READ_ERROR}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_STORRAGE_LOW_SPACE}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_SPEED_ALARM}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_REMOTE_CALL_ALARM}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_BLIND_DETECT}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_FACE_DETECT}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_VIDEO_ANALYZE}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_SERIAL_ALARM}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_GSENSOR_ALARM}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_RESERVER_WAKE}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_LOW_BATTERY}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_DOOR_LOCK_ALARM}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_DOOR_LOCK_NOTIFY}
	 *        {@link com.sydevia.manager.XMPushManager#TYPE_FORCE_DISMANTLE}
	 * @param content
	 * @param time
	 * @param extra
	 * @return
	 */
	public static String msgHandle(Context context, String id, int channel, String type, String content, long time, String extra) {
		// Delegates with an empty title.
		return msgHandle(context, id, channel, type, "", content, time, extra);
	}


	public static String msgHandle(Context context, String id, int channel, String type, String title, String content, long time, String extra) {
		// With an empty device id or type, no call screen is shown and an empty label is returned.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
			return "";
		}
		String alarmType = alarmType(type);
		// Call types for devices with the call screen enabled open the visitor screen directly
		// from the push.
		if(isShowCallUI(context, type, id, channel)){   //如果是呼叫则直接弹出门铃
			IDRVisitorActivity.startActivity(context.getApplicationContext(), id, title, content, time, extra, DataCenter.getInstance().hasPermissionIntercom(id));
			// new Handler() needs a Looper on the calling thread. After one second, a toast is
			// shown if the visitor screen did not come to the front.
			new Handler().postDelayed(() -> {
				if (!XUtils.isTopActivity(context, IDRVisitorActivity.class.getName())) {
					Toast.makeText(context, FunSDK.TS("Have_No_Caller_Tip"), Toast.LENGTH_LONG).show();
				}
			}, 1000);
		}
		// The label is returned whether or not the call screen was opened.
		return alarmType;
	}

	public static boolean isOpenCallUI(Context context, String id){
		// The key is the device id with "IDR_OPEN_CALL_VIEW" appended, and it defaults to true, so
		// the call screen is on until it is switched off.
		return SPUtil.getInstance(context.getApplicationContext()).getSettingParam(id + "IDR_OPEN_CALL_VIEW",true);
	}

	public static void setOpenCallUI(Context context, String id, boolean open){
		SPUtil.getInstance(context.getApplicationContext()).setSettingParam(id + "IDR_OPEN_CALL_VIEW",open);
	}

	public static void closeGooglePush(Context context) {
		if (context == null) {
			return;
		}
		// The preference is turned off first, then the service is told through an extra on a start
		// intent, not stopped.
		SPUtil.getInstance(context).setSettingParam("is_support_google_push", false);
		Intent stopIntent = new Intent(context, AlarmPushService.class);
		stopIntent.putExtra("closeGooglePush", true);
		context.startService(stopIntent);
	}

	/**
	 * 启动消息推送服务
	 */
	public static void startPushService(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		// Only account logins start push; other login types return without starting the service.
		if (!DataCenter.getInstance().isLoginByAccount(context)) {  //不是账号登录不开启推送
			return;
		}
		try {
			// The caller's intent is changed in place to target AlarmPushService; any exception
			// from startService is printed and ignored.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.setClass(context, AlarmPushService.class);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止消息推送服务
	 */
	public static void stopPushService(Context context) {
		if (context == null)
			return;
		// Stopping needs only the component, so no extras are set.
		Intent intent = new Intent(context, AlarmPushService.class);
		context.stopService(intent);
	}

	public static boolean isPushServiceRunning(Context context) {
		if (context == null)
			return false;
		return XUtils.isServiceRunning(context, AlarmPushService.class.getName());
	}

	/**
	 * 是否显示呼叫界面
	 * @param type
	 * @return
	 */
	public static boolean isShowCallUI(Context context, String type, String sn, int channel){
		// A missing type, a device excluded by IdrDefine.isNotShowCall, or the per-device setting
		// turned off all prevent the call screen.
		if(StringUtils.isStringNULL(type) || IdrDefine.isNotShowCall(sn) || !isOpenCallUI(context, sn)){
			return false;
		}
		switch (type){
			// These types open the call screen for any channel.
			case TYPE_DOOR_BELL:
			case TYPE_REMOTE_CALL_ALARM:
			case TYPE_FORCE_DISMANTLE:
				return true;
			case TYPE_LOCAL_ALARM:
				// LocalAlarm opens the call screen only when IdrDefine.isIDR accepts the channel.
				if(IdrDefine.isIDR(channel)){   //只有IDR才弹出呼叫
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * 获取设备是否已连接
	 * @param id
	 * @return true：已连接，false：未连接
	 */
	public static boolean isAlarmLinked(String id){
		// Only a state of exactly 1 counts as linked; any other value gives false.
		return MpsClient.GetLinkState(id) == 1;
	}
}
