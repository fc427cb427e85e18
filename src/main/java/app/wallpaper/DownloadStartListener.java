/*
 * Subscribed to "downloadStart" by the adapter; handling that event changes no view.
 */
package app.wallpaper;

import events.Event;
import listeners.Listener;

public class DownloadStartListener implements Listener {
    public DownloadStartListener(ThemePreviewAdapter adapter) {
    }

    @Override
    public void onEvent(Event event) {
    }
}
