/*
 * Builds a segment's direction arrows at the midpoint of points[0] to points[1]; any further
 * points are ignored.
 */
package com.xm.uilibrary.drawgeometry.model;

/**
 * 线段的方向箭头：画在线段中点，垂直于线段
 */
public class LineDirectionPath extends DirectionPath {

    @Override
    public boolean createDirection(GeometryPoints[] points, int direction) {
        mPath.reset();
        if (points == null || points.length < 2) {
            return false;
        }
        return addEdgeArrows(points[0], points[1], direction);
    }
}
