package app.handlers;

/**
 * One grid entry: a wallpaper's URL and whether it is already saved, or an ad slot (url "ss")
 * whose kind is the index of the ad it shows.
 */
public class WallpaperItem {

    /**
     * The literal "ss" marks an ad slot, so a wallpaper URL must never equal it.
     */
    public String url;
    public boolean downloaded;
    public int kind;

    public WallpaperItem(String url, boolean downloaded, int kind) {
        this.url = url;
        this.downloaded = downloaded;
        this.kind = kind;
    }
}
