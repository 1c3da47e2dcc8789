/*
 * Shows the version details of one camera channel and lets the user reboot it, reset it to factory
 * settings or upgrade its firmware. The flow starts in onChannelState. The first time the channel
 * reports status 4, it asks for CameraVersionInfo. That reply fills the info rows and the QR code,
 * and then triggers the OPVersionReq upgrade check. An HTTP post reports whether the build is a
 * release build. Every SDK reply comes back through OnFunSDKResult, keyed by msg.what and
 * msgContent.str. During an upgrade, the step and percent updates drive mFirmwareUpdateDlg, and a
 * screen wake lock is held until the upgrade ends or fails.
 */
package com.sydevia.devset;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.CharacterSetECI;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraVersionInfoBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPVersionRep;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseConfigActivity;
import com.mobile.base.ErrorManager;
import com.mobile.base.presenter.BasePresenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.dialog.FirmwareUpdateDlg;
import com.sydevia.dialog.OperationDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.devfirmware.DevFirmwareCheckManager;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ParseUrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//关于每一个通道的信息
public class DevAboutChannelSettingActivity extends BaseConfigActivity implements DevFirmwareCheckManager.OnDevFirmwareCheckResultListener  {

    /**
     * Upgrade step codes compared against msg.arg1 of the 5164 progress message; upgradeStatus
     * keeps the last one seen so that the 5103 handler can tell whether the device dropped out
     * during the flashing step.
     */
    public static final int UPGRADE_STEP_START_ERROR = -1;
    public static final int UPGRADE_STEP_DOWNLOAD_FILE = 1;
    public static final int UPGRADE_STEP_UPLOAD_FILE = 2;
    public static final int UPGRADE_STEP_UPGRADING = 3;
    private static final int UPGRADE_TYPE_NONE = 0;
    private static final int UPGRADE_TYPE_CLOUD = 1;    //云升级
    private static final int UPGRADE_TYPE_FILE_DOWNLOAD = 2;    //下载文件到设备端升级
    private static final int UPGRADE_TYPE_LOCAL_FILE = 3;   //上传本地文件到设备端升级
    public static final int UPGRADE_STEP_COMPLETE = 10;
    private ButtonCheck mBtnSn;
    private TextView mUpdateTextView;
    private XTitleBar mTitle;
    private ImageView mIvQr;
    private ListSelectItem mListSn, mListDev, mListSoftVer, mListMcuVer, mListBuildTime, mListRunTime, mListReleaseStatus;
    private Bitmap mLogo;
    private HandleConfigData<Object> mConfigData;
    private static final String GET_LATEST_RELEASE_VERSION_TIME = "https://release.example/soft/api/infoVersionView/findRelease";
    private static final String GET_DEV_INFO_URL = "https://devices.example/api/queryDevice?";
    private RelativeLayout mUpdateLayout;
    private CameraVersionInfoBean mCameraVersionInfoBean;
    private FirmwareUpdateDlg mFirmwareUpdateDlg;

    private boolean isDevUpgrading;
    private int upgradeStatus;
    private CircularProgressView mCheckUpdateProgress;
    private Button mBtnRecover;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Set to 1 only when the OPVersionReq reply reports a change log and a positive result, and
     * reset to 0 after a completed upgrade; onUpdate opens the upgrade prompt only while it is
     * above 0, so the starting -1 means nothing happens on tap.
     */
    private int mCheckUpgrade = -1; //0-无升级 1-有升级

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // msg.what selects the kind of SDK reply, msg.arg1 carries its result or step (negative
        // means error), and msgContent.str names the config or command the reply belongs to.
        switch (msg.what) {
            case 5128: {
                if (msg.arg1 >= 0) {
                    // Only the upgrade-check reply is handled here; the progress spinner is hidden
                    // on both success and error so it never stays on screen.
                    if(msgContent.str.equals("OPVersionReq")) {
                        mCheckUpdateProgress.setVisibility(View.GONE);
                        HandleConfigData<Object> handleConfigData = new HandleConfigData<>();

                        if (!handleConfigData.getDataObj(G.ToString(msgContent.pData), OPVersionRep.class)) {
                            return 0;
                        }

                        OPVersionRep opVersionRep = (OPVersionRep) handleConfigData.getObj();
                        // An upgrade is offered only when the reply has a change log and its
                        // result flag is set; every other outcome, including the error branch
                        // below, shows the already-latest text and disables the row.
                        if(opVersionRep.getChangeLog() != null) {
                            if(HandleConfigData.getDataRet(G.ToString(msgContent.pData))) {
                                mCheckUpgrade = 1;
                                mUpdateTextView.setEnabled(true);
                                mUpdateTextView.setText(FunSDK.TS("click_update"));
                                mUpdateTextView.setCompoundDrawables(setTextDrawable(R.drawable.down2_normal), null, null,null);
                            } else {
                                mUpdateLayout.setEnabled(false);//点击效果
                                mUpdateTextView.setText(FunSDK.TS("already_latest"));
                                mUpdateTextView.setCompoundDrawables(null, null, null,null);
                            }
                        } else {
                            mUpdateLayout.setEnabled(false);//点击效果
                            mUpdateTextView.setText(FunSDK.TS("already_latest"));
                            mUpdateTextView.setCompoundDrawables(null, null, null,null);
                        }

                    }
                } else {
                    if(msgContent.str.equals("OPVersionReq")) {
                        mCheckUpdateProgress.setVisibility(View.GONE);
                        mUpdateLayout.setEnabled(false);//点击效果
                        mUpdateTextView.setText(FunSDK.TS("already_latest"));
                        mUpdateTextView.setCompoundDrawables(null, null, null,null);
                    }
                }
            }
            break;
            case 5131: {
                //读取设备配置回调
                getLoadingDlg().dismiss();
                // Version info is parsed and shown when valid, but the upgrade check runs after it
                // in every case, so checkIpcUpgrade is always chained to this reply and never
                // issued on its own.
                if (("CameraVersionInfo").equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        HandleConfigData<Object> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(G.ToString(msgContent.pData), CameraVersionInfoBean.class)) {
                            mCameraVersionInfoBean = (CameraVersionInfoBean) handleConfigData.getObj();
                            showDevInfo();
                        }
                    }

                    checkIpcUpgrade();
                } else if (("OPIPCControl").equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        // This specific negative code is treated like a successful reset: the
                        // restart text is shown and the user is sent back to the main screen
                        // instead of seeing an error.
                        if (msg.arg1 == -70150) {
                            Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                            ((MyApplication)getApplication()).returnToActivity(MainActivity.class.getSimpleName());
                            startActivity(new Intent(DevAboutChannelSettingActivity.this, MainActivity.class));
                        } else {
                            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                        }
                    } else {
                        String cmd = null;
                        try {
                            // The reply's Name field picks the toast text: "RebootDev" gives the
                            // restart message, and anything else, including a missing field or
                            // unparsable data, falls back to the factory-reset message.
                            JSONObject jsonObject = JSON.parseObject(G.ToString(msgContent.pData));
                            if(jsonObject.getString("Name") != null) {
                                cmd = jsonObject.getString("Name");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if("RebootDev".equals(cmd)) {
                            Toast.makeText(this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                        }

                        ((MyApplication) getApplication()).returnToActivity(MainActivity.class.getSimpleName());
                        startActivity(new Intent(this, MainActivity.class));
                    }
                }

            }
            break;
            //开始升级结果
            case 5163: {
                // Reply to DevStartUpgradeIPC; a failure closes the dialog and releases the wake
                // lock, and success sets isDevUpgrading so that a later 5103 device error is shown
                // inside the dialog.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    mFirmwareUpdateDlg.onDismiss();
                    releaseWakeLock();
                } else {
                    isDevUpgrading = true;
                }
                break;
            }

            //升级进度
            case 5164: {
                // arg1 is the step and arg2 the percent; any arg2 outside 0..100 is treated as an
                // error code and passed to showErrorState, so for example arg2 = 45 shows 45
                // percent while arg2 = -1 switches the dialog to the retry state.
                switch (msg.arg1) {
                    case UPGRADE_STEP_DOWNLOAD_FILE: {
                        upgradeStatus = UPGRADE_STEP_DOWNLOAD_FILE;
                        if (mFirmwareUpdateDlg.isShowing()) {
                            if (msg.arg2 < 0 || msg.arg2 > 100) {
                                showErrorState(msg.arg2);
                            } else {
                                mFirmwareUpdateDlg.setProgress(FunSDK.TS("downloading"), msg.arg2);
                            }
                        }
                        break;
                    }
                    case UPGRADE_STEP_UPLOAD_FILE: {
                        upgradeStatus = UPGRADE_STEP_UPLOAD_FILE;
                        if (mFirmwareUpdateDlg.isShowing()) {
                            if (msg.arg2 < 0 || msg.arg2 > 100) {
                                showErrorState(msg.arg2);
                            } else {
                                mFirmwareUpdateDlg.setProgress(FunSDK.TS("uploading"), msg.arg2);
                            }
                        }
                        break;
                    }
                    case UPGRADE_STEP_UPGRADING: {
                        upgradeStatus = UPGRADE_STEP_UPGRADING;
                        // Flashing progress is ignored once the dialog is marked completed, so a
                        // late progress message cannot overwrite the success view.
                        if (mFirmwareUpdateDlg.isShowing() && !mFirmwareUpdateDlg.isDownloadCompleted()) {
                            if (msg.arg2 < 0 || msg.arg2 > 100) {
                                showErrorState(msg.arg2);
                            } else {
                                mFirmwareUpdateDlg.setProgress(FunSDK.TS("upgrading"), msg.arg2);
                            }
                        }
                        break;
                    }

                    // Completion clears isDevUpgrading even when arg2 is negative; on success the
                    // dialog gets a single OK action that, via isDownloadCompleted, finishes the
                    // activity.
                    case UPGRADE_STEP_COMPLETE: {
                        isDevUpgrading = false;
                        upgradeStatus = UPGRADE_STEP_COMPLETE;
                        if (msg.arg2 < 0) {
                            showErrorState(msg.arg2);
                        } else {
                            if (mFirmwareUpdateDlg.isShowing()) {
                                mUpdateTextView.setText(FunSDK.TS("already_latest"));
                                mCheckUpgrade = 0;
                                mFirmwareUpdateDlg.setTwoClickButton();
                                mFirmwareUpdateDlg.setRightBtnValue(FunSDK.TS("ok"));
                                mFirmwareUpdateDlg.setCompleted();
                                mFirmwareUpdateDlg.setSuccessState();
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
                break;
            }
            //升级结束
            case 5121:
            // Both codes end the upgrade session: the dialog is dismissed and the wake lock
            // released before any error is reported.
            case 5165: {
                mFirmwareUpdateDlg.onDismiss();
                releaseWakeLock();
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            }


            //升级过程中设备异常
            case 5103: {
                // During the flashing step, losing the device ends the session with a fixed error
                // code; in earlier steps the dialog instead offers a retry, and only while an
                // upgrade was actually started.
                if(upgradeStatus == UPGRADE_STEP_UPGRADING) {
                    mFirmwareUpdateDlg.onDismiss();
                    releaseWakeLock();
                    ErrorManager.Instance().ShowError(msg.what, -10007, msgContent.str, true);
                } else {
                    if(isDevUpgrading) {
                        showErrorState(msg.arg1);
                    }
                }
                break;
            }

            default:
                break;
        }
        return 0;
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // Only builds the views here; no device query is sent until onChannelState sees the
        // channel ready.
        setContentView(R.layout.devset_about);
        initView();
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.about_dev_title);
        mBtnRecover = findViewById(R.id.about_tip);
        // The reset button stays disabled until showDevInfo has version data.
        SetEnable(R.id.about_tip, false);
        mIvQr = (ImageView) this.findViewById(R.id.about_sn_core);
        mListSn = (ListSelectItem) this.findViewById(R.id.about_sn);
        mListDev = (ListSelectItem) this.findViewById(R.id.about_dev_version);
        mListSoftVer = (ListSelectItem) this.findViewById(R.id.about_soft);
        mListMcuVer = (ListSelectItem) this.findViewById(R.id.about_mcu_version);
        mListBuildTime = (ListSelectItem) this.findViewById(R.id.about_date);
        mListBuildTime.setShowBottomLine(true);
        mListReleaseStatus = (ListSelectItem) this.findViewById(R.id.release_status);
        mListRunTime = (ListSelectItem) this.findViewById(R.id.about_runtime);
        findViewById(R.id.about_net_mode).setVisibility(View.GONE);
        findViewById(R.id.about_user).setVisibility(View.GONE);

        // The serial-copy button only exists when the row has its extra view; if it is missing,
        // mBtnSn stays null and showDevInfo would fail when it sets the serial text.
        if (mListSn.getRightExtraView() != null) {
            mBtnSn = mListSn.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            mBtnSn.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The full serial number is copied, not the masked one shown in the row;
                    // nothing happens until version info has arrived.
                    if(null != clipboardManager && null != mCameraVersionInfoBean){
                        clipboardManager.setText(mCameraVersionInfoBean.getSerialNo());
                        Toast.makeText(DevAboutChannelSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });
        }

        mBtnRecover.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);
        mLogo = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon);
        mTitle.setTitleText(FunSDK.TS("TR_About_IPC"));
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });


        findViewById(R.id.rl_device_time).setVisibility(View.GONE);

        mUpdateLayout = (RelativeLayout) findViewById(R.id.rl_dev_about_video_update);
        mUpdateTextView = (TextView) findViewById(R.id.tv_dev_about_video_update);
        mCheckUpdateProgress = (CircularProgressView) findViewById(R.id.progress_view);

        mFirmwareUpdateDlg = new FirmwareUpdateDlg(this);
        mFirmwareUpdateDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both dialog buttons. Left cancels and releases the wake
                // lock. Right either closes after a finished upgrade or restarts the upgrade from
                // the error state that showErrorState set up.
                switch (view.getId()) {
                    case R.id.left_btn: {
                        mFirmwareUpdateDlg.onDismiss();
                        releaseWakeLock();
                        break;
                    }
                    case R.id.right_btn: {
                        if (mFirmwareUpdateDlg.isDownloadCompleted()) {
                            mFirmwareUpdateDlg.onDismiss();
                            mUpdateTextView.setText(FunSDK.TS("already_latest"));
                            mCheckUpgrade = 0;
                            finish();
                        } else {
                            mFirmwareUpdateDlg.resetDownloadView();
                            mFirmwareUpdateDlg.setOneClickButton();
                            mFirmwareUpdateDlg.start();
                            // A retry calls the same SDK start as the first attempt; its reply
                            // arrives again as message 5163.
                            FunSDK.DevStartUpgradeIPC(GetId(), GetCurDevId(), GetCurChnId(),0, 12000, 0);
                        }
                        break;
                    }
                    default:
                    break;
                }
            }
        });
        // The dialog is shown and then dismissed right away, so it begins in the dismissed state;
        // the progress handlers check isShowing() before updating it.
        mFirmwareUpdateDlg.setTwoClickButton();
        mFirmwareUpdateDlg.setLayout((int)(mScreenWidth * 0.8),(int)(mScreenHeight * 0.6));
        mFirmwareUpdateDlg.setCancelable(false);
        mFirmwareUpdateDlg.setCanceledOnTouchOutside(false);
        mFirmwareUpdateDlg.onShow();
        mFirmwareUpdateDlg.onDismiss();
    }


    private void initData() {
        mConfigData = new HandleConfigData<>();
        // Reached only from onChannelState, once per activity thanks to isChnStateInit.
        getChannelIPCInfo();
    }

    /**
     * Requests CameraVersionInfo for the current channel; the reply comes back as message 5131
     * with that name and is handled in OnFunSDKResult.
     */
    private void getChannelIPCInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("SessionID", "0x00001");
            object.put("Name", getFullName("CameraVersionInfo", GetCurChnId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The 4 KB buffer size bounds the reply data; the request times out after 5000 ms.
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1042, "CameraVersionInfo", -1, 1024 * 4, object.toString().getBytes(), 5000, 0);

    }

    /**
     * Builds {"OPVersionReq":{"Channel":n},"Name":"OPVersionReq","SessionID":"0x1"}; the reply is
     * handled under message 5128 by matching msgContent.str.
     */
    public void  checkIpcUpgrade() {
        JSONObject radarJSON = new JSONObject();
        try {
            radarJSON.put("Channel",GetCurChnId());
            JSONObject root = new JSONObject();
            root.put("OPVersionReq", radarJSON);
            root.put("Name", "OPVersionReq");
            root.put("SessionID", "0x1");
            FunSDK.DevGetConfigJson(GetId(), GetCurDevId(), "OPVersionReq", -1, 2250, root.toString(), 999, 5000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the dialog into a retry state: the right button becomes Retry, and its click goes to
     * the restart branch of the dialog listener. If the SDK gives only its generic unknown-error
     * text for the code, the upgrade-failed text is shown instead.
     */
    private void showErrorState(int code) {
        mFirmwareUpdateDlg.setRightBtnValue(FunSDK.TS("retry"));
        mFirmwareUpdateDlg.setTwoClickButton();
        String errInfo = ErrorManager.GetSDKStrErrorByNO(code);
        if(StringUtils.contrast(errInfo, FunSDK.TS("TR_Unknown_Error_Android"))) {
            mFirmwareUpdateDlg.setErrorState(FunSDK.TS("EE_UPGRADE_FAILED"));
        } else {
            mFirmwareUpdateDlg.setErrorState(errInfo);
        }
    }

    /**
     * Does nothing until version info has been parsed, so a failed parse leaves the rows blank and
     * the reset button disabled.
     */
    private void showDevInfo() {
        if (mCameraVersionInfoBean != null) {
            SetEnable(R.id.about_tip, true);
            String sn = mCameraVersionInfoBean.getSerialNo();
            // The list row shows a masked serial, while the QR code below encodes the full one.
            mBtnSn.setLeftText(XUtils.getSnByDesensitization(sn));
            mListDev.setRightText(mCameraVersionInfoBean.getHardWare());
            mListSoftVer.setRightText(mCameraVersionInfoBean.getSoftWareVersion());
            mListBuildTime.setRightText(mCameraVersionInfoBean.getBuildTime());
            // The run time arrives as a hex string; after conversion, the first three array
            // entries are shown as days, hours and minutes.
            int[] time = XUtils.getUsedTimeV2(G.getIntFromHex(mCameraVersionInfoBean.getDeviceRunTime()));
            mListRunTime.setRightText(time[0] + FunSDK.TS("day") + time[1] + FunSDK.TS("hour") + time[2] + FunSDK.TS("minute"));
            try {
                Hashtable<EncodeHintType, Object> hintType = new Hashtable<EncodeHintType, Object>();
                hintType.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8);

                // A 600-pixel QR code of the serial with the app icon as logo; UTF-8 is set
                // explicitly as the character set, and an encoding failure only leaves the image
                // empty.
                Bitmap qrBitmap = createCode(sn, mLogo,  BarcodeFormat.QR_CODE, 600, hintType);
                mIvQr.setImageBitmap(qrBitmap);
            } catch (WriterException e) {
                e.printStackTrace();

            }

            String softVer = mCameraVersionInfoBean.getSoftWareVersion();
            if(softVer == null) {
                return;
            }


                // The id sent to the release check is every dot-separated part from the fourth on,
                // joined without dots. For example, "a.b.c.d.e" gives "de"; with fewer than four
                // parts no check is made.
                String[] version = softVer.split("\\.");
                if(version != null && version.length >= 4) {
                    StringBuffer devId = new StringBuffer();

                    for(int i = 3; i < version.length; i ++) {
                        devId.append(version[i]);
                    }

                    checkIsLatestVersion(devId.toString(), mCameraVersionInfoBean.getBuildTime());
                }



        }
    }

    /**
     * Posts the masked id and build time as JSON and, if the response has data.release, shows the
     * release row as Release or Debug. A network failure or a response without that field only
     * logs, so the row is left unchanged.
     */
    private void checkIsLatestVersion(String dev_id, String buildTime) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("devId" , changeDevId(dev_id));
        jsonObj.put("releaseDate" , buildTime);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toJSONString());

        // A new client is built per call; enqueue runs the request off the main thread, which is
        // why the view update below is posted to the main looper.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(ParseUrlUtils.server(GET_LATEST_RELEASE_VERSION_TIME)).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response != null) {
                    String result = response.body().string();

                    try {
                        JSONObject obj = JSON.parseObject(result);
                        if(obj != null && obj.containsKey("data")) {
                            JSONObject data = obj.getJSONObject("data");
                            if((data != null && data.containsKey("release"))) {
                               boolean isRelease = data.getBoolean("release");
                                // OkHttp callbacks run on a background thread, and views may only
                                // be changed on the main thread.
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListReleaseStatus.setVisibility(View.VISIBLE);
                                        mListReleaseStatus.setRightText(isRelease ? "Release" : "Debug");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }



            }
        });
    }


    @Override
    public void OnClicked(int viewId) {
        switch (viewId) {
            // Reset shows a blocking loading dialog that the 5131 handler dismisses, while reboot
            // does not; both are confirmed by the user first and end up back at MainActivity.
            case R.id.about_tip:
                XMPromptDlg.onShow(DevAboutChannelSettingActivity.this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getLoadingDlg().show();
                        getLoadingDlg().setCanceledOnTouchOutside(false);
                        rebootOrResetIPC("ResetConfig");
                    }
                }, null);
                break;
            case R.id.reboot_dev:
                XMPromptDlg.onShow(this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rebootOrResetIPC("RebootDev");
                    }
                }, null);
        }

    }

    /**
     * Sends {"Command":cmd} wrapped as an OPIPCControl request for the current channel; the reply
     * arrives as message 5131 named OPIPCControl.
     */
    public void rebootOrResetIPC(String cmd) {
        JSONObject object = new JSONObject();
        object.put("Command", cmd);
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 4010, "OPIPCControl", -1, 5000,
                HandleConfigData.getSendData(getFullName("OPIPCControl", GetCurChnId()), "0x01", object).getBytes(), -1, 0);
    }

    /**
     * Clears the local upgrade-file folder on every tap, then opens the prompt only if the last
     * check found an upgrade.
     */
    public void onUpdate(View view) {
        FileUtils.deleteFiles(new File(MyApplication.PATH_UPGRADE_FILE));


        if (mCheckUpgrade > 0)
            onShowUpdateDlg();
    }

    private void onShowUpdateDlg() {
        OperationDlg dialog = new OperationDlg(this);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the confirm button starts the upgrade and takes the wake lock; either
                // button closes this prompt afterwards.
                if(view.getId() == R.id.right_btn) {
                    if (null == mFirmwareUpdateDlg)
                        return;
                    mFirmwareUpdateDlg.setOneClickButton();
                    mFirmwareUpdateDlg.onShow();
                    mFirmwareUpdateDlg.start();
                    FunSDK.DevStartUpgradeIPC(GetId(), GetCurDevId(), GetCurChnId(),0, 12000, 0);
                    wakeLock();
                }
                dialog.onDismiss();
            }
        });
        dialog.setRightBtnValue(FunSDK.TS("click_now"));
        dialog.setLeftBtnValue(FunSDK.TS("click_later"));
        dialog.setTwoClickButton();
        dialog.setPromptInfo(FunSDK.TS("firmware_update_prompt"));
        dialog.setTitle(FunSDK.TS("Important_Hints"));
        dialog.setLayout((int) (mScreenWidth * 0.8), (int) (mScreenHeight * 0.5));
        dialog.onShow(this);


    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundColor(getResources().getColor(com.ui.libs.R.color.little_grey));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setBackgroundColor(getResources().getColor(android.R.color.white));//将指定的颜色显示为背景

                break;
        }
        return false;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void wakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "DevAboutSettingActivity");
        mWakeLock.acquire();
    }

    /**
     * Guarded and nulled after release, so the several error, dismiss and onDestroy paths can each
     * call it without releasing twice.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
    }


    /**
     * Masks part of the id while keeping its length. If the sixth character is below '5', the
     * first 8 characters are kept, 11 X's replace the next 11, and the text from index 19 follows.
     * Otherwise 8 characters are kept, then "XXXXX0000", then the text from index 17. A
     * 20-character id therefore stays 20 characters.
     */
    private static String changeDevId(String oriDevId) {
        try {
            if (oriDevId.charAt(5) < '5') {
                return new StringBuffer()
                        .append(oriDevId.substring(0, 8))
                        .append("XXXXXXXXXXX")
                        .append(oriDevId.substring(19))
                        .toString();
            }
            return new StringBuffer()
                    .append(oriDevId.substring(0, 8))
                    .append("XXXXX0000")
                    .append(oriDevId.substring(17))
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
            return oriDevId;
        }
    }

    @Override
    public void onCheckDevFirmwareResult(String s, DevFirmwareInfoBean devFirmwareInfoBean) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isNeedKeepAlive() {
        return true;
    }

    @Override
    protected boolean isNeedListenChnState() {
        return true;
    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean b, Permission permission) {

    }

    @Override
    public void onChannelState(String devId, int chnId, int status, boolean isDevClose) {
        // Events for other devices are ignored; the device id is compared as a string.
        if(!StringUtils.contrast(GetCurDevId(), devId)) {
            return;
        }

        // Device info is loaded the first time this channel reports status 4; isChnStateInit stops
        // later status changes from sending the queries again.
        if(status == 4) {
            if(!isChnStateInit) {
                System.out.println("onChannelState:" + GetCurDevId() + " chnId: " + chnId +
                        "chnState:" + status);
                initData();
                isChnStateInit = true;
            }
        }

    }

}
