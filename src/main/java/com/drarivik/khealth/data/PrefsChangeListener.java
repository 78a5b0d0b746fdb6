/*
 * Preference change listener that ignores its UpdatePrefs argument and every change event.
 */
package com.drarivik.khealth.data;

import android.content.SharedPreferences;

final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    PrefsChangeListener(UpdatePrefs updatePrefs) {
    }

    public final void onSharedPreferenceChanged(SharedPreferences sp, String key) {
    }
}
