/*
 * Startup screen that restores ad unit IDs from preferences, may fetch remote settings, runs a
 * consent check and then starts a fixed countdown. onCreate loads the stored IDs into public
 * statics that other screens read. It then either queues a settings request handled by
 * RemoteConfigCallback or calls checkConsentAndStart directly, when there is no network or
 * building the request throws. checkConsentAndStart shows the consent form only when its
 * conditions hold; otherwise it goes straight to startSplashTimer, which preloads the app-open ad
 * and starts a nine-second SplashCountdown. onCreate also resets shared theme and ad-event state.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.consent.sdk.ConsentCheckListener;
import app.consent.sdk.ConsentForm;
import app.handlers.FileStorage;
import app.handlers.RemoteConfigCallback;
import app.handlers.SplashCountdown;
import app.handlers.ViewScaler;
import com.bumptech.glide.Glide;
import events.AdEventBus;
import app.shared.SharedAdState;
import app.theme.MagicPrefs;
import themes.ThemeCategory;
import themes.ThemeManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FNCY_splashScreenActivity extends AppCompatActivity {
    public VideoView splashVideo;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public long startTime;

    /**
     * Static so other activities, such as the preview screen's interstitial, can read them without
     * a reference to this activity; they keep their last loaded values for the life of the
     * process.
     */
    public static String bannerAdId = "11";
    public static String fullscreenAdId = "11";
    public static String nativeAdId = "11";
    public static String appOpenAdId = "11";
    public static String publisherId = "11";
    public ImageView iconView;

    public ConsentForm consentForm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.fncy_activity_splash_screen);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        this.splashVideo=findViewById(R.id.splashvid);

        this.prefs = getSharedPreferences("bdcPref", MODE_PRIVATE);
        this.prefsEditor = prefs.edit();


        // Values saved by an earlier run replace the defaults; a missing key leaves the default in
        // place.
        bannerAdId = prefs.getString("banner", "11");
        fullscreenAdId = prefs.getString("fullscreen", "11");
        nativeAdId = prefs.getString("native", "11");
        appOpenAdId = prefs.getString("appopen", "11");
        publisherId = prefs.getString("pubid", "11");
        // When offline, the consent step runs here synchronously, before the scaling, theme and
        // storage setup further down in onCreate.
        if (isNetworkAvailable()) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url("https://config.example/settings.txt").build();
                // enqueue returns at once, and the response arrives later on an OkHttp worker
                // thread; what follows is left to RemoteConfigCallback.
                client.newCall(request).enqueue(new RemoteConfigCallback(this));
            } catch (Exception ex) {
                checkConsentAndStart();
            }
        } else {
            checkConsentAndStart();
        }
        ViewScaler.init(getApplicationContext());
        // Each call passes a reference width and height, e.g. 180 by 180 for the loading animation
        // below.
        ViewScaler.scale(findViewById(R.id.mainlay), 1080, 1367, true);
        ViewScaler.scale(findViewById(R.id.splogo), 1080, 1367, true);
        ViewScaler.scale(findViewById(R.id.sptxt), 795, 127, true);
        ViewScaler.scale(findViewById(R.id.loadgif), 180, 180, true);
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.sp_gif)
                .into((ImageView) findViewById(R.id.loadgif));
        ThemeManager.loadDownloads(this);
        // Replaced on each launch, so listeners on an earlier bus instance no longer receive
        // events.
        SharedAdState.drawBus = new AdEventBus();

        this.iconView = findViewById(R.id.icon);


        // Any category list left in the static by an earlier launch in the same process is emptied
        // and dropped before a fresh one is made.
        if (ThemeCategory.categories != null) {
            ThemeCategory.categories.clear();
            ThemeCategory.categories = null;
        }
        ThemeCategory.categories = new ArrayList<ThemeCategory>();


        FileStorage.init(this);
        if (MagicPrefs.readIntPref("firstStep", this) == 0) {
            MagicPrefs.writeStringPref("firstStep", "1", this);
            MagicPrefs.writeStringPref("cach", "2", this);

        }


    }

    public void startSplashTimer() {
        this.startTime = 0;
        // The app-open ad held by MyApplication is requested only when none is already loaded, so
        // it can load while the countdown runs.
        if (!((MyApplication) getApplication()).adManager.isAdAvailable()) {
            ((MyApplication) getApplication()).adManager.loadAd(this);
        }


        // 9 000 ms in total, with an interval of 1 000 ms.
        new SplashCountdown(this, 9 * 1000,
                1000).start();

    }




     public void checkConsentAndStart() {
        String privacy_url = getString(R.string.privacy_link);
        // Uses publisherId as it stands at this call, i.e. the stored value or the default.
        String pub_id = publisherId;
        // Kept in the static ConsentForm.DialogHolder so the result listener below can close it;
        // it is shown only on the form branch.
        ConsentForm.DialogHolder.dialog = new ProgressDialog(FNCY_splashScreenActivity.this);
        ConsentForm.DialogHolder.dialog.setMessage("please wait...");
        ConsentForm.DialogHolder.dialog.setCancelable(false);
        consentForm = new ConsentForm(FNCY_splashScreenActivity.this, pub_id, privacy_url);

        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        boolean isDone = sharedPreferences.getBoolean("isDone", false);
        SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("com.example.consentsdk", MODE_PRIVATE);
        boolean user_status = sharedPreferences1.getBoolean("user_status", false);
        // All three must hold: consent not yet recorded in "consentpreff", a connection, and
        // user_status true in the consent SDK's preferences; otherwise the timer starts with no
        // form.
        if (!isDone && isNetworkAvailable() && user_status) {
            ConsentForm.ResultListener resultListener = new ConsentForm.ResultListener() {
                @Override
                public void onResult(boolean hasConsent) {
                    SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Recorded whatever the answer is, so the form is not shown again on later
                    // launches.
                    editor.putBoolean("isDone", true);
                    editor.apply();
                    ConsentForm.DialogHolder.dialog.dismiss();
                    startSplashTimer();

                }
            };
            ConsentForm.DialogHolder.dialog.show();
            consentForm.request(new ConsentCheckListener(consentForm, resultListener));
        } else {
            startSplashTimer();
        }
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network, or when the active one is not connected yet, e.g.
        // while still connecting.
        return activeNetwork != null && activeNetwork.isConnected();
    }


}
