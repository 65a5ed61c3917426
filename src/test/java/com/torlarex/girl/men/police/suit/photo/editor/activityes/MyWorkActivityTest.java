/*
 * Tests the My Work gallery opened from the launcher. Pictures saved through
 * PhotoStorage.saveToMediaStore are listed newest first in a two-column grid; a tap opens one full
 * screen, and a long press starts a selection mode in which taps tick and untick. Delete asks in a
 * dialog, then hands the selected Uris to the system as a pending delete. consent() plays the
 * system's side and sends the result back, after which the list drops only pictures whose files
 * are gone and passes those paths to the media scanner. In these tests the native ad card shows
 * with three pictures and not with fewer.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsavik.loadads.AdManager;
import com.calsavik.loadads.ViewIds;
import com.torlarex.girl.men.police.suit.photo.editor.Host;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;
import com.torlarex.girl.men.police.suit.photo.editor.model.ImageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubs.media.MediaStoreProvider;

/** My Work from the launcher: pictures saved through the editor's own save into the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h1000dp")
public class MyWorkActivityTest {
    /**
     * Picture i of a save() call is painted COLORS[i], so one call saves at most three pictures.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private Application app;
    /**
     * File paths in save order, so paths.get(i) is picture i.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare();
        // Clears the ad manager's static instance, so each test starts without one left over from
        // an earlier test.
        AdManager.instance = null;
    }

    /** Saves one picture per time through the editor's save, picture i in COLORS[i], modified at times[i]. */
    private void save(long... times) {
        for (int i = 0; i < times.length; i++) {
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(COLORS[i]);
            String path = new PhotoStorage().saveToMediaStore(app, b);
            // The modified time sets each picture's place in the list, which the tests below
            // expect newest first.
            assertTrue(new File(path).setLastModified(times[i]));
            paths.add(path);
        }
    }

    /** Launcher, then its My Work button. */
    private MyWorkActivity open() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_my_work).performClick();
        MyWorkActivity a = Robolectric.buildActivity(MyWorkActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // Idles once, so work posted during setup has run before the test looks at the screen.
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View item(Activity a, int i) {
        // The holder is null for a position that is not laid out; the tall screen configured above
        // gives the items room.
        return ((RecyclerView) a.findViewById(R.id.rvMyWork)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static void tap(Activity a, int i, boolean longPress) {
        // A long press must report that it was handled.
        if (longPress) assertTrue(item(a, i).performLongClick());
        else item(a, i).performClick();
        idle();
    }

    private static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    /** Per item: '-' no circle, 'o' the empty circle, 'x' the ticked one over it. */
    private static String circles(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < MyWorkActivity.images.size(); i++) {
            View v = item(a, i);
            // The ticked circle wins when both are visible, since it sits over the empty one.
            sb.append(shown(v, R.id.selectedCircle) ? 'x' : shown(v, R.id.unselectedCircle) ? 'o' : '-');
        }
        return sb.toString();
    }

    /** Taps Delete and answers the dialog with Yes or No. */
    private static Dialog delete(Activity a, boolean yes) {
        // The Delete button has the id tv_applay.
        a.findViewById(R.id.tv_applay).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(yes ? R.id.btn_yes : R.id.btn_no).performClick();
        idle();
        return d;
    }

    /** The system's part: the stand-in deletes (or not), then the result comes back. */
    private static void consent(Activity a, boolean approve, int resultCode) {
        // Approving deletes the pending files and declining leaves them; the result code is chosen
        // separately, so a test can send OK with nothing deleted.
        if (approve) MediaStoreProvider.approvePendingDelete();
        else MediaStoreProvider.declinePendingDelete();
        ShadowActivity.IntentSenderRequest req = shadowOf(a).getLastIntentSenderRequest();
        ((ComponentActivity) a).getActivityResultRegistry().dispatchResult(req.requestCode, resultCode, null);
        idle();
    }

    private static int pixel(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // The centre pixel tells which of the single-colour pictures is shown.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static List<String> pendingIds() {
        List<String> ids = new ArrayList<>();
        // The media ids, taken from the last segment of each pending Uri, in the order they were
        // requested.
        for (Uri u : MediaStoreProvider.getPendingDeleteUris()) ids.add(u.getLastPathSegment());
        return ids;
    }

    private static boolean adRequested(Activity a) {
        // An ad counts as requested if the card is visible or anything was added to the native ad
        // frame.
        return shown(a, R.id.cardAdvertiseLayout) || ((ViewGroup) a.findViewById(R.id.frameNativeLayout)).getChildCount() > 0;
    }

    @Test
    public void listsOpensSelectsAndDeletesPictures() throws Exception {
        // Pictures 0, 1 and 2 are modified at 3, 1 and 2 million ms, so newest first they come as
        // 0, 2, 1.
        save(3_000_000L, 1_000_000L, 2_000_000L);
        MyWorkActivity a = open();
        RecyclerView rv = a.findViewById(R.id.rvMyWork);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertTrue(shown(a, R.id.rvMyWork));
        assertFalse(shown(a, R.id.noMedia) || shown(a, R.id.tv_applay));
        int[] order = {0, 2, 1}; // newest first
        // The id field is private, so reflection reads it; the ids follow the order of saving,
        // starting from 1.
        Field id = ImageData.class.getDeclaredField("id");
        id.setAccessible(true);
        // Thumbnails arrive after setup, so this waits up to about 5 s (500 rounds of 10 ms) for
        // the last one, idling between sleeps.
        for (int n = 0; n < 500 && ((ImageView) item(a, 2).findViewById(R.id.work)).getDrawable() == null; n++) {
            Thread.sleep(10);
            idle();
        }
        for (int i = 0; i < 3; i++) {
            assertEquals(paths.get(order[i]), MyWorkActivity.images.get(i).getPath());
            assertEquals(String.valueOf(order[i] + 1), id.get(MyWorkActivity.images.get(i)));
            assertEquals(COLORS[order[i]], pixel(item(a, i).findViewById(R.id.work)));
        }
        // With three pictures the ad card shows, carrying the test ad's headline.
        assertTrue(shown(a, R.id.cardAdvertiseLayout));
        assertEquals("Test ad headline", ((TextView) a.findViewById(ViewIds.adHeadline)).getText().toString());
        // An item handed on in a parcel keeps its picture's Uri.
        Parcel p = Parcel.obtain();
        MyWorkActivity.images.get(0).writeToParcel(p, 0);
        p.setDataPosition(0);
        Uri uri = ImageData.CREATOR.createFromParcel(p).getUri();
        assertNotNull(uri);
        assertEquals(MyWorkActivity.images.get(0).getUri(), uri);

        // Outside selection mode a tap opens the picture full screen and passes its list position
        // as pos.
        tap(a, 1, false);
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(1, full.getIntExtra("pos", -1));
        Activity fs = Robolectric.buildActivity(FullScreenWork.class, full).setup().get();
        // Position 1 holds picture 2, which is blue.
        assertEquals(COLORS[2], pixel(fs.findViewById(R.id.iv_full)));
        fs.findViewById(R.id.btn_back).performClick();
        assertTrue(fs.isFinishing());

        // The long press starts selection mode with item 0 ticked; a tap on item 1 then ticks it
        // instead of opening it.
        tap(a, 0, true);
        assertTrue(shown(a, R.id.tv_applay));
        tap(a, 1, false);
        assertNull(shadowOf(a).getNextStartedActivity());
        Dialog d = delete(a, true);
        assertEquals("Alert", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(app.getString(R.string.are_you_sure), ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("Yes", ((TextView) d.findViewById(R.id.btn_yes)).getText().toString());
        assertEquals("No", ((TextView) d.findViewById(R.id.btn_no)).getText().toString());
        // Positions 0 and 1 hold pictures 0 and 2, so media ids 1 and 3 wait for consent.
        assertEquals(List.of("1", "3"), pendingIds());

        consent(a, true, Activity.RESULT_OK);
        assertEquals(1, MyWorkActivity.images.size());
        assertEquals(paths.get(1), MyWorkActivity.images.get(0).getPath());
        assertEquals(1, rv.getAdapter().getItemCount());
        // Both deleted paths are passed to the media scanner.
        assertEquals(Set.of(paths.get(0), paths.get(2)), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals("deleted successfully", ShadowToast.getTextOfLatestToast());
        // With one picture left, the ad card goes away and the list stays.
        assertFalse(shown(a, R.id.cardAdvertiseLayout) || shown(a, R.id.noMedia));
    }

    @Test
    public void noPicturesShowsNoMedia() {
        MyWorkActivity a = open();
        assertTrue(shown(a, R.id.noMedia));
        // With nothing to list, neither the list, the Delete button nor an ad appears.
        assertFalse(shown(a, R.id.rvMyWork) || shown(a, R.id.tv_applay) || adRequested(a));
    }

    @Test
    public void selectionTogglesAndLeavesWhenLastIsUnticked() {
        // Newest first, the order is picture 2, 0, 1.
        save(2_000_000L, 1_000_000L, 3_000_000L);
        MyWorkActivity a = open();
        assertEquals("---", circles(a));
        tap(a, 1, true);
        // After a long press on item 1, every item shows a circle and item 1's is ticked.
        assertEquals("oxo", circles(a));
        tap(a, 2, true); // already in selection mode: ignored
        assertEquals("oxo", circles(a));
        tap(a, 0, false);
        tap(a, 1, false);
        // The tap on 0 ticks it and the tap on 1 unticks it, leaving only item 0.
        assertEquals("xoo", circles(a));
        assertTrue(shown(a, R.id.tv_applay));
        // Unticking the last selected item ends selection mode: the circles and Delete hide, and
        // every item's flags are cleared.
        tap(a, 0, false);
        assertEquals("---", circles(a));
        assertFalse(shown(a, R.id.tv_applay));
        for (ImageData d : MyWorkActivity.images) assertFalse(d.isSelectionMode() || d.isSelected());
        // That tap only ended selection mode; it opened nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(a, 2, false);
        // Back in normal mode, a tap opens the picture again.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("pos", -1));
    }

    @Test
    public void noAndCanceledConsentKeepEverythingAndFewerThanThreeGetNoAd() {
        save(1_000_000L, 2_000_000L);
        MyWorkActivity a = open();
        // Two pictures get no ad.
        assertFalse(adRequested(a));
        tap(a, 0, true);
        // No closes the dialog, ends selection mode and sends no delete request.
        delete(a, false);
        assertEquals("--", circles(a));
        assertFalse(shown(a, R.id.tv_applay));
        assertTrue(pendingIds().isEmpty());

        tap(a, 0, true);
        tap(a, 1, false);
        delete(a, true);
        // Newest first, picture 1 (id 2) comes before picture 0 (id 1).
        assertEquals(List.of("2", "1"), pendingIds());
        // Declined and canceled: nothing is deleted, so nothing is removed from the list, toasted
        // or scanned.
        consent(a, false, Activity.RESULT_CANCELED);
        assertEquals(2, MyWorkActivity.images.size());
        assertTrue(new File(paths.get(0)).exists() && new File(paths.get(1)).exists());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void onlyPicturesGoneFromDiskLeaveAndNoMediaShowsWhenNoneAreLeft() {
        save(1_000_000L, 2_000_000L);
        MyWorkActivity a = open();
        tap(a, 0, true);
        tap(a, 1, false);
        delete(a, true);
        // The consent comes back OK, but only the newer picture is gone from disk.
        assertTrue(new File(paths.get(1)).delete());
        // Declined, so the provider deletes nothing; the OK result alone has the screen drop
        // whatever is already missing.
        consent(a, false, Activity.RESULT_OK);
        // Only picture 0, whose file still exists, remains, and only the missing file is scanned.
        assertEquals(1, MyWorkActivity.images.size());
        assertEquals(paths.get(0), MyWorkActivity.images.get(0).getPath());
        assertEquals(Set.of(paths.get(1)), ShadowMediaScannerConnection.getSavedPaths());
        // With one picture left, No Media stays hidden.
        assertFalse(shown(a, R.id.noMedia));

        tap(a, 0, true);
        delete(a, true);
        // The last picture goes, so the list is empty, No Media shows and Delete hides.
        consent(a, true, Activity.RESULT_OK);
        assertTrue(MyWorkActivity.images.isEmpty());
        assertTrue(shown(a, R.id.noMedia));
        assertFalse(shown(a, R.id.tv_applay));
        assertEquals("deleted successfully", ShadowToast.getTextOfLatestToast());
    }
}
