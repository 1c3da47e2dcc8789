/*
 * Lets the user read and change the push interval in the current device's "NetWork.PMS"
 * configuration through FunSDK. show() sets isGet, opens a loading dialog and requests the config.
 * OnFunSDKResult parses the reply into mPmsInfo, fills the seek bar and clears isGet, so the next
 * result for that config name counts as the save reply. Moving the seek bar writes progress plus
 * 30 into mPmsInfo, and the right title button sends that bean back. The constructor registers
 * with FunSDK, and release() unregisters.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.TimeUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;

public class AlarmIntervalDlg extends BaseDlg implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * FunSDK注册返回的用户ID
	 */
	private int mUserId;

	/**
	 * The same instance parses the received JSON and serializes mPmsInfo back when saving.
	 */
	private HandleConfigData<Object> mConfigData;
	/**
	 * Stays null until the first reply parses; while null, getConfig returns early and seek bar
	 * moves only update the label.
	 */
	private NetworkPmsBean mPmsInfo;
	private OnSetIntervalLs mOnSetTypeLs;

	private Activity mActivity;

	/**
	 * 获取或保存
	 */
	private boolean isGet;

	/**
	 * 配置是否保存
	 */
	public boolean isSave = false;

	/**
	 * 推送间隔对应的进度值（推送间隔减30），推送间隔范围30 - 1800
	 */
	private int interval;

	private XTitleBar mTitle;
	private ListSelectItem mLsiInterval;
	private SeekBar mSbInterval;

	/**
	 * Builds the views first, then registers with FunSDK in initData.
	 */
	public AlarmIntervalDlg(Activity activity) {

		isGet = true;
		this.mActivity = activity;
		initView();
		initData();
	}

	/** 初始化界面 */
	private void initView() {
		mDlg = new Dialog(mActivity, R.style.MyDialog);

		View view = LayoutInflater.from(mActivity).inflate(R.layout.dlg_alarm_interval, null);

		mTitle = (XTitleBar) view.findViewById(R.id.alarm_interval_title);
		mLsiInterval = (ListSelectItem) view
				.findViewById(R.id.lis_alarm_interval);
		
		// 间隔设置
		initIntervalView();

		BaseActivity.initItemLaguage(GetRootLayout(view));
		mDlg.setContentView(view);
		initStatusBar((ViewGroup) view);

		initListener();
	}

	private void initIntervalView() {
		// The max of 1770 lets progress 0 to 1770 map to an interval of 30 to 1800 seconds.
		mSbInterval = mLsiInterval.getExtraSeekbar();

		// 时间间隔最大可设置30分钟
		mSbInterval.setMax(30 * 60 - 30);
		mLsiInterval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLsiInterval.toggleExtraView();
			}
		});
		mSbInterval.setOnSeekBarChangeListener(this);
	}

	private void initListener() {
		mTitle.setLeftClick(() -> dealWithTitleLeftClick());

		mTitle.setRightIvClick(() -> dealWithTitleRightClick());
	}

	private void initData() {
		mUserId = FunSDK.RegUser(this);

		mConfigData = new HandleConfigData<Object>();
	}

	/**
	 * Unregisters the dialog from FunSDK. The host calls this when it is destroyed.
	 */
	public void release() {
		FunSDK.UnRegUser(mUserId);
	}

	@Override
	public void onClick(View v) {

	}

	private void dealWithTitleLeftClick() {
		if (!isSave) {
			// With no save yet, the dialog closes only from the prompt's confirm callback.
			XMPromptDlg.onShow(mActivity, FunSDK.TS("save_tip"), view -> {
                mDlg.dismiss();
                mTitle.setLeftBtnValue(0);
            }, null);
		} else {
			mDlg.dismiss();
            mTitle.setLeftBtnValue(0);
		}
	}

	private void dealWithTitleRightClick() {

		saveConfig();
		// Set as soon as the request is sent, before the device replies.
		isSave = true;
		mDlg.dismiss();
	}

	private void getConfig() {
		if (null == mPmsInfo) {
			return;
		}

		mLsiInterval.setEnabled(true);
		// For example, a PushInterval of 300 gives progress 270, and the label shows 270 + 30 =
		// 300 formatted.
		interval = mPmsInfo.PushInterval - 30;
		mSbInterval.setProgress(interval);
		mLsiInterval.setRightText(TimeUtils.formatTimes(interval + 30));
	}

	private void saveConfig() {
		FunSDK.DevCmdGeneral(mUserId, DataCenter.getInstance().getCurDevId(),
				1040, "NetWork.PMS", -1,
				8000, mConfigData.getSendData("NetWork.PMS",
						mPmsInfo).getBytes(), -1, 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		LoadingDialog.getInstance(mActivity).dismiss();
		// On a negative result the error is shown and isGet is left as it was.
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1,
					msgContent.str, true);
			return 0;
		}

		switch (msg.what) {
		case 5131: {
			if (!"NetWork.PMS".equals(msgContent.str)) {
				break;
			}

			// Fetch and save replies both arrive as 5131 with the same config name, so isGet
			// decides which one this is.
			if (isGet) {
				if (null != msgContent.pData) {
					if (mConfigData.getDataObj(
							G.ToString(msgContent.pData),
							NetworkPmsBean.class)) {
						mPmsInfo = (NetworkPmsBean) mConfigData.getObj();
						getConfig();
						// Cleared only after a successful parse, so a reply that fails to parse
						// leaves the next reply treated as a fetch.
						isGet = false;
					}
				} else {
					Toast.makeText(mActivity, FunSDK.TS("get_config_f"),
							Toast.LENGTH_LONG).show();
					mDlg.dismiss();
				}
			} else {
				Toast.makeText(mActivity, FunSDK.TS("Save_Success"),
						Toast.LENGTH_LONG).show();
				if (null != mOnSetTypeLs) {
					// The listener receives the formatted label text, not the number of seconds.
					mOnSetTypeLs.setInterval(mLsiInterval.getRightText());
				}
			}
		}
			break;

		default:
			break;
		}
		return 0;
	}

	public boolean isShowing() {
		if (null != mDlg) {
			return mDlg.isShowing();
		} else {
			return false;
		}
	}

	public void dismiss() {
		mDlg.dismiss();
	}

	public void show() {
		// Reset so that every show fetches the config again.
		isGet = true;
		LoadingDialog.getInstance(mActivity).show();
		// 获取NetWork.PMS信息
		FunSDK.DevCmdGeneral(mUserId, DataCenter.getInstance().getCurDevId(),
				1042, "NetWork.PMS", -1,
				8000, null, -1, 0);
		mDlg.show();
	}

	public void setIntervalLs(OnSetIntervalLs l) {
		mOnSetTypeLs = l;
	}

	public interface OnSetIntervalLs {
		void setInterval(String time);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (null != mPmsInfo) {
			// For example, progress 570 stores 600 in the bean, which saveConfig later sends.
			mPmsInfo.PushInterval = progress + 30;
		}
		mLsiInterval.setRightText(TimeUtils.formatTimes(progress + 30));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
