/*
 * When a native ad fails to load, this calls insertAds once the shared loader has no requests
 * pending; while other requests are still loading it only refreshes the adapter, leaving placement
 * to a later callback.
 */
package app.handlers;

import android.util.Log;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_CommonActivity;

import com.google.android.gms.ads.AdListener;

public class AdLoadFailedHandler extends AdListener {
	
	public final FNCY_CommonActivity activity;
	
	public AdLoadFailedHandler(FNCY_CommonActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                + " load another.");
        if (!activity.nativeAdLoader.isLoading()) {
        	FNCY_CommonActivity.insertAds(activity);
            
        } else {
        	activity.refreshAdapter();
        }
	}
	

}
