/*
 * Fills the first activity's native ad view with a loaded ad. It shows the container and copies
 * the headline, body and call-to-action text. It sets the icon and the star rating, or hides each
 * one when it is absent, then registers the ad with the view.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_FirstActivity;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdBinder implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
	
	public final FNCY_FirstActivity activity;
	
	public NativeAdBinder(FNCY_FirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
		// Binding happens only when the loader has no requests pending. An ad delivered while it
		// is still loading is not shown here.
		if(!activity.nativeAdLoader.isLoading()) {
			activity.nativeAdContainer.setVisibility(View.VISIBLE);
			UnifiedNativeAdView adView = activity.nativeAdView;

			// Set other ad assets.
			nativeAd.getVideoController().setVideoLifecycleCallbacks(new FirstActivityAdListener(activity));
			((TextView) adView.getHeadlineView()).setText(nativeAd
					.getHeadline());

			((TextView) adView.getBodyView())
					.setText(nativeAd.getBody());

			((Button) adView.getCallToActionView())
					.setText(nativeAd.getCallToAction());

			// Set the icon (app icon) view.

			NativeAd.Image icon = nativeAd.getIcon();

			// Hidden with INVISIBLE rather than GONE, so the icon keeps its space in the layout.
			if (icon == null) {
				adView.getIconView()
						.setVisibility(View.INVISIBLE);
			}else {
				((ImageView) adView.getIconView())
						.setImageDrawable(icon.getDrawable());
				adView.getIconView().setVisibility(
						View.VISIBLE);
			}

			// Set the star rating view.

			if (nativeAd.getStarRating()== null) {
				adView.getStarRatingView()
						.setVisibility(View.INVISIBLE);
			} else {
				((RatingBar) adView.getStarRatingView())
						.setRating(nativeAd.getStarRating().floatValue());
				adView.getStarRatingView().setVisibility(
						View.VISIBLE);
			}

			// Called last, after every asset is set, so the view tracks clicks and impressions for
			// this ad.
			adView.setNativeAd(nativeAd);

		}
	}

}
