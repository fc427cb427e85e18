/*
 * Robolectric tests drive FNCY_WallpaperPreviewActivity through its "url" extra. A downloaded
 * image is shown and then set through WallpaperManagerShadow. A clip opened while isLiveSelected
 * is true plays, and on the set click it is copied to files/file.mp4 before the live-wallpaper
 * chooser starts. Sharing sends a FileProvider URI for a local file and a text link for a web URL.
 * FNCY_VideoLiveWallpaper loops file.mp4 on its surface. The helpers downloaded and image write
 * files under the public Pictures folder, open builds the activity on such a path, and reset
 * clears the static flag that the video test sets.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.FileProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import launch.WallpaperManagerShadow;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class WallpaperPreviewTest {

    /**
     * JUnit makes a new instance for each test, so each test reads the application it runs in.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // isLiveSelected is static and outlives a test, so a test that sets it true would
        // otherwise leave the next test in live-video mode.
        FNCY_ToptrendingActivity.isLiveSelected = false;
    }

    /** A file as the grids download it: Pictures/Live 4D Wallpaper/<folder>/<name>. */
    private File downloaded(String name, byte[] data) throws Exception {
        // as on a device, the public folders lie in external storage, the provider's external-path root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The share test expects the provider path wallpapers/Nature/still.png, so this folder
        // layout must match the provider's root for it.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Live 4D Wallpaper/Nature");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }

    private File image() throws Exception {
        // The empty write only makes the folder and file exist; ImageIO then overwrites the file
        // with a real PNG.
        File file = downloaded("still.png", new byte[0]);
        // Width 40 and height 60 differ, so each assertion can tell which side it read: 60 for the
        // shown height, 40 for the width that was set.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private FNCY_WallpaperPreviewActivity open(File file) {
        // The extra is a plain file path, not a URI, the same form the video test later reads back
        // from the video view.
        Intent intent = new Intent(app, FNCY_WallpaperPreviewActivity.class).putExtra("url", file.getPath());
        // setup() runs the activity through create, start, post-create, resume and visible, so
        // views and listeners exist before the test clicks.
        return Robolectric.buildActivity(FNCY_WallpaperPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void imageShowsAndIsSetAsWallpaper() throws Exception {
        FNCY_WallpaperPreviewActivity activity = open(image());
        assertEquals(View.GONE, activity.findViewById(R.id.vv).getVisibility());
        assertEquals(View.VISIBLE, activity.wallpaperView.getVisibility());
        Bitmap shown = ((BitmapDrawable) activity.wallpaperView.getDrawable()).getBitmap();
        assertEquals(60, shown.getHeight());

        activity.findViewById(R.id.ivsetaswall).performClick();
        // Setting the wallpaper finishes after the click returns, so the loop waits up to 100 × 50
        // ms = 5 s, idling the main looper each round so that a toast posted to it is shown; it
        // stops at the first toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // Shadow.extract returns the WallpaperManagerShadow bound to the app's WallpaperManager,
        // whose bitmap field holds what setBitmap received.
        Bitmap set = ((WallpaperManagerShadow) Shadow.extract(WallpaperManager.getInstance(app))).bitmap;
        assertEquals(40, set.getWidth());
    }

    @Test
    public void liveVideoPlaysAndIsHandedToTheVideoWallpaper() throws Exception {
        FNCY_ToptrendingActivity.isLiveSelected = true;
        // Only these bytes are compared after the copy; nothing decodes them.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        File file = downloaded("clip.mp4", video);
        FNCY_WallpaperPreviewActivity activity = open(file);
        assertEquals(View.GONE, activity.wallpaperView.getVisibility());
        // The video view gets the same plain path that was passed in the extra.
        assertEquals(file.getPath(), shadowOf(activity.videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(activity.videoView).getCurrentVideoState());

        activity.findViewById(R.id.ivsetaswall).performClick();
        // The copy is checked right after the click without idling, so it must happen within the
        // click itself; file.mp4 in filesDir is also the name the last test's service plays.
        assertArrayEquals(video, Files.readAllBytes(new File(app.getFilesDir(), "file.mp4").toPath()));
        // getNextStartedActivity also removes the intent, so each call sees the next start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        // The chooser must name this app's FNCY_VideoLiveWallpaper as the component to preview.
        assertEquals(new ComponentName(app, FNCY_VideoLiveWallpaper.class),
                chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
    }

    @Test
    public void shareOffersTheFileThroughTheProvider() throws Exception {
        String authority = "com.drabeto.hdwallpaper.parallaxbackgroundhd.provider";
        // Registers FileProvider so that the activity's share click can turn the file into a
        // content URI.
        Robolectric.setupContentProvider(FileProvider.class);
        FNCY_WallpaperPreviewActivity activity = open(image());

        activity.findViewById(R.id.ivshare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // FileProvider strips its root folder from the path, so only Nature/still.png follows the
        // root name wallpapers.
        assertEquals(Uri.parse("content://" + authority + "/wallpapers/Nature/still.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The trending links pass a web URL: it is fetched and shown (native graphics, so that no file
     * decodes as on a device), its link is shared, and it sets no live wallpaper.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWebUrlIsShownAndSharedAsALinkAndSetsNoLiveWallpaper() {
        StandInServer.start();
        String url = "http://wallpapers.example/Wallpapers_Trending/1.jpg";
        FNCY_WallpaperPreviewActivity activity = Robolectric.buildActivity(FNCY_WallpaperPreviewActivity.class,
                new Intent(app, FNCY_WallpaperPreviewActivity.class).putExtra("url", url)).setup().get();
        // A drawable alone is not enough; a positive intrinsic height shows the fetched picture
        // decoded and is in place.
        WallpaperGridsTest.waitFor(() -> activity.wallpaperView.getDrawable() != null && activity.wallpaperView.getDrawable().getIntrinsicHeight() > 0);

        activity.findViewById(R.id.ivshare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For a web URL the share intent carries the link as text rather than a stream.
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        // The flag is set only after the image has shown, so the click sees a web image while live
        // mode is on; it must start nothing and only show a toast.
        FNCY_ToptrendingActivity.isLiveSelected = true;
        activity.findViewById(R.id.ivsetaswall).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void videoWallpaperLoopsFileMp4OnItsSurface() throws Exception {
        // The eight zero bytes are never played; ShadowMediaPlayer answers from the media info
        // registered next.
        File file = new File(app.getFilesDir(), "file.mp4");
        Files.write(file.toPath(), new byte[8]);
        // Registers media info for exactly this path, so the shadow player has an entry for the
        // data source the service sets.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] created = new MediaPlayer[1];
        // The service creates its own player, so the listener captures it; a one-element array
        // lets the lambda store it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);

        FNCY_VideoLiveWallpaper service = Robolectric.setupService(FNCY_VideoLiveWallpaper.class);
        // Passing a SurfaceView's holder to onSurfaceCreated plays the system's part of handing
        // the engine a surface, which is when playback must start.
        service.onCreateEngine().onSurfaceCreated(new SurfaceView(app).getHolder());
        assertNotNull(created[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(created[0]).getState());
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(created[0]).getDataSource());
        // Looping keeps the clip repeating as a wallpaper instead of stopping after its 1000 ms.
        assertTrue(created[0].isLooping());
    }
}
