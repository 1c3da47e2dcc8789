/*
 * Adds a device by serial number, which comes from the serial field, from a QR code scanned with
 * the camera, or from a QR code decoded from a picked image, and then drives the SDK's
 * asynchronous add sequence. Scanned text goes through dealWithQRCodeInfo, which fills in the
 * serial, login name, password and type, and starts the add at once when the code carries a type.
 * Otherwise the add button leads through modifyDevNameBeforeAddDev to addDevice. SDK replies
 * arrive in OnFunSDKResult, and each reply issues the next request, so the steps run in order:
 * capability read, bind-flag check, add, state query and, in some add modes, system info.
 * Shared-device codes go through ShareManager instead and come back in onShareResult, while fields
 * such as mDevInfo, devId and mIsAddSuccess carry state between these callbacks and onDestroy.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SnEditText;
import com.ui.controls.XMSnEditText;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.ui.qrcode.zxing.BGAQRCodeUtil;
import com.ui.qrcode.zxing.QRCodeDecoder;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.share.ShareManager;
import com.sydevia.manager.share.eventbus.EventBusShareInfo;
import com.sydevia.utils.ParseUrlUtils;
import com.sydevia.widget.CustomPopWindow;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SnAddDevActivity extends BasePermissionActivity implements ShareManager.OnShareManagerListener {
    /**
     * Points at the most recently created instance; it is assigned in MyOnCreate.
     */
    public static SnAddDevActivity instance;
    private View mRootView;
    private XTitleBar mTitle;
    private XMSnEditText mXMEditText;
    private SnEditText mEtSn;
    private ImageView mIvScan;
    private ButtonCheck mBtnShowDevType;
    private ExtraSpinner<Integer> mSpDevType;
    private ViewGroup mLayoutEditSerial;
    private CustomPopWindow mPopWindow;

    /**
     * Set only when a scanned code carried a share record; it skips the naming dialog and selects
     * the event code that onDestroy posts.
     */
    private boolean mIsSharedDev;

    /**
     * Add mode; the initializer is overwritten in initData by the "Add_Dev_Type" extra, which
     * defaults to 0. Modes 2 and 6 skip the naming dialog and, when the password is empty, read
     * SystemInfo after the add.
     */
    private int addDevType = 3;

    /**
     * Built in addDevice for a non-shared add and sent to the SDK as bytes; the OnFunSDKResult
     * cases read its serial, so they rely on addDevice having run first.
     */
    private SDBDeviceInfo mDevInfo;
    private ShareManager mShareManager;
    private DevShareQrCodeInfo mDevShareQrCodeInfo;
    private OtherShareDevUserBean mOtherShareDevUser;

    /**
     * Serial being added, read from the field in modifyDevNameBeforeAddDev and addDevice, and
     * reused by later SDK calls and by onDestroy.
     */
    private String devId;
    /**
     * Empty until a scanned code yields a default name or the naming dialog returns; addDevice
     * uses the serial as the name while it is empty.
     */
    private String mDevName = "";
    /**
     * Set once the SDK or ShareManager reports a successful add; onDestroy then logs the device
     * out and posts the added event.
     */
    private boolean mIsAddSuccess;
    private String mLoginName = "admin";
    /**
     * True when the add was started by a scanned code and false when it was started from the add
     * button; the value is passed to the error dialogs.
     */
    private boolean mIsAddFailedFinish;


    /**
     * Request codes that let onActivityResult tell the scanner result apart from the image-picker
     * result.
     */
    private static final int REQUEST_SEARCH_IMAGE_CODE = 2;
    private static final int REQUEST_SCAN_QRCODE_CODE = 1;
    /**
     * Holds the image-decoding subscription so it can be disposed once its single value arrives.
     */
    private Disposable mDisposable;

    @Override
    public void MyOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_sn_add_device);
        instance = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mRootView = findViewById(R.id.layoutRoot);
        mTitle = findViewById(R.id.sn_add_title);
        mXMEditText = findViewById(R.id.edit_serial);
        mIvScan = findViewById(R.id.scan_btn);
        mBtnShowDevType = findViewById(R.id.btn_show_dev_type);
        mLayoutEditSerial = findViewById(R.id.rl_edit_serial);
        mEtSn = mXMEditText.getEditView();
        // The serial field starts disabled; its text is set from code in initData and
        // dealWithQRCodeInfo.
        mEtSn.setEnabled(false);

        initExtraSpinner();
    }

    private void initData() {
        // A serial handed over through DataCenter is used only once: it is copied into the field
        // and then cleared, so a later visit to this screen does not pick it up again.
        if (DataCenter.getInstance().getTurnToAddDevSN() != null
                && XUtils.isSn(DataCenter.getInstance().getTurnToAddDevSN())) {
            mEtSn.setText(DataCenter.getInstance().getTurnToAddDevSN());
            DataCenter.getInstance().setTurnToAddDevSN(null);
        }

        addDevType = getIntent().getIntExtra("Add_Dev_Type", 0);
        // Any nonzero mode requests the camera permission right away, and permissionGranted then
        // opens the scanner. Mode 6 also presets the same type value as the third spinner entry.
        if (addDevType != 0) {
            if (addDevType == 2) {
                mBtnShowDevType.setVisibility(View.GONE);
            } else if (addDevType == 3) {
                mBtnShowDevType.setVisibility(View.VISIBLE);
            } else if (addDevType == 6) {
                mBtnShowDevType.setVisibility(View.GONE);
                mEtSn.setType(305201153);
            }

            checkPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{"android.permission.CAMERA"});
        }

        // This activity is the listener, so share results come back in onShareResult; the manager
        // is released in onDestroy.
        mShareManager = new ShareManager(this, this);
    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        // Taps on the add button and the scan icon are handled in OnClicked by view id.
        findViewById(R.id.add_device).setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        mEtSn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the field reports isInvalid, the text is stored as the serial and the
                // spinner follows the field's type; otherwise the flag is reset and a toast says
                // the code is invalid. Type 286457857 is shown as spinner value 21 because
                // 286457857 is not one of the spinner values, while 21 is.
                if (mEtSn.isInvalid()) {
                    int type = mEtSn.getType();
                    mEtSn.setDevSn(s.toString());
                    int value = type == 286457857 ? 21 : type;
                    mSpDevType.setValue(value);
                    mBtnShowDevType.setLeftText((String) mSpDevType.getSelectedKey());
                } else {
                    mEtSn.setInvalid(false);
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so this runs only once, on the first layout
                // pass.
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mXMEditText.getMeasuredWidth();
                // Pins the measured width as a fixed width, so setting the hint below cannot
                // resize the field.
                mXMEditText.getLayoutParams().width = width;
                mEtSn.setHint(FunSDK.TS("input_add_device"));
            }
        });

        mBtnShowDevType.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                // The popup is built on the first tap and reused after that; showing it sets the
                // button state to 1 and dismissing it resets the state to 0.
                if (mPopWindow == null) {
                    mPopWindow = new CustomPopWindow.PopupWindowBuilder(SnAddDevActivity.this)
                            .setView(mSpDevType)
                            .setOnDissmissListener(() -> mBtnShowDevType.setBtnValue(0))
                            .size(-1, -2)
                            .create();
                }
                if (mPopWindow != null) {
                    mPopWindow.showAsDropDown(mLayoutEditSerial, 0, 0);
                    mBtnShowDevType.setBtnValue(1);
                }
                return false;
            }
        });
    }

    private void initExtraSpinner() {
        mSpDevType = new ExtraSpinner<>(this);

        //设置类型集合
        String[] keys = new String[]{
                FunSDK.TS("DEV_MONITOR"), FunSDK.TS("DEV_ROBOT"), FunSDK.TS("DEV_WBS"),
                FunSDK.TS("DEV_IDR"), FunSDK.TS("DEV_BULLET"), FunSDK.TS("DEV_CAMERA"),
                FunSDK.TS("DEV_PEEPHOLE"), FunSDK.TS("DEV_LOW_POWER"), FunSDK.TS("DEV_DOORLOCK")};
        //设置类型对应的值
        Integer[] values = new Integer[]{0, 7, 305201153, 21, 22, 24, 26, 285409282, 286326823};
        mSpDevType.initData(keys, values);
        // Picking an entry closes the popup, writes the chosen type into the serial field and
        // shows the entry's label on the button; the spinner is only placed inside the popup, so
        // the popup exists by the time an item is picked.
        mSpDevType.setOnExtraSpinnerItemListener((parent, key, value) -> {
            mPopWindow.dissmiss();
            mEtSn.setType(value);
            mBtnShowDevType.setLeftText(key);
        });
        // The spinner starts on the first entry, whose value is 0.
        mSpDevType.setValue(values[0]);
        mBtnShowDevType.setLeftText((String) mSpDevType.getSelectedKey());
    }

    @Override
    public void OnClicked(int viewId) {
        // Taps that MoreClickManager reports as repeated are dropped, so a double tap cannot start
        // two adds.
        if (MoreClickManager.getInstance().isMoreClick(viewId)) {
            return;
        }
        if (viewId == R.id.add_device) {
            // mDevName is still empty here unless a scanned code has already produced a default
            // name.
            modifyDevNameBeforeAddDev(mDevName);
        } else if (viewId == R.id.scan_btn) {//扫描二维码
            // The scanner opens from permissionGranted once the camera permission is granted.
            checkPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{"android.permission.CAMERA"});
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Replies form a chain keyed by msg.what. 5128 carries config reads (SystemFunction,
        // General.AppBindFlag, SystemInfo), 5004 answers SysAddDevice, 5009 answers the state
        // query, 5005 follows SysChangeDevInfo, and 6001 issues the add with extra parameters.
        switch (msg.what) {
            case 5009: {//设备状态
                // Reached after the state query issued in case 5004.
                boolean isOnline = msg.arg1 > 0;
                DataCenter.getInstance().setCurDevId(devId);
                String devPwd = mEtSn.getDevPsd();
                // The password is stored for "admin" and again for the login name in mDevInfo, so
                // a device with a custom user gets both entries.
                FunSDK.DevSetLocalPwd(devId, "admin", devPwd);
                if (mDevInfo != null) {
                    mDevInfo.isOnline = isOnline;
                    FunSDK.DevSetLocalPwd(devId, G.ToString(mDevInfo.st_4_loginName), devPwd);
                    DataCenter.getInstance().addDevInfo(mDevInfo);
                }

                //密码为空时先获取SystemInfo，否则直接跳转到主页
                if ((addDevType == 2 || addDevType == 6)
                        && StringUtils.isStringNULL(devPwd)) {
                    FunSDK.DevGetConfigByJson(GetId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                } else {
                    getLoadingDlg().dismiss();
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                    openActivity(MainActivity.class);
                }
            }
            break;
            case 5004: {//添加设备
                if (msg.arg1 >= 0) {
                    // A successful add for a serial that DataCenter already holds is shown as an
                    // already-exists error, and the chain stops.
                    if (DataCenter.getInstance().haveDevInfo(devId)) {
                        getLoadingDlg().dismiss();
                        XMPromptDlg.onShowErrorDlg(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), mIsAddFailedFinish);
                        return 0;
                    }
                    mIsAddSuccess = true;
                    FunSDK.SetFunIntAttr(32, 0);
                    // Queries the device state; the reply arrives as case 5009.
                    FunSDK.SysGetDevState(GetId(), G.ToString(mDevInfo.st_0_Devmac), 0);
                } else {
                    getLoadingDlg().dismiss();
                    // For these two codes, a MessageEvent with code 1 and the serial is posted
                    // before the generic error is shown.
                    if (msg.arg1 == -604101 || msg.arg1 == -99992) {
                        EventBus.getDefault().post(new MessageEvent(1, G.ToString(mDevInfo.st_0_Devmac)));
                    }
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, mIsAddFailedFinish);
                }
            }
            break;
            case 5005: {//修改设备信息
                // Reached after SysChangeDevInfo in the SystemInfo branch; it goes on to the
                // password screen.
                Intent intent = new Intent(SnAddDevActivity.this, SetDevPsdActivity.class);
                intent.putExtra("devId", G.ToString(mDevInfo.st_0_Devmac));
                startActivity(intent);
            }
            break;
            case 5128: {//获取设备配置
                // Account-login path from addDevice. Only a readable SystemFunction reply with
                // SupportAppBindFlag set goes on to read General.AppBindFlag; every other outcome,
                // including an error reply, adds the device right away.
                if ("SystemFunction".equals(msgContent.str)) {
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        HandleConfigData<SystemFunctionBean> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(G.ToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean bean = handleConfigData.getObj();
                            if (bean != null && bean.OtherFunction.SupportAppBindFlag) {
                                String devId = G.ToString(mDevInfo.st_0_Devmac);
                                String key = "General.AppBindFlag";
                                FunSDK.DevGetConfigByJson(GetId(), devId, key,
                                        1024, -1, 8000, 0);
                                // This break leaves the whole switch, so SysAddDevice below is not
                                // called for this reply.
                                break;
                            }
                        }
                    }
                    FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<DevAppBindFlagBean> bindFlagHandleConfigData = new HandleConfigData<>();
                        if (bindFlagHandleConfigData.getDataObj(G.ToString(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bean = bindFlagHandleConfigData.getObj();
                            // An unbound device is marked as bound and all account links of the
                            // device are removed, and the add is left to a later reply. A bound
                            // device, a null payload or an unparsable payload falls through to a
                            // plain add.
                            if (bean != null && !bean.isBeBinded()) {
                                bean.setBeBinded(true);
                                String devId = G.ToString(mDevInfo.st_0_Devmac);
                                String key = "General.AppBindFlag";
                                FunSDK.DevSetConfigByJson(GetId(), devId, key,
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", bean),
                                        -1, 8000, 0);
                                MpsClient.UnlinkAllAccountsOfDev(GetId(), devId, 0);
                                // Leaves the switch; the add with "ma=true&delOth=true" is issued
                                // from case 6001.
                                break;
                            }
                        }
                    }
                    FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
                } else if ("SystemInfo".equals(msgContent.str)) {
                    if (msg.arg1 >= 0) {
                        SystemInfoBean systemInfoBean = null;
                        HandleConfigData<SystemInfoBean> infoData = new HandleConfigData();
                        // Version strings are saved in SPUtil under keys made of "device_hardware"
                        // or "device_software" followed by the serial.
                        if (msgContent.pData != null && infoData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                            systemInfoBean = infoData.getObj();
                            DataCenter.getInstance().updateDeviceInfo(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);

                            SPUtil.getInstance(this).setSettingParam("device_hardware" + systemInfoBean.getSerialNo(), systemInfoBean.getHardWare());
                            SPUtil.getInstance(this).setSettingParam("device_software" + systemInfoBean.getSerialNo(), systemInfoBean.getSoftWareVersion());
                        }
                        // Time zone and time are synced whether or not the payload parsed.
                        syncDevTimeZone(GetId(), devId);
                        syncDevTime(GetId(), devId);

                        //修正设备类型和实际一致
                        if (addDevType == 6
                                && systemInfoBean != null
                                && mDevInfo.st_7_nType != systemInfoBean.getDeviceType()) {
                            mDevInfo.st_7_nType = systemInfoBean.getDeviceType();
                            FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
                        } else {
                            Intent intent = new Intent(SnAddDevActivity.this, SetDevPsdActivity.class);
                            intent.putExtra("devId", G.ToString(mDevInfo.st_0_Devmac));
                            startActivity(intent);
                        }
                    } else if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        Intent intent = new Intent(SnAddDevActivity.this, InputDevicePsdActivity.class);
                        intent.putExtra("devId", G.ToString(mDevInfo.st_0_Devmac));
                        intent.putExtra("Add_Dev_Type", addDevType);
                        startActivity(intent);
                    } else {
                        //进入告警设置页面
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SnAddDevActivity.this, AfterAddDevGuideActivity.class);
                        intent.putExtra("devId", G.ToString(mDevInfo.st_0_Devmac));
                        intent.putExtra("isJustShowAlarmSet", true);
                        startActivity(intent);
                    }
                    // The loading dialog closes for every SystemInfo outcome; the other 5128
                    // replies leave it open.
                    getLoadingDlg().dismiss();
                }
            }
            break;
            case 6001: {
                // Adds the device with "ma=true&delOth=true"; this is the add that the AppBindFlag
                // branch held back.
                FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "ma=true&delOth=true", "", 0);
            }
            break;
        }
        return 0;
    }

    private void dealWithQRCodeInfo(String result) {
        // Empty text, including an image with no readable code, ends the screen.
        if (StringUtils.isStringNULL(result)) {
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        String devPwd = "";
        mLoginName = "admin";
        try {
            // The SDK decodes the text into comma-separated fields, in this order: serial, login
            // name, password, type and a time in seconds.
            String enc_result = FunSDK.DecDevInfo(result);
            String enc_data[] = enc_result.split(",");
            // Only a numeric fifth field is checked. A code older than 30 minutes (1800 s) is
            // rejected: a code time of 1000 with now at 2801 gives 1801, which closes the screen.
            // A non-numeric time skips the check.
            if (enc_data != null && enc_data.length >= 5) {
                boolean isNumerValid = XUtils.isInteger(enc_data[4]);
                if (isNumerValid) {
                    long nowLong = System.currentTimeMillis() / 1000;
                    long codeTime = Long.parseLong(enc_data[4]);
                    if ((nowLong - codeTime) > 30 * 60) {
                        Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }
            }

            String dev_sn = enc_data[0];
            // Login name and password are taken only when at least three fields exist; otherwise
            // "admin" and an empty password remain.
            if (enc_data.length > 2) {
                mLoginName = enc_data[1];
                devPwd = enc_data[2];
            }

            int type = -1;
            if (enc_data.length > 3) {
                // A non-numeric type throws, and the catch below shows the invalid-serial toast
                // and finishes.
                type = Integer.parseInt(enc_data[3]);
            }

            // When decoding yields nothing, or the first field is not a serial, the raw text is
            // tried as a link with one of three known prefixes; any other text is rejected.
            if (TextUtils.isEmpty(enc_result) || !XUtils.isSn(dev_sn)) {
                if (result.startsWith("https://d.devlink.example")
                        || result.startsWith("http://d.devlink.example") || result.startsWith("https://share.vendor.example")) {
                    HashMap<String, String> urlMap = ParseUrlUtils.parser(result);
                    // The shareInfo parameter is decoded by the SDK into JSON for a share record,
                    // which supplies the serial, password and type; a record that does not parse
                    // closes the screen.
                    if (urlMap.containsKey("shareInfo")) {
                        String shareQrCodeInfo = urlMap.get("shareInfo");
                        String content = FunSDK.DecGeneralDevInfo(shareQrCodeInfo);
                        String errorMsg = FunSDK.TS("sn_invalid");

                        mDevShareQrCodeInfo = JSON.parseObject(content, DevShareQrCodeInfo.class);

                        if (mDevShareQrCodeInfo == null) {
                            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }

                        // Shared codes need an account login. With a local login, a prompt is
                        // shown whose button posts MessageEvent code 3, and the screen stays open.
                        if (!DataCenter.getInstance().isLoginByAccount(this)) {
                            String format = FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account");
                            XMPromptDlg.onShow(this, format, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new MessageEvent(3));
                                }
                            }, null);
                            return;
                        }

                        long now = System.currentTimeMillis() / 1000;
                        // The same 30-minute limit as for a plain code, measured from the share
                        // record's time.
                        if ((now - mDevShareQrCodeInfo.getShareTimes()) > 30 * 60) {
                            Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }

                        dev_sn = mDevShareQrCodeInfo.getDevId();
                        devPwd = mDevShareQrCodeInfo.getPwd();
                        type = mDevShareQrCodeInfo.getDevType();

                        mIsSharedDev = true;
                    } else if (urlMap.containsKey("sv")) {
                        String sV = urlMap.get("sv");
                        HashMap<String, String> map = ParseUrlUtils.parser(FunSDK.DecQRCodeDevInfo(sV));
                        String sn = null, pwd = null, user = null;
                        if (map != null) {
                            sn = map.get("sn");
                            user = map.get("user");
                            pwd = map.get("pwd");
                        }
                        if (sn != null && sn.length() > 0 && XUtils.isSn(sn)) {
                            dev_sn = sn;
                            if (!TextUtils.isEmpty(user)) {
                                mLoginName = user;
                            }
                            if (!StringUtils.isStringNULL(pwd)) {
                                devPwd = "MD5_" + pwd;
                            }
                        } else {
                            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                } else {
                    Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
            // The serial is lowercased before it is stored and shown.
            mEtSn.setDevSn(dev_sn.toLowerCase());
            mEtSn.setText(mEtSn.getDevSn());
            mEtSn.setDevPsd(devPwd);

            // In mode 6, the preset type is used when the code had none; in every other mode, -1
            // is kept.
            if (type < 0 && addDevType == 6) {
                mEtSn.setType(305201153);
            } else {
                mEtSn.setType(type);
            }
            // The default name is computed from the final serial and type; the naming dialog later
            // offers the same name.
            mDevName = getDeviceDefaultName(mEtSn.getDevSn(), mEtSn.getType());
            // Marks this as an add started by a scan, so failures pass true to the error dialogs.
            mIsAddFailedFinish = true;
            // With a known type, the add starts at once and skips the naming dialog; with -1, the
            // user must press the add button.
            if (type >= 0) {//有设备类型，直接添加设备
                SetViewVisibility(R.id.connect_fast_config_pwd_ll, View.INVISIBLE);
                addDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCAN_QRCODE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("Scan_QrCode_Result");
                dealWithQRCodeInfo(result);
            }
        } else if (requestCode == REQUEST_SEARCH_IMAGE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mDisposable = Observable.create((ObservableEmitter<String> emitter) -> {
                    Uri image = data.getData();
                    String picturePath = XUtils.getRealPathFromUri(this, image);
                    Bitmap bitmap = BGAQRCodeUtil.getDecodeAbleBitmap(this, picturePath);

                    String result = QRCodeDecoder.syncDecodeQRCode(bitmap);
                    // A null decode result becomes "", so dealWithQRCodeInfo shows the
                    // invalid-serial toast and finishes.
                    result = result != null ? result : "";
                    emitter.onNext(result);
                    emitter.onComplete();
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // The subscription is disposed after its single value.
                        if (mDisposable != null) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        dealWithQRCodeInfo(result);
                    }
                });
            }
        }
    }

    private String getDeviceDefaultName(String dev_sn, int deviceType) {
        String deviceName = null;
        String kyeNameString = null;
        try {
            // A DEFAULT_DEVICE_NAME meta-data entry in the manifest, trimmed, overrides the
            // type-based name. A missing entry or a failed lookup leaves the value null, so the
            // type-based name is used.
            kyeNameString = getPackageManager().getApplicationInfo(
                    getPackageName(),
                    PackageManager.GET_META_DATA)
                    .metaData
                    .getString("DEFAULT_DEVICE_NAME");
            if (kyeNameString != null)
                kyeNameString = kyeNameString.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each listed type picks a translated base name. IdrDefine.isDoor covers the door types
        // that the earlier checks do not match, and every other type gets "device".
        if (StringUtils.isStringNULL(kyeNameString)) {
            if (deviceType == 6
                    || deviceType == 601) {
                kyeNameString = FunSDK.TS("xiao_yu_dian");
            } else if (deviceType == 7) {
                kyeNameString = FunSDK.TS("ji_qi_ren");
            } else if (deviceType == 11) {
                kyeNameString = FunSDK.TS("xiao_huang_ren");
            } else if (deviceType == 9) {
                kyeNameString = FunSDK.TS("device_feye");
            } else if (deviceType == 10) {
                kyeNameString = FunSDK.TS("device_fbulb");
            } else if (deviceType == 5) {
                kyeNameString = FunSDK.TS("device_beye");
            } else if (deviceType == 23) {
                kyeNameString = FunSDK.TS("device_drum");
            } else if (deviceType == 21) {
                kyeNameString = FunSDK.TS("Device_door_bell");
            } else if (deviceType == 26) {
                kyeNameString = FunSDK.TS("PEEPHOLE");
            } else if (deviceType == 286457857) {
                kyeNameString = FunSDK.TS("DEV_CZ_IDR");
            } else if (IdrDefine.isDoor(deviceType)) {
                kyeNameString = FunSDK.TS("DEV_DOORLOCK");
            } else if (deviceType == 22) {
                kyeNameString = FunSDK.TS("BULLET_ED");
            } else if (deviceType == 288423984) {
                kyeNameString = FunSDK.TS("BULLET_EB");
            } else if (deviceType == 288423977) {
                kyeNameString = FunSDK.TS("BULLET_EC");
            } else if (deviceType == 288423976) {
                kyeNameString = FunSDK.TS("BULLET_EG");
            } else {
                kyeNameString = FunSDK.TS("device");
            }
        }


        // Finds the lowest i, starting at 1, such that base+i matches no existing device name.
        // With the names "device1" and "device2", both collide and "device3" is returned. n
        // devices can take at most n names, so one of the n+1 tries is free; an empty list gives
        // base+"1".
        int deviceNumber = DataCenter.getInstance().getDevList().size();
        boolean exit = true;
        for (int i = 1; exit && i <= deviceNumber + 1; ++i) {
            exit = false;
            deviceName = kyeNameString + i;
            for (int j = 0; j < deviceNumber; ++j) {
                // If the serial already belongs to a listed device and is met before any name
                // clash, that device's stored name is returned instead.
                if (dev_sn.equals(G.ToString(DataCenter.getInstance().
                        getDevList().get(j).st_0_Devmac))) {
                    deviceName = G.ToString(DataCenter.getInstance().
                            getDevList().get(j).st_1_Devname);
                    break;
                }

                if (deviceName.equals(G.ToString(DataCenter.getInstance().
                        getDevList().get(j).st_1_Devname))) {
                    exit = true;
                    break;
                }
            }
        }

        // The result is also stored in DataCenter as the device name.
        DataCenter.getInstance().setDevName(deviceName);

        return deviceName;
    }

    /**
     * 根据SN添加设备
     */
    private void addDevice() {
        // Re-reads the serial from the field, so both a scan and the button add whatever the field
        // holds.
        devId = mEtSn.getDevSn();
        if (!XUtils.isSn(devId)) {
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        getLoadingDlg().show(FunSDK.TS("Adding_device"));

        // The share path applies only when the field's serial matches the device id in the scanned
        // share record; ShareManager answers in onShareResult.
        if (mDevShareQrCodeInfo != null && StringUtils.contrast(devId, mDevShareQrCodeInfo.getDevId())) {
            if (DataCenter.getInstance().isLoginByAccount(this)) {
                mShareManager.addDevFromShared(devId, mDevShareQrCodeInfo.getUserId(), mDevShareQrCodeInfo.getLoginName(), mDevShareQrCodeInfo.getPwd(), mDevShareQrCodeInfo.getDevType(), mDevShareQrCodeInfo.getPermissions());
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Local_Login_Not_Add_Shared_Dev_Tip"), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            mDevInfo = new SDBDeviceInfo();
            G.SetValue(mDevInfo.st_0_Devmac, devId);
            // An empty login name falls back to "admin", and an empty mDevName falls back to the
            // serial.
            G.SetValue(mDevInfo.st_4_loginName, TextUtils.isEmpty(mLoginName) ? "admin" : mLoginName);
            if (mDevName.equals("")) {
                G.SetValue(mDevInfo.st_1_Devname, mDevInfo.st_0_Devmac);
            } else {
                G.SetValue(mDevInfo.st_1_Devname, mDevName);
            }
            G.SetValue(mDevInfo.st_5_loginPsw, mEtSn.getDevPsd());
            // Negative types, such as the -1 from a code without a type, become 0.
            mDevInfo.st_7_nType = Math.max(mEtSn.getType(), 0);


            //账号登录时先获取设备能力集
            if (DataCenter.getInstance().isLoginByAccount(this)) {
                FunSDK.DevGetConfigByJson(GetId(), devId, "SystemFunction", 1024,
                        -1, 8000, 0);
            } else {
                FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only after a success is the device session logged out and a MessageEvent posted, with
        // code 10 for a shared device or 5 otherwise, plus the serial and type.
        if (mIsAddSuccess) {
            FunSDK.DevLogout(-1, devId, 0);
            EventBus.getDefault().post(new MessageEvent(mIsSharedDev ? 10 : 5, devId, mEtSn.getType()));
        }
        if (mShareManager != null) {
            mShareManager.release();
        }
    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {
        // The image-picker branch asks for a picture, whose QR code is decoded in
        // onActivityResult. Before API 19 a generic content request is used; from API 19 on, the
        // external image store is used.
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission.name)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            if (Build.VERSION.SDK_INT < 19) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            }
            startActivityForResult(intent, REQUEST_SEARCH_IMAGE_CODE);
        } else if ("android.permission.CAMERA".equals(permission.name)) {
            // The scanner receives the add mode and returns its text under "Scan_QrCode_Result".
            Intent intent = new Intent(SnAddDevActivity.this, GoogleScanQRCodeActivity.class);
            intent.putExtra("Add_Dev_Type", addDevType);
            startActivityForResult(intent, REQUEST_SCAN_QRCODE_CODE);
        }
    }

    @Override
    protected void permissionResult(boolean isAllGranted, Permission permission) {

    }

    @Override
    public void onShareResult(EventBusShareInfo info) {
        // The dialog closes for every share result; only ADD_DEVICE_FROM_SHARED results are
        // handled.
        getLoadingDlg().dismiss();
        if (info != null) {
            if (info.getOperating() == ShareManager.OPERATING.ADD_DEVICE_FROM_SHARED) {
                if (info.isSuccess()) {
                    mIsAddSuccess = true;
                    // A local record of the shared device is saved with share state 1, the scanned
                    // credentials and permissions, and mDevName.
                    if (mDevShareQrCodeInfo != null) {
                        mOtherShareDevUser = new OtherShareDevUserBean();
                        mOtherShareDevUser.setDevId(mDevShareQrCodeInfo.getDevId());
                        mOtherShareDevUser.setDevType(mDevShareQrCodeInfo.getDevType() + "");
                        mOtherShareDevUser.setPassword(mDevShareQrCodeInfo.getPwd());
                        mOtherShareDevUser.setUsername(mDevShareQrCodeInfo.getLoginName());
                        mOtherShareDevUser.setShareState(1);
                        mOtherShareDevUser.setDevName(mDevName);
                        mOtherShareDevUser.setPowers(mDevShareQrCodeInfo.getPermissions());

                        DataCenter.getInstance().addOtherSharedDev(this, mOtherShareDevUser);
                    }
                    Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                    openActivity(MainActivity.class);
                } else {
                    // Trying to add one's own device shows a prompt that leads to the main screen
                    // and posts MessageEvent code 1 with the device id. Removal from the share
                    // shows a similar prompt, and any other failure shows a toast.
                    if (info.getHttpError() == ShareManager.HTTP_ERROR.CAN_NOT_ADD_DEV_FOR_YOURSELF) {
                        XMPromptDlg.onShow(this, FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openActivity(MainActivity.class);
                                    }
                                });
                        EventBus.getDefault().post(new MessageEvent(1, mDevShareQrCodeInfo.getDevId()));
                    } else if (info.getHttpError() == ShareManager.HTTP_ERROR.DELETE_FROM_SHARED) {
                        XMPromptDlg.onShow(this, FunSDK.TS("TR_Delete_From_Shared"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openActivity(MainActivity.class);
                                    }
                                });
                    } else {
                        Toast.makeText(this, FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void modifyDevNameBeforeAddDev(final String defaultDevName) {
        devId = mEtSn.getDevSn();
        if (!XUtils.isSn(devId)) {
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Modes 2 and 6 and shared devices add without the naming dialog, keeping the default or
        // empty name.
        if (addDevType == 2
                || addDevType == 6
                || mIsSharedDev) {
            mIsAddFailedFinish = false;
            addDevice();
            return;
        }

        XMPromptDlg.onShowEditDialog(
                SnAddDevActivity.this,
                FunSDK.TS("set_dev_name"),
                FunSDK.TS("devname_null"),
                defaultDevName,
                32,
                new EditTextDialog.EditResultListener() {
                    @Override
                    public void onResult(String value) {
                        // Blank or whitespace-only input keeps the default name; any other input
                        // is used as typed, untrimmed.
                        if (StringUtils.isStringNULL(value)
                                || StringUtils.isStringNULL(value.trim())) {
                            mDevName = defaultDevName;
                        } else {
                            mDevName = value;
                        }
                        mIsAddFailedFinish = false;
                        addDevice();
                    }
                });
    }
}
