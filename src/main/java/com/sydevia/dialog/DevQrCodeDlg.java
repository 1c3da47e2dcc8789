/*
 * Shows a dialog with a device's name, a masked serial that copies the full id when tapped, and a
 * QR code built from the device's stored credentials. The caller must set the device id, and
 * optionally permissions, before the view is created, because onCreateView runs initData at once
 * and reads them. initData stops early when the data centre has no record for the id, which leaves
 * every view empty. Otherwise it fills the text views and starts dealWithDevShareQrCode, whose
 * Observable builds the payload, renders the code and hands the bitmap to the main thread.
 */
package com.sydevia.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.libs.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DevQrCodeDlg extends BaseDialogFragment {

    private ImageView ivQrCode;
    private ImageView ivClose;
    private TextView tvDevName;
    private TextView tvDevDevId;
    private String devId;
    private String permissions;//分享权限
    /**
     * Held only until the first result arrives; the subscriber then disposes it and clears it.
     */
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three init steps must run in this order: views are looked up before listeners attach
        // to them and before initData writes to them.
        rootLayout = inflater.inflate(com.xm.csee.R.layout.dlg_dev_qr_code, null);
        initView();
        initListener();
        initData();
        return rootLayout;
    }

    private void initView() {
        ivQrCode = (ImageView) rootLayout.findViewById(com.xm.csee.R.id.iv_dev_sn_qr_code);
        ivClose = (ImageView) rootLayout.findViewById(com.xm.csee.R.id.iv_close);
        tvDevName = (TextView) rootLayout.findViewById(com.xm.csee.R.id.tv_dev_name);
        tvDevDevId = (TextView) rootLayout.findViewById(com.xm.csee.R.id.tv_dev_sn);
    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvDevDevId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard gets the full devId, while the label shows only the masked form
                // set in initData.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setText(devId);
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initData() {
        try {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
            // A missing record returns before any view is filled, so the name, serial and code all
            // stay blank.
            if (deviceInfo == null) return;
            tvDevDevId.setText(XUtils.getSnByDesensitization(devId));
            // setFlags replaces all paint flags with the underline flag, so anti-alias has to be
            // set again on the next line.
            tvDevDevId.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvDevDevId.getPaint().setAntiAlias(true);//抗锯齿

            tvDevName.setText(deviceInfo.getDevName());

            dealWithDevShareQrCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the dialog's view is created, since initData reads devId once inside
     * onCreateView.
     */
    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * Optional; a value that StringUtils.isStringNULL accepts leaves permissions out of the share
     * payload.
     */
    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    private void dealWithDevShareQrCode() {
        // No subscribeOn is applied, so this body runs on the thread that subscribes, here the one
        // running onCreateView; observeOn only moves delivery of the result to the main thread.
        disposable = Observable.create(emitter -> {
            String devId = this.devId;
            String pwd = FunSDK.DevGetLocalPwd(devId);
            String loginName = FunSDK.DevGetLocalUserName(devId);
            int devType = DataCenter.getInstance().getDeviceType(devId);
            String strQrCodeInfo = "";
            // With account login the code holds a share address that carries the encrypted JSON
            // payload; otherwise EncDevInfo encodes the id, user, password and type directly.
            if (DataCenter.getInstance().isLoginByAccount(getActivity())) {
                String uid = FunSDK.GetFunStrAttr(12);
                DevShareQrCodeInfo devShareQrCodeInfo = new DevShareQrCodeInfo();
                devShareQrCodeInfo.setDevType(devType);
                devShareQrCodeInfo.setUserId(uid);
                // An empty local user name falls back to "admin".
                devShareQrCodeInfo.setLoginName(TextUtils.isEmpty(loginName) ? "admin" : loginName);
                devShareQrCodeInfo.setPwd(pwd);
                devShareQrCodeInfo.setDevId(devId);
                // Seconds by integer division, so 12345678 ms becomes 12345.
                devShareQrCodeInfo.setShareTimes(System.currentTimeMillis() / 1000L);
                if (!StringUtils.isStringNULL(permissions))
                    devShareQrCodeInfo.setPermissions(permissions);//分享权限
                String devShareInfo = JSON.toJSONString(devShareQrCodeInfo);
                String encInfo = FunSDK.EncGeneralDevInfo(devShareInfo);//加密设备信息
                String s = "https://share.vendor.example/app?shareInfo=" + encInfo;
                strQrCodeInfo = s;
            } else {
                //混淆加密数据
                strQrCodeInfo = FunSDK.EncDevInfo(devId, loginName, pwd, devType);
            }
            //生成二维码
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), com.xm.csee.R.drawable.icon);
            // The app icon decoded above is passed to createCode with a size of 600. An encoding
            // failure emits -1 instead, and the subscriber ignores it because it is not a Bitmap,
            // so the image view stays empty.
            try {
                emitter.onNext(XUtils.createCode(strQrCodeInfo, bitmap, BarcodeFormat.QR_CODE, 600));
            } catch (WriterException e) {
                e.printStackTrace();
                emitter.onNext(-1);
            }
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Each run emits exactly one item, so the first delivery also ends the
                // subscription.
                if (disposable != null) {
                    disposable.dispose();
                    disposable = null;
                }
                if (o instanceof Bitmap) {
                    ivQrCode.setImageBitmap((Bitmap) o);
                }
            }
        });
    }
}
