/*
 * Shows a two-column grid of eleven wallpaper categories, pairing each name in categoryNames with
 * the drawable at the same index in categoryIds and handing both lists to CategoryAdapter.
 * onCreate also registers a layout listener that builds and loads an adaptive banner once the ad
 * container has been measured. onResume creates and loads a fresh interstitial each time the
 * screen returns to the foreground. The back button and the system back key both just finish the
 * activity.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.consent.sdk.ConsentForm;
import app.wallpaper.CategoryAdapter;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.Arrays;

public class FNCY_Allcategories extends AppCompatActivity {
    /**
     * Drawable ids filled in onCreate; index i must describe the same category as index i of
     * categoryNames, since the adapter receives both lists.
     */
    public ArrayList<Integer> categoryIds;
    public FrameLayout adContainer;
    public ImageView backButton;
    public PublisherAdView bannerAdView;
    /**
     * Set on the first onGlobalLayout call so the banner is built once; the listener stays
     * registered and fires again on later layout passes.
     */
    public boolean layoutDone = false;
    public InterstitialAd interstitialAd;

    @Override
    public void onResume() {
        super.onResume();
        // A new interstitial replaces the previous field value on every resume, using the ad unit
        // id held by FNCY_splashScreenActivity and the request returned by
        // ConsentForm.getConsentInfo.
        InterstitialAd interstitial = new InterstitialAd(this);
        this.interstitialAd = interstitial;
        interstitial.setAdUnitId(FNCY_splashScreenActivity.fullscreenAdId);
        this.interstitialAd.loadAd(ConsentForm.getConsentInfo(this));
    }

    /**
     * Eleven display names whose order matches the drawables added in onCreate.
     */
    public ArrayList<String> categoryNames = new ArrayList<>(Arrays.asList("abstract", "amoled", "animal", "flowers", "nature", "neon", "space", "car", "romentic", "redlight", "Black"));

    @Override // android.app.Activity
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        setContentView(R.layout.fncy_activity_allcategories);
        // The fullscreen window flag hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // The container width is read only after layout, because before that it reports 0.
        this.adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                FNCY_Allcategories activity = FNCY_Allcategories.this;
                if (!activity.layoutDone) {
                    activity.layoutDone = true;
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    float density = outMetrics.density;
                    float adWidthPixels = activity.adContainer.getWidth();
                    // If the container is still 0 wide, the full screen width in pixels is used
                    // instead.
                    if (adWidthPixels == 0.0f) {
                        adWidthPixels = outMetrics.widthPixels;
                    }
                    // Pixels to dp, as the adaptive size call expects: 1080 px at density 3.0
                    // gives 360 dp.
                    int adWidth = (int) (adWidthPixels / density);
                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
                    FNCY_Allcategories.this.bannerAdView = new PublisherAdView(activity);
                    FNCY_Allcategories.this.bannerAdView.setAdUnitId(FNCY_splashScreenActivity.bannerAdId);
                    FNCY_Allcategories.this.bannerAdView.setBackgroundColor(FNCY_Allcategories.this.getResources().getColor(android.R.color.holo_blue_light));
                    // Clearing first leaves the banner as the container's only child.
                    FNCY_Allcategories.this.adContainer.removeAllViews();
                    FNCY_Allcategories.this.adContainer.addView(FNCY_Allcategories.this.bannerAdView);
                    // Size and unit id are both set before loadAd below.
                    FNCY_Allcategories.this.bannerAdView.setAdSizes(adSize);
                    // The request registers one device id as a test device.
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                    FNCY_Allcategories.this.bannerAdView.loadAd(adRequest);
                }
            }
        });
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                FNCY_Allcategories.this.finish();
            }
        });
        // Order must match categoryNames.
        this.categoryIds = new ArrayList<>();
        this.categoryIds.add(Integer.valueOf(R.drawable.abstrac));
        this.categoryIds.add(Integer.valueOf(R.drawable.amoled));
        this.categoryIds.add(Integer.valueOf(R.drawable.animal));
        this.categoryIds.add(Integer.valueOf(R.drawable.flowers));
        this.categoryIds.add(Integer.valueOf(R.drawable.nature));
        this.categoryIds.add(Integer.valueOf(R.drawable.neon));
        this.categoryIds.add(Integer.valueOf(R.drawable.space));
        this.categoryIds.add(Integer.valueOf(R.drawable.car));
        this.categoryIds.add(Integer.valueOf(R.drawable.romantic));
        this.categoryIds.add(Integer.valueOf(R.drawable.redlight));
        this.categoryIds.add(Integer.valueOf(R.drawable.black));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rl_allcategories);
        // Two columns; item views come from CategoryAdapter.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setAdapter(new CategoryAdapter(this, this.categoryNames, this.categoryIds));
    }
}
