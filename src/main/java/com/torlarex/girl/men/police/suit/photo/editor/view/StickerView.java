package com.torlarex.girl.men.police.suit.photo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.torlarex.girl.men.police.suit.photo.editor.R;

/**
 * One sticker, drawn through a matrix over the whole view. Touching the sticker selects and
 * drags it. While in edit, a frame is drawn around it with a delete control on its top-left
 * corner and a resize/rotate control on its bottom-right corner. Touches that hit none of these
 * are not taken, so the views below receive them.
 */
public class StickerView extends View {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;
    private static final int DELETE = 3;
    /**
     * Diameter of each corner control in dp; a touch within half of it from the corner hits the
     * control.
     */
    private static final float CONTROL_SIZE_DP = 30f;
    /**
     * Size in dp given to a sticker drawable that has no size of its own.
     */
    private static final float DEFAULT_STICKER_DP = 120f;

    private final float controlSize;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteIcon;
    private Bitmap bitmap;
    /**
     * False until the sticker has been centered in a laid-out view.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;

    private int mode = NONE;
    private float lastX, lastY;
    /**
     * During a resize: distance and angle (degrees) from the sticker center to the finger at the
     * previous step.
     */
    private float lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        // The control size follows screen density. 30 dp is 90 px at density 3.
        controlSize = CONTROL_SIZE_DP * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        controlPaint.setStyle(Paint.Style.FILL);
        controlPaint.setColor(Color.WHITE);
        // When this is null, onDraw draws a filled circle for delete instead.
        deleteIcon = context.getDrawable(R.drawable.delete_button);
    }

    /**
     * Receives the sticker's requests; the owner decides which sticker is in edit.
     */
    public interface OperationListener {
        /**
         * The sticker was touched while not in edit and asks to become the edited one.
         */
        void onSelected(StickerView sticker);

        /**
         * The delete control was tapped; the owner removes the view.
         */
        void onDelete();

        /**
         * The sticker was touched and should come to the top of the owner's stack.
         */
        void onBringToFront(StickerView sticker);
    }

    /**
     * Loads the sticker picture, which starts centered in the view at its own size, scaled down
     * to fit half of the view's width and height if it is larger.
     */
    public void setImageResource(int resId) {
        Drawable drawable = getContext().getDrawable(resId);
        bitmap = toBitmap(drawable);
        // A new picture is placed afresh, which drops any move, scale or rotation of the old one.
        placed = false;
        // Before layout the size is 0, and placing waits for onSizeChanged.
        placeIfReady();
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * Shows or hides the frame and the controls; the controls only answer touches in edit.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first usable size places the sticker, and later size changes keep its matrix.
        placeIfReady();
    }

    private void placeIfReady() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // In a 1080x1920 view, an 800x600 bitmap gets min(540/800, 960/600) = 0.675. A 200x200
        // bitmap stays at 1.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centering uses the scaled size, so both margins come out equal.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's bitmap is used as is, not drawn again.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Shapes and vectors are drawn into a bitmap at their own size, or a default one.
        int defaultSize = Math.round(DEFAULT_STICKER_DP * getResources().getDisplayMetrics().density);
        // Drawables with no intrinsic size, such as color drawables, report -1 and get the default
        // size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultSize;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultSize;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until the sticker is placed its matrix is not set, so nothing is drawn.
        if (bitmap == null || !placed) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        // The frame follows the mapped corners, so it turns with the sticker instead of staying
        // axis-aligned.
        float[] corners = corners();
        Path frame = new Path();
        frame.moveTo(corners[0], corners[1]);
        frame.lineTo(corners[2], corners[3]);
        frame.lineTo(corners[4], corners[5]);
        frame.lineTo(corners[6], corners[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);

        float half = controlSize / 2f;
        if (deleteIcon != null) {
            // The delete icon is centered on the top-left corner, at the control size.
            deleteIcon.setBounds(Math.round(corners[0] - half), Math.round(corners[1] - half),
                    Math.round(corners[0] + half), Math.round(corners[1] + half));
            deleteIcon.draw(canvas);
        } else {
            canvas.drawCircle(corners[0], corners[1], half, controlPaint);
        }
        // Filled, then stroked with the frame paint, so the resize control gets an edge like the
        // frame.
        canvas.drawCircle(corners[4], corners[5], half, controlPaint);
        canvas.drawCircle(corners[4], corners[5], half, framePaint);
    }

    /**
     * The sticker's corners in view coordinates: top-left, top-right, bottom-right, bottom-left,
     * as x, y pairs.
     */
    private float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        // mapPoints works in place, so the returned array holds view coordinates.
        matrix.mapPoints(points);
        return points;
    }

    private float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    /**
     * True when (x, y) is within half the control size of the corner at index i of corners().
     */
    private boolean onControl(float x, float y, int i) {
        float[] corners = corners();
        // Index 0 is the delete corner and index 2 the resize corner. The hit area is a circle,
        // not a square.
        return Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= controlSize / 2f;
    }

    /**
     * True when (x, y) lies on the sticker picture, rotated and scaled as drawn.
     */
    private boolean onSticker(float x, float y) {
        // When the matrix cannot be inverted, no touch hits the sticker.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The test runs in bitmap pixels, so it follows the rotated shape, not its bounding box.
        // The edges count as hits.
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down lets the whole gesture fall through to the views below.
        if (bitmap == null || !placed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Controls first, as they overlap the sticker's corners.
                if (inEdit && onControl(x, y, 0)) {
                    // Delete waits for the up event on the control, and nothing happens on down.
                    mode = DELETE;
                } else if (inEdit && onControl(x, y, 2)) {
                    mode = RESIZE;
                    float[] center = center();
                    // Distance and angle are taken at down, so the first move applies only the
                    // change since then.
                    lastDistance = (float) Math.hypot(x - center[0], y - center[1]);
                    lastAngle = angle(center, x, y);
                } else if (onSticker(x, y)) {
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                    if (operationListener != null) {
                        if (!inEdit) {
                            // The view never sets inEdit itself. It only asks through onSelected.
                            operationListener.onSelected(this);
                        }
                        // This runs on every drag start, whether or not the sticker is in edit.
                        operationListener.onBringToFront(this);
                    }
                } else {
                    mode = NONE;
                    return false;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Each step is relative to the previous event and goes straight into the
                    // matrix.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == RESIZE) {
                    resize(x, y);
                    invalidate();
                }
                // In DELETE mode moves change nothing but are still consumed.
                return mode != NONE;

            case MotionEvent.ACTION_UP:
                // The delete control works like a button: down and up both on it.
                if (mode == DELETE && onControl(x, y, 0) && operationListener != null) {
                    operationListener.onDelete();
                }
                mode = NONE;
                return true;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // A second finger leaving ends the gesture, so the sticker cannot jump to it.
                mode = NONE;
                return true;
        }
        return mode != NONE;
    }

    /**
     * Scales and rotates the sticker about its center, following the finger on the resize
     * control. The scale stops where the corner would come within one control size of the
     * center, so the two controls never overlap.
     */
    private void resize(float x, float y) {
        float[] center = center();
        float distance = (float) Math.hypot(x - center[0], y - center[1]);
        float angle = angle(center, x, y);
        // Scaling is skipped when the finger is on the center, which would divide by zero, but
        // rotation still applies.
        if (lastDistance > 0 && distance > 0) {
            float[] corners = corners();
            float halfDiagonal = (float) Math.hypot(corners[4] - center[0], corners[5] - center[1]);
            // A finger moving from 100 px to 120 px from the center scales by 1.2.
            float scale = distance / lastDistance;
            if (halfDiagonal * scale < controlSize) {
                // With a 90 px control and a 100 px half diagonal, any scale below 0.9 is raised
                // to 0.9.
                scale = controlSize / halfDiagonal;
            }
            matrix.postScale(scale, scale, center[0], center[1]);
        }
        // When atan2 wraps at ±180 the difference can jump by 360, as from 179 to -179 giving
        // -358. That turn equals +2, so the result is the same.
        matrix.postRotate(angle - lastAngle, center[0], center[1]);
        lastDistance = distance;
        lastAngle = angle;
    }

    private float angle(float[] center, float x, float y) {
        // atan2 takes y first and returns -180 to 180 degrees. Positive angles turn clockwise on
        // screen, because y grows downward.
        return (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
    }
}
