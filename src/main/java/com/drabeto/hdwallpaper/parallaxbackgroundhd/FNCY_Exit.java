/*
 * Shows an exit screen whose popup layout, two buttons and exit image are sized at runtime from a
 * 1080 x 1920 pixel reference layout scaled to the display. The cancel button and the back key
 * both start FNCY_FirstActivity and finish this activity. The exit button dismisses exitPopup and
 * calls finishAffinity, which finishes this activity and those below it in the same task that
 * share its affinity.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FNCY_Exit extends Activity {
    public ImageView cancelButton;
    public ImageView exitButton,exitImage;
    /**
     * Created in onCreate; the exit button dismisses it before finishAffinity.
     */
    public PopupWindow exitPopup;
    public TextView exitText;
    public LinearLayout popupLayout;

    @Override // android.app.Activity
    public void onBackPressed() {
        // Back does not simply pop this screen; it starts FNCY_FirstActivity anew and then
        // finishes this one.
        startActivity(new Intent(this, FNCY_FirstActivity.class));
        finish();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fncy_pop_window_exit);
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.exitPopup = new PopupWindow(this);
        this.cancelButton = (ImageView) findViewById(R.id.ivcancel);
        exitImage = (ImageView) findViewById(R.id.ivexit);
        this.exitButton = (ImageView) findViewById(R.id.ivexitbtn);
        this.popupLayout = (LinearLayout) findViewById(R.id.llmainpopup);
        this.exitText = (TextView) findViewById(R.id.tvexit);
        // Multiplying and dividing by 1080 leaves the width unchanged, so this tests for exactly
        // 1080 px wide and gives the popup a fixed 1080 x 1920 size.
        if (getResources().getDisplayMetrics().widthPixels * 1080 / 1080 == 1080) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, 1920);
            // CENTER_HORIZONTAL centers horizontally in the parent; CENTER_IN_PARENT below centers
            // in both directions.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.popupLayout.setLayoutParams(layoutParams);
        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, ((getResources().getDisplayMetrics().heightPixels - 60) * 1920) / 1920);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.popupLayout.setLayoutParams(layoutParams2);
        } else {
            // Screens up to 1280 px tall get the full display size, e.g. 720 x 1280 stays 720 x
            // 1280.
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, (getResources().getDisplayMetrics().heightPixels * 1920) / 1920);
            layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.popupLayout.setLayoutParams(layoutParams3);
        }
        // Integer division makes this false only for widths 1080 to 1084 px, which keep the
        // reference 236 x 104 size; other widths scale both sides.
        if ((getResources().getDisplayMetrics().widthPixels * 236) / 1080 != 236) {
            if (getResources().getDisplayMetrics().heightPixels > 1280) {
                // E.g. 1440 x 2560: width 1440*236/1080 = 314, height 104*2500/1920 = 135; both
                // buttons share this params object.
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 236) / 1080, (104 * (getResources().getDisplayMetrics().heightPixels - 60)) / 1920);
                layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.cancelButton.setLayoutParams(layoutParams4);
                this.exitButton.setLayoutParams(layoutParams4);
            } else {
                // E.g. 720 x 1280: 720*236/1080 = 157 by 1280*104/1920 = 69.
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 236) / 1080, (getResources().getDisplayMetrics().heightPixels * 104) / 1920);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.cancelButton.setLayoutParams(layoutParams5);
                this.exitButton.setLayoutParams(layoutParams5);
            }
        } else {
            // Widths 1080 to 1084 give 236 px; the height stays at the reference 104 px.
            RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 236) / 1080, 104);
            layoutParams6.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.cancelButton.setLayoutParams(layoutParams6);
            this.exitButton.setLayoutParams(layoutParams6);
        }

        // Same scheme for the exit image with a 237 x 231 reference; the condition is false only
        // for widths 1080 to 1084 px.
        if ((getResources().getDisplayMetrics().widthPixels * 237) / 1080 != 237) {
            if (getResources().getDisplayMetrics().heightPixels > 1280) {
                // E.g. 1440 x 2560: 1440*237/1080 = 316 by 231*2500/1920 = 300.
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 237) / 1080, (231 * (getResources().getDisplayMetrics().heightPixels - 60)) / 1920);
                layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.exitImage.setLayoutParams(layoutParams4);
            } else {
                // E.g. 720 x 1280: 720*237/1080 = 158 by 1280*231/1920 = 154.
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 237) / 1080, (getResources().getDisplayMetrics().heightPixels * 231) / 1920);
                layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.exitImage.setLayoutParams(layoutParams5);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 237) / 1080, 231);
            layoutParams6.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.exitImage.setLayoutParams(layoutParams6);
        }

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Same path as the back key: return to FNCY_FirstActivity and finish this screen.
                FNCY_Exit.this.startActivity(new Intent(FNCY_Exit.this, FNCY_FirstActivity.class));
                FNCY_Exit.this.finish();
            }
        });
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                FNCY_Exit.this.exitPopup.dismiss();
                // Instead of returning to FNCY_FirstActivity, this closes this activity and the
                // ones below it in the task that share its affinity.
                FNCY_Exit.this.finishAffinity();
            }
        });
    }
}
