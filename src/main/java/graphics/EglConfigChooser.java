/*
 * Chooses an EGL framebuffer config for GLSurfaceView. chooseConfig first asks EGL how many
 * configs meet the spec, then fetches them and scores them against the subclass's size fields.
 * Scoring casts this to ComponentSizeChooser, so every concrete chooser must extend it, or a
 * ClassCastException follows.
 */
package graphics;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * EGL attribute list of key/value pairs ended by EGL_NONE, passed as is to eglChooseConfig.
     */
    public int[] configSpec;

    public EglConfigChooser(int[] configSpec) {
        this.configSpec = configSpec;
    }

    @Override // android.opengl.GLSurfaceView.EGLConfigChooser
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfig = new int[1];
        // The first call passes no array and only fills numConfig with the match count; the second
        // call fills an array of exactly that size.
        egl.eglChooseConfig(display, this.configSpec, null, 0, numConfig);
        int numConfigs = numConfig[0];
        // Zero matches fail here, before scoring is reached with an empty array.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, numConfig);
        return chooseConfig(egl, display, configs);
    }

    // Picks the config meeting the depth/stencil minimums whose color sizes are closest to the requested ones.
    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        ComponentSizeChooser chooser = (ComponentSizeChooser) this;
        // Starting bound: a config whose total bit difference is 1000 or more is never picked.
        // Strict less-than keeps the earliest of tied configs.
        int bestDiff = 1000;
        EGLConfig bestConfig = null;
        int numConfigs = configs.length;
        for (int i = 0; i < numConfigs; i++) {
            EGLConfig config = configs[i];
            int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            // Depth and stencil are hard minimums. Example: when 5/6/5/0 is wanted, a 5/6/5/0
            // config scores 0 and an 8/8/8/8 one scores 3+2+3+8 = 16, so the first wins.
            if (d >= chooser.depthSize && s >= chooser.stencilSize) {
                int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                int diff = Math.abs(r - chooser.redSize) + Math.abs(g - chooser.greenSize) + Math.abs(b - chooser.blueSize) + Math.abs(a - chooser.alphaSize);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    bestConfig = config;
                }
            }
        }
        // Reached when every config fell short on depth or stencil.
        if (bestConfig == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return bestConfig;
    }

    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        ComponentSizeChooser cSChooser = (ComponentSizeChooser) this;
        // Reuses the one-element scratch array; a failed query yields defaultValue, which is 0 at
        // every call here.
        if (egl.eglGetConfigAttrib(display, config, attribute, cSChooser.tempConfig)) {
            return cSChooser.tempConfig[0];
        }
        return defaultValue;
    }

    public static class ComponentSizeChooser extends EglConfigChooser {
        public int alphaSize;
        public int blueSize;
        public int depthSize;
        public int greenSize;
        public int redSize;
        public int stencilSize;
        public final int[] tempConfig;

        public ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
            // The spec gives each size to eglChooseConfig as a lower bound; the fields set below
            // are the targets for scoring.
            super(new int[]{EGL10.EGL_RED_SIZE, redSize, EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE, blueSize, EGL10.EGL_ALPHA_SIZE, alphaSize, EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_STENCIL_SIZE, stencilSize, EGL10.EGL_NONE});
            this.tempConfig = new int[1];
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }
    }

    public static class Rgb444ConfigChooser extends ComponentSizeChooser {
        public Rgb444ConfigChooser(boolean withDepthBuffer) {
            // EGL is asked for at least 4 bits per color, no alpha, 16 depth bits or none, and no
            // stencil, but scoring then aims at 5/6/5 for red, green and blue.
            super(4, 4, 4, 0, withDepthBuffer ? 16 : 0, 0);
            this.redSize = 5;
            this.greenSize = 6;
            this.blueSize = 5;
        }
    }
}
