/*
 * Presents an alarm ringtone chooser as a plain Dialog held in mDlg. Three built-in radio choices
 * save their type, URI and title through SPUtil and play a preview. The fourth choice, "more",
 * opens the system ringtone picker through the host activity. show() first runs getConfig, which
 * restores the saved choice into the radio group, and only then displays the dialog. The isfirst
 * flag keeps that first restore from counting as a user choice.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.utils.SPUtil;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.alarm.DevDyncAlarmActivity;
import com.sydevia.manager.ring.AlarmRingPlayManager;

public class AlarmBellDlg extends BaseDlg implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Values stored under "ring_selcet_flag"; getConfig maps each one to a radio button, and 0
	 * (nothing saved) checks none.
	 */
	public static final int RING_DEFAULT = 1;
	public static final int RING_BUZZ = 2;
	public static final int RING_ALARM = 3;
	public static final int RING_MORE = 4;
	public TextView mShowRingTitle;
	private Activity mActivity;
	private View rootLayout;
	private XTitleBar mTitle;
	private RadioGroup mRadioRing;
	/**
	 * Request code for the ringtone picker; the result is delivered to mActivity's
	 * onActivityResult, not to this dialog.
	 */
	private static final int REQUEST_CODE_PICK_RINGTONE = 1;
	private android.widget.RadioButton mRadioMore;

	/**
	 * Existing URI passed to the picker; it stays null until a "more" selection is active, and
	 * while null the picker is given the system default ringtone.
	 */
	private String mRingToneUrl = null;

	private int mBellType;

	public AlarmBellDlg(final Activity activity) {
		mActivity = activity;
		initView();
	}

	/**
	 * False until getConfig has run once, so the check() calls made while restoring the first time
	 * do not save or play anything.
	 */
	private boolean isfirst = false;

	private void initView(){
		mDlg = new Dialog(mActivity, R.style.MyDialog);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		rootLayout = inflater.inflate(R.layout.dlg_alarm_bell, null);

		mTitle = rootLayout.findViewById(R.id.alarm_bell_title);
		mRadioRing = (RadioGroup) rootLayout
				.findViewById(R.id.ring);
		mRadioMore = (RadioButton) rootLayout
				.findViewById(R.id.ring_more);
		// "More" is handled through clicks rather than check changes, so tapping it opens the
		// picker again even when it is already checked.
		mRadioMore.setOnClickListener(this);
		mShowRingTitle = (TextView) rootLayout.findViewById(R.id.ring_tong_title);

		BaseActivity.initItemLaguage(GetRootLayout(rootLayout));
		mDlg.setContentView(rootLayout);

		initStatusBar((ViewGroup) rootLayout);
		initListener();
	}

	private void initListener() {
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

			@Override
			public void onLeftclick() {
				mDlg.dismiss();
				mTitle.setLeftBtnValue(0);
			}
		});
		
		mRadioRing.setOnCheckedChangeListener(this);
	}

	public void getConfig() {
		// The title text is shown only for RING_MORE; the built-in choices clear it when selected.
		mBellType = SPUtil.getInstance(mActivity).getSettingParam("ring_selcet_flag", 0);
		String RingTongTitle = SPUtil.getInstance(mActivity).getSettingParam("ring_title", "");

		if(mBellType == RING_DEFAULT){
			((RadioGroup) rootLayout
					.findViewById(R.id.ring)).check(R.id.ring_sys_default);
		}else if(mBellType == RING_BUZZ){
			((RadioGroup) rootLayout
					.findViewById(R.id.ring)).check(R.id.ring_buzz);
		}
		else if(mBellType == RING_ALARM){
			((RadioGroup) rootLayout
					.findViewById(R.id.ring)).check(R.id.ring_alarm);
		}else if(mBellType == RING_MORE){
			((RadioGroup) rootLayout
					.findViewById(R.id.ring)).check(R.id.ring_more);
			mShowRingTitle.setText(RingTongTitle);
		}
		isfirst = true;
	}

	public void dismiss() {
		mDlg.dismiss();
	}

	public void show() {
		getConfig();
		mDlg.show();
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.ring_sys_default ){
			// The default choice saves a null URI, and playSound passes null on to createRingtone
			// as well.
			if(isfirst) {
				saveEditor(null, RING_DEFAULT, FunSDK.TS("ring_sys_default"));
				playSound(mActivity, null);
				mShowRingTitle.setText("");
				// The host activity, when it is DevDyncAlarmActivity, is told to refresh its
				// ringtone display after the new values are saved.
				if(mActivity instanceof DevDyncAlarmActivity)
					((DevDyncAlarmActivity)mActivity).setRingTongShow();
			}
		}else if(checkedId == R.id.ring_buzz ){
			// The built-in sounds are addressed as android.resource URIs built from the package
			// name and the raw resource id.
			String uri = "android.resource://" + mActivity.getPackageName() + "/"+ R.raw.trill;
			if(isfirst) {
				saveEditor(uri,RING_BUZZ ,FunSDK.TS("蜂鸣声"));
				playSound(mActivity, uri);
				mShowRingTitle.setText("");
				if(mActivity instanceof DevDyncAlarmActivity)
					((DevDyncAlarmActivity)mActivity).setRingTongShow();
			}
		}else if(checkedId == R.id.ring_alarm ){
			String uri = "android.resource://" + mActivity.getPackageName() + "/"+ R.raw.alarm;
			if(isfirst) {
				saveEditor(uri,RING_ALARM,FunSDK.TS("警报声"));
				playSound(mActivity, uri);
				mShowRingTitle.setText("");
				if(mActivity instanceof DevDyncAlarmActivity)
					((DevDyncAlarmActivity)mActivity).setRingTongShow();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ring_more){
			Intent mRingtonePickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);    //铃声选择的Intent对象
			mRingtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);    //显示默认选项
			mRingtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,    //选择何种铃声
					RingtoneManager.TYPE_RINGTONE);
			mRingtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);//不显示静音选项
			// Only when "more" is the saved type is the last picked URI reloaded from settings;
			// otherwise the field keeps its earlier value.
			if(mBellType == RING_MORE){
				mRingToneUrl = SPUtil.getInstance(mActivity).getSettingParam("RingTongUri", "");
			}
			Uri currentRingtone = null;
			if(mRingToneUrl != null){
				currentRingtone = Uri.parse(mRingToneUrl);
			}else{
				currentRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}

			mRingtonePickerIntent.putExtra(    //选择的铃声
					RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone);
			mActivity.startActivityForResult(mRingtonePickerIntent, REQUEST_CODE_PICK_RINGTONE);
		}
	}

	/**
	 * Writes the URI, type and title under three keys that getConfig and onClick read back, and
	 * updates mBellType so that a later "more" click sees the new type.
	 */
	public void saveEditor(String ringUri,int type,String title){
		mBellType = type;
		SPUtil.getInstance(mActivity).setSettingParam("RingTongUri", ringUri);
		SPUtil.getInstance(mActivity).setSettingParam("ring_selcet_flag", type);
		SPUtil.getInstance(mActivity).setSettingParam("ring_title", title);
	}

	/**
	 * Synchronized so that overlapping preview requests create and start their ringtones one at a
	 * time; a null context or a null ringtone plays nothing.
	 */
	public synchronized void playSound(Context mContext, String uri) {
		if (mContext == null) {
			return;
		}

		Ringtone mRingtone = AlarmRingPlayManager.getInstance(mContext).createRingtone(uri);

		if (mRingtone != null) {
			mRingtone.play();
		}
	}

	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {

		return 0;
	}

}
