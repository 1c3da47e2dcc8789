/*
 * Shows a per-device action menu as a dialog fragment and reports each tapped action, with the
 * device's list position, to an ItemOnClickListener. Callers store state through setters
 * (position, alarm state, device id, share and access flags) before the view exists, and initView
 * applies all of it once onCreateView inflates rootLayout. The same helpers run again when later
 * setter calls or the cloud-ability callback arrive. Row visibility combines three sources: the
 * app's DEVICE_SHARE_ENABLE meta-data, the device record DataCenter holds for the position, and
 * the service abilities SysAbilityManager returns for the device id. Each action tap dismisses the
 * dialog before calling the listener.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.libs.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;

import java.util.Map;

public class ListFunctionDialog extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Receives every action tap. While it is null, onClick ignores all clicks, the close button
     * included.
     */
    private ItemOnClickListener clickListener;
    private Activity mActivity;
    /**
     * Index into DataCenter's device list. It is used both to look up the device record and as the
     * argument passed back to the listener, so set it before the view is created and initView
     * reads the right record.
     */
    private int position = 0;

    private TextView mTvDelete;
    private TextView mTvAlarmSet;
    private TextView mTvAlarmMsg;
    private TextView mTvDevSet;
    private ButtonCheck mBtnCopy;
    /**
     * Read only in initView. True shows the disarm label in theme colour and false shows the arm
     * label in the view's default colour, so changes after inflation are not reflected.
     */
    private boolean mAlarmState = false;
    private boolean mIsShowAlarm = true;
    private TextView mTvCloud;
    private TextView mTvQrCode;
    /**
     * Stays -1 until initCloudState's callback sets a value from 0 to 3. Both -1 and 0 hide the
     * cloud row.
     */
    private int mCloudState = -1;
    private TextView mTvDevShare;
    private boolean mIsShowShare = true;
    /**
     * Comes from the app's DEVICE_SHARE_ENABLE meta-data and stays true if the package lookup
     * fails. When it is false, the share entry stays hidden whatever setShareShow passes.
     */
    private boolean mIsSupportShowShare = true;
    private boolean mIsEnableAccessDev = true;
    /**
     * Defaults to true, which keeps the ll_nothing_can_be_accessed block hidden until
     * setIsEnableOperating passes false.
     */
    private boolean mIsNothingCanBeAccessed= true;
    private LinearLayout mLlSharedDevCanNotShow;
    private boolean mIsOnlyShowDelete = false;
    private String mDevId;
    private LinearLayout mLlTransfer;
    private boolean mIsFlowSupport = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // Bundle.getBoolean returns false when the key is absent, so a manifest without
        // DEVICE_SHARE_ENABLE hides sharing.
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            mIsSupportShowShare = appInfo.metaData.getBoolean("DEVICE_SHARE_ENABLE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent into the inherited rootLayout before initView and
        // initListener, because both look up every view in it. The returned view comes from the
        // base class call.
        rootLayout = ((LayoutInflater)mActivity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(com.xm.csee.R.layout.list_function_dialog, null);
        initView();
        initListener();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        mTvDelete = rootLayout.findViewById(com.xm.csee.R.id.dev_delete);
        mTvAlarmSet = rootLayout.findViewById(com.xm.csee.R.id.dev_look_home);
        mTvAlarmMsg = rootLayout.findViewById(com.xm.csee.R.id.dev_mess);
        mTvDevSet = rootLayout.findViewById(com.xm.csee.R.id.dev_set);
        mTvCloud = rootLayout.findViewById(com.xm.csee.R.id.dev_cloud);
        mTvDevShare = rootLayout.findViewById(com.xm.csee.R.id.dev_share);
        mLlTransfer=rootLayout.findViewById(com.xm.csee.R.id.ll_dev_cloud_business_transfer);

        mLlSharedDevCanNotShow = (LinearLayout) rootLayout.findViewById(com.xm.csee.R.id.shared_dev_can_not_show_ll);
        mBtnCopy=rootLayout.findViewById(com.xm.csee.R.id.btn_copy);
        // Captured before any colour change so the arm state can fall back to the layout's own
        // text colour.
        ColorStateList textDefaultColor = mTvAlarmSet.getTextColors();
        if (mAlarmState) {
            mTvAlarmSet.setText(FunSDK.TS("Alarm_Disarming"));
            mTvAlarmSet.setTextColor(mActivity.getResources().getColor(com.xm.csee.R.color.theme_color));
        } else {
            mTvAlarmSet.setText(FunSDK.TS("Alarm_Arming"));
            mTvAlarmSet.setTextColor(textDefaultColor);
        }
        if (mIsShowAlarm){
            rootLayout.findViewById(com.xm.csee.R.id.ll_dev_alarm_set).setVisibility(View.VISIBLE);
        } else {
            rootLayout.findViewById(com.xm.csee.R.id.ll_dev_alarm_set).setVisibility(View.GONE);
        }
        // Share is hidden if either the app meta-data or the caller's setShareShow flag disallows
        // it. This hides dev_share itself, while setShareShow toggles the ll_dev_share row.
        if (!mIsSupportShowShare || !mIsShowShare){
            rootLayout.findViewById(com.xm.csee.R.id.dev_share).setVisibility(View.GONE);
        }
        // These helpers run here because any earlier calls returned early while rootLayout was
        // null, so the stored fields only take effect now.
        changeCloudState(mCloudState);
        checkFunctionShow();
        dealWithSharedDevShowFunction();
        // The label shows the desensitized form of the id, while the copy action below puts the
        // full mDevId on the clipboard.
        mBtnCopy.setLeftText(XUtils.getSnByDesensitization(mDevId));
        mBtnCopy.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean isChecked) {

                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null){
                    cm.setText(mDevId);
                    Toast.makeText(mActivity,FunSDK.TS("TR_Copy_Success"),Toast.LENGTH_LONG).show();

                }
                return false;
            }
        });

    }

    private void initListener() {
        mTvQrCode = rootLayout.findViewById(com.xm.csee.R.id.dev_qr_code);
        mTvDelete.setOnClickListener(this);
        mTvAlarmSet.setOnClickListener(this);
        mTvAlarmMsg.setOnClickListener(this);
        mTvDevSet.setOnClickListener(this);
        mTvCloud.setOnClickListener(this);
        mTvDevShare.setOnClickListener(this);
        mTvQrCode.setOnClickListener(this);
        rootLayout.findViewById(com.xm.csee.R.id.close).setOnClickListener(this);
    }

    /**
     * Hides the shared_dev_can_not_show row for shared devices and shows it for others. Nothing
     * changes if there is no record at position or the fragment is not added.
     */
    private void dealWithSharedDevShowFunction() {
        if (rootLayout!=null&&isAdded()){
            SDBDeviceInfo currentDevInfo = DataCenter.getInstance().getDevInfo(position);
            if(currentDevInfo!=null){
                mLlSharedDevCanNotShow.setVisibility(currentDevInfo.isSharedDev()?View.GONE:View.VISIBLE);
            }
        }
    }

    /**
     * Maps the state code to the cloud row: 1 is theme colour, 2 is red, 3 is menu text colour,
     * and -1 or 0 hide the row; any other value leaves it untouched. The parameter shadows the
     * field. The method does nothing until the view exists and the fragment is added, and initView
     * then re-applies the stored state.
     */
    private void changeCloudState(int mCloudState){
        if (rootLayout==null || !isAdded()) return;
        SDBDeviceInfo currentDevInfo = DataCenter.getInstance().getDevInfo(position);
        if(currentDevInfo!=null){
            currentDevInfo.isSharedDev();
        }
            switch (mCloudState){
                case -1:
                case 0:
                    rootLayout.findViewById(com.xm.csee.R.id.ll_dev_cloud).setVisibility(View.GONE);
                    break;
                case 1:
                    rootLayout.findViewById(com.xm.csee.R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
                    mTvCloud.setTextColor(getResources().getColor(com.xm.csee.R.color.theme_color));
                    break;
                case 2:
                    rootLayout.findViewById(com.xm.csee.R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
                    mTvCloud.setTextColor(getResources().getColor(com.xm.csee.R.color.invalid_red));
                    break;
                case 3:
                    rootLayout.findViewById(com.xm.csee.R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
                    mTvCloud.setTextColor(getResources().getColor(com.ui.libs.R.color.menu_text_color));
                    break;
            }
    }

    /**
     * 初始化业务转移信息
     * @param isFlowSupport
     */
    private void changeTransferShow(boolean isFlowSupport){
        mIsFlowSupport = isFlowSupport;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnItemOnClickListener(ItemOnClickListener onItemOnClickListener) {
        this.clickListener = onItemOnClickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener==null) return;
        // Ids without a case are ignored.
        switch (v.getId()){
            case com.xm.csee.R.id.close:
                dismiss();
                break;
            case com.xm.csee.R.id.dev_cloud:
                dismiss();
                clickListener.cloud(position);
                break;
            case com.xm.csee.R.id.dev_delete:
                dismiss();
                clickListener.delete(position);
                break;
            case com.xm.csee.R.id.dev_look_home:
                dismiss();
                clickListener.lookHome(position);
                break;
            case com.xm.csee.R.id.dev_mess:
                dismiss();
                clickListener.notifactionMessage(position);
                break;
            case com.xm.csee.R.id.dev_qr_code:
                dismiss();
                clickListener.showQrCode(position);
                break;
            case com.xm.csee.R.id.dev_set:
                dismiss();
                clickListener.set(position);
                break;
            case com.xm.csee.R.id.ll_dev_cloud_business_transfer:
                dismiss();
                clickListener.businessTransfer(position);
                break;
            case com.xm.csee.R.id.dev_share:
                dismiss();
                clickListener.shareWithFamily(position);
                break;
            default:break;

        }
    }

    /**
     * Only stored here. Rows that depend on the device record refresh on the next initView,
     * setIsEnableOperating or showDeleteOnly call.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Read by initView and checkFunctionShow; it does not refresh a view that is already built.
     */
    public void setShowAlarmState(boolean isShowAlarm){
        mIsShowAlarm = isShowAlarm;
    }

    public void setAlarmState(boolean isAlarmState) {
        this.mAlarmState = isAlarmState;
    }

    /**
     * Resets the cloud state to -1 and asks SysAbilityManager for the device's xmc.service
     * abilities. The callback then sets the state and applies it. A null map leaves the state at
     * -1, which hides the cloud row.
     */
    public void initCloudState(Context context,String devId) {
        mCloudState = -1;
        SysAbilityManager.getInstance().
                isSupports(context, devId, true, new OnSysAbilityResultLisener<Map<String, Object>>() {
            @Override
            public void onSupportResult(Map<String, Object> mapInfo) {
                if (mapInfo != null) {
                    boolean isVidSupport = false;
                    boolean isVidEnable = false;
                    boolean isVidNormal = false;
                    boolean isFlowSupport = false;
                    // Any missing key counts as false.
                    if (mapInfo.containsKey("xmc.css.vid.support")){
                        isVidSupport = (boolean)mapInfo.get("xmc.css.vid.support");
                    }
                    if (mapInfo.containsKey("xmc.css.vid.enable")){
                        isVidEnable = (boolean)mapInfo.get("xmc.css.vid.enable");
                    }
                    if (mapInfo.containsKey("xmc.css.vid.normal")){
                        isVidNormal = (boolean)mapInfo.get("xmc.css.vid.normal");
                    }
                    if (mapInfo.containsKey("net.cellular.enable")){
                        isFlowSupport = (boolean)mapInfo.get("net.cellular.enable");
                    }
                    // Example: support true, normal false and enable true gives 2 (red). Support
                    // true with both others false gives 3. Support false gives 0 whatever the
                    // other keys hold.
                    if (isVidSupport){
                        if (isVidNormal){
                            mCloudState = 1;
                        }
                        else if (isVidEnable){
                            mCloudState = 2;
                        }else{
                            mCloudState = 3;
                        }
                    }else{ //不支持VID业务
                        mCloudState = 0;
                    }
                    changeCloudState(mCloudState);
                     // The transfer flag is true when either cloud video or cellular is enabled.
                     if (!isVidEnable&&!isFlowSupport){
                         changeTransferShow(false);
                     }else{
                        changeTransferShow(true);
                     }
                }
            }
        }, "xmc.service");
    }

    /**
     * Stores the caller's choice for initView. Once the view exists and the app allows sharing, it
     * also toggles the ll_dev_share row at once.
     */
    public void setShareShow(boolean isShow){
        mIsShowShare = isShow;
        if (rootLayout==null || !mIsSupportShowShare) return;
        if (isShow){
            rootLayout.findViewById(com.xm.csee.R.id.ll_dev_share).setVisibility(View.VISIBLE);
        }else{
            rootLayout.findViewById(com.xm.csee.R.id.ll_dev_share).setVisibility(View.GONE);
        }
    }

    /**
     * isEnable controls the settings and alarm rows, and isAllGone true hides the whole
     * ll_nothing_can_be_accessed block. Both apply immediately if the view exists, otherwise at
     * initView.
     */
    public void setIsEnableOperating(boolean isEnable,boolean isAllGone) {
        mIsEnableAccessDev = isEnable;
        mIsNothingCanBeAccessed = isAllGone;
        checkFunctionShow();
    }

    /**
     * True hides the ll_nothing_can_be_accessed block in the same way as isAllGone.
     */
    public void showDeleteOnly(boolean isOnlyShowDelete){
        mIsOnlyShowDelete = isOnlyShowDelete;
        checkFunctionShow();
    }

    /**
     * IDR-type devices lose the arm and disarm entry regardless of the flags. The block is visible
     * only when neither mIsNothingCanBeAccessed nor mIsOnlyShowDelete is set. Inside it, settings
     * follows mIsEnableAccessDev, and the alarm rows follow the access flag (plus mIsShowAlarm for
     * arming) only for account logins.
     */
    private void checkFunctionShow(){
        if (rootLayout==null) return;
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(position);
        if (devInfo!=null&& IdrDefine.isIDR(devInfo.st_7_nType)){
            mTvAlarmSet.setVisibility(View.GONE);
        }
        if (mIsNothingCanBeAccessed||mIsOnlyShowDelete){
            rootLayout.findViewById(com.xm.csee.R.id.ll_nothing_can_be_accessed).setVisibility(View.GONE);
        }else{
            // Holds the negation of isLoginByAccount, so it is true for logins not made by
            // account, and those hide both alarm rows.
            boolean isLogin_account=!DataCenter.getInstance().isLoginByAccount(mActivity);
            rootLayout.findViewById(com.xm.csee.R.id.ll_nothing_can_be_accessed).setVisibility(View.VISIBLE);
            rootLayout.findViewById(com.xm.csee.R.id.ll_dev_set).setVisibility(mIsEnableAccessDev?View.VISIBLE:View.GONE);
            if(isLogin_account){
                rootLayout.findViewById(com.xm.csee.R.id.ll_dev_alarm_set).setVisibility( View.GONE);
                rootLayout.findViewById(com.xm.csee.R.id.ll_dev_alarm_msg).setVisibility(View.GONE);
            }else{
                rootLayout.findViewById(com.xm.csee.R.id.ll_dev_alarm_set).setVisibility(mIsEnableAccessDev&&mIsShowAlarm?View.VISIBLE:View.GONE);
                rootLayout.findViewById(com.xm.csee.R.id.ll_dev_alarm_msg).setVisibility(mIsEnableAccessDev?View.VISIBLE:View.GONE);
            }
        }
    }
    /**
     * Callbacks for the menu actions; each receives the position set through setPosition.
     */
    public interface ItemOnClickListener {
        void lookHome(int position);
        void set(int position);
        void delete(int position);
        void cloud(int position);
        void showQrCode(int position);
        void businessTransfer(int position);
        void shareWithFamily(int position);
        void notifactionMessage(int position);
    }


    /**
     * Stores the full id for copying. The label updates immediately only if the view has been
     * inflated; otherwise initView sets it.
     */
    public void setDevId(String sn) {
        mDevId=sn;
        if(mBtnCopy!=null){
            mBtnCopy.setLeftText(XUtils.getSnByDesensitization(sn));
        }
    }

    /**
     * Prefers the view's layoutRoot. Without it, the search climbs from the focused view's parent
     * to the topmost ViewGroup parent. A focused view with no parent is returned itself, and with nothing
     * focused the result is null.
     */
    protected ViewGroup GetRootLayout(View view) {
        ViewGroup group = (ViewGroup) view.findViewById(com.xm.csee.R.id.layoutRoot);
        if (group == null) {
            View currentFocus = mActivity.getCurrentFocus();
            if (currentFocus != null) {
                ViewParent parent = currentFocus.getParent();
                if (parent != null) {
                    // walk up to the topmost ViewGroup parent of the focused view
                    group = (ViewGroup) parent;
                    while ((parent = parent.getParent()) instanceof ViewGroup) {
                        group = (ViewGroup) parent;
                    }
                    return group;
                }
                group = (ViewGroup) currentFocus;
            }
        }
        return group;
    }

}
