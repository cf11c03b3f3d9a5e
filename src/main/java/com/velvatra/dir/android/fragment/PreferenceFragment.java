/*
 * Builds the settings screen from the preferences XML and reads back the stored theme choice as an
 * index.
 */
package com.velvatra.dir.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.velvatra.dir.R;

/**
 * The settings screen: the theme choice, Dir, Grayscale or Dark (0, 1, 2).
 */
public class PreferenceFragment extends android.preference.PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    public static int getThemeIndex(Context context) {
        // The value is stored as a string: an unset key gives "0" and so 0, and a non-numeric
        // string makes parseInt throw NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("theme", "0"));
    }
}
