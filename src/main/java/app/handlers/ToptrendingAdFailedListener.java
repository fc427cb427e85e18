/*
 * When a native ad fails to load, this calls insertAdItems once the trending loader has no
 * requests pending. While other requests are still loading it only refreshes the list.
 */
package app.handlers;

import android.util.Log;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_ToptrendingActivity;

import com.google.android.gms.ads.AdListener;

public class ToptrendingAdFailedListener extends AdListener {
	
	public final FNCY_ToptrendingActivity activity;
	
	public ToptrendingAdFailedListener(FNCY_ToptrendingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                + " load another.");
        if (!activity.adLoader.isLoading()) {
        	FNCY_ToptrendingActivity.insertAdItems(activity);
        } else {
        	activity.refreshList();
        }
	}

}
