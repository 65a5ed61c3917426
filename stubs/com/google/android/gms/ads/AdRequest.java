// Stand-in for the Google Mobile Ads SDK (not served on Maven Central), written for this project
// from the calls its code makes. No network; see AdLoader for how loads are answered.
package com.google.android.gms.ads;

/**
 * A request carries nothing here; it is only handed to the load calls.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
