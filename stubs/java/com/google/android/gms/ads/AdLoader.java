/*
 * Stand-in for the ads SDK (an ad service, not served here). Only the members the project calls.
 * Loads answer "no fill" unless a test sets MobileAds.standInFill; callbacks are posted to the
 * main thread, never run inside the call that started them.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads native ads. With fill on, a load of n hands n ads to the loaded-listener, one message
 * each; isLoading() turns false before the last one is handed over. Without fill the AdListener
 * hears one onAdFailedToLoad, after isLoading() has turned false.
 */
public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private boolean loading;

    AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    public void loadAds(AdRequest request, final int count) {
        loading = true;
        if (!MobileAds.standInFill || count < 1) {
            MobileAds.post(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                    }
                }
            });
            return;
        }
        for (int i = 1; i <= count; i++) {
            final boolean last = i == count;
            MobileAds.post(new Runnable() {
                @Override
                public void run() {
                    if (last) {
                        loading = false;
                    }
                    if (nativeListener != null) {
                        nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(adUnitId));
                    }
                }
            });
        }
    }

    public static class Builder {
        final String adUnitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        AdListener adListener;
        NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are stored but never applied to loads here; the SDK applies them to the ads
         * it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
