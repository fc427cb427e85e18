/*
 * Stand-in for the ads SDK (an ad service, not served here). Only the members the project calls.
 * Loads answer "no fill" unless a test sets MobileAds.standInFill; callbacks are posted to the
 * main thread, never run inside the call that started them.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner slot; the stand-in shows nothing in it, filled or not. */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * The SDK throws here when size or unit id is unset.
     */
    public void loadAd(AdRequest request) {
    }
}
