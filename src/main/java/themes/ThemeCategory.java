package themes;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.handlers.FileStorage;

import org.json.JSONArray;

public class ThemeCategory {
    public String name;
    public List<Theme> themes = new ArrayList();
    public static List<ThemeCategory> categories = null;

    /**
     * Requests for "Download" always reread the stored file. Other names come from the cached
     * list, and on a miss an unregistered, empty category of that name is returned.
     */
    public static ThemeCategory getCategory(String name, Context ctx) {
        if (name.equals("Download")) {
            Log.e("tag1", "get downloaded category");
            JSONArray downloadedThemes = FileStorage.readDownloaded(ctx);
            ThemeCategory category = new ThemeCategory("Download");
            category.themes =Theme.parseThemes(downloadedThemes, ctx);
            for (int i = 0; i < category.themes.size(); i++) {
                category.themes.get(i).ready = true;
            }
            Collections.reverse(category.themes);
            // Skipped while categories is still null. After a replacement, the new entry moves to
            // the end of the list and is visited again.
            for (int i2 = 0; categories != null && i2 < categories.size(); i2++) {
                if (categories.get(i2).name.equals("Download")) {
                    Log.e("tag1", "downloaded category replaced in categories");
                    categories.remove(i2);
                    categories.add(category);
                }
            }
            Log.e("tag1", "downloaded category loaded");
            return category;
        }
        if (categories == null) {
            categories = new ArrayList();
        }
        for (int i3 = 0; i3 < categories.size(); i3++) {
            if (categories.get(i3).name == name || categories.get(i3).name.equals(name)) {
                return categories.get(i3);
            }
        }
        // The new category is not added to categories.
        return new ThemeCategory(name);
    }

    public ThemeCategory(String name) {
        this.name = name;
    }

    /**
     * A null list reaches the second return and throws a NullPointerException.
     */
    public int getThemeCount() {
        List<Theme> list = this.themes;
        if (list != null) {
            return list.size();
        }
        return list.size();
    }

    public Theme getTheme(int i) {
        List<Theme> list = this.themes;
        // A negative i is not filtered out here.
        if (list != null && list.size() > i) {
            return this.themes.get(i);
        }
        return null;
    }

    public void addTheme(Theme theme) {
        if (this.themes == null) {
            this.themes = new ArrayList();
        }
        this.themes.add(theme);
    }
}
