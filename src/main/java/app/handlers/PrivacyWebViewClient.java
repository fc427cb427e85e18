/*
 * Hides the privacy page's loading indicator once the web view reports that a page has finished
 * loading.
 */
package app.handlers;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_PrivacyPolicyActivity;

public class PrivacyWebViewClient extends WebViewClient {
	
	public final FNCY_PrivacyPolicyActivity activity;
	
	public PrivacyWebViewClient(FNCY_PrivacyPolicyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
        try {
        	// Exceptions are only printed so a bad view cannot crash the callback.
        	activity.loadingView.setVisibility(View.GONE);
        } catch (Exception ex) {
          // The callback can run more than once per page, and setting GONE again has no further
          // effect.
          ex.printStackTrace();
        }

    }

}
