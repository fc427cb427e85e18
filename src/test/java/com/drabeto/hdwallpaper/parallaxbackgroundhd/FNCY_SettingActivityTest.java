/*
 * Tests the settings screen. The cache buttons write the int preference "cach": it reads 0 before
 * any click, 2 after cach50 and 3 after cachNoLimit. The invert switch reaches a renderer that was
 * built separately and set up with a GL10 proxy, and back finishes the screen. A second test
 * checks that recreating the activity leaves a single fragment.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.handlers.TrailWallpaperRenderer;
import app.theme.MagicPrefs;

@RunWith(RobolectricTestRunner.class)
public class FNCY_SettingActivityTest {

    @Test
    public void cacheChoiceIsWhatCacheTaskReadsAndInvertReachesTheRenderer() {
        FNCY_SettingActivity activity = Robolectric.buildActivity(FNCY_SettingActivity.class).setup().get();
        assertEquals(0, MagicPrefs.readIntPref("cach", activity));
        activity.findViewById(R.id.cach50).performClick();
        assertEquals(2, MagicPrefs.readIntPref("cach", activity));
        activity.findViewById(R.id.cachNoLimit).performClick();
        assertEquals(3, MagicPrefs.readIntPref("cach", activity));

        // A renderer created apart from the activity on the application context; the invert click
        // later reaches it without any call on the renderer itself.
        TrailWallpaperRenderer renderer = new TrailWallpaperRenderer(activity.getApplicationContext());
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        // The GL proxy returns null from every call; the renderer's invert flag is only read after
        // this surface setup.
        renderer.onSurfaceCreated(gl, null);
        assertFalse(renderer.invert);
        activity.findViewById(R.id.invert).performClick();
        assertTrue(renderer.invert);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsOneSettingsScreen() {
        ActivityController<FNCY_SettingActivity> controller = Robolectric.buildActivity(FNCY_SettingActivity.class).setup();
        // recreate goes through the same destroy and restore path as a rotation.
        controller.recreate();
        // Exactly one fragment means the restored fragment was not added a second time next to a
        // new one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
