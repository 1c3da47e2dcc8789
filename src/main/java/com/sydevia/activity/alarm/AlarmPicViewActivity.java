/*
 * Shows the picture attached to one alarm message and offers five actions on it: share, save to
 * the gallery, play the recorded video on the device, open cloud video, and open live view.
 * initData reads the intent extras, looks up the stored device record, sets which buttons are
 * visible and starts the image download; the download callback either shows the image or hides the
 * spinner and reports failure. While the spinner is visible it marks the download as still
 * running, and the share and save actions check it first. A device video search fills fileInfo and
 * startTime. searchResult then opens playback from startTime, and onSendMsg repeats the search
 * with the same fileInfo after a password dialog.
 */
package com.sydevia.activity.alarm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.idr.contacts.ContactsRepository;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.CloudImageManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.media.playback.SearchRecordFile;
import com.sydevia.utils.Define;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.MediaUtils;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.DisplayImageView;
import com.sydevia.xinterface.PermissionResultListener;

import java.io.File;
import java.util.Map;

/**
 * 报警消息图片查看界面
 */
public class AlarmPicViewActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener, SearchFile.OnSearchResultListener, PwdErrorManager.OnRepeatSendMsgListener {

    /**
     * Taken from the "alarm" extra; supplies the title time, the id used in the saved file name,
     * and the video flag that picks between the cloud and device video buttons.
     */
    private AlarmInfo mAlarmInfo;
    private String mDevId;
    /**
     * Starts from the "devType" extra and falls back to the stored device type when that is zero
     * or negative.
     */
    private int mDevType;
    private int mChnId;
    private SDBDeviceInfo mDevInfo;

    private XTitleBar mTitle;
    private DisplayImageView mImage;
    private ButtonCheck mBtnShare;
    private ButtonCheck mBtnCloud;
    private ButtonCheck mBtnDownload;
    private ButtonCheck mBtnVideo;
    private ButtonCheck mBtnMonitor;
    private ProgressBar loading;

    /**
     * Set only when the download succeeds; it is the source file for both sharing and saving.
     */
    private String imagePath;
    private String saveImgPath;

    private CloudImageManager cloudImageManager;

    /**
     * Created on each device video search; onSendMsg reuses it, so a retry assumes a search was
     * already started.
     */
    private SearchRecordFile mSearch;

    private H264_DVR_FINDINFO fileInfo;
    /**
     * Holds the date part and the clock part of the alarm start time, split at the space.
     */
    private String[] time = new String[2];
    /**
     * Six fields in order: year, month, day, hour, minute, second. A device search fills them, and
     * jumpToPlayBackActivity reads them later when the result arrives.
     */
    private int[] startTime;

    /**
     * SDK results for this screen come through the listener callbacks below, so this returns 0
     * without acting.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Button presses reach onButtonClick through setOnButtonClick, not through this method.
     */
    @Override
    public void OnClicked(int id) {
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // initView must run first because initData sets the visibility of the buttons and the
        // spinner that initView looks up.
        setContentView(R.layout.activity_alarm_pic_view);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAlarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm");
        mDevId = getIntent().getStringExtra("devId");
        mChnId = getIntent().getIntExtra("chnId", 0);
        mDevType = getIntent().getIntExtra("devType", 0);
        // Can be null for an unknown id; every later use of mDevInfo checks for null first.
        mDevInfo = DataCenter.getInstance().getDBDeviceInfo(mDevId);
        
        if(mDevInfo != null && mDevInfo.isOnline) {
        	mBtnMonitor.setVisibility(View.VISIBLE);
        }else {
        	mBtnMonitor.setVisibility(View.GONE);
        }
        // For example, a missing "devType" extra reads as 0, so the stored type is used when a
        // record exists.
        if (mDevType <= 0 && mDevInfo != null) {
            mDevType = mDevInfo.st_7_nType;
        }

        cloudImageManager = new CloudImageManager(this);
        cloudImageManager.setDevId(mDevId);
        // The callback runs when the download ends: on success the path is kept and displayed; on
        // failure the spinner is hidden.
        cloudImageManager.downloadImage(mAlarmInfo, 2, 0, 0, 0, new CloudImageManager.OnCloudImageListener() {
            @Override
            public void onDownloadResult(boolean success, String path, Bitmap thumb, int error, int count) {
                if (success) {
                    imagePath = path;
                    showImageView(path);
                } else {
                    // Hiding the spinner makes share and save fall through to isShowImageSuccess,
                    // so they report that no picture was found instead of asking the user to wait.
                    loading.setVisibility(View.GONE);
                    mImage.setImagePath(null);
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDeleteResult(boolean success, int nLen) {

            }
        });

        // mAlarmInfo must be non-null here, since its start time is read directly.
        mTitle.setTitleText(mAlarmInfo.getStartTime());
        // The cloud button needs a video alarm plus permission to view cloud video, and the device
        // video button shows only for non-video alarms, so at most one of the two is visible.
        mBtnCloud.setVisibility(mAlarmInfo.isVideoInfo() && DataCenter.getInstance().hasPermissionViewCloudVideo(mDevId) ? View.VISIBLE : View.GONE);
        mBtnVideo.setVisibility(mAlarmInfo.isVideoInfo() ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitle = findViewById(R.id.alarm_pic_view_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mImage = (DisplayImageView) findViewById(R.id.pic_view);
        // Makes the image square, with both sides equal to the screen width.
        ViewGroup.LayoutParams params = mImage.getLayoutParams();
        params.width = XUtils.getScreenWidth(this);
        params.height = params.width;
        mImage.setLayoutParams(params);


        mBtnShare = (ButtonCheck) findViewById(R.id.pic_view_share);
        mBtnShare.setOnButtonClick(this);
        mBtnVideo = (ButtonCheck) findViewById(R.id.pic_view_video);
        mBtnVideo.setOnButtonClick(this);
        mBtnCloud = (ButtonCheck) findViewById(R.id.pic_view_cloud);
        mBtnCloud.setOnButtonClick(this);
        mBtnDownload = (ButtonCheck) findViewById(R.id.pic_view_download);
        mBtnDownload.setOnButtonClick(this);
        mBtnMonitor = (ButtonCheck) findViewById(R.id.pic_view_monitor);
        mBtnMonitor.setOnButtonClick(this);

        loading = findViewById(R.id.pb_qrcode);
        // Stays visible until the download callback hides it; share and save treat this as the
        // busy state.
        loading.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cloudImageManager != null) {
            // Releases the download manager when the screen is destroyed; the null check covers
            // destruction before initData ran.
            cloudImageManager.release(true);
        }
    }

    private boolean showImageView(String path) {
        // Shows the image only when the path is non-empty and the file exists on disk; otherwise
        // the spinner is left as it is.
        if (XUtils.notEmpty(path) && new File(path).exists()) {
            loading.setVisibility(View.GONE);
            mImage.setImagePath(path);
            // Zoom and pan gestures are enabled only after a real image has been set.
            mImage.setHasGestureOperate(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean check) {
        // Every branch ends with a return of false.
        switch (button.getId()) {
            case R.id.pic_view_share:
                // Sharing first requests write-storage permission; the wait, share and not-found
                // checks run only inside the callback, and only when the permission is granted.
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                    @Override
                    public void permissionResult(Permission permission) {
                        if (permission != null && permission.granted) {
                            if (loading.getVisibility() == View.VISIBLE) {
                                Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("Loading_Wait"), Toast.LENGTH_LONG).show();
                            } else if (mImage.isShowImageSuccess()) {
                                ShareToPlatform.getInstance(AlarmPicViewActivity.this).sharePicture(imagePath);
                            } else {
                                Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("No_Find_Pic"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case R.id.pic_view_download:
                // 下载
                if (loading.getVisibility() == View.VISIBLE) {
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("Loading_Wait"), Toast.LENGTH_LONG).show();
                } else if (mImage.isShowImageSuccess()) {
                    // The target name is the photo folder plus device id plus alarm id plus
                    // ".jpg". Spaces and colons anywhere in the full path then become underscores;
                    // for example, an id "a b:c" gives "a_b_c".
                    saveImgPath = MyApplication.PATH_PHOTO + File.separator + GetCurDevId() + mAlarmInfo.getId() + ".jpg";
                    saveImgPath = saveImgPath.replace(" ", "_");
                    saveImgPath = saveImgPath.replace(":", "_");
                    // If the file already exists, the copy is skipped, so saving the same alarm
                    // twice reuses the first copy.
                    if (!FileUtils.isFileExist(saveImgPath)) {
                        FileUtils.copyFile(imagePath, saveImgPath);
                    }
                    // After the copy, the image is registered with the media helper and announced
                    // through FileUpdate with type 0.
                    MediaUtils.getInstance(this).saveImage(saveImgPath);

                    FileUpdate.getInstance().onUpdateImageFile(0, saveImgPath);
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("menu_save_success"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("No_Find_Pic"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pic_view_video:
                // 查看录像
                searchAlarmRecordFile();
                break;
            case R.id.pic_view_cloud:
                // 云录像
                SysAbilityManager.getInstance().isSupports(this, GetCurDevId(), false, new OnSysAbilityResultLisener<Map<String, Object>>() {
                    @Override
                    public void onSupportResult(Map<String, Object> abilities) {
                        if (abilities != null) {
                            // A missing enable key counts as not enabled, and a missing normal key
                            // counts as expired; the expiry prompt appears only when the service
                            // is enabled and expired, and every other case opens the cloud search.
                            boolean requestSupport = abilities.containsKey("xmc.css.vid.enable") ? (Boolean) abilities.get("xmc.css.vid.enable") : false;
                            boolean serviceExpire = abilities.containsKey("xmc.css.vid.normal") ? !(Boolean) abilities.get("xmc.css.vid.normal") : true;
                            if (serviceExpire && requestSupport) {
                                XMPromptDlg.onShow(AlarmPicViewActivity.this, FunSDK.TS("TR_Cloud_Service_Exprie_Tips"), null);
                            } else {
                                searchCloudVideo();
                            }
                        }
                    }
                }, "xmc.service");
                break;
            case R.id.pic_view_monitor:
                // Checks online state and button visibility again, since the button can be pressed
                // only if initData showed it.
                if (null != mDevInfo && mDevInfo.isOnline && mBtnMonitor.getVisibility() == View.VISIBLE) {
                    Intent intent = null;
                    // Door devices open the portrait or landscape door monitor, depending on the
                    // device's video orientation, with four-slot arrays whose first slot holds
                    // this device.
                    if (IdrDefine.isDoor(mDevType)) {
                        // 门锁设备
                        if (Define.isPortraitVideo(this, mDevId)) {
                            intent = new Intent(this, DoorLockMonitorPortraitActivity.class);
                        } else {
                            intent = new Intent(this, DoorLockMonitorActivity.class);
                        }
                        intent.putExtra("devIds", new String[]{mDevId, null, null, null});
                        intent.putExtra("devTypes", new int[]{mDevType, 0, 0, 0});
                    } else if (Define.isNVR(mDevType) || Define.isMultiChn(this, mDevId)) {
                        // 多通道
                        if (mDevInfo.getChnCount() > 0) {
                            this.startWbsActivity();
                        } else {
                            new CheckDevLoginManager(new CheckDevLoginManager.CheckDevLoginListener() {
                                @Override
                                public Context getContext() {
                                    return AlarmPicViewActivity.this;
                                }

                                @Override
                                public void showWaiting(boolean bShow) {
                                    if (bShow) {
                                        LoadingDialog.getInstance(AlarmPicViewActivity.this).show();
                                    } else {
                                        LoadingDialog.getInstance(AlarmPicViewActivity.this).dismiss();
                                    }
                                }

                                @Override
                                public void onDevLoginResult(String devId, boolean success, int errId) {
                                    if (success) {
                                        AlarmPicViewActivity.this.startWbsActivity();
                                    }
                                }
                            }).checkDevLogin(mDevId, true);
                        }
                    } else {
                        // 单通道
                        intent = new Intent(this, MonitorActivity.class);
                        intent.putExtra("devIds", new String[]{mDevId, null, null, null});
                        intent.putExtra("devTypes", new int[]{mDevType, 0, 0, 0});
                    }
                    // The null check skips the multi-channel branch, which starts its own screen.
                    if (null != intent) startActivity(intent);
                }
                break;
        }
        return false;
    }

    /**
     * 启动多通道设备监控
     */
    private void startWbsActivity() {
        Intent intent = null;
        // With more than one channel, builds one entry per channel. For example, with 4 channels:
        // ids [d,d,d,d], types all mDevType, channel ids [0,1,2,3]. With one channel or fewer, it
        // opens the single-channel monitor.
        if (mDevInfo.getChnCount() > 1) {
            final String[] devIds = new String[mDevInfo.getChnCount()];
            final int[] devIndexs = new int[mDevInfo.getChnCount()];
            final int[] devChnIds = new int[mDevInfo.getChnCount()];
            final int[] devChnStates = new int[mDevInfo.getChnCount()];
            for (int i = 0; i < mDevInfo.getChnCount(); i++) {
                devIds[i] = mDevId;
                devIndexs[i] = mDevType;
                // 根据通道号确定设备的通道
                devChnIds[i] = i;
                // A channel state of 0 is replaced by the value from getChnDssStateToInt.
                devChnStates[i] = DevChannelManager.getInstance().getChnState(mDevId, i);
                if (devChnStates[i] == 0) {
                    devChnStates[i] = DevChannelManager.getInstance().getChnDssStateToInt(mDevId, i);
                }
            }
            intent = new Intent(this, WbsMonitorActivity.class);
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", devIndexs);
            intent.putExtra("devChnIds", devChnIds);
            intent.putExtra("devChnStates", devChnStates);
        } else {
            intent = new Intent(this, MonitorActivity.class);
            intent.putExtra("devIds", new String[]{mDevId, null, null, null});
            intent.putExtra("devTypes", new int[]{mDevType, 0, 0, 0});
        }
        startActivity(intent);
    }

    /**
     * 搜索云录像文件
     */
    private void searchCloudVideo() {
        // Cloud playback opens only for the master account; others get a tip.
        if (ContactsRepository.isMasterAccount(this, mDevId)) {
            // The start time must have the form "date time", with "-" inside the date and ":"
            // inside the time. Any other shape throws while splitting or parsing.
            time[0] = mAlarmInfo.getStartTime().split(" ")[0];
            time[1] = mAlarmInfo.getStartTime().split(" ")[1];
            startTime = new int[6];
            startTime[0] = Integer.parseInt(time[0].split("-")[0]);
            startTime[1] = Integer.parseInt(time[0].split("-")[1]);
            startTime[2] = Integer.parseInt(time[0].split("-")[2]);
            startTime[3] = Integer.parseInt(time[1].split(":")[0]);
            startTime[4] = Integer.parseInt(time[1].split(":")[1]);
            startTime[5] = Integer.parseInt(time[1].split(":")[2]);

            Intent intent = new Intent(this, CloudPlayBackActivity.class);
            intent.putExtra("year", startTime[0]);
            // The month is passed zero-based, so month 5 is sent as 4; jumpToPlayBackActivity does
            // the same.
            intent.putExtra("month", startTime[1] - 1);
            intent.putExtra("day", startTime[2]);
            intent.putExtra("hour", startTime[3]);
            intent.putExtra("min", startTime[4]);
            intent.putExtra("sec", startTime[5]);
            intent.putExtra("devId", mDevId);
            intent.putExtra("devType", mDevType);
            intent.putExtra("chnId", mChnId);
            // True only for IDR device types; the flag is passed along to the playback screen.
            intent.putExtra("is_activity_destroy_sleep_dev", IdrDefine.isIDR(mDevType));
            startActivity(intent);
        } else {
            Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 查询报警录像文件
     */
    private void searchAlarmRecordFile() {
        // Reads the device record again instead of using mDevInfo, so the online check uses the
        // current state.
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(mDevId);
        if (devInfo != null && devInfo.isOnline) {
            // The loading dialog is dismissed in searchResult or searchError, whichever the search
            // calls.
            LoadingDialog.getInstance(this).show();

            time[0] = mAlarmInfo.getStartTime().split(" ")[0];
            time[1] = mAlarmInfo.getStartTime().split(" ")[1];
            startTime = new int[6];
            startTime[0] = Integer.parseInt(time[0].split("-")[0]);
            startTime[1] = Integer.parseInt(time[0].split("-")[1]);
            startTime[2] = Integer.parseInt(time[0].split("-")[2]);
            startTime[3] = Integer.parseInt(time[1].split(":")[0]);
            startTime[4] = Integer.parseInt(time[1].split(":")[1]);
            startTime[5] = Integer.parseInt(time[1].split(":")[2]);

            fileInfo = new H264_DVR_FINDINFO();
            fileInfo.st_2_startTime.st_0_dwYear = startTime[0];
            fileInfo.st_2_startTime.st_1_dwMonth = startTime[1];
            fileInfo.st_2_startTime.st_2_dwDay = startTime[2];
            fileInfo.st_2_startTime.st_3_dwHour = startTime[3];
            fileInfo.st_2_startTime.st_4_dwMinute = startTime[4];
            fileInfo.st_2_startTime.st_5_dwSecond = startTime[5];

            // The search window runs from the alarm time to 23:59:59 on the same day.
            fileInfo.st_3_endTime.st_0_dwYear = startTime[0];
            fileInfo.st_3_endTime.st_1_dwMonth = startTime[1];
            fileInfo.st_3_endTime.st_2_dwDay = startTime[2];
            fileInfo.st_3_endTime.st_3_dwHour = 23;
            fileInfo.st_3_endTime.st_4_dwMinute = 59;
            fileInfo.st_3_endTime.st_5_dwSecond = 59;
            // Searches the alarm's channel with file type 0 and stream type 0; this fileInfo is
            // kept for retries in onSendMsg.
            fileInfo.st_0_nChannelN0 = mChnId;
            fileInfo.st_1_nFileType = 0;
            fileInfo.st_6_StreamType = 0;

            mSearch = new SearchRecordFile();
            mSearch.setOnSearchResultListener(this);
            mSearch.searchFile(mDevId, fileInfo);
        } else {
            Toast.makeText(this, FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void searchResult(Object arg, boolean isAlarmVideo) {
        LoadingDialog.getInstance(this).dismiss();
        if (arg == null) {
            Toast.makeText(this, FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        } else {
            jumpToPlayBackActivity();
        }
    }

    private void jumpToPlayBackActivity() {
        Intent it = null;
        // Chooses the portrait or landscape playback screen from the device's video orientation.
        if (Define.isPortraitVideo(this, mDevId)) {
            it = new Intent(this, PlayBackPortraitActivity.class);
        } else {
            it = new Intent(this, PlayBackActivity.class);
        }
        it.putExtra("year", startTime[0]);
        it.putExtra("month", startTime[1] - 1);
        it.putExtra("day", startTime[2]);
        it.putExtra("hour", startTime[3]);
        it.putExtra("min", startTime[4]);
        it.putExtra("sec", startTime[5]);
        it.putExtra("devId", mDevId);
        it.putExtra("chnId", mChnId);
        // Also passes this screen's class name, which the cloud path does not send.
        it.putExtra("fromActivity", this.getClass().getSimpleName());
        it.putExtra("is_activity_destroy_sleep_dev", IdrDefine.isIDR(mDevType));
        it.putExtra("devType", mDevType);
        startActivity(it);
    }

    @Override
    public void searchError(Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(this).dismiss();
        // These two codes open a password-input dialog with mode 2. Passing this as the listener
        // means that confirming it calls onSendMsg, which repeats the search.
        if (msg.arg1 == -11301 || msg.arg1 == -11318) {
            XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.getInstance().getDBDeviceInfo(mDevId), msg.what,
                    FunSDK.TS("input_device_psd"), 2, true, this, true);
        } else if (msg.arg1 == -11302) {
            XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.getInstance().getDBDeviceInfo(mDevId), msg.what,
                    FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
        } else if (msg.arg1 == -400010) {
            // 录像文件不存在
            Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
        } else {
            // Any other error is shown through ErrorManager, but only when message content exists;
            // otherwise nothing is shown.
            if (msgContent != null) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true, false);
            }
        }
    }

    @Override
    public void onSendMsg(int nType) {
        // Repeats the last device search unchanged; nType is not used.
        mSearch.searchFile(mDevId, fileInfo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent before initData, so the new alarm's extras are read and a new
        // download starts.
        setIntent(intent);
        initData();
        super.onNewIntent(intent);
    }

    /**
     * Permission results for sharing arrive through the listener passed to checkPermission, so
     * these hooks are empty.
     */
    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean hasAllPermission, Permission permission) {

    }
}
