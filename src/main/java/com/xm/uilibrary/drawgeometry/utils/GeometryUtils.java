/*
 * Angle helpers in degrees. getAngle turns a vector into a direction, and getSameAngleDifferRadius
 * goes back from a direction and a distance to a point; DirectionPath uses this pair to lay out
 * arrows.
 */
package com.xm.uilibrary.drawgeometry.utils;

import com.xm.uilibrary.drawgeometry.model.GeometryPoints;

/**
 * 标绘物用的角度计算，角度单位为度，0度朝右，顺时针(屏幕坐标)增加
 */
public class GeometryUtils {

    /**
     * 向量(x,y)的角度，范围[0,360)
     */
    public static double getAngle(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y, x));
        // atan2 returns values in (-180,180]; adding 360 to negative results maps, for example,
        // -90 to 270.
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * 以center为圆心、半径radius、角度angle处的点
     */
    public static GeometryPoints getSameAngleDifferRadius(float angle, float radius, GeometryPoints center) {
        double rad = Math.toRadians(angle);
        return new GeometryPoints((float) (center.x + radius * Math.cos(rad)),
                (float) (center.y + radius * Math.sin(rad)));
    }
}
