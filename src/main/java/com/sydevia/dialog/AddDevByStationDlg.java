/*
 * Shows the same two-page guide as the 4G dialog, but for a base station, and then acts on
 * whichever permission was granted. A granted camera permission opens SnAddDevActivity with add
 * type 6. A granted fine-location permission leads to RouteSettingActivity, with a prompt first if
 * the system location service is off. setData displays one entry from the "DEV_DESC_DATA" list and
 * increments curNum. The Next and back handlers read curNum to choose between changing page,
 * requesting the camera, or dismissing. showDialog resets curNum to 0 before showing.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionDialogFragment;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.model.DescriptionDetail;

import java.util.List;

/**
 * 基站添加流程
 */
public class AddDevByStationDlg extends BasePermissionDialogFragment {

    private ImageView addGifImg;//添加设备引导Gif图
    private TextView addTitleTv, addBtmTitleTv;
    private ScrollView scollview;
    private int curNum = 0;
    private XTitleBar mTitle;
    private List<DescriptionDetail> descList;


    public AddDevByStationDlg() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void permissionGranted(Permission permission) {
        // The permission name picks the branch; any other permission name leads to no action.
        if (StringUtils.contrast(permission.name, android.Manifest.permission.CAMERA)) {
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            // Add type 6 is the value passed for this station flow; the 4G dialog passes 2.
            intent.putExtra("Add_Dev_Type", 6);
            startActivity(intent);

        } else if (StringUtils.contrast(permission.name, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Location permission is granted but the location service is off, so a prompt offers
            // two ways forward instead of proceeding directly.
            if (!XUtils.checkLocationService(getContext())) {
                // 弹窗引导用户打开定位服务
                XMPromptDlg.onShow(getContext(), FunSDK.TS("System_SDK_INT_Tip"),
                        FunSDK.TS("TR_Continue"),
                        FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This listener goes on to route settings anyway and closes the
                                // guide.
                                Intent intent = new Intent();
                                intent.setClass(getContext(), RouteSettingActivity.class);
                                startActivity(intent);
                                dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转到系统定位服务设置
                                Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the system location settings and leaves the guide open, so
                                // the user can come back to it.
                                startActivity(gpsIntent);
                            }
                        });
            } else {
                // The location service is already on, so the guide goes straight to route settings
                // and closes.
                Intent intent = new Intent();
                intent.setClass(getContext(), RouteSettingActivity.class);
                startActivity(intent);
                dismiss();
            }
        }


    }

    @Override
    protected void permissionForbidden(Permission permission) {
        // 禁止权限时，该方法会被回调

    }

    @Override
    protected void permissionResult(boolean isActual, Permission permission) {
        // 权限请求结果回调
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into the inherited rootLayout before initView reads views from
        // it.
        rootLayout = inflater.inflate(R.layout.dlg_add_dev_station, container, false);
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        String json = SPUtil.getInstance(getContext()).getSettingParam("DEV_DESC_DATA", "");
        descList = JSONObject.parseArray(json, DescriptionDetail.class);
        mTitle = rootLayout.findViewById(R.id.remind_title);
        addTitleTv = rootLayout.findViewById(R.id.tv_add_dev_title);
        addBtmTitleTv = rootLayout.findViewById(R.id.tv_add_dev_bottom_title);
        scollview = rootLayout.findViewById(R.id.data_scollview);
        addGifImg = rootLayout.findViewById(R.id.iv_add_dev_img);
        // Shows entry 0 and takes curNum from 0 to 1; if the list is null, curNum stays 0 and Next
        // goes straight to the camera request.
        setData(0);
        rootLayout.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first page is showing: move to entry 1 (curNum becomes 2) and set the second
                // station title. Otherwise request camera permission.
                if (curNum == 1) {
                    setData(curNum);
                    mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_2"));
                } else {
                    checkPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{android.Manifest.permission.CAMERA});
                }
            }
        });

        mTitle = rootLayout.findViewById(R.id.remind_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // On the second page (curNum 2), back resets curNum to 0 so that setData(0) leaves
                // it at 1. On the first page it dismisses the dialog.
                if (curNum > 1) {
                    curNum = 0;
                    setData(curNum);
                    mTitle.setLeftBtnValue(0);
                    mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));
                } else {
                    dismiss();
                }
            }
        });


    }

    /**
     * The parameter selects the entry, while the field it shadows is the one incremented. The
     * field therefore counts pages shown rather than holding the current index.
     */
    private void setData(int curNum) {
        if (descList != null && descList.get(curNum) != null) {
            addTitleTv.setText(descList.get(curNum).getText());
            addBtmTitleTv.setText(descList.get(curNum).getBottomText());
            // Each new page starts scrolled to its top.
            scollview.scrollTo(0, 0);
            Glide.with(getContext()).load(descList.get(curNum).getImage()).into(addGifImg);
            this.curNum += 1;
        }
    }


    public void showDialog(FragmentActivity activity) {
        // Makes the setData(0) in onCreateView start from 0 even when this instance is shown
        // again.
        curNum = 0;
        show(activity.getSupportFragmentManager(), "AddDevByStationDlg");
    }

}
