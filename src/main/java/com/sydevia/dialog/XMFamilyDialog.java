/*
 * A general framed dialog on the dlg_xm_family layout: a title bar, a text area that
 * setContentView can swap for a custom view, and left and right buttons with a divider. The
 * constructor runs initLayout and then initData, both overridable, so a subclass's own field
 * initializers have not run yet when these are called. Both buttons report to onClick. It forwards
 * every click to the listener set by setOnClickListener; with none set, a button press simply
 * closes the dialog.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.MsgContent;
import com.xm.csee.R;

/**
 * The app's framed dialog: a title bar, a text or custom content area and one or two buttons.
 * Subclasses build their content in initLayout (calling super first) and may set up listeners in
 * initData; button and content clicks go to the listener given by setOnClickListener.
 */
public class XMFamilyDialog extends BaseDlg {

    /** The frame's views. */
    public static class XMDlgHolder {
        public com.ui.controls.XTitleBar xTitleBar;
        public TextView content;
        public FrameLayout content_fl;
        public Button left_btn;
        public Button right_btn;
        public View line_tv;
    }

    protected XMDlgHolder mXMDlgHolder;
    protected View mLayout;
    /**
     * When set, it gets every button click, and the dialog no longer closes on its own.
     */
    private View.OnClickListener mOnClickListener;

    public XMFamilyDialog(Activity activity) {
        initLayout(activity);
        initData();
    }

    public void initLayout(Activity activity) {
        // Must come first: the rest of the class reaches all views through mDlg, mLayout and
        // mXMDlgHolder.
        mDlg = new Dialog(activity, R.style.SimpleDialog);
        mLayout = LayoutInflater.from(activity).inflate(R.layout.dlg_xm_family, null);
        mXMDlgHolder = new XMDlgHolder();
        mXMDlgHolder.xTitleBar = mLayout.findViewById(R.id.xm_family_title);
        mXMDlgHolder.content = mLayout.findViewById(R.id.content);
        mXMDlgHolder.content_fl = mLayout.findViewById(R.id.content_fl);
        mXMDlgHolder.left_btn = mLayout.findViewById(R.id.left_btn);
        mXMDlgHolder.right_btn = mLayout.findViewById(R.id.right_btn);
        mXMDlgHolder.line_tv = mLayout.findViewById(R.id.line_tv);
        mXMDlgHolder.left_btn.setOnClickListener(this);
        mXMDlgHolder.right_btn.setOnClickListener(this);
        mDlg.setContentView(mLayout);
    }

    public void initData() {
    }

    /** Shows view in the content area in place of the text. */
    public void setContentView(View view) {
        // Any earlier custom view is removed, so the area holds one view at a time.
        mXMDlgHolder.content_fl.removeAllViews();
        mXMDlgHolder.content_fl.addView(view);
        mXMDlgHolder.content_fl.setVisibility(View.VISIBLE);
        mXMDlgHolder.content.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        mXMDlgHolder.xTitleBar.setTitleText(title);
    }

    /** Sets the text of view id; left_btn and right_btn are the frame's buttons. */
    public void SetValue(int id, String value) {
        // The buttons come from the holder; any other id is looked up in the layout. If the id is
        // missing or is not a TextView, the call does nothing.
        View view = id == R.id.left_btn ? mXMDlgHolder.left_btn
                : id == R.id.right_btn ? mXMDlgHolder.right_btn : mLayout.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }

    /** Only the right button. */
    public void setOneClickButton() {
        // The divider is hidden along with the left button so no stray line remains beside the
        // single button.
        mXMDlgHolder.left_btn.setVisibility(View.GONE);
        mXMDlgHolder.line_tv.setVisibility(View.GONE);
        mXMDlgHolder.right_btn.setVisibility(View.VISIBLE);
    }

    public void setTwoClickButton() {
        mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
        mXMDlgHolder.line_tv.setVisibility(View.VISIBLE);
        mXMDlgHolder.right_btn.setVisibility(View.VISIBLE);
    }

    public void setLayout(int width, int height) {
        Window window = mDlg.getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    public void setCancelable(boolean cancelable) {
        mDlg.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDlg.setCanceledOnTouchOutside(cancel);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDlg.setOnDismissListener(listener);
    }

    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    public boolean isShowing() {
        return mDlg.isShowing();
    }

    public void onShow() {
        mDlg.show();
    }

    /** Shows the dialog unless the activity is going away. */
    public void onShow(Activity activity) {
        // Showing a dialog for a finishing activity would fail, so a null or finishing activity
        // just skips it.
        if (activity != null && !activity.isFinishing()) {
            mDlg.show();
        }
    }

    public void onDismiss() {
        // Dismisses only while showing, so a second call does nothing.
        if (mDlg.isShowing()) {
            mDlg.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener decides what any click does, including whether to close.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        } else if (v.getId() == R.id.left_btn || v.getId() == R.id.right_btn) {
            onDismiss();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // This dialog sends no SDK requests of its own, so results are ignored.
        return 0;
    }
}
