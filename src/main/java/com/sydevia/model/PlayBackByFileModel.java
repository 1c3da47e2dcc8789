/*
 * Keeps the record files of one device day for the file list, along with the playing position
 * within it. searchFile builds the find query and hands it to a SearchRecordFile, whose answer
 * replaces mList before it reaches the caller's listener. The seek methods map a time of day to a
 * file and make that file current, and popDownloadData adds files to the shared download list.
 */
package com.sydevia.model;

import android.app.Activity;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.config.Config;
import com.sydevia.data.DownloadInfo;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.media.playback.SearchRecordFile;
import com.sydevia.utils.DataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Data of the playback-by-file list: the record files of a device's day, the file being played,
 * the search and the picking of files for download.
 */
public class PlayBackByFileModel {
    public String mDevId;
    public int mChnId;
    public boolean mIsSupportLive;
    public final List<H264_DVR_FILE_DATA> mList = new ArrayList<>();
    /**
     * This is the index into mList of the current file. A new search does not reset it, which is
     * why getCurData checks it against the list size.
     */
    private int mCurPosition;
    /** thumbnails are shown in the list */
    public boolean mIsSupportThumb;
    private SearchRecordFile mSearch;

    public PlayBackByFileModel(Activity activity, final SearchFile.OnSearchResultListener listener) {
        mSearch = new SearchRecordFile();
        // the files found become the list before the listener shows them
        mSearch.setOnSearchResultListener(new SearchFile.OnSearchResultListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void searchResult(Object result, boolean isOk) {
                // The list is replaced under its own lock, the same one its readers take, so they
                // never see it half filled.
                synchronized (mList) {
                    mList.clear();
                    if (result != null) {
                        mList.addAll((List<H264_DVR_FILE_DATA>) result);
                    }
                }
                listener.searchResult(result, isOk);
            }

            @Override
            public void searchError(Message msg, MsgContent ex) {
                listener.searchError(msg, ex);
            }
        });
    }

    /**
     * Searches the files of the day of tm (the result goes to the listener).
     *
     * @param streamType 0 main, 1 extra stream
     * @param fileType   record type to find (0 all)
     * @param mp4Type    record types to find instead, when given
     */
    public void searchFile(String devId, int chnId, Date tm, int streamType, int fileType, int... mp4Type) {
        mDevId = devId;
        mChnId = chnId;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(tm);
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_0_nChannelN0 = chnId;
        // When types are given in mp4Type, SearchFile.typeMask merges them and the result replaces
        // fileType.
        info.st_1_nFileType = mp4Type.length > 0 ? SearchFile.typeMask(mp4Type) : fileType;
        info.st_6_StreamType = streamType;
        info.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, while the query's months start at 1.
        info.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        info.st_3_endTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        info.st_3_endTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        info.st_3_endTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The end is 23:59:59 of the same day; only the date part of the start is set here.
        info.st_3_endTime.st_3_dwHour = 23;
        info.st_3_endTime.st_4_dwMinute = 59;
        info.st_3_endTime.st_5_dwSecond = 59;
        mSearch.searchFile(devId, info);
    }

    /**
     * The file playing at the time (seconds of the day); it becomes the current file.
     *
     * @return its position, or the current one if no file holds the time
     */
    public int seekFilePosition(int time) {
        synchronized (mList) {
            for (int i = 0; i < mList.size(); i++) {
                H264_DVR_FILE_DATA data = mList.get(i);
                // The end is exclusive. For example, with files at 08:00-08:30 and 09:00-09:15,
                // time 32400 (09:00:00) gives position 1, while 30600 (08:30:00) matches no file
                // and the old position comes back.
                if (data != null && time >= data.getLongStartTime() && time < data.getLongEndTime24Hours()) {
                    mCurPosition = i;
                    break;
                }
            }
        }
        return mCurPosition;
    }

    /** times: hour, minute, second (the second may carry more after two digits) */
    public int seekFilePosition(String[] times) {
        if (times == null || times.length < 3) {
            return mCurPosition;
        }
        try {
            // Only the first two characters of the seconds part count. For example, 12, 05 and
            // 30.5 give 43200 + 300 + 30 = 43530. Fewer than three parts, or a part that is not a
            // number, keeps the current position.
            int seconds = Integer.parseInt(times[0].trim()) * 3600 + Integer.parseInt(times[1].trim()) * 60
                    + Integer.parseInt(times[2].trim().substring(0, Math.min(2, times[2].trim().length())));
            return seekFilePosition(seconds);
        } catch (NumberFormatException e) {
            return mCurPosition;
        }
    }

    /** A file holds the time (seconds of the day) */
    public boolean isEffectiveTimes(long timeInSec) {
        synchronized (mList) {
            for (H264_DVR_FILE_DATA data : mList) {
                if (data != null && timeInSec >= data.getLongStartTime() && timeInSec < data.getLongEndTime24Hours()) {
                    return true;
                }
            }
        }
        return false;
    }

    public H264_DVR_FILE_DATA getCurData() {
        synchronized (mList) {
            // This returns null when the list is empty or shorter than the position, for example
            // after a new search found fewer files.
            return mCurPosition >= 0 && mCurPosition < mList.size() ? mList.get(mCurPosition) : null;
        }
    }

    public void clearCurData() {
        // This goes back to the first file, not to no file.
        mCurPosition = 0;
    }

    public void setSupportThumb(boolean isSupport) {
        mIsSupportThumb = isSupport;
    }

    /**
     * Puts the file in the download list (waiting); a file already listed is left alone.
     */
    public void popDownloadData(int index, H264_DVR_FILE_DATA data) {
        // The name checked against the download list is the same one given to the new task, so
        // asking twice for one file adds it only once.
        String fileName = MyApplication.PATH_VIDEO + File.separator + Config.TEMP_PREFIX
                + DataUtils.getDownloadFileNameByData(mDevId, data, 0, false);
        if (DownloadTaskActivity.seachPosition(fileName) != -1) {
            return;
        }
        // This changes the caller's object, which may be the same entry held in mList.
        data.downloadType = 0;
        DownloadInfo info = new DownloadInfo(index, mDevId, data);
        info.setFileName(fileName);
        // The channel comes from the file record, and the device comes from the last search.
        info.setChnId(data.st_0_ch);
        DataCenter.getInstance().getDownloadList().add(info);
    }
}
