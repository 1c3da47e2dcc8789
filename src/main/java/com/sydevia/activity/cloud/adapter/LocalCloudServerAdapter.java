/*
 * Turns a list of device capability records into RecyclerView rows, each showing a device's name
 * and icon, a cloud video storage section and a cellular data section. onBindViewHolder looks up
 * the device's stored record in DataCenter by device id. It then runs the storage path and the
 * flow path. Each path reads config keys from the capability bean, settles on one of three states
 * (normal, renew, not open) and passes it to a styling method that colors the row's button, sets
 * its label and saves the state in the button's tag. Click handlers on the row and on both buttons
 * fetch the item from the shared devList and forward its device id to the view contract. setData
 * must be called before any rows show; until then getItemCount reports 0.
 */
package com.sydevia.activity.cloud.adapter;

import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.TimeUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonTouch;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.cloud.contract.LocalCloudServerContract;
import com.sydevia.utils.Define;

import java.util.List;

public class LocalCloudServerAdapter extends RecyclerView.Adapter<LocalCloudServerAdapter.ViewHolder>{

    /**
     * Read both when binding and inside the click handlers. It stays null until setData runs, and
     * setData stores the caller's list reference as is.
     */
    private List<SysDevAbilityInfoBean> devList;
    /**
     * A total data allowance at or above this value is shown as unlimited, whatever amount has
     * been used.
     */
    private static final float MAX_FLOW = 20;

    /**
     * Receives every navigation request from the row and its buttons. Each call site checks it for
     * null first.
     */
    private LocalCloudServerContract.ILocalCloudServerView iLocalCloudServerView;

    public LocalCloudServerAdapter(LocalCloudServerContract.ILocalCloudServerView iLocalCloudServerView){
        this.iLocalCloudServerView = iLocalCloudServerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated without a parent and passed through BaseActivity.initItemLaguage
        // before the holder wraps it and looks up its child views.
        ViewGroup parent = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_local_cloud_serverl, null);
        BaseActivity.initItemLaguage(parent);
        ViewHolder viewHolder = new ViewHolder(parent);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // A null entry skips all binding, so a recycled holder keeps whatever it showed for its
        // previous item.
        SysDevAbilityInfoBean item = devList.get(i);
        Resources resource = viewHolder.itemView.getResources();
        if (item != null){
            dealWithFlowInfo(viewHolder, item, resource);
            dealWithStorageInfo(viewHolder, item, resource);
            // If DataCenter has no record for this device id, the title and icon are left
            // unchanged from the holder's last use.
            SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(item.getDevId());
            if (sdbDeviceInfo != null) {
                viewHolder.lsiDevInfo.setTitle(sdbDeviceInfo.getDevName());
                dealWithDevLogo(viewHolder, sdbDeviceInfo);
            }
            // The buttons get the bind position here. Their click handlers look up devList with
            // the mTabIndex they are passed, not with getAdapterPosition.
            viewHolder.btnStorage.setPosition(i);
            viewHolder.btnFlow.setPosition(i);
        }
    }

    /**
     * Chooses the left icon from the device type and online flag. The IdrDefine doorbell and door
     * checks run before the switch, so a type matching either of them never reaches the switch.
     */
    private void dealWithDevLogo(@NonNull ViewHolder viewHolder, SDBDeviceInfo sdbDeviceInfo) {
        int type = sdbDeviceInfo.st_7_nType;
        if (IdrDefine.isDoorbell(type)) {
            if (sdbDeviceInfo.isOnline) {
                viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_idr);
            } else {
                viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_idr_offline);
            }
        } else if (IdrDefine.isDoor(type)) {
            if (sdbDeviceInfo.isOnline) {
                viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_doorlock);
            } else {
                viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_doorlock_offline);
            }
        } else {
            // Type 0 is split further by Define.isMultiChn on the serial number, giving the nvr or
            // ipc icon. Several listed codes share the bullet icon. Any type not listed falls back
            // to the ipc icon, the same as a single-channel type 0.
            switch (type) {
                case 0:
                    if (Define.isMultiChn(viewHolder.itemView.getContext(), sdbDeviceInfo.getSN())) {
                        if (sdbDeviceInfo.isOnline) {
                            viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_nvr);
                        } else {
                            viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_nvr_offline);
                        }
                    } else {
                        if (sdbDeviceInfo.isOnline) {
                            viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_ipc);
                        } else {
                            viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_ipc_offline);
                        }
                    }
                    break;
                case 20:
                    if (sdbDeviceInfo.isOnline) {
                        viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_ufo);
                    } else {
                        viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_ufo_offline);
                    }
                    break;
                case 22:
                case 286326838:
                case 288423976:
                case 288423977:
                case 288423984:
                    if (sdbDeviceInfo.isOnline) {
                        viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_bullet);
                    } else {
                        viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_bullet_offline);
                    }
                    break;
                case 305201153:
                    if (sdbDeviceInfo.isOnline) {
                        viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_wbs);
                    } else {
                        viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_wbs_offline);
                    }
                    break;
                case 305201154:
                    if (sdbDeviceInfo.isOnline) {
                        viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_wifi_nvr);
                    } else {
                        viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_wifi_nvr_offline);
                    }
                    break;
                default:
                    if (sdbDeviceInfo.isOnline) {
                        viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_ipc);
                    } else {
                        viewHolder.lsiDevInfo.setLeftImageResource(R.drawable.ic_dev_logo_ipc_offline);
                    }
                    break;
            }
        }
    }

    /**
     * Hides the data section when cellular support is off, shows the not-open state when the
     * package is disabled, and otherwise works out expiry and usage for the numeric state method
     * below.
     */
    private void dealWithFlowInfo(ViewHolder viewHolder, SysDevAbilityInfoBean item, Resources resource){
        // 是否支持网络流量套餐
        if (item.isConfigSupport("net.cellular.support", false)) {
            viewHolder.lsiFlow.setVisibility(View.VISIBLE);
            // 是否开启网络流量套餐
            if(item.isConfigSupport("net.cellular.enable", false)){
                Object objUsed = item.getConfig("net.cellular.used", "0"); // 已使用流量
                Object objTotal = item.getConfig("net.cellular.storagespace", "0"); // 总额度流量
                // Both values are parsed before the try block; only the expiration parsing below
                // is wrapped.
                float flowUsed = Float.parseFloat((String)objUsed);
                float flowTotal = Float.parseFloat((String)objTotal);
                // Starts as expired. Only a positive expiration later than the current time clears
                // it, so a zero or missing expiration, or a parse failure, ends in the renew
                // state.
                boolean flowExpired = true; // 流量套餐是否过期
                try {
                    Object objExpiration = item.getConfig("net.cellular.expirationtime", "0"); // 过期时间
                    long expirationTime = Long.parseLong(objExpiration.toString());
                    String expirationTimeStr = "";
                    if (expirationTime > 0) {
                        // Expiration is compared against currentTimeMillis()/1000, so it is in
                        // seconds; multiplying by 1000 converts it to milliseconds for formatting.
                        expirationTimeStr = TimeUtils.showNormalFormat(expirationTime * 1000);
                        // 当前时间
                        long curTime = System.currentTimeMillis() / 1000;
                        // Equal times count as expired. For example, expiration 1000 with the
                        // current time at 1000 gives true, and at 999 gives false.
                        flowExpired = (expirationTime <= curTime) ? true : false;
                    }
                    // Shows an empty time when the expiration is not positive.
                    viewHolder.tvFlowTime.setText(expirationTimeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dealWithFlowState(viewHolder, flowExpired, flowUsed, flowTotal, resource);
            } else {
                dealWithFlowState(viewHolder, FLOW_STATE_NOT_OPEN);
            }
        } else {
            viewHolder.lsiFlow.setVisibility(View.GONE);
        }
    }

    /**
     * Expired always means renew. Otherwise there are three cases. A total at or above MAX_FLOW
     * shows unlimited. A positive total with usage below it shows used and total, for example 5 of
     * 10. Anything else (a total of 0 or less, or usage reaching the total, e.g. 10 of 10) shows
     * the amounts in red with the renew state.
     */
    private void dealWithFlowState(ViewHolder viewHolder, boolean flowExpired, float flowUsed, float flowTotal, Resources resource){
        if (flowExpired) { // 已过期，需要续费
            dealWithFlowState(viewHolder, FLOW_STATE_RENEW);
        } else {
            String flowStateStr = "";
            if (flowTotal >= MAX_FLOW) { // 无限流量
                flowStateStr = String.format(FunSDK.TS("TR_Unlimited_Traffic"));;
                // The state call comes before setText below. NORMAL clears tvFlowState, so the
                // text built here must be set after it or it would be wiped.
                dealWithFlowState(viewHolder, FLOW_STATE_NORMAL);
            } else if (flowTotal > 0 && flowUsed < flowTotal) {
                // Ratios above 0.8 take the second branch, e.g. 9 used of 10 gives 0.9.
                float CONSUMED_THRESHOLD = 0.8f;
                Object flowLeft = Float.valueOf(flowUsed);
                Object   flowTotalObj = Float.valueOf(flowTotal);
                // For an opaque color, toHexString gives eight hex digits and substring(2) drops
                // the alpha pair. For example, ff333333 becomes #333333 for the HTML markup.
                String colorUsed = "#" + Integer.toHexString(resource.getColor(com.ui.libs.R.color.menu_text_color)).substring(2);
                if (flowUsed / flowTotal > CONSUMED_THRESHOLD) {
                    colorUsed = "#" + Integer.toHexString(resource.getColor(com.ui.libs.R.color.menu_text_color)).substring(2);
                }

                // The translated templates are filled with the color and the amounts, joined with
                // an HTML line break, and rendered through Html.fromHtml below.
                flowStateStr = String.format(FunSDK.TS("TR_Flow_Consumed"), colorUsed, flowLeft);
                flowStateStr += "<br />" + String.format(FunSDK.TS("TR_Flow_Total"),  flowTotalObj);
                dealWithFlowState(viewHolder, FLOW_STATE_NORMAL);
            } else {
                // Covers a zero or negative total as well as usage at or past the total. Both are
                // drawn in invalid_red and switch the button to renew.
                String colorUsed = "#" + Integer.toHexString(resource.getColor(R.color.invalid_red)).substring(2);
                flowStateStr = String.format(FunSDK.TS("TR_Flow_Consumed"), colorUsed, flowUsed);
                flowStateStr += "<br />" + String.format(FunSDK.TS("TR_Flow_Total"),  flowTotal);
                dealWithFlowState(viewHolder, FLOW_STATE_RENEW);
            }
            // This overwrites whatever the state call above put in tvFlowState. In the expired
            // path this line is never reached, so the out_of_date text from RENEW stays.
            viewHolder.tvFlowState.setText(Html.fromHtml(flowStateStr));

        }
    }

    // 流量状态
    private static final int FLOW_STATE_NORMAL = 1; // 正常状态
    private static final int FLOW_STATE_RENEW = 2; // 按钮显示续费
    private static final int FLOW_STATE_NOT_OPEN = 3; // 按钮显示去开通

    /**
     * Applies one state to the data button and its tip texts. colorBkgsNor holds the normal and
     * pressed text colors. colorBkgsSel holds the normal and pressed background drawable ids. In
     * both arrays, index 0 is normal and index 1 is pressed. Only the three FLOW_STATE constants
     * are passed in this class; any other value would leave both arrays at zero when they are
     * applied.
     */
    private void dealWithFlowState(ViewHolder viewHolder, int flowState){
        if(viewHolder == null){
            return;
        }
        Resources resource = viewHolder.itemView.getResources();
        if(resource == null){
            return;
        }
        int[] colorBkgsNor = new int[2];
        int[] colorBkgsSel = new int[2];
        switch (flowState){
            case FLOW_STATE_NORMAL:
                colorBkgsNor[0] = resource.getColor(R.color.theme_color);
                colorBkgsNor[1] = resource.getColor(com.ui.libs.R.color.deep_theme_color);;
                colorBkgsSel[0] = R.drawable.corner_button_white_nor_bg;
                colorBkgsSel[1] = R.drawable.corner_button_white_sel_bg;
                viewHolder.tvFlowTime.setTextColor(resource.getColor(com.ui.libs.R.color.menu_text_color));
                viewHolder.btnFlow.setText(FunSDK.TS("TR_Traffic_Data"));
                viewHolder.tvFlowState.setText("");

                break;
            case FLOW_STATE_RENEW: // 续费
                colorBkgsNor[0] = resource.getColor(R.color.invalid_red);
                colorBkgsNor[1] = resource.getColor(com.ui.libs.R.color.record_alarm_color);;
                colorBkgsSel[0] = R.drawable.corner_button_invalid_nor_bg;
                colorBkgsSel[1] = R.drawable.corner_button_invalid_sel_bg;
                viewHolder.tvFlowTime.setTextColor(colorBkgsNor[0]);
                viewHolder.btnFlow.setText(FunSDK.TS("TR_To_Renew_Service"));
                // RENEW also colors the state text red. NORMAL and NOT_OPEN do not change its text
                // color.
                viewHolder.tvFlowState.setText(FunSDK.TS("out_of_date"));
                viewHolder.tvFlowState.setTextColor(colorBkgsNor[0]);

                break;
            case FLOW_STATE_NOT_OPEN: // 去开通
                colorBkgsNor[0] = resource.getColor(com.ui.libs.R.color.menu_text_color);
                colorBkgsNor[1] = resource.getColor(com.ui.libs.R.color.menu_text_color);;
                colorBkgsSel[0] = R.drawable.corner_button_gray_nor_bg;
                colorBkgsSel[1] = R.drawable.corner_button_gray_sel_bg;
                viewHolder.tvFlowTime.setTextColor(resource.getColor(com.ui.libs.R.color.menu_text_color));
                viewHolder.btnFlow.setText(FunSDK.TS("TR_To_Open_Service"));
                viewHolder.tvFlowState.setText(FunSDK.TS("TR_Cloud_Flow_Not_Open_Tips"));

                break;
        }

        viewHolder.btnFlow.setNormalBackground(colorBkgsSel[0]);
        viewHolder.btnFlow.setSelectBackground(colorBkgsSel[1]);
        viewHolder.btnFlow.setTextColor(colorBkgsNor[0]);
        viewHolder.btnFlow.setNormalTextColor(colorBkgsNor[0]);
        viewHolder.btnFlow.setSelectTextColor(colorBkgsNor[1]);
        // The state is saved on the button, but the data button's click handler does not read it
        // and always opens the flow page.
        viewHolder.btnFlow.setTag(flowState);
    }

    /**
     * Reads storage status in one of two forms. If the per-channel expiration key holds a String,
     * the channel path below is used. Otherwise a single expiration with enable and normal flags
     * is used. The row is hidden when storage is not supported.
     */
    private void dealWithStorageInfo(ViewHolder viewHolder, SysDevAbilityInfoBean item, Resources resource){
        if (item.isConfigSupport("xmc.css.vid.support", false)) { // 是否支持云视频套餐
            String expTxt = null;
            // 各通道过期时间，以"_"分隔
            Object objExpTimes = item.getConfig("xmc.css.vid.expirationtime.channels", null);
            if (objExpTimes instanceof String) {
                // 获取过期时间
                String[] expirationTimeList = ((String)objExpTimes).split("_");
                int normalCount = 0;
                try {
                    for (int i = 0; i < expirationTimeList.length; ++i) {
                        long expirationTime = Long.parseLong(expirationTimeList[i]);
                        if (expirationTime > 0) { // 已开通
                            long curTime = System.currentTimeMillis() / 1000;
                            if(expirationTime > curTime){
                                ++normalCount;
                            }
                        }
                    }

                    // A count of 1 picks the singular channel key, e.g. "1 <channel> <in normal
                    // use>" with the last part lowercased.
                    if(normalCount != 0){
                        expTxt = normalCount + " " + ((normalCount == 1) ? FunSDK.TS("TR_CHANNEL") : FunSDK.TS("TR_Channel_Num")) + " " + FunSDK.TS("in_normal_use").toLowerCase();
                        dealWithStorageState(viewHolder, STORAGE_STATE_NORMAL);
                    } else {
                        // This second pass counts channels that were ever opened (positive
                        // expiration) among lists with none still valid. Every entry already
                        // parsed in the first loop, so this loop parses the same strings again.
                        int expiredCount = 0;
                        for (int i = 0; i < expirationTimeList.length; ++i) {
                            long expirationTime = Long.parseLong(expirationTimeList[i]);
                            if (expirationTime > 0) { // 已开通
                                ++expiredCount;
                            }
                        }
                        if(expiredCount > 0){
                            expTxt = FunSDK.TS("TR_Cloud_Storage_Exprie_Tips");
                            dealWithStorageState(viewHolder, STORAGE_STATE_RENEW);
                        }
                    }
                } catch (Exception e){
                    // On a parse failure expTxt is set, so the null check below does not pick a
                    // state and no state method runs for this bind.
                    expTxt = FunSDK.TS("Data_exception");
                }
                if(expTxt == null){
                    expTxt = FunSDK.TS("TR_Cloud_Storage_Not_Open_Tips");
                    dealWithStorageState(viewHolder, STORAGE_STATE_NOT_OPEN);
                }
                viewHolder.tvStorageState.setText(expTxt);
                // These lines must run after the state call. The state method shows btnStorage and
                // hides the right image, and the channel form reverses both here and clears the
                // single expiration time.
                viewHolder.lsiStorage.setVisibility(View.VISIBLE);
                viewHolder.lsiStorage.setRightImageVisibility(View.VISIBLE);
                viewHolder.btnStorage.setVisibility(View.GONE);
                viewHolder.tvStorageTime.setText("");
            } else {
                boolean storageEnable = item.isConfigSupport("xmc.css.vid.enable", false); // 是否开启云视频套餐
                boolean storageNormal = item.isConfigSupport("xmc.css.vid.normal", false); // 套餐服务状态是否正常
                // Starts as expired. Only a positive expiration later than now clears it, using
                // the same second-based comparison as the data section.
                boolean storageExpired = true; // 云视频套餐是否过期
                try {
                    Object objExpiration = item.getConfig("xmc.css.vid.expirationtime", "0"); // 过期时间
                    long expirationTime = Long.parseLong(objExpiration.toString());
                    String expirationTimeStr = "";
                    if (expirationTime > 0) {
                        expirationTimeStr = TimeUtils.showNormalFormat(expirationTime * 1000);
                        // 当前时间
                        long curTime = System.currentTimeMillis() / 1000;
                        storageExpired = expirationTime <= curTime;
                    }
                    viewHolder.tvStorageTime.setText(expirationTimeStr);
                } catch (Exception e){
                    e.printStackTrace();
                }
                viewHolder.lsiStorage.setVisibility(View.VISIBLE);
                // Sets the default label first. The state method then replaces it with the renew
                // or open label when needed.
                viewHolder.btnStorage.setText(FunSDK.TS("video_cloud"));
                dealWithStorageState(viewHolder, storageEnable, storageNormal, storageExpired);
            }
        } else {
            viewHolder.lsiStorage.setVisibility(View.GONE);
        }
    }

    /**
     * Normal needs all three conditions: enabled, normal, and not expired. Enabled but failing
     * either of the other two gives renew. Not enabled gives not open whatever the expiration
     * says.
     */
    private void dealWithStorageState(ViewHolder viewHolder, boolean storageEnable, boolean storageNormal, boolean storageExpired){
        String storageStateStr = "";
        if (storageEnable) { // 已开启
            if (storageNormal && !storageExpired) {
                storageStateStr = FunSDK.TS("in_normal_use");
                dealWithStorageState(viewHolder, STORAGE_STATE_NORMAL);
            } else { // 已过期
                storageStateStr = FunSDK.TS("TR_Cloud_Storage_Exprie_Tips");
                dealWithStorageState(viewHolder, STORAGE_STATE_RENEW);
            }
        } else {
            storageStateStr = FunSDK.TS("TR_Cloud_Storage_Not_Open_Tips");
            dealWithStorageState(viewHolder, STORAGE_STATE_NOT_OPEN);
        }
        viewHolder.tvStorageState.setText(storageStateStr);
    }

    private static final int STORAGE_STATE_NORMAL = 1; // 正常状态
    private static final int STORAGE_STATE_RENEW = 2; // 续费
    private static final int STORAGE_STATE_NOT_OPEN = 3; // 去开通

    /**
     * Works like the data-button styling, but it also colors tvStorageState, makes btnStorage
     * visible and hides the right image. The tag it stores is what the storage button's click
     * handler reads to choose a destination.
     */
    private void dealWithStorageState(ViewHolder viewHolder, int storageState){
        if(viewHolder == null){
            return;
        }
        Resources resource = viewHolder.itemView.getResources();
        if(resource == null){
            return;
        }
        int[] colorBkgsNor = new int[2];
        int[] colorBkgsSel = new int[2];
        switch (storageState){
            case STORAGE_STATE_NORMAL:
                colorBkgsNor[0] = resource.getColor(R.color.theme_color);
                colorBkgsNor[1] = resource.getColor(com.ui.libs.R.color.deep_theme_color);;
                colorBkgsSel[0] = R.drawable.corner_button_white_nor_bg;
                colorBkgsSel[1] = R.drawable.corner_button_white_sel_bg;
                viewHolder.tvStorageTime.setTextColor(resource.getColor(com.ui.libs.R.color.menu_text_color));
                viewHolder.btnStorage.setText(FunSDK.TS("video_cloud"));
                break;
            case STORAGE_STATE_RENEW: // 续费
                colorBkgsNor[0] = resource.getColor(R.color.invalid_red);
                colorBkgsNor[1] = resource.getColor(com.ui.libs.R.color.record_alarm_color);;
                colorBkgsSel[0] = R.drawable.corner_button_invalid_nor_bg;
                colorBkgsSel[1] = R.drawable.corner_button_invalid_sel_bg;
                viewHolder.tvStorageTime.setTextColor(colorBkgsNor[0]);
                viewHolder.btnStorage.setText(FunSDK.TS("TR_To_Renew_Service"));
                break;
            case STORAGE_STATE_NOT_OPEN: // 去开通
                colorBkgsNor[0] = resource.getColor(com.ui.libs.R.color.menu_text_color);
                colorBkgsNor[1] = resource.getColor(com.ui.libs.R.color.menu_text_color);;
                colorBkgsSel[0] = R.drawable.corner_button_gray_nor_bg;
                colorBkgsSel[1] = R.drawable.corner_button_gray_sel_bg;
                viewHolder.tvStorageTime.setTextColor(resource.getColor(com.ui.libs.R.color.menu_text_color));
                viewHolder.btnStorage.setText(FunSDK.TS("TR_To_Open_Service"));
                break;
        }

        viewHolder.btnStorage.setNormalBackground(colorBkgsSel[0]);
        viewHolder.btnStorage.setSelectBackground(colorBkgsSel[1]);
        viewHolder.btnStorage.setTextColor(colorBkgsNor[0]);
        viewHolder.btnStorage.setNormalTextColor(colorBkgsNor[0]);
        viewHolder.btnStorage.setSelectTextColor(colorBkgsNor[1]);
        viewHolder.tvStorageState.setTextColor(colorBkgsNor[0]);
        viewHolder.btnStorage.setVisibility(View.VISIBLE);
        viewHolder.btnStorage.setTag(storageState);
        viewHolder.lsiStorage.setRightImageVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return devList != null ? devList.size() : 0;
    }

    /**
     * Looks up each child view once per holder. The two buttons are the right extra views of the
     * storage and data items. The time and state texts are found inside each item's tip view, and
     * both items use the same ids there.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ListSelectItem lsiStorage;
        ListSelectItem lsiFlow;
        ListSelectItem lsiDevInfo;
        BtnColorBK btnTurnToCloudVideo;

        ButtonTouch btnStorage;
        ButtonTouch btnFlow;
        TextView tvStorageTime;
        TextView tvStorageState;
        TextView tvFlowTime;
        TextView tvFlowState;

        public ViewHolder(View itemView) {
            super(itemView);
            lsiStorage = (ListSelectItem) itemView.findViewById(R.id.lis_cloud_storage);
            lsiFlow = (ListSelectItem) itemView.findViewById(R.id.lis_cloud_flow);
            lsiDevInfo = (ListSelectItem) itemView.findViewById(R.id.lis_dev_info);
            btnTurnToCloudVideo = (BtnColorBK) itemView.findViewById(R.id.btn_turn_to_cloud_video);
            btnStorage = (ButtonTouch) lsiStorage.getRightExtraView();
            btnFlow = (ButtonTouch) lsiFlow.getRightExtraView();
            View tipExView = lsiStorage.getTipExView();

            tvStorageTime = ((TextView) tipExView.findViewById(R.id.tv_time));
            tvStorageState = ((TextView) tipExView.findViewById(R.id.tv_state));

            // The same tv_time and tv_state ids are searched again, but inside the data item's tip
            // view, so each pair belongs to its own section.
            tipExView = lsiFlow.getTipExView();
            tvFlowTime = ((TextView) tipExView.findViewById(R.id.tv_time));
            tvFlowState = ((TextView) tipExView.findViewById(R.id.tv_state));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is ignored when MoreClickManager.isMoreClick returns true for this
                    // view's hash code.
                    if (MoreClickManager.getInstance().isMoreClick(view.hashCode())) {
                        return;
                    }
                    try {
                        // For a holder being removed, getAdapterPosition can return
                        // RecyclerView.NO_POSITION (-1). devList.get then throws, and the catch
                        // absorbs it, so nothing opens.
                        int position = getAdapterPosition();
                        SysDevAbilityInfoBean sysDevAbilityInfoBean = devList.get(position);
                        if(iLocalCloudServerView != null){
                            iLocalCloudServerView.turnToCloudWebview(sysDevAbilityInfoBean.getDevId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btnStorage.setOnClick(new ButtonTouch.OnTabClickListener() {
                @Override
                public void onTabClick(View view, int mTabIndex) {
                    try {
                        // The tag holds the state last applied by dealWithStorageState(int). A
                        // holder that never received a state has a null tag, and unboxing it
                        // throws into the catch below.
                        int type = (int)btnStorage.getTag();
                        SysDevAbilityInfoBean sysDevAbilityInfoBean = devList.get(mTabIndex);
                        if (type == STORAGE_STATE_NORMAL) { // 已正常
                            if(iLocalCloudServerView != null){
                                iLocalCloudServerView.showCloudVideoCalendar(sysDevAbilityInfoBean.getDevId());
                            }
                        } else { // 去开通OR续费
                            if(iLocalCloudServerView != null){
                                iLocalCloudServerView.turnToStorageWebView(sysDevAbilityInfoBean.getDevId());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnFlow.setOnClick(new ButtonTouch.OnTabClickListener() {
                @Override
                public void onTabClick(View view, int mTabIndex) {
                    try {
                        // The same destination is used for every flow state. The tag set on this
                        // button is not read here.
                        SysDevAbilityInfoBean sysDevAbilityInfoBean = devList.get(mTabIndex);
                        if(iLocalCloudServerView != null){
                            iLocalCloudServerView.turnToFlowWebView(sysDevAbilityInfoBean.getDevId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Pass refresh as false when the caller will send its own change notification. Otherwise
     * notifyDataSetChanged rebinds every visible row.
     */
    public void setData(List<SysDevAbilityInfoBean> devList, boolean refresh){
        this.devList = devList;
        if(refresh){
            notifyDataSetChanged();
        }
    }

    public SysDevAbilityInfoBean getItemData(int position){
        // Returns null when no list is set or the position is at or past the end of the list.
        return devList != null && position < devList.size() ? devList.get(position) : null;
    }
}
