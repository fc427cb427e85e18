/*
 * Click handler the adapter attaches to a preview's parallax image. A theme that is not ready
 * starts its download, and a ready one is applied as wallpaper. The adapter's context decides how
 * a ready theme is applied.
 */
package app.wallpaper;

import android.view.View;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_FourdActivity;

import themes.Theme;

public class ThemeButtonListener implements View.OnClickListener {
    public final ThemePreviewAdapter adapter;

    public final Theme theme;

    public ThemeButtonListener(ThemePreviewAdapter adapter, Theme theme) {
        this.adapter = adapter;
        this.theme = theme;
    }

    @Override
    public void onClick(View view) {
        // ready is read at click time, so a tile bound before its download finished still acts on
        // the theme's current state.
        if (!theme.ready) {
            theme.download(view.getContext());
        } else {
            // The 4D screen opens it through its ad; any other screen sets it at once. Errors are
            // only logged.
            try {
                if (adapter.context instanceof FNCY_FourdActivity) {
                    ((FNCY_FourdActivity) adapter.context).openWallpaper(theme, view);
                } else {
                    theme.setAsWallpaper(view.getContext());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
