/*
 * Robolectric tests of the wallpaper engine and its renderer. Setup creates the service and its
 * GlWallpaperEngine, adds a shadow accelerometer to the service's SensorManager, and calls the
 * renderer's onSurfaceCreated with a GL10 proxy, as the render thread would. The tests cover four
 * things: the engine's render thread and broadcast receiver start with the engine and stop on
 * destroy; a theme's layer files on disk become the bitmaps of the first three quads; a theme
 * change is applied only on the next drawn frame; and accelerometer tilt is reset by a screen-on
 * broadcast. Teardown destroys the engine after every test.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;

import app.handlers.TrailWallpaperRenderer;
import app.theme.MagicPrefs;
import graphics.DefaultContextFactory;
import graphics.DefaultWindowSurfaceFactory;
import graphics.EglConfigChooser;
import graphics.GLRenderThread;
import graphics.TexturedQuad;
import launch.WallpaperManagerShadow;
import themes.Theme;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FNCY_MyWallpaperServiceTest {
    private FNCY_MyWallpaperService service;
    private FNCY_MyWallpaperService.GlWallpaperEngine engine;
    private TrailWallpaperRenderer renderer;
    private SensorManager sensors;
    /**
     * A shadow sensor object; sendSensorEventToListeners only reaches listeners registered for
     * this same Sensor.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void createEngine() {
        service = Robolectric.setupService(FNCY_MyWallpaperService.class);
        // onCreateEngine is declared with the base Engine type, so it is cast to reach the
        // renderer and glThread fields.
        engine = (FNCY_MyWallpaperService.GlWallpaperEngine) service.onCreateEngine();
        renderer = engine.renderer;
        // What the render thread does first once it has a surface, with the test's own GL.
        sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // Registers the accelerometer with the shadow sensor manager before the renderer's surface
        // setup runs.
        shadowOf(sensors).addSensor(accelerometer);
        // The proxy returns null for every GL call; that suits void methods, but any call with a
        // primitive return type would throw NullPointerException on unboxing.
        renderer.onSurfaceCreated((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null), null);
    }

    @After
    public void destroyEngine() {
        // Runs after every test, so a test that has already called onDestroy calls it a second
        // time here.
        engine.onDestroy();
    }

    /**
     * The BroadcastReceiver objects currently registered on the application, used to check whether
     * the engine's receiver is still registered.
     */
    private List<Object> receivers() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        return app.getRegisteredReceivers().stream().map(w -> (Object) w.getBroadcastReceiver()).collect(Collectors.toList());
    }

    @Test
    public void engineRunsTheRendererOnItsThreadAndDestroyStopsItAndTheReceiver() {
        GLRenderThread thread = engine.glThread;
        assertSame(renderer, thread.renderer);
        assertTrue(thread.configChooser instanceof EglConfigChooser.Rgb444ConfigChooser);
        assertTrue(thread.contextFactory instanceof DefaultContextFactory);
        assertTrue(thread.windowSurfaceFactory instanceof DefaultWindowSurfaceFactory);
        // The thread is already running after onCreateEngine alone, with no surface created by the
        // framework.
        assertTrue(thread.isAlive());
        assertTrue(receivers().contains(engine.receiver));

        engine.onDestroy();

        // Checked right after onDestroy returns, so onDestroy has to wait until the thread has
        // ended.
        assertFalse(thread.isAlive());
        assertFalse(receivers().contains(engine.receiver));
    }

    @Test
    public void loadThemePutsTheSelectedThemesLayersOnQuads0To2() throws Exception {
        // The theme's id 7 matches the folder "7" created below, where the layer files are
        // written.
        Theme theme = new Theme("Sea", 7);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        // getDir gives the app's private "themes" directory, and the layers go into a subfolder
        // named after the theme id.
        File folder = new File(service.getDir("themes", Context.MODE_PRIVATE), "7");
        folder.mkdirs();
        // Four 8x8 layers, each filled with one colour; PNG is lossless, so each pixel reads back
        // as exactly that colour.
        for (int i = 0; i < 4; i++) {
            theme.addLayer("layer" + i + ".png");
            Bitmap layer = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            layer.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "layer" + i + ".png"))) {
                layer.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        theme.setAsWallpaper(Robolectric.buildActivity(Activity.class).setup().get());

        renderer.loadTheme();

        // Only quads 0 to 2 are checked; the fourth (yellow) layer is written but not asserted.
        for (int i = 0; i < 3; i++) {
            assertEquals(colors[i], renderer.trails[i].bitmap.getPixel(0, 0));
            assertTrue(renderer.trails[i].loadTexture);
        }
    }

    @Test
    public void themeChosenWhileDrawingIsSwappedOnTheGlThreadWhichDeletesTheOldTextures() {
        renderer.onDrawFrame(renderer.glContext);
        TexturedQuad[] drawn = renderer.trails;
        // Without a non-negative texture here, the -1 checked at the end would prove nothing.
        drawn[0].texture = 1; // as an uploaded layer leaves it
        MagicPrefs.writeStringPref("themeId", "8", service);
        // Writing the preference only records the change; the trails array is still the one drawn
        // at the previous frame.
        assertSame(drawn, renderer.trails);
        renderer.onDrawFrame(renderer.glContext);
        assertNotSame(drawn, renderer.trails);
        // The old quad's texture is back to -1, so the swap deleted it during the second
        // onDrawFrame.
        assertEquals(-1, drawn[0].texture);
    }

    @Test
    public void accelerometerTiltIsMeasuredFromTheRestPositionUntilScreenOnRecalibrates() {
        // The first reading becomes the rest position and the second is measured from it: tiltY =
        // 1 − 0.5 = 0.5 from the x values, tiltX = 2 − 3 = −1 from the y values; z stays 9.
        float[][] readings = {{1f, 2f, 9f}, {0.5f, 3f, 9f}};
        for (float[] values : readings) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
        }
        assertTrue(renderer.accelCalibrated);
        assertEquals(0.5f, renderer.tiltY, 1e-6f);
        assertEquals(-1f, renderer.tiltX, 1e-6f);

        // Cleared first so that a true value below can only come from the screen-on broadcast.
        renderer.identityPending = false;
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Delivers the queued broadcast to the registered receiver on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(renderer.accelCalibrated);
        assertTrue(renderer.identityPending);
    }
}
