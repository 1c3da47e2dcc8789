/*
 * The three Format fields share one nested layout: an audio switch and a Video block. All of them
 * stay null until parsed or set, so a caller checks them before reading Video.
 */
package com.lib.sdk.bean;

// "Simplify.Encode" of a channel: main / extra stream and snapshot formats.
public class SimplifyEncodeBean {

    public Format MainFormat;
    public Format ExtraFormat;
    public Format SnapFormat;

    public static class Format {
        public boolean AudioEnable;
        public Video Video;
    }

    // Resolution is a ResolutionInfo name; Quality 1-6.
    public static class Video {
        public String Resolution;
        public int FPS;
        public int BitRate;
        public int Quality;
    }
}
