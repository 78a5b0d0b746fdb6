/*
 * Change listener tied to one PrefsManager, kept in owner, that SharedPreferences calls with each
 * changed key.
 */
package com.drarivik.khealth.data;

import android.content.SharedPreferences;

final class PrefsManagerChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final PrefsManager owner;

    PrefsManagerChangeListener(PrefsManager owner) {
        this.owner = owner;
    }

    // 配置项发生变化的时候触发的方法
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sp, String key) {
    }
}
