/*
 * Builds an area's direction arrows from its first edge only, points[0] to points[1], using the
 * edge-arrow routine shared in DirectionPath.
 */
package com.xm.uilibrary.drawgeometry.model;

/**
 * 区域的方向箭头：画在第一条边的中点，正向指向区域外，反向指向区域内
 */
public class AreaDirectionPath extends DirectionPath {

    @Override
    public boolean createDirection(GeometryPoints[] points, int direction) {
        mPath.reset();
        if (points == null || points.length < 2) {
            return false;
        }
        return addEdgeArrows(points[0], points[1], direction);
    }
}
