/*
 * Copies a file that another app shared or opened with this app into the received-files folder and
 * shows either the saved path or a failure text. MyOnCreate unwraps the intent passed in the
 * "receive_file_intent" extra, takes its URI from EXTRA_STREAM for ACTION_SEND and from the intent
 * data otherwise, and passes it to saveFile. saveFile turns down URIs that point into this app's
 * own data directory or its own file provider, names the copy with getFileName and streams the
 * bytes across. The click and SDK-result hooks do nothing here.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a file another app shared or opened with this one ("receive_file_intent": the
 * ACTION_SEND / ACTION_VIEW intent) into the received-files folder, e.g. a firmware file.
 */
public class ReceiveFileActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_list);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("TR_Receive_File"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        TextView tvTip = findViewById(R.id.screensa_tip);
        Intent receiveIntent = getIntent().getParcelableExtra("receive_file_intent");
        Uri uri = null;
        if (receiveIntent != null) {
            uri = Intent.ACTION_SEND.equals(receiveIntent.getAction())
                    ? receiveIntent.getParcelableExtra(Intent.EXTRA_STREAM) : receiveIntent.getData();
        }
        // A missing URI and a failed copy both end in the same failure text.
        File saved = uri != null ? saveFile(uri) : null;
        if (saved != null) {
            tvTip.setText(FunSDK.TS("TR_Save_Success") + "\n" + saved.getPath());
        } else {
            tvTip.setText(FunSDK.TS("TR_Save_Failed"));
        }
    }

    private File saveFile(Uri uri) {
        // Another app may name a file of this app's own private storage, by path or through its own
        // file provider; the app does not read those for it.
        if ("file".equals(uri.getScheme()) ? isInAppStorage(uri.getPath())
                : (getPackageName() + ".fileprovider").equals(uri.getAuthority())) {
            // Any scheme other than "file" is judged only by its authority, so a "content" URI
            // from another app's provider is copied.
            return null;
        }
        // getFileName keeps only the last name part, so the copy stays inside PATH_RECEIVE_FILE;
        // an existing file with that name is truncated and overwritten by FileOutputStream.
        String name = getFileName(uri);
        File file = new File(MyApplication.PATH_RECEIVE_FILE, name);
        // try-with-resources closes both streams whether the copy ends normally, early or with an
        // exception.
        try (InputStream in = "file".equals(uri.getScheme())
                ? new java.io.FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null, and that is treated as a failure.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // blocks until at least one byte is available.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isInAppStorage(String path) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a path that climbs into the data
            // directory is still caught. The trailing separator stops a sibling sharing the
            // prefix, e.g. data dir "/data/data/app" does not match "/data/data/app2/x".
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            // A null path is counted as inside app storage, so it is turned down.
            return path == null || new File(path).getCanonicalPath().startsWith(dataDir);
        } catch (IOException e) {
            // When the paths cannot be resolved, the URI is turned down as well.
            return true;
        }
    }

    private String getFileName(Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            // A null projection returns all columns; DISPLAY_NAME may be absent, in which case
            // getColumnIndex gives -1 and the name stays null.
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (name == null) {
            // Used for "file" URIs and for content providers that give no display name.
            name = uri.getLastPathSegment();
        }
        // new File(name).getName() drops any directory part, e.g. "../../x.bin" becomes "x.bin";
        // without any name the copy is named "received_" plus the current milliseconds.
        return name != null ? new File(name).getName() : "received_" + System.currentTimeMillis();
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
