/*
 * Plays an SD-card recording of one device channel through FunSDK. A day search fills the shared
 * find-info structure and sends it with DevFindFile. The 5101 answer lands in OnFunSDKResult,
 * where a non-empty result goes to the listener as a day map and also starts play. Play uses the
 * same find info, so it covers the day last searched with the type mask last set. The channel is
 * held in both the player attribute and the find info; setChannel and each search keep the two
 * equal.
 */
package com.sydevia.media.playback;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.List;

/**
 * Playback of a device's (SD card) records: searches a day (FunSDK.DevFindFile, 5101), hands the
 * day's record map to its listener and plays the day (FunSDK.MediaNetRecordPlayByTime).
 */
public class DevRecordPlayer extends RecordPlayer {
    /**
     * At most this many files are asked for in one search.
     */
    private static final int MAX_FILES = 64;
    /**
     * Filled by every search and reused by start, so play follows the last search.
     */
    private final H264_DVR_FINDINFO mFindInfo;
    private boolean mHaveRecords;

    public DevRecordPlayer(Context context, int surfaceNumber, ViewGroup layout, H264_DVR_FINDINFO info, String devId) {
        // The starting channel comes from the find info given.
        super(context, surfaceNumber, layout, devId, info.st_0_nChannelN0);
        mFindInfo = info;
    }

    public void setChannel(int chnId) {
        mPlayerAttribute.nChnnel = chnId;
        mFindInfo.st_0_nChannelN0 = chnId;
    }

    /** dates: year, month (1-12), day. */
    public void searchFileByTime(int[] dates) {
        searchFileByTime(dates, null);
    }

    public void searchFileByTime(int[] dates, int[] fileType) {
        mFindInfo.st_0_nChannelN0 = mPlayerAttribute.nChnnel;
        // null types give mask 0, which also makes the answer's map use RECORD_NORMAL.
        mFindInfo.st_1_nFileType = SearchFile.typeMask(fileType);
        mFindInfo.st_2_startTime.st_0_dwYear = dates[0];
        mFindInfo.st_2_startTime.st_1_dwMonth = dates[1];
        mFindInfo.st_2_startTime.st_2_dwDay = dates[2];
        mFindInfo.st_2_startTime.st_3_dwHour = 0;
        mFindInfo.st_2_startTime.st_4_dwMinute = 0;
        mFindInfo.st_2_startTime.st_5_dwSecond = 0;
        mFindInfo.st_3_endTime.st_0_dwYear = dates[0];
        mFindInfo.st_3_endTime.st_1_dwMonth = dates[1];
        mFindInfo.st_3_endTime.st_2_dwDay = dates[2];
        // The span closes at 23:59:59 of the same day, so one search covers exactly one calendar
        // day.
        mFindInfo.st_3_endTime.st_3_dwHour = 23;
        mFindInfo.st_3_endTime.st_4_dwMinute = 59;
        mFindInfo.st_3_endTime.st_5_dwSecond = 59;
        // The answer comes back as 5101 to OnFunSDKResult.
        FunSDK.DevFindFile(userId(), mPlayerAttribute.devId, G.ObjToBytes(mFindInfo), MAX_FILES, 10000, 0);
    }

    /** Plays the searched day from its first record. */
    @Override
    public void start() {
        if (mHaveRecords) {
            // setPlayHandle stops any earlier stream first and applies the chosen speed.
            setPlayHandle(FunSDK.MediaNetRecordPlayByTime(userId(), mPlayerAttribute.devId,
                    G.ObjToBytes(mFindInfo), mVideo.GetView(0), 0));
            super.start();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5101) {
            // parseFiles also receives arg1; mHaveRecords depends only on whether the list is
            // empty.
            List<H264_DVR_FILE_DATA> files = SearchRecordFile.parseFiles(msg.arg1, msgContent.pData);
            mHaveRecords = !files.isEmpty();
            if (mSearchResultListener != null) {
                if (msg.arg1 < 0 && msg.arg1 != -400010) {
                    mSearchResultListener.searchError(msg, msgContent);
                } else {
                    // -400010 is reported as an ordinary empty result. Any non-zero mask marks
                    // minutes as alarm; for example, a search for type 1 (mask 2) yields
                    // RECORD_ALARM cells.
                    mSearchResultListener.searchResult(mHaveRecords
                            ? SearchFile.toRecordMap(files, mFindInfo.st_1_nFileType == 0 ? SearchFile.RECORD_NORMAL
                            : SearchFile.RECORD_ALARM) : null, mHaveRecords);
                }
            }
            // Play starts after every search that found records, whether or not a listener is set.
            if (mHaveRecords) {
                start();
            }
            return 0;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }
}
