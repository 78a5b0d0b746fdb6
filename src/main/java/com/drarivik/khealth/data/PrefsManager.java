/*
 * Process-wide access to the default SharedPreferences. getInstance creates one PrefsManager on
 * the first call and returns it afterwards, and the constructor registers a
 * PrefsManagerChangeListener for that instance. The methods read or commit single keys, and
 * getUuid and getIsNewer also write while reading.
 */
package com.drarivik.khealth.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.UUID;

public final class PrefsManager {
    private static PrefsManager instance;
    private final SharedPreferences prefs;

    private PrefsManager(final Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(new PrefsManagerChangeListener(this));
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance. The preferences
     * of the first context passed serve every later call.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }

        return instance;
    }
    
    /**
     * Creates a random UUID once, stores it as 32 hex characters without dashes, and returns the
     * stored value from then on.
     */
    public final String getUuid(){
        String uuid=prefs.getString("kbd_uuid", "");
        
        if(TextUtils.isEmpty(uuid)){
            uuid=UUID.randomUUID().toString().replaceAll("-", "");
            
            Editor editor=prefs.edit();
            editor.putString("kbd_uuid", uuid);
            editor.commit();
        }
        
        return uuid;
    }
    
    public final void setReportActiveTime(long mills) {
        Editor editor=prefs.edit();
        editor.putLong("report_active_time", mills);
        editor.commit();
    }
    
    public final long getReportActiveTime() {
        // 0 means no time has been stored yet.
        return prefs.getLong("report_active_time", 0);
    }
    
    /**
     * Returns "1" while the stored value is "1" or absent, and stores "0" at the same time, so
     * later calls get "0" unless the key is set back.
     */
    public final String getIsNewer() {
        String state=prefs.getString("isNewer", "1");
        if("1".equals(state)){
            Editor editor=prefs.edit();
            editor.putString("isNewer", "0");
            editor.commit();
        }
        return state;
    }
}
