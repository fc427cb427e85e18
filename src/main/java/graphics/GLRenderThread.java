/*
 * Runs a GLSurfaceView-style render loop on its own thread. UI-side calls such as surfaceCreated,
 * onPause, onResume, setSize and onSurfaceDestroyed change flags under the threadManager monitor
 * and notify it. runLoop waits on the same monitor and decides whether to start the EGL context,
 * create a window surface or draw; it then calls the renderer and swaps buffers outside the lock.
 * EGL work goes through EglHelper, and context ownership is tracked in eglOwner.
 * requestExitAndWait ends the loop, which then tears down the surface and context.
 */
package graphics;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderThread extends Thread {
    public GLSurfaceView.EGLConfigChooser configChooser = null;
    /**
     * Thread that holds the EGL context, or null; set and cleared only inside GLThreadManager.
     */
    public GLRenderThread eglOwner;
    public EglHelper eglHelper;
    /**
     * True while this thread holds a started context; stopEglSurface clears it.
     */
    public boolean eglCreated;
    /**
     * Guarded by this thread object in dequeueEvent, not by threadManager.
     */
    public ArrayList<Runnable> eventQueue;
    public boolean exited;
    public boolean hasSurface;
    public int height;
    /**
     * Forces one draw in RENDERMODE_WHEN_DIRTY; set on resume and when a new context starts.
     */
    public boolean needsRedraw;
    public int renderMode;
    public GLSurfaceView.GLWrapper glWrapper;
    public GLSurfaceView.Renderer renderer;
    public GLSurfaceView.EGLContextFactory contextFactory;

    public GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
    public boolean paused;
    public boolean releaseRequested;
    public SurfaceHolder surfaceHolder;
    /**
     * Set by the loop once it has handled a lost surface; onSurfaceDestroyed waits for it.
     */
    public boolean surfaceDestroyed;
    public int width;
    /**
     * Tells the loop to recreate the window surface before the next frame.
     */
    public boolean sizeChanged;
    /**
     * Its monitor guards all shared flags and is the object that every wait and notifyAll uses.
     */
    public final GLThreadManager threadManager;

    public class GLThreadManager {
        GLThreadManager() {
        }

        public synchronized void threadExiting(GLRenderThread thread) {
            thread.exited = true;
            // Ownership is dropped on exit so the context slot does not stay claimed by a finished
            // thread.
            if (GLRenderThread.this.eglOwner == thread) {
                GLRenderThread.this.eglOwner = null;
            }
            notifyAll();
        }

        public synchronized boolean tryAcquireEglContext(GLRenderThread thread) {
            boolean result;
            // Granted when the context is unowned or already owned by the caller, so repeated
            // calls by the owner succeed.
            if (GLRenderThread.this.eglOwner != thread && GLRenderThread.this.eglOwner != null) {
                result = false;
            } else {
                GLRenderThread.this.eglOwner = thread;
                notifyAll();
                result = true;
            }
            return result;
        }

        public synchronized void releaseEglContext(GLRenderThread thread) {
            if (GLRenderThread.this.eglOwner == thread) {
                GLRenderThread.this.eglOwner = null;
            }
            notifyAll();
        }
    }

    public GLRenderThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser configChooser, GLSurfaceView.EGLContextFactory contextFactory, GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory, GLSurfaceView.GLWrapper glWrapper) {
        this.threadManager = new GLThreadManager();
        // Starts true so the first frame creates a window surface.
        this.sizeChanged = true;
        this.eventQueue = new ArrayList<>();
        this.exited = false;
        this.width = 0;
        this.height = 0;
        // RENDERMODE_CONTINUOUSLY draws on every pass. RENDERMODE_WHEN_DIRTY draws only when
        // needsRedraw is set.
        this.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
        this.needsRedraw = true;
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.windowSurfaceFactory = windowSurfaceFactory;
        this.glWrapper = glWrapper;
    }

    /**
     * Does nothing unless a context was started. The surface is made non-current before it is
     * destroyed, and then ownership is released, so the method can be called repeatedly on pause,
     * on surface loss and on exit.
     */
    public final void stopEglSurface() {
        if (this.eglCreated) {
            this.eglCreated = false;
            EglHelper helper = this.eglHelper;
            EGLSurface surface = helper.eglSurface;
            if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
                helper.egl.eglMakeCurrent(helper.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                helper.windowSurfaceFactory.destroySurface(helper.egl, helper.eglDisplay, helper.eglSurface);
                helper.eglSurface = null;
            }
            this.threadManager.releaseEglContext(this);
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        setName("GLThread " + getId());
        try {
            try {
                // An interrupt ends the loop quietly; the finally block still marks the thread
                // exited and wakes any waiters.
                runLoop();
            } catch (InterruptedException e) {
            }
        } finally {
            this.threadManager.threadExiting(this);
        }
    }

    public final void runLoop() throws InterruptedException {
        this.eglHelper = new EglHelper(this.configChooser, this.contextFactory, this.windowSurfaceFactory, this.glWrapper);
        // Both start true so the renderer gets onSurfaceCreated and onSurfaceChanged before its
        // first frame.
        boolean tellRendererSurfaceCreated = true;
        boolean tellRendererSurfaceChanged = true;
        GL10 gl = null;
        int w = 0;
        int h = 0;
        try {
            mainLoop:
            while (!shouldExit()) {
                boolean createdEglContext;
                boolean createEglSurface;
                boolean runEvents;
                // Flags are read only inside this block; the chosen work runs after it, outside
                // the lock.
                synchronized (this.threadManager) {
                    createdEglContext = false;
                    while (true) {
                        // Pausing drops the surface and context on every pass, and they stay
                        // dropped until resume.
                        if (this.paused) {
                            stopEglSurface();
                        }
                        if (this.hasSurface) {
                            // The context is started only when a surface exists, the thread is
                            // not paused and ownership is won.
                            if (!this.paused && !this.eglCreated && this.threadManager.tryAcquireEglContext(this)) {
                                this.eglCreated = true;
                                this.eglHelper.start();
                                this.needsRedraw = true;
                                createdEglContext = true;
                            }
                        } else if (!this.surfaceDestroyed) {
                            stopEglSurface();
                            this.surfaceDestroyed = true;
                            this.threadManager.notifyAll();
                        }
                        // Checked inside the lock so an exit request made during a wait is seen on
                        // wake-up.
                        if (this.exited) {
                            return;
                        }
                        if (this.releaseRequested) {
                            this.releaseRequested = false;
                            createEglSurface = false;
                            runEvents = true;
                            break;
                        } else if (!this.paused && this.hasSurface && this.eglCreated && this.width > 0 && this.height > 0 && (this.needsRedraw || this.renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                            createEglSurface = this.sizeChanged;
                            w = this.width;
                            h = this.height;
                            // Clearing both flags consumes the request, so RENDERMODE_WHEN_DIRTY
                            // draws once per request.
                            this.sizeChanged = false;
                            this.needsRedraw = false;
                            // A surface that came back after a loss needs a new window surface
                            // even without a size change, and any waiters are woken.
                            if (this.hasSurface && this.surfaceDestroyed) {
                                this.surfaceDestroyed = false;
                                this.threadManager.notifyAll();
                                createEglSurface = true;
                            }
                            runEvents = false;
                            break;
                        } else {
                            // Sleeps until some setter calls notifyAll on threadManager.
                            this.threadManager.wait();
                        }
                    }
                }
                if (runEvents) {
                    // Runs queued events until the queue is empty or the thread exits.
                    do {
                        Runnable event = dequeueEvent();
                        if (event == null) {
                            // Empty queue: go back to the main loop and check the flags again.
                            continue mainLoop;
                        }
                        event.run();
                    } while (!shouldExit());
                    // Reached only when shouldExit became true while events were running.
                    return;
                }
                // A new context always needs a new window surface and a fresh onSurfaceCreated.
                if (createdEglContext) {
                    tellRendererSurfaceCreated = true;
                    createEglSurface = true;
                }
                if (createEglSurface) {
                    gl = (GL10) this.eglHelper.createSurface(this.surfaceHolder);
                    // Each new surface is followed by onSurfaceChanged with the size captured
                    // under the lock.
                    tellRendererSurfaceChanged = true;
                }
                if (tellRendererSurfaceCreated) {
                    this.renderer.onSurfaceCreated(gl, this.eglHelper.eglConfig);
                    tellRendererSurfaceCreated = false;
                }
                if (tellRendererSurfaceChanged) {
                    this.renderer.onSurfaceChanged(gl, w, h);
                    tellRendererSurfaceChanged = false;
                }
                // w and h are the values copied under the lock, so a size change made during a
                // frame applies on the next pass.
                if (w > 0 && h > 0) {
                    this.renderer.onDrawFrame(gl);
                    EglHelper helper = this.eglHelper;
                    helper.egl.eglSwapBuffers(helper.eglDisplay, helper.eglSurface);
                    // The result is read and dropped, which only clears EGL's error state.
                    helper.egl.eglGetError();
                    // The 10 ms pause after every frame caps the loop at about 100 frames per
                    // second, fewer once draw time is added.
                    Thread.sleep(10L);
                }
            }
        } finally {
            // Teardown runs on every exit path, whether the loop returned or threw, and under the
            // same lock as the flag changes.
            synchronized (this.threadManager) {
                stopEglSurface();
                this.eglHelper.finish();
            }
        }
    }

    public final boolean shouldExit() {
        synchronized (this.threadManager) {
            // Read under the lock so a flag set on another thread is seen here.
            return this.exited;
        }
    }

    public void onPause() {
        synchronized (this.threadManager) {
            // The loop drops the surface and context on its next pass; this call does not wait for
            // that.
            this.paused = true;
            this.threadManager.notifyAll();
        }
    }

    public void onResume() {
        synchronized (this.threadManager) {
            this.paused = false;
            // Forces one frame after resume even in RENDERMODE_WHEN_DIRTY.
            this.needsRedraw = true;
            this.threadManager.notifyAll();
        }
    }

    public void setSize(int width, int height) {
        synchronized (this.threadManager) {
            this.width = width;
            this.height = height;
            // Marks a size change so the loop recreates the surface and calls onSurfaceChanged; a
            // width or height of 0 stops drawing.
            this.sizeChanged = true;
            this.threadManager.notifyAll();
        }
    }

    public void setRenderMode(int renderMode) {
        // Only the two GLSurfaceView modes are accepted. Switching to RENDERMODE_CONTINUOUSLY wakes
        // the loop; switching to RENDERMODE_WHEN_DIRTY waits for the next redraw request.
        if (renderMode < GLSurfaceView.RENDERMODE_WHEN_DIRTY || renderMode > GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized (this.threadManager) {
            this.renderMode = renderMode;
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                this.threadManager.notifyAll();
            }
        }
    }

    public void requestExitAndWait() {
        synchronized (this.threadManager) {
            // Sets exited and wakes the loop, then joins it; if the caller is interrupted during
            // the join, its interrupt flag is set again and it returns without waiting further.
            this.exited = true;
            this.threadManager.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Blocks the caller until the render thread has torn down the surface, or has exited or died.
     * An interrupt is kept for the caller once the wait is over.
     */
    public void onSurfaceDestroyed() {
        boolean interrupted = false;
        synchronized (this.threadManager) {
            this.hasSurface = false;
            this.threadManager.notifyAll();
            // The wait also ends if the thread is dead or exiting, so a caller cannot hang on a
            // thread that will never answer.
            while (!this.surfaceDestroyed && isAlive() && !this.exited) {
                try {
                    this.threadManager.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Stored before hasSurface is set under the lock, so the loop sees the holder when it next
        // creates a surface.
        this.surfaceHolder = holder;
        synchronized (this.threadManager) {
            this.hasSurface = true;
            this.threadManager.notifyAll();
        }
    }

    /**
     * Takes the oldest event, first in first out, and returns null when the queue is empty.
     */
    public final Runnable dequeueEvent() {
        synchronized (this) {
            if (this.eventQueue.size() <= 0) {
                return null;
            }
            return this.eventQueue.remove(0);
        }
    }
}
