/*
 * Builds the settings page and keeps each control in step with a stored preference: the cache
 * radio group through MagicPrefs under "cach", and the two switches directly in the
 * "magic_wallpaper" preferences file. Each control is first set from the stored value and only
 * then given its listener, so restoring the shown state writes nothing back.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.R;

import app.theme.MagicPrefs;

/**
 * Settings page for the "magic_wallpaper" preferences: the theme cache size ("cach", index 0-3 as
 * CacheTask reads it: 10, 25, 50 MB, no limit) and the wallpaper's "invert" and "autoMove".
 */
public class SettingsFragment extends Fragment {

    /**
     * The position in this array is the stored index, so the order must stay 10, 25, 50 MB, no
     * limit; index 2 maps to cach50.
     */
    private static final int[] CACHE_CHOICES = {R.id.cach10, R.id.cach25, R.id.cach50, R.id.cachNoLimit};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fncy_fragment_settings, container, false);
        final Context context = inflater.getContext();
        final SharedPreferences prefs = context.getSharedPreferences("magic_wallpaper", Context.MODE_PRIVATE);

        RadioGroup cache = view.findViewById(R.id.cach);
        int index = MagicPrefs.readIntPref("cach", context);
        // A stored index outside 0-3, such as -1 or 7, falls back to position 0, the 10 MB button.
        cache.check(CACHE_CHOICES[index >= 0 && index < CACHE_CHOICES.length ? index : 0]);
        cache.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A linear search maps the checked button id back to its index; an id that matches
                // none, such as the -1 a cleared group reports, writes nothing.
                for (int i = 0; i < CACHE_CHOICES.length; i++) {
                    if (CACHE_CHOICES[i] == checkedId) {
                        MagicPrefs.writeStringPref("cach", String.valueOf(i), context);
                    }
                }
            }
        });
        bindSwitch(view.findViewById(R.id.invert), "invert", prefs);
        bindSwitch(view.findViewById(R.id.autoMove), "autoMove", prefs);
        return view;
    }

    /** The renderer hears each change through its preference listener. */
    private void bindSwitch(View view, final String key, final SharedPreferences prefs) {
        CompoundButton button = (CompoundButton) view;
        // An unset key shows as off.
        button.setChecked(prefs.getBoolean(key, false));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the value is stored before the handler returns.
                prefs.edit().putBoolean(key, isChecked).commit();
            }
        });
    }
}
