/*
 * Runs an OpenGL live wallpaper in which each engine draws through a GLRenderThread driving a
 * TrailWallpaperRenderer, and listens for screen and unlock broadcasts. onCreateEngine only logs
 * whether the wallpaper is the installed one or a preview; it returns a new engine in both cases.
 * The engine constructor fills any EGL factories left null, starts the render thread in continuous
 * mode, and registers a WallpaperReceiver on the service. That receiver resets calibration flags
 * on the shared renderer. The engine's onDestroy undoes the registration and frees the renderer's
 * bitmaps, trail textures and preference listener.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.util.Log;

import graphics.BaseGlWallpaperService;
import graphics.DefaultContextFactory;
import graphics.DefaultWindowSurfaceFactory;
import graphics.EglConfigChooser;
import graphics.GLRenderThread;
import graphics.TexturedQuad;

import app.handlers.TrailWallpaperRenderer;

/**
 * Live wallpaper service whose engines render through a GLRenderThread driving a TrailWallpaperRenderer;
 * each engine owns its own renderer and broadcast receiver.
 */
public class FNCY_MyWallpaperService extends BaseGlWallpaperService {

    /**
     * Set when the instance is built, so it refers to this service; each engine hands it to its
     * renderer as the Context.
     */
    public Context serviceContext = this;

    @Override
    public Engine onCreateEngine() {
        Log.e("tag5", "MyWallpaperService create Engine");
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();

        // getWallpaperInfo is null when no live wallpaper is installed. The comparison only
        // chooses which message is logged.
        if (wallpaperInfo != null && wallpaperInfo.getComponent().equals(new ComponentName(this, FNCY_MyWallpaperService.class))) {
            System.err.println("We're already running");
        } else {
            System.err.println("We're not running, this should be a preview");
        }
        return new GlWallpaperEngine(FNCY_MyWallpaperService.this);
    }

    @Override
    public void onCreate() {
        System.err.println("onCreate");
        Log.e("tag5", "MyWallpaperService oncreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand (Intent intent,int flags,int startId) {
        System.err.println("b2 start");
        Log.e("tag5", "MyWallpaperService start command");
        return super.onStartCommand(intent,flags,startId);
    }
    @Override
    public void onRebind(Intent intent) {
        System.err.println("rebind");
        Log.e("tag5", "MyWallpaperService rebind");
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        System.err.println("b2 destroy");
        Log.e("tag5", "MyWallpaperService onDestroy");
        super.onDestroy();
    }

    public class WallpaperReceiver extends BroadcastReceiver {

        public TrailWallpaperRenderer renderer;

        /**
         * Only the renderer is kept. Both branches that write renderer fields change the same
         * object the engine draws with.
         */
        public WallpaperReceiver(FNCY_MyWallpaperService service, TrailWallpaperRenderer renderer) {
            this.renderer = renderer;
            Log.e("tag5", "WallpaperReceiver ctr");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off does nothing. Screen on and user present both clear accelCalibrated and
            // set identityPending. The unlock action in the filter only clears accelCalibrated.
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                ;
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                renderer.accelCalibrated = false;
                renderer.identityPending = true;
            } else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                Log.d("XXX", "In Method:  ACTION_USER_PRESENT");
                renderer.accelCalibrated = false;
                renderer.identityPending = true;
            } else if (intent.getAction().equals("com.teslacoilsw.widgetlocker.intent.UNLOCKED")) {
                renderer.accelCalibrated = false;
            }
        }
    }

    public class GlWallpaperEngine extends BaseGlWallpaperService.GlEngine {

        public FNCY_MyWallpaperService service;
        public TrailWallpaperRenderer renderer;
        public FNCY_MyWallpaperService.WallpaperReceiver receiver;

        /**
         * Builds the GL pipeline inside the constructor, so the renderer must exist before the
         * GLRenderThread that receives it is created.
         */
        public GlWallpaperEngine(FNCY_MyWallpaperService service) {
            super();
            this.service = service;
            renderer = new TrailWallpaperRenderer(service.serviceContext);
            // glThread must still be unset after super(), because this constructor is the one
            // place that creates the thread.
            if (glThread != null)
                throw new IllegalStateException("setRenderer has already been called for this instance.");

            // Only fields left null by the base constructor get defaults, so any value already set
            // there is kept.
            if (eglConfigChooser == null) {
                eglConfigChooser = new EglConfigChooser.Rgb444ConfigChooser(true);
            }
            if (eglContextFactory == null) {
                eglContextFactory = new DefaultContextFactory();
            }
            if (eglWindowSurfaceFactory == null) {
                eglWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
            }
            // The renderer from the line above is handed to the thread here, so it must be built
            // first.
            glThread = new GLRenderThread(renderer, eglConfigChooser, eglContextFactory, eglWindowSurfaceFactory, null);
            glThread.start();
            // Continuous mode makes the thread draw frames one after another instead of waiting
            // for render requests.
            glThread.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

            // The filter starts with the unlock action and adds the three system actions. The
            // receiver is registered on the service, so onDestroy must unregister it on the same
            // object.
            IntentFilter intentFilter = new IntentFilter("com.teslacoilsw.widgetlocker.intent.UNLOCKED");
            intentFilter.addAction(android.content.Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(android.content.Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(android.content.Intent.ACTION_USER_PRESENT);
            receiver = new WallpaperReceiver(service, renderer);
            service.registerReceiver(receiver, intentFilter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // renderer is set to null at the end of this block, so a second onDestroy skips the
            // unregister and the frees.
            if (renderer != null) {
                service.unregisterReceiver(receiver);
                if (renderer.spareBitmap != null)
                    renderer.spareBitmap.recycle();
                if (renderer.cachedBitmap != null)
                    renderer.cachedBitmap.recycle();
                if (renderer.backgroundBitmap != null)
                    renderer.backgroundBitmap.recycle();
                if (renderer.trails != null) {
                    for (int k = 0; k < renderer.trails.length; k++) {
                        if (renderer.trails[k] != null) {
                            TexturedQuad trail = renderer.trails[k];
                            if (trail.textureIds != null)
                                renderer.glContext.glDeleteTextures(1, trail.textureIds, 0);
                        }
                    }
                }
                // Removes the renderer as a preference listener so the preferences object stops
                // calling it after teardown.
                if (renderer.prefs != null)
                    renderer.prefs.unregisterOnSharedPreferenceChangeListener(renderer);
                renderer.prefs = null;
                renderer = null;
            }
        }
    }
}
