package app.handlers;

import android.util.Log;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_FirstActivity;
import com.google.android.gms.ads.AdListener;

/**
 * Listener for the first screen's native ad; on a failed load the ad container stays hidden.
 */
public class AdListenerHandler extends AdListener {

	public final FNCY_FirstActivity activity;

	public AdListenerHandler(FNCY_FirstActivity activity) {
		this.activity = activity;
	}

	/**
	 * This only logs the error code and requests no new load.
	 */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.e("FirstActivity", "The native ad failed to load: " + errorCode);
	}

}
