/*
 * Lets the user confirm the Wi-Fi name and password for the device identified by sn, then sends
 * them to that device as its "NetWork.Wifi" configuration through FunSDK. The password field is
 * prefilled from what EncryptionManager stored for the SSID and saved back on confirm. The
 * constructor builds the dialog at once and registers this object with FunSDK; the reply arrives
 * in OnFunSDKResult. On success that method shows a toast, starts MainActivity and finishes the
 * current activity. Callers only need show after constructing the dialog.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.libs.R;
import com.sydevia.MainActivity;
import com.sydevia.manager.EncryptionManager;
import com.sydevia.utils.DeviceWifiManager;

public class WifiConfigDlg extends BaseDlg {
    private Activity mActivity;
    private BtnColorBK mBtnOk;
    private ButtonCheck mTcShowPsd;
    private View rootLayout;
    private TextView mTvWifi;
    private EditText mEtPsd;
    private DeviceWifiManager mWifiManager;
    private ScanResult mWifiResult;
    private DhcpInfo mWifiDhcp;
    private WifiInfo mWifiInfo;
    private String mWifiSsid;
    private String mWifiPwd;
    private int mUserId;
    private HandleConfigData<Object> mConfigData;
    private NetWorkWiFiBean mWifiBean;
    private String sn;
    private int pwdType;

    /**
     * All view setup happens here, so the dialog is ready to show as soon as it is constructed.
     */
    public WifiConfigDlg(Activity activity, DeviceWifiManager manager, String ssid, String sn) {
        mActivity = activity;
        mWifiManager = manager;
        mWifiSsid = ssid;
        this.sn = sn;
        initView();
    }

    private void initView() {
        mDlg = new Dialog(mActivity, R.style.SimpleDialog);
        rootLayout = LayoutInflater.from(mActivity).inflate(com.xm.csee.R.layout.dlg_wifi_config, null);
        BaseActivity.initItemLaguage(GetRootLayout(rootLayout));
        mDlg.setContentView(rootLayout);
        initStatusBar((ViewGroup) rootLayout);

        mBtnOk = rootLayout.findViewById(com.xm.csee.R.id.wifi_config);
        mTvWifi = (TextView) rootLayout.findViewById(com.xm.csee.R.id.wifi);
        mEtPsd = (EditText) rootLayout.findViewById(com.xm.csee.R.id.wifi_psd);
        mTcShowPsd = (ButtonCheck) rootLayout.findViewById(com.xm.csee.R.id.psd_show);
        initWifi();
    }

    private void initWifi() {
        mConfigData = new HandleConfigData<Object>();
        // The returned id is sent with the configuration request in startSearch, tying the reply
        // to this object's OnFunSDKResult.
        mUserId = FunSDK.RegUser(this);
        mWifiPwd = EncryptionManager.getInstance(mActivity).getWiFiPwd(mActivity, mWifiSsid);

        mTvWifi.setText(mWifiSsid);
        mEtPsd.setText(mWifiPwd);

        mBtnOk.setOnClickListener(this);

        mTcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean checkState) {
                // 是否显示密码
                SetShowPsd(rootLayout, com.xm.csee.R.id.wifi_psd);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.xm.csee.R.id.wifi_config:
                // The scan result is looked up by SSID on each tap, so the latest scan is used.
                mWifiResult = mWifiManager.getCurScanResult(mWifiSsid);
                // A result whose frequency lies strictly between 4900 and 5900, such as 5180, is
                // rejected with a toast. A missing result prompts the user to turn on location.
                // Only the remaining cases, such as 2437, go on to send.
                if (null != mWifiResult && mWifiResult.frequency > 4900 && mWifiResult.frequency < 5900)
                    Toast.makeText(mActivity, FunSDK.TS("Frequency_support"), Toast.LENGTH_LONG).show();
                else if (null == mWifiResult)
                    Toast.makeText(mActivity, FunSDK.TS("open_gps"), Toast.LENGTH_LONG).show();
                else {
                    mWifiDhcp = mWifiManager.getDhcpInfo();
                    mWifiInfo = mWifiManager.getWifiInfo();
                    mWifiPwd = mEtPsd.getText().toString();
                    // Saved before sending, so the typed password is kept even if the device
                    // rejects the configuration.
                    EncryptionManager.getInstance(mActivity).saveWiFiPwd(mActivity, mWifiPwd, mWifiSsid);
                    startSearch();
                }
                break;
        }
    }

    private void startSearch() {
        pwdType = XUtils.getEncrypPasswordType(mWifiResult.capabilities);
        // 十六进制转换成ASCII码输入
        if (pwdType == 3) {
            // Conversion is applied only for these two lengths; a password of any other length is
            // sent as typed.
            if (mWifiPwd.length() == 10 || mWifiPwd.length() == 26) {
                mWifiPwd = XUtils.asciiToString(mWifiPwd);
            }
        }

        // Runs with the network's capabilities before sAuth and sEncrypType are copied into the
        // bean.
        setEncrype(mWifiResult.capabilities);
        // The bean held by DataCenter is filled in place rather than replaced by a new one.
        mWifiBean = DataCenter.getInstance().getNetWifiInfo();
        mWifiBean.setAuth(sAuth);
        mWifiBean.setEncrypType(sEncrypType);
        mWifiBean.setKeys(mWifiPwd);
        mWifiBean.setSsid(mWifiSsid);
        mWifiBean.setKeyType(pwdType);
        // The wait indicator stays up until OnFunSDKResult receives the reply to this request.
        APP.ShowWait();
        FunSDK.DevSetConfigByJson(mUserId, sn, "NetWork.Wifi", mConfigData.getSendData("NetWork.Wifi", mWifiBean), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5129: // 设置设备配置信息
                APP.DismissWait();
                // A non-negative arg1 means success; a negative arg1 is passed as the error code
                // to ErrorManager together with ex.str.
                if (msg.arg1 >= 0) {
                    Toast.makeText(mActivity, FunSDK.TS("search_config_success"), Toast.LENGTH_SHORT).show();
                    dismiss();
                    Intent main = new Intent(mActivity, MainActivity.class);
                    mActivity.startActivity(main);
                    // Finishes the calling activity after starting MainActivity.
                    mActivity.finish();
                } else {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                }
                break;
        }
        // Returns 0 for every message, handled or not.
        return 0;
    }

    public void dismiss() {
        mDlg.dismiss();
    }

    public void show() {
        mDlg.show();
    }
}
