// Stand-in for the Google Mobile Ads SDK (not served on Maven Central), written for this project
// from the calls its code makes. No network: a load with a blank ad unit id (null, empty or only
// whitespace) fails with a LoadAdError; any other load succeeds. Load callbacks are posted to the
// main looper.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A full-screen ad shown when the app comes to the front. show reports onAdShowedFullScreenContent
 * at once and posts onAdDismissedFullScreenContent to the main looper, as if the user closed the
 * ad straight away. An ad shows once; a second show, or a show without an activity, reports
 * onAdFailedToShowFullScreenContent instead. The orientation given to load is not used.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_SHOW_FAILED = 3;

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown = false;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            LoadAdError error = new LoadAdError(ERROR_CODE_INVALID_REQUEST, "The ad unit id is blank.");
            handler.post(() -> callback.onAdFailedToLoad(error));
        } else {
            AppOpenAd ad = new AppOpenAd();
            handler.post(() -> callback.onAdLoaded(ad));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (activity == null || shown) {
            if (callback != null) {
                String message = shown ? "The ad has already been shown." : "There is no activity to show the ad in.";
                callback.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_SHOW_FAILED, message));
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
        }
    }

    /**
     * Hears the outcome of AppOpenAd.load. Both methods do nothing unless overridden.
     */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
