/*
 * Shows a device's storage usage and lets the user choose what happens when the disk is full, or
 * format the storage. initData asks the device for the General.General and StorageInfo configs.
 * OnFunSDKResult parses each reply, and the StorageInfo reply drives dealWithStorageInfo, which
 * sums partition sizes, picks the normal, error or no-card layout and enables the controls. The
 * write-mode buttons edit the cached GeneralInfoBean and send it back whole. Formatting clears
 * partitions one at a time: each successful OPStorageManager reply triggers the next partition
 * until PartNumber is reached, and then both configs are read again.
 */
package com.sydevia.devset;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GeneralInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPStorageManagerBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.FileUtils;
import com.sydevia.widget.WaveView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Screen state lives in the fields below and is filled only from OnFunSDKResult callbacks. Because
 * of that, the format and write-mode buttons start disabled until a storage reply has been
 * processed.
 */
public class DevStorageSettingActivity extends IDRBaseActivity {
    //////////////////////////组件////////////////////////
    private WaveView waveView;
    private XTitleBar mXbTitle;
    private TextView mTvRemain;
    private TextView mTvConsume;
    private Button mBtnFat;
    private ListSelectItem mListTotal;
    private ListSelectItem mListVideoPart;
    private ListSelectItem mListPicPart;
    private ListSelectItem mListRemainSize;
    private ListSelectItem mListVideoFull;
    private ButtonCheck mBtnStopWrite;
    private ButtonCheck mBtnOverWrite;
    private TextView mSDCardTip;
    private ImageView mIvStorageError;
    private TextView mTvStorageError;

    //////////////////////////基础数据////////////////////////
    private boolean isChanged;
    /**
     * True when the device ability PreviewFunction/StorageSpaceUsePercent equals 1. The size rows
     * then show percentages of the total instead of formatted sizes.
     */
    private boolean mIsShowPercent;
    //总空间
    private long mTotalSize;
    //剩余空间
    private long mReaminSize;
    /**
     * Shared parser and serializer for both configs. After each successful getDataObj, getObj
     * returns the object parsed by that call, so the result is read right away.
     */
    private HandleConfigData<Object> mConfigData;
    private GeneralInfoBean mGeneralInfo;
    /**
     * Parsed StorageInfo reply. Only the first element is used, and it is kept in mStorageInfo so
     * the format sequence can read its PartNumber.
     */
    private List<StorageInfoBean> mStorageInfoBean;
    private StorageInfoBean mStorageInfo;
    //驱动器类型
    private long driverType;
    //分区总空间
    private long mPartTotalSize;
    //分区剩余空间
    private long mPartRemainSize;

    /**
     * Builds the views and listeners only; the device requests are sent later, from
     * createWeakResult.
     */
    @Override
    protected void initActivity() {
        setContentView(R.layout.devset_storage);
        initView();
        initListener();
        mConfigData = new HandleConfigData<>();
    }

    @Override
    protected void createWeakResult(boolean bRet) {
        initData();
    }

    /**
     * Sends both config reads and shows the loading dialog. The dialog is closed when the
     * StorageInfo reply arrives, not when General.General does. This is also called after a
     * finished format to refresh the figures.
     */
    private void initData() {
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "General.General", 1 * 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "StorageInfo", 1 * 1024, -1, 8000, 0);
        mIsShowPercent = FunSDK.GetDevAbility(GetCurDevId(), "PreviewFunction/StorageSpaceUsePercent") == 1;
        getLoadingDlg().show();
    }

    private void initView() {
        waveView = findViewById(R.id.wave);
        mXbTitle = findViewById(R.id.storage_title);
        mTvRemain = findViewById(R.id.remain);
        mTvConsume = findViewById(R.id.consume);
        mListTotal = findViewById(R.id.lis_total_size);
        mListVideoPart = findViewById(R.id.lis_video_size);
        mListPicPart = findViewById(R.id.lis_picture_size);
        mListRemainSize = findViewById(R.id.lis_remain_size);
        mSDCardTip = findViewById(R.id.no_sd_card);
        mListVideoFull = findViewById(R.id.lsi_video_full);
        mIvStorageError = findViewById(R.id.iv_storage_error);
        mTvStorageError = findViewById(R.id.tv_storage_error);
        // The two write-mode buttons live inside the full-video row's extra view and stay disabled
        // until dealWithStorageInfo has shown the storage data.
        View rightExtraView = mListVideoFull.getRightExtraView();
        if (rightExtraView != null) {
            mBtnStopWrite = rightExtraView.findViewById(R.id.btn_stop_write);
            mBtnOverWrite = rightExtraView.findViewById(R.id.btn_over_write);
            mBtnStopWrite.setEnabled(false);
            mBtnOverWrite.setEnabled(false);
        }
        mBtnFat = findViewById(R.id.sto_fat);
        mBtnFat.setEnabled(false);
        mBtnFat.setOnClickListener(this);
        // The picture row is hidden when the device record is missing or the device type is IDR.
        SDBDeviceInfo dbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
        if (dbDeviceInfo == null || IdrDefine.isIDR(dbDeviceInfo.st_7_nType)) {
            mListPicPart.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mXbTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        // Both handlers return false and set the button values themselves through
        // changeVideoFullBtnState.
        mBtnStopWrite.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                changeVideoFullState(true);
                return false;
            }
        });

        mBtnOverWrite.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                changeVideoFullState(false);
                return false;
            }
        });
    }

    /**
     * Sets OverWrite in the cached general config to "StopRecord" or "OverWrite". The whole
     * General.General object is sent only when the value actually changed, so tapping the already
     * selected mode sends nothing. The buttons are redrawn for the chosen mode in every case, even
     * when no config is cached.
     */
    private void changeVideoFullState(boolean isStopWrite) {
        if (mGeneralInfo != null) {
            isChanged = false;
            if (isStopWrite && !mGeneralInfo.OverWrite.equals("StopRecord")) {
                isChanged = true;
                mGeneralInfo.OverWrite = "StopRecord";
            } else if (!isStopWrite && !mGeneralInfo.OverWrite.equals("OverWrite")) {
                isChanged = true;
                mGeneralInfo.OverWrite = "OverWrite";
            }
            if (isChanged) {
                getLoadingDlg().show();
                FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "General.General", mConfigData.getSendData("General.General", mGeneralInfo)
                        , -1, 8000, 0);
            }
        } else {
            Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
        changeVideoFullBtnState(isStopWrite);
    }

    /**
     * A value of 1 marks the selected button and 0 the other; exactly one of the pair is set to 1.
     */
    private void changeVideoFullBtnState(boolean isStopWrite) {
        if (isStopWrite) {
            mBtnOverWrite.setBtnValue(0);
            mBtnStopWrite.setBtnValue(1);
        } else {
            mBtnOverWrite.setBtnValue(1);
            mBtnStopWrite.setBtnValue(0);
        }
    }

    /**
     * Resets both totals, then walks the partitions of the first storage entry. It returns early
     * on a partition whose Status is not 0, or when the total is zero; in both cases the
     * write-mode and format buttons stay disabled. A null or empty list skips straight to the
     * button setup and enables them.
     */
    private void dealWithStorageInfo() {
        mReaminSize = 0;
        mTotalSize = 0;
        if (mStorageInfoBean != null && !mStorageInfoBean.isEmpty()) {
            mStorageInfo = mStorageInfoBean.get(0);
            long totalPicSpace = 0;
            long totalMediaSpace = 0;
            // Stops at whichever is smaller, PartNumber or the list size, so a count larger than
            // the list does not index past its end.
            for (int i = 0; i < mStorageInfo.PartNumber && i < mStorageInfo.Partition.size(); ++i) {
                StorageInfoBean.Partition partition = mStorageInfo.Partition.get(i);
                if (partition != null) {
                    driverType = partition.DirverType;
                    // Sizes arrive as hex strings and are converted with G.getLongFromHex before
                    // being summed.
                    mPartRemainSize = G.getLongFromHex(partition.RemainSpace);
                    mPartTotalSize = G.getLongFromHex(partition.TotalSpace);
                    mReaminSize += mPartRemainSize;
                    mTotalSize += mPartTotalSize;
                    // Partitions of driver type 0 or 5 count toward the video figure; every other
                    // type counts toward pictures.
                    if (driverType == 0 || driverType == 5) {
                        totalMediaSpace = totalMediaSpace + mPartTotalSize;
                    } else {
                        totalPicSpace = totalPicSpace + mPartTotalSize;
                    }
                    // The error layout is shown as soon as one bad partition is met, so partitions
                    // after it are never added to the totals.
                    if (partition.Status != 0) {
                        showStorageErrorUI();
                        return;
                    }
                }
            }
            // A zero total is treated as no card, so the tip and the no-storage layout are shown.
            if (mTotalSize == 0) {
                mSDCardTip.setVisibility(View.VISIBLE);
                showNoStorageAlarmUI();
                return;
            }
            showStorageNormalUI();
            String remainValue = "0%";
            String consumeValue = "0%";
            if (mTotalSize > 0) {
                // 计算剩余和消耗的百分比
                double remain = mReaminSize * 100.0 / mTotalSize;
                // Example: 30 remaining of 120 total gives 25.0, so the labels read 25.0%
                // remaining and 75.0% consumed, and the wave is set to level 0.75. The clamp keeps
                // the remaining value at or below 100 when the reported remaining space exceeds
                // the total.
                remain = Math.min(remain, 100);
                DecimalFormat df = new DecimalFormat("#0.0");
                remainValue = df.format(remain) + "%";
                consumeValue = df.format(100 - remain) + "%";
                mTvRemain.setText(FunSDK.TS("remain") + " " + remainValue);
                mTvConsume.setText(FunSDK.TS("consume") + " " + consumeValue);
                // 初始化水波动画
                waveView.initWaveAnim((float) (1 - (remain / 100)));
                // In percent mode, each part is its size times 100 divided by the total, clamped
                // to 100. With 90 video and 30 picture out of 120, the rows read 75.0% and 25.0%,
                // and the total row is fixed at 100.0%.
                if (mIsShowPercent) {
                    //计算百分比
                    double video = totalMediaSpace * 100.0 / mTotalSize;
                    video = Math.min(video, 100);
                    double picture = totalPicSpace * 100.0 / mTotalSize;
                    picture = Math.min(picture, 100);
                    mListTotal.setRightText("100.0%");
                    mListRemainSize.setRightText(remainValue);
                    mListVideoPart.setRightText(df.format(video) + "%");
                    mListPicPart.setRightText(df.format(picture) + "%");
                } else {
                    // In size mode, sizes are formatted by FileUtils.FormetFileSize with its
                    // second argument set to 2.
                    mListTotal.setRightText(FileUtils.FormetFileSize(mTotalSize, 2));
                    mListRemainSize.setRightText(FileUtils.FormetFileSize(mReaminSize, 2));
                    String videoValue = FileUtils.FormetFileSize(totalMediaSpace, 2);
                    mListVideoPart.setRightText(videoValue);
                    String imageValue = FileUtils.FormetFileSize(totalPicSpace, 2);
                    mListPicPart.setRightText(imageValue);
                }
            }
            waveView.startWaveAnim();
        }
        // The mode buttons follow the cached value: overwrite is selected when
        // StringUtils.contrast matches "OverWrite", and stop is selected otherwise. If
        // General.General has not been parsed yet, the buttons keep their current state.
        if (mGeneralInfo != null) {
            if (StringUtils.contrast("OverWrite", mGeneralInfo.OverWrite)) {
                changeVideoFullBtnState(false);
            } else {
                changeVideoFullBtnState(true);
            }
        }
        mBtnStopWrite.setEnabled(true);
        mBtnOverWrite.setEnabled(true);
        mBtnFat.setEnabled(true);
        // Repeats the IDR check from initView; this step only ever hides the picture row, never
        // shows it again.
        SDBDeviceInfo dbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
        if (dbDeviceInfo != null && IdrDefine.isIDR(dbDeviceInfo.st_7_nType)) {
            mListPicPart.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the normal scroll view for the error panel with the abnormal-card text. It also
     * switches the title bar to a white background with a dark back button and title.
     */
    private void showStorageErrorUI() {
        mIvStorageError.setImageResource(R.drawable.ic_error);
        mTvStorageError.setText(FunSDK.TS("TR_SD_Abnormal"));
        SetViewVisibility(R.id.sv_storage_noraml, View.GONE);
        SetViewVisibility(R.id.rl_storage_error, View.VISIBLE);
        mXbTitle.setBackgroundColor(getResources().getColor(com.ui.libs.R.color.white));
        mXbTitle.setLeftBtnResource(R.drawable.ic_back_black_nor, R.drawable.ic_back_black_sel);
        mXbTitle.setTitleColor(getResources().getColor(R.color.default_normal_text_color));

    }

    /**
     * Makes the same layout switch as showStorageErrorUI, but with the alarm icon and the no-card
     * text.
     */
    private void showNoStorageAlarmUI() {
        mIvStorageError.setImageResource(R.drawable.ic_alarm);
        mTvStorageError.setText(FunSDK.TS("No_SDcard"));
        SetViewVisibility(R.id.sv_storage_noraml, View.GONE);
        SetViewVisibility(R.id.rl_storage_error, View.VISIBLE);
        mXbTitle.setBackgroundColor(getResources().getColor(com.ui.libs.R.color.white));
        mXbTitle.setLeftBtnResource(R.drawable.ic_back_black_nor, R.drawable.ic_back_black_sel);
        mXbTitle.setTitleColor(getResources().getColor(R.color.default_normal_text_color));
    }

    /**
     * Restores the normal panel and the themed title bar, undoing either of the two panels above.
     */
    private void showStorageNormalUI() {
        SetViewVisibility(R.id.sv_storage_noraml, View.VISIBLE);
        SetViewVisibility(R.id.rl_storage_error, View.GONE);
        mXbTitle.setBackgroundColor(getResources().getColor(com.ui.libs.R.color.deep_theme_color));
        mXbTitle.setLeftBtnResource(R.drawable.back_nor, R.drawable.back_sel);
        mXbTitle.setTitleColor(getResources().getColor(com.ui.libs.R.color.white));
    }

    /**
     * Only the format button is handled. A zero total, including before any storage reply, shows
     * the no-card toast instead of the prompt.
     */
    @Override
    public void OnClicked(int viewId) {
        if (viewId == R.id.sto_fat) {
            if (mTotalSize == 0) {
                Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Formatting starts only after the user confirms. The loading dialog cannot be
            // dismissed by touching outside it while partitions are cleared.
            XMPromptDlg.onShow(DevStorageSettingActivity.this, FunSDK.TS("format_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLoadingDlg().show();
                    getLoadingDlg().setCanceledOnTouchOutside(false);
                    formatStorage();
                }
            }, null);
        }
    }

    /**
     * The format request object is built once and reused; only its partition number changes
     * between requests. miPartNo holds the next partition to clear and goes back to 0 when a
     * sequence finishes or fails.
     */
    private OPStorageManagerBean mOPStorageInfo;
    private int miPartNo;

    /**
     * Sends one clear request for partition miPartNo and then increments it. Example with
     * PartNumber 2: partition 0 is sent and the counter becomes 1. Its success reply sends
     * partition 1 and the counter becomes 2. The next success finds 2 not below 2 and ends the
     * sequence.
     */
    private void formatStorage() {
        if (mOPStorageInfo == null) {
            mOPStorageInfo = new OPStorageManagerBean();
            mOPStorageInfo.setAction("Clear");
            mOPStorageInfo.setSerialNo(0);
            mOPStorageInfo.setType("Data");
        }
        // 分区号从0开始
        mOPStorageInfo.setPartNo(miPartNo++);
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "OPStorageManager",
                HandleConfigData.getSendData("OPStorageManager", "0xbc2", mOPStorageInfo), -1, 1000 * 60, 0);
    }

    /**
     * Handles replies to the requests this screen sends, and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 获取配置结果
            case 5128: {
                // A failed read shows the error but leaves the screen open.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }

                if (msgContent.pData != null) {
                    if (msgContent.str.equals("General.General")) {
                        // A General.General reply that cannot be parsed closes the screen.
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), GeneralInfoBean.class)) {
                            mGeneralInfo = (GeneralInfoBean) mConfigData.getObj();
                        } else {
                            Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                    if (msgContent.str.equals("StorageInfo")) {
                        // The dialog is closed before parsing, so it is gone even if the parse
                        // fails and the screen closes.
                        getLoadingDlg().dismiss();
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), StorageInfoBean.class)) {
                            mStorageInfoBean = (List<StorageInfoBean>) mConfigData.getObj();
                            dealWithStorageInfo();
                        } else {
                            Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                } else {
                    // A reply without a payload closes the screen, whichever config it was for.
                    Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            break;
            // 设置配置结果
            case 5129:
                if (msg.arg1 < 0) {
                    // Any failed write, including one partition of a format, ends the sequence.
                    // A failed format resets the partition counter so a later format starts at 0.
                    if ("OPStorageManager".equals(msgContent.str)) {
                        miPartNo = 0;
                    }
                    getLoadingDlg().dismiss();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // A successful write-mode save only closes the dialog, because the cached
                    // config already holds the new value.
                    if (msgContent.str.equals("General.General")) {
                        getLoadingDlg().dismiss();
                    } else if (msgContent.str.equals("OPStorageManager")) {
                        // 清除完一个盘后执行下一个
                        if (miPartNo < mStorageInfo.PartNumber) {
                            formatStorage();
                        } else {
                            // After the last partition, both configs are read again to refresh the
                            // figures, and the counter returns to 0 for the next format.
                            initData();
                            getLoadingDlg().dismiss();
                            Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("format_s"), Toast.LENGTH_SHORT).show();
                            miPartNo = 0;
                        }
                    }
                }
                break;
        }
        return 0;
    }
}
