/*
 * Keeps one or more polygonal detection areas as one flat list of points, where a point at (-1,-1)
 * ends one area and starts the next, and lets the user edit them by touch before turning them into
 * a byte array in a 0..10000 coordinate space. Only the run after the last separator can be
 * edited: a tap inserts a vertex at a place chosen by findInsertIndex, which prefers edges whose
 * new links cross no other edge; dragging a handle moves a vertex, and dragging inside the polygon
 * moves the whole area. Touches go from onTouchEvent to a GestureDetectorCompat whose inner
 * listener shares the isSelected and inside flags with the view; onDown sets them and onScroll
 * reads them. onDraw fills every area, strokes its edges with a dashed closing edge, and puts
 * handles only on the editable area. setPoints and getPolygonsData need the laid-out size, while
 * reset, addNewArea and setInfo fall back to the screen width and a dimension resource while the
 * size is zero.
 */
package com.tg.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.DimenUtil;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.DetectionPoint;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DetectionAreaView extends View {
    public static final String TAG = "DetectionAreaView";
    /**
     * Every area's vertices in order; [A,B,C,S,D,E,F] with separator S holds two areas, and only
     * D,E,F are edited. The int x and y drive drawing and hit tests, and the float dx and dy keep
     * fractions for dragging and serialising.
     */
    List<DetectionPoint> points = new ArrayList<>();
    int color = Color.parseColor("#FB5D43");
    public GestureDetectorCompat gestureDetector;
    public Paint linePaint;
    public Paint dashPaint;
    /**
     * Set in onDown when a vertex handle is hit, and read by onScroll to move that vertex; cleared
     * on finger up, on multi-touch and when the vertex is dragged out of the view.
     */
    boolean isSelected = true;
    /**
     * Set in onDown when the touch misses every handle but lands inside the editable area, letting
     * onScroll move the whole area.
     */
    boolean inside = false;

    /**
     * Full scale of the normalised coordinates: setPoints maps 0..10000 to pixels and
     * getPolygonsData maps back. The local w in addDefaultPoint is a pixel width and hides this
     * field.
     */
    float w = 10000.0f;
    /**
     * 可以点击顶点的半径
     */
    public static final int HANDLE_RADIUS_DP = 30;
    /**
     * Filled by setInfo, which hasPointNearEdge calls before reading these; zero until then.
     */
    public int areaWidth = 0;
    public int areaHeight = 0;
    public DetectionAreaChangeListener changeListener;

    /**
     * Separator entries count too, so two triangles give 7.
     */
    public int size() {
        return points.size();
    }

    /**
     * Drops every area without notifying the listener, unlike reset.
     */
    public void clear() {
        points.clear();
        invalidate();
    }

    /**
     * Replaces all areas with one default square of four vertices at 30 dp from the centre on each
     * axis, ordered top-left, top-right, bottom-right, bottom-left on screen.
     */
    public void reset() {
        points.clear();
        addDefaultPoint(-DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP), -DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP));
        addDefaultPoint(DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP), -DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP));
        addDefaultPoint(DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP), DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP));
        addDefaultPoint(-DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP), DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP));
        notifyListener();
        invalidate();
    }

    /**
     * Returns the first point whose int position is strictly within HANDLE_RADIUS_DP on both axes,
     * a square test with the constant compared as a pixel count. Example: point (100,100) and
     * touch (120,80) differ by 20 each way and match; touch (130,100) does not, since 30 is not
     * below 30. Null when nothing matches.
     */
    public final DetectionPoint findPoint(List<DetectionPoint> points, float x, float y) {
        for (DetectionPoint point : points) {
            int px = point.x;
            int py = point.y;
            if (px > x - HANDLE_RADIUS_DP && px < x + HANDLE_RADIUS_DP && py > y - HANDLE_RADIUS_DP && py < y + HANDLE_RADIUS_DP) {
                return point;
            }
        }
        return null;
    }

    /**
     * The path is left open; Region.setPath clips it to its bounds truncated to ints, and contains
     * then tests the int position of p.
     */
    public boolean inside(DetectionPoint p, List<DetectionPoint> listPoint) {
        Path path = new Path();
        for (int i = 0; i < listPoint.size(); i++) {
            DetectionPoint point = listPoint.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        RectF r = new RectF();
        path.computeBounds(r, true);
        Region region = new Region();
        region.setPath(path,
                new Region((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
        return region.contains(p.x, p.y);
    }

    /**
     * Every constructor calls this, since onTouchEvent needs gestureDetector and drawArea needs
     * both paints. linePaint strokes solid 10 px edges; dashPaint strokes the closing edge in 5 px
     * dashes with 5 px gaps.
     */
    public final void initPaints(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new DetectionGestureListener());
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(10);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        dashPaint = new Paint();
        dashPaint.setColor(color);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(10);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5}, 1);
        dashPaint.setPathEffect(dashPathEffect);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // One Path serves every drawArea call, which resets it after each area.
        Path path = new Path();

        // 画已完成的区域
        drawAreas(canvas, path, points);
        // 找到最后一个完成的区域
        boolean isSearch = false;
        // Scans from the end for the last separator; handles go only on the points after it, so
        // only the editable area shows them, and a list that ends in a separator shows none.
        int lastPoint = -1;
        for (int i = points.size() - 1; i > -1; i--) {
            DetectionPoint point = points.get(i);
            if (point.x == -1 && point.y == -1) {
                isSearch = true;
                lastPoint = i;
                break;
            }
        }
        if (!isSearch) {
            // 如果没有最后一个完成的区域，则画整定点辅助拖动
            drawHandles(canvas, points);
        } else {
            List<DetectionPoint> detectionPoints = new ArrayList<>();
            for (int i = (lastPoint + 1); points.size() > i; i++) {
                detectionPoints.add(points.get(i));
            }
            // 如果存在最后一个完成的区域，则画最后一个区域的顶点辅助拖动
            drawHandles(canvas, detectionPoints);
        }
    }

    /**
     * Draws a circle of radius HANDLE_RADIUS_DP pixels, the same pixel size findPoint tests, at
     * each vertex and skips separators. The gradient runs from white to pale blue across a 60 px
     * square and mirrors beyond it.
     */
    public final void drawHandles(Canvas canvas, List<DetectionPoint> points) {
        Paint markPaint = new Paint();
        markPaint.setShader(new LinearGradient(0, 0, HANDLE_RADIUS_DP * 2, HANDLE_RADIUS_DP * 2, 0xFFFFFFFF, Color.parseColor("#F5F8FF"), Shader.TileMode.MIRROR));
        for (DetectionPoint point : points) {
            int _x = point.x;
            int _y = point.y;
            if (_x == -1 && _y == -1) {
                continue;
            }
            canvas.drawCircle(_x, _y, HANDLE_RADIUS_DP, markPaint);
        }
    }

    // 辅助函数：画多边形的面 边以及启动初始状态时虚线的范围内的多边形
    public final void drawAreas(Canvas canvas, Path path, List<DetectionPoint> points) {
        // Splits the list at separators and draws each run; the run after the last separator is
        // drawn when the loop reaches the final index, with the list size as its end. Example:
        // [A,B,C,S,D,E,F] draws indices 0 to 2 at i = 3, then 4 to 6 at i = 6. An empty list draws
        // nothing.
        int startIndex = 0;
        for (int i = 0; points.size() > i; i++) {
            if (i == points.size() - 1) {
                drawArea(canvas, path, points, startIndex, points.size());
                break;
            }
            DetectionPoint point = points.get(i);
            if (point.x == -1 && point.y == -1) {
                drawArea(canvas, path, points, startIndex, i);
                startIndex = i + 1;
            }
        }
    }

    /**
     * Returns the index in points before which the new vertex goes, or -1 to append it after the
     * last vertex, which puts it on the closing edge. An exact hit on an edge wins first;
     * otherwise the edge whose two endpoints have the smallest summed distance to the point is
     * chosen, because that sum equals the edge length on the edge and grows away from it. When
     * linking the point to that edge would cross another edge, neighbouring edges are tried.
     * Callers pass at least three points.
     */
    public final int findInsertIndex(DetectionPoint point, List<DetectionPoint> points) {
        double minDistance;
        int insertIndex = findNearestEdge(point, points);
        if (insertIndex != -1) { // 返回点应该插入的下标
            return insertIndex;
        }
        // 计算首尾点距离
        int length = points.size() == 0 ? 0 : points.size() - 1;
        // Starts from the closing edge, last to first; insertIndex stays -1 unless an inner edge
        // has a strictly smaller sum.
        minDistance = Math.sqrt(Math.pow(point.x - points.get(0).x, 2) + Math.pow(point.y - points.get(0).y, 2))
                + Math.sqrt(Math.pow(point.x - points.get(length).x, 2) + Math.pow(point.y - points.get(length).y, 2));

        // Example: square A(0,0) B(100,0) C(100,100) D(0,100) and tap (50,-10): closing edge D-A
        // sums to about 171.8, A-B to 102.0, B-C to 171.8, C-D to 241.6, so insertIndex becomes 0
        // and, if that edge is clear, the result is 1, between A and B.
        for (int i = 0; i < points.size() - 1; i++) {
            double distance = Math.sqrt(Math.pow(point.x - points.get(i).x, 2) + Math.pow(point.y - points.get(i).y, 2))
                    + Math.sqrt(Math.pow(point.x - points.get(i + 1).x, 2) + Math.pow(point.y - points.get(i + 1).y, 2));
            if (distance < minDistance) {
                minDistance = distance;
                insertIndex = i;
            }
        }

        // The closing edge is nearest. It is used when clear; otherwise the first edge (0 to 1)
        // and the last inner edge (n-2 to n-1) are compared, and the result is 1, between the
        // first two points, or size-1, before the last point.
        if (insertIndex == -1) {
            // 检查首尾边是否阻挡
            if (!isEdgeBlocked(point, points, points.size() - 1)) {
                return -1; // 如果首尾边未阻挡，返回-1，表示新点应该被添加在最后
            } else {
                // 如果首尾边阻挡，比较前两点与后两点的距离
                minDistance = Math.sqrt(Math.pow(point.x - points.get(0).x, 2) + Math.pow(point.y - points.get(0).y, 2))
                        + Math.sqrt(Math.pow(point.x - points.get(1).x, 2) + Math.pow(point.y - points.get(1).y, 2));
                length = points.size();
                if (minDistance < Math.sqrt(Math.pow(point.x - points.get(length - 2).x, 2) + Math.pow(point.y - points.get(length - 2).y, 2))
                        + Math.sqrt(Math.pow(point.x - points.get(length - 1).x, 2) + Math.pow(point.y - points.get(length - 1).y, 2))) {
                    if (!isEdgeBlocked(point, points, 0)) {
                        return 1;
                    }
                    return points.size() - 1;
                } else {
                    if (isEdgeBlocked(point, points, points.size() - 2)) {
                        return 1;
                    }
                    return points.size() - 1;
                }
            }
        } else {
            // 如果插入点在中间位置
            if (!isEdgeBlocked(point, points, insertIndex)) {
                // Inner edge i to i+1 is clear, so the point goes right after its start vertex.
                return insertIndex + 1;
            } else {
                // 检查插入点到其他两边的距离
                double distanceToLeft = Math.sqrt(Math.pow(point.x - points.get((insertIndex + 1) % points.size()).x, 2) + Math.pow(point.y - points.get((insertIndex + 1) % points.size()).y, 2))
                        + Math.sqrt(Math.pow(point.x - points.get((insertIndex + 2) % points.size()).x, 2) + Math.pow(point.y - points.get((insertIndex + 2) % points.size()).y, 2));
                // The chosen edge is blocked: compare summed distances to the next edge (i+1 to
                // i+2) and the previous edge (i-1 to i), indices wrapping by size. A result of
                // (i+2)%size inserts on the next edge, i on the previous edge, and -1 appends.
                double distanceToRight = Math.sqrt(Math.pow(point.x - points.get(insertIndex % points.size()).x, 2) + Math.pow(point.y - points.get(insertIndex % points.size()).y, 2))
                        + Math.sqrt(Math.pow(point.x - points.get((insertIndex - 1 + points.size()) % points.size()).x, 2) + Math.pow(point.y - points.get((insertIndex - 1 + points.size()) % points.size()).y, 2));
                // 如果左边插入的距离 < 右边插入的距离，则插入到左边
                if (distanceToLeft < distanceToRight) {
                    if (!isEdgeBlocked(point, points, (insertIndex + 1) % points.size())) {
                        return (insertIndex + 2) % points.size();
                    } else {
                        return insertIndex;
                    }
                } else {
                    if (!isEdgeBlocked(point, points, (insertIndex - 1 + points.size()) % points.size())) {
                        return insertIndex;
                    } else {
                        return -1; // 返回-1，表示新点应该被添加在最后
                    }
                }
            }
        }
    }

    /**
     * Checks whether linking the point to both ends of edge edgeIndex, where the last index wraps
     * to the first point, would cross another edge. The loop visits every edge from edgeIndex+1
     * round to edgeIndex-1 and skips the edge being split; the two neighbouring edges share a
     * vertex with the new links, which segmentsIntersect ignores.
     */
    public final boolean isEdgeBlocked(DetectionPoint point, List<DetectionPoint> points, int edgeIndex) {
        // 检查插入点到边两端点的连线是否与其他边有交点
        Segment segment = new Segment(points.get(edgeIndex % points.size()), point);
        Segment segment2 = new Segment(point, points.get((edgeIndex + 1) % points.size()));
        for (int j = (edgeIndex + 1) % points.size(); j != edgeIndex; j = (j + 1) % points.size()) {
            Segment segment1 = new Segment(points.get(j % points.size()), points.get((j + 1) % points.size()));
            if (segmentsIntersect(segment, segment1)) {
                return true;
            }
            if (segmentsIntersect(segment2, segment1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only proper crossings count: segments sharing an endpoint by coordinates are treated as
     * apart.
     */
    public final boolean segmentsIntersect(Segment seg1, Segment seg2) {
        // 忽略共享端点的情况
        if (isSamePoint(seg1.start, seg2.start) ||
                isSamePoint(seg1.start, seg2.end) ||
                isSamePoint(seg1.end, seg2.start) ||
                isSamePoint(seg1.end, seg2.end)) {
            return false;
        }

        // Each segment's ends must fall on different sides of the other's line. isCounterClockwise
        // is strict, so a point exactly on a line counts with the negative side, and collinear
        // overlaps give false.
        boolean d1 = isCounterClockwise(seg1.start, seg2.start, seg2.end);
        boolean d2 = isCounterClockwise(seg1.end, seg2.start, seg2.end);
        boolean d3 = isCounterClockwise(seg1.start, seg1.end, seg2.start);
        boolean d4 = isCounterClockwise(seg1.start, seg1.end, seg2.end);

        return ((d1 != d2) && (d3 != d4));
    }

    /**
     * Compares the two products of the cross product of A-C and B-C; true only for a strictly
     * positive value, false for collinear points.
     */
    public final boolean isCounterClockwise(DetectionPoint A, DetectionPoint B, DetectionPoint C) {
        return (A.x - C.x) * (B.y - C.y) > (B.x - C.x) * (A.y - C.y);
    }

    public final boolean isSamePoint(DetectionPoint p1, DetectionPoint p2) {
        return p1.x == p2.x && p1.y == p2.y;
    }

    /**
     * Pair of endpoints for the crossing tests; it holds references to the list's own points.
     */
    public static class Segment {
        public DetectionPoint start;
        public DetectionPoint end;

        public Segment(DetectionPoint start, DetectionPoint end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Exact integer test: the absolute-difference sums hold only within the segment's x and y
     * ranges, and the cross-product equality requires collinearity. Example: (50,0) on
     * (0,0)-(100,0) gives 50+50 == 100, 0+0 == 0 and 0 == 0, so true; (50,1) fails the y test.
     */
    public final boolean isOnSegment(DetectionPoint point1, DetectionPoint point2, DetectionPoint point) {
        // 检查点是否在两个端点之间且共线
        return Math.abs(point.x - point1.x) + Math.abs(point.x - point2.x) == Math.abs(point1.x - point2.x) &&
                Math.abs(point.y - point1.y) + Math.abs(point.y - point2.y) == Math.abs(point1.y - point2.y) &&
                (point.x - point1.x) * (point2.y - point1.y) == (point2.x - point1.x) * (point.y - point1.y);
    }

    /**
     * Returns i+1 for a point exactly on inner edge i to i+1, placing it before that edge's end, 0
     * for the closing edge, placing it before the first vertex, and -1 otherwise. Reads the last
     * element, so the list must not be empty.
     */
    public final int findNearestEdge(DetectionPoint newPoint, List<DetectionPoint> points) {
        for (int i = 0; i < points.size() - 1; i++) {
            DetectionPoint point1 = points.get(i);
            DetectionPoint point2 = points.get(i + 1);
            if (isOnSegment(point1, point2, newPoint)) {
                return i + 1;
            }
        }

        // 检查新点是否在首尾边上
        if (isOnSegment(points.get(points.size() - 1), points.get(0), newPoint)) {
            return 0;
        }

        // 如果没有找到合适的边，则返回-1表示应该加在最后
        return -1;
    }

    /**
     * Draws vertices startIndex to endIndex-1: solid lines between neighbours, a dashed line from
     * the last back to the first, and a fill at alpha 76 of 255. One vertex draws no line; with
     * two, the solid and dashed lines overlap.
     */
    public final void drawArea(Canvas canvas, Path path, List<DetectionPoint> points, int startIndex, int endIndex) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAlpha(76);
        if (endIndex <= startIndex) {
            return;
        }
        for (int i = startIndex; endIndex > i; i++) {
            DetectionPoint point = points.get(i);
            if (i == startIndex) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
            if (i > startIndex) {
                DetectionPoint prePoint = points.get(i - 1);
                canvas.drawLine(prePoint.x, prePoint.y, point.x, point.y, linePaint);
                if (i == (endIndex - 1)) {
                    DetectionPoint fisPoint = points.get(startIndex);
                    canvas.drawLine(point.x, point.y, fisPoint.x, fisPoint.y, dashPaint);
                }
            }
        }
        // The fill closes the outline itself; close and reset then empty the shared path so the
        // next area starts fresh.
        canvas.drawPath(path, paint);
        path.close();
        path.reset();
    }

    /**
     * Single-finger events go to the gesture detector and are always consumed, so later moves keep
     * arriving whatever onDown returns. Lifting the finger ends a vertex drag; a multi-finger
     * event ends it too and is left unconsumed.
     */
    @SuppressLint({"LogConditional", "ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(@SuppressLint("UnknownNullness") MotionEvent event) {
        if (event.getPointerCount() == 1) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isSelected = false;
            }
            gestureDetector.onTouchEvent(event);
            return true;
        }
        isSelected = false;
        return false;
    }

    /**
     * Does nothing until a listener is set; reset, addNewArea and the gesture edits call it.
     */
    public final void notifyListener() {
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * Appends the given normalised points, then converts every entry of this list whose x and y
     * are both not -1 from 0..10000 to pixels of the current size, so the view must already be
     * laid out. Example: width 1000 and x 2500 give dx 250.0 and x 250. The product getWidth() * x
     * is an int before it is divided by the float scale.
     */
    public void setPoints(@NonNull List<DetectionPoint> points) {
        this.points.addAll(points);
        for (DetectionPoint point : this.points) {
            int _x = point.x;
            int _y = point.y;
            if (_x == -1 || _y == -1) {
                continue;
            }
            point.dx = (getWidth() * _x) / w;
            point.dy = (getHeight() * _y) / w;
            point.x = toRoundedInt(point.dx);
            point.y = toRoundedInt(point.dy);
            TGLog.d(TAG, "=》 " + getWidth() + "  " + (getWidth() * _x) + " x: " + point.x + " y:" + point.y + " dx: " + _x + " dy: " + _y);
        }
        invalidate();
    }

    /**
     * Starts a new area, which becomes the editable one: a separator is added only when the list
     * is non-empty and does not already end in one, then four default vertices follow as in reset.
     */
    public void addNewArea() {
        // 添加一个-1的点，说明有一个新的区域
        if (points.size() > 0 && (points.get(points.size() - 1).x != -1 && points.get(points.size() - 1).y != -1)) {
            DetectionPoint border = new DetectionPoint();
            border.x = -1;
            border.y = -1;
            border.dx = -1;
            border.dy = -1;
            points.add(border);
        }
        addDefaultPoint(-DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP), -DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP));
        addDefaultPoint(DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP), -DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP));
        addDefaultPoint(DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP), DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP));
        addDefaultPoint(-DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP), DimenUtil.dp2px(getContext(), HANDLE_RADIUS_DP));
        notifyListener();
        invalidate();
    }

    /**
     * 添加默认的点
     *
     * @param offsetLeft 相对中心的水平偏移量
     * @param offsetTop  相对中心的垂直偏移量
     */
    public final void addDefaultPoint(int offsetLeft, int offsetTop) {
        DetectionPoint mapPoint = new DetectionPoint();
        // Pixel size here; before layout the size is zero, so the screen width less 20 dp and the
        // detection_area_height dimension are used.
        int w = getWidth();
        int h = getHeight();
        if (w == 0) {
            w = getContext().getResources().getDisplayMetrics().widthPixels - DimenUtil.dp2px(getContext(), 20);
        }
        if (h == 0) {
            h = (int) (getContext().getResources().getDimension(R.dimen.detection_area_height));
        }
        // Example: a 1000 by 600 view and offsets of -90 give (410, 210); dx and dy start equal to
        // these ints.
        mapPoint.x = w / 2 + offsetLeft;
        mapPoint.y = h / 2 + offsetTop;
        mapPoint.dx = mapPoint.x;
        mapPoint.dy = mapPoint.y;
        points.add(mapPoint);
    }

    public void setDetectionAreaChangeListener(DetectionAreaChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * onChanged follows edits of the points; overSize is raised when a tap is refused because the
     * editable area already has six vertices.
     */
    public interface DetectionAreaChangeListener {
        void onChanged();

        void overSize();
    }

    /**
     * Inner class, so it reads and writes the view's points and flags; onDown decides what the
     * scroll events that follow will do.
     */
    public class DetectionGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Vertex grabbed in onDown; it is a reference into points, so moving it edits the area
         * directly.
         */
        public DetectionPoint selectedPoint;

        @Override
        public boolean onDown(@SuppressLint("UnknownNullness") MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            // Hit-tests only the editable area's vertices; vertices of earlier areas cannot be
            // grabbed.
            List<DetectionPoint> lastList = copyLastArea(DetectionAreaView.this);
            selectedPoint = findPoint(lastList, x, y);
            isSelected = selectedPoint != null;
            if (!isSelected) {
                // No vertex hit: a point at the touch is built only to test whether the finger is
                // inside the editable polygon.
                DetectionPoint point = new DetectionPoint();
                point.dx = x;
                point.dy = y;
                point.x = (int) x;
                point.y = (int) y;
                inside = inside(point, lastList);
                TGLog.d(TAG, "inside = " + inside + ", point.x = " + point.x + ", point.y = " + point.y);
            }
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, @SuppressLint("UnknownNullness") MotionEvent e2, float distanceX, float distanceY) {
            if (isSelected) {
                // The scroll event's absolute position becomes the vertex position.
                selectedPoint.dx = e2.getX();
                selectedPoint.dy = e2.getY();
                selectedPoint.x = (int) e2.getX();
                selectedPoint.y = (int) e2.getY();
                // Outside the view the vertex is deleted, and if the list then ends in a
                // separator, that goes too; both flags clear, so the rest of the gesture does
                // nothing.
                if (selectedPoint.x < 0 || selectedPoint.y < 0 || selectedPoint.x > getWidth() || selectedPoint.y > getHeight()) {
                    points.remove(selectedPoint);
                    if ((points.size() > 0) && (points.get(points.size() - 1).x == -1 && points.get(points.size() - 1).y == -1)) {
                        points.remove(points.size() - 1);
                    }
                    isSelected = false;
                    inside = false;
                }
                notifyListener();
                invalidate();
            } else if (inside) {
                // distanceX and distanceY are the previous position minus the current one, so
                // subtracting them moves the area with the finger. The move is skipped when a
                // vertex would come within 30 px of a side, but the listener is still notified.
                if (!hasPointNearEdge(distanceX, distanceY)) {
                    // The list is new but holds the same point objects, so the shifts land in
                    // points.
                    List<DetectionPoint> lastList = copyLastArea(DetectionAreaView.this);
                    for (int i = 0; i < lastList.size(); i++) {
                        DetectionPoint point = lastList.get(i);
                        point.dx -= distanceX;
                        point.dy -= distanceY;
                        // The int fields follow the rounded dx/dy, which keep the fraction.
                        point.x = toRoundedInt(point.dx);
                        point.y = toRoundedInt(point.dy);
                    }
                }
                notifyListener();
                invalidate();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(@SuppressLint("UnknownNullness") MotionEvent e) {
            // Adds a vertex to the editable area: refused with overSize at six vertices, ignored
            // when it matches a vertex exactly, appended while the area has fewer than three, and
            // otherwise placed by findInsertIndex.
            List<DetectionPoint> lastPoints = copyLastArea(DetectionAreaView.this);
            if (lastPoints.size() >= 6) {
                if (getChangeListener(DetectionAreaView.this) != null) {
                    getChangeListener(DetectionAreaView.this).overSize();
                }
                return super.onSingleTapConfirmed(e);
            }
            DetectionPoint singlePoint = new DetectionPoint();
            singlePoint.x = (int) e.getX();
            singlePoint.y = (int) e.getY();
            singlePoint.dx = e.getX();
            singlePoint.dy = e.getY();
            // 判断当前点是否跟已有的点相同
            for (int i = 0; i < lastPoints.size(); i++) {
                if (isSamePointOf(DetectionAreaView.this, singlePoint, lastPoints.get(i))) {
                    return super.onSingleTapConfirmed(e);
                }
            }
            if (lastPoints.size() < 3) {
                points.add(singlePoint);
            } else {
                int insertIndex = findInsertPosition(DetectionAreaView.this, singlePoint, lastPoints);
                if (insertIndex != -1) {
                    // The index refers to lastPoints, so the target vertex is found again in
                    // points by coordinates, searching from the end so the editable area at the
                    // tail matches first; the new point goes before it.
                    DetectionPoint searchPoint = lastPoints.get(insertIndex);
                    for (int i = points.size() - 1; i > -1; i--) {
                        if (searchPoint.x == points.get(i).x && searchPoint.y == points.get(i).y) {
                            points.add(i, singlePoint);
                            break;
                        }
                    }
                } else {
                    points.add(singlePoint);
                }
            }
            notifyListener();
            invalidate();
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Tests each vertex's position after the step against a 30 px margin inside the size
         * cached by setInfo. Example: width 1000, vertex x 980 and distanceX -5 give 985, above
         * 970, so the drag is refused. Because the position after the step is tested, a step that
         * leaves a vertex inside the band is refused whichever way it goes.
         */
        public final boolean hasPointNearEdge(float distanceX, float distanceY) {
            List<DetectionPoint> lastPoints = copyLastArea(DetectionAreaView.this);
            setInfo();
            for (int i = 0; i < lastPoints.size(); i++) {
                DetectionPoint point = lastPoints.get(i);
                int pointX = point.x;
                if (pointX - distanceX < 30 ||
                        point.y - distanceY < 30 ||
                        pointX - distanceX > getAreaWidth(DetectionAreaView.this) - 30 ||
                        point.y - distanceY > getAreaHeight(DetectionAreaView.this) - 30) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Walks back from the end to the last separator, then reverses, giving the editable area's
     * vertices in list order. Empty when the list is empty or ends in a separator; the list is new
     * but the points are shared.
     */
    private List<DetectionPoint> getLastList() {
        List<DetectionPoint> lastList = new ArrayList<>();
        for (int ip = points.size() - 1; ip > -1; ip--) {
            DetectionPoint point = points.get(ip);
            if (point.x == -1 && point.y == -1) {
                break;
            }
            lastList.add(point);
        }
        List<DetectionPoint> listPoint = new ArrayList<>();
        for (int i = lastList.size() - 1; i > -1; i--) {
            listPoint.add(lastList.get(i));
        }
        return listPoint;
    }

    /**
     * Static pass-throughs to instance members, called from the inner listener.
     */
    public static int findInsertPosition(DetectionAreaView view, DetectionPoint point, List<DetectionPoint> list) {
        return view.findInsertIndex(point, list);
    }

    public static DetectionAreaChangeListener getChangeListener(DetectionAreaView view) {
        return view.changeListener;
    }

    public static boolean isSamePointOf(DetectionAreaView view, DetectionPoint point, DetectionPoint point1) {
        return view.isSamePoint(point, point1);
    }

    public static int getAreaHeight(DetectionAreaView view) {
        return view.areaHeight;
    }

    public static void notifyListenerOf(DetectionAreaView view) {
        view.notifyListener();
    }

    public static int getAreaWidth(DetectionAreaView view) {
        return view.areaWidth;
    }

    public static List<DetectionPoint> copyLastArea(DetectionAreaView view) {
        return view.getLastList();
    }

    public static DetectionPoint findPointOf(DetectionAreaView view, List<DetectionPoint> list, float x, float y) {
        return view.findPoint(list, x, y);
    }

    /**
     * Each constructor calls initPaints so the detector and paints exist before the first event or
     * draw.
     */
    public DetectionAreaView(@NonNull Context context) {
        super(context);
        initPaints(context);
    }

    public DetectionAreaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DetectionAreaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Caches the view size for hasPointNearEdge, with the same fallbacks as addDefaultPoint while
     * the size is still zero.
     */
    public void setInfo() {
        areaWidth = getWidth();
        areaHeight = getHeight();
        if (areaWidth == 0) {
            areaWidth = getContext().getResources().getDisplayMetrics().widthPixels - DimenUtil.dp2px(getContext(), 20);
        }
        if (areaHeight == 0) {
            areaHeight = (int) (getContext().getResources().getDimension(R.dimen.detection_area_height));
        }
    }

    /**
     * 获取到区域的数量
     */
    public int getAreaCount() {
        // One more than the number of separators, or 0 for an empty list. Example: [A,B,C,S,D,E,F]
        // gives 2; a trailing separator also adds one.
        if (points.size() == 0) {
            return 0;
        }
        int count = 1;
        for (int i = 0; i < points.size(); i++) {
            DetectionPoint detectionPoint = points.get(i);
            if (detectionPoint.x == -1 && detectionPoint.y == -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取到最终布防区域的byte数组
     * <p>
     * 区域数量 2字节，之后每个区域：点的数量 4字节，每个点的x、y坐标各 4字节（按宽高换算到 0~10000）
     */
    @NonNull
    public byte[] getPolygonsData() {
        int areaCount = getAreaCount();
        // 2 bytes for the area count, 4 per area for its vertex count, and 8 per vertex, with size
        // - (areaCount - 1) vertices. Example: 7 entries in 2 areas give 2 + 8 + 6 * 8 = 58 bytes;
        // an empty list gives 10 bytes with a zero count.
        ByteBuffer byteBuffer = ByteBuffer.allocate(2 + areaCount * 4 + (points.size() - areaCount + 1) * 8);
        byteBuffer.put(Packet.shortToByteArray_Little((short) areaCount));
        int count = 0;
        byte[] intArray_x;
        byte[] intArray_y;
        for (int i = 0; i < points.size(); i++) {
            DetectionPoint detectionPoint = points.get(i);
            // Counts vertices up to a separator, then writes that count and the vertices just
            // before it.
            if (detectionPoint.x != -1 && detectionPoint.y != -1) {
                count++;
            } else {
                byteBuffer.put(Packet.intToByteArray_Little(count));
                for (int j = (i - count); j < i; j++) {
                    DetectionPoint point = points.get(j);
                    // Uses the float dx and dy rather than the ints, scaled back to 0..10000: dx
                    // 250.0 on a 1000 px width gives 2500. A zero width makes the quotient
                    // infinite or NaN, which BigDecimal rejects.
                    int x = toRoundedInt((point.dx * w) / getWidth());
                    int y = toRoundedInt((point.dy * w) / getHeight());
                    intArray_x = Packet.intToByteArray_Little(x);
                    intArray_y = Packet.intToByteArray_Little(y);
                    TGLog.d(TAG, "=》 getWidth(): " + getWidth() + " x: " + point.x + " y:" + point.y + " dx: " + x + " dy: " + y);
                    byteBuffer.put(intArray_x);
                    byteBuffer.put(intArray_y);
                }
                count = 0;
            }
        }
        // The last area has no separator after it, so it is written here.
        if (count > 0) {
            byteBuffer.put(Packet.intToByteArray_Little(count));
            for (int i = points.size() - count; i < points.size(); i++) {
                DetectionPoint point = points.get(i);
                int x = toRoundedInt((point.dx * w) / getWidth());
                int y = toRoundedInt((point.dy * w) / getHeight());
                intArray_x = Packet.intToByteArray_Little(x);
                intArray_y = Packet.intToByteArray_Little(y);
                TGLog.d(TAG, "=》 getWidth(): " + getWidth() + " x: " + point.x + " y:" + point.y + " dx: " + x + " dy: " + y);
                byteBuffer.put(intArray_x);
                byteBuffer.put(intArray_y);
            }
        }
        // Returns the whole backing array, including any reserved bytes nothing wrote.
        return byteBuffer.array();
    }

    /**
     * Rounds half away from zero through BigDecimal: 2.5 gives 3, -2.5 gives -3, 2.49 gives 2. NaN
     * or infinite input throws NumberFormatException.
     */
    public final int toRoundedInt(float value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bd.intValue();
    }

    /**
     * True when any separator-bounded area has more than six vertices; the run after the last
     * separator is checked after the loop. Example: seven vertices give true, six give false.
     */
    public boolean isOverSize() {
        int sideCount = 0;
        boolean result = false;
        for (int i = 0; i < points.size(); i++) {
            DetectionPoint detectionPoint = points.get(i);
            if (detectionPoint.x != -1 && detectionPoint.y != -1) {
                sideCount++;
            } else {
                if (sideCount > 6) {
                    result = true;
                    break;
                }
                sideCount = 0;
            }
        }
        if (sideCount > 6) {
            result = true;
        }
        return result;
    }

    // 检测是否超过了最大区域个数
    public boolean isOverMax() {
        // Starts at one and adds one per separator, so six or more areas return true; an empty
        // list counts as one area here, unlike getAreaCount.
        int areaCount = 1;
        boolean result = false;
        for (int i = 0; i < points.size(); i++) {
            DetectionPoint detectionPoint = points.get(i);
            if (detectionPoint.x == -1 && detectionPoint.y == -1) {
                areaCount++;
            }
        }
        if (areaCount > 5) {
            result = true;
        }
        return result;
    }

    /**
     * True when the list has fewer than three entries or any non-empty area has one or two
     * vertices; empty runs, such as after a trailing separator, are ignored.
     */
    public boolean isLessSize() {
        int sideCount = 0;
        boolean result = false;
        if (points.size() < 3) {
            return true;
        }
        for (int i = 0; i < points.size(); i++) {
            DetectionPoint detectionPoint = points.get(i);
            if (detectionPoint.x != -1 && detectionPoint.y != -1) {
                sideCount++;
            } else {
                if (sideCount < 3 && sideCount > 0) {
                    result = true;
                    break;
                }
                sideCount = 0;
            }
        }
        if (sideCount < 3 && sideCount > 0) {
            result = true;
        }
        return result;
    }

    /**
     * False below four entries. Each area with four or more vertices is checked at its separator,
     * and the search stops at the first crossing; the final run is checked whenever it is
     * non-empty, and a triangle never reports one, as all its edges share vertices.
     */
    public boolean isIntersect() {
        if (points.size() < 4) {
            return false;
        }
        List<DetectionPoint> zonePoints = new ArrayList<>();
        int size = points.size();
        boolean isIntersect = false;
        for (int i = 0; i < size; ++i) {
            DetectionPoint detectionPoint = points.get(i);
            if (detectionPoint.x == -1 && detectionPoint.y == -1) {
                if (zonePoints.size() > 3) {
                    isIntersect = hasSelfIntersection(zonePoints);
                    if (isIntersect) {
                        break;
                    }
                }
                zonePoints.clear();
            } else {
                zonePoints.add(detectionPoint);
            }
        }
        if (zonePoints.size() > 0) {
            isIntersect = hasSelfIntersection(zonePoints);
        }
        return isIntersect;
    }

    // 检查多边形的任意两条边是否相交
    public final boolean hasSelfIntersection(List<DetectionPoint> zonePoints) {
        // Compares every pair of edges, including the closing edge from the last vertex back to
        // the first; adjacent pairs share a vertex and segmentsIntersect skips them. Example:
        // A(0,0) B(100,100) C(100,0) D(0,100) has A-B and C-D crossing at (50,50), so true.
        int size = zonePoints.size();
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                Segment edge = new Segment(zonePoints.get(i), zonePoints.get((i + 1) % size));
                Segment other = new Segment(zonePoints.get(j), zonePoints.get((j + 1) % size));
                if (segmentsIntersect(edge, other)) {
                    return true;
                }
            }
        }
        return false;
    }

}
