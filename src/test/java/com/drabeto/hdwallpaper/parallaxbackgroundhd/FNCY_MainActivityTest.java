/*
 * Robolectric tests of the main screen's tabs, settings page, downloading, wallpaper setting and
 * back dialog. The helpers rebuild the static state the splash would leave, and where a test needs
 * themes they first run the 4D screen until it has fetched the Explore category, which the main
 * screen's list then shows. Main-looper tasks are run through idle, and grid cells are reached
 * through their view holders.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.handlers.FileStorage;
import app.theme.DownloadedStore;
import app.wallpaper.ThemePreviewAdapter.PreviewViewHolder;
import app.wallpaper.ui.SettingsFragment;
import app.wallpaper.ui.WallpaperListFragment;
import stubs.server.StandInServer;
import themes.Theme;
import themes.ThemeCategory;
import themes.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class FNCY_MainActivityTest {

    /**
     * Runs main-looper tasks due within the next 50 ms, so posted fragment transactions and UI
     * updates happen before the asserts.
     */
    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static WallpaperListFragment onlyList(FNCY_MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Every tab shares one list fragment, so exactly one fragment must exist and it must carry
        // the list tag.
        assertEquals(1, fragments.size());
        assertEquals(fragments.get(0), main.getSupportFragmentManager().findFragmentByTag("ListFragmentTag"));
        return (WallpaperListFragment) fragments.get(0);
    }

    /** What the splash sets up for the theme lists: an empty category list and the stored downloads. */
    static void afterSplash() {
        StandInServer.start();
        // categories is static, so it is emptied here to keep one test's fetched themes out of the
        // next.
        ThemeCategory.categories = new ArrayList<>();
        ThemeManager.loadDownloads(RuntimeEnvironment.getApplication());
    }

    /** The 4D screen, once it has fetched the Explore themes. */
    static FNCY_FourdActivity exploreFetched() {
        afterSplash();
        FNCY_FourdActivity fourd = Robolectric.buildActivity(FNCY_FourdActivity.class).setup().get();
        // A non-null postAdapter marks the fetch as finished; waitFor comes from
        // WallpaperGridsTest.
        WallpaperGridsTest.waitFor(() -> fourd.postAdapter != null);
        return fourd;
    }

    static PreviewViewHolder holder(WallpaperListFragment list, int position) {
        // Returns null for a position that has not been laid out.
        return (PreviewViewHolder) list.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void eachTabListsItsCategoryInOneFragmentAndSettingsReplacesIt() throws Exception {
        FNCY_FourdActivity fourd = exploreFetched();
        // The Explore count fetched by the 4D screen is the number the main screen's first tab
        // must show.
        int fetched = ThemeCategory.getCategory("Explore", fourd).getThemeCount();
        assertTrue(fetched > 0);

        FNCY_MainActivity main = Robolectric.buildActivity(FNCY_MainActivity.class).setup().get();
        idle();
        ViewGroup tabs = main.findViewById(R.id.topBar);
        String[] titles = {main.getString(R.string.explore), main.getString(R.string.download),
                main.getString(R.string.trending), "4D", main.getString(R.string.k4wallpaper),
                main.getString(R.string.liveWallpaper)};
        // Six tabs in fixed order; the fourth title is the literal "4D" rather than a string
        // resource.
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        WallpaperListFragment list = onlyList(main);
        assertEquals(fetched, list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());
        assertEquals(View.GONE, list.emptyView.getVisibility());

        // Tab 5 is the live wallpaper tab, whose category is empty: the same fragment instance
        // swaps to zero items and shows the live wallpaper empty text.
        tabs.getChildAt(5).performClick();
        idle();
        assertEquals(list, onlyList(main));
        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(main.getString(R.string.livewallpaperisEmptyText), list.emptyView.getText().toString());

        // Settings is not a list category: the list fragment is removed and a SettingsFragment
        // becomes the only fragment, shown on screen.
        main.showCategory("Settings", main.getString(R.string.settingisEmptyText));
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ListFragmentTag"));
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof SettingsFragment);
        assertTrue(fragments.get(0).getView().isShown());
    }

    @Test
    public void aThemeDownloadedOnExploreIsListedReadyUnderDownload() throws Exception {
        exploreFetched();
        FNCY_MainActivity main = Robolectric.buildActivity(FNCY_MainActivity.class).setup().get();
        idle();
        WallpaperListFragment list = onlyList(main);
        Theme theme = holder(list, 0).theme;
        // Taps the first Explore cell's download icon, then waits until that theme reports ready.
        holder(list, 0).downloadIcon.performClick();
        WallpaperGridsTest.waitFor(() -> theme.ready);

        ((ViewGroup) main.findViewById(R.id.topBar)).getChildAt(1).performClick();
        // After switching to the Download tab at index 1, the list holds just the downloaded
        // theme, with the same id and still ready.
        idle();
        assertEquals(1, list.postAdapter.getItemCount());
        assertEquals(theme.id, list.postAdapter.themeList.getTheme(0).id);
        assertTrue(list.postAdapter.themeList.getTheme(0).ready);
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test
    public void aReadyThemeTappedInATabIsSetAsTheLiveWallpaper() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seeding downloaded.json before afterSplash lets loadDownloads find one stored theme with
        // id 2, so the Download tab shows it without any fetch.
        FileStorage.writeFile("[{\"name\":\"Stored\",\"id\":2,\"imgsPaths\":[\"0.jpg\"]}]", "downloaded.json", app);
        afterSplash();
        FNCY_MainActivity main = Robolectric.buildActivity(FNCY_MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.topBar)).getChildAt(1).performClick();
        idle();
        // Tapping the image of a ready theme starts the system live wallpaper chooser for a
        // result, naming FNCY_MyWallpaperService.
        holder(onlyList(main), 0).parallaxImage.performClick();

        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(FNCY_MyWallpaperService.class.getName(), service.getClassName());
        // The tap also stores the theme as selected.txt and writes its id, as the string "2", to
        // themeId in the magic_wallpaper preferences.
        assertEquals(2, DownloadedStore.loadTheme(app, "selected.txt").id);
        assertEquals("2", app.getSharedPreferences("magic_wallpaper", 0).getString("themeId", null));
    }

    @Test
    public void backShowsRateAndExitDialog() {
        FNCY_MainActivity main = Robolectric.buildActivity(FNCY_MainActivity.class).setup().get();
        // Back leaves the activity running and shows the rate-and-exit dialog.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!main.isFinishing());

        dialog.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate button opens the store page through the market scheme with this package's id.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

        // Exit closes the dialog and finishes the activity.
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(main.isFinishing());
    }
}
