/*
 * Models one wallpaper theme: an id, a name and ordered layer file names that exist on the server
 * under the id and locally in the app's themes/<id> folder. Themes come from JSON through
 * parseTheme, whose constructor and addLayer decide ready from the local files. download chains
 * downloadLayer one layer at a time through Ion callbacks, and the final step records the theme in
 * DownloadedStore, downloaded.json and ThemeManager.downloadCategory. loadPreview fetches one
 * thumbnail sprite. Progress and results reach listeners as named posts on the per-theme events
 * bus.
 */
package themes;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_MyWallpaperService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.handlers.FileStorage;
import app.handlers.BitmapSprite;
import app.theme.CacheTask;
import app.theme.DownloadedStore;
import app.theme.MagicPrefs;
import app.theme.ThemeCache;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import events.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class Theme {
    /**
     * True once the layer files are on disk or a download completes; cleared when addLayer finds a
     * missing file or a download fails.
     */
    public boolean ready = false;
    public boolean thumbnailRequested = false;
    public String thumbnailName = "thumb.jpg";
    /**
     * Layer file names in download order, each relative both to the server folder for this id and
     * to the local themes/<id> folder.
     */
    public List<String> layerPaths = new ArrayList();
    public List<Integer> layerIds = new ArrayList();
    /**
     * Preview sprites: null until loadPreview creates a one-sprite list, and null again after
     * releaseThumbnailAssets.
     */
    public List<BitmapSprite> layers;
    public int id;
    /**
     * This class posts "downloadStart", "downloadFinished" and "downloadFaild" with the theme as
     * payload, and "thumbnailIsReady" and "thumbnailFaild" with a null payload.
     */
    public EventBus events = new EventBus();
    /**
     * Created by download; downloadLayer and downloadFaildProcess use it, so neither can run
     * before download.
     */
    public SweetAlertDialog progressDialog;
    public String name;
    /**
     * Set only by the context constructor; addLayer reads it only while ready is true, and that
     * constructor sets ready only after assigning this.
     */
    private File themeDir;

    /**
     * At construction layerPaths is still empty, so ready only means the themes/<id> folder
     * exists; addLayer then drops ready and the registration for a layer file that is missing.
     */
    public Theme(String name, int id, Context context) {
        this.name = name;
        this.id = id;
        boolean downloaded = false;
        File themesDir = new ContextWrapper(context.getApplicationContext()).getDir("themes", Context.MODE_PRIVATE);
        if (themesDir.exists()) {
            themeDir = new File(themesDir, this.id + "");
            // downloaded only when the theme folder holds every layer file
            if (themeDir.exists()) {
                downloaded = true;
                for (int i = 0; i < this.layerPaths.size(); i++) {
                    if (!new File(themeDir, this.layerPaths.get(i)).exists()) {
                        downloaded = false;
                        break;
                    }
                }
            }
        }
        this.ready = downloaded;
        if (downloaded) {
            DownloadedStore.addDownloaded(this);
        }
    }

    /**
     * Builds a theme without looking at storage: themeDir stays null and ready keeps its initial
     * false, so addLayer never checks files for it.
     */
    public Theme(String name, int id) {
        this.name = name;
        this.id = id;
        if (this.ready) {
            DownloadedStore.addDownloaded(this);
        }
    }

    /**
     * Reads "name", "id" and the "imgsPaths" string array, the shape downloadLayer appends to
     * downloaded.json; a missing key or wrong type is logged and gives null.
     */
    public static Theme parseTheme(JSONObject jSON, Context context) {
        try {
            Theme theme = new Theme(jSON.getString("name"), jSON.getInt("id"), context);
            JSONArray imgsPaths = jSON.getJSONArray("imgsPaths");
            for (int i = 0; i < imgsPaths.length(); i++) {
                theme.addLayer((String) imgsPaths.get(i));
            }
            return theme;
        } catch (Exception e) {
            Log.e("tag1", "parseTheme exception :" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static List<Theme> parseThemes(JSONArray jSON, Context context) {
        ArrayList arrayList = new ArrayList();
        // Each entry is parsed inside its own try, so a bad entry is logged and skipped while the
        // rest still load.
        for (int i = 0; i < jSON.length(); i++) {
            try {
                // A null from parseTheme fails on theme.name before the add, so it is left out of
                // the list.
                Theme theme = parseTheme((JSONObject) jSON.get(i), context);
                Log.e("tag1", "theme parsed  :" + theme.name);
                arrayList.add(theme);
            } catch (Exception e) {
                Log.e("tag1", "parseArray exception :" + e.getMessage());
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    public void addLayer(String str) {
        if (this.layerIds == null) {
            this.layerIds = new ArrayList();
        }
        this.layerPaths.add(str);
        if (this.ready && !new File(themeDir, str).exists()) {
            this.ready = false;
            // Theme does not override equals, so this removes this exact instance, not another
            // Theme with the same id.
            DownloadedStore.downloadedList.themes.remove(this);
        }
    }

    /**
     * Serialises the name, the id and the layers as objects, e.g.
     * {"name":"Sea","id":7,"layers":[{"name":"bg.png"}]}, unlike the "imgsPaths" shape parseTheme
     * reads. Returns "" if building fails.
     */
    public String toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            JSONArray jSONArray = new JSONArray();
            jSONObject.put("name", this.name);
            jSONObject.put("id", this.id);
            for (int i = 0; i < this.layerPaths.size(); i++) {
                try {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("name", this.layerPaths.get(i));
                    jSONArray.put(jSONObject2);
                } catch (Exception e) {
                    Log.e("error json layer", "msg :" + e.getMessage());
                }
            }
            jSONObject.put("layers", jSONArray);
            return jSONObject.toString();
        } catch (Exception e2) {
            Log.e("error json create", "msg :" + e2.getMessage());
            return "";
        }
    }

    /**
     * loadPreview's callback checks this, so once releaseThumbnailAssets has nulled layers, a late
     * download posts nothing.
     */
    public boolean allLayersLoaded() {
        if (this.layers == null || this.layers.size() == 0) {
            return false;
        }
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).bitmap == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does the work only while layers is null, so repeat calls before releaseThumbnailAssets only
     * set thumbnailRequested. The sprite is a square on the shorter screen side, e.g. 1080 x 1920
     * gives 1080 x 1080. A cached "<id>_preview" file replaces the server URL, and a successful
     * fetch is cached again under that name.
     */
    public void loadPreview(final Context context) {
        this.thumbnailRequested = true;
        if (this.layers == null) {
            this.layers = new ArrayList();
            final BitmapSprite pic = new BitmapSprite("Unknown layer", 0, 0, FileStorage.screenWidth < FileStorage.screenHeight ? FileStorage.screenWidth : FileStorage.screenHeight, FileStorage.screenWidth < FileStorage.screenHeight ? FileStorage.screenWidth : FileStorage.screenHeight, 0, 1, 0, false, null);
            this.layers.add(pic);
            String previewName = this.id + "_preview";
            boolean cached = ThemeCache.cachedFiles.indexOf(previewName) != -1;
            String assetsPath = "http://wallpapers.example/Videos/4D%20Wallpapers/4D/" + "/" + this.id + "/" + this.thumbnailName;
            if (cached) {
                assetsPath = ThemeCache.cachePath + "/" + previewName;
                Log.e("tag3", "layer found on cach : " + previewName + " path :" + assetsPath);
            }
            Log.e("tag1", "downloading preview layer " + assetsPath);
            Ion.with(context).load(assetsPath).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception exception, Bitmap bmp) {
                    // The bitmap goes into the sprite captured at request time. On failure, layers
                    // keeps a sprite without a bitmap, so loadPreview won't retry until
                    // releaseThumbnailAssets runs.
                    if (exception == null) {
                        pic.bitmap = bmp;
                        Log.e("tag1", "preview layer downloaded");
                        new CacheTask(bmp, id + "_preview", context);
                        if (allLayersLoaded()) {
                            events.post(null, "thumbnailIsReady");
                        }
                        return;
                    }
                    events.post(null, "thumbnailFaild");
                    Log.e("tag1", "image layer not downloaded Exception :" + exception.getMessage());
                    exception.printStackTrace();
                }
            });
        }
    }

    /**
     * Stores this theme's JSON in selected.txt and its id in the "themeId" preference, then opens
     * the system live-wallpaper picker for the app's wallpaper service; context must be an
     * Activity or the cast throws ClassCastException.
     */
    public void setAsWallpaper(Context context) throws IOException {
        FileStorage.writeFile(toJson(), "selected.txt", context);
        MagicPrefs.writeStringPref("themeId", "" + id, context);
        ((Activity) context).startActivityForResult(new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER").putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(FNCY_MyWallpaperService.class.getPackage().getName(), FNCY_MyWallpaperService.class.getCanonicalName())), 0);
    }

    /**
     * Starts a download by creating the progressDialog that later steps update, then fetches
     * layers from index 0, one after another.
     */
    public void download(Context context) {
        this.progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        this.progressDialog.setTitleText("Downloading");
        this.progressDialog.show();
        this.events.post(this, "downloadStart");
        downloadLayer(0, context);
    }

    /**
     * Drops the sprite bitmaps by reference only, without recycling them, and clears
     * thumbnailRequested so the next loadPreview fetches again.
     */
    public void releaseThumbnailAssets() {
        if (this.layers != null) {
            for (int i = 0; i < this.layers.size(); i++) {
                this.layers.get(i).bitmap = null;
            }
            this.layers.clear();
            this.layers = null;
        } else {
            Log.e("tag1", "destroyThumbnailAssets canceled cause already cleared");
        }
        this.layers = null;
        this.thumbnailRequested = false;
    }

    /**
     * Downloads layer pos and, from its Ion callback, calls itself with pos + 1, so layers arrive
     * one at a time in list order; a pos equal to the layer count runs the completion steps
     * instead.
     */
    public void downloadLayer(final int pos, final Context context) {
        Log.e("tag1", " download nex layer pos :" + pos + " - layers count :" + this.layerPaths.size());
        if (pos >= this.layerPaths.size()) {
            Log.e("tag1", " cancel next download cause " + pos + " >= " + (this.layerPaths.size() - 1));
            // Listeners of "downloadFinished" run before ready is set true below.
            this.events.post(this, "downloadFinished");
            DownloadedStore.addDownloaded(this);
            this.progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            Toast.makeText(context, "success", Toast.LENGTH_LONG).show();
            this.ready = true;
            try {
                DownloadedStore.saveDownloaded(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Builds an entry in the "imgsPaths" shape parseTheme reads, e.g.
            // {"name":"Sea","id":7,"imgsPaths":["bg.png"]}; each completed download appends one
            // more entry to downloaded.json.
            JSONObject jSONObject;
            try {
                jSONObject = new JSONObject();
                jSONObject.put("name", this.name);
                jSONObject.put("id", this.id);
                JSONArray jSONArray = new JSONArray();
                for (int i = 0; i < this.layerPaths.size(); i++) {
                    jSONArray.put(this.layerPaths.get(i));
                }
                jSONObject.put("imgsPaths", jSONArray);
            } catch (Exception e2) {
                Log.e("tag1", "exception getAsJson : " + e2.getMessage());
                e2.printStackTrace();
                jSONObject = null;
            }
            JSONArray downloadedJArray = FileStorage.readDownloaded(context);
            downloadedJArray.put(jSONObject);
            try {
                String downloadedText = downloadedJArray.toString();
                FileStorage.writeFile(downloadedText, "downloaded.json", context);
                Log.e("tag1", "save file downloaded.json content : " + downloadedText);
            } catch (Throwable e3) {
                e3.printStackTrace();
            }
            boolean found = false;
            int i2 = 0;
            while (true) {
                // ThemeManager.loadDownloads must have run so that downloadCategory is set; the
                // theme is added only if no listed theme has the same id.
                if (i2 >= ThemeManager.downloadCategory.themes.size()) {
                    break;
                } else if (ThemeManager.downloadCategory.themes.get(i2).id == this.id) {
                    found = true;
                    break;
                } else {
                    i2++;
                }
            }
            if (!found) {
                ThemeManager.downloadCategory.addTheme(this);
            }
            return;
        }
        final String layerPath = this.layerPaths.get(pos);
        File themeDir = new File(new ContextWrapper(context.getApplicationContext()).getDir("themes", Context.MODE_PRIVATE), "" + this.id);
        // Rejects names that resolve outside themes/<id>, such as "../8/a.png", before any request
        // is made, which fails the whole download.
        if (!isInsideDir(themeDir, layerPath)) {
            Log.e("tag1", "invalid layer path : " + layerPath);
            downloadFaildProcess(context);
            return;
        }
        String url = "http://wallpapers.example/Videos/4D%20Wallpapers/4D/" + "/" + this.id + "/" + this.layerPaths.get(pos);
        Log.e("tag1", "downloading image " + url);
        this.progressDialog.setTitleText("Downloading theme " + this.name);
        Ion.with(context).load(url).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception exception, Bitmap bmp) {
                if (exception == null) {
                    Log.e("tag1", "image downloaded from server");
                    try {
                        // A save failure fails the download, as a failed request does.
                        FileStorage.saveBitmap(bmp, "" + id, layerPath, context);
                    } catch (Throwable e4) {
                        e4.printStackTrace();
                        downloadFaildProcess(context);
                        return;
                    }
                    // The next request starts only after this layer is saved, so a failure at any
                    // layer stops the chain there, with earlier layers already on disk.
                    downloadLayer(pos + 1, context);
                    return;
                }
                Log.e("tag1", "image downloaded Exception :" + exception.getMessage());
                downloadFaildProcess(context);
            }
        });
    }

    /**
     * True only when the canonical path of name under dir lies strictly below dir. The separator
     * suffix keeps dir .../7 from accepting .../70/a.png, and a name of "" or "." resolves to dir
     * itself and fails; canonicalisation errors also return false.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts "downloadFaild" once, then shows the error and clears ready.
     */
    private void downloadFaildProcess(Context context) {
        Log.e("tag1", "downloadFaildProcess start");
        this.events.post(this, "downloadFaild");
        this.progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
        this.ready = false;
    }
}
