// Stand-in for the Google Mobile Ads SDK (not served on Maven Central), written for this project
// from the calls its code makes. No network; see AdLoader for how loads are answered.
package com.google.android.gms.ads;

/**
 * The error a failed load reports. Here a load fails only when its ad unit id is blank.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
