/*
 * Firmware upgrade dialog that replaces the base dialog's text content with a DownloadProgressBar
 * and a status line. The caller drives it as the upgrade runs: start, then repeated setProgress
 * calls, then setCompleted, setSuccessState or setErrorState, each of which sets downCompleted.
 * When the bar's animation ends, downCompleted picks the status text and decides whether the bar
 * is re-enabled. The OK button, disabled from initLayout onward, is enabled at that point.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.xm.csee.R;
import com.sydevia.widget.DownloadProgressBar;

/**
 * 固件升级对话框
 * Firmware upgrade dialog
 */
public class FirmwareUpdateDlg extends XMFamilyDialog {
	private DownloadProgressBar mDownloadProgressBar;
	private TextView progress_tv;
	private Activity mActivity;
	/**
	 * True after setCompleted or setSuccessState and false after setErrorState; read when the
	 * animation ends.
	 */
	private boolean downCompleted = false;

	public FirmwareUpdateDlg(Activity a) {
		super(a);
	}

	@Override
	public void initLayout(Activity a) {
		super.initLayout(a);
		mActivity = a;
		LayoutInflater mLayoutInflater = (LayoutInflater) LayoutInflater
				.from(a);

		View layout = mLayoutInflater.inflate(
				R.layout.dlg_firmware_updater, null);

		BaseActivity.initItemLaguage(GetRootLayout(layout));

		// Hides the base dialog's plain text area and shows its frame container before
		// setContentView places the inflated layout.
		mXMDlgHolder.content.setVisibility(View.GONE);
		mXMDlgHolder.content_fl.setVisibility(View.VISIBLE);
		setContentView(layout);

		mDownloadProgressBar = (DownloadProgressBar) layout
				.findViewById(R.id.progress_view);
		progress_tv =(TextView) layout.findViewById(R.id.progress_tv);
		// Button Name
		mXMDlgHolder.left_btn.setText(FunSDK.TS("cancel"));
		mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
		mXMDlgHolder.right_btn.setText(FunSDK.TS("ok"));
		mXMDlgHolder.right_btn.setVisibility(View.VISIBLE);
		// OK stays disabled until the progress animation ends.
		mXMDlgHolder.right_btn.setEnabled(false);
		mXMDlgHolder.line_tv.setVisibility(View.VISIBLE);

		// Title
		mXMDlgHolder.xTitleBar.setLeftVisible(View.GONE);
		mXMDlgHolder.xTitleBar.setTitleText(FunSDK.TS("Device_Update"));

		// Clicks on the bar go to this dialog's own click handling.
		mDownloadProgressBar.setOnClickListener(this);
		mDownloadProgressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {

			@Override
			public void onManualProgressStarted() {
			}

			@Override
			public void onManualProgressEnded() {
			}

			// While the animation runs, both the bar and the OK button are disabled.
			@Override
			public void onAnimationStarted() {
				// 动画开始
				mDownloadProgressBar.setEnabled(false);
				setRightBtnEnable(false);
			}

			@Override
			public void onProgressUpdate(float progress) {
			}

			@Override
			public void onAnimationEnded() {
				// 动画结束
				if (downCompleted){
					progress_tv.setText(FunSDK.TS("download_success_click"));
				} else{
					// On failure the bar is re-enabled so it can be tapped again; on success it
					// stays disabled.
					mDownloadProgressBar.setEnabled(true);
					progress_tv.setText(FunSDK.TS("download_failure_click"));
				}
				setRightBtnEnable(true);
			}

			@Override
			public void onAnimationSuccess() {
			}

			@Override
			public void onAnimationError() {
				// 动画失败
				progress_tv.setText(FunSDK.TS("download_failure"));
			}
		});
	}

	public void setLeftBtnEnable(boolean enable){
		mXMDlgHolder.left_btn.setEnabled(enable);
	}

	public void setRightBtnEnable(boolean enable){
		mXMDlgHolder.right_btn.setEnabled(enable);
	}

	public void setRightBtnValue(String value){
		mXMDlgHolder.right_btn.setText(value);
	}

	public boolean isDownloadCompleted(){
		return downCompleted;
	}

	@Override
	public void onShow() {
		super.onShow();
	}

	public void start(){
		mDownloadProgressBar.playManualProgressAnimation();
		mXMDlgHolder.xTitleBar.setTitleText(FunSDK.TS("is_upgrading"));
		progress_tv.setText("0%");
	}
	/**
	 * Values of 100 or more are ignored, and completion goes through setCompleted or a result
	 * state. Example: setProgress(s, 45) sets the title to s and the bar to 45, and sets the
	 * status to the translated "Complete" text followed by "45%".
	 */
	public void setProgress(String s,int progress){
		if (progress < 100){
			mXMDlgHolder.xTitleBar.setTitleText(s);
			mDownloadProgressBar.setProgress(progress);
			progress_tv.setText(FunSDK.TS("Complete")+ progress + "%");
		}
	}
	
	int pRate = -1;
	public void setCompleted(){
		mDownloadProgressBar.setProgress(100);
		downCompleted = true;
	}

	/**
	 * Sets the status text before marking completion; the end-of-animation handler may then
	 * replace it.
	 */
	public void setCompleted(String str){
		progress_tv.setText(str);
		setCompleted();
	}

	/**
	 * Fills the bar before switching it to the error state. Clearing downCompleted makes the
	 * end-of-animation handler re-enable the bar.
	 */
	public void setErrorState(String str){
		mDownloadProgressBar.setProgress(100);
		mDownloadProgressBar.setErrorResultState();
		progress_tv.setText(str);
		downCompleted = false;
	}

	public void setSuccessState(){
		mDownloadProgressBar.setProgress(100);
		mDownloadProgressBar.setSuccessResultState();
		downCompleted = true;
	}

	/**
	 * Delegates to the bar only; downCompleted is not reset here.
	 */
	public void resetDownloadView(){
		mDownloadProgressBar.resetValues();
	}

	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		super.setOnClickListener(l);

	}

}
