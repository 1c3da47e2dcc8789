/*
 * Logging helpers: d goes only to logcat, while writeLogToSD also appends each message, prefixed
 * with the local time, to a file that getLogFile puts in a log folder it creates when missing.
 */
package com.sydevia.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log output; writeLogToSD also appends to the app's log file (files/log/app_log.txt).
 */
public class LogUtil {
    private static final String TAG = "LogUtil";
    private static final String LOG_FILE = "app_log.txt";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static File getLogFile(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, LOG_FILE);
    }

    /**
     * Synchronized so that lines from different threads do not interleave; a null context still
     * logs to logcat but skips the file.
     */
    public static synchronized void writeLogToSD(Context context, String msg) {
        Log.d(TAG, msg);
        if (context == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // The true flag opens the file in append mode and creates it if needed, so each call adds
        // one "yyyy-MM-dd HH:mm:ss msg" line.
        try (FileWriter writer = new FileWriter(getLogFile(context), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
