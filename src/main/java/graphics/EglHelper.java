/*
 * Holds one render thread's EGL objects and builds them in order: start opens the display, picks a
 * config and makes a context; createSurface then binds a window surface for a SurfaceHolder and
 * returns the GL, wrapped when a GLWrapper is set; finish tears down the context and display. The
 * config, context and surface come from the three GLSurfaceView factories given to the
 * constructor. The calls belong on the drawing thread, since eglMakeCurrent binds the context to
 * the calling thread.
 */
package graphics;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * EGL display, context and window surface of one GLRenderThread.
 */
public class EglHelper {
    public EGL10 egl;
    public EGLDisplay eglDisplay;
    public EGLSurface eglSurface;
    public EGLConfig eglConfig;
    public EGLContext eglContext;
    public GLSurfaceView.EGLConfigChooser configChooser;
    public GLSurfaceView.EGLContextFactory contextFactory;
    public GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
    public GLSurfaceView.GLWrapper glWrapper;

    public EglHelper(GLSurfaceView.EGLConfigChooser configChooser, GLSurfaceView.EGLContextFactory contextFactory, GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory, GLSurfaceView.GLWrapper glWrapper) {
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.windowSurfaceFactory = windowSurfaceFactory;
        this.glWrapper = glWrapper;
    }

    /**
     * Opens the display, picks the config and creates the context; the surface comes later.
     */
    public void start() {
        // Each object is made only while its field is null, so calling start again keeps the
        // existing display, config and context.
        if (this.egl == null) {
            this.egl = (EGL10) EGLContext.getEGL();
        }
        if (this.eglDisplay == null) {
            this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The two-int array receives the EGL major and minor version, which are not used.
            this.egl.eglInitialize(this.eglDisplay, new int[2]);
        }
        if (this.eglConfig == null) {
            this.eglConfig = this.configChooser.chooseConfig(this.egl, this.eglDisplay);
        }
        if (this.eglContext == null) {
            this.eglContext = this.contextFactory.createContext(this.egl, this.eglDisplay, this.eglConfig);
        }
        // With the surface cleared, the next createSurface skips its teardown step and just
        // creates one.
        this.eglSurface = null;
    }

    /**
     * Replaces the window surface with one for the holder, makes it current and returns its GL.
     */
    public GL createSurface(SurfaceHolder holder) {
        // An old surface is first unbound by making nothing current, and only then destroyed.
        if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
            this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.windowSurfaceFactory.destroySurface(this.egl, this.eglDisplay, this.eglSurface);
        }
        this.eglSurface = this.windowSurfaceFactory.createWindowSurface(this.egl, this.eglDisplay, this.eglConfig, holder);
        this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext);
        GL gl = this.eglContext.getGL();
        if (this.glWrapper != null) {
            gl = this.glWrapper.wrap(gl);
        }
        return gl;
    }

    /**
     * Destroys the context and closes the display; the surface is already gone.
     */
    public void finish() {
        // The context is destroyed while the display is still open, then the display is
        // terminated. egl and eglConfig are not cleared, so a later start opens a new display and
        // context but reuses the chosen config.
        if (this.eglContext != null) {
            this.contextFactory.destroyContext(this.egl, this.eglDisplay, this.eglContext);
            this.eglContext = null;
        }
        if (this.eglDisplay != null) {
            this.egl.eglTerminate(this.eglDisplay);
            this.eglDisplay = null;
        }
    }
}
