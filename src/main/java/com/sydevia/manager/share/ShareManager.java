/*
 * Sends signed device-sharing requests for the logged-in account to a remote service and returns
 * each outcome to one listener through the default EventBus. The constructor reads app credentials
 * and the user's name and password, picks a base URL from the login type, and builds the Retrofit
 * service; it always registers the instance on EventBus. Each public request method stamps a fresh
 * timestamp, computes a signature and enqueues a call. The callback tagged with an OPERATING value
 * turns the reply into an EventBusShareInfo. That event is posted and then handed to the listener
 * on the main thread. Call release when done to unregister.
 */
package com.sydevia.manager.share;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.SignatureUtil;
import com.mobile.utils.XUtils;
import com.sydevia.manager.EncryptionManager;
import com.sydevia.manager.share.eventbus.EventBusShareInfo;
import com.sydevia.manager.share.serverinteraction.ShareManagerServerInteraction;
import com.sydevia.utils.MacroUtils;
import com.sydevia.utils.ParseUrlUtils;
import com.sydevia.utils.TimeMillisUtil;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ShareManager {

	/**
	 * Tag carried by every result event so a listener can tell which request the reply belongs to.
	 */
	public enum OPERATING{
		SEARCH_USER,
		SHARE_DEV,
		CANCEL_SHARE,
		GET_MY_SHARE_DEV_USER_LIST,
		GET_OTHER_SHARE_DEV_USER_LIST,
		ACCPET_SHARE,
		REJECT_SHARE,
		ADD_DEVICE_FROM_SHARED,
		SET_DEVICE_SHARE_PERMISSION,
	}
	
	/**
	 * Specific failures reported instead of a plain false result: NETWORK for
	 * UnknownHostException, the other two for server codes 4101 and 4124.
	 */
	public enum HTTP_ERROR{
		NETWORK,
		CAN_NOT_ADD_DEV_FOR_YOURSELF,
		DELETE_FROM_SHARED,
	}
	
	//权限
	public static String DEVICE_PERMISSION_LOCAL_STORAGE = "DP_LocalStorage";
	public static String DEVICE_PERMISSION_CLOUD_SERVER = "DP_CloudServer";
	public static String DEVICE_PERMISSION_PTZ = "DP_PTZ";
	public static String DEVICE_PERMISSION_VIEW_CLOUD_VIDEO = "DP_ViewCloudVideo";
	public static String DEVICE_PERMISSION_DELETE_CLOUD_VIDEO = "DP_DeleteCloudVideo";
	public static String DEVICE_PERMISSION_MODIFY_PWD = "DP_ModifyPwd";
	public static String DEVICE_PERMISSION_MODIFY_CONFIG = "DP_ModifyConfig";
	public static String DEVICE_PERMISSION_INTERCOM = "DP_Intercom";
	public static String DEVICE_PERMISSION_ALARM_PUSH = "DP_AlarmPush";
	public static String DEVICE_PERMISSION_DELETE_ALARM_INFO = "DP_DeleteAlarmInfo";
	
	public interface OnShareManagerListener{
		public void onShareResult(EventBusShareInfo info);
	}
	
	/**
	 * Only built when the constructor finds an account login; otherwise it stays null.
	 */
	private ShareManagerServerInteraction serverInteraction;
	private OnShareManagerListener listener;
	/**
	 * In the third-party branch, 7, 5 and 8 each add their own path segment to the base URL; other
	 * values keep the plain base.
	 */
	private int loginType;
	//-------------------
	//appkey等appuuid
	private String uuid;
	private String appKey;
	private String appSecret;
	private String version = "v1";
	/**
	 * Stays 0 unless the APP_MOVECARD value passes XUtils.isInteger; it is passed into every
	 * signature.
	 */
	private int movedCard;
	
	//--------------------------
	//登录用户的userName,password
	private String userName;
	private String password;
	
	/**
	 * Listener, credentials and service are set only when DataCenter reports an account login;
	 * otherwise all stay null and results never reach any listener.
	 */
	public ShareManager(Context context, OnShareManagerListener listener) {
		if(DataCenter.getInstance().isLoginByAccount(context)){
			this.listener = listener;
			loginType = DataCenter.getInstance().getLoginSType(context);
			
			uuid = MacroUtils.getValue(context, "APP_UUID");
			appKey = MacroUtils.getValue(context, "APP_KEY");
			appSecret = MacroUtils.getValue(context, "APP_SECRET");
			String card = MacroUtils.getValue(context, "APP_MOVECARD");
			try{
				if(XUtils.isInteger(card)){
					movedCard = Integer.parseInt(card);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			String baseUrl = ParseUrlUtils.server("https://rs.share.example/");
			
			if(DataCenter.getInstance().isLoginByOtherAccount(context)){
				
				// 第三方登录类型对应的服务路径
				switch (loginType) {
				case 7:
					baseUrl += "fb/";
					break;
				case 5:
					baseUrl += "wx/";
					break;
				case 8:
					baseUrl += "line/";
					break;
				}
				
				// The stored value is encrypted; it is decoded with FunSDK before the user name is
				// cut out of it.
				String userNamePwd = SPUtil.getInstance(context).getSettingParam("user_username_wechat", "");
				password = EncryptionManager.getInstance(context).getWechatAccountPwd(context);
				
				if(!StringUtils.isStringNULL(userNamePwd)){
					userNamePwd = FunSDK.DecGeneralDevInfo(userNamePwd);
					if(!StringUtils.isStringNULL(userNamePwd)){
						try {
							// Takes the text between "ue=" and the next ";" after it, e.g.
							// "ue=alice;x" gives indexUE 0 and substring(3, 8) = "alice". If this
							// throws, userName stays null.
							int indexUE = userNamePwd.indexOf("ue=");
							userName = userNamePwd.substring(indexUE + 3, userNamePwd.indexOf(";", indexUE));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The password read above is also stored encoded, so it is decoded here, after the
				// user-name step.
				password = FunSDK.DecGeneralDevInfo(password);
			}else{
				// Plain account login reads the name from settings and the password from
				// EncryptionManager without further decoding.
				userName = SPUtil.getInstance(context).getSettingParam("user_username", "");
				password = EncryptionManager.getInstance(context).getAccountPwd(context);
			}
			
			//初始化OKHttpClient,并设置超时
			OkHttpClient mClient = new OkHttpClient.Builder()
		    .readTimeout(TIME_OUT, TimeUnit.SECONDS)
		    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
		    .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
		    .build();
			
			// The service interface is bound to the base URL chosen above, so the login type fixes
			// the endpoint for this instance's lifetime.
			Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(mClient).build();
			serverInteraction = retrofit.create(ShareManagerServerInteraction.class);
		}
		// Registration happens even without an account login, so release must always be called to
		// stop this instance receiving events.
		EventBus.getDefault().register(this);
	}
	
	public void release(){
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Builds a callback that maps the HTTP outcome to exactly one EventBusShareInfo tagged with
	 * the given operation.
	 */
	private Callback<ResponseBody> createCallback(final OPERATING operating){
		return new Callback<ResponseBody>() {
			
			@Override
			public void onResponse(Call<ResponseBody> call,
					Response<ResponseBody> response) {
				if(response != null){
					ResponseBody bodyResult = response.body();
					if(bodyResult != null){
						try {
							// The body is URL-decoded before JSON parsing, e.g. "%7B" becomes "{"
							// and "+" becomes a space.
							String jsonResult = URLDecoder.decode(bodyResult.string(), "UTF-8");
							System.out.println("jsonResult:" + jsonResult);
							if(jsonResult != null){
								JSONObject jsonObject = JSON.parseObject(jsonResult);
								if(jsonObject != null && jsonObject.containsKey("code")){
									int code = jsonObject.getIntValue("code");
									switch (code) {
									// Success is posted only when "data" is present; a 2000 reply
									// without data breaks out and reaches the generic failure post
									// at the end.
									case 2000:// command_completed_successfully
										String data = jsonObject.getString("data");
										if(data != null){
											EventBus.getDefault().post(new EventBusShareInfo(true, data, operating));
											return;
										}
										break;

									// 4101 and 4124 map to their own HTTP_ERROR values; any other
									// code is a plain failure.
									case 4101:// can_not_add_dev_for_yourself
										EventBus.getDefault().post(new EventBusShareInfo(HTTP_ERROR.CAN_NOT_ADD_DEV_FOR_YOURSELF, null, operating));
										break;
										
									case 4124:// removed_from_shared_device
										EventBus.getDefault().post(new EventBusShareInfo(HTTP_ERROR.DELETE_FROM_SHARED, null, operating));
										break;
									default:
										EventBus.getDefault().post(new EventBusShareInfo(false, null, operating));
										break;
									}
									// 错误码已在上面发出结果
									if(code != 2000){
										System.out.println("error:" + code);
										return;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Reached for a null response or body, a parse exception, a reply without "code",
				// or code 2000 without data.
				EventBus.getDefault().post(new EventBusShareInfo(false, null, operating));
			}
			
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable throwable) {
				// Only an unresolved host is reported as NETWORK; timeouts and other I/O errors
				// become a plain failure.
				if(throwable instanceof UnknownHostException){
					EventBus.getDefault().post(new EventBusShareInfo(HTTP_ERROR.NETWORK, null, operating));
				}else{
					EventBus.getDefault().post(new EventBusShareInfo(false, null, operating));
				}
			}
		};
	}
	
	/**
	 * 
	 * @param userName 模糊搜索的目标用户ID
	 */
	public void userQuery(String userName){
		// Each request takes a new timestamp and signs it, so a signature is never reused between
		// calls.
		String timestamp = TimeMillisUtil.getTimMillis();
		String signature = null;
		try {
			signature = SignatureUtil.getEncryptStr(uuid,appKey,appSecret,timestamp,movedCard);
			// The outer argument is the search term, while this.userName is the logged-in account
			// used for authentication.
			serverInteraction.userQuery(uuid, appKey, version, timestamp, signature, this.userName, password, userName)
			.enqueue(createCallback(OPERATING.SEARCH_USER));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusShareInfo(false, null, OPERATING.SEARCH_USER));
		}
	}
	
	/**
	 * 
	 * @param devId 设备ID
	 * @param shareTarget 接收方用户ID、openId等
	 * @param devName 给被分享对设备名称
	 * @param device_username 被分享用的设备用户名
	 * @param devRemark 接收方对同一个设备可能会多次同样，每个设备的备注信息
	 */
	public void shareDev(String devId,String shareTarget,String devName,String device_username,String devRemark){
		
		String timestamp = TimeMillisUtil.getTimMillis();
		String signature = null;
		try {
			signature = SignatureUtil.getEncryptStr(uuid,appKey,appSecret,timestamp,movedCard);
			
			//设备信息是将设备相关信息加密后，放到POWERS_DEV_INFO_KEY中；这步加密在调用share过程中完成。
			String encw32 = FunSDK.EncDevInfo(devId,devName,device_username,0);
			JSONObject object = new JSONObject();
			object.put(POWERS_DEV_INFO_KEY, encw32);
			String devInfo = object.toJSONString();
			// A null or empty remark is sent as "".
			devRemark = StringUtils.isStringNULL(devRemark) ? "" : devRemark;
			
			serverInteraction.shareDev(uuid, appKey, version, timestamp, signature, userName, password, 
					devId, shareTarget, devInfo, devRemark)
			.enqueue(createCallback(OPERATING.SHARE_DEV));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusShareInfo(false, null, OPERATING.SHARE_DEV));
		}
	}
	
	/**
	 * 
	 * @param shareId 将要删除的分享ID
	 */
	public void cancelShare(String shareId){
		String timestamp = TimeMillisUtil.getTimMillis();
		String signature = null;
		try {
			signature = SignatureUtil.getEncryptStr(uuid,appKey,appSecret,timestamp,movedCard);
			serverInteraction.cancelShare(uuid, appKey, version, timestamp, signature, this.userName, password, shareId)
			.enqueue(createCallback(OPERATING.CANCEL_SHARE));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusShareInfo(false, null, OPERATING.CANCEL_SHARE));
		}
	}
	
	public void getMyShareDevList(){
		// List and permission calls return silently without posting any event when no service
		// exists.
		if(serverInteraction == null){
			return;
		}
		String timestamp = TimeMillisUtil.getTimMillis();
		String signature = null;
		try {
			signature = SignatureUtil.getEncryptStr(uuid,appKey,appSecret,timestamp,movedCard);
			serverInteraction.getMySharedDevList(uuid, appKey, version, timestamp, signature, this.userName, password)
			.enqueue(createCallback(OPERATING.GET_MY_SHARE_DEV_USER_LIST));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusShareInfo(false, null, OPERATING.GET_MY_SHARE_DEV_USER_LIST));
		}
	}
	
	public void getMyShareDevUserList(String devId){
		if(serverInteraction == null){
			return;
		}
		String timestamp = TimeMillisUtil.getTimMillis();
		String signature = null;
		try {
			signature = SignatureUtil.getEncryptStr(uuid,appKey,appSecret,timestamp,movedCard);
			// Uses the same tag as getMyShareDevList, so a listener separates these two replies
			// only by their data.
			serverInteraction.getMyShareUserList(uuid, appKey, version, timestamp, signature, this.userName, password, devId)
			.enqueue(createCallback(OPERATING.GET_MY_SHARE_DEV_USER_LIST));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusShareInfo(false, null, OPERATING.GET_MY_SHARE_DEV_USER_LIST));
		}
	}
	
	public void getOtherShareDevList(){
		if(serverInteraction == null){
			return;
		}
		String timestamp = TimeMillisUtil.getTimMillis();
		String signature = null;
		try {
			signature = SignatureUtil.getEncryptStr(uuid,appKey,appSecret,timestamp,movedCard);
			serverInteraction.getOtherShareDevList(uuid, appKey, version, timestamp, signature, this.userName, password)
			.enqueue(createCallback(OPERATING.GET_OTHER_SHARE_DEV_USER_LIST));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusShareInfo(false, null, OPERATING.GET_OTHER_SHARE_DEV_USER_LIST));
		}
	}
	
	public void accpetShare(OtherShareDevUserBean bean){
		if(serverInteraction == null){
			return;
		}
		// A null bean returns without a request or an event; otherwise only its share ID is sent.
		if(bean == null){
			return;
		}
		String timestamp = TimeMillisUtil.getTimMillis();
		String signature = null;
		try {
			signature = SignatureUtil.getEncryptStr(uuid,appKey,appSecret,timestamp,movedCard);
			serverInteraction.accpetShare(uuid, appKey, version, timestamp, signature, this.userName, password
					,bean.getShareId())
			.enqueue(createCallback(OPERATING.ACCPET_SHARE));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusShareInfo(false, null, OPERATING.ACCPET_SHARE));
		}
	}
	
	public void rejectShare(OtherShareDevUserBean bean){
		if(serverInteraction == null){
			return;
		}
		if(bean == null){
			return;
		}
		String timestamp = TimeMillisUtil.getTimMillis();
		String signature = null;
		try {
			signature = SignatureUtil.getEncryptStr(uuid,appKey,appSecret,timestamp,movedCard);
			serverInteraction.rejectShare(uuid, appKey, version, timestamp, signature, userName,password, bean.getShareId())
			.enqueue(createCallback(OPERATING.REJECT_SHARE));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusShareInfo(false, null, OPERATING.REJECT_SHARE));
		}
	}
	
	/**
	 * 
	 * @param devId 设备ID
	 * @param shareId 通过作为被分享者的分享列表获取
	 * @param devName 通过获取分享列表信息获取
	 * @param device_username
	 * @param connect_type
	 * @param devRemark 由使用者输入
	 */
	public void addDevFromShared(String devId,String shareId,String devName,String device_username,int connect_type,String devRemark){
		String timestamp = TimeMillisUtil.getTimMillis();
		String signature = null;
		try {
			signature = SignatureUtil.getEncryptStr(uuid,appKey,appSecret,timestamp,movedCard);
			// Unlike shareDev, the caller's connect_type goes into the encrypted device info.
			String encw32 = FunSDK.EncDevInfo(devId,devName,device_username,connect_type);
			
			JSONObject object = new JSONObject();
			object.put(POWERS_DEV_INFO_KEY, encw32);
			String devInfo = object.toJSONString();
			
			// Only null is replaced here; an empty remark is sent as it is.
			devRemark = devRemark == null ? "" : devRemark;
			serverInteraction.addDevFromShared(uuid, appKey, version, timestamp, signature, userName, password
					, devId, shareId, devInfo, devRemark)
			.enqueue(createCallback(OPERATING.ADD_DEVICE_FROM_SHARED));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusShareInfo(false, null, OPERATING.ADD_DEVICE_FROM_SHARED));
		}
	}
	
	/**
	 * powersDevInfo is sent unchanged, so the caller must pass it already in the form the server
	 * expects.
	 */
	public void setDevSharePermission(String devId,String powersDevInfo){
		if(serverInteraction == null){
			return;
		}
		String timestamp = TimeMillisUtil.getTimMillis();
		String signature = null;
		try {
			signature = SignatureUtil.getEncryptStr(uuid,appKey,appSecret,timestamp,movedCard);
			serverInteraction.setSharePermission(uuid, appKey, version, timestamp, signature, this.userName, password, devId, powersDevInfo)
			.enqueue(createCallback(OPERATING.SET_DEVICE_SHARE_PERMISSION));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusShareInfo(false, null, OPERATING.SET_DEVICE_SHARE_PERMISSION));
		}
	}
	
	/**
	 * Every registered ShareManager receives every posted EventBusShareInfo, including events from
	 * other instances, and delivery runs on the main thread.
	 */
	@Subscribe (threadMode=ThreadMode.MAIN)
	public void receiveEventBusPushInfo(EventBusShareInfo eventBusShareInfo){
		if(eventBusShareInfo != null && listener != null){
			listener.onShareResult(eventBusShareInfo);
		}
	}
	
	/**
	 * Seconds applied alike to the read, connect and write timeouts of the HTTP client.
	 */
	private static final int TIME_OUT = 30;
	
	/**
	 * JSON key under which the encrypted device info is placed in shareDev and addDevFromShared.
	 */
	public static final String POWERS_DEV_INFO_KEY = "devInfo";
}
