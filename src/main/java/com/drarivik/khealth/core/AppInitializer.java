/*
 * Process-wide singleton created lazily under the class lock; its init touches four other
 * singletons.
 */
package com.drarivik.khealth.core;

import android.content.Context;

import com.drarivik.khealth.data.Analytics;
import com.drarivik.khealth.data.PrefsManager;
import com.drarivik.khealth.data.UpdatePrefs;
import com.drarivik.khealth.push.PushManager;

/**
 * Creates the app-wide singletons with the application context, before any screen asks for them.
 */
public final class AppInitializer {

    private static AppInitializer instance;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /**
     * The return values are discarded: each getInstance is called only to create its instance with
     * this context, in this order.
     */
    public final void init(Context context) {
        PrefsManager.getInstance(context);
        UpdatePrefs.getInstance(context);
        PushManager.getInstance(context);
        Analytics.getInstance(context);
    }
}
