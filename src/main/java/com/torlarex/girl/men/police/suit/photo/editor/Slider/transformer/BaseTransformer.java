package com.torlarex.girl.men.police.suit.photo.editor.Slider.transformer;

import android.view.View;

import com.torlarex.girl.men.police.suit.photo.editor.Slider.Tricks.ViewPagerEx;
import com.torlarex.girl.men.police.suit.photo.editor.Slider.listener.SlideListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds drag-direction and edge reporting around each subclass's page transform; nothing is
 * reported until a listener is set.
 */
public abstract class BaseTransformer implements ViewPagerEx.PageTransformer {
    private HashMap<View, ArrayList<Float>> positions = new HashMap<>();
    private SlideListener listener;
    boolean outReached;
    boolean centerReached;

    /**
     * Called for each {@link View} of the {@link ViewPagerEx}
     *
     * @param position Position of the {@link View}, 0 if it's in the center
     */
    @Override
    public void transform(View view, float position) {
        // Direction is tracked before the page moves and edges are reported after, so one call can
        // do both.
        trackDirection(view, position);
        transformPage(view, position);
        notifyEdges(view, position);
    }

    /**
     * Each transformers code goes here
     */
    protected abstract void transformPage(View page, float position);

    /**
     * Checks when {@link View} reached the center or border position
     */
    protected void notifyEdges(View view, float position) {
        if (listener != null) {
            // Exact float comparisons: only frames landing precisely on -1, 0 or 1 count as edges.
            if (position == -1.0f || position == 1.0f) {
                listener.onPageHidden(view);
                outReached = true;
            } else if (position == 0.0f) {
                listener.onPageShown(view);
                centerReached = true;
            }
            // Once a page has both left and reached the center, the recorded positions are dropped
            // so the next drag is measured fresh.
            if (outReached && centerReached) {
                positions.clear();
                outReached = false;
                centerReached = false;
            }
        }
    }

    /**
     * Keeps track of {@link View} position change and reports the drag direction
     */
    protected void trackDirection(View view, float position) {
        view.getWidth();

        // At most two in-range positions are kept per view; after the second, nothing more is
        // recorded until the map is cleared.
        if (listener != null &&
                (!positions.containsKey(view) ||
                        positions.get(view).size() == 1) &&
                position > -1.0f && position < 1.0f) {
            if (positions.get(view) == null)
                positions.put(view, new ArrayList<Float>());
            positions.get(view).add(position);
            if (positions.get(view).size() == 2) {
                float first = positions.get(view).get(0);
                // The second value is the step between samples, e.g. 0.3 then 0.1 gives -0.2.
                float second = positions.get(view).get(1) - positions.get(view).get(0);
                // A page right of center moving toward 0 (step between -1 and 0) is read as a left
                // drag; a page at or left of center reads the same step as a right drag.
                if (first > 0) {
                    if (second > -1.0f && second < 0)
                        listener.onDragLeft(view);
                    else
                        listener.onDragRight(view);
                } else {
                    if (second > -1.0f && second < 0)
                        listener.onDragRight(view);
                    else
                        listener.onDragLeft(view);
                }
            }
        }
    }

    /**
     * Sets the {@link SlideListener} notified of drag direction and page visibility
     */
    public void setListener(SlideListener listener) {
        this.listener = listener;
    }
}
