/*
 * A settings screen for local app options: cache size and clearing, push switches and ring choice,
 * the third-party ad switch and the P2P data encryption switch. MyOnCreate finds the rows,
 * registers the activity as their click handler, then fills each row from stored preferences, and
 * OnClicked routes taps by view id. Push switches are written only after the user confirms a
 * prompt dialog, while the ad and encryption switches are saved at once. Cache clearing runs on a
 * new thread and posts the recomputed size back to the main thread; mDisposable holds that job
 * until its result, its error or onDestroy. A back press with the ring picker fragment open
 * reloads the ring and refreshes its label.
 */
package com.sydevia.activity.localset;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.utils.RingUtils;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.SelectXMNotifyRingFragment;
import com.sydevia.manager.ad.AdManager;
import com.sydevia.manager.path.PathManager;
import com.sydevia.manager.ring.AlarmRingManager;
import com.sydevia.manager.ring.AlarmRingPlayManager;
import com.sydevia.utils.AppPermissionUtils;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PersonalToolsActivity extends BaseActivity{

    private ListSelectItem mLsiClearBuffer;
    private ListSelectItem mLsiPushServiceBackground;//后台推送
    private ListSelectItem mLsiPushToastSwitch;//APP Toast信息推送
    private ListSelectItem mLsiPushNotifySet;//后台铃声设置
    private ListSelectItem mLsiOldPushNotifySet;//本地旧推送设置
    private ListSelectItem mLsiShowGoogleAd;
    private ListSelectItem mLsiDataEncryptEnable;
    /**
     * Subscription of the running cache-clear job; set only while that job runs, and disposed in
     * onDestroy so the result callback cannot touch the views of a destroyed screen.
     */
    private Disposable mDisposable;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_tools);

        // Order matters: initListener and initData use the row fields that initView fills, so they
        // must run after it.
        initView();
        initListener();
        initData();
    }


    private void initView() {
        XTitleBar title = (XTitleBar) findViewById(R.id.personal_tools_title);
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mLsiClearBuffer = (ListSelectItem) findViewById(R.id.personal_clear_cache);
        mLsiPushServiceBackground = (ListSelectItem) findViewById(R.id.personal_push_service_background);//后台推送
        mLsiPushToastSwitch = (ListSelectItem) findViewById(R.id.personal_push_toast_switch);
        mLsiPushNotifySet = (ListSelectItem) findViewById(R.id.personal_push_notify_set);
        mLsiOldPushNotifySet = (ListSelectItem) findViewById(R.id.personal_old_push_notify_set);
        mLsiShowGoogleAd = (ListSelectItem) findViewById(R.id.personal_google_ad_show);
        mLsiDataEncryptEnable = (ListSelectItem) findViewById(R.id.lsi_data_encrypt_enable);
    }

    private void initListener(){
        // The activity is the listener for every row; OnClicked switches on these same view ids.
        mLsiClearBuffer.setOnClickListener(this);
        mLsiPushServiceBackground.setOnClickListener(this);
        mLsiPushToastSwitch.setOnClickListener(this);
        mLsiPushNotifySet.setOnClickListener(this);
        mLsiOldPushNotifySet.setOnClickListener(this);
        mLsiShowGoogleAd.setOnClickListener(this);
        mLsiDataEncryptEnable.setOnClickListener(this);
    }

    private void initData()
    {
        // The first label is computed at once from the SDK cache, plus the device list and sort
        // files when a user is logged in.
        String str = getTotalCacheSize();
        mLsiClearBuffer.setRightText(str);

        // With account login the two push switches are hidden but still loaded from preferences,
        // and initPushNotifySet decides which ring row stays; otherwise all four push rows are
        // hidden.
        if (DataCenter.getInstance().isLoginByAccount(this)){
            //APP push switch
            mLsiPushServiceBackground.setVisibility(View.GONE);
            // Defaults to true when the key was never saved, so a fresh install shows the switch
            // on.
            boolean pushSwitch = SPUtil.getInstance(this).getSettingParam("push_service_background_switch", true);
            mLsiPushServiceBackground.setSwitchState(pushSwitch ? 1 : 0);

            mLsiPushToastSwitch.setVisibility(View.GONE);
            boolean toastSwitch = SPUtil.getInstance(this).getSettingParam("push_toast_switch", true);
            mLsiPushToastSwitch.setSwitchState(toastSwitch ? 1 : 0);

            initPushNotifySet();
        }else {
            mLsiPushServiceBackground.setVisibility(View.GONE);
            mLsiPushToastSwitch.setVisibility(View.GONE);
            mLsiPushNotifySet.setVisibility(View.GONE);
            mLsiOldPushNotifySet.setVisibility(View.GONE);
        }

        //ad switch
        mLsiShowGoogleAd.setVisibility(View.VISIBLE);
        // The ad row is shown in both login cases; its state comes only from AdManager.
        boolean bShowAd = AdManager.isThirdPartyAdShow(PersonalToolsActivity.this);
        mLsiShowGoogleAd.setSwitchState(bShowAd ? 1 : 0);

        //P2P data encrypt switch
        int dataEncryptEnable = SPUtil.getInstance(this).getSettingParam("P2P_Data_Encrypt_Enable", 1);
        mLsiDataEncryptEnable.setSwitchState(dataEncryptEnable);
    }

    private void initPushNotifySet(){

        // Only push types 1 and 2 change the ring rows here; any other type leaves both rows as
        // the layout sets them.
        int pushType = DataCenter.getInstance().getPushType();

        if(pushType == 1 || pushType == 2){
            // From Android 8.0 the newer row is kept, and it opens the system notification
            // settings; below that, the old row is kept and shows the saved ring name, or the
            // follow_system text when none is saved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                mLsiOldPushNotifySet.setVisibility(View.GONE);
            }else{
                mLsiPushNotifySet.setVisibility(View.GONE);
                String curSaveRing = AlarmRingManager.getInstance(this).getCurSaveRingName(this);
                if (null != curSaveRing){
                    mLsiOldPushNotifySet.setRightText(curSaveRing);
                }else {
                    mLsiOldPushNotifySet.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }
    }

    @Override
    public void OnClicked(int id) {
        int switchState;
        switch (id) {
            case R.id.lsi_data_encrypt_enable:
                // Nonzero becomes 0 and 0 becomes 1; the row is set first and then read back, so
                // the stored value always equals what the row shows.
                switchState = (mLsiDataEncryptEnable.getSwitchState() != 0) ? 0 : 1;
                mLsiDataEncryptEnable.setSwitchState(switchState);
                SPUtil.getInstance(this).setSettingParam("P2P_Data_Encrypt_Enable",
                        mLsiDataEncryptEnable.getSwitchState());
                break;
            case R.id.personal_clear_cache: {
                // Clearing starts only on confirm; the null cancel listener leaves everything
                // unchanged.
                XMPromptDlg.onShow(this, FunSDK.TS("TR_Is_Sure_Clear_Cache"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCache();
                    }
                }, null);
                break;
            }

            //后台推送
            case R.id.personal_push_service_background: {
                // Only the target state is computed here, e.g. a switch at 1 gives 0 and the close
                // prompt; the row and preference change only when that prompt is confirmed.
                switchState = (mLsiPushServiceBackground.getSwitchState() != 0) ? 0 : 1;
                changePushServiceBackground(switchState == 0 ? false : true);
                break;
            }

            //app toast push
            case R.id.personal_push_toast_switch: {
                switchState = (mLsiPushToastSwitch.getSwitchState() != 0) ? 0 : 1;
                changePushToastSwitch(switchState == 0 ? false : true);
                break;
            }

            // 推送設定
            case R.id.personal_push_notify_set:
                    //推送功能已被关闭，请到手机系统设置页打开。
                    if (!XUtils.goToNotificationSettings("AlarmPush", getApplicationContext())) {
                        AppPermissionUtils.goToMobileSetting(getApplicationContext());
                    }
                break;
            case R.id.personal_old_push_notify_set:
                // 推送設定
                SelectXMNotifyRingFragment selectXMNotifyRingFragment = new SelectXMNotifyRingFragment();
                // The picker sits over the content container and on the back stack; onBackPressed
                // uses its presence to refresh the ring label before popping it.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content,selectXMNotifyRingFragment)
                        .addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName()).commit();
                break;
            case R.id.personal_google_ad_show:
                switchState = (mLsiShowGoogleAd.getSwitchState() != 0) ? 0 : 1;
                boolean bShowAd =  switchState != 0;
                // Unlike the push switches, the ad switch takes effect at once with no prompt.
                changeGoogleAdSwitch(bShowAd);
                break;
        }
    }


    private void clearCache()
    {
        // Shown before the work starts; both the success and the error callback dismiss it.
        getLoadingDlg().show();

        // The deletes and the size count run on a new thread, and the result is observed on the
        // main thread because it updates views.
        mDisposable = Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                //清除SDK缓存目录
                PathManager.getInstance(PersonalToolsActivity.this).clearCache();
                //清除tmp/filelist/xx.list
                File listFile=new File(CacheUtil.getCacheDir(PersonalToolsActivity.this), CacheConfigUtil.getTempDeviceListCacheName(PersonalToolsActivity.this));
                FileUtils.deleteFiles(listFile);
                //清楚缓存目录/data/00600xxxxxxx/sort.txt
                File sortListFile=new File(CacheUtil.getCacheDir(PersonalToolsActivity.this), CacheConfigUtil.getSortCacheFileName(PersonalToolsActivity.this));
                FileUtils.deleteFiles(sortListFile);
                //清除是否支持手电筒的缓存信息
                SPUtil spUtil=SPUtil.getInstance(PersonalToolsActivity.this);
                // Clears these stored preference entries together with the files above, so the
                // next count and device screens start without them.
                spUtil.clearGeneralCache("_LedAbility",
                        "_WhiteLight",
                        "_support_double_light",
                        "support_music_light",
                        "is_fish_sw_360",
                        "is_fish_sw_180",
                        "is_low_lux",
                        "SupportDoubleLightBoxCamera");

                FunSDK.SetFunIntAttr(13,0);
                // Size is recomputed after the deletes and emitted as the only item; the emitter
                // never completes, so the subscription stays open until accept disposes it.
                String str = getTotalCacheSize();
                e.onNext(str);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        // Disposed here because the stream never completes on its own after its
                        // single item.
                        if (null != mDisposable){
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        mLsiClearBuffer.setRightText(str);
                        Toast.makeText(PersonalToolsActivity.this, FunSDK.TS("clear_tip"), Toast.LENGTH_SHORT).show();
                        LoadingDialog.getInstance(PersonalToolsActivity.this).dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // On failure only the handle is dropped and the dialog closed: the label
                        // keeps the old size and no toast is shown.
                        mDisposable = null;
                        LoadingDialog.getInstance(PersonalToolsActivity.this).dismiss();
                    }
                });

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK messages are ignored on this screen.
        return 0;
    }

    /**********************************************************************************************************************************
     * module name :  后台推送
     * Remark:   开启APP后台推送
     **********************************************************************************************************************************/
    private void changePushServiceBackground(boolean isOpen){
        // isOpen is the target state; either way the row and preference change only inside the
        // confirm listener, so cancelling keeps the old state.
        if (isOpen){
            XMPromptDlg.onShow(this, FunSDK.TS("TR_Push_Service_Background_Open_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLsiPushServiceBackground.setSwitchState(1);
                    SPUtil.getInstance(PersonalToolsActivity.this).setSettingParam("push_service_background_switch", true);
                }
            }, null);
        }else{
            XMPromptDlg.onShow(this, FunSDK.TS("TR_Push_Service_Background_Close_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLsiPushServiceBackground.setSwitchState(0);
                    SPUtil.getInstance(PersonalToolsActivity.this).setSettingParam("push_service_background_switch", false);
                }
            }, null);
        }
    }

    /**********************************************************************************************************************************
     * module name :  changePushToastSwitch
     * Remark:    APP Toast信息推送开关
     **********************************************************************************************************************************/
    private void changePushToastSwitch(boolean isOpen){
        // Same confirm-then-save pattern as the background push switch; both directions show the
        // same tip text.
        if (isOpen){
            XMPromptDlg.onShow(this, FunSDK.TS("TR_Push_Toast_Switch_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLsiPushToastSwitch.setSwitchState(1);
                    SPUtil.getInstance(PersonalToolsActivity.this).setSettingParam("push_toast_switch", true);
                }
            }, null);
        }else{
            XMPromptDlg.onShow(this, FunSDK.TS("TR_Push_Toast_Switch_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLsiPushToastSwitch.setSwitchState(0);
                    SPUtil.getInstance(PersonalToolsActivity.this).setSettingParam("push_toast_switch", false);
                }
            }, null);
        }
    }


    private void changeGoogleAdSwitch(boolean bShowGoogleAd) {
        // The setting is written through AdManager first, then mirrored on the row.
        AdManager.setThirdPartyAdShow(PersonalToolsActivity.this, bShowGoogleAd);
        mLsiShowGoogleAd.setSwitchState(bShowGoogleAd ? 1 : 0);
    }


//==============================================================================================Model Impl begin
    private String getTotalCacheSize()
    {
        // Base is the SDK cache size; the device list and sort files are added only for a
        // non-empty login user, e.g. 1,000,000 + 2,000 + 500 bytes gives 1,002,500 before
        // formatting.
        long cacheSize= PathManager.getInstance(PersonalToolsActivity.this).getCacheSize();
        if (!DataCenter.getInstance().getCurrentLoginUser().equals("")) {
            //在线列表缓存
            File listFile=new File(CacheUtil.getCacheDir(PersonalToolsActivity.this), CacheConfigUtil.getTempDeviceListCacheName(PersonalToolsActivity.this));
            long listSize=FileUtils.getFileOrFilesSize(listFile);
            cacheSize+=listSize;

            //设备排序缓存
            File sortListFile=new File(CacheUtil.getCacheDir(PersonalToolsActivity.this),CacheConfigUtil.getSortCacheFileName(PersonalToolsActivity.this));
            long sortListSize=FileUtils.getFileOrFilesSize(sortListFile);
            cacheSize+=sortListSize;
        }

        return FileUtils.FormetFileSize(cacheSize, 0);
    }
//==============================================================================================Model Impl end

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a cache-clear job still running so its main-thread callback never fires after
        // destroy.
        if (null != mDisposable){
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs only when a fragment sits in the content container and the old ring row is visible,
        // i.e. the in-app ring picker is being closed.
        if(getSupportFragmentManager().findFragmentById(android.R.id.content) != null && mLsiOldPushNotifySet.getVisibility() == View.VISIBLE){
            try
            {

                // Rebuilds the ringtone from the saved XM_NOTIFY_RING index, -1 when unset, then
                // refreshes the row label; any exception is only printed so back navigation still
                // goes on.
                Uri alarmRing = RingUtils.getRingtoneUri(this, SPUtil.getInstance(this).getSettingParam("XM_NOTIFY_RING" , -1));
                AlarmRingPlayManager.getInstance(this).createRingtone(alarmRing);
                String curSaveRing = AlarmRingManager.getInstance(this).getCurSaveRingName(this);
                if(null != curSaveRing){
                    mLsiOldPushNotifySet.setRightText(curSaveRing);
                }else {
                    mLsiOldPushNotifySet.setRightText(FunSDK.TS("follow_system"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Always called last, so the picker fragment is popped or the screen closes after the
        // label refresh.
        super.onBackPressed();
    }
}
