/*
 * Reads a frame's byte array into an array of Android Points; each call to parseInfo overwrites
 * points.
 */
package com.lib.sdk.entity;

import android.graphics.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Human-detection box of a picture-in-picture frame (frame type 11): after the 8-byte frame
// header, little-endian int32 x, y pairs; points[0] is the top-left, points[1] the bottom-right.
public class PipHumanDetectInfo {

    public Point[] points;

    public void parseInfo(byte[] frameData) {
        // Fewer than 16 bytes leaves no room for one point after the header, so points becomes
        // null.
        if (frameData == null || frameData.length < 8 + 8) {
            points = null;
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(frameData, 8, frameData.length - 8).order(ByteOrder.LITTLE_ENDIAN);
        // Each point takes eight bytes and trailing bytes are ignored: a 28-byte frame leaves 20
        // bytes and gives 2 points.
        points = new Point[buffer.remaining() / 8];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(buffer.getInt(), buffer.getInt());
        }
    }
}
