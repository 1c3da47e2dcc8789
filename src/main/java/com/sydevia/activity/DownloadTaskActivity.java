/*
 * Lists video download tasks from DataCenter in a swipe-menu RecyclerView, sorted by recording
 * start time, and keeps each row in step with VideoDownLoadService. The service reports progress
 * through "com.sydevia.video_download" broadcasts, which DownloadReceiver maps back to a row by
 * file name. Row taps go the other way: they send the task to the service to stop, delete or
 * restart it, or open a finished file in LocalVideoActivity. While the activity is open, a wake
 * lock keeps the screen bright, and turning the screen off finishes the activity. onDestroy then
 * releases the lock and both receivers.
 */
package com.sydevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.adapter.DownloadTaskAdapter;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.Debug;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;
import com.sydevia.widget.DividerItemDecoration;
import com.sydevia.widget.SwipeMenuRecyclerView;
import com.sydevia.xinterface.XMOnClickListener;

import java.util.ArrayList;
import java.util.Collections;

public class DownloadTaskActivity extends BaseActivity implements XMOnClickListener {

    /**
     * Download list taken from DataCenter and sorted in place; adapter positions, click handlers
     * and the broadcast handler all index into it.
     */
    private ArrayList<DownloadInfo> mDatas;
    private DownloadReceiver mReceiver;
    private SwipeMenuRecyclerView mListView;
    private LinearLayoutManager mLLManager;
    private DownloadTaskAdapter mAdapter;
    /**
     * Held from MyOnCreate until onDestroy releases it.
     */
    private PowerManager.WakeLock mWakeLock = null;

    private ScreenOffReceiver mScreenOffReceiver;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_download_task);

        // The RecyclerView must exist before initData builds the adapter around it.
        initLayout();
        initData();
        wakeLock();
        registerReceiver();
    }

    private void initLayout() {
        XTitleBar mTitle = (XTitleBar) this.findViewById(R.id.download_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mLLManager = new LinearLayoutManager(this);
        mLLManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list is built in code and swapped in for the placeholder view file_download_list. It
        // takes the placeholder's layout params and is inserted at child index 1 of layoutRoot.
        // The placeholder is removed only afterwards, once its params have been read.
        mListView = new SwipeMenuRecyclerView(this);
        ViewGroup.LayoutParams params = this.findViewById(R.id.file_download_list).getLayoutParams();
        mListView.setLayoutParams(params);
        mListView.setLayoutManager(mLLManager);
        mListView.setOpenInterpolator(new BounceInterpolator());
        mListView.setCloseInterpolator(new BounceInterpolator());
        mListView.addItemDecoration(new DividerItemDecoration(this, mLLManager.getOrientation()));
        RelativeLayout layoutRoot = (RelativeLayout) this.findViewById(R.id.layoutRoot);
        layoutRoot.addView(mListView, 1);
        mListView.setSwipeDirection(0x01);

        ((RelativeLayout) findViewById(R.id.layoutRoot)).removeView(this.findViewById(R.id.file_download_list));

    }

    private void initData() {
        // The null guard keeps a second call from registering a second receiver.
        if (mReceiver == null) {
            mReceiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sydevia.video_download");
            this.registerReceiver(mReceiver, filter);
        }

        mDatas = (ArrayList<DownloadInfo>) DataCenter.getInstance().getDownloadList();
        if (null != mDatas) {
            // Sorts ascending by the natural order of getStartTimeOfDay; every entry's getObj must
            // be an H264_DVR_FILE_DATA or the cast throws.
            Collections.sort(mDatas, (info, info1) -> {
                H264_DVR_FILE_DATA data = (H264_DVR_FILE_DATA) info.getObj();
                H264_DVR_FILE_DATA data1 = (H264_DVR_FILE_DATA) info1.getObj();
                return data.getStartTimeOfDay().compareTo(data1.getStartTimeOfDay());
            });
        } else {
            // With no list, the activity closes before any adapter is created.
            finish();
            return;
        }
        mAdapter = new DownloadTaskAdapter(this, mDatas, mListView, mLLManager);
        mAdapter.setXMOnClickListener(this);
        mListView.setAdapter(mAdapter);
        // Pushes each row's current state into the adapter so tasks already running show their
        // status.
        for (int i = 0; i < mDatas.size(); i++) {
            mAdapter.downloadState(i);
        }
        // The empty-state image stays visible only when the list has no entries.
        if (!mDatas.isEmpty()) {
            SetViewVisibility(R.id.iv_empty, View.GONE);
        }
    }

    private void wakeLock() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // 保持屏幕常亮
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "DownloadTaskActivity");
        // Acquired with no timeout, so it stays held until releaseWakeLock runs in onDestroy.
        mWakeLock.acquire();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Both actions are registered, but ScreenOffReceiver acts only on screen-off.
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        if (null == mScreenOffReceiver) {
            mScreenOffReceiver = new ScreenOffReceiver();
            registerReceiver(mScreenOffReceiver, intentFilter);
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            // Nulling the field makes a second release call do nothing.
            mWakeLock = null;
        }
    }

    private void releaseReceiver() {
        if (null != mScreenOffReceiver) {
            unregisterReceiver(mScreenOffReceiver);
            mScreenOffReceiver = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this instance is relaunched, it re-reads every row's state and redraws the whole
        // list.
        for (int i = 0; i < mDatas.size(); i++) {
            mAdapter.downloadState(i);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search of the DataCenter list for the first entry whose file name matches under
     * StringUtils.contrast; it returns that index or -1 and locks the list while iterating. The
     * index only lines up with mDatas while both hold the same items in the same order.
     */
    public static int seachPosition(String name) {
        synchronized (DataCenter.getInstance().getDownloadList()) {
            int i = 0;
            for (DownloadInfo inf : DataCenter.getInstance().getDownloadList()) {
                if (StringUtils.contrast(inf.getFileName(), name)) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        // Receivers and the wake lock are released before super.onDestroy.
        unregisterReceiver(mReceiver);
        mReceiver = null;
        releaseWakeLock();
        releaseReceiver();
        super.onDestroy();
    }

    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Closing here runs onDestroy, which releases the wake lock.
                finish();
            }
        }
    }

    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("download_fileName");
            // -1 for an unknown name. The range check below also drops an index past the end of
            // mDatas, such as one left over after a row was deleted.
            int position = seachPosition(name);
            Debug.E(TAG, "position:" + position);
            if (position >= 0 && position < mDatas.size()) {
                // Missing extras default to 0 for both state and progress.
                int state = intent.getIntExtra("download_status", 0);
                int progress = intent.getIntExtra("download_progress", 0);
                mDatas.get(position).setProgress(progress);
                mDatas.get(position).setDownloadState(state);
                // State 3 is the state onClick treats as playable; the finished file is also
                // passed to FileUpdate with 1.
                if (state == 3) {
                    FileUpdate.getInstance().onUpdateVideoFile(1, name);
                }
                mAdapter.downloadState(position);
            }
        }
    }

    /**
     * Neither this callback, OnFunSDKResult nor onClick(int, int) takes any action; row taps
     * arrive through onClick(View, int).
     */
    @Override
    public void OnClicked(int index) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent arg1) {
        return 0;
    }

    @Override
    public void onClick(int position, int event) {

    }

    @Override
    public void onClick(View v, int position) {
        if (v.getId() == R.id.btDelete) {
            deleteTask(position);
        } else if (v.getId() == R.id.iv_download_ctrl) {
            // States 6, 7 and 4 restart the download, state 3 opens the file, and any other state
            // stops the task. For example, a row set to 4 by stopTask restarts on its next tap.
            if (mDatas.get(position).getDownloadState() == 6 || mDatas.get(position).getDownloadState() == 7 ||
                    mDatas.get(position).getDownloadState() == 4) {
                reDownload(position);
            } else if (mDatas.get(position).getDownloadState() == 3) {
                String path = mDatas.get(position).getFileName();
                Debug.E(TAG, "FileName:" + path);
                if (path.endsWith(".mp4")) {
                    // When MediaGetDecParam returns null, the .mp4 opens without an existence
                    // check. Otherwise the file must exist (isFileExists above 0), or a toast
                    // reports it missing.
                    if (FunSDK.MediaGetDecParam(path) == null) {
                        Intent intent = new Intent(this, LocalVideoActivity.class);
                        intent.putExtra("filePath", path);
                        startActivity(intent);
                    } else {
                        if (FileUtils.isFileExists(path) > 0) {
                            Intent intent = new Intent(this, LocalVideoActivity.class);
                            intent.putExtra("filePath", path);
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, FunSDK.TS("File_Not_Exist"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (path.endsWith(".fvideo")) {
                    // A .fvideo file must exist to open; any other extension makes the tap do
                    // nothing.
                    if (FileUtils.isFileExists(path) > 0) {
                        Intent intent = new Intent(this, LocalVideoActivity.class);
                        intent.putExtra("filePath", path);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, FunSDK.TS("File_Not_Exist"),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                stopTask(position);
            }
        }
    }

    private void deleteTask(int position) {
        // The stop request is built from the entry before the row is removed, so the service
        // receives the task being deleted.
        Intent intent = new Intent(DownloadTaskActivity.this, VideoDownLoadService.class);
        intent.putExtra("download_info", mDatas.get(position));
        intent.putExtra("download_stop", true);
        startService(intent);
        mDatas.remove(position);
        // The whole list is refreshed because every row after the removed one shifts up by one
        // position.
        mAdapter.notifyDataSetChanged();
        if (mDatas.isEmpty()) {
            SetViewVisibility(R.id.iv_empty, View.VISIBLE);
        }
        Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();

    }

    private void reDownload(int position) {
        DownloadInfo info = mDatas.get(position);
        if (null != info) {
            // State -1 and progress 0 reset the row; without download_stop the service starts the
            // task again.
            info.setDownloadState(-1);
            info.setProgress(0);
            Intent intent = new Intent(DownloadTaskActivity.this, VideoDownLoadService.class);
            intent.putExtra("download_info", info);
            startService(intent);
            mAdapter.downloadState(position);
        }
    }

    private void stopTask(int position) {
        Intent intent = new Intent(DownloadTaskActivity.this, VideoDownLoadService.class);
        intent.putExtra("download_info", mDatas.get(position));
        intent.putExtra("download_stop", true);
        startService(intent);
        DownloadInfo info = mDatas.get(position);
        if (null != info) {
            // Setting state 4 makes the next tap on this row's control call reDownload.
            info.setDownloadState(4);
            info.setProgress(0);
            mAdapter.downloadState(position);
        }
    }
}
