/*
 * Carries one download's file name, state code and progress as an event. The fields are set only
 * in the constructor and there are no setters, so a posted event stays as it was built.
 */
package com.sydevia.service.eventbus;

/**
 * A download's state change, posted on the EventBus by the download service.
 */
public class EventBusDownloadInfo {
    private String fileName;
    private int downloadState;
    private int progress;

    /**
     * @param downloadState 1 start, 2 progress, 3 complete, 4 stopped, 7 failed
     */
    public EventBusDownloadInfo(String fileName, int downloadState, int progress) {
        this.fileName = fileName;
        this.downloadState = downloadState;
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getProgress() {
        return progress;
    }
}
