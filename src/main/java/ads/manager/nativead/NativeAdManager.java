package ads.manager.nativead;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.calsavik.loadads.AdManager;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Entry point for the native ad card on app screens.
 */
public final class NativeAdManager {

    /**
     * Requests a native ad in the standard layout (with media) into container. The shimmer runs
     * while it loads, and the card is shown or hidden by the outcome.
     */
    public static void showNativeAd(Activity activity, ShimmerFrameLayout shimmer, FrameLayout container, CardView card) {
        // Callers cannot choose the two flags, so every screen using this helper sends the same
        // request.
        AdManager.getInstance(activity).showNativeAd(activity, shimmer, container, card, true, false);
    }
}
