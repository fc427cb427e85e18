/*
 * Handles the exit dialog's confirm view. It dismisses the dialog before finishing the main
 * activity, so the dialog is not left attached to a closing window.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_MainActivity;

public class ExitDialogClick implements View.OnClickListener {
	
	public final FNCY_MainActivity activity;
	public final Dialog dialog;
	
	public ExitDialogClick(FNCY_MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		
        dialog.dismiss();
        activity.finish();
		
	}

}
