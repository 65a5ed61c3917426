/*
 * Feeds move events to an OutlineView and reads the static OutlineView.points list. Once ten
 * points are in, a touch close to the first point closes the outline by adding that same first
 * point object, and a later touch adds nothing. It also checks that screen titles inflate as bold
 * CustomTextViews.
 */
package com.torlarex.girl.men.police.suit.photo.editor.view;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import com.torlarex.girl.men.police.suit.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutlineViewTest {
    private final OutlineView view = new OutlineView(RuntimeEnvironment.getApplication(), null);

    private int touch(int x, int y) {
        // Only ACTION_MOVE events are sent, with no down first; the view must still consume each
        // one.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0)));
        return OutlineView.points.size();
    }

    @Test
    public void touchesTraceOutlineThatClosesOnAnchor() {
        touch(100, 100);
        for (int i = 1; i < 10; i++) touch(100 + 10 * i, 150);
        assertEquals(11, touch(102, 98));
        assertSame(OutlineView.points.get(0), OutlineView.points.get(10));
        assertEquals(11, touch(300, 300));
    }

    @Test
    public void closesOnlyWithTenPointsInAndStrictlyWithin3px() {
        touch(50, 50);
        // With one point in, a touch 1px away just adds a point.
        assertEquals(2, touch(51, 51));
        for (int i = 2; i < 9; i++) touch(200, 200);
        // Only nine points were in, so this near touch is added instead of closing the outline.
        assertEquals(10, touch(49, 49));
        // Offsets of exactly 3px on one axis do not close; 2px on both axes does, at 13.
        assertEquals(11, touch(53, 50));
        assertEquals(12, touch(50, 47));
        assertEquals(13, touch(48, 52));
        assertSame(OutlineView.points.get(0), OutlineView.points.get(12));
    }

    @Test
    public void titlesGetTheirAssetFontAndOthersKeepTheDefault() {
        Context c = view.getContext();
        Typeface normal = new TextView(c).getTypeface();
        for (int layout : new int[]{R.layout.activity_about_us, R.layout.activity_my_work, R.layout.activity_editor,
                R.layout.activity_eraser, R.layout.activity_select_background}) {
            TextView title = LayoutInflater.from(c).inflate(layout, null).findViewById(R.id.tv_tital);
            assertTrue(title instanceof CustomTextView);
            assertTrue(title.getTypeface().isBold());
        }
        // Built from an empty attribute set, CustomTextView keeps the plain TextView typeface.
        assertEquals(normal, new CustomTextView(c, Robolectric.buildAttributeSet().build()).getTypeface());
    }
}
