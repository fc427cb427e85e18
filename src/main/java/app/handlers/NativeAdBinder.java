package app.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_FirstActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import l.e.b.b.a.x.j_2;
import l.e.b.b.e.a.t2;
import l.e.b.b.e.a.u4;

/**
 * Fills the first screen's native ad view from a loaded ad.
 */
public class NativeAdBinder implements j_2.a {
	
	public final FNCY_FirstActivity activity;
	
	public NativeAdBinder(FNCY_FirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(j_2 nativeAd) {
		// Binding runs only when the loader check returns false; otherwise the ad is ignored.
		if(!activity.nativeAdLoader.a()) {
			activity.nativeAdContainer.setVisibility(View.VISIBLE);
			UnifiedNativeAdView adView = activity.nativeAdView;

			// Set other ad assets.
			nativeAd.f().a(new FirstActivityAdListener(activity));
			((TextView) adView.getHeadlineView()).setText(nativeAd
					.d());

			((TextView) adView.getBodyView())
					.setText(nativeAd.b());

			((Button) adView.getCallToActionView())
					.setText(nativeAd.c());

			// Set the icon (app icon) view.

			u4 temp = (u4) nativeAd;


			// The icon comes through a cast to u4, so the ad must be that type or this throws.
			t2 icon = temp.c;

			// A missing icon hides its view but keeps its space.
			if (icon == null) {
				adView.getIconView()
						.setVisibility(View.INVISIBLE);
			}else {
				((ImageView) adView.getIconView())
						.setImageDrawable(icon.b);
				adView.getIconView().setVisibility(
						View.VISIBLE);
			}

			// Set the star rating view.

			if (nativeAd.e()== null) {
				// The same rule holds for a missing rating.
				adView.getStarRatingView()
						.setVisibility(View.INVISIBLE);
			} else {
				((RatingBar) adView.getStarRatingView())
						.setRating(nativeAd.e().floatValue());
				adView.getStarRatingView().setVisibility(
						View.VISIBLE);
			}

			// Set last, after every asset view has been filled.
			adView.setNativeAd(nativeAd);

		}
	}

}
