/*
 * Loads native ads into a caller's container and keeps one cached interstitial ad, using Google
 * Mobile Ads. For native ads, showNativeAd checks that ads are on and the network is up, calls
 * loadNativeAd, and then registers a display callback. When an ad arrives, populateNativeAd
 * inflates a layout and bindNativeAd fills it; the listener then calls notifyShown, or retries
 * with the fallback unit, or calls dispatchHideAndClear. The interstitial lives in mInterstitialAd
 * and three status flags: loadInterstitial fills them and showInterstitial uses them up, then
 * reloads after dismissal. The static AppOpenManager.isAdShowing flag keeps an interstitial from
 * starting while a full-screen ad is up.
 */
package com.calsavik.loadads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.config.AdUtils;

public class AdManager {
    /**
     * Single shared instance, created lazily by getInstance and never cleared here.
     */
    public static AdManager instance = null;
    /**
     * The activity passed in the most recent getInstance call; display callbacks and the network
     * check in showNativeAd use this field, not their own parameters.
     */
    Activity activity;
    private ProgressDialog progressDialog;

    /**
     * Creates the shared instance on first use. Every call hands it the activity now asking, so
     * no earlier, finished activity is kept.
     */
    public static AdManager getInstance(Activity mActivity) {
        if (instance == null){
            instance = new AdManager(mActivity);
        }
        instance.activity = mActivity;
        return instance;
    }
    public AdManager(Activity activity){
        this.activity = activity;
    }
    private Handler mHandler = new Handler(Looper.myLooper());

    /**
     * Non-null only from a successful load until that ad fails to show or is dismissed;
     * showInterstitial tests it first.
     */
    public InterstitialAd mInterstitialAd;
    private String interstitialAdUnitId = "";
    private String nativeAdUnitId = "";
    private String nativeFallbackAdUnitId = "";
    /**
     * The flags describe the last interstitial load; showInterstitial shows an ad only when loaded
     * is true and failed and loading are both false.
     */
    public boolean interstitialLoaded = false;
    public boolean interstitialLoading = false;
    public boolean interstitialFailed = false;
    /**
     * Reset at the start of each showInterstitial and set true only once the ad is really on
     * screen, so the result callback reports this call alone.
     */
    boolean isAlreadyShown =false;

    /**
     * The stored ids are the defaults used whenever a load or show method receives a blank unit
     * id.
     */
    public void setAdUnitIds(String appOpenAdUnitId,  String interstitialAdUnitId, String nativeAdUnitId, String nativeFallbackAdUnitId){

        this.interstitialAdUnitId = interstitialAdUnitId;
        this.nativeAdUnitId = nativeAdUnitId;
        this.nativeFallbackAdUnitId = nativeFallbackAdUnitId;

    }

    /**
     * Static, so one pending callback serves every instance and container; each setCallback
     * replaces the previous one, and only a final load failure clears it.
     */
    static AdDisplayCallback pendingCallback;
    public void setCallback(AdDisplayCallback callback)
    {
        pendingCallback = callback;
    }

    /**
     * Does nothing for a null layout; showing starts the animation and makes it visible, hiding
     * stops it and removes it from layout with GONE.
     */
    public void toggleShimmer(ShimmerFrameLayout shimmerFrameLayout, boolean show) {
        if (shimmerFrameLayout != null) {
            if (show) {
                shimmerFrameLayout.startShimmer();
                shimmerFrameLayout.setVisibility(View.VISIBLE);
            } else {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The callback is kept after a success, so every later successful load calls onShow again.
     */
    public void notifyShown()
    {
        if (pendingCallback != null) {
            pendingCallback.onShow(activity);
        }
    }
    /**
     * Calls onHide once and then drops the callback, so a second failure does not report again.
     */
    private void dispatchHideAndClear()
    {
        if(pendingCallback != null)
        {
            pendingCallback.onHide(activity);
            pendingCallback = null;
        }
    }

    //------ native ad------//



    private void populateNativeAd(final Activity context, final boolean useStandardLayout,boolean  useBannerLayout, final FrameLayout containerLayout, final ShimmerFrameLayout shimmerFrameLayout, final NativeAd nativeAd) {
        // Any exception while inflating or binding is only printed; the container keeps its old
        // content and the shimmer keeps running until the listener's onAdLoaded hides it.
        try {
            final LayoutInflater inflater = LayoutInflater.from(context);
            NativeAdView adView;

            // The standard layout wins when both flags are true; the compact layout is used only
            // when both are false.
            if (useStandardLayout) {
                adView = (NativeAdView) inflater.inflate(LayoutIds.nativeAdLayoutStandard, null);
            } else if (useBannerLayout) {
                adView = (NativeAdView) inflater.inflate(LayoutIds.nativeAdLayoutBanner, null);
            } else {
                // Use the compact layout
                adView = (NativeAdView) inflater.inflate(LayoutIds.nativeAdLayoutCompact, null);
            }
            // Binds before attaching so the view is complete when it appears; media content is
            // bound only for the standard layout.
            bindNativeAd(nativeAd, adView, useStandardLayout);

            // Clearing first means a second load into the same container, such as the fallback
            // retry, replaces the old ad instead of stacking views.
            containerLayout.removeAllViews();
            containerLayout.addView(adView);
            toggleShimmer(shimmerFrameLayout, false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hides the card at once when ads are removed or the stored activity reports no network;
     * otherwise the card's visibility is left to the display callback.
     */
    public void showNativeAd(Activity context, final ShimmerFrameLayout shimmerFrameLayout, final FrameLayout containerLayout, CardView cardView, boolean useStandardLayout, boolean useBannerLayout) {
        if (!AdUtils.adsRemoved) {
            if (AdUtils.isNetworkAvailable(activity)) {
                loadNativeAd(context, null, shimmerFrameLayout, containerLayout, useStandardLayout, useBannerLayout);
                // Registered right after the request is issued, so it relies on the result
                // arriving later; it replaces any pending callback set for another container.
                setCallback(new AdDisplayCallback() {
                    @Override
                    public void onShow(Activity activity) {
                        cardView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onHide(Activity activity) {
                        cardView.setVisibility(View.GONE);
                    }
                });
            }else{
                cardView.setVisibility(View.GONE);
            }

        } else{
            cardView.setVisibility(View.GONE);
        }

    }
    public void loadNativeAd(final Activity context, String adUnitId, final ShimmerFrameLayout shimmerFrameLayout, final FrameLayout containerLayout, final boolean useStandardLayout,boolean  useBannerLayout) {
        // A null or blank id falls back to the primary unit, for example loadNativeAd(ctx, null,
        // ...) requests nativeAdUnitId.
        String adUnit = AdUtils.isBlank(adUnitId) ?  nativeAdUnitId : adUnitId;
        toggleShimmer(shimmerFrameLayout, true);
        // Captured per request so the listener knows whether this attempt used the primary unit or
        // the fallback.
        final String requestedAdUnitId = adUnit;
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnit);

        // Fired when an ad arrives; this fills the container, while the listener below handles
        // shimmer and callback notification.
        builder.forNativeAd(nativeAd -> populateNativeAd(context, useStandardLayout,useBannerLayout, containerLayout, shimmerFrameLayout, nativeAd));

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // Only a failure on the primary unit retries, using the fallback unit, when one is
                // set, with the banner layout. The pending callback is kept for the retry's outcome.
                if (AdUtils.fallbackEnabled && !AdUtils.isBlank(nativeFallbackAdUnitId) && requestedAdUnitId.equalsIgnoreCase(nativeAdUnitId)) {
                    // Traced with primary "A" and fallback "B": A fails and B is requested; if B
                    // then fails, "B" does not match "A", so the else branch hides the card.
                    loadNativeAd(context, nativeFallbackAdUnitId, shimmerFrameLayout, containerLayout, false,true);
                }else {
                    // The final failure hides the card through the callback and stops the shimmer.
                    dispatchHideAndClear();
                    toggleShimmer(shimmerFrameLayout, false);
                }
            }

            // Stops the shimmer and tells the pending callback to show the card.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                toggleShimmer(shimmerFrameLayout, false);
                notifyShown();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
    //------ native ad------//

    //----Interstitial -----//
    public void loadInterstitial(Context activity, String adUnitId) {
        // Does nothing when ads are removed.
        if (!AdUtils.adsRemoved) {
            String adUnit = AdUtils.isBlank(adUnitId) ?  interstitialAdUnitId : adUnitId;

            // Prevents a second request while one is pending or an ad is already cached; after a
            // failure the ad is null and loading is false, so the next call tries again.
            if (mInterstitialAd == null && !interstitialLoading) {
                interstitialLoading = true;
                InterstitialAd.load(activity, adUnit, new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                interstitialLoaded = true;
                                interstitialFailed = false;
                                interstitialLoading = false;
                                mInterstitialAd = interstitialAd;

                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load leaves mInterstitialAd null, so the next
                                // showInterstitial starts a new load.
                                interstitialLoaded = false;
                                interstitialFailed = true;
                                interstitialLoading = false;

                            }
                        });

            }
        }
    }

    /**
     * Each branch calls the callback at most once: at once when nothing is shown, or after the ad
     * is dismissed or fails to show.
     */
    public void showInterstitial(final Activity activity, String adUnitId, final AdResultCallback callback) {
        isAlreadyShown=false;
        if (!AdUtils.adsRemoved) {
            String adUnit = AdUtils.isBlank(adUnitId) ?  interstitialAdUnitId : adUnitId;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Skipped while any full-screen ad is marked as showing, and reported as not shown.
            if(!AppOpenManager.isAdShowing) {

                if (mInterstitialAd != null) {

                    // A cached ad with any other flag combination is not shown and the result is
                    // reported as false.
                    if (interstitialLoaded && !interstitialFailed && !interstitialLoading) {

                        // The callback is set before show so that every outcome of this display is
                        // caught.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                super.onAdFailedToShowFullScreenContent(adError);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Clears the ad without reloading here; the next showInterstitial
                                // finds it null and starts a load.
                                mInterstitialAd = null;
                                interstitialLoaded = false;
                                interstitialLoading = false;
                                interstitialFailed = false;
                                if (callback != null) {
                                    callback.onResult(isAlreadyShown);
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // Clearing the shared flag lets app-open ads show again once the
                                // interstitial is gone.
                                AppOpenManager.isAdShowing = false;
                                interstitialLoaded = false;
                                interstitialLoading = false;
                                interstitialFailed = false;
                                mInterstitialAd = null;
                                // The reload runs while the ad is null and loading is false, so
                                // loadInterstitial's guard lets it through, and the next ad starts
                                // loading before the caller continues.
                                loadInterstitial(activity, adUnit);
                                if (callback != null) {
                                    callback.onResult(isAlreadyShown);
                                }

                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // Marking the shared flag blocks app-open ads, and any second
                                // interstitial, until dismissal.
                                isAlreadyShown = true;
                                AppOpenManager.isAdShowing = true;
                            }
                        });
                        mInterstitialAd.show(activity);

                    } else{
                        if (callback != null) {
                            callback.onResult(isAlreadyShown);
                        }
                    }

                } else{
                    // With no cached ad, a load starts for a non-empty unit and the caller gets
                    // false at once instead of waiting.
                    if (!TextUtils.isEmpty(adUnit)) {
                        loadInterstitial(activity,adUnit);
                    }
                    if (callback != null) {
                        callback.onResult(isAlreadyShown);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

        } else {
            if (callback != null) {
                callback.onResult(isAlreadyShown);
            }
        }

    }


    public void resetDisplayFlag() {
        AdUtils.adShownFlag = false;
    }


    /**
     * Receives true only if the interstitial actually appeared during this showInterstitial call.
     */
    public interface AdResultCallback {
        void onResult(final boolean isAdShown);
    }

    /**
     * Links the layout's asset views to the ad by id, fills them, and hides each optional asset
     * the ad lacks. INVISIBLE keeps the space, while GONE, used for the icon and the advertiser,
     * collapses it. The star rating, price and store views are not assigned here, so their null
     * checks let those branches do nothing when no such view is set. Errors are printed and
     * binding stops at the failing step.
     */
    public void bindNativeAd(NativeAd nativeAd, NativeAdView adView, boolean useStandardLayout) {
        try {


            //set the media view
            adView.setMediaView(adView.findViewById(ViewIds.adMedia));
            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(ViewIds.adHeadline));
            adView.setBodyView(adView.findViewById(ViewIds.adBody));
            adView.setCallToActionView(adView.findViewById(ViewIds.adCallToAction));
            adView.setIconView(adView.findViewById(ViewIds.adIcon));
            adView.setAdvertiserView(adView.findViewById(ViewIds.adAdvertiser));

            (( TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            // Media is bound only for the standard layout; the compact and banner layouts skip it.
            if (useStandardLayout) {
                // Set which aspect ratio we want image to be scaled
                adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
                adView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Optional assets are checked before they are displayed.
            if (nativeAd.getBody() == null) {
                // Unlike the else branch, this line does not check the body view for null, so a
                // layout without one throws and ends binding.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {

                if (adView.getBodyView() != null) {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                }
            }

            // The call-to-action view is cast to Button, so every layout must use a Button for
            // that id.
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            // GONE collapses the icon's space, unlike the body and call-to-action, which keep
            // theirs.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                if (adView.getAdvertiserView() != null) {
                    adView.getAdvertiserView().setVisibility(View.GONE);
                }
            } else {
                if (adView.getAdvertiserView() != null) {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
            }

            if (nativeAd.getStarRating() == null) {
                if (adView.getStarRatingView() != null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                }
            } else {
                if (adView.getStarRatingView() != null) {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
            }

            if (nativeAd.getPrice() == null) {
                if (adView.getPriceView() != null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                }
            } else {
                if (adView.getPriceView() != null) {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }
            }

            if (nativeAd.getStore() == null) {
                if (adView.getStoreView() != null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                }
            } else {
                if (adView.getStoreView() != null) {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }
            }
            // Register the populated view with this native ad.
            adView.setNativeAd(nativeAd);
            // Read after setNativeAd so the replay hook covers the registered media.
            VideoController videoController =
                    nativeAd.getMediaContent().getVideoController();
            // Replay the video each time it ends.
            if (videoController.hasVideoContent()) {
                // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
                // VideoController will call methods on this object when events occur in the video
                // lifecycle.
                videoController.setVideoLifecycleCallbacks(
                        new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                                // Restarting on each end makes a video ad loop for as long as it
                                // is attached.
                                videoController.play();
                            }
                        });
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Interface for receiving native/banner Ad display lifecycle callbacks.
     */
    public interface AdDisplayCallback {
        /**
         * onShow runs after each successful load, and onHide runs once after the final failure.
         */
        void onShow(Activity mActivity);
        void onHide(Activity mActivity);
    }
}
