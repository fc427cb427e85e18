package launch;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's WallpaperManager, named by the start and the tests: Robolectric 4.18.1's own shadow
 * names an SDK 36 class, so WallpaperManager cannot load on SDK 35. This one keeps what setBitmap
 * is given, and no live wallpaper is set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    /**
     * This holds the last bitmap given to setBitmap and stays null until the first call.
     */
    public Bitmap bitmap;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        bitmap = fullImage;
        // The real call returns 0 when setting fails, so a nonzero id reports success.
        return 1;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        // A null WallpaperInfo means that no live wallpaper is active.
        return null;
    }
}
