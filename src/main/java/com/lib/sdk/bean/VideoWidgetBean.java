/*
 * Wraps the title in a nested ChannelTitle object, so the JSON nests as {"ChannelTitle": {"Name":
 * ...}}.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "AVEnc.VideoWidget": the channel title shown on the video.
public class VideoWidgetBean {

    /**
     * Created up front, so getChannelTitle().getName() never meets null unless a caller sets null.
     */
    @JSONField(name = "ChannelTitle")
    private ChannelTitle channelTitle = new ChannelTitle();

    public ChannelTitle getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(ChannelTitle channelTitle) {
        this.channelTitle = channelTitle;
    }

    public static class ChannelTitle {

        @JSONField(name = "Name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
