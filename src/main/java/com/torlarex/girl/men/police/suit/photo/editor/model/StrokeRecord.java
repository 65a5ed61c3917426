/*
 * Snapshots one drawn stroke: the constructor copies the path, matrix and paint, so later edits to
 * the caller's objects leave the record unchanged. The getters return these stored copies, not new
 * ones.
 */
package com.torlarex.girl.men.police.suit.photo.editor.model;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class StrokeRecord {
    public StrokeRecord(Path path, Matrix matrix, Paint paint) {
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    Path path;
    Matrix matrix;
    Paint paint;

}
