package app.handlers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_PrivacyPolicyActivity;

/**
 * Hides the loading view once the privacy page loads.
 */
public class PrivacyWebViewClient extends WebViewClient {
	
	public final FNCY_PrivacyPolicyActivity activity;
	
	public PrivacyWebViewClient(FNCY_PrivacyPolicyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
        try {
        	// 8 is View.GONE; exceptions are only printed so a bad view cannot crash the callback.
        	activity.loadingView.setVisibility(8);
        } catch (Exception ex) {
          ex.printStackTrace();
        }

    }

}
