/*
 * Base for services that download files one at a time. Each start intent carries a DownloadInfo,
 * which onStartCommand queues unless the same file name is running or queued, then calls download
 * when nothing runs. With download_stop, the request is dropped from the queue or the running task
 * is stopped. This class only reads mCurrentInfo, mIsDownloading and mDownloadVal.
 */
package com.sydevia.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.sydevia.data.DownloadInfo;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Base of the download services: a queue of DownloadInfo handed in with the "download_info" extra
 * (with "download_stop" true to stop one), worked one at a time by download(), and a progress
 * notification.
 */
public abstract class DownLoadService extends Service {
    private static final String CHANNEL_ID = "download";

    protected NotificationManager mManager;
    protected NotificationCompat.Builder mBuilder;
    protected final Queue<DownloadInfo> mDownloadQueue = new LinkedList<>();
    protected DownloadInfo mCurrentInfo;
    protected boolean mIsDownloading;
    /** last progress published */
    protected int mDownloadPos;
    /** -1, or the handle of the download asked to stop */
    protected int mStopDownload = -1;
    protected int mUserId;
    /** handle of the running download */
    protected int mDownloadVal;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only subclasses that implement IFunSDKResult get a FunSDK id; otherwise mUserId stays 0.
        if (this instanceof IFunSDKResult) {
            mUserId = FunSDK.GetId(mUserId, (IFunSDKResult) this);
        }
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from Android O on, and notifications there need one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, FunSDK.TS("Download"),
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Low importance and alert-once keep repeated progress updates from sounding again.
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOnlyAlertOnce(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without download_info, does nothing.
        DownloadInfo info = intent == null ? null : (DownloadInfo) intent.getSerializableExtra("download_info");
        if (info == null) {
            return START_NOT_STICKY;
        }
        if (intent.getBooleanExtra("download_stop", false)) {
            stopDownload(info);
        } else {
            synchronized (mDownloadQueue) {
                // Duplicates are matched by file name, so a request for the running file or a
                // queued one adds nothing. A queued duplicate also returns before download is
                // called.
                if (!isSameFile(info, mCurrentInfo)) {
                    for (DownloadInfo queued : mDownloadQueue) {
                        if (isSameFile(info, queued)) {
                            return START_NOT_STICKY;
                        }
                    }
                    mDownloadQueue.offer(info);
                }
            }
            if (!mIsDownloading) {
                // The stop mark is cleared before a new run, so an old handle is not taken for the
                // new download.
                mStopDownload = -1;
                download();
            }
        }
        return START_NOT_STICKY;
    }

    private static boolean isSameFile(DownloadInfo a, DownloadInfo b) {
        // A null info or a null file name never matches.
        return a != null && b != null && a.getFileName() != null && a.getFileName().equals(b.getFileName());
    }

    /** A queued task is dropped; the running one is stopped (its next progress ends it) */
    private void stopDownload(DownloadInfo info) {
        if (isSameFile(info, mCurrentInfo)) {
            // The handle is recorded before MediaStop, so the progress that follows can be told
            // apart as stopped.
            mStopDownload = mDownloadVal;
            FunSDK.MediaStop(mDownloadVal);
            return;
        }
        synchronized (mDownloadQueue) {
            for (DownloadInfo queued : mDownloadQueue) {
                if (isSameFile(info, queued)) {
                    // The loop breaks right after the removal, so the iterator is not used again
                    // once the queue has changed.
                    mDownloadQueue.remove(queued);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The running download is stopped and every queued one is dropped along with the service.
        if (mIsDownloading) {
            FunSDK.MediaStop(mDownloadVal);
        }
        synchronized (mDownloadQueue) {
            mDownloadQueue.clear();
        }
        super.onDestroy();
    }

    /** Starts the next queued download, if any */
    public abstract void download();

    /** Kind of file downloaded (sent with the broadcasts) */
    public abstract int getFileType();
}
