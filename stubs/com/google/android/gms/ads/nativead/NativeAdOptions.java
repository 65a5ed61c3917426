// Stand-in for the Google Mobile Ads SDK (not served on Maven Central), written for this project
// from the calls its code makes. No network; see AdLoader.
package com.google.android.gms.ads.nativead;

/**
 * Options carry nothing here; they are only handed to AdLoader.Builder.
 */
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    /**
     * Unlike the SDK's builder, this one has no setters.
     */
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
