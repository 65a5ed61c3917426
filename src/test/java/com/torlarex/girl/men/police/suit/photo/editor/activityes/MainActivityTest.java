/*
 * Drives the suit screen from the launcher. A picked photo is decoded and shown under the suit,
 * then moved, flipped and scaled by touch before Apply renders it for the eraser. photo() writes a
 * two-colour test image, either as a plain file or as a media store row with an EXIF orientation.
 * suitScreen() feeds that image through the launcher's picker result, and ErasImageActivityTest
 * reuses both helpers along with ev(). The assertions read the colours of known pixels to tell
 * which way an image was flipped, rotated or placed.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.girl.men.police.suit.photo.editor.Host;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.adapters.CenterZoomLayoutManager;
import com.torlarex.girl.men.police.suit.photo.editor.config.BitmapUtils;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** A w x h PNG, left half red, right half blue: a file, or a media store row with an EXIF orientation. */
    public static Uri photo(int w, int h, int orientation) throws Exception {
        // Runs before anything is written, as suitScreen() expects of it.
        Host.prepare();
        Context c = RuntimeEnvironment.getApplication();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // Columns below w / 2 are red, so with an odd width the middle column falls in the blue
        // half.
        for (int x = 0; x < w / 2; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, Color.RED);
        // With an orientation of 0 or less, the image goes to p.png in the app's files directory
        // and gets no EXIF data.
        Uri uri = Uri.fromFile(c.getFileStreamPath("p.png"));
        if (orientation > 0) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, "q.png");
            row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // A content Uri from the media store, which the write below fills through the
            // resolver.
            uri = c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        try (OutputStream o = c.getContentResolver().openOutputStream(uri)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        if (orientation > 0) {
            // EXIF is written through a file path, so the content Uri is first resolved to one
            // with BitmapUtils.getFilePath.
            ExifInterface exif = new ExifInterface(BitmapUtils.getFilePath(uri, c));
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            exif.saveAttributes();
        }
        return uri;
    }

    static MotionEvent ev(int action, float... xy) {
        // Values come in x, y pairs, one pair per pointer; a trailing odd value is ignored.
        int n = xy.length / 2;
        PointerProperties[] p = new PointerProperties[n];
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (p[i] = new PointerProperties()).id = i;
            (c[i] = new PointerCoords()).x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, there is no meta or button state, precision is 1, and
        // device, edge, source and flags are 0.
        return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The launcher's Start, the picker answered with the photo, the suit screen it opens. photo()
     * has done the host's part.
     */
    static MainActivity suitScreen(Uri photo) {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_start).performClick();
        // Answers the picker the launcher started for a result with RESULT_OK, passing the photo
        // as the data Uri.
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static int suit(Activity a) {
        // The position in PhotoStorage.suitDrawables of the resource the shown suit was created
        // from, or -1 if it is none of them.
        return PhotoStorage.suitDrawables.indexOf(shadowOf(((ImageView) a.findViewById(R.id.iv_suit)).getDrawable()).getCreatedFromResId());
    }

    private static Bitmap face(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_face)).getDrawable()).getBitmap();
    }

    private static float[] matrix(ImageView v) {
        float[] f = new float[9];
        v.getImageMatrix().getValues(f);
        return f;
    }

    private static Object frame(RecyclerView list, int pos) {
        // Non-null when that row's suit is framed; the row must be laid out, or the holder lookup
        // returns null.
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.item_iv_suit).getBackground();
    }

    @Test
    public void fitSuitOnPickedPhotoThenApply() throws Exception {
        MainActivity a = suitScreen(photo(1000, 500, 0));
        ImageView face = a.findViewById(R.id.iv_face);
        Bitmap b = face(a);
        // Sampled by 2, then scaled to the screen's longer side, 470.
        assertEquals(470, b.getWidth());
        assertEquals(235, b.getHeight());
        // Before any flip, the red left half is at the top left.
        assertEquals(Color.RED, b.getPixel(5, 5));

        // The arrows wrap at both ends.
        assertEquals(1, suit(a));
        // Starting from suit 1, prev goes to 0, prev again wraps to 10, next wraps back to 0, and
        // next again reaches 1.
        int[] arrows = {R.id.iv_prev, R.id.iv_prev2, R.id.iv_next, R.id.iv_next2}, shown = {0, 10, 0, 1};
        for (int i = 0; i < 4; i++) {
            a.findViewById(arrows[i]).performClick();
            assertEquals(shown[i], suit(a));
        }

        a.findViewById(R.id.ll_suit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the suit row opens a dialog that holds the list of suits.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_suits);
        // The list frames its second suit first, the one shown.
        assertTrue(list.getLayoutManager() instanceof CenterZoomLayoutManager);
        assertNotNull(frame(list, 1));
        // Picking row 3 shows that suit and moves the frame from row 1 to row 3.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, suit(a));
        assertNull(frame(list, 1));
        assertNotNull(frame(list, 3));

        a.findViewById(R.id.ll_flip).performClick();
        // Flip mirrors the photo, so its top left is now blue.
        assertEquals(Color.BLUE, face(a).getPixel(5, 5));

        // Drag by (50, 30), then pinch the fingers from 200 to 100 px apart.
        float[] m0 = matrix(face), m1;
        face.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        face.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 150, 130));
        m1 = matrix(face);
        // m[2] and m[5] are the x and y translation in a Matrix's value array.
        assertEquals(m0[2] + 50, m1[2], 0.01);
        assertEquals(m0[5] + 30, m1[5], 0.01);
        face.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 150, 130, 350, 130));
        face.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 200, 130, 300, 130));
        // Halving the distance between the fingers halves the x scale m[0].
        assertEquals(m1[0] / 2, matrix(face)[0], 0.001);

        a.findViewById(R.id.lottieAnimationView).performClick();
        assertEquals(ErasImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Apply renders the suit at the height of the layout that holds it.
        assertEquals(a.findViewById(R.id.rel_suitview).getHeight(), MainActivity.suitBitmap.getHeight());
        // The photo as placed: its flipped halves where the face's matrix puts them.
        float[] at = {b.getWidth() / 4f, b.getHeight() / 2f, b.getWidth() * 3 / 4f, b.getHeight() / 2f};
        // Maps the centres of the left and right quarters from bitmap to view coordinates; adding
        // face.getLeft() and getTop() moves them into the parent's space, where eraseBitmap is
        // read.
        face.getImageMatrix().mapPoints(at);
        assertEquals(Color.BLUE, MainActivity.eraseBitmap.getPixel((int) at[0] + face.getLeft(), (int) at[1] + face.getTop()));
        assertEquals(Color.RED, MainActivity.eraseBitmap.getPixel((int) at[2] + face.getLeft(), (int) at[3] + face.getTop()));
    }

    @Test
    public void contentUriPhotoIsTurnedByExifAndUnreadableOneClosesScreen() throws Exception {
        Bitmap b = face(suitScreen(photo(1000, 500, ExifInterface.ORIENTATION_ROTATE_90)));
        // After a quarter turn by EXIF, the 1000 x 500 photo arrives 235 wide and 470 high.
        assertEquals(235, b.getWidth());
        assertEquals(470, b.getHeight());
        // The red half now lies along the top and the blue half along the bottom.
        assertEquals(Color.RED, b.getPixel(117, 5));
        assertEquals(Color.BLUE, b.getPixel(117, 465));
        // A media Uri with no row behind it cannot be read, so the screen finishes instead of
        // showing it.
        assertTrue(suitScreen(Uri.parse("content://media/external/images/media/9")).isFinishing());
    }
}
