package app.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;

/**
 * Screen size and the app's private files: text files (selected.txt, downloaded.txt,
 * downloaded.json) in the data folder, bitmaps under the "themes" folder (getDir("themes")) in
 * themes/<folder>/<name>, where TrailWallpaperRenderer and ThemeCache read them.
 */
public class FileStorage {
    public static int screenWidth;
    public static int screenHeight;

    // Text files live in the app's private data folder (getFilesDir); it is the only scheme, so the
    // wallpaper service reads what the activities wrote without any init.
    public static String dataScheme = "data";
    public static String directoryScheme = dataScheme;

    /**
     * The fields stay 0 until this runs and change only when it is called again.
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * A missing or unreadable file reads as "".
     */
    public static String readFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length at open time. The loop stops at end of stream,
            // so a file that shrank is read only up to what remains.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                // read may return fewer bytes than asked, so it is repeated until the buffer is
                // full.
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded.
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            Log.e("FileStorage", "read " + name + " : " + e.getMessage());
            return "";
        }
    }

    /**
     * Replaces the whole file in getFilesDir, the folder readFile looks in. IO failures reach the
     * caller.
     */
    public static void writeFile(String text, String name, Context context) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * downloaded.json as a JSONArray; empty when the file is absent or unparsable.
     */
    public static JSONArray readDownloaded(Context context) {
        // Catching Exception also covers the JSONException thrown for "", which readFile returns
        // for a missing file.
        try {
            return new JSONArray(readFile(context, "downloaded.json"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Writes the bitmap into themes/<folder>/<name>; a ".png" name keeps its alpha, other names
     * are stored as JPEG.
     */
    public static void saveBitmap(Bitmap bitmap, String folder, String name, Context context) throws IOException {
        File file = new File(new File(context.getApplicationContext().getDir("themes", Context.MODE_PRIVATE), folder), name);
        // getDir creates "themes" when needed; mkdirs adds the per-folder directory under it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The check ignores case, so "A.PNG" is also stored as PNG. PNG is lossless and
            // ignores the quality of 100.
            if (name.toLowerCase().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /**
     * Total length of the files under dir, counted recursively.
     */
    public static long directorySize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles gives null for a path that is not a directory or cannot be read; that counts
        // as 0.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            // Subfolders are summed recursively; only file lengths count, not directory entries.
            size += f.isDirectory() ? directorySize(f) : f.length();
        }
        return size;
    }
}
