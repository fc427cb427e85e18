/*
 * Adds each loaded native ad to the trending activity's static list. Once the loader has finished
 * every pending request, it calls insertAdItems to place them.
 */
package app.handlers;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_ToptrendingActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ToptrendingNativeAdListener implements  UnifiedNativeAd.OnUnifiedNativeAdLoadedListener{
	
	public final FNCY_ToptrendingActivity activity;
	
	public ToptrendingNativeAdListener(FNCY_ToptrendingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
		FNCY_ToptrendingActivity.nativeAds.add(nativeAd);
        if (!activity.adLoader.isLoading()) {
        	FNCY_ToptrendingActivity.insertAdItems(activity);
        }
		
	}

}
