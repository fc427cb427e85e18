/*
 * Robolectric tests exercise FNCY_FourdActivity's theme previews and the classes behind them
 * against StandInServer. They cover the thumbnail cache, the draw loop fed through
 * SharedAdState.drawBus, closing while the list loads, downloading, refused downloads, setting a
 * ready theme, ThemeCache eviction and EventBus order. setUp starts the server and calls restart,
 * which resets the static ThemeCategory, MagicPrefs and DownloadedStore state before
 * loadDownloads, as a new process would; the download test calls restart again to act out a
 * relaunch. waitFor pumps the main looper while other threads work, open waits for the three-post
 * grid, and holder reads the view holder at a position.
 */
package themes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_FourdActivity;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_MyWallpaperService;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.handlers.FileStorage;
import app.shared.SharedAdState;
import app.theme.CacheTask;
import app.theme.DownloadedStore;
import app.theme.MagicPrefs;
import app.theme.ThemeCache;
import app.wallpaper.ThemePreviewAdapter.PreviewViewHolder;
import events.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

/**
 * The 4D screen's themes against the stand-in server: previews, download, set as wallpaper, cache.
 * Native graphics, so that a body that is no image fails to decode as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FourdThemesTest {
    Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        restart();
    }

    /** The static state a new process starts with, set up as the launch does. */
    void restart() {
        // Clearing these statics before loadDownloads keeps themes recorded by an earlier test
        // from carrying over.
        ThemeCategory.categories = new ArrayList<>();
        MagicPrefs.preferences = null;
        DownloadedStore.downloadedList = new ThemeCategory("Downloaded");
        ThemeManager.loadDownloads(app);
    }

    File themes() {
        // getDir creates the folder if it is missing, so callers can build paths under it straight
        // away.
        return app.getDir("themes", Context.MODE_PRIVATE);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 20 ms looper time plus 10 ms real sleep; the sleep gives other
        // threads time. The final assertion fails the test if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the 4D screen with the trending screen's intent and waits for its grid. */
    FNCY_FourdActivity open() throws InterruptedException {
        FNCY_FourdActivity a = Robolectric.buildActivity(FNCY_FourdActivity.class,
                new Intent(app, FNCY_FourdActivity.class)).setup().get();
        // Three children mean all three posts the server lists are laid out; test one checks that
        // count against the adapter.
        waitFor(() -> a.postAdapter != null && a.recyclerView.getChildCount() == 3);
        return a;
    }

    static PreviewViewHolder holder(FNCY_FourdActivity a, int position) {
        // Returns null for a position not currently laid out.
        return (PreviewViewHolder) a.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsOnePreviewPerPostAndCachesItsThumbnail() throws Exception {
        FNCY_FourdActivity a = open();
        assertEquals(3, a.postAdapter.getItemCount());
        PreviewViewHolder h = holder(a, 0);
        assertEquals(1, h.theme.id);
        // Thumbnails are cached under cach as <id>_preview, here 1_preview.
        File cached = new File(themes(), "cach/1_preview");
        waitFor(() -> h.theme.allLayersLoaded() && cached.isFile());
        assertEquals(View.GONE, h.loadingView.getVisibility());
    }

    /** A preview rebound to its theme keeps its thumbnail; the draw loop outlasts a reattach and a tick with no bus. */
    @Test
    public void aReboundPreviewKeepsItsThumbnailAndTheDrawLoopRunsOn() throws Exception {
        FNCY_FourdActivity a = open();
        PreviewViewHolder h = holder(a, 0);
        waitFor(() -> h.theme.allLayersLoaded());
        // Rebinding the same holder to the same position must not drop layers that are already
        // loaded.
        a.postAdapter.onBindViewHolder(h, 0);
        assertTrue(h.theme.allLayersLoaded());

        EventBus bus = SharedAdState.drawBus;
        List<Object> draws = new ArrayList<>();
        bus.subscribe("draw", e -> draws.add(e));
        // Detaching and reattaching the adapter re-attaches the preview views, which the draw loop
        // must outlive.
        a.recyclerView.setAdapter(null);
        a.recyclerView.setAdapter(a.postAdapter);
        // Round one keeps the bus; round two sets it null for a 100 ms tick, then restores it. In
        // both rounds the list is cleared and must refill within the next 100 ms, so the loop kept
        // running.
        for (EventBus during : new EventBus[] {bus, null}) {
            SharedAdState.drawBus = during;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            SharedAdState.drawBus = bus;
            draws.clear();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse("bus during " + during, draws.isEmpty());
        }
    }

    /** The screen closed (as rotation does) while its list loads closes its dialog and drops the late answer. */
    @Test
    public void closedWhileItsListLoadsClosesItsDialogAndDropsTheAnswer() {
        // PausedExecutorService holds AsyncTask background work until runAll, so the activity can
        // be destroyed while its list request is still pending.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<FNCY_FourdActivity> controller = Robolectric.buildActivity(FNCY_FourdActivity.class,
                new Intent(app, FNCY_FourdActivity.class)).setup();
        FNCY_FourdActivity a = controller.get();
        assertTrue(a.progressDialog.isShowing());
        controller.pause().stop().destroy();
        assertFalse(a.progressDialog.isShowing());
        // The held load runs only after destroy, and idling delivers its result; postAdapter
        // staying null shows the late answer was dropped.
        background.runAll();
        shadowOf(getMainLooper()).idle();
        assertNull(a.postAdapter);
    }

    @Test
    public void downloadSavesLayersAndRecordsTheTheme() throws Exception {
        FNCY_FourdActivity a = open();
        PreviewViewHolder h = holder(a, 0);
        Theme theme = h.theme;
        List<Object> finished = new ArrayList<>();
        // The finished event's payload is the theme itself, compared by the list equality check
        // below.
        theme.events.subscribe("downloadFinished", e -> finished.add(e.payload));
        h.downloadIcon.performClick();
        waitFor(() -> theme.ready);
        assertEquals(Arrays.asList(theme), finished);
        for (String layer : new String[] {"0.jpg", "1.png", "2.png"}) {
            // Each layer is stored under themes/<id>/ with its server name.
            assertTrue(layer, new File(themes(), "1/" + layer).length() > 0);
        }

        // An entry without its layers is skipped, not listed as null.
        JSONArray recorded = FileStorage.readDownloaded(app);
        // Entry 5 has no folder of layers on disk, so reloading must skip it.
        recorded.put(new JSONObject().put("name", "").put("id", 5));
        FileStorage.writeFile(recorded.toString(), "downloaded.json", app);
        restart();
        DownloadedStore.loadDownloaded(app);
        assertEquals(1, DownloadedStore.downloadedList.getThemeCount());
        assertEquals(1, DownloadedStore.downloadedList.getTheme(0).id);
        // A process restarted on the main screen has no category list yet.
        ThemeCategory.categories = null;
        // With categories null, getCategory must still build the list and return the downloads
        // category; the Explore lookup checks that other names come back too.
        ThemeCategory downloads = ThemeCategory.getCategory("Download", app);
        assertEquals("Explore", ThemeCategory.getCategory("Explore", app).name);
        assertEquals(1, downloads.getThemeCount());
        assertEquals(1, downloads.getTheme(0).id);
        assertEquals(3, downloads.getTheme(0).layerPaths.size());
        assertTrue(downloads.getTheme(0).ready);
    }

    @Test
    public void aMissingOrEscapingLayerFailsTheDownload() throws Exception {
        FNCY_FourdActivity a = open();
        List<Object> failed = new ArrayList<>();

        // The server has no theme 9.
        Theme missing = new Theme("", 9, a);
        missing.addLayer("0.jpg");
        missing.events.subscribe("downloadFaild", e -> failed.add(e.payload));
        missing.download(a);
        // The request for theme 9 fails asynchronously, so the test waits for the event.
        waitFor(() -> !failed.isEmpty());
        assertFalse(missing.ready);

        // Refused before any request: the failure is posted within download() itself.
        failed.clear();
        Theme escaping = new Theme("", 1, a);
        // The path ../2/0.jpg would resolve to themes/2/0.jpg, outside theme 1's folder. The
        // failure is checked without waiting, and no file appears there.
        escaping.addLayer("../2/0.jpg");
        escaping.events.subscribe("downloadFaild", e -> failed.add(e.payload));
        escaping.download(a);
        assertFalse(failed.isEmpty());
        assertFalse(escaping.ready);
        assertFalse(new File(themes(), "2/0.jpg").exists());
    }

    @Test
    public void settingAReadyThemeOpensTheLiveWallpaperChooser() throws Exception {
        // Theme 2 has all three layers on disk and counts as ready; theme 3 has only its first
        // layer and does not. The downloaded list therefore holds one theme.
        new File(themes(), "2").mkdirs();
        for (String layer : new String[] {"0.jpg", "1.png", "2.png"}) {
            new File(themes(), "2/" + layer).createNewFile();
        }
        // Theme 3 stopped after its first layer.
        new File(themes(), "3").mkdirs();
        new File(themes(), "3/0.jpg").createNewFile();
        FNCY_FourdActivity a = open();
        assertFalse(holder(a, 2).theme.ready);
        assertEquals(1, DownloadedStore.downloadedList.getThemeCount());
        PreviewViewHolder h = holder(a, 1);
        assertTrue(h.theme.ready);
        // On a ready theme the download icon sets the wallpaper rather than downloading again.
        h.downloadIcon.performClick();

        // The chooser is started for a result, so it appears in the for-result queue.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(FNCY_MyWallpaperService.class.getName(), service.getClassName());
        // Setting writes the theme to selected.txt and its id, as the string "2", to the
        // magic_wallpaper preferences.
        Theme selected = DownloadedStore.loadTheme(app, "selected.txt");
        assertNotNull(selected);
        assertEquals(2, selected.id);
        assertEquals("2", app.getSharedPreferences("magic_wallpaper", 0).getString("themeId", null));
    }

    @Test
    public void cacheEvictsOldestFirstUnderEachSizeLimit() throws Exception {
        // The order of cachedFiles is oldest first, d to a. With 16 MB files, a 10 MB limit keeps
        // none of them beside new; 25 MB keeps a (16 MB, while adding b would make 32); 50 MB
        // keeps c, b and a (48 MB); and index 3 keeps all.
        List<String> oldestFirst = Arrays.asList("d", "c", "b", "a");
        // 4 files of 16 MB; limits by index: 10, 25, 50 MB, none.
        List<List<String>> kept = Arrays.asList(Arrays.asList("new"), Arrays.asList("a", "new"),
                Arrays.asList("c", "b", "a", "new"), Arrays.asList("d", "c", "b", "a", "new"));
        File cach = new File(themes(), "cach");
        for (int index = 0; index < 4; index++) {
            cach.mkdirs();
            // Each round clears what the previous round left.
            for (File f : cach.listFiles()) {
                f.delete();
            }
            for (String name : oldestFirst) {
                try (RandomAccessFile f = new RandomAccessFile(new File(cach, name), "rw")) {
                    // setLength gives each file its size without writing content; only the length
                    // counts toward the limit.
                    f.setLength(16_000_000);
                }
            }
            ThemeCache.initCache(app);
            // Set after initCache so that eviction follows this order, whatever initCache read
            // from disk.
            ThemeCache.cachedFiles = new ArrayList<>(oldestFirst);
            // The pref cach holds the limit index as a string.
            MagicPrefs.writeStringPref("cach", "" + index, app);
            // get() waits for the task's result, so the list and the folder have settled before
            // the checks.
            new CacheTask(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "new", app).get();
            assertEquals("index " + index, kept.get(index), ThemeCache.cachedFiles);
            // The files on disk must match the list; both sides are sorted because directory
            // listing order is unspecified.
            List<String> left = new ArrayList<>(Arrays.asList(cach.list()));
            left.sort(null);
            List<String> expected = new ArrayList<>(kept.get(index));
            expected.sort(null);
            assertEquals("index " + index, expected, left);
        }
    }

    @Test
    public void eventBusDeliversByNameInSubscriptionOrder() {
        EventBus bus = new EventBus();
        List<String> got = new ArrayList<>();
        bus.subscribe("draw", e -> got.add("first " + e.payload));
        bus.subscribe("other", e -> got.add("other"));
        bus.subscribe("draw", e -> got.add("second " + e.payload));
        // post takes the payload first and the event name second.
        bus.post("p", "draw");
        // Only "draw" handlers run, in the order they subscribed; the "other" handler does not
        // run.
        assertEquals(Arrays.asList("first p", "second p"), got);
    }
}
