/*
 * Checks the phone is ready before moving on to RouteSettingActivity. On create it fills the texts
 * of an inflated trouble dialog and tries to turn Wi‑Fi on in the background. The next-step button
 * goes ahead only while Wi‑Fi is enabled, then requests fine location permission. When permission
 * is granted, it either opens RouteSettingActivity directly or, if location services are off,
 * offers to continue or open the location settings. The underlined hint shows a device-reset tip.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BasePermissionActivity;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.DeviceWifiManager;

public class RouteRemindActivity extends BasePermissionActivity {
	private XTitleBar xTitle;
	private TextView tv_3;
	private BtnColorBK checkBtn;
	private DeviceWifiManager wifiManager;

	private View dlgView;
	private BtnColorBK dlgBtn;
	private TextView dlgTv1;
	private TextView dlgTv2;
	private TextView dlgTv3;
	private TextView dlgTitle;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_remind);
		initView();
		initData();
	}

	private void initView() {
		xTitle = (XTitleBar) findViewById(R.id.remind_title);
		tv_3 = (TextView) findViewById(R.id.remind_tv_3);
		// Draws the reset hint underlined; its tap is handled in OnClicked.
		tv_3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		checkBtn = (BtnColorBK) findViewById(R.id.remind_btn_nextstep);

		// Inflated with no parent; initData sets its title, three lines and button text.
		dlgView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);

		dlgBtn = (BtnColorBK) dlgView.findViewById(R.id.trouble_btn);
		dlgTv1 = (TextView) dlgView.findViewById(R.id.trouble_tv_1);
		dlgTv2 = (TextView) dlgView.findViewById(R.id.trouble_tv_2);
		dlgTv3 = (TextView) dlgView.findViewById(R.id.trouble_tv_3);
		dlgTitle = (TextView) dlgView.findViewById(R.id.trouble_title);

		tv_3.setOnClickListener(this);
		checkBtn.setOnClickListener(this);

		xTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

			@Override
			public void onLeftclick() {
				finish();
			}
		});
	}

	private void initData() {
		// 设置对话框提示语
		dlgTitle.setText(FunSDK.TS("remind_trouble_title"));
		dlgTv1.setText(FunSDK.TS("remind_trouble_1"));
		dlgTv2.setText(FunSDK.TS("remind_trouble_2"));
		dlgTv3.setText(FunSDK.TS("remind_trouble_3"));
		dlgBtn.setText(FunSDK.TS("remind_ok"));
		// wifiManager must be assigned before checkWiFiIsOpen, which dereferences it.
		wifiManager = DeviceWifiManager.getInstance(this);
		// The result is ignored here; the call is made to start the attempt to enable Wi‑Fi early.
		checkWiFiIsOpen();
	}

	@Override
	public void OnClicked(int id) {

		// The repeat-tap guard covers both handled ids.
		if (MoreClickManager.getInstance().isMoreClick(id))
			return;
		switch (id) {
		case R.id.remind_btn_nextstep: {

			// When Wi‑Fi is off the check returns false at once, so this tap requests nothing and
			// the user must tap again.
			if (checkWiFiIsOpen()) { // 验证WiFi是否打开
				checkPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
			}

			break;
		}
		case R.id.remind_tv_3: {

			XMPromptDlg.onShow(this, FunSDK.TS("Reset_Device_tip"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}, true);

			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void permissionResult(boolean success, Permission permission) {

	}

	@Override
	protected void permissionGranted(Permission permission) {
		// Even with location permission granted, a disabled location service leads to a choice
		// instead of going straight on.
		if (!XUtils.checkLocationService(this)) {
			XMPromptDlg.onShow(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("TR_Continue"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first listener continues to RouteSettingActivity even though location is
					// still off.
					Intent intent = new Intent();
					intent.setClass(RouteRemindActivity.this, RouteSettingActivity.class);
					startActivity(intent);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The second listener opens the system location settings instead.
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
		} else {
			Intent intent = new Intent();
			intent.setClass(this, RouteSettingActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void permissionForbidden(Permission permission) {

	}

	private boolean checkWiFiIsOpen() {
		if (!wifiManager.isWiFiEnabled()) {
			// openWifi runs as a task on BaseThreadPool's single pool rather than on the UI
			// thread.
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					if (!wifiManager.openWifi()) {

						// The prompt is shown from the main looper because views may only be
						// touched on the UI thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// The cancel button has no listener; the settings button opens the
								// system Wi‑Fi settings.
								XMPromptDlg.onShow(RouteRemindActivity.this, FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), null, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
										startActivity(wifiIntent);
									}

								});
							}
						});
					}
				}
			}));

			// Returns false even if the background attempt later turns Wi‑Fi on.
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}
}
