/*
 * Loads an image file into a Bitmap shrunk by an integer sample factor so that its height lands
 * near 800 pixels for QR decoding.
 */
package com.ui.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 二维码图片工具
 */
public class BGAQRCodeUtil {

    private static final int MAX_DECODE_SIZE = 800;

    /**
     * 读取图片并缩小到适合识别的大小，失败时为null
     */
    public static Bitmap getDecodeAbleBitmap(Context context, String picturePath) {
        if (picturePath == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            // Only the height is used. For example, a 3000-pixel-tall image gives 3000 / 800 = 3,
            // while anything under 1600 gives 0 or 1, which the max below turns into 1 (no
            // shrinking).
            int sampleSize = options.outHeight / MAX_DECODE_SIZE;
            options.inSampleSize = Math.max(1, sampleSize);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(picturePath, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
