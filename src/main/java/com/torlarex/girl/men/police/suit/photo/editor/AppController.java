package com.torlarex.girl.men.police.suit.photo.editor;

import android.app.Application;

import com.calsavik.loadads.AppOpenManager;

/**
 * The application. It keeps itself for getInstance and starts the app-open ads.
 */
public class AppController extends Application {
    private static AppController instance;

    /**
     * Null until onCreate has run; PhotoStorage reads its resources through it.
     */
    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the ad manager is built, so getInstance already works for anything the
        // manager starts.
        instance = this;
        // The manager registers itself for activity callbacks and the process start.
        AppOpenManager appOpenManager = new AppOpenManager(this);
        // The second id is the fallback unit, tried after a failed load while
        // AdUtils.fallbackEnabled is set.
        appOpenManager.setAdUnitIds(getString(R.string.app_open_ad_unit_id), getString(R.string.app_open_fallback_ad_unit_id));
    }
}
