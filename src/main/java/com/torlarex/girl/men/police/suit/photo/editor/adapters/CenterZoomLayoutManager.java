/*
 * Scales each attached child of a linear RecyclerView by its distance from the viewport centre
 * after every scroll step. The centred item stays full size and items farther out shrink to about
 * 85%. Each override first lets LinearLayoutManager move and recycle views, then rescales only the
 * children attached at that moment. A scroll along the axis that does not match the orientation
 * does nothing. onLayoutChildren is not overridden, so items keep their current scale until the
 * first scroll.
 */
package com.torlarex.girl.men.police.suit.photo.editor.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenterZoomLayoutManager extends LinearLayoutManager {

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            int scroll = super.scrollHorizontallyBy(dx, recycler, state);

            float mid = getWidth() / 2.0f;
            float d0 = 0.0f;
            // d1 is the distance at which shrinking stops, 90% of half the width; children farther
            // out are clamped to it and get the minimum scale.
            float d1 = mid * 0.9f;

            // With scaleOffset about 0.15, scale runs linearly from 1 at the centre to about 0.85
            // at d1 or beyond.
            float scaleOffset = 0.14999998f;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
                float d = Math.min(d1, Math.abs(mid - childMid));
                // For example, width 1000 gives mid 500 and d1 450; a child centred at 275 has d
                // 225, so scale is 1 - 0.15 * 225 / 450 = 0.925.
                float scale = 1 + (-1 * scaleOffset) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scroll;
        }
        // Returning 0 reports that no horizontal distance was consumed, so a vertical list never
        // scrolls sideways.
        return 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == RecyclerView.VERTICAL) {
            int scroll = super.scrollVerticallyBy(dy, recycler, state);

            // Same mapping as the horizontal case, measured along the height using each child's
            // decorated top and bottom.
            float mid = getHeight() / 2.0f;
            float d0 = 0.0f;
            float d1 = mid * 0.9f;

            float scaleOffset = 0.14999998f;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMid = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.0f;
                float d = Math.min(d1, Math.abs(mid - childMid));
                float scale = 1 + (-1 * scaleOffset) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scroll;
        }
        return 0;
    }
}
