package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

import app.consent.sdk.ConsentForm;
import app.handlers.ShowAdCallback;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Tracks the foreground activity and shows an app open ad each time the app returns to the
 * foreground, except over the splash and privacy policy screens.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Static, so one flag covers the whole process; while it is true, onMoveToForeground shows no
     * ad.
     */
    public static boolean adInProgress = false;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAdManager adManager;
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed so onActivityStarted can keep currentActivity up to date.
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adManager = new AppOpenAdManager();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Activities started while an ad is showing are not recorded, so currentActivity stays the
        // screen the app was on.
        if (!adManager.isAdShowing())
            currentActivity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    /**
     * Runs on ON_START events, which MyApplication_LifecycleAdapter forwards here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        if (!(currentActivity instanceof FNCY_splashScreenActivity || currentActivity instanceof FNCY_PrivacyPolicyActivity)) {
             if (!adInProgress)
                adManager.showAd(currentActivity);

        }

    }

    public interface AdDismissListener {
        void onDismissed();
    }

    public class AppOpenAdManager {

        public AppOpenAd appOpenAd = null;
        public boolean loading = false;
        public boolean loadFailed = false;
        public boolean showing = false;

         public long loadTime = 0;


        public AppOpenAdManager() {
        }

        /**
         * Does nothing while a load is running or an unexpired ad is held; otherwise clears
         * loadFailed and starts exactly one load.
         */
        public void loadAd(Context context) {

            if (!loading) {
                if (isAdAvailable()) {
                    return;
                }
                loadFailed = false;
                loading = true;
                loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;

                        loadFailed = true;
                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }

                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loading = false;

                        loadTime = (new Date()).getTime();

                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }

                };

                AdRequest request;
                try {
                    // If building the request throws, a default request is used so the load still
                    // goes ahead.
                    request  = ConsentForm.getConsentInfo(currentActivity);
                } catch (Exception e) {
                    request = new AdRequest.Builder().build();
                }




                // The unit id is read from a static field on the splash screen; the load throws
                // if it, the context or the request is null.
                String unitId = FNCY_splashScreenActivity.appOpenAdId;
                AppOpenAd.load(context, unitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }

        }


        // A loaded ad is only used within four hours of loading.
        public boolean isAdAvailable() {
            // 1000 * 60 * 60 * 4 = 14,400,000 ms. loadTime starts at 0, but appOpenAd is still
            // null then, so nothing counts as available.
            boolean dateDifference = (new Date()).getTime() - this.loadTime < (1000L * 60 * 60 * 4);
            return appOpenAd != null && dateDifference;
        }



        public void showAd(Activity activity) {

            presentAd(activity, new ShowAdCallback(this));

        }

        /**
         * At most one ad is on screen at a time. The listener hears onDismissed whether the ad
         * closes, fails to show or was not ready.
         */
        public final void presentAd(final Activity activity, final AdDismissListener listener) {


            if (showing) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                // Notifies the listener at once so the caller is not left waiting, then starts a
                // load for the next time.
                listener.onDismissed();
                loadAd(activity);

                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Each ad is shown once: it is dropped on close or on failure, and a fresh
                    // load starts.
                    appOpenAd = null;
                    showing = false;
                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                    listener.onDismissed();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    showing = false;
                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    listener.onDismissed();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // showing becomes true only when the ad reports it is on screen.
                    showing = true;
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }
            };

            // Shown over currentActivity; the activity argument is only used for the follow-up
            // load.
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        }


        public boolean isAdShowing() {
            return showing;
        }
    }

}
