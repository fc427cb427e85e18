/*
 * Robolectric tests cover the GL wallpaper parts that can run without native EGL. TestEgl
 * implements EGL10 in Java: only config choosing and attribute queries return data, and every
 * other call answers false, null or 0. It feeds EglConfigChooser's Rgb444ConfigChooser and
 * GLRenderThread's EGL helper. Other tests check TexturedQuad's vertex and index buffers and that
 * BitmapSprite centres a small bitmap on a larger canvas. The thread test shares threadManager's
 * monitor with the render thread and waits on it between each state change.
 */
package graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.handlers.BitmapSprite;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GraphicsTest {

    /** The test's EGL: configs with the given r, g, b, a, depth, stencil sizes (a Proxy would load the native EGL). */
    static class TestEgl implements EGL10 {
        /**
         * LinkedHashMap keeps insertion order, so configs are offered in the order add was called.
         */
        final Map<EGLConfig, int[]> sizes = new LinkedHashMap<>();
        /**
         * Position i of keys names the attribute answered from position i of the sizes given to
         * add; an attribute not listed leaves v unchanged.
         */
        final int[] keys = {12324, 12323, 12322, 12321, 12325, 12326};

        EGLConfig add(int... s) {
            // Each anonymous config is a distinct object and uses identity for equals, so it works
            // as its own map key.
            EGLConfig c = new EGLConfig() { };
            sizes.put(c, s);
            return c;
        }

        /**
         * spec is ignored and every config is offered, so any filtering is the chooser's work.
         * With out null only the count is reported, which answers a counting first call. toArray
         * fills out only when out has at least as many slots as there are configs.
         */
        public boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] out, int n, int[] num) {
            if (out != null) {
                sizes.keySet().toArray(out);
            }
            num[0] = sizes.size();
            return true;
        }

        /**
         * The keys are distinct, so at most one position matches; a config that was never added
         * makes sizes.get return null.
         */
        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attr, int[] v) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] == attr) {
                    v[0] = sizes.get(c)[i];
                }
            }
            return true;
        }

        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object o) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object o, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object o, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] num) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int w) { return null; }
        public EGLDisplay eglGetDisplay(Object o) { return null; }
        public int eglGetError() { return 0; }
        public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface a, EGLSurface b, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public String eglQueryString(EGLDisplay d, int n) { return null; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int e, Object o) { return false; }
    }

    @Test
    public void configChooserPicksTheConfigClosestTo565ThatMeetsDepthAndStencil() {
        // The five configs as r, g, b, a, depth, stencil; only the fourth is exactly 5-6-5 with
        // depth 16 and no alpha or stencil. The second lacks depth, and the others differ in
        // colour, alpha or stencil size.
        TestEgl egl = new TestEgl();
        egl.add(8, 8, 8, 8, 24, 0);
        egl.add(5, 6, 5, 0, 0, 0);
        egl.add(4, 4, 4, 0, 16, 0);
        EGLConfig best = egl.add(5, 6, 5, 0, 16, 0);
        egl.add(5, 6, 5, 8, 16, 8);

        // The result must be that exact object, not an equal copy.
        EGLConfig chosen = new EglConfigChooser.Rgb444ConfigChooser(true).chooseConfig(egl, new EGLDisplay() { });

        assertSame(best, chosen);
    }

    @Test
    public void quadBuildsTwoTrianglesCentredOnTheOrigin() {
        // A 4 × 2 quad gives half-extents of 2 and 1.
        TexturedQuad quad = new TexturedQuad(4f, 2f, 0, 0, 0, 1f);

        float[] coords = new float[12];
        quad.vertexBuffer.get(coords);
        // Four x, y, z vertices with z = 0: bottom-left, bottom-right, top-left, top-right.
        assertArrayEquals(new float[]{-2, -1, 0, 2, -1, 0, -2, 1, 0, 2, 1, 0}, coords, 0f);
        short[] indices = new short[6];
        quad.indexBuffer.get(indices);
        // Triangles 0-1-2 and 1-3-2 share the edge 1–2, and with y up both wind counter-clockwise.
        assertArrayEquals(new short[]{0, 1, 2, 1, 3, 2}, indices);
    }

    @Test
    public void pauseKeepsTheContextReleasedUntilResumeAndAnInterruptedSurfaceDestroyReturns() throws Exception {
        // The config chooser lambda and the context factory both return null, since no native EGL
        // objects can exist here.
        GLRenderThread thread = new GLRenderThread(null, (egl, display) -> null, new GLSurfaceView.EGLContextFactory() {
            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) { return null; }
            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) { }
        }, null, null);
        // Daemon threads cannot keep the JVM alive if the render loop fails to exit.
        thread.setDaemon(true);
        // Holding the monitor while starting means the thread cannot notify before wait has
        // released it; the loop waits until the thread reports surfaceDestroyed, its starting
        // state.
        synchronized (thread.threadManager) {
            thread.start();
            while (!thread.surfaceDestroyed) {
                thread.threadManager.wait();
            }
            // The test's EGL and display, as EGL10's own constants need the native EGL.
            thread.eglHelper.egl = new TestEgl();
            thread.eglHelper.eglDisplay = new EGLDisplay() { };
            thread.surfaceCreated(null);
            // Each wait is bounded at 2 s: a notify or a timeout both return, and the assertion
            // that follows decides.
            thread.threadManager.wait(2000);
            assertTrue(thread.eglCreated);
            // Pausing must release the EGL context, and resuming must create it again.
            thread.onPause();
            thread.threadManager.wait(2000);
            assertFalse(thread.eglCreated);
            thread.onResume();
            thread.threadManager.wait(2000);
            assertTrue(thread.eglCreated);
            // As a drawn frame leaves it (nothing draws without a native EGL).
            thread.surfaceDestroyed = false;
        }
        // The caller interrupts itself first, so onSurfaceDestroyed is entered with the interrupt
        // flag set; the join and isAlive check prove it returns instead of blocking, and
        // surfaceDestroyed shows it still took effect.
        Thread caller = new Thread(() -> {
            Thread.currentThread().interrupt();
            thread.onSurfaceDestroyed();
        });
        caller.setDaemon(true);
        caller.start();
        caller.join(2000);
        assertFalse(caller.isAlive());
        assertTrue(thread.surfaceDestroyed);
        // Stops the render thread so that it does not run on into later tests.
        thread.requestExitAndWait();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapSpriteSmallerThanTheCanvasIsDrawnInItsCentre() {
        // Centred on 100 × 100, the 40 × 20 picture covers x 30–69 and y 40–59, so (50, 50) is red
        // and (25, 50), left of x = 30, stays transparent 0.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new BitmapSprite("layer", 0, 0, 40, 20, 0, 1, 0, false, picture).draw(new Canvas(screen), 0, 0);
        assertEquals(Color.RED, screen.getPixel(50, 50));
        assertEquals(0, screen.getPixel(25, 50));
    }
}
