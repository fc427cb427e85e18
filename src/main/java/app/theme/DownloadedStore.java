/*
 * Keeps the set of downloaded themes in the static downloadedList and moves it to and from
 * "downloaded.txt" as JSON of the form {"themes":[{"name","id","layers":[{"name"}]}]}.
 * loadDownloaded parses the file and merges each theme through addDownloaded, which skips ids
 * already present. saveDownloaded writes the whole list back. loadTheme parses a single theme
 * object from a named file.
 */
package app.theme;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import app.handlers.FileStorage;
import themes.Theme;
import themes.ThemeCategory;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadedStore {

	public static ThemeCategory downloadedList = new ThemeCategory(
			"Downloaded");
	public static  void loadDownloaded(Context c){
		
		
		String json = FileStorage.readFile(c, "downloaded.txt");

		Log.e("json downloaded load",json);
		
		ArrayList<Theme> th = null;
		try {
			th = new ArrayList<Theme>();
			JSONObject jo = new JSONObject(json);

			JSONArray ja = jo.getJSONArray("themes");
			for (int i = 0; i < ja.length(); i++) {
				Theme newTheme = new Theme(ja.getJSONObject(i).getString(
						"name"), ja.getJSONObject(i).getInt("id"));
				JSONArray ja2 = ja.getJSONObject(i).getJSONArray("layers");
				for (int j = 0; j < ja2.length(); j++) {
					newTheme.addLayer(ja2.getJSONObject(j).getString("name"));
				}
				th.add(newTheme);
			}

		} catch (Exception e) {
			Log.e("error pars dnldsd", ""+e.getMessage());
			 th=null;
		}
		
		
		
		 if (th != null) {
			 
			 for(int i =0; i<th.size();i++){
				 addDownloaded(th.get(i));
			 }
			 
		 }
		
		
	}
	
	/**
	 * Returns null when the file cannot be parsed or a field is missing.
	 */
	public static Theme loadTheme(Context c,String themeName){
		
		String json = FileStorage.readFile(c, themeName);

		Log.e("json downloaded load",json);	
		try {
			
			JSONObject jo = new JSONObject(json);
			Theme newTheme = new Theme(jo.getString("name"),jo.getInt("id"));
			
			JSONArray ja2 = jo.getJSONArray("layers");
			
			for (int i = 0; i < ja2.length(); i++) {
				newTheme.addLayer(ja2.getJSONObject(i).getString("name"));
			}

			
			return newTheme;

		} catch (Exception e) {
			Log.e("error pars dnldsd", ""+e.getMessage());
		}
		
		return null;
		
	}
	
	/**
	 * Themes are unique by id; returns false and adds nothing when the id is already listed.
	 */
	public static boolean addDownloaded(Theme theme){
		for(int i=0;i<downloadedList.getThemeCount();i++){
			if(downloadedList.getTheme(i).id==theme.id)
				return false;
		}
		
		downloadedList.addTheme(theme);
		
		return true;
	
	}
	
	public static void  saveDownloaded(Context c) throws IOException{
		String json="";
		for(int i=0;i<downloadedList.getThemeCount();i++){
			String t_json = downloadedList.getTheme(i).toJson();
			// Themes whose toJson is empty are skipped, and commas go only between written
			// entries; an empty list gives {"themes":[]}.
			if(!t_json.equals("")){
				if(!json.equals(""))
					json+=",";
				json+=t_json;
			}
		}
		
		json = "{\"themes\":["+json+"]}";
		Log.e("json downloaded is",json);
		FileStorage.writeFile(json, "downloaded.txt", c);
		
	}
	
	
}
