/*
 * Frame holding one full-size ImageView that shows a decoded image file. A flag records whether
 * decoding gave a bitmap. The scale type switches between fit-center and matrix, depending on
 * whether gestures are enabled.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a picture file (alarm snapshot, local image). With gesture operation on, the image view is
 * left in matrix mode so a zoom attacher can drive it.
 */
public class DisplayImageView extends FrameLayout {
    private final ImageView mGeneralImageView;
    private boolean mShowImageSuccess;

    public DisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGeneralImageView = new ImageView(context);
        mGeneralImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mGeneralImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the picture at path; null clears it. */
    public void setImagePath(String path) {
        // decodeFile returns null for a missing or undecodable file, so that case also clears the
        // image.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        mGeneralImageView.setImageBitmap(bitmap);
        // This flag is false after a failed decode and after a null path.
        mShowImageSuccess = bitmap != null;
    }

    public boolean isShowImageSuccess() {
        return mShowImageSuccess;
    }

    public void setHasGestureOperate(boolean hasGestureOperate) {
        // MATRIX leaves placement to whatever drives the image matrix. FIT_CENTER scales the whole
        // image into the view.
        mGeneralImageView.setScaleType(hasGestureOperate ? ImageView.ScaleType.MATRIX : ImageView.ScaleType.FIT_CENTER);
    }

    public ImageView getGeneralImageView() {
        return mGeneralImageView;
    }
}
