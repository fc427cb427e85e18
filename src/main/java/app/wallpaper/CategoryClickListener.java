/*
 * Handles a tap on a category row; the adapter's context must be an FNCY_Allcategories activity.
 * When that activity's interstitial ad is loaded, it sets MyApplication.adInProgress, installs a
 * CategoryOpener for the same position as the ad listener, shows the ad and returns without
 * starting anything itself. Otherwise positions 0 to 10 each start FNCY_CommonActivity with the
 * category's folder name, a fixed "catpname" and a display title; any other position does nothing.
 */
package app.wallpaper;

import android.content.Intent;
import android.view.View;

import app.handlers.CategoryOpener;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_Allcategories;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_CommonActivity;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.MyApplication;

public class CategoryClickListener implements View.OnClickListener {

    public final CategoryAdapter adapter;
    public final int position;

    public CategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        Intent intent = null;
        // The cast throws ClassCastException if the adapter was built with any other context.
        FNCY_Allcategories act=(FNCY_Allcategories)adapter.context;
        String title=null;

        // show the interstitial first; the category is opened once it closes
        if(act.interstitialAd.isLoaded()) {
            MyApplication.adInProgress = true;
            // setAdListener replaces any listener set by an earlier tap, so only the position
            // tapped last is opened after the ad.
            act.interstitialAd.setAdListener(new CategoryOpener(act, position));
            act.interstitialAd.show();
            return;
        }
        // Every case builds the same intent and differs only in catpname and title; e.g. position
        // 3 sends categoryNames.get(3), "Wallpapers_Flowers" and "Flower Wallpapers", so
        // categoryNames needs at least position+1 entries.
        switch (position) {
            case 0:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Abstract");
                title="Abstract Wallpapers";
                break;
            case 1:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Amoled");
                title="Amoled Wallpapers";
                break;
            case 2:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Animal");
                title="Animal Wallpapers";
                break;
            case 3:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Flowers");
                title="Flower Wallpapers";
                break;
            case 4:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Nature");
                title="Nature Wallpapers";
                break;
            case 5:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Neon");
                title="Neon Wallpapers";
                break;
            case 6:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Space");
                title="Space Wallpapers";
                break;
            case 7:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Car");
                title="Car Wallpapers";
                break;
            case 8:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Romentic");
                title="Romentic Wallpapers";
                break;
            case 9:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Redlight");
                title="Redlight Wallpapers";
                break;
            case 10:
                intent = new Intent(act.getApplicationContext(), FNCY_CommonActivity.class);
                intent.putExtra("catfoldername", act.categoryNames.get(position));
                intent.putExtra("catpname", "Wallpapers_Black");
                title="Black Wallpapers";
                break;
            default:
                // Returning here keeps the null intent from reaching the putExtra below.
                return;
        }
        // The title extra is common to all cases, so it is added once after the switch.
        intent.putExtra("title", title);
        // Started from the activity, not the application context, so the new activity joins the
        // current task.
        act.startActivity(intent);

    }
}
