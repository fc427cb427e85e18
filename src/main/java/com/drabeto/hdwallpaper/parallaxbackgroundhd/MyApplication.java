package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.Date;

import app.ads.AdRequestFactory;
import app.handlers.ShowAdCallback;

import k.n.f_2;
import k.n.i_2;
import k.n.q_2;
import k.n.r_2;

import l.e.b.b.a.e_2;
import l.e.b.b.a.l_2;
import l.e.b.b.a.n_2;
import l.e.b.b.a.v.a;
import l.e.b.b.e.a.db;
import l.e.b.b.e.a.el2;
import l.e.b.b.e.a.gg2;
import l.e.b.b.e.a.gk2;
import l.e.b.b.e.a.ig2;
import l.e.b.b.e.a.ik2;
import l.e.b.b.e.a.jn2;
import l.e.b.b.e.a.nk2;
import l.e.b.b.e.a.qg2;
import l.e.b.b.e.a.sk2;
import l.e.b.b.e.a.tl2;
import l.e.b.b.e.a.yk2;

/**
 * Tracks the foreground activity and shows an app open ad each time the app returns to the
 * foreground, except over the splash and privacy policy screens.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, i_2 {

    /**
     * Static, so one flag covers the whole process; while it is true, onMoveToForeground shows no
     * ad.
     */
    public static boolean adInProgress = false;
    public a.a_2 loadCallback;
    public AppOpenAdManager adManager;
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed so onActivityStarted can keep currentActivity up to date.
        registerActivityLifecycleCallbacks(this);
        l.e.b.a.k.a.a(this, new l.e.b.b.a.a0.c_2() {
            @Override
            public void a(l.e.b.b.a.a0.b_2 initializationStatus) {
            }
        });
        r_2.d().a().a(this);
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
    @q_2(f_2.a.ON_START)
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

        public a appOpenAd = null;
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
                loadCallback = new a.a_2() {
                    @Override
                    public void a(n_2 loadAdError) {
                        loading = false;

                        loadFailed = true;
                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.b);
                    }

                    @Override
                    public void a(a ad) {
                        appOpenAd = ad;
                        loading = false;

                        loadTime = (new Date()).getTime();

                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }

                };

                e_2 request;
                try {
                    // If building the request throws, a default request is used so the load still
                    // goes ahead.
                    request  = AdRequestFactory.create(currentActivity);
                } catch (Exception e) {
                    request = new e_2.a().a();
                }




                // The unit id is read from a static field on the splash screen; the checks below
                // throw if it, the context or the request is null.
                String unitId = FNCY_splashScreenActivity.appOpenAdId;
                l.e.b.a.k.a.a(context, "Context cannot be null.");
                l.e.b.a.k.a.a(unitId, "adUnitId cannot be null.");
                l.e.b.a.k.a.a(request, "AdRequest cannot be null.");
                jn2 requestData = request.a;
                db adapterCreator = new db();
                // Loads the app open ad through the ads SDK's internal loader.
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    ik2 adSize = ik2.c();
                    sk2 clientApi = el2.j.b;
                    tl2 loader = (tl2) new yk2(clientApi, context, adSize, unitId, adapterCreator).a(context, false);
                    loader.a(new nk2(1));
                    loader.a(new gg2(loadCallback));
                    loader.b(gk2.a(context, requestData));
                } catch (RemoteException e) {
                    l.d.a.a.q_2.e("#007 Could not call remote method.", e);
                }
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
            l_2 fullScreenContentCallback = new l_2() {
                @Override
                public void a() {
                    // Each ad is shown once: it is dropped on close or on failure, and a fresh
                    // load starts.
                    appOpenAd = null;
                    showing = false;
                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                    listener.onDismissed();
                    loadAd(activity);
                }

                @Override
                public void a(l.e.b.b.a.a adError) {
                    appOpenAd = null;
                    showing = false;
                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.b);
                    listener.onDismissed();
                    loadAd(activity);
                }

                @Override
                public void b() {
                    // showing becomes true only when the ad reports it is on screen.
                    showing = true;
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }
            };

            qg2 ad = (qg2) appOpenAd;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                // Shown over currentActivity; the activity argument is only used for the follow-up
                // load.
                ad.a.a(new l.e.b.b.c.b_2(currentActivity), new ig2(fullScreenContentCallback));
            } catch (RemoteException e) {
                l.d.a.a.q_2.e("#007 Could not call remote method.", e);
            }

        }


        public boolean isAdShowing() {
            return showing;
        }
    }

}
