/*
 * Keeps one editable plotted shape (circle, line, fixed polygons or a tapped custom polygon) on a
 * drawing area and answers the touch and drawing questions about it. setGeometryType must come
 * first: it clears state, sizes the vertex arrays and picks the direction path. createGeometry
 * then fills the vertices, the centre and the rotate handle. After that, pointIsIntersection picks
 * a vertex for changeGeometry to drag, and moveAllPoints, rotateCenterOfGeometry and setScale move
 * the whole shape. Each of these updates mPoints together with its rotation-free copy
 * mOriginalPoints, the shared centre and mAngle. Snapshots in the history list allow stepwise
 * undo.
 */
package com.xm.uilibrary.drawgeometry.model;

import android.graphics.Path;

import com.xm.uilibrary.drawgeometry.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public class GeometryInfo {

    /**
     * Each code is also used by setGeometryType as the length of both vertex arrays. The custom
     * shape therefore gets nine slots, and the trapezoid and small variants get 10 to 13 slots
     * with only four filled.
     */
    public static final int GEOMETRY_NULL = 0;
    public static final int GEOMETRY_CIRCULAR = 1;
    public static final int GEOMETRY_LINE = 2;
    public static final int GEOMETRY_TRIANGLE = 3;
    public static final int GEOMETRY_RECTANGLE = 4;
    public static final int GEOMETRY_PENTAGON = 5;
    public static final int GEOMETRY_L = 6;
    public static final int GEOMETRY_AO = 8;//8形
    public static final int GEOMETRY_CUSTOM = 9;//自定义形
    public static final int GEOMETRY_TRAPEZOID = 10;//梯形
    public static final int GEOMETRY_TRAPEZOID_SMALL = 11;//小梯形
    public static final int GEOMETRY_RECTANGLE_SMALL = 12;//小长方形
    public static final int GEOMETRY_TRAPEZOID_NO_MATCH = 13;//不对称梯形
    /** 最大封闭多边形边数*/
    public static final int MAX_CUSTOM_COUNT = 8;
    /**
     * Also the hit tolerance for the circle outline, the line test and the rotate handle in
     * isRotate; a touch 40 units from a vertex selects it, while one 60 units away does not.
     */
    private static final int RADIUS = 50;//设置点可拖动的范围
    /**
     * Added to vertex 0's distance together with mIconWidth in createOperationGeometry, so the
     * handle sits beyond the icon.
     */
    private static final int DISTANCE = 30;//画旋转按钮时的偏移值
    /**
     * Lower bound for setScale: shrinking is refused once the centre's half-diagonal radius is
     * below it.
     */
    private static final int MIN_RADIUS = 200;
    /**
     * Direction code handed to the direction path on every rebuild and saved in each history
     * snapshot.
     */
    private int mDirection;
    /**
     * 行军方向线的path
     */
    private DirectionPath mDirectionPath;
    /**
     * 图标的宽，圆心到出图标边缘
     */
    private float mIconWidth;
    /**
     * 标绘物的顶点
     */
    private GeometryPoints[] mPoints = new GeometryPoints[0];
    /**
     * Vertex positions with the rotation mAngle taken out, index-aligned with mPoints;
     * rotateCenterOfGeometry rebuilds mPoints from these, so turning is computed from this fixed
     * copy rather than stacked onto the current vertices.
     */
    private GeometryPoints[] mOriginalPoints = new GeometryPoints[0];
    /**
     * 图标中心位置
     */
    private GeometryPoints mCenterPoints = new GeometryPoints(0f, 0f, 0f);
    /**
     * 用于选中操作点的坐标
     */
    private GeometryPoints mOperationPoints;
    /**
     * 标会物的类型
     */
    private int mGeometryType = GEOMETRY_NULL;
    /**
     * 选中的顶点
     */
    private int mCheckedPointsItem = -1;


    /**
     * Reused across getPath calls and reset each time, so a Path returned earlier is overwritten
     * by the next call.
     */
    private Path mPath;
    private boolean mIsClosed;
    private float mAngle = 0f;//旋转角度只支持正旋转
    private float mOriginalAngle;//操作点的原始角度，用于计算旋转角度
    /**
     * Number of filled slots at the front of mPoints; most loops stop here rather than at the
     * array length, which may be larger.
     */
    private int mPointsCount;
    /**
     * Gates isRotate; createGeometry sets it per shape, and custom shapes turn it on once closed.
     */
    private boolean isSupportRotate = false;
    /**
     * Area size passed to every checkLegality call; only the five-argument createGeometry assigns
     * it.
     */
    private float mAreaWidth;
    private float mAreaHeight;
    /**
     * Last accepted scale; setScale compares each new request with it to tell growing from
     * shrinking.
     */
    private float mScale;
    private float mMaxRadius;//缩放的最大值
    private float mMinRadius = MIN_RADIUS;
    private List<OperationHistoryInfo> mOperationHistoryList = new ArrayList<>();//历史操作点集合，用于撤销,在进行修改前记录
    /**
     * reset must run first, since it nulls the arrays and centre that are reallocated here;
     * changing type discards vertices, rotation and selection. Lines get a LineDirectionPath, all
     * other types an AreaDirectionPath.
     */
    public void setGeometryType(int type) {
        reset();
        this.mGeometryType = type;
        this.mPoints = new GeometryPoints[type];
        this.mOriginalPoints = new GeometryPoints[type];
        this.mCenterPoints = new GeometryPoints(0f, 0f, 0f);
        if (mGeometryType == GEOMETRY_LINE) {
            mDirectionPath = new LineDirectionPath();
        } else {
            mDirectionPath = new AreaDirectionPath();
        }
    }

    public int getGeometryType() {
        return mGeometryType;
    }




    public GeometryPoints getCenterPoints() {
        return mCenterPoints;
    }

    public void setCenterPoints(GeometryPoints centerPoints) {
        this.mCenterPoints = centerPoints;
    }

    public GeometryPoints[] getAllPoints() {
        return mPoints;
    }

    /**
     * Slots at or past mPointsCount give null even when the array holds an object there.
     */
    public GeometryPoints getPoints(int item) {
        if (mPoints == null || item >= mPointsCount) return null;
        return mPoints[item];
    }

    /**
     * Stores separate clones in both arrays, so later edits to one do not move the other or the
     * caller's point. Indices at or past mPointsCount are dropped, which is why createGeometry
     * sets the count before calling this.
     */
    private void setPoints(int item, GeometryPoints newPoints) {
        if (mPoints == null || item >= mPointsCount) return;
        try {
            mPoints[item] = newPoints.clone();
            mOriginalPoints[item] = newPoints.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shifts current vertices, unrotated copies and the centre by the same delta, so shape and
     * rotation are kept. The handle and direction path are then rebuilt around the new centre.
     */
    public void moveAllPoints(float moveX, float moveY) {
        for (GeometryPoints geometryPoint : mPoints) {
            if (geometryPoint == null) continue;
            geometryPoint.x += moveX;
            geometryPoint.y += moveY;
            geometryPoint.checkLegality(mAreaWidth, mAreaHeight);
        }
        for (GeometryPoints geometryPoints : mOriginalPoints) {
            if (geometryPoints == null) continue;
            geometryPoints.x += moveX;
            geometryPoints.y += moveY;
            geometryPoints.checkLegality(mAreaWidth, mAreaHeight);
        }
        mCenterPoints.x += moveX;
        mCenterPoints.y += moveY;
        mCenterPoints.checkLegality(mAreaWidth, mAreaHeight);
        createOperationGeometry();
    }

    /**
     * Moves the vertex last picked by pointIsIntersection; with nothing picked (-1) the overload
     * returns at once.
     */
    public void changeGeometry(GeometryPoints movePoint) {
        changeGeometry(mCheckedPointsItem, movePoint);
    }
    /**
     * 改变形状
     *
     * @param movePoint 改变的点
     */
    public void changeGeometry(int moveItem, GeometryPoints movePoint) {
        if (moveItem <0){
            return;
        }
        checkLegality();
        // An index at or past the count skips the move and only rebuilds the derived state; undo
        // relies on this by passing the count with a null point.
        if (moveItem < mPointsCount) {
            // For a circle the drag only sets the radius, as the distance from the centre vertex
            // to the touch: centre (500,500) and touch (500,700) give 200. The centre stays put.
            if (mGeometryType == GEOMETRY_CIRCULAR) {
                float radius = (float) Math.hypot(movePoint.x - mPoints[moveItem].x,
                        movePoint.y - mPoints[moveItem].y);
                mPoints[moveItem].radius = radius;
                mOriginalPoints[moveItem].radius = radius;
            } else {
                // The caller's object becomes the vertex without a copy.
                mPoints[moveItem] = movePoint;
            }
        }
        findCenterPoints();
        // Each unrotated copy is rebuilt by taking mAngle off the vertex's angle about the new
        // centre, at the same distance. Negatives wrap, so 20 - 45 = -25 becomes 335.
        for (int item = 0; item < mPointsCount; item++) {
            float angle = (float) GeometryUtils.getAngle(mPoints[item].x - mCenterPoints.x,
                    mPoints[item].y - mCenterPoints.y) - mAngle;
            if (angle < 0){
                angle = angle + 360;
            }
            GeometryPoints newPoints = GeometryUtils.getSameAngleDifferRadius(angle,
                    (float) Math.hypot(mPoints[item].x - mCenterPoints.x, mPoints[item].y - mCenterPoints.y), mCenterPoints);
            mOriginalPoints[item] = newPoints;
        }
        createOperationGeometry();
    }

    /**
     * Appends a tapped vertex only while a custom shape is open; the passed object goes into
     * mPoints and a new copy into mOriginalPoints. The eighth vertex closes the shape and enables
     * rotation, and later taps return false.
     */
    public boolean addCustomPoints(GeometryPoints newPoints) {
        if (mGeometryType == GEOMETRY_CUSTOM && !mIsClosed) {
            mPoints[mPointsCount] = newPoints;
            mOriginalPoints[mPointsCount] = new GeometryPoints(newPoints.x, newPoints.y, newPoints.radius);
            mPointsCount++;
            if (mPointsCount >= MAX_CUSTOM_COUNT) {
                mIsClosed = true;
                isSupportRotate = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 返回标会物的边界
     */
    public Path getPath() {
        // Nothing to draw without vertices, so callers get null.
        if (mPointsCount <= 0) return null;
        if (mPath == null) {
            mPath = new Path();
        }
        mPath.reset();
        checkLegality();
        switch (mGeometryType) {
            case GEOMETRY_CUSTOM:
                // Custom shapes follow tap order; the segment back to vertex 0 is added explicitly
                // only once the shape is closed.
                mPath.moveTo(mPoints[0].x, mPoints[0].y);
                for (int item = 1; item < mPointsCount; item++) {
                    if (mPoints[item] != null) {
                        mPath.lineTo(mPoints[item].x, mPoints[item].y);
                    }
                }
                if (mIsClosed) {
                    mPath.lineTo(mPoints[0].x, mPoints[0].y);
                    isSupportRotate = true;
                }
                break;
            case GEOMETRY_CIRCULAR:
                // 为了设置CCW
                mPath.addCircle(mPoints[0].x, mPoints[0].y, mPoints[0].radius, Path.Direction.CCW);
                break;
            default:
                // Other shapes start at vertex 0 and then visit the vertices from last down to 0,
                // so a rectangle runs 0,3,2,1,0 in reverse index order.
                mPath.moveTo(mPoints[0].x, mPoints[0].y);
                for (int item = mPointsCount-1; item < mPointsCount && item>=0; item--) {
                    mPath.lineTo(mPoints[item].x, mPoints[item].y);
                }
                mPath.close();
                break;
        }
        // Path.close adds a segment back to the contour's start whenever the pen is elsewhere.
        mPath.close();
        return mPath;
    }

    /**
     * Runs both arrays through checkLegality with the stored area size, skipping empty slots.
     */
    private void checkLegality() {
        for (GeometryPoints geometryPoint : mPoints) {
            if (geometryPoint == null) continue;
            geometryPoint.checkLegality(mAreaWidth, mAreaHeight);
        }
        for (GeometryPoints geometryPoints : mOriginalPoints) {
            if (geometryPoints == null) continue;
            geometryPoints.checkLegality(mAreaWidth, mAreaHeight);
        }
    }


    /**
     * 判断点是否在标会物内
     */
    public boolean pointInside(GeometryPoints p) {
        // Circles and lines have their own tests; any other shape must be closed before the
        // even-odd test runs, so an open custom shape reports no inside hit.
        boolean result = false;

        switch (mGeometryType) {
            case GEOMETRY_CIRCULAR:
                result = pointInCircular(p);
                break;
            case GEOMETRY_LINE:
                result = pointInLine(p);
                break;
            default:
                if (!mIsClosed) {
                    return false;
                }
                result = pointInGeometry(p);
                break;
        }
        return result;
    }


    private boolean pointInCircular(GeometryPoints p) {
        // Tests the touch against each vertex's own radius; a circle has one vertex, so this is a
        // single distance check.
        for (int item = 0; item < mPointsCount; item++) {
            if (Math.hypot(p.x - mPoints[item].x, p.y - mPoints[item].y) <= (mPoints[item].radius)) {
                return true;
            }
        }
        return false;
    }

    private boolean pointInLine(GeometryPoints p) {
        // Quick reject when the touch lies more than RADIUS beyond both endpoints on the same side
        // in x or y. With endpoints at x=100 and x=300, a touch at x=360 fails because 260 and 60
        // both exceed 50.
        if ((p.x - mPoints[0].x) > RADIUS && (p.x - mPoints[1].x) > RADIUS ||
                (mPoints[0].x - p.x) > RADIUS && (mPoints[1].x - p.x) > RADIUS ||
                (p.y - mPoints[0].y) > RADIUS && (p.y - mPoints[1].y) > RADIUS ||
                (mPoints[0].y - p.y) > RADIUS && (mPoints[1].y - p.y) > RADIUS) {
            return false;
        }
        // Vertical and horizontal segments are matched by plain offset from the line; a miss here
        // still falls through to the angle test.
        if (mPoints[1].x == mPoints[0].x) {
            if (Math.abs(mPoints[0].x - p.x) < RADIUS) {
                return true;
            }
        }
        if (mPoints[1].y == mPoints[0].y) {
            if (Math.abs(mPoints[0].y - p.y) < RADIUS) {
                return true;
            }
        }

        // Otherwise the touch counts when its direction from endpoint 0 differs by less than 10
        // from the segment's direction, so the accepted band widens with distance from that
        // endpoint.
        float lineCoefficient = (float) GeometryUtils.getAngle(mPoints[1].x - mPoints[0].x,
                mPoints[1].y - mPoints[0].y);
        float checkCoefficient = (float) GeometryUtils.getAngle(p.x - mPoints[0].x, p.y - mPoints[0].y);
        return Math.abs(lineCoefficient - checkCoefficient) < (float) 10;
    }

    /**
     * Even-odd crossing test: counts edges that span the touch's x and lie at a greater y, and an
     * odd count means inside. For square (0,0),(0,10),(10,10),(10,0) and touch (5,5), only edge
     * (0,10)-(10,10) qualifies, giving 1, so inside.
     */
    private boolean pointInGeometry(GeometryPoints p) {
        int crossCount = 0;
        for (int item = 0; item < mPointsCount; item++) {
            double k = 0;
            // The last edge wraps back to vertex 0.
            int pointItem = item + 1 >= mPointsCount ? 0 : item + 1;
            // Vertical edges keep k at 0 but never pass b1 or b2, because their half-open x range
            // is empty.
            if (mPoints[pointItem].x != mPoints[item].x) {
                k = (mPoints[pointItem].y - mPoints[item].y) / (mPoints[pointItem].x - mPoints[item].x);
            }
            // The half-open range makes a vertex shared by two edges count only once.
            boolean b1 = (mPoints[item].x <= p.x &&
                    p.x < mPoints[pointItem].x);
            boolean b2 = (mPoints[pointItem].x <= p.x &&
                    p.x < mPoints[item].x);
            boolean b3 = (p.y < k * (p.x - mPoints[item].x) + mPoints[item].y);
            if ((b1 || b2) && b3) {
                crossCount++;
            }
        }
        return crossCount % 2 != 0;
    }

    /**
     * 判断是否和标会物狭窄相交
     */
    public boolean pointIsIntersection(GeometryPoints p) {
        // For circles this accepts a band of RADIUS either side of the outline (radius 200 accepts
        // distances 150 to 250). For other shapes a hit stores the vertex in mCheckedPointsItem,
        // so the one-argument changeGeometry moves that vertex next.
        if (p == null) return false;
        if (mGeometryType == GEOMETRY_CIRCULAR) {
            if (Math.abs(Math.hypot(p.x - mPoints[0].x, p.y - mPoints[0].y)
                    - mPoints[0].radius) <= RADIUS) {
                return true;
            }
        } else {
            for (int item = 0; item < mPointsCount; item++) {
                // Filled slots are contiguous, so the first empty slot ends the search.
                if (mPoints[item] == null) return false;
                if (Math.hypot(p.x - mPoints[item].x, p.y - mPoints[item].y) <= RADIUS) {
                    mCheckedPointsItem = item;
                    return true;
                }
            }
        }
        return false;
    }


    public void createGeometry(GeometryPoints[] points, int areaWidth, int areaHeight) {
        // The growth limit for setScale is the area width.
        mMaxRadius = areaWidth;
        // Set when the caller's array has the shape's vertex count; those points are then copied
        // at the end instead of the default positions.
        boolean isCommonData = false;
        if (mGeometryType == GEOMETRY_LINE) {
            mPointsCount = 2;
            if (points != null && points.length == 2) {
                isCommonData = true;
            } else {
                // Default positions are fractions of the area in int arithmetic, so a 1001-wide
                // area gives 1001*3/4 = 750.
                setPoints(0, new GeometryPoints(areaWidth * 3 / 4, areaHeight / 4));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 3 / 4));
            }
            isSupportRotate = false;
        } else if (mGeometryType == GEOMETRY_TRIANGLE) {
            mPointsCount = 3;
            mIsClosed = true;
            isSupportRotate = true;
            if (points == null || points.length != 3) {
                // Default triangle: vertices at angles 0, 240 and 120 around the area centre, a
                // third of the area height away.
                setPoints(0, GeometryUtils.getSameAngleDifferRadius(0, areaHeight / 3,
                        new GeometryPoints(areaWidth / 2, areaHeight / 2)));
                setPoints(1, GeometryUtils.getSameAngleDifferRadius(240, areaHeight / 3,
                        new GeometryPoints(areaWidth / 2, areaHeight / 2)));
                setPoints(2, GeometryUtils.getSameAngleDifferRadius(120, areaHeight / 3,
                        new GeometryPoints(areaWidth / 2, areaHeight / 2)));
            } else {
                isCommonData = true;
            }
            isSupportRotate = true;
        } else if (mGeometryType == GEOMETRY_CIRCULAR) {
            mPointsCount = 1;
            mIsClosed = true;
            // The circle's centre field is set to the area centre whether or not points are
            // supplied, and findCenterPoints leaves it alone for circles.
            mCenterPoints.x = areaWidth / 2;
            mCenterPoints.y = areaHeight / 2;
            if (points != null && points.length == 1) {
                isCommonData = true;
            } else {
                setPoints(0, new GeometryPoints(mCenterPoints.x, mCenterPoints.y, areaHeight / 4));
                //圆的半径设置成可改变
            }
            isSupportRotate = false;
        } else if (mGeometryType == GEOMETRY_RECTANGLE) {
            mPointsCount = 4;
            mIsClosed = true;
            isSupportRotate = true;
            if (points == null || points.length != 4) {
                setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 4));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 3 / 4));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 3 / 4));
                setPoints(3, new GeometryPoints(areaWidth * 3 / 4, areaHeight / 4));
            } else {
                isCommonData = true;
            }
        } else if (mGeometryType == GEOMETRY_PENTAGON) {
            mPointsCount = 5;
            mIsClosed = true;
            isSupportRotate = true;
            if (points == null || points.length != 5) {
                // Default pentagon vertices step 72 apart around the area centre, a third of the
                // height away.
                setPoints(0, GeometryUtils.getSameAngleDifferRadius(
                        0, areaHeight / 3, new GeometryPoints(areaWidth / 2, areaHeight / 2)));
                setPoints(1, GeometryUtils.getSameAngleDifferRadius(
                        288, areaHeight / 3, new GeometryPoints(areaWidth / 2, areaHeight / 2)));
                setPoints(2, GeometryUtils.getSameAngleDifferRadius(
                        216, areaHeight / 3, new GeometryPoints(areaWidth / 2, areaHeight / 2)));
                setPoints(3, GeometryUtils.getSameAngleDifferRadius(
                        144, areaHeight / 3, new GeometryPoints(areaWidth / 2, areaHeight / 2)));
                setPoints(4, GeometryUtils.getSameAngleDifferRadius(
                        72, areaHeight / 3, new GeometryPoints(areaWidth / 2, areaHeight / 2)));
            } else {
                isCommonData = true;
            }
        } else if (mGeometryType == GEOMETRY_L) {
            mPointsCount = 6;
            mIsClosed = true;
            isSupportRotate = true;
            if (points == null || points.length != 6) {
                setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 4));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 3 / 4));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 3 / 4));
                setPoints(3, new GeometryPoints(areaWidth * 3 / 4, areaHeight / 2));
                setPoints(4, new GeometryPoints(areaWidth / 2, areaHeight / 2));
                setPoints(5, new GeometryPoints(areaWidth / 2, areaHeight / 4));
            } else {
                isCommonData = true;
            }
        } else if (mGeometryType == GEOMETRY_AO) {
            mPointsCount = 8;
            mIsClosed = true;
            isSupportRotate = true;
            if (points == null || points.length != 8) {
                setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 5));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 4 / 5));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 4 / 5));
                setPoints(3, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 3 / 5));
                setPoints(4, new GeometryPoints(areaWidth / 2, areaHeight * 3 / 5));
                setPoints(5, new GeometryPoints(areaWidth / 2, areaHeight * 2 / 5));
                setPoints(6, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 2 / 5));
                setPoints(7, new GeometryPoints(areaWidth * 3 / 4, areaHeight / 5));
            } else {
                isCommonData = true;
            }
        }  else if (mGeometryType == GEOMETRY_TRAPEZOID) {//梯形
            mPointsCount = 4;
            mIsClosed = true;
            isSupportRotate = true;
            if (points == null || points.length != 4) {
                setPoints(0, new GeometryPoints(areaWidth / 3, areaHeight / 5));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 4 / 5));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 4 / 5));
                setPoints(3, new GeometryPoints(areaWidth * 2 / 3, areaHeight * 1 / 5));
            } else {
                isCommonData = true;
            }
        } else if (mGeometryType == GEOMETRY_TRAPEZOID_NO_MATCH) {//不对称梯形
            mPointsCount = 4;
            mIsClosed = true;
            isSupportRotate = true;
            if (points == null || points.length != 4) {
                setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 5));
                setPoints(1, new GeometryPoints(areaWidth * 7 / 24, areaHeight * 4 / 5));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 4 / 5));
                setPoints(3, new GeometryPoints(areaWidth * 2 / 3, areaHeight * 1 / 5));
            } else {
                isCommonData = true;
            }
        }
        else if (mGeometryType == GEOMETRY_TRAPEZOID_SMALL) {//小梯形
            mPointsCount = 4;
            mIsClosed = true;
            isSupportRotate = true;
            if (points == null || points.length != 4) {
                setPoints(0, new GeometryPoints(areaWidth / 3, areaHeight * 2 / 5));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 4 / 5));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 4 / 5));
                setPoints(3, new GeometryPoints(areaWidth * 2 / 3, areaHeight * 2 / 5));
            } else {
                isCommonData = true;
            }
        }
        else if (mGeometryType == GEOMETRY_RECTANGLE_SMALL) {//小长方形
            mPointsCount = 4;
            mIsClosed = true;
            isSupportRotate = true;
            if (points == null || points.length != 4) {
                setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 4));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaWidth / 2));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaWidth / 2));
                setPoints(3, new GeometryPoints(areaWidth * 3 / 4, areaHeight / 4));

            } else {
                isCommonData = true;
            }
        }
        else if (points != null && points.length >= 1 && points.length <= 8) {
            mPointsCount = points.length;
            isCommonData = true;
            mIsClosed = true;
            isSupportRotate = true;
        } else {
            // With no usable points, a shape starts open with one vertex at the area's upper-left
            // quarter, ready for addCustomPoints.
            mPointsCount = 1;
            mIsClosed = false;
            isSupportRotate = false;
            setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 4));
        }
        // Runs after mPointsCount is set, since setPoints drops indices past it; each point is
        // cloned into both arrays.
        if (isCommonData) {
            for (int item = 0; item < points.length; item++) {
                setPoints(item, points[item]);
            }
        }
        // The centre comes first because the handle is placed relative to it.
        findCenterPoints();
        createOperationGeometry();
    }

    /**
     * Area size and icon width are stored only after the build. The handle placed during it
     * therefore uses the icon width held before this call, and checkLegality uses the area size
     * from any earlier call.
     */
    public void createGeometry(GeometryPoints[] points, int areaWidth, int areaHeight, int iconWidth, int iconHeight) {
        createGeometry(points, areaWidth, areaHeight);
        this.mIconWidth = iconWidth;
        this.mAreaWidth = areaWidth;
        this.mAreaHeight = areaHeight;
    }

    public void createGeometry(int areaWidth, int areaHeight) {
        createGeometry(null, areaWidth, areaHeight);
    }

    /**
     * Icon width is assigned after the build, so it first affects the handle at the next rebuild.
     */
    public void createGeometry(int areaWidth, int areaHeight, int iconWidth, int iconHeight) {
        createGeometry(areaWidth, areaHeight);
        this.mIconWidth = iconWidth;
    }

    /**
     * Puts the rotate handle on the ray from the centre through unrotated vertex 0, turned by
     * mAngle and pushed out by mIconWidth + DISTANCE; vertex 0 at 100 with icon width 20 gives
     * 150. Also records mOriginalAngle, which rotateCenterOfGeometry subtracts.
     */
    private void createOperationGeometry() {
        // 这里把每个顶点到中心点的距离加大,方便实现旋转和缩放的操作
        float radius = (float) (Math.hypot(mOriginalPoints[0].x - mCenterPoints.x,
                mOriginalPoints[0].y - mCenterPoints.y) + mIconWidth + DISTANCE);
        mOriginalAngle = (float) GeometryUtils.getAngle(mOriginalPoints[0].x - mCenterPoints.x,
                mOriginalPoints[0].y - mCenterPoints.y);
        GeometryPoints newPoints = GeometryUtils.getSameAngleDifferRadius((mOriginalAngle +
                mAngle) % 360, radius, mCenterPoints);
        // Once the handle exists, the same object is updated in place.
        if (mOperationPoints == null) {
            mOperationPoints = new GeometryPoints(newPoints.x, newPoints.y, radius);
        } else {
            mOperationPoints.x = newPoints.x;
            mOperationPoints.y = newPoints.y;
            mOperationPoints.radius = radius;
        }
        createDirection(mDirection);
    }

    /**
     * 每次改变标会物位置时更新方向箭头位置
     * @param direction 方向
     * @return 是否绘制成功
     */
    private boolean createDirection(int direction) {
        // An open custom shape gets no direction path yet, and false is returned.
        if (mDirectionPath != null && (mGeometryType != GEOMETRY_CUSTOM || mIsClosed)) {
            return mDirectionPath.createDirection(mPoints, direction);
        }
        return false;
    }


    public int getPointsCount() {
        return mPointsCount;
    }

    /**
     * Closing a custom shape by hand also enables rotation; other types keep their flag.
     */
    public void setClosed(boolean closed) {
        this.mIsClosed = closed;
        if (mGeometryType == GEOMETRY_CUSTOM) {
            isSupportRotate = true;
        }
    }

    public boolean isClosed() {
        return mIsClosed;
    }


    /**
     * Leaves the arrays and centre null, so reallocation must follow as in setGeometryType;
     * direction and undo history survive.
     */
    private void reset() {
        this.mIsClosed = false;
        this.mCenterPoints = null;
        this.mOperationPoints = null;
        this.mOriginalPoints = null;
        this.mPoints = null;
        this.mPointsCount = 0;
        this.mPath = null;
        mCheckedPointsItem = -1;
        mOriginalAngle = 0;
        mAngle = 0;
        isSupportRotate = false;
    }


    public boolean isSelectedFirstItem() {
        return mCheckedPointsItem == 0;
    }

    /**
     * Needs mOperationPoints, which exists only after createGeometry has placed the handle.
     */
    public boolean isRotate(GeometryPoints downPoint) {
        return isSupportRotate && Math.hypot(downPoint.x - mOperationPoints.x, downPoint.y
                - mOperationPoints.y) <= RADIUS;
    }


    public boolean isSupportRotate() {
        return isSupportRotate;
    }

    public void setSupportRotate(boolean supportRotate) {
        isSupportRotate = supportRotate;
    }

    /**
     * Moves the handle to the touch's direction but keeps its distance from the centre; a handle
     * at 150 with a touch at 300 halves the touch offset.
     */
    public void rotateCenterOfGeometry(GeometryPoints newPoints) {
        float radius = (float) Math.hypot(mOperationPoints.x - mCenterPoints.x,
                mOperationPoints.y - mCenterPoints.y);
        float newRadius = (float) Math.hypot(newPoints.x - mCenterPoints.x,
                newPoints.y - mCenterPoints.y);
        mOperationPoints.x = (newPoints.x - mCenterPoints.x) * radius / newRadius + mCenterPoints.x;
        mOperationPoints.y = (newPoints.y - mCenterPoints.y) * radius / newRadius + mCenterPoints.y;
        // Rotation is the handle's angle minus its unrotated angle, wrapped: a handle at 30 with
        // mOriginalAngle 350 gives (30-350+360)%360 = 40.
        mAngle = ((float) GeometryUtils.getAngle(mOperationPoints.x - mCenterPoints.x,
                mOperationPoints.y - mCenterPoints.y) - mOriginalAngle + 360) % 360;
        for (int item = 0; item < mPointsCount; item++) {
            //重算点
            System.out.println("----x:"+mOriginalPoints[item].x+"y:"+mOriginalPoints[item].y);
            System.out.println("----x2:"+mPoints[item].x+"y2:"+mPoints[item].y);
            // Each vertex is rebuilt from its unrotated copy plus mAngle at the same distance, so
            // repeated drags do not accumulate error. A copy sitting on the centre has no
            // direction and is left unchanged.
            float tempX = mOriginalPoints[item].x - mCenterPoints.x;
            float tempY = mOriginalPoints[item].y - mCenterPoints.y;
            if (tempX == 0 && tempY == 0) continue;
            float oldAngle = (float) GeometryUtils.getAngle(tempX, tempY);
            float totalAngel = (mAngle + oldAngle) % 360;
            float radius1 = (float)Math.hypot(mOriginalPoints[item].x-mCenterPoints.x,mOriginalPoints[item].y-mCenterPoints.y);
            System.out.println("angle:"+mAngle+"oldAngle:"+oldAngle+"totalAngel:"+totalAngel);
            GeometryPoints geometryPoints = GeometryUtils.getSameAngleDifferRadius(totalAngel, radius1, mCenterPoints);
            // Only x and y are written, so the vertex objects themselves are kept.
            mPoints[item].x = geometryPoints.x;
            mPoints[item].y = geometryPoints.y;
        }
        createDirection(mDirection);
    }

    // 需要角度在外面传,mOriginalPoints是为了记录当前角度
    public void rotateCenterOfPoints(GeometryPoints mCenterPoint, float angle) {
        for (int item = 0; item < mPointsCount; item++) {
            //重算点
            float tempOldAngle = (float) GeometryUtils.getAngle(mOriginalPoints[item].x - mCenterPoint.x,
                    mOriginalPoints[item].y - mCenterPoint.y);
            mPoints[item] = GeometryUtils.getSameAngleDifferRadius((tempOldAngle + angle) % 360, (float) Math.hypot(mPoints[item].x - mCenterPoint.x,
                    mPoints[item].y - mCenterPoint.y), mCenterPoint);
        }
        createDirection(mDirection);
    }

    /**
     * The centre becomes the middle of the filled vertices' bounding box and its radius the
     * half-diagonal: x 100..300 and y 200..400 give (200,300) and about 141.4. Circles, lines and
     * open shapes keep their current centre.
     */
    private void findCenterPoints() {
        float[] maxAndMinPoints = new float[4];
        if (mGeometryType != GEOMETRY_CIRCULAR && mGeometryType != GEOMETRY_LINE && mIsClosed) {
            maxAndMinPoints[0] = mPoints[0].x;//minX
            maxAndMinPoints[1] = mPoints[0].y;//minY
            maxAndMinPoints[2] = mPoints[0].x;//maxX
            maxAndMinPoints[3] = mPoints[0].y;//maxY
            float centerX = mCenterPoints.x;
            float centerY = mCenterPoints.y;
            for (GeometryPoints geometryPoints : mPoints) {
                // Vertices fill from index 0, so the first empty slot ends the scan.
                if (geometryPoints == null) break;
                if (maxAndMinPoints[0] > geometryPoints.x) {
                    maxAndMinPoints[0] = geometryPoints.x;
                }
                if (maxAndMinPoints[1] > geometryPoints.y) {
                    maxAndMinPoints[1] = geometryPoints.y;
                }
                if (maxAndMinPoints[2] < geometryPoints.x) {
                    maxAndMinPoints[2] = geometryPoints.x;
                }
                if (maxAndMinPoints[3] < geometryPoints.y) {
                    maxAndMinPoints[3] = geometryPoints.y;
                }
            }
            mCenterPoints.x = (maxAndMinPoints[0] + maxAndMinPoints[2]) / 2;
            mCenterPoints.y = (maxAndMinPoints[1] + maxAndMinPoints[3]) / 2;
            mCenterPoints.radius = (float) Math.hypot((maxAndMinPoints[0] - maxAndMinPoints[2]) / 2,
                    (maxAndMinPoints[1] - maxAndMinPoints[3]) / 2);
        }
    }

    public GeometryPoints getOperationPoints() {
        // Before the handle exists a new zero point is returned, and it is not stored.
        if (mOperationPoints == null) {
            return new GeometryPoints(0, 0, 0);
        }
        return mOperationPoints;
    }

    public boolean setDirection(int direction) {
        // Returns whether the direction path was rebuilt for the new direction.
        this.mDirection = direction;
        return createDirection(mDirection);
    }

    public boolean setScale(float scale) {
        // Growth is refused past mMaxRadius and shrinking below mMinRadius, judged against the
        // last accepted scale. Each distance from the centre is multiplied by sqrt(scale), so 1.21
        // widens it by 1.1. The factor acts on current positions, so calls compound.
        if (mGeometryType == GEOMETRY_NULL || mGeometryType == GEOMETRY_LINE || mGeometryType == GEOMETRY_CIRCULAR)
            return false;
        if (mScale < scale && mCenterPoints.radius > mMaxRadius) return false;
        if (mScale > scale && mCenterPoints.radius < mMinRadius) return false;
        mScale = scale;
        System.out.println("scale:"+scale+"radius:"+mCenterPoints.radius);
        for (int item = 0;item < mPointsCount;item++){
            float distance = (float) Math.hypot(mPoints[item].x-mCenterPoints.x,mPoints[item].y-mCenterPoints.y);
            float angle = (float) GeometryUtils.getAngle(mPoints[item].x-mCenterPoints.x
                    ,mPoints[item].y-mCenterPoints.y);
            mPoints[item] = GeometryUtils.getSameAngleDifferRadius(angle,
                    (float) (distance * Math.sqrt(scale)),mCenterPoints);
            // Unrotated copies are rebuilt at the vertex angle minus mAngle, keeping them aligned
            // for later rotation.
            mOriginalPoints[item] = GeometryUtils.getSameAngleDifferRadius((angle-mAngle+360)%360,
                    (float) (distance * Math.sqrt(scale)),mCenterPoints);
        }
        mCenterPoints.radius = (float)(mCenterPoints.radius*Math.sqrt(scale));
        return true;
    }

    /**
     * Returns the stored vertex objects themselves after passing each through checkLegality, so
     * changes to them change the shape.
     */
    public List<GeometryPoints> getAllPoint(){
        List<GeometryPoints> list = new ArrayList<GeometryPoints>();
        for (int item =0;item < mPoints.length;item++){
            if (mPoints[item] != null){
                mPoints[item].checkLegality(mAreaWidth,mAreaHeight);
                list.add(mPoints[item]);
            }
        }
        return list;
    }

    public int getDirection(){
        return mDirection;
    }

    public Path getDirectionPath() {
        return mDirectionPath != null ? mDirectionPath.getDirectionPath() : null;
    }


    public void clearOperationHistory(){
        if(mOperationHistoryList!=null){
            mOperationHistoryList.clear();
        }
    }

    /**
     * Snapshots cloned vertices, the direction and the count as the newest undo entry, meant to
     * run before a change. Returns false when there are no vertex slots.
     */
    public boolean addOperationPointsToHistory(){
        if (mPoints == null || mPoints.length<=0 || mOperationHistoryList == null){
            return false;
        }
        OperationHistoryInfo info = new OperationHistoryInfo();
        GeometryPoints[] geometryPoints = new GeometryPoints[mPoints.length];
        for (int i = 0; i < mPoints.length;i++){
            try {
                // Empty slots, such as unused trailing ones, stay empty in the record.
                if (mPoints[i] == null){
                    continue;
                }
                geometryPoints[i] = mPoints[i].clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        info.setOperationPoints(geometryPoints);
        info.setDirection(mDirection);
        info.setPointsCount(mPointsCount);
        mOperationHistoryList.add(info);
        return true;
    }

    /**
     * Applies and removes the newest snapshot; an empty history, a null entry or null points
     * return false and leave the shape as it is.
     */
    public boolean retreatToPreviousOperationPoints(){
        if(mOperationHistoryList == null){
            return false;
        }
        int size = mOperationHistoryList.size();
        size = size - 1;
        if(size<0){
            return false;
        }
        OperationHistoryInfo info = mOperationHistoryList.get(size);
        if(info == null){
            return false;
        }
        GeometryPoints[] geometryPoints = info.getOperationPoints();
        if(geometryPoints == null){
            return false;
        }
        // Undo restores mPoints and the count, then rebuilds the centre and the unrotated copy from
        // them; mAngle keeps its current value. The array clone is shallow, so the restored
        // vertices are the stored objects themselves.
        mPoints = geometryPoints.clone();
        mPointsCount = info.getPointsCount();
        // The count as index is never below itself, so the move step is skipped and the null point
        // is never read.
        changeGeometry(mPointsCount, null);
        // The applied snapshot is dropped, so each snapshot is restored at most once.
        mOperationHistoryList.remove(info);
        if (mDirectionPath != null){
            mDirectionPath.createDirection(mPoints,mDirection);
        }
        return true;
    }
    public boolean hasOperationHistoryPoints(){
        if(mOperationHistoryList == null){
            return false;
        }
        return !mOperationHistoryList.isEmpty();
    }
}
