/*
 * Runs one record search on a device through FunSDK and turns the answer into a list for the
 * listener held by SearchFile. OnFunSDKResult takes message 5101, reads arg1 as the file count and
 * pData as the packed file records, then calls searchError or searchResult.
 */
package com.sydevia.media.playback;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a device's records (FunSDK.DevFindFile, answered as 5101) and answers with the files
 * found, null when there is none.
 */
public class SearchRecordFile extends SearchFile implements IFunSDKResult {
    private static final int MAX_FILES = 64;
    private int mUserId;

    public SearchRecordFile() {
        // Registers this object to receive FunSDK results; every DevFindFile call uses the
        // returned id, so the answers come back to OnFunSDKResult.
        mUserId = FunSDK.GetId(mUserId, this);
    }

    public void searchFile(String devId, H264_DVR_FINDINFO info) {
        FunSDK.DevFindFile(mUserId, devId, G.ObjToBytes(info), MAX_FILES, 10000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5101 && mSearchResultListener != null) {
            List<H264_DVR_FILE_DATA> files = parseFiles(msg.arg1, ex.pData);
            // A negative count other than -400010 is an error. -400010, zero and positive counts
            // end in searchResult, and for -400010 that is always the empty case of null and
            // false.
            if (msg.arg1 < 0 && msg.arg1 != -400010) {
                mSearchResultListener.searchError(msg, ex);
            } else {
                mSearchResultListener.searchResult(files.isEmpty() ? null : files, !files.isEmpty());
            }
        }
        return 0;
    }

    /** The count files DevFindFile returned in data. */
    static List<H264_DVR_FILE_DATA> parseFiles(int count, byte[] data) {
        List<H264_DVR_FILE_DATA> list = new ArrayList<>();
        if (count <= 0 || data == null) {
            return list;
        }
        // Every slot gets a new object first, so G.BytesToObj is never handed a null element.
        H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[count];
        for (int i = 0; i < count; i++) {
            files[i] = new H264_DVR_FILE_DATA();
        }
        G.BytesToObj(files, data);
        for (H264_DVR_FILE_DATA file : files) {
            list.add(file);
        }
        return list;
    }
}
