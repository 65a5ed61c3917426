// Stand-in for the Google Mobile Ads SDK (not served on Maven Central), written for this project
// from the calls its code makes. No network: a load with a blank ad unit id (null, empty or only
// whitespace) fails with a LoadAdError; any other load succeeds. Load callbacks are posted to the
// main looper.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * What the stand-in's ads share: the load, and for full-screen ads the show. show reports
 * onAdShowedFullScreenContent at once and posts onAdDismissedFullScreenContent to the main looper,
 * as if the user closed the ad straight away. An ad shows once; a second show, or a show without
 * an activity, reports onAdFailedToShowFullScreenContent instead.
 */
public abstract class StandInAd {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_SHOW_FAILED = 3;

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown = false;

    /**
     * Posts a load's outcome to the main looper: a blank unit id fails, any other gives the ad.
     */
    public static <T> void load(String adUnitId, T ad, Consumer<T> loaded, Consumer<LoadAdError> failed) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            LoadAdError error = new LoadAdError(ERROR_CODE_INVALID_REQUEST, "The ad unit id is blank.");
            handler.post(() -> failed.accept(error));
        } else {
            handler.post(() -> loaded.accept(ad));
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
}
