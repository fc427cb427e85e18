package graphics;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class DefaultWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
    @Override // android.opengl.GLSurfaceView.EGLWindowSurfaceFactory
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        EGLSurface result = null;
        // Keeps retrying while the call returns null.
        while (result == null) {
            try {
                // Never returns null. A thrown error gives EGL_NO_SURFACE, as a failed creation
                // does, and a null result waits 10 ms first. An interrupt during the wait is
                // dropped and the loop continues.
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (Throwable t) {
                result = EGL10.EGL_NO_SURFACE;
            }
            try {
                if (result == null) {
                    Thread.sleep(10L);
                }
            } catch (InterruptedException e) {
            }
        }
        return result;
    }

    @Override // android.opengl.GLSurfaceView.EGLWindowSurfaceFactory
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
