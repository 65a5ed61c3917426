package com.torlarex.girl.men.police.suit.photo.editor.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Moves an ImageView's picture with one finger and zooms it with a two-finger pinch, through the
 * view's image matrix. A tap that does not move is passed on as a click.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Fingers closer than this many pixels are ignored for zooming, so a tiny spacing cannot
     * blow up the scale.
     */
    private static final float MIN_SPACING = 10f;

    private final int touchSlop;
    private final Matrix matrix = new Matrix();
    /**
     * The matrix when the current drag or pinch began; each move is applied to it afresh.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startSpacing = 1f;
    private int mode = NONE;
    /**
     * Set once the gesture has moved past the touch slop or zoomed; it is then no longer a tap.
     */
    private boolean moved;

    public ImageTouchListener(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only an ImageView has an image matrix, so any other view gets the event back unconsumed.
        if (!(v instanceof ImageView)) {
            return false;
        }
        ImageView view = (ImageView) v;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The matrix is reloaded from the view on every gesture, so changes made to it
                // elsewhere are kept.
                startMatrix(view);
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                moved = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch around the midpoint of the first two fingers.
                float spacing = spacing(event);
                // At or below MIN_SPACING no pinch starts, and the first finger keeps dragging.
                if (spacing > MIN_SPACING) {
                    savedMatrix.set(matrix);
                    startSpacing = spacing;
                    // The midpoint stays fixed for the whole pinch, so moving both fingers
                    // together zooms but does not pan.
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                    moved = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    // Nothing moves until the finger passes the slop, so a shaky tap still counts
                    // as a click.
                    if (!moved && Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        matrix.set(savedMatrix);
                        // Each offset is measured from start and applied to savedMatrix, not added
                        // step by step, so rounding errors do not build up.
                        matrix.postTranslate(dx, dy);
                        view.setImageMatrix(matrix);
                    }
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // The pointer count check keeps getX(1) in range.
                    float newSpacing = spacing(event);
                    if (newSpacing > MIN_SPACING) {
                        // The scale is relative to the pinch start. Fingers 100 px apart that
                        // spread to 150 px give 1.5.
                        float scale = newSpacing / startSpacing;
                        matrix.set(savedMatrix);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        view.setImageMatrix(matrix);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen carries on as a drag from where it is now.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Restarting from the current matrix keeps the picture from jumping when the drag
                // resumes.
                savedMatrix.set(matrix);
                start.set(event.getX(remaining), event.getY(remaining));
                mode = DRAG;
                break;

            case MotionEvent.ACTION_UP:
                // moved is not cleared on pointer up, so a gesture that pinched never ends as a
                // click.
                if (mode == DRAG && !moved) {
                    // performClick keeps the click listener and accessibility clicks working,
                    // although every touch is consumed.
                    view.performClick();
                }
                mode = NONE;
                break;

            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Every event on an ImageView is consumed, so clicks reach the view only through
        // performClick above.
        return true;
    }

    /**
     * Loads the view's current matrix. The first time, the view is switched to MATRIX scaling,
     * keeping the matrix its old scale type drew with so the picture does not jump.
     */
    private void startMatrix(ImageView view) {
        if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
            Matrix current = new Matrix(view.getImageMatrix());
            // After the switch the view draws with its own matrix, which is identity until set.
            // The old drawn matrix is therefore copied before the switch and restored after it.
            view.setScaleType(ImageView.ScaleType.MATRIX);
            view.setImageMatrix(current);
        }
        matrix.set(view.getImageMatrix());
    }

    /**
     * Distance between the first two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.hypot(x, y);
    }
}
