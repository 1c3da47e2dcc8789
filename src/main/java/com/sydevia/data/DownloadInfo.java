package com.sydevia.data;

import java.io.Serializable;

/**
 * One download task: what to download (a record file, or a time range), where to, and its state
 * (-1 waiting, 1 started, 2 downloading, 3 done, 4 stopped, 6/7 failed) and progress.
 */
public class DownloadInfo implements Serializable {
    private int position;
    private String devId;
    private Object obj;
    private String fileName;
    private int chnId;
    private int downloadState = -1;
    private int progress;

    /**
     * @param position passed to the SDK with the download (its seq)
     * @param obj      the record (H264_DVR_FILE_DATA) to download
     */
    public DownloadInfo(int position, String devId, Object obj) {
        this.position = position;
        this.devId = devId;
        this.obj = obj;
    }

    public int getPosition() {
        return position;
    }

    public String getDevId() {
        return devId;
    }

    public Object getObj() {
        return obj;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
