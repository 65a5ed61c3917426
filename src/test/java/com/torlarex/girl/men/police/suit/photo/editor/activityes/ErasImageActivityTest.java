/*
 * Drives the eraser screen end to end under Robolectric's native graphics. Each test reaches it
 * the way a user does, through the launcher and suit screen helpers of MainActivityTest, then
 * reads the result straight from the view's resultBitmap. Strokes are fed in as synthetic touch
 * events, and the view is drawn into a scratch canvas between moves. The first test covers erase,
 * repair and both Apply paths, checked against the saved PNG; the second covers the undo and redo
 * stacks, zoom mode, brush size and the reset dialog.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import static com.torlarex.girl.men.police.suit.photo.editor.activityes.MainActivityTest.ev;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErasImageActivityTest {
    /**
     * Set by open(), and every helper below reads them, so each test calls open() first.
     */
    private ErasImageActivity a;
    private ErasImageActivity.EraserView v;

    /** The eraser as the suit screen's Apply opens it; the photo is red left of x 160. */
    private void open() throws Exception {
        MainActivity m = MainActivityTest.suitScreen(MainActivityTest.photo(100, 200, 0));
        m.findViewById(R.id.lottieAnimationView).performClick();
        // The eraser is built from the very intent the suit screen started on Apply, not from a
        // hand-made one.
        a = Robolectric.buildActivity(ErasImageActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        v = a.eraserView;
    }

    /** Picks the tool, then a stroke, frames drawn meanwhile; the brush is 140 px above the finger. */
    private void stroke(int tool, float x0, float x1, float y) {
        click(tool);
        // A throwaway canvas the size of the view; v.draw runs into it after each move, so the
        // view goes through its drawing pass during the stroke.
        Canvas frame = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x0, y));
        // Moves step 10 px from x0 up to x1 inclusive, so 70 to 130 gives seven moves; with the
        // brush 140 px up, a finger at y 240 works on row 100.
        for (float x = x0; x <= x1; x += 10) {
            v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x, y));
            v.draw(frame);
        }
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x1, y));
    }

    private int px(int x, int y) {
        // Reads the working bitmap in its own pixels; 0 is fully transparent, that is, erased.
        return v.resultBitmap.getPixel(x, y);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void applied(int menu) {
        // 0 means the Apply text button; any other value is a menu item id, clicked through the
        // activity's shadow.
        if (menu == 0) click(R.id.tv_applay); else shadowOf(a).clickMenuItem(menu);
        // Advances the paused main looper by a second, so posted work such as the save and the
        // launch of the next screen runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(EditingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eraseAndRepairThenApplySavesProfile() throws Exception {
        open();
        // The suit shown here is the same bitmap object the suit screen left in
        // MainActivity.suitBitmap.
        assertSame(MainActivity.suitBitmap, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_suit)).getDrawable()).getBitmap());
        assertEquals(Color.RED, px(100, 100));
        stroke(R.id.imgErase, 70, 130, 240);
        // Erase cleared x 70 to 130 on row 100; repair over 90 to 110 then brings back the red
        // there, while 75, outside the repair, stays transparent.
        assertEquals(0, px(100, 100));
        stroke(R.id.imgRepair, 90, 110, 240);
        assertEquals(Color.RED, px(100, 100));
        assertEquals(0, px(75, 100));

        // Runs AsyncTask work inline on the calling thread, so the save has finished when
        // applied() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        applied(0);
        File saved = new File(a.getFilesDir(), "profile.png");
        // Apply records where it saved in PhotoStorage.savedFilePath.
        assertEquals(saved.getPath(), PhotoStorage.savedFilePath);
        Bitmap b = BitmapFactory.decodeFile(saved.getPath());
        // The suit screen's whole frame, the photo over the suit where it was placed against it.
        Bitmap frame = MainActivity.suitBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(frame).drawBitmap(v.resultBitmap, 0, 0, null);
        // sameAs compares size, config and every pixel, so the file must match this composite
        // exactly.
        assertTrue(frame.sameAs(b));
        assertEquals(Color.RED, b.getPixel(100, 100));
        assertNotEquals(Color.RED, b.getPixel(75, 100));
        // Deleting the file first shows that Apply from the menu writes it again, rather than the
        // check finding the earlier file.
        assertTrue(saved.delete());
        applied(R.id.apply);
        assertTrue(saved.exists());
    }

    @Test
    public void undoRedoZoomBrushSizeAndReset() throws Exception {
        open();
        stroke(R.id.imgErase, 70, 130, 240);
        click(R.id.undo);
        // Undo brings back the erased red at (100, 100), and redo clears it again.
        assertEquals(Color.RED, px(100, 100));
        click(R.id.redo);
        assertEquals(0, px(100, 100));
        // A second stroke, this time over the blue right part: x 170 to 230 on row 100.
        stroke(R.id.imgErase, 170, 230, 240);
        click(R.id.undo);
        assertEquals(Color.BLUE, px(200, 100));
        // A new stroke after undo drops the undone one: redo brings nothing back.
        stroke(R.id.imgErase, 70, 130, 170);
        click(R.id.redo);
        assertEquals(Color.BLUE, px(200, 100));
        // The stroke with the finger at y 170 erased row 30.
        assertEquals(0, px(100, 30));
        // Undo takes the row 30 stroke off again and onto the redo stack, where the reset below
        // must clear it.
        click(R.id.undo);

        // Zoom mode pans and pinch-zooms, and erases nothing.
        stroke(R.id.imgZoom, 50, 150, 170);
        assertEquals(Color.RED, px(100, 30));
        float[] m = new float[9];
        v.imageMatrix.getValues(m);
        // The drag ran from x 50 to 150, so the x translation m[2] is expected to be 100.
        assertEquals(100, m[2], 0.01);
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        // The action carries pointer index 1 in the bits from 8 up, as ACTION_POINTER_INDEX_SHIFT
        // places it; the two fingers start 100 px apart.
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 100, 100, 200, 100));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        v.imageMatrix.getValues(m);
        // The fingers moved to 200 px apart, and doubling the distance gives a scale m[0] of 2.
        assertEquals(2, m[0], 0.01);

        SeekBar size = a.findViewById(R.id.seek1);
        size.setProgress(60);
        size.setProgress(20);
        // Progress went to 60 and then down to 20; the width read afterwards is expected to stay
        // at 60.
        assertEquals(60, v.strokePaint.getStrokeWidth(), 0);

        // Reset asks: No keeps the strokes, Yes drops the done and the undone ones.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // Each pass first checks that the first erase stroke is still there; on the second
            // pass this shows that No kept it.
            assertEquals(0, px(100, 100));
            shadowOf(a).clickMenuItem(R.id.reset);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Idling runs the work the dialog button posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After Yes the photo is back untouched, and redo has nothing left to bring back on row
        // 30.
        assertEquals(Color.RED, px(100, 100));
        click(R.id.redo);
        assertEquals(Color.RED, px(100, 30));
    }
}
