/*
 * Stores Serializable objects by name as Java-serialized files in a data_cache folder under the
 * app's files directory. Every method resolves the folder through getCacheDir, which creates it on
 * first use.
 */
package com.sydevia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects kept as files in the app's data cache folder.
 */
public class CacheUtil {

    public static File getCacheDir(Context context) {
        File dir = new File(context.getFilesDir(), "data_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isExistDataCache(Context context, String name) {
        return new File(getCacheDir(context), name).exists();
    }

    public static boolean saveObjectToFile(Context context, Serializable obj, String name) {
        // Overwrites any file of the same name. Any failure, such as a non-serializable element,
        // is logged and returns false.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(context), name)))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return the object, or null if there is none or it can't be read
     */
    public static Object getObjectFromFile(Context context, String name) {
        // A missing file gives null without logging. A read or class-loading failure is logged and
        // also gives null.
        File file = new File(getCacheDir(context), name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
