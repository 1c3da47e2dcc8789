/*
 * Hands out the app's folders for photos, videos and ad files, measures and clears the cache, and
 * moves media out of the former shared-storage folders. Ad paths sit under the app's cache
 * directory and are created when asked for, so after clearCache the next getter makes them again.
 * The move pairs the old snapshot and video folders with the photo and video paths by index,
 * copies on a worker thread and reports on the main thread. The static album helpers write a file
 * into the phone's media collections and return its uri.
 */
package com.sydevia.manager.path;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its media, ad and cache files, and the copy of media left in the old
 * shared-storage folder into the app's own folders.
 */
public class PathManager {
    private static PathManager instance;
    /**
     * Application context held by the singleton; the context of the first getInstance call decides
     * it, and later ones are ignored.
     */
    private Context context;

    private PathManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PathManager getInstance(Context context) {
        if (instance == null) {
            instance = new PathManager(context);
        }
        return instance;
    }

    /**
     * The context argument is not used; the path comes from MyApplication.
     */
    public String getPathForPhoto(Context context) {
        return MyApplication.PATH_PHOTO;
    }

    public String getPathForVideo(Context context) {
        return MyApplication.PATH_VIDEO;
    }

    private String cacheDir(String name) {
        File dir = new File(context.getCacheDir(), name);
        // Missing folders are made, with their parents, on each call; the path is returned even if
        // mkdirs fails.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getAdBootPath() {
        return cacheDir("ad/boot");
    }

    public String getAdInfoBootPath() {
        // A file path inside ad/info, not a folder; only the folder is created.
        return cacheDir("ad/info") + File.separator + "boot_ad_info";
    }

    public String getAdInterstital() {
        return cacheDir("ad/interstitial");
    }

    public String getAdInfoInterstitalPath() {
        return cacheDir("ad/info") + File.separator + "interstitial_ad_info";
    }

    public long getCacheSize() {
        return sizeOf(context.getCacheDir());
    }

    public void clearCache() {
        // Deletes the cache directory's contents but keeps the directory itself.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    /** Media folders of former versions, on shared storage */
    private File[] getOldMediaDirs(Context context) {
        File root = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        // The order matters: index 0 pairs with the photo path and index 1 with the video path in
        // copyMediaFilesFromOldPath.
        return new File[]{new File(root, "snapshot"), new File(root, "video")};
    }

    public boolean isHaveFilesNeedRestore(Context context) {
        for (File dir : getOldMediaDirs(context)) {
            // listFiles gives null for a missing or unreadable folder, which counts as empty. Any
            // entry, subfolders included, counts as something to restore.
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the old photos and videos into the app's folders on a worker thread; the listener
     * (may be null) is told on the main thread.
     */
    public void copyMediaFilesFromOldPath(Context context, OnCopyFilesListener listener) {
        File[] oldDirs = getOldMediaDirs(context);
        // Both sets of paths are worked out on the calling thread, before the worker starts.
        String[] newDirs = {getPathForPhoto(context), getPathForVideo(context)};
        new Thread(() -> {
            boolean success = true;
            for (int i = 0; i < oldDirs.length; i++) {
                File[] files = oldDirs[i].listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    // Only plain files are moved; subfolders are skipped.
                    if (file.isFile()) {
                        // A file of the same name in the new folder is overwritten.
                        File dest = new File(newDirs[i], file.getName());
                        // The old file is deleted only after a full copy. A file that fails stays
                        // in place to be tried again, and the result becomes false.
                        if (copy(file, dest)) {
                            file.delete();
                        } else {
                            success = false;
                        }
                    }
                }
            }
            final boolean result = success;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(result));
            }
        }).start();
    }

    /**
     * Puts a picture into the phone's album; returns its uri, or null on failure.
     */
    public static String insetImage(Context context, String path) {
        return insertToAlbum(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg",
                Environment.DIRECTORY_PICTURES);
    }

    /**
     * Puts a video into the phone's album; returns its uri, or null on failure.
     */
    public static String saveVideoToAlbum(Context context, String path) {
        return insertToAlbum(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4",
                Environment.DIRECTORY_MOVIES);
    }

    private static String insertToAlbum(Context context, String path, Uri collection, String mimeType, String relativeDir) {
        // Returns null at once if the path is null or the file does not exist.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
        // The album entry is created first, then the file's bytes are streamed into it.
        Uri uri = context.getContentResolver().insert(collection, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // A null stream from the resolver gives null, the same as an IO error.
            if (out == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return uri.toString();
    }

    private static boolean copy(File src, File dest) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new java.io.FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Recursive sum of file lengths; a folder whose listing is null counts as 0.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children are removed first, so each folder is empty when its own delete runs.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    public interface OnCopyFilesListener {
        void onCompleted(boolean isSuccess);
    }
}
