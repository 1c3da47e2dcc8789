/*
 * Shows the nine pictures the presenter captures while turning the PTZ, one grid cell per picture,
 * then joins them into one wide panorama image. Pressing the button clears the grid, highlights
 * cell 0 and asks the presenter to start. Each updateImage fills a cell and highlights the next
 * one, and showPanormicPic stitches the finished files and saves the result. The presenter is also
 * told when the activity restarts, stops and is destroyed.
 */
package com.sydevia.devset.panoramic.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.sydevia.devset.FormViews;
import com.sydevia.devset.panoramic.listener.PanoramicPTZContract;
import com.sydevia.devset.panoramic.presenter.PanoramicPTZPresenter;
import com.sydevia.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 云台全景图：转动云台拍9张图，拍到一张显示一张
 */
public class PanoramicPTZActivity extends BaseActivity implements PanoramicPTZContract.IPanoramicPTZView {
    private static final int COLUMNS = 3;
    private PanoramicPTZPresenter mPresenter;
    /**
     * One view per picture, indexed by the position the presenter reports; the presenter's PIC_NUM
     * fixes the count.
     */
    private ImageView[] mIvPics = new ImageView[PanoramicPTZPresenter.PIC_NUM];
    private ImageView mIvPanorama;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("TR_Panorama"));
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(COLUMNS);
        // Each cell is a third of the screen width minus 20 pixels, at a 16:9 ratio: on a
        // 1080-pixel-wide screen a cell is 1080 / 3 - 20 = 340 wide and 340 * 9 / 16 = 191 high.
        int size = getResources().getDisplayMetrics().widthPixels / COLUMNS - 20;
        for (int i = 0; i < mIvPics.length; i++) {
            mIvPics[i] = new ImageView(this);
            mIvPics[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIvPics[i].setBackgroundColor(0xFFDDDDDD);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size * 9 / 16;
            lp.setMargins(2, 2, 2, 2);
            grid.addView(mIvPics[i], lp);
        }
        form.addView(grid);
        mIvPanorama = new ImageView(this);
        mIvPanorama.setAdjustViewBounds(true);
        mIvPanorama.setVisibility(View.GONE);
        form.addView(mIvPanorama);
        FormViews.addButton(form, FunSDK.TS("Create_Panorama"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ImageView iv : mIvPics) {
                    iv.setImageDrawable(null);
                }
                // Clearing the old pictures first keeps a second run from showing stale images;
                // cell 0 is highlighted before the request, so progress shows at once.
                loadingImage(0);
                mPresenter.createPanorama();
            }
        });
        mPresenter = new PanoramicPTZPresenter(this, GetCurDevId(), this);
    }

    @Override
    public void showPanormicPic(ArrayList<String> picList) {
        // the pictures side by side in the order the PTZ took them, saved where live view reads the panorama
        Bitmap[] pics = new Bitmap[picList.size()];
        // The panorama is as wide as all decoded pictures together and as tall as the tallest one;
        // three 640x360 pictures give 1920x360. Files that fail to decode are skipped in both
        // passes, so they leave no gap.
        int width = 0;
        int height = 0;
        for (int i = 0; i < pics.length; i++) {
            pics[i] = BitmapFactory.decodeFile(picList.get(i));
            if (pics[i] != null) {
                width += pics[i].getWidth();
                height = Math.max(height, pics[i].getHeight());
            }
        }
        // If no picture decoded at all, failure is reported and no bitmap is made, since a
        // zero-width bitmap cannot be created.
        if (width == 0) {
            Toast.makeText(this, FunSDK.TS("Create_Panorama_Failed"), Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap panorama = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(panorama);
        int left = 0;
        for (Bitmap pic : pics) {
            if (pic != null) {
                canvas.drawBitmap(pic, left, 0, null);
                left += pic.getWidth();
            }
        }
        BitmapUtils.saveBitmapToFile(panorama, MyApplication.PATH_PHOTO_TEMP + File.separator + GetCurDevId() + "_Panoramic.jpg");
        mIvPanorama.setImageBitmap(panorama);
        mIvPanorama.setVisibility(View.VISIBLE);
        Toast.makeText(this, FunSDK.TS("Create_Panorama_Success"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateImage(int position, String imgName) {
        if (position < 0 || position >= mIvPics.length) {
            return;
        }
        // The cell returns to the neutral background. A null file name leaves the cell empty and
        // does not move the highlight on, so progress stops there; the last cell highlights
        // nothing further.
        mIvPics[position].setBackgroundColor(0xFFDDDDDD);
        if (imgName != null) {
            mIvPics[position].setImageBitmap(BitmapFactory.decodeFile(imgName));
            if (position + 1 < mIvPics.length) {
                loadingImage(position + 1);
            }
        }
    }

    @Override
    public void loadingImage(int position) {
        if (position >= 0 && position < mIvPics.length) {
            mIvPics[position].setBackgroundColor(0xFF8AB4F8);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPresenter.onConfigViewReStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onConfigViewStop();
    }

    @Override
    public void onDestroy() {
        mPresenter.onConfigViewDestroy();
        super.onDestroy();
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
