/*
 * Builds send intents for files or text and opens the system chooser. Each file share wraps its
 * path in a content uri from getUri. startShare then grants read access, wraps the intent in a
 * chooser and starts it from the stored context. getInstance replaces that context on every call,
 * so the next share runs from whichever caller asked last.
 */
package com.sydevia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lib.FunSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares pictures, videos and links with other apps through the system share sheet. Files are
 * handed out through the app's FileProvider (authority: package + ".fileprovider").
 */
public class ShareToPlatform {
    private static ShareToPlatform instance;
    private Context mContext;

    private ShareToPlatform(Context context) {
        mContext = context;
    }

    public static synchronized ShareToPlatform getInstance(Context context) {
        if (instance == null) {
            instance = new ShareToPlatform(context);
        } else {
            instance.mContext = context;
        }
        return instance;
    }

    private Uri getUri(String path) {
        // getUriForFile throws IllegalArgumentException for a path outside the roots the provider
        // declares, so shared files must lie within those folders.
        return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(path));
    }

    private void startShare(Intent intent) {
        // Receivers can open the content uris only with this grant; FLAG_ACTIVITY_NEW_TASK on the
        // chooser lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, FunSDK.TS("Share"));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }

    public void sharePicture(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(path));
        startShare(intent);
    }

    public void sharePictures(List<String> paths) {
        // Every path is converted before the intent is built, so one path that can't be converted
        // aborts the whole share.
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(getUri(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startShare(intent);
    }

    public void shareVideo(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(path));
        startShare(intent);
    }

    /** Shares a web page link */
    public void shareWeb1(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The url travels as plain text in EXTRA_TEXT and needs no uri, though startShare still
        // adds the read grant.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startShare(intent);
    }
}
