/*
 * Drives the ad code under Robolectric through StartActivity and MyWorkActivity, and runs posted
 * work by idling the main looper. setUp clears static ad state through reset, prepares the host,
 * marks the process as in the background, then builds the launcher, whose activity is used to get
 * the shared AdManager held in am. The tests choose primary success, fallback or final failure by
 * the unit ids they set: a blank primary fails and a named unit loads. The same reset runs after
 * each test, so the flags it clears start every test at their defaults.
 */
package com.calsavik.loadads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.torlarex.girl.men.police.suit.photo.editor.Host;
import com.torlarex.girl.men.police.suit.photo.editor.R;
import com.torlarex.girl.men.police.suit.photo.editor.activityes.MyWorkActivity;
import com.torlarex.girl.men.police.suit.photo.editor.activityes.StartActivity;
import com.torlarex.girl.men.police.suit.photo.editor.config.PhotoStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.config.AdUtils;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Null until setUp builds it, so the reset call at the top of setUp only idles and clears
     * statics.
     */
    ActivityController<StartActivity> start;
    AdManager am;
    /**
     * Every result passed to a callback made by record, in call order.
     */
    List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        reset();
        Host.prepare();
        // The provider's attach left the one ProcessLifecycleOwner CREATED, but activities of
        // other test classes may still count as started: count the process as in the background.
        for (String f : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field x = ProcessLifecycleOwner.class.getDeclaredField(f);
            x.setAccessible(true);
            // Int counters are zeroed and both boolean flags set true, so the owner holds no
            // started activity and treats pause and stop as already sent.
            if (x.getType() == int.class) x.setInt(ProcessLifecycleOwner.get(), 0);
            else x.setBoolean(ProcessLifecycleOwner.get(), true);
        }
        // setup() takes StartActivity through create, start and resume before am is fetched for
        // it.
        start = Robolectric.buildActivity(StartActivity.class).setup();
        am = AdManager.getInstance(start.get());
    }

    @After
    public void reset() {
        // Idling a second after teardown lets delayed main-looper tasks due in that time run
        // before the statics are cleared.
        if (start != null) start.pause().stop().destroy();
        idle(Duration.ofSeconds(1));
        // Tests read am.activity and pendingCallback directly, so neither may carry over from an
        // earlier test.
        AdManager.instance = null;
        AdManager.pendingCallback = null;
        AppOpenManager.isAdShowing = false;
        AdUtils.adsRemoved = AdUtils.adsDisabled = false;
        AdUtils.fallbackEnabled = AdUtils.showAppOpenOnStart = true;
    }

    static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a few of the main looper's tasks, then ends any fallback loop that is left running. */
    static void idleAtMost(int tasks) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops early once the looper is idle; tasks counts single queued tasks, not time.
        for (int i = 0; i < tasks && !looper.isIdle(); i++) looper.runOneTask();
        boolean done = looper.isIdle();
        // The flag is cleared before the assertion, so a failed assertion still leaves no fallback
        // retry running; reset sets it true again.
        AdUtils.fallbackEnabled = false;
        assertTrue("requests go on without end", done);
    }

    AdManager.AdResultCallback record() {
        // Each call appends its boolean, so a test can compare the whole sequence of results and
        // see that each show reports exactly once.
        return results::add;
    }

    @Test
    public void myWorkShowsNativeAdInCard() throws Exception {
        File dir = new File(PhotoStorage.publicPicturesPath);
        dir.mkdirs();
        // Three empty .png files go into the Pictures folder that Host.prepare emptied, before My
        // Work is opened.
        for (int i = 0; i < 3; i++) new File(dir, i + ".png").createNewFile();
        start.get().findViewById(R.id.btn_my_work).performClick();
        // The intent My Work was started with is replayed and only create() runs, so the first
        // checks see the ad still loading.
        Activity work = Robolectric.buildActivity(MyWorkActivity.class, shadowOf(start.get()).getNextStartedActivity()).create().get();
        ShimmerFrameLayout shimmer = work.findViewById(R.id.mShimmerViewContainer);
        FrameLayout box = work.findViewById(R.id.frameNativeLayout);
        assertTrue(shimmer.isShimmerStarted());
        // On screen while the ad loads: the shimmer and every view that holds it are shown.
        for (View v = shimmer; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(0, box.getChildCount());
        // The shared manager now works for My Work, not the launcher it was first made for.
        assertSame(work, am.activity);
        // Idling delivers the load; afterwards the card shows the bound standard layout, and the
        // shimmer is stopped and gone.
        idle();
        assertEquals(View.VISIBLE, work.findViewById(R.id.cardAdvertiseLayout).getVisibility());
        assertFalse(shimmer.isShimmerStarted());
        assertEquals(View.GONE, shimmer.getVisibility());
        assertEquals(48, iconDp(box)); // standard layout
        assertNotNull(box.findViewById(ViewIds.adMedia));
        assertEquals("Test ad headline", text(box, ViewIds.adHeadline));
        assertEquals("Test ad body", text(box, ViewIds.adBody));
        assertEquals("Install", text(box, ViewIds.adCallToAction));
        assertEquals("Test advertiser", text(box, ViewIds.adAdvertiser));
        assertNotNull(((ImageView) box.findViewById(ViewIds.adIcon)).getDrawable());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The width of the icon in the box's first child, converted to dp: layout width in pixels over
     * density, rounded, so at density 2 a width of 96 gives 48.
     */
    static int iconDp(FrameLayout box) {
        View icon = box.getChildAt(0).findViewById(ViewIds.adIcon);
        return Math.round(icon.getLayoutParams().width / icon.getResources().getDisplayMetrics().density);
    }

    FrameLayout box;
    CardView card;
    ShimmerFrameLayout shimmer;

    /**
     * Each call makes a fresh box, card and shimmer, so checks see only the latest request. The
     * card starts INVISIBLE, so a shown ad must make it VISIBLE.
     */
    void showNative(boolean standard, boolean banner) {
        Activity a = start.get();
        box = new FrameLayout(a);
        card = new CardView(a);
        shimmer = new ShimmerFrameLayout(a);
        card.setVisibility(View.INVISIBLE);
        am.showNativeAd(a, shimmer, box, card, standard, banner);
    }

    @Test
    public void nativeLayoutChoiceFallbackAndFailure() {
        // Each row is standard, banner, icon dp. Standard wins over banner (1, 1 gives 48), banner
        // alone gives 32, and neither gives 40.
        int[][] flags = {{1, 1, 48}, {0, 1, 32}, {0, 0, 40}};
        for (int[] f : flags) {
            showNative(f[0] == 1, f[1] == 1);
            idle();
            assertEquals(f[2], iconDp(box));
        }
        // Primary fails: the fallback unit is asked, in the banner layout.
        am.setAdUnitIds("", "", "", "native-fallback");
        // Standard is asked for, yet the fallback's ad comes back in the 32 dp banner layout and
        // the card is shown.
        showNative(true, false);
        idle();
        assertEquals(32, iconDp(box));
        assertEquals(View.VISIBLE, card.getVisibility());
        // A failure on a unit that is no longer the primary is final.
        showNative(true, false);
        // The ids change after the request for the blank unit went out but before the looper runs,
        // so its failure arrives for a unit that is no longer the primary.
        am.setAdUnitIds("", "", "native-primary", "native-fallback");
        idle();
        assertFinalFailure();
        // A blank fallback unit is not asked: the primary failure is final.
        am.setAdUnitIds("", "", "", "");
        showNative(true, false);
        // The looper must go idle within five tasks, so a failure that keeps asking fails here.
        idleAtMost(5);
        assertFinalFailure();
        // Without fallback the primary failure is final.
        am.setAdUnitIds("", "", "", "native-fallback");
        AdUtils.fallbackEnabled = false;
        showNative(true, false);
        assertTrue(shimmer.isShimmerStarted());
        idle();
        assertFinalFailure();
    }

    @Test
    public void bindHidesMissingOptionalAssets() {
        // Only the four optional getters return null; the headline comes from the inherited
        // implementation.
        NativeAd bare = new NativeAd() {
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public Image getIcon() { return null; }
            public String getAdvertiser() { return null; }
        };
        NativeAdView v = (NativeAdView) LayoutInflater.from(start.get()).inflate(LayoutIds.nativeAdLayoutStandard, null);
        am.bindNativeAd(bare, v, true);
        assertEquals("Test ad headline", text(v, ViewIds.adHeadline));
        // A missing body or call to action becomes INVISIBLE and keeps its space, while a missing
        // icon or advertiser becomes GONE.
        assertEquals(View.INVISIBLE, v.findViewById(ViewIds.adBody).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(ViewIds.adCallToAction).getVisibility());
        assertEquals(View.GONE, v.findViewById(ViewIds.adIcon).getVisibility());
        assertEquals(View.GONE, v.findViewById(ViewIds.adAdvertiser).getVisibility());
    }

    void assertFinalFailure() {
        // A final failure leaves the card and shimmer gone, the shimmer stopped, the box empty and
        // no pending callback.
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.GONE, shimmer.getVisibility());
        assertFalse(shimmer.isShimmerStarted());
        assertEquals(0, box.getChildCount());
        assertNull(AdManager.pendingCallback);
    }

    @Test
    public void nativeWithAdsRemovedOrOfflineHidesCardWithoutRequest() {
        for (int i = 0; i < 2; i++) {
            // Round 0 removes ads; round 1 keeps ads on but sets no active network.
            AdUtils.adsRemoved = i == 0;
            if (i == 1) shadowOf((ConnectivityManager) start.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            showNative(true, false);
            idle();
            assertEquals(View.GONE, card.getVisibility());
            assertEquals(0, box.getChildCount());
            assertNull(AdManager.pendingCallback);
        }
    }

    @Test
    public void interstitialShowsLoadedAdAndPreloadsNext() {
        am.loadInterstitial(start.get(), null);
        // Loading is flagged at once; the ad itself is set only after the looper runs.
        assertTrue(am.interstitialLoading);
        idle();
        InterstitialAd first = am.mInterstitialAd;
        assertNotNull(first);
        am.loadInterstitial(start.get(), null); // none while a loaded ad waits
        idle();
        assertSame(first, am.mInterstitialAd);
        am.showInterstitial(start.get(), null, record());
        // The full-screen flag is set as soon as the ad shows, while the result waits for the
        // looper.
        assertTrue(AppOpenManager.isAdShowing);
        assertTrue(results.isEmpty());
        idle();
        assertEquals(List.of(true), results);
        assertFalse(AppOpenManager.isAdShowing);
        // On close the caller gets true, the flag drops, and a new ad, not the first, is
        // preloaded.
        assertNotNull(am.mInterstitialAd);
        assertNotSame(first, am.mInterstitialAd);
    }

    @Test
    public void interstitialCallsBackOnceOnEveryOtherPath() {
        // None loaded: a load starts and the caller gets false at once.
        am.showInterstitial(start.get(), null, record());
        assertEquals(List.of(false), results);
        assertTrue(am.interstitialLoading);
        idle();
        InterstitialAd ad = am.mInterstitialAd;
        assertNotNull(ad);
        // An app-open ad is up: false at once, the ad is kept.
        AppOpenManager.isAdShowing = true;
        am.showInterstitial(start.get(), null, record());
        idle();
        assertEquals(List.of(false, false), results);
        assertSame(ad, am.mInterstitialAd);
        // A failed show discards the ad, without a reload.
        AppOpenManager.isAdShowing = false;
        am.showInterstitial(null, null, record());
        idle();
        assertEquals(List.of(false, false, false), results);
        assertNull(am.mInterstitialAd);
        assertFalse(am.interstitialLoading || am.interstitialLoaded);
        // After a shown ad, removed ads report nothing shown.
        am.loadInterstitial(start.get(), null);
        idle();
        am.showInterstitial(start.get(), null, record());
        idle();
        AdUtils.adsRemoved = true;
        am.showInterstitial(start.get(), null, record());
        idle();
        // Five calls give five results: three falses from the paths above, true for the shown ad,
        // and false once ads are removed.
        assertEquals(List.of(false, false, false, true, false), results);
    }

    @Test
    public void appOpenShowsWhenProcessReturnsToForeground() {
        // The launcher's start loaded an ad; leaving and coming back shows it, and dismissing
        // reloads one for the next return.
        for (int i = 0; i < 2; i++) {
            // Stopping and idling a second lets the process count as backgrounded before restart
            // brings it forward.
            start.pause().stop();
            idle(Duration.ofSeconds(1));
            start.restart();
            // The ad is up right after restart, before the looper runs; after resume and idle it
            // has been dismissed.
            assertTrue("round " + i, AppOpenManager.isAdShowing);
            start.resume();
            idle();
            assertFalse(AppOpenManager.isAdShowing);
        }
    }

    @Test
    public void appOpenFallbackAndBlockingFlags() {
        Activity a = start.get();
        AppOpenManager m = new AppOpenManager(a.getApplication());
        m.onActivityResumed(a);
        // A blank primary with a named fallback ends with an ad available.
        m.setAdUnitIds("", "app-open-fallback");
        m.loadAd(null);
        idle();
        assertTrue(m.isAdAvailable());
        m = new AppOpenManager(a.getApplication());
        m.onActivityResumed(a);
        m.setAdUnitIds("", "app-open-fallback");
        // With the same ids and fallback off, the primary failure is final and no ad is available.
        AdUtils.fallbackEnabled = false;
        m.loadAd(null);
        idle();
        assertFalse(m.isAdAvailable());
        AdUtils.fallbackEnabled = true;
        // A named primary loads the ad used by the blocking checks below.
        m.setAdUnitIds("app-open-primary", "");
        m.loadAd(null);
        idle();
        // Blocked while another full-screen ad is up, or when disabled.
        AppOpenManager.isAdShowing = true;
        // Another full-screen ad is up, so nothing shows and the ad is kept.
        m.showAdIfAvailable();
        idle();
        assertTrue(m.isAdAvailable());
        AppOpenManager.isAdShowing = false;
        AdUtils.adsDisabled = true;
        m.showAdIfAvailable();
        idle();
        assertTrue(m.isAdAvailable());
        assertFalse(AppOpenManager.isAdShowing);
        AdUtils.adsDisabled = false;
        m.showAdIfAvailable();
        assertTrue(AppOpenManager.isAdShowing);
        idle();
        assertFalse(AppOpenManager.isAdShowing);
        assertTrue(m.isAdAvailable()); // reloaded on dismiss
        // A show that fails (no activity in front) lets the ad go.
        m.onActivityDestroyed(a);
        // With the activity destroyed the show fails at once: no ad is up and the ad is dropped.
        m.showAdIfAvailable();
        assertFalse(AppOpenManager.isAdShowing);
        assertFalse(m.isAdAvailable());
        // A blank fallback unit is not asked after the primary fails.
        m.onActivityResumed(a);
        m.setAdUnitIds("", "");
        m.loadAd(null);
        idleAtMost(5);
        assertFalse(m.isAdAvailable());
    }
}
