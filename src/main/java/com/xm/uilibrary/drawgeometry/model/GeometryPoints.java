/*
 * Mutable point with an optional radius. Its fields are public and are changed in place, and clone
 * returns a separate field-by-field copy.
 */
package com.xm.uilibrary.drawgeometry.model;

/**
 * 标绘物上的一个点(可带半径，圆形时为圆半径，顶点时为可拖动范围)
 */
public class GeometryPoints implements Cloneable {

    public float x;
    public float y;
    public float radius;

    public GeometryPoints(float x, float y) {
        this(x, y, 0f);
    }

    public GeometryPoints(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    /**
     * 把点限制在区域内
     */
    public void checkLegality(float areaWidth, float areaHeight) {
        // Clamps each coordinate to [0, area size]; for example, x = -5 with width 100 becomes 0,
        // and x = 130 becomes 100. The radius is left unchanged.
        x = Math.max(0, Math.min(areaWidth, x));
        y = Math.max(0, Math.min(areaHeight, y));
    }

    @Override
    public GeometryPoints clone() throws CloneNotSupportedException {
        return (GeometryPoints) super.clone();
    }
}
