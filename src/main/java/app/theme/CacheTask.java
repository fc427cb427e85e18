/*
 * Saves a theme bitmap into the app-private "themes/cach" directory on a background thread and
 * keeps the cache under a size picked in preferences. It deletes files named in the shared
 * ThemeCache.cachedFiles list, front first, until ThemeCache.getCacheSize reports a size within
 * the limit. It then appends the new name to that list, so the list order decides which file is
 * evicted next.
 */
package app.theme;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import app.handlers.FileStorage;

/**
 * Starts itself in the constructor: writes the bitmap into the cache, evicts files until under the
 * chosen limit, then records fileName. A failed write records nothing.
 */
public class CacheTask extends AsyncTask<String, String, String> {

	public Bitmap bitmap;
	public String fileName;
	public Context context;

	@Override
	public String doInBackground(String... arg0) {

		try {
			FileStorage.saveBitmap(bitmap, "cach", fileName, context);

		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
		File directory = cw.getDir("themes", Context.MODE_PRIVATE);
		File f = new File(directory, "cach");
		Log.e("tag3", "file cached size" + f.list().length);

		// The stored choice maps to megabytes: 0 (also the default when unset) gives 10, 1 gives
		// 25, 2 gives 50, and 3 turns eviction off. Any other number falls through unchanged and
		// is used as megabytes directly.
		int cachSize = MagicPrefs.readIntPref("cach", context);
		boolean limited = true;

		switch (cachSize) {
		case 0:
			cachSize = 10;
			break;
		case 1:
			cachSize = 25;
			break;
		case 2:
			cachSize = 50;
			break;
		case 3:
			// no size limit, nothing is evicted
			limited = false;
			break;
		}

		if (limited) {

			// Decimal megabytes, e.g. choice 2 gives 50 * 1000000 = 50,000,000 bytes.
			int cachSizeB = cachSize * 1000000;

			long curSize = ThemeCache.getCacheSize(context);
			Log.e("tag6", cachSizeB + "/" + curSize);

			// A zero size skips eviction entirely.
			if (curSize != 0) {

				// delete the oldest cached files until the cache fits the limit
				while (cachSizeB < curSize) {
					boolean removed = false;
					ContextWrapper cw2 = new ContextWrapper(
							context.getApplicationContext());
					File directory2 = cw2.getDir("themes", Context.MODE_PRIVATE);
					if (directory2.exists()) {
						File cach = new File(directory2, "cach");
						if (cach.exists()) {
							File rm = new File(cach, ThemeCache.cachedFiles.get(0));
							if (rm.exists()) {
								rm.delete();
								removed = true;
							} else
								removed = false;
						} else
							removed = false;
					} else
						removed = false;

					// Stops at the first entry that cannot be deleted, leaving the cache over the
					// limit rather than looping forever on the same name.
					if (!removed) {

						Log.e("tag6", "file not removed "
								+ ThemeCache.cachedFiles.get(0) + "  "
								+ ThemeCache.getCacheSize(context));
						break;
					} else {

					
						Log.e("tag6", "file removed "
								+ ThemeCache.cachedFiles.get(0) + "  "
								+ ThemeCache.getCacheSize(context));
						// The list entry is dropped only after its file is deleted, and the size
						// is measured again so each pass compares against the real directory.
						ThemeCache.cachedFiles.remove(0);
						curSize = ThemeCache.getCacheSize(context);

					}
				}

			}
		}

		// The new name is recorded only after eviction, so the loop above cannot delete the file
		// just written unless it was already listed.
		if (ThemeCache.cachedFiles == null)
			ThemeCache.cachedFiles = new ArrayList<String>();

		// The duplicate check keeps a re-cached name listed once, so it is evicted at most once.
		if (ThemeCache.cachedFiles.indexOf(fileName) == -1) {
			ThemeCache.cachedFiles.add(fileName);
			Log.e("tag3",
					"file Added to cach " + fileName + " count :"
							+ ThemeCache.cachedFiles.size());
		} else
			Log.e("tag3", "file file already cached count "
					+ ThemeCache.cachedFiles.size());

		return null;
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	public CacheTask(Bitmap bitmap, String fileName, Context context) {
		this.fileName = fileName;
		this.bitmap = bitmap;
		this.context = context;
		// Fields are set before execute so doInBackground sees them; building the object is enough
		// to start the work.
		this.execute();
	}

}
