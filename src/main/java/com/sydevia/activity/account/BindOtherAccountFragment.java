/*
 * Collects an account and password for binding, checks them, and passes them to
 * BindOtherAccount.bindAccount after trimming, optional country-code prefixing and URL encoding.
 * The country list arrives asynchronously from CountryCodeManager. Its callback builds a dropdown
 * whose adapter reports the chosen country back through the RegisterPopInterface methods
 * showCountryInfo and popWindowDismiss. The activity can preload credentials with setValue, and
 * onResume then fills the fields and submits them once. judgeCountryCodeShow lets the activity
 * decide whether a login error shows the phone-number prompt instead of the generic error.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.mobile.base.BaseActivity;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;
import com.sydevia.utils.VerificationUtils;
import com.sydevia.widget.CustomPopWindow;

import java.util.List;

public class BindOtherAccountFragment extends Fragment implements View.OnClickListener, RegisterPopInterface {

    private EditText mUserName;
    private EditText mPassWord;
    private BtnColorBK mConfirm;
    private View mView;
    /**
     * These hold pending credentials from setValue and stay non-null only until the next onResume
     * consumes them.
     */
    private String password;
    private String username;
    private TextView mTxtCountry;//显示选择后国家
    private ButtonCheck mBtnCountry;
    private CountryCodeManager mCountryCodeManager;
    private LinearLayout mLayoutCountry;
    private RecyclerView mRecyclerView;
    private CountryFlagAdapter mCountryFlagAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bind_account_wechat, null);
        initView();
        initListener();
        initData();
        BaseActivity.initItemLaguage((ViewGroup) mView);
        return mView;
    }

    private void initView(){
        mUserName = mView.findViewById(R.id.username);
        mPassWord = mView.findViewById(R.id.password);
        mConfirm = mView.findViewById(R.id.confirm);
        mTxtCountry = mView.findViewById(R.id.tv_country_tel);
        mBtnCountry = mView.findViewById(R.id.btn_country_tel_click);
        mLayoutCountry = mView.findViewById(R.id.layout_bind_account_country);
    }

    private void initListener(){
        mConfirm.setOnClickListener(this);
        // Clicks made before the country-list callback has built mPopWindow do nothing.
        // setBtnValue(1) marks the button as open, and the popup's dismiss listener sets it back
        // to 0.
        mLayoutCountry.setOnClickListener(v -> {
            if (mPopWindow != null){
                mPopWindow.showAsDropDown(mLayoutCountry, 0, 20);
                mBtnCountry.setBtnValue(1);
            }
        });
    }
    private void initData(){
        mCountryCodeManager = CountryCodeManager.getInstance(getContext());
        // The callback supplies the full list and the entry to preselect. Until it runs,
        // mAeraCodeInfo stays null, which is why onClick checks it before prefixing.
        mCountryCodeManager.getSupportAeraCodeList((countryFlagBeans, countryFlagBean) -> {
            mAeraCodeInfo = countryFlagBean;
            initChangeCountry(countryFlagBeans, countryFlagBean);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                if (!isParamsRight()){
                    return;
                }
                mView.findViewById(R.id.showError).setVisibility(View.GONE);
                String username = mUserName.getText().toString().trim();
                String password = mPassWord.getText().toString().trim();
                // For example, with country number 44 and a username 7700900123 that matches that
                // country's phone rule, the name sent becomes 44:7700900123 before URL encoding.
                // Names that fail the rule are sent unchanged.
                if (mCountryCodeManager.isSupport() && mAeraCodeInfo != null && XUtils.isPhoneNum(username, mAeraCodeInfo.getPhoneNumberRule())){//区域编号添加用户名前面
                    username = String.format("%s:%s", mAeraCodeInfo.getCountryNum(),username);
                }
                ((BindOtherAccount) getActivity()).bindAccount(G.ToURLString(username), password);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (username != null && password != null){
            mUserName.setText(username);
            mPassWord.setText(password);
            // callOnClick runs onClick with this button's id, so preloaded credentials go through
            // the same validation and submission as a manual tap. Clearing them afterwards stops a
            // later resume from submitting again.
            mConfirm.callOnClick();
            username = null;
            password = null;
        }
    }
    /**
     * 检查用户名和密码是否合法
     */
    private boolean isParamsRight(){
        // Spaces are removed only for these checks, so input made of nothing but spaces counts as
        // empty.
        String userName = mUserName.getText().toString().trim().replace(" ", "");
        String password = mPassWord.getText().toString().trim().replace(" ", "");
        if (XUtils.isEmpty(userName)){
            showError(FunSDK.TS("noempty_username"));
            return false;
        }
        if (XUtils.isEmpty(password)){
            showError(FunSDK.TS("password_error2"));
            return false;
        }
        // A rejected password returns false without calling showError here.
        if (!VerificationUtils.isCorrectPassword(getContext(), password, true)){
            return false;
        }
        return true;
    }
    private void showError(String error){
        mView.findViewById(R.id.showError).setVisibility(View.VISIBLE);
        ((TextView)mView.findViewById(R.id.showError)).setText(error);
    }
    public void setValue(String username , String password){
        this.username = username;
        this.password = password;
    }

    public void resetValue(){
        mUserName.setText("");
        mPassWord.setText("");
    }

    /***********下列方法用于适配国家区号************/



    private CountryFlagBean mAeraCodeInfo;

    private CustomPopWindow mPopWindow;//pop

    /**
     * 国家编号显示
     *
     * @param info countryNum
     */
    @Override
    public void showCountryInfo(CountryFlagBean info) {
        if (info == null) {
            return;
        }
        mAeraCodeInfo = info;
        mTxtCountry.setText(info.getCountryNum());
    }

    @Override
    public void popWindowDismiss() {
        if (mPopWindow != null){
            mPopWindow.dissmiss();
        }
    }

    /**
     * This must run before initChangeCountry sets the adapter, because it is what assigns
     * mRecyclerView.
     */
    private void handleListView(View root) {
        mRecyclerView = root.findViewById(R.id.recycle_register_country);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    private void initChangeCountry(List<CountryFlagBean> list, CountryFlagBean check) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_register_pop, null);
        handleListView(root);
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(root)
                .setOnDissmissListener(() -> {
                    mBtnCountry.setBtnValue(0);
                })
                .size(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .create();
        mCountryFlagAdapter = new CountryFlagAdapter(getContext(), list, this);
        mCountryFlagAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mCountryFlagAdapter);
        mBtnCountry.setVisibility(View.VISIBLE);
        // Fills the country label with the preselected entry; a null entry leaves the label as it
        // was.
        showCountryInfo(check);
    }
    public boolean judgeCountryCodeShow() {
        String acc = mUserName.getText().toString().trim();
        // Returns true only when country codes are supported and the whole account parses as an
        // integer. In that case the prompt dialog and the revealed country row take the place of
        // the activity's generic error.
        if (mCountryCodeManager.isSupport() && XUtils.isInteger(acc)){//用户名为数字的时候提示用户
            XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
            mLayoutCountry.setVisibility(View.VISIBLE);//显示国家气泡
            return true;
        }
        return false;
    }
}
