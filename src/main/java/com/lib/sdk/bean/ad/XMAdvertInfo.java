/*
 * Holds one ad answer with its nested DataBean and that bean's list of image resources. It also
 * carries adDisplayTime, which the app sets itself. There are only getters and setters, so nothing
 * here decides whether the ad is shown. The time fields use different units: seconds in DataBean
 * and milliseconds in adDisplayTime.
 */
package com.lib.sdk.bean.ad;

import java.util.List;

// The ad server's answer, plus when the ad was last shown (ms, kept by the app).
public class XMAdvertInfo {

    private DataBean data;
    /**
     * Milliseconds; it stays 0 until the app sets it.
     */
    private long adDisplayTime;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public long getAdDisplayTime() {
        return adDisplayTime;
    }

    public void setAdDisplayTime(long adDisplayTime) {
        this.adDisplayTime = adDisplayTime;
    }

    // timeLong: how long the ad shows; timeInterval: least seconds between two showings.
    public static class DataBean {

        /**
         * A primitive, so it reads false when the answer leaves it out.
         */
        private boolean advertShow;
        private long timeLong;
        /**
         * Seconds, while adDisplayTime is in milliseconds. To compare them, multiply first: an
         * interval of 3600 gives 3,600,000 ms after adDisplayTime.
         */
        private long timeInterval;
        private String adTargetUrl;
        /**
         * Text, kept as given, with no parsing into a number.
         */
        private String adVersionCode;
        /**
         * Null, not empty, when the answer has no resources.
         */
        private List<AdvertResourcePosBean> advertResourcePos;

        public boolean isAdvertShow() {
            return advertShow;
        }

        public void setAdvertShow(boolean advertShow) {
            this.advertShow = advertShow;
        }

        public long getTimeLong() {
            return timeLong;
        }

        public void setTimeLong(long timeLong) {
            this.timeLong = timeLong;
        }

        public long getTimeInterval() {
            return timeInterval;
        }

        public void setTimeInterval(long timeInterval) {
            this.timeInterval = timeInterval;
        }

        public String getAdTargetUrl() {
            return adTargetUrl;
        }

        public void setAdTargetUrl(String adTargetUrl) {
            this.adTargetUrl = adTargetUrl;
        }

        public String getAdVersionCode() {
            return adVersionCode;
        }

        public void setAdVersionCode(String adVersionCode) {
            this.adVersionCode = adVersionCode;
        }

        public List<AdvertResourcePosBean> getAdvertResourcePos() {
            return advertResourcePos;
        }

        public void setAdvertResourcePos(List<AdvertResourcePosBean> advertResourcePos) {
            this.advertResourcePos = advertResourcePos;
        }

        public static class AdvertResourcePosBean {

            private String id;
            private String resourceUrl;
            /**
             * Both sizes are 0 when not reported, so any ratio worked out from them must handle 0.
             */
            private int imgWidth;
            private int imgHeight;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getResourceUrl() {
                return resourceUrl;
            }

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            public int getImgWidth() {
                return imgWidth;
            }

            public void setImgWidth(int imgWidth) {
                this.imgWidth = imgWidth;
            }

            public int getImgHeight() {
                return imgHeight;
            }

            public void setImgHeight(int imgHeight) {
                this.imgHeight = imgHeight;
            }
        }
    }
}
