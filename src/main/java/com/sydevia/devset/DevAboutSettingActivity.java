/*
 * Shows a device's "about" screen: serial number with a copy button and QR code, model, software
 * version and build date, run time, MCU version, connection mode, time zone, chip source, SIM
 * ICCID, release status and firmware upgrade controls. Requests go out through FunSDK in
 * createWeakResult. Every reply comes back to OnFunSDKResult, which tells replies apart by message
 * code and by the config or command name in msgContent.str. It parses them through the shared
 * mConfigData and fills the list rows, and some replies chain further requests. Two OkHttp calls
 * look up the chip OEM id and the release status, and post their results to the main looper. A
 * firmware upgrade runs either from the cloud or from a chosen .bin file, chosen by mCheckUpgrade
 * and shown in mFirmwareUpdateDlg, whose progress also arrives in OnFunSDKResult.
 */
package com.sydevia.devset;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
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
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.EncyptChipInfoBean;
import com.lib.sdk.bean.FishLensParam;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemInfoExBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.base.IDRBasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.MainActivity;
import com.sydevia.dialog.FirmwareUpdateDlg;
import com.sydevia.dialog.OperationDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.FileManagerFragment;
import com.sydevia.manager.devfirmware.DevFirmwareCheckManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.utils.Define;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ParseUrlUtils;
import com.sydevia.xinterface.PermissionResultListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements ChoiceFileCallBack, so a .bin picked in FileManagerFragment reaches result(path).
 * Also implements the firmware-check listener, which onDestroy removes from
 * DevFirmwareCheckManager.
 */
public class DevAboutSettingActivity extends IDRBasePermissionActivity implements FileManagerFragment.ChoiceFileCallBack, DevFirmwareCheckManager.OnDevFirmwareCheckResultListener {

    /**
     * Base address for the chip OEM lookup. The serial is appended as the sn query parameter, and
     * the whole URL goes through ParseUrlUtils.server before use.
     */
    private static final String GET_DEV_INFO_URL = "https://device-query.example/api/queryDevice?";
    /**
     * Receives a JSON POST with the masked version id and the build date, and answers with
     * data.release, which is shown as Release or Debug.
     */
    private static final String GET_LATEST_RELEASE_VERSION_TIME = "https://firmware-release.example/soft/api/infoVersionView/findRelease";

    /**
     * Shared parser for every JSON reply. Each branch calls getDataObj with the bean class it
     * expects and, only when that returns true, reads the bean back with getObj.
     */
    private HandleConfigData<Object> mConfigData;

    private XTitleBar mTitle;
    /**
     * Disabled in initView and enabled only once SystemInfo has been parsed in showDevInfo.
     */
    private Button mBtnRecover; //设备恢复出厂设置

    /**
     * Looked up inside the serial row's extra view, so it stays null when that row has none. Its
     * click copies the full serial from mSystemInfo, not the masked text it shows.
     */
    private ButtonCheck mBtnSn;  //SN 号可复制
    /**
     * Shows the QR code that showDevInfo builds from the SDK-encoded login info of the device.
     */
    private ImageView mIvQr;

    private ListSelectItem mListSn; //序列号
    private ListSelectItem mListDev;
    private ListSelectItem mListSoftVer;
    private ListSelectItem mListBuildTime;
    private ListSelectItem mListRunTime;
    private ListSelectItem mListMcuVer;
    private ListSelectItem mListNatMode;
    private ListSelectItem mListTimeZone;
    private ListSelectItem mListSIM;
    private ListSelectItem mListProductAddress;
    private ListSelectItem mListSource;// EncyptChipInfo 芯片来源：<=8 表示原厂，否则表示专利商
    private ListSelectItem mListReleaseStatus;// 是否release 线上版本

    /**
     * Upgrade row, its status text, and the spinner that is hidden as soon as any upgrade-check
     * reply arrives.
     */
    private RelativeLayout mUpdateLayout;
    private TextView mUpdateTextView;
    private CircularProgressView mCheckUpdateProgress;
    /**
     * Created once in initView and reused for every upgrade attempt. Its right button starts a
     * retry or, after success, closes the screen.
     */
    private FirmwareUpdateDlg mFirmwareUpdateDlg;

    private ArrayList<FishLensParam> mFishLensParams;
    /**
     * Filled from the General.Location reply. Its DST rule decides the summer-time suffix on the
     * time zone, and it is handed to syncDevTimeZone when the user syncs time.
     */
    private LocationBean mLocationBean;
    /**
     * Runs a local clock. The clock is seeded from the device time reported by OPTimeQuery, or
     * from the phone time when that query fails or a sync succeeds.
     */
    private TimeTextView mTimeSynchronization;//时间同步

    /**
     * Null until the SystemInfo reply is parsed. The copy button and showDevInfo both check it
     * before reading.
     */
    private SystemInfoBean mSystemInfo;
    /**
     * Reused for the factory reset request; OnClicked sets all-config on it just before sending.
     */
    private DefaultConfigBean mDefault;

    /**
     * Current device from DataCenter, and createWeakResult closes the screen when it is null. Its
     * nNetConnnectType picks the connection label and how the upgrade row reacts to a check
     * result.
     */
    private DeviceInfo mDevInfo;
    /**
     * App icon, decoded once in initView and drawn into the QR code.
     */
    private Bitmap mLogo;
    private DevFirmwareCheckManager mDevFirmwareManager;

    private final static int UPGRADE_TYPE_NONE = 0;
    private final static int UPGRADE_TYPE_CLOUD = 1;

    /**
     * Upgrade state taken from the check reply. It stays -1 until a reply with arg1 >= 0 arrives,
     * and onUpdate does nothing while it is negative. 0 means already latest, and an upgrade then
     * goes through a local file. A value above 0 is passed as is to DevStartUpgrade for a cloud
     * upgrade.
     */
    private int mCheckUpgrade = -1;

    private static final int UPGRADE_TYPE_FILE_DOWNLOAD = 2;  //固件下载
    private static final int UPGRADE_TYPE_LOCAL_FILE = 3;  //本地升级

    /**
     * Set by result or onActivityResult. Used by DevStartUpgradeByFile whenever mCheckUpgrade is
     * not positive.
     */
    private String mUpgradeFilePath; //选择到的bin文件

    /**
     * Held from the start of an upgrade until onDestroy.
     */
    private PowerManager.WakeLock mWakeLock = null;

    @Override
    protected void initActivity() {
        setContentView(R.layout.devset_about);

        // initView must run before initData, because initData may set the title text on mTitle,
        // which initView looks up.
        initView();
        initData();
    }

    // 请求设备信息数据
    @Override
    protected void createWeakResult(boolean success) {
        // Asks the device for its current time. The reply under 5131 seeds the clock and also
        // chains the FishLensParam request. It is sent before the null check, so it goes out even
        // when the screen then closes.
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1452, "OPTimeQuery", -1, 8000, null, 0, 0);
        if (mDevInfo != null) {

            // Hidden again by the first reply of any kind, because OnFunSDKResult dismisses it
            // before anything else.
            getLoadingDlg().show();
            // 获取设备时区
            FunSDK.DevGetConfigByJson(GetId(),
                    GetCurDevId(), "System.TimeZone", 1024, -1, 8000, 0);
            // 获取设备系统信息
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 8000, 0);
            // 获取设备功能配置
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemFunction", 1024, -1, 8000, 0);
            // 获取设备位置信息
            FunSDK.DevGetConfigByJson(GetId(),
                    GetCurDevId(), "General.Location", 1024, -1, 8000, 0);
            // 设备当前选中传输模式
            FunSDK.DevGetConnectType(GetId(), GetCurDevId(), 0);

            // Chip source comes from the cache or, when nothing is cached, from both an HTTP
            // lookup and an EncyptChipInfo device command.
            checkEncyptChipInfo();

            // The reply arrives as 5125 and sets mCheckUpgrade and the upgrade row text.
            FunSDK.DevCheckUpgradeAllNet(GetId(), GetCurDevId(), 0);
        } else {
            finish();
        }
    }

    /**
     * Looks up the views and wires their listeners. The firmware dialog and its button logic are
     * built here once for the life of the screen.
     */
    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.about_dev_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mBtnRecover = (Button) findViewById(R.id.about_tip);
        // Reset stays disabled until device info is known, so it can't be pressed before
        // SystemInfo loads.
        SetEnable(R.id.about_tip, false);

        mIvQr = (ImageView) findViewById(R.id.about_sn_core);

        mListSn = (ListSelectItem) findViewById(R.id.about_sn);

        mListDev = (ListSelectItem) findViewById(R.id.about_dev_version);

        mListSoftVer = (ListSelectItem) findViewById(R.id.about_soft);

        mListMcuVer = (ListSelectItem) findViewById(R.id.about_mcu_version);

        mListBuildTime = (ListSelectItem) findViewById(R.id.about_date);

        mListReleaseStatus = (ListSelectItem) findViewById(R.id.release_status);

        mListRunTime = (ListSelectItem) findViewById(R.id.about_runtime);

        mListNatMode = (ListSelectItem) findViewById(R.id.about_net_mode);

        mListTimeZone = (ListSelectItem) findViewById(R.id.about_dev_time_zone);

        mListSource = (ListSelectItem) findViewById(R.id.about_source);
        mListSIM = (ListSelectItem) findViewById(R.id.about_dev_sim);

        ListSelectItem user = (ListSelectItem) findViewById(R.id.about_user);
        String localUserName = FunSDK.DevGetLocalUserName(GetCurDevId());
        // An empty stored user name is shown as admin, in masked form; showDevInfo uses the same
        // admin default for the QR data.
        localUserName = TextUtils.isEmpty(localUserName) ? "admin" : localUserName;
        user.setRightText(XUtils.getDevUserNameByDesensitization(localUserName));

        if (mListSn.getRightExtraView() != null) {
            mBtnSn = (ButtonCheck) mListSn.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            mBtnSn.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck buttonCheck, boolean ischeck) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies nothing until SystemInfo is loaded.
                    if (cmb != null && mSystemInfo != null) {
                        cmb.setText(mSystemInfo.getSerialNo());
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });
        }

        mBtnRecover.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);

        mListProductAddress = (ListSelectItem) findViewById(R.id.about_dev_production_address);

        mLogo = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

        //同步时间
        mTimeSynchronization = (TimeTextView) findViewById(R.id.auto_synctime);
        mTimeSynchronization.setOnClickListener(this);
        // Underlines the sync-time text so it reads as a link. setFlags replaces all earlier paint
        // flags, so anti-aliasing has to be turned on again after it.
        mTimeSynchronization.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTimeSynchronization.getPaint().setAntiAlias(true);//抗锯齿

        // sdk固件升级
        mUpdateLayout = (RelativeLayout) findViewById(R.id.rl_dev_about_video_update);
        mUpdateTextView = (TextView) findViewById(R.id.tv_dev_about_video_update);
        mCheckUpdateProgress = (CircularProgressView) findViewById(R.id.progress_view);
        mFirmwareUpdateDlg = new FirmwareUpdateDlg(this);
        mFirmwareUpdateDlg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.left_btn:
                        mFirmwareUpdateDlg.onDismiss();
                        break;

                    case R.id.right_btn:
                        // After a finished upgrade the right button reads ok. Pressing it marks
                        // the row as up to date, resets mCheckUpgrade to 0 and closes the screen;
                        // the upgrade-result handler has already logged the device out.
                        if (mFirmwareUpdateDlg.isDownloadCompleted()) {
                            mFirmwareUpdateDlg.onDismiss();
                            mUpdateTextView.setText(FunSDK.TS("already_latest"));
                            mCheckUpgrade = 0;
                            finish();
                            return;
                        }
                        // Otherwise this is the retry button set by showErrorState. The dialog is
                        // reset and the upgrade restarts by the same route as the first attempt:
                        // cloud when mCheckUpgrade is positive, the chosen file otherwise.
                        mFirmwareUpdateDlg.resetDownloadView();
                        mFirmwareUpdateDlg.setOneClickButton();
                        mFirmwareUpdateDlg.start();
                        if (mCheckUpgrade > 0) {
                            FunSDK.DevStartUpgrade(GetId(), GetCurDevId(),
                                    mCheckUpgrade, 0);
                        } else {
                            FunSDK.DevStartUpgradeByFile(GetId(), GetCurDevId(), mUpgradeFilePath, 0);
                        }
                        break;
                }
            }
        });

        mFirmwareUpdateDlg.setTwoClickButton();
        // Sized to 80% of screen width and 60% of screen height. It can't be cancelled by back or
        // by an outside touch, so only its buttons close it.
        mFirmwareUpdateDlg.setLayout((int) (mScreenWidth * 0.8), (int) (mScreenHeight * 0.6));
        mFirmwareUpdateDlg.setCancelable(false);
        mFirmwareUpdateDlg.setCanceledOnTouchOutside(false);
        // Shown and dismissed at once, so it starts hidden with this setup already in place until
        // onShowUpdateDlg shows it.
        mFirmwareUpdateDlg.onShow();
        mFirmwareUpdateDlg.onDismiss();
    }

    private void initData() {
        // Used to clear the cached firmware info of this device when it is up to date or when an
        // upgrade starts.
        mDevFirmwareManager = DevFirmwareCheckManager.getInstance(this);

        mConfigData = new HandleConfigData<>();
        mDefault = new DefaultConfigBean();
        // A null device here makes createWeakResult finish the activity.
        mDevInfo = DataCenter.getInstance().getDevInfo();
        // The SIM row is made visible only when the ability map holds net.cellular.iccid as a
        // String. A missing key or any other type leaves the row untouched.
        SysAbilityManager.getInstance().isSupports(this, GetCurDevId(), false, new OnSysAbilityResultLisener<Map<String, Object>>() {
            @Override
            public void onSupportResult(Map<String, Object> info) {
                if (info != null && info.containsKey("net.cellular.iccid")) {
                    Object iccid = info.get("net.cellular.iccid");
                    if (iccid instanceof String) {
                        mListSIM.setVisibility(View.VISIBLE);
                        mListSIM.setRightText((String) iccid);
                    }
                }
            }
        });
        SDBDeviceInfo dbDevInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
        // Devices whose DB type passes Define.isWBS get a different title.
        if (dbDevInfo != null && Define.isWBS(dbDevInfo.st_7_nType)) {
            mTitle.setTitleText(FunSDK.TS("TR_About_Wbs"));
        }
    }

    /**
     * Fills the chip-source row. A cached id of 0 or more is shown directly. A negative one counts
     * as not cached: both an HTTP lookup and an EncyptChipInfo command are then sent, and each
     * stores the id in DataCenter when it answers. Ids up to 8 are labelled original and larger
     * ones licensee, so 3 gives original(3) and 12 gives licensee(12).
     */
    private void checkEncyptChipInfo() {
        //芯片来源
        int chipOEMId = DataCenter.getInstance().getChipOEMId(GetCurDevId());
        if (chipOEMId >= 0) {
            if (chipOEMId <= 8) {
                mListSource.setRightText("original(" + chipOEMId + ")");
            } else {
                mListSource.setRightText("licensee(" + chipOEMId + ")");
            }
            mListSource.setVisibility(View.VISIBLE);
        } else {
            //本地无缓存时请求服务器查询
            Request request = new Request.Builder().url(ParseUrlUtils.server(GET_DEV_INFO_URL + "sn=" + GetCurDevId())).build();
            // A new client is made for each call. OkHttp runs the callback off the main thread, so
            // every view change below is posted to the main looper.
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body must parse to JSON holding a device object. chipOemId and mfrsOemId
                    // inside it are handled independently, each only when the key is present and
                    // StringUtils.isStringNULL rejects the value.
                    if (response != null) {
                        String results = response.body().string();
                        try {
                            JSONObject json = JSON.parseObject(results);
                            if (json != null && json.containsKey("device")) {
                                JSONObject device = json.getJSONObject("device");
                                if (device != null && device.containsKey("chipOemId")) {
                                    String chipOemId = device.getString("chipOemId");
                                    if (!StringUtils.isStringNULL(chipOemId)) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Parsed on the main thread, then cached. A cached
                                                // value of 0 or more makes the next call show it
                                                // without any lookup.
                                                int value = Integer.parseInt(chipOemId);
                                                DataCenter.getInstance().setChipOEMId(GetCurDevId(), value);
                                                if (value <= 8) {
                                                    mListSource.setRightText("original(" + value + ")");
                                                } else {
                                                    mListSource.setRightText("licensee(" + value + ")");
                                                }
                                                mListSource.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                                if (device != null && device.containsKey("mfrsOemId")) {
                                    String mfrsOemId = device.getString("mfrsOemId");
                                    if (!StringUtils.isStringNULL(mfrsOemId)) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The manufacturer OEM id is only stored: in
                                                // DataCenter, and in settings under DEV_MFRS_OEM_ID
                                                // followed by the serial. This screen does not
                                                // display it.
                                                DataCenter.getInstance().setMfrsOemIdMaps(GetCurDevId(), mfrsOemId);
                                                SPUtil.getInstance(DevAboutSettingActivity.this).setSettingParam("DEV_MFRS_OEM_ID" + GetCurDevId(), mfrsOemId);
                                            }
                                        });

                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Malformed or unexpected JSON leaves the row as it was.
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Sent alongside the HTTP lookup. Its reply arrives as 5131 with EncyptChipInfo and
            // writes the same row and cache, so whichever answer arrives last decides what is
            // shown.
            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1020, "EncyptChipInfo",
                    -1, 8000, null, 0, 0);
        }
    }

    /**
     * Posts the version tail and build date as JSON. When the reply holds data.release, it shows
     * the release-status row with Release or Debug. Failures and replies without that field leave
     * the row unchanged.
     */
    private void checkIsLatestVersion(String devId, String releaseDate) {
        JSONObject jsonObject = new JSONObject();
        // The id is masked by changeDevId before it is sent.
        jsonObject.put("devId", changeDevId(devId));
        jsonObject.put("releaseDate", releaseDate);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toJSONString());
        Request request = new Request.Builder().url(ParseUrlUtils.server(GET_LATEST_RELEASE_VERSION_TIME))
                .post(requestBody).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    String results = response.body().string();
                    try {
                        JSONObject json = JSON.parseObject(results);
                        if (json != null && json.containsKey("data")) {
                            JSONObject data = json.getJSONObject("data");
                            if (data != null && data.containsKey("release")) {
                                // Read on the callback thread; only the view update is posted to
                                // the main looper.
                                boolean isRelease = data.getBoolean("release");
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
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

    /**
     * Masks the middle of the id while keeping its length. If the sixth character compares below
     * the character '5', characters 8 to 18 become eleven X; otherwise characters 8 to 16 become
     * XXXXX0000. For a 20-character id the first rule gives the first 8 characters, eleven X, then
     * the last character. An id too short for charAt(5) or for either substring throws inside the
     * try and is returned unchanged.
     */
    private static String changeDevId(String devId) {
        try {
            if (devId.charAt(5) < '5') {
                return devId.substring(0, 8) + "XXXXXXXXXXX" + devId.substring(19);
            } else {
                return devId.substring(0, 8) + "XXXXX0000" + devId.substring(17);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return devId;
        }
    }

    /**
     * Puts the upgrade dialog into its error state with a retry button. The SDK error text for the
     * code is shown, except that the generic unknown-error text is replaced by the upgrade-failed
     * message.
     */
    private void showErrorState(int arg2) {
        setIsHomeSendSleep(true);
        mFirmwareUpdateDlg.setRightBtnValue(FunSDK.TS("retry"));
        mFirmwareUpdateDlg.setTwoClickButton();
        String errorStr = ErrorManager.GetSDKStrErrorByNO(arg2);
        if (StringUtils.contrast(errorStr, FunSDK.TS("TR_Unknown_Error_Android"))) {
            mFirmwareUpdateDlg.setErrorState(FunSDK.TS("EE_UPGRADE_FAILED"));
        } else {
            mFirmwareUpdateDlg.setErrorState(errorStr);
        }
    }

    /**
     * Fills the info rows, the QR code and the release check from mSystemInfo. It then always
     * refreshes the connection label, even when mSystemInfo is null.
     */
    private void showDevInfo() {
        if (mSystemInfo != null) {
            SetEnable(R.id.about_tip, true); //设备恢复成出厂设置
            String sn = mSystemInfo.getSerialNo();
            mBtnSn.setLeftText(XUtils.getSnByDesensitization(sn)); //设备SN号
            // A missing or empty model falls back to the hardware string.
            if (mSystemInfo.getDeviceModel() == null || mSystemInfo.getDeviceModel().equals("")) {
                mListDev.setRightText(mSystemInfo.getHardWare());//硬件版本
            } else {
                mListDev.setRightText(mSystemInfo.getDeviceModel());//设备型号
            }
            mListSoftVer.setRightText(mSystemInfo.getSoftWareVersion());//软件版本号
            mListBuildTime.setRightText(mSystemInfo.getBuildTime());//发布日期


            // The run time arrives as a hex string and is turned into an int. getUsedTimeV2
            // returns three values, which are shown in order with the day, hour and minute labels.
            int hour = G.getIntFromHex(mSystemInfo.getDeviceRunTime());
            int[] times = XUtils.getUsedTimeV2(hour);
            mListRunTime.setRightText(times[0] + FunSDK.TS("day")
                    + times[1] + FunSDK.TS("hour")
                    + times[2] + FunSDK.TS("minute"));

            // The QR content is the SDK encoding of serial, user name (admin when empty), local
            // password and device type. The type comes from the DB record when there is one,
            // otherwise from the current device type.
            String devPwd = FunSDK.DevGetLocalPwd(sn);
            String devUser = FunSDK.DevGetLocalUserName(sn);
            SDBDeviceInfo dbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(sn);
            int devType = dbDeviceInfo != null ? dbDeviceInfo.st_7_nType : DataCenter.getInstance().getCurDevType();
            devUser = TextUtils.isEmpty(devUser) ? "admin" : devUser;
            String str = FunSDK.EncDevInfo(sn, devUser, devPwd, devType);
            try {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                hints.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8);
                // Encoded as UTF-8 with the app icon as logo. On WriterException the image view
                // keeps whatever it showed before.
                mIvQr.setImageBitmap(createCode(str, mLogo, BarcodeFormat.QR_CODE, 600, hints));
            } catch (WriterException e) {
                e.printStackTrace();
            }

            String softWareVersion = mSystemInfo.getSoftWareVersion();
            if (softWareVersion != null) {
                // Only versions with at least four dot-separated parts are checked. The parts from
                // the fourth on are joined without dots, so 1.2.3.4.5 gives 45, and that string is
                // sent together with the build time.
                String[] split = softWareVersion.split("\\.");
                if (split.length >= 4) {
                    StringBuffer stringBuffer = new StringBuffer();
                    int i = 3;
                    for (; i < split.length; i++) {
                        stringBuffer.append(split[i]);
                    }
                    checkIsLatestVersion(stringBuffer.toString(), mSystemInfo.getBuildTime());
                }
            }
        }
        showDevNetConnectType();
    }

    /**
     * Maps nNetConnnectType to a label: 0 P2P, 1 transmit, 5 RPS, 6 RTS P2P, 7 RTS proxy. Every
     * other value, including 2 to 4, shows IP.
     */
    private void showDevNetConnectType() {
        if (mDevInfo.nNetConnnectType == 0) {
            mListNatMode.setRightText(FunSDK.TS("P2P_Mode"));
        } else if (mDevInfo.nNetConnnectType == 1) {
            mListNatMode.setRightText(FunSDK.TS("Transmit_Mode"));
        } else if (mDevInfo.nNetConnnectType == 5) {
            mListNatMode.setRightText(FunSDK.TS("RPS"));
        } else if (mDevInfo.nNetConnnectType == 6) {
            mListNatMode.setRightText(FunSDK.TS("RTS P2P"));
        } else if (mDevInfo.nNetConnnectType == 7) {
            mListNatMode.setRightText(FunSDK.TS("RTS Proxy"));
        } else {
            mListNatMode.setRightText("IP");
        }
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.about_tip:
                XMPromptDlg.onShow(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoadingDlg().show();
                        getLoadingDlg().setCanceledOnTouchOutside(false);
                        // Resets all settings, with a 20 s timeout instead of the 8 s used
                        // elsewhere. The reply comes back as 5129 with OPDefaultConfig, and that
                        // is where the reboot and the return to the main screen happen.
                        mDefault.setAllConfig(1);
                        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "OPDefaultConfig",
                                HandleConfigData.getSendData("OPDefaultConfig", "0x1", mDefault), -1, 20000, 0);

                    }
                }, null);
                break;

            case R.id.auto_synctime:
                XMPromptDlg.onShow(this, FunSDK.TS("confirm_syn_time"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Time zone first, then the time. The OPTimeSetting reply under 5129
                        // restarts the local clock and reads the time zone again.
                        syncDevTimeZone(GetId(), GetCurDevId(), mLocationBean);
                        syncDevTime(GetId(), GetCurDevId());
                    }
                }, null);
                break;

            case R.id.reboot_dev:
                XMPromptDlg.onShow(this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Action", "Reboot");
                        // The app returns to MainActivity right away, without waiting for the
                        // reply to the reboot command.
                        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1450,
                                "OPMachine", 1024, 8000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();

                        ((MyApplication) getApplication()).returnToActivity(MainActivity.class.getSimpleName());
                        startActivity(new Intent(DevAboutSettingActivity.this, MainActivity.class));
                    }
                }, null);
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingDlg().dismiss();

        switch (msg.what) {
            // 出厂设置、同步时间结果
            case 5129:
                // Errors are passed to ErrorManager for display; on success the branch is chosen
                // by command name.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (msgContent.str.equals("OPDefaultConfig")) {
                        // IDR devices get only the success toast; others are also sent a reboot.
                        // Both cases then go back to MainActivity.
                        if (!IdrDefine.isIDR(mDevType)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Action", "Reboot");
                            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1450,
                                    "OPMachine", 1024, 8000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                            Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                        }
                        ((MyApplication) getApplication()).returnToActivity(MainActivity.class.getSimpleName());
                        startActivity(new Intent(this, MainActivity.class));
                    } else if (msgContent.str.equals("OPTimeSetting")) {
                        // The device now has the phone's time, so the local clock restarts from
                        // the phone's current time instead of asking the device again.
                        mTimeSynchronization.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        mTimeSynchronization.onStartTimer();
                        // Reads the time zone again so the row matches the zone that the sync set.
                        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "System.TimeZone", 1024, -1, 8000, 0);
                        Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5120:  //升级过程进度
                switch (msg.arg1) {
                    case 1: //下载进度
                        if (mFirmwareUpdateDlg.isShowing()) {
                            // An arg2 from 0 to 100 is a percentage. Any other value is treated as
                            // an error code and passed to showErrorState; the two cases below
                            // follow the same rule.
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                mFirmwareUpdateDlg.setProgress(FunSDK.TS("downloading"), msg.arg2);
                            } else {
                                showErrorState(msg.arg2);
                            }
                        }
                        break;
                    case 2: //上传升级文件进度
                        if (mFirmwareUpdateDlg.isShowing()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                mFirmwareUpdateDlg.setProgress(FunSDK.TS("uploading"),
                                        msg.arg2);
                            } else {
                                showErrorState(msg.arg2);
                            }
                        }
                        break;
                    case 3: //升级进度
                        // Upgrade progress is ignored once the dialog is marked completed, so late
                        // progress does not replace the success view.
                        if (mFirmwareUpdateDlg.isShowing()
                                && !mFirmwareUpdateDlg.isDownloadCompleted()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                mFirmwareUpdateDlg.setProgress(FunSDK.TS("upgrading"),
                                        msg.arg2);
                            } else {
                                showErrorState(msg.arg2);
                            }
                        }
                        break;

                    case 10: //升级结果
                        // A negative arg2 is the failure code. On success the row and
                        // mCheckUpgrade show up to date, the right button becomes ok, the dialog
                        // shows success, and the device is logged out.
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
                                DataCenter.getInstance().curDevLogout(GetId(), 0);
                            }
                            // The downloaded firmware directory is cleared on every success,
                            // whether or not the dialog is showing.
                            FileUtils.deleteFiles(new File(MyApplication.PATH_UPGRADE_FILE));// 删除SDK生成的固件
                        }
                        break;
                }
                // 继续按获取配置结果处理
            case 5128: //获取配置结果
                // A failed FishLensParam read only hides the production row; any other failure is
                // reported.
                if (msg.arg1 < 0) {
                    if ("Camera.FishLensParam".equals(msgContent.str)) {
                        mListProductAddress.setVisibility(View.GONE);
                    } else {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    if (msgContent.pData != null) {
                        if (msgContent.str.equals("SystemInfo")) {
                            // Parsed SystemInfo is cached in DataCenter under its own serial
                            // together with arg2, then shown.
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                                mSystemInfo = (SystemInfoBean) mConfigData.getObj();

                                DataCenter.getInstance().updateDeviceInfo(mSystemInfo.getSerialNo(), mSystemInfo, msg.arg2);
                                showDevInfo();
                            }
                        } else if (msgContent.str.equals("Camera.FishLensParam")) {

                            if (mConfigData.getDataObj(G.ToString(msgContent.pData),
                                    FishLensParam.class)) {
                                // The FishLensParam reply parses to a list. Only the PCMac of its
                                // first element is shown, and an empty or missing value hides the
                                // row.
                                mFishLensParams = (ArrayList<FishLensParam>) mConfigData
                                        .getObj();
                                if (mFishLensParams == null || mFishLensParams.isEmpty()) {
                                    break;
                                }

                                FishLensParam fishLensParam = mFishLensParams.get(0);
                                if (fishLensParam != null && fishLensParam.getPCMac() != null && !fishLensParam.getPCMac().equals("")) {
                                    mListProductAddress.setRightText(fishLensParam.getPCMac());
                                    mListProductAddress.setVisibility(View.VISIBLE);
                                } else {
                                    mListProductAddress.setVisibility(View.GONE);
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "General.Location")) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData),
                                    LocationBean.class)) {
                                mLocationBean = (LocationBean) mConfigData.getObj();
                            }
                        } else if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData),
                                    TimeZoneBean.class)) {
                                TimeZoneBean timeZoneBean = (TimeZoneBean) mConfigData.getObj();
                                if (timeZoneBean == null) {
                                    break;
                                }
                                mListTimeZone.setVisibility(View.VISIBLE);
                                // The summer-time suffix appears only when a Location reply with
                                // dSTRule On has already been stored. The row otherwise shows
                                // getTimeZone of timeMin alone.
                                if (mLocationBean != null && StringUtils.contrast(mLocationBean.getdSTRule(), "On")) {
                                    mListTimeZone.setRightText(getTimeZone(timeZoneBean.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                } else {
                                    mListTimeZone.setRightText(getTimeZone(timeZoneBean.timeMin));
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData),
                                    SystemFunctionBean.class)) {
                                SystemFunctionBean systemFunctionBean = (SystemFunctionBean) mConfigData.getObj();
                                // The MCU version is fetched only when the device reports
                                // SupportGetMcuVersion. The row is made visible now and filled
                                // when the SystemInfoEx reply arrives as 5131.
                                if (systemFunctionBean == null || !systemFunctionBean.OtherFunction.SupportGetMcuVersion) {
                                    break;
                                }
                                mListMcuVer.setVisibility(View.VISIBLE);
                                FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1020, "SystemInfoEx",
                                        -1, 8000, null, 0, 0);
                            }
                        }
                    }
                }
                break;
            case 5151: //设备连接类型
                if (msg.arg1 >= 0) {
                    // A non-negative arg1 is the connection type itself. It overwrites the value
                    // on mDevInfo, which the upgrade-check handling below also reads.
                    mDevInfo.nNetConnnectType = msg.arg1;
                    showDevNetConnectType();
                }
                break;
            case 5125: //检查更新
                // The spinner hides for every check reply, and a failed check offers local
                // upgrade.
                mCheckUpdateProgress.setVisibility(View.GONE);
                if (msg.arg1 < 0) {
                    mUpdateTextView.setText(FunSDK.TS("get_update_failure"));
                    mUpdateTextView.setEnabled(false);
                    onShowLocalDevUpgrade();
                } else {
                    // arg1 is stored in mCheckUpgrade: 0 means latest, 1 means a new version, and
                    // any other positive value is the cannot-update case. For connection types 0
                    // and 1 the row is disabled in the latest and cannot-update cases. Other types
                    // get local upgrade when latest, and click-to-update when they can't update.
                    if ((mCheckUpgrade = msg.arg1) == 0) { //已经是最新版本
                        // Cached firmware info for this device is dropped when nothing newer
                        // exists.
                        mDevFirmwareManager.removeFirmwareInfo(GetCurDevId());
                        if (mDevInfo.nNetConnnectType == 0 || mDevInfo.nNetConnnectType == 1) {
                            mUpdateLayout.setEnabled(false);
                            mUpdateTextView.setText(FunSDK.TS("already_latest"));
                            mUpdateTextView.setCompoundDrawables(null, null, null, null);
                        } else {
                            onShowLocalDevUpgrade();
                        }
                    } else if (msg.arg1 == 1) { //有新版本
                        mUpdateTextView.setEnabled(true);
                        mUpdateTextView.setText(FunSDK.TS("click_update"));
                        mUpdateTextView.setCompoundDrawables(setTextDrawable(R.drawable.down2_normal), null, null, null);
                    } else { //不能更新
                        if (mDevInfo.nNetConnnectType == 0 || mDevInfo.nNetConnnectType == 1) {
                            mUpdateLayout.setEnabled(false);
                            mUpdateTextView.setText(FunSDK.TS("Can_not_update_tips"));
                            mUpdateTextView.setCompoundDrawables(null, null, null, null);
                        } else {
                            mUpdateTextView.setEnabled(true);
                            mUpdateTextView.setText(FunSDK.TS("click_update"));
                            mUpdateTextView.setCompoundDrawables(setTextDrawable(R.drawable.down2_normal), null, null, null);
                        }
                    }
                }

                break;
            case 5119:  //开始升级结果
                // A failed start shows the error with a retry button. A started upgrade plays the
                // warning sound chosen by app language; the English sentence passed along is the
                // same for all three languages.
                if (msg.arg1 < 0) {
                    showErrorState(msg.arg1);
                } else {
                    if (isVietnamese()) {
                        playSound(R.raw.update_vita, FunSDK.TS("update_en"),
                                "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else if (isJapanese()) {
                        playSound(R.raw.update_ja, FunSDK.TS("update_en"),
                                "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else {
                        playSound(R.raw.update, FunSDK.TS("update_en"),
                                "The firmware is upgrading, please keep the device network normal, do not power off");
                    }
                }
                break;
            case 5131: //设备命令结果

                // A good OPTimeQuery reply with a time string seeds the clock from the device
                // time, parsed as yyyy-MM-dd HH:mm:ss. A failed reply seeds it from the phone
                // instead. The FishLensParam request is chained only after a good reply that
                // parses without throwing.
                if ("OPTimeQuery".equals(msgContent.str)) {
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        try {
                            JSONObject json = JSON.parseObject(G.ToString(msgContent.pData));
                            String time = json.getString("OPTimeQuery");
                            if (time != null) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                mTimeSynchronization.setDevSysTime(dateFormat.parse(time).getTime());
                                mTimeSynchronization.onStartTimer();
                            }
                            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.FishLensParam", 1024, -1, 8000, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mTimeSynchronization.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        mTimeSynchronization.onStartTimer();
                    }
                    break;
                } else if (StringUtils.contrast(msgContent.str, "SystemInfoEx")) {
                    if (msgContent.pData != null && mConfigData.getDataObj(G.ToString(msgContent.pData),
                            SystemInfoExBean.class)) {
                        SystemInfoExBean systemInfoExBean = (SystemInfoExBean) mConfigData.getObj();
                        if (systemInfoExBean != null) {
                            mListMcuVer.setRightText(systemInfoExBean.getMcuVersion());
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "EncyptChipInfo")) {
                    // Chip info from the device is cached and shown with the same cut-off at 8 as
                    // the HTTP path.
                    if (msg.arg1 >= 0 && msgContent.pData != null && mConfigData.getDataObj(G.ToString(msgContent.pData),
                            EncyptChipInfoBean.class)) {
                        EncyptChipInfoBean bean = (EncyptChipInfoBean) mConfigData.getObj();
                        if (bean != null) {
                            DataCenter.getInstance().setChipOEMId(GetCurDevId(), bean.getoEMID());
                            if (bean.getoEMID() <= 8) {
                                mListSource.setRightText("original(" + bean.getoEMID() + ")");
                            } else {
                                mListSource.setRightText("licensee(" + bean.getoEMID() + ")");
                            }
                            mListSource.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // 其余结果继续显示升级错误状态
            case 5103:
            case 5114:
                showErrorState(-1);
                break;

        }
        return 0;
    }

    /**
     * Deletes firmware files left by the SDK first. A positive mCheckUpgrade asks for confirmation
     * of a cloud upgrade. 0 requests storage permission and then opens a .bin file picker. A
     * negative value does nothing.
     */
    public void onUpdate(View v) {
        FileUtils.deleteFiles(new File(MyApplication.PATH_UPGRADE_FILE));// 删除SDK生成的固件

        if (mCheckUpgrade > 0) {
            onShowUpdateDlg();
        } else if (mCheckUpgrade == 0) {
            checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                @Override
                public void permissionResult(Permission permission) {

                    openFileManagerFragment();
                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void openFileManagerFragment() {
        // The picker is filtered to .bin and added over layoutRoot with slide animations. It goes
        // on the back stack so back closes it, and the chosen path returns through result.
        FileManagerFragment fragment = FileManagerFragment.newInstance(null, ".bin");
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(com.ui.libs.R.anim.push_right_in, com.ui.libs.R.anim.push_right_out)
                .add(com.xm.csee.R.id.layoutRoot, fragment).addToBackStack(FileManagerFragment.class.getSimpleName()).commit();
    }

    /**
     * Confirmation before an upgrade. Now shows the progress dialog, starts the upgrade by cloud
     * or file depending on mCheckUpgrade, takes the wake lock and clears cached firmware info. The
     * prompt is dismissed after any button.
     */
    private void onShowUpdateDlg() {
        OperationDlg dailog = new OperationDlg(this);
        dailog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.right_btn:
                        if (mFirmwareUpdateDlg == null) {
                            return;
                        }
                        mFirmwareUpdateDlg.setOneClickButton();
                        mFirmwareUpdateDlg.onShow();
                        mFirmwareUpdateDlg.start();
                        // Paired with setIsHomeSendSleep(true) in showErrorState.
                        setIsHomeSendSleep(false);

                        if (mCheckUpgrade > 0) {
                            FunSDK.DevStartUpgrade(GetId(), GetCurDevId(),
                                    mCheckUpgrade, 0);
                        } else {
                            FunSDK.DevStartUpgradeByFile(GetId(), GetCurDevId(), mUpgradeFilePath, 0);
                        }
                        wakeLock();
                        mDevFirmwareManager.removeFirmwareInfo(GetCurDevId());
                        break;
                }

                dailog.onDismiss();
            }
        });
        dailog.setRightBtnValue(FunSDK.TS("click_now"));
        dailog.setLeftBtnValue(FunSDK.TS("click_later"));
        dailog.setTwoClickButton();
        dailog.setPromptInfo(FunSDK.TS("firmware_update_prompt"));
        dailog.setTitle(FunSDK.TS("Important_Hints"));
        dailog.setLayout((int) (mScreenWidth * 0.8),
                (int) (mScreenHeight * 0.5));
        dailog.onShow(this);
    }

    private void onShowLocalDevUpgrade() {
        // Labels the row for local upgrade and puts a folder icon on it.
        mUpdateTextView.setText(FunSDK.TS("already_latest_local_update"));
        mUpdateTextView.setCompoundDrawables(setTextDrawable(R.drawable.xm_ui_lib_folder)
                , null, null, null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(com.ui.libs.R.color.little_grey));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
        }
        return false;
    }

    @Override
    protected void permissionResult(boolean isGranted, Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 4 with RESULT_OK carries the picked path in the save_path extra. The checks
        // and the delayed prompt match result().
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            mUpgradeFilePath = data.getStringExtra("save_path");

            File file = new File(mUpgradeFilePath);

            // Only a path that is a directory and lacks the .bin ending is rejected. Any file, or
            // a directory whose name ends in .bin, goes on to the prompt.
            if (!mUpgradeFilePath.endsWith(".bin")) {
                if (file.isDirectory()) {
                    return;
                }
            }

            // The prompt opens 100 ms later through a Handler on the calling thread, not right
            // away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onShowUpdateDlg();
                }
            }, 100);
        }
    }

    /**
     * FileManagerFragment hands back the chosen path here, and it becomes the upgrade file. Unless
     * it is a directory without the .bin ending, the confirmation opens 100 ms later.
     */
    @Override
    public void result(String path) {

        mUpgradeFilePath = path;

        File file = new File(mUpgradeFilePath);

        if (!mUpgradeFilePath.endsWith(".bin")) {
            if (file.isDirectory()) {
                return;
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onShowUpdateDlg();
            }
        }, 100);
    }

    @Override
    public void onCheckDevFirmwareResult(String devId, DevFirmwareInfoBean firmwareInfoBean) {

    }

    /**
     * 保持设备唤醒状态
     */
    private void wakeLock() {
        PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright, and ON_AFTER_RELEASE keeps it
        // lit briefly after release. It is acquired with no timeout, so it lasts until
        // releaseWakeLock.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        mWakeLock.acquire();
    }

    /**
     * 释放唤醒状态
     */
    private void releaseWakeLock() {
        // The null check and the reset make a second call, or a call with no upgrade started, do
        // nothing.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A wake lock taken for an upgrade is released here at the latest.
        releaseWakeLock();
        mDevFirmwareManager.removeListener(this);
    }
}
