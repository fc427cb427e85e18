package app.handlers;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_ToptrendingActivity;

import l.e.b.b.a.x.j_2;

/**
 * Collects each loaded native ad for the trending screen.
 */
public class ToptrendingNativeAdListener implements  j_2.a{
	
	public final FNCY_ToptrendingActivity activity;
	
	public ToptrendingNativeAdListener(FNCY_ToptrendingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(j_2 nativeAd) {
		// The static list is shared across instances of the activity.
		FNCY_ToptrendingActivity.nativeAds.add(nativeAd);
        // Items are inserted only when the loader check returns false.
        if (!activity.adLoader.a()) {
        	FNCY_ToptrendingActivity.insertAdItems(activity);
        }
		
	}

}
