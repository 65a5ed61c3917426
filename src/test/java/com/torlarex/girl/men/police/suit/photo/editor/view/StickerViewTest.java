package com.torlarex.girl.men.police.suit.photo.editor.view;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.torlarex.girl.men.police.suit.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A 48x24 sticker centred in 400x400 (density 1): corners (176,188) and (224,212), controls 15px round them. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    StringBuilder log = new StringBuilder();
    StickerView v = new StickerView(RuntimeEnvironment.getApplication());

    {
        v.setImageResource(R.drawable.cap1);
        v.layout(0, 0, 400, 400);
        v.setOperationListener(new StickerView.OperationListener() {
            public void onSelected(StickerView s) { log.append("select "); }
            public void onDelete() { log.append("delete "); }
            public void onBringToFront(StickerView s) { log.append("front "); }
        });
    }

    boolean send(int action, float x, float y) {
        return v.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void drag(float x, float y, float toX, float toY) {
        send(MotionEvent.ACTION_DOWN, x, y);
        send(MotionEvent.ACTION_MOVE, toX, toY);
        send(MotionEvent.ACTION_UP, toX, toY);
    }

    /** A tap: whether the sticker takes its down. */
    boolean hit(float x, float y) {
        boolean taken = send(MotionEvent.ACTION_DOWN, x, y);
        send(MotionEvent.ACTION_UP, x, y);
        return taken;
    }

    @Test
    public void controlsAnswerOnlyInEditWithin15dpOfTheirCorners() {
        // 10px outside the top-left corner: the delete control does not answer until the sticker
        // is in edit.
        assertFalse(hit(166, 178));
        assertFalse(hit(234, 222));
        // A tap on the body reports selection before bringing to front.
        assertTrue(hit(200, 200));
        assertEquals("select front ", log.toString());
        v.setInEdit(true);
        log.setLength(0);
        assertTrue(hit(234, 222));
        // 11px out on each axis is about 15.6px away, beyond the 15px control.
        assertFalse(hit(165, 177));
        assertFalse(hit(300, 300));
        // A down on delete that ends elsewhere deletes nothing; only a tap does.
        drag(166, 178, 200, 200);
        assertEquals("", log.toString());
        assertTrue(hit(166, 178));
        assertEquals("delete ", log.toString());
    }

    @Test
    public void dragScaleAndRotateFollowTheFinger() {
        v.setInEdit(true);
        drag(200, 200, 240, 200);
        // Now (216,188)-(264,212), centre (240,200).
        assertFalse(hit(200, 200));
        assertTrue(hit(260, 200));
        // The resize control drawn out to twice the distance: (192,176)-(288,224).
        drag(264, 212, 288, 224);
        assertTrue(hit(205, 195));
        assertTrue(hit(298, 234));
        // Turned a quarter clockwise: (216,152)-(264,248), the resize control at (216,248).
        drag(288, 224, 216, 248);
        assertFalse(hit(200, 200));
        assertTrue(hit(240, 155));
        assertTrue(hit(206, 258));
        // Drawn almost to the centre, its corner stops a control size (30) from it: (226.6,226.8),
        // so that tapping there resizes and does not hit the delete control.
        drag(216, 248, 237.6f, 204.8f);
        assertTrue(hit(226.6f, 226.8f));
        assertFalse(log.toString().contains("delete"));
    }
}
