// Stand-in for the Google Mobile Ads SDK (not served on Maven Central), written for this project
// from the calls its code makes. No network; see AdLoader for how loads are answered.
package com.google.android.gms.ads;

/**
 * An error with a code and a message, reported when a full-screen ad cannot be shown.
 */
public class AdError {
    private final int code;
    private final String message;

    /**
     * Takes no domain, unlike the SDK's constructor.
     */
    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
