/*
 * Shows the share bitmap held by DataCenter, then the first time the window gains focus it plays a
 * short fade on an overlay view. When that fade starts, the overlay is hidden, a loading dialog is
 * shown and the whole window is captured into a bitmap. The bitmap is saved as a PNG under the
 * capture temp folder and handed to ShareToPlatform. If the save succeeds, the dialog is dismissed
 * and the activity finishes. The isInit flag is set after every capture attempt, so later focus
 * changes do not start the fade again.
 */
package com.sydevia.activity.share.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.utils.BitmapUtils;
import com.sydevia.utils.ShareToPlatform;

import java.io.File;

/**
 * 展示分享二维码
 */
public class DevSharedViewActivity extends BaseActivity {

    private ImageView ivQrCode;
    private View animView;
    /**
     * Set to true only at the end of dealWithShareImg, whether or not the save worked.
     */
    private boolean isInit; //是否完成初始化

    @Override
    public void OnClicked(int id) {

    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_share_view);
        ivQrCode = findViewById(R.id.iv_show_share_qr_code);
        // The image is read once at creation from the temp bitmap in DataCenter, so it has to be
        // stored there before this activity starts.
        ivQrCode.setImageBitmap(DataCenter.getInstance().getTempBitmap());
        animView = findViewById(R.id.capture_anim_view);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This waits for window focus rather than running in MyOnCreate, because by then the
        // window has been laid out and the decor view captured later has a size and drawn content.
        if (hasFocus && !isInit) {
            animView.setVisibility(View.VISIBLE);
            // The capture runs from the animation's start callback, so it happens as soon as this
            // animation begins.
            animView.startAnimation(initAlphaAnimation());
            initAlphaAnimation();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    // 处理分享图
    private void dealWithShareImg() {
        // 获取分享的图片
        Bitmap shareBitmap;
        // The decor view is the root of the whole window, so the capture includes the QR image and
        // everything else on screen.
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // 创建图片副本
        shareBitmap = Bitmap.createBitmap(view.getDrawingCache());
        if (shareBitmap != null) {
            // The same fixed file name is used for every share.
            String saveFilePath = MyApplication.PATH_CAPTURE_TEMP + File.separator + "devShareQrCode.png";
            boolean result = BitmapUtils.saveBitmapToFile(shareBitmap, saveFilePath);
            // If the save fails, the loading dialog stays shown and the activity stays open.
            if (result) {       // 保存成功
                // 跳转到分享页
                ShareToPlatform.getInstance(this).sharePicture(saveFilePath);
                //关闭加载框
                LoadingDialog.getInstance(DevSharedViewActivity.this).dismiss();
                finish();
            }
        }
        isInit = true;
    }

    /**
     * 初始化透明度动画
     */
    private AlphaAnimation initAlphaAnimation() {
        // Fades from 40 percent opacity to fully transparent over 300 ms.
        AlphaAnimation animation = new AlphaAnimation(0.4f, 0.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The overlay is hidden before the capture call, so the window is drawn without
                // it.
                animView.setVisibility(View.GONE);
                LoadingDialog.getInstance(DevSharedViewActivity.this).show();
                dealWithShareImg();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }
}
