/*
 * Runs the editor screen end to end under Robolectric with native graphics. editor prepares the
 * host, saves a red 80 by 60 photo through PhotoStorage and builds EditingActivity. pick walks a
 * menu entry through BackgroundSelectActivity and back as an activity result, while touch, draw
 * and ink supply gestures and pixel checks. The first test decorates and edits; the second applies
 * the picture and follows it into ShareActivity and the share intent.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.girl.men.police.suit.photo.editor.Host;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.config.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.InputStream;
import java.util.*;

/** Jobs 3 and 4: the eraser's picture decorated, applied to the gallery, shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);

    /** The eraser's part (profile.png through PhotoStorage), then its intent. */
    EditingActivity editor() {
        Host.prepare();
        photo.eraseColor(Color.RED);
        // The photo is saved before the activity is built, and the test then expects the activity
        // to show exactly this bitmap.
        new PhotoStorage().saveToInternalStorage(app, photo);
        return Robolectric.buildActivity(EditingActivity.class, new Intent(app, EditingActivity.class)).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView rv, int pos) {
        // Scrolling and idling lay the row out first; without them the view holder lookup can be
        // null for rows off screen.
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps menu entry m, then item 2 of the screen it opens; gives its "title:count". */
    static String pick(EditingActivity a, int m) {
        row(a.findViewById(R.id.recycler_bottom_menu), m).performClick();
        // The tap must have started an activity for result; its intent is replayed into a real
        // BackgroundSelectActivity.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        Activity s = Robolectric.buildActivity(BackgroundSelectActivity.class, req.intent).setup().get();
        RecyclerView grid = s.findViewById(R.id.recycler_select_bg);
        // The title and item count are read before tapping item 2, giving for example
        // "Background:12".
        String seen = ((TextView) s.findViewById(R.id.tv_tital)).getText() + ":" + grid.getAdapter().getItemCount();
        row(grid, 2).performClick();
        assertTrue(s.isFinishing());
        // The selector's result code and intent are handed back to the editor, and idling lets the
        // editor apply the pick.
        shadowOf(a).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idle();
        return seen;
    }

    static void touch(View v, float x, float y, float toX, float toY) {
        // One down, one move and one up at the same point make a tap; different end points make a
        // single-step drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Bounds of what a view draws. */
    static Rect ink(View v) {
        Bitmap b = draw(v);
        // The rect starts inverted at the bitmap's size and grows only over pixels with nonzero
        // alpha.
        Rect r = new Rect(b.getWidth(), b.getHeight(), 0, 0);
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) != 0) r.union(x, y);
        return r;
    }

    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void decorateWithBackgroundAndStickers() {
        EditingActivity a = editor();
        ImageView photoView = a.findViewById(R.id.iv_police_img);
        assertTrue(photo.sameAs(shown(photoView)));
        RecyclerView menu = a.findViewById(R.id.recycler_bottom_menu);
        ViewGroup root = a.findViewById(R.id.mContentRootView);
        String[] groups = {"Background:12", "Caps:11", "Hair:15", "Guns:16", "Beards:16", "Mustache:16", "Sunglass:15"};
        assertEquals(7, menu.getAdapter().getItemCount());
        View before = null;
        for (int m = 0; m < 7; m++) {
            assertEquals(groups[m], pick(a, m));
            TextView name = row(menu, m).findViewById(R.id.tv_menuName);
            assertEquals(groups[m].split(":")[0], name.getText());
            assertEquals(a.getColor(R.color.menu_selected_color), name.getCurrentTextColor());
            if (m > 0)
                assertEquals(a.getColor(R.color.menu_unselected_color), ((TextView) row(menu, m - 1).findViewById(R.id.tv_menuName)).getCurrentTextColor());
            if (m == 0) {
                Bitmap bg = BitmapFactory.decodeResource(a.getResources(), PhotoStorage.getBackgroundDrawables().get(2));
                assertTrue(bg.sameAs(shown(a.findViewById(R.id.iv_background))));
                continue;
            }
            // Two children come first, then one sticker per entry picked, so after entry m there
            // are m + 2.
            assertEquals(m + 2, root.getChildCount());
            // The new sticker shows its controls (15dp out of its corners), the one before no longer.
            View sticker = root.getChildAt(m + 1);
            // The new sticker, with its controls, must draw more than 20 px wider than the one
            // before, whose controls are gone.
            if (before != null) assertTrue(ink(before).width() + 20 < ink(sticker).width());
            before = sticker;
        }
        // The sunglasses, in edit: dragged, then deleted through the control on their top-left corner.
        int cx = root.getWidth() / 2, cy = root.getHeight() / 2;
        Rect r = ink(before);
        // A drag from the centre moves the top sticker, the sunglasses, and their drawn bounds
        // shift by exactly (50, 20).
        touch(root, cx, cy, cx + 50, cy + 20);
        r.offset(50, 20);
        assertEquals(r, ink(before));
        // A tap 9 px inside the moved bounds hits the corner control and deletes the sunglasses,
        // leaving 7 children.
        touch(root, r.left + 9, r.top + 9, r.left + 9, r.top + 9);
        assertEquals(7, root.getChildCount());
        // The moustache below is tapped into edit; a tap beside the stickers ends it.
        View mustache = root.getChildAt(6);
        int plain = ink(mustache).width();
        touch(root, cx, cy, cx, cy);
        // Tapping the moustache into edit widens its ink by 30 px, within 2 px.
        assertEquals(plain + 30, ink(mustache).width(), 2);
        touch(root, 20, 20, 20, 20);
        assertEquals(plain, ink(mustache).width());
        // The photo moves under a drag.
        Matrix moved = new Matrix(photoView.getImageMatrix());
        moved.postTranslate(40, 10);
        // A drag that starts beside the stickers moves the photo, whose matrix gains the same (40,
        // 10) translation.
        touch(root, 20, 20, 60, 30);
        assertEquals(moved, photoView.getImageMatrix());
    }

    @Test
    public void applySavesToGalleryAndShareSendsIt() throws Exception {
        PhotoStorageTest.freshFileProvider();
        EditingActivity a = editor();
        pick(a, 0);
        pick(a, 1);
        List<Runnable> saving = new ArrayList<>();
        // The AsyncTask is queued into saving instead of run, so the screen can change between the
        // tap and the save.
        ShadowPausedAsyncTask.overrideExecutor(saving::add);
        a.findViewById(R.id.tv_applay).performClick();
        // The picture as it was at the tap is saved, even when the screen changes while the
        // save runs on its own thread.
        ViewGroup root = a.findViewById(R.id.mContentRootView);
        Bitmap look = draw(root);
        a.findViewById(R.id.iv_police_img).setVisibility(View.INVISIBLE);
        // The save runs on its own thread and join waits for it; idling then delivers its result
        // on the main thread.
        Thread save = new Thread(saving.get(0));
        save.start();
        save.join();
        idle();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("prth");
        // The path comes in the "prth" extra and names a Suits_ file under Pictures and the app
        // name.
        assertTrue(path, path.matches(".*/Pictures/" + app.getString(R.string.app_name) + "/Suits_\\d+\\.png"));
        // As composed on screen (background, photo, cap), without the cap's (48x24) resize control.
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(look.sameAs(saved));
        // The point (32, 20) from the centre must still be the photo's red.
        assertEquals(Color.RED, saved.getPixel(root.getWidth() / 2 + 32, root.getHeight() / 2 + 20));
        Activity s = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        assertTrue(saved.sameAs(shown(s.findViewById(R.id.iv_share))));
        s.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The shared stream is read back through the content resolver and must decode to the saved
        // picture.
        try (InputStream in = app.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertTrue(saved.sameAs(BitmapFactory.decodeStream(in)));
        }
        s.findViewById(R.id.btn_back).performClick();
        assertTrue(s.isFinishing());
        PhotoStorageTest.freshFileProvider();
    }
}
