/*
 * Maps the standard, compact and banner native-ad layout choices used by AdManager to layout
 * resource ids.
 */
package com.calsavik.loadads;

import com.torlarex.girl.men.police.suit.photo.editor.R;

public final class LayoutIds {
    public static final int nativeAdLayoutStandard = R.layout.native_ad_standard;
    public static final int nativeAdLayoutCompact = R.layout.native_ad_compact;
    public static final int nativeAdLayoutBanner = R.layout.native_ad_banner;
}
