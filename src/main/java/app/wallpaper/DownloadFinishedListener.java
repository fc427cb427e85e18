/*
 * Switches the bound holder's icon to the set-wallpaper image once the theme's download finishes;
 * the adapter subscribes it under "downloadFinished" on every bind.
 */
package app.wallpaper;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.R;

import events.Event;
import listeners.Listener;

public class DownloadFinishedListener implements Listener {

    public final ThemePreviewAdapter.PreviewViewHolder holder;

    public DownloadFinishedListener(ThemePreviewAdapter adapter, ThemePreviewAdapter.PreviewViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Event event) {
        holder.downloadIcon.setImageResource(R.drawable.set_wallpaper);
    }
}
