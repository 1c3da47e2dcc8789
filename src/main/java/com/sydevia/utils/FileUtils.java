/*
 * Static helpers over java.io.File for the app's local files. Writers create missing parent
 * folders first, reading and copying go through buffers, and the folder operations (delete and
 * size) recurse depth-first. Failures come back as false, 0 or null with the stack trace printed;
 * these methods don't throw an IOException to the caller.
 */
package com.sydevia.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

/**
 * Local file helpers: existence, copy, delete, read/write, sizes.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * @return 1 if the file exists and is not empty, else 0
     */
    public static int isFileExists(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // Unlike isFileExist, an empty file counts as missing here: a 0-byte file gives 0.
        return file.exists() && file.length() > 0 ? 1 : 0;
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // isFile makes a folder return false without touching it.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a file or a folder with all it holds.
     */
    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because a folder's delete fails while it still holds entries;
        // for a plain file listFiles is null, so it is simply deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFiles(f);
            }
        }
        file.delete();
    }

    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        // Missing folders of the destination are made first; an existing destination file is
        // overwritten.
        File parent = new File(destPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream, which ends the copy; each chunk of up to 8192
            // bytes is written with its real length.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean rename(File oldFile, File newFile) {
        return oldFile.renameTo(newFile);
    }

    public static boolean writeSDFile(String path, byte[] data) {
        if (path == null || data == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeSDFile(String path, String content) {
        // Text is stored as UTF-8 bytes; a null content returns false without creating anything.
        return content != null && writeSDFile(path, content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return the file's bytes, or null if it can't be read
     */
    public static byte[] readSDFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // The buffer is sized from the length at this moment; the loop repeats read because one
        // call may return fewer bytes than asked, and it stops once the buffer is full or the
        // stream ends.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
                off += len;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Size of a file, or of all files under a folder, in bytes.
     */
    public static long getFileOrFilesSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // The sum is recursive, so an empty folder, or one whose listing is null, counts
                // as 0.
                size += getFileOrFilesSize(f);
            }
        }
        return size;
    }

    /**
     * Lets the media scanner see a new file (so albums show it).
     */
    public static void fileScan(Context context, String path) {
        // No MIME type or completion callback is given, so the scan runs on its own after this
        // returns.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Collapses repeated separators in a path.
     */
    public static String filePathFormat(String path) {
        if (path == null) {
            return null;
        }
        // Any run of two or more slashes becomes one, e.g. "/sdcard//a///b.jpg" becomes
        // "/sdcard/a/b.jpg".
        return path.replaceAll("/{2,}", "/");
    }

    public static String FormetFileSize(long size) {
        return FormetFileSize(size, 0);
    }

    /**
     * A readable size ("1.50MB").
     *
     * @param unit unit of size: 0 bytes, 1 KB, 2 MB, 3 GB
     */
    public static String FormetFileSize(long size, int unit) {
        // size is first scaled to bytes, then the largest unit under which the value stays below
        // 1024 is chosen: size 1536 with unit 0 gives "1.50KB", and size 3 with unit 2 gives
        // 3145728 bytes, so "3.00MB".
        double bytes = size * Math.pow(1024, unit);
        DecimalFormat df = new DecimalFormat("#0.00");
        if (bytes < 1024) {
            return df.format(bytes) + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return df.format(bytes / (1024 * 1024)) + "MB";
        }
        return df.format(bytes / (1024 * 1024 * 1024)) + "GB";
    }
}
