/*
 * Plays a device's cloud recordings through FunSDK. A search over a span of absolute seconds goes
 * out through CloudDirectory. Its answer, handled in OnFunSDKResult, fills the
 * CloudMediaFilesBean, sets whether records exist and gives the listener a day map. The span last
 * searched or played is remembered, so start can replay it once records are known. A whole-day
 * search plays by itself after a successful answer; a span search leaves play to the caller's
 * startPlay.
 */
package com.sydevia.media.playback;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.List;

/**
 * Playback of a device's cloud records: searches a span (CloudDirectory.SearchMediaByTime,
 * answered as 6202 with {"Files":[...]}), keeps the files found, and plays a span
 * (FunSDK.MediaCloudRecordPlay).
 */
public class CloudRecordPlayer extends RecordPlayer {
    /** Answer of CloudDirectory.SearchMediaByTime. */
    public static final int MSG_SEARCH_MEDIA_BY_TIME = 6202;
    private static final String STREAM = "Main";

    /**
     * Must be non-null, because every search answer converts it, even when nothing was found.
     */
    public CloudMediaFilesBean cloudMediaFiles;
    /**
     * True only after an answer with at least one file; start does nothing while it is false.
     */
    private boolean mHaveRecords;
    /**
     * Set only by the whole-day search, so only that search starts play from the answer.
     */
    private boolean mPlayAfterSearch;
    /**
     * The span last searched or played; start replays it.
     */
    private int mStartTime;
    private int mEndTime;

    public CloudRecordPlayer(Context context, int surfaceNumber, ViewGroup layout, CloudMediaFilesBean files, String devId) {
        super(context, surfaceNumber, layout, devId, 0);
        cloudMediaFiles = files;
    }

    public CloudMediaFilesBean getCloudMediaFiles() {
        return cloudMediaFiles;
    }

    public void setDevId(String devId) {
        mPlayerAttribute.devId = devId;
    }

    public void setHaveRecords(boolean haveRecords) {
        mHaveRecords = haveRecords;
    }

    /** Searches a whole day (year, month 1-12, day) and plays it. */
    public void searchFileByTime(int[] dates) {
        // Midnight of the given day in absolute seconds. For a day starting at S, the search runs
        // from S to S + 86399, the day's last second.
        int start = FunSDK.ToTimeType(new int[]{dates[0], dates[1], dates[2], 0, 0, 0});
        mPlayAfterSearch = true;
        search(start, start + 24 * 3600 - 1);
    }

    /** Searches the span (absolute seconds); the caller plays what it picks. */
    public void searchFileByTime(int start, int end) {
        mPlayAfterSearch = false;
        search(start, end);
    }

    private void search(int start, int end) {
        mStartTime = start;
        mEndTime = end;
        // The answer comes back as 6202 to OnFunSDKResult.
        CloudDirectory.SearchMediaByTime(userId(), mPlayerAttribute.devId, mPlayerAttribute.nChnnel, STREAM, start, end, 0);
    }

    /** Plays the span (absolute seconds); 0 when playing started. */
    public int startPlay(int start, int end) {
        mStartTime = start;
        mEndTime = end;
        // setPlayHandle stops any earlier stream and applies the chosen speed to this one.
        int handle = FunSDK.MediaCloudRecordPlay(userId(), mPlayerAttribute.devId, mPlayerAttribute.nChnnel, STREAM,
                start, end, mVideo.GetView(0), 0);
        setPlayHandle(handle);
        super.start();
        // A zero handle means the SDK opened nothing, and is reported as -1.
        return handle != 0 ? 0 : -1;
    }

    @Override
    public void start() {
        if (mHaveRecords) {
            startPlay(mStartTime, mEndTime);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == MSG_SEARCH_MEDIA_BY_TIME) {
            // Any failure other than -400010 clears the record flag and reports an error, leaving
            // the files untouched.
            if (msg.arg1 < 0 && msg.arg1 != -400010) {
                mHaveRecords = false;
                if (mSearchResultListener != null) {
                    mSearchResultListener.searchError(msg, msgContent);
                }
                return 0;
            }
            // -400010: no record in the span
            mHaveRecords = msg.arg1 >= 0 && cloudMediaFiles.parseJson(msgContent.str) && !cloudMediaFiles.fileList.isEmpty();
            // Converted in every case, but the map below is built only when records exist.
            List<H264_DVR_FILE_DATA> files = cloudMediaFiles.cloudMediaInfoToH264FileData();
            if (mSearchResultListener != null) {
                mSearchResultListener.searchResult(mHaveRecords ? SearchFile.toRecordMap(files, SearchFile.RECORD_NORMAL) : null,
                        mHaveRecords);
            }
            // Only a whole-day search plays here; start uses the span stored by search.
            if (mHaveRecords && mPlayAfterSearch) {
                start();
            }
            return 0;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }
}
