/*
 * Collects the Wi-Fi password for the SSID and device serial passed in, prefilled from the
 * password EncryptionManager stored for that SSID. Pressing the config button first asks for fine
 * location permission, and only a grant leads on to startSearch. startSearch checks the frequency
 * of the current network and rejects it if it lies between 4900 and 5900 MHz. Otherwise it saves
 * the typed password and hands serial, SSID and password to WifiConfigResultActivity, then closes
 * itself. On Lollipop and later the frequency comes from WifiInfo right away; on older releases it
 * comes from an asynchronous scan-result lookup for the SSID.
 */
package com.sydevia.devset.wificonnection;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BasePermissionActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.manager.EncryptionManager;
import com.sydevia.utils.DeviceWifiManager;

public class WifiConfigActivity extends BasePermissionActivity {

    TextView mConnectQue;

    XTitleBar mTitle;

    EditText mEtWifiPsd;

    ImageView mImgWifiDrop;
    TextView mTxtWifi;

    private String mWifiSsid;

    BtnColorBK mBtnWifiConfig;
    private String mDevSN;
    private String mWifiPwd;
    ButtonCheck mBcPsdShow;

    /**
     * The extra keys must match the ones initWifi reads; the SSID is also the key for the stored
     * password lookup.
     */
    public static void startActivity(Activity mActivity, String ssid, String sn) {
        Intent intent = new Intent(mActivity, WifiConfigActivity.class);
        intent.putExtra("WIFI_SSID", ssid);
        intent.putExtra("current_sn", sn);
        mActivity.startActivity(intent);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_set);
        // initView must run before initWifi, because initWifi writes into and attaches listeners
        // to the views that initView looks up.
        initView();
        initWifi();
    }

    private void initView() {
        mTxtWifi = (TextView) findViewById(R.id.wifi);
        mEtWifiPsd = (EditText) findViewById(R.id.wifi_psd);
        mBcPsdShow = (ButtonCheck) findViewById(R.id.psd_show);
        mTitle = (XTitleBar) findViewById(R.id.route_title);
        mBtnWifiConfig = (BtnColorBK) findViewById(R.id.btn_route_set);
        mConnectQue = (TextView) findViewById(R.id.connect_que);
        mImgWifiDrop = (ImageView) findViewById(R.id.wifi_drop);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.btn_route_set:
                // The button does not start configuration itself; startSearch runs only from
                // permissionGranted, so a denied location permission stops the flow here.
                checkPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                break;
        }
    }

    private void initWifi() {
        mWifiSsid = getIntent().getStringExtra("WIFI_SSID");
        mDevSN = getIntent().getStringExtra("current_sn");
        // Prefills the password that startSearch saved for this SSID on an earlier submit, so a
        // repeat visit needs no retyping.
        mWifiPwd = EncryptionManager.getInstance(this).getWiFiPwd(this, mWifiSsid);
        mTxtWifi.setText(mWifiSsid);
        mEtWifiPsd.setText(mWifiPwd);

        // Hides the queue text and the drop-down arrow, leaving the fixed SSID from the intent and
        // the password field.
        mConnectQue.setVisibility(View.GONE);
        mImgWifiDrop.setVisibility(View.GONE);

        mBtnWifiConfig.setOnClickListener(this);
        mBcPsdShow.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean ischeck) {
                // Toggles whether the text of the wifi_psd field is shown in plain form.
                SetShowPsd(R.id.wifi_psd);
                return true;
            }
        });

        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        // The voice prompt resource is chosen by language (Vietnamese, Japanese, otherwise the
        // default); every branch passes the same translated text key.
        if(isVietnamese()){
            playSound(R.raw.input_psd_vita, FunSDK.TS("input_psd_en"),"");
        }else if(isJapanese()){
            playSound(R.raw.input_psd_ja, FunSDK.TS("input_psd_en"),"");
        }else{
            playSound(R.raw.input_psd, FunSDK.TS("input_psd_en"),"");
        }
    }

    private void startSearch() {

        // The loading dialog is dismissed in both branches: on Lollipop and later right after
        // WifiInfo is read, on older releases inside the scan callback.
        LoadingDialog.getInstance(this).show();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            WifiInfo info = DeviceWifiManager.getInstance(WifiConfigActivity.this).getWifiInfo() ;
            LoadingDialog.getInstance(this).dismiss();
            // 5 GHz networks are not supported by the device
            if(info.getFrequency() > 4900 && info.getFrequency() < 5900){
                Toast.makeText(WifiConfigActivity.this, FunSDK.TS("Frequency_support"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The password is read from the field at submit time, so edits win over the prefilled
            // value, and it is saved before the hand-off so the next visit prefills it.
            mWifiPwd = mEtWifiPsd.getText().toString();
            EncryptionManager.getInstance(this).saveWiFiPwd(this, mWifiPwd, mWifiSsid);
            WifiConfigResultActivity.startActivity(this, mDevSN, mWifiSsid, mWifiPwd);
            finish();
        }else{
            // The lookup answers through the listener, so the dialog stays up until onResult runs.
            DeviceWifiManager.getInstance(WifiConfigActivity.this).getCurScanResult(mWifiSsid, new DeviceWifiManager.OnCurScanResultListener() {
                @Override
                public void onResult(ScanResult result) {
                LoadingDialog lDialog = LoadingDialog.getInstance(WifiConfigActivity.this);
                lDialog.dismiss();
                // A null result only closes the dialog; the user stays on this screen and can
                // press the button again.
                if(result != null){
                    // Same band test as the Lollipop branch: 5180 falls inside 4900–5900 and is
                    // rejected, while 2437 passes.
                    if(result.frequency > 4900 && result.frequency < 5900){
                        Toast.makeText(WifiConfigActivity.this, FunSDK.TS("Frequency_support"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mWifiPwd = mEtWifiPsd.getText().toString();
                    EncryptionManager.getInstance(WifiConfigActivity.this).saveWiFiPwd(WifiConfigActivity.this, mWifiPwd, mWifiSsid);
                    WifiConfigResultActivity.startActivity(WifiConfigActivity.this, mDevSN, mWifiSsid, mWifiPwd);
                    finish();
                }
                }
            });
        }
    }

    @Override
    protected void permissionGranted(Permission permission) {
        // This is the only path into startSearch.
        startSearch();
    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // This screen handles no FunSDK results.
        return 0;
    }

    @Override
    protected void permissionResult(boolean hasPermissionDismiss, Permission permission) {

    }
}
