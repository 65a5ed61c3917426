package app.ads.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shared ad switches and small checks used by AdManager and AppOpenManager.
 */
public final class AdUtils {
    /**
     * Set once the user has removed ads. Native and interstitial requests are skipped and their
     * cards hidden.
     */
    public static boolean adsRemoved = false;
    /**
     * Stops app-open ads from showing.
     */
    public static boolean adsDisabled = false;
    /**
     * A failed load on a primary unit retries once on its fallback unit.
     */
    public static boolean fallbackEnabled = true;
    /**
     * Shows, or loads, an app-open ad each time the process comes to the foreground.
     */
    public static boolean showAppOpenOnStart = true;
    /**
     * Marks that a full-screen ad has been shown; AdManager.resetDisplayFlag clears it.
     */
    public static boolean adShownFlag = false;

    /**
     * True for null, an empty string or one made only of whitespace.
     */
    public static boolean isBlank(String value) {
        // trim removes characters up to U+0020, so a string of spaces, tabs or newlines counts as
        // blank.
        return value == null || value.trim().isEmpty();
    }

    /**
     * True when the active network is connected. Without a ConnectivityManager, or without the
     * permission to ask it, the answer is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context answers false instead of failing, so callers need no check of their own.
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as unavailable.
            return networkInfo != null && networkInfo.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }
}
