package com.calsavik.loadads;

/**
 * Layout ids inflated by AdManager. Each layout's root must be a NativeAdView.
 */
public final class LayoutIds {
    public static final int nativeAdLayoutStandard = 2131492945;
    public static final int nativeAdLayoutCompact = 2131492946;
    public static final int nativeAdLayoutBanner = 2131492947;
}
