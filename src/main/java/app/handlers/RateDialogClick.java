package app.handlers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Rate button handler of the exit dialog: opens this app's store page, or its web page when no
 * store app answers.
 */
public class RateDialogClick implements View.OnClickListener {

	public final Activity activity;

	public RateDialogClick(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			activity.startActivity(storeIntent("market://details"));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(storeIntent("https://play.google.com/store/apps/details"));
		}
	}

	public Intent storeIntent(String page) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page + "?id=" + activity.getPackageName()));
		// The same flags FNCY_FirstActivity adds to its store intents.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		return intent;
	}
}
