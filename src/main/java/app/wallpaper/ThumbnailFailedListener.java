/*
 * Hides the bound holder's loading spinner when the theme's thumbnail fails; the adapter
 * subscribes it under "thumbnailFaild" per bind.
 */
package app.wallpaper;

import android.view.View;

import events.Event;
import listeners.Listener;

public class ThumbnailFailedListener implements Listener {

    public final ThemePreviewAdapter.PreviewViewHolder holder;

    public ThumbnailFailedListener(ThemePreviewAdapter adapter, ThemePreviewAdapter.PreviewViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Event event) {
        holder.loadingView.setVisibility(View.GONE);
    }
}
