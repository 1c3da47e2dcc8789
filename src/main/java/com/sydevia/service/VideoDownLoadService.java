/*
 * Pulls one DownloadInfo at a time from the inherited queue in download() and submits it to FunSDK
 * by device file, cloud record or time range. It then maps each FunSDK result message in
 * OnFunSDKResult to a start, progress, complete, failed or stop handler. These handlers share
 * mCurrentInfo, mDownloadPos, the notification builder and the "is_downloading" setting. The
 * complete and failed handlers call download() again, so the queue drains by itself once a first
 * download() call has started the chain.
 */
package com.sydevia.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.manager.device.media.attribute.RecordPlayerAttribute;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.config.Config;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.eventbus.EventBusDownloadInfo;
import com.sydevia.utils.DataUtils;
import com.sydevia.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs queued video downloads one at a time, turns FunSDK download callbacks into one shared
 * notification (id 233), a "com.sydevia.video_download" broadcast and an EventBus post. Status
 * codes are 1 start, 2 progress, 3 complete, 4 stopped and 7 failed.
 */
public class VideoDownLoadService extends DownLoadService implements IFunSDKResult {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Cleared only when a progress update is throttled, so listeners do not get a broadcast
        // for every small step.
        boolean shouldSend = true;

        Intent intent = new Intent();
        intent.setAction("com.sydevia.video_download");
        intent.putExtra("fileType", getFileType());

        Intent innerIntent = new Intent(VideoDownLoadService.this, DownloadTaskActivity.class);
        // A random request code gives each PendingIntent its own identity. FLAG_IMMUTABLE meets
        // the mutability flag that Android 12 and later require.
        PendingIntent pIntent = PendingIntent.getActivity(VideoDownLoadService.this, UUID.randomUUID().hashCode(), innerIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pIntent);
        //先判断error是否是小于零,如果是,表明下载出错了,则停止下载方法
        if (message.arg1 < 0) {
            /***下载失败**/
            downloadFailed(intent);
            // Returns before the shared sendBroadcast because downloadFailed sends its own
            // broadcast with the same intent.
            return 0;
        }
        switch (message.what) {
            case 5116: {
              /*下载开始方法**/
                downloadStart(intent);
                break;
            }
            // arg1 holds the total and arg2 the amount done. For example, arg1 = 2000 and arg2 =
            // 500 give 25. With arg1 of zero the percentage is skipped, but a broadcast still goes
            // out carrying only the file type.
            case 5118: {
                //进度没有需要更新时,不发送广播
                if (message.arg1 > 0 && !downloadProgress(intent, (int) ((float) message.arg2 / (float) message.arg1 * 100))) {
                    shouldSend = false;
                }
                break;
            }
            // A negative arg1 never reaches this case because of the early return above.
            case 5117: {
                //message.arg1  0表示下载文件失败,大于0表示下载成功
                if (message.arg1 == 0) {
                    downloadFailed(intent);
                } else {
                    //下载完成更改intent信息
                    downloadComplete(intent);
                }
                break;
            }
            case 5530: {
                downloadStop(intent);
                break;
            }
            default: {
                break;
            }
        }
        // 进度未更新时，不发送广播
        if (shouldSend) {
            sendBroadcast(intent);
        }
        return 0;
    }

    /**
     * Takes the next job from the queue and submits it, passing the job's position along; the SDK
     * answers asynchronously through OnFunSDKResult. Returns without touching any state when the
     * queue is empty.
     */
    @Override
    public void download() {
        synchronized (mDownloadQueue) {
            if (mDownloadQueue.size() <= 0)
                return;
        }
        // The job is marked busy and mCurrentInfo is set before the request, so the callbacks for
        // it find the job.
        mIsDownloading = true;
        DownloadInfo downloadInfo = mDownloadQueue.poll();
        mCurrentInfo = downloadInfo;
        //获取下载的对象数据
        Object obj = downloadInfo.getObj();

        if (obj instanceof H264_DVR_FILE_DATA) {
            H264_DVR_FILE_DATA info = (H264_DVR_FILE_DATA) obj;
            // downloadType 0 downloads by the file descriptor, serialized with G.ObjToBytes. Type
            // 1 converts the file's begin and end times and uses the MediaCloudRecord calls.
            if (info.downloadType == 0) {
                /**H264_DVR_FILE_DATA 赋值st_6_StreamType**/
                info.st_6_StreamType = DataUtils.getStreamType(info);
                /**提交下载请求，通过实现 IFunSDKResult 接口来接收下载数据**/
                mDownloadVal = FunSDK.DevDowonLoadByFile(mUserId, downloadInfo.getDevId(), G.ObjToBytes(info),
                        downloadInfo.getFileName(), downloadInfo.getPosition());

            } else if (info.downloadType == 1) {
                // The six fields, in year, month, day, hour, minute, second order, feed
                // FunSDK.ToTimeType; st_3 of the time struct is not used.
                int startTime[] = {info.st_3_beginTime.st_0_year, info.st_3_beginTime.st_1_month, info.st_3_beginTime.st_2_day, info.st_3_beginTime.st_4_hour, info.st_3_beginTime.st_5_minute, info.st_3_beginTime.st_6_second};
                int endTime[] = {info.st_4_endTime.st_0_year, info.st_4_endTime.st_1_month, info.st_4_endTime.st_2_day, info.st_4_endTime.st_4_hour, info.st_4_endTime.st_5_minute, info.st_4_endTime.st_6_second};

                int beginTime = FunSDK.ToTimeType(startTime);
                int _endTime = FunSDK.ToTimeType(endTime);
                System.out.println("devId---->" + downloadInfo.getDevId() + "filePath:" + downloadInfo.getFileName());
                // Short records use the V2 call with a short-video query message and an extra
                // argument of 1, and other lengths use the plain call. Stream type 0 maps to
                // "Main" and any other value to "Sub".
                if (info.getRecordLenType() == RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_SHORT) {
                    mDownloadVal = FunSDK.MediaCloudRecordDownloadV2(mUserId, downloadInfo.getDevId()
                            , downloadInfo.getChnId()
                            , info.st_6_StreamType == 0 ? "Main" : "Sub"
                            , beginTime
                            , _endTime
                            , downloadInfo.getFileName()
                            , "MSG_SHORT_VIDEO_QUERY_REQ"
                            , 1
                            , downloadInfo.getPosition());
                } else {
                    mDownloadVal = FunSDK.MediaCloudRecordDownload(mUserId, downloadInfo.getDevId()
                            , downloadInfo.getChnId()
                            , info.st_6_StreamType == 0 ? "Main" : "Sub"
                            , beginTime
                            , _endTime
                            , downloadInfo.getFileName()
                            , downloadInfo.getPosition());
                }
            }
        } else if (obj instanceof H264_DVR_FINDINFO){
            /**H264_DVR_FINDINFO**/
            mDownloadVal = FunSDK.DevDowonLoadByTime(mUserId, downloadInfo.getDevId()
                    , G.ObjToBytes(obj)
                    , downloadInfo.getFileName()
                    , downloadInfo.getPosition());
        }
    }

    /**
     * 下载失败
     */
    private void downloadFailed(Intent intent) {
        // mIsDownloading is cleared but mCurrentInfo is kept; the download() call at the end
        // replaces it only when another job is queued.
        if (mCurrentInfo != null) {
            mIsDownloading = false;
            SPUtil.getInstance(getBaseContext()).setSettingParam("is_downloading", false);
            // The bar is reset to 0 and auto-cancel is on, so tapping the notification dismisses
            // it.
            mBuilder.setContentTitle(FunSDK.TS("Download_Failure")).setProgress(100, 0, false);
            mBuilder.setAutoCancel(true);
            /**Deprecated**/
            mManager.notify(233, mBuilder.getNotification());
            // The broadcast carries the name without Config.TEMP_PREFIX, while the EventBus event
            // below gets the full name.
            intent.putExtra("download_fileName", mCurrentInfo.getFileName().replace(Config.TEMP_PREFIX, ""));
            intent.putExtra("download_status", 7);
            sendBroadcast(intent);
            EventBus.getDefault().post(new EventBusDownloadInfo(mCurrentInfo.getFileName(), 7, 0));
            // Moves on to the next queued job; with an empty queue nothing more happens.
            download();
        }
    }

    /**
     * 下载开始
     */
    private void downloadStart(Intent intent) {
        if (mCurrentInfo != null) {
            SPUtil.getInstance(getBaseContext()).setSettingParam("is_downloading", true);
            // Shows an indeterminate bar with auto-cancel off, so the notification stays while the
            // download runs.
            mBuilder.setContentTitle(FunSDK.TS("Download_Start")).setProgress(100, 0, true);
            mBuilder.setAutoCancel(false);
            mManager.notify(233, mBuilder.getNotification());
            intent.putExtra("download_fileName", mCurrentInfo.getFileName().replace(Config.TEMP_PREFIX, ""));
            intent.putExtra("download_status", 1);
            // No broadcast is sent here; OnFunSDKResult sends the filled intent afterwards.
            EventBus.getDefault().post(new EventBusDownloadInfo(mCurrentInfo.getFileName(), 1, 0));
        }
    }

    /**
     * 下载进行
     */
    private boolean downloadProgress(Intent intent, int pos) {
        // Returning false tells OnFunSDKResult to skip the broadcast.
        if (mCurrentInfo == null)
            return false;
        // Out-of-range values, such as arg2 exceeding arg1, are treated as finished.
        if (pos < 0 || pos > 100) {
            pos = 100;
        }
        // An mStopDownload of -1 is the running state; any other value turns this update into a
        // stop.
        if (mStopDownload == -1) {
            //更新通知
            SPUtil.getInstance(getBaseContext()).setSettingParam("is_downloading", true);
            // With a last pos of 40, a new 42 is dropped and 43 is shown. 100 always passes, so
            // the final state is never skipped.
            if (pos != 100 && (Math.abs(pos - mDownloadPos) <= 2)) {
                return false;
            }
            // The title counts the current job plus those still queued; for example, two waiting
            // gives 3.
            mBuilder.setContentTitle(String.format(FunSDK.TS("Downloading_Percent"), String.valueOf(mDownloadQueue.size() + 1)))
                    .setProgress(100, pos, false);
            mBuilder.setAutoCancel(false);
            mManager.notify(233, mBuilder.getNotification());
            mCurrentInfo.getFileName().replace(Config.TEMP_PREFIX, "");
            intent.putExtra("download_fileName", mCurrentInfo.getFileName().replace(Config.TEMP_PREFIX, ""));
            intent.putExtra("download_status", 2);
            intent.putExtra("download_progress", pos);

            // Remembered as the baseline for the throttle above.
            mDownloadPos = pos;

            EventBus.getDefault().post(new EventBusDownloadInfo(mCurrentInfo.getFileName(), 2, pos));
        } else {
            //停止下载
            SPUtil.getInstance(getBaseContext()).setSettingParam("is_downloading", false);
            mBuilder.setContentTitle(FunSDK.TS("Download_Stop")).setProgress(0, 0, false);
            mBuilder.setAutoCancel(true);
            mManager.notify(233, mBuilder.getNotification());
            intent.putExtra("download_fileName", mCurrentInfo.getFileName().replace(Config.TEMP_PREFIX, ""));
            intent.putExtra("download_status", 4);
            EventBus.getDefault().post(new EventBusDownloadInfo(mCurrentInfo.getFileName(), 4, 0));

            // Removes the partial file. The method still returns true, so the stop status is
            // broadcast.
            FileUtils.deleteFile(mCurrentInfo.getFileName());
        }
        return true;
    }

    /**
     * 下载完成
     */
    private void downloadComplete(Intent intent) {
        if (mCurrentInfo == null)
            return;
        Object obj = mCurrentInfo.getObj();
        // A job without an object gets no notification or status extras, though the caller still
        // broadcasts the bare intent.
        if (obj == null) {
            return;
        }
        // Only file downloads are renamed. The temp-prefixed file takes the final name when the
        // two names differ, the temp file exists and the target does not. The final path goes to
        // FileUtils.fileScan whether or not the rename ran.
        if (obj instanceof H264_DVR_FILE_DATA) {
            String oldPath = mCurrentInfo.getFileName();
            String newPath = mCurrentInfo.getFileName().replace(Config.TEMP_PREFIX, "");

            if (!StringUtils.contrast(oldPath, newPath)) {
                File oldFile = new File(oldPath);
                File newFile = new File(newPath);

                if (oldFile.exists() && !newFile.exists()) {
                    FileUtils.rename(oldFile, newFile);
                }
                FileUtils.fileScan(VideoDownLoadService.this, newPath);
            }
        }

        mBuilder.setContentTitle(FunSDK.TS("Download_S")).setProgress(100, 100, false);
        mBuilder.setAutoCancel(true);
        mManager.notify(233, mBuilder.getNotification());
        intent.putExtra("download_status", 3);
        intent.putExtra("download_fileName", mCurrentInfo.getFileName().replace(Config.TEMP_PREFIX, ""));

        List<DownloadInfo> downloadInfos = DataCenter.getInstance().getDownloadList();
        // The list entry is looked up by name with "_thumb" removed, and the bounds check also
        // covers a negative result.
        int position = DownloadTaskActivity.seachPosition(mCurrentInfo.getFileName().replace("_thumb", ""));
        if (position >= 0 && position < downloadInfos.size()) {
            downloadInfos.get(position).setProgress(100);
            downloadInfos.get(position).setDownloadState(3);
        }
        EventBus.getDefault().post(new EventBusDownloadInfo(mCurrentInfo.getFileName(), 3, 100));
        // State is reset before download(), so the next job starts from a progress baseline of 0.
        mCurrentInfo = null;
        mIsDownloading = false;
        mDownloadPos = 0;
        download();
        // This is written after download(), so it ends false even when another job was just
        // submitted; that job's start or progress callback sets it true again.
        SPUtil.getInstance(getBaseContext()).setSettingParam("is_downloading", false);
    }

    /**
     * 下载终止
     */
    private void downloadStop(Intent intent) {
        // Unlike the complete and failed handlers, this one does not clear mCurrentInfo or call
        // download(), so the queue does not advance here.
        if (mCurrentInfo != null) {
            mBuilder.setContentTitle(FunSDK.TS("Download_Stop")).setProgress(0, 0, false);
            mBuilder.setAutoCancel(true);
            mManager.notify(233, mBuilder.getNotification());
            intent.putExtra("download_fileName", mCurrentInfo.getFileName().replace(Config.TEMP_PREFIX, ""));
            intent.putExtra("download_status", 4);
            EventBus.getDefault().post(new EventBusDownloadInfo(mCurrentInfo.getFileName(), 4, 0));
            // Removes the partially written file.
            FileUtils.deleteFile(mCurrentInfo.getFileName());
            SPUtil.getInstance(getBaseContext()).setSettingParam("is_downloading", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sent as the "fileType" extra on every broadcast this service builds.
     */
    @Override
    public int getFileType() {
        return 1;
    }

    /**
     * Returning null means clients cannot bind; the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
