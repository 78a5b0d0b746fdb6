/*
 * Lazily created singleton over the default SharedPreferences that tracks the update_no_pop flag.
 * The first getInstance call fixes the Context used and later contexts are ignored. A
 * PrefsChangeListener bound to this instance is registered once, at creation.
 */
package com.drarivik.khealth.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class UpdatePrefs {
    private static UpdatePrefs instance;
    private final SharedPreferences prefs;

    private UpdatePrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(new PrefsChangeListener(this));
    }

    public static synchronized UpdatePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UpdatePrefs(context);
        }
        return instance;
    }

    public final void allowUpdatePopup() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("update_no_pop", false);
        // commit writes synchronously, so the flag is stored before this returns.
        edit.commit();
    }

    public final boolean isUpdatePopupAllowed() {
        // "update_no_pop" is unset or false (as allowUpdatePopup stores it) while popups are allowed.
        return !prefs.getBoolean("update_no_pop", false);
    }
}
