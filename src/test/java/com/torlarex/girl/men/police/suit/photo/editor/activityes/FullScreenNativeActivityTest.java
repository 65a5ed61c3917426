/*
 * Checks the full-screen native ad screen. It fills its header, body, install button, icon and
 * banner from the static FullScreenNativeActivity.nativeAd and copes with null. While a skip
 * countdown runs, Back is ignored and Skip is disabled. The countdown is checked against real
 * time, so the tests sleep and then idle the main looper to run the updates it posted. The second
 * test starts the count short and lets several ticks pile up, showing that the final label and the
 * enabled state still arrive.
 */
package com.torlarex.girl.men.police.suit.photo.editor.activityes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.torlarex.girl.men.police.suit.photo.editor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullScreenNativeActivityTest {

    @After
    public void tearDown() {
        // The ad is static, so it is cleared after each test to keep it from reaching the next
        // one.
        FullScreenNativeActivity.nativeAd = null;
    }

    static Activity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FullScreenNativeActivity.class);
        // setup() runs create, start and resume, so on return the views are filled and the
        // countdown has started.
        return Robolectric.buildActivity(FullScreenNativeActivity.class, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAdCountsDownThenSkipCloses() throws Exception {
        // A null ad leaves the views empty without crashing, countdown included.
        Activity empty = open();
        assertEquals("", text(empty, R.id.headerTextView) + text(empty, R.id.bodyTextView) + text(empty, R.id.installBtn));
        assertNull(((ImageView) empty.findViewById(R.id.appIconImageView)).getDrawable());
        assertNull(((ImageView) empty.findViewById(R.id.bannerImageView)).getDrawable());

        // Set before the second screen opens, so that screen shows this ad while the first keeps
        // its empty views.
        FullScreenNativeActivity.nativeAd = new NativeAd();
        Activity a = open();
        assertEquals("Test ad headline", text(a, R.id.headerTextView));
        assertEquals("Test ad body", text(a, R.id.bodyTextView));
        assertEquals("Install", text(a, R.id.installBtn));
        assertNotNull(((ImageView) a.findViewById(R.id.appIconImageView)).getDrawable());
        assertSame(FullScreenNativeActivity.nativeAd.getImages().get(0).getDrawable(),
                ((ImageView) a.findViewById(R.id.bannerImageView)).getDrawable());

        TextView skip = a.findViewById(R.id.skipTextView);
        List<String> labels = new ArrayList<>();
        // Waits at most 10 s of wall time for Skip to become enabled.
        long end = System.currentTimeMillis() + 10000;
        while (!skip.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            String s = skip.getText().toString();
            // Records each distinct non-empty label once, in the order seen, however many polls it
            // stays on screen.
            if (!s.isEmpty() && (labels.isEmpty() || !labels.get(labels.size() - 1).equals(s))) labels.add(s);
            if (!skip.isEnabled()) {
                // Back does nothing while counting down.
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                assertFalse(a.isFinishing());
            }
        }
        assertEquals(List.of("Skip 5s", "Skip 4s", "Skip 3s", "Skip 2s", "Skip 1s", "Skip ads >>"), labels);
        // The empty screen's countdown ran alongside this one and finished too.
        assertEquals("Skip ads >>", text(empty, R.id.skipTextView));
        skip.performClick();
        assertTrue(a.isFinishing());
        // Skip closes only the screen it belongs to.
        assertFalse(empty.isFinishing());
    }

    @Test
    public void skipStillOpensWhenTheScreenLagsBehindTheCount() throws Exception {
        ActivityController<FullScreenNativeActivity> c = Robolectric.buildActivity(FullScreenNativeActivity.class);
        // Set on the instance before setup, so the countdown starts from 2.
        c.get().secondsLeft = 2;
        c.setup();
        // The screen is busy while three ticks (at 0, 1 and 2 s) pass.
        Thread.sleep(2500);
        // A single idle then runs, all at once, every tick queued during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        TextView skip = c.get().findViewById(R.id.skipTextView);
        assertEquals("Skip ads >>", skip.getText().toString());
        assertTrue(skip.isEnabled());
    }
}
