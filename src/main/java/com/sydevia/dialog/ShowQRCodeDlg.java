/*
 * Dialog fragment guiding Wi-Fi quick setup by QR code. initQRCodeInfo must be called before the
 * view is created, because onCreateView renders qrCodeInfo into the QR image. The first panel
 * shows device-type artwork chosen from SPUtil settings. Next swaps to the second panel, asks the
 * StartQuickConfigListener to start configuration and raise brightness, and plays a connecting
 * sound chosen by language. Cancel, the title bar's left button and Back each dismiss the dialog
 * and finish the host activity; Cancel asks for confirmation first. setTimeCount shows the
 * remaining time and dismisses the dialog at zero.
 */
package com.sydevia.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionDialogFragment;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.model.DescriptionDetail;
import com.sydevia.xinterface.StartQuickConfigListener;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ShowQRCodeDlg extends BasePermissionDialogFragment implements View.OnClickListener {

    private ImageView mIvQrCode;
    /**
     * Multi-line text encoded into the QR code, built by initQRCodeInfo.
     */
    private String qrCodeInfo;
    private String wifiSsid;
    private BtnColorBK mBcCancle;
    private XTitleBar mTitle;
    /**
     * Receives start-config and screen-brightness callbacks; may be null, and each use checks for
     * that.
     */
    private StartQuickConfigListener mListener;
    private RelativeLayout mRLDlg2;
    private BtnColorBK mbcNext;
    private ScrollView scollView;
    private LinearLayout mRootLayout;
    private TextView mTvTips2;
    private ImageView mIvBg;
    private GifImageView mIvOpenQrcode;
    public void setmListener(StartQuickConfigListener listener) {
        this.mListener = listener;
    }

    public ShowQRCodeDlg() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle runs before super.onCreate so the no-title style applies when the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    private TextView mTvCounter;
    private int mDevType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.dlg_show_qr_code, container, false);
        scollView = rootLayout.findViewById(R.id.scollview);
        mRLDlg2 = rootLayout.findViewById(R.id.rl_show_qr_code_2);
        mbcNext = rootLayout.findViewById(R.id.btn_next);
        mIvQrCode = (ImageView) rootLayout.findViewById(R.id.iv_qr_code_config);
        mIvBg = (ImageView) rootLayout.findViewById(R.id.iv_bg);
        mBcCancle = (BtnColorBK) rootLayout.findViewById(R.id.btn_cancel);
        mTvCounter = rootLayout.findViewById(R.id.tv_counter);
        mTitle = rootLayout.findViewById(R.id.show_qr_code_title);
        mTvTips2 = rootLayout.findViewById(R.id.tv_show_qrcode_tips_2);
        mBcCancle.setOnClickListener(this);
        mbcNext.setOnClickListener(this);
        mRootLayout = rootLayout.findViewById(R.id.layoutRoot);
        BaseActivity.initItemLaguage(mRootLayout);

        // The title bar's left button and Back both close the dialog and finish the host activity,
        // so leaving here ends the whole screen.
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                dismiss();
                getActivity().finish();
            }
        });

        Glide.with(getContext())
                .load(R.drawable.qr_code_bg)
                .apply(new RequestOptions().override(XUtils.getScreenWidth(getActivity()), XUtils.getScreenWidth(getActivity())))
                .into(mIvBg);

        // 获取到设备类型
        mIvOpenQrcode = rootLayout.findViewById(R.id.iv_open_qrcode);
        // -1 is the default when no dev_type is stored; it matches no branch and leaves the
        // layout's own image.
        mDevType = SPUtil.getInstance(getContext()).getSettingParam("dev_type", -1);
        // Each listed device-type code picks a fixed drawable for the opening image view; code 0
        // instead takes its text and image from the stored device descriptions.
        if (mDevType == 2) {
            mIvOpenQrcode.setImageResource(R.drawable.wifi_bulbcam3);
        }else if (mDevType == 4) {
            mIvOpenQrcode.setImageResource(R.drawable.outdoor_camera3);
        }else if (mDevType == 3) {
            mIvOpenQrcode.setImageResource(R.drawable.indoor_camera3);
        }else if (mDevType == 5) {
            mIvOpenQrcode.setImageResource(R.drawable.sloar_camera3);
        } else if (mDevType == 0) {
            // 获取设备描述
            String devDescData = SPUtil.getInstance(getContext()).getSettingParam("DEV_DESC_DATA", "");
            // The entry at index 2 of the parsed DEV_DESC_DATA array supplies the content text and
            // the image source passed to Glide.
            List<DescriptionDetail> descriptionDetails = JSONObject.parseArray(devDescData, DescriptionDetail.class);
            if (descriptionDetails.get(2) != null) {
                DescriptionDetail descriptionDetail = descriptionDetails.get(2);
                TextView textView = rootLayout.findViewById(R.id.content_tv);
                textView.setText(descriptionDetail.getText());
                Glide.with(getContext()).load(descriptionDetail.getImage()).into(mIvOpenQrcode);
            }
        }
        // Runs after the views are found, and needs qrCodeInfo to be set beforehand.
        initQrcode();

        // The inflated view is stored in the inherited rootLayout field; the view returned is
        // whatever the superclass produces.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, which the Back
        // handler below relies on.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is consumed; the matching key-up and every other key
                // fall through with false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        getActivity().finish();
                        return true;
                    }
                }
                return false;
            }
        });

        String text = mTvTips2.getText().toString();
        // When the tip contains either phrase, characters 0 to 3 and 5 to 8 are coloured with
        // theme_color, since the end indices 4 and 9 are exclusive; e.g. in a ten-character tip
        // the fifth and tenth characters keep their colour.
        if(text.contains("快速配网") || text.contains("快速配網")){
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan span1 = new ForegroundColorSpan(this.getResources().getColor(R.color.theme_color));
            builder.setSpan(span1, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            ForegroundColorSpan span2 = new ForegroundColorSpan(this.getResources().getColor(R.color.theme_color));
            builder.setSpan(span2, 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTvTips2.setText(builder);
        }

    }

    /**
     * 显示倒计时秒数,归零时关闭
     */
    public void setTimeCount(int timeCount) {
        // Before onCreateView has found the counter view, the call does nothing, not even dismiss.
        if (mTvCounter != null) {
            // Shown as the number followed by an apostrophe, e.g. 30 becomes 30'.
            mTvCounter.setText(timeCount + "\'");
            if (timeCount <= 0) {
                // dismissAllowingStateLoss lets the countdown close the dialog even after the
                // host's state has been saved.
                dismissAllowingStateLoss();
            }
        }
    }

    private void initQrcode() {
        try {
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi);
            // The UTF-8 bytes of qrCodeInfo are passed with the name ISO-8859-1 to G.ToString. The
            // result is drawn as an 800-pixel code by BaseActivity.createCode, and
            // XUtils.bg2WhiteBitmap produces the bitmap that is shown. Any failure, including
            // qrCodeInfo still being null, is caught and leaves the QR image unset.
            Bitmap bitmap = BaseActivity.createCode(G.ToString(qrCodeInfo.getBytes("UTF-8"), "ISO-8859-1"), 800, null);
            Bitmap bmp = XUtils.bg2WhiteBitmap(bitmap);
            mIvQrCode.setImageBitmap(bmp);
            logo.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initQRCodeInfo(String ssid, String pwd, int wiFiType, String wiFImode, String grpupId, String id) {
        try {
            wifiSsid = ssid;
            // Only when wiFiType is 3 and the password has 10 or 26 characters is it passed
            // through XUtils.asciiToString before encoding.
            if (wiFiType == 3 && (pwd.length() == 10 || pwd.length() == 26)) {
                pwd = XUtils.asciiToString(pwd);
            }

            // Only the last dot-separated part of grpupId goes into the I: field; e.g. "a.b.c"
            // gives "I:c", and an id without dots is used whole.
            String[] group = grpupId.split("\\.");
            // Example: ssid "Home", pwd "1234", type 1, mode "m", group "x.y" and id "7" give the
            // lines S:Home, P:1234, E:1, M:m, I:y and B:7, each ending in a newline.
            qrCodeInfo = "S:" + ssid + "\n" + "P:" + pwd + "\n" + "E:" + wiFiType + "\n" + "M:" + wiFImode + "\n" + "I:" + group[group.length - 1] + "\n" + "B:" + id + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void permissionForbidden(Permission permissionState) {

    }

    @Override
    protected void permissionGranted(Permission permissionState) {

    }

    @Override
    protected void permissionResult(boolean isAllPermissionGranted, Permission permissionState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Confirmation comes first: only its confirm listener lowers the brightness,
                // dismisses the dialog and finishes the activity. The second listener is empty, so
                // declining keeps the dialog open.
                XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Stop_Network_Distribution_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onTurnDownScreenBrightness();
                        }
                        dismiss();
                        getActivity().finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case R.id.btn_next:
                next();
                break;
            default:
                break;
        }
    }

    private void next() {

        // Proceeds only from the first panel, with the scroll view visible and the second panel
        // gone. Afterwards the panels stay swapped, so further Next taps return early and the
        // sound plays only once.
        if (scollView != null && mRLDlg2 != null && scollView.getVisibility() == View.VISIBLE
                && mRLDlg2.getVisibility() == View.GONE) {
            scollView.setVisibility(View.GONE);
            mbcNext.setVisibility(View.GONE);
            mRLDlg2.setVisibility(View.VISIBLE);
            mTitle.setTitleText(FunSDK.TS("TR_Add_Dev_By_QrCode_Title_1"));
            if (null != mListener) {
                mListener.onStartQuickConfigClick();
                mListener.onTurnUpScreenBrightness();
            }
        }else {
            return ;
        }
        // Vietnamese and Japanese get their own recordings and any other language gets the default
        // one; the translated and English texts are passed along with the sound resource.
        if (isVietnamese()) {
            playSound(R.raw.connecting_vita, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
        } else if (isJapanese()) {
            playSound(R.raw.connectting_ja, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
        } else {
            playSound(R.raw.connectting, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
        }
    }
}
