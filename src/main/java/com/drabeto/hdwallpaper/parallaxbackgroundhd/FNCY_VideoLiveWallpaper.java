/*
 * Plays a video from the app's private files folder as a live wallpaper. setToWallpaper opens the
 * system chooser on this service, and each engine builds a MediaPlayer when its surface appears
 * and releases it when the surface goes away.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Live wallpaper that plays files/file.mp4 (copied there by FNCY_WallpaperPreviewActivity) in a
 * loop on the wallpaper's surface.
 */
public class FNCY_VideoLiveWallpaper extends WallpaperService {

    /** Opens the system's live wallpaper chooser on this service. */
    public static void setToWallpaper(Context context) {
        // The component is named from the class's Java package and canonical name, and passed
        // under the platform's live wallpaper component extra.
        context.startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER").putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(FNCY_VideoLiveWallpaper.class.getPackage().getName(), FNCY_VideoLiveWallpaper.class.getCanonicalName())));
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The player draws straight onto the wallpaper surface, which is attached before the
            // player is prepared and started.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.setDataSource(new File(getFilesDir(), "file.mp4").getPath());
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The null check and reset make a second destroy call do nothing.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
