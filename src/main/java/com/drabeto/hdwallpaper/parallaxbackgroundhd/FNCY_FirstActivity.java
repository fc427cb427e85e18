/*
 * Runs the start screen. On API 23 and up it checks storage read and write permissions, and then
 * either shows an explanation dialog or requests them directly with request code 124. It then
 * scales its views, initializes the ads SDK, starts a native ad load and loads two interstitials:
 * the per-instance interstitialAdLoader for the start view and the static interstitialAd for back.
 * Each interstitial path sets MyApplication.adInProgress to true before show() and to false in
 * onAdClosed. The navigation then happens in that callback, or at once when no ad is loaded.
 * onClick dispatches by view id to the privacy screen, a store page or a share chooser.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.consent.sdk.ConsentForm;
import app.handlers.AdListenerHandler;
import app.handlers.DialogCancelClick;
import app.handlers.NativeAdBinder;
import app.handlers.PermissionRequestClick;
import app.handlers.ViewScaler;

public class FNCY_FirstActivity extends AppCompatActivity {

    public ImageView logoView;
    public ImageView titleView,startView;


    public FrameLayout nativeAdContainer;

    public AdLoader nativeAdLoader;

    /**
     * interstitialAdLoader serves only the start view. The static interstitialAd serves back
     * presses and is replaced by loadInterstitialAd.
     */
    public InterstitialAd interstitialAdLoader;
    public static InterstitialAd interstitialAd;

    public UnifiedNativeAdView nativeAdView;

    /**
     * Replaces the shared static interstitial with a new one bound to the given activity and
     * starts its load. isLoaded() on the new instance stays false until that load completes.
     */
    public static void loadInterstitialAd(FNCY_FirstActivity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(FNCY_splashScreenActivity.fullscreenAdId);
        interstitialAd.loadAd(ConsentForm.getConsentInfo(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        setContentView(R.layout.fncy_activity_first);

        // Runtime permission checks exist only from API 23. Below that, the whole block is
        // skipped.
        if (Build.VERSION.SDK_INT >= 23) {

            List<String> deniedPermissions = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // addDeniedPermission returns false for a missing permission with no rationale to
            // show, so names collects labels only for those cases. Example: read missing without
            // rationale and write granted gives deniedPermissions [READ_EXTERNAL_STORAGE] and
            // names ["read externalstorage"].
            if (!addDeniedPermission(deniedPermissions, "android.permission.READ_EXTERNAL_STORAGE")) {
                names.add("read externalstorage");
            }

            if (!addDeniedPermission(deniedPermissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                names.add("write externalstorage");
            }

            // When at least one missing permission has no rationale, the dialog's OK handler
            // receives the full denied list. When every missing permission has a rationale, the
            // request goes out directly with code 124, which onRequestPermissionsResult matches.
            if (deniedPermissions.size() > 0) {
                if (names.size() > 0) {
                    // Labels are joined with ", ". With both missing, the message reads "You need
                    // to grant access to read externalstorage, write externalstorage".
                    String level = "You need to grant access to " + names.get(0);
                    for (int i = 1; i < names.size(); i++) {
                        level = level + ", " + names.get(i);
                    }
                    PermissionRequestClick permissionRequestClick = new PermissionRequestClick(this, deniedPermissions);
                    DialogCancelClick dialogCancelClick = new DialogCancelClick(this);


                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(level);
                    builder.setPositiveButton("OK", permissionRequestClick);
                    builder.setNegativeButton("Cancel", dialogCancelClick);
                    // With cancelling turned off, the user has to answer through OK or Cancel.
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 124);
                }
            }
        }
        // FLAG_FULLSCREEN is passed as both value and mask so only that bit changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        logoView = findViewById(R.id.logo);
        titleView = findViewById(R.id.texttitlewithbg);
        startView = findViewById(R.id.start);


        ViewScaler.init(getApplicationContext());
        ViewScaler.scale(findViewById(R.id.st_logo), 1080, 1130, true);
        ViewScaler.scale(findViewById(R.id.starttxt), 795, 125, true);
        ViewScaler.scale(findViewById(R.id.st_share), 148, 176, true);
        ViewScaler.scale(findViewById(R.id.st_rate), 148, 176, true);
        ViewScaler.scale(findViewById(R.id.st_privacy), 148, 176, true);
        ViewScaler.scale(findViewById(R.id.start), 711, 240, true);



        // The SDK is initialized before the ad loads below.
        MobileAds.initialize(this);

        interstitialAdLoader = new InterstitialAd(this);
        interstitialAdLoader.setAdUnitId(FNCY_splashScreenActivity.fullscreenAdId);
        interstitialAdLoader.loadAd(ConsentForm.getConsentInfo(this));

        nativeAdContainer = findViewById(R.id.flNativeAds);
        // The native ad container starts hidden.
        nativeAdContainer.setVisibility(View.GONE);

        nativeAdView = findViewById(R.id.ad_view);
        // Registers each asset view with the native ad view, so the SDK can associate clicks and
        // impressions with the headline, body, button, icon, stars and advertiser views.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        // Native video ads start with sound on.
        VideoOptions vo = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(vo).build();

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, FNCY_splashScreenActivity.nativeAdId);


        // NativeAdBinder receives each loaded unified native ad, and AdListenerHandler receives
        // the load events. Both are given this activity.
        NativeAdBinder nativeAdBinder = new NativeAdBinder(this);
        adLoaderBuilder.forUnifiedNativeAd(nativeAdBinder);
        AdListenerHandler adListener = new AdListenerHandler(this);
        adLoaderBuilder.withAdListener(adListener);
        adLoaderBuilder.withNativeAdOptions(adOptions);

        nativeAdLoader = adLoaderBuilder.build();
        nativeAdLoader.loadAd(ConsentForm.getConsentInfo(this));


        // Overwrites the static interstitial with one bound to this activity, so any instance left
        // from an earlier activity is dropped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(FNCY_splashScreenActivity.fullscreenAdId);
        interstitialAd.loadAd(ConsentForm.getConsentInfo(this));
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the ad is loaded, navigation is deferred to onAdClosed. The listener is
                // attached right before show(), so closing the ad opens the trending screen. When
                // the ad is not loaded, the same intent starts at once.
                if (interstitialAdLoader.isLoaded()) {
                    MyApplication.adInProgress = true;
                    interstitialAdLoader.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            MyApplication.adInProgress = false;

                            Intent intent = new Intent(FNCY_FirstActivity.this, FNCY_ToptrendingActivity.class);
                            intent.putExtra("catfoldername", "trending");
                            intent.putExtra("catpname","Wallpapers_Trending");
                            startActivity(intent);
                        }
                    });
                    interstitialAdLoader.show();
                } else {
                    Intent intent = new Intent(FNCY_FirstActivity.this, FNCY_ToptrendingActivity.class);
                    intent.putExtra("catfoldername", "trending");
                    intent.putExtra("catpname","Wallpapers_Trending");
                    startActivity(intent);
                }
            }
        });
    }
    public final Intent createStoreIntent(String str) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("%s?id=%s", str, getPackageName())));
        // The same flags are added to every store intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }


    /**
     * Adds str to the list when it is not granted. It returns false
     * only when it is not granted and shouldShowRequestPermissionRationale is false.
     */
    public final boolean addDeniedPermission(List<String> list, String str) {
        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
            list.add(str);
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after a permanent denial. Both cases therefore return false.
            if (!shouldShowRequestPermissionRationale(str)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // If the shared ad is loaded, the exit screen opens and this activity finishes after the
        // ad closes, and the ad is then reloaded for the next back press. Otherwise the exit
        // happens at once.
        if (interstitialAd.isLoaded()) {
            MyApplication.adInProgress = true;
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    MyApplication.adInProgress = false;
                    Intent intent = new Intent(FNCY_FirstActivity.this, FNCY_Exit.class);
                    startActivity(intent);
                    finish();
                    loadInterstitialAd(FNCY_FirstActivity.this);

                }
            });
            interstitialAd.show();
        } else {
            Intent intent2 = new Intent(this, FNCY_Exit.class);
            startActivity(intent2);
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Dispatches on the clicked view's id. Ids not listed fall through the switch and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.st_privacy:
                startActivity(new Intent(this, FNCY_PrivacyPolicyActivity.class));
                return;
            case R.id.st_rate:
                // The store app scheme is tried first. If no activity handles it, the
                // ActivityNotFoundException triggers the web URL form of the same page, whose own
                // failure is not caught here.
                try {
                    startActivity(createStoreIntent("market://details"));

                } catch (ActivityNotFoundException e2) {
                    startActivity(createStoreIntent("https://play.google.com/store/apps/details"));
                }
                return;
            case R.id.st_share:
                // Any exception while building or starting the share chooser is swallowed, so
                // sharing fails silently.
                try {


                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");

                    String shareMessage = "\n Live 4D Wallpaper 4K Live backgrounds is the best wallpaper app.Please click on below link to install our app and get loan easily.\n\n";
                    // The link uses a fixed package id, whereas createStoreIntent uses
                    // getPackageName().
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.drabeto.hdwallpaper.parallaxbackgroundhd" + "\n\n";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sharingIntent, "Choose One"));



                } catch (Exception localException) {
                }
        }
    }


    @Override
    public void onRequestPermissionsResult(int number, String[] strings, int[] ints) {
        // Only code 124, from the direct request in onCreate, is handled here. Other codes go to
        // the superclass.
        if (number == 124) {
            HashMap<String, Integer> hashMap = new HashMap<>();
            // Write is seeded as 0 (PERMISSION_GRANTED) so the lookup below never unboxes null
            // when write was not requested. Example: strings [READ] with ints [-1] leaves write at
            // 0 and shows no toast, while strings [WRITE] with ints [-1] shows the toast.
            hashMap.put("android.permission.WRITE_EXTERNAL_STORAGE", Integer.valueOf(0));
            for (int i = 0; i < strings.length; i++) {
                hashMap.put(strings[i], Integer.valueOf(ints[i]));
            }
            if (hashMap.get("android.permission.WRITE_EXTERNAL_STORAGE").intValue() != 0) {

                Toast.makeText(this, "Some Permission is Denied. Please give all Permissions.", Toast.LENGTH_SHORT).show();
            }


        } else {
            super.onRequestPermissionsResult(number, strings, ints);
        }
    }
}
