/*
 * Holds app-wide theme state in static fields. loadDownloads rebuilds downloadCategory from
 * downloaded.json and forces every theme in it to ready; it must run before any Theme download
 * completes, since downloadLayer adds to that category.
 */
package themes;

import android.content.Context;

import java.util.Collections;

import app.handlers.FileStorage;
import events.EventBus;

import org.json.JSONArray;

public class ThemeManager {
    public static String dislikeKey = "themeDislike";
    public static EventBus eventBus = new EventBus();
    public static ThemeCategory downloadCategory;
    public static ThemeCategory savedCategory = null;

    public static void loadDownloads(Context context) {
        JSONArray downloadedThemes = FileStorage.readDownloaded(context);
        downloadCategory = new ThemeCategory("Download");
        downloadCategory.themes = Theme.parseThemes(downloadedThemes, context);
        for (int i = 0; i < downloadCategory.themes.size(); i++) {
            downloadCategory.themes.get(i).ready = true;
        }
        // Entries are appended as downloads finish, so reversing lists the newest first.
        Collections.reverse(downloadCategory.themes);
        eventBus = new EventBus();
    }
}
