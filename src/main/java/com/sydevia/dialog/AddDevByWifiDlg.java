/*
 * Shows the add-device-by-Wi-Fi guide as a dialog fragment and leads the user through it to
 * RouteSettingActivity. initView picks one of two flows from the saved "dev_type" setting. For
 * type 0, pages are built from a stored JSON list of descriptions, and curNum counts which page is
 * shown. For other types, two fixed layouts are swapped by visibility. The next button and the
 * title's back button move through the pages. On the last page, Wi-Fi is turned on if it is off
 * and fine location is requested; permissionGranted then checks the location service before
 * opening RouteSettingActivity.
 */
package com.sydevia.dialog;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionDialogFragment;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.model.DescriptionDetail;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.DeviceWifiManager;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AddDevByWifiDlg extends BasePermissionDialogFragment implements View.OnClickListener {

    private LinearLayout mRootLayout;
    private RelativeLayout mRLDlg1;
    private RelativeLayout mRLDlg2;
    private XTitleBar mTitle;

    private BtnColorBK mbcNext;

    private GifImageView mIvIcon1;
    private GifImageView mIvIcon2;

    private TextView mTvAddDevTips1;
    private TextView mTvAddDevTips2;
    private TextView mTvAddDevTips3;

    private TextView addTitleTv;
    private TextView addBtmTitleTv;
    private ImageView addGifImg;
    private ScrollView dataScollView;

    /**
     * Counts the description pages shown since the last reset; setData increments it, and
     * showDialog and the back button reset it to 0.
     */
    private int curNum = 0;
    /**
     * Parsed description pages; set only when mDevType is 0, so a non-null value is what selects
     * the data-driven flow in the click handlers.
     */
    private List<DescriptionDetail> descList;

    private int mDevType;
    private DeviceWifiManager wifiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so that it applies to the dialog the base class
        // creates.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        wifiManager=DeviceWifiManager.getInstance(getContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void permissionGranted(Permission permission) {
        // With the location service off, a prompt offers to continue anyway (open
        // RouteSettingActivity and close this dialog) or to open the system location settings.
        if (!XUtils.checkLocationService(getContext())) {
            XMPromptDlg.onShow(getContext(), FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("TR_Continue"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.setClass(getContext(), RouteSettingActivity.class);
                    startActivity(it);
                    dismiss();
                }
            }, new View.OnClickListener() {//否则，跳转到定位服务设置页面
                @Override
                public void onClick(View v) {
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(locationIntent);
                }
            });
        } else {
            // With location on, RouteSettingActivity is started and this dialog stays open.
            Intent it = new Intent();
            it.setClass(getContext(), RouteSettingActivity.class);
            startActivity(it);
        }

    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills the inherited rootLayout before initView and the base onCreateView use it, so this
        // order must stay.
        rootLayout = inflater.inflate(R.layout.dlg_add_dev_wifi, container, false);
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        // A device type of -1 means nothing was saved; it takes the fixed-layout branch and keeps
        // the layout's default texts and images.
        mDevType = SPUtil.getInstance(this.getContext()).getSettingParam("dev_type", -1);
        addTitleTv = rootLayout.findViewById(R.id.tv_add_dev_title);
        addBtmTitleTv = rootLayout.findViewById(R.id.tv_add_dev_bottom_title);
        addGifImg = rootLayout.findViewById(R.id.iv_add_dev_img);
        dataScollView = rootLayout.findViewById(R.id.data_scollview);
        if (mDevType == 0) {//其他设备

            String strData = SPUtil.getInstance(this.getContext()).getSettingParam("DEV_DESC_DATA",
                    "");
            descList =  JSONObject.parseArray(strData, DescriptionDetail.class);
            rootLayout.findViewById(R.id.scollview).setVisibility(View.GONE);
            dataScollView.setVisibility(View.VISIBLE);
            // Shows the first page, which moves curNum from 0 to 1.
            setData(0);
        } else {
            rootLayout.findViewById(R.id.scollview).setVisibility(View.VISIBLE);
            dataScollView.setVisibility(View.GONE);
        }

        mRLDlg1 = (RelativeLayout) rootLayout.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        mRLDlg2 = (RelativeLayout) rootLayout.findViewById(R.id.rl_dlg_add_dev_wifi_2);

        mbcNext = (BtnColorBK) rootLayout.findViewById(R.id.btn_next);
        mbcNext.setOnClickListener(this);

        mTitle = (XTitleBar) rootLayout.findViewById(R.id.remind_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {

                // Data-driven flow: from the second page (curNum 2), back returns to page 0, and
                // setData brings curNum back to 1; on the first page it closes the dialog.
                if(descList!=null){
                    if(curNum>1){
                        curNum=0;
                        setData(0);
                        mTitle.setLeftBtnValue(0);
                        mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
                    }else {
                        dismiss();
                    }

                }else {
                    // Fixed flow: back from page 1 closes the dialog, and back from page 2 returns
                    // to page 1 and resets the title.
                    if (mRLDlg1 != null && mRLDlg1.getVisibility() == View.VISIBLE && mRLDlg2.getVisibility() == View.GONE) {
                        dismiss();
                    } else if (mRLDlg2 != null && mRLDlg2.getVisibility() == View.VISIBLE && mRLDlg1.getVisibility() == View.GONE) {
                        mRLDlg1.setVisibility(View.VISIBLE);
                        mRLDlg2.setVisibility(View.GONE);
                        mTitle.setLeftBtnValue(0);
                        mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
                    }
                }

            }
        });

        mIvIcon1 = (GifImageView) rootLayout.findViewById(R.id.iv_add_dev_by_wifi_1);
        mIvIcon2 = (GifImageView) rootLayout.findViewById(R.id.iv_add_dev_by_wifi_ll_2);
        mTvAddDevTips1 = (TextView) rootLayout.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        mTvAddDevTips2 = (TextView) rootLayout.findViewById(R.id.tv_add_dev_by_wifi_ll_2);
        mTvAddDevTips3 = (TextView) rootLayout.findViewById(R.id.tv_add_dev_by_wifi_ll_3);
        // Types 2 to 5 share the second and third tips and differ in the first tip and the two
        // images; any other type keeps what the layout declares.
        if (mDevType == 2) {//Bulb camera
            mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
            mTvAddDevTips1.setText(FunSDK.TS("TR_Add_Bulb_Camera_tips_1"));
            mTvAddDevTips2.setText(FunSDK.TS("TR_Add_Bulb_Camera_tips_2"));
            mTvAddDevTips3.setText(FunSDK.TS("TR_Add_Bulb_Camera_tips_3"));

            mIvIcon1.setImageResource(R.drawable.wifi_bulbcam);
            mIvIcon2.setImageResource(R.drawable.wifi_bulbcam2);

        } else if (mDevType == 4) {//Outdoor camera
            mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
            mTvAddDevTips1.setText(FunSDK.TS("TR_Add_Outdoor_Camera_tips_1"));
            mTvAddDevTips2.setText(FunSDK.TS("TR_Add_Bulb_Camera_tips_2"));
            mTvAddDevTips3.setText(FunSDK.TS("TR_Add_Bulb_Camera_tips_3"));

            mIvIcon1.setImageResource(R.drawable.outdoor_camera1);
            mIvIcon2.setImageResource(R.drawable.outdoor_camera2);

        } else if (mDevType == 3) {//Indoor camera
            mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
            mTvAddDevTips1.setText(FunSDK.TS("TR_Add_Outdoor_Camera_tips_1"));
            mTvAddDevTips2.setText(FunSDK.TS("TR_Add_Bulb_Camera_tips_2"));
            mTvAddDevTips3.setText(FunSDK.TS("TR_Add_Bulb_Camera_tips_3"));

            mIvIcon1.setImageResource(R.drawable.indoor_camera1);
            mIvIcon2.setImageResource(R.drawable.indoor_camera2);

        } else if (mDevType == 5) {//Solar camera
            mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
            mTvAddDevTips1.setText(FunSDK.TS("TR_Add_Solar_Camera_tips_1"));
            mTvAddDevTips2.setText(FunSDK.TS("TR_Add_Bulb_Camera_tips_2"));
            mTvAddDevTips3.setText(FunSDK.TS("TR_Add_Bulb_Camera_tips_3"));

            mIvIcon1.setImageResource(R.drawable.sloar_camera1);
            mIvIcon2.setImageResource(R.drawable.sloar_camera2);

        }
    }

    /**
     * Fills the title, bottom text and image from descList[index], scrolls back to the top, and
     * advances curNum. A null entry leaves both the view and the counter unchanged.
     */
    private void setData(int index) {
        if (descList != null && null != descList.get(index)) {
            addTitleTv.setText(descList.get(index).getText());
            addBtmTitleTv.setText(descList.get(index).getBottomText());
            dataScollView.scrollTo(0, 0);
            Glide.with(getContext()).load(descList.get(index).getImage()).into(addGifImg);
            curNum++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置提示文字颜色：第一个逗号之前的文字使用主题色
     */
    private void initTextColor(View rootView) {
        // Colours the first tip's text up to its first full-width comma, or failing that its first
        // ASCII comma, in the theme colour. For "Power on, wait" the split gives "Power on", so
        // breakIndex is 9 and characters 0 to 8 including the comma are coloured. With no comma
        // breakIndex stays 0 and the span is empty.
        TextView textView = (TextView) rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String text = textView.getText().toString();
        int breakIndex = 0;
        if (text.split("，").length > 1) {
            breakIndex = text.split("，")[0].length() + 1;
        }

        if (breakIndex == 0) {//没有找到中文逗号，判断是否能找到英文逗号
            if (text.split(",").length > 1) {
                breakIndex = text.split(",")[0].length() + 1;
            }
        }


        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(textView.getText());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        stringBuilder.setSpan(colorSpan, 0, breakIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(stringBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Data-driven flow: on the first page (curNum 1), next shows page 1; on a later
                // page it checks Wi-Fi and then asks for fine location, which leads to
                // permissionGranted.
                if(descList!=null){
                    if(curNum==1){
                        setData(1);
                        mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
                    }else {
                        if (checkWiFiIsOpen()) {
                            checkPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                        }
                    }

                }else {
                    // Fixed flow: next() either moves from page 1 to page 2 or, on page 2, runs
                    // the Wi-Fi and permission checks.
                    next();
                }
                break;
        }

    }

    private void next() {
        if (mRLDlg1 != null && mRLDlg2 != null) {
            if (mRLDlg1.getVisibility() == View.VISIBLE && mRLDlg2.getVisibility() == View.GONE) {//显示页面2
                mRLDlg1.setVisibility(View.GONE);
                mRLDlg2.setVisibility(View.VISIBLE);
                mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
            } else if (mRLDlg1.getVisibility() == View.GONE && mRLDlg2.getVisibility() == View.VISIBLE) {//页面2打开
                if (checkWiFiIsOpen()) {
                    checkPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                }
            }
        }
    }

    /**
     * Returns true only if Wi-Fi is already on. Otherwise it tries to turn Wi-Fi on in a
     * background pool task and returns false at once, so the user must tap next again. The prompt
     * with a link to the Wi-Fi settings is posted to the main looper because it touches the UI.
     */
    private boolean checkWiFiIsOpen() {
        if (!wifiManager.isWiFiEnabled()) {
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!wifiManager.openWifi()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                XMPromptDlg.onShow(getActivity(), FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    }
                                });
                            }
                        });
                    }
                }
            }));
            return false;
        }
        return true;
    }

    public void showDialog(FragmentActivity fragmentManager) {
        // Resets the page counter so that each showing starts again from the first description
        // page.
        curNum=0;
        show(fragmentManager.getSupportFragmentManager(), "AddDevByWifiDlg");
    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean needKeep, Permission permission) {

    }
}
