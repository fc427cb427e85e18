/*
 * Video lifecycle callbacks that the native ad binder attaches to a native ad's video. The
 * end-of-video event is handled as a no-op.
 */
package app.handlers;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_FirstActivity;

import com.google.android.gms.ads.VideoController;

public class FirstActivityAdListener extends VideoController.VideoLifecycleCallbacks {
	
	public final FNCY_FirstActivity activity;
	
	public FirstActivityAdListener(FNCY_FirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoEnd() {
		// Nothing to do.
	}
	
	

}
