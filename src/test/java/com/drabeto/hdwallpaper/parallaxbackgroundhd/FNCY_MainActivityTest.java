package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.wallpaper.ui.SettingsFragment;
import app.wallpaper.ui.WallpaperListFragment;
import stubs.server.StandInServer;
import themes.ThemeCategory;

@RunWith(RobolectricTestRunner.class)
public class FNCY_MainActivityTest {

    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static WallpaperListFragment onlyList(FNCY_MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertEquals(fragments.get(0), main.getSupportFragmentManager().findFragmentByTag("ListFragmentTag"));
        return (WallpaperListFragment) fragments.get(0);
    }

    @Test
    public void eachTabListsItsCategoryInOneFragmentAndSettingsReplacesIt() throws Exception {
        StandInServer.start();
        ThemeCategory.categories = new ArrayList<>();
        FNCY_FourdActivity fourd = Robolectric.buildActivity(FNCY_FourdActivity.class).setup().get();
        for (int i = 0; i < 200 && fourd.postAdapter == null; i++) {
            idle();
            Thread.sleep(20);
        }
        int fetched = ThemeCategory.getCategory("Explore", fourd).getThemeCount();
        assertTrue(fetched > 0);

        FNCY_MainActivity main = Robolectric.buildActivity(FNCY_MainActivity.class).setup().get();
        idle();
        ViewGroup tabs = main.findViewById(R.id.topBar);
        String[] titles = {main.getString(R.string.explore), main.getString(R.string.download),
                main.getString(R.string.trending), "4D", main.getString(R.string.k4wallpaper),
                main.getString(R.string.liveWallpaper)};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        WallpaperListFragment list = onlyList(main);
        assertEquals(fetched, list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());
        assertEquals(View.GONE, list.emptyView.getVisibility());

        tabs.getChildAt(5).performClick();
        idle();
        assertEquals(list, onlyList(main));
        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(main.getString(R.string.livewallpaperisEmptyText), list.emptyView.getText().toString());

        main.showCategory("Settings", main.getString(R.string.settingisEmptyText));
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ListFragmentTag"));
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof SettingsFragment);
        assertTrue(fragments.get(0).getView().isShown());
    }

    @Test
    public void backShowsRateAndExitDialog() {
        FNCY_MainActivity main = Robolectric.buildActivity(FNCY_MainActivity.class).setup().get();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!main.isFinishing());

        dialog.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(main.isFinishing());
    }
}
