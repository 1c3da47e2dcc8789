/*
 * Builds a tip screen for a third-party login type that offers three actions: authorize login
 * directly, bind to an existing account, or register a new one. onCreateView wires the three
 * controls to onClick and colours part of the register text as a link. It then reads the
 * "Login_type" argument so initDraw can pick the icon and labels. The authorize and bind actions
 * are delegated to the hosting activity, which must be a BindOtherAccount for the casts in onClick
 * to succeed. Register opens RegisterAccountActivity after setting a preference flag.
 */
package com.sydevia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.utils.SPUtil;
import com.ui.controls.BtnColorBK;
import com.xm.csee.R;
import com.sydevia.activity.account.BindOtherAccount;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;

public class BindOtherAccountTipFragment extends Fragment implements View.OnClickListener{

    private TextView mRegister;
    private TextView mTxtLoginType;
    private BtnColorBK mBtnAuthoried;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_bind_account_tip,null);
        mRegister=(TextView)view.findViewById(R.id.bind_account_register);
        mRegister.setOnClickListener(this);
        mBtnAuthoried=(BtnColorBK)view.findViewById(R.id.authorized_login);
        mBtnAuthoried.setOnClickListener(this);
        view.findViewById(R.id.bind_account).setOnClickListener(this);
        mTxtLoginType=(TextView)view.findViewById(R.id.txt_login_type);
        BaseActivity.initItemLaguage((ViewGroup)view);
        SpannableStringBuilder mBuilder=new SpannableStringBuilder();
        mBuilder.append(FunSDK.TS("Register_Directly"));
        // indexOf returns -1 when the translated text has no '?', so the pre-increment below makes
        // the span start at 0 and the whole text is styled. For a text like "Have one? Sign up",
        // '?' is at 8, so styling covers " Sign up" from index 9 to the end.
        int mIndex=mBuilder.toString().indexOf('?');
        ForegroundColorSpan mSpanFore = new ForegroundColorSpan(Color.parseColor("#13b5b1"));
        // The pre-increment also changes mIndex, so the underline on the next span starts at the
        // same character as the colour. EXCLUSIVE_INCLUSIVE means any text appended at the end
        // would also take the style.
        mBuilder.setSpan(mSpanFore,++mIndex,mBuilder.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        UnderlineSpan mUnderlineSpanFore= new UnderlineSpan();
        mBuilder.setSpan(mUnderlineSpanFore,mIndex,mBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mRegister.setText(mBuilder);
        // getArguments must be non-null here. When the "Login_type" key is absent, the fragment
        // falls back to 5, which initDraw treats as WeChat.
        Bundle mBundle=getArguments();
        int mType=mBundle.getInt("Login_type", 5);
        initDraw(mType);
        return view;
    }

    // 7: Facebook, 5: WeChat, 8: Line
    private void initDraw(int mType) {
        // Any type other than 7, 5 or 8 leaves mDrawable null, so the layout's own icon and texts
        // are kept.
        Drawable mDrawable = null;
        if (mType == 7){
            mDrawable=getActivity().getResources().getDrawable(R.drawable.login_facebook);
            mTxtLoginType.setText("Facebook");
            mBtnAuthoried.setText(FunSDK.TS("TR_Facebook_Authorized_Login"));
        }else if (mType == 5){
            mDrawable=getActivity().getResources().getDrawable(R.drawable.login_weixin);
            mTxtLoginType.setText(FunSDK.TS("WeChat"));
            mBtnAuthoried.setText(FunSDK.TS("TR_WeChat_Authorized_Login"));
        }else if(mType == 8){
            mDrawable=getActivity().getResources().getDrawable(R.drawable.login_line);
            mTxtLoginType.setText("Line");
            mBtnAuthoried.setText(FunSDK.TS("TR_Line_Authorized_Login"));
        }
        if (mDrawable!=null){
            // setCompoundDrawables draws using the drawable's current bounds, so they must be set
            // first or nothing appears; the icon goes in the top slot, above the login-type text.
            mDrawable.setBounds(0,0,mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mTxtLoginType.setCompoundDrawables(null,mDrawable,null,null);
        }
    }

    @Override
    public void onClick(View view) {
        // The two casts assume the host activity is a BindOtherAccount; any other host throws
        // ClassCastException on those clicks.
        switch (view.getId()){
            case R.id.authorized_login:
                ((BindOtherAccount) getActivity()).jumpOverBindAccount();
                break;
            case R.id.bind_account_register:
                Intent mIntent=new Intent(getActivity(), RegisterAccountActivity.class);
                // The flag is stored before launching registration so it is already set when
                // RegisterAccountActivity starts.
                SPUtil.getInstance(getActivity()).setSettingParam("is_register_from_wechat",true);
                startActivityForResult(mIntent,1001);
                break;
            case R.id.bind_account:
                ((BindOtherAccount) getActivity()).jumpToBindAccount();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the default handling runs, so the result of request 1001 is not acted on in this
        // fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
