/*
 * Lets the user trace a closed outline over a bitmap by touch. While accepting, each touch event
 * adds a point, and the first point becomes the anchor. Coming back near the anchor closes the
 * shape and stops input. onDraw draws the bitmap and a dashed white path, but only once another
 * class has set bitmap.
 */
package com.torlarex.girl.men.police.suit.photo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OutlineView extends View implements View.OnTouchListener {

    private Paint paint;
    boolean accepting = true;
    Point anchor = null;
    boolean hasAnchor = false;
    Bitmap bitmap = null;
    Point touchPoint = new Point();
    /**
     * Static, so all instances share one list, and each new view replaces it with an empty one.
     */
    public static List<Point> points;

    public OutlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        this.setOnTouchListener(this);
        points = new ArrayList<>();
        hasAnchor = false;
        accepting = true;
    }

    private boolean isNear(Point a, Point b) {
        int w = 3;
        int h = 3;
        // The strict bounds mean within 2 pixels on each axis: with anchor (100,100), (102,98)
        // closes but (103,100) does not. Fewer than 10 points never close.
        if (b.x - w < a.x && a.x < b.x + w && b.y - h < a.y && a.y < b.y + h && points.size() >= 10) {
            return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
            Path path = new Path();
            boolean first = true;
            // Steps by two: for 5 points the path is moveTo p0, quadTo with control p2 to p3, then
            // lineTo p4, so p1 is never used.
            for (int i = 0; i < points.size(); i += 2) {
                Point point = points.get(i);
                if (first) {
                    first = false;
                    path.moveTo(point.x, point.y);
                } else if (i < points.size() - 1) {
                    Point next = points.get(i + 1);
                    path.quadTo(point.x, point.y, next.x, next.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A new Point is made each time because the list keeps references, and a reused object
        // would move earlier points.
        touchPoint = new Point();
        touchPoint.x = (int) event.getX();
        touchPoint.y = (int) event.getY();
        if (accepting) {
            if (hasAnchor) {
                if (isNear(anchor, touchPoint)) {
                    points.add(anchor);
                    accepting = false;
                } else {
                    points.add(touchPoint);
                }
            } else {
                points.add(touchPoint);
            }
            if (!hasAnchor) {
                anchor = touchPoint;
                hasAnchor = true;
            }
        }
        invalidate();
        return true;
    }
}
