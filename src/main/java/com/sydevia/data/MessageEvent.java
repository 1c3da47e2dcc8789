package com.sydevia.data;

/**
 * EventBus message between screens: messageId says what happened, devId/devType which device.
 */
public class MessageEvent {
    private int messageId;
    private String devId;
    private int devType;
    private String devName;
    private boolean showCloudServer;
    private boolean supportCloudService;

    public MessageEvent(int messageId) {
        this.messageId = messageId;
    }

    public MessageEvent(int messageId, String devId) {
        this.messageId = messageId;
        this.devId = devId;
    }

    public MessageEvent(int messageId, String devId, int devType) {
        this.messageId = messageId;
        this.devId = devId;
        this.devType = devType;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getDevId() {
        return devId;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public boolean isShowCloudServer() {
        return showCloudServer;
    }

    public void setShowCloudServer(boolean showCloudServer) {
        this.showCloudServer = showCloudServer;
    }

    public boolean isSupportCloudService() {
        return supportCloudService;
    }

    public void setSupportCloudService(boolean supportCloudService) {
        this.supportCloudService = supportCloudService;
    }
}
