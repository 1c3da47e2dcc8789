/*
 * Base class for arrow paths drawn on a shape. Subclasses reset mPath and call addEdgeArrows,
 * which puts arrows at the midpoint of an edge, perpendicular to it; callers then read the result
 * through getDirectionPath. addArrow draws each arrow as a shaft plus a two-stroke head, using
 * GeometryUtils angle maths in degrees. The same Path object is reused on every call, so anyone
 * holding the returned Path sees it change.
 */
package com.xm.uilibrary.drawgeometry.model;

import android.graphics.Path;

import com.xm.uilibrary.drawgeometry.utils.GeometryUtils;

/**
 * 标绘物的方向箭头。方向：0无 1正向 2反向 3双向
 */
public abstract class DirectionPath {

    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_REVERSE = 2;
    public static final int DIRECTION_BOTH = 3;

    /**
     * Shaft length and head stroke length, in the same units as the point coordinates.
     */
    protected static final float ARROW_LENGTH = 80;
    protected static final float ARROW_HEAD = 25;

    protected final Path mPath = new Path();

    /**
     * 按顶点重新生成箭头
     *
     * @return 是否生成了箭头
     */
    public abstract boolean createDirection(GeometryPoints[] points, int direction);

    public Path getDirectionPath() {
        return mPath;
    }

    /**
     * 从(x,y)朝angle度方向画一个箭头
     */
    protected void addArrow(float x, float y, float angle) {
        GeometryPoints start = new GeometryPoints(x, y);
        GeometryPoints end = GeometryUtils.getSameAngleDifferRadius(angle, ARROW_LENGTH, start);
        mPath.moveTo(x, y);
        mPath.lineTo(end.x, end.y);
        // The head strokes leave the tip at plus and minus 150 degrees from the shaft direction,
        // which is 30 degrees either side of the reversed shaft.
        GeometryPoints left = GeometryUtils.getSameAngleDifferRadius(angle + 150, ARROW_HEAD, end);
        GeometryPoints right = GeometryUtils.getSameAngleDifferRadius(angle - 150, ARROW_HEAD, end);
        mPath.moveTo(left.x, left.y);
        mPath.lineTo(end.x, end.y);
        mPath.lineTo(right.x, right.y);
    }

    /**
     * 在a到b这条边的中点画垂直于边的箭头
     */
    protected boolean addEdgeArrows(GeometryPoints a, GeometryPoints b, int direction) {
        // Adds nothing and returns false for a missing point or DIRECTION_NONE. A direction value
        // above 3 still returns true but adds no arrows.
        if (a == null || b == null || direction == DIRECTION_NONE) {
            return false;
        }
        float midX = (a.x + b.x) / 2;
        float midY = (a.y + b.y) / 2;
        // Example: the edge (0,0) to (10,0) has angle 0. Forward draws at -90, which points up on
        // a screen whose y axis grows downward, and reverse draws at 90, pointing down.
        float angle = (float) GeometryUtils.getAngle(b.x - a.x, b.y - a.y);
        if (direction == DIRECTION_FORWARD || direction == DIRECTION_BOTH) {
            addArrow(midX, midY, angle - 90);
        }
        if (direction == DIRECTION_REVERSE || direction == DIRECTION_BOTH) {
            addArrow(midX, midY, angle + 90);
        }
        return true;
    }
}
