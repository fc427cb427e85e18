/*
 * Tests the launch flow: splash, consent, app-open ad on return, first screen, exit screen and
 * privacy screen. Activities are opened through AppLauncher.Run.open, and StandInServer provides
 * the settings. The test class acts as a LifecycleOwner so that it can drive its own registry:
 * MyApplication is added to that registry as an observer, and ON_STOP followed by ON_START stands
 * for leaving the app and coming back. idle sleeps a little real time so background threads can
 * progress, then advances the paused main looper. followTo opens each started intent until it
 * reaches the wanted screen. Static ad flags and the server are reset after every test.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.handlers.RemoteConfigCallback;
import launch.AppLauncher;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import stubs.server.StandInServer;

/** The launch flow: splash, consent, app-open ad on return, first, exit and privacy screens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest implements LifecycleOwner {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /** Stands for the process lifecycle (a process singleton, which earlier tests leave started). */
    private final LifecycleRegistry process = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return process;
    }

    @After
    public void reset() {
        // These are static fields, so they would carry over into later tests in the same JVM.
        MobileAds.standInFill = false;
        MyApplication.adInProgress = false;
        StandInServer.stop();
    }

    @Test
    public void splashStoresTheAdIdsFromSettingsAndReachesTheFirstScreen() throws Exception {
        // The settings file holds '#'-separated ids, in the order of the keys listed below.
        String[] ids = new String(Files.readAllBytes(Paths.get("stubs/server/data/settings.txt"))).trim().split("#");
        // AppLauncher.Run.start returns whichever activity is shown when the launch has finished.
        Activity shown = AppLauncher.Run.start();
        assertTrue(shown instanceof FNCY_FirstActivity);
        String[] keys = {"banner", "fullscreen", "native", "appopen", "pubid"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(ids[i], app.getSharedPreferences("bdcPref", Context.MODE_PRIVATE).getString(keys[i], null));
        }
        // The third id (native) is also kept in a static field for the screens that show native
        // ads.
        assertEquals(ids[2], FNCY_splashScreenActivity.nativeAdId);
    }

    @Test
    public void splashReachesTheFirstScreenWithoutSettingsAndOffline() throws Exception {
        // No server: the fetch fails and onFailure carries on.
        assertNotNull(followTo(FNCY_FirstActivity.class, open(splashIntent())));
        // With no active network, the second run shows that the splash still gets through to the
        // first screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNotNull(followTo(FNCY_FirstActivity.class, open(splashIntent())));
    }

    @Test
    public void splashGoesOnWithTheStoredIdsWhenSettingsComeBackAsAnErrorPage() throws Exception {
        // Offline, so the splash makes no fetch of its own, and the callback below is the only
        // response it sees.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FNCY_splashScreenActivity splash = (FNCY_splashScreenActivity) open(splashIntent());
        // The URL is only needed to build the Request object; nothing is contacted.
        Request request = new Request.Builder().url("https://config.example/settings.txt").build();
        // An HTML body is given with a success code and with an error code; in both cases the
        // consent form is still created and the banner id ends as "11".
        for (int code : new int[]{200, 404}) {
            // Cleared on each round so that the non-null check proves this round's response
            // created the form.
            splash.consentForm = null;
            // The Call argument is passed as null, so onResponse works from the Response alone.
            new RemoteConfigCallback(splash).onResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(code).message("").body(ResponseBody.create(null, "<html>Not Found</html>")).build());
            idle(0);
            assertNotNull(splash.consentForm);
            assertEquals("11", FNCY_splashScreenActivity.bannerAdId);
        }
    }

    @Test
    public void consentAnswerReachesTheSplashAndStartsTheTimerOnce() throws Exception {
        app.getSharedPreferences("com.example.consentsdk", Context.MODE_PRIVATE).edit().putBoolean("user_status", true).commit();
        open(splashIntent());
        AlertDialog form = null;
        // Polls up to 100 times with 200 ms of looper time each (20 s in all) until the consent
        // alert appears.
        for (int i = 0; i < 100 && form == null; i++) {
            idle(200);
            form = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(form);
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // Answering the form sets isDone in the "consentpreff" preferences.
        assertTrue(app.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));
        int firstScreens = 0;
        // Drains every started intent over 15 s of looper time; a second timer would start the
        // first screen twice and make the count 2.
        for (int i = 0; i < 15; i++) {
            idle(1000);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                firstScreens += next.getComponent().getClassName().equals(FNCY_FirstActivity.class.getName()) ? 1 : 0;
            }
        }
        assertEquals(1, firstScreens);
    }

    @Test
    public void returnToForegroundAsksForAnAppOpenAdExceptOverSplashAndPrivacyOrDuringAnAd() throws Exception {
        // From here on, the test's lifecycle events reach the application's observer.
        process.addObserver(app);
        open(new Intent(app, FNCY_FirstActivity.class));
        idle(0);
        assertTrue(returnAsksForAd());
        MyApplication.adInProgress = true;
        // While an ad is showing, a return to the foreground must not start another load.
        assertFalse(returnAsksForAd());
        MyApplication.adInProgress = false;
        open(new Intent(app, FNCY_PrivacyPolicyActivity.class));
        assertFalse(returnAsksForAd());
        // Offline, so the splash opened next stays in place and does not fetch or move on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(splashIntent());
        assertFalse(returnAsksForAd());
    }

    @Test
    public void startOpensTrendingAndWithFillShowsTheInterstitialAndTheNativeAdFirst() throws Exception {
        FNCY_FirstActivity first = (FNCY_FirstActivity) open(new Intent(app, FNCY_FirstActivity.class));
        idle(0);
        // With no fill, start opens the trending screen at once.
        first.startView.performClick();
        assertTrending(shadowOf(app).getNextStartedActivity());

        MobileAds.standInFill = true;
        first = (FNCY_FirstActivity) open(new Intent(app, FNCY_FirstActivity.class));
        idle(0);
        assertEquals(View.VISIBLE, first.nativeAdContainer.getVisibility());
        // The headline is the one a UnifiedNativeAd built for the stored native id gives, so the
        // card shows the loaded ad.
        assertEquals(new UnifiedNativeAd(FNCY_splashScreenActivity.nativeAdId).getHeadline(),
                ((TextView) first.findViewById(R.id.ad_headline)).getText().toString());
        first.startView.performClick();
        assertTrue(MyApplication.adInProgress);
        // While the interstitial is up, nothing has been started yet; the trending screen only
        // comes after the ad ends, on the next idle.
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(0);
        assertFalse(MyApplication.adInProgress);
        assertTrending(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void permissionDialogNamesTheDeniedPermissionsAndAsksForThem() throws Exception {
        open(new Intent(app, FNCY_FirstActivity.class));
        // The message names every permission still denied; after READ is granted, only WRITE is
        // listed.
        assertEquals("You need to grant access to read externalstorage, write externalstorage", latestDialogMessage());
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        Activity first = open(new Intent(app, FNCY_FirstActivity.class));
        assertEquals("You need to grant access to write externalstorage", latestDialogMessage());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button requests only the missing permission, with request code 124.
        assertEquals(124, shadowOf(first).getLastRequestedPermission().requestCode);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void backOpensExitWhoseCancelReturnsAndExitFinishesTheTask() throws Exception {
        Activity first = open(new Intent(app, FNCY_FirstActivity.class));
        idle(0);
        // Back finishes the first screen and starts the exit screen.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        Intent exitIntent = shadowOf(app).getNextStartedActivity();
        // The same exit intent is opened twice, once for each button.
        Activity exit = open(exitIntent);
        exit.findViewById(R.id.ivcancel).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(FNCY_FirstActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        exit = open(exitIntent);
        exit.findViewById(R.id.ivexitbtn).performClick();
        assertTrue(exit.isFinishing());
        // Exit finishes without starting any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void privacyLoadsTheLinkAndHidesTheLoadingViewWhenThePageHasFinished() throws Exception {
        Activity first = open(new Intent(app, FNCY_FirstActivity.class));
        first.findViewById(R.id.st_privacy).performClick();
        FNCY_PrivacyPolicyActivity privacy = (FNCY_PrivacyPolicyActivity) open(shadowOf(app).getNextStartedActivity());
        WebView webView = privacy.webView;
        assertEquals(app.getString(R.string.privacy_link), shadowOf(webView).getLastLoadedUrl());
        // The loading view stays visible until onPageFinished is called on the WebViewClient,
        // which is done here by hand.
        assertEquals(View.VISIBLE, privacy.loadingView.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, privacy.loadingView.getVisibility());
    }

    /**
     * Returns whether the application's ad manager started loading after the process goes through
     * stop and then start.
     */
    private boolean returnAsksForAd() {
        idle(0);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        return app.adManager.loading;
    }

    /**
     * Checks that the intent opens the trending screen with its folder and package extras.
     */
    private void assertTrending(Intent intent) {
        assertEquals(FNCY_ToptrendingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("trending", intent.getStringExtra("catfoldername"));
        assertEquals("Wallpapers_Trending", intent.getStringExtra("catpname"));
    }

    private String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Returns the package's launcher intent; the tests treat the activity it opens as the splash.
     */
    private Intent splashIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static Activity open(Intent intent) throws Exception {
        return AppLauncher.Run.open(intent);
    }

    /** Follows the activities the app starts until one of the given type is open. */
    private Activity followTo(Class<?> type, Activity current) throws Exception {
        // At most 60 rounds of 1 s each, opening at most one started intent per round; returns
        // null if the wanted type is never reached, so assertNotNull fails.
        for (int i = 0; i < 60 && !type.isInstance(current); i++) {
            idle(1000);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = open(next);
            }
        }
        return type.isInstance(current) ? current : null;
    }

    private static void idle(long millis) {
        try {
            // The real sleep is capped at 100 ms and lets background threads (network callbacks,
            // for one) run; idle(0) sleeps nothing.
            Thread.sleep(Math.min(millis, 100));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Advances the paused main looper by millis, running everything posted for now and every
        // delay that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
