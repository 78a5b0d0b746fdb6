/*
 * Application subclass that keeps itself in a static field and runs AppInitializer when the
 * process starts.
 */
package com.drarivik.khealth;

import android.app.Application;

import com.drarivik.khealth.core.AppInitializer;

public class KHealth extends Application
{

    private static KHealth instance;

    public KHealth()
    {
    }

    public void onCreate()
    {
        instance = this;
        AppInitializer.getInstance().init(this);
    }
}
