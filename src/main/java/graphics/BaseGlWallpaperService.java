/*
 * Base WallpaperService whose GlEngine forwards the surface lifecycle to the GLRenderThread in
 * glThread: visibility resumes or pauses it, surface creation, size changes and destruction are
 * passed on, and destroying the engine asks the thread to exit. The thread is told before the
 * superclass in every callback except onDestroy, where super runs first.
 */
package graphics;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engines draw through a GLRenderThread; the engine hands its surface and
 * visibility changes to the thread.
 */
public class BaseGlWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GlEngine();
    }

    public class GlEngine extends Engine {
        public GLRenderThread glThread;
        public GLSurfaceView.EGLConfigChooser eglConfigChooser;
        public GLSurfaceView.EGLContextFactory eglContextFactory;
        public GLSurfaceView.EGLWindowSurfaceFactory eglWindowSurfaceFactory;

        public GlEngine() {
            super();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                glThread.onResume();
            } else {
                glThread.onPause();
            }
            super.onVisibilityChanged(visible);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            glThread.surfaceCreated(holder);
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The thread gets the new width and height on every surface change, such as a
            // rotation.
            glThread.setSize(width, height);
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            glThread.onSurfaceDestroyed();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glThread.requestExitAndWait();
        }
    }
}
