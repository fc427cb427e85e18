/*
 * Hosts the tabbed main screen. Each MaterialTabHost tab selection maps the tab name to an
 * empty-list text and calls showCategory. showCategory shows a SettingsFragment tagged
 * "SettingFragment" for "Settings", and otherwise a WallpaperListFragment tagged "ListFragmentTag"
 * that is reused when present and given the category. It then removes every other fragment.
 * onCreate sets up file storage, preferences, the theme cache and the downloaded store before
 * showing Explore. The static instance tracks the live activity, and onDestroy releases it along
 * with the static caches.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.handlers.ExitDialogClick;
import app.handlers.FileStorage;
import app.handlers.RateDialogClick;

import app.shared.SharedAdState;

import app.theme.DownloadedStore;
import app.theme.MagicPrefs;
import app.theme.ThemeCache;

import app.wallpaper.ui.SettingsFragment;
import app.wallpaper.ui.WallpaperListFragment;

import themes.ThemeManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.yanzm.mth.MaterialTabHost;

public class FNCY_MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and onResume. onDestroy clears it only while it still points to the activity
     * being destroyed, so a newer instance is not wiped.
     */
    public static FNCY_MainActivity instance;
    public Fragment currentFragment,otherFragment;

    public void showCategory(String category, String cname) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The existing settings fragment is found by tag and kept. A new one is added only when
        // none exists, and a list fragment is removed in the same transaction.
        if (category.equals("Settings")) {
            currentFragment=(SettingsFragment) fragmentManager.findFragmentByTag("SettingFragment");
            otherFragment=(WallpaperListFragment) fragmentManager.findFragmentByTag("ListFragmentTag");

            if (currentFragment == null) {
                FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
                if (otherFragment != null && otherFragment instanceof WallpaperListFragment) {
                    mFragmentTransaction.remove(otherFragment);
                }
                SettingsFragment settingsFragment = new SettingsFragment();
                currentFragment=settingsFragment;
                mFragmentTransaction.add(R.id.fragmentHolder, settingsFragment, "SettingFragment");
                mFragmentTransaction.commit();
            }
            // Commits run asynchronously, so a fragment added just above may not be listed yet.
            // The identity check against currentFragment keeps the shown fragment from being
            // removed.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != currentFragment) {
                    // Each extra fragment gets its own transaction, committed without allowing
                    // state loss.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }
            }
            return;
        }else{
            currentFragment = (WallpaperListFragment) fragmentManager.findFragmentByTag("ListFragmentTag");
            otherFragment = (SettingsFragment) fragmentManager.findFragmentByTag("SettingFragment");
            WallpaperListFragment wallpaperListFragment;
            // Create-or-reuse: a new list fragment is added only when none is found by its tag.
            if (currentFragment == null) {
                FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
                if (otherFragment != null && otherFragment instanceof SettingsFragment) {
                    mFragmentTransaction.remove(otherFragment);
                }
                wallpaperListFragment = new WallpaperListFragment();
                currentFragment=wallpaperListFragment;
                mFragmentTransaction.add(R.id.fragmentHolder, wallpaperListFragment, "ListFragmentTag");
                mFragmentTransaction.commit();
            }else{
                Log.e("tag1","fragment updated without creating new one");
            }

            ((WallpaperListFragment)currentFragment).setCategory(category, cname);
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != currentFragment) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }
            }
        }
    }



    @Override
    public void onBackPressed() {

        // Back never calls super. Only the dialog's exit and rate handlers act on it, and touches
        // outside the dialog do not close it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fncy_popup_rate);
        dialog.setCanceledOnTouchOutside(false);
        View btn_rate = dialog.findViewById(R.id.btn_rate);
        Button btn_exit = (Button) dialog.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new ExitDialogClick(this,dialog));
        btn_rate.setOnClickListener(new RateDialogClick(this));

        dialog.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.fncy_activity_main);
        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        // FLAG_FULLSCREEN is used as both value and mask.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setElevation(0.0f);
            getSupportActionBar().setTitle("Parallax Live Wallpaper");
        }

        // Tabs are added in display order, and the listener receives the selected category string.
        MaterialTabHost topMenu = (MaterialTabHost)findViewById(R.id.topBar);
        topMenu.setType(MaterialTabHost.Type.FullScreenWidth);
        topMenu.addTab("Explore");
        topMenu.addTab("Download");
        topMenu.addTab("Trending");
        topMenu.addTab("4D");
        topMenu.addTab("4K");
        topMenu.addTab("Live");

        topMenu.setOnTabChangeListener(new MaterialTabHost.OnTabChangeListener() {
            @Override
            public void onTabSelected(String category) {
                // Stays "categoryname" when the category matches none of the string resources
                // below.
                String cname="categoryname";
                if(category.equals(getString(R.string.explore))){
                    cname=getString(R.string.exploreisEmptyText);
                }else if(category.equals(getString(R.string.download))){
                    cname=getString(R.string.downloadisEmptyText);
                }
                else if(category.equals(getString(R.string.trending))){
                    cname=getString(R.string.trendingisEmptyText);
                }else if(category.equals(getString(R.string.k4wallpaper))){
                    cname=getString(R.string.k4isEmptyText);
                }else if(category.equals(getString(R.string.liveWallpaper))){
                    cname=getString(R.string.livewallpaperisEmptyText);
                }else if(category.equals(getString(R.string.settings))){
                    cname=getString(R.string.settingisEmptyText);
                }
                showCategory(category, cname);
            }
        });



        // Storage, preferences and cache are set up, and downloaded items are loaded, before the
        // first showCategory call, which happens last.
        FileStorage.init(this);
        MagicPrefs.preferences = getSharedPreferences("magic_wallpaper", MODE_PRIVATE);
        ThemeCache.initCache(this);
        FileStorage.directoryScheme = FileStorage.dataScheme;

        DownloadedStore.loadDownloaded(this);

        showCategory("Explore", this.getString(R.string.exploreisEmptyText));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // The themes list is cleared before its reference is dropped. The remaining static fields
        // are then nulled so they do not hold objects after this activity is gone.
        if (ThemeManager.savedCategory != null && ThemeManager.savedCategory.themes != null) {
            ThemeManager.savedCategory.themes.clear();
            ThemeManager.savedCategory.themes = null;
        }
        ThemeManager.savedCategory = null;
        ThemeManager.eventBus = null;
        if (MagicPrefs.preferences != null) {
            MagicPrefs.preferences = null;
        }
        SharedAdState.drawBus = null;
        if (ThemeCache.cachedFiles != null) {
            ThemeCache.cachedFiles.clear();
        }
        ThemeCache.cachedFiles = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        instance=this;
    }


}
