/*
 * Stand-in for the ads SDK (an ad service, not served here). Only the members the project calls.
 * Loads answer "no fill" unless a test sets MobileAds.standInFill; callbacks are posted to the
 * main thread, never run inside the call that started them.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width in dp; the stand-in's banner is 50 dp high, 90 dp from tablet widths on. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
