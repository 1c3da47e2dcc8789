/*
 * Static picture helpers: show a file or URL in an ImageView through Glide with both caches off,
 * and write a Bitmap to a file at full quality.
 */
package com.sydevia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Shows a local picture (or url) in the view, never from cache: snapshots reuse names.
     */
    public static void showImage(Context context, ImageView imageView, String path) {
        if (imageView == null || path == null) {
            return;
        }
        // An existing local path loads as a File; anything else, such as a URL, goes to Glide as a
        // string. With disk and memory cache skipped, each call reads the current content.
        Object model = new File(path).exists() ? new File(path) : path;
        Glide.with(context).load(model)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    /**
     * Saves as PNG if the path ends in .png, else as JPEG.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        // Missing folders are created. If that fails, opening the stream below fails and false is
        // returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The extension check ignores case, so a.PNG also saves as PNG. Quality 100 gives the best
        // JPEG; PNG ignores quality.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
