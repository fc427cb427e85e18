/*
 * Restores the download icon on the bound preview holder when the theme's download fails; the
 * adapter subscribes it under "downloadFaild" on every bind.
 */
package app.wallpaper;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.R;

import events.Event;
import listeners.Listener;

public class DownloadFailedListener implements Listener {

    public final ThemePreviewAdapter.PreviewViewHolder holder;

    public DownloadFailedListener(ThemePreviewAdapter adapter, ThemePreviewAdapter.PreviewViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Event event) {
        holder.downloadIcon.setImageResource(R.drawable.download);
    }
}
