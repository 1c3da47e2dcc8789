/*
 * Edits a name in a single-field dialog and, when OK is tapped, hands the cleaned text to an
 * OnSetDevNameListener, then closes. Both constructors store the initial text and optional title
 * and then call init. init builds the Dialog, translates its items, fills the title and field, and
 * wires the OK button to onClick.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.libs.R;

public class ModifyNameDlg extends BaseDlg {
	
	private View view;
    private OnSetDevNameListener mOnSetDevNameListener;
    private EditText mEtDevName;
    private TextView mTvOk;
    private TextView tvTitle;
    private Context mContext;
    private String name;
    private String text;
    private String title;

    public interface OnSetDevNameListener{
        void onSetDevName(String devName);
    }


	public ModifyNameDlg(Context context,String text) {
		this.mContext = context;
        this.text = text;
        init();
	}

    public ModifyNameDlg(Context context,String text,String title) {
        this.mContext = context;
        this.text = text;
        this.title=title;
        init();
    }


    /**
     * A null title falls back to the translated modify_dev_name string; an explicit empty string
     * is shown as is.
     */
    private void init(){
        mDlg = new Dialog(mContext, R.style.SimpleDialog);
        LayoutInflater Inflater = LayoutInflater.from(mContext);
        view = Inflater.inflate(com.xm.csee.R.layout.dlg_modify_devname, null);

        // Item text is translated before the view becomes the dialog's content.
        BaseActivity.initItemLaguage(GetRootLayout(view));

        mDlg.setContentView(view);
        initStatusBar((ViewGroup) view);

        tvTitle=(TextView)view.findViewById(com.xm.csee.R.id.modify_title);
        tvTitle.setText(title==null?FunSDK.TS("modify_dev_name"):title);
        mEtDevName = (EditText) view.findViewById(com.xm.csee.R.id.dev_name);
        mEtDevName.setText(text);
        mTvOk = (TextView) view.findViewById(com.xm.csee.R.id.modify_ok);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.xm.csee.R.id.modify_ok) {
            // An empty input stays empty. Typed text has double quotes and backslashes removed.
            // Example: a"b\c becomes abc.
            name= mEtDevName.getText().toString();
            name=name.replace("\"","");
            name=name.replace("\\","");
            // The listener is called without a null check, so setDevNameListener must run before
            // OK can be tapped.
            mOnSetDevNameListener.onSetDevName(name);
            mDlg.dismiss();
        }
    }
	
	 public void show(){
	    mDlg.show();	
	 }
	 
	 public void dismiss(){
		 mDlg.dismiss();
	 }

    public void setDevNameListener(OnSetDevNameListener onSetDevNameListener) {
            this.mOnSetDevNameListener = onSetDevNameListener;
    }

    /**
     * Sets the placeholder text shown while the field is empty.
     */
    public void setHitText(String hitText) {
        if(mEtDevName!=null){
            mEtDevName.setHint(hitText);
        }}

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
