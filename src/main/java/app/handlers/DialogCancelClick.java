/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button index is pressed.
 */
package app.handlers;

import android.content.DialogInterface;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_FirstActivity;

public class DialogCancelClick implements  DialogInterface.OnClickListener{
	
	public final FNCY_FirstActivity activity;
	
	public DialogCancelClick(FNCY_FirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
