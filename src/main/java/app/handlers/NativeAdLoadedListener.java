/*
 * Collects each loaded native ad into the common activity's static list. Once the loader has
 * finished every pending request, it calls insertAds to place the collected ads.
 */
package app.handlers;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_CommonActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
	
	public final FNCY_CommonActivity activity;
	
	public NativeAdLoadedListener(FNCY_CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
		FNCY_CommonActivity.nativeAds.add(nativeAd);
        if (!activity.nativeAdLoader.isLoading()) {
        	FNCY_CommonActivity.insertAds(activity);
        }
	}

}
