/*
 * Lets the user choose the router network and enter its password before device network
 * configuration, then opens QuickConfigResultActivity with that data. MyOnCreate runs initView,
 * initListener and initData; initData creates mWifiManager and mApAutomaticSwitch and only then
 * calls initWifi, which needs them. In normal mode the phone's current network is prefilled; in AP
 * mode (intent flag AP_CONFIG_NETWORK_MODE) the last saved SSID is shown instead. Tapping the SSID
 * row scans on a pool thread, and mHandler opens WifiListDialog, whose choice returns through
 * setWifi. Confirm runs checkWiFiOk, optional 5 GHz handling or a network switch,
 * checkWiFiPwdTips, then redirectTo, with mWifiSsid, mWifiPwd, result and isChangeWifi shared
 * across these steps.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.dialog.WifiListDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.EncryptionManager;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.APAutomaticSwitch;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.xinterface.WifiStateListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由设置界面
 *
 */
public class RouteSettingActivity extends BaseActivity implements WifiListDialog.OnWifiListener {

    /**
     * Row holding the SSID label; it is clickable only when the user may pick another network, and
     * its clicks reach OnClicked, which scans and opens the list.
     */
    private ViewGroup mLayoutWiFiSsid;
    private EditText mEtPsd;
    private TextView mTvWifi;

    private XTitleBar mTitle;
    private ButtonCheck mTcShowPsd;
    private ImageView mIvDrop;
    private BtnColorBK mBtnOk;

    /**
     * SSID used to look up the saved password and, when isChangeWifi is set, to add a network
     * config; set by initWifi from the phone's current network or by setWifi. In AP mode initData
     * changes only the label, so this can differ from mTvWifi.
     */
    private String mWifiSsid;
    private String mWifiPwd;
    private WifiListDialog mWifiDlg;
    /**
     * Sent as the configType extra; nothing in this class assigns it, so that extra carries -1.
     */
    private int mType = -1;
    private DeviceWifiManager mWifiManager;
    /**
     * Read once from the launch intent; in AP mode the scan-result lookup and 5 GHz checks are
     * skipped, and the user must pick a network or reuse the saved one.
     */
    private boolean isAPConfigNetWork = false;
    /**
     * Set only in normal mode when the user opens the network list; redirectTo then adds a network
     * config for mWifiSsid and clears the flag.
     */
    private boolean isChangeWifi;  //是否经过更改过Wifi 判定标志


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // Everything below needs this layout inflated, since it all goes through findViewById.
        setContentView(R.layout.activity_route_set);
        isAPConfigNetWork = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        // Chooses the spoken prompt by language: Vietnamese, Japanese or the default recording,
        // with the same English text for each.
        if (isVietnamese()) {
            playSound(R.raw.input_psd_vita, FunSDK.TS("input_psd_en"), "Please input wireless router password, click OK");
        } else if (isJapanese()) {
            playSound(R.raw.input_psd_ja, FunSDK.TS("input_psd_en"), "Please input wireless router password, click OK");
        } else {
            playSound(R.raw.input_psd, FunSDK.TS("input_psd_en"), "Please input wireless router password, click OK");
        }
        // initListener must run before initData, because initWifi may call performClick on the
        // SSID row, and that click only reaches OnClicked if the listener is already attached.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.route_title);
        mTvWifi = (TextView) findViewById(R.id.wifi);
        mEtPsd = (EditText) findViewById(R.id.wifi_psd);
        mTcShowPsd = (ButtonCheck) findViewById(R.id.psd_show);
        mBtnOk = (BtnColorBK) findViewById(R.id.btn_route_set);
        mWifiDlg = new WifiListDialog(this);
        mWifiDlg.setWifiListener(this);
        mIvDrop = (ImageView) findViewById(R.id.wifi_drop);
        mLayoutWiFiSsid = (ViewGroup) findViewById(R.id.rl_wifi_ssid);

        // Help link that opens the dialog built by connectQuestion; its field is declared further
        // down with the other dialog views.
        connect_que = findViewById(R.id.connect_que);
        connect_que.setOnClickListener(this);

        // Confirm stays disabled until a network is known. initWifi, initData or setWifi enables it.
        SetEnable(R.id.btn_route_set, false);
    }


    /**
     * Fills the SSID label and password box; it runs from initData and again from onRestart, so
     * coming back from system Wi-Fi settings picks up the new network.
     */
    private void initWifi() {
        if (isAPConfigNetWork) {
            // In AP mode the phone is not on the router, so the row is unlocked and the list
            // opened at once; confirm stays off until a network is chosen.
            mTvWifi.setText(FunSDK.TS("connect_wifi"));
            mLayoutWiFiSsid.performClick();
            mIvDrop.setVisibility(View.VISIBLE);
            mLayoutWiFiSsid.setClickable(true);
            SetEnable(R.id.btn_route_set, false);

        } else {
            // Normal mode starts from the phone's current network and its saved password, if any.
            mWifiSsid = XUtils.initSSID(mWifiManager.getSSID());
            mWifiPwd = EncryptionManager.getInstance(this).getWiFiPwd(this, mWifiSsid);

            String bssid = mWifiManager.getBSSID();
            // The current network counts as usable only with a BSSID, a nonzero IP address and an
            // SSID other than the literal "0x"; then the row is locked and confirm enabled,
            // otherwise the user must choose from the list.
            if (bssid != null && mWifiManager.getWifiInfo().getIpAddress() != 0 && !mWifiSsid.equals("0x")) {
                mIvDrop.setVisibility(View.GONE);
                mLayoutWiFiSsid.setClickable(false);
                SetEnable(R.id.btn_route_set, true);
                mTvWifi.setText(mWifiSsid);
            } else {
                mTvWifi.setText(FunSDK.TS("connect_wifi"));
                mLayoutWiFiSsid.performClick();
                mIvDrop.setVisibility(View.VISIBLE);
                mLayoutWiFiSsid.setClickable(true);
            }

            // Warning only: the flow continues, and the real band check happens later in
            // checkWiFiOk.
            if (XUtils.maybeIs5GHzWiFi(mWifiSsid)) {
                XMPromptDlg.onShow(this, FunSDK.TS("TR_The_WiFi_Maybe_Is_5GHz"), null);
            }

			// Starts a scan on the single-thread pool so the UI thread does not block while
			// scanning.
			BaseThreadPool.getInstance().doTaskBySinglePool(new Runnable() {
				@Override
				public void run() {
					mWifiManager.startScan(RouteSettingActivity.this, 2, 2000);
				}
			});
        }

        // Runs on every call, including from onRestart, so the password box is reset and the
        // show-password toggle is set back to 0, the hidden state that onResume expects.
        mEtPsd.setText(mWifiPwd);
        mTcShowPsd.setBtnValue(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the toggle state again after resume; the password is shown as text only when the
        // toggle value is 1.
        SetShowPsd(R.id.wifi_psd,
                mTcShowPsd.getBtnValue() == 1);
    }


    /**
     * The back arrow only finishes this screen; the SSID row and confirm button share OnClicked
     * through the activity's click handling.
     */
    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mLayoutWiFiSsid.setOnClickListener(this);

        mBtnOk.setOnClickListener(this);

        mTcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean value) {
                // Flips password visibility on each toggle tap; returning true accepts the toggle
                // change.
                SetShowPsd(R.id.wifi_psd);
                return true;
            }
        });
    }

    /**
     * wifi 信息
     */
    private ScanResult result;
    /**
     * Subscription of the scan-result lookup in checkWiFiOk; it is disposed when its first value
     * arrives or in onDestroy.
     */
    private Disposable disposable;
    /**
     * Created in initData and used by changeWifi to move the phone to another network; released in
     * onDestroy.
     */
    private APAutomaticSwitch mApAutomaticSwitch;

    private void initData() {
        // Must be assigned before initWifi runs, since that method reads the SSID, BSSID and IP
        // address from it.
        mWifiManager = DeviceWifiManager.getInstance(this);
        //自动切换Wi-Fi
        mApAutomaticSwitch = new APAutomaticSwitch(this, mWifiManager);
        initWifi();
        if (isAPConfigNetWork) {
            mIvDrop.setVisibility(View.VISIBLE);
            mLayoutWiFiSsid.setClickable(true);
            // AP mode reuses the SSID that redirectTo saved last time and its encrypted password;
            // with no saved SSID the label asks the user to choose, and confirm stays disabled.
            String wifiname = SPUtil.getInstance(getApplicationContext()).getSettingParam("Available_Network_SSID", "");
            if (wifiname.equals("")) {
                mTvWifi.setText(FunSDK.TS("Choose_router_network"));
                mEtPsd.setText("");
            } else {
                mTvWifi.setText(SPUtil.getInstance(getApplicationContext()).getSettingParam("Available_Network_SSID", ""));
                mEtPsd.setText(EncryptionManager.getInstance(this).getWiFiPwd(this, mTvWifi.getText().toString())); //获取保存的Password
                SetEnable(R.id.btn_route_set, true);
            }
        }
    }


    @Override
    public void OnClicked(int id) {
        // Repeated fast clicks on the same view are dropped, so a double tap does not start two
        // scans or two confirm flows.
        if (MoreClickManager.getInstance().isMoreClick(id)) {
            return;
        }

        switch (id) {
            case R.id.connect_que:
                connectQuestion(); //connect_question
                break;
            case R.id.rl_wifi_ssid:
                // Only a network picked in normal mode needs a config added later, as the AP-mode
                // network is chosen only for the device.
                if (!isAPConfigNetWork) {
                    isChangeWifi = true;
                }
                // When Wi-Fi is off, this click only asks to switch it on and does not scan; the
                // user must tap the row again to see the list.
                if (!mWifiManager.isWiFiEnabled()) {
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mWifiManager.openWifi();
                        }
                    }));
                } else {
                    scanWifi();
                }

                break;

            case R.id.btn_route_set:
                checkWiFiOk();
                break;
        }
    }

    /**
     * Dialog views reassigned on each connectQuestion call; they point at the most recently
     * inflated help dialog.
     */
    TextView connect_que;
    TextView title, title1, title2;
    TextView cancel;

    private void connectQuestion() {  //connect_question
        // Builds the help dialog from its own layout with localized title, content and prompt; the
        // cancel text only dismisses it.
        View textEntryView = getLayoutInflater().inflate(R.layout.activity_connect_que, (ViewGroup) findViewById(R.id.conn_que));
        title = (TextView) textEntryView.findViewById(R.id.title_que); //title_que
        title1 = (TextView) textEntryView.findViewById(R.id.content_que); //content_que
        title2 = (TextView) textEntryView.findViewById(R.id.prompt_que); //prompt_que
        cancel = (TextView) textEntryView.findViewById(R.id.cancel_que); //cancel_que

        title.setText(FunSDK.TS("title_que"));
        title1.setText(FunSDK.TS("content_que"));
        title2.setText(FunSDK.TS("prompt_que"));
        final AlertDialog builder = new AlertDialog.Builder(this)
                .setView(textEntryView).show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    //WIFI切换失败时的处理 && 非5Ghz 直接切换失败
    private void dealWithChangeWifiFailed(final String ssid, boolean isSameWifi) {
        XMPromptDlg.onShow(this,
                isSameWifi ? String.format(FunSDK.TS("TR_Switch_Same_WiFi_F"), ssid, ssid) : String.format(FunSDK.TS("TR_Switch_WiFi_F"), ssid),
                FunSDK.TS("continue_clear"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XMPromptDlg.onShow(RouteSettingActivity.this, FunSDK.TS("TR_5GHz_WiFi_Continue"),
                                FunSDK.TS("cancel"), FunSDK.TS("continue_clear"), null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkWiFiPwdTips();
                                    }
                                });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTvWifi.setText(ssid);
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    }
                }, false);
    }

    //5G Wifi
    private void dealWith5GhzWifi(final String ssid) {
        XMPromptDlg.onShow(this, String.format(FunSDK.TS("TR_Is_5G_Wifi_Need_Change_Wifi"), ssid), FunSDK.TS("continue_clear"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XMPromptDlg.onShow(RouteSettingActivity.this, FunSDK.TS("TR_5GHz_WiFi_Continue"),
                        FunSDK.TS("cancel"), FunSDK.TS("continue_clear"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkWiFiPwdTips();
                            }
                        });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        }, false);
    }

    /**
     * 切换Wi-Fi
     */
    private boolean changeWifi(final String changeSsid, final String changeBssid) {
        if (null == mApAutomaticSwitch) {
            return false;
        }
        mApAutomaticSwitch.setWifiStateListener(new WifiStateListener() {
            @Override
            public void onNetWorkChange(NetworkInfo.DetailedState detailedState, int state, String Ssid) {

            }

            @Override
            public void onNetWorkState(NetworkInfo.DetailedState detailedState, int state, String wifiName, String wifiMac) {
                switch (detailedState) {
                    case CONNECTED:
                        // Only CONNECTED with state 1 is handled; the loading dialog shown by
                        // checkWiFiOk is closed, and the quote-stripped name becomes the selected
                        // network through setWifi.
                        if (state == 1) {
                            try {
                                LoadingDialog.getInstance(RouteSettingActivity.this).dismiss();
                                setWifi(wifiName.replace("\"", ""));
                                // 判断SSID是否相同 && 判断两次BSSID 是否也相同，避免起了相同名字的WIFI
                                if (StringUtils.contrast(changeSsid, wifiName.replace("\"", ""))) {
                                    if (StringUtils.contrast(changeBssid, wifiMac)) {
                                        XMPromptDlg.onShow(RouteSettingActivity.this, String.format(FunSDK.TS("TR_Switch_WiFi_S"), changeSsid), null);
                                    } else {
                                        //WIFI连接出错 (WIFI SSID、 Password设备返回相同，Mac地址却可能不同, 设备热点设置同名时) 当成其他处理
                                        dealWithChangeWifiFailed(changeSsid, true);
                                    }
                                    // The listener is removed only after the SSID matched; after
                                    // an SSID mismatch it stays registered and can react to later
                                    // connections.
                                    mApAutomaticSwitch.removeWifiStateListener();
                                } else {
                                    dealWithChangeWifiFailed(changeSsid, false);
                                }
                            } catch (Exception e) {
                                // Any exception while handling the connection is reported as an
                                // ordinary failed switch.
                                e.printStackTrace();
                                dealWithChangeWifiFailed(changeSsid, false);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onIsWiFiAvailable(boolean Available) {

            }
        });
        return mApAutomaticSwitch.DevAPToRouter(changeSsid);
    }

    private void checkWiFiOk() {
        // Location services must be on before scan results are read; otherwise the last branch
        // sends the user to location settings.
        if (XUtils.checkLocationService(this)) {
            if (isAPConfigNetWork) {
                // AP mode goes straight to the password check because the phone's current network
                // is not the target.
                checkWiFiPwdTips();
            } else {
                // Looks up the ScanResult for mWifiSsid on a new thread; a missing result is
                // emitted as the Integer 0, since RxJava 2 does not accept null in onNext.
                disposable = Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        mWifiManager.getCurScanResult(mWifiSsid, new DeviceWifiManager.OnCurScanResultListener() {
                            @Override
                            public void onResult(ScanResult scanResult) {
                                result = scanResult;
                                if (result == null) {
                                    // 获取手机连接的 WIFI null
                                    e.onNext(0);
                                } else {
                                    e.onNext(result);
                                }
                            }
                        });


                    }
                }).subscribeOn(Schedulers.newThread()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog opens as soon as the lookup is subscribed and closes
                        // in the first consumer below.
                        LoadingDialog.getInstance(RouteSettingActivity.this).show();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        // Only the first emitted value is handled; disposing here ends the
                        // subscription and clears the field for onDestroy.
                        if (null != disposable) {
                            disposable.dispose();
                            disposable = null;
                        }
                        LoadingDialog.getInstance(RouteSettingActivity.this).dismiss();

                        // On the 0 sentinel the user can retry: initWifi runs again, then the list
                        // opens if the row is unlocked, or the lookup repeats if the current
                        // network is usable.
                        if (object instanceof Integer && ((Integer) object) == 0) {
                            XMPromptDlg.onShow(RouteSettingActivity.this, FunSDK.TS("TR_Get_WiFi_Result_F_Try_Again"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initWifi();
                                    if (mIvDrop.getVisibility() == View.VISIBLE) {
                                        mLayoutWiFiSsid.performClick();
                                    } else {
                                        checkWiFiOk();
                                    }
                                }
                            }, null);
                            return;
                        }

                        ScanResult scanResult = (ScanResult) object;
                        String ssid = scanResult.SSID;

                        // ScanResult.frequency is in MHz, and the open range 4900 to 5900 marks 5
                        // GHz; for example 5180 takes this branch, while 2437 goes straight to
                        // checkWiFiPwdTips.
                        if (scanResult.frequency > 4900 && scanResult.frequency < 5900) {
                            //是5G WiFi, 先判断设备热点和5G WiFi 是否同名
                            scanResult = mWifiManager.searchSameSsidName(RouteSettingActivity.this, ssid, scanResult.frequency);
                            if (null != scanResult) {
                                if (ssid.equals(scanResult.SSID)) {
                                    //同名
                                    checkWiFiPwdTips();
                                } else {

                                    final ScanResult finalScanResult = scanResult;
                                    XMPromptDlg.onShow(RouteSettingActivity.this,
                                            FunSDK.TS("TR_Same_Ssid_Tips"), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A started switch updates the label and shows
                                                    // loading until the listener in changeWifi reports
                                                    // back; a switch that cannot start is reported at
                                                    // once.
                                                    if (changeWifi(finalScanResult.SSID, finalScanResult.BSSID)) {
                                                        mTvWifi.setText(finalScanResult.SSID);
                                                        LoadingDialog.getInstance(RouteSettingActivity.this).show(FunSDK.TS("TR_Switch_WiFi"));
                                                    } else {
                                                        //非5Ghz 直接切换失败
                                                        dealWithChangeWifiFailed(finalScanResult.SSID, false);
                                                    }
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Declining the switch shows a band-support notice,
                                                    // then asks the user to confirm continuing on the
                                                    // current network.
                                                    Toast.makeText(RouteSettingActivity.this, FunSDK.TS("Frequency_support"), Toast.LENGTH_LONG).show();
                                                    XMPromptDlg.onShow(RouteSettingActivity.this, FunSDK.TS("TR_5GHz_WiFi_Continue"),
                                                            FunSDK.TS("cancel"), FunSDK.TS("continue_clear"), null, new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    checkWiFiPwdTips();
                                                                }
                                                            });
                                                }
                                            });
                                }
                            } else {
                                dealWith5GhzWifi(ssid);
                            }
                        } else {
                            checkWiFiPwdTips();
                        }


                    }
                });
            }
        } else {
            // Location services are off, so the user is offered location settings and the flow
            // stops here.
            XMPromptDlg.onShow(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(settingsIntent);
                }
            });
        }
    }

    private void checkWiFiPwdTips() {
        // The emptiness check trims the password, but redirectTo sends the untrimmed text; an
        // empty password only adds one confirmation before the same final prompt.
        if (StringUtils.isStringNULL(mEtPsd.getText().toString().trim())) {
            XMPromptDlg.onShow(this, FunSDK.TS("TR_WiFi_Pwd_Is_Empty_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XMPromptDlg.onShow(RouteSettingActivity.this, FunSDK.TS("Wifi_And_4G_Tips"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both paths end on the same prompt, and its confirm button runs
                            // redirectTo.
                            redirectTo(QuickConfigResultActivity.class, true, mType, isAPConfigNetWork);
                        }
                    }, true);
                }
            }, null);
        } else {
            XMPromptDlg.onShow(this, FunSDK.TS("Wifi_And_4G_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectTo(QuickConfigResultActivity.class, true, mType, isAPConfigNetWork);
                }
            }, true);
        }
    }

    private void scanWifi() {
        // The loading dialog closes in mHandler, after message 1 or 2 from the pool thread.
        getLoadingDlg().show(FunSDK.TS("Scanning_WiFi"));
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {
            @Override
            public void run() {
                mWifiManager.startScan(RouteSettingActivity.this, 2, 2000);
                List<ScanResult> list = mWifiManager.getWifiList();
                // Message 2 is sent only when the scan list is empty and getWifiNumber is also 0;
                // an empty list with a nonzero count still goes on and shows an empty dialog.
                if (list.size() == 0) {
                    if (mWifiManager.getWifiNumber() == 0) {
                        mHandler.sendEmptyMessage(2);
                        return;
                    }
                }

                // Keeps only named networks outside 4900 to 5900 MHz, so a 5 GHz network can never
                // be picked from the list.
                List<ScanResult> haveSSID = new ArrayList<ScanResult>();
                // 过滤掉无SSID和5G的wifi
                for (ScanResult findNullSSID : list) {
                    if ("".equals(findNullSSID.SSID)) {
                        continue;
                    }

                    if (findNullSSID.frequency > 4900 && findNullSSID.frequency < 5900) {
                        continue;
                    }
                    haveSSID.add(findNullSSID);
                }

                // The filtered list is stored in DataCenter before message 1, which then refreshes
                // and shows the dialog on the main thread.
                DataCenter.getInstance().setWifiList(haveSSID);
                mHandler.sendEmptyMessage(1);
            }
        }, 1);
    }

    /**
     * Collects the chosen network and password into the intent for cls; this screen is not
     * finished here, so back returns to it.
     */
    private void redirectTo(final Class<? extends Activity> cls, boolean isClearTask,
                            final int type, boolean isAPConfigNetWork) {
        mWifiPwd = mEtPsd.getText().toString();

        if (isChangeWifi) {
            // Adds a network config only after the user picked a network in normal mode, and
            // clears the flag so it is added once.
            mWifiManager.addNetwork(mWifiManager.createWifiInfo(mWifiSsid, mWifiPwd));
            isChangeWifi = false;
        }

        // The SSID stored here is what initData shows on the next AP-mode start. Its password is
        // kept only encrypted, through EncryptionManager below.
        SPUtil.getInstance(getApplicationContext()).setSettingParam("Available_Network_SSID", mTvWifi.getText().toString());

        final Intent intent = new Intent(RouteSettingActivity.this, cls);
        intent.putExtra("configType", type);
        intent.putExtra("WifiName", mTvWifi.getText().toString());
        // Carries the ScanResult from the last checkWiFiOk lookup; AP mode skips that lookup, so
        // this can be null.
        intent.putExtra("wifiResult", result);
        intent.putExtra("wifiDhcp", mWifiManager.getDhcpInfo());
        intent.putExtra("password", mEtPsd.getText().toString());
        intent.putExtra("AP_CONFIG_NETWORK_MODE", isAPConfigNetWork);
        intent.putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        // The password is saved under the label text, the same key initData uses to refill it in
        // AP mode.
        EncryptionManager.getInstance(this).saveWiFiPwd(this, mWifiPwd, mTvWifi.getText().toString());

        startActivity(intent);

    }

    @Override
    public void setWifi(String ssid) {
        mTvWifi.setText(ssid);
        mWifiSsid = ssid;
        mWifiPwd = EncryptionManager.getInstance(this).getWiFiPwd(this, mWifiSsid);
        mEtPsd.setText(mWifiPwd);

        SetEnable(R.id.btn_route_set, true);

    }

    /**
     * Handles messages from scanWifi on the thread that created this activity: 1 shows the
     * refreshed network list, and 2 means nothing was found.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    mWifiDlg.onUpdateWifiData();
                    getLoadingDlg().dismiss();
                    mWifiDlg.show();
                    break;
                case 2:
                    getLoadingDlg().dismiss();
                    // Above API 22 an empty scan is shown as a location-service problem with a
                    // link to location settings; on older versions the loading dialog only closes.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        XMPromptDlg.onShow(RouteSettingActivity.this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(settingsIntent);
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the phone's network, for example after the user returns from system Wi-Fi
        // settings.
        initWifi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends a scan-result lookup still in flight, then releases the network switcher created in
        // initData.
        if (null != disposable) {
            disposable.dispose();
            disposable = null;
        }
        if (null != mApAutomaticSwitch) {
            mApAutomaticSwitch.onRelease();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

}
