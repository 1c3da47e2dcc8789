/*
 * Fetches alarm pictures through MpsClient into files named after the device and alarm id, and
 * keeps decoded bitmaps in a map keyed by file path. A lookup tries memory, then disk. Otherwise a
 * download is queued under a fresh sequence number, and OnFunSDKResult matches the reply by that
 * number to the saved request and tells its listener. setDevId must come before any request, since
 * the device id is part of every path and download. release drops pending requests and the SDK id;
 * the next request gets a new id.
 */
package com.sydevia.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures of alarm messages from the alarm cloud: downloaded once into the push photo folder and
 * kept as (thumbnail) bitmaps in memory.
 * type 1: thumbnail of a video message, 2: picture of a picture message.
 */
public class CloudImageManager implements IFunSDKResult {
    /** MpsClient.DownloadAlarmImage result */
    private static final int MSG_DOWNLOAD_ALARM_IMAGE = 6004;

    /**
     * SDK id under which download replies reach OnFunSDKResult. It is fetched again before each
     * download because release gives it up.
     */
    private int mUserId;
    private String mDevId;
    private int mSeq;
    private OnCloudImageListener mListener;
    /**
     * Decoded bitmaps by file path; cleared only by release(true).
     */
    private final Map<String, Bitmap> mBitmaps = new HashMap<>();
    /**
     * Pending downloads keyed by the seq sent with them. An entry is removed when its reply
     * arrives.
     */
    private final Map<Integer, Request> mRequests = new HashMap<>();

    private static class Request {
        String path;
        int type;
        int pos;
        int width;
        int height;
        OnCloudImageListener listener;
    }

    public CloudImageManager(Context context) {
        mUserId = FunSDK.GetId(mUserId, this);
    }

    public void setDevId(String devId) {
        mDevId = devId;
    }

    public void setOnCloudImageListener(OnCloudImageListener listener) {
        mListener = listener;
    }

    private String getPath(AlarmInfo alarmInfo, int width, int height) {
        // E.g. device dev1, alarm id 42 and 160x90 give dev1_42_160x90.jpg. A width or height of 0
        // or less drops the size part, so the full-size picture has its own file.
        String name = mDevId + "_" + alarmInfo.getId();
        if (width > 0 && height > 0) {
            name += "_" + width + "x" + height;
        }
        return MyApplication.PATH_PUSH_DOWNLOAD_PHOTO + File.separator + name + ".jpg";
    }

    /**
     * @return the kept bitmap, or null: then (if isDownload) it is downloaded and the listener set
     * with setOnCloudImageListener is told
     */
    public Bitmap downloadImage(AlarmInfo alarmInfo, int type, int pos, int width, int height, boolean isDownload) {
        if (alarmInfo == null) {
            return null;
        }
        String path = getPath(alarmInfo, width, height);
        Bitmap bitmap = mBitmaps.get(path);
        // Disk is checked only on a memory miss, and a decoded file is kept so later calls skip
        // decoding.
        if (bitmap == null && new File(path).exists()) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                mBitmaps.put(path, bitmap);
            }
        }
        // The caller gets null now and the bitmap later through mListener's onDownloadResult.
        if (bitmap == null && isDownload) {
            request(alarmInfo, path, type, pos, width, height, mListener);
        }
        return bitmap;
    }

    /**
     * Gives the picture's file to the listener, downloading it first if needed (height -1: full size).
     */
    public void downloadImage(AlarmInfo alarmInfo, int type, int pos, int width, int height, OnCloudImageListener listener) {
        if (alarmInfo == null) {
            return;
        }
        String path = getPath(alarmInfo, width, height);
        // An existing file is reported at once, inside this call, without going through the SDK.
        if (new File(path).exists()) {
            if (listener != null) {
                listener.onDownloadResult(true, path, getBitmap(path, width, height), type, pos);
            }
            return;
        }
        request(alarmInfo, path, type, pos, width, height, listener);
    }

    private void request(AlarmInfo alarmInfo, String path, int type, int pos, int width, int height,
                         OnCloudImageListener listener) {
        // A second request for the same path and listener is dropped while the first is pending,
        // so the listener hears only once. A different listener queues its own download.
        for (Request r : mRequests.values()) {
            if (r.path.equals(path) && r.listener == listener) {
                return;
            }
        }
        Request request = new Request();
        request.path = path;
        request.type = type;
        request.pos = pos;
        request.width = width;
        request.height = height;
        request.listener = listener;
        int seq = ++mSeq;
        mRequests.put(seq, request);
        mUserId = FunSDK.GetId(mUserId, this);
        // Negative sizes are sent as 0, e.g. -1 x -1 becomes 0 x 0.
        MpsClient.DownloadAlarmImage(mUserId, mDevId, alarmInfo.getId(), path, Math.max(width, 0), Math.max(height, 0), seq);
    }

    private Bitmap getBitmap(String path, int width, int height) {
        Bitmap bitmap = mBitmaps.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            // Only sized pictures are kept in memory; a full-size one is decoded from its file on
            // every call.
            if (bitmap != null && width > 0 && height > 0) {
                mBitmaps.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Forgets pending downloads; with clearCache also the kept bitmaps.
     */
    public void release(boolean clearCache) {
        mRequests.clear();
        // With mRequests empty, any reply that still arrives finds no request and is ignored.
        FunSDK.UnRegUser(mUserId);
        if (clearCache) {
            mBitmaps.clear();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != MSG_DOWNLOAD_ALARM_IMAGE) {
            return 0;
        }
        // Replies are matched by seq; an unknown seq, e.g. one from before release, is ignored.
        Request request = mRequests.remove(ex.seq);
        if (request == null || request.listener == null) {
            return 0;
        }
        // Success needs both a non-negative result code and the file on disk.
        boolean success = msg.arg1 >= 0 && new File(request.path).exists();
        Bitmap bitmap = success ? getBitmap(request.path, request.width, request.height) : null;
        request.listener.onDownloadResult(success, request.path, bitmap, request.type, request.pos);
        return 0;
    }

    public interface OnCloudImageListener {
        /**
         * @param type the message type (1 video thumbnail, 2 picture) asked for
         * @param pos   the position given with the request
         */
        void onDownloadResult(boolean success, String path, Bitmap thumb, int type, int pos);

        void onDeleteResult(boolean success, int type);
    }
}
