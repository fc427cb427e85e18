/*
 * Tests the wallpaper grids against StandInServer, which serves the files in its dataDir, one
 * folder per package name. Setup starts the server and clears the static native-ad lists that the
 * trending and category activities share. The static helpers are used throughout. trending()
 * reaches the trending screen through the first screen's start button. category() checks a
 * category intent's extras and the screen it opens. waitFor polls while background fetches finish.
 * posts(int) builds the JSON body that the fetch tasks parse. slots finds the list positions whose
 * url is "ss". Downloads are checked byte for byte against the server's copy of the file.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.handlers.WallpaperItem;
import app.wallpaper.ThemeAdapter;
import app.wallpaper.WallpaperAdapter;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.StandInServer;

/** The wallpaper grids against the stand-in server: trending, category screens, categories, links. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperGridsTest {

    @Before
    public void setUp() {
        StandInServer.start();
        // The lists are static, so ads loaded by an earlier test would otherwise still be there.
        FNCY_ToptrendingActivity.nativeAds.clear();
        FNCY_CommonActivity.nativeAds.clear();
    }

    @After
    public void tearDown() {
        MobileAds.standInFill = false;
    }

    @Test
    public void trendingListsItsPostsAndATileIsOpenedOnceDownloadedOrDownloadedByItsIcon() throws Exception {
        // Saving 2.jpg beforehand makes the tile at position 1 count as already downloaded.
        File saved = new File(folder("trending"), "2.jpg");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[] {1});
        FNCY_ToptrendingActivity trending = trending();
        assertEquals(posts("Wallpapers_Trending"), names(FNCY_ToptrendingActivity.wallpaperList));
        assertEquals(4, trending.adapter.getItemCount());

        WallpaperAdapter.ItemViewHolder tile = (WallpaperAdapter.ItemViewHolder) holder(trending.wallpaperGrid, 1);
        // A downloaded tile hides its icon, and tapping its image opens the preview with the local
        // file path instead of a URL.
        assertEquals(View.GONE, tile.downloadIcon.getVisibility());
        tile.image.performClick();
        Intent preview = shadowOf(trending).getNextStartedActivity();
        assertEquals(FNCY_WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(saved.getPath(), preview.getStringExtra("url"));

        WallpaperAdapter.ItemViewHolder first = (WallpaperAdapter.ItemViewHolder) holder(trending.wallpaperGrid, 0);
        // A tile that is not downloaded has its image disabled, so only the icon can act.
        assertFalse(first.image.isEnabled());
        first.downloadIcon.performClick();
        // The download must leave a file identical to the server's 1.jpg and hide the progress
        // bar.
        assertDownloaded(new File(folder("trending"), "1.jpg"), "Wallpapers_Trending", first.progressBar);
    }

    @Test
    public void liveAnd4KOpenTheCategoryScreenWithTheirPackageAndItsIconDownloads() throws Exception {
        FNCY_ToptrendingActivity trending = trending();
        trending.liveButton.performClick();
        FNCY_CommonActivity live = category(shadowOf(trending).getNextStartedActivity(), "live", "Wallpapers_Live", "Live Wallpapers");
        trending.fourKButton.performClick();
        FNCY_CommonActivity fourK = category(shadowOf(trending).getNextStartedActivity(), "4k", "Wallpapers_4K", "4K Wallpapers");

        // The 4k tile at position 2 is not on disk, so its icon shows, and the icon downloads
        // 3.jpg.
        ThemeAdapter.ThemeViewHolder tile = (ThemeAdapter.ThemeViewHolder) holder(fourK.recyclerView, 2);
        assertEquals(View.VISIBLE, tile.downloadIcon.getVisibility());
        tile.downloadIcon.performClick();
        assertDownloaded(new File(folder("4k"), "3.jpg"), "Wallpapers_4K", tile.progressBar);
    }

    /** A download the server can't serve leaves no file and no name: the tile shows its icon again. */
    @Test
    public void aFailedDownloadLeavesNoFileAndItsTileUndownloaded() {
        FNCY_ToptrendingActivity trending = trending();
        RecyclerView grid = trending.wallpaperGrid;
        List<WallpaperItem> list = FNCY_ToptrendingActivity.wallpaperList;
        // The same check runs on the trending grid and then on the 4K category grid with its own
        // list.
        for (String name : new String[] {"trending", "4k"}) {
            if (name.equals("4k")) {
                trending.fourKButton.performClick();
                FNCY_CommonActivity fourK = open(shadowOf(trending).getNextStartedActivity());
                waitFor(() -> fourK.videoAdapter != null);
                grid = fourK.recyclerView;
                list = FNCY_CommonActivity.videoItems;
            }
            // Appending ".gone" gives a URL the server has no file for; the rebind that follows
            // puts it into the tile.
            list.get(0).url += ".gone";
            grid.getAdapter().notifyDataSetChanged();
            idle();
            View tile = holder(grid, 0).itemView;
            tile.findViewById(R.id.down_icon).performClick();
            // The progress bar going INVISIBLE marks the end of the download, whether it failed or
            // succeeded.
            waitFor(() -> tile.findViewById(R.id.circularProgressbar).getVisibility() == View.INVISIBLE);
            assertFalse(new File(folder(name), "1.jpg.gone").exists());
            grid.getAdapter().notifyDataSetChanged();
            idle();
            // Rebinding after the failure shows the tile as not downloaded again.
            View again = holder(grid, 0).itemView;
            assertEquals(View.VISIBLE, again.findViewById(R.id.down_icon).getVisibility());
            assertFalse(again.findViewById(R.id.img).isEnabled());
        }
    }

    /** An ad card made before any tile is still sized from the screen: 490 by 700 per 1080 of width. */
    @Test
    public void anAdCardMadeBeforeAnyTileIsSizedFromTheScreen() {
        FNCY_ToptrendingActivity trending = trending();
        RecyclerView grid = trending.wallpaperGrid;
        int width = trending.getResources().getDisplayMetrics().widthPixels;
        View[] cards = {
                new WallpaperAdapter(trending, new ArrayList<>(), "trending", new ArrayList<>()).onCreateViewHolder(grid, WallpaperAdapter.AD).itemView,
                new ThemeAdapter(trending, new ArrayList<>(), "4k", new ArrayList<>()).onCreateViewHolder(grid, 1).itemView};
        for (View card : cards) {
            ViewGroup.LayoutParams size = card.findViewById(R.id.ad_view).getLayoutParams();
            // Integer division truncates: a width of 1080 gives 490 by 700, and a width of 720
            // gives 720·490/1080 = 326 by 720·700/1080 = 466.
            assertArrayEquals(new int[] {width * 490 / 1080, width * 700 / 1080}, new int[] {size.width, size.height});
        }
    }

    /** The category list carries the password, so it goes over HTTPS: it comes where cleartext can't pass. */
    @Test
    public void aCategoryFetchesItsListWhereCleartextCannotPass() {
        // These properties route plain-HTTP connections from the default proxy selector to port 9
        // on loopback, and leave HTTPS alone, so a list that still loads did not come over HTTP.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            category(new Intent(RuntimeEnvironment.getApplication(), FNCY_CommonActivity.class).putExtra("catfoldername", "4k")
                    .putExtra("catpname", "Wallpapers_4K").putExtra("title", "4K Wallpapers"), "4k", "Wallpapers_4K", "4K Wallpapers");
        } finally {
            // Cleared in finally so the proxy does not reach later tests in the same JVM.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** A category closed (as rotation does) while its list loads closes its dialog and drops the late answer. */
    @Test
    public void aCategoryClosedWhileItsListLoadsClosesItsDialogAndDropsTheAnswer() {
        // The paused executor holds AsyncTask background work until runAll, so the screen can be
        // destroyed while its fetch is still pending.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<FNCY_CommonActivity> controller = Robolectric.buildActivity(FNCY_CommonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FNCY_CommonActivity.class).putExtra("catpname", "Wallpapers_4K")).setup();
        FNCY_CommonActivity category = controller.get();
        assertTrue(category.loadingDialog.isShowing());
        controller.pause().stop().destroy();
        assertFalse(category.loadingDialog.isShowing());
        // The fetch runs only after destroy, and its result is delivered on the next idle.
        background.runAll();
        idle();
        // The adapter stays null, showing that the late result was dropped.
        assertNull(category.videoAdapter);
    }

    @Test
    public void aCategoryTileOpensItsPackageWithItsTitleAndTheInterstitialComesFirstWhenLoaded() throws Exception {
        FNCY_Allcategories categories = Robolectric.buildActivity(FNCY_Allcategories.class).setup().get();
        idle();
        RecyclerView tiles = categories.findViewById(R.id.rl_allcategories);
        holder(tiles, 3).itemView.performClick();
        category(shadowOf(categories).getNextStartedActivity(), "flowers", "Wallpapers_Flowers", "Flower Wallpapers");

        MobileAds.standInFill = true;
        categories = Robolectric.buildActivity(FNCY_Allcategories.class).setup().get();
        idle();
        // With fill on, the interstitial is loaded before a tile is tapped.
        assertTrue(categories.interstitialAd.isLoaded());
        tiles = categories.findViewById(R.id.rl_allcategories);
        holder(tiles, 2).itemView.performClick();
        // The ad comes first: nothing starts until the looper idles past it.
        assertNull(shadowOf(categories).getNextStartedActivity());
        idle();
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals("Wallpapers_Animal", next.getStringExtra("catpname"));
        assertEquals("Animal Wallpapers", next.getStringExtra("title"));
    }

    @Test
    public void theLinksScreenListsThePostedUrlsAndATapOpensThePreviewWithOne() {
        FNCY_TrendingActivity links = Robolectric.buildActivity(FNCY_TrendingActivity.class).setup().get();
        waitFor(() -> links.adapter != null);
        List<String> urls = new ArrayList<>();
        for (String name : posts("Wallpapers_Trending")) {
            // The expected URLs are built from the server's file names in sorted order, with each
            // name under the trending package path.
            urls.add("http://wallpapers.example/Wallpapers_Trending/" + name);
        }
        assertEquals(urls, links.trendingUrls);
        idle();
        holder(links.findViewById(R.id.trendingrecyclerview), 1).itemView.findViewById(R.id.ivtrending).performClick();
        Intent preview = shadowOf(links).getNextStartedActivity();
        assertEquals(FNCY_WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(urls.get(1), preview.getStringExtra("url"));
    }

    /** Ads: a batch of 1 for 1-3 posts, else posts/4 capped at 5; a slot after min(size, 4) items, then every fifth. */
    @Test
    public void adSlotsFollowEveryFourItemsAndTheBatchFollowsTheListSize() {
        MobileAds.standInFill = true;
        FNCY_ToptrendingActivity trending = trending();
        assertAdCard(trending.wallpaperGrid, FNCY_ToptrendingActivity.nativeAds);
        // Each row is {posts, expected batch size, expected slot count}; for example, 12 posts
        // give a batch of 12/4 = 3 and slots at 4, 9 and 14, and 40 posts give min(10, 5) = 5 and
        // 10 slots from 4 to 49.
        int[][] cases = {{3, 1, 1}, {12, 3, 3}, {40, 5, 10}};
        for (int[] c : cases) {
            FNCY_ToptrendingActivity.nativeAds.clear();
            // The parsing step is fed a generated body directly, so the list size is set without
            // any fetch.
            trending.new FetchPostsTask().onPostExecute(posts(c[0]));
            assertEquals(c[1], FNCY_ToptrendingActivity.adInterval);
            // Waits until the whole batch has arrived and the loader has stopped, so the slot
            // positions are final.
            waitFor(() -> FNCY_ToptrendingActivity.nativeAds.size() == c[1] && !trending.adLoader.isLoading());
            assertArrayEquals(slots(c[2], Math.min(c[0], 4)), slots(FNCY_ToptrendingActivity.wallpaperList));
        }
        trending.liveButton.performClick();
        FNCY_CommonActivity live = open(shadowOf(trending).getNextStartedActivity());
        waitFor(() -> live.videoAdapter != null);
        // 2 posts give one slot at min(2, 4) = 2, and 30 posts give a batch of min(7, 5) = 5 with
        // 7 slots.
        int[][] commonCases = {{2, 1, 1}, {30, 5, 7}};
        for (int[] c : commonCases) {
            FNCY_CommonActivity.nativeAds.clear();
            live.new FetchVideosTask().onPostExecute(posts(c[0]));
            assertEquals(c[1], FNCY_CommonActivity.adBatchSize);
            waitFor(() -> FNCY_CommonActivity.nativeAds.size() == c[1] && !live.nativeAdLoader.isLoading());
            assertArrayEquals(slots(c[2], Math.min(c[0], 4)), slots(FNCY_CommonActivity.videoItems));
        }
        assertAdCard(live.recyclerView, FNCY_CommonActivity.nativeAds);
    }

    /** A category's slots show its own ads in turn, however many the trending screen holds. */
    @Test
    public void categoryAdSlotsCycleThroughTheCategorysOwnAds() {
        FNCY_ToptrendingActivity trending = trending();
        trending.liveButton.performClick();
        FNCY_CommonActivity live = open(shadowOf(trending).getNextStartedActivity());
        waitFor(() -> live.videoAdapter != null);
        // Trending holds three ads and the category holds two; only the category's ads may show in
        // its slots.
        FNCY_ToptrendingActivity.nativeAds.addAll(Arrays.asList(new UnifiedNativeAd("t1"), new UnifiedNativeAd("t2"), new UnifiedNativeAd("t3")));
        FNCY_CommonActivity.nativeAds.addAll(Arrays.asList(new UnifiedNativeAd("c1"), new UnifiedNativeAd("c2")));
        // No fill: the failed load places a slot per four posts for the ads already held.
        live.new FetchVideosTask().onPostExecute(posts(12));
        // 12 posts give three slots, at 4, 9 and 14.
        waitFor(() -> slots(FNCY_CommonActivity.videoItems).length == 3);

        // A fresh adapter over the same list, with one card bound to each slot in turn, so the
        // headlines show the order in which the ads are picked.
        ThemeAdapter adapter = new ThemeAdapter(live, FNCY_CommonActivity.videoItems, "live", new ArrayList<>());
        ThemeAdapter.AdViewHolder card = (ThemeAdapter.AdViewHolder) adapter.onCreateViewHolder(live.recyclerView, 1);
        List<String> shown = new ArrayList<>();
        for (int slot : slots(FNCY_CommonActivity.videoItems)) {
            adapter.onBindViewHolder(card, slot);
            shown.add(((TextView) card.adView.getHeadlineView()).getText().toString());
        }
        // The third slot wraps around to the first of the two category ads.
        assertEquals(Arrays.asList("Ad c1", "Ad c2", "Ad c1"), shown);
    }

    @Test
    public void gridSpacingEvensTheGapsOfBothColumnsWithAndWithoutEdges() {
        FNCY_ToptrendingActivity trending = trending();
        // Created without Robolectric, and used only as the enclosing instance for its inner
        // decoration class.
        FNCY_CommonActivity common = new FNCY_CommonActivity();
        RecyclerView.ItemDecoration[][] decorations = {
                {trending.new GridSpacingDecoration(2, 6, true), common.new GridSpacingDecoration(2, 6, true)},
                {trending.new GridSpacingDecoration(2, 6, false), common.new GridSpacingDecoration(2, 6, false)}};
        // left, top, right, bottom for positions 0 to 3
        int[][][] expected = {
                {{6, 6, 3, 6}, {3, 6, 6, 6}, {6, 0, 3, 6}, {3, 0, 6, 6}},
                {{0, 0, 3, 0}, {3, 0, 0, 0}, {0, 6, 3, 0}, {3, 6, 0, 0}}};
        // The expected values fit column = position % 2. With edges: left = 6 − column·3 and right
        // = (column + 1)·3, giving 6/3 and 3/6. Without edges: left = column·3 and right = 6 −
        // (column + 1)·3, giving 0/3 and 3/0.
        for (int edge = 0; edge < 2; edge++) {
            for (RecyclerView.ItemDecoration decoration : decorations[edge]) {
                for (int position = 0; position < 4; position++) {
                    Rect rect = new Rect();
                    // Both screens' decorations measure the same trending cells, so each pair must
                    // agree position by position.
                    View cell = holder(trending.wallpaperGrid, position).itemView;
                    decoration.getItemOffsets(rect, cell, trending.wallpaperGrid, new RecyclerView.State());
                    assertArrayEquals(expected[edge][position], new int[] {rect.left, rect.top, rect.right, rect.bottom});
                }
            }
        }
    }

    /** The trending screen, opened by the first screen's start. */
    static FNCY_ToptrendingActivity trending() {
        // MobileAds.standInFill is off unless a test has just set it, in which case start may show
        // an interstitial before the trending screen.
        FNCY_FirstActivity first = Robolectric.buildActivity(FNCY_FirstActivity.class).setup().get();
        idle();
        first.startView.performClick();
        idle();
        FNCY_ToptrendingActivity trending = open(shadowOf(first).getNextStartedActivity());
        // The adapter is set only after the posts fetch completes off the main thread.
        waitFor(() -> trending.adapter != null);
        idle();
        return trending;
    }

    static FNCY_CommonActivity category(Intent intent, String folder, String pack, String title) {
        assertEquals(folder, intent.getStringExtra("catfoldername"));
        assertEquals(pack, intent.getStringExtra("catpname"));
        assertEquals(title, intent.getStringExtra("title"));
        // Opens the screen and waits for its list; the list's file names must equal the package
        // folder's sorted names.
        FNCY_CommonActivity category = open(intent);
        waitFor(() -> category.videoAdapter != null);
        idle();
        assertEquals(title, ((TextView) category.findViewById(R.id.title)).getText().toString());
        assertEquals(posts(pack), names(FNCY_CommonActivity.videoItems));
        return category;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // Builds the class named in the intent; the unchecked cast to T relies on the caller
            // expecting that class, and a wrong class only fails where the result is used.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void assertDownloaded(File file, String pack, View progress) throws Exception {
        // Waits until the file exists and the progress bar is hidden, then compares its bytes with
        // the server's copy at dataDir/pack/name.
        waitFor(() -> file.isFile() && progress.getVisibility() == View.INVISIBLE);
        assertArrayEquals(Files.readAllBytes(new File(new File(StandInServer.dataDir(), pack), file.getName()).toPath()),
                Files.readAllBytes(file.toPath()));
    }

    /** The first ad slot (position 4) shows a loaded ad's texts and icon. */
    static void assertAdCard(RecyclerView grid, List<UnifiedNativeAd> ads) {
        // Position 4 is the first ad slot and may be off screen; scrolling and idling lay it out
        // so a holder exists for it.
        grid.scrollToPosition(4);
        idle();
        UnifiedNativeAdView card = holder(grid, 4).itemView.findViewById(R.id.ad_view);
        assertEquals(ads.get(0).getHeadline(), ((TextView) card.getHeadlineView()).getText().toString());
        assertEquals(View.VISIBLE, card.getIconView().getVisibility());
    }

    static File folder(String name) {
        // Pictures/Live 4D Wallpaper/<name> in public external storage, where downloads are saved
        // and looked for.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Live 4D Wallpaper/" + name);
    }

    static List<String> posts(String pack) {
        String[] names = new File(StandInServer.dataDir(), pack).list();
        // Sorted so the order matches the list order the screens are checked against.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    static String posts(int count) {
        StringBuilder json = new StringBuilder("{\"data\":{\"posts\":[");
        for (int i = 0; i < count; i++) {
            json.append(i > 0 ? "," : "").append("{\"file_name\":\"http://wallpapers.example/x/").append(i).append(".jpg\"}");
        }
        return json.append("]}}").toString();
    }

    static List<String> names(List<WallpaperItem> items) {
        List<String> names = new ArrayList<>();
        for (WallpaperItem item : items) {
            // The text after the last '/'; a URL without '/' is kept whole, since lastIndexOf
            // returns −1.
            names.add(item.url.substring(item.url.lastIndexOf('/') + 1));
        }
        return names;
    }

    /**
     * Expected slot positions: slots(3, 4) gives 4, 9 and 14, one slot after every four items.
     */
    static int[] slots(int count, int first) {
        int[] slots = new int[count];
        for (int i = 0; i < count; i++) {
            slots[i] = first + 5 * i;
        }
        return slots;
    }

    static int[] slots(List<WallpaperItem> items) {
        // The positions of the items whose url is "ss", found through indexOf on the list.
        return items.stream().filter(item -> item.url.equals("ss")).mapToInt(items::indexOf).toArray();
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Returns null for positions that are not laid out, so callers scroll or idle first.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no cell at " + position, holder != null);
        return holder;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds, each with 100 ms of looper time and 20 ms of real sleep; the final
        // assert fails if the condition never becomes true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
