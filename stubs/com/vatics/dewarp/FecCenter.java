// Stand-in for the fisheye dewarp library's FecCenter (the fisheye circle in the image).
package com.vatics.dewarp;

public class FecCenter {
    public int width;
    public int height;
    public int xCenter;
    public int yCenter;
    public int radius;

    public FecCenter(int width, int height, int xCenter, int yCenter, int radius) {
        this.width = width;
        this.height = height;
        this.xCenter = xCenter;
        this.yCenter = yCenter;
        this.radius = radius;
    }
}
