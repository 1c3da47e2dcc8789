/*
 * Decides when to show prompt dialogs about a device's cloud video service and its cellular data
 * plan, and schedules a delayed warning while video plays over cellular. The cloud checks read
 * keys from the ability map that SysAbilityManager returns through a callback, compare expiry
 * seconds with the current time, and use per-device SPUtil keys (app version code, last-shown time
 * in milliseconds) to limit how often each dialog appears. The flow check reads cached ability
 * info first and asks the server for fresh abilities, behind a wait indicator, only when the cache
 * does not settle the question; it answers through OnCheckResultListener. The video tip keeps one
 * Handler and one Runnable per device id in two maps that start, isRunning and stop keep in step.
 */
package com.sydevia.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TipManager {
	
	/**
	 * Delay in seconds (10 minutes) before the playing-over-cellular tip; it is multiplied by 1000
	 * when posted to the Handler.
	 */
	public final static long PLAY_VIDEO_USE_FLOW_SHOW_TIPS_INTERVAL = 10 * 60;
	public final static long FLOW_SERVICE_RUN_OVER_SHOW_TIPS_INTERVAL = 24 * 3600; // 流量即将用完---用完提醒天间隔
	public final static long CLOUD_SERVICE_EXPRIE_SHOW_TIPS_INTERVAL = 24 * 3600; // 云服务到期---到期提醒时间间隔
	/**
	 * 15 days is 1,296,000 seconds, compared with the remaining seconds computed in
	 * checkAndShowCloudExprieTip.
	 */
	public final static long CLOUD_SERVICE_EXPRIE_SOON_TIME = 15 * 24 * 3600; // 云服务到期---快要到期提醒提前量

	private static TipManager tipManager;
	/**
	 * Tags of prompts already recorded; only the keys are read, and every stored value is true.
	 */
	private Map<String, Boolean> mRecordMap;
	
	/**
	 * Pending tip Handler per device id, created lazily in dealWithStartPlayVideoUseFlowTip and
	 * always added and removed together with mRunables.
	 */
	private HashMap<String, Handler> mHandlers;
	private HashMap<String, Runnable> mRunables;

	/**
	 * The constructor is public, so getInstance does not stop other instances, each with its own
	 * record map.
	 */
	public TipManager() {
		this.mRecordMap = new HashMap<String, Boolean>();
	}

	/**
	 * Creates the shared instance on first use, checking again inside the class lock so threads
	 * that pass the first null check together create it only once.
	 */
	public static TipManager getInstance() {
		if (tipManager == null) {
			synchronized (TipManager.class) {
				if (tipManager == null) {
					tipManager = new TipManager();
				}
			}
		}

		return tipManager;
	}

	/**
	 * 查询弹窗记录
	 * 
	 * @param tag
	 */
	public boolean getTipRecord(String tag) {
		boolean bHandled = true;

		if (StringUtils.isStringNULL(tag)) {
			return bHandled;
		}

		Iterator iter = (Iterator) mRecordMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>) iter.next();
			if (tag.equals(entry.getKey())) {
				return bHandled;
			}
		}

		return !bHandled;
	}

	/**
	 * 插入弹窗记录
	 * 
	 * @param tag
	 */
	public boolean insertTipRecord(String tag) {
		boolean bHandled = false;

		if (StringUtils.isStringNULL(tag)) {
			return bHandled;
		}

		mRecordMap.put(tag, true);

		return !bHandled;
	}
	
	/**
	 * Prompts when the device supports cloud video but has it off. A missing support key counts as
	 * false and a missing enable key as true, so a map lacking either key never leads to a prompt.
	 */
	public void checkAndShowCloudNotOpenTip(final String devId, final Context context) {
		SysAbilityManager.getInstance().isSupports(context, devId, true, new OnSysAbilityResultLisener<Map<String, Object>>() {
			
			@Override
			public void onSupportResult(Map<String, Object> sysAbilityResult) {
				if (sysAbilityResult == null) {
					return;
				}
				final String CLOUD_SUPPORT = "xmc.css.vid.support";
				final String CLOUD_ENABLE = "xmc.css.vid.enable";
				final String CLOUD_CHANNEL_ENABLE = "xmc.css.vid.enable.channels";
				try {
					boolean css_vid_support = false;
					if (sysAbilityResult.containsKey(CLOUD_SUPPORT)) {
						css_vid_support = (Boolean)sysAbilityResult.get(CLOUD_SUPPORT);
					}
					boolean css_vid_enable = true;
					if (sysAbilityResult.containsKey(CLOUD_ENABLE)) {
						css_vid_enable = (Boolean) sysAbilityResult.get(CLOUD_ENABLE);
					}
					
					if (css_vid_enable || (!css_vid_support)) {
						return;
					}
					
					boolean shouldShowDlg = true;
					int versionCode = XUtils.getVersionCode(context);
					// The version key is also read and written by checkAndShowCloudExprieTip. Here
					// a new app version clears the never-show flag and stores the new version at
					// once, so the reset happens once per upgrade, and a later expiry check in the
					// same version sees a matching version and stays quiet.
					int lastVersion = SPUtil.getInstance(context).getSettingParam("cs_not_open_show_tips_version_"+devId, 0);
					if (lastVersion != versionCode) {
						// 新版本重置“不再提示”标记
						SPUtil.getInstance(context).setSettingParam("cs_not_open_never_show_tips_"+devId, false);
						SPUtil.getInstance(context).setSettingParam("cs_not_open_show_tips_version_"+devId, versionCode);
					} else {
						boolean never_show_tips = SPUtil.getInstance(context).getSettingParam("cs_not_open_never_show_tips_" +devId, false);
						if (never_show_tips) {
							shouldShowDlg = false;
						}
					}
					
					String[] channels = null;
					// The per-channel value is split on underscores, one entry per channel; for
					// "false_true" the second channel is on, so no prompt is shown.
					if (sysAbilityResult.containsKey(CLOUD_CHANNEL_ENABLE)) {
						Object obj = sysAbilityResult.get(CLOUD_CHANNEL_ENABLE);
						if (obj instanceof String) {
							String value = (String)obj;
							if (value != null)
								channels = value.split("_");
						}
					}
					
					// 任一通道已开启云服务则不提示
					if (channels != null) {
						for (String tag : channels) {
							if ("true".equals(tag)) {
								shouldShowDlg = false;
								break;
							}
						}
					}
					
					if (shouldShowDlg) {
						// Only users allowed to view the cloud page get the dialog. The listener
						// passed first opens CloudWebActivity for this device; the last one sets
						// the never-show flag read above.
						if (DataCenter.getInstance().hasPermissionViewCloudWeb(devId)) {
							XMPromptDlg.onShow(context, FunSDK.TS("TR_Cloud_Service_Not_Open_Tips"), 
									new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent it = new Intent(context, CloudWebActivity.class);
											it.putExtra("goodsType", "xmc.css");
											it.putExtra("devId", devId);
											context.startActivity(it);									
										}
									}, null, 
									new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											SPUtil.getInstance(context).setSettingParam("cs_not_open_never_show_tips_"+devId, true);			
										}
									});
						}
					}
										
				} catch (Exception e) {
					// A value that is not a Boolean fails its cast and ends here, so no dialog
					// appears.
					e.printStackTrace();
				}
			}
		}, "xmc.service");
	}
	
	/**
	 * Takes one of two paths: a per-channel check when both channel strings are present with equal
	 * lengths, otherwise a check on the single expiration time.
	 */
	public void checkAndShowCloudExprieTip(final String devId, final Context context) {
		SysAbilityManager.getInstance().isSupports(context, devId, true, new OnSysAbilityResultLisener<Map<String, Object>>() {
			
			@Override
			public void onSupportResult(Map<String, Object> sysAbilityResult) {
				if (sysAbilityResult == null) {
					return;
				}
				final String CLOUD_ENABLE = "xmc.css.vid.enable";
				final String CLOUD_EXPIRATIONTIME = "xmc.css.vid.expirationtime";
				final String CLOUD_CHANNEL_ENABLE = "xmc.css.vid.enable.channels";
				final String CLOUD_CHANNEL_EXPIRATIONTIME = "xmc.css.vid.expirationtime.channels";
				try {
					boolean css_vid_enable = false;
					if (sysAbilityResult.containsKey(CLOUD_ENABLE)) {
						css_vid_enable = (Boolean) sysAbilityResult.get(CLOUD_ENABLE);
					}
					
					String[] channels = null;
					if (sysAbilityResult.containsKey(CLOUD_CHANNEL_ENABLE)) {
						Object obj = sysAbilityResult.get(CLOUD_CHANNEL_ENABLE);
						if (obj instanceof String) {
							String value = (String)obj;
							if (value != null)
								channels = value.split("_");
						}
					}
					
					String[] expirationtime_channels = null;
					if (sysAbilityResult.containsKey(CLOUD_CHANNEL_EXPIRATIONTIME)) {
						Object obj = sysAbilityResult.get(CLOUD_CHANNEL_EXPIRATIONTIME);
						if (obj instanceof String) {
							String value = (String)obj;
							if (value != null)
								expirationtime_channels = value.split("_");
						}
						
					}
					
					// The per-channel path always returns after this block, even when no dialog is
					// shown, so the single-expiry checks below never run for multi-channel data.
					if (css_vid_enable && channels != null && expirationtime_channels != null && channels.length == expirationtime_channels.length) {							
						// Example: channels ["true","false"] and expirations ["1000","0"] with the
						// clock far past second 1000 give a count of 0, and since the first
						// channel was on, the expired prompt is considered.
						if (getNormalUseCount(channels, expirationtime_channels) == 0) {
							// 有通道开启过云服务但都已过期时才提示
							boolean shouldShow = false;
							for (String tag : channels) {
								if ("true".equals(tag)) {
									shouldShow = true;
									break;
								}
							}
							int lastVersion = SPUtil.getInstance(context).getSettingParam("cs_not_open_show_tips_version_"+devId, 0);
							int versionCode = XUtils.getVersionCode(context);
							// The prompt appears at most once per app version per device, and the
							// version is saved only after it is shown; a missing permission leaves
							// the version unsaved so a later call tries again.
							if (shouldShow && lastVersion != versionCode) {
								if (DataCenter.getInstance().hasPermissionViewCloudWeb(devId)) {
									XMPromptDlg.onShow(context, FunSDK.TS("TR_Cloud_Service_Exprie_Tips"), 
											new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													Intent it = new Intent(context, CloudWebActivity.class);
													it.putExtra("goodsType", "xmc.css");
													it.putExtra("devId", devId);
													context.startActivity(it);									
												}
											}, null);
									SPUtil.getInstance(context).setSettingParam("cs_not_open_show_tips_version_"+devId, versionCode);
								}								
							}						
						}
						
						return;
					}
					
					// Expiry in seconds since the epoch, parsed from the value's string form; a
					// missing key leaves 0, which skips both tips below.
					long css_vid_expirationtime_last = 0;
					if (sysAbilityResult.containsKey(CLOUD_EXPIRATIONTIME)) {
						css_vid_expirationtime_last = Long.parseLong(sysAbilityResult.get(CLOUD_EXPIRATIONTIME).toString());
					}
					
					if (css_vid_enable && css_vid_expirationtime_last > 0) {
						long now = System.currentTimeMillis() / 1000;
						// Remaining seconds; with expiry 1,700,000,000 and now 1,699,000,000 the
						// result is 1,000,000 (about 11.6 days), below the 15-day threshold, so
						// the expiring-soon tip is considered.
						long remain = css_vid_expirationtime_last - now;
						if (remain <= 0) {
							int lastVersion = SPUtil.getInstance(context).getSettingParam("cs_not_open_show_tips_version_"+devId, 0);
							int versionCode = XUtils.getVersionCode(context);
							if (lastVersion != versionCode) {
								if (DataCenter.getInstance().hasPermissionViewCloudWeb(devId)) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									Calendar exprie_date = Calendar.getInstance();
									// Seconds are turned back into milliseconds so the date can be
									// formatted as yyyy-MM-dd in the device's default time zone
									// and placed in the translated text.
									exprie_date.setTimeInMillis(css_vid_expirationtime_last * 1000);
									String expirtie_tips_msg = String.format(FunSDK.TS("TR_Cloud_Service_Exprie_Show_Times_Tips"), sdf.format(exprie_date.getTime()));
									XMPromptDlg.onShow(context, expirtie_tips_msg, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent it = new Intent(context, CloudWebActivity.class);
											it.putExtra("goodsType", "xmc.css");
											it.putExtra("devId", devId);
											context.startActivity(it);									
										}
									}, null);	
									SPUtil.getInstance(context).setSettingParam("cs_not_open_show_tips_version_"+devId, versionCode);
								}
							}
							
														
							return;
						}
						
						if (remain < CLOUD_SERVICE_EXPRIE_SOON_TIME) {
							// Last-shown time in milliseconds; the check is by calendar day, not a
							// 24-hour span, so a tip shown at 23:50 may show again at 00:10.
							long last = SPUtil.getInstance(context).getSettingParam("cs_exprite_show_tips_time_" + devId);
							boolean isSameDay = false;
							Calendar lastRecord = Calendar.getInstance();
							lastRecord.setTimeInMillis(last);
							if (TimeUtils.isSameDay(lastRecord, Calendar.getInstance())) {
								isSameDay = true;
							}
							if (!isSameDay) {
								if (DataCenter.getInstance().hasPermissionViewCloudWeb(devId)) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									Calendar exprie_date = Calendar.getInstance();
									exprie_date.setTimeInMillis(css_vid_expirationtime_last * 1000);
									String expirtie_tips_msg = String.format(FunSDK.TS("TR_Cloud_Service_Exprie_Soon_Tips"), sdf.format(exprie_date.getTime()));
									XMPromptDlg.onShow(context, expirtie_tips_msg, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent it = new Intent(context, CloudWebActivity.class);
											it.putExtra("goodsType", "xmc.css");
											it.putExtra("devId", devId);
											context.startActivity(it);									
										}
									}, null);
									// Stored in milliseconds to match the setTimeInMillis read
									// above.
									SPUtil.getInstance(context).setSettingParam("cs_exprite_show_tips_time_" + devId, System.currentTimeMillis());
								}														
								return;
							}							
							
						} 
					}			
										
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "xmc.service");
	}
	
	/**
	 * Counts channels that are both on ("true") and have an expiry in seconds later than now. Null
	 * or different-length arrays give 0; a non-numeric expiry throws inside the try and returns
	 * the count reached so far. Example: ["true","true"] with ["0","9999999999"] gives 1, as the
	 * first channel has no expiry.
	 */
	public int getNormalUseCount(String[] enable_channels, String[] expiration_channels) {
		int count = 0;
		if (expiration_channels == null || enable_channels == null) {
			return count;
		}
				
		try {
			if (enable_channels.length != expiration_channels.length) {
				return count;
			}
			for (int i = 0; i < expiration_channels.length; ++i) {
				long value = Long.parseLong(expiration_channels[i]);
				if (value > 0) {
					if ("true".equals(enable_channels[i])) {
						if (value > (System.currentTimeMillis() / 1000)) {
							++count;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}
	
	/**
	 * Tells the caller through onCheckResult(canContinue, needFinish) whether cellular playback
	 * may go on. A missing device id or context lets playback continue without any check.
	 */
	public void checkAndShowFlowTip(final String devId, final Context context, boolean needReportUseFlowChannel, final OnCheckResultListener listener) {
		if (StringUtils.isStringNULL(devId) || context == null) {
			if (listener != null) {
				listener.onCheckResult(true, false);
			}
			
			return;
		}
		
		try {
			SysDevAbilityInfoBean info = SysAbilityManager.getInstance().getSysDevAbilityInfo(context, devId);
			if (info != null) {
				boolean isAllowed = info.isConfigSupport("caps.allowed", true);
				if (!isAllowed) {
					// No result is sent now; the caller hears (false, true) only when the dialog's
					// listener fires.
					XMPromptDlg.onShow(context, FunSDK.TS("TR_Is_Illegal_User"), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							listener.onCheckResult(false, true);
						}
					});
					
					return;
				}
				
				// A device without cellular support has no plan to check, so playback continues.
				boolean isNetCellularSupport = info.isConfigSupport("net.cellular.support", false);
				if (!isNetCellularSupport) {
					if (listener != null) {
						listener.onCheckResult(true, false);
					}
					
					return;
				}
				boolean isNetCellularEnable = false;
				if (info.isConfigSupport("net.cellular.enable", false)) {
					isNetCellularEnable = true;
				}
					
				if (isNetCellularEnable) {
					// The default "0" means no expiry; a past expiry treats the plan as off, which
					// sends the decision to the server check below.
					long net_cellular_expirationtime_last = Long.parseLong(info.getConfig("net.cellular.expirationtime", "0").toString());
					if (net_cellular_expirationtime_last > 0) {
						long now = System.currentTimeMillis() / 1000;
						long remain = net_cellular_expirationtime_last - now;
						if (remain <= 0) {
							isNetCellularEnable = false;
						}
					}
				}
				
				if (isNetCellularEnable) {
					float total = SysDevAbilityInfoBean.getTotalFlow(info);
					float used = SysDevAbilityInfoBean.getUsedFlow(info);
					
					// The cached plan still has data, so the caller continues at once and
					// SysAbilityManager is asked to update this device's abilities for later
					// checks. Used data at or above the total falls through to the server check.
					if (used < total) {
						if (listener != null) {
							listener.onCheckResult(true, false);
						}
						SysAbilityManager.getInstance().updateDevAbilibty(context, devId);
						
						return;
					}
				}
			}
			
			// Also reached when no cached ability info exists for the device.
			dealWithCheckFlowFromService(context, devId, needReportUseFlowChannel, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dealWithCheckFlowFromService(final Context context, final String devId, final boolean needReportUseFlowChannel, final OnCheckResultListener listener) {
		APP.ShowWait();
		// APP.DismissWait is the first call in the callback, so each path below closes the wait
		// indicator shown just before the request.
		SysAbilityManager.getInstance().isSupportsRefreshFromService(context, devId, new OnSysAbilityResultLisener<Map<String, Object>>() {
			
			@Override
			public void onSupportResult(Map<String, Object> sysAbilityResult) {
				APP.DismissWait();
				if (sysAbilityResult == null) {
					if (listener != null) {
						listener.onCheckResult(true, false);
					}
					
					return;
				}
				
				if (sysAbilityResult.containsKey("caps.allowed")) {
					Object isAllowed = sysAbilityResult.get("caps.allowed");				
					if (isAllowed instanceof Boolean && !(Boolean) isAllowed) {
						XMPromptDlg.onShow(context, FunSDK.TS("TR_Is_Illegal_User"), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								listener.onCheckResult(false, true);
							}
						});
						
						return;
					}
				}
				
				// Without the support key the final else lets playback continue.
				if (sysAbilityResult.containsKey("net.cellular.support")) {
					boolean isNetCellularSupport = (Boolean) sysAbilityResult.get("net.cellular.support");
					if (!isNetCellularSupport) {
						listener.onCheckResult(true, false);						
						return;
					} 
					
					boolean isNetCellularEnable = false;
					if (sysAbilityResult.containsKey("net.cellular.enable")) {
						isNetCellularEnable = (Boolean) sysAbilityResult.get("net.cellular.enable");
					}
					
					String err = null;
					boolean is_continue = false;
					// For an expired plan this block returns without any result: with
					// needReportUseFlowChannel it opens the purchase page straight away, otherwise
					// the dialog's second listener later reports (false, false); users without
					// permission only see the no-traffic tip. A parse error is caught and leaves
					// isNetCellularEnable unchanged.
					if (isNetCellularEnable) {						
						try {
							if (sysAbilityResult.containsKey("net.cellular.expirationtime")) {
								long net_cellular_expirationtime_last = Long.parseLong(sysAbilityResult.get("net.cellular.expirationtime").toString());
								if (net_cellular_expirationtime_last > 0) {
									long now = System.currentTimeMillis() / 1000;
									long remain = net_cellular_expirationtime_last - now;
									if (remain <= 0) {
										isNetCellularEnable = false;
										if (DataCenter.getInstance().hasPermissionViewCloudWeb(devId)) {
											SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
											Calendar exprie_date = Calendar.getInstance();
											exprie_date.setTimeInMillis(net_cellular_expirationtime_last * 1000);
											err = String.format(FunSDK.TS("TR_Flow_Exprie_Show_Times_Tips"), sdf.format(exprie_date.getTime()));

											if (needReportUseFlowChannel) {
												SysAbilityManager.getInstance().addNeedRefreshFlowState(devId);												
												Intent it = new Intent(context, CloudWebActivity.class);
												it.putExtra("devId", devId);
												it.putExtra("cloudType", 2);
												it.putExtra("goodsType", "net.cellular");
												context.startActivity(it);
											} else {
												XMPromptDlg.onShow(context, err, new View.OnClickListener() {
													
													@Override
													public void onClick(View arg0) {
														SysAbilityManager.getInstance().addNeedRefreshFlowState(devId);
														Intent it = new Intent(context, CloudWebActivity.class);
														it.putExtra("devId", devId);
														it.putExtra("cloudType", 2);
														it.putExtra("goodsType", "net.cellular");
														context.startActivity(it);
													}
												}, new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														listener.onCheckResult(false, false);
													}
												});
											}											
											

											return;
										} else {
											XMPromptDlg.onShow(context, FunSDK.TS("TR_NO_Traffic_Tips"), null);
											return;
										}
										
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (!isNetCellularEnable) {
						err = FunSDK.TS("TR_Flow_Disable");
						is_continue = false;
					} else {
						float total = SysDevAbilityInfoBean.getTotalFlow(sysAbilityResult);
						float used = SysDevAbilityInfoBean.getUsedFlow(sysAbilityResult);
						
						// A total of 0 also counts as used up, since 0 used is not below 0.
						if (used >= total) {
							err = FunSDK.TS("TR_Flow_Run_Out");
							is_continue = false;
						} else {
							is_continue = true;
							long flow_show_tips_time_last = SPUtil.getInstance(context).getSettingParam("flow_run_over_show_tips_time_" + devId);
							boolean isSameDay = false;
							Calendar lastRecord = Calendar.getInstance();
							lastRecord.setTimeInMillis(flow_show_tips_time_last);
							if (TimeUtils.isSameDay(lastRecord, Calendar.getInstance())) {
								isSameDay = true;
							}
							
							// 每天最多提示一次流量即将用完
							if (!isSameDay) {
								if (total > 0) {
									float rate = used / total;
									if (rate > 0.9f) {
										err = FunSDK.TS("TR_Flow_Run_90_Percent");
									} else if (rate > 0.8f) {
										err = FunSDK.TS("TR_Flow_Run_80_Percent");
									}
								}
								
								SPUtil.getInstance(context).setSettingParam("flow_run_over_show_tips_time_" + devId, System.currentTimeMillis());
							}
						}						
					}
					
					// With needReportUseFlowChannel, a blocking error opens the purchase page and
					// sends no result; a warning while playback may continue always goes through
					// the dialog, whose second listener returns the captured canContinue.
					if (err != null) {
						if (DataCenter.getInstance().hasPermissionViewCloudWeb(devId)) {
							if (needReportUseFlowChannel && !is_continue) {
								SysAbilityManager.getInstance().addNeedRefreshFlowState(devId);												
								Intent it = new Intent(context, CloudWebActivity.class);
								it.putExtra("cloudType", 2);
								it.putExtra("devId", devId);
								it.putExtra("goodsType", "net.cellular");
								context.startActivity(it);
							} else {
								final boolean canContinue = is_continue;
								XMPromptDlg.onShow(context, err, new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										SysAbilityManager.getInstance().addNeedRefreshFlowState(devId);
										Intent it = new Intent(context, CloudWebActivity.class);
										it.putExtra("cloudType", 2);
										it.putExtra("devId", devId);
										it.putExtra("goodsType", "net.cellular");
										context.startActivity(it);
									}
								}, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										listener.onCheckResult(canContinue, false);
									}
								});
							}
						} else {
							// Without permission only the no-traffic tip appears and the caller
							// gets no result.
							XMPromptDlg.onShow(context, FunSDK.TS("TR_NO_Traffic_Tips"), null);
						}
					} else {
						listener.onCheckResult(true, false);
					}
				} else {
					listener.onCheckResult(true, false);								
				}
			}
		}, "xmc.service");
	}
	
	public void checkAndShowFlowTip(String devId, Context context, OnCheckResultListener listener) {
		// Same check with needReportUseFlowChannel false, so errors always appear in a dialog.
		checkAndShowFlowTip(devId, context, false, listener);
	}
	
	/**
	 * 设备支持流量时，10分钟后在主线程进行提示，同一个设备只在前一个提示任务不存在的情况下才会新建，否则什么动作都不会执行
	 * @param devId
	 * @param context
	 * @param listener
	 */
	public void startPlayVideoUseFlowTip(String devId, Context context, OnPlayVideoUseFlowResultListener listener) {
		// Only a device whose ability map reports cellular support gets a tip scheduled; any other
		// device gets no call at all.
		SysAbilityManager.getInstance().isSupports(context, devId, false, new OnSysAbilityResultLisener<Map<String, Object>>() {
			
			@Override
			public void onSupportResult(Map<String, Object> sysAbilityResult) {
				try {
					if (sysAbilityResult.containsKey("net.cellular.support")) {
						boolean isNetCellularSupport = (Boolean) sysAbilityResult.get("net.cellular.support");				
						if (isNetCellularSupport) {
							dealWithStartPlayVideoUseFlowTip(context, devId, listener);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void dealWithStartPlayVideoUseFlowTip(Context context, final String devId, final OnPlayVideoUseFlowResultListener listener) {		
		// Nothing is scheduled unless the listener reports the device as playing, and at most one
		// tip is pending per device.
		if (!listener.isPlaying(devId)) {
			return;
		}
		
		if (mHandlers == null) {
			mHandlers = new HashMap<String, Handler>();
		}
		
		if (mRunables == null) {
			mRunables = new HashMap<String, Runnable>();
		}
		
		if (isRunning(devId)) {
			return;
		}
			
		final Runnable mRunable = new Runnable() {

			@Override
			public void run() {
				// Removing its own entries first lets a new tip be scheduled later, and the tip is
				// still dropped if playback stopped during the 10 minutes.
				stopPlayVideoUseFlowTip(devId, context);
				
				if (!listener.isPlaying(devId)) {
					return;
				}
				
				listener.onShowTips(devId);
				
				String alias = devId;
				// The alias falls back to the device id when the device has no database record.
				SDBDeviceInfo dev = DataCenter.getInstance().getDBDeviceInfo(devId);
				if (dev != null)
					alias = dev.getDevName();
				String tips = String.format("[%s:%s]%s", FunSDK.TS("tab_dev"), alias,FunSDK.TS("TR_Play_Video_Use_Flow_Tips"));
				System.out.println("tips:" + tips);
				// The listener passed first calls onStopPlay, the second onContinuePlay, matching
				// the TR_Stop and TR_Continue labels.
				XMPromptDlg.onShowAndAutoDismiss(context, tips, FunSDK.TS("TR_Stop"), FunSDK.TS("TR_Continue"), 
						15,
						new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						listener.onStopPlay(devId);
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onContinuePlay(devId);
					}
				});
			}
			
		};
		
		// The main looper makes the runnable, and so the dialog, run on the UI thread whatever
		// thread scheduled it.
		final Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(mRunable, PLAY_VIDEO_USE_FLOW_SHOW_TIPS_INTERVAL * 1000);		
		
		// Both entries are stored only after posting, so stopPlayVideoUseFlowTip can find and
		// cancel this runnable.
		mHandlers.put(devId, mHandler);
		mRunables.put(devId, mRunable);
	}
	
	/**
	 * True only when both maps hold non-null entries for the device id.
	 */
	private boolean isRunning(String devId) {
		if (mHandlers == null || mRunables == null) {
			return false;
		}
		if (!mHandlers.containsKey(devId) || !mRunables.containsKey(devId)) {
			return false;
		}
		final Handler mHandler = mHandlers.get(devId);
		final Runnable mRunable = mRunables.get(devId);
		
		if (mHandler == null || mRunable == null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Cancels the pending runnable and removes both entries; calling it when nothing is scheduled
	 * just returns.
	 */
	public void stopPlayVideoUseFlowTip(String devId, Context context) {
		if (mHandlers == null || mRunables == null) {
			return;
		}
		
		if (!mHandlers.containsKey(devId) || !mRunables.containsKey(devId)) {
			return;
		}
		
		final Handler mHandler = mHandlers.get(devId);
		final Runnable mRunable = mRunables.get(devId);
		
		if (mHandler != null && mRunable != null)
			mHandler.removeCallbacks(mRunable);
		
		mHandlers.remove(devId);
		mRunables.remove(devId);
		System.out.println("stopPlayVideoUseFlowTip:" + devId);
	}
	
	/**
	 * isPlaying is asked both when a tip is scheduled and when it fires; onShowTips is called just
	 * before the dialog is built.
	 */
	public interface OnPlayVideoUseFlowResultListener {
		public void onStopPlay(String devId);
		public void onContinuePlay(String devId);
		public boolean isPlaying(String devId);
		public void onShowTips(String devId);
	}
	
	/**
	 * The pairs sent here are (true, false) to go on, (false, false) when the user declines after
	 * a flow error, and (false, true) for a user who is not allowed.
	 */
	public interface OnCheckResultListener {
		public void onCheckResult(boolean canContinue, boolean needFinish);
	}
		

}
