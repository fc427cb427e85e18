package app.handlers;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_CommonActivity;

import l.e.b.b.a.x.j_2;

/**
 * Collects each loaded native ad for the common screen.
 */
public class NativeAdLoadedListener implements j_2.a {
	
	public final FNCY_CommonActivity activity;
	
	public NativeAdLoadedListener(FNCY_CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(j_2 nativeAd) {
		// Ads collect in a static list shared across instances of the activity.
		FNCY_CommonActivity.nativeAds.add(nativeAd);
        // Insertion waits until the loader's check returns false, so ads are placed as one batch.
        if (!activity.nativeAdLoader.a()) {
        	FNCY_CommonActivity.insertAds(activity);
        }
	}

}
