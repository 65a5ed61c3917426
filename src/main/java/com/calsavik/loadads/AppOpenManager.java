/*
 * Shows app-open ads when the app comes to the foreground. The constructor subscribes to activity
 * callbacks, which track the current activity, and to the process lifecycle, whose ON_START event
 * calls onStart. onStart shows the cached ad if there is one and otherwise starts a load. After a
 * dismissal the ad is cleared and a new one is requested. The static isAdShowing flag is shared
 * with AdManager so that the two kinds of full-screen ad do not overlap.
 */
package com.calsavik.loadads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.config.AdUtils;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {


    /**
     * Static and shared with AdManager; set on show and cleared on dismissal by both classes.
     */
    public static boolean isAdShowing = false;
    public String adUnitId = "";

    public String fallbackAdUnitId = "";
    /**
     * Holds a loaded ad; being non-null is what counts as available, and showing consumes it.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application application;
    private Activity currentActivity;


    public AppOpenManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }


    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Returns early when an ad is already cached; a blank id means the primary unit, and a failure
     * on the primary unit starts one fallback request.
     */
    public void loadAd(String adUnitIdParam) {
        if (isAdAvailable()) return;

        String adUnit = AdUtils.isBlank(adUnitIdParam) ? adUnitId : adUnitIdParam;
        final String requestedAdUnitId = adUnit;

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Only a failure on the primary unit, compared ignoring case, triggers a
                        // fallback request, when a fallback unit is set. A failed fallback request
                        // does not retry itself.
                        if (AdUtils.fallbackEnabled && !AdUtils.isBlank(fallbackAdUnitId) && requestedAdUnitId.equalsIgnoreCase(adUnitId)) {
                            loadAd(fallbackAdUnitId);
                        }
                    }
                };

        AdRequest request = buildAdRequest();

        // No request is made without a current activity, even though the load uses the application
        // context, and nothing retries it later.
        if (currentActivity != null) {
            AppOpenAd.load(
                    application, adUnit, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void setAdUnitIds(String appOpenAdUnitId, String fallbackAdUnitId) {

        this.adUnitId = appOpenAdUnitId;
        this.fallbackAdUnitId = fallbackAdUnitId;
    }

    /**
     * Shows the ad if one is loaded and none is already showing; otherwise starts loading one.
     */
    public void showAdIfAvailable() {

        // Also skipped when ads are disabled in AdUtils.
        if (!isAdShowing && !AdUtils.adsDisabled) {
            if (isAdAvailable()) {

                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the reference to null so isAdAvailable() returns false.
                                appOpenAd = null;
                                isAdShowing = false;

                                // Requests the next ad as soon as this one closes, so one is ready
                                // for the next foreground.
                                AppOpenManager.this.loadAd(null);


                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The ad that failed is let go, so the next attempt loads a new one.
                                appOpenAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                isAdShowing = true;
                            }
                        };
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            } else {

                AppOpenManager.this.loadAd(null);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both record the activity, so it points at the one most recently in
        // front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, so loads are skipped until another activity
        // starts or resumes.
        this.currentActivity = null;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs each time the app process comes to the foreground, and only when enabled in
        // AdUtils.
        if (AdUtils.showAppOpenOnStart) {
            if (this.currentActivity!=null) {
                showAdIfAvailable();
            }else{
                AppOpenManager.this.loadAd(null);
            }

        }
    }
}
