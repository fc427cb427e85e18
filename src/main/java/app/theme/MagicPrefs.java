package app.theme;

import android.content.Context;
import android.content.SharedPreferences;

public class MagicPrefs {
	
	public static SharedPreferences preferences;

	 /**
	  * Ints are stored as strings; a missing key reads as "0" and a non-numeric value also gives
	  * 0.
	  */
	 public static int readIntPref(String key,Context c){
		preferences = c.getSharedPreferences("magic_wallpaper", Context.MODE_PRIVATE);

		try{
		return Integer.parseInt(preferences.getString(key,"0"));
		}
		catch(Exception e){
			return 0;
		}
	
	}
	
	public static void writeStringPref(String key, String value,Context c){
		// Reuses the instance cached by an earlier call instead of fetching it again.
		if(preferences==null)
			preferences = c.getSharedPreferences("magic_wallpaper", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	
}
