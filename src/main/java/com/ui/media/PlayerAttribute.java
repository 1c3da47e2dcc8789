/*
 * A mutable holder for one playback channel: device, channel and stream, play handle, pause,
 * record and sound flags, fisheye flags and video size. Most fields are public and written
 * directly, and only the channel state goes through accessors.
 */
package com.ui.media;

/**
 * 一路播放的参数和状态
 */
public class PlayerAttribute {

    public String devId;
    public int devType;
    public int nChnnel;
    /**
     * 码流：0主码流 1辅码流
     */
    public int nStreamType = 1;
    /**
     * 播放句柄，0为没有在播放
     */
    public int lPlayHandle;
    /**
     * 1为暂停
     */
    public int nPause;
    public boolean bRecord;
    public String recordFileName;
    public boolean bSound;
    public boolean bSupportVRFollow;
    public boolean bFishSW360;
    public boolean bFishSW180;
    /**
     * 播放用的SDK消息ID
     */
    public int _userId;
    public int videoWidth;
    public int videoHeight;
    /**
     * 视频宽高比
     */
    public float videoScale;
    /**
     * It is 0 until setChannelState is called; its values come from PlayVideoWnd's state
     * constants.
     */
    private int mChannelState;

    public PlayerAttribute() {
    }

    public PlayerAttribute(String devId) {
        this.devId = devId;
    }

    public int getStreamType() {
        return nStreamType;
    }

    /**
     * 通道状态(PlayVideoWnd.E_STATE_*)
     */
    public int getChannelState() {
        return mChannelState;
    }

    public void setChannelState(int channelState) {
        mChannelState = channelState;
    }

    /**
     * 播放器对外提供的属性
     */
    public interface IPlayerAttribute {
        int getPlayHandle();

        String getDevId();

        int getDevType();

        int getChannelId();

        String getDevIdChnId();

        int getStreamType();
    }
}
