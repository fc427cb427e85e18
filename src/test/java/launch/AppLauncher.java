package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StandInServer;

/**
 * The start: runs the app in its host, Robolectric, as a device would. It starts the stand-in
 * server (stubs/server) for the code's fixed URLs, sets up the manifest's
 * providers, starts the launcher activity, follows every activity the app starts until the screen
 * settles, then prints the activity shown with its visible texts and saves a screenshot.
 * Usage: AppLauncher [screenshot.png]
 */
public class AppLauncher {

    public static void main(String[] args) {
        // JUnitCore passes no arguments to the test, so the screenshot path goes through a system
        // property.
        System.setProperty("launch.screenshot", args.length > 0 ? args[0] : "screen.png");
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the run passed, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Holds the host's part; an inner class, so surefire never takes it for a test. The host is a
     * phone: a 1080x1920 xxhdpi screen, and a WallpaperManager that loads on SDK 35.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = WallpaperManagerShadow.class)
    public static class Run {

        @Test
        public void launch() throws Exception {
            Activity shown = start();
            System.out.println("Activity: " + shown.getClass().getName());
            printTexts(shown.getWindow().getDecorView());
            String path = System.getProperty("launch.screenshot");
            View root = shown.getWindow().getDecorView();
            // createBitmap rejects a zero width or height. This happens when the decor view was
            // never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(path)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + path);
        }

        /** Starts the app from its launcher intent and returns the activity on screen once it settles. */
        @SuppressWarnings("unchecked")
        public static Activity start() throws Exception {
            StandInServer.start();
            // As on a device, the public folders (Pictures) lie in external storage.
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            Application app = RuntimeEnvironment.getApplication();
            // Providers are listed only when GET_PROVIDERS is asked for. The list is null when the
            // manifest declares none.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    Robolectric.buildContentProvider(
                            (Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
                }
            }
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity current = open(launch);
            int quiet = 0;
            // This runs up to 120 rounds of one simulated second each. It stops after 15 rounds in
            // a row with no new in-app activity.
            for (int round = 0; round < 120 && quiet < 15; round++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // The real sleep lets background threads, such as the server and loaders, move on
                // between looper steps.
                Thread.sleep(100);
                Intent next = shadowOf(app).getNextStartedActivity();
                // Only explicit intents into this package are followed. Choosers and implicit
                // intents count as quiet rounds.
                if (next != null && next.getComponent() != null
                        && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    current = open(next);
                    quiet = 0;
                } else {
                    quiet++;
                }
            }
            return current;
        }

        @SuppressWarnings("unchecked")
        public static Activity open(Intent intent) throws Exception {
            // The intent must name a component. Both the launch intent and the followed intents
            // do.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        /**
         * Subtrees that are not VISIBLE are skipped, and so are empty texts.
         */
        public static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  text: " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
