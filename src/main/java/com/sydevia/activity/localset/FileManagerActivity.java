/*
 * Lets the user browse storage in a list and return a chosen path. initData reads a start
 * directory and an optional required suffix from the intent and builds a FileAdapter rooted there,
 * which onCreate installs as the list adapter. List taps and the title bar's back button move
 * through the adapter with onNext and onPre. Each returned path is shown as the title text, and
 * onOk returns that text as "save_path". The OK button is enabled for any shown path when no
 * suffix is set; otherwise only for a non-directory path that ends with the suffix.
 */
package com.sydevia.activity.localset;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lib.sdk.bean.StringUtils;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.adapter.FileAdapter;
import com.sydevia.utils.StatusBarUtils;

import java.io.File;

public class FileManagerActivity extends ListActivity {
    private String mCurPath = null;
    private FileAdapter mFileAdapter = null;
    private XTitleBar mXbFile;
    private Button mBtnOk;
    private String mFileSuffix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xm_ui_lib_filemanager);
        initStatusBar();

        mXbFile = findViewById(R.id.xb_file_manager);
        // Placeholder title; initData replaces it with the real start path.
        mXbFile.setTitleText(Environment.getExternalStorageDirectory() + "");
        mXbFile.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                back();
            }
        });

        mBtnOk = findViewById(R.id.xm_ui_lib_ok);
        // initData creates mFileAdapter, so it must run before setListAdapter or a null adapter
        // would be installed.
        initData();
        setListAdapter(mFileAdapter);

    }

    private void initData() {
        Intent intent = getIntent();
        mCurPath = intent.getStringExtra("cur_path");
        mFileSuffix = intent.getStringExtra("file_suffix");

        if (mCurPath == null) {
            // With no "cur_path" extra, browsing starts at the external storage root.
            mCurPath = Environment.getExternalStorageDirectory() + "";
        }

        // Without a suffix filter, OK is enabled at once so the start directory itself can be
        // returned; with a filter it stays disabled until a matching file is shown.
        mBtnOk.setEnabled(StringUtils.isStringNULL(mFileSuffix));
        mXbFile.setTitleText(mCurPath);
        mFileAdapter = new FileAdapter(this, mCurPath);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // When onNext returns a null or empty path, the title and button are left as they were.
        String path = mFileAdapter.onNext(position);

        if (!StringUtils.isStringNULL(path)) {
            File mFile = new File(path);
            mXbFile.setTitleText(path);

            if (!StringUtils.isStringNULL(mFileSuffix)) {
                // Example with suffix ".bin": the file "/sdcard/a.bin" enables OK, while a
                // directory named "/sdcard/x.bin" disables it.
                if (path.endsWith(mFileSuffix) && !mFile.isDirectory()) {
                    mBtnOk.setEnabled(true);
                } else {
                    mBtnOk.setEnabled(false);
                }
            } else {
                mBtnOk.setEnabled(true);
            }
        }
    }

    private void back() {
        // Mirrors onListItemClick using onPre. An empty result changes nothing and does not close
        // the activity.
        String path = mFileAdapter.onPre();

        if (!StringUtils.isStringNULL(path)) {

            File mFile = new File(path);
            mXbFile.setTitleText(path);

            if (!StringUtils.isStringNULL(mFileSuffix)) {
                if (path.endsWith(mFileSuffix) && !mFile.isDirectory()) {
                    mBtnOk.setEnabled(true);
                } else {
                    mBtnOk.setEnabled(false);
                }
            } else {
                mBtnOk.setEnabled(true);
            }
        }
    }

    public void onOk(View view) {
        Intent intent = new Intent();
        // Returns the title text, which is the last path shown.
        intent.putExtra("save_path", mXbFile.getTitleText());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onCancel(View view) {
        finish();
    }

    protected void initStatusBar() {
        // Any failure while styling the status bar is printed and ignored.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(this, true);
                StatusBarUtils.transparentStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.black);
            }
            StatusBarUtils.setRootView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
