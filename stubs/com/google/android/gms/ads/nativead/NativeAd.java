// Stand-in for the Google Mobile Ads SDK (not served on Maven Central), written for this project
// from the calls its code makes. No network; AdLoader hands out these plain ads.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

import java.util.Collections;
import java.util.List;

/**
 * A plain native ad: fixed test texts, a rating, a small coloured icon and one coloured image,
 * which is also the media content's main image.
 */
public class NativeAd {
    private final Image icon = new Image(new ColorDrawable(Color.BLUE));
    private final Image image = new Image(new ColorDrawable(Color.GRAY));
    private final MediaContent mediaContent = new MediaContent(image.getDrawable());

    public NativeAd() {
    }

    /**
     * All getters return fixed values; the SDK returns the served ad's assets, and null for any
     * the ad lacks.
     */
    public String getHeadline() {
        return "Test ad headline";
    }

    public String getBody() {
        return "Test ad body";
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getAdvertiser() {
        return "Test advertiser";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public String getPrice() {
        return "Free";
    }

    public String getStore() {
        return "Test store";
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * Releases the ad. The stand-in holds nothing that needs freeing.
     */
    public void destroy() {
    }

    /**
     * Hears a native ad arriving from AdLoader.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /**
     * One image of the ad.
     */
    public static class Image {
        private final Drawable drawable;

        private Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
