/*
 * Settings screen: sets the theme, inflates its layout, wires the back image to onBackPressed, and
 * puts a SettingsFragment into the fragmentHolder container.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.wallpaper.ui.SettingsFragment;

public class FNCY_SettingActivity extends AppCompatActivity {

    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // call super onCreate
        super.onCreate(savedInstanceState);

        // set theme
        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);

        // Set layout
        setContentView(R.layout.fncy_activity_setting);

        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the system back key, which normally finishes this activity.
                onBackPressed();
            }
        });

        // Start settings
        FragmentManager _fragmentManager = getSupportFragmentManager();
        FragmentTransaction _transaction = _fragmentManager.beginTransaction();
        // Added on the first create only; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            _transaction.add(R.id.fragmentHolder, new SettingsFragment(), "SettingFragment");
        }
        // Commits even when nothing was added; after recreation the transaction is empty.
        _transaction.commit();
    }
}
