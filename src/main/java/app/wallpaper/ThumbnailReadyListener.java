/*
 * Hides the bound holder's loading spinner when the theme's thumbnail is ready; the adapter
 * subscribes it under "thumbnailIsReady" per bind.
 */
package app.wallpaper;

import android.view.View;

import events.Event;
import listeners.Listener;

public class ThumbnailReadyListener implements Listener {

    public final ThemePreviewAdapter.PreviewViewHolder holder;

    public ThumbnailReadyListener(ThemePreviewAdapter adapter, ThemePreviewAdapter.PreviewViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Event event) {
        holder.loadingView.setVisibility(View.GONE);
    }
}
