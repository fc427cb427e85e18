/*
 * Opens a wallpaper category once an interstitial ad closes. It clears the shared in-progress
 * flag, maps the tapped index to a category key and a title, and starts the common list activity
 * with those extras. The folder name is read from the activity's categoryNames at the same index,
 * so for indexes 0 to 10 that list must hold at least index + 1 entries.
 */
package app.handlers;

import android.content.Intent;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_Allcategories;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_CommonActivity;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.MyApplication;

import com.google.android.gms.ads.AdListener;

public class CategoryOpener extends AdListener {
	
	public final FNCY_Allcategories activity;
	/**
	 * Position of the tapped category. Only 0 to 10 lead to an activity.
	 */
	public final int index;
	
	public CategoryOpener(FNCY_Allcategories activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
    public void onAdClosed() {
		// Cleared before the switch, so even an out-of-range index, which returns early, leaves no
		// ad marked as running.
		MyApplication.adInProgress = false;
		Intent intent;
		// Final still compiles because each case assigns it exactly once before its break, and the
		// default returns.
		final String title;
		
		switch(index) {
		
		// Each case sets the same three values: catfoldername from categoryNames, a fixed catpname
		// key and a display title. Example: index 3 sends Wallpapers_Flowers and Flower
		// Wallpapers.
		case 0:
			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Abstract");
			title="Abstract Wallpapers";
			break;
		case 1:
			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Amoled");
			title="Amoled Wallpapers";		
			break;
		case 2:
			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Animal");
			title="Animal Wallpapers";	
			break;
		case 3:

			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Flowers");
			title="Flower Wallpapers";
			break;

		case 4:
			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Nature");
			title="Nature Wallpapers";	
			break;

		case 5:

			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Neon");
			title="Neon Wallpapers";
			break;
		case 6:
			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Space");
			title="Space Wallpapers";	
			break;
		case 7:
			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Car");
			title="Car Wallpapers";	
			break;
		case 8:
			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Romentic");
			title="Romentic Wallpapers";	
			break;
		case 9:
	
			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Redlight");
			title="Redlight Wallpapers";		
			break;
		case 10:
			intent = new Intent(activity.getApplicationContext(), FNCY_CommonActivity.class);
			intent.putExtra("catfoldername", activity.categoryNames.get(index));
			intent.putExtra("catpname", "Wallpapers_Black");
			title="Black Wallpapers";
			break;
		// Any other index, including a negative one, starts nothing.
		default:
			return;
		}		
		// The title is added once here, after a case has chosen it.
		intent.putExtra("title", title);
		// Started from the category activity rather than the application context, so no new-task
		// flag is needed.
		activity.startActivity(intent);
	}

}
