package app.handlers;

import android.annotation.TargetApi;
import android.content.DialogInterface;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_FirstActivity;

import java.util.List;

/**
 * Dialog button handler that asks the system again for the listed permissions.
 */
public class PermissionRequestClick implements DialogInterface.OnClickListener {
	
	public final FNCY_FirstActivity activity;
	public final List permissions;
	
	public PermissionRequestClick(FNCY_FirstActivity activity, List permissions) {
		this.activity = activity;
		this.permissions = permissions;
	}

	@TargetApi(23)
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The raw list is copied into a String array, so every element must be a String. The
		// number 124 is the request code that the activity's result callback receives.
		activity.requestPermissions((String[]) permissions.toArray(new String[permissions.size()]), 124);				
	}

}
