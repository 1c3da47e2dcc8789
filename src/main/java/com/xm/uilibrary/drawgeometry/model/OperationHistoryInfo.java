/*
 * Plain holder for a shape snapshot: a vertex array, a direction code and a point count, all set
 * and read through accessors. The array is kept by reference, not copied, so later in-place edits
 * to its points show up here.
 */
package com.xm.uilibrary.drawgeometry.model;

/**
 * 一次修改前的标绘物状态，用于撤销
 */
public class OperationHistoryInfo {

    private GeometryPoints[] mOperationPoints;
    private int mDirection;
    private int mPointsCount;

    public GeometryPoints[] getOperationPoints() {
        return mOperationPoints;
    }

    public void setOperationPoints(GeometryPoints[] operationPoints) {
        mOperationPoints = operationPoints;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public int getPointsCount() {
        return mPointsCount;
    }

    public void setPointsCount(int pointsCount) {
        mPointsCount = pointsCount;
    }
}
