package com.sydevia.activity.adddevice;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseDialogFragment;
import com.mobile.utils.XUtils;
import com.ui.libs.R;

public class QRCodeConfigDialog extends BaseDialogFragment {
    private ImageView ivQrCode;
    private ImageView ivClose;
    private TextView tvWiFiSsid;
    private TextView tvQRCodeConfigTips;
    private String wifiSsid;
    private String qrCodeInfo;
    private String qrCodeConfigTips;
    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootLayout is inherited from BaseDialogFragment; initView looks up its views from it, so
        // it must be assigned first.
        rootLayout = inflater.inflate(com.xm.csee.R.layout.dlg_qr_config_code, null);

        initView();

        initListener();

        // Runs last because it writes into the views found by initView and uses getDialog.
        initData();
        return rootLayout;
    }

    private void initView() {
        ivQrCode = rootLayout.findViewById(com.xm.csee.R.id.iv_qr_code_config);
        ivClose = rootLayout.findViewById(com.xm.csee.R.id.iv_close);
        tvWiFiSsid = rootLayout.findViewById(com.xm.csee.R.id.tv_wifi_ssid);
        tvQRCodeConfigTips = rootLayout.findViewById(com.xm.csee.R.id.tv_qr_config_tip);

        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams layoutParams = ivQrCode.getLayoutParams();
        // Keeps the QR image square at 90% of the screen width; a 1080 px wide screen gives 972 x
        // 972.
        layoutParams.width = (int) (dm.widthPixels * 0.9);
        layoutParams.height = layoutParams.width;

    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeConfigDialog.this.dismiss();
            }
        });
    }


    private void initData() {
        // Taps outside do not dismiss the dialog; ivClose dismisses it explicitly.
        this.getDialog().setCanceledOnTouchOutside(false);
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.xm.csee.R.drawable.icon_wifi);
            // Any exception while encoding or drawing is printed and leaves the image unset, while
            // the SSID and tip texts below are still filled in.
            ivQrCode.setImageBitmap(BaseActivity.createCode(G.ToString(qrCodeInfo.getBytes("UTF-8"), "ISO-8859-1"), 800, null));  // UTF-8转ISO-8859-1后生成二维码
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the translated label, a colon, then the SSID, e.g. "label:MyHome".
        tvWiFiSsid.setText(String.format("%s:%s", FunSDK.TS("TR_Current_Connect_WiFi"), wifiSsid));
        // qrCodeConfigTips is only set for an empty password, otherwise it stays null and the tip
        // text shows nothing.
        tvQRCodeConfigTips.setText(qrCodeConfigTips);
    }

    /**
     * @param connectWifiSSid 连接的wifi的ssid
     * @param connectWifiPwd  连接的wifi的密码
     * @param encType         连接的wifi的加密类型
     * @param netmode         连接wifi的网络制式
     * @param ssidIp          SSID对应的ip
     * @param ssidBssid       SSID对应的BSSID
     */
    public void initQRCodeInfo(final String connectWifiSSid, String connectWifiPwd, int encType, String netmode, final String ssidIp, String ssidBssid) {

        // Every failure is printed and swallowed; fields assigned before the exception keep their
        // new values.
        try {
            wifiSsid = connectWifiSSid;
            // With encType 3 and a password of exactly 10 or 26 characters, the password goes
            // through XUtils.asciiToString before it is encoded.
            if (encType == 3 && (connectWifiPwd.length() == 10 || connectWifiPwd.length() == 26)) {
                connectWifiPwd = XUtils.asciiToString(connectWifiPwd);
            }

            String[] str = ssidIp.split("\\.");
            qrCodeInfo = "S:" + connectWifiSSid + "\nP:" + connectWifiPwd + "\nE:" + encType + "\nM:" + netmode + "\nI:"
                    + str[str.length - 1] + "\nB:" + ssidBssid + "\n";
            // StringUtils.isStringNULL decides the empty case; only then is the no-password tip
            // chosen.
            if (StringUtils.isStringNULL(connectWifiPwd)) {
                qrCodeConfigTips = FunSDK.TS("TR_Have_No_WiFi_Pwd_Tips");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the dialog does not exist yet or when any exception occurs.
     */
    public boolean isShowing() {
        try {
            return getDialog().isShowing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs after the base dismissal so the caller's listener sees the dialog already
        // dismissed.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Only one listener is held; each call replaces the previous one.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
