/*
 * Tracks the theme image cache under the app-private "themes/cach" directory. initCache fills the
 * static cachedFiles list from that directory's listing and stores its absolute path. CacheTask
 * later appends to and removes from the list's front. getCacheSize measures the directory,
 * creating it and its parent first if absent.
 */
package app.theme;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.handlers.FileStorage;

public class ThemeCache {
	 /**
	  * Front entries are deleted first by CacheTask; null until initCache runs.
	  */
	 public static List<String> cachedFiles;
  
	 public static String cachePath;
	 
	 public static long getCacheSize(Context ctx){
		 ContextWrapper cw = new ContextWrapper(ctx.getApplicationContext());
         File directory = cw.getDir("themes", Context.MODE_PRIVATE);
         if(!directory.exists())
        	 directory.mkdir();
        	 
         File cach = new File(directory,"cach");
         
         if(!cach.exists())
        	 cach.mkdir();
         
        // The directories are created first so the size is taken from an existing directory.
        return FileStorage.directorySize(cach);
	 }
	 
	 public static  void initCache(Context ctx){
		 
		 Log.e("tag6","cach size is :"+getCacheSize(ctx));
		 // Replaces any earlier list, so names added before this call are forgotten and only files
		 // present on disk are listed.
		 cachedFiles = new ArrayList<String>();
		 ContextWrapper cw = new ContextWrapper(ctx.getApplicationContext());
	         File directory = cw.getDir("themes", Context.MODE_PRIVATE);
	         if(!directory.exists())
	        	 directory.mkdir();
	        	 
	         File cach = new File(directory,"cach");
	         
	         if(!cach.exists())
	        	 cach.mkdir();
	      
	         
	         cachePath = cach.getAbsolutePath();
	         
	         // Starts empty so the loop below adds nothing when either directory is missing.
	         String[] files = new String[0];
	         File cachh = new ContextWrapper(ctx.getApplicationContext()).getDir("themes", Context.MODE_PRIVATE);
	         
	         if(cachh.exists()){
	         cachh = new File(cachh,"cach");
	         if (cachh.exists())
	        	 files=cachh.list();
	         }
	         
	         for (String f:files){
	        	 cachedFiles.add(f);
	        	 
	         }
	         
	         
	        
	 }
}
