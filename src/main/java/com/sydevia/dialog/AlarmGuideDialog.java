/*
 * Shows a one-time alarm guide as a dialog fragment that cannot be cancelled. Either of its two
 * buttons closes it, copies a fixed label to the clipboard, shows a toast, and then reports to an
 * optional RespondResultListener. onAttach stores the activity before onCreate uses it to get the
 * clipboard service.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.xm.csee.R;

public class AlarmGuideDialog extends BaseDialogFragment {
	private Activity mActivity;
	private RespondResultListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The clipboard lookup relies on onAttach having already set mActivity, which happens
		// before onCreate.
		clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		setStyle(STYLE_NORMAL, R.style.DialogFragment_style);
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent into the inherited rootLayout, which the base
		// onCreateView then uses.
		rootLayout = LayoutInflater.from(mActivity).inflate(R.layout.alarm_guide_dialog, null, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (clip != null) {
					clip.setPrimaryClip(ClipData.newPlainText("Csee", "超级看看"));
					Toast.makeText(mActivity,FunSDK.TS("WeChat_Alarm_Follow_public_Tip"),
						Toast.LENGTH_LONG).show();
				}
				if (mListener != null)
					mListener.onCancel();
			}
		});

		view.findViewById(R.id.not_reminded).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (clip != null) {
					clip.setPrimaryClip(ClipData.newPlainText("Csee", "超级看看"));
					Toast.makeText(mActivity, FunSDK.TS("WeChat_Alarm_Follow_public_Tip"),
							Toast.LENGTH_LONG).show();
				}
				// The "don't remind" button reports onConfirm; apart from this, both buttons
				// behave the same.
				if (mListener != null)
					mListener.onConfirm();
			}
		});
	}

	public void setOperateListener(RespondResultListener listener) {
		mListener = listener;
	}

	public interface RespondResultListener {
		void onCancel();

		void onConfirm();
	}

	ClipboardManager clip;
}
