/*
 * A singleton wrapper that hands an image path to PathManager.insetImage together with the
 * application context.
 */
package com.sydevia.utils;

import android.content.Context;

import com.sydevia.manager.path.PathManager;

/** Puts the app's media into the phone's album */
public class MediaUtils {
    private static MediaUtils instance;
    private Context context;

    private MediaUtils(Context context) {
        // Keeping the application context means the singleton never holds an activity; the
        // contexts passed to later getInstance calls are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MediaUtils(context);
        }
        return instance;
    }

    /** @return the album uri, or null on failure */
    public String saveImage(String path) {
        return PathManager.insetImage(context, path);
    }
}
