// Stand-in for the Google Mobile Ads SDK (not served on Maven Central), written for this project
// from the calls its code makes. No network; see AdLoader for how loads are answered.
package com.google.android.gms.ads;

/**
 * The stand-in's ads hold a still image and no video, so hasVideoContent is false, play does
 * nothing and the callbacks are only kept.
 */
public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    VideoController() {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void play() {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
