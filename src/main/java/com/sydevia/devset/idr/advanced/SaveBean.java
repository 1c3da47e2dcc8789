/*
 * Holder for the advanced page's choices, grouped into record, capture and other sections.
 * AdvancedActivity.getSaveBean fills every field from spinner positions, ValueChoice values and
 * switch states. Apart from the second-based fields, the int fields are option indexes.
 */
package com.sydevia.devset.idr.advanced;

/**
 * 门铃高级设置界面上的当前选择，保存时与设备配置比较
 */
public class SaveBean {
    public Record record = new Record();
    public Capture capture = new Capture();
    public Other other = new Other();

    public static class Record {
        /** 录像画质（从0开始） */
        public int quality;
        /** PIR 录像时长（秒） */
        public int PIRRecordLength;
        /** 录像存本地 */
        public boolean recordLocalSave;
    }

    public static class Capture {
        /** 抓图画质（从0开始） */
        public int quality;
        /** 抓图优先级 */
        public int priority;
        /** 抓图存本地 */
        public boolean captureLoaclSave;
    }

    public static class Other {
        /** 推送间隔（秒） */
        public int pushIntervals;
        /**
         * The WiFi wake spinner position: 0 is closed and 1 is open.
         */
        public int wifiWake;
        public boolean enableLowBatteryPush;
        /**
         * The index of the chosen shut-down mode option.
         */
        public int shutDownMode;
        public boolean enableNotifyLight;
        public boolean enableChargeNoShutDown;
    }
}
