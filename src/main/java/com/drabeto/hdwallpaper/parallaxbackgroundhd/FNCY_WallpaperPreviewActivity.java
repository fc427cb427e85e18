/*
 * Shows one wallpaper, either as a still image or as a video, and lets the user share it or set it
 * as the device wallpaper. onCreate reads the media path from the "url" extra and wires the share
 * and set-wallpaper buttons. onResume loads an interstitial ad and picks video or image display.
 * The static FNCY_ToptrendingActivity.isLiveSelected flag decides the branch in onResume and in
 * both click handlers, so it must be set before this screen opens. Still images go to
 * WallpaperManager through setAsWallpaper. Videos are first copied into app storage by copyFile,
 * and only then is FNCY_VideoLiveWallpaper.setToWallpaper called.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import app.consent.sdk.ConsentForm;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.InterstitialAd;

public class FNCY_WallpaperPreviewActivity extends AppCompatActivity {
    public VideoView videoView;
    public LinearLayout bottomBar;
    public FNCY_TouchImageView wallpaperView;
    public ImageView shareButton;
    public ImageView setWallpaperButton;
    /**
     * Either a local file path or an http(s) URL; the display code and the share button handle
     * both forms.
     */
    public String mediaPath;
    //ads
    public FrameLayout adContainer;
    public InterstitialAd adHelper;
    @Override
    public void onResume() {
        super.onResume();
        // A new ad object is created and loaded on every resume, so each return to this screen
        // requests a fresh ad.
        adHelper = new InterstitialAd(this);
        adHelper.setAdUnitId(FNCY_splashScreenActivity.fullscreenAdId);
        adHelper.loadAd(ConsentForm.getConsentInfo(this));

        // Display is redone on each resume, not only on creation, so after returning to the
        // foreground the video URI is set again and playback starts over.
        if (FNCY_ToptrendingActivity.isLiveSelected){
            this.videoView.setVisibility(View.VISIBLE);
            this.wallpaperView.setVisibility(View.GONE);
            // mediaPath comes from the "url" extra: a downloaded file, or a web URL from the
            // trending links. The video view takes either; decodeFile returns null for the URL,
            // which Glide then fetches.
            Uri videoStorageUri = Uri.parse(mediaPath);
            this.videoView.setVideoURI(videoStorageUri);
            this.videoView.start();
        }
        else {
            this.videoView.setVisibility(View.GONE);
            this.wallpaperView.setVisibility(View.VISIBLE);
            // Returns null when the path is not a readable image file, which is what sends web
            // URLs to the Glide branch below.
            Bitmap bitmap = BitmapFactory.decodeFile(mediaPath);
            wallpaperView.setImageBitmap(bitmap);
            if (bitmap == null) {
                Glide.with(this).load(mediaPath).into(wallpaperView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fncy_activity_wallpaper_preview);
        getSupportActionBar().hide();
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Precondition: the caller must supply this extra, because later code uses mediaPath
        // without a null check.
        this.mediaPath = getIntent().getStringExtra("url");
        this.videoView=findViewById(R.id.vv);
        this.bottomBar=findViewById(R.id.llbottombar);
        this.wallpaperView = (FNCY_TouchImageView) findViewById(R.id.ivwallpreview);
        this.shareButton=findViewById(R.id.ivshare);
        this.setWallpaperButton = (ImageView) findViewById(R.id.ivsetaswall);
        //admob
        this.adContainer= findViewById(R.id.ad_view_container);

        this.setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FNCY_ToptrendingActivity.isLiveSelected){
                    // The source must be a local file; for a web URL, FileInputStream fails,
                    // copyFile shows the error and returns false, and the wallpaper is not set.
                    if (copyFile(new File(mediaPath),
                            new File(getFilesDir().toPath() + "/file.mp4"))) {
                        FNCY_VideoLiveWallpaper.setToWallpaper(FNCY_WallpaperPreviewActivity.this);
                    }
                }
                else {
                    // Glide fetches and decodes on its own threads and calls onResourceReady on
                    // the main thread later; if the load fails, nothing is set and no message
                    // appears.
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(FNCY_WallpaperPreviewActivity.this).asBitmap().load(mediaPath);
                    requestBuilder.into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                            setAsWallpaper(FNCY_WallpaperPreviewActivity.this,bitmap);
                        }
                    });
                }
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A web URL is no file the provider can hand out, so its link is shared instead.
                if (mediaPath.startsWith("http")) {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, mediaPath), "Share Image"));
                    return;
                }
                if (FNCY_ToptrendingActivity.isLiveSelected){
                    // Local files are shared as content URIs through the app's FileProvider; the
                    // path must lie in a directory that provider serves, or getUriForFile throws
                    // IllegalArgumentException.
                    File imagePath = new File(mediaPath);
                    Context context = getApplicationContext();
                    Uri contentUri = FileProvider.getUriForFile(context, "com.drabeto.hdwallpaper.parallaxbackgroundhd.provider", imagePath);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.setType("video/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    return;
                }

                File imagePath = new File(mediaPath);


                Context context = getApplicationContext();
                Uri contentUri = FileProvider.getUriForFile(context, "com.drabeto.hdwallpaper.parallaxbackgroundhd.provider", imagePath);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });


    }
    /**
     * setBitmap runs on the calling thread, which is the main thread for the Glide callback; an
     * IOException is shown to the user as a toast with its message.
     */
    public static void setAsWallpaper(FNCY_WallpaperPreviewActivity context, Bitmap image) {
        try {
            WallpaperManager.getInstance(context).setBitmap(image);
            Toast.makeText(context, "wallpaper set successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }
    /**
     * Copies src to dst in one transferTo call; on failure it shows the error and returns false,
     * so the live wallpaper is not set.
     */
    private boolean copyFile(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fin = null;
        FileOutputStream fout = null;

        try {
            inChannel = (fin = new FileInputStream(src)).getChannel();
            outChannel = (fout = new FileOutputStream(dst)).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException iOException) {
            Toast.makeText(this, iOException.getMessage(), Toast.LENGTH_SHORT).show();
            iOException.printStackTrace();
            return false;
        } finally {
            // Closing each stream also closes its channel, so the channel closes after it repeat
            // that work; any failure here is only logged, and the method still returns true.
            try {
                if (fin != null) {
                    fin.close();
                }

                if (inChannel != null) {
                    inChannel.close();
                }
                if (fout != null) {
                    fout.close();
                }

                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
        return true;
    }
}
