/*
 * Drives the splash screen's timed exit. Each tick stores the whole seconds left on the activity.
 * In the last six seconds the splash leaves early if there is no network, the app-open ad failed,
 * or an ad is ready to show. If the timer runs out first, onFinish asks the ad manager to present
 * an ad and moves on when it is dismissed. Each path that leaves clears adInProgress, starts the
 * first activity and finishes the splash.
 */
package app.handlers;

import android.app.Application;
import android.content.Intent;
import android.os.CountDownTimer;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_FirstActivity;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_splashScreenActivity;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.MyApplication;

public class SplashCountdown extends CountDownTimer{

    public final FNCY_splashScreenActivity activity;

    public SplashCountdown(FNCY_splashScreenActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Zero marks the countdown as over for the activity.
        activity.startTime = 0;
        Application app = activity.getApplication();
        if(app instanceof MyApplication) {
            MyApplication application = (MyApplication) app;
            // The splash leaves only inside the dismiss callback, so it stays until the ad manager
            // reports the ad closed.
            application.adManager.presentAd(activity,new MyApplication.AdDismissListener() {
                @Override
                public void onDismissed() {
                    MyApplication.adInProgress = false;
                    activity.startActivity(new Intent(activity.getApplicationContext(), FNCY_FirstActivity.class));
                    activity.finish();
                }

            });
        }else {
            MyApplication.adInProgress = false;
            activity.startActivity(new Intent(activity.getApplicationContext(), FNCY_FirstActivity.class));
            activity.finish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up to whole seconds: 6500 ms gives 6 + 1 = 7, and 5999 ms gives 5 + 1 = 6. The
        // checks below therefore start once fewer than six seconds remain.
        activity.startTime = (millisUntilFinished/1000)+1;
        // The checks run in order: no network comes before a failed load, which comes before an
        // available ad.
        if(activity.startTime <7 && !activity.isNetworkAvailable()) {
            MyApplication.adInProgress = false;
            activity.startActivity(new Intent(activity.getApplicationContext(), FNCY_FirstActivity.class));
            activity.finish();
            cancel();
        }else if (activity.startTime < 7 && (((MyApplication) activity.getApplication()).adManager.loadFailed)) {
            MyApplication.adInProgress = false;
            ((MyApplication) activity.getApplication()).adManager.loadFailed = false;
            activity.startActivity(new Intent(activity.getApplicationContext(), FNCY_FirstActivity.class));
            activity.finish();
            cancel();
        }else if(activity.startTime < 7 && ((MyApplication) activity.getApplication()).adManager.isAdAvailable()) {
            Application app = activity.getApplication();
            if(app instanceof MyApplication) {
                MyApplication application = (MyApplication) app;
                application.adManager.presentAd(activity, new MyApplication.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        MyApplication.adInProgress = false;
                        activity.startActivity(new Intent(activity.getApplicationContext(), FNCY_FirstActivity.class));
                        activity.finish();
                    }

                });
            }else {
                MyApplication.adInProgress = false;
                activity.startActivity(new Intent(activity.getApplicationContext(), FNCY_FirstActivity.class));
                activity.finish();
            }
            // Cancelling stops further ticks and onFinish, so the ad is not presented a second
            // time.
            cancel();
        }

    }

}
