package com.renranex.filemanagersf;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * The sort orders, stored in the default preferences that FilesFragment.Apply_Settings reads, and
 * the two entries that open MainActivity's colour pickers.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);
        }

        /**
         * The pickers are MainActivity's dialogs, so this screen closes to let them show.
         */
        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            switch (preference.getKey()) {
                case "color_toolbar":
                    MainActivity.getInstance().OpenColorPicker_toolbar();
                    break;
                case "color_statusbar":
                    MainActivity.getInstance().OpenColorPicker_statusbar();
                    break;
                default:
                    return super.onPreferenceTreeClick(preference);
            }
            getActivity().finish();
            return true;
        }
    }
}
