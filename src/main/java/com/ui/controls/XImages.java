/*
 * Returns a thumbnail bitmap for an image path. It reuses a JPEG copy in a cache directory when
 * that copy is current, and otherwise decodes a downsampled bitmap, crops it and saves it there.
 */
package com.ui.controls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片列表用的工具
 */
public class XImages {

    public static class XImagesListAdapter {

        /**
         * 取图片缩略图：缩略图目录里有就直接读，没有就从原图做一张并存到缩略图目录
         *
         * @param thumbDir 缩略图目录
         * @param path     原图
         */
        public static Bitmap getImageThumbnail(String thumbDir, String path, int width, int height) {
            if (path == null) {
                return null;
            }
            // The cache file uses the source's file name plus "_thumb". Without a directory,
            // nothing is read from or written to disk.
            File thumbFile = thumbDir == null ? null : new File(thumbDir, new File(path).getName() + "_thumb");
            // The cached copy is used only if it is at least as new as the source; an unreadable
            // cache falls through to a rebuild.
            if (thumbFile != null && thumbFile.exists() && thumbFile.lastModified() >= new File(path).lastModified()) {
                Bitmap cached = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
                if (cached != null) {
                    return cached;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // Doubles the sample while half the current size still covers the target. Example:
            // 4000 by 3000 for 200 by 150 stops at 16, decoding about 250 by 187.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            // Scales and center-crops to exactly width by height, recycling the intermediate
            // bitmap.
            Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            if (thumbFile != null && thumb != null) {
                try (FileOutputStream out = new FileOutputStream(thumbFile)) {
                    thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return thumb;
        }
    }
}
