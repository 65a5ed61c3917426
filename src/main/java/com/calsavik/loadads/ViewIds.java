package com.calsavik.loadads;

import com.torlarex.girl.men.police.suit.photo.editor.R;

/**
 * View ids that AdManager.bindNativeAd looks up in every native ad layout.
 */
public final class ViewIds {
    /**
     * These are the app module's R ids, so this ad package depends on the app's resources.
     */
    public static final int adMedia = R.id.ad_media;
    public static final int adHeadline = R.id.ad_headline;
    public static final int adBody = R.id.ad_body;
    public static final int adCallToAction = R.id.ad_call_to_action;
    public static final int adIcon = R.id.ad_icon;
    public static final int adAdvertiser = R.id.ad_advertiser;
}
