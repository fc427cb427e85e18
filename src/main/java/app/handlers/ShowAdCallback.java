package app.handlers;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.MyApplication;

/**
 * Listener for an app-open ad shown on return to the foreground; the screen underneath simply
 * stays, so closing the ad needs no action.
 */
public class ShowAdCallback implements MyApplication.AdDismissListener {

	public final MyApplication.AppOpenAdManager manager;

	public ShowAdCallback(MyApplication.AppOpenAdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDismissed() {
		// Nothing to do.
	}

}
