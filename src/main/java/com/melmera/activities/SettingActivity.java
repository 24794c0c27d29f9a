/*
 * Shows the settings screen by placing a SettingFragment in setting_container through the
 * framework FragmentManager.
 */
package com.melmera.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melmera.interfaces.SettingFragment;

import krakenstream.player.R;

/**
 * Hosts the settings screen, SettingFragment (a framework PreferenceFragment, so it goes through
 * the framework FragmentManager).
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // On recreation the FragmentManager restores the fragment by itself. Replacing it again
        // would throw away that restored instance and its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.setting_container, new SettingFragment())
                    .commit();
        }
    }
}
